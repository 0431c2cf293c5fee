/*
 * Drives the message store, plug-in, UBE filter, news replication and file screens of a messaging
 * server through their Swing pages, then reads the server's stored values back to check what Apply
 * sent. Before each test startAdmin and openServer give a server window, and closeAll runs after
 * each. A test opens a page, changes its controls on the event thread through onEdt, type and
 * choose, calls apply, and then queries the server through value, query or lines. Clicks that
 * raise a modal message run through async, so the test can read that message with message() while
 * the click is still waiting.
 */
package com.belrovio.management.msgserv.screens;

import static org.junit.jupiter.api.Assertions.*;

import com.belrovio.management.msgserv.ConsoleFixture;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.ReadFileTask;
import com.belrovio.management.msgserv.util.TaskDialog;
import com.belrovio.page.PageUI;

import java.awt.Component;
import java.awt.Frame;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Task TaskUBE and the message store, plug-in, UBE,
 * news and file screens, opened from the Configuration tree of a fresh server
 * window, used through their controllers and saved with the sheet's Apply.
 */
class StoreJobsTest extends ConsoleFixture {

    /**
     * Node path of the SMTP UBE plug-in; the UBE, no-action filter and TaskUBE tests read and
     * write its filter file through it.
     */
    static final String UBE = "|service|smtp|plugin|ube";

    @BeforeEach
    void start() throws Exception {
        openServer(startAdmin());
    }

    @AfterEach
    void stop() throws Exception {
        closeAll();
    }

    @Test
    void quotasAndQuotaMessageAreSavedEvenWhenOnlyANumberChanges() throws Exception {
        PageUI page = open("|msgstore", "quota");
        // The page's text fields in component order: index 0 is the mailbox quota in MB, index 1
        // the message quota typed after the second Limited to button is picked.
        List<Component> numbers = findAll(page, c -> c instanceof JTextField);
        assertEquals("100", ((JTextField) numbers.get(0)).getText());     // 104857600 bytes shown in MB
        type(numbers.get(0), "250");
        onEdt(() -> button(page, "Limited to", 1).doClick());
        type(numbers.get(1), "5000");
        choose((JComboBox) findAll(page, c -> c instanceof JComboBox).get(1), "English (United States)");
        type(find(page, c -> c instanceof JTextArea), "Subject: Mailbox full\n\nPlease delete some messages.");
        apply();
        // 250 MB goes back out in bytes, 250 × 1048576 = 262144000, the same scale that shows the
        // stored 104857600 as 100.
        assertEquals("262144000", value("|msgstore", "defaultmailboxquota"));
        assertEquals("5000", value("|msgstore", "defaultmessagequota"));
        // Each newline of the message is stored as $, so the blank line between subject and body
        // becomes $$; the chosen language adds the lang-en_us option to the attribute name.
        assertEquals("Subject: Mailbox full$$Please delete some messages.", value("|msgstore", "quotaexceededmsg;lang-en_us"));

        onEdt(() -> button(page, "Unlimited").doClick());
        apply();
        // Switching the mailbox quota to Unlimited is stored as -1.
        assertEquals("-1", value("|msgstore", "defaultmailboxquota"));
    }

