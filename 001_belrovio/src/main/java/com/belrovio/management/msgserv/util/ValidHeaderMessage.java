package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This contain all the implementation for ValidHeaderMessage related processing.
 */
public class ValidHeaderMessage implements IValidate {

/*==========================================================
 * constructors
 *==========================================================*/
    /**
     * Construct a validator
     */
    public ValidHeaderMessage () {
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

        // Empty input yields no lines and passes. So does text whose first line is blank, since
        // everything after it counts as body.
        if (in instanceof String) {
            StringTokenizer st = new StringTokenizer((String)in,"\n");
            boolean isBody = false;
            boolean isHeader = false;

            Vector lines = parseInput((String)in);
            for( int i = 0; i < lines.size(); i++ ) {
                String line = ( String )lines.elementAt( i );
                // A blank or whitespace-only line, including a lone "\r", ends the header. Lines
                // after it are never checked.
                if ("".equals( line.trim() )) {
                    // it must be body, so break out the loop
                    isBody = true;
                    break;
                }
                else if( line.indexOf( ":" ) > 0 ) {
                    isHeader = true;
                    continue;
                }
                else if( line.startsWith( " " ) && isHeader ) {
                    continue;
                }
                else {
                    return ( MsgUtil.getString( "error", "headermessage" ) );
                }
            }
            // check to see that Header must be followed by a blank line
            if ( isHeader && !isBody ) {
                return ( MsgUtil.getString( "error", "headermessage" ) );
            }
            return "";
        }
        else {
            return ( MsgUtil.getString( "error", "headermessage" ) );
        }
    }

    /**
     * This method parse the contentof textarea into Vector elements
     *  of lines. 
     * @param s The contentof textarea
     * @return vr The Vector contains all the lines.
     */
    final Vector parseInput(String s) {
        // Splits on '\n' only, so '\r' stays on each line. "a\n\nb" gives "a", "", "b". A trailing
        // '\n' adds no empty element, and null gives an empty Vector.
        Vector vr = new Vector();
        int index;
        while(s != null && !"".equals(s)) {
            index = s.indexOf("\n");
            if (index >= 0) {
                vr.addElement(s.substring(0,index));
                s = s.substring(index+1);
            }
            else {
                vr.addElement(s);
                s=null;
            }
        }
        return vr;
    }

    public void setArgs(Object[] args) {
    }
}
