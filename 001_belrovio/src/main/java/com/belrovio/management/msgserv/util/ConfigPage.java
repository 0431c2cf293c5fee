package com.belrovio.management.msgserv.util;

import com.belrovio.management.msgserv.MsgResource;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.PageModel;
import com.belrovio.page.Serializer;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ConfigPage is the page model of the configuration of one server node.
 * The attributes are those the server returns with getattr:
 * attrs = {group, {attr, value}}; a page addresses them as "group.attr",
 * e.g. "sys.imapstart.value". Changed attributes are sent back with setattr.
 */
public class ConfigPage extends PageModel
{
	/**
	 * Full name of the node, e.g. "|service|imap"
	 */
	protected String _objectName;

	/**
	 * URL of the node's CGI, e.g. <server root>/tasks/operation/cgi_service
	 */
	protected String _configURL;

	/**
	 * Groups changed since the last save, in order of change
	 */
	Vector _modified = new Vector();


	/**
	 * @param attrs the attributes of the node as read by getattr
	 * @param parent the MsgResource node (may be null)
	 */
	public ConfigPage(Hashtable attrs, Object parent)
	{
		// Null attrs start the page with no groups.
		super(attrs != null ? attrs : new Hashtable());
		setClientData(parent);

		// With any other parent, _objectName and _configURL stay null.
		if (parent instanceof MsgResource)
		{
			_objectName = ((MsgResource)parent).getFullName();
			_configURL = ((MsgResource)parent).getConfigURL();
		}
	}


	/**
	 * Get an attribute "group.attr".
	 */
	public Object getAttribute(String name) throws AttrNotFoundException
	{
		// The last dot splits group from attribute, so "sys.imapstart.value" gives group
		// "sys.imapstart" and attribute "value".
		int i = name.lastIndexOf('.');
		if (i >= 0)
		{
			Object group = getAttributes().get(name.substring(0, i));
			if (group instanceof Hashtable)
			{
				Object value = ((Hashtable)group).get(name.substring(i + 1));
				// A group that lacks the attribute throws as well.
				if (value != null)
				{
					return value;
				}
			}
		}

		throw new AttrNotFoundException("No attribute " + name, name);
	}


	/**
	 * Set an attribute "group.attr"; a changed value is sent to the
	 * server by the next saveAttributes().
	 */
	public void setAttribute(String name, Object value)
	{
		int i = name.lastIndexOf('.');
		if (i < 0)
		{
			Debug.println("ConfigPage: not an attribute name: " + name);
			return;
		}

		String group = name.substring(0, i);
		String attr = name.substring(i + 1);

		Hashtable attrs = getAttributes();
		Hashtable group_ht = (Hashtable)attrs.get(group);
		if (group_ht == null)
		{
			group_ht = new Hashtable();
			attrs.put(group, group_ht);
		}

		Object old = group_ht.get(attr);
		if (value == null)
		{
			group_ht.remove(attr);
		}
		else
		{
			group_ht.put(attr, value);
		}

		// Old and new are compared in serialized form, so equal contents in distinct objects are
		// not a change.
		String oldS = (old == null) ? null : Serializer.serializeObject(old);
		String newS = (value == null) ? null : Serializer.serializeObject(value);
		if ((oldS == null) ? (newS != null) : !oldS.equals(newS))
		{
			// Each group is listed once, at its first change.
			if (!_modified.contains(group))
			{
				_modified.addElement(group);
			}
		}
	}


	/**
	 * Send the changed attributes to the server:
	 * <cgi>?cmd=setattr&object=<node> with the pairs attr=<group>&value=<value>.
	 * Restart flags in the reply are handed to the node.
	 *
	 * @return the names of the attributes that were not saved, or null
	 */
	public Object[] saveAttributes()
	{
		if (_modified.size() == 0)
		{
			return null;
		}

		// Two pairs per group, attr=<group> then value=<value>; e.g. 3 modified groups give 6
		// entries.
		String[] params = new String[_modified.size() * 2];
		String[] values = new String[_modified.size() * 2];
		for (int i = 0; i < _modified.size(); i++)
		{
			String group = (String)_modified.elementAt(i);
			Hashtable group_ht = (Hashtable)getAttributes().get(group);
			// Only the attribute named "value" of each group is sent.
			Object value = (group_ht == null) ? null : group_ht.get("value");

			params[2*i] = "attr";
			values[2*i] = group;
			params[2*i+1] = "value";
			values[2*i+1] = (value instanceof String) ? (String)value : Serializer.serializeObject(value);
		}

		String url = _configURL + "?cmd=setattr&object=" + _objectName;
		Vector failed = new Vector();
		try
		{
			Hashtable reply = MsgUtil.sendQuery(url, params, values);

			Object[] names = (Object[])reply.get("failed");
			for (int i = 0; names != null && i < names.length; i++)
			{
				failed.addElement(names[i]);
			}

			Object[] flags = (Object[])reply.get("flags");
			for (int i = 0; flags != null && i < flags.length; i++)
			{
				if (getClientData() instanceof MsgResource)
				{
					((MsgResource)getClientData()).setFlag((String)flags[i]);
				}
			}
		}
		catch (ServerErrorException e)
		{
			Debug.println("ConfigPage::saveAttributes: " + url + " " + e.getMessage());
			// On a server error every modified group counts as failed.
			failed = (Vector)_modified.clone();
		}

		/* The failed groups stay modified and are sent again by the next save. */
		Vector failedAttrs = new Vector();
		Vector stillModified = new Vector();
		for (int i = 0; i < failed.size(); i++)
		{
			String name = (String)failed.elementAt(i);
			// Failed names that were not modified are returned as given; modified groups get
			// ".value" appended.
			if (_modified.contains(name))
			{
				stillModified.addElement(name);
				failedAttrs.addElement(name + ".value");
			}
			else
			{
				failedAttrs.addElement(name);
			}
		}
		_modified = stillModified;

		// An empty array, not null, means everything was saved; null only means nothing was
		// modified.
		Object[] result = new Object[failedAttrs.size()];
		failedAttrs.copyInto(result);
		return result;
	}


	/**
	 * Commands of the page go to actionHandler.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// The base class handles the event before the page-specific handler.
		super.actionPerformed(e);
		actionHandler(e.getActionCommand());
	}


	/**
	 * Handler to perform page specific action; none by default.
	 */
	void actionHandler(String action)
	{
	}

}
