// Stand-in for the management console host: the window of a console view, one tab per page, with a
// banner, a status line and a close that each ResourcePage's model may veto.
package com.belrovio.management.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class Framework extends JFrame implements IFramework {
    Vector _pages;
    JTabbedPane _tabs = new JTabbedPane();
    JLabel _statusText = new JLabel(" ");
    JProgressBar _progress = new JProgressBar();

    public Framework(FrameworkInitializer init) {
        super(init._title == null ? "" : init._title);
        _pages = init._pages;
        if (init._minimizedImage != null) {
            setIconImage(init._minimizedImage);
        }

        JPanel content = new JPanel(new BorderLayout());
        if (init._bannerImage != null) {
            JLabel banner = new JLabel(new ImageIcon(init._bannerImage));
            banner.setHorizontalAlignment(JLabel.LEFT);
            content.add(banner, BorderLayout.NORTH);
        }
        for (int i = 0; i < _pages.size(); i++) {
            Object page = _pages.elementAt(i);
            if (page instanceof Component) {
                _tabs.addTab(((Component)page).getName(), (Component)page);
            }
        }
        content.add(_tabs, BorderLayout.CENTER);

        JPanel status = new JPanel(new BorderLayout(6, 0));
        status.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        _progress.setPreferredSize(new Dimension(100, 14));
        status.add(_statusText, BorderLayout.CENTER);
        status.add(_progress, BorderLayout.EAST);
        content.add(status, BorderLayout.SOUTH);
        setContentPane(content);

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeView();
            }
        });

        setSize(820, 600);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Asks every ResourcePage's model whether the view may close; a
     * CloseVetoException keeps the window open.
     */
    void closeView() {
        for (int i = 0; i < _pages.size(); i++) {
            Object page = _pages.elementAt(i);
            if (page instanceof ResourcePage) {
                try {
                    ((ResourcePage)page)._model.actionViewClosing((IPage)page);
                } catch (CloseVetoException e) {
                    _tabs.setSelectedComponent((Component)page);
                    changeStatusItemState("StatusItemText", "There are unsaved changes: the window stays open.");
                    return;
                }
            }
        }
        dispose();
    }

    public void setSelectedPage(int index) {
        _tabs.setSelectedIndex(index);
    }

    public JFrame getJFrame() {
        return this;
    }

    public void changeStatusItemState(final String itemID, final Object state) {
        Runnable r = new Runnable() {
            public void run() {
                if ("StatusItemText".equals(itemID)) {
                    String text = (state == null) ? "" : state.toString();
                    _statusText.setText(text.length() == 0 ? " " : text);
                } else if ("StatusItemProgress".equals(itemID)) {
                    _progress.setIndeterminate(StatusItemProgress.STATE_BUSY.equals(state));
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
