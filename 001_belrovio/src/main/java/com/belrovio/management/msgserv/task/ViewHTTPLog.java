/*
 * Log-viewing task that selects the "http" log type in its constructor.
 */
package com.belrovio.management.msgserv.task;

/**
 * Display log files
 */
public
class ViewHTTPLog extends ViewLog {

    public ViewHTTPLog() {
        super();
        setLogType("http");
    }

}