    @Test
    void expireRulesAndScheduleAreSentWithTheirParametersInOrder() throws Exception {
        PageUI page = open("|msgstore", "expire");
        JTable table = (JTable) find(page, c -> c instanceof JTable);
        assertEquals("[trash, bigfolders, oldlarge, seendeleted]", column(table, 1));
        // The last row is selected before Add, and the expected list shows the new rule at the
        // end.
        onEdt(() -> table.setRowSelectionInterval(3, 3));
        JDialog add = dialog(page, "Add...");
        type(field(add, "Rule name:"), "junk");
        type(field(add, "Folder pattern:"), "user/*/Junk");
        onEdt(() -> button(add, "the folder is too large").doClick());
        onEdt(() -> button(add, "the message is old").doClick());
        type(field(add, "Older than (days):"), "14");
        onEdt(() -> button(add, "OK").doClick());
        onEdt(() -> table.setValueAt(Boolean.TRUE, 0, 0));         // trash becomes exclusive
        // Row 1 is bigfolders, which Delete removes, so it is absent from the saved rules.
        onEdt(() -> table.setRowSelectionInterval(1, 1));
        onEdt(() -> button(page, "Delete").doClick());
        type(field(page, "Expire:"), "15");
        apply();

        // The listexpirerules reply maps expirerules to an array of Hashtables, one per rule;
        // sorted orders each rule's keys so the comparison does not depend on hash order.
        Object[] rules = (Object[]) query("cgi_root", "listexpirerules", "|msgstore", "&attr=t").get("expirerules");
        assertEquals("[{Exclusive=true, Folderpattern=user/*/Trash, Messagedays=7, name=trash}, "
                     + "{Exclusive=true, Folderpattern=user/*/Archive, Messagesize=5242880, Messagesizedays=30, name=oldlarge}, "
                     + "{Deleted=and, Exclusive=false, Folderpattern=user/*/INBOX, Seen=and, Usrheader=X-Expire, name=seendeleted}, "
                     + "{Exclusive=false, Folderpattern=user/*/Junk, Messagedays=14, name=junk}]", sorted(rules));
        // Typing 15 into Expire replaces the minute field of the expire schedule, while the purge
        // schedule keeps its own time and command.
        assertEquals("15 2 * * * /opt/belrovio/msg/lib/imexpire", value("|msgstore", "local.schedule.expire"));
        assertEquals("0 4 * * 0 /opt/belrovio/msg/lib/impurge", value("|msgstore", "local.schedule.purge"));
    }

    @Test
    void aScheduleWithoutACommandAndAFolderPatternWithSpaceAndAmpersandAreSaved() throws Exception {
        // Seeds both schedules as bare five-field times with no command; URL-encoding keeps their
        // spaces from breaking the query string.
        query("cgi_root", "setattr", "|msgstore", "&attr=local.schedule.expire&value=" + URLEncoder.encode("0 2 * * *", StandardCharsets.UTF_8)
              + "&attr=local.schedule.purge&value=" + URLEncoder.encode("0 4 * * 0", StandardCharsets.UTF_8));
        PageUI page = open("|msgstore", "expire");
        JTable table = (JTable) find(page, c -> c instanceof JTable);
        onEdt(() -> table.setRowSelectionInterval(3, 3));
        JDialog add = dialog(page, "Add...");
        type(field(add, "Rule name:"), "rnd");
        // A space and an ampersand in the pattern check that the rule comes back from the server
        // unchanged.
        type(field(add, "Folder pattern:"), "user/*/R&D Old");
        onEdt(() -> button(add, "OK").doClick());
        type(field(page, "Expire:"), "15");
        apply();

        Object[] rules = (Object[]) query("cgi_root", "listexpirerules", "|msgstore", "&attr=t").get("expirerules");
        // The new rule is the fifth, index 4; size and count were never entered, so
        // Foldersizebytes and Messagecount hold what the add dialog started with.
        assertEquals("{Exclusive=false, Folderpattern=user/*/R&D Old, Foldersizebytes=1048576000, Messagecount=200, name=rnd}",
                     new TreeMap((Hashtable) rules[4]).toString());
        // With no command the saved schedule is the edited time plus a trailing space where the
        // command would go, as in 0 2 becoming 15 2 followed by a space.
        assertEquals("15 2 * * * ", value("|msgstore", "local.schedule.expire"));
        assertEquals("0 4 * * 0 ", value("|msgstore", "local.schedule.purge"));
    }

