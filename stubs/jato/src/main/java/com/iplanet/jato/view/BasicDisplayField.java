// Stand-in for the JATO framework: a display field (text, hidden input, label).
package com.iplanet.jato.view;

public class BasicDisplayField implements DisplayField {

    private View   parent;
    private String name;
    private Object value;

    public BasicDisplayField(View parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public View getParent() {
        return parent;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
