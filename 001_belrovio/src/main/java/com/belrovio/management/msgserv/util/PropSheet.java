package com.belrovio.management.msgserv.util;

import com.belrovio.management.client.IPage;
import com.belrovio.management.msgserv.MsgResource;
import com.belrovio.page.AbstractCtrl;
import com.belrovio.page.AbstractEditor;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.IPageUIListener;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed property sheet for one MsgResource, with Save, Reset and Help buttons. Tab contents are
 * loaded only when a tab is first selected.
 */
public class PropSheet extends JPanel implements IPageUIListener {

    /**
     * Constructor for PropSheet
     *
     * node: MsgResource item who owns this propsheet
     * induce: the IPage instance inducing this PropSheet
     */
    public PropSheet(MsgResource node, IPage induce) {
	super();
	setLayout(new BorderLayout());
	tabbedPane = new JTabbedPane();
	_node = node;
	_viewInstance = induce;
        // Each tab entry is an Object[] holding the token at [0] and the display name at [1].
        _tabs = node.getTabs();
        _displayNames = new String[_tabs.length];
        _tokens = new String[_tabs.length];
        // _uis[i] stays null until tab i is loaded; Apply, Reset and Help skip null entries.
        _uis = new PageUI[_tabs.length];
        for (int i = 0; i < _tabs.length; i++) {
            Object [] t = (Object [])_tabs[i];
            _tokens[i] = (String)t[0];
            _displayNames[i] = (String)t[1];

            /* use an empty tab to replace the real content, will get
             * the real one only when it is on focus */
            tabbedPane.addTab(_displayNames[i], new EmptyTab(_tokens[i]));
        }
        add(tabbedPane, BorderLayout.CENTER);

	// Add a Change Listener
	tabbedPane.addChangeListener(new TabChangeListener());

	/* Create a Panel for buttons */

	buttonPane = new JPanel();
	buttonPane.setBorder(new EmptyBorder(8, 8, 8, 8));
	buttonPane.add( Box.createHorizontalGlue() );
	buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
	buttonPane.add(Box.createHorizontalGlue());

	ButtonListener al = new ButtonListener();

	// get global strings
        Hashtable g = PageUI.getGlobalAttrs();
	// _buttons, titles and commands are indexed by APPLY_BUTTON, RESET_BUTTON and HELP_BUTTON, so
	// all three must keep the same order.
	_buttons = new JButton[titles.length];
	// Create buttons
        if (g != null) {
	    // for the first three buttons, get titles from the
	    // string resources
            titles[APPLY_BUTTON] = MsgUtil.getString("label", "save");
            titles[RESET_BUTTON] = MsgUtil.getString("label", "reset");
            titles[HELP_BUTTON] = MsgUtil.getString("label", "help");
        }

	for (int i = 0; i < titles.length; i++) {
	    buttonPane.add(Box.createRigidArea(new Dimension(6, 1)));
	    _buttons[i] = new JButton(titles[i]);
	    _buttons[i].addActionListener(al);
	    _buttons[i].setActionCommand(commands[i]);
	    buttonPane.add(_buttons[i]);
	}

	// Disable the Apply and Reset buttons
	_buttons[APPLY_BUTTON].setEnabled(false);
	_buttons[RESET_BUTTON].setEnabled(false);

	// Add the button panel to the bottom
	add(buttonPane, BorderLayout.SOUTH);

    }

    /**
     * ctrlModified is called whenever any control is modified thru UI.
     */
    public final void ctrlModified(CtrlModifiedEvent e) {
	// Enable the Apply and Reset buttons
	_buttons[APPLY_BUTTON].setEnabled(true);
	_buttons[RESET_BUTTON].setEnabled(true);
    }

    /**
     * modelModified is called only when the page model is initialized
     */
    public final void modelModified(ModelModifiedEvent e) {
	// Until this runs, _pModel is null: Save and Reset do nothing, and loaded tabs are not
	// initialized.
	_pModel = (ConfigPage) e.getModel();
    }

