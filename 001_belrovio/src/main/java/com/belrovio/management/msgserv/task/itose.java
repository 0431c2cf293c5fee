/*
 * Launches an external monitoring console from a task object. run shows a wait cursor and status
 * text, then starts an ActionHelper on a new thread, so the launch itself happens off the calling
 * thread. ActionHelper reads the console host when it is built, then loads a class by name through
 * reflection. On the first launch it calls that class's static main with host, user, password and
 * mode arguments; on later launches it calls its static restart instead. The static firstTime flag
 * switches between the two paths.
 */
package com.belrovio.management.msgserv.task;

import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.TaskObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.msgserv.util.MsgUtil;

import java.awt.Container;
import java.awt.Cursor;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class itose extends TaskObject
{
    static String _name="Launch monitoring console";
    static String _description="HP ITO Special Edition Operations Monitoring";
    static String user = "<user>";
    static String password = "<password>";
    /**
     * Shared by all instances. It is cleared only after main returns without throwing, so a failed
     * first launch tries main again next time.
     */
    static boolean firstTime = true;

    public String getName()
    {
        return _name;
    }

    public String getDescription()
    {
        return _description;
    }

    public Icon getIcon()
    {
        return null;
    }

    public Icon getLargeIcon()
    {
        return null;
    }

    public boolean run(IPage viewInstance)
    {
        IFramework framework = viewInstance.getFramework();
        framework.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        framework.changeStatusItemState("StatusItemText", MsgUtil.getReadDataString());

        boolean rc=true;
        // The helper is built here on the calling thread, so getConsoleInfo and getHost run before
        // the new thread starts. The status text and cursor below are reset as soon as the thread
        // starts, not when the launch finishes.
        new Thread(new ActionHelper(this)).start();

        framework.changeStatusItemState("StatusItemText", "");
        framework.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // Always true here. A launch failure is reported by the helper's error dialog, not through
        // this value.
        return rc;
    }

    class ActionHelper implements Runnable {
        TaskObject _task;
        Container _owner;

        ConsoleInfo info;
        String   node;

        public ActionHelper(TaskObject task) {
            _task=task;
            info = itose.this.getConsoleInfo();
            node = info.getHost();
        }

        public void run() {
            try {
                Class embApplet = Class.forName("com.hp.ov.it.ui.OvEmbApplet");
                if (firstTime) {
                    String[] temp = {""};
                    Class[] formalParams = new Class[] { temp.getClass() };
                    // There are five key=value arguments: the start node, node-prefixed user and
                    // password keys, a subproduct, and an exit mode.
                    String[] argv = new String[5];
                    Object[] realParams = new Object[] { argv };
                    Method mainm = embApplet.getMethod("main", formalParams);
                    argv[0] = "initial_node=" + node;
                    argv[1] = node + ".user="+user;
                    argv[2] = node + ".password="+password;
                    argv[3] = "subproduct=ns_msg";
                    argv[4] = "exit_mode=return";
                    // The target is null because main is static. argv is wrapped in realParams so
                    // that it is passed as the single String[] parameter instead of being spread
                    // as varargs.
                    mainm.invoke(null, realParams);
                    firstTime = false;
                } else {
                    // restart takes no parameters, and a null parameter-type array is treated as
                    // empty.
                    Method mainm = embApplet.getMethod("restart", null);
                    mainm.invoke(null, null);
                }
            } catch (Exception e) {
                System.out.println("Error : Can't execute OvembApplet()");
                e.printStackTrace();
                MsgUtil.dspMsg("error", "taskfailed", "Failed to start task.",
                    MsgUtil.getString("error", "title"),
                    JOptionPane.ERROR_MESSAGE);
            }
        }

    }
}
