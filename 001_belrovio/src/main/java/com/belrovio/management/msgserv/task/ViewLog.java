/*
 * Shows a list of server log files for one log type in a close-only dialog. The type held in
 * _logType selects the task's name key, the cgi_logfile object "|logfiles|<type>" and the resource
 * model node; subclasses fix it by calling setLogType in their constructors. run fetches the
 * "list" layout on the calling thread and builds the dialog, while an ActionHelper thread fetches
 * the current attributes and binds them to the same UI table through ConfigPage. The cursor and
 * status text are restored on both the success and the failure path.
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
import java.awt.Frame;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Display log files task
 */
public
class ViewLog extends TaskObject {

    /* Name of the task */
    static String _name = "";
    
    /* Description of the task */
    static String _description = "";

    /**
     * The default is "admin" when setLogType is never called; the value is read later by getName,
     * run and ActionHelper.
     */
    String _logType = "admin";

    /**
     * Call this before getName or run, since both build keys and URLs from the current type.
     */
    public void setLogType(String logType) {
        _logType = logType;
    }

    /**
     * Get the name of the task
     *
     * @return Name of the task
     */
    public String getName() {
        // The key is the log type plus "log.name", for example "smtp" gives "smtplog.name".
        return MsgUtil.getString("task", _logType+"log.name");
    }

    /**
     * Get the description of the task
     *
     * @return Description of the task
     */
    public String getDescription() {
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
     * @see TaskObject
     */
    public boolean run(IPage page) {
        IFramework frame = page.getFramework();
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The wait cursor and status text cover the synchronous layout query and are cleared
        // before each return.
        frame.changeStatusItemState( "StatusItemText", MsgUtil.getReadDataString() );
        ConsoleInfo ci = getConsoleInfo();
        TaskDialog dlg;
        String admUrl = ci.getAdminURL();
        String sie = (String) ci.get("SIE");
		StringBuffer buff = new StringBuffer();
		buff.append( admUrl );
		buff.append( sie );
		buff.append( "/tasks/operation/cgi_logfile?" );
		admUrl = buff.toString();
        // For type "pop" the query part becomes "cmd=getlayout&object=|logfiles|pop&tab=list".
        String url = admUrl+"cmd=getlayout&object=|logfiles|"+_logType+"&tab=list";
        try {
            Hashtable h = MsgUtil.sendQuery(url);
            Hashtable layoutAttrs = (Hashtable)h.get("layoutattrs");
            Hashtable uiTable = PageUtil.createUITable((Object[]) h.get("layout"));
            // "list" must match the tab in the URL; a missing panel makes the following calls
            // throw a NullPointerException that is not caught.
            PageUI panel = (PageUI)uiTable.get("list");
            // The inner header text is cleared so the panel shows only the dialog header, which is
            // read on the next line.
            panel.setLayoutAttr(".header.text", "");
            String title = (String)panel.getLayoutAttr(".dialogheader.text");
            Frame frm = new Frame();
            dlg = new TaskDialog(ci, page, title, true, "closeonly");
            frm.setIconImage(MsgUtil.getMinimizedIcon().getImage());
            dlg.addTaskUI(panel);

            // start a thread to retrieve actual configuration
            Thread thread = new Thread(new ActionHelper(admUrl, uiTable));
            // The helper fills the shared uiTable while the dialog is being shown.
            thread.start();

            dlg.pack();
            PageUtil.placeWindow((java.awt.Component)frame, dlg);
            // Log dialogs use a fixed 510 by 420, larger than the 460 by 400 settings dialogs.
            dlg.setSize( 510, 420 );
            frame.changeStatusItemState( "StatusItemText", "" );
            frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            dlg.show();
        } catch (ServerErrorException ex) {
            String title = MsgUtil.getString("error", "title");
            String msg = MsgUtil.getString("error", "taskfailed");
            // Layout failures are shown with JOptionPane over PageUtil's root frame.
            JOptionPane.showMessageDialog(PageUtil.getRootFrame(null),
                msg,
                title,
                JOptionPane.ERROR_MESSAGE);
            frame.changeStatusItemState( "StatusItemText", "" );
            frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            // false means no dialog was opened.
            return false;
        }
        return true;
    }

    class ActionHelper implements Runnable {

        String cgi;
        Hashtable uiTable;
        
        public ActionHelper(String url, Hashtable uiTable) {
            this.cgi = url;
            this.uiTable = uiTable;
        }
        
        public void run() {
            // _logType is read from the enclosing task when the thread runs, so it matches the
            // type used for the layout as long as it is not changed in between.
            String url = cgi+"cmd=getattr&object=|logfiles|"+_logType;
            
            try {
                Hashtable h = MsgUtil.sendQuery(url);
                Hashtable layoutAttrs = (Hashtable)h.get("layoutattrs");
                Hashtable attrs = (Hashtable)h.get("attrs");
                MsgResourceModel model = (MsgResourceModel)
                getConsoleInfo().get("MsgResourceModel");
                // The model node name "|logfiles|<type>" matches the queried object, so values
                // attach to that log's configuration node.
                ConfigPage cp = new ConfigPage(attrs, model.getNodeByName("|logfiles|"+_logType));
                cp.setUITable(uiTable);
            } catch (ServerErrorException ex) {
                Debug.println(ex.getMessage());
                // A failure is both logged and shown to the user from this background thread.
                MsgUtil.dspMsg("error", "taskfailed", "Failed to start task.",
                    MsgUtil.getString("error", "title"),
                    JOptionPane.ERROR_MESSAGE);
            }
        }

    }

}
