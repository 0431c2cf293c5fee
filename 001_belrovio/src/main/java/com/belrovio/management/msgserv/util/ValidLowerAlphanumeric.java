/*
 * Accepts a non-empty string only when each character is a digit or a lowercase letter, and an
 * empty string only when setArgs has turned on allowEmpty. It returns an empty string on success
 * and a looked-up error message otherwise. Non-String input gets its value prefixed to that
 * message.
 */
package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

/**
 * This contain all the implementation for ValidLowerAlphanumeric related processing.
 */
public class ValidLowerAlphanumeric implements IValidate {

/*==========================================================
 * constructors
 *==========================================================*/
    /**
     * Construct a validator
     */
    public ValidLowerAlphanumeric () {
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
        int i = 0;
        String s = "";

        if (in instanceof String) {
            if ( !"".equals( ( String ) in ) ) {
                s = ( String )in;
                for( i = 0; i < s.length(); i++ ) {
                    char ch = s.charAt( i );
                    // These Character tests use Unicode categories, so non-ASCII lowercase letters
                    // and digits also pass; "ab12" passes while "aB1" fails at 'B'.
                    if ( !Character.isDigit(ch) && 
                            !Character.isLowerCase(ch)) {
                        return ( MsgUtil.getString( "error", "loweralphanumeric" ) );
                    }
                }
                return "";
            }
            else {
                if (allowEmpty) {
                    return "";
                }
                else {
                    return ( MsgUtil.getString( "error", "nonemptyarg" ) );
                }
            }
        }
        return ( in + ": " + MsgUtil.getString( "error", "loweralphanumeric" ) );
    }

    public void setArgs(Object[] args) {
        // Only args[1] counts; an array of length 0 or 1 leaves allowEmpty as it was, false at
        // first.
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
