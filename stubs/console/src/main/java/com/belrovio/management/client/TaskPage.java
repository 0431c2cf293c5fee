// Stand-in for the management console host: the page that lists the tasks named in the host's settings
// file (key "tasks"), each given the ConsoleInfo of the page, and runs the one chosen.
package com.belrovio.management.client;

import com.belrovio.management.client.console.Console;
import com.belrovio.management.client.console.ConsoleInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class TaskPage extends JPanel implements IPage {
    ConsoleInfo _info;
    Vector _tasks = new Vector();
    JList _list;
    IMenuInfo _menu = new IMenuInfo() {
        public String[] getMenuCategoryIDs() {
            return new String[0];
        }

        public IMenuItem[] getMenuItems(String categoryID) {
            return new IMenuItem[0];
        }

        public void actionMenuSelected(IPage source, IMenuItem item) {
        }
    };

    public TaskPage(ConsoleInfo info) {
        super(new BorderLayout());
        setName("Tasks");
        _info = info;
        StringTokenizer st = new StringTokenizer(Console.getSetting("tasks", ""), ", \t");
        while (st.hasMoreTokens()) {
            String className = st.nextToken();
            try {
                TaskObject task = (TaskObject)Class.forName(className).getDeclaredConstructor().newInstance();
                task.setConsoleInfo(_info);
                _tasks.addElement(task);
            } catch (Throwable e) {
                System.err.println("Task " + className + " not loaded: " + e);
            }
        }

        _list = new JList(_tasks);
        _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _list.setCellRenderer(new TaskRenderer());
        showList(this, _list, new Runnable() {
            public void run() {
                runSelected();
            }
        });
    }

    /** Lays out a page of the root window: the list, and Open (or a double click) running open. */
    public static void showList(JPanel page, JList list, final Runnable open) {
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    open.run();
                }
            }
        });
        JButton button = new JButton("Open");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                open.run();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button);
        page.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        page.add(new JScrollPane(list), BorderLayout.CENTER);
        page.add(buttons, BorderLayout.SOUTH);
    }

    public IFramework getFramework() {
        return (IFramework)SwingUtilities.getAncestorOfClass(Framework.class, this);
    }

    public Object getModel() {
        return _menu;
    }

    void runSelected() {
        TaskObject task = (TaskObject)_list.getSelectedValue();
        if (task != null) {
            task.run(this);
        }
    }

    static class TaskRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel,
                                                      boolean focus) {
            super.getListCellRendererComponent(list, value, index, sel, focus);
            TaskObject task = (TaskObject)value;
            String name = task.getName();
            if (name == null) {
                name = task.getClass().getName();
            }
            String desc = task.getDescription();
            setText("<html><b>" + name + "</b>" + (desc == null || desc.length() == 0 ? "" : "<br>" + desc) + "</html>");
            Icon icon = task.getIcon();
            setIcon(icon != null && icon.getIconWidth() > 0 ? icon : null);
            setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
            return this;
        }
    }
}
