/*
 * A caller builds the dialog with a listener, sets its text, shows it, and calls done() when the
 * command ends. show() starts the timer component and done() stops it before hiding and disposing
 * the window. Cancel does not close anything itself; it only notifies the listener, which must
 * lead to done().
 */
package com.belrovio.management.msgserv.util;

import com.belrovio.page.IPageUIListener;
import com.belrovio.page.PageUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Non-modal dialog shown while a server command runs. The Cancel button
 * reports the command "cancel" to the listener; done() closes the dialog.
 */
public class BusyDialog extends JDialog
{
	public static final String CANCEL_CMD = "cancel";

	IPageUIListener _listener;
	JLabel _text;
	FrameTimer _timer;

	public BusyDialog(Frame parent, String title, IPageUIListener listener)
	{
		// The false makes the dialog non-modal, so show() returns at once and the caller keeps
		// running while the dialog stays up.
		super(parent, title, false);
		_listener = listener;
		// The close box is ignored, so the user cannot hide the dialog without the listener
		// hearing a cancel.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		getContentPane().setLayout(new BorderLayout());
		((JComponent)getContentPane()).setBorder(PageUtil.windowInsets());

		_timer = new FrameTimer();
		_text = new JLabel(" ");
		_text.setBorder(new EmptyBorder(0, 12, 0, 12));
		getContentPane().add(_timer, BorderLayout.WEST);
		getContentPane().add(_text, BorderLayout.CENTER);

		String label = MsgUtil.getString("label", "cancel");
		// Falls back to the literal "Cancel" when MsgUtil has no string for the label.
		JButton cancel = new JButton(label != null ? label : "Cancel");
		cancel.setActionCommand(CANCEL_CMD);
		cancel.addActionListener(new CancelListener());

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
		buttonPane.setBorder(new EmptyBorder(8, 0, 0, 0));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(cancel);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
	}


	/**
	 * Set the text that tells what is running.
	 */
	public void setText(String s)
	{
		_text.setText(s);
	}


	/**
	 * Show the dialog and start its animation.
	 */
	public void show()
	{
		_timer.start();
		super.show();
	}


	/**
	 * The command has finished: close the dialog.
	 */
	public void done()
	{
		// Paired with the start in show().
		_timer.stop();
		setVisible(false);
		dispose();
	}


	class CancelListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// With a null listener the button does nothing and the dialog stays open.
			if (_listener != null)
			{
				// The event's source is the dialog, not the button, and its command is CANCEL_CMD.
				_listener.actionPerformed(new ActionEvent(BusyDialog.this,
					ActionEvent.ACTION_PERFORMED, CANCEL_CMD));
			}
		}
	}
}
