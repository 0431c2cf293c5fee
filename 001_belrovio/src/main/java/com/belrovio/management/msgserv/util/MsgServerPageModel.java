package com.belrovio.management.msgserv.util;

import com.belrovio.page.IPageModelListener;
import com.belrovio.page.Serializer;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * MsgServerPageModel class defines a class with the necessary implementation of
 * page model to make framework page common controls work.
 */
public class MsgServerPageModel implements PropertyChangeListener, VetoableChangeListener
{

    /**
     * Created only when the first listener is added.
     */
    private PropertyChangeSupport _changeSupport;

    /**
     * Fire existing attribute with null old value and new value.
     * If properties change and you want to update the
     * display of common page controls on the page, you must be
     * call this method.<code>
     * Object value = model.getAttribute("imap.root");<code>
     * <code>
     * model.firePropertyChange("imap.root", null, value);<code>
     **/
	protected void firePropertyChange(String attr, Object oldValue, Object newValue)
    {
    	// Without any listener, firing does nothing.
    	if (_changeSupport == null)
    	{
        	return;
        }

        _changeSupport.firePropertyChange(attr,oldValue,newValue);
    }

    /**
     * Add PropertyChangeListener
     * Always listen on all attribute changes
     **/
    public synchronized void addIPageModelListener(IPageModelListener listener)
    {
        if (_changeSupport == null) {
            _changeSupport = new PropertyChangeSupport(this);
        }

        // Registered for all properties, not for a single attribute name.
        _changeSupport.addPropertyChangeListener(listener);
    }


    /**
     * Remove PropertyChangeListener
     * Always listen on all attribute changes
     **/
    public synchronized void removeIPageModelListener(IPageModelListener listener)
    {
        if (_changeSupport == null) {
            return;
        }

                _changeSupport.removePropertyChangeListener(listener);
    }


    /**
     * propertyChange()
     */
    public void propertyChange(PropertyChangeEvent pce)
    {
    }


    /**
     * vetoableChange()
     */
    public void vetoableChange(PropertyChangeEvent pce)
            throws PropertyVetoException
    {
    }


    /**
     * actionPerformed()
     */
    public void actionPerformed(ActionEvent e)
    {
    }


/** Attribute Handling
 ***************************************/

    /**
     *  Get the type of an attribute in the PageModel
     */
    public Object getAttribute(String name)
    {
        // Splits at the last dot: "imap.root" gives group "imap" and attribute "root", "a.b.c"
        // gives group "a.b" and attribute "c". A name without a dot is logged and yields null.
        int i = name.lastIndexOf('.');
        if (i < 0)
        {
            Debug.println("Index out of range: " + name);
            return null;
        }

        // break attribute name into group and attribute
        String group = name.substring(0,i);
        String attr = name.substring(i+1);

        Object value = null;
        if (nameValue != null)
        {
            Hashtable group_ht = (Hashtable)nameValue.get(group);
            if (group_ht != null)
            {
                value = group_ht.get(attr);
            }
        }

        // Null when no table is set or the group or attribute is missing.
        return value;
    }


    /**
     *  Setting the value of an attribute
     */
    public void setAttribute(String name, Object value)
    {
        if (nameValue != null)
        {
            int i = name.lastIndexOf('.');
            if (i < 0)
            {
                Debug.println("Index out of range: " + name);
                return;
            }

            String group = name.substring(0,i);
            String attr = name.substring(i+1);

            Hashtable group_ht = null;
            if(nameValue!=null)
            {
                group_ht = (Hashtable)nameValue.get(group);
            }

            // Only existing groups are updated; unknown groups are ignored and no property change
            // is fired.
            if (group_ht != null)
            {
                group_ht.put(attr, value);
            }
        }
    }

	/**
     * nameValue = {group, attributes}
     * attributes = {attr, value}
     * value = object
     */
	Hashtable nameValue;

	/**
     * Setting the hashtable that contains the object of all the attributes.
	 * Must be hashtable <String, Object>.
     */

    public void setAttributes(Hashtable nv)
    {
        // Kept by reference, so setAttribute writes into the caller's table.
        nameValue = nv;
    }

	/**
	 * Write the serialized value of every group to the debug log.
	 */

	public void saveAttributes()
	{
		// Requires a table to be set and every group to be a Hashtable; only each group's "value"
		// entry is serialized.
		Enumeration groups = nameValue.keys();
		while (groups.hasMoreElements())
		{
			String group = (String)groups.nextElement();
			Hashtable vars = (Hashtable)nameValue.get(group);
			Object value = vars.get("value");
			String serialized = Serializer.serializeObject(value);
			Debug.println("attr="+group);
			Debug.println("value="+serialized);
		}
	}


	/**
	 * Get all the attributes names contain in this model
	 */
	public Enumeration getNames()
	{
		if (nameValue != null)
		{
			return nameValue.keys();
		}
		// Null, not an empty enumeration, when no table is set.
		return null;
	}

	/**
	 * Number of elements in the attributes hashtable.
	 */
	public int size()
	{
		if (nameValue != null)
		{
			return nameValue.size();
		}
		return 0;
	}

	public MsgServerPageModel()
	{
	}

	public MsgServerPageModel(Hashtable nv)
	{
		setAttributes(nv);
	}

}
