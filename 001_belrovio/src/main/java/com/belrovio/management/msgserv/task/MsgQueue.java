/*
 * Opens the mail queue settings dialog for the SMTP service in the console. run builds a CGI base
 * URL from the console's admin URL, its "SIE" value and the cgi_mqueue path, fetches the layout on
 * the calling thread, turns it into a table of UI panels, and wraps the "queue" panel in a
 * TaskDialog. Before the dialog is shown, an ActionHelper thread fetches the current attribute
 * values with the same base URL and binds them to that same UI table through ConfigPage. The wait
 * cursor and status text are reset on both the success and the failure path.
 */
package com.belrovio.management.msgserv.task;

import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.TaskObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.msgserv.MsgResourceModel;
import com.belrovio.management.msgserv.util.ConfigPage;
import com.belrovio.management.msgserv.util.Debug;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.ServerErrorException;
import com.belrovio.management.msgserv.util.TaskDialog;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;

import java.awt.Cursor;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Mail Queue settings task object
 */
public
class MsgQueue extends TaskObject {

    /* Description of the task */
    static String _description = "";

    /**
     * Get the name of the task
     *
     * @return Name of the task
     */
    public String getName() {
        // The name is looked up through MsgUtil with section "task" and key "msgqueue.name", not
        // taken from a constant.
        return MsgUtil.getString("task", "msgqueue.name");
    }

    /**
     * Get the description of the task
     *
     * @return Description of the task
     */
    public String getDescription() {
        // _description is empty, so the task shows no description text.
        return _description;
    }

    /**
     * Get a small icon for the task
     *
     * @return Object of class Icon
     */
    public Icon getIcon() {
        return null;
    }

    /**
     * Get a large icon for the task
     *
     * @return Object of class Icon
     */
    public Icon getLargeIcon() {
        return null;
    }

    /**
     * Run the task
     *
     * @see TaskDialog
     */
    public boolean run(IPage page) {
        // The wait cursor and the read-data status text stay up during the synchronous layout
        // query; every return path below restores them.
        IFramework frame = page.getFramework();
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        frame.changeStatusItemState( "StatusItemText", MsgUtil.getReadDataString() );
        ConsoleInfo ci = getConsoleInfo();
        TaskDialog dlg;
        String admUrl = ci.getAdminURL();
        // The SIE value is appended straight after the admin URL with no separator, so any slash
        // between them must already be part of one of the two strings.
        String sie = (String) ci.get("SIE");
		StringBuffer buff = new StringBuffer();
		buff.append( admUrl );
		buff.append( sie );
		// The trailing "?" lets both the layout query and ActionHelper append their parameters
		// directly to this base URL.
		buff.append( "/tasks/operation/cgi_mqueue?" );
		admUrl = buff.toString();
        // The tab name "queue" must match the key used to pick the panel from the UI table below.
        String url = admUrl+"cmd=getlayout&object=|service|smtp|mqueue&tab=queue";
        try {
            // A ServerErrorException from this query skips the dialog entirely and goes to the
            // catch block.
            Hashtable h = MsgUtil.sendQuery(url);
            Hashtable layoutAttrs = (Hashtable)h.get("layoutattrs");
            Hashtable uiTable = PageUtil.createUITable((Object[]) h.get("layout"));
            // If the layout has no "queue" entry, this is null and the next line throws a
            // NullPointerException, which the catch below does not handle.
            PageUI panel = (PageUI)uiTable.get("queue");
            String title = (String)panel.getLayoutAttr(".dialogheader.text");
            dlg = new TaskDialog(ci, page, title, true, "applyreset");
            dlg.addTaskUI(panel);

            // start a thread to retrieve actual configuration
            Thread thread = new Thread(new ActionHelper(admUrl, uiTable));
            thread.start();

            dlg.pack();
            PageUtil.placeWindow((java.awt.Component)frame, dlg);
            // Setting the size after pack replaces the packed size with a fixed 460 by 400.
            dlg.setSize( 460, 400 );
            // The cursor and status are reset before show, so the console does not stay in the
            // wait state while the dialog is open.
            frame.changeStatusItemState( "StatusItemText", "" );
            frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            dlg.show();
        } catch (ServerErrorException ex) {
            String title = MsgUtil.getString("error", "title");
            String msg = MsgUtil.getString("error", "taskfailed");
            // The failure is reported through MsgUtil.dspMsg with the "error" section, the
            // "taskfailed" key and an English text.
            MsgUtil.dspMsg("error", "taskfailed", "Failed to start task.",
                MsgUtil.getString("error", "title"),
                JOptionPane.ERROR_MESSAGE);
            frame.changeStatusItemState( "StatusItemText", "" );
            frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            // Returning false tells the caller that the task did not start.
            return false;
        }
        return true;
    }

    /**
     * As an inner class, it calls the enclosing task's getConsoleInfo to reach the resource model.
     */
    class ActionHelper implements Runnable {

        String cgi;
        Hashtable uiTable;
        
        public ActionHelper(String url, Hashtable uiTable) {
            this.cgi = url;
            this.uiTable = uiTable;
        }
        
        public void run() {
            // It asks for attribute values of the same object whose layout run fetched.
            String url = cgi+"cmd=getattr&object=|service|smtp|mqueue";
            
            try {
                Hashtable h = MsgUtil.sendQuery(url);
                Hashtable layoutAttrs = (Hashtable)h.get("layoutattrs");
                Hashtable attrs = (Hashtable)h.get("attrs");
                MsgResourceModel model = (MsgResourceModel)
                getConsoleInfo().get("MsgResourceModel");
                // The model node name must match the queried object so that ConfigPage pairs the
                // values with the right configuration node.
                ConfigPage cp = new ConfigPage(attrs, model.getNodeByName("|service|smtp|mqueue"));
                // This binds the fetched values to the widgets in the table the dialog is
                // displaying.
                cp.setUITable(uiTable);
            } catch (ServerErrorException ex) {
                // This runs on the background thread, so the error is both logged and shown to the
                // user from there.
                Debug.println(ex.getMessage());
                MsgUtil.dspMsg("error", "taskfailed", "Failed to start task.",
                    MsgUtil.getString("error", "title"),
                    JOptionPane.ERROR_MESSAGE);
            }
        }

    }

}
