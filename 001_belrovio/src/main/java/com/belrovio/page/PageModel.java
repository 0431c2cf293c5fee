package com.belrovio.page;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The data model behind one or more PageUIs: a flat table of attributes
 * (name -> value), the table of PageUIs it drives and one client data object.
 */
public class PageModel implements ActionListener {

    private Hashtable _attributes;
    private Hashtable _uiTable;
    private Object _clientData;
    private PropertyChangeSupport _changeSupport;

    public PageModel() {
        this(new Hashtable());
    }

    /**
     * Uses the given table itself (not a copy) as the attribute table.
     */
    public PageModel(Hashtable attrs) {
        // The caller's table is shared, so changes made on either side are seen by both. A null
        // table is allowed: getAttribute then throws, and setAttribute creates a new table.
        _attributes = attrs;
    }

    /**
     * Returns the value of the attribute.
     * @exception AttrNotFoundException if the model has no such attribute
     */
    public Object getAttribute(String name) throws AttrNotFoundException {
        Object value = null;
        if (_attributes != null && name != null) {
            value = _attributes.get(name);
        }
        // A Hashtable cannot hold null values, so null means missing. A null name also ends here
        // and throws.
        if (value == null) {
            throw new AttrNotFoundException("Attribute not found: " + name, name);
        }
        return value;
    }

    /**
     * Stores the value; a null value removes the attribute.
     */
    public void setAttribute(String name, Object value) {
        if (_attributes == null) {
            _attributes = new Hashtable();
        }
        // A null name makes Hashtable's remove or put throw NullPointerException.
        if (value == null) {
            _attributes.remove(name);
        } else {
            _attributes.put(name, value);
        }
    }

    /**
     * Returns the live attribute table.
     */
    public Hashtable getAttributes() {
        return _attributes;
    }

    public void setAttributes(Hashtable attrs) {
        _attributes = attrs;
    }

    /**
     * Saves the attributes. The attributes of this model are kept in memory
     * only, so nothing can fail.
     * @return the names of the attributes that failed to save (none)
     */
    public Object[] saveAttributes() {
        return new Object[0];
    }

    public Hashtable getUITable() {
        return _uiTable;
    }

    /**
     * Keeps the table and binds this model to every PageUI in it.
     */
    public void setUITable(Hashtable uiTable) {
        // The table is kept even when it is null. Values that are not PageUIs are skipped. Each UI
        // is bound before its initAll, in the table's enumeration order.
        _uiTable = uiTable;
        if (uiTable == null) {
            return;
        }
        Enumeration e = uiTable.elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof PageUI) {
                PageUI ui = (PageUI) o;
                ui.setPageModel(this);
                ui.initAll();
            }
        }
    }

    public Object getClientData() {
        return _clientData;
    }

    public void setClientData(Object o) {
        _clientData = o;
    }

    public synchronized void addIPageModelListener(IPageModelListener l) {
        // The support is created on the first add. Until then, firePropertyChange does nothing.
        if (_changeSupport == null) {
            _changeSupport = new PropertyChangeSupport(this);
        }
        _changeSupport.addPropertyChangeListener(l);
    }

    public synchronized void removeIPageModelListener(IPageModelListener l) {
        if (_changeSupport == null) {
            return;
        }
        _changeSupport.removePropertyChangeListener(l);
    }

    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        if (_changeSupport == null) {
            return;
        }
        // PropertyChangeSupport sends nothing when the old and new values are equal and not null.
        _changeSupport.firePropertyChange(name, oldValue, newValue);
    }

    /**
     * Receives every command of the PageUIs bound to this model.
     */
    public void actionPerformed(ActionEvent e) {
    }
}
