// Stand-in for the management console host: the root window's page "Servers". It lists the messaging
// server instance of the session; opening it creates the server class named in the host settings file
// (key "server.class"), calls initialize with a copy of the ConsoleInfo, then run.
package com.belrovio.management.client.console;

import com.belrovio.management.client.Framework;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.IResourceObject;
import com.belrovio.management.client.TaskPage;
import com.belrovio.management.client.topology.AbstractServerObject;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class ServersPage extends JPanel implements IPage {
    ConsoleInfo _info;
    JList _list;

    ServersPage(ConsoleInfo info) {
        super(new BorderLayout());
        setName("Servers");
        _info = info;
        String dn = info.getCurrentDN();
        String sie = dn.substring(3, dn.indexOf(","));
        _list = new JList(new Object[] { "Messaging Server (" + sie + ") on " + info.getHost() });
        _list.setSelectedIndex(0);
        TaskPage.showList(this, _list, new Runnable() {
            public void run() {
                openServer();
            }
        });
    }

    public IFramework getFramework() {
        return (IFramework)SwingUtilities.getAncestorOfClass(Framework.class, this);
    }

    void openServer() {
        String className = Console.getSetting("server.class", "");
        try {
            AbstractServerObject server = (AbstractServerObject)Class.forName(className).getDeclaredConstructor().newInstance();
            server.initialize((ConsoleInfo)_info.clone());
            IResourceObject[] selection = new IResourceObject[] { server };
            if (server.canRunSelection(selection)) {
                server.run(this, selection);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            getFramework().setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(this, "Cannot open the server " + className + ":\n" + e,
                                          "Servers", JOptionPane.ERROR_MESSAGE);
        }
    }
}
