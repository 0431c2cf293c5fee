package com.belrovio.management.msgserv.util;

import com.belrovio.page.PageUtil;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Scrolls vertically only; wide content is never given a horizontal scroll bar.
 */
class TabContent extends JScrollPane {

    public TabContent(Component component) {
        super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
              JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The scroll pane's own border is removed; the inner panel supplies the window insets.
        setBorder(null);
	JPanel pane = new JPanel();
	pane.setBorder(PageUtil.windowInsets());
	pane.setLayout(new BorderLayout());
	pane.add(component);
	/* Because the content panel provides some space from the border,
	 * we do not let the scroll pane provide more insets */
        getViewport().add(pane);
    }
    
}
