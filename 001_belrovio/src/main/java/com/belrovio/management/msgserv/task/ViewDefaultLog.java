/*
 * Log-viewing task that selects the "default" log type in its constructor.
 */
package com.belrovio.management.msgserv.task;

/**
 * Display log files
 */
public
class ViewDefaultLog extends ViewLog {

    public ViewDefaultLog() {
        super();
        setLogType("default");
    }

}
