package com.belrovio.management.msgserv;

import static org.junit.jupiter.api.Assertions.*;

import com.belrovio.management.client.Framework;
import com.belrovio.management.client.FrameworkInitializer;
import com.belrovio.management.client.IResourceObject;
import com.belrovio.management.client.TaskPage;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.msgserv.util.ConfigPage;
import com.belrovio.management.msgserv.util.ExploreTask;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.PropDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import msgadmin.AdminServer;

import org.junit.jupiter.api.AfterAll;

/**
 * What the console job tests share: the admin CGI stand-in with the console's
 * view of it, and driving Swing windows from the test thread. Test classes
 * extend it; after all their tests every window is closed and the stand-in stopped.
 */
public class ConsoleFixture {

    public static final String AUTH_DN = "uid=admin, ou=Administrators, ou=TopologyManagement, o=NetscapeRoot";

    static AdminServer admin;
    static MsgResourceModel model;

    // ---------------------------------------------------------------- the server

    /** a fresh admin CGI stand-in and the ConsoleInfo of its messaging server instance */
    public static ConsoleInfo startAdmin() throws Exception {
        admin = new AdminServer(AUTH_DN, "admin");
        ConsoleInfo info = new ConsoleInfo();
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
        onEdt(() -> server.run(null, new IResourceObject[] { server }));
        return server._frame;
    }

    /** the server's tree model, as MsgServer keeps it in the ConsoleInfo */
    public static MsgResourceModel newModel(ConsoleInfo info) {
        info.put("SIE", "msg-localhost");
        model = new MsgResourceModel(info);
        info.put("MsgResourceModel", model);
        return model;
    }

    /** a root window with the Tasks page of the server */
    public static TaskPage showTasks(ConsoleInfo info) throws Exception {
        TaskPage[] tasks = new TaskPage[1];
        onEdt(() -> {
            FrameworkInitializer init = new FrameworkInitializer();
            tasks[0] = new TaskPage(info);
            init.addPage(tasks[0]);
            new Framework(init);
        });
        return tasks[0];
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

    /**
     * A tab of the model's node as the console joins it: the layout from the
     * server, the tab in a window, then the node's attributes bound as a
     * ConfigPage (MsgResource.GetConfigAttrs).
     */
    public static PageUI open(String name, String tab) throws Exception {
        MsgResource node = (MsgResource) ("|".equals(name) ? model.getRoot() : model.getNodeByName(name));
        Hashtable uiTable = PageUtil.createUITable((Object[]) MsgUtil.sendQuery(node.getConfigURL()
                + "?cmd=getlayout&object=" + name + "&tab=" + tab).get("layout"));
        PageUI page = (PageUI) uiTable.get(tab);
        onEdt(() -> {
            JFrame frame = new JFrame(tab);
            frame.getContentPane().add(page);
            frame.pack();
            frame.setVisible(true);
        });
        Hashtable attrs = (Hashtable) MsgUtil.sendQuery(node.getConfigURL() + "?cmd=getattr&object=" + name + "&attr=t").get("attrs");
        onEdt(() -> new ConfigPage(attrs, node).setUITable(uiTable));
        return page;
    }

    /** what Apply does with a tab: validate, save into the model, send; returns what failed */
    public static Object[] save(PageUI page) {
        assertEquals("", page.validateAll());
        page.saveAll();
        return page.getPageModel().saveAttributes();
    }

    /** Apply on the EDT, which nothing may fail */
    public static Object[] apply(PageUI page) throws Exception {
        Object[][] failed = new Object[1][];
        onEdt(() -> failed[0] = save(page));
        assertTrue(failed[0] == null || failed[0].length == 0);
        return failed[0];
    }

    public static Hashtable query(String cgi, String cmd, String object, String extra) {
        return (Hashtable) ExploreTask.explore(MsgUtil.getServerRoot() + "/tasks/operation/" + cgi + "?cmd=" + cmd
                                               + "&object=" + object + extra).elementAt(0);
    }

    /** the node's attributes on the server */
    public static Hashtable attrs(String node) {
        return (Hashtable) query(node.startsWith("|service") ? "cgi_service" : "cgi_root", "getattr", node, "&attr=t").get("attrs");
    }

    public static Object value(String node, String group) {
        Hashtable g = (Hashtable) attrs(node).get(group);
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
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    /** runs on the EDT without waiting, for what may open a modal dialog */
    public static void async(Step s) {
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
        waitFor((Supplier<Object>) () -> condition.getAsBoolean() ? condition : null);
    }

    public static Window waitWindow(Predicate<Window> p) throws Exception {
        return waitFor(() -> findWindow(p));
    }

    /** the newest showing window that matches */
    public static Window findWindow(Predicate<Window> p) {
        Window found = null;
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
        String text = String.valueOf(find((JDialog) w, JOptionPane.class).getMessage());
        onEdt(w::dispose);
        return text;
    }

    /** presses a button of the page that opens a modal PropDialog, which is returned */
    public static JDialog dialog(Container page, String button) throws Exception {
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
            f.setText(text);
            for (KeyListener l : f.getKeyListeners()) {
                l.keyPressed(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
                l.keyTyped(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
            }
            if (f instanceof JTextField) {
                ((JTextField) f).postActionEvent();
            }
        });
        onEdt(() -> { });
    }

    public static void choose(JComboBox combo, String label) throws Exception {
        onEdt(() -> {
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (label.equals(String.valueOf(combo.getItemAt(i)))) {
                    combo.setSelectedIndex(i);
                }
            }
        });
        assertEquals(label, String.valueOf(combo.getSelectedItem()));
    }

    /** chooses in the i-th combo box */
    public static void choose(Container c, int i, String label) throws Exception {
        choose(findAll(c, JComboBox.class).get(i), label);
    }

    /** clicks the i-th check box */
    public static void check(Container c, int i) throws Exception {
        onEdt(findAll(c, JCheckBox.class).get(i)::doClick);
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
        return cls.cast(find(c, cls::isInstance));
    }

    /** the components under c that match, menus' items included */
    public static List<Component> findAll(Container c, Predicate<Component> p) {
        List<Component> out = new ArrayList<>();
        for (Component k : (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (p.test(k)) {
                out.add(k);
            }
            if (k instanceof Container) {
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
