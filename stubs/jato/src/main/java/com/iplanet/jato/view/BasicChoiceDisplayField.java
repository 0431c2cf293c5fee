// Stand-in for the JATO framework: a select or radio group; its value is the selected option value.
package com.iplanet.jato.view;

public class BasicChoiceDisplayField extends BasicDisplayField {

    private Choice[] choices;
    private boolean  allowMultipleValues;

    public BasicChoiceDisplayField(View parent, String name) {
        super(parent, name);
    }

    /** @param choices the options, or null for none */
    public void setChoices(Choice[] choices) {
        this.choices = choices;
    }

    /** @return the options, or null if none were set */
    public Choice[] getChoices() {
        return choices;
    }

    public void setAllowMultipleValues(boolean allowMultipleValues) {
        this.allowMultipleValues = allowMultipleValues;
    }
}
