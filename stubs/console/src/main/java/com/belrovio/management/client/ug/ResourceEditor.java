// Stand-in for the management console host: the user/group editor window. Its tabs are a General page
// of the host and the plug-in's editor pages; the plug-in's account pages add or remove an account
// (the editor pages show while an account is on the entry). Save checks every page (isComplete), lets
// it save into the ResourcePageObservable, writes the entry to the directory, then calls afterSave.
package com.belrovio.management.client.ug;

import com.belrovio.management.client.console.ConsoleInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

public class ResourceEditor {
    static final String[][] USER_FIELDS = {
        { "First name", "givenname" }, { "Last name", "sn" }, { "Full name", "cn" },
        { "User ID", "uid" }, { "E-mail", "mail" } };
    static final String[][] GROUP_FIELDS = {
        { "Group name", "cn" }, { "Description", "description" } };

    static Hashtable _newObjectClasses = new Hashtable();
    static {
        Vector user = new Vector();
        user.addElement("top");
        user.addElement("person");
        user.addElement("organizationalPerson");
        user.addElement("inetOrgPerson");
        Vector group = new Vector();
        group.addElement("top");
        group.addElement("groupOfUniqueNames");
        _newObjectClasses.put("newUserObjectClasses", user);
        _newObjectClasses.put("newGroupObjectClasses", group);
    }

    ConsoleInfo _info;
    boolean _group;
    String _rdnAttr;
    String _rdnLabel;
    ResourcePageObservable _observable;
    String[] _pageClasses;
    IResourceEditorAccPage[] _accounts;
    Vector _pages;
    ActionListener _onSave;
    JFrame _frame = new JFrame();
    JTabbedPane _tabs = new JTabbedPane();

