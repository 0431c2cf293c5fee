/*
 * Checks the mail pages that the host console's user and group editor gains: mail settings for
 * users and groups are saved to the directory, read back, refused when invalid and removed with
 * the account, and two tasks are run from the server window. One console start in start serves
 * every test, opening the messaging server's window from the root window and taking the directory
 * connection from its first task. Each test opens an editor from the Users and Groups tab through
 * open, sets page controls by name through edit, presses buttons with press so modal dialogs do
 * not block, saves, and reads the entry through info's user LDAP connection. Windows other than
 * Framework ones are disposed after each test, but directory changes remain for later tests.
 */
package com.belrovio.management.msgserv.ug;

import static org.junit.jupiter.api.Assertions.*;

import com.belrovio.management.client.Framework;
import com.belrovio.management.client.TaskObject;
import com.belrovio.management.client.console.Console;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.UtilConsoleGlobals;
import com.belrovio.management.msgserv.ConsoleFixture;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.page.AbstractEditor;
import com.belrovio.page.PageUI;
import com.belrovio.page.TABLEeditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The mail pages in the host's user and group editor, opened
 * from its Users and Groups page, against the directory stand-in, and the
 * tasks SetupUG and itose from the Tasks page of the server the Servers page opens.
 */
class UsersGroupsJobsTest extends ConsoleFixture {

    static final String ASMITH = "uid=asmith,ou=People,o=example.com";
    static final String JDOE = "uid=jdoe,ou=People,o=example.com";
    static final String SALES = "cn=Sales,ou=Groups,o=example.com";
    static final String ENGINEERING = "cn=Engineering,ou=Groups,o=example.com";

    /**
     * Connection details of the messaging server, set once by start and used for directory reads,
     * writes and the server's port.
     */
    static ConsoleInfo info;
    /**
     * The host's root window, kept open for the whole class; its Users and Groups tab is where
     * entries are opened.
     */
    static Framework root;

