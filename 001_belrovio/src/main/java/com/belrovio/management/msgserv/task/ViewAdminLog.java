/*
 * Log-viewing task that selects the "admin" log type in its constructor.
 */
package com.belrovio.management.msgserv.task;

/**
 * Display log files
 */
public
class ViewAdminLog extends ViewLog {

    public ViewAdminLog() {
        super();
        setLogType("admin");
    }

}
