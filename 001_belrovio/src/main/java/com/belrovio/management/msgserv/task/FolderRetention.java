package com.belrovio.management.msgserv.task;

import com.belrovio.management.client.TaskObject;

import java.awt.Container;

import javax.swing.Icon;

/**
 * Task with a fixed name and description whose run method hands all work to a background thread.
 */
public
class FolderRetention extends TaskObject {

    /* Name of the task */
    static String _name = "Create Mail Group";
    
    /* Description of the task */
    static String _description = "Create a mail enabled group";

    /**
     * Get the name of the task
     *
     * @return Name of the task
     */
    public String getName() {
        return _name;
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
     * @param p The argument to the task
     */
    public boolean run(Object p) {
        // Returns true as soon as the thread starts, so true means only that the task was
        // launched, not that ActionHelper finished.
        Thread thread = new Thread(new ActionHelper(this));
        thread.start();
        return true;
    }
    /**
     * Runnable holding the task that launched it; the constructor leaves the owner container
     * unset.
     */
    class ActionHelper implements Runnable {

        TaskObject _task;
        Container _owner;

        public ActionHelper(TaskObject task) {
            _task = task;
        }

        public void run() {
        }

    }

}