    /**
     * Empty actionPerformed method here is because other classes will
     * add instances of this panel as their action listeners.
     * It has to have this method but do nothing.
     */
    public final void actionPerformed(ActionEvent e) {}

    /** Check if this propsheet has unsaved changes. */
    public boolean hasUnsavedChanges() {
	// The enabled state of Apply doubles as the unsaved-changes flag.
	return _buttons[APPLY_BUTTON].isEnabled();
    }

    /**
     * Add a tab
     */
    public void addTab(String title, Component panel) {
        tabbedPane.addTab(title, new TabContent(panel));
    }

    /**
     * Set component for tab for at index i. This replaces the original
     * empty tab with the real content. Then validateAll(), saveAll(),
     * initAll() function of this tab could be called.
     */
    public void setComponentAt(int i, PageUI page) {
        // Registering lets this sheet receive ctrlModified from the new page and enable the
        // buttons.
        page.addIPageUIListener(this);
        tabbedPane.setComponentAt(i, new TabContent(page));
        /* Also add the returned PageUI to the pool so later saveAll
         * could handle all PageUI's */
        _uis[i] = page;
    }

    /**
     * Return the token of the current selected tab
     */
    public String getSelectedToken() {
        return (_tokens[tabbedPane.getSelectedIndex()]);
    }

    /** Inner class to listen to button actions */
    class ButtonListener implements ActionListener {

	/** Actions to take on command */
	public void actionPerformed(ActionEvent e) {
	    Enumeration ctrls;
	    // Every way out of this method, including the validation failure return, has to restore
	    // the default cursor.
	    if (_viewInstance != null)
		_viewInstance.getFramework().setCursor(
		    new Cursor(Cursor.WAIT_CURSOR));

	    if (commands[APPLY_BUTTON].equals(e.getActionCommand())) {
	        if ( _pModel != null ) {
		    /* Validate and save every tab whose content has
		     * already been loaded */
		    for (int index = 0; index < _uis.length; index++) {
			// A tab that fails validation stops the loop. Earlier tabs have already run saveAll,
			// but saveAttributes is not reached.
			if (_uis[index] != null) {
			    String err;
			    if (!PageUtil.emptyString(err =
				_uis[index].validateAll())) {
				JOptionPane.showMessageDialog(
				    PageUtil.getRootFrame(PropSheet.this),
				    err, MsgUtil.getString("error", "title"),
				    JOptionPane.ERROR_MESSAGE);
				if (_viewInstance != null)
				    _viewInstance.getFramework().setCursor(
					new Cursor(Cursor.DEFAULT_CURSOR));
				return;
			    }
			    _uis[index].saveAll();
			}
		    }
		    /*
		     * The server may fail to save some attributes
		     * and this 'failedAttrs' array includes the failed
		     * attribute names. Then this panel should detect those
		     * failed attributes and set their 'modified'
		     * flag to show that they are not saved yet.
		     */
		    Object [] failedAttrs = _pModel.saveAttributes();
		    if (failedAttrs != null && failedAttrs.length > 0) {
			String attrName;
			for (int i = 0; i < failedAttrs.length; i++) {
			    attrName = (String)failedAttrs[i];
			    Debug.println("PropSheet::actionPerformed: "+
			    		"failed to save " + attrName);
			    // check if this attribute was maintained by
			    // any of the UI's, if yes, mark them modified
			    for (int index = 0; index < _uis.length; index++) {
				PageUI ui;
				Vector writers;
				if ((ui = _uis[index]) != null &&
				    (writers = ui.getWriters(attrName))!=null) {
				    AbstractEditor ctrl;
				    for (ctrls = writers.elements();
				    ctrls.hasMoreElements(); ) {
					ctrl = (AbstractEditor)
					    ctrls.nextElement();
					// Re-marking the writers as modified makes the check below fail, so Apply
					// stays enabled for a retry.
					ctrl.setModified(true);
				    }
				}
			    }
			}
		    }

		    // Saving counts as done only when no loaded tab has modified controls left.
		    boolean done = true;
		    for (int index = 0; index < _uis.length; index++) {
			if (_uis[index] != null &&
			    _uis[index].getModifiedCtrls().size() != 0) {
			    done = false;
			    break;
			}
		    }
		    if (done) {
			// Disable the Apply and Reset buttons
			_buttons[APPLY_BUTTON].setEnabled(false);
			_buttons[RESET_BUTTON].setEnabled(false);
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
			// Enable the Apply and Reset buttons
			_buttons[APPLY_BUTTON].setEnabled(true);
			_buttons[RESET_BUTTON].setEnabled(true);
		    }
		    // confirm all SET Actions for this node
		    _node.getResourceModel().confirmSetActions(_viewInstance,
			false);
		}
	    } else if (commands[RESET_BUTTON].equals(e.getActionCommand())){
		// enumerate all modified and Clear all the modified Ctrls
		if ( _pModel != null ) {
		    for ( int index = 0; index < _uis.length; index++ ) {
			PageUI ui;
			Vector v;
			if ((ui = _uis[index]) != null &&
			    (v = ui.getModifiedCtrls()) != null) {
			    for (ctrls = v.elements(); ctrls.hasMoreElements();){
				((AbstractCtrl)ctrls.nextElement()).
				setModified(false);
			    }
			    // Reloads the controls from the model after their modified flags are cleared.
			    ui.initAll();
			}
		    }
		    // Disable the Apply and Reset buttons
		    _buttons[APPLY_BUTTON].setEnabled(false);
		    _buttons[RESET_BUTTON].setEnabled(false);
		}
	    } else if (commands[HELP_BUTTON].equals(e.getActionCommand())) {
		// Show help thru default help button
		PageUI ui = _uis[tabbedPane.getSelectedIndex()];
		String token;
		if (ui != null &&
		    !PageUtil.emptyString(token = ui.getHelpToken()))
		    MsgUtil.help(token);
	    }
	    if (_viewInstance != null)
		_viewInstance.getFramework().setCursor(
		    new Cursor(Cursor.DEFAULT_CURSOR));
	}
    }

