/*
 * Loads a mail group's directory attributes from a ResourcePageObservable into one hashtable, lets
 * the page's UI controls read and write them there, and writes them back to the observable on
 * save. The constructor shares the table with PageModel through setAttributes and then fills it
 * with the get*Attrs loaders. The loaders turn multi-valued attributes into space-joined strings,
 * Booleans, or vectors of one-element vectors. saveAttributes first adds any missing mail group
 * object classes and then runs the save* steps in a fixed order, stopping at the first one that
 * returns false. The check* helpers validate values held in the same table.
 */
package com.belrovio.management.msgserv.ug;

import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.ResourceEditor;
import com.belrovio.management.client.ug.ResourcePageObservable;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public
class MailGroupPage extends PageModel
{
    /**
     * Object classes a mail group entry must carry. saveAttributes compares them against the
     * entry's lowercased classes, so these names must stay lowercase for the match to work.
     */
    static final String[] OBJECT_CLASSES = {
        "inetmailgroup",
        "inetmailgroupmanagement",
        "inetlocalmailrecipient" 
    };

    /**
     * Source of the entry's current values. getSingleString and getVector read it during
     * construction, and getListAttrs also reads the entry's DN from it.
     */
    ResourcePageObservable _observable;

    /**
     * Working copy of the page's values, keyed by attribute name or by derived keys such as
     * "mgrpallowedbroadcaster.anyone". Each value is a String, a Boolean or a Vector of
     * one-element Vectors, depending on which loader put it.
     */
    Hashtable _dataTable = new Hashtable();
    JFrame _parent;
    ConsoleInfo _consoleInfo;

    public
    MailGroupPage(ResourcePageObservable observable,
                  ResourceEditor resEditor) {
        // Hands PageModel this same table object, so the values the loaders put afterwards, and
        // any later setAttribute calls, are seen through PageModel too.
        setAttributes(_dataTable);
        _observable = observable;
        _parent = resEditor.getFrame();
        _consoleInfo = observable.getConsoleInfo();

        // Each loader reads straight from _observable. Text and list loaders store a key only when
        // the entry has a value. The choice, toggle and allowed-broadcaster loaders always store a
        // key, using a default when there is no value.
        getTextAttrs();
        getMultiTextAttrs();
        getListAttrs();
        getChoiceAttrs();
        getToggleAttrs();
    }

    public JFrame
    getParent() {
        return _parent;
    }

    public ConsoleInfo
    getConsoleInfo() {
        return _consoleInfo;
    }

    public void
    setUITable(Hashtable uiTable) {
        super.setUITable(uiTable);
    }

    public final Enumeration
    getMailAttributesList() {
        // Only attributes that were loaded or set appear here; an attribute the entry lacked and
        // the UI never set has no key.
        return _dataTable.keys();
    }

    public Object
    getAttribute(String attrName) throws AttrNotFoundException {
        // A Hashtable cannot hold null values, so null here means the key is absent, and that case
        // becomes an AttrNotFoundException.
        Object attrVal = getAttrValue(attrName);
        if(attrVal != null)
            return attrVal;
        else
            throw (new AttrNotFoundException("Attribute not found", attrName));
    }

    public Object
    getAttrValue(String attrName) {
        if (_dataTable.containsKey(attrName)) {
            return _dataTable.get(attrName);
        } else {
            return null;
        }
    }

    public void
    setAttribute(String attrName, Object val) {
        // Hashtable.put rejects a null value with NullPointerException, so callers must pass a
        // value, such as an empty string, rather than null.
        _dataTable.put(attrName, val);
    }

