/*
 * Drives the server console through its windows against the admin service that start() launches
 * once for the whole class. The console window and the ConsoleInfo it was opened with are shared
 * by all tests, so a value one test stores on the server stays for the tests after it. The first
 * test checks the window's two tabs, the resource tree built from the server and the installed
 * global layout attributes. The second walks one property sheet through lazy tab loading, Apply,
 * Refresh, Reset, Help and the restart dialog. The last two build a node and a ConfigPage directly
 * to check how a refused layout and a refused save are handled.
 */
package com.belrovio.management.msgserv;

import static org.junit.jupiter.api.Assertions.*;

import com.belrovio.management.client.ResourcePage;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.msgserv.util.ConfigPage;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.IPageUIListener;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageUI;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Opening the server's console and its property sheets, against the
 * admin CGI stand-in, through the console host stand-in's windows.
 */
class ConsoleJobsTest extends ConsoleFixture {

    static ConsoleInfo info;

    @BeforeAll
    static void start() throws Exception {
        // The one reference is both stored and passed to openServer, so the tests inspect the same
        // ConsoleInfo the open window works with.
        openServer(info = startAdmin());
    }

    @Test
    void openServerShowsTasksAndConfigurationTree() throws Exception {
        assertTrue(frame.isShowing());
        assertEquals(MsgUtil.getString("title", "console"), frame.getTitle());
        JTabbedPane pages = (JTabbedPane) find(frame, c -> c instanceof JTabbedPane);
        // The tab order matters: index 0 must be Tasks and index 1 Configuration.
        assertEquals("Tasks", pages.getTitleAt(0));
        assertEquals("Configuration", pages.getTitleAt(1));

        // the tree comes from getchildtree, with every non-leaf node expanded
        MsgResourceModel model = (MsgResourceModel) info.get("MsgResourceModel");
        assertEquals("msg-localhost", info.get("SIE"));
        // Full names are paths joined by "|", so the root is "|" alone and "|service|smtp|mqueue"
        // lies three levels below it.
        assertEquals("|", ((MsgResource) model.getRoot()).getFullName());
        for (String name : new String[] { "|service", "|service|smtp|mqueue", "|service|smtp|plugin|ube", "|logfiles|pop" }) {
            assertNotNull(model.getNodeByName(name), name);
        }
        JTree tree = (JTree) find(frame, c -> c instanceof JTree);
        Vector nonLeaf = model.getNonLeaf();
        // Requiring more than one non-leaf path keeps the expansion loop below from passing with
        // almost nothing to check.
        assertTrue(nonLeaf.size() > 1);
        for (int i = 0; i < nonLeaf.size(); i++) {
            // Each element of getNonLeaf is an Object[] path that starts at the root, which is why
            // it can be turned straight into a TreePath.
            assertTrue(tree.isExpanded(new TreePath((Object[]) nonLeaf.elementAt(i))));
        }

        // global layout attributes from the server are in force
        Hashtable global = (Hashtable) query("cgi_root", "getlayout", "|", "&getglobal=t").get("globallayoutattrs");
        // One global key is enough to show that the server's table was put into PageUI's static
        // global attributes.
        assertEquals(global.get("g.savefailed.text"), PageUI.getGlobalAttr("g.savefailed.text"));
    }