    @Test
    void pluginsAreParsedEditedAndWrittenBackAndADuplicateIsRefused() throws Exception {
        String plugin = "|service|smtp|plugin";
        // The plug-in file before any edit; element 0 of each lines result is the status line, so
        // table row r is element r + 1.
        Vector before = lines(plugin, "getplugincfg");
        PageUI page = open(plugin, "plugin");
        JTable table = (JTable) find(page, c -> c instanceof JTable);
        // Column 0 is the enabled flag, and only row 1 starts disabled.
        assertEquals("[true, false, true]", column(table, 0));

        JDialog dup = dialog(page, "Add...");                       // the first line again
        type(field(dup, "Library path:"), "/opt/belrovio/msg/lib/libspamfilter.so");
        type(field(dup, "Functions (comma separated):"), "spam_init,spam_check,spam_close");
        type(field(dup, "Configuration file:"), "/opt/belrovio/msg/config/spamfilter.conf");
        // async, because the refused OK shows a modal message that a click made through onEdt
        // would wait on.
        async(() -> button(dup, "OK").doClick());
        assertEquals(MsgUtil.getString("error", "dupentry"), message());
        // The add dialog stays open after the duplicate is refused, and Cancel leaves the table at
        // its three rows.
        assertTrue(dup.isShowing());
        onEdt(() -> button(dup, "Cancel").doClick());
        assertEquals(3, table.getRowCount());

        JDialog add = dialog(page, "Add...");
        type(field(add, "Library path:"), "/opt/belrovio/msg/lib/libarchive.so");
        type(field(add, "Functions (comma separated):"), "arch_init,arch_copy");
        type(field(add, "Configuration file:"), "/opt/belrovio/msg/config/archive.conf");
        onEdt(() -> button(add, "OK").doClick());
        onEdt(() -> table.setRowSelectionInterval(3, 3));           // edit the new one before Apply
        JDialog edit = dialog(page, "Edit...");
        type(field(edit, "Option:"), "-verbose");
        onEdt(() -> button(edit, "OK").doClick());
        onEdt(() -> table.setValueAt(Boolean.TRUE, 1, 0));          // enable the virus scanner
        apply();

        Vector after = lines(plugin, "getplugincfg");
        assertEquals(before.elementAt(1), after.elementAt(1));
        assertEquals(((String) before.elementAt(2)).substring(1), after.elementAt(2));
        assertEquals(before.elementAt(3), after.elementAt(3));
        assertEquals("PostSmtpAccept /opt/belrovio/msg/lib/libarchive.so funcs=arch_init,arch_copy"
                     + " init=/opt/belrovio/msg/config/archive.conf -verbose", after.elementAt(4));
    }

    @Test
    void ubeFiltersAndOptionsAreParsedEditedReorderedAndWrittenBack() throws Exception {
        Vector before = lines(UBE, "getfiltercfg");
        PageUI page = open(UBE, "ube");
        JTable table = (JTable) find(page, c -> c instanceof JTable);
        // Column 1 shows each filter as label, condition, action and argument.
        assertEquals("[:casino if( Subject == *casino* ) then HOLDONLY (bulk), :precedence bulk if( Precedence == bulk ) then HOLDCOPY (bulk), "
                     + ":known spammer if( From == *@spam.example ) then REJECT (Sender refused), "
                     + ":internal relay if( Received != *[10.* ) then COPY (relay)]", column(table, 1));
        assertEquals(0, table.getSelectedRow());                    // a filter is selected once loaded
        onEdt(() -> table.setRowSelectionInterval(2, 2));
        onEdt(() -> button(page, "Move Up").doClick());             // the moved filter stays selected
        onEdt(() -> button(page, "Move Up").doClick());
        // Mirrors the two Move Up clicks in the expected file: row 2, element 3, rises to row 0,
        // element 1.
        before.insertElementAt(before.remove(3), 1);
        onEdt(() -> table.setRowSelectionInterval(3, 3));
        JDialog add = dialog(page, "Add...");
        type(field(add, "Label:"), "Casino");                       // taken label
        type(field(add, "the value:"), "*lottery*");
        // async, since the taken label raises a modal error message.
        async(() -> button(add, "OK").doClick());
        assertEquals(MsgUtil.getString("error", "dupentry"), message());
        // Waits until the dialog's ubelabel control reports itself modified before the label is
        // typed again.
        waitFor(() -> ((PageUI) find(add, c -> c instanceof PageUI)).getCtrlByName("ubelabel").isModified());
        type(field(add, "Label:"), "lottery");
        onEdt(() -> button(add, "Enabled").doClick());
        choose((JComboBox) findAll(add, c -> c instanceof JComboBox).get(0), "Subject");
        choose((JComboBox) findAll(add, c -> c instanceof JComboBox).get(1), "Hold the message");
        type(field(add, "with (folder, text, filter or program):"), "bulk");
        onEdt(() -> button(add, "OK").doClick());
        // The new filter lands as row 4 of five and moves up to row 3, which is element 4 of the
        // file below.
        onEdt(() -> button(page, "Move Up").doClick());

        JDialog options = dialog(page, "Options...");
        // The options dialog opens with the stored held-message error text.
        assertEquals("Message held for review", field(options, "Error message when held:").getText());
        type(field(options, "Error message when held:"), "Held as bulk mail");
        onEdt(() -> button(options, "OK").doClick());
        apply();

        Vector after = lines(UBE, "getfiltercfg");
        // The expected file gets the new filter at element 4, written as quoted label, header,
        // quoted value, action and quoted argument.
        before.insertElementAt(":\"lottery\" Subject \"*lottery*\" HOLDONLY \"bulk\"", 4);
        assertEquals(before, after);
        // The options reply keeps its status line, comment and other options; only HoldTplErrmsg
        // changes.
        assertEquals("[{status=OK}, # UBE filter options, parseheader:1, HoldTplBody:Your message to $R was held as unsolicited bulk e-mail., "
                     + "HoldTplErrmsg:Held as bulk mail]", lines(UBE, "getfilteropt").toString());
    }

