/*
 * Log-viewing task that selects the "smtp" log type in its constructor.
 */
package com.belrovio.management.msgserv.task;

/**
 * Display log files
 */
public
class ViewSMTPLog extends ViewLog {

    public ViewSMTPLog() {
        super();
        setLogType("smtp");
    }

}
