/*
 * Prepares the console for creating mail users and groups, without querying the server. run takes
 * the host name from the current DN and passes it to MailUserAccountPage, brings the root topology
 * frame forward on page index 1, and appends the mail user and group object classes to the lists
 * that ResourceEditor returns for new entries. The cursor and status text are set at the start and
 * restored before the single return.
 */
package com.belrovio.management.msgserv.task;

import com.belrovio.management.client.Framework;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.TaskObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.ResourceEditor;
import com.belrovio.management.client.util.UtilConsoleGlobals;
import com.belrovio.management.msgserv.ug.MailGroupAccountPage;
import com.belrovio.management.msgserv.ug.MailUserAccountPage;
import com.belrovio.management.msgserv.util.MsgUtil;

import java.awt.Cursor;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;

public
class SetupUG extends TaskObject {

    /* Description of the task */
    static String _description = "";

    /**
     * Get the name of the task
     *
     * @return Name of the task
     */
    public String getName() {
        // The name is looked up under "task", "ug.name".
        return MsgUtil.getString("task", "ug.name");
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
     */
    public boolean run(IPage page) {
        IFramework frame = page.getFramework();
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        frame.changeStatusItemState( "StatusItemText", MsgUtil.getReadDataString() );
        ConsoleInfo ci = getConsoleInfo();
        String cdn = ci.getCurrentDN();
        // The full current DN is written to standard output before it is parsed.
        System.out.println("DEBUG s = "+cdn);
        String ss = "Server Group, cn=";
        // Example: "cn=x, cn=Server Group, cn=hostA, o=y" yields "hostA, o=y" after the
        // 17-character marker, and the next line cuts at the first comma to give "hostA". If the
        // marker is missing, indexOf returns -1 and the cut starts at index 16 of the original
        // string.
        cdn = cdn.substring(cdn.indexOf(ss)+ss.length());
        // If no comma follows, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        cdn = cdn.substring(0,cdn.indexOf(","));
        // The host is handed over through a static setter, so it applies to every later
        // MailUserAccountPage use.
        MailUserAccountPage.setMailHost(cdn);
        Framework tf = (Framework)UtilConsoleGlobals.getRootTopologyFrame();
        // The topology frame is switched to the page at index 1 and raised before the object-class
        // lists are changed.
        tf.setSelectedPage(1);
        tf.setVisible(true);
        tf.toFront();
        Hashtable h = ResourceEditor.getNewObjectClasses();
        Vector user = (Vector)h.get("newUserObjectClasses");
        // The contains check keeps each mail object class from being added twice, so running the
        // task again adds nothing new.
        for (int i = 0; i < MailUserAccountPage.MAILUSER_OBJECTCLASSES.length; i++) {
            if (!user.contains(MailUserAccountPage.MAILUSER_OBJECTCLASSES[i]))
                user.addElement(MailUserAccountPage.MAILUSER_OBJECTCLASSES[i]);
        }
        // Group classes get the same duplicate-free append as the user classes above.
        Vector group = (Vector)h.get("newGroupObjectClasses");
        for (int i = 0; i < MailGroupAccountPage.MAILGROUP_OBJECTCLASSES.length; i++) {
            if (!group.contains(MailGroupAccountPage.MAILGROUP_OBJECTCLASSES[i]))
                group.addElement(MailGroupAccountPage.MAILGROUP_OBJECTCLASSES[i]);
        }
        frame.changeStatusItemState( "StatusItemText", "" );
        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // No step reports failure; the task always returns true.
        return true;
    }

}
