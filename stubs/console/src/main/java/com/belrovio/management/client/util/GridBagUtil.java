// Stand-in for the management console host: adds a component to a GridBagLayout container with its constraints.
package com.belrovio.management.client.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridBagUtil {
    public static void constrain(Container container, Component component, int gridx, int gridy, int gridwidth,
                                 int gridheight, double weightx, double weighty, int anchor, int fill, int top,
                                 int left, int bottom, int right) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = gridwidth;
        c.gridheight = gridheight;
        c.weightx = weightx;
        c.weighty = weighty;
        c.anchor = anchor;
        c.fill = fill;
        c.insets = new Insets(top, left, bottom, right);
        container.add(component, c);
    }
}
