// Stand-in for the JATO framework: SQL connection manager (no SQL is used by the application).
package com.iplanet.jato;

public interface SQLConnectionManager {
}
