/*
 * Builds a Swing window that loads serialized page-layout resources named on the command line and
 * shows each resulting PageUI as its own tab. The constructor reads the -debug, -loop and -g flags
 * and keeps every other argument as a resource name. It then builds the frame, the menu bar and a
 * hidden grid glass pane, and calls reload. reload clears the tabs, deserializes each resource,
 * converts it with PageUtil.createUITable and adds one scrollable tab per PageUI value. Menu
 * actions call back into reload or setGlassVisible, or join the raw resources into an export file.
 */
package com.belrovio.page;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;

public class Verify {

    JFrame _frame;
    JTabbedPane _tabPane;
    int debugLevel = 0;
    PageModel _defaultModel = new PageModel();
    Vector _pageUI;
    /**
     * Number of times createUITable is repeated per resource; timings are printed only when this
     * is greater than 1.
     */
    int _loop = 1;

    /**
     * Every argument not consumed by a flag, in command-line order; both reload and the Export
     * action read from it.
     */
    Vector _rsFiles = new Vector();

    public Verify(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if ("-debug".equals(args[i])) {
                // The flag's value is consumed with ++i so the loop skips it; for example "-loop 5
                // a.rs" sets _loop to 5 and adds only a.rs to _rsFiles.
                debugLevel = new Integer(args[++i]).intValue();
                Debug.setLevel(debugLevel);
            } else if ("-loop".equals(args[i])) {
                _loop = new Integer(args[++i]).intValue();
            } else if ("-g".equals(args[i])) {
                String f = args[++i];
                try {
                    StringBuffer data = new StringBuffer();
                    // The file's lines are wrapped in braces so the whole text parses as one
                    // object literal, which is cast to Hashtable; any read or parse failure ends
                    // the process.
                    data.append("{");
                    BufferedReader br = new BufferedReader(new FileReader(f));
                    String r = null;
                    while ((r = br.readLine()) != null) {
                        data.append(r).append('\n');
                    }
                    data.append("}");

                    PageUI.setGlobalAttrs(
                            (Hashtable) Deserializer.deserializeObject(
                                    data.toString()));
                } catch (Exception e) {
                    Debug.println("Failed to read global attributes.");
                    System.exit(0);
                }
            } else
                _rsFiles.addElement(args[i]);
        }
        _frame = new JFrame();
        _tabPane = new JTabbedPane();

        _frame.setBackground(new Color(SystemColor.control.getRGB()));
        JMenuBar menuBar = constructMenuBar();
        _frame.setJMenuBar(menuBar);

        _frame.getContentPane().add(_tabPane);

        new WindowCloser(_frame, true);
        // The glass pane starts hidden and is shown only through the Grid menu item via
        // setGlassVisible.
        _frame.setGlassPane(new GridPane(this));

        // reload runs after the tab pane is in the content pane, so its final pack sizes the frame
        // around the loaded tabs.
        reload();
        if (0 < _tabPane.getTabCount())
            _tabPane.setSelectedIndex(0);

