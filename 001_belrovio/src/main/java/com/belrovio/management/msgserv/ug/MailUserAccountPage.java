package com.belrovio.management.msgserv.ug;

import com.belrovio.management.client.ug.IResourceEditorAccPage;
import com.belrovio.management.client.ug.ResourcePageObservable;
import com.belrovio.management.msgserv.util.MsgUtil;

import java.util.Vector;

/**
 * Account plug-in that adds mail support to a user or group entry, or removes it.
 */
public
class MailUserAccountPage implements IResourceEditorAccPage
{
    /**
     * The objectclasses the the account wants to have.
     */
    public static final String[] MAILUSER_OBJECTCLASSES = {
        "inetmailuser",
        "inetlocalmailrecipient",
        "userpresenceprofile"
    };
    
    /**
     * Attributes that removeAccount deletes.
     */
    static final String[] ATTR_NAMES = {
        "mail",
        "mailallowedserviceaccess",
        "mailalternateaddress",
        "mailautoreplymode",
        "mailautoreplytext",
        "maildeliveryoption",
        "mailforwardingaddress",
        "mailhost",
        "mailmessagestore",
        "mailprogramdeliveryInfo",
        "mailquota",
        "mailmsgquota",
        "mailuserstatus",
        "datasource",
    };

    /*
     * The mail host given to new accounts that have none.
     */
    static String _host = null;

    /**
     * Returns the definition of objectclasses needed for this account to
     * plug into the leaf's entry.
     */
    public String[]
    getAssociatedObjectClass() {
        // Returns the shared array itself, so a caller that changes it changes the constant.
        return MAILUSER_OBJECTCLASSES;
    }

    public String
    getAccountDisplayName() {
        String rv = MsgUtil.getString("ug", "mailaccount");
        if (rv == null) {
            rv = "Mail Account";
        }

        return rv;
    }

    /**
     * Add the account. add attributes depending on
     * the given observable. It should be a user or a group entry.
     *
     * @param observable - the observable of the leaf
     */
    public void
    addAccount(ResourcePageObservable observable) {
        boolean needToSave = false;

        // Each default is added only when the attribute has no value, so existing settings survive
        // when the account is added again.
        if (observable.get("maildeliveryoption").isEmpty()) {
            observable.add("maildeliveryoption", "mailbox");
        }

        // Without a host set through setMailHost, no mailhost is added.
        if (observable.get("mailhost").isEmpty() && (_host != null)) {
            observable.add("mailhost", _host);
        }

        if (observable.get("inetuserstatus").isEmpty()) {
            observable.add("inetuserstatus", "active");
        }

        if (observable.get("mailuserstatus").isEmpty()) {
            observable.add("mailuserstatus", "active");
        }

        if (observable.get("datasource").isEmpty()) {
            observable.add("datasource", "Sun ONE Messaging Server 6.0 Admin Console");
        }

        // Check the objectclasses and add in the needed ones.
        Vector objClasses = observable.get("objectclass");
        // Lowercased copies make the objectclass check case-insensitive while the original values
        // are kept.
        Vector objClassesLowerCase = new Vector(objClasses.size());
        if (objClasses != null) {
            for (int i = 0; i < objClasses.size(); i++) {
                String objClass = (String)objClasses.elementAt(i);
                objClassesLowerCase.addElement(objClass.toLowerCase());
            }
        }

        for (int i = 0; i < MAILUSER_OBJECTCLASSES.length; i++) {
            // Don't want to add it if it exists...
            if (objClassesLowerCase.contains(MAILUSER_OBJECTCLASSES[i]) == false) {
                objClasses.addElement(MAILUSER_OBJECTCLASSES[i]);
                needToSave = true;
            }
        }

        if (needToSave == true) {
            observable.replace("objectclass", objClasses);
        }
    }

    /**
     * Removes the account: drops the mail objectclasses and deletes
     * the mail attributes from the observable.
     * @param observable
     */
    public void
    removeAccount(ResourcePageObservable observable) {
        // Check the objectclasses and remove the mail ones.

        int changed = 0;

        Vector objClasses = observable.get("objectclass");
        Vector objClassesLowerCase = new Vector(objClasses.size());
        for (int i = 0; i < objClasses.size(); i++) {
            String objClass = (String)objClasses.elementAt(i);
            objClassesLowerCase.addElement(objClass.toLowerCase());
        }

        for (int i = 0; i < MAILUSER_OBJECTCLASSES.length; i++) {
            // Only remove it if it exists...
            if (objClassesLowerCase.contains(MAILUSER_OBJECTCLASSES[i]) == true) {
                // Both vectors share indices. Removing at the same index in each keeps them
                // aligned for the next lookup.
                int index = objClassesLowerCase.indexOf(MAILUSER_OBJECTCLASSES[i]);

                if (index >= 0) { // should be...
                    objClasses.removeElementAt(index);
                    objClassesLowerCase.removeElementAt(index);
                    changed = 1;
                }
            }
        }

        if (changed != 0) { // changed...
            observable.replace("objectclass", objClasses);
        }

        // Deletes every listed mail attribute, including mailhost and mailuserstatus that
        // addAccount may have filled in. inetuserstatus is not in the list, so it is kept.
        for (int i = 0; i < ATTR_NAMES.length; i++) {
            observable.delete(ATTR_NAMES[i]);
        }

    }

    /**
     * Sets the mailhost for use in accounts.
     */
    public static void
    setMailHost(String host) {
        // Static, so the host applies to every later addAccount call on any instance.
        _host = host;
    }
}
