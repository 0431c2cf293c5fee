package com.belrovio.page;

import com.belrovio.management.msgserv.util.MsgUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The vanilla implementation for a property dialog.
 */
public class PropDialog extends JDialog implements IPageUIListener
{
	/**
	 * Index 0 holds the OK button; its command is looked up through APPLY_BUTTON.
	 */
	public static final int APPLY_BUTTON = 0;
	public static final int DONE_BUTTON  = 1;
	public static final int HELP_BUTTON  = 2;
	
	/** Button normal titles. */ 
	public static final String[] titles = {"OK", "Cancel", "Help"};
	
	/** Button commands. */ 
	public static final String[] commands = {"ok", "cancel", "help"};
	
	/** Button shortcuts. */ 
	public static final String[] shortcuts = {"O", "C", "H"};
	
	JPanel buttonPane;
	
	Object[] _tabs;
	
	String[] _displayNames;
	String[] _tokens;

	PageUI _ui;
	PageModel _pModel;
	JButton[] _buttons;
	boolean _doneOnly;
	boolean _performActions = true;
	
	/**
	 * Creates a modal dialog using the given PageUI and PageModel,
	 * showing all buttons.
	 *
	 * @param parent parent Frame
	 * @param ui PageUI used to populate this PropDialog.
	 * @param model PageModel used by the given PageUI.
	 */
	public PropDialog(Frame parent, PageUI ui, PageModel model)
	{
		this(parent, "", ui, model, false);
	}

	/**
	 * Creates a modal dialog using the given PageUI and PageModel.
	 *
	 * @param parent parent Frame
	 * @param title the dialog title.
	 * @param ui PageUI used to populate this PropDialog.
	 * @param model PageModel used by the given PageUI.
	 * @param doneOnly true to omit the OK button.
	 * @param performSaveCancel option to turn off automatic default
	 * Ok/Cancel attribute saving at this level. This option allows the
	 * user to place this functionality into their intended implementation.
	 */
	public PropDialog(Frame parent, String title, PageUI ui,
					  PageModel model, boolean doneOnly, boolean performSaveCancel)
	{
		this(parent, title, ui, model, doneOnly);
		// Set after the main constructor runs, so the flag is true during construction.
		_performActions = performSaveCancel;
	}
	
