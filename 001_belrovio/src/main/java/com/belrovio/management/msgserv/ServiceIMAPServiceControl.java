package com.belrovio.management.msgserv;

import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.CHOICEeditor;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.TOGGLEPANEeditor;

import java.awt.event.ActionEvent;

/**
 * The <code>ServiceIMAPServiceControl</code> controls the ServiceIMAPService
 * page.  <br><br>
 *
 *
 * @see	    com.belrovio.page.PageControl
 */
public class ServiceIMAPServiceControl extends MsgPageControl {
    ////////////////////////////////////////////////
    //          Controlled widgets                //
    ////////////////////////////////////////////////
    TOGGLEPANEeditor _toggleCtrl;
    /**
     * Holds the value written to the model when the toggle is on.
     */
    CHOICEeditor _mincipher;

    /**
     * Set by modelModified and cleared at the end of every page init.
     */
    boolean _modelModified;

    // Initialize the controlled widgets.
    public final void init(PageUI pui)
    {
	super.init(pui);

	// Get the controlled widgets from PageUI.

	_toggleCtrl = (TOGGLEPANEeditor)pui.getCtrlByName("plaintexttoggle");

	_mincipher = (CHOICEeditor)pui.getCtrlByName("mincipher");
    }

    public final void modelModified(ModelModifiedEvent ev) {
	// Remember that the model was modified.

	_modelModified = true;
    }

    // Handles the page init and save actions.
    public void actionPerformed(ActionEvent e) {
	String cmd = e.getActionCommand();

	if (".page.init".equals(cmd)) {

	    // Initialize input variables.

	    PageModel model = getPageUI().getPageModel();
	
	    // Skip reloading when the model was modified while the page
	    // still has unsaved changes.
	    if (model != null &&
		(!_modelModified || !hasUnsavedChanges())) {

		String minCipherStrength;

		try {
		    // A stored "-1" turns the toggle off; any other value, a null, or a missing attribute
		    // turns it on.
		    minCipherStrength = (String)model.getAttribute("plaintextmincipher.value");

		    if ("-1".equals(minCipherStrength)) {
			_toggleCtrl.setValue(new Boolean(false));

		    }
		    else
			_toggleCtrl.setValue(new Boolean(true));

		} catch (AttrNotFoundException ex) {
		    _toggleCtrl.setValue(new Boolean(true));
		}

		// The toggle now matches the model, so the page starts clean.
		setUnsavedChanges(false);
	    }

	    // Cleared even when the reload was skipped, so the next init reloads unless the model
	    // changes again.
	    _modelModified = false;

	} else if (".page.save".equals(cmd)) {

	    // Only update model when page is modified.

	    if (hasUnsavedChanges()) {	
		PageModel model = getPageUI().getPageModel();

		String minCipherStrength;

		Boolean toggleValue = (Boolean)_toggleCtrl.getValue();

		// toggle off stores "-1"

		if (!toggleValue.booleanValue())
		    minCipherStrength = "-1";
		else
		    minCipherStrength = (String)_mincipher.getValue();

		// Stores "-1" when the toggle is off, otherwise the current mincipher choice.
		model.setAttribute("plaintextmincipher.value", minCipherStrength);
		
		setUnsavedChanges(false);
	    
	    }
	}
    }

    /**
     * This is invoked when a control controlled by this PageControl is
     * modified.
     */
    public void ctrlModified(CtrlModifiedEvent ev) {
	// Only toggle changes mark the page dirty, so a save runs only after one.
	if (ev.getCtrl() == _toggleCtrl)
	    setUnsavedChanges(true);
    }

}
