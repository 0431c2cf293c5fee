package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

/**
 * This contain all the implementation for ValidEMailDN related processing.
 */
public class ValidEMailDN implements IValidate {

/*==========================================================
 * constructors
 *==========================================================*/
    /**
     * Construct a validator
     */
    public ValidEMailDN () {
    }

/*==========================================================
 * public methods
 *==========================================================*/
    /**
     * Validate the given value
     * @param in The value to check
     * @return an empty string if valid, otherwise an error message
     */
    public final String validate(Object in) {
        if (in instanceof String) {
            if ("".equals((String)in)) {
                if (!allowEmpty) {
                    return (MsgUtil.getString("error", "nonemptyarg"));
                }
                else
                    return "";
            }
            else {
                // Tries the address check first, then the DN check. Passing either one is enough.
                // The fresh validators keep allowEmpty false, but empty input never reaches them.
                if ("".equals(new ValidEMailAddress().validate(in))) {
                    return "";
                }
                if ("".equals(new ValidDN().validate(in))) {
                    return "";
                }
            }
        }
        // The inner validators' messages are discarded, so the caller sees only the emaildn error.
        return (in+": "+MsgUtil.getString("error", "emaildn"));
    }

    public void setArgs(Object[] args) {
        if (args.length > 1) {
            if ("true".equalsIgnoreCase((String)args[1]))
                allowEmpty = true;
            else
                allowEmpty = false;
        }
    }

/*==========================================================
 * variables
 *==========================================================*/
    boolean allowEmpty = false;
}
