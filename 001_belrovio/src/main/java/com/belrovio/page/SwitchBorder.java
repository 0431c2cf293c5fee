package com.belrovio.page;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.BorderUIResource;

// Etched border whose top edge runs through the middle of the switch panel
class SwitchBorder
	extends EtchedBorder
{
	private JPanel _switchPanel;
	private JPanel _switchContents;
	private int _swicthAlign;


	public SwitchBorder(JPanel switchPanel, JPanel switchContents, int align)
	{
		_switchPanel = switchPanel;
		_switchContents = switchContents;
		_swicthAlign = align;
	}
	
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
	{
		g.getColor();

		// The top edge drops half the switch panel height, e.g. 20 gives 10, and the height
		// shrinks by the same amount so the bottom stays at y+h.
		int top = y + (_switchPanel.getHeight()>>1);

		// draw contents border
		BorderUIResource.getEtchedBorderUIResource().
			paintBorder(c, g, x, top, w, h-(top-y));
	}
}
