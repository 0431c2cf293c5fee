// Stand-in for the management console host: base class of a server instance object, a leaf of the
// server topology created by class name and opened with run.
package com.belrovio.management.client.topology;

import com.belrovio.management.client.IPage;
import com.belrovio.management.client.IResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;

import java.awt.Component;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

public abstract class AbstractServerObject implements IResourceObject {
    protected ConsoleInfo _consoleInfo;

    public void initialize(ConsoleInfo info) {
        _consoleInfo = info;
    }

    /** The host shows no server status: nothing to turn off. */
    public void setShowServerStatus(boolean show) {
    }

    public abstract void cloneFrom(String server);
    public abstract int getServerLastKnownStatus();
    public abstract int getServerStatus();

    /** The server instance's name, the first RDN value of the current DN. */
    public String getName() {
        if (_consoleInfo == null) {
            return null;
        }
        String dn = _consoleInfo.getCurrentDN();
        return dn.substring(dn.indexOf('=') + 1, dn.indexOf(','));
    }

    public abstract Icon getIcon();

    public Component getCustomPanel() {
        return null;
    }

    public abstract boolean run(IPage page, IResourceObject[] selection);

    public void select(IPage page) {
    }

    public void unselect(IPage page) {
    }

    public boolean canRunSelection(IResourceObject[] selection) {
        return selection.length == 1;
    }

    // ---------- TreeNode methods: a server object is a leaf ---------- //

    public TreeNode getParent() {
        return null;
    }

    public TreeNode getChildAt(int index) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public int getIndex(TreeNode node) {
        return -1;
    }

    public boolean getAllowsChildren() {
        return false;
    }

    public boolean isLeaf() {
        return true;
    }

    public Enumeration children() {
        return Collections.emptyEnumeration();
    }
}
