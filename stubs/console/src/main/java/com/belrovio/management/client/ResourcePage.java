// Stand-in for the management console host: a page with a tree over a ResourceModel, the selected
// node's panel on the right and the menus of the model and of the node.
package com.belrovio.management.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ResourcePage extends JPanel implements IPage {
    ResourceModel _model;
    JTree _tree;
    IResourceObject _selected;
    JPanel _right = new JPanel(new BorderLayout());
    JMenuBar _menuBar = new JMenuBar();

    public ResourcePage(ResourceModel model) {
        super(new BorderLayout());
        setName("Configuration");
        _model = model;
        _tree = new JTree(new ModelAdapter());
        _tree.setCellRenderer(new NodeRenderer());
        _tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                select(e.getNewLeadSelectionPath());
            }
        });
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), _right);
        split.setDividerLocation(220);
        add(_menuBar, BorderLayout.NORTH);
        add(split, BorderLayout.CENTER);
        buildMenus(null);
    }

    public IFramework getFramework() {
        return (IFramework)SwingUtilities.getAncestorOfClass(Framework.class, this);
    }

    public void expandTreePath(TreePath path) {
        _tree.expandPath(path);
    }

    void select(TreePath path) {
        _right.removeAll();
        if (_selected != null) {
            _selected.unselect(this);
        }
        IResourceObject node = null;
        if (path != null && path.getLastPathComponent() instanceof IResourceObject) {
            node = (IResourceObject)path.getLastPathComponent();
            node.select(this);
            Component panel = _model.getCustomPanel(this, node);
            if (panel != null) {
                _right.add(panel, BorderLayout.CENTER);
            }
        }
        _right.revalidate();
        _right.repaint();
        buildMenus(node);
        _selected = node;
    }

    /**
     * One menu per category of the model and of the selected node; an
     * item calls actionMenuSelected on the one that offered it.
     */
    void buildMenus(Object node) {
        _menuBar.removeAll();
        Vector menus = new Vector();
        addMenus(menus, _model);
        addMenus(menus, node);
        _menuBar.revalidate();
        _menuBar.repaint();
    }

    void addMenus(Vector menus, Object source) {
        if (!(source instanceof IMenuInfo)) {
            return;
        }
        final IMenuInfo info = (IMenuInfo)source;
        String[] categories = info.getMenuCategoryIDs();
        for (int i = 0; categories != null && i < categories.length; i++) {
            String title = categories[i].substring(0, 1).toUpperCase() + categories[i].substring(1).toLowerCase();
            JMenu menu = null;
            for (int m = 0; m < menus.size(); m++) {
                if (((JMenu)menus.elementAt(m)).getText().equals(title)) {
                    menu = (JMenu)menus.elementAt(m);
                }
            }
            if (menu == null) {
                menu = new JMenu(title);
                menus.addElement(menu);
                _menuBar.add(menu);
            }
            IMenuItem[] items = info.getMenuItems(categories[i]);
            for (int j = 0; items != null && j < items.length; j++) {
                final IMenuItem item = items[j];
                JMenuItem mi = new JMenuItem(item.getID());
                if (item instanceof MenuItemText) {
                    mi.setText(((MenuItemText)item)._text);
                    mi.setToolTipText(((MenuItemText)item)._description);
                }
                mi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        info.actionMenuSelected(ResourcePage.this, item);
                    }
                });
                menu.add(mi);
            }
        }
    }

    class ModelAdapter implements TreeModel {
        public Object getRoot() {
            return _model.getRoot();
        }

        public Object getChild(Object parent, int index) {
            return _model.getChild(parent, index);
        }

        public int getChildCount(Object parent) {
            return _model.getChildCount(parent);
        }

        public boolean isLeaf(Object node) {
            return _model.isLeaf(node);
        }

        public int getIndexOfChild(Object parent, Object child) {
            for (int i = 0; i < _model.getChildCount(parent); i++) {
                if (_model.getChild(parent, i) == child) {
                    return i;
                }
            }
            return -1;
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        public void addTreeModelListener(TreeModelListener l) {
        }

        public void removeTreeModelListener(TreeModelListener l) {
        }
    }

    static class NodeRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (value instanceof IResourceObject) {
                IResourceObject node = (IResourceObject)value;
                setText(node.getName());
                Icon icon = node.getIcon();
                if (icon != null && icon.getIconWidth() > 0) {
                    setIcon(icon);
                }
            }
            return this;
        }
    }
}