    /* This class listens to the selected tab changed event; whenever an
     * empty tab is selected, its real content is loaded and initialized. */
    class TabChangeListener implements ChangeListener {

	public void stateChanged(ChangeEvent e) {
	    int index = tabbedPane.getSelectedIndex();
	    // Only the first selection of a tab loads it; after that its component is a TabContent.
	    if (tabbedPane.getSelectedComponent() instanceof EmptyTab) {
		// ask the node for the tab content we really need
                PageUI page = _node.getTabComponent(_viewInstance, index);
                if (page != null) {
                    setComponentAt (index, page);
                    /* Init all controls of this panel with the page
                     * model later on the event thread, and this panel
                     * relayouts afterwards.
                     * This avoids putting the init in this tab change
                     * event, so the selected tab could be immediately
                     * displayed.
                     */
                    if (_pModel != null)
                        SwingUtilities.invokeLater(new InitHelper(page, _pModel));
                }
            }
        }
    }

    /**
     * Runs on the event thread after the tab switch. It validates and repaints the whole sheet
     * because the tab's content has been replaced.
     */
    class InitHelper implements Runnable {
        PageUI ui;
        ConfigPage pModel;
        InitHelper(PageUI page, ConfigPage pModel) {
            this.ui = page;
            this.pModel = pModel;
        }
        public void run() {
            ui.setPageModel(pModel);
            ui.initAll();
            validate();
            repaint();
        }
    }

    final int APPLY_BUTTON = 0;
    final int RESET_BUTTON = 1;
    final int HELP_BUTTON = 2;

    /* Titles are replaced in the constructor from the string resources */
    String titles[] = { "Apply", "Reset", "Help" };
    String commands[] = { "apply", "reset", "help" };

    JTabbedPane tabbedPane;
    JPanel buttonPane;

    MsgResource _node;
    IPage _viewInstance;
    Object [] _tabs;  // Object [] -> Object[0/1] = String/String
    String [] _displayNames;
    String [] _tokens;
    PageUI [] _uis;
    ConfigPage _pModel;
    JButton  [] _buttons;
}
