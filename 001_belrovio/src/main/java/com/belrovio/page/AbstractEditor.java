/*
 * Adds value handling to a page control: writer attributes, value history, validation and
 * property-change and vetoable-change events. `updateValue` for this editor's ID calls `setValue`,
 * which runs the subclass `setValueHandler`. On success, `shuffle` moves the previous value into
 * `_oldValue`. The new value is then compared with that old value to decide whether to mark the
 * editor modified, and a property change is fired. A validator class named by the layout is
 * created in `updateCommonAttrs` and reported to the owner.
 */
package com.belrovio.page;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for all editors.
 */
public abstract class AbstractEditor extends AbstractCtrl {

	protected Vector writeList;
	protected IValidate _validate;
	protected String _errHint = "";
	private PropertyChangeSupport changeSupport;
	private VetoableChangeSupport vetoableChangeSupport;

	/**
	 * Set only while `vetoedHandler` runs, so that a veto raised during the restore returns at
	 * once instead of recursing.
	 */
	private boolean _vetoLock = false;

	/**
	 * Each call overwrites the editor ID, so the ID of the last writer added becomes the editor's
	 * ID.
	 */
	protected void addWriter(AttrValue attr) {
		if (null == writeList) {
			writeList = new Vector(16);
		}
		writeList.addElement(attr);
		// setting id to primary id
		setID(attr.getID());
	}

	/**
	 * Readers are registered through the superclass first, then every writer attribute under its
	 * ID.
	 */
	public void register(EditorTable table) {
		super.register(table);
		if (null != writeList) {
			Enumeration writes = writeList.elements();
			while (writes.hasMoreElements()) {
			    table.registerWriter(((AttrValue) writes.nextElement()).getID(),
			            this);
			}
		}
	}

	protected void updateCommonAttrs() {
		super.updateCommonAttrs();
        // The array form of `validate` takes precedence. Its first element is the class name, and
        // the whole array, name included, is passed to `setArgs`. For example, {"X", 5} loads
        // class X and passes it {"X", 5}.
        AttrValue attr = layout.getObjectArrayTag("validate");
        String val;
        Object[] validateargs = null;
        if (attr.getValue() == null) {
            val = (String) layout.getStringTag("validate").getValue();
        } else {
            validateargs = (Object[]) attr.getValue();
            val = (String) validateargs[0];
        }
        if (!PageUtil.emptyString(val)) {
            try {
                // The class needs a public no-argument constructor. On any failure the error is
                // logged, `_validate` stays null and the editor is not added to the owner's
                // validate list.
                _validate = (IValidate) Class.forName(val).newInstance();
                if (validateargs != null)
                        _validate.setArgs(validateargs);
                needsValidate();
            } catch (Exception e) {
                // in case we can't make the validate class
                Debug.println("AbstractEditor: failed to load validate class " + val + ". " + e);
            }
        }
		// The error hint is read whether or not a validator was loaded.
		_errHint = (String) layout.getStringTag("errhint").getValue();
	}

	final public IValidate getValidate() {
		return _validate;
	}

	final public String getErrHint() {
		return _errHint;
	}

	public void setValueS(String val) {
		setValue(Deserializer.deserializeObject(val));
	}

	/**
	 * History shifts only when the handler accepts the value. The stored value is what `getValue`
	 * returns afterwards, which may differ from `val`.
	 */
	public void setValue(Object val) {
		if (setValueHandler(val)) {
			shuffle(getValue());
		}
	}

	/**
	 * Example: after "a" then "b", `_oldValue` is "a", so "b" marks the editor modified. On the
	 * first value, `_oldValue` is still `INITVAL` and nothing is marked. If `setValueHandler`
	 * rejects `val`, no shuffle happens and `_oldValue` keeps its earlier value. The change event
	 * is fired either way; `PropertyChangeSupport` drops it when old and new are equal and
	 * non-null.
	 */
	public void updateValue(String id, Object val) {
		if (this.getID().equals(id)) {
            setValue(val);
            if ((!AbstractCtrl.INITVAL.equals(_oldValue)) &&
             	!(val != null && val.equals(_oldValue)) ) {
                setModified(true);
            }
			firePropertyChange(id, _oldValue, val);
        }
	}

    /**
     * Handle setting the value of the editor. The Object is a value corresponding
     * to all read variable ids. */
    abstract protected boolean setValueHandler(Object val);

	public String getValueS() {
		return Serializer.serializeObject(getValue());
	}

	abstract public Object getValue();

	public String validate() {
    	return "";
    }

    /**
     * This adds the component to the collection of components that
     * need a call to validate() before being saved.
     */
	public void needsValidate() {
		// Uses `owner`, so it can only be called after `getEditor` has stored it.
		owner.addValidateCtrl(this);
	}

	public Object getOldValue() {
		return _oldValue;
	}

	/**
	 * Keeps exactly one step of history: the value current before this call becomes the old value.
	 */
	final protected void shuffle(Object currentVal) {
		_oldValue = _currentValue;
		_currentValue = currentVal;
	}

	/*
	 * Interface for communicating with other components.
	 */
	protected final void fireVetoableChange(Object oldval, Object newval) {
		if (_vetoLock)
			return;
		try {
			fireVetoableChange(getID(), oldval, newval);
		} catch (PropertyVetoException pve) {
			// If a listener vetoes, the lock is held while `vetoedHandler` runs; by default that
			// reapplies the old value through `setValue`.
			_vetoLock = true;
			vetoedHandler(oldval, newval);
			_vetoLock = false;
		}
	}

	protected void vetoedHandler(Object oldval, Object newval) {
		setValue(oldval);
	}

	/**
	 * Without a registered listener the support object was never created, so there is nothing to
	 * notify.
	 */
	protected void firePropertyChange(String id, Object oldval, Object newval) {
		if (null == changeSupport) {
			return;
		}
		changeSupport.firePropertyChange(id, oldval, newval);
	}

	/**
	 * The support object is created lazily on the first listener, under the instance lock.
	 */
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener l) {
		if (null == changeSupport) {
			changeSupport = new PropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(l);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		if (null == changeSupport) {
			return;
		}
		changeSupport.removePropertyChangeListener(l);
	}

	/**
	 * Throws `PropertyVetoException` when any listener vetoes; the `final` overload above catches
	 * it.
	 */
	protected void fireVetoableChange(String id, Object oldval, Object newval)
			throws PropertyVetoException {
		if (null == vetoableChangeSupport) {
			return;
		}
		vetoableChangeSupport.fireVetoableChange(id, oldval, newval);
	}

	public synchronized void addVetoableChangeListener(
			VetoableChangeListener l) {
		if (null == vetoableChangeSupport) {
			vetoableChangeSupport = new VetoableChangeSupport(this);
		}
		vetoableChangeSupport.addVetoableChangeListener(l);
	}

	public synchronized void removeVetoableChangeListener(
			VetoableChangeListener l) {
		if (null == vetoableChangeSupport) {
			return;
		}
		vetoableChangeSupport.removeVetoableChangeListener(l);
	}

}