    /** the host's start: its root window, where Servers opens the messaging server's window */
    @BeforeAll
    static void start() throws Exception {
        // Starting the console with no arguments opens the root topology window, which
        // UtilConsoleGlobals then returns.
        Console.main(new String[0]);
        root = (Framework) UtilConsoleGlobals.getRootTopologyFrame();
        // Open on the root window opens the messaging server's window, which becomes the fixture's
        // frame.
        onEdt(button(root, "Open")::doClick);
        frame = (Framework) findWindow(w -> w instanceof Framework && w != root);
        // The first entry of the server window's list is a TaskObject whose ConsoleInfo gives the
        // directory connection and port the tests use.
        info = ((TaskObject) find(frame, JList.class).getModel().getElementAt(0)).getConsoleInfo();
    }

    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            // Framework windows, the root and the server window, stay open; editors and dialogs
            // from the test are disposed.
            for (Window w : Window.getWindows()) {
                if (!(w instanceof Framework)) {
                    w.dispose();
                }
            }
        });
    }

    /** closing the host's root window would end the JVM */
    @AfterAll
    static void keepTheJvm() {
        for (WindowListener l : root.getWindowListeners()) {
            // The name prefix matches Console and any nested class of it, so all of the console's
            // own window listeners are removed.
            if (l.getClass().getName().startsWith(Console.class.getName())) {
                root.removeWindowListener(l);
            }
        }
    }

    @Test
    void setupUGSwitchesToUsersAndGivesNewEntriesTheMailAccounts() throws Exception {
        // Runs SetupUG by its display name.
        runTask(MsgUtil.getString("task", "ug.name"));
        // Index 1 of the root's tabs is the Users and Groups page, the same tab open uses.
        assertEquals(1, find(root, JTabbedPane.class).getSelectedIndex());
        // a new user and a new group saved with the names they need only
        JFrame user = open("New User");
        type(field(user, "User ID:"), "newbie");
        type(field(user, "E-mail:"), "newbie@example.com");
        save(user);
        // The save added the mail object classes, mailhost localhost and both statuses as active.
        LDAPEntry e = info.getUserLDAPConnection().read("uid=newbie,ou=People,o=example.com");
        assertTrue(values(e, "objectclass").containsAll(Arrays.asList(MailUserAccountPage.MAILUSER_OBJECTCLASSES)));
        assertEquals("[localhost] [active] [active]", values(e, "mailhost") + " " + values(e, "inetuserstatus") + " " + values(e, "mailuserstatus"));
        JFrame group = open("New Group");
        type(field(group, "Group name:"), "Newgroup");
        // The group's mail address is set on the mail page's control by name.
        onEdt(() -> edit(find(group, ResourceEditorMailGroupPage.class)._editorUI, "mailctrl", "newgroup@example.com"));
        save(group);
        assertEquals(List.of("active"), values(info.getUserLDAPConnection().read("cn=Newgroup,ou=Groups,o=example.com"), "inetmailgroupstatus"));
    }

    @Test
    void itoseStartsTheMonitoringConsoleThenRestartsIt() throws Exception {
        // Runs the itose task by its display name.
        runTask("Launch monitoring console");
        JFrame monitor = (JFrame) showing("Monitoring console");
        String args = find(monitor, JTextArea.class).getText();
        // The argument text names the node, placeholder credentials, the sub-product and the
        // return exit mode.
        assertTrue(args.contains("initial_node=localhost\nlocalhost.user=<user>\nlocalhost.password=<password>\n"
                                 + "subproduct=ns_msg\nexit_mode=return"), args);
        onEdt(() -> monitor.setVisible(false));
        runTask("Launch monitoring console");
        // Running the task again shows the same hidden frame rather than a new one.
        waitFor(() -> monitor.isShowing() ? monitor : null);
    }

    @Test
    void userMailSettingsAreSavedAndReadBack() throws Exception {
        JFrame ed = open(ASMITH);
        account(ed, true);
        ResourceEditorMailRecipientPage page = find(ed, ResourceEditorMailRecipientPage.class);
        PageUI ui = page._editorUI;
        onEdt(() -> {
            edit(ui, "mailhostctrl", "mail.example.com");
            edit(ui, "forwardctrl", "alice@elsewhere.example.org");
            ((JComboBox) ui.getCtrlByName("modectrl").getComponents()[0]).setSelectedIndex(1); // reply
            ((AbstractButton) ui.getCtrlByName("startendctrl").getComponents()[0]).doClick();
            edit(ui, "startctrl", "20250701000000Z");
            edit(ui, "endctrl", "20250715000000Z");
            edit(ui, "autoreplysubjectctrl", "Out of office");
            ((JTextArea) ui.getCtrlByName("replytext").getComponents()[0]).setText("Away until the 15th.");
            ((AbstractButton) ui.getCtrlByName("quotayesctrl").getComponents()[0]).doClick();
            edit(ui, "quotactrl", "1000000");
        });
        // an allowed service through the AuthorisedServicesControl dialog
        press(((TABLEeditor) ui.getCtrlByName("servicetable")).getComponents()[3]);
        JDialog dlg = (JDialog) showing("Add service access");
        onEdt(() -> ((JComboBox) find(dlg, JComboBox.class)).setSelectedIndex(2)); // POP
        press(button(dlg, "OK"));
        save(ed);

        LDAPEntry e = info.getUserLDAPConnection().read(ASMITH);
        assertTrue(values(e, "objectclass").containsAll(Arrays.asList(MailUserAccountPage.MAILUSER_OBJECTCLASSES)));
        assertEquals(List.of("mail.example.com"), values(e, "mailhost"));
        assertEquals(List.of("active"), values(e, "mailuserstatus"));
        // Forwarding and auto-reply are stored ahead of mailbox in maildeliveryoption.
        assertEquals(List.of("forward", "autoreply", "mailbox"), values(e, "maildeliveryoption"));
        assertEquals(List.of("alice@elsewhere.example.org"), values(e, "mailforwardingaddress"));
        assertEquals(List.of("reply"), values(e, "mailautoreplymode"));
        assertEquals(List.of("20250715000000Z"), values(e, "vacationenddate"));
        assertEquals(List.of("Away until the 15th."), values(e, "mailautoreplytext;lang-en"));
        assertEquals(List.of("1000000"), values(e, "mailquota"));
        // POP with the default host part is stored in lower case as +pop:*.
        assertEquals(List.of("+pop:*"), values(e, "mailallowedserviceaccess"));

        // Reopening the editor loads the saved values into a new page.
        ResourceEditorMailRecipientPage again = find(open(ASMITH), ResourceEditorMailRecipientPage.class);
        assertEquals("mail.example.com", ((AbstractEditor) again._editorUI.getCtrlByName("mailhostctrl")).getValue());
        assertEquals("Out of office", ((AbstractEditor) again._editorUI.getCtrlByName("autoreplysubjectctrl")).getValue());
        assertEquals("Away until the 15th.", ((JTextArea) again._editorUI.getCtrlByName("replytext").getComponents()[0]).getText());
        // Read back, the same access shows in the table upper case as +POP.
        assertEquals("+POP", find(again, JTable.class).getValueAt(0, 0));
    }

    @Test
    void groupMailSettingsAreSavedAndReadBack() throws Exception {
        LDAPModificationSet mods = new LDAPModificationSet();
        // Gives asmith a city, so the URL built below on e-mail and city finds this entry.
        mods.add(LDAPModification.ADD, new LDAPAttribute("l", "Paris"));
        info.getUserLDAPConnection().modify(ASMITH, mods);
        JFrame ed = open(SALES);
        account(ed, true);
        PageUI ui = find(ed, ResourceEditorMailGroupPage.class)._editorUI;
        onEdt(() -> {
            edit(ui, "mailctrl", "sales@example.com");
            edit(ui, "mailhostctrl", "mail.example.com");
            edit(ui, "errorsctrl", "postmaster@example.com");
        });
        // an owner picked from the directory
        press(((AbstractButton[]) ui.getCtrlByName("ownertable").getComponents()[6])[0]);
        JDialog picker = (JDialog) showing("Search Users and Groups");
        onEdt(() -> {
            // Searches for asmith and takes the first hit as owner.
            find(picker, JTextField.class).setText("asmith");
            button(picker, "Search").doClick();
            find(picker, JList.class).setSelectedIndex(0);
        });
        press(button(picker, "OK"));
        // an owner by e-mail address through the entry dialog
        press(ui.getCtrlByName("ownertable").getComponents()[3]);
        JDialog owner = dialogWith("owntext");
        onEdt(() -> {
            PageUI d = find(owner, PageUI.class);
            ((AbstractButton) d.getCtrlByName("ownemail").getComponents()[0]).doClick();
            edit(d, "owntext", "boss@example.com");
        });
        press(button(owner, "OK"));
        // a deliver-to URL built with LdapQueryDlg, on e-mail and city
        press(ui.getCtrlByName("urltable").getComponents()[3]);
        JDialog url = dialogWith("urltext");
        press(button(url, "Build..."));
        JDialog query = (JDialog) showing(MsgUtil.getString("query", "title"));
        onEdt(() -> {
            ((JComboBox) findAll(query, JComboBox.class).get(1)).setSelectedItem(MsgUtil.getString("item", "email"));
            List<JTextField> fields = findAll(query, JTextField.class); // host, port, base, editable attribute, value
            fields.get(fields.size() - 1).setText("example");
            // More adds a condition row, whose attribute combo is index 3 and whose value is again
            // the last text field.
            button(query, MsgUtil.getString("label", "more")).doClick();
            ((JComboBox) findAll(query, JComboBox.class).get(3)).setSelectedItem(MsgUtil.getString("item", "city"));
            fields = findAll(query, JTextField.class);
            fields.get(fields.size() - 1).setText("Paris");
            button(query, MsgUtil.getString("label", "ok")).doClick();
        });
        String built = (String) ((AbstractEditor) find(url, PageUI.class).getCtrlByName("urltext")).getValue();
        // Each condition becomes a substring filter ANDed with objectClass=inetOrgPerson under the
        // base on the server's own port, here mail=*example* and l=*Paris*.
        assertEquals("ldap://localhost:" + info.getPort() + "/o=example.com??sub?(&(objectClass=inetOrgPerson)(mail=*example*)(l=*Paris*))", built);
        press(button(url, "OK"));
        // the URL test lists what the URL finds
        press(((AbstractButton[]) ui.getCtrlByName("urltable").getComponents()[6])[0]);
        JDialog test = dialogWith("resultpane");
        assertTrue(listed(test).contains(ASMITH));
        press(button(test, "Cancel"));
        // a moderator by DN
        press(ui.getCtrlByName("modtable").getComponents()[3]);
        JDialog mod = dialogWith("modtext");
        onEdt(() -> edit(find(mod, PageUI.class), "modtext", "uid=cwong,ou=People,o=example.com"));
        press(button(mod, "OK"));
        save(ed);

        LDAPEntry e = info.getUserLDAPConnection().read(SALES);
        assertTrue(values(e, "objectclass").containsAll(Arrays.asList(MailGroupAccountPage.MAILGROUP_OBJECTCLASSES)));
        assertEquals(List.of("sales@example.com"), values(e, "mail"));
        assertEquals(List.of("postmaster@example.com"), values(e, "mgrperrorsto"));
        assertEquals(List.of("active"), values(e, "inetmailgroupstatus"));
        // The owner added by address is stored with a mailto: prefix, after the owner picked by
        // DN.
        assertEquals(List.of(ASMITH, "mailto:boss@example.com"), values(e, "owner"));
        assertEquals(List.of(built), values(e, "mgrpdeliverto"));
        assertEquals(List.of("uid=cwong,ou=People,o=example.com"), values(e, "mgrpmoderator"));

        JFrame ed2 = open(SALES);
        PageUI again = find(ed2, ResourceEditorMailGroupPage.class)._editorUI;
        JTable owners = (JTable) again.getCtrlByName("ownertable").getComponents()[0];
        assertEquals(2, owners.getRowCount());
        // The table shows the address owner without its mailto: prefix.
        assertEquals("boss@example.com", owners.getValueAt(1, 0));
        // a field emptied takes the attribute off
        onEdt(() -> edit(again, "errorsctrl", ""));
        save(ed2);
        assertEquals(List.of(), values(info.getUserLDAPConnection().read(SALES), "mgrperrorsto"));
    }

    @Test
    void saveRefusesATakenAddressAndAnAutoReplyEndingBeforeItStarts() throws Exception {
        JFrame ed = open("uid=cwong,ou=People,o=example.com");
        account(ed, true);
        PageUI ui = find(ed, ResourceEditorMailRecipientPage.class)._editorUI;
        onEdt(() -> {
            edit(ui, "mailaddress", "jdoe@example.com");
            edit(ui, "mailhostctrl", "mail.example.com");
        });
        // press rather than save, because a refused save leaves the window open and save would
        // wait for it to close.
        press(button(ed, "Save"));
        assertEquals(MsgUtil.getString("error", "addressexist"), message());
        assertTrue(ed.isShowing());
        onEdt(() -> {
            edit(ui, "mailaddress", "cwong@example.com");
            ((JComboBox) ui.getCtrlByName("modectrl").getComponents()[0]).setSelectedIndex(1); // reply
            ((AbstractButton) ui.getCtrlByName("startendctrl").getComponents()[0]).doClick();
            edit(ui, "startctrl", "20250701113000Z");
            // The end time is earlier than the start on the same day, which Save must refuse.
            edit(ui, "endctrl", "20250701110000Z");
        });
        press(button(ed, "Save"));
        assertEquals(MsgUtil.getString("error", "timeinterval"), message());

        JFrame group = open(ENGINEERING);
        account(group, true);
        PageUI gui = find(group, ResourceEditorMailGroupPage.class)._editorUI;
        onEdt(() -> edit(gui, "mailctrl", "asmith@example.com"));
        press(button(group, "Save"));
        assertEquals(MsgUtil.getString("error", "addressexist"), message());
        // The refused saves left cwong's stored address as it was, not the taken one.
        assertEquals(List.of("cwong@example.com"), values(info.getUserLDAPConnection().read("uid=cwong,ou=People,o=example.com"), "mail"));
    }

    @Test
    void serviceAccessIsParsedIntoRowsAndWrittenBack() throws Exception {
        String dn = "uid=bjones,ou=People,o=example.com";
        LDAPModificationSet mods = new LDAPModificationSet();
        // Writes the mail account straight to the directory, with one service rule naming IMAP and
        // POP together.
        mods.add(LDAPModification.ADD, new LDAPAttribute("objectclass", MailUserAccountPage.MAILUSER_OBJECTCLASSES));
        mods.add(LDAPModification.ADD, new LDAPAttribute("mail", "bjones@example.com"));
        mods.add(LDAPModification.ADD, new LDAPAttribute("mailhost", "localhost"));
        mods.add(LDAPModification.ADD, new LDAPAttribute("maildeliveryoption", "mailbox"));
        mods.add(LDAPModification.ADD, new LDAPAttribute("mailallowedserviceaccess", "+imap,pop:*$-http:ALL"));
        info.getUserLDAPConnection().modify(dn, mods);

        JFrame ed = open(dn);
        ResourceEditorMailRecipientPage page = find(ed, ResourceEditorMailRecipientPage.class);
        // The model splits on $ into rules and on commas into services sharing the host part,
        // upper-casing names: +imap,pop:* gives +IMAP * and +POP *.
        assertEquals("[[+IMAP, *], [+POP, *], [-HTTP, ALL]]", page._pageModel.getMailAttribute("mailallowedserviceaccess").toString());
        assertEquals(3, find(page, JTable.class).getRowCount());
        save(ed);
        // Saving writes one rule per service, lower case and joined by $, so +imap,pop:*$-http:ALL
        // becomes +imap:*$+pop:*$-http:all.
        assertEquals(List.of("+imap:*$+pop:*$-http:all"), values(info.getUserLDAPConnection().read(dn), "mailallowedserviceaccess"));
    }

    @Test
    void removingTheAccountTakesTheMailClassesAndAttributesOff() throws Exception {
        JFrame ed = open(JDOE);
        account(ed, false);
        save(ed);
        LDAPEntry e = info.getUserLDAPConnection().read(JDOE);
        // Checks that the first three mail user object classes are gone.
        for (int i = 0; i < 3; i++) {
            assertFalse(values(e, "objectclass").contains(MailUserAccountPage.MAILUSER_OBJECTCLASSES[i]));
        }
        assertEquals(List.of(), values(e, "mail"));
        assertEquals(List.of(), values(e, "maildeliveryoption"));

        JFrame group = open(ENGINEERING);
        account(group, false);
        save(group);
        e = info.getUserLDAPConnection().read(ENGINEERING);
        // For the group the inetmailgroup class, its owners and its status go.
        assertFalse(values(e, "objectclass").contains("inetmailgroup"));
        assertEquals(List.of(), values(e, "owner"));
        assertEquals(List.of(), values(e, "inetmailgroupstatus"));

        // adding it again gives the account its defaults
        JFrame again = open(JDOE);
        account(again, true);
        ResourceEditorMailRecipientPage page = find(again, ResourceEditorMailRecipientPage.class);
        // The defaults show in the page's _observable before any save: mailbox delivery, active
        // status and the userpresenceprofile class.
        assertEquals(List.of("mailbox"), page._observable.get("maildeliveryoption"));
        assertEquals(List.of("active"), page._observable.get("mailuserstatus"));
        assertTrue(page._observable.get("objectclass").contains("userpresenceprofile"));
    }

    @Test
    void anEncodedUrlIsDecodedOnceWhenTested() throws Exception {
        LDAPModificationSet mods = new LDAPModificationSet();
        // REPLACE gives asmith a description with a question mark, which the URL below carries
        // encoded as %3f.
        mods.add(LDAPModification.REPLACE, new LDAPAttribute("description", "why?"));
        info.getUserLDAPConnection().modify(ASMITH, mods);
        JFrame ed = open(ENGINEERING);
        account(ed, true);
        PageUI ui = find(ed, ResourceEditorMailGroupPage.class)._editorUI;
        press(ui.getCtrlByName("urltable").getComponents()[3]);
        JDialog url = dialogWith("urltext");
        // The %3f in the filter must be decoded once to ? for the search to match asmith's
        // description, and asmith is then the only entry listed.
        onEdt(() -> edit(find(url, PageUI.class), "urltext", "ldap://localhost:" + info.getPort()
                         + "/o=example.com??sub?(description=why%3f)"));
        press(button(url, "OK"));
        press(((AbstractButton[]) ui.getCtrlByName("urltable").getComponents()[6])[0]);
        JDialog test = dialogWith("resultpane");
        assertEquals(List.of(ASMITH), listed(test));
    }

    // ---- the host's Users and Groups page ----

    /** Opens the listed entry, or "New User" / "New Group", in the host's editor; returns its window. */
    static JFrame open(String dn) throws Exception {
        // Tab 1 of the root window is the Users and Groups page.
        Container page = (Container) find(root, JTabbedPane.class).getComponentAt(1);
        onEdt(() -> {
            JTable t = find(page, JTable.class);
            for (int r = 0; r < t.getRowCount(); r++) {
                // Column 4 holds each entry's DN; the matching row is selected before Open.
                if (dn.equals(t.getValueAt(r, 4))) {
                    t.setRowSelectionInterval(r, r);
                }
            }
            // Labels starting with New are buttons of their own; any other name is opened from the
            // selected row with Open.
            button(page, dn.startsWith("New ") ? dn : "Open").doClick();
        });
        // The editor window is titled with the DN or the New label, so that title finds it.
        return (JFrame) findWindow(w -> w instanceof JFrame && dn.equals(((JFrame) w).getTitle()));
    }

    /** Ticks or clears the editor's mail account box. */
    static void account(JFrame ed, boolean on) throws Exception {
        JCheckBox box = (JCheckBox) button(ed, MsgUtil.getString("ug", "mailaccount"));
        onEdt(() -> {
            // Clicking only when the state differs makes the call repeatable for either value.
            if (box.isSelected() != on) {
                box.doClick();
            }
        });
    }

    static void save(JFrame ed) throws Exception {
        press(button(ed, "Save"));
        // A save counts as done only once the editor window is no longer displayable.
        waitFor(() -> !ed.isDisplayable());
    }

    // ---- Swing helpers ----

    /** Brings the button's tabs to the front and clicks it without waiting, since the click may open a modal dialog. */
    static void press(Object button) throws Exception {
        onEdt(() -> {
            // Walks from the button up through its parents and selects the child tab at every
            // JTabbedPane, so nested tabs all bring the button forward.
            for (Component c = (Component) button; c.getParent() != null; c = c.getParent()) {
                if (c.getParent() instanceof JTabbedPane) {
                    ((JTabbedPane) c.getParent()).setSelectedComponent(c);
                }
            }
        });
        SwingUtilities.invokeLater(() -> ((AbstractButton) button).doClick());
        onEdt(() -> { });
    }

    static void edit(PageUI ui, String id, String value) {
        AbstractEditor c = (AbstractEditor) ui.getCtrlByName(id);
        // Sets the value and marks the control modified as well, so the page sees it as changed.
        c.setValue(value);
        c.setModified(true);
    }

    static Window showing(String title) throws Exception {
        // Matches a dialog or frame by title; any other window gives null and never matches.
        return waitWindow(w -> title.equals((w instanceof JDialog) ? ((JDialog) w).getTitle() : (w instanceof JFrame) ? ((JFrame) w).getTitle() : null));
    }

    /** Waits for the showing dialog whose page has the named control. */
    static JDialog dialogWith(String ctrl) throws Exception {
        // A dialog without a PageUI is skipped before getCtrlByName is called on it.
        return (JDialog) waitWindow(w -> w instanceof JDialog && find((JDialog) w, PageUI.class) != null
                                    && find((JDialog) w, PageUI.class).getCtrlByName(ctrl) != null);
    }

    static List listed(JDialog test) throws Exception {
        Vector v = new Vector();
        // Copies the list's model into a Vector on the event thread.
        onEdt(() -> {
            JList l = find(test, JList.class);
            for (int i = 0; i < l.getModel().getSize(); i++) {
                v.addElement(l.getModel().getElementAt(i));
            }
        });
        return v;
    }

    static List<String> values(LDAPEntry e, String attr) {
        LDAPAttribute a = e.getAttribute(attr);
        // An absent attribute gives an empty list, which is how removal is asserted.
        return (a == null) ? List.of() : Arrays.asList(a.getStringValueArray());
    }
}
