package com.belrovio.management.msgserv;

import static org.junit.jupiter.api.Assertions.*;

import com.belrovio.management.client.Framework;
import com.belrovio.management.client.IResourceObject;
import com.belrovio.management.client.TaskObject;
import com.belrovio.management.client.TaskPage;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.msgserv.util.ConfigPage;
import com.belrovio.management.msgserv.util.ExploreTask;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.PropSheet;
import com.belrovio.management.msgserv.util.TaskDialog;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.IPageUIListener;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageUI;
import com.belrovio.page.PropDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import msgadmin.AdminServer;

import org.junit.jupiter.api.AfterAll;

/**
 * What the console job tests share: the admin CGI stand-in with the console's
 * view of it, and driving Swing windows from the test thread. Test classes
 * extend it; after all their tests every window is closed and the stand-in stopped.
 */
public class ConsoleFixture {

    public static final String AUTH_DN = "uid=admin, ou=Administrators, ou=TopologyManagement, o=NetscapeRoot";

    /**
     * These are shared by every test of the extending class. closeAll clears admin.
     */
    static AdminServer admin;
    protected static Framework frame;
    static MsgResourceModel model;

    // ---------------------------------------------------------------- the server

    /** a fresh admin CGI stand-in and the ConsoleInfo of its messaging server instance */
    public static ConsoleInfo startAdmin() throws Exception {
        admin = new AdminServer(AUTH_DN, "admin");
        ConsoleInfo info = new ConsoleInfo();
        // The port that start(0) returns goes into the admin URL.
        info.setAdminURL("http://localhost:" + admin.start(0) + "/");
        info.setCurrentDN("cn=msg-localhost, cn=Messaging Server, cn=Server Group, cn=localhost, ou=example.com, o=NetscapeRoot");
        info.setAuthenticationDN(AUTH_DN);
        info.setAuthenticationPassword("admin");
        info.setHost("localhost");
        return info;
    }

    /** what the host's Servers page does when the server is opened; returns the server's window */
    public static Framework openServer(ConsoleInfo info) throws Exception {
        MsgServer server = new MsgServer();
        server.initialize(info);
        // Building the server's windows runs on the EDT. The model is read afterwards from the
        // ConsoleInfo.
        onEdt(() -> server.run(null, new IResourceObject[] { server }));
        model = (MsgResourceModel) info.get("MsgResourceModel");
        return frame = server._frame;
    }

