/*
 * Shows a column of switch controls above a content panel, both filled from the layout's switch
 * and content arrays through owner.addContent. updateAttrs builds the two inner panels and reads
 * the alignment and border tags. updatePane then places them in a grid on a new outer panel whose
 * SwitchBorder frame starts halfway down the switch panel. The editor carries no value of its own,
 * and enabling is passed on to the collected children.
 */
package com.belrovio.page;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SWITCHBOARDeditor
	extends AbstractEditor
{
	JPanel _switchBoard;
	JPanel _switches;
	JPanel _contents;

	Vector _switchList;
	Vector _contentList;

	/**
	 * One of SwingConstants LEFT, CENTER or RIGHT; it sets the grid anchor of the switch panel.
	 */
	int _switchAlign;
	boolean _switchBorder;

	public Component getEditor(PageUI owner, Layout layout)
	{
		super.getEditor(owner, layout);

		updatePane();

		return _switchBoard;
	}

	protected void updateAttrs()
	{
		String align = (String)
			layout.getStringTag("switchalign", "left").getValue();

		AttrValue av = layout.getStringTag("switchborder", "true");
		_switchBorder = (new Boolean((String)av.getValue())).booleanValue();

		align = (String)layout.getStringTag("switchalign", "left").getValue();

		// Matching is exact, so "Right" or any unknown text falls back to LEFT.
		if ("right".equals(align)) {
			_switchAlign = SwingConstants.RIGHT;
		} else if ("center".equals(align)) {
			_switchAlign = SwingConstants.CENTER;
		} else {
			_switchAlign = SwingConstants.LEFT;
		}

		_switches = new JPanel();
		_switches.setLayout(new BoxLayout(_switches, BoxLayout.Y_AXIS));
		if (_switchBorder) {
			_switches.setBorder(PageUI.etchedBorder());
		}
		av = layout.getObjectArrayTag("switch");
		if (av != null) {
			// Keeps the objects that addContent returns so setEnabledFlag can reach them later.
			_switchList = owner.addContent(_switches,(Object[])av.getValue());
		}

		_contents = new JPanel();

		Object[] arr = (Object[])layout.getObjectArrayTag("layout").getValue();

		// The content panel's layout manager comes from the array in the layout tag.
		Layout.setLayoutManager(_contents,arr);
		av = layout.getObjectArrayTag("content");
		if (av != null) {
			_contentList = owner.addContent(_contents,(Object[])av.getValue());
		}
	}

	protected void updatePane()
	{
		// Expects _switches and _contents already built by updateAttrs; each call makes a fresh
		// outer panel.
		GridBagConstraints constraints = new GridBagConstraints();
		// setup switchboard
		_switchBoard = new JPanel(new GridBagLayout());
		_switchBoard.setAlignmentX(0.0f);
		_switchBoard.setAlignmentY(0.0f);

		_switchBoard.setBorder(new SwitchBorder(_switches,
												_contents,
												_switchAlign));

		// add switches
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		if (_switchAlign == SwingConstants.RIGHT) {
			constraints.anchor = GridBagConstraints.NORTHEAST;
		} else if (_switchAlign == SwingConstants.CENTER) {
			constraints.anchor = GridBagConstraints.NORTH;
		} else {
			constraints.anchor = GridBagConstraints.NORTHWEST;
		}
		// Zero weights keep the switch row at its preferred size, while the content row below,
		// weighted 0.5 and filled BOTH, takes the spare space.
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 6, 6, 6);
		_switchBoard.add(_switches, constraints);

		// add contents
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.insets = new Insets(6, 6, 6, 6);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.weightx = 0.5;
		constraints.weighty = 0.5;
		_switchBoard.add(_contents, constraints);
	}

	protected boolean setValueHandler(Object value)
	{
		// There is nothing to store; the switchboard reports no value and accepts any.
		return true;
	}

	public Object getValue()
	{
		return null;
	}

	public void setEnabledFlag(boolean enabled)
	{
		if (_switchList != null) {
			Enumeration e = _switchList.elements();
			while (e.hasMoreElements()) {
				Object obj = e.nextElement();
				// Controls get setEnabledFlag and plain components get setEnabled; other objects
				// are left as they are.
				if (obj instanceof AbstractCtrl) {
					((AbstractCtrl)obj).setEnabledFlag(enabled);
				} else if (obj instanceof Component) {
					((Component)obj).setEnabled(enabled);
				}
			}
		}

		if (_contentList != null) {
			Enumeration e = _contentList.elements();
			while (e.hasMoreElements()) {
				Object obj = e.nextElement();
				if (obj instanceof AbstractCtrl) {
					((AbstractCtrl)obj).setEnabledFlag(enabled);
				} else if (obj instanceof Component) {
					((Component)obj).setEnabled(enabled);
				}
			}
		}

		// Repaints so the border and children redraw in the new state.
		_switchBoard.repaint();
	}
}
