package com.belrovio.management.msgserv.util;

import com.belrovio.management.client.IPage;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.msgserv.MsgResourceModel;
import com.belrovio.page.AbstractCtrl;
import com.belrovio.page.AbstractEditor;
import com.belrovio.page.BUTTONeditor;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.IPageUIListener;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Dialog showing one task PageUI above a button row taken from the "taskbuttons" layout. Button
 * clicks arrive through TaskDialogListener.actionPerformed.
 */
public 
class TaskDialog extends JDialog {
    /**
     * Allowed values for the last parameter of the constructor, which
     * indicates what kinds of buttons should be used.
     */
    public static final String CLOSEONLY = "closeonly";
    /**
     * buttonStyles picks the entry from the layout's UI table.
     */
    public static final String APPLYRESET = "applyreset";

    // Button commands for TaskDialogCtrl
    public static final String APPLY_CMD = ".task.apply";
    public static final String RESET_CMD = ".task.reset";
    public static final String CLOSE_CMD = ".task.close";
    public static final String HELP_CMD = ".task.help";

    /**
     * TaskDialog is used when a modal facility for modifications is needed.
     *
     * @param title the title of the dailog box
     * @param viewInstance the page owning the TaskDialog
     * @param buttonStyles optionally indicates what sort of buttons should
     *  be displayed.
     */
    public TaskDialog(ConsoleInfo info, 
                      IPage viewInstance, 
                      String title, 
                      boolean modal, 
                      String buttonStyles)
    {
		super(viewInstance.getFramework().getJFrame(), title, modal);
		_viewInstance = viewInstance;
		_info = info;
		getContentPane().setLayout(new BorderLayout());
                ((JComponent)getContentPane()).setBorder(PageUtil.windowInsets());
	
		/*
		 * The bottom buttons are read from the "taskbuttons" layout
		 * in the resources file.
		 */
		Object[] layout = MsgUtil.getLayout("taskbuttons");
		if (layout != null) {
		    // With no entry for buttonStyles the dialog gets no buttons and _listener stays null.
		    _bUI = (PageUI) PageUtil.createUITable(layout).get(buttonStyles);
		    if (_bUI != null) {
			_applyB = (BUTTONeditor) _bUI.getCtrlByName("apply");
			_resetB = (BUTTONeditor) _bUI.getCtrlByName("reset");
			_closeB = (BUTTONeditor) _bUI.getCtrlByName("close");
			_helpB = (BUTTONeditor) _bUI.getCtrlByName("help");
			getContentPane().add(_bUI, BorderLayout.SOUTH);
			if (_applyB != null) {
			    _applyB.setEnabled(false);
			}
			if (_resetB != null) {
			    _resetB.setEnabled(false);
			}
	
			// Have the PageUI listen for events
			_listener = new TaskDialogListener();
			_bUI.addIPageUIListener(_listener);
		    }
		}
    }

    public void addTaskUI(PageUI tUI) {
		_tUI = tUI;
		// Listening to the task UI enables Apply and Reset as soon as a control changes.
		_tUI.addIPageUIListener(_listener);
		getContentPane().add(_tUI, BorderLayout.CENTER);
    }

    /** special IPageUIListener for this class, which validates and
     * saves the task UI's page model on apply */
    class TaskDialogListener implements IPageUIListener {
		TaskDialogListener() {
		}
	
		public void modelModified(ModelModifiedEvent e) {}
	
		public void ctrlModified(CtrlModifiedEvent e) {
		    // Enable the relevant buttons
		    if (_applyB != null) {
			_applyB.setEnabled(true);
		    }
		    if (_resetB != null) {
			_resetB.setEnabled(true);
		    }
		}
	