    public boolean
    saveAttributes(ResourcePageObservable observable) {
        // Set only when a class is appended, so objectclass is rewritten only if it actually
        // changed.
        boolean needToSave = false;

        // Check the objectclasses and add object if needed.
        Vector objClasses = observable.get("objectclass");
        // Lowercased copy for a case-insensitive match: an entry holding "inetMailGroup" matches
        // "inetmailgroup" and does not get the class a second time. Missing classes are appended
        // to the observable's own vector, which is then passed back through replace.
        Vector objClassesLowerCase = new Vector(objClasses.size());
        for (int i = 0; i < objClasses.size(); i++) {
            String objClass = (String)objClasses.elementAt(i);
            objClassesLowerCase.addElement(objClass.toLowerCase());
        }

        for (int i = 0; i < OBJECT_CLASSES.length; i++) {
            // Don't want to add it if it exists...
            if (objClassesLowerCase.contains(OBJECT_CLASSES[i]) == false) {
                needToSave = true;
                objClasses.addElement(OBJECT_CLASSES[i]);
            }
        }

        if (needToSave == true) {
            observable.replace("objectclass", objClasses);
        }

        // Steps run in order and stop at the first false. Writes already made to the observable,
        // including the objectclass change above, are not undone when a later step fails.
        if (saveRequiredAttrs(observable) == false) {
            return false;
        }

        if (saveTextAttrs(observable) == false) {
            return false;
        }

        if (saveMultiTextAttrs(observable) == false) {
            return false;
        }

        if (saveListAttrs(observable) == false) {
            return false;
        }

        if (saveChoiceAttrs(observable) == false) {
            return false;
        }

        if (saveToggleAttrs(observable) == false) {
            return false;
        }

        return true;
    }

    public final String
    checkPassword() {
        // None of this class's loaders set these two keys. They hold values only after the UI has
        // stored them with setAttribute.
        String pwd = (String)getAttrValue("mgrppassword.new");
        String pwdAgain = (String)getAttrValue("mgrppassword.again");
        
        // Checks run in this order: an empty new password shows "pswdmissing"; an empty
        // confirmation, or two values that differ (for example "abc" and "abd"), shows the
        // mismatch message. Each failure returns null after the dialog, and "abc"/"abc" returns
        // "abc".
        if (PageUtil.emptyString(pwd) == true) {
            MsgUtil.dspMsg("error", "pswdmissing",
                           "Password is required.",
                           MsgUtil.getString("error", "title"),
                           JOptionPane.ERROR_MESSAGE);
            return null;
        }

        if (PageUtil.emptyString(pwdAgain) == true) {
            MsgUtil.dspMsg("error", "pswdmismatch",
                           "Password and confirmed password must match.",
                           MsgUtil.getString("error", "title"),
                           JOptionPane.ERROR_MESSAGE);
            return null;
        }

        if (pwd.equals(pwdAgain) == false) {
            MsgUtil.dspMsg("error", "pswdmismatch",
                           "Password and confirmed password must match.",
                           MsgUtil.getString("error", "title"),
                           JOptionPane.ERROR_MESSAGE);
            return null;
        }

        return pwd;
    }

    public final boolean
    checkModerators() {
        // Returns true only when at least one moderator is stored, because vectorToList gives null
        // for both a missing and an empty vector.
        Vector mods = (Vector)getAttrValue("mgrpmoderator");
        Vector modList = vectorToList(mods);
        if (modList == null) {
            return false;
        }

        return true;
    }

    public final boolean
    checkAllowedSenders() {
        // Same test for the sender list. ResourceEditorMailGroupPage.isComplete calls it when the
        // "specific senders" option is chosen.
        Vector allowedSenders = (Vector)getAttrValue("mgrpallowedbroadcaster");
        Vector senderList = vectorToList(allowedSenders);
        if (senderList == null) {
            return false;
        }

        return true;
    }


    final String
    getSingleString(String attrName) {
        // Joins all values of the attribute with single spaces, for example ["a@x", "b@x"] gives
        // "a@x b@x". Returns null when there are no values. It assumes the observable returns a
        // non-null vector.
        Vector vals = _observable.get(attrName);
        StringBuffer buf = new StringBuffer();
        String val;

        if (vals.size() > 0) {
            // Stops before the last value so no trailing space is added. The last value is
            // appended below only if it is non-null.
            for (int i = 0; i < vals.size() - 1; i++) {
                val = (String)vals.elementAt(i);
                buf.append(val);
                buf.append(" ");
            }

            val = (String)vals.lastElement();
            if (val != null) {
                buf.append(val);
            }

            return buf.toString();
        }

        return null;
    }

    final Vector
    listToVector(String val) {
        // Splits a space-joined string from getSingleString back into values. StringTokenizer's
        // default delimiters are whitespace, so "a@x  b@x" gives ["a@x", "b@x"]. An empty string
        // returns null, which makes callers delete the attribute.
        if (PageUtil.emptyString(val) == true) {
            return null;
        }

        StringTokenizer st = new StringTokenizer(val);
        Vector vals = new Vector();
        while (st.hasMoreTokens() == true) {
            String t = st.nextToken();
            vals.addElement(t);
        }

        return vals;
    }

