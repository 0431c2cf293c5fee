package com.belrovio.page;

/**
 * Validate, this is an interface to be implemented by classes who wants
 * to validate values. For instance, a SpinCtrl uses these classes to
 * validate the text contained in its associated text field.
 * The classes should contain some String arguments, so the SpinCtrl knows
 * which string to use when calling the validate(Object) method.
 * Therefore, the SpinCtrl takes the arguments out of the layout, and calls
 * the validate(Object) method passing the contents of the text field.
 *
 * @see SpinCtrl
 */
public interface IValidate {

    /**
     * This method is responsible for doing text validation. If the contents
     * of the text passed in corresponds to the expected validation text,
     * null should be returned, otherwise it is expected to return the
     * appropiate replacement text for the one being validated. This new
     * text could be the default value ot the next or previous value in case
     * the SpinCtrl is accepting an up/down action.
     * @param arg text to be validated
     */
    public String validate(Object arg);

    /**
     * This method is responsible for setting any args into the IValidate
     * Object. All arguments are expected to arrive as String and should be
     * type checked.
     * @param args list of arguments used for validation and setting of defaults
     */
    public void setArgs(Object[] args);
}