    @Test
    void aFilterWithoutActionOrArgumentIsListedAndWrittenBackAsItWas() throws Exception {
        String[] filters = { ":\"casino\" Subject \"*casino*\" HOLDONLY \"bulk\"", ":\"no action\" Subject \"*x*\"",
                             ":\"lottery\" Subject \"*lottery*\" DROP" };
        // Seeds a file whose second filter has no action and whose third has an action but no
        // argument.
        query("cgi_plugin", "setfiltercfg", UBE, "&filtercfg=" + URLEncoder.encode(String.join("\n", filters), StandardCharsets.UTF_8));
        PageUI page = open(UBE, "ube");
        JTable table = (JTable) find(page, c -> c instanceof JTable);
        assertEquals(3, table.getRowCount());
        onEdt(() -> table.setValueAt(Boolean.FALSE, 0, 0));
        apply();
        Vector after = lines(UBE, "getfiltercfg");
        // Disabling row 0 prefixes its line with ~, while the two incomplete filters are written
        // back exactly as seeded.
        assertEquals(List.of("~" + filters[0], filters[1], filters[2]), after.subList(1, after.size()));
    }

    @Test
    void taskUbeEditsTheFiltersInATaskDialog() throws Exception {
        // Runs TaskUBE by its display name and gets the TaskDialog holding the filter table.
        TaskDialog dlg = runTask(MsgUtil.getString("task", "taskube.name"));
        JTable table = (JTable) find(dlg, c -> c instanceof JTable);
        // Holds until the table has its four rows and no string from stacks() contains
        // TaskUBE$ActionHelper any more.
        waitFor(() -> table.getRowCount() == 4 && stacks().noneMatch(s -> s.contains("TaskUBE$ActionHelper")));   // loaded
        onEdt(() -> table.setValueAt(Boolean.FALSE, 0, 0));
        // The dialog's own Apply writes the filter file, so the disabled first filter reads back
        // with ~.
        onEdt(() -> button(dlg, "Apply").doClick());
        assertEquals("~:\"casino\" Subject \"*casino*\" HOLDONLY \"bulk\"", lines(UBE, "getfiltercfg").elementAt(1));
        onEdt(() -> button(dlg, "Close").doClick());
        assertFalse(dlg.isShowing());
    }

