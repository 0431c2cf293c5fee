// Stand-in for the management console host: the window that holds the pages (a Component, see Framework).
package com.belrovio.management.client;

import java.awt.Cursor;

import javax.swing.JFrame;

public interface IFramework {
    public void setCursor(Cursor cursor);
    public void changeStatusItemState(String itemID, Object state);
    public JFrame getJFrame();
}