	/**
	 * Creates a modal dialog using the given PageUI and PageModel.
	 *
	 * @param parent parent Frame
	 * @param title the dialog title.
	 * @param ui PageUI used to populate this PropDialog.
	 * @param model PageModel used by the given PageUI.
	 * @param doneOnly true to omit the OK button.
	 */
	public PropDialog(Frame parent, String title, PageUI ui,
					  PageModel model, boolean doneOnly)
	{
		super(parent, title, true);
		
		_doneOnly = doneOnly;
		
		getContentPane().setLayout(new BorderLayout());
		JComponent contentPane =(JComponent)getContentPane();
		contentPane.setBorder(PageUtil.windowInsets());

		// set the ui
		_ui = ui;
		getContentPane().add(_ui, BorderLayout.CENTER);
		_ui.addIPageUIListener(this);

		_pModel = model;
		
		buttonPane = new JPanel();
		buttonPane.setBorder(new EmptyBorder(0,12,0,0));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.Y_AXIS));

		ButtonActionListener blis = new ButtonActionListener();
		Hashtable gAttrs = PageUI.getGlobalAttrs();
		_buttons = new JButton[titles.length];
		if(gAttrs != null) {
			String value;
			value = (String) gAttrs.get("g.ok.text");
			if(!PageUtil.emptyString(value)) {
				// Overrides go into the shared static arrays, so they affect every later
				// PropDialog and the command matching in ButtonActionListener.
				titles[0] = value;
			}
			value = (String) gAttrs.get("g.ok.command");
			if(!PageUtil.emptyString(value)) {
				commands[0] = value;
			}
			value = (String) gAttrs.get("g.cancel.text");
			if(!PageUtil.emptyString(value)) {
				titles[1] = value;
			}
			value = (String) gAttrs.get("g.cancel.command");
			if(!PageUtil.emptyString(value)) {
				commands[1] = value;
			}
			value = (String) gAttrs.get("g.help.text");
			if(!PageUtil.emptyString(value)) {
				titles[2] = value;
			}
			value = (String) gAttrs.get("g.help.command");
			if(!PageUtil.emptyString(value)) {
				commands[2] = value;
			}
		}

		// With doneOnly set, the OK slot _buttons[0] stays null; enableApplyButton skips it in
		// that case.
		int index =_doneOnly ? 1 : 0;
		for(int i=index; i<titles.length; i++) {
			_buttons[i]= new JButton(titles[i]);
			_buttons[i].addActionListener(blis);
			_buttons[i].setActionCommand(commands[i]);
			PageUtil.stepSize(_buttons[i], PageUtil.BUTTON_MIN, PageUtil.BUTTON_MAX);
			buttonPane.add(_buttons[i]);
			buttonPane.add(PageUtil.componentSpacer());
		}

		// OK starts disabled and Cancel is the default until a control is modified.
		enableApplyButton(false);
		_buttons[1].setEnabled(true);

		buttonPane.add(Box.createVerticalGlue());

		getContentPane().add(buttonPane, "East");
		getRootPane().setDefaultButton(_buttons[1]);
        
        addWindowListener(new PropDialogWindowListener(this));
        addKeyListener(new DefaultKeyListener(this));
	}
    
    /**
     * Enables the apply button if <tt>flag</tt> is true and makes it the
     * default button; disables it otherwise.
     */    
    public void enableApplyButton(boolean flag) {
        if(!_doneOnly) {
            _buttons[0].setEnabled(flag); // apply
            // While OK is enabled, Enter triggers OK; otherwise it triggers Cancel.
            getRootPane().setDefaultButton(_buttons[flag ? 0:1]);
        }
    }
    
    /**
     * Sets or replaces page model.
     *
     * @param model PageModel used by the PageUI in this dialog.
     */
    public void setPageModel(PageModel model) {
	this._pModel = model;
    }

    /*==========================================================
     *
     *  IPageUIListener Interface Implementation
     *
     *==========================================================*/
    /**
     * Enables action buttons.
     *
     * @param event event indicating which control has been modified.
     */
    public final void ctrlModified(CtrlModifiedEvent event) {
	enableApplyButton(true);
    }

    /**
     * Ignores model modifications.
     *
     * @param event ModelModifiedEvent
     */
    public final void modelModified(ModelModifiedEvent event) {
    }
    /**
     * required ActionListener.
     */
    public final void actionPerformed(ActionEvent event) {
	if(".page.default".equals(event.getActionCommand())) {
	    JButton btn = getRootPane().getDefaultButton();
	    if(btn != null) {
		btn.doClick();
	    }
	}
    }

    /**
     * Closes and disposes the dialog.
     */
    final void done() {
	// The listener is removed first so no control events reach the dialog while it closes.
	_ui.removeIPageUIListener(this);                
    	setVisible(false);	
    	dispose();

      // short pause after disposing the dialog
      try {
        // Blocks the calling thread for 200 ms; an interrupt only cuts the pause short.
        Thread.sleep(200);
      } catch (Exception ignore_me) {
      }
    }
    
    /**
     * Restore modified controls to its vanilla state.
     */
    final void doCancel() {
		if(_pModel != null && _performActions) {
	    	/* Loop thru modified controls and reset them */	
	    	Vector modifieds = _ui.getModifiedCtrls(); 
	    	// Modified flags are cleared before initAll reloads the controls from the model.
	    	if(modifieds != null) {
				for(Enumeration e = modifieds.elements();
					e.hasMoreElements();) {
	    			((AbstractCtrl)e.nextElement()).setModified(false);
				}
	    	}	    
	    	_ui.initAll();
		}
    }

    class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if(_ui != null) {
				// UI listeners see every button press before the dialog acts on it.
				_ui.fireActionPerformed(_ui.getBlockID(), event);
			}
            
			if(commands[APPLY_BUTTON].equals(event.getActionCommand())) {
				if(_pModel != null && _performActions) {
	    			if(_ui != null) {
                        String msg = _ui.validateAll();
						// A non-empty validation message keeps the dialog open and skips saving.
						if (!PageUtil.emptyString(msg)) {
							JOptionPane.showMessageDialog(PageUtil.getRootFrame(PropDialog.this), 
                                                          msg, PageUtil.getErrorTitle(), JOptionPane.ERROR_MESSAGE);
							return;
						}
	    				_ui.saveAll();
					}
	    			Object errors[] = _pModel.saveAttributes();
                    
	    			if(errors != null && errors.length > 0) {
						String msg = "Failed to save all attributes.";
						Hashtable gAttrs = PageUI.getGlobalAttrs();
						if(gAttrs !=null) {
			    			String str = (String) gAttrs.get("g.savefailed.text");
			    			if(!PageUtil.emptyString(str)) {
								msg = str;
			    			}
						}
						// An Exception as the first element is shown by its message. Otherwise
						// every element is an attribute name.
						if(errors[0] instanceof Exception) {
			    			msg = ((Exception)errors[0]).getMessage();
							JOptionPane.showMessageDialog(PageUtil.getRootFrame(PropDialog.this), 
                                                          msg, PageUtil.getErrorTitle(), JOptionPane.ERROR_MESSAGE);
							return;
						}
                        
	    				for(int i=0; i < errors.length; i++) {
							Vector v = _ui.getWriters((String) errors[i]);
							if(v!=null) {
                                for(Enumeration e = v.elements(); e.hasMoreElements();) {
                                    AbstractEditor ed = (AbstractEditor)e.nextElement();
                                    // Writers of failed attributes are marked modified again, and
                                    // the dialog stays open so the user can retry.
                                    ed.setModified(true);
                                }
	    					
							}
	    				}
					} else {
	    				enableApplyButton(false);
	    				done();
					}
				} else {
	    			// Without a model, or with saving turned off, OK only closes the dialog.
	    			done();
				}
			} else if(commands[DONE_BUTTON].equals(event.getActionCommand())) {
				doCancel();
				done();
			} else if(commands[HELP_BUTTON].equals(event.getActionCommand())) {
	    		String token = _ui.getHelpToken();
	    		if(!PageUtil.emptyString(token)) {
		    		MsgUtil.help(token);
	    		}
			}
		}
    }
    
    static class PropDialogWindowListener extends WindowAdapter {
        PropDialogWindowListener(PropDialog dlg) {
            _dlg = dlg;
        }
        public void windowOpened(WindowEvent event) {
            // make sure the focus component gets the focus.
            Component c;
            if((c = _dlg._ui.getFocusComponent()) != null) {
                c.requestFocus();
            }
        }       
        /**
         * Closing the window behaves like Cancel.
         */
        public void windowClosing(WindowEvent event) {
            _dlg.doCancel();
            _dlg.done();
        }        
        private final PropDialog _dlg;
    }
    
    static class DefaultKeyListener extends KeyAdapter {
        DefaultKeyListener(PropDialog dlg) {
            _dlg = dlg;
        }
        public void keyPressed(KeyEvent event) {
            // Enter clicks whichever button is currently the default.
            if(event.getKeyCode() == KeyEvent.VK_ENTER) {
                JButton btn = _dlg.getRootPane().getDefaultButton();
                if(btn != null) {
                    btn.doClick();
                }
            }
        }
        
        private final PropDialog _dlg;
    }
}
