package com.belrovio.management.msgserv.screens;

import static org.junit.jupiter.api.Assertions.*;

import com.belrovio.management.client.Framework;
import com.belrovio.management.client.IResourceObject;
import com.belrovio.management.client.TaskObject;
import com.belrovio.management.msgserv.ConsoleFixture;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.ReadFileTask;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs C16 (log files: list, viewer, filter) and C17 (message queues), from the
 * configuration tree and from the Tasks page, against the admin CGI stand-in.
 */
class LogQueueJobsTest extends ConsoleFixture {

    static Framework frame;

    @BeforeAll
    static void start() throws Exception {
        frame = openServer(startAdmin());
    }

    @AfterEach
    void closeDialogs() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog) {
                w.dispose();
            }
        }
    }

    @Test
    void c16ListsTheFilesAndViewsTheNewest() throws Exception {
        JTable files = openTreeNode("Log Files", "SMTP");
        waitFor(() -> files.getRowCount() == 2);
        assertEquals("smtp", files.getValueAt(0, 0));
        assertEquals("smtp.1", files.getValueAt(1, 0));
        assertEquals(0, files.getSelectedRow()); // the newest
        assertNotNull(find(frame, c -> c instanceof javax.swing.JLabel && "smtp".equals(((javax.swing.JLabel) c).getText())));

        Vector file = fileLines("smtp", "smtp");
        JDialog viewer = view(frame, "smtp");
        JTable lines = (JTable) find(viewer, c -> c instanceof JTable);
        waitFor(() -> lines.getRowCount() == file.size() && lines.getSelectedRow() == file.size() - 1);
        JTextArea detail = (JTextArea) find(viewer, c -> c instanceof JTextArea);
        waitFor(() -> file.lastElement().equals(detail.getText()));
        onEdt(button(viewer, "Done")::doClick);
        assertFalse(viewer.isShowing());
    }

    @Test
    void viewerReadsFortyLinePagesAndGoesOnlyToLinesThatExist() throws Exception {
        JTable files = openTreeNode("Log Files", "SMTP");
        waitFor(() -> files.getRowCount() == 2);
        Vector file = fileLines("smtp", "smtp");
        assertTrue(file.size() > 40 && file.size() < 80); // a full page and a short last one
        JDialog viewer = view(frame, "smtp");
        JTable lines = (JTable) find(viewer, c -> c instanceof JTable);
        waitFor(() -> lines.getRowCount() == file.size());
        onEdt(() -> lines.changeSelection(0, 0, false, false));
        waitFor(() -> {
            for (int i = 0; i < file.size(); i++) {
                if (!file.elementAt(i).equals(lines.getValueAt(i, 0))) {
                    return false;
                }
            }
            return true;
        });

        JButton go = button(viewer, "Go");
        JTextField line = (JTextField) find(go.getParent(), c -> c instanceof JTextField && c.getParent() == go.getParent());
        goTo(line, go, "10");
        assertEquals(10, lines.getSelectedRow());
        goTo(line, go, String.valueOf(file.size())); // past the end: stays
        assertEquals(10, lines.getSelectedRow());
        goTo(line, go, "ten");
        assertEquals(10, lines.getSelectedRow());
        goTo(line, go, "-1"); // the last line
        assertEquals(file.size() - 1, lines.getSelectedRow());

        // a filter the server refuses: the error is shown and the viewer has no lines (S20)
        filter(viewer, d -> type(texts(d).get(0), "(["));
        JDialog error = (JDialog) waitWindow(w -> w instanceof JDialog && find((Container) w, c -> c instanceof javax.swing.JOptionPane) != null);
        onEdt(button(error, "OK")::doClick);
        waitFor(() -> lines.getRowCount() == 0);
        onEdt(() -> lines.dispatchEvent(new KeyEvent(lines, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    void filterDialogKeepsTheLinesOfFacilityLevelTextAndDates() throws Exception {
        JDialog task = runTask(MsgUtil.getString("task", "poplog.name"));
        JTable files = (JTable) find(task, c -> c instanceof JTable);
        waitFor(() -> files.getRowCount() == 2 && files.getSelectedRow() == 0);
        Vector file = fileLines("pop", "pop");
        JDialog viewer = view(task, "pop");
        JTable lines = (JTable) find(viewer, c -> c instanceof JTable);
        waitFor(() -> lines.getRowCount() == file.size());

        filter(viewer, d -> {
            choose(d, 0, "Account");
            choose(d, 1, "Warning");
        });
        expect(lines, file, l -> l.contains(" Account Warning: "));
        filter(viewer, d -> {
            choose(d, 0, "Any");
            choose(d, 1, "Any");
            type(texts(d).get(0), "grace|carol");
        });
        expect(lines, file, l -> l.contains("grace") || l.contains("carol"));

        // absolute dates, the start in the server's form with Z (S17)
        String from = date((String) file.elementAt(10));
        String to = date((String) file.elementAt(20));
        filter(viewer, d -> {
            type(texts(d).get(0), "");
            check(d, 0);
            type(texts(d).get(1), from + "Z");
            type(texts(d).get(2), to);
        });
        expect(lines, file, l -> date(l).compareTo(from) >= 0 && date(l).compareTo(to) <= 0);
        // an end before the start, an hour apart, is refused and the lines stay
        int before = lines.getRowCount();
        String hourEarlier = String.valueOf(Long.parseLong(from) - 10000);
        filter(viewer, d -> type(texts(d).get(2), hourEarlier));
        JDialog error = (JDialog) waitWindow(w -> w instanceof JDialog && MsgUtil.getString("error", "title").equals(((JDialog) w).getTitle()));
        onEdt(button(error, "OK")::doClick);
        waitFor(() -> lines.getRowCount() == before);

        // the last two days (checking it clears the absolute dates)
        Calendar since = Calendar.getInstance();
        since.add(Calendar.DATE, -2);
        String limit = new SimpleDateFormat("yyyyMMddHHmmss").format(since.getTime());
        filter(viewer, d -> {
            check(d, 1);
            type(texts(d).get(3), "2");
        });
        expect(lines, file, l -> date(l).compareTo(limit) >= 0);
        assertFalse(((JCheckBox) findAll(viewer, c -> c instanceof JCheckBox).get(0)).isSelected());
    }

    @Test
    void c17QueueActionsAreAppliedAndTheCountsReread() throws Exception {
        JDialog task = runTask(MsgUtil.getString("task", "msgqueue.name"));
        JTable queues = (JTable) find(task, c -> c instanceof JTable);
        waitFor(() -> queues.getRowCount() == 6);
        assertEquals("ims-ms", queues.getValueAt(2, 0));
        assertEquals("6", queues.getValueAt(2, 1));
        int reprocess = Integer.parseInt((String) queues.getValueAt(5, 1));

        JDialog action = action(task, queues, 2);
        assertEquals("[false, true, true, false]", enabled(action)); // ims-ms: delete, requeue
        onEdt(((JRadioButton) findAll(action, c -> c instanceof JRadioButton).get(2))::doClick);
        onEdt(button(action, "OK")::doClick);
        assertEquals("requeue", queues.getValueAt(2, 2));

        onEdt(button(task, "Apply")::doClick);
        waitFor(() -> "0".equals(queues.getValueAt(2, 1)));
        assertEquals(String.valueOf(reprocess + 6), queues.getValueAt(5, 1));
        assertEquals("", queues.getValueAt(2, 2));
        onEdt(button(task, "Close")::doClick);
    }

    @Test
    void queueActionDialogOffersOnlyTheQueuesActions() throws Exception {
        JTable queues = openTreeNode("Services", "SMTP", "Message Queues");
        waitFor(() -> queues.getRowCount() == 6);
        String[] offered = { "[true, true, true, false]", "[true, true, true, false]", "[false, true, true, false]",
                             "[true, true, false, false]", "[true, true, true, false]", "[false, false, true, false]" };
        for (int i = 0; i < offered.length; i++) {
            JDialog action = action(frame, queues, i);
            assertEquals(offered[i], enabled(action), (String) queues.getValueAt(i, 0));
            onEdt(button(action, "Cancel")::doClick);
        }
        // no queue selected, no action
        onEdt(() -> queues.clearSelection());
        assertFalse(button(frame, "Action...").isEnabled());
    }

    // ---------------------------------------------------------------- helpers

    interface Fill {
        void fill(JDialog d) throws Exception;
    }

    /** selects a tree node by its names and returns the table of its tab */
    static JTable openTreeNode(String... path) throws Exception {
        JTabbedPane pages = (JTabbedPane) find(frame, c -> c instanceof JTabbedPane);
        onEdt(() -> pages.setSelectedIndex(1));
        JTree tree = (JTree) find(frame, c -> c instanceof JTree);
        onEdt(() -> {
            TreeModel m = tree.getModel();
            List<Object> p = new ArrayList<>();
            p.add(m.getRoot());
            for (String name : path) {
                Object node = p.get(p.size() - 1);
                for (int i = 0; i < m.getChildCount(node); i++) {
                    if (name.equals(((IResourceObject) m.getChild(node, i)).getName())) {
                        p.add(m.getChild(node, i));
                    }
                }
            }
            tree.setSelectionPath(new TreePath(p.toArray()));
        });
        JTable[] t = new JTable[1];
        waitFor(() -> (t[0] = (JTable) find(frame, c -> c instanceof JTable && c.isShowing())) != null && t[0].getRowCount() > 0);
        return t[0];
    }

    static JDialog runTask(String name) throws Exception {
        JTabbedPane pages = (JTabbedPane) find(frame, c -> c instanceof JTabbedPane);
        onEdt(() -> pages.setSelectedIndex(0));
        JList tasks = (JList) find(frame, c -> c instanceof JList);
        onEdt(() -> {
            for (int i = 0; i < tasks.getModel().getSize(); i++) {
                if (name.equals(((TaskObject) tasks.getModel().getElementAt(i)).getName())) {
                    tasks.setSelectedIndex(i);
                }
            }
        });
        SwingUtilities.invokeLater(button(frame, "Open")::doClick);
        return (JDialog) waitWindow(w -> w instanceof JDialog && ((JDialog) w).isModal());
    }

    static JDialog view(Container list, String file) throws Exception {
        SwingUtilities.invokeLater(button(list, "View...")::doClick);
        return (JDialog) waitWindow(w -> w instanceof JDialog && ("Log File [" + file + "]").equals(((JDialog) w).getTitle()));
    }

    static void filter(JDialog viewer, Fill f) throws Exception {
        waitFor(() -> findWindow(w -> w instanceof JDialog && "Filter Log Lines".equals(((JDialog) w).getTitle())) == null);
        SwingUtilities.invokeLater(button(viewer, "Filter...")::doClick);
        JDialog d = (JDialog) waitWindow(w -> w instanceof JDialog && "Filter Log Lines".equals(((JDialog) w).getTitle()));
        f.fill(d);
        SwingUtilities.invokeLater(button(d, "OK")::doClick);
    }

    static JDialog action(Container page, JTable queues, int row) throws Exception {
        onEdt(() -> queues.setRowSelectionInterval(row, row));
        SwingUtilities.invokeLater(button(page, "Action...")::doClick);
        return (JDialog) waitWindow(w -> w instanceof JDialog && w != page && ((JDialog) w).isModal()
                                         && find((Container) w, c -> c instanceof JRadioButton) != null);
    }

    static String enabled(JDialog action) {
        List<Boolean> l = new ArrayList<>();
        for (Component c : findAll(action, k -> k instanceof JRadioButton)) {
            l.add(c.isEnabled());
        }
        return l.toString();
    }

    /** waits until the viewer shows exactly the lines of the file that pass */
    static void expect(JTable lines, Vector file, Predicate<String> keep) throws Exception {
        List<Object> want = new ArrayList<>();
        for (Object l : file) {
            if (keep.test((String) l)) {
                want.add(l);
            }
        }
        assertFalse(want.isEmpty());
        waitFor(() -> {
            List<Object> got = new ArrayList<>();
            for (int i = 0; i < lines.getRowCount(); i++) {
                got.add(lines.getValueAt(i, 0));
            }
            return got.equals(want);
        });
    }

    /** all lines of a log file, as the server's read returns them */
    static Vector fileLines(String type, String name) throws Exception {
        ReadFileTask t = new ReadFileTask(new URL(MsgUtil.getServerRoot() + "/tasks/operation/cgi_logfile?cmd=read&object=|logfiles|"
                                                  + type + "&filename=" + name + "&filetype=" + type + "&start=1&count=1000"),
                                          MsgUtil.getAuthID(), MsgUtil.getAuthPasswd());
        assertEquals(0, t.exec());
        Vector v = new Vector(t.getResults());
        v.removeElementAt(0);
        v.removeElementAt(0);
        return v;
    }

    static String date(String line) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").format(
                new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss", Locale.US).parse(line.substring(1, line.indexOf(' '))));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(line);
        }
    }

    static void goTo(JTextField f, JButton go, String line) throws Exception {
        type(f, line);
        onEdt(go::doClick);
    }

    static List<JTextField> texts(Container d) {
        return findAll(d, JTextField.class);
    }
}
