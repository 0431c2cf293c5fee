// Stand-in for the management console host: the console's root window (a Framework).
package com.belrovio.management.client.util;

import javax.swing.JFrame;

public class UtilConsoleGlobals {
    static JFrame _rootFrame;

    public static JFrame getRootTopologyFrame() {
        return _rootFrame;
    }

    public static void setRootTopologyFrame(JFrame frame) {
        _rootFrame = frame;
    }
}
