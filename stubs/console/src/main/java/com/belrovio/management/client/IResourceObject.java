// Stand-in for the management console host: a node of a ResourcePage tree or of the server list.
package com.belrovio.management.client;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

public interface IResourceObject extends TreeNode {
    public String getName();
    public Icon getIcon();
    public Component getCustomPanel();
    public boolean run(IPage page, IResourceObject[] selection);
    public boolean canRunSelection(IResourceObject[] selection);
    public void select(IPage page);
    public void unselect(IPage page);
}