		public void actionPerformed(ActionEvent e) {
		    String cmd = e.getActionCommand();
		    // Handle the buttons appropriately
		    if (APPLY_CMD.equals(cmd)) {
			if (_tUI != null) {
			    String err;
		
			    // validate first
			    if (!PageUtil.emptyString(err = _tUI.validateAll())) {
				JOptionPane.showMessageDialog(
			                              PageUtil.getRootFrame(TaskDialog.this),
			                              err, MsgUtil.getString("error", "title"),
			                              JOptionPane.ERROR_MESSAGE);
				return;
			    }
		
			    // then save into model
			    _tUI.saveAll();
		
			    // now save the model
			    PageModel pModel = _tUI.getPageModel();
			    if (pModel != null) {
				Object [] failedAttrs = pModel.saveAttributes();
				if (failedAttrs != null && failedAttrs.length > 0) {
				    String attrName;
				    for (int i = 0; i < failedAttrs.length; i++) {
					attrName = (String)failedAttrs[i];
					// check if this attribute was maintained by
					// the UI, if yes, mark them modified
					PageUI ui;
					Vector writers;
					if ((ui = _tUI) != null &&
					    (writers = ui.getWriters(attrName)) != null) {
					    AbstractEditor ctrl;
					    for (Enumeration ctrls = writers.elements();
						 ctrls.hasMoreElements(); ) {
						ctrl = (AbstractEditor) ctrls.nextElement();
						// Re-marked controls make the check below fail, so Apply stays enabled for
						// a retry.
						ctrl.setModified(true);
					    }
					}
				    }
				}
				// Done only when no control of the task UI is still modified.
				boolean done = true;
				if (_tUI.getModifiedCtrls().size() != 0) {
				    done = false;
				}
				if (done) {
				    // Disable the relevant buttons
				    _applyB.setEnabled(false);
				    _resetB.setEnabled(false);
				} else {
				    Hashtable g = PageUI.getGlobalAttrs();
				    String msg = "Failed to save all attributes.";
				    if (g != null) {
					msg = (String)g.get("g.savefailed.text");
				    }
				    JOptionPane.showMessageDialog(
					PageUtil.getRootFrame(null), msg,
					MsgUtil.getString("error", "title"),
					JOptionPane.WARNING_MESSAGE);
		
				    // Enable the relevant buttons
				    _applyB.setEnabled(true);
				    _resetB.setEnabled(true);
				}
		
			    }

			    // confirm SET Action for this node
			    if (_info != null) {
				((MsgResourceModel) _info.get("MsgResourceModel"))
					              .confirmSetActions(_viewInstance, false);
			    }
			}
		    } else if (RESET_CMD.equals(cmd)) {
			if (_tUI != null) {
			    // enumerate all modified and Clear all the modified Ctrls
			    Vector v;
			    if ((v = _tUI.getModifiedCtrls()) != null) {
				for (Enumeration ctrls = v.elements(); ctrls.hasMoreElements();){
				    AbstractCtrl ctrl = ((AbstractCtrl) ctrls.nextElement());
				    ctrl.setModified(false);
				}
				// initAll runs only when getModifiedCtrls returned a vector.
				_tUI.initAll();
			    }
			    // Disable the relevant buttons
			    _applyB.setEnabled(false);
			    _resetB.setEnabled(false);
			}
		    } else if (CLOSE_CMD.equals(cmd)) {
			// Expects the event source to be a BUTTONeditor whose first child is the Swing button.
			// The window holding it is hidden, then disposed.
			Component topParent =
			    PageUtil.getTopLevelWindow(
				                   (Component)
				                        (((BUTTONeditor) e.getSource()).getComponents()[0]));
			((Window) topParent).setVisible(false);
			((Window) topParent).dispose();
		    } else if (HELP_CMD.equals(cmd)) {
			// Show help thru default help button
			String token;
			if (_tUI != null &&
				    !PageUtil.emptyString(
					                  token = _tUI.getHelpToken())) {
			    MsgUtil.help(token);
			}
		    }
		}
    }

    IPage _viewInstance;
    ConsoleInfo _info;
    PageUI _bUI;
    PageUI _tUI;
    BUTTONeditor _applyB;
    BUTTONeditor _resetB;
    BUTTONeditor _closeB;
    BUTTONeditor _helpB;
    TaskDialogListener _listener;
}
