/*
 * Log-viewing task that selects the "pop" log type in its constructor.
 */
package com.belrovio.management.msgserv.task;

/**
 * Display log files
 */
public
class ViewPOPLog extends ViewLog {

    public ViewPOPLog() {
        super();
        setLogType("pop");
    }

}
