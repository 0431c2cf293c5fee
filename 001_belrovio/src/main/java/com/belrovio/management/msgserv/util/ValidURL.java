package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This contain all the implementation for ValidURL related processing.
 */
public class ValidURL implements IValidate {

/*==========================================================
 * constructors
 *==========================================================*/
    /**
     * Construct a validator
     */
    public ValidURL () {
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
                    URL url = new URL ((String) in);
                    return "";
                }
                catch (MalformedURLException e) {
                }
            }
        }
        return (in+": "+MsgUtil.getString("error", "url"));
    }

    /**
     * Only args[1] is read, and it must be a String. A case-insensitive "true" allows empty input.
     * A shorter array leaves allowEmpty unchanged.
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
