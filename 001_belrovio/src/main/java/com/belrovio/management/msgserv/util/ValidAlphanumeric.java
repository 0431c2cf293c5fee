package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

/**
 * This contain all the implementation for ValidAlphanumeric related processing.
 */
public class ValidAlphanumeric implements IValidate {

/*==========================================================
 * constructors
 *==========================================================*/
    /**
     * Construct a validator
     */
    public ValidAlphanumeric () {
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
        
        // Character.isLetterOrDigit follows Unicode, so accented letters and non-Latin digits
        // pass. Spaces, '_' and '-' fail.
        if (in instanceof String) {
            if ( !"".equals( ( String ) in ) ) {
                s = ( String )in;
                for( i = 0; i < s.length(); i++ ) {
                    if ( !Character.isLetterOrDigit( s.charAt( i ) ) ) {
                        return ( MsgUtil.getString( "error", "alphanumeric" ) );
                    }
                }
                return "";
            }
            else {
                // The empty string is always rejected, because setArgs gives no option to allow
                // it.
                return ( MsgUtil.getString( "error", "nonemptyarg" ) );
            }
        }
        // Only a non-String reaches here. The value is prefixed, so null gives "null: ...".
        return ( in + ": " + MsgUtil.getString( "error", "alphanumeric" ) );
    }

    public void setArgs(Object[] args) {
    }
}
