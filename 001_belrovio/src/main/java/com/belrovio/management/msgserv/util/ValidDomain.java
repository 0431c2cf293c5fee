package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

/**
 * This contain all the implementation for ValidDomain checking in Message Server.
 */
public class ValidDomain implements IValidate {

/*==========================================================
 * constructors
 *==========================================================*/
    /**
     * Construct a validator
     */
    public ValidDomain () {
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
                // The whole value is passed on, and -1 means rejection. No per-character check is
                // made, so only this result decides.
                int index_dot = MsgUtil.inTheMiddle((String)in,".");
                if ( index_dot != -1 ) {
                    return "";
                }
            }
        }
        return (in+": "+MsgUtil.getString("error", "domain"));
    }

    /**
     * Only args[1] is read, and it must be a String. A case-insensitive "true" allows empty input.
     * A shorter array keeps the current setting.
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
