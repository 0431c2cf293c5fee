package com.belrovio.management.msgserv.task;

import com.belrovio.management.client.TaskObject;

import javax.swing.Icon;

/**
 * Backup schedule task. Its name and description are fixed strings rather than resource lookups,
 * and it supplies no icons, so both icon getters return null.
 */
public
class Backup extends TaskObject {

    /* Name of the task */
    static String _name = "Server Backup";
    
    /* Description of the task */
    static String _description = "Set up Messaging server backup schedule";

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

}
