package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

import java.net.MalformedURLException;

import netscape.ldap.LDAPUrl;

/**
 * This contain all the implementation for ValidLDAPURL related processing.
 */
public class ValidLDAPURL implements IValidate {

/*==========================================================
 * constructors
 *==========================================================*/
    /**
     * Construct a validator
     */
    public ValidLDAPURL () {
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
                try {
                    // Escapes are decoded before parsing. A MalformedURLException from either step
                    // leads to the malformedurl error. The parsed object is not kept, because only
                    // whether parsing succeeds matters.
                    LDAPUrl url = new LDAPUrl (LDAPUrl.decode((String) in));
                    return "";
                }
                catch (MalformedURLException e) {
                }
            }
        }
        return (in+": "+MsgUtil.getString("error", "malformedurl"));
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
