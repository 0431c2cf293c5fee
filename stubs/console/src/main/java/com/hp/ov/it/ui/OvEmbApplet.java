// Stand-in for the monitoring console (OpenView operations) that task itose starts by reflection:
// main shows a small window with the arguments it got and returns; restart shows it again.
package com.hp.ov.it.ui;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class OvEmbApplet {
    static JFrame _frame;

    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                StringBuffer text = new StringBuffer();
                for (int i = 0; i < args.length; i++) {
                    text.append(args[i]).append('\n');
                }
                JTextArea area = new JTextArea(text.toString());
                area.setEditable(false);
                _frame = new JFrame("Monitoring console");
                _frame.getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
                _frame.setSize(360, 180);
                _frame.setLocationRelativeTo(null);
                _frame.setVisible(true);
            }
        });
    }

    public static void restart() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (_frame != null) {
                    _frame.setVisible(true);
                    _frame.toFront();
                }
            }
        });
    }
}
