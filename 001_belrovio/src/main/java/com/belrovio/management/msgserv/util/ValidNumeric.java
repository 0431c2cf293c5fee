package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

/**
 * This contain all the implementation for ValidNumeric related processing.
 */
public class ValidNumeric implements IValidate {

/*==========================================================
 * constructors
 *==========================================================*/
    /**
     * Construct a validator
     */
    public ValidNumeric () {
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
            // The empty string is always accepted, and setArgs gives no way to change that.
            if ( "".equals( ( String ) in ) ) {
                return "";
            }
            else {
                s = ( String )in;
                for( i = 0; i < s.length(); i++ ) {
                    char ch = s.charAt( i );
                    // Only digits are allowed, so "-1", "1.5" and " 1" fail. Length is not
                    // limited, so values beyond int or long range pass.
                    if ( !Character.isDigit(ch) ) {
                        return ( in + ": " + MsgUtil.getString( "error", "numeric" ) );
                    }
                }
                return "";
            }
        }
        else {
            return ( in + ": " + MsgUtil.getString( "error", "numeric" ) );
        }
    }

    public void setArgs(Object[] args) {
    }
}
