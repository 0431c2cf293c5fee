package com.belrovio.management.msgserv;

import com.belrovio.management.msgserv.util.MultiLangMsgAreaControl;
import com.belrovio.page.AbstractCtrl;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.NUMBEReditor;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.TOGGLEPANEeditor;

import java.awt.event.ActionEvent;

/**
 * Page controller for the mailbox and message quota page.
 */
public class StoreQuotaControl extends MsgPageControl {
    TOGGLEPANEeditor 	_unlimited ;	/* mail quota */
    TOGGLEPANEeditor 	_msg_unlimited ;	/* message quota */
	TOGGLEPANEeditor	_limited;
	TOGGLEPANEeditor 	_msg_limited;
	NUMBEReditor		_defaultQuota;
	NUMBEReditor		_msg_defaultQuota;
 
	boolean _modelModified = false;

	MultiLangMsgAreaControl exceedCtrl;
	// Variable names for the multi-language quota exceeded message
	static final String EXCEEDLANG = "exceedlang";
	static final String EXCEEDTEXT = "exceedtext";
	static final String EXCEEDVAR  = "quotaexceededmsg;lang-"; 	

	public final void init(PageUI ui) {
		super.init(ui);
		_unlimited 		= (TOGGLEPANEeditor)ui.getCtrlByName("quotaunlimited");
		_limited 		= (TOGGLEPANEeditor)ui.getCtrlByName("quotalimited");
		_defaultQuota 	= (NUMBEReditor)ui.getCtrlByName("defaultquota");

		_msg_unlimited 		= (TOGGLEPANEeditor)ui.getCtrlByName("quotamsgunlimited");
		_msg_limited 		= (TOGGLEPANEeditor)ui.getCtrlByName("quotamsglimited");
		_msg_defaultQuota 	= (NUMBEReditor)ui.getCtrlByName("defaultmsgquota");
	}

	public final void modelModified(ModelModifiedEvent event) {
		_modelModified = true;
	}
	

	/**
	 * Action handler
	 */
    public void actionPerformed (ActionEvent e) {
        String command = e.getActionCommand();
        if (".page.init".equals(command)) {
	        PageModel model = getPageUI().getPageModel();

			// Init mult-lang exceed msg control
			if  ( exceedCtrl == null ) // only do this once
				exceedCtrl = new MultiLangMsgAreaControl( getPageUI(), EXCEEDLANG,EXCEEDTEXT,EXCEEDVAR, true, true);
			exceedCtrl.init( model );
			exceedCtrl.showSelectedLang();	// display one msg in text area

	        // Values are reloaded only when there are no pending edits, and loading clears the
	        // unsaved flag.
	        if (model != null && ( !_modelModified || !hasUnsavedChanges() ) ) {
	        	String value;
				try {
					value = (String) model.getAttribute("defaultmailboxquota.value");
					// A value of "-1" means no quota. Any other value selects the limited pane.
					if ( "-1".equals( value ) )
						_unlimited.setValue(new Boolean(true));
					else
						_limited.setValue(new Boolean(true));
				} catch(AttrNotFoundException nfe) {
					/* in case quota does not exist put unlimited by default */
					_unlimited.setValue(new Boolean(true));
				}

				try {
					value = (String) model.getAttribute("defaultmessagequota.value");
					if ( "-1".equals( value ) ) 					
						_msg_unlimited.setValue(new Boolean(true));
					else
						_msg_limited.setValue(new Boolean(true));
				} catch(AttrNotFoundException nfe) {
					/* in case quota does not exist put unlimited by default */
					_msg_unlimited.setValue(new Boolean(true));
				}

				setUnsavedChanges(false);	// done loading, not dirty
			}
			_modelModified = false;
        } else if ( ".page.save".equals( command ) ) {
			// The exceeded-message text is saved even when the quota fields are unchanged.
			exceedCtrl.save();	// save what's in the text area
			if ( hasUnsavedChanges() ) {
	            PageModel model = getPageUI().getPageModel();
				String limit;
				// An unlimited quota is written as "-1"; otherwise the number editor's text is
				// written.
				if ( ((Boolean) _unlimited.getValue() ).booleanValue() )
					limit = "-1";
				else
					limit = (String)_defaultQuota.getValue();

				model.setAttribute("defaultmailboxquota.value", limit);
				if ( ((Boolean) _msg_unlimited.getValue() ).booleanValue() ) 
					limit = "-1";
				else
					limit = (String)_msg_defaultQuota.getValue();					

				model.setAttribute("defaultmessagequota.value", limit);

				setUnsavedChanges( false );
            }
        }
	}
	

	/**
	 * Monitor changes to editor controls. When one changes,
	 * set 'unsaved changes' to true.
	 * @param e event from an editor control
	 */
	public final void ctrlModified(CtrlModifiedEvent e) {
		AbstractCtrl ctrl = e.getCtrl();
		// Only the two unlimited toggles mark the page dirty here.
		if ( ctrl == _unlimited || ctrl == _msg_unlimited ) {
			setUnsavedChanges(true);
		}
	}


}
