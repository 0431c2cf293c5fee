// Stand-in for the management console host: opens a URL in a web browser, the one set with
// setBrowser or else the desktop's.
package com.belrovio.management.client.util;

import java.awt.Desktop;
import java.net.URI;

public class Browser {
    static String _browser;

    public Browser() {
    }

    public boolean open(String url) {
        try {
            if (_browser != null) {
                String path = _browser;
                if (path.startsWith("\"") && path.endsWith("\"") && path.length() > 1) {
                    path = path.substring(1, path.length() - 1);
                }
                Runtime.getRuntime().exec(new String[] { path, url });
                return true;
            }
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return true;
            }
        } catch (Exception e) {
            System.err.println("Browser: " + e);
        }
        return false;
    }

    public void setBrowser(String path) {
        _browser = path;
    }
}
