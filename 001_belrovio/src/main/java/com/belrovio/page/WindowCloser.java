package com.belrovio.page;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes (and disposes) a window when the user closes it; optionally ends
 * the program. Registers itself with the window.
 */
public class WindowCloser extends WindowAdapter {

    Window _window;
    boolean _exitOnClose;

    public WindowCloser(Window w) {
        this(w, false);
    }

    public WindowCloser(Window w, boolean exitOnClose) {
        _window = w;
        _exitOnClose = exitOnClose;
        // Creating the closer is enough to register it. Creating two for one window adds two
        // listeners.
        w.addWindowListener(this);
    }

    public void windowClosing(WindowEvent e) {
        _window.setVisible(false);
        _window.dispose();
        // The program exits with status 0 after the window is disposed.
        if (_exitOnClose) {
            System.exit(0);
        }
    }
}
