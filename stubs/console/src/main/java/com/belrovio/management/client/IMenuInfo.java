// Stand-in for the management console host: the menus a model or a tree node offers.
package com.belrovio.management.client;

public interface IMenuInfo {
    public String[] getMenuCategoryIDs();
    public IMenuItem[] getMenuItems(String categoryID);
    public void actionMenuSelected(IPage source, IMenuItem item);
}
