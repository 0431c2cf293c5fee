// Stand-in for the management console host: what the console knows about the session (admin server,
// current server instance, credentials, user directory); also a table the plug-in puts its own keys in.
package com.belrovio.management.client.console;

import java.util.Hashtable;

import netscape.ldap.LDAPConnection;

public class ConsoleInfo extends Hashtable {
    String _adminURL;
    String _currentDN;
    String _authDN;
    String _authPassword;
    String _host;
    int _port;
    String _baseDN;
    String _userBaseDN;
    LDAPConnection _userLDAPConnection;

    public ConsoleInfo() {
        super();
    }

    public String getAdminURL() {
        return _adminURL;
    }

    public void setAdminURL(String adminURL) {
        _adminURL = adminURL;
    }

    public String getCurrentDN() {
        return _currentDN;
    }

    public void setCurrentDN(String dn) {
        _currentDN = dn;
    }

    public String getAuthenticationDN() {
        return _authDN;
    }

    public void setAuthenticationDN(String dn) {
        _authDN = dn;
    }

    public String getAuthenticationPassword() {
        return _authPassword;
    }

    public void setAuthenticationPassword(String password) {
        _authPassword = password;
    }

    /** Host of the directory. */
    public String getHost() {
        return _host;
    }

    public void setHost(String host) {
        _host = host;
    }

    /** Port of the directory. */
    public int getPort() {
        return _port;
    }

    public void setPort(int port) {
        _port = port;
    }

    public String getBaseDN() {
        return _baseDN;
    }

    public void setBaseDN(String dn) {
        _baseDN = dn;
    }

    public String getUserBaseDN() {
        return _userBaseDN;
    }

    public void setUserBaseDN(String dn) {
        _userBaseDN = dn;
    }

    public LDAPConnection getUserLDAPConnection() {
        return _userLDAPConnection;
    }

    public void setUserLDAPConnection(LDAPConnection ldc) {
        _userLDAPConnection = ldc;
    }
}
