package com.belrovio.management.msgserv.util;

import javax.swing.JPanel;

/**
 * Placeholder of a property sheet tab whose content is not loaded yet.
 */
class EmptyTab extends JPanel {

    /**
     * Token of the tab this placeholder is shown for.
     */
    String _token;

    EmptyTab(String tabToken) {
        super();
        _token = tabToken;
    }

}
