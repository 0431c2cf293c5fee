/*
 * Builds a JPanel that holds other page controls. The first updateAttrs call picks the layout
 * manager from the "layout" tag, hands the "content" array to owner.addContent and keeps the
 * returned list. Later calls only refresh the border, font, alignment and bounds. setEnabledFlag
 * walks that list so nested controls are switched together with the panel.
 */
package com.belrovio.page;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class PANEeditor extends AbstractCtrl {
	JPanel _panel;
	Layout[] _componentLayout;
	Vector _contentList;
	AttrValue _borderAttr;

	public PANEeditor()
	{
		super();
	}

	
	public Component getEditor(PageUI page, Layout layout)
	{
		super.getEditor(page, layout);
		addReader(_borderAttr);
		setComponent(_panel);
		return _panel;
	}

	protected void updateAttrs()
	{
		if (null == _panel) {
			_panel = new JPanel();

			// layout[0] selects the manager; no tag gives a horizontal box, and an unknown name
			// leaves the JPanel default FlowLayout. "absolute" removes the manager, so children
			// need explicit bounds.
			Object[] layoutparams = (Object[])layout.getObjectArrayTag("layout").getValue();

            if (null == layoutparams) {
                _panel.setLayout(new BoxLayout(_panel, BoxLayout.X_AXIS));
			} else {
                String type = (String)layoutparams[0];
                if ("ybox".equals(type)) {
                    _panel.setLayout(new BoxLayout(_panel, BoxLayout.Y_AXIS));
                } else if ("xbox".equals(type)) {
                    _panel.setLayout(new BoxLayout(_panel, BoxLayout.X_AXIS));
                } else if ("gridbag".equals(type)) {
                    _panel.setLayout(new GridBagLayout());
                } else if ("absolute".equals(type)) {
                    _panel.setLayout(null);
                } else if ("border".equals(type)) {
                    _panel.setLayout(new BorderLayout());
                } else if ("grid".equals(type)) {
                    // "grid" needs rows in layout[1] and columns in layout[2] as decimal strings;
                    // a missing or non-numeric entry throws out of updateAttrs.
                    String s1 = (String)layoutparams[1];
                    int row = 1;
                    row = Integer.parseInt(s1);
                    String s2 = (String)layoutparams[2];
                    int col = 1;
                    col = Integer.parseInt(s2);
                    _panel.setLayout(new GridLayout(row, col));
                }
            }

            Object[] c = (Object[])layout.getObjectArrayTag("content").getValue();
			if (c != null) {
				// The list returned here replaces any entries added through addContentComponent
				// before this point.
				_contentList = owner.addContent(_panel, c); 
			}
		}
        // The border is re-read on every call. No tag gives a zero-width empty border; an unknown
        // type keeps whatever border the panel already has.
        _borderAttr = layout.getObjectArrayTag("border");
        Object[] border = (Object[])_borderAttr.getValue();
        if (null == border) {
            _panel.setBorder(PageUI.emptyBorder(0));
        } else {
            String type = (String)border[0];
            if ("titled".equals(type)) {
                // An indirect title is looked up as the "title" attribute of the named entry.
                String title = (String)border[1];
                if (Layout.isIndirect(title)) {
                    String name = Layout.stripIndirect(title);
                    title = (String)layout.getIndirectAttr(name, "title");
                }
                _panel.setBorder(PageUI.titledBorder(title));
            } else if ("empty".equals(type)) {
                int top=0, bottom=0, left=0, right=0;
                // Entries run top, left, bottom, right, matching the emptyBorder argument order.
                top = Integer.parseInt((String)border[1]);
                left = Integer.parseInt((String)border[2]);
                bottom = Integer.parseInt((String)border[3]);
                right = Integer.parseInt((String)border[4]);
                _panel.setBorder(PageUI.emptyBorder(top, left, bottom, right));
            } else if ("etched".equals(type)) {
                _panel.setBorder(PageUI.etchedBorder());
            }
        }

        AttrValue font = layout.getObjectArrayTag("font");
        Layout.setFont(_panel, font);

		AttrValue alignx = layout.getFloatTag("alignx");
		AttrValue aligny = layout.getFloatTag("aligny");

		Layout.setAlignment(_panel, alignx, aligny);

		// Bounds are applied only when the tag gives a rectangle.
		AttrValue bounds = layout.getRectangleTag("bounds", null);
		Rectangle r = (Rectangle)bounds.getValue();
		if (r != null) {
			layout.setBounds(_panel, r);
		}
	}

	public Object[] getComponents()
	{
		// Only the panel is exposed, not its children.
		Component components[] = new Component[1];
		components[0] = _panel;
		return components;
	}

	public void addContentComponent(Object comp)
	{
		// Created lazily, since a panel without content never builds the list.
		if (_contentList == null) {
			_contentList = new Vector();
		}
		_contentList.addElement(comp);
	}

    /**
     * This should disable all components of this panel: the panel itself and
     * all components within this panel. 
     */
	public void setEnabledFlag(boolean enable)
	{
		Object o;
		_panel.setEnabled(enable);
		if (_contentList != null) {
        	Enumeration e = _contentList.elements();
			while (e.hasMoreElements()) {
				o = e.nextElement();
                // Controls get setEnabledFlag so they can switch their own inner widgets; plain
                // components are toggled directly, and other entries are skipped.
                if (o instanceof AbstractCtrl) {
                    ((AbstractCtrl)o).setEnabledFlag(enable);
				} else if (o instanceof Component) {
					((Component)o).setEnabled(enable);
                }
			}
		}
		_panel.repaint();
	}
}
