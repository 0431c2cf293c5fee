/*
 * Exercises the log file list, the log viewer with its Go and Filter controls, and the message
 * queue screens, reached from the Configuration tree through openTreeNode and from the Tasks page
 * through runTask. The server window is opened once for the class, and after each test every
 * JDialog is disposed so a viewer or error dialog left open cannot be matched by the next test's
 * waitWindow. The expected lines come from fileLines, which reads the log directly with the
 * server's cgi_logfile read command, so the viewer is checked against the server's own output
 * rather than against fixed text. date turns a line's timestamp into fixed-width yyyyMMddHHmmss
 * digits, which sort in time order as plain strings; the filter test relies on that for its range
 * checks. Buttons that open modal dialogs are clicked through invokeLater, and the resulting
 * dialog is then found by title or content.
 */
package com.belrovio.management.msgserv.screens;

import static org.junit.jupiter.api.Assertions.*;

import com.belrovio.management.msgserv.ConsoleFixture;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.ReadFileTask;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Log files (list, viewer, filter) and message queues, from the
 * configuration tree and from the Tasks page, against the admin CGI stand-in.
 */
class LogQueueJobsTest extends ConsoleFixture {

    @BeforeAll
    static void start() throws Exception {
        openServer(startAdmin());
    }

    @AfterEach
    void closeDialogs() {
        // Disposes modal dialogs as well; the main console window is a JFrame and stays open for
        // the other tests.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog) {
                w.dispose();
            }
        }
    }

    @Test
    void listsTheFilesAndViewsTheNewest() throws Exception {
        JTable files = openTreeNode("|logfiles|smtp");
        waitFor(() -> files.getRowCount() == 2);
        assertEquals("smtp", files.getValueAt(0, 0));
        assertEquals("smtp.1", files.getValueAt(1, 0));
        // Row 0, the plain "smtp" file, is the newest and is preselected.
        assertEquals(0, files.getSelectedRow()); // the newest
        assertNotNull(find(frame, c -> c instanceof javax.swing.JLabel && "smtp".equals(((javax.swing.JLabel) c).getText())));

        Vector file = fileLines("smtp", "smtp");
        JDialog viewer = view(frame, "smtp");
        JTable lines = (JTable) find(viewer, c -> c instanceof JTable);
        // The viewer is ready once it shows every line of the file and has selected the last one.
        waitFor(() -> lines.getRowCount() == file.size() && lines.getSelectedRow() == file.size() - 1);
        JTextArea detail = (JTextArea) find(viewer, c -> c instanceof JTextArea);
        // The text area shows the selected row in full, here the file's last line.
        waitFor(() -> file.lastElement().equals(detail.getText()));
        onEdt(button(viewer, "Done")::doClick);
        assertFalse(viewer.isShowing());
    }

    @Test
    void viewerReadsFortyLinePagesAndGoesOnlyToLinesThatExist() throws Exception {
        JTable files = openTreeNode("|logfiles|smtp");
        waitFor(() -> files.getRowCount() == 2);
        Vector file = fileLines("smtp", "smtp");
        // Between 40 and 80 lines means one full 40-line page plus a shorter one; 60 lines, for
        // example, come as 40 and then 20.
        assertTrue(file.size() > 40 && file.size() < 80); // a full page and a short last one
        JDialog viewer = view(frame, "smtp");
        JTable lines = (JTable) find(viewer, c -> c instanceof JTable);
        waitFor(() -> lines.getRowCount() == file.size());
        // After moving to the first row, every row must match the file line by line, in both order
        // and text.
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
        // The line field is taken from Go's own panel, so a text field in some other part of the
        // viewer cannot be picked by mistake.
        JTextField line = (JTextField) find(go.getParent(), c -> c instanceof JTextField && c.getParent() == go.getParent());
        goTo(line, go, "10");
        // Typing 10 selects row 10.
        assertEquals(10, lines.getSelectedRow());
        // file.size() is one beyond the last row index, file.size() - 1, so the selection stays at
        // 10.
        goTo(line, go, String.valueOf(file.size())); // past the end: stays
        assertEquals(10, lines.getSelectedRow());
        // A value that is not a number is ignored and the selection stays.
        goTo(line, go, "ten");
        assertEquals(10, lines.getSelectedRow());
        goTo(line, go, "-1"); // the last line
        assertEquals(file.size() - 1, lines.getSelectedRow());

        // Update reads the pages again; each one arrives on the event thread, as the table is Swing
        List<Boolean> edt = new CopyOnWriteArrayList<>();
        onEdt(() -> lines.getModel().addTableModelListener(e -> {
            // A whole-model change reports Integer.MAX_VALUE as its last row, so only events for a
            // range of rows are recorded.
            if (e.getLastRow() != Integer.MAX_VALUE) { // a page, not the whole model
                edt.add(SwingUtilities.isEventDispatchThread());
            }
        }));
        onEdt(button(viewer, "Update")::doClick);
        waitFor(() -> !edt.isEmpty());
        // A single page delivered off the event thread would have put false in the list.
        assertFalse(edt.contains(false));

        // a filter the server refuses: the error is shown and the viewer has no lines
        filter(viewer, d -> type(texts(d).get(0), "(["));
        // The error dialog is recognised by the JOptionPane inside it, not by its title.
        JDialog error = (JDialog) waitWindow(w -> w instanceof JDialog && find((Container) w, c -> c instanceof javax.swing.JOptionPane) != null);
        onEdt(button(error, "OK")::doClick);
        // After the refused filter the table is emptied rather than keeping the old lines.
        waitFor(() -> lines.getRowCount() == 0);
    }

    @Test
    void filterDialogKeepsTheLinesBetweenTwoDatesAndRefusesAnEndBeforeTheStart() throws Exception {
        JDialog task = runTask(MsgUtil.getString("task", "poplog.name"));
        JTable files = (JTable) find(task, c -> c instanceof JTable);
        // Two pop log files, the newest preselected, as in the tree view.
        waitFor(() -> files.getRowCount() == 2 && files.getSelectedRow() == 0);
        Vector file = fileLines("pop", "pop");
        JDialog viewer = view(task, "pop");
        JTable lines = (JTable) find(viewer, c -> c instanceof JTable);
        waitFor(() -> lines.getRowCount() == file.size());

        // absolute dates, the start in the server's form with Z
        String from = date((String) file.elementAt(10));
        String to = date((String) file.elementAt(20));
        filter(viewer, d -> {
            check(d, 0);
            // The start gets a trailing Z, the form the server itself writes, while the end is
            // typed as bare digits.
            type(texts(d).get(1), from + "Z");
            type(texts(d).get(2), to);
        });
        // Both bounds are inclusive, and compareTo works on these strings because they are all the
        // same width.
        expect(lines, file, l -> date(l).compareTo(from) >= 0 && date(l).compareTo(to) <= 0);
        // an end before the start, an hour apart, is refused and the lines stay
        int before = lines.getRowCount();
        // Subtracting 10000 lowers the HH digits by one: a start ending in 153000 gives an end
        // ending in 143000.
        String hourEarlier = String.valueOf(Long.parseLong(from) - 10000);
        // Only the end is retyped; the refusal depends on the start typed before still being in
        // the dialog.
        filter(viewer, d -> type(texts(d).get(2), hourEarlier));
        JDialog error = (JDialog) waitWindow(w -> w instanceof JDialog && MsgUtil.getString("error", "title").equals(((JDialog) w).getTitle()));
        onEdt(button(error, "OK")::doClick);
        waitFor(() -> lines.getRowCount() == before);
        // a date left empty sets no date filter: every line again
        filter(viewer, d -> type(texts(d).get(1), ""));
        // The empty start is enough to lift the date filter, even though the end typed earlier is
        // not cleared.
        expect(lines, file, l -> true);
    }

    @Test
    void queueActionsAreAppliedAndTheCountsReread() throws Exception {
        JDialog task = runTask(MsgUtil.getString("task", "msgqueue.name"));
        JTable queues = (JTable) find(task, c -> c instanceof JTable);
        // Six queues; row 2 is ims-ms with 6 messages, and row 5's count is kept to check where
        // those messages go.
        waitFor(() -> queues.getRowCount() == 6);
        assertEquals("ims-ms", queues.getValueAt(2, 0));
        assertEquals("6", queues.getValueAt(2, 1));
        int reprocess = Integer.parseInt((String) queues.getValueAt(5, 1));

        JDialog action = action(task, queues, 2);
        // One entry per radio button in dialog order; ims-ms allows only the second and third.
        assertEquals("[false, true, true, false]", enabled(action)); // ims-ms: delete, requeue
        onEdt(((JRadioButton) findAll(action, c -> c instanceof JRadioButton).get(2))::doClick);
        onEdt(button(action, "OK")::doClick);
        // The chosen action is only listed in column 2 until Apply.
        assertEquals("requeue", queues.getValueAt(2, 2));

        onEdt(button(task, "Apply")::doClick);
        waitFor(() -> "0".equals(queues.getValueAt(2, 1)));
        // The 6 requeued messages are added to row 5: a count of 3 there becomes 9.
        assertEquals(String.valueOf(reprocess + 6), queues.getValueAt(5, 1));
        // Once applied, the pending action column is cleared.
        assertEquals("", queues.getValueAt(2, 2));
        onEdt(button(task, "Close")::doClick);
    }

    @Test
    void queueActionDialogOffersOnlyTheQueuesActions() throws Exception {
        JTable queues = openTreeNode("|service|smtp|mqueue");
        waitFor(() -> queues.getRowCount() == 6);
        JDialog action = action(frame, queues, 3);
        // Queue row 3 allows only the first two actions.
        assertEquals("[true, true, false, false]", enabled(action));
        onEdt(button(action, "Cancel")::doClick);
        // no queue selected, no action
        onEdt(() -> queues.clearSelection());
        // With no queue selected the Action... button is off.
        assertFalse(button(frame, "Action...").isEnabled());
    }

    // ---------------------------------------------------------------- helpers

    interface Fill {
        /**
         * Unlike Consumer, fill may throw checked exceptions, so a lambda can call helpers such as
         * type directly.
         */
        void fill(JDialog d) throws Exception;
    }

    /** selects the tree node and returns the table of its tab */
    static JTable openTreeNode(String name) throws Exception {
        select(name);
        JTable[] t = new JTable[1];
        // Only a showing table counts, so a table from a tab that is not displayed is never
        // returned; the one-element array lets the lambda hand back what it found, and waiting for
        // at least one row means the tab has loaded.
        waitFor(() -> (t[0] = (JTable) find(frame, c -> c instanceof JTable && c.isShowing())) != null && t[0].getRowCount() > 0);
        return t[0];
    }

    static JDialog view(Container list, String file) throws Exception {
        // invokeLater keeps this thread free while View... opens its modal viewer; the viewer's
        // title carries the file name.
        SwingUtilities.invokeLater(button(list, "View...")::doClick);
        return (JDialog) waitWindow(w -> w instanceof JDialog && ("Log File [" + file + "]").equals(((JDialog) w).getTitle()));
    }

    static void filter(JDialog viewer, Fill f) throws Exception {
        // Waits until no filter dialog is open, so the title search below cannot return the one
        // the previous call just confirmed.
        waitFor(() -> findWindow(w -> w instanceof JDialog && "Filter Log Lines".equals(((JDialog) w).getTitle())) == null);
        SwingUtilities.invokeLater(button(viewer, "Filter...")::doClick);
        JDialog d = (JDialog) waitWindow(w -> w instanceof JDialog && "Filter Log Lines".equals(((JDialog) w).getTitle()));
        f.fill(d);
        // The method returns without waiting for the filter to take effect; callers wait on the
        // table or on an error dialog.
        SwingUtilities.invokeLater(button(d, "OK")::doClick);
    }

    static JDialog action(Container page, JTable queues, int row) throws Exception {
        onEdt(() -> queues.setRowSelectionInterval(row, row));
        SwingUtilities.invokeLater(button(page, "Action...")::doClick);
        // The dialog holding the queue table can itself be modal, so it is excluded, and only a
        // dialog with radio buttons counts.
        return (JDialog) waitWindow(w -> w instanceof JDialog && w != page && ((JDialog) w).isModal()
                                         && find((Container) w, c -> c instanceof JRadioButton) != null);
    }

    static String enabled(JDialog action) {
        List<Boolean> l = new ArrayList<>();
        for (Component c : findAll(action, k -> k instanceof JRadioButton)) {
            l.add(c.isEnabled());
        }
        // Gives the enabled state of each radio button in dialog order, such as "[true, true,
        // false, false]".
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
        // An empty expectation would also match an empty table and prove nothing, so it is refused
        // outright.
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
        // exec returns 0 for a successful read.
        assertEquals(0, t.exec());
        Vector v = new Vector(t.getResults());
        // The first two results are dropped, leaving only the file's lines to compare with the
        // viewer's rows.
        v.removeElementAt(0);
        v.removeElementAt(0);
        return v;
    }

    static String date(String line) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").format(
                new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss", Locale.US).parse(line.substring(1, line.indexOf(' '))));
        } catch (java.text.ParseException e) {
            // A line not in this form fails with the line itself as the message.
            throw new IllegalArgumentException(line);
        }
    }

    static void goTo(JTextField f, JButton go, String line) throws Exception {
        type(f, line);
        onEdt(go::doClick);
    }

    static List<JTextField> texts(Container d) {
        // The fields come in dialog order, and callers rely on it: index 0 holds the filter text,
        // 1 the start and 2 the end.
        return findAll(d, JTextField.class);
    }
}