    @Test
    void replicationsAreAddedEditedDeletedAndStoredAsTheNodeAttribute() throws Exception {
        PageUI page = open("|service|nntp", "replication");
        JTable table = (JTable) find(page, c -> c instanceof JTable);
        // Column 0 lists each replication's host.
        assertEquals("[news.example.com, feed.example.org]", column(table, 0));
        JDialog add = dialog(page, "Add...");
        type(field(add, "Host:"), "peer.example.net");
        type(field(add, "Port:"), "119");
        onEdt(() -> button(add, "OK").doClick());
        onEdt(() -> table.setRowSelectionInterval(0, 0));
        JDialog edit = dialog(page, "Edit...");
        // The edit dialog opens with row 0's current newsgroup pattern.
        assertEquals("comp.*,!comp.binaries.*", field(edit, "Newsgroups sent:").getText());
        type(field(edit, "Newsgroups sent:"), "comp.*");
        onEdt(() -> button(edit, "OK").doClick());
        onEdt(() -> table.setRowSelectionInterval(1, 1));
        onEdt(() -> button(page, "Delete").doClick());
        apply();
        // The replications are stored as a Vector of Hashtables under the node attribute, one per
        // row, with keys such as hostname, outport and pats.
        Vector stored = (Vector) value("|service|nntp", "service.nntp.replication");
        // Two of the three rows remain: the edited first one and the added peer, which went to the
        // end.
        assertEquals(2, stored.size());
        assertEquals("comp.*", ((Hashtable) stored.elementAt(0)).get("pats"));
        assertEquals("peer.example.net 119", ((Hashtable) stored.elementAt(1)).get("hostname") + " " + ((Hashtable) stored.elementAt(1)).get("outport"));

        for (int i = 0; i < 2; i++) {                               // the last delete leaves no row to select
            onEdt(() -> table.setRowSelectionInterval(0, 0));
            onEdt(() -> button(page, "Delete").doClick());
        }
        apply();
        // With every row deleted the attribute is saved as an empty Vector.
        assertEquals(new Vector(), value("|service|nntp", "service.nntp.replication"));
    }

    @Test
    void aFileNodeShowsTheServerFile() throws Exception {
        select("|filesys|log|smtp|smtp");
        // Selecting a file node shows its server path in a label, and the wait holds until that
        // label exists.
        waitFor(() -> find(frame, c -> c instanceof JLabel && "/log/smtp/smtp".equals(((JLabel) c).getText())) != null);
        onEdt(() -> button(frame, "View...").doClick());
        // View... opens a JFrame titled with the same path.
        Frame viewer = (Frame) waitWindow(w -> w instanceof JFrame && "/log/smtp/smtp".equals(((JFrame) w).getTitle()));
        JTextArea text = (JTextArea) find(viewer, c -> c instanceof JTextArea);
        // Polls, because the text area may fill in after the window appears.
        waitFor(() -> text.getText().contains("message to <bob@example.com> delivered to ims-ms"));
    }

    // ---------------------------------------------------------------- helpers

    /** a line-based reply (status line, then the file) */
    static Vector lines(String node, String cmd) throws Exception {
        // Builds the cgi_plugin operation URL from the server root, the command and the node, and
        // reads it with the saved login.
        ReadFileTask t = new ReadFileTask(new URL(MsgUtil.getServerRoot() + "/tasks/operation/cgi_plugin?cmd=" + cmd + "&object=" + node),
                                          MsgUtil.getAuthID(), MsgUtil.getAuthPasswd());
        // exec must return 0; the results are the reply's lines with the status line first.
        assertEquals(0, t.exec());
        return t.getResults();
    }

    static String sorted(Object[] rules) {
        List<String> l = new ArrayList<>();
        for (Object r : rules) {
            // TreeMap sorts each rule's keys so its toString is stable.
            l.add(new TreeMap((Hashtable) r).toString());
        }
        return l.toString();
    }

    static String column(JTable t, int col) {
        List<Object> l = new ArrayList<>();
        // Reads column col of every row into a list, so a whole column compares as one string.
        for (int r = 0; r < t.getRowCount(); r++) {
            l.add(t.getValueAt(r, col));
        }
        return l.toString();
    }
}
