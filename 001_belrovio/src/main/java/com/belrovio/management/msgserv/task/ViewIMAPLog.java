/*
 * Log-viewing task that selects the "imap" log type in its constructor.
 */
package com.belrovio.management.msgserv.task;

/**
 * Display log files
 */
public
class ViewIMAPLog extends ViewLog {

    public ViewIMAPLog() {
        super();
        setLogType("imap");
    }

}
