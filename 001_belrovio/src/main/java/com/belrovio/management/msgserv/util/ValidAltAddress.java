/*
 * Validates a string as a mail address with a single '@' that is not last, no spaces, and a domain
 * part that MsgUtil.inTheMiddle accepts for a dot. An empty string passes only when setArgs has
 * turned on allowEmpty. Any other failure, including non-String input, returns the value prefixed
 * to the altaddress message.
 */
package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

/**
 * This contain all the implementation for ValidAltAddress related processing.
 */
public class ValidAltAddress implements IValidate {

/*==========================================================
 * constructors
 *==========================================================*/
    /**
     * Construct a validator
     */
    public ValidAltAddress () {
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
                String address = ((String)in);
                int index_a = address.indexOf("@");
                if ( index_a != -1 && index_a < address.length()-1 &&
                        (index_a == address.lastIndexOf("@")) ) {
                    // The space check runs only after the '@' checks pass, so "a b" without '@'
                    // gets the generic message instead.
                    if (address.indexOf(" ") != -1) {
                        return (MsgUtil.getString("error", "noblankinmailaddress"));
                    }
                    int index_dot = MsgUtil.inTheMiddle(address.substring(index_a+1),".");
                    if ( index_dot != -1 ) {
                        return "";
                    }
                }
            }
        }
        return (in+": "+MsgUtil.getString("error", "altaddress"));
    }

    /**
     * Only args[1] is read; an array of length 0 or 1 leaves allowEmpty unchanged.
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
