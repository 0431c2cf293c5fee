// Stand-in for the management console host: one item of a page's menu.
package com.belrovio.management.client;

public interface IMenuItem {
    public String getID();
}
