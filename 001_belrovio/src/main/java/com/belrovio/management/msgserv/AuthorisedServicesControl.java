/*
 * Page controller that shows and edits the "allowedservices" model attribute, whose first
 * character picks allow or deny and whose remainder is the services value, along with a
 * "clientinfo" text. On ".page.init" it copies the model into the four controls, and on
 * ".page.save" it writes them back. ctrlModified marks edits as unsaved. init must run first,
 * because both handlers use the controls it looks up.
 */
package com.belrovio.management.msgserv;

import com.belrovio.page.AbstractCtrl;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.CHOICEeditor;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.TEXTeditor;
import com.belrovio.page.TOGGLEPANEeditor;

import java.awt.event.ActionEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class AuthorisedServicesControl extends MsgPageControl {
    
    TOGGLEPANEeditor allowCtrl = null;
    TOGGLEPANEeditor denyCtrl = null;
    TEXTeditor clienttextCtrl = null;
    CHOICEeditor servicesCtrl = null;
    /**
     * Set by modelModified and cleared at the end of every ".page.init". This lets a reload tell
     * whether the model changed while edits were pending.
     */
    boolean _modelModified;


    // Separator used when splitting a services list
    private static String DELIMETER = ",";
    
    /**
     * Looks up the controls of this page.
     */
    public final void init(PageUI pageUI) {
        super.init(pageUI);
        allowCtrl =
            (TOGGLEPANEeditor)pageUI.getCtrlByName("allow");
        denyCtrl =
            (TOGGLEPANEeditor)pageUI.getCtrlByName("deny");
    	clienttextCtrl =
            (TEXTeditor)pageUI.getCtrlByName("clienttext");
    	servicesCtrl =
            (CHOICEeditor)pageUI.getCtrlByName("servicelist");
    }
    
    /**
     * modelModified
     * 
     * @param ev         a model modified event
     */
    public final void modelModified(ModelModifiedEvent ev) {
        _modelModified = true;
    }
    
    public void actionPerformed(ActionEvent ev) {
        String cmd = ev.getActionCommand();
        
        if (".page.init".equals(cmd)) {
            PageModel pageModel = getPageUI().getPageModel();

            if (pageModel != null) {
	            // The reload is skipped only when the model changed and the user also has unsaved
	            // edits, so those edits are not overwritten.
	            if (!_modelModified || !hasUnsavedChanges()) {
	                try {
	                	String services = (String) pageModel.getAttribute("allowedservices");

                        if (services != null && !PageUtil.emptyString(services)) {
                            // For "+mail,ftp" the allow toggle is set and servicesCtrl gets
                            // "MAIL,FTP". If the first character is neither sign, no toggle is set
                            // but that character is still dropped by substring(1).
                            services = services.toUpperCase();
                            if (services.startsWith("+"))
                                allowCtrl.setValue(new Boolean("true"));
                            else if (services.startsWith("-"))
                                denyCtrl.setValue(new Boolean("true"));

                            servicesCtrl.setValue(services.substring(1).toUpperCase());
                            clienttextCtrl.setValue((String) pageModel.getAttribute("clientinfo"));
                        }
	                } catch (AttrNotFoundException ignore) {
	                }
	                // Runs even when the attribute is missing or empty, so a fresh page starts
	                // with no unsaved changes.
	                setUnsavedChanges(false);
	            }
            }
            _modelModified = false;
        } else if (".page.save".equals(cmd)) {
            if (hasUnsavedChanges()) {
                PageModel model = getPageUI().getPageModel();
                String toAdd = new String();
                String toRemove = new String();
                int add = 0;
                int remove = 0;
	    String temp = (String) servicesCtrl.getValue();
            String clientinfotxt = (String) clienttextCtrl.getValue();

            // Both toggles must hold Boolean values, because a null value would throw on
            // booleanValue().
            boolean val1 = ((Boolean)allowCtrl.getValue()).booleanValue();
            boolean val2 = ((Boolean)denyCtrl.getValue()).booleanValue();
            String allowedinfo = new String("");

            // Allow takes precedence if both toggles are on. If neither is on, the empty string is
            // saved and the services text is dropped; for example, deny with "MAIL" stores
            // "-MAIL".
            if (val1) 
                allowedinfo = "+"+temp;
	    else if (val2)
                allowedinfo = "-"+temp;

            model.setAttribute("allowedservices",allowedinfo);
            model.setAttribute("clientinfo",clientinfotxt);

            setUnsavedChanges(false);
            }
        }
    }
    
    public void ctrlModified(CtrlModifiedEvent ev) {
        AbstractCtrl ctrl = ev.getCtrl();

        // Events from any other control leave the unsaved state unchanged.
        if (ctrl == allowCtrl || ctrl == denyCtrl || ctrl == clienttextCtrl || ctrl == servicesCtrl)
            setUnsavedChanges(true);
    }

    /**
     * Splits on commas and trims each piece, so " a, b" gives ["a","b"]. StringTokenizer skips
     * empty pieces such as the one between ",,".
     */
    private Vector getTokens(String s) {
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(s, DELIMETER);

        while (st.hasMoreTokens()) {
            v.addElement(st.nextToken().trim());
        }

        return v;
    }
}
