/*
 * Loads and stores three sets of SMTP error-handler actions: unknown accounts, exceeded hop count
 * and exceeded quota. Each set is one text attribute in the page model, shown as four toggle
 * editors. init looks up the twelve editors by name, and modelModified keeps the latest model in
 * _model, which both the init and the save branches of actionPerformed read. On page init each
 * attribute is spread over its toggles with PageUtil.bitsToToggles. On page save each group is
 * packed back with PageUtil.togglesToBits and written only when it differs from what the model
 * already holds.
 */
package com.belrovio.management.msgserv;

import com.belrovio.page.AbstractEditor;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;

import java.awt.event.ActionEvent;

/**
 * The <code>ServiceMTAErrorControl</code> controls the ServiceMTAError
 * page.  <br><br>
 *
 *
 * @see	    com.belrovio.page.PageControl
 */
public class ServiceMTAErrorControl extends MsgPageControl {

    ////////////////////////////////////////////////
    //          Initialized widgets               //
    ////////////////////////////////////////////////
    PageModel _model;

    /**
     * Each array has four slots to match the loops in init that fill editors suffixed 0 to 3, so
     * changing one count means changing the other.
     */
    AbstractEditor[] _unknown = new AbstractEditor[4];
    AbstractEditor[] _maxhop = new AbstractEditor[4];
    AbstractEditor[] _quota = new AbstractEditor[4];

    public final void init(PageUI pui)
    {
	super.init(pui);

	// Initialize the controlled widgets.
	
	int i = 0;
	for (; i < 4; i++) {
	    // Editor names are the group prefix plus the slot index, so slot 2 of this group is looked
	    // up as unknown2.
	    _unknown[i] = (AbstractEditor)pui.getCtrlByName("unknown" + i);
	}

	for (i = 0; i < 4; i++) {
	    _maxhop[i] = (AbstractEditor)pui.getCtrlByName("maxhop" + i);
	}

	for (i = 0; i < 4; i++) {
	    _quota[i] = (AbstractEditor)pui.getCtrlByName("quota" + i);
	}
    }

    // Keep the model whenever it is modified.

    public final void modelModified(ModelModifiedEvent ev) {
	_model = ev.getModel();
    }


    // Handles page init and save; other actions go to the superclass.
    public final void actionPerformed(ActionEvent ev) {
	String cmd = ev.getActionCommand();

	if (".page.init".equals(cmd)) {
	    // Initialize values.
	    String textBits;

	    // A missing attribute falls back to the empty string rather than ending init, and the next
	    // two groups are handled the same way.
	    try {
		textBits = (String)_model.getAttribute("service" +
						       ".smtp" + 
						       ".error-handler" +
						 ".unknownacctsactions.value");
	    } catch (AttrNotFoundException ex) {
		textBits = "";
	    }
		
	    PageUtil.bitsToToggles(textBits, _unknown);

	    // Hop exceeded

	    try {
		textBits = (String)_model.getAttribute("service" +
						       ".smtp" + 
						       ".error-handler" +
						 ".hopcountexceedactions.value");
	    } catch (AttrNotFoundException ex) {
		textBits = "";
	    }
		
	    PageUtil.bitsToToggles(textBits, _maxhop);

	    // Quota exceeded
	    
	    try {
		textBits = (String)_model.getAttribute("service" +
						       ".smtp" + 
						       ".error-handler" +
						 ".quotaexceededactions.value");
	    } catch (AttrNotFoundException ex) {
		textBits = "";
	    }
		
	    PageUtil.bitsToToggles(textBits, _quota);

	} else if (".page.save".equals(cmd)) {
	    String textBits;

	    // The stored value is read again at save time so the packed toggles can be compared with
	    // it; a missing attribute counts as empty.
	    try {
		textBits = (String)_model.getAttribute("service" +
						       ".smtp" + 
						       ".error-handler" +
						 ".unknownacctsactions.value");
	    } catch (AttrNotFoundException ex) {
		textBits = "";
	    }
	    
	    String toggles = PageUtil.togglesToBits(_unknown);		
	    
	    // When the values are equal the group is skipped, so an unchanged group leaves the model
	    // untouched.
	    if (!toggles.equals(textBits)) {
		_model.setAttribute("service.smtp" + 
				    ".error-handler" +
				    ".unknownacctsactions.value",
				    toggles);	
	    }


	    try {
		textBits = (String)_model.getAttribute("service" +
						       ".smtp" + 
						       ".error-handler" +
						 ".hopcountexceedactions.value");
	    } catch (AttrNotFoundException ex) {
		textBits = "";
	    }

	    toggles = PageUtil.togglesToBits(_maxhop);

	    if (!toggles.equals(textBits)) {
		_model.setAttribute("service.smtp" + 
				    ".error-handler" + 
				    ".hopcountexceedactions.value",
				    toggles);
	    }
	    
	    // Quota exceeded

	    
	    try {
		textBits = (String)_model.getAttribute("service" +
						       ".smtp" + 
						       ".error-handler" +
						 ".quotaexceededactions.value");
	    } catch (AttrNotFoundException ex) {
		textBits = "";
	    }

	    toggles = PageUtil.togglesToBits(_quota);	

	    if (!toggles.equals(textBits)) {
		_model.setAttribute("service.smtp" + 
				    ".error-handler" +
				    ".quotaexceededactions.value",
				    toggles);
	    }

	} else
	    super.actionPerformed(ev);
    }
}
