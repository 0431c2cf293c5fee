/*
 * Loads and stores two SMTP router settings, the fallback search method and the envelope rewrite
 * method. Each is a text attribute in the page model, shown as three toggle editors. init looks up
 * the six editors by name, and modelModified keeps the latest model in _model for actionPerformed
 * to read. Page init spreads each attribute over its toggles with PageUtil.bitsToToggles. Page
 * save packs each group with PageUtil.togglesToBits and writes it only when it differs from the
 * stored value.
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
 * The <code>ServiceMTARoutingControl</code> controls the MTA routing
 * page.  <br><br>
 *
 *
 * @see	    com.belrovio.page.PageControl
 */
public class ServiceMTARoutingControl extends MsgPageControl {
    ////////////////////////////////////////////////
    //          Initialized widgets               //
    ////////////////////////////////////////////////

    PageModel _model;

    /**
     * Three slots per group, matching the loops in init that fetch fallback0 to fallback2 and
     * rewrite0 to rewrite2.
     */
    AbstractEditor[] _fallback = new AbstractEditor[3];
    AbstractEditor[] _rewrite = new AbstractEditor[3];

    public final void init(PageUI pui) {
	super.init(pui);

	// Initialize the controlled widgets.
	
	int i = 0;

	for (; i < 3; i++) {
	    _fallback[i] = (AbstractEditor)pui.getCtrlByName("fallback" + i);
	}

	for (i = 0; i < 3; i++) {
	    _rewrite[i] = (AbstractEditor)pui.getCtrlByName("rewrite" + i);
	}
    }

    // Keep the model whenever it is modified.

    public final void modelModified(ModelModifiedEvent ev) {
	_model = ev.getModel();
    }


    // Handles page init and save; any action other than save
    // also goes to the superclass.
    public final void actionPerformed(ActionEvent ev) 
    {
	String cmd = ev.getActionCommand();

	if (".page.init".equals(cmd)) {
	    // Initialize values.
	    String textBits;

	    // A missing attribute is treated as an empty string so init carries on with the next
	    // group.
	    try {
		textBits = (String)_model.getAttribute("service" +
						       ".smtp" + 
						       ".smtp-router" +
						 ".fallbacksearchmethod.value");
	    } catch (AttrNotFoundException ex) {
		textBits = "";
	    }
		
	    PageUtil.bitsToToggles(textBits, _fallback);
		
	    // Envelope rewrite method
	    
	    try {
		textBits = (String)_model.getAttribute("service" +
						       ".smtp" + 
						       ".smtp-router" +
						 ".enveloperewritemethod.value");
	    } catch (AttrNotFoundException ex) {
		textBits = "";
	    }
		
	    PageUtil.bitsToToggles(textBits, _rewrite);

	}

	// This is a separate if, not an else-if, so a page init command fails this test and reaches
	// the else below, which passes it to the superclass after the toggles are set.
	if (".page.save".equals(cmd)) {
	    String textBits;

	    try {
		textBits = (String)_model.getAttribute("service" +
						       ".smtp" + 
						       ".smtp-router" +
						 ".fallbacksearchmethod.value");
	    } catch (AttrNotFoundException ex) {
		textBits = "";
	    }

	    String toggles = PageUtil.togglesToBits(_fallback);	
	    
	    // The model is written only when the packed toggles differ from the stored string; since a
	    // missing attribute compares as empty, any non-empty result is then written.
	    if (!toggles.equals(textBits)) {
		_model.setAttribute("service.smtp" + 
				    ".smtp-router" +
			   ".fallbacksearchmethod.value",
				    toggles);	
	    }

	    // Envelope rewrite method
	    try {
		textBits = (String)_model.getAttribute("service" +
						       ".smtp" + 
						       ".smtp-router" +
						 ".enveloperewritemethod.value");
	    } catch (AttrNotFoundException ex) {
		textBits = "";
	    }

	    toggles = PageUtil.togglesToBits(_rewrite);	
	
	    if (!toggles.equals(textBits)) {
		_model.setAttribute("service.smtp" + 
				    ".smtp-router" +
				    ".enveloperewritemethod.value",
				    toggles);
	    }

	} else
	    super.actionPerformed(ev);
    }
}
