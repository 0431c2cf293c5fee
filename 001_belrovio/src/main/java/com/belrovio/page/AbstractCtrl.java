/*
 * Base class for page controls: `getEditor` stores the owning page and layout, reads the shared
 * layout attributes and then lets subclasses read their own through `updateAttrs`. Attributes
 * added with `addReader` are registered with an `EditorTable` by ID in `register`. Modified state
 * is kept here: `setModified` updates the label control's hint and reports the control to the
 * owner. `getEditor` must run first, because `hasLabelCtrl`, `sendModified` and the common
 * attributes depend on the owner and layout it stores.
 */
package com.belrovio.page;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

abstract public class AbstractCtrl {
	private String id;
    private boolean _modified = false;
    private boolean _giveModifiedHint = true;
    private boolean _canDisable = true;
    private boolean _requestFocus = false;

    protected PageUI owner;

    protected Layout layout;
    
    /**
     * Both values start at the `INITVAL` sentinel, so `AbstractEditor.updateValue` can tell that
     * no earlier value has reached `_oldValue` yet. After the first `shuffle("a")`, `_oldValue` is
     * still `INITVAL` and `_currentValue` is "a".
     */
    protected Object _oldValue = INITVAL;
    protected Object _currentValue =INITVAL;
    public static String INITVAL="!@#";

	protected Object[] _component;

	protected AttrValue _labelAttr;
	protected AbstractCtrl _labelCtrl;
	protected AttrValue _sendmodifiedAttr;

    protected Vector readList;
    
	/**
	 * The list is created on first use with room for 32 entries; duplicates are kept and are
	 * registered again.
	 */
	protected void addReader(AttrValue attr) {
		if (null == readList) {
			readList = new Vector(32);
		}
		readList.addElement(attr);
	}

    /**
     * Owner and layout must be assigned before `updateCommonAttrs`, which reads tags from the
     * layout. The base returns no component; subclasses build it.
     */
    public Component getEditor(PageUI owner, Layout layout) {
        this.owner = owner;
        this.layout = layout;
        updateCommonAttrs();
        updateAttrs();
        return null;
    }

    public void addToGroup(String val) {
    }
    
    public void grabFocus() {
    }

    /**
     * Registers this control once per reader attribute under that attribute's ID; nothing happens
     * when no reader was added.
     */
    public void register(EditorTable table) {
    	if (null != readList) {
        	Enumeration reads = readList.elements();
        	while (reads.hasMoreElements()) {
                table.registerReader(((AttrValue) reads.nextElement()).getID(),
                                     this);
            }
    	}
    }

    public void updateAllData(PageModel v) {
    	updateAttrs();
    }

    protected void updateAttrs() {
    }

    /**
     * The `focus` tag defaults to `PageUtil.BOOLEAN_FALSE`; `candisable` has no default here, so
     * its tag value must be a non-null `Boolean`.
     */
    protected void updateCommonAttrs() {
    	_labelAttr =  layout.getStringTag("label");
    	_sendmodifiedAttr =  layout.getBooleanTag("sendmodified");
    	_canDisable =  ((Boolean) layout.getBooleanTag("candisable").
    				getValue()).booleanValue();
    	_requestFocus =  ((Boolean) layout.getBooleanTag("focus",
    					PageUtil.BOOLEAN_FALSE).getValue()).booleanValue();
    }
    
    public void updateNamedData(String key, Object v) {
    	updateAttrs();
    }

	public final PageUI getPageUI() {
        return owner;
    }

    /**
     * Sets the unique id of the component.
     * @param id the ID of the control
     */
    final protected void setID(String id) {
        this.id = id;
    }

    /**
     * Returns the id of the component.
     */
    final public String getID() {
        return id;
    }

    /**
     * The hint is updated before the flag is stored. Only `true` reports the control to the owner;
     * `false` clears the flag but does not remove it there.
     */
    final public void setModified(boolean flag) {
    	if( giveModifiedHint()) {
            setModifiedHint(flag);
    	}
    	
    	_modified = flag;
        if (flag && owner != null) {
            owner.addModifiedCtrl(this);
        }
        
    }

    final public boolean isModified() {
        return _modified;
    }

    final public void setGiveModifiedHint(boolean flag) {
        _giveModifiedHint = flag;
    }

    /**
     * The base only forwards the hint to the label control, if one can be found.
     */
    public void setModifiedHint(boolean flag) {
        if( hasLabelCtrl()) {
            _labelCtrl.setModifiedHint(flag);
        }
    }

   final public boolean giveModifiedHint() {
        return _giveModifiedHint;
    }
    
	/**
	 * Unboxes the tag value, so it needs `updateCommonAttrs` to have run and the value to be a
	 * non-null `Boolean`.
	 */
	final public boolean sendModified() {
		return (Boolean) _sendmodifiedAttr.getValue();
	}

	/**
	 * Looks up the label control by the ID in the `label` attribute and caches it; while the
	 * lookup finds nothing, each call tries again.
	 */
	final public boolean hasLabelCtrl() {
		// Attribute 'label'
		
		if (_labelCtrl == null && _labelAttr != null) {
			String labelID = (String) _labelAttr.getValue();
	
			if (!PageUtil.emptyString(labelID)) {
				_labelCtrl = owner.getCtrlByName(labelID);
			}
		}
	
		if (_labelCtrl != null) {
			return true;
		}
	
		return false;
	}

    
    final public boolean canDisable() {
        return _canDisable;
    }
	
    final public boolean getRequestFocus() {
        return _requestFocus;
    }
	
	
    /**
     * Delegates straight to the subclass and does not consult `canDisable`.
     */
    final public void setEnabled(boolean flag) {
    	 setEnabledFlag(flag);
    }
    
    abstract protected void setEnabledFlag(boolean enabled); 

	public Component getFocusComponent(){
		return null;	
    }

	/**
	 * Wraps a single component in a one-element array, replacing any earlier components.
	 */
	public void setComponent(Component comp) {
	    _component = new Component[1];
	    _component[0] = comp;
    }

	public void setComponents(Object[] comps) {
	    _component = comps;
    }

	public Object[] getComponents() {
	    return _component;
    }

}
