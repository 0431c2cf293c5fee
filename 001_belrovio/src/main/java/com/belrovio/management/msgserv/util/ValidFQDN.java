package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This contain all the implementation for ValidFQDN related processing.
 */
public class ValidFQDN implements IValidate {

/*==========================================================
 * constructors
 *==========================================================*/
    /**
     * Construct a validator
     */
    public ValidFQDN () { }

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
                    // getByName may do a blocking name lookup. A name that does not resolve throws
                    // UnknownHostException, which leads to the fqdn error.
                    InetAddress.getByName( ( String )in );
                    // a plain numeric address is not accepted as a host name
                    for( int i = 0; i < ( ( String )in ).length(); i++ ) {
                        char ch = ( ( String )in ).charAt( i );
                        if( ch != '.' && !Character.isDigit( ch ) ) {
                            return "";
                        }
                    }
                }
                catch (UnknownHostException e) {
                }
            }
        }
        return (in+": "+MsgUtil.getString("error", "fqdn"));
    }

    /**
     * Only args[1] is read, and it must be a String. A shorter array leaves allowEmpty unchanged.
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
