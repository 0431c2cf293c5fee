/*
 * Checked exception for a server error, with an optional reason message.
 */
package com.belrovio.management.msgserv.util;

public class ServerErrorException extends Exception {
    
    public ServerErrorException()
    { super(); }
    
    public ServerErrorException( String why )
    { super( why ); }
    
}
