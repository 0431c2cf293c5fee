package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

import netscape.ldap.util.DN;

/**
 * This contain all the implementation for ValidDN related processing.
 */
public class ValidDN implements IValidate {

/*==========================================================
 * constructors
 *==========================================================*/
    /**
     * Construct a validator
     */
    public ValidDN () {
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
        // Empty handling depends on allowEmpty. Every other String is judged only by DN.isDN.
        if (in instanceof String) {
            if ("".equals((String)in)) {
                if (!allowEmpty) {
                    return (MsgUtil.getString("error", "nonemptyarg"));
                }
                else
                    return "";
            }
            else if (DN.isDN((String)in))
                return "";
        }
        // Non-Strings and Strings that fail DN.isDN both get this message, prefixed with the
        // value.
        return (in+": "+MsgUtil.getString("error", "dn"));
    }

    /**
     * args[1] set to "true" in any case enables empty input, and any other String disables it. An
     * array of length 0 or 1 changes nothing.
     */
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
