/*
 * Validates a string as an e-mail address, optionally led by "mailto:" in any case. The value is
 * split at the '@' index from MsgUtil.oneInTheMiddle. The user part fails on any character from
 * the special table, named through special_desc at the same index. The domain part may hold only
 * letters, digits, and '.' or '-' away from its ends. Empty input passes only after setArgs turns
 * on allowEmpty.
 */
package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

/**
 * This contain all the implementation for ValidEMailAddress related processing.
 */
public class ValidEMailAddress implements IValidate {

/*==========================================================
 * constructors
 *==========================================================*/

    /**
     * Construct a validator
     */
    public ValidEMailAddress () {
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
        String uid = "";
        String domain = "";

        if (in instanceof String) {
            if ("".equals((String)in)) {
                if (!allowEmpty) {
                    return (MsgUtil.getString("error", "nonemptyarg"));
                }
                else
                    return "";
            }
            else {
                String mailto = "mailto:";
                String address = ((String)in);
                String lowcase = address.toLowerCase();
                int index = 0;
                if ( lowcase.startsWith(mailto) ) {
                    address = lowcase.substring(mailto.length());
                }
                // check if there is only one @
                index = MsgUtil.oneInTheMiddle(address,"@");
                // -1 means no usable '@', which falls through to the generic message at the end.
                if (index != -1) {
                    uid = address.substring( 0, index);
                    domain = address.substring( index+1 );
                    // check for invalid characters in uid part
                    for (i=0; i<special.length; i++) {
                        // Characters are tried in table order, so for the user part "a b<c" the
                        // report names '<' rather than the space.
                        if (uid.indexOf(special[i]) >= 0) {
                            return ( in+": "+
                                     MsgUtil.getString("error", "mailtoemailaddress") + " " +
                                     " ERROR: " + special_desc[i] +
                                     ": Invalid char in uid part"
                                   );
                        }
                    }
                    // check for invalid characters in domain part
                    int last = domain.length() -1;
                    // last is domain.length()-1, so ".org" fails at i=0 and "org-" fails at
                    // i=last, while "x-y.org" passes; with last = -1 for an empty domain the loop
                    // does not run.
                    for( i = 0; i <= last; i++ ) {
                        char ch = domain.charAt(i);
                        if ( !Character.isLetterOrDigit( ch ) ) {
                            // allow . or -, but not in the first or last position
                            if (!((ch == '.' || ch == '-') && i > 0 && i < last)) {
                                return ( in+": "+
                                         MsgUtil.getString("error", "mailtoemailaddress") + " " +
                                         " ERROR: '" + domain.charAt(i) +
                                         "': Invalid char in domain part"
                                       );
                            }
                        }
                    }
                    return "";
                }
            }
        }
        return (in+": "+MsgUtil.getString("error", "mailtoemailaddress"));
    }

    /**
     * Only args[1] is read; shorter arrays leave allowEmpty as it was, false at first.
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
    private static final char[] special = {
        '<',
        '>',
        '(',
        ')',
        '[',
        ']',
        '\\',
        ',',
        ';',
        ':',
        '"',
        ' '
    };
    /**
     * Must keep the same length and order as special, since the index that finds a character in
     * one picks its text in the other.
     */
    private static final String[] special_desc = {
        "Less-Than '<' ",
        "Greater-Than '>' ",
        "Left-Paranthesis  '(' ",
        "Right-Paranthesis ')' ",
        "Left-Sqare-Brackett '[' ",
        "Right-Square-Brackett ']' ",
        "Slash '\\' ",
        "Comma ',' ",
        "Semi-Colon ';' ",
        "Colon ':' ",
        "Quote '\"' ",
        "Space ' ' "
    };

    boolean allowEmpty = false;
}