    /** opens the task from the Tasks page of the server's window; returns the task's dialog if it shows one */
    public static TaskDialog runTask(String name) throws Exception {
        TaskPage tasks = find(frame, TaskPage.class);
        JList list = find(tasks, JList.class);
        onEdt(() -> {
            // The Tasks tab is at index 0. If several tasks share the name, the last one is
            // selected. If none matches, the selection is left unchanged.
            find(frame, JTabbedPane.class).setSelectedIndex(0);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (name.equals(((TaskObject) list.getModel().getElementAt(i)).getName())) {
                    list.setSelectedIndex(i);
                }
            }
        });
        // Open is clicked without waiting, since the task may open a modal dialog. The empty step
        // afterwards waits until the events queued by the click have run.
        async(button(tasks, "Open")::doClick);
        onEdt(() -> { });
        // Null when no TaskDialog is showing.
        return (TaskDialog) findWindow(w -> w instanceof TaskDialog);
    }

    /** disposes every window and stops the admin CGI stand-in */
    @AfterAll
    public static void closeAll() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        if (admin != null) {
            admin.stop();
            admin = null;
        }
    }

    /** selects the node in the Configuration tree of the server's window */
    public static MsgResource select(String name) throws Exception {
        // "|" names the root of the tree.
        MsgResource node = (MsgResource) ("|".equals(name) ? model.getRoot() : model.getNodeByName(name));
        onEdt(() -> {
            // The Configuration tab is at index 1.
            find(frame, JTabbedPane.class).setSelectedIndex(1);
            find(frame, JTree.class).setSelectionPath(new TreePath(node.getNodePath()));
        });
        return node;
    }

    /** the PageUI of a block once the ConfigPage is bound to it */
    public static PageUI boundUI(Container c, String blockid) {
        // Requiring a ConfigPage model skips a page that is not bound yet.
        return (PageUI) find(c, k -> k instanceof PageUI && blockid.equals(((PageUI) k).getBlockID())
                             && ((PageUI) k).getPageModel() instanceof ConfigPage);
    }

    /**
     * A tab as the console opens it (once a node and window): the node selected,
     * the tab brought to the front of its property sheet; returns the tab's page
     * once the sheet's thread has bound and initialized it.
     */
    public static PageUI open(String name, String tab) throws Exception {
        Object[] tabs = select(name).getTabs();
        // the first tab is bound by a thread that ends with the default cursor
        PageUI first = waitFor(() -> {
            PageUI ui = boundUI(frame, (String) ((Object[]) tabs[0])[0]);
            return frame.getCursor().getType() == Cursor.DEFAULT_CURSOR ? ui : null;
        });
        PageUI[] page = { first };
        // When the wanted tab is the first one it is already initialized, and the loop is skipped.
        boolean[] init = { page[0].getBlockID().equals(tab) };
        onEdt(() -> {
            synchronized (first.getPageModel()) {      // holds back the thread binding the tab until we listen
                for (int i = 1; i < tabs.length && !init[0]; i++) {
                    if (tab.equals(((Object[]) tabs[i])[0])) {
                        find(find(frame, PropSheet.class), JTabbedPane.class).setSelectedIndex(i);
                        page[0] = (PageUI) find(frame, k -> k instanceof PageUI && tab.equals(((PageUI) k).getBlockID()));
                        page[0].addIPageUIListener(new IPageUIListener() {
                            public void modelModified(ModelModifiedEvent e) { }

                            public void ctrlModified(CtrlModifiedEvent e) { }

                            public void actionPerformed(ActionEvent e) {
                                // Only INIT_CMD marks the tab as initialized. Other commands are
                                // ignored.
                                init[0] |= PageUI.INIT_CMD.equals(e.getActionCommand());
                            }
                        });
                    }
                }
            }
        });
        // A tab name not among the tabs never sets init, so this times out.
        waitFor(() -> init[0]);
        return page[0];
    }

    /**
     * Apply of the server window's property sheet, which nothing may fail; a restart
     * dialog it opens is closed with Done and returned (else null)
     */
    public static JDialog apply() throws Exception {
        JButton apply = button(frame, "Apply");
        // Apply must be enabled beforehand and disabled afterwards. Disabled afterwards means
        // everything was applied.
        assertTrue(apply.isEnabled());
        async(apply::doClick);
        // This lets the events of the click run before the restart dialog is looked for.
        onEdt(() -> { });
        JDialog restart = (JDialog) findWindow(w -> w instanceof JDialog && "Restart Services".equals(((JDialog) w).getTitle()));
        if (restart != null) {
            // Done is clicked on the EDT and waited for.
            onEdt(button(restart, "Done")::doClick);
        }
        assertFalse(apply.isEnabled());
        return restart;
    }

    public static Hashtable query(String cgi, String cmd, String object, String extra) {
        // The object and extra are put into the URL as given, so callers pass them ready to send,
        // with extra starting with "&". The first element of the reply is the result.
        return (Hashtable) ExploreTask.explore(MsgUtil.getServerRoot() + "/tasks/operation/" + cgi + "?cmd=" + cmd
                                               + "&object=" + object + extra).elementAt(0);
    }

    /** the node's attributes on the server */
    public static Hashtable attrs(String node) {
        // Nodes starting with "|service" are asked of cgi_service, all others of cgi_root.
        return (Hashtable) query(node.startsWith("|service") ? "cgi_service" : "cgi_root", "getattr", node, "&attr=t").get("attrs");
    }

    public static Object value(String node, String group) {
        Hashtable g = (Hashtable) attrs(node).get(group);
        // Null when the node has no such group. Otherwise the group's "value" entry.
        return g == null ? null : g.get("value");
    }

    // ---------------------------------------------------------------- Swing

    public interface Step {
        void run() throws Exception;
    }

    /** runs on the EDT and waits for it (at most 10 s), throwing what it threw */
    public static void onEdt(Step s) throws Exception {
        try {
            later(() -> {
                s.run();
                return null;
            }).get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // The cause is rethrown as itself, so assertion errors from the step fail the test
            // unchanged. A timeout throws TimeoutException.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    /** runs on the EDT without waiting, for what may open a modal dialog */
    public static void async(Step s) {
        // What the step throws is kept in a future nobody reads, so it is lost.
        later(() -> {
            s.run();
            return null;
        });
    }

    public static <T> CompletableFuture<T> later(Callable<T> c) {
        CompletableFuture<T> f = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                f.complete(c.call());
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        return f;
    }

    /** polls on the EDT until the value is not null (at most 10 s) and returns it */
    public static <T> T waitFor(Supplier<T> s) throws Exception {
        Object[] v = new Object[1];
        // 200 rounds with 50 ms sleeps give about 10 s, plus the time spent on the EDT.
        for (int i = 0; i < 200; i++) {
            onEdt(() -> v[0] = s.get());
            if (v[0] != null) {
                return (T) v[0];
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** polls on the EDT until the condition holds (at most 10 s) */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        // The condition object itself serves as the non-null value when the condition holds.
        waitFor((Supplier<Object>) () -> condition.getAsBoolean() ? condition : null);
    }

    /**
     * A showing window that matches, once every modal box that a thread of the
     * console shows has entered its modal loop: closed before that, the box
     * leaves its thread waiting for ever.
     */
    public static Window waitWindow(Predicate<Window> p) throws Exception {
        Window w = waitFor(() -> findWindow(p));
        // A thread still inside Dialog.show but not yet in WaitDispatchSupport.enter has not
        // entered the modal loop.
        waitFor(() -> stacks().noneMatch(s -> s.contains("java.awt.Dialog.show(") && !s.contains("WaitDispatchSupport.enter(")));
        return w;
    }

    /** the stack of each live thread */
    public static Stream<String> stacks() {
        return Thread.getAllStackTraces().values().stream().map(Arrays::toString);
    }

    /** the newest showing window that matches */
    public static Window findWindow(Predicate<Window> p) {
        Window found = null;
        // A later match replaces an earlier one, so the last match in getWindows order is
        // returned.
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && p.test(w)) {
                found = w;
            }
        }
        return found;
    }

    /** the text of the message box now showing, which is then closed */
    public static String message() throws Exception {
        Window w = waitWindow(k -> k instanceof JDialog && find((JDialog) k, JOptionPane.class) != null);
        // The message may be something other than a String, so its String.valueOf is returned.
        String text = String.valueOf(find((JDialog) w, JOptionPane.class).getMessage());
        onEdt(w::dispose);
        return text;
    }

    /** presses a button of the page that opens a modal PropDialog, which is returned */
    public static JDialog dialog(Container page, String button) throws Exception {
        // Old PropDialogs are disposed first, so the wait cannot return one left by an earlier
        // step.
        for (Window w : Window.getWindows()) {
            if (w instanceof PropDialog) {
                w.dispose();
            }
        }
        async(() -> button(page, button).doClick());
        return (JDialog) waitWindow(w -> w instanceof PropDialog);
    }

    /** what a user's typing does: the text, key events, Enter */
    public static void type(Component c, String text) throws Exception {
        JTextComponent f = (JTextComponent) c;
        onEdt(() -> {
            // setText fires no key events, so each key listener gets a press and a typed 'a',
            // whatever the text. Only text fields get the Enter action.
            f.setText(text);
            for (KeyListener l : f.getKeyListeners()) {
                l.keyPressed(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
                l.keyTyped(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
            }
            if (f instanceof JTextField) {
                ((JTextField) f).postActionEvent();
            }
        });
        // This lets the events queued by those handlers run.
        onEdt(() -> { });
    }

    public static void choose(JComboBox combo, String label) throws Exception {
        onEdt(() -> {
            for (int i = 0; i < combo.getItemCount(); i++) {
                // Items are compared by their String.valueOf, and the last match wins. If no item
                // matches, the assertion below fails.
                if (label.equals(String.valueOf(combo.getItemAt(i)))) {
                    combo.setSelectedIndex(i);
                }
            }
        });
        assertEquals(label, String.valueOf(combo.getSelectedItem()));
    }

    /** clicks the i-th check box */
    public static void check(Container c, int i) throws Exception {
        // Check boxes are counted in findAll's depth-first order. An index out of range throws.
        onEdt(findAll(c, JCheckBox.class).get(i)::doClick);
    }

    /** the text field after the label */
    public static JTextField field(Container c, String label) {
        // This returns the first text field after the matching label, even when other labels come
        // in between.
        boolean seen = false;
        for (Component k : findAll(c, k -> k instanceof JLabel || k instanceof JTextField)) {
            if (seen && k instanceof JTextField) {
                return (JTextField) k;
            }
            seen |= k instanceof JLabel && label.equals(((JLabel) k).getText());
        }
        throw new AssertionError("no field " + label);
    }

    public static <T extends AbstractButton> T button(Container c, String text) {
        return button(c, text, 0);
    }

    /** the n-th button with the text, of the showing ones if any is showing */
    public static <T extends AbstractButton> T button(Container c, String text, int n) {
        List<Component> all = findAll(c, k -> k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()));
        List<Component> showing = new ArrayList<>();
        for (Component k : all) {
            if (k.isShowing()) {
                showing.add(k);
            }
        }
        // Showing buttons are preferred, so a button of the same text on a hidden tab is not
        // picked. When none is showing, all of them count.
        List<Component> l = showing.isEmpty() ? all : showing;
        if (l.size() <= n) {
            throw new AssertionError("no button " + text);
        }
        return (T) l.get(n);
    }

    public static Component find(Container c, Predicate<Component> p) {
        List<Component> l = findAll(c, p);
        return l.isEmpty() ? null : l.get(0);
    }

    public static <T> T find(Container c, Class<T> cls) {
        // Null when nothing matches.
        return cls.cast(find(c, cls::isInstance));
    }

    /** the components under c that match, menus' items included */
    public static List<Component> findAll(Container c, Predicate<Component> p) {
        List<Component> out = new ArrayList<>();
        // A JMenu's items sit in its popup menu, not among its components, so getMenuComponents is
        // used to reach them.
        for (Component k : (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (p.test(k)) {
                out.add(k);
            }
            if (k instanceof Container) {
                // The search is depth-first, with each component listed before the components
                // under it.
                out.addAll(findAll((Container) k, p));
            }
        }
        return out;
    }

    public static <T> List<T> findAll(Container c, Class<T> cls) {
        List<T> out = new ArrayList<>();
        for (Component k : findAll(c, cls::isInstance)) {
            out.add(cls.cast(k));
        }
        return out;
    }
}
