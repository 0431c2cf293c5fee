// Stand-in for the management console host: help by token. The text of key "<kind>-<token>" of the
// help ResourceSet is shown in a window; a value that is a URL is opened in the browser.
package com.belrovio.management.client.util;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class Help {
    ResourceSet _resource;

    public Help(ResourceSet resource) {
        _resource = resource;
    }

    public void help(String token, String kind) {
        String text = _resource.getString(kind, token);
        if (text != null && text.indexOf("://") > 0 && text.indexOf(' ') < 0) {
            if (new Browser().open(text)) {
                return;
            }
        }
        if (text == null) {
            text = "No help is available for \"" + token + "\".";
        }
        JEditorPane pane = new JEditorPane(text.startsWith("<") ? "text/html" : "text/plain", text);
        pane.setEditable(false);
        JFrame f = new JFrame("Help");
        f.getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
        f.setSize(new Dimension(420, 300));
        f.setLocationRelativeTo(null);
        f.setVisible(true);
    }
}
