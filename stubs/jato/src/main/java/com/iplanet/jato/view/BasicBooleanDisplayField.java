// Stand-in for the JATO framework: a checkbox; checked iff its value equals its true value
// (what a checked <input type=checkbox value="<true value>"> posts).
package com.iplanet.jato.view;

public class BasicBooleanDisplayField extends BasicDisplayField {

    private String trueValue = "true";

    public BasicBooleanDisplayField(View parent, String name) {
        super(parent, name);
    }

    public void setTrueValue(String trueValue) {
        this.trueValue = trueValue;
    }

    public String getTrueValue() {
        return trueValue;
    }

    public void setState(boolean checked) {
        setValue(checked ? trueValue : null);
    }

    public boolean getState() {
        return getValue() != null && trueValue.equals(getValue().toString());
    }
}
