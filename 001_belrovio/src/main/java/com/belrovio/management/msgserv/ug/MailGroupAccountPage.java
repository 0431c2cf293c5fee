package com.belrovio.management.msgserv.ug;

import com.belrovio.management.client.ug.IResourceEditorAccPage;
import com.belrovio.management.client.ug.ResourcePageObservable;
import com.belrovio.management.msgserv.util.MsgUtil;

import java.util.Vector;

/**
 * Editor page that adds or removes the mail group account on a directory entry: its object
 * classes, plus the attributes in ATTR_NAMES.
 */
public class MailGroupAccountPage implements IResourceEditorAccPage {

    public static final String[] MAILGROUP_OBJECTCLASSES = {
        "inetmailgroup",
        "inetmailgroupmanagement",
        "inetlocalmailrecipient"
    };

    static final String[] ATTR_NAMES = {
        "mail",
        "mailalternateaddress",
        "multilinedescription",
        "owner",
        "mgmanjoinability",
        "mgmanmembervisibility",
        "mgmanhidden",
        "mgrperrorsto",
        "mgrpmsgmaxsize",
        "mgrpauthpassword",
        "mgrpmsgrejecttext",
        "mgrpdeliverto",
        "mgrprfc822mailmember",
        "mgrpallowedbroadcaster",
        "mgrpalloweddomain",
        "mgrpmoderator",
        "inetmailgroupstatus"
    };

    /**
     * @return the object classes that make up a mail group account.
     **/
    public String[] getAssociatedObjectClass() {
        return MAILGROUP_OBJECTCLASSES;
    }

    /**
     * @return the display name of the account, "Mail Account" if no resource string is found.
     **/
    public String getAccountDisplayName() {
        String disp = MsgUtil.getString("ug", "mailaccount");
        if (disp == null) {
            disp = "Mail Account";
        }
        return disp;
    }

    /**
     * Adds the mail group object classes to the entry and sets the group
     * status to "active" if it has none.
     * @param propholder the entry being edited.
     **/
    public void addAccount (ResourcePageObservable propholder) {
        boolean modified = false;
        // An existing status is kept. Only an entry with no status gets "active".
        if( propholder.get( "inetmailgroupstatus" ).isEmpty() )
            propholder.add( "inetmailgroupstatus", "active");
        Vector objectclass = propholder.get("objectclass");
        // Object class names are compared in lower case, so "inetMailGroup" on the entry matches
        // "inetmailgroup" here. The constants must therefore stay lower case.
        Vector lowcaseobjectclass = new Vector(objectclass.size());
        for (int i=0;i<objectclass.size();i++) {
            lowcaseobjectclass.addElement((((String)objectclass.elementAt(i)).toLowerCase()));
        }
        for (int i=0;i<MAILGROUP_OBJECTCLASSES.length;i++) {
            if (!lowcaseobjectclass.contains(MAILGROUP_OBJECTCLASSES[i])) {
                modified = true;
                objectclass.addElement(MAILGROUP_OBJECTCLASSES[i]);
            }
        }
        // The entry is replaced only when at least one class was appended.
        if (modified == true) {
            propholder.replace("objectclass", objectclass);
        }
    }

    /**
     * Removes the mail group object classes and their attributes from the entry.
     * @param propholder the entry being edited.
     **/
    public void removeAccount (ResourcePageObservable propholder) {
        boolean modified = false;
        Vector objectclass = propholder.get("objectclass");
        Vector lowcaseobjectclass = new Vector(objectclass.size());
        for (int i=0;i<objectclass.size();i++) {
            lowcaseobjectclass.addElement(((String)objectclass.elementAt(i)).toLowerCase());
        }
        for (int i=0;i<MAILGROUP_OBJECTCLASSES.length;i++) {
            if (lowcaseobjectclass.contains(MAILGROUP_OBJECTCLASSES[i])) {
                int index = lowcaseobjectclass.indexOf(MAILGROUP_OBJECTCLASSES[i]);
                if (index >= 0) {
                    objectclass.removeElementAt(index);
                    // Both vectors drop the same index so their positions stay aligned for the
                    // next lookup.
                    lowcaseobjectclass.removeElementAt(index);
                    modified = true;
                }
            }
        }
        if (modified == true) {
            propholder.replace("objectclass", objectclass);
        }

        // Delete all attributes associated with this account.
        for (int i=0;i<ATTR_NAMES.length;i++) {
            propholder.delete(ATTR_NAMES[i]);
        }
    }
}
