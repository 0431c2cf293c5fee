// Stand-in for the management console host: a task listed on a TaskPage; the host creates it by class name.
package com.belrovio.management.client;

import com.belrovio.management.client.console.ConsoleInfo;

import javax.swing.Icon;

public abstract class TaskObject {
    ConsoleInfo _consoleInfo;

    public abstract String getName();
    public abstract String getDescription();
    public abstract Icon getIcon();

    /**
     * Runs the task from the given page. A task without an action of
     * its own does nothing.
     */
    public boolean run(IPage page) {
        return false;
    }

    public void setConsoleInfo(ConsoleInfo info) {
        _consoleInfo = info;
    }

    public ConsoleInfo getConsoleInfo() {
        return _consoleInfo;
    }
}
