// Stand-in for the management console host: a menu item shown as text.
package com.belrovio.management.client;

public class MenuItemText implements IMenuItem {
    String _id;
    String _text;
    String _description;

    public MenuItemText(String id, String text, String description) {
        _id = id;
        _text = text;
        _description = description;
    }

    public String getID() {
        return _id;
    }
}