    final Vector
    getVector(String attrName) {
        // Wraps each value in its own one-element vector, so ["u1", "u2"] becomes [["u1"],
        // ["u2"]]. This is the row form the list controls use. A missing or empty attribute
        // returns null, so the loaders store no key for it.
        Vector vals = _observable.get(attrName);
        Vector result = null;

        if ((vals != null) && (vals.size() > 0)) {
            result = new Vector();
            // use of vector is to demarcate each string token
            for (Enumeration e = vals.elements(); e.hasMoreElements();) {
                Vector v = new Vector(1);
                v.addElement(e.nextElement());
                result.addElement(v);
            }
        } else {
            result = null; // to enforce return value
        }

        return result;
    }

    final Vector
    vectorToList(Vector v) {
        // Reverses getVector by taking the first element of each row: [["u1"], ["u2"]] becomes
        // ["u1", "u2"]. Every element must be a non-empty Vector. A null or empty input returns
        // null, and callers then delete the attribute.
        Vector result = new Vector();

        if ((v != null) && (v.size() > 0)) {

            for (Enumeration e = v.elements(); e.hasMoreElements();) {
                result.addElement(((Vector)e.nextElement()).firstElement());
            }

        } else
                return null; // to enforce return value

        return result;
    }

    final void
    getTextAttrs() {
        String val;

        // Text attributes with no value leave no key. getAttrValue then returns null, and
        // saveTextAttrs deletes the attribute.
        if (null != (val = getSingleString("mail"))) {
                    _dataTable.put("mail", val);
        }

        if (null != (val =getSingleString("mgrperrorsto"))) {
                    _dataTable.put("mgrperrorsto", val);
        }

        if (null != (val = getSingleString("mailhost"))) {
                    _dataTable.put("mailhost", val);
        }

        if (null != (val =getSingleString("mgrpmsgmaxsize"))) {
                    _dataTable.put("mgrpmsgmaxsize", val);
        }
    }

    final void
    getMultiTextAttrs()
    {
        String val;

        if (null != (val = getSingleString("multilinedescription"))) {
                // Stored decoded so the UI can edit it; saveMultiTextAttrs encodes it again with
                // encodeMultiLine.
                _dataTable.put("multilinedescription", MsgUtil.decodeMultiLine(val));
        }
    }

    final void
    getListAttrs() {
        String all;
        Vector val;

        // Space-separated Strings storage system
        if (null != (all = getSingleString("mailalternateaddress"))) {
                _dataTable.put("mailalternateaddress", all);
        }

        if (null != (val = getVector("owner"))) {
                _dataTable.put("owner", val);
        }

        if (null != (val = getVector("mgrpdeliverto"))) {
                _dataTable.put("mgrpdeliverto", val);
        }

        if (null != (all = getSingleString("mgrprfc822mailmember"))) {
                _dataTable.put("mgrprfc822mailmember", all);
        }

        // Vector of Vector will be the storage system: one key to many
        // values, each value wrapped within its own vector.

        /////////////////////////////////////////////////////////////////////
        // The allowed broadcasters are stored as three radio button states
        // plus the list of senders:
        // mgrpallowedbroadcaster.anyone
        // mgrpallowedbroadcaster.mlist
        // mgrpallowedbroadcaster.slist
        // mgrpallowedbroadcaster
        int count = 0;
        int _case = 1;

        // Exactly one of the three radio flags ends up true. If the attribute has no value, the
        // choice is "anyone". If it has one value equal to the group's mail address or DN, the
        // choice is "the list itself". Otherwise the choice is "specific senders", and the sender
        // rows are stored.
        if (null != (val = getVector("mgrpallowedbroadcaster"))) {
            String vAll = (String)(((Vector)val.firstElement()).firstElement());
            // Takes the text after the first colon, trimmed, so "mailto:team@x" gives "team@x".
            // With no colon, indexOf gives -1, the start index becomes 0, and the whole value is
            // used.
            String trueValue = vAll.substring(vAll.indexOf(':') + 1).trim();

            _dataTable.put("mgrpallowedbroadcaster.anyone", new Boolean(false));

            all = getSingleString("mail");
            String dn = _observable.getDN();

            // Only the list itself may send when its own address or DN is the single value.
            if (val.size() == 1 &&
                (trueValue.equalsIgnoreCase(all) ||
                 trueValue.equalsIgnoreCase(dn))) {
                // this would be the first checkbox
                _dataTable.put("mgrpallowedbroadcaster.mlist", new Boolean(true));
                _dataTable.put("mgrpallowedbroadcaster.slist", new Boolean(false));
            } else {
                // this would be the second checkbox - so we need to store the data.
                _dataTable.put("mgrpallowedbroadcaster.mlist", new Boolean(false));
                _dataTable.put("mgrpallowedbroadcaster.slist", new Boolean(true));

                // The sender rows are stored only in this branch. In the "list itself" branch the
                // key stays absent.
                _dataTable.put("mgrpallowedbroadcaster", val);
            }

        } else {
            // With no restriction on senders, the "anyone" flag is set and no sender list key is
            // stored.
            _dataTable.put("mgrpallowedbroadcaster.anyone", new Boolean(true));
            _dataTable.put("mgrpallowedbroadcaster.mlist", new Boolean(false));
            _dataTable.put("mgrpallowedbroadcaster.slist", new Boolean(false));
        }

        if (null != (all = getSingleString("mgrpalloweddomain"))) {
                _dataTable.put("mgrpalloweddomain", all);
        }

        if (null != (val = getVector("mgrpmoderator"))) {
                _dataTable.put("mgrpmoderator", val);
        }
    }