    /**
     * Opens the editor on an entry read from the directory, or on a new
     * user or group when entry is null.
     *
     * @param pageClasses the IResourceEditorPage classes to show
     * @param accountClasses the IResourceEditorAccPage classes to offer
     * @param onSave told after the entry is written
     */
    public ResourceEditor(ConsoleInfo info, LDAPEntry entry, boolean group, String[] pageClasses,
                          String[] accountClasses, ActionListener onSave) {
        _info = info;
        _group = group;
        _pageClasses = pageClasses;
        _onSave = onSave;
        Vector objectClasses = (Vector)_newObjectClasses.get(group ? "newGroupObjectClasses" : "newUserObjectClasses");
        _observable = new ResourcePageObservable(info, entry, objectClasses);
        String[][] fields = group ? GROUP_FIELDS : USER_FIELDS;
        if (entry == null) {
            _rdnAttr = group ? "cn" : "uid";
            _frame.setTitle(group ? "New Group" : "New User");
        } else {
            _rdnAttr = entry.getDN().substring(0, entry.getDN().indexOf('=')).trim().toLowerCase();
            _frame.setTitle(entry.getDN());
        }
        _rdnLabel = _rdnAttr;
        for (int i = 0; i < fields.length; i++) {
            if (fields[i][1].equals(_rdnAttr)) {
                _rdnLabel = fields[i][0];
            }
        }

        _accounts = new IResourceEditorAccPage[accountClasses.length];
        for (int i = 0; i < accountClasses.length; i++) {
            try {
                _accounts[i] = (IResourceEditorAccPage)Class.forName(accountClasses[i]).getDeclaredConstructor().newInstance();
                if (entry == null && hasAccount(_accounts[i])) {
                    _accounts[i].addAccount(_observable); // new entries already of the account's classes (SetupUG)
                }
            } catch (Throwable e) {
                System.err.println("Account page " + accountClasses[i] + " not loaded: " + e);
            }
        }

        _tabs.addTab("General", generalPage(fields));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton save = new JButton("Save");
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _frame.dispose();
            }
        });
        JButton help = new JButton("Help");
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Component c = _tabs.getSelectedComponent();
                if (c instanceof IResourceEditorPage) {
                    ((IResourceEditorPage)c).help();
                }
            }
        });
        buttons.add(save);
        buttons.add(cancel);
        buttons.add(help);

        _frame.getContentPane().add(_tabs, BorderLayout.CENTER);
        _frame.getContentPane().add(buttons, BorderLayout.SOUTH);
        _frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        updatePages();
        _frame.setSize(680, 560);
        _frame.setLocationRelativeTo(null);
        _frame.setVisible(true);
    }

    public JFrame getFrame() {
        return _frame;
    }

    /**
     * The object classes of new users and groups (keys
     * "newUserObjectClasses" and "newGroupObjectClasses", Vectors that
     * may be changed in place).
     */
    public static Hashtable getNewObjectClasses() {
        return _newObjectClasses;
    }

    JPanel generalPage(String[][] fields) {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        int row = 0;
        for (int i = 0; i < fields.length; i++, row++) {
            final String attr = fields[i][1];
            final JTextField text = new JTextField(_observable.get(attr).isEmpty() ? ""
                                                   : (String)_observable.get(attr).elementAt(0), 30);
            text.setEditable(_observable.isNewUser() || !attr.equals(_rdnAttr));
            text.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    changed();
                }

                public void removeUpdate(DocumentEvent e) {
                    changed();
                }

                public void changedUpdate(DocumentEvent e) {
                }

                void changed() {
                    String v = text.getText().trim();
                    if (v.length() == 0) {
                        _observable.delete(attr);
                    } else {
                        _observable.replace(attr, v);
                    }
                }
            });
            c.gridx = 0;
            c.gridy = row;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            p.add(new JLabel(fields[i][0] + ":"), c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            p.add(text, c);
        }
        for (int i = 0; i < _accounts.length; i++, row++) {
            if (_accounts[i] == null) {
                continue;
            }
            final IResourceEditorAccPage account = _accounts[i];
            final JCheckBox box = new JCheckBox(account.getAccountDisplayName(), hasAccount(account));
            box.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (box.isSelected()) {
                        account.addAccount(_observable);
                    } else {
                        account.removeAccount(_observable);
                    }
                    updatePages();
                }
            });
            c.gridx = 1;
            c.gridy = row;
            c.fill = GridBagConstraints.NONE;
            p.add(box, c);
        }
        c.gridy = row;
        c.weighty = 1;
        p.add(new JLabel(""), c);
        return p;
    }

    boolean hasAccount(IResourceEditorAccPage account) {
        Vector classes = _observable.get("objectclass");
        HashSet lower = new HashSet();
        for (int i = 0; i < classes.size(); i++) {
            lower.add(((String)classes.elementAt(i)).toLowerCase());
        }
        String[] wanted = account.getAssociatedObjectClass();
        for (int i = 0; i < wanted.length; i++) {
            if (!lower.contains(wanted[i].toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The plug-in's editor pages show while one of the accounts is on
     * the entry (always when no account page is configured); they are
     * created and initialized the first time they show.
     */
    void updatePages() {
        boolean active = (_accounts.length == 0);
        for (int i = 0; i < _accounts.length; i++) {
            if (_accounts[i] != null && hasAccount(_accounts[i])) {
                active = true;
            }
        }
        if (active && _pages == null) {
            _pages = new Vector();
            for (int i = 0; i < _pageClasses.length; i++) {
                try {
                    IResourceEditorPage page = (IResourceEditorPage)Class.forName(_pageClasses[i]).getDeclaredConstructor().newInstance();
                    page.initialize(_observable, this);
                    if (page instanceof Observer) {
                        _observable.addObserver((Observer)page);
                    }
                    _pages.addElement(page);
                } catch (Throwable e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(_frame, "Page " + _pageClasses[i] + " not loaded:\n" + e,
                                                  _frame.getTitle(), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        for (int i = 0; _pages != null && i < _pages.size(); i++) {
            IResourceEditorPage page = (IResourceEditorPage)_pages.elementAt(i);
            int index = _tabs.indexOfComponent((Component)page);
            if (active && index < 0) {
                String title = page.getDisplayName();
                _tabs.addTab(title == null ? page.getID() : title, (Component)page);
            } else if (!active && index >= 0) {
                _tabs.removeTabAt(index);
            }
        }
    }

    /** The editor pages shown now. */
    Vector shownPages() {
        Vector v = new Vector();
        for (int i = 0; _pages != null && i < _pages.size(); i++) {
            if (_tabs.indexOfComponent((Component)_pages.elementAt(i)) >= 0) {
                v.addElement(_pages.elementAt(i));
            }
        }
        return v;
    }

    void save() {
        if (_observable.get(_rdnAttr).isEmpty()) {
            JOptionPane.showMessageDialog(_frame, _rdnLabel + " is required.", _frame.getTitle(),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        Vector pages = shownPages();
        for (int i = 0; i < pages.size(); i++) {
            if (!((IResourceEditorPage)pages.elementAt(i)).isComplete()) {
                _tabs.setSelectedComponent((Component)pages.elementAt(i));
                return;
            }
        }
        try {
            for (int i = 0; i < pages.size(); i++) {
                if (!((IResourceEditorPage)pages.elementAt(i)).save(_observable)) {
                    _tabs.setSelectedComponent((Component)pages.elementAt(i));
                    return;
                }
            }
            write();
            for (int i = 0; i < pages.size(); i++) {
                ((IResourceEditorPage)pages.elementAt(i)).afterSave(_observable);
            }
        } catch (LDAPException e) {
            JOptionPane.showMessageDialog(_frame, "The directory refused the change: " + e.getLDAPErrorMessage()
                                          + " (" + e.getLDAPResultCode() + ")", _frame.getTitle(),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(_frame, "Save failed: " + e, _frame.getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (_onSave != null) {
            _onSave.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, _observable.getDN()));
        }
        _frame.dispose();
    }

    /**
     * Adds the new entry, or modifies the entry with the attributes that
     * changed since it was read.
     */
    void write() throws LDAPException {
        LDAPConnection ldc = _info.getUserLDAPConnection();
        Hashtable attrs = _observable._attrs;
        Hashtable original = _observable._original;
        if (_observable._dn == null) {
            String dn = _rdnAttr + "=" + escapeDNValue((String)_observable.get(_rdnAttr).elementAt(0))
                + (_group ? ",ou=Groups," : ",ou=People,") + _info.getUserBaseDN();
            LDAPAttributeSet set = new LDAPAttributeSet();
            Enumeration e = attrs.keys();
            while (e.hasMoreElements()) {
                String name = (String)e.nextElement();
                Vector v = (Vector)attrs.get(name);
                if (!v.isEmpty()) {
                    set.add(new LDAPAttribute(name, values(v)));
                }
            }
            ldc.add(new LDAPEntry(dn, set));
            _observable._dn = dn;
        } else {
            LDAPModificationSet mods = new LDAPModificationSet();
            Enumeration e = attrs.keys();
            while (e.hasMoreElements()) {
                String name = (String)e.nextElement();
                Vector v = (Vector)attrs.get(name);
                Vector o = (Vector)original.get(name);
                if (v.isEmpty()) {
                    if (o != null) {
                        mods.add(LDAPModification.DELETE, new LDAPAttribute(name));
                    }
                } else if (o == null || !new HashSet(o).equals(new HashSet(v))) {
                    mods.add(LDAPModification.REPLACE, new LDAPAttribute(name, values(v)));
                }
            }
            e = original.keys();
            while (e.hasMoreElements()) {
                String name = (String)e.nextElement();
                if (!attrs.containsKey(name)) {
                    mods.add(LDAPModification.DELETE, new LDAPAttribute(name));
                }
            }
            if (mods.size() > 0) {
                ldc.modify(_observable._dn, mods);
            }
        }
        original.clear();
        Enumeration e = attrs.keys();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            original.put(name, new Vector((Vector)attrs.get(name)));
        }
    }

    static String[] values(Vector v) {
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    static String escapeDNValue(String s) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (",+\"\\<>;=".indexOf(c) >= 0 || (i == 0 && (c == '#' || c == ' '))) {
                buf.append('\\');
            }
            buf.append(c);
        }
        return buf.toString();
    }
}
