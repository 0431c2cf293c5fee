// Stand-in for the JATO framework: an option with a label and a value.
package com.iplanet.jato.view;

public class SimpleChoice implements Choice {

    private String label;
    private String value;

    public SimpleChoice() {
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
