/*
 * Edits three multi-language auto-reply messages, vacation, echo and reply, each handled by its
 * own MultiLangMsgAreaControl. Each of these controls is built from a language control name, a
 * text control name and an attribute prefix. modelModified keeps the latest model in _pModel. The
 * page init branch of actionPerformed creates any missing message control, loads it from that
 * model and shows its selected language. Page save asks each control to save.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.msgserv.util.MultiLangMsgAreaControl;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;

import java.awt.event.ActionEvent;

/**
 * The <code>ServiceSMTPReplyControl</code> controls the ServiceSMTPReply
 * page.  <br><br>
 *
 *
 * @see	    com.belrovio.page.PageControl
 */
public class ServiceSMTPReplyControl extends MsgPageControl {
    ////////////////////////////////////////////////
    //          Controlled widgets                        //
    ////////////////////////////////////////////////
    static final String VACATIONLANG = "vacationlang";
    static final String VACATIONTEXT = "vacationtext";
    /**
     * Attribute-name prefixes handed to the message controls; each pairs with the LANG and TEXT
     * constants just above it.
     */
    static final String VACATIONVAR = "service.smtp.autoreply-handler.defaultvacation;lang-";

    static final String ECHOLANG = "echolang";	    
    static final String ECHOTEXT = "echotext";
    static final String ECHOVAR = "service.smtp.autoreply-handler.defaultecho;lang-";

    static final String REPLYLANG = "replylang";
    static final String REPLYTEXT = "replytext";
    static final String REPLYVAR = "service.smtp.autoreply-handler.defaultreply;lang-";

    PageModel _pModel;

    MultiLangMsgAreaControl vacationCtrl;
    
    MultiLangMsgAreaControl echoCtrl;

    MultiLangMsgAreaControl replyCtrl;

    // The message controls are created on the first page init.
    public final void init(PageUI pui) 
    {
        super.init(pui);
    }

    // Keep the model when it is modified.
    public final void modelModified(ModelModifiedEvent ev) {
        _pModel = ev.getModel();
    }

    // Message handling.
    public final void actionPerformed(ActionEvent ev) {
        String cmd = ev.getActionCommand();

        if (".page.init".equals(cmd)) {

	    // Each control is built only on the first init; later inits reuse it and only reload
	    // values from the current model.
	    if (vacationCtrl == null)
		vacationCtrl = new MultiLangMsgAreaControl(getPageUI(),  VACATIONLANG, VACATIONTEXT, VACATIONVAR, false, true);
	    if (echoCtrl == null)
		echoCtrl = new MultiLangMsgAreaControl(getPageUI(),  ECHOLANG, ECHOTEXT, ECHOVAR, false, true);
	    if (replyCtrl == null)
		replyCtrl = new MultiLangMsgAreaControl(getPageUI(),  REPLYLANG, REPLYTEXT, REPLYVAR, false, true);
	    
            // Loading runs on every init, so a model replaced through modelModified is picked up
            // the next time the page is initialised.
            vacationCtrl.init(_pModel);
	    vacationCtrl.showSelectedLang();
	    echoCtrl.init(_pModel);
	    echoCtrl.showSelectedLang();
	    replyCtrl.init(_pModel);
	    replyCtrl.showSelectedLang();
        } else if (".page.save".equals(cmd)) {
	   // Save expects a page init to have already created the three controls.
	   vacationCtrl.save();
	   echoCtrl.save();
	   replyCtrl.save();
        } else
            super.actionPerformed(ev);
    }
}
