package com.belrovio.page;

import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for all trigger editors (that is, components that has the ability
 * to write a name to the trigger line, such as buttons and image area).
 */
public abstract class AbstractTrigger extends AbstractCtrl {

    protected Vector triggerList;

    private PropertyChangeSupport changeSupport;

    private VetoableChangeSupport vetoableChangeSupport;

    /**
     * Each call overwrites the id, so the last trigger added supplies it.
     */
    protected void addTrigger(AttrValue attr) {
        if (null == triggerList) {
            triggerList = new Vector(16);
        }
        triggerList.addElement(attr);
        // setting id to primary id
        setID(attr.getID());
    }

    public void register(EditorTable table) {
        super.register(table);
        
        if (null != triggerList) {
            String id = null;
            Enumeration triggers = this.triggerList.elements();
            while (triggers.hasMoreElements()) {
                // The registered trigger name is the attribute's value, not its id. Null or empty
                // names are skipped.
                id = (String) ((AttrValue) triggers.nextElement()).getValue();
                if (id != null && !"".equals(id))
                    table.registerTrigger(id, this);
            }
        }
    }

}
