// Stand-in for the JATO framework: SQL connection manager base (only the JNDI flag).
package com.iplanet.jato;

public class SQLConnectionManagerBase implements SQLConnectionManager {

    private static boolean usingJNDI;

    public static void setUsingJNDI(boolean value) {
        usingJNDI = value;
    }
}
