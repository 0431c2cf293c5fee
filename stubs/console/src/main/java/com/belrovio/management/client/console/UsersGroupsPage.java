// Stand-in for the management console host: the root window's page "Users and Groups". It searches
// the user directory for users and groups and opens one, or a new one, in a ResourceEditor with the
// editor and account pages named in the host settings file (keys user.pages, user.accounts,
// group.pages, group.accounts).
package com.belrovio.management.client.console;

import com.belrovio.management.client.Framework;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.ug.ResourceEditor;
import com.belrovio.management.client.ug.ResourcePickerDlg;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

class UsersGroupsPage extends JPanel implements IPage {
    static final String[] COLUMNS = { "Name", "User ID", "E-mail", "Type", "DN" };

    ConsoleInfo _info;
    JTextField _text = new JTextField(24);
    DefaultTableModel _tableModel = new DefaultTableModel(COLUMNS, 0) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    JTable _table = new JTable(_tableModel);
    Vector _entries = new Vector();

    UsersGroupsPage(ConsoleInfo info) {
        super(new BorderLayout(0, 6));
        setName("Users and Groups");
        _info = info;

        ActionListener search = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                search();
            }
        };
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("Search users and groups:"));
        top.add(_text);
        JButton searchButton = new JButton("Search");
        top.add(searchButton);
        _text.addActionListener(search);
        searchButton.addActionListener(search);

        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    openSelected();
                }
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton open = new JButton("Open");
        open.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openSelected();
            }
        });
        JButton newUser = new JButton("New User");
        newUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edit(null, false);
            }
        });
        JButton newGroup = new JButton("New Group");
        newGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edit(null, true);
            }
        });
        buttons.add(open);
        buttons.add(newUser);
        buttons.add(newGroup);

        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(_table), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        search();
    }

    public IFramework getFramework() {
        return (IFramework)SwingUtilities.getAncestorOfClass(Framework.class, this);
    }

    /** Lists the users and groups that the search text finds. */
    void search() {
        _entries.removeAllElements();
        _tableModel.setRowCount(0);
        try {
            LDAPSearchResults results = ResourcePickerDlg.search(_info, _text.getText().trim());
            while (results.hasMoreElements()) {
                LDAPEntry entry = results.next();
                _entries.addElement(entry);
                _tableModel.addRow(new Object[] { value(entry, "cn"), value(entry, "uid"), value(entry, "mail"),
                                                  isGroup(entry) ? "Group" : "User", entry.getDN() });
            }
        } catch (LDAPException e) {
            JOptionPane.showMessageDialog(this, "Search failed: " + e.getLDAPErrorMessage() + " ("
                                          + e.getLDAPResultCode() + ")", "Users and Groups", JOptionPane.ERROR_MESSAGE);
        }
    }

    void openSelected() {
        int row = _table.getSelectedRow();
        if (row < 0) {
            return;
        }
        LDAPEntry entry = (LDAPEntry)_entries.elementAt(row);
        try {
            entry = _info.getUserLDAPConnection().read(entry.getDN());
        } catch (LDAPException e) {
            JOptionPane.showMessageDialog(this, "Cannot read " + entry.getDN() + ": " + e.getLDAPErrorMessage(),
                                          "Users and Groups", JOptionPane.ERROR_MESSAGE);
            return;
        }
        edit(entry, isGroup(entry));
    }

    void edit(LDAPEntry entry, boolean group) {
        String kind = group ? "group" : "user";
        new ResourceEditor(_info, entry, group, classes(kind + ".pages"), classes(kind + ".accounts"),
                           new ActionListener() {
                               public void actionPerformed(ActionEvent e) {
                                   search();
                               }
                           });
    }

    static String[] classes(String key) {
        StringTokenizer st = new StringTokenizer(Console.getSetting(key, ""), ", \t");
        String[] names = new String[st.countTokens()];
        for (int i = 0; i < names.length; i++) {
            names[i] = st.nextToken();
        }
        return names;
    }

    static boolean isGroup(LDAPEntry entry) {
        LDAPAttribute oc = entry.getAttribute("objectclass");
        String[] values = (oc == null) ? new String[0] : oc.getStringValueArray();
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase("groupofuniquenames") || values[i].equalsIgnoreCase("groupofnames")) {
                return true;
            }
        }
        return false;
    }

    static String value(LDAPEntry entry, String attr) {
        LDAPAttribute a = entry.getAttribute(attr);
        if (a == null || a.size() == 0) {
            return "";
        }
        return a.getStringValueArray()[0];
    }
}