    @Test
    void propertySheetLoadsSavesResetsRefreshesAndRestarts() throws Exception {
        select("|");

        // tab 0 is loaded and shows the node's attributes; the others are loaded on selection
        waitFor(() -> boundUI(frame, "info") != null);
        // attrs maps each attribute name to a Hashtable, and the shown text sits under its "value"
        // key.
        String product = (String) ((Hashtable) attrs("|").get("sys.product")).get("value");
        assertNotNull(find(frame, c -> c instanceof JLabel && product.equals(((JLabel) c).getText())));
        // Index 1 is used because the first JTabbedPane in the frame is the window's own
        // Tasks/Configuration pane, not the sheet.
        JTabbedPane sheet = (JTabbedPane) findAll(frame, c -> c instanceof JTabbedPane).get(1);
        int userTab = sheet.indexOfTab("User Administration");
        assertNull(boundUI(frame, "user"));
        // Arrays are used because the anonymous listener can only capture effectively final
        // locals; init[1] starts true and is AND-ed, so one INIT off the event thread leaves it
        // false.
        boolean[] init = { false, true }; // the tab's controls were filled, each time on the event thread
        onEdt(() -> {
            synchronized (boundUI(frame, "info").getPageModel()) { // holds back a thread binding the tab until we listen
                // Selecting the tab and adding the listener both happen while the lock is held, so
                // the listener is already registered when the lock is released.
                sheet.setSelectedIndex(userTab);
                ((PageUI) find(sheet, k -> k instanceof PageUI && "user".equals(((PageUI) k).getBlockID()))).addIPageUIListener(new IPageUIListener() {
                    public void modelModified(ModelModifiedEvent e) { }

                    public void ctrlModified(CtrlModifiedEvent e) { }

                    public void actionPerformed(ActionEvent e) {
                        // Only INIT_CMD counts; any other action command from the page is ignored.
                        if (PageUI.INIT_CMD.equals(e.getActionCommand())) {
                            init[0] = true;
                            init[1] &= SwingUtilities.isEventDispatchThread();
                        }
                    }
                });
            }
        });
        waitFor(() -> boundUI(frame, "user") != null && init[0]);
        assertTrue(init[1]);

        // change a value and Apply: setattr stores it on the server
        JTextField url = (JTextField) find(boundUI(frame, "user"), c -> c instanceof JTextField);
        JButton apply = button(frame, "Apply");
        JButton reset = button(frame, "Reset");
        type(url, "http://localhost/accounts");
        // Apply turns on only once the edit has been registered as a change, so clicking earlier
        // could save nothing.
        waitFor(apply::isEnabled);
        onEdt(apply::doClick);
        assertEquals("http://localhost/accounts", value("|", "useradmin.accounturl"));
        // After a successful save nothing is unsaved any more, so Apply is off again.
        assertFalse(apply.isEnabled());

        // View > Refresh re-reads the server
        query("cgi_root", "setattr", "|", "&attr=useradmin.accounturl&value=http://localhost/other");
        JMenuItem refresh = (JMenuItem) find(frame, c -> c instanceof JMenuItem && "Refresh".equals(((JMenuItem) c).getText()));
        onEdt(refresh::doClick);
        waitFor(() -> "http://localhost/other".equals(url.getText()));

        // Reset restores the server value; a window with unsaved changes does not close
        type(url, "http://localhost/unsaved");
        waitFor(apply::isEnabled);
        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        // The frame is still displayable, showing that the close request was held back by the
        // unsaved edit.
        assertTrue(frame.isDisplayable());
        onEdt(reset::doClick);
        // The check runs straight after the click, so Reset has to restore the text within that
        // one event.
        assertEquals("http://localhost/other", url.getText());
        assertFalse(apply.isEnabled());

        // Help shows the page's help
        onEdt(button(frame, "Help")::doClick);
        Window help = waitWindow(w -> w instanceof JFrame && "Help".equals(((JFrame) w).getTitle()));
        JEditorPane text = (JEditorPane) find((Container) help, c -> c instanceof JEditorPane);
        assertTrue(text.getText().contains("User Administration"));
        help.dispose();

        // an attribute with a restart flag: the restart dialog restarts the service
        select("|service|imap");
        waitFor(() -> boundUI(frame, "imap") != null);
        JComboBox cipher = (JComboBox) find(boundUI(frame, "imap"), c -> c instanceof JComboBox);
        JButton applyImap = button(frame, "Apply");
        // Choosing the last item is what saves "128" below.
        onEdt(() -> cipher.setSelectedIndex(cipher.getItemCount() - 1));
        waitFor(applyImap::isEnabled);
        // Queued with invokeLater so this thread is not held while the click opens the modal
        // restart dialog.
        SwingUtilities.invokeLater(applyImap::doClick);
        JDialog restart = (JDialog) waitWindow(w -> w instanceof JDialog && ((JDialog) w).isModal());
        assertEquals("Restart Services", restart.getTitle());
        // The value is already stored while the dialog is still open: the save comes before the
        // question about restarting.
        assertEquals("128", value("|service|imap", "plaintextmincipher"));
        JCheckBox imap = (JCheckBox) find(restart, c -> c instanceof JCheckBox);
        assertEquals("Restart the IMAP service", imap.getText());
        JButton restartButton = button(restart, "Restart");
        // Restart stays off until at least one service box is ticked.
        assertFalse(restartButton.isEnabled());
        onEdt(imap::doClick);
        assertTrue(restartButton.isEnabled());
        onEdt(restartButton::doClick);
        JTextArea status = (JTextArea) find(restart, c -> c instanceof JTextArea);
        waitFor(() -> status.getText().contains("The IMAP service has been restarted."));
        onEdt(button(restart, "Done")::doClick);
        waitFor(() -> !restart.isDisplayable());
    }

    @Test
    void aSheetWhoseLayoutTheServerRefusesLeavesNoThreadWaitingForIt() throws Exception {
        // a node with a tab that the server has no layout for
        Hashtable props = new Hashtable();
        props.put("name", "|");
        props.put("cgi", "cgi_root");
        props.put("isleaf", "true");
        // tabs holds pairs of block ID and tab label.
        props.put("tabs", new Object[] { new Object[] { "nolayout", "No Layout" } });
        MsgResource node = new MsgResource(model, props, info);
        // Run through async because building the panel reports the refused layout in a message,
        // which message() then returns; that text has to name the tab.
        async(() -> node.getCustomPanel(find(frame, ResourcePage.class)));
        assertTrue(message().contains("nolayout"));
        // the sheet is in no window: the thread reading its attributes does not wait for a layout,
        // nor does a refresh of every view of the node
        Thread.sleep(1000); // the thread has started
        // No thread's stack may still be inside GetConfigAttrs.run, so nothing is left waiting for
        // the missing layout.
        waitFor(() -> stacks().noneMatch(s -> s.contains("GetConfigAttrs.run")));
        // updateConfig(null, null) refreshes every view of the node, and that refresh must not
        // leave a waiting thread either.
        node.updateConfig(null, null);
        Thread.sleep(1000);
        waitFor(() -> stacks().noneMatch(s -> s.contains("GetConfigAttrs.run")));
    }

    @Test
    void configPageKeepsWhatTheServerRefusesForTheNextSave() throws Exception {
        ConfigPage page = new ConfigPage(attrs("|"), model.getRoot());
        page.setAttribute("sys.product.value", "Other");
        // saveAttributes returns the names the server did not take; getting the same name back on
        // the second call shows a refused change stays in the page for the next save.
        assertArrayEquals(new Object[] { "sys.product.value" }, page.saveAttributes());
        assertArrayEquals(new Object[] { "sys.product.value" }, page.saveAttributes());
    }
}
