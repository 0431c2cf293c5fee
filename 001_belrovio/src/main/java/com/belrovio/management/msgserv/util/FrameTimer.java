/*
 * Animates a 40-pixel-square component from one horizontal image strip: a Swing timer advances the
 * frame every 100 ms once start is called, and stop rewinds to the first frame.
 */
package com.belrovio.management.msgserv.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.Timer;

/**
 *
 * Simple animation component.
 */
public class FrameTimer extends Component implements ActionListener
{
    static ImageIcon _icon = new ImageIcon("com/belrovio/management/msgserv/images/40x40.gif");
	static Image _image;

	int _frame = 0;
	int _h = 40;
	Timer _timer;

	public FrameTimer()
    {
		_image = _icon.getImage();
		_timer = new Timer(100, this);
    }


	public void actionPerformed(ActionEvent e)
	{
		// Cycles through frames 0 to 37 and wraps back to 0.
		_frame = (_frame + 1) % 38;
		repaint();
	}


	public void update(Graphics g)	{
		paint(g);
	}


	public void paint(Graphics g)
	{
		int o = _frame * _h;
		// Copies the frame's 40-pixel slice of the strip; frame 3 reads source x 120 to 160.
		g.drawImage(_image, 0, 0, _h, _h, o, 0, o+_h, _h, null);
	}


	/**
	 * Return the preferred size of this component.
	 */
	public Dimension getPreferredSize()
	{
	    return new Dimension(_h, _h);
	}


	/**
	 * Return the maximum size of this component.
	 */
	public Dimension getMaximumSize()
	{
		return new Dimension(_h, Short.MAX_VALUE);
	}


	public void start()
	{
		_timer.start();
	}


	public void stop()
	{
		_timer.stop();
		_frame = 0;
		repaint();
	}

}
