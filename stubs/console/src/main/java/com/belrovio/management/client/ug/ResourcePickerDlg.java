// Stand-in for the management console host: a dialog that searches the user directory for users and
// groups and hands the chosen entries (netscape.ldap.LDAPEntry) to the callback.
package com.belrovio.management.client.ug;

import com.belrovio.management.client.console.ConsoleInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

public class ResourcePickerDlg extends JDialog {
    ConsoleInfo _info;
    IRPCallBack _callback;
    JTextField _text = new JTextField(20);
    JList _list = new JList();
    JLabel _status = new JLabel(" ");
    Vector _entries = new Vector();

    public ResourcePickerDlg(ConsoleInfo info, IRPCallBack callback, JFrame owner) {
        super(owner, "Search Users and Groups", true);
        _info = info;
        _callback = callback;

        ActionListener search = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                search();
            }
        };
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("Search for:"));
        top.add(_text);
        JButton searchButton = new JButton("Search");
        top.add(searchButton);
        _text.addActionListener(search);
        searchButton.addActionListener(search);

        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] sel = _list.getSelectedIndices();
                Vector chosen = new Vector();
                for (int i = 0; i < sel.length; i++) {
                    chosen.addElement(_entries.elementAt(sel[i]));
                }
                dispose();
                _callback.getResults(chosen);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(_status, BorderLayout.CENTER);
        bottom.add(buttons, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout(0, 6));
        content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        content.add(top, BorderLayout.NORTH);
        content.add(new JScrollPane(_list), BorderLayout.CENTER);
        content.add(bottom, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(520, 380);
        setLocationRelativeTo(owner);
    }

    /** Lists the entries that the search text finds. */
    void search() {
        Vector shown = new Vector();
        _entries.removeAllElements();
        try {
            LDAPSearchResults results = search(_info, _text.getText().trim());
            while (results.hasMoreElements()) {
                LDAPEntry entry = results.next();
                _entries.addElement(entry);
                shown.addElement(entry.getDN());
            }
            _status.setText(_entries.size() + " entries found.");
        } catch (LDAPException e) {
            _status.setText("Search failed: " + e.getLDAPErrorMessage() + " (" + e.getLDAPResultCode() + ")");
        }
        _list.setListData(shown);
    }

    /**
     * Searches the users and groups under the user base DN whose name,
     * user ID or address contains the text (all of them when it is empty).
     */
    public static LDAPSearchResults search(ConsoleInfo info, String text) throws LDAPException {
        String filter = "(|(objectclass=person)(objectclass=groupofuniquenames)(objectclass=groupofnames))";
        if (text.length() > 0) {
            StringBuffer v = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '*' || c == '(' || c == ')' || c == '\\' || c == '\0') {
                    v.append('\\').append(Integer.toHexString(0x100 | c).substring(1));
                } else {
                    v.append(c);
                }
            }
            filter = "(&" + filter + "(|(cn=*" + v + "*)(uid=*" + v + "*)(mail=*" + v + "*)))";
        }
        return info.getUserLDAPConnection().search(info.getUserBaseDN(), LDAPConnection.SCOPE_SUB, filter, null, false);
    }
}