        _frame.show();
    }

    void reload() {
        long t1 = 0;
        long t2 = 0;

        // Clearing every tab first lets the Reload and Debug menu actions call reload again
        // without duplicating tabs.
        while (_tabPane.getTabCount() > 0) {
            _tabPane.removeTabAt(0);
        }

        _pageUI = new Vector();
        for (int j = 0; j < _rsFiles.size(); j++) {
            String sRSFile = (String) _rsFiles.elementAt(j);
            try {
                // The name is resolved through the system class loader as a classpath resource,
                // not as a file path; a failure for one resource is caught below and logged, and
                // the remaining resources still load.
                InputStream rs = ClassLoader.getSystemResourceAsStream(
                        sRSFile);

                if (_loop > 1) {
                    Debug.println(
                            "=== " + sRSFile + " ===");
                    t1 = System.currentTimeMillis();
                }

                Object pa = null;
                Object[] os = (Object[]) Deserializer.readObject(rs);

                if (_loop > 1) {
                    t2 = System.currentTimeMillis();
                    System.out.println("#### readObject took " +
                                       ((t2 - t1) / _loop) + " msec");
                    t1 = System.currentTimeMillis();
                }
                Hashtable ui = null;

                // Only the last table is kept; repeating the call serves the timing, for example
                // _loop 4 with 200 ms elapsed prints 50 msec.
                for (int i = 0; i < _loop; i++) {
                    ui = PageUtil.createUITable(os);
                }

                if (_loop > 1) {
                    t2 = System.currentTimeMillis();
                    System.out.println("#### createUITable took " +
                                       ((t2 - t1) / _loop) + " msec\n");
                }

                // Only values that are PageUI become tabs, titled by their block ID; tab order
                // follows the Hashtable enumeration, not the order in the resource.
                Enumeration ee = ui.elements();
                while (ee.hasMoreElements()) {
                    Object o = ee.nextElement();
                    if (o instanceof PageUI) {
                        PageUI pui = (PageUI) o;
                        _tabPane.addTab(pui.getBlockID(),
                                            new TabContent(this, pui));
                    }
                }
            } catch (Exception e) {
                Debug.println(
                    "Error parsing " + sRSFile + "; " + e);
            }
        }
        // pack runs even when every resource failed, leaving a frame with no tabs.
        _frame.pack();
    }

    /**
     * Show and Hide GridPane
     */
    public void setGlassVisible(boolean visible) {
        _frame.getGlassPane().setVisible(visible);
    }

    /**
     * The Main Method
     */
    public static void main(String[] args) {
        Verify verify = new Verify(args);
    }

    /**
     * Runnable that calls initAll on the PageUI given to its constructor.
     */
    class UpdatePage implements Runnable {
        PageUI pageUI;

        public UpdatePage(PageUI pageUI_) {
            pageUI = pageUI_;
        }

        public void run() {
            pageUI.initAll();
        }
    }

    private JMenuBar constructMenuBar() {

        // Main Menu Bar
        JMenuBar menuBar = new JMenuBar();
        menuBar.setVisible(true);

        // File Menu
        JMenu fileMenu = new JMenu("File");
        menuBar.add(fileMenu);

        JMenuItem printItem = new JMenuItem("Export");
        fileMenu.add(printItem);
        printItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Export writes every resource into export.rs in the working directory as one
                // bracketed, comma-separated text; each line is trimmed and followed by a space,
                // so resources A and B become "[A ,B ]" with their lines flattened. With no
                // resources only "[" is written.
                try (DataOutputStream outs = new DataOutputStream(new java.io.
                            FileOutputStream(
                            "export.rs"))) {
                    outs.writeBytes("[");
                    for (int i = 0; i < _rsFiles.size(); i++) {
                        BufferedReader brd =
                                new BufferedReader(new java.io.InputStreamReader(
                                        ClassLoader.getSystemResourceAsStream((String) _rsFiles.
                                        elementAt(i))));
                        String str;

                        while ((str = brd.readLine()) != null) {
                            outs.writeBytes(str.trim() + " ");
                        }
                        brd.close();
                        // The last resource closes the bracket; every earlier one is followed by a
                        // comma.
                        if (i + 1 == _rsFiles.size())
                            outs.writeBytes("]");
                        else
                            outs.writeBytes(",");

                    }
                } catch (Exception e1) {
                    Debug.println("Error exporting " + _rsFiles + " to export.rs; " + e1);
                }

            }
        });

        fileMenu.addSeparator();

        JMenuItem exitItem = new JMenuItem("Exit");
        fileMenu.add(exitItem);
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });

        // Edit Menu
        JMenu editMenu = new JMenu("Edit");
        menuBar.add(editMenu);

        JMenuItem reloadItem = new JMenuItem("Reload");
        editMenu.add(reloadItem);
        reloadItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reload();
            }
        });

        JMenuItem debugItem = new JCheckBoxMenuItem("Debug");
        editMenu.add(debugItem);
        // The checkbox starts in the state implied by the level set through -debug.
        if (Debug.getLevel() == 0)
            ((JCheckBoxMenuItem) debugItem).setState(false);
        else
            ((JCheckBoxMenuItem) debugItem).setState(true);
        debugItem.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getItem();

                // Each branch checks the current level first, so it changes the level and reloads
                // only when the level does not already match the checkbox; turning debug on always
                // sets level 9.
                if (item.isSelected()) {
                    // Debug was OFF, turn ON, then load fresh page layout.
                    if (Debug.getLevel() == 0) {
                        Debug.setLevel(9);
                        reload();
                    }
                } else {
                    // Debug was ON, turn OFF, then load fresh page layout.
                    if (Debug.getLevel() != 0) {
                        Debug.setLevel(0);
                        reload();
                    }
                }
            }
        });

        JMenuItem gridItem = new JCheckBoxMenuItem("Grid");
        editMenu.add(gridItem);
        ((JCheckBoxMenuItem) gridItem).setState(false);
        // Toggling Grid only shows or hides the glass pane; the loaded pages are not rebuilt.
        gridItem.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getItem();
                setGlassVisible(item.isSelected());
            }
        });

        return menuBar;

    }

    static class GridPane extends JComponent {
        private final Verify verify;

        public GridPane(Verify verify) {
            this.verify = verify;
            setVisible(false);
        }

        /**
         * Draws grey lines every 10 pixels over the whole glass pane area, on top of the content,
         * as a visual alignment aid.
         */
        public void paint(Graphics g) {
            Dimension d = getSize();
            int gridSize = 10;

            g.setColor(Color.gray);
            for (int i = 0; i < d.width; i += gridSize) {
                g.drawLine(i, 0, i, d.height - 1);
            }
            for (int i = 0; i < d.height; i += gridSize) {
                g.drawLine(0, i, d.width - 1, i);
            }
        }

    }

    static class TabContent extends JScrollPane {
        private final Verify verify;

        public TabContent(Verify verify, Component comp) {
            // Scrolling is vertical only; with no horizontal scrollbar the viewport width bounds
            // the content.
            super(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            this.verify = verify;

            JPanel pane = new JPanel();
            // The page component sits in a BorderLayout panel with the border from
            // PageUtil.windowInsets, so it fills the panel inside that border.
            pane.setBorder(PageUtil.windowInsets());
            pane.setLayout(new BorderLayout());
            pane.add(comp);

            getViewport().add(pane);
        }
    }
}
