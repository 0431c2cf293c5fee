// Stand-in for the management console host: the model behind a ResourcePage (tree, right-hand panel, closing).
package com.belrovio.management.client;

import java.awt.Component;

import javax.swing.tree.TreeNode;

public class ResourceModel {
    /** The tree's root; a plug-in's model gives its own. */
    public Object getRoot() {
        return null;
    }

    public Object getChild(Object parent, int index) {
        return ((TreeNode)parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        return ((TreeNode)parent).getChildCount();
    }

    public boolean isLeaf(Object node) {
        return ((TreeNode)node).isLeaf();
    }

    public Component getCustomPanel(IPage page, IResourceObject resource) {
        return resource.getCustomPanel();
    }

    public void actionViewClosing(IPage page) throws CloseVetoException {
    }
}
