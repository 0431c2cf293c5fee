// Stand-in for the management console host: its start. It reads the host settings file
// (host.properties beside this class), starts the messaging server admin CGI stand-in and the user
// directory (an in-memory LDAP server seeded from directory.ldif) on 127.0.0.1, builds the ConsoleInfo
// and shows the root window with the pages "Servers" and "Users and Groups".
package com.belrovio.management.client.console;

import com.belrovio.management.client.Framework;
import com.belrovio.management.client.FrameworkInitializer;
import com.belrovio.management.client.topology.IProductObject;
import com.belrovio.management.client.util.UtilConsoleGlobals;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;

import javax.swing.SwingUtilities;

import msgadmin.AdminServer;

import netscape.ldap.LDAPConnection;

public class Console {
    public static final String HOST = "localhost";
    public static final String DOMAIN = "example.com";
    public static final String AUTH_DN = "uid=admin, ou=Administrators, ou=TopologyManagement, o=NetscapeRoot";
    public static final String AUTH_PASSWORD = "admin";
    public static final String USER_BASE_DN = "o=example.com";

    static Properties _settings;
    static AdminServer _adminServer;
    static InMemoryDirectoryServer _directory;

    /**
     * A value of the host settings file, or the default when absent.
     */
    public static synchronized String getSetting(String key, String def) {
        if (_settings == null) {
            _settings = new Properties();
            try {
                InputStream in = Console.class.getResourceAsStream("host.properties");
                if (in != null) {
                    _settings.load(in);
                    in.close();
                }
            } catch (Exception e) {
                System.err.println("host.properties: " + e);
            }
        }
        return _settings.getProperty(key, def).trim();
    }

    /**
     * Starts the admin CGI stand-in and the directory on 127.0.0.1 (port 0
     * = any free port) and returns the ConsoleInfo of a session on them.
     */
    public static ConsoleInfo startServers(int adminPort, int ldapPort) throws Exception {
        AdminServer admin = new AdminServer(AUTH_DN, AUTH_PASSWORD);
        int port = admin.start(adminPort);

        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(USER_BASE_DN, "o=NetscapeRoot");
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), ldapPort, null));
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        LDIFReader ldif = new LDIFReader(Console.class.getResourceAsStream("directory.ldif"));
        directory.importFromLDIF(true, ldif);
        directory.startListening();
        int dirPort = directory.getListenPort();

        LDAPConnection ldc = new LDAPConnection();
        ldc.connect(3, HOST, dirPort, AUTH_DN, AUTH_PASSWORD);

        ConsoleInfo info = new ConsoleInfo();
        info.setAdminURL("http://" + HOST + ":" + port + "/");
        info.setCurrentDN("cn=msg-" + HOST + ", cn=Messaging Server, cn=Server Group, cn=" + HOST
                + ", ou=" + DOMAIN + ", o=NetscapeRoot");
        info.setAuthenticationDN(AUTH_DN);
        info.setAuthenticationPassword(AUTH_PASSWORD);
        info.setHost(HOST);
        info.setPort(dirPort);
        info.setBaseDN(USER_BASE_DN);
        info.setUserBaseDN(USER_BASE_DN);
        info.setUserLDAPConnection(ldc);

        _adminServer = admin;
        _directory = directory;
        return info;
    }

    public static void main(String[] args) throws Exception {
        final ConsoleInfo info = startServers(Integer.parseInt(getSetting("admin.port", "0")),
                                              Integer.parseInt(getSetting("ldap.port", "0")));
        System.out.println("Admin server: " + info.getAdminURL());
        System.out.println("Directory: ldap://" + info.getHost() + ":" + info.getPort() + "/" + info.getUserBaseDN());

        String productClass = getSetting("product.class", "");
        if (productClass.length() > 0) {
            try {
                Object product = Class.forName(productClass).getDeclaredConstructor().newInstance();
                ((IProductObject)product).initialize(info);
            } catch (Throwable e) {
                System.err.println("Product " + productClass + " not loaded: " + e);
            }
        }

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                FrameworkInitializer init = new FrameworkInitializer();
                init.addPage(new ServersPage(info));
                init.addPage(new UsersGroupsPage(info));
                init.setFrameTitle("Management Console");
                Framework root = new Framework(init);
                UtilConsoleGlobals.setRootTopologyFrame(root);
                root.addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent e) {
                        _adminServer.stop();
                        _directory.shutDown(true);
                        System.exit(0);
                    }
                });
            }
        });
    }
}
