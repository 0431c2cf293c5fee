/*
 * Swing page that adds a mail group tab to a resource editor. initialize builds the controls from
 * the "mailgroup" layout and binds a MailGroupPage model to the same UI table. isComplete
 * validates the controls and copies their values into the model. It then requires a primary
 * address, rejects one already used by another directory entry (found with an LDAP subtree
 * search), and requires a sender list when "specific senders" is chosen. save copies the control
 * values again and delegates the writing to MailGroupPage.saveAttributes. Most of the remaining
 * lifecycle methods only store flags or do nothing.
 */
package com.belrovio.management.msgserv.ug;

import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.IResourceEditorPage;
import com.belrovio.management.client.ug.ResourceEditor;
import com.belrovio.management.client.ug.ResourcePageObservable;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.TABBEDPANEeditor;
import com.belrovio.page.TOGGLEPANEeditor;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

public
class ResourceEditorMailGroupPage extends JPanel
    implements IResourceEditorPage, Observer
{
    static final String REJECTLANG = "rejectlang";
    static final String REJECTTEXT = "rejecttext";

    /**
     * Prefix to which a language tag is appended to form a language-tagged attribute name.
     */
    static final String REJECTVAR = "mgrpmsgrejecttext;lang-";

    /**
     * Identifier of this page.
     */
    private String ID;

    private String _displayName;

    boolean _isModified = false;
    boolean _isReadOnly = false;
    boolean _isEnable = true;
    boolean _createNewGroup;

    // When saving, this observable may become otherthan the one passed in
    // the 'save' method.  Maybe should just not use the passed in method,
    // and always reference its own...
    ResourcePageObservable _observable;

    /**
     * Root control built from the layout's "main" entry. save, isComplete and help all go through
     * it or its child controls.
     */
    PageUI _editorUI;
    Hashtable _uiTable;
    /**
     * Model holding the page's values. The controls and this model share _uiTable through
     * setUITable.
     */
    MailGroupPage _pageModel;

    TABBEDPANEeditor _mailGroupTabs;

    public
    ResourceEditorMailGroupPage() {
        // true makes the JPanel double-buffered. BorderLayout lets the layout's root control fill
        // the page.
        super(true);
        setLayout(new BorderLayout());
    }

    public void
    update(Observable observable, Object arg) {
        // Takes the observable that sent the notification as the current one; isComplete reads the
        // DN and console info from it. The sender must be a ResourcePageObservable or the cast
        // fails.
        _observable = (ResourcePageObservable)observable;
    }

    public void
    initialize(ResourcePageObservable observable,
               ResourceEditor resEditor) {
        _observable = observable;

        Object[] layouts =
            MsgUtil.getLayout("mailgroup");

        // If no layout is found, nothing is built: _editorUI, _pageModel and ID stay null, and the
        // other methods assume initialize found a layout.
        if (layouts != null) {
            _uiTable = PageUtil.createUITable(layouts);
            _editorUI = (PageUI)_uiTable.get("main");

            if (null != _editorUI) {
                add(_editorUI, BorderLayout.CENTER);
            }

            _mailGroupTabs = (TABBEDPANEeditor)_editorUI.getCtrlByName("mailgrouptabs");

            ID = "Mail";
            // The model is created after the UI table so that setUITable can hand it the table the
            // controls were built from.
            _pageModel = new MailGroupPage(observable, resEditor);
            _pageModel.setUITable(_uiTable);

            // My hook to the interface.
            TOGGLEPANEeditor toggleEditor = (TOGGLEPANEeditor)_editorUI.getCtrlByName("senderanyonectrl");
        
            // Label comes from the layout's ".displayname.text" attribute; when that is empty, the
            // page ID "Mail" is used instead.
            _displayName = (String)_editorUI.getLayoutAttrs().get(".displayname.text");

            if (PageUtil.emptyString(_displayName) == true) {
                _displayName = ID;
            }

        }
    }

    public String
    getID() {
        return ID;
    }

    public boolean
    save(ResourcePageObservable observable) throws Exception {
        // saveAll must run first so the latest control values reach the model. The writes go to
        // the observable passed in, not to _observable.
        _editorUI.saveAll();
        return _pageModel.saveAttributes(observable);
    }

    public boolean
    afterSave(ResourcePageObservable observable) throws Exception {
        return true;
    }

    public void
    clear() {
        // this sample implementation doesn't support "Add General Tab"
        // feature
    }

    public void
    reset() {
    }

    public void
    setDefault() {
        clear();
    }

    public boolean
    isModified() {
        // Always reports the page as changed, whatever setModified stored in _isModified.
        return true;
    }

    public void
    setModified(boolean isModified) {
        _isModified = isModified;
    }

    public boolean
    isReadOnly() {
        return _isReadOnly;
    }

    public void
    setReadOnly(boolean isReadOnly) {
        _isReadOnly = isReadOnly;
    }

    public void
    setEnable(boolean isEnable) {
        _isEnable = isEnable;
    }

    public boolean
    isComplete() {
        String tmp;

        // Instructs the framework to validate all the controls us.
        if (PageUtil.emptyString(tmp = _editorUI.validateAll()) == false) {
            JOptionPane.showMessageDialog(PageUtil.getRootFrame(ResourceEditorMailGroupPage.this),
                                          tmp,
                                          MsgUtil.getString("error", "title"),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }

        _editorUI.saveAll(); // save all changes

        try {
            // A missing "mail" key is caught below and an empty value is caught here; both show
            // the same "mailmissing" message.
            String mail = (String)_pageModel.getAttribute("mail");

            if (PageUtil.emptyString(mail) == true) {
                MsgUtil.dspMsg("error", "mailmissing",
                               "Primary email address is required.",
                               MsgUtil.getString("error", "title"),
                               JOptionPane.ERROR_MESSAGE);
               
                return false;
            } else {
                // We should search the directory for if the given
                // email already exists.
                ConsoleInfo consoleInfo = _observable.getConsoleInfo();
                String mailGroupEntryDN = _observable.getDN();
                LDAPConnection ldc = consoleInfo.getUserLDAPConnection();
                if (ldc != null) {
                    try {
                        String[] attrs = new String[] { "mail" };
                        // Searches the whole subtree under the user base DN for entries with the
                        // same address, requesting only "mail". The address is escaped first so
                        // characters such as '*' cannot widen the filter.
                        LDAPSearchResults results = ldc.search(
                            consoleInfo.getUserBaseDN(),
                            LDAPConnection.SCOPE_SUB,
                            "(mail=" + escapeFilterValue(mail) + ")",
                            attrs,
                            false);
                        while(results.hasMoreElements()) {
                            LDAPEntry entry = (LDAPEntry)results.nextElement();
                            String entryDN = entry.getDN();
                            // A hit whose DN equals this entry's DN, ignoring case, is skipped, so
                            // a group being edited can keep its own address. When the DN is null,
                            // any hit rejects the address.
                            if((mailGroupEntryDN != null) &&
                               (mailGroupEntryDN.equalsIgnoreCase(entryDN))) {
                            } else {
                                MsgUtil.dspMsg("error", "addressexist",
                                               "The primary email address specified already exist in the directory.",
                                               MsgUtil.getString("error", "title"),
                                               JOptionPane.ERROR_MESSAGE);
               
                                return false;
                            }
                        }
                    } catch (LDAPException e) {
                        // Directory errors show the "ldaperror" text with the LDAP result code
                        // appended and fail the check.
                        JOptionPane.showMessageDialog(PageUtil.getRootFrame(ResourceEditorMailGroupPage.this),
                                                      MsgUtil.getString("error", "ldaperror") +
                                                      e.getLDAPResultCode(),
                                                      MsgUtil.getString("error", "title"),
                                                      JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
            }
        } catch (AttrNotFoundException e) {
            MsgUtil.dspMsg("error", "mailmissing",
                           "Primary email address is required.",
                           MsgUtil.getString("error", "title"),
                           JOptionPane.ERROR_MESSAGE);
               
            return false;
        }



        // if "senders" were specified.
        Boolean slist = (Boolean)_pageModel.getAttrValue("mgrpallowedbroadcaster.slist");
        // getListAttrs always stores this flag, so unboxing it has a value. checkAllowedSenders is
        // true only when at least one sender row exists.
        if (slist == true && !_pageModel.checkAllowedSenders()) {
            MsgUtil.dspMsg("error", "noallowedsender",
                           "Please specify the allowed senders.",
                           MsgUtil.getString("error", "title"),
                           JOptionPane.ERROR_MESSAGE);
               
            return false;
        }

        // this call back is used to determine if all the fields are entered 
        // to its requested format etc ...
        return true;
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP
     * search filter value.
     */
    private static String
    escapeFilterValue(String val) {
        // Replaces each filter-special character with a backslash and its two-digit hex code:
        // "a*(b)" becomes "a\2a\28b\29". Every other character is copied unchanged. The input must
        // be non-null.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < val.length(); i++) {
            char c = val.charAt(i);
            switch (c) {
            case '*':
                buf.append("\\2a");
                break;
            case '(':
                buf.append("\\28");
                break;
            case ')':
                buf.append("\\29");
                break;
            case '\\':
                buf.append("\\5c");
                break;
            case '\0':
                buf.append("\\00");
                break;
            default:
                buf.append(c);
            }
        }
        return buf.toString();
    }

    public void
    help() {
        // Opens help for the token of the tab control that initialize looked up.
        MsgUtil.help(_mailGroupTabs.getHelpToken());
    }
    
    /**
     * This should display a friendly name that show up on the
     * ToggleButton label.
     */
    public String
    getDisplayName() {
        // Null until initialize has read a layout.
        return _displayName;
    }

}
