// Stand-in for the management console host: runs the search of an LDAP URL and lists the entries found
// (a double-click sends the entry's DN as the action command to the listener).
package com.belrovio.management.client.ug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPUrl;

public class SearchResultPanel extends JPanel {
    ActionListener _listener;
    Vector _dns = new Vector();
    JList _list = new JList();
    JLabel _status = new JLabel(" ");

    public SearchResultPanel(ActionListener listener) {
        super(new BorderLayout());
        _listener = listener;
        _list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int i = _list.getSelectedIndex();
                if (e.getClickCount() == 2 && i >= 0 && _listener != null) {
                    _listener.actionPerformed(new ActionEvent(SearchResultPanel.this, ActionEvent.ACTION_PERFORMED,
                                                              (String)_dns.elementAt(i)));
                }
            }
        });
        JScrollPane scroll = new JScrollPane(_list);
        scroll.setPreferredSize(new Dimension(560, 140));
        add(scroll, BorderLayout.CENTER);
        add(_status, BorderLayout.SOUTH);
    }

    public void doSearch(LDAPConnection ldc, LDAPUrl url) {
        Vector shown = new Vector();
        _dns.removeAllElements();
        String filter = url.getFilter();
        try {
            LDAPSearchResults results = ldc.search(url.getDN(), url.getScope(),
                    (filter == null) ? "(objectclass=*)" : filter, new String[] { "cn", "mail" }, false);
            while (results.hasMoreElements()) {
                LDAPEntry entry = results.next();
                _dns.addElement(entry.getDN());
                shown.addElement(entry.getDN());
            }
            _status.setText(_dns.size() + " entries found.");
        } catch (LDAPException e) {
            _status.setText("Search failed: " + e.getLDAPErrorMessage() + " (" + e.getLDAPResultCode() + ")");
        }
        _list.setListData(shown);
    }
}
