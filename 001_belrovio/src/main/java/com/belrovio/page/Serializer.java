/*
 * Writes the value depth first into one StringBuffer: write chooses the form by type, and tables,
 * arrays and vectors call it again for each element. Hashtable keys are written in the table's
 * enumeration order, and always as strings. For example, a Vector of "1" and null gives (1,""),
 * and a table mapping a to "x y" gives {a="x y"}.
 */
package com.belrovio.page;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes Hashtables, Object arrays, Vectors and Strings in the page text
 * format read by Deserializer, on one line:
 * <pre>
 *   {key=value,...}   [value,...]   (value,...)   word   "quoted \"text\"\n"
 * </pre>
 * Other objects are written as their String.valueOf, null as "".
 */
public class Serializer {

    /**
     * Characters that are part of the structure, so strings that contain them must be quoted.
     */
    private static final String SPECIALS = "{}[]()=,\"";

    public static String serializeObject(Object o) {
        StringBuffer buf = new StringBuffer();
        write(buf, o);
        return buf.toString();
    }

    static void write(StringBuffer buf, Object o) {
        // The checks run in this order, so a Hashtable, array or Vector is never written as plain
        // text.
        if (o instanceof Hashtable) {
            Hashtable table = (Hashtable) o;
            buf.append('{');
            Enumeration keys = table.keys();
            boolean first = true;
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                if (!first) {
                    buf.append(',');
                }
                first = false;
                writeString(buf, String.valueOf(key));
                buf.append('=');
                write(buf, table.get(key));
            }
            buf.append('}');
        } else if (o instanceof Object[]) {
            writeList(buf, (Object[]) o, '[', ']');
        } else if (o instanceof Vector) {
            Vector v = (Vector) o;
            Object[] a = new Object[v.size()];
            v.copyInto(a);
            writeList(buf, a, '(', ')');
        } else if (o == null) {
            writeString(buf, "");
        } else {
            writeString(buf, String.valueOf(o));
        }
    }

    static void writeList(StringBuffer buf, Object[] a, char open, char close) {
        buf.append(open);
        for (int i = 0; i < a.length; i++) {
            if (i > 0) {
                buf.append(',');
            }
            write(buf, a[i]);
        }
        buf.append(close);
    }

    static void writeString(StringBuffer buf, String s) {
        if (isBare(s)) {
            buf.append(s);
            return;
        }
        buf.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"':  buf.append("\\\""); break;
            case '\\': buf.append("\\\\"); break;
            case '\n': buf.append("\\n"); break;
            case '\t': buf.append("\\t"); break;
            case '\r': buf.append("\\r"); break;
            default:
                if (c < 0x20) {
                    String hex = Integer.toHexString(c);
                    buf.append("\\u");
                    for (int j = hex.length(); j < 4; j++) {
                        buf.append('0');
                    }
                    buf.append(hex);
                } else {
                    buf.append(c);
                }
            }
        }
        buf.append('"');
    }

    /**
     * True when the string can be written without quotes.
     */
    static boolean isBare(String s) {
        // Empty strings are quoted, so that they still show up as a value.
        if (s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Whitespace, control characters and structure characters force quotes; anything else
            // stays bare.
            if (c < 0x20 || Character.isWhitespace(c) || SPECIALS.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}