    final void
    getChoiceAttrs() {
        String val;

        // Falls back to "NONE" when the entry has no value. Because saveChoiceAttrs writes back
        // any non-empty value, an entry that lacked these attributes gains "NONE" on save.
        if (null != (val = getSingleString("mgmanjoinability"))) {
                _dataTable.put("mgmanjoinability", val);
        } else {
            _dataTable.put("mgmanjoinability", "NONE");
        }

        if (null != (val = getSingleString("mgmanmembervisibility"))) {
                _dataTable.put("mgmanmembervisibility", val);
        } else {
            _dataTable.put("mgmanmembervisibility", "NONE");
        }
    }

    final void
    getToggleAttrs() {
        String val;

        if (null != (val = getSingleString("mgmanhidden"))) {
            // new Boolean(String) is true only for "true" in any letter case; any other text, such
            // as "yes", becomes false. The key is always stored, which saveToggleAttrs relies on
            // for its cast and toString.
            _dataTable.put("mgmanhidden", new Boolean(val));
        } else 
                _dataTable.put("mgmanhidden", new Boolean(false));

    }

    final boolean
    saveRequiredAttrs(ResourcePageObservable observable) {
        try {
                // getAttribute throws when "mail" has no key. This shows "mailmissing" and returns
                // false, so saveAttributes stops before writing any other attribute.
                observable.replace("mail", (String)getAttribute("mail"));
        } catch (AttrNotFoundException e) {
            MsgUtil.dspMsg("error", "mailmissing",
                           "Primary email address is required.",
                           MsgUtil.getString("error", "title"),
                           JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    final boolean
    saveTextAttrs(ResourcePageObservable observable) {
        // Each text attribute is replaced when non-empty and deleted otherwise. This step never
        // fails.
        String val = (String)getAttrValue("mgrperrorsto");
        if (PageUtil.emptyString(val) == false) {
            observable.replace("mgrperrorsto", val);
        } else {
            observable.delete("mgrperrorsto", val);
        }


        val = (String)getAttrValue("mailhost");
        if (PageUtil.emptyString(val) == false) {
            observable.replace("mailhost", val);
        } else {
            observable.delete("mailhost", val);
        }

        val = (String)getAttrValue("mgrpmsgmaxsize");
        if (PageUtil.emptyString(val) == false) {
            observable.replace("mgrpmsgmaxsize", val);
        } else {
            observable.delete("mgrpmsgmaxsize", val);
        }

        return true;
    }

    final boolean
    saveMultiTextAttrs(ResourcePageObservable observable) {
        String val =
            (String)getAttrValue("multilinedescription");
        if (PageUtil.emptyString(val) == false) {
            observable.replace("multilinedescription",
                               MsgUtil.encodeMultiLine(val));
        } else {
            observable.delete("multilinedescription", val);
        }

        return true;
    }

    /**
     * save data contained under list attributes
     * @param observable 
     * @returns True if save successful.
     */
    final boolean
    saveListAttrs(ResourcePageObservable observable) {
        String list;
        Vector l;

        // The string-based lists are changed only when their key exists. An empty string set by
        // the UI deletes the attribute, but an absent key leaves it as it is. Owners and delivery
        // targets below are always either replaced or deleted.
        if (null != (list = (String)getAttrValue("mailalternateaddress"))) {
            l = listToVector(list);
            if (l != null) {
                observable.replace("mailalternateaddress", l);
            } else {
                observable.delete("mailalternateaddress");
            }
        }

        if (null != (l = vectorToList((Vector)getAttrValue("owner")))) {
            observable.replace("owner", l);
        } else {
            observable.delete("owner");
        }

        if (null != (l = vectorToList((Vector)getAttrValue("mgrpdeliverto")))) {
            observable.replace("mgrpdeliverto", l);
        } else {
            observable.delete("mgrpdeliverto");
        }

        if (null != (list = (String)getAttrValue("mgrprfc822mailmember"))) {
            l = listToVector(list);
            if (l != null) {
                observable.replace("mgrprfc822mailmember", l);
            } else {
                observable.delete("mgrprfc822mailmember");
            }
        }

        // 
        // The saveing is being done via the flow of the ACI.  Save does
        // not capture those structures.  I do it here.
        //
        Boolean anyone = (Boolean)getAttrValue("mgrpallowedbroadcaster.anyone");
        // The sender list is computed up front but used only in the "specific senders" branch.
        l = vectorToList((Vector)getAttrValue("mgrpallowedbroadcaster"));

        // "Anyone" deletes the restriction. "List itself" writes the single value "mailto:" plus
        // the group address; for example "team@x" becomes "mailto:team@x", which getListAttrs maps
        // back to the same option. "Specific senders" needs a non-empty list; otherwise it shows
        // "noallowedsender" and returns false, so the domain, choice and toggle attributes are not
        // saved. If no flag is true, the attribute is left unchanged.
        if (anyone == true) {
            observable.delete("mgrpallowedbroadcaster");
        } else {
            // the checkbox needs to be false, ie mlist is checked - save the listname
            if ((Boolean)getAttrValue("mgrpallowedbroadcaster.mlist") == true) {
                // this is the maillist name as "mailto:" + address
                String val = (String)getAttrValue("mail");
                observable.replace("mgrpallowedbroadcaster",
                                   "mailto:"+val);
            } else if ((Boolean)getAttrValue("mgrpallowedbroadcaster.slist") == true) {
                // must contain something, else alert an error
                if (null != l) {
                    observable.replace("mgrpallowedbroadcaster", l);
                } else {
                    // must specifiy something....   Also return false...
                    MsgUtil.dspMsg("error", "noallowedsender",
                                   "Please specify the allowed senders.",
                                   MsgUtil.getString("error", "title"),
                                   JOptionPane.ERROR_MESSAGE);
                                   
                    return false;
                }
            }
        }

        if (null != (list = (String)getAttrValue("mgrpalloweddomain"))) {
            l = listToVector(list);
            if (l != null) {
                observable.replace("mgrpalloweddomain", l);
            } else {
                observable.delete("mgrpalloweddomain");
            }
        }

        return true;
    }

    final boolean
    saveChoiceAttrs(ResourcePageObservable observable) {
        // Choice attributes are only replaced, never deleted. An empty value leaves the entry's
        // current value in place.
        String val = (String)getAttrValue("mgmanjoinability");
        if (PageUtil.emptyString(val) == false) {
            observable.replace("mgmanjoinability", val);
        }

        val = (String)getAttrValue("mgmanmembervisibility");
        if (PageUtil.emptyString(val) == false) {
            observable.replace("mgmanmembervisibility", val);
        }

        return true;
    }

    final boolean
    saveToggleAttrs(ResourcePageObservable observable) {
        // mgmanhidden is always written, as "true" or "false". Moderators are saved here rather
        // than in saveListAttrs and are replaced or deleted like the owners.
        observable.replace("mgmanhidden",
                           ((Boolean)getAttrValue("mgmanhidden")).toString());
        Vector l = vectorToList((Vector)getAttrValue("mgrpmoderator"));
        if (l != null) {
            observable.replace("mgrpmoderator", l);
        } else {
            observable.delete("mgrpmoderator");
        }

        return true;
    }

}
