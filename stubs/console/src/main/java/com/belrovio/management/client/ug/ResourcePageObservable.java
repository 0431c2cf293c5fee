// Stand-in for the management console host: the attributes of the user or group entry being edited
// (lower-case names, each a Vector of String values). A change notifies the Observers with the
// attribute's name. The ResourceEditor writes the changes to the directory.
package com.belrovio.management.client.ug;

import com.belrovio.management.client.console.ConsoleInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;

public class ResourcePageObservable extends Observable {
    ConsoleInfo _info;
    String _dn;
    Hashtable _attrs = new Hashtable();
    Hashtable _original = new Hashtable();

    /**
     * @param entry the entry as read from the directory, or null for a new one
     * @param objectClasses the object classes of a new entry
     */
    ResourcePageObservable(ConsoleInfo info, LDAPEntry entry, Vector objectClasses) {
        _info = info;
        if (entry == null) {
            _attrs.put("objectclass", new Vector(objectClasses));
        } else {
            _dn = entry.getDN();
            Enumeration e = entry.getAttributeSet().getAttributes();
            while (e.hasMoreElements()) {
                LDAPAttribute a = (LDAPAttribute)e.nextElement();
                String[] values = a.getStringValueArray();
                Vector v = new Vector();
                for (int i = 0; i < values.length; i++) {
                    v.addElement(values[i]);
                }
                _attrs.put(a.getName().toLowerCase(), v);
                _original.put(a.getName().toLowerCase(), new Vector(v));
            }
        }
    }

    /**
     * The values of an attribute, an empty Vector when it has none.
     */
    public Vector get(String attr) {
        Vector v = (Vector)_attrs.get(attr.toLowerCase());
        return (v == null) ? new Vector() : v;
    }

    public void add(String attr, String value) {
        Vector v = (Vector)_attrs.get(attr.toLowerCase());
        if (v == null) {
            v = new Vector();
            _attrs.put(attr.toLowerCase(), v);
        }
        if (!v.contains(value)) {
            v.addElement(value);
        }
        changed(attr);
    }

    public void replace(String attr, String value) {
        Vector v = new Vector();
        v.addElement(value);
        replace(attr, v);
    }

    public void replace(String attr, Vector values) {
        _attrs.put(attr.toLowerCase(), new Vector(values));
        changed(attr);
    }

    public void delete(String attr) {
        if (_attrs.remove(attr.toLowerCase()) != null) {
            changed(attr);
        }
    }

    /**
     * Deletes one value of an attribute, or the whole attribute when value is null or empty.
     */
    public void delete(String attr, String value) {
        if (value == null || value.length() == 0) {
            delete(attr);
            return;
        }
        Vector v = (Vector)_attrs.get(attr.toLowerCase());
        if (v != null && v.removeElement(value)) {
            if (v.isEmpty()) {
                _attrs.remove(attr.toLowerCase());
            }
            changed(attr);
        }
    }

    public ConsoleInfo getConsoleInfo() {
        return _info;
    }

    /** The entry's DN, null for a new entry. */
    public String getDN() {
        return _dn;
    }

    public boolean isNewUser() {
        return _dn == null;
    }

    public Enumeration getAttributesList() {
        return _attrs.keys();
    }

    void changed(String attr) {
        setChanged();
        notifyObservers(attr.toLowerCase());
    }
}
