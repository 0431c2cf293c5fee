/*
 * Backs a popup page for an advanced filter action: a checkbox to forward mail to a mobile
 * address, plus the address itself. beginDisplay fills both fields from the advanced actions held
 * in the shared SoltaLioModel. handleOkClickRequest writes them back as a one-element Vector
 * holding a FilterAction("redirect", address), or null. It then marks the page to close and
 * renders it again. Either method fetches the model from MyUtils on first use and caches it in the
 * bean.
 */
package soltalio.main;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.BasicBooleanDisplayField;
import com.iplanet.jato.view.BasicCommandField;
import com.iplanet.jato.view.BasicDisplayField;
import com.iplanet.jato.view.BasicViewBean;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;

import java.util.Vector;

public class AdvFilterActionViewBean extends BasicViewBean {

    public static final String CHILD_MOBILE_FWD_ACTION = "mobileFwdAction";
    public static final String CHILD_MOBILE_ADDRESS = "mobileAddress";
    public static final String CHILD_CLOSE_ME = "closeMe";
    public static final String CHILD_OK_CLICK = "OkClick";

    /**
     * Null until the first OK click or display, then reused for the bean's lifetime.
     */
    private SoltaLioModel model;

    public AdvFilterActionViewBean() {
        super();
        setDefaultDisplayURL("/soltalio/main/AdvFilterAction.jsp");
        registerChildren();
	model = null;
    }

    /**
     * Register children
     */
    private void registerChildren() {
        registerChild(CHILD_MOBILE_FWD_ACTION
                      ,BasicBooleanDisplayField.class);
        registerChild(CHILD_MOBILE_ADDRESS
                      ,BasicDisplayField.class);
        registerChild(CHILD_CLOSE_ME
                      ,BasicDisplayField.class);
	registerChild(CHILD_OK_CLICK
                      ,BasicCommandField.class);

    }//end of registerChildren()

    // -------------------------------------------------------------------------
    protected View createChildReserved(String name) {
        View child = null;
        if (name.equals(CHILD_MOBILE_FWD_ACTION)) {
            child = new BasicBooleanDisplayField(this, CHILD_MOBILE_FWD_ACTION);
            BasicBooleanDisplayField lcchild = (BasicBooleanDisplayField) child;
            // The boolean field's true value is this label text, not a plain flag.
            lcchild.setTrueValue("Forward to mobile address:");
            return child;
        }
	else if (name.equals(CHILD_MOBILE_ADDRESS)) {
            child = new BasicDisplayField(this, CHILD_MOBILE_ADDRESS);
            return child;
        }
        else if (name.equals(CHILD_CLOSE_ME)) {
            child = new BasicDisplayField(this, CHILD_CLOSE_ME);
            return child;
        }
        else if (name.equals(CHILD_OK_CLICK)) {
            child = new BasicCommandField(this, CHILD_OK_CLICK);
            return child;
        }
        else {
            // Names not matched above are left to the base class to create.
            return super.createChildReserved(name);
        }
    }

    // -------------------------------------------------------------------------
    public BasicBooleanDisplayField getMobileFwdActionChild() {
        return (BasicBooleanDisplayField)getChild(CHILD_MOBILE_FWD_ACTION);
    }
    public BasicDisplayField getMobileAddressChild() {
        return (BasicDisplayField)getChild(CHILD_MOBILE_ADDRESS);
    }
    public BasicDisplayField getCloseMeChild() {
        return (BasicDisplayField)getChild(CHILD_CLOSE_ME);
    }
    public BasicCommandField getOkClickChild() {
        return (BasicCommandField)getChild(CHILD_OK_CLICK);
    }


    public void handleOkClickRequest(RequestInvocationEvent event) throws Exception {
        Vector actions = null;
	boolean advVal = getDisplayFieldBooleanValue(CHILD_MOBILE_FWD_ACTION);

	if(model == null) {
	    MyUtils.debug("advFC:okclick:setting model first time");
	    model = MyUtils.getSoltaLioModel();
	}

	// An unchecked box leaves actions null, which clears any stored advanced action, so
	// beginDisplay later shows no address.
	if(advVal) {
	    FilterAction fakt;

	    actions = new Vector();

	    String mobAddr = (String)getMobileAddressChild().getValue();
	    fakt = new FilterAction("redirect", mobAddr);
	    actions.add(fakt);
	}
	model.setAdvancedActions(actions);
	// Tell the page to close itself
	getCloseMeChild().setValue("true");
	// Renders the page again so the JSP sees closeMe set to "true".
	getParentViewBean().forwardTo(getRequestContext());
    }

    public void beginDisplay(DisplayEvent de) throws ModelControlException {

	if(model == null) {
	    try {
		MyUtils.debug("advAct:okclick:setting model first time");
		model = MyUtils.getSoltaLioModel();
	    } catch (Exception e) {
		// Any lookup failure is wrapped because beginDisplay may only throw ModelControlException.
		throw new ModelControlException(e.toString());
	    }
	}
	
	Vector actions = model.getAdvancedActions();
	// A null Vector means no advanced action is set. Only the first element is read, matching the
	// single element that handleOkClickRequest stores.
	if(actions != null) {
	    getMobileFwdActionChild().setState(true);
	    FilterAction fakt = (FilterAction) actions.elementAt(0);
	    String argument = fakt.getArgument();
	    getMobileAddressChild().setValue(argument);
	}
    }

}// end of ViewBean
