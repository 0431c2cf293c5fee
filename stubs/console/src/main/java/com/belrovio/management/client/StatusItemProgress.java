// Stand-in for the management console host: the progress item of a Framework's status line.
package com.belrovio.management.client;

public class StatusItemProgress {
    /** State that makes the progress item show activity; new Integer(0) means idle. */
    public static final Object STATE_BUSY = Integer.valueOf(-1);
}
