package com.belrovio.page;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manage the reader, writters and trigger table.
 * 
 */
public class EditorTable {

    /**
     * internal table of triggers
     */
    private Hashtable _tHash = new Hashtable();

    /**
     * internal table of readers
     */
    private Hashtable _rHash = new Hashtable();

    /**
     * internal table of writers
     */
    private Hashtable _wHash = new Hashtable();

    /**
     * control list
     */
    private Vector _ctrlList = new Vector();

    /**
     * reference to the owner of the editor table
     */
    private PageUI _owner;

    /**
        constructs with the parent page
     */
    public EditorTable(PageUI owner) {
        _owner = owner;
    }

    /**
     * Retrieves and enumeration of the current writers
     */
    public final Enumeration getWriterKeys() {
        return _wHash.keys();
    }

    /**
     * Retrieves and enumeration of the current readers
     */
    public final Enumeration getReaderKeys() {
        return _rHash.keys();
    }

    /**
     * Retrieves and enumeration of the current triggers
     */
    public final Enumeration getTriggerKeys() {
        return _tHash.keys();
    }

    /**
     * Returns an array of writers given the variable name
     * @param name variable name
     */
    public final Vector getWriters(String name) {
        // Returns null when nothing was ever registered under the name. Once a name is registered
        // its vector stays in the table after its last control is unregistered, so an empty vector
        // may come back instead.
        return (Vector) _wHash.get(name);
    }

    /**
     * Returns an array of readers given the variable name
     * @param name variable name
     */
    public final Vector getReaders(String name) {
        return (Vector) _rHash.get(name);
    }

    /**
     * Returns an array of triggers given the variable name
     * @param name variable name
     */
    public final Vector getTriggers(String name) {
        return (Vector) _tHash.get(name);
    }

    /**
     * Called when it is necessary to update and entire attribute
     * <BR> This is different than updating this value in the owner model
     * <BR> since changing in this form can grow the value as well as the name which holds the value.
     * @param name variable name that was changed
     * @param value new value given
     */

    public final void updateVar(String name, Object value) {
        // Writers are notified before readers, so a control registered as both under this name
        // receives the update twice.
        Vector vec = (Vector) _wHash.get(name);
        Enumeration e;

        if (vec != null) {
            e = vec.elements();
            while (e.hasMoreElements()) {
                ((AbstractCtrl) (e.nextElement())).updateNamedData(name, value);
            }
        }

        vec = (Vector) _rHash.get(name);
        if (vec != null) {
            e = vec.elements();
            while (e.hasMoreElements()) {
                ((AbstractCtrl) (e.nextElement())).updateNamedData(name, value);
            }
        }
    }

    /**
     * This mehtod is called to get the current value of a variable in the Page
     * @param name name of the attribute to change
     * @return the current value of the attribute to change
     */
    public Object getWriterValueForVar(String name) {
        Object returnValue = null;
        Vector vec = (Vector) _wHash.get(name);
        // Only the first writer registered under the name supplies the value. Returns null when
        // the name has no writers.
        if (vec != null && vec.size() > 0) {
            AbstractEditor ae = (AbstractEditor) vec.elementAt(0);
            returnValue = ae.getValue();
        }
        return returnValue;
    }

    /**
     * This method updates the value of an attribute keeping the name the same
     * @param name name of the attribute to change
     * @param value new value to set
     */
    public final void updateValueForVar(String name, Object value) {
        // The cast holds because registerWriter only accepts AbstractEditor instances.
        Vector vec = (Vector) _wHash.get(name);
        Enumeration e;
        if (vec != null) {
            e = vec.elements();
            while (e.hasMoreElements()) {
                ((AbstractEditor) (e.nextElement())).updateValue(name, value);
            }
        }

        vec = (Vector) _rHash.get(name);
        if (vec != null) {
            e = vec.elements();
            while (e.hasMoreElements()) {
                Object rdr = e.nextElement();
                // Readers may be plain controls, so only editors get updateValue and the rest get
                // updateNamedData.
                if (rdr instanceof AbstractEditor)
                    ((AbstractEditor) rdr).updateValue(name, value);
                else
                    ((AbstractCtrl) rdr).updateNamedData(name, value);
            }
        }
    }

    /**
        Call an updateAllData for all the contained Ctrls
        @see com.belrovio.page.AbstractCtrl#updateAllData
     */
    public final void updateAll() {
        PageModel model = _owner.getPageModel();

        // Nothing is updated while the owner has no page model. Each control is visited once,
        // since register never adds it to the control list twice.
        if (model != null) {
            Enumeration e = _ctrlList.elements();
            while (e.hasMoreElements()) {
                ((AbstractCtrl) (e.nextElement())).updateAllData(model);
            }
        }
    }

    /**
     * Registers a reader with the editor table for a particular variables
     * @param name variable name
     * @param rdr reader to add
     */
    public final void registerReader(String name, AbstractCtrl rdr) {
        register(name, rdr, _rHash);
    }

    /**
     * Registers a writer with the editor table for a particular variable name
     * @param name variable name
     * @param wtr write to add
     */
    public final void registerWriter(String name, AbstractEditor wtr) {
        register(name, wtr, _wHash);
    }

    /**
     * Registers a trigger with the editor table for a particular variable name
     * @param name variable name
     * @param trig trigger to add
     */
    public final void registerTrigger(String name, AbstractTrigger trig) {
        register(name, trig, _tHash);
    }

    /**
     * generic register
     */
    private final void register(String name, AbstractCtrl ctrl, Hashtable hash) {

        // An empty name skips the per-name table, but the control still joins the control list, so
        // updateAll still reaches it.
        if (!PageUtil.emptyString(name)) {
            Object obj = hash.get(name);
            Vector vec;

            if (null == obj) {
                // Nothing exits, add new vector
                vec = new Vector();
                hash.put(name, vec);
            } else {
                // Something exists, cast it
                vec = (Vector) obj;
            }

            // See if the vector already contains the element
            if (!vec.contains(ctrl))
                vec.addElement(ctrl);
        }

        // If teh controll does not exist in the control list, add it
        if (!_ctrlList.contains(ctrl))
            _ctrlList.addElement(ctrl);

    }

    /**
     * Unregisters a reader with the editor table for a particular variables
     * @param name variable name
     * @param rdr reader to add
     */
    public final void unRegisterReader(String name, AbstractCtrl rdr) {
        unRegister(name, rdr, _rHash);
    }

    /**
     * Unregisters a writer with the editor table for a particular variable name
     * @param name variable name
     * @param wtr write to add
     */
    public final void unRegisterWriter(String name, AbstractEditor wtr) {
        unRegister(name, wtr, _wHash);
    }

    /**
     * Unregisters a trigger with the editor table for a particular variable name
     * @param name variable name
     * @param trig trigger to add
     */
    public final void unRegisterTrigger(String name, AbstractTrigger trig) {
        unRegister(name, trig, _tHash);
    }

    /**
     * generic unregister
     */
    private final void unRegister(String name, AbstractCtrl ctrl, Hashtable hash) {

        if (!PageUtil.emptyString(name)) {

            Object obj = hash.get(name);
            if (obj != null) {
                ((Vector) obj).removeElement(ctrl);
            }
        }

        // The control is dropped from the control list on every unregister, so updateAll stops
        // reaching it. An emptied vector stays in its table.
        _ctrlList.removeElement(ctrl);

    }
}
