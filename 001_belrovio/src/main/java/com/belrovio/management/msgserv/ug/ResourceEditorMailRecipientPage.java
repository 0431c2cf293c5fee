/*
 * Provides the mail tab of a resource editor, showing and editing the mail attributes of one
 * directory entry. initialize loads the "mailuser" layout into a PageUI, builds a
 * MailRecipientPage model from the observable's current attribute values, and wires two
 * multi-language reply-text controls to that model. The UIHelper listener reacts to control edits:
 * it pushes a changed address into the observable and enables or disables the auto-reply controls.
 * isComplete validates the form, copies control values into the model and checks required values,
 * address uniqueness in the directory, delivery methods and the reply date range. save then writes
 * the model back to the observable. initialize must run first, because every other method uses the
 * fields it sets.
 */
package com.belrovio.management.msgserv.ug;

import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.IResourceEditorPage;
import com.belrovio.management.client.ug.ResourceEditor;
import com.belrovio.management.client.ug.ResourcePageObservable;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.MultiLangMsgAreaControl;
import com.belrovio.page.AbstractCtrl;
import com.belrovio.page.AbstractEditor;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.IPageUIListener;
import com.belrovio.page.LABELeditor;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.SWITCHBOARDeditor;
import com.belrovio.page.TABBEDPANEeditor;
import com.belrovio.page.TEXTeditor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/**
 * Swing panel that acts as one editor page and also observes the shared resource observable. It
 * owns the page layout, the data model and the reply-text controls.
 */
public class ResourceEditorMailRecipientPage extends JPanel implements IResourceEditorPage, Observer
{
    /**
     * Control names and attribute prefixes handed to the two MultiLangMsgAreaControl instances:
     * one pair of names and one prefix for external replies, and the same again for internal ones.
     */
    static final String REPLYLANG = "replylang";
    static final String REPLYTEXT = "replytext";
    static final String REPLYINTLANG = "replyintlang";
    static final String REPLYINTTEXT = "replyinttext";
    /**
     * Both reply prefixes begin with "mailautoreplytext". The model's prefix scans therefore pick
     * up internal and external language variants together.
     */
    static final String REPLYVAR = "mailautoreplytext;lang-";
    static final String REPLYINTVAR = "mailautoreplytextinternal;lang-";

    /**
     * Set to "Mail" in initialize and used only as the fallback display name; getID returns
     * _displayName, not this field.
     */
    private String ID;
    private String _displayName;

    /**
     * Plain flags that are read and written only through the matching getters and setters below.
     */
    boolean _isModified = false;
    boolean _isReadOnly = false;
    boolean _isEnable = true;
    boolean _createNewUser;

    /**
     * Set in initialize and replaced again on every update call, so it always refers to the most
     * recent observable.
     */
    ResourcePageObservable _observable;

    PageUI _editorUI;
    /**
     * Maps page ids from the layout to their PageUI; the "main" entry becomes _editorUI.
     */
    Hashtable _uiTable;

    /**
     * Holds the mail attribute values. Controls read from and write to it, and save copies it back
     * to the observable.
     */
    MailRecipientPage _pageModel;
    TABBEDPANEeditor _mailUserTabs;
    TEXTeditor _mailCtrl;
    MultiLangMsgAreaControl _replyCtrl;
    MultiLangMsgAreaControl _replyIntCtrl;

    /**
     * BorderLayout lets the PageUI added in initialize fill the whole panel at CENTER.
     */
    public ResourceEditorMailRecipientPage()
    {
        super(true); // use double buffer
        setLayout(new BorderLayout());
    }

    /**
     * Called by the observable when another page changes an attribute; arg carries the attribute
     * name.
     */
    public void update(Observable o, Object arg)
    {
        _observable = (ResourcePageObservable)o ;

        /* check if the email address has changed in the general tab
         * if it has, update the mailctrl.
         */
        if ((arg instanceof String) && "mail".equalsIgnoreCase((String)arg) 
                && (_mailCtrl != null)) {

            // Compares the address control with the observable's value (all values joined with
            // spaces). If the observable holds "b@x" and the control holds "a@x", the control
            // becomes "b@x".
            String mailCtrl = (String) _mailCtrl.getValue();
            String observer = getSingleString("mail");

            // A null result means the observable has no mail value; the control is then left as it
            // is.
            if ((observer != null) && (!observer.equals(mailCtrl))) {
                _mailCtrl.setValue(observer);
                // The control is marked modified so that the next saveAll copies the new address
                // into the model.
                _mailCtrl.setModified(true);
            }
        } 

    }

    /**
     * If no layout is found, every UI field stays null. Any exception is printed and swallowed,
     * which can leave the page half built.
     */
    public void initialize(ResourcePageObservable o, ResourceEditor editor)
    {
        try {
            // Must be set before the model is created, because the model's constructor reads
            // values through getSingleString, which uses _observable.
            _observable = o ;

            _createNewUser = o.isNewUser();

            // load resource layout
            Object[] layout = MsgUtil.getLayout("mailuser") ;

            if (layout != null) {
                // uitable structure looks like this:
                // (pageid=PageUI, ... )
                _uiTable = PageUtil.createUITable(layout);
                // The control lookups below assume the "main" page holds controls named
                // "mailusertabs" and "mailaddress".
                _editorUI = (PageUI)_uiTable.get("main") ;
                _mailUserTabs = (TABBEDPANEeditor) 
                    _editorUI.getCtrlByName("mailusertabs");

                _mailCtrl = (TEXTeditor) _editorUI.getCtrlByName("mailaddress");

                // _editorUI has already been used by the two lookups above, so only a non-null
                // PageUI reaches this check.
                if (_editorUI != null) {
                    add(_editorUI, BorderLayout.CENTER);

                    // Registers UIHelper so that edits to the mail address and auto-reply mode
                    // controls take effect at once.
                    _editorUI.addIPageUIListener(new UIHelper());
                }
                else {
                    System.out.println("DEBUG......   _editorUI = null");
                }
        
                // Must follow the assignment of _editorUI, because the constructor calls
                // checkAutoReply, which looks up controls in it.
                _pageModel = new MailRecipientPage(this, o) ;
                _pageModel.setUITable(_uiTable);

                ID = "Mail";

                // Uses the layout's display name text when present; otherwise the tab label falls
                // back to "Mail".
                _displayName = (String) _editorUI.getLayoutAttr(
                        ".displayname.text") ;
                if (PageUtil.emptyString(_displayName)) {
                    _displayName = ID;
                }

                // Each reply control is initialised against the model, so it needs _pageModel to
                // exist. It then shows the text for its selected language.
                _replyIntCtrl = new MultiLangMsgAreaControl(_editorUI,
                        REPLYINTLANG, REPLYINTTEXT, REPLYINTVAR, 
                        false, false);
                _replyIntCtrl.init(_pageModel);
                _replyIntCtrl.showSelectedLang();

                _replyCtrl = new MultiLangMsgAreaControl(_editorUI, 
                        REPLYLANG, REPLYTEXT, REPLYVAR, false, false);
                _replyCtrl.init(_pageModel);
                _replyCtrl.showSelectedLang();

            }
        }
        catch (Exception e) {
            e.printStackTrace() ;
        }
    }

    /**
     * Returns the display label rather than the ID field.
     */
    public String getID()
    {
        return _displayName;
    }

    /**
     * saveAll first copies the control values into the model. saveAttributes then writes them to o
     * and returns true only when an address, a host and at least one delivery method are present.
     */
    public boolean save(ResourcePageObservable o) throws Exception
    {

        // Save all the data from the form to the pagemodel.

        _editorUI.saveAll();

        return _pageModel.saveAttributes(o);
    }

    /**
     * Nothing remains to do after saving, so it always reports success.
     */
    public boolean afterSave(ResourcePageObservable o) throws Exception
    {
        return true;
    }

    /**
     * clear, reset and setDefault do nothing for this page.
     */
    public void clear()
    {
    }

    public void reset()
    {
    }

    public void setDefault()
    {
    }

    public boolean isModified()
    {
        return _isModified;
    }

    public void setModified(boolean modified)
    {
        _isModified = modified;
    }

    public boolean isReadOnly()
    {
        return _isReadOnly;
    }

    public void setReadOnly(boolean readonly)
    {
        _isReadOnly = readonly;
    }

    public void setEnable(boolean enable)
    {
        _isEnable = enable;
    }

    /**
     * Runs its checks in a fixed order, and the first failing check shows an error dialog and
     * returns false. The field-level validation errors from the layout come first.
     */
    public boolean isComplete()
    {
        String errorStr = _editorUI.validateAll();

        if (!PageUtil.emptyString(errorStr)) {
            JOptionPane.showMessageDialog(PageUtil.getRootFrame(this), 
                    errorStr, 
                    MsgUtil.getString("error", "title"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Copies the form into the model so that the checks below see the user's current input and
        // not the values loaded at start.
        _editorUI.saveAll();

        // The reply controls keep their own text per language. If either save fails, the page is
        // incomplete.
        if (!_replyCtrl.save()) {
            return false;
        }

        if (!_replyIntCtrl.save()) {
            return false;
        }

        // The address is required; an empty value fails here before the directory is queried.
        String mail = (String) _pageModel.getMailAttribute("mail");

        if (PageUtil.emptyString(mail)) {
            JOptionPane.showMessageDialog(PageUtil.getRootFrame(this), 
                    MsgUtil.getString("error", "mailmissing"), 
                    MsgUtil.getString("error", "title"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        /** Test if mail address is unique */
        ConsoleInfo info = _observable.getConsoleInfo();
        // The uniqueness check runs only when a user directory connection is available; without
        // one it is skipped.
        LDAPConnection ldc = info.getUserLDAPConnection();

        if (ldc != null) {
            try {
                String[] attrs = {"mail"};
                // The address is escaped before it goes into the filter. For "a*b@x" the filter is
                // "(mail=a\2ab@x)", so the '*' is matched literally and not as a wildcard.
                String filter = "(mail=" + escapeFilterValue(mail) + ")";
                String base = info.getUserBaseDN();
                // Searches the whole subtree under the user base, asks for only the mail
                // attribute, and returns values as well as types.
                LDAPSearchResults results = ldc.search(base, LDAPConnection.SCOPE_SUB, filter, attrs, false);
                // Any match whose DN differs from this entry's DN (compared without case) is a
                // conflict. A new entry with a null DN conflicts with every match.
                while (results.hasMoreElements()) {
                    // Any entry other than this one already uses the address
                    String ldapBaseDN = _observable.getDN();
                    String resultDN = ((LDAPEntry) results.nextElement()).getDN();
                    if ((ldapBaseDN == null) || !ldapBaseDN.equalsIgnoreCase(resultDN)) {
                        JOptionPane.showMessageDialog(PageUtil.getRootFrame(this), 
                                MsgUtil.getString("error", "addressexist"), 
                                MsgUtil.getString("error", "title"),
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
            }
            catch (LDAPException e) {
                JOptionPane.showMessageDialog(PageUtil.getRootFrame(this), 
                        MsgUtil.getString("error", "ldaperror") + e.getLDAPResultCode(), 
                        MsgUtil.getString("error", "title"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // The mail host is required as well.
        if (PageUtil.emptyString((String) 
                    _pageModel.getMailAttribute("mailhost"))) {
            JOptionPane.showMessageDialog(PageUtil.getRootFrame(this), 
                    MsgUtil.getString("error", "mailhostmissing"), 
                    MsgUtil.getString("error", "title"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Becomes true once at least one delivery method or an auto-reply mode is set, and it is
        // the method's result.
        boolean deliveryOptMissing = false;

        // Collects the names of the chosen delivery methods only so they can be counted below.
        Vector dOpt = new Vector();

        if (!PageUtil.emptyString( (String) 
                    _pageModel.getMailAttribute("mailforwardingaddress"))) {
            dOpt.addElement("forward");
        }

        // A checkbox flag is missing (null) when the stored delivery option never named it, and
        // null counts as unchecked.
        Boolean b = (Boolean) _pageModel.getMailAttribute(
                "maildeliveryoption.mailbox");

        if ((b != null) && (b.booleanValue() == true)) {
            dOpt.addElement("mailbox");
        }

        b = (Boolean) _pageModel.getMailAttribute(
                "maildeliveryoption.program");
        
        if ((b != null) && (b.booleanValue() == true)) {
            dOpt.addElement("program");
        }

        b = (Boolean) _pageModel.getMailAttribute(
                "maildeliveryoption.unix");

        if ((b != null) && (b.booleanValue() == true)) {
            dOpt.addElement("unix");
        }

        if (dOpt.size() > 0) {
            deliveryOptMissing = true;
        }

        // check if the auto reply is enabled.
        String autoMode = (String) 
            _pageModel.getMailAttribute("mailautoreplymode");

        // Any non-empty auto-reply mode counts as a way of delivery on its own.
        if (!PageUtil.emptyString(autoMode)) {
            deliveryOptMissing = true;

            // The vacation date range is checked only for the "echo" and "reply" modes.
            if ("echo".equals(autoMode) || "reply".equals(autoMode)) {
                String start = (String) 
                    _pageModel.getMailAttribute("vacationstartdate");
                String end = (String) 
                _pageModel.getMailAttribute("vacationenddate");

                double s;
                double e;

                // When the model has no start date, the value is taken straight from the start
                // control. The control is marked modified as well.
                if (PageUtil.emptyString(start)) {
                    AbstractEditor startCtrl = (AbstractEditor) 
                        _editorUI.getCtrlByName("startctrl");
                    startCtrl.setModified(true);
                    start = (String) startCtrl.getValue();
                }

                if (PageUtil.emptyString(end)) {
                    AbstractEditor endCtrl = (AbstractEditor) 
                        _editorUI.getCtrlByName("endctrl");
                    endCtrl.setModified(true);
                    end = (String) endCtrl.getValue();
                }

                // Each value is cut at the first 'Z' so that Double can parse it; "1200Z" becomes
                // "1200". The comparison is numeric.
                if (start.indexOf("Z") != -1) {
                    start = start.substring(0, start.indexOf('Z'));
                }

                if (end.indexOf("Z") != -1) {
                    end = end.substring(0, end.indexOf('Z'));
                }
            
                // A value that is not numeric makes Double throw NumberFormatException, which
                // leaves isComplete.
                s = new Double(start).doubleValue();
                e = new Double(end).doubleValue();

                // Equal start and end values pass; only an end before the start is rejected.
                if (e < s) {
                    JOptionPane.showMessageDialog(PageUtil.getRootFrame(this), 
                            MsgUtil.getString("error", "timeinterval"), 
                            MsgUtil.getString("error", "title"),
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } 
        } 

        // With no delivery method and no auto-reply mode, the user is told and false is returned.
        if (deliveryOptMissing == false) {
            JOptionPane.showMessageDialog(PageUtil.getRootFrame(this), 
                    MsgUtil.getString("error", "deliveryoptmissing"), 
                    MsgUtil.getString("error", "title"),
                    JOptionPane.ERROR_MESSAGE);
        }

        return deliveryOptMissing;
    }

    // Escapes the characters that have a special meaning in an LDAP search filter
    static String escapeFilterValue(String value) {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '*' || c == '(' || c == ')' || c == '\0') {
                buf.append('\\');
                String hex = Integer.toHexString(c);
                if (hex.length() < 2) {
                    buf.append('0');
                }
                buf.append(hex);
            }
            else {
                buf.append(c);
            }
        }

        return buf.toString();
    }

    // Retrieves the label to be displayed
    public String getDisplayName()
    {
        return _displayName;
    }

    /**
     * Opens help using the help token of the mail tabs control.
     */
    public void help()
    {
        MsgUtil.help(_mailUserTabs.getHelpToken());
    }

    /**
     * Joins all values of the attribute with single spaces; ["a","b"] gives "a b". It returns null
     * when the attribute has no values, and skips a null last value. It reads _observable, so it
     * works only after initialize has set it.
     */
    final String getSingleString(String attr) {
        Vector values = _observable.get(attr);
        StringBuffer buf = new StringBuffer();

        if (values.size() > 0) {
            int i;
            for (i = 0; i < values.size() - 1; i++ ) {
                buf.append((String) values.elementAt(i));
                buf.append(" ");
            }

            String lastValue = (String) values.lastElement();

            if (lastValue != null) {
                buf.append(lastValue);
            }
        } 
        else {
            return null;
        }

        return buf.toString();
    }

    /**
     * Splits on whitespace into separate values; "a@x  b@x" gives [a@x, b@x]. A null or empty
     * string gives null, which saveAttributes treats as "delete the attribute".
     */
    final Vector listToVector(String str) {
        if (PageUtil.emptyString(str)) {
            return null;
        }

        Vector v = new Vector();

        StringTokenizer tok = new StringTokenizer(str);

        while (tok.hasMoreTokens()) {
            v.addElement(tok.nextToken());
        }

        return v;
    }

    /**
     * Sets which auto-reply controls are enabled from a delivery option string, using a substring
     * test for "autoreply". It is called from the model's constructor with the stored value.
     */
    final void checkAutoReply(final String deliveryOption) {
        if (!PageUtil.emptyString(deliveryOption)) {
            AbstractEditor startendctrl = 
                (AbstractEditor) _editorUI.getCtrlByName("startendctrl");

            AbstractEditor timeoutctrl = 
                (AbstractEditor) _editorUI
                .getCtrlByName("mailautoreplytimeoutctrl");

            // With a non-empty option that lacks "autoreply", the text and subject controls stay
            // enabled, but the date and timeout controls are disabled.
            if (deliveryOption.indexOf("autoreply") >= 0) {
                startendctrl.setEnabled(true);
                timeoutctrl.setEnabled(true);
            } 
            else {
                // The start/end switch is cleared before it is disabled, so no date range stays
                // selected behind a disabled control.
                startendctrl.setValue(Boolean.valueOf(false));
                startendctrl.setEnabled(false);
                timeoutctrl.setEnabled(false);
            }

            ((AbstractEditor) _editorUI.getCtrlByName("autoreplytextctrl"))
                .setEnabled(true);
            ((AbstractEditor) _editorUI.getCtrlByName("autoreplysubjectctrl"))
                .setEnabled(true);
            ((AbstractEditor) _editorUI.getCtrlByName("autoreplyinttextctrl"))
                .setEnabled(true);
        } 
        else {
            AbstractEditor startendctrl = 
                (AbstractEditor) _editorUI.getCtrlByName("startendctrl");

            startendctrl.setValue(Boolean.valueOf(false));
            startendctrl.setEnabled(false);
            ((AbstractEditor) _editorUI.getCtrlByName("mailautoreplytimeoutctrl"))
                .setEnabled(false);

            ((AbstractEditor) _editorUI.getCtrlByName("autoreplysubjectctrl"))
                .setEnabled(false);
            ((AbstractEditor) _editorUI.getCtrlByName("autoreplyinttextctrl"))
                .setEnabled(false);
            ((AbstractEditor) _editorUI.getCtrlByName("autoreplytextctrl"))
                .setEnabled(false);
        }
    }

    /**
     * Same enabling logic as checkAutoReply, but driven by the auto-reply mode: only "echo" and
     * "reply" enable the date and timeout controls. Any other non-empty mode enables just the text
     * and subject controls. UIHelper calls it whenever the mode control changes.
     */
    final void checkMailAutoReplyMode(final String autoReplyMode) {
        if (!PageUtil.emptyString(autoReplyMode)) {
            AbstractEditor startendctrl = 
                (AbstractEditor) _editorUI.getCtrlByName("startendctrl");

            AbstractEditor timeoutctrl = 
                (AbstractEditor) _editorUI
                .getCtrlByName("mailautoreplytimeoutctrl");

            if ("echo".equals(autoReplyMode) || "reply".equals(autoReplyMode)) {
                startendctrl.setEnabled(true);
                timeoutctrl.setEnabled(true);
            } 
            else {
                startendctrl.setValue(Boolean.valueOf(false));
                startendctrl.setEnabled(false);
                timeoutctrl.setEnabled(false);
            }

            ((AbstractEditor) _editorUI.getCtrlByName("autoreplytextctrl"))
                .setEnabled(true);
            ((AbstractEditor) _editorUI.getCtrlByName("autoreplysubjectctrl"))
                .setEnabled(true);
            ((AbstractEditor) _editorUI.getCtrlByName("autoreplyinttextctrl"))
                .setEnabled(true);
        } 
        else {
            AbstractEditor startendctrl = 
                (AbstractEditor) _editorUI.getCtrlByName("startendctrl");

            startendctrl.setValue(Boolean.valueOf(false));
            startendctrl.setEnabled(false);
            ((AbstractEditor) _editorUI.getCtrlByName("mailautoreplytimeoutctrl"))
                .setEnabled(false);

            ((AbstractEditor) _editorUI.getCtrlByName("autoreplysubjectctrl"))
                .setEnabled(false);
            ((AbstractEditor) _editorUI.getCtrlByName("autoreplyinttextctrl"))
                .setEnabled(false);
            ((AbstractEditor) _editorUI.getCtrlByName("autoreplytextctrl"))
                .setEnabled(false);
        }
    }

    /**
     * Page model backed by a Hashtable keyed by attribute name. Beside real attribute names it
     * holds derived Boolean keys such as "hasstartend", "mailquota.yes" and
     * "maildeliveryoption.mailbox", which back checkboxes and radio buttons in the layout.
     */
    static class MailRecipientPage extends PageModel
    {
        /**
         * The observable from which the values were loaded and from which objectclass is read on
         * save.
         */
        ResourcePageObservable _observable;

        // Data for the model
        Hashtable _dataTable;

        // Ctrl for the model's data
        SWITCHBOARDeditor _autoreplyText;
        LABELeditor _autoreplyTextHelp;

        private final ResourceEditorMailRecipientPage _page;

        /**
         * Loads each attribute as one space-joined string and stores only those present, so
         * getMailAttribute returns null for an attribute that is absent.
         */
        public MailRecipientPage(ResourceEditorMailRecipientPage page, ResourcePageObservable o)
        {
            _page = page;
            _observable = o;

            _dataTable = new Hashtable();

            String ms = page.getSingleString("mail");

            if (null != ms) {
                _dataTable.put("mail", ms);
            }

            ms = page.getSingleString("mailhost");

            if (null != ms) {
                _dataTable.put("mailhost", ms);
            }

            ms = page.getSingleString("mailmessagestore");

            if (null != ms) {
                _dataTable.put("mailmessagestore", ms);
            }

            ms = page.getSingleString("mailautoreplymode");

            if (null != ms) {
                _dataTable.put("mailautoreplymode", ms);
            }

            ms = page.getSingleString("maildeliveryoption");

            if (null != ms) {
                _dataTable.put("maildeliveryoption", ms);
            }

            // Called with the raw delivery option, which may be null, so that the auto-reply
            // controls start out matching the stored data.
            page.checkAutoReply(ms);
            
            // An entry with "autoreply" delivery but no mode gets "reply" as its mode, so the mode
            // control shows a value that agrees with delivery.
            if ((null != ms) && (ms.indexOf("autoreply") >= 0)) {
                if (page.getSingleString("mailautoreplymode") == null) {
                    _dataTable.put("mailautoreplymode", "reply");
                }
            }

            // Starts false and turns true if either vacation date is stored, which drives the
            // start/end switch.
            _dataTable.put("hasstartend", Boolean.valueOf(false));

            ms = page.getSingleString("vacationstartdate");

            if (null != ms) {
                _dataTable.put("vacationstartdate", ms);
                _dataTable.put("hasstartend", Boolean.valueOf(true));
            }

            ms = page.getSingleString("vacationenddate");

            if (null != ms) {
                _dataTable.put("vacationenddate", ms);
                _dataTable.put("hasstartend", Boolean.valueOf(true));
            }
                
            ms = page.getSingleString("mailautoreplysubject");

            if (null != ms) {
                _dataTable.put("mailautoreplysubject", ms);
            }

            ms = page.getSingleString("mailautoreplytimeout");

            if (null != ms) {
                _dataTable.put("mailautoreplytimeout", ms);
            }

            // Stored decoded for editing; saveAttributes encodes it again with encodeMultiLine.
            ms = page.getSingleString("mailprogramdeliveryinfo");

            if (null != ms) {
                _dataTable.put("mailprogramdeliveryinfo", 
                        MsgUtil.decodeMultiLine(ms));
            }

            // Copies every language variant of the reply texts, whose attribute names carry a
            // language suffix after the prefix.
            Enumeration attrList = _observable.getAttributesList();

            while (attrList.hasMoreElements()) {
                String attr = (String) attrList.nextElement();
                if (attr.startsWith("mailautoreplytext")) {
                    ms = page.getSingleString(attr);

                    if (null != ms) {
                        _dataTable.put(attr, ms);
                    }
                }
            }

            ms = page.getSingleString("mailforwardingaddress");

            if (null != ms) {
                _dataTable.put("mailforwardingaddress", ms);
            }

            ms = page.getSingleString("mailalternateaddress");

            if (null != ms) {
                _dataTable.put("mailalternateaddress", ms);
            }

            // Turns the quota into three radio flags, with exactly one true: " -1 " (trimmed)
            // means unlimited; any other value means yes and the value is stored; no value means
            // no.
            ms = page.getSingleString("mailquota");

            if (null != ms) {
                if (ms.trim().equals("-1")) {
                    _dataTable.put("mailquota.unlimited", 
                            Boolean.valueOf(true));
                    _dataTable.put("mailquota.yes", Boolean.valueOf(false));
                    _dataTable.put("mailquota.no", Boolean.valueOf(false));
                } 
                else {
                    _dataTable.put("mailquota", ms);
                    _dataTable.put("mailquota.unlimited", 
                            Boolean.valueOf(false));
                    _dataTable.put("mailquota.yes", Boolean.valueOf(true));
                    _dataTable.put("mailquota.no", Boolean.valueOf(false));
                }
            } 
            else {
                _dataTable.put("mailquota.yes", Boolean.valueOf(false));
                _dataTable.put("mailquota.no", Boolean.valueOf(true));
                _dataTable.put("mailquota.unlimited", Boolean.valueOf(false));
            }

            // Same three-flag mapping for the per-message quota.
            ms = page.getSingleString("mailmsgquota");

            if (null != ms) {
                if (ms.trim().equals("-1")) {
                    _dataTable.put("mailmsgquota.unlimited", 
                            Boolean.valueOf(true));
                    _dataTable.put("mailmsgquota.yes", Boolean.valueOf(false));
                    _dataTable.put("mailmsgquota.no", Boolean.valueOf(false));
                } 
                else {
                    _dataTable.put("mailmsgquota", ms);
                    _dataTable.put("mailmsgquota.unlimited", 
                            Boolean.valueOf(false));
                    _dataTable.put("mailmsgquota.yes", Boolean.valueOf(true));
                    _dataTable.put("mailmsgquota.no", Boolean.valueOf(false));
                }
            } 
            else {
                _dataTable.put("mailmsgquota.yes", Boolean.valueOf(false));
                _dataTable.put("mailmsgquota.no", Boolean.valueOf(true));
                _dataTable.put("mailmsgquota.unlimited", Boolean.valueOf(false));
            }

            // Turns the delivery option string into checkbox flags by substring tests, adding each
            // flag only when it is true. "forward" and "autoreply" get no flags; on save they come
            // from the forwarding address and the mode.
            ms = page.getSingleString("maildeliveryoption");

            if (null != ms) {
                _dataTable.put("maildeliveryoption", ms);
                if (ms.indexOf("mailbox") >= 0) {
                    _dataTable.put("maildeliveryoption.mailbox", 
                            Boolean.valueOf(true));
                }

                if (ms.indexOf("program") >= 0) {
                    _dataTable.put("maildeliveryoption.program", 
                            Boolean.valueOf(true));
                }

                if (ms.indexOf("unix") >= 0) {
                    _dataTable.put("maildeliveryoption.unix", 
                            Boolean.valueOf(true));
                }
            }

            // Each "$"-separated entry is "[+|-]svc1,svc2[:value]"; every
            // service becomes a {service, value} pair.
            Vector servicevalues;
            // Example: "+imap,pop:abc$-smtp" gives [["+IMAP","abc"], ["+POP","abc"],
            // ["-SMTP",""]]. Service names are uppercased and each inherits the entry's sign,
            // while the value keeps its case.
            ms = page.getSingleString("mailallowedserviceaccess");
            if (null != ms  && !PageUtil.emptyString(ms)) {
                Vector serviceaccess = new Vector();
                StringTokenizer st = new StringTokenizer(ms, "$");
                while(st.hasMoreTokens()) {
                    servicevalues = new Vector();
                    String service = st.nextToken().trim();
                    int cIndex = service.indexOf(":");
                    // An entry with no colon gives each service an empty value.
                    if (cIndex == -1) {
                        String tokens = service.toUpperCase();
                        String sign = new String("");
                        if(tokens.startsWith("+")){
                            sign = "+";
                        }else if(tokens.startsWith("-")){
                            sign = "-";
                        }
                        if(!sign.equals(""))
                            tokens =  tokens.substring(1);
                        StringTokenizer st1 = new StringTokenizer(tokens, ",");
                        while(st1.hasMoreTokens()) {
                            servicevalues.addElement(sign + st1.nextToken().trim());
                            servicevalues.addElement("");
                            serviceaccess.addElement(servicevalues);
                            servicevalues = new Vector();
                        }
                    } else {
                        String svc = new String("");
                        String val = new String("");
                        Vector sc = new Vector();
                        // Splits at the first colon only, so the value may itself contain colons.
                        svc = service.substring(0, cIndex);
                        val = service.substring(cIndex+1);
                        svc = svc.toUpperCase();
                        String sign = new String("");
                        if(svc.startsWith("+")){
                            sign = "+";
                        }else if(svc.startsWith("-")){
                            sign = "-";
                        }
                        if(!sign.equals(""))
                            svc = svc.substring(1);
                        StringTokenizer st1 = new StringTokenizer(svc, ",");
                        while(st1.hasMoreTokens()) {
                            sc.addElement(sign + st1.nextToken().trim());
                            sc.addElement(val);
                            serviceaccess.addElement(sc);
                            sc = new Vector();
                        }
                    }
                }
                // Stored only when the attribute is non-empty, as a Vector of two-element
                // {service, value} Vectors.
                _dataTable.put("mailallowedserviceaccess", serviceaccess);
            }
        }

        /**
         * Unlike getMailAttribute, which returns null for a missing key, this throws
         * AttrNotFoundException when the key is absent.
         */
        public final Object getAttribute(String key) 
            throws AttrNotFoundException
        {
            if (_dataTable.containsKey(key)) {
                return getMailAttribute(key);
            } else {
                throw new AttrNotFoundException("Attribute not found", key);
            }
        }

        public final Enumeration getMailAttributesList()
        {
            return _dataTable.keys();
        }

        public final Object getMailAttribute(String key)
        {
            return _dataTable.get(key);
        }

        /**
         * Controls write their values here through saveAll; the key may be a real attribute name
         * or one of the derived flag keys.
         */
        public final void setAttribute(String key, Object o)
        {
            _dataTable.put(key, o);
        }

        /**
         * Writes the model into o, replacing non-empty attributes and deleting empty ones, with a
         * few exceptions noted below. It returns true only when an address, a host and some
         * delivery method were present.
         */
        final boolean saveAttributes(ResourcePageObservable o) 
        {
            boolean validMailAddr = false;
            boolean validMailHost = false;
            boolean validDeliveryOption = false;
            boolean validAutoReply = false;

            // Adds each mail-user object class that is missing without creating duplicates, then
            // replaces objectclass on o.
            Vector v = _observable.get("objectclass");
            
            for (int i = 0; i < MailUserAccountPage.MAILUSER_OBJECTCLASSES.length; i++) {
                if (!v.contains(MailUserAccountPage.MAILUSER_OBJECTCLASSES[i])) {
                    v.addElement(MailUserAccountPage.MAILUSER_OBJECTCLASSES[i]);
                }
            }
            o.replace("objectclass", v);

            String s = (String) getMailAttribute("mail");

            // An empty address or host is neither written nor deleted; only the matching validity
            // flag stays false.
            if (!PageUtil.emptyString(s)) {
                o.replace("mail", s);
                validMailAddr = true;
            } 

            s = (String) getMailAttribute("mailhost");

            if (!PageUtil.emptyString(s)) {
                o.replace("mailhost", s);
                validMailHost = true;
            } 

            s = (String) getMailAttribute("mailmessagestore");

            if (!PageUtil.emptyString(s)) {
                o.replace("mailmessagestore", s);
            } 
            else {
                o.delete("mailmessagestore");
            }

            s = (String) getMailAttribute("mailautoreplymode");

            // A non-empty mode counts as delivery, and validAutoReply later adds "autoreply" to
            // the delivery options.
            if (!PageUtil.emptyString(s)) {
                o.replace("mailautoreplymode", s);
                 validDeliveryOption = true;
                 validAutoReply = true;

                if ("echo".equals(s) || "reply".equals(s)) {
                    String timeout = (String) getMailAttribute("mailautoreplytimeout");

                    if (!PageUtil.emptyString(timeout)) {
                        o.replace("mailautoreplytimeout", timeout);
                    } 
                    else {
                        o.delete("mailautoreplytimeout");
                    }
                }

                // The constructor always puts "hasstartend", so this unboxing finds a value unless
                // a control has removed it.
                boolean b = ((Boolean) getMailAttribute("hasstartend"))
                    .booleanValue();

                // The dates are written only for "echo" or "reply" with the start/end switch on.
                // Otherwise both dates are removed, and so is the timeout.
                if (("echo".equals(s) || "reply".equals(s)) && b) {
                    s = (String) getMailAttribute("vacationstartdate");

                    if (!PageUtil.emptyString(s)) {
                        o.replace("vacationstartdate", s);
                    } 
                    else {
                        o.delete("vacationstartdate");
                    }
                    
                    s = (String) getMailAttribute("vacationenddate");
                    
                    if (!PageUtil.emptyString(s)) {
                        o.replace("vacationenddate", s);
                    } 
                    else {
                        o.delete("vacationenddate");
                    }
                } 
                else {
                    o.delete("vacationstartdate");
                    o.delete("vacationenddate");
                    o.delete("mailautoreplytimeout");
                }

                s = (String) getMailAttribute("mailautoreplysubject");

                if (!PageUtil.emptyString(s)) {
                    o.replace("mailautoreplysubject", s);
                } 
                else {
                    o.delete("mailautoreplysubject");
                }

                // Writes or deletes every language variant of the reply texts held in the model.
                Enumeration keys = getMailAttributesList();

                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    if (key.startsWith("mailautoreplytext")) {
                        s = (String) getMailAttribute(key);
                        if (!PageUtil.emptyString(s)) {
                            o.replace(key, s);
                        } 
                        else {
                            o.delete(key);
                       }
                   }
                }
            } 
            else {
	        // Without a mode, every auto-reply attribute is removed, including each reply-text
	        // language key known to the model.
	        o.delete("mailautoreplymode");
                o.delete("vacationstartdate");
                o.delete("vacationenddate");
                o.delete("mailautoreplytimeout");
                o.delete("mailautoreplysubject");

                Enumeration keys = getMailAttributesList();

                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    if (key.startsWith("mailautoreplytext")) {
                        o.delete(key);
                    }
                }
            }

            // Encoded again for storage, the reverse of the decodeMultiLine applied on load.
            s = (String) getMailAttribute("mailprogramdeliveryinfo");

            if (!PageUtil.emptyString(s)) {
                o.replace("mailprogramdeliveryinfo", 
                        MsgUtil.encodeMultiLine(s));
            } 
            else {
                o.delete("mailprogramdeliveryinfo");
            }

            s = (String) getMailAttribute("mailalternateaddress");

            // Alternate addresses are split on whitespace into a multi-valued attribute; an empty
            // field deletes it.
            Vector altAddr = _page.listToVector(s);

            if (altAddr != null) {
                o.replace("mailalternateaddress", altAddr);
            }
            else {
                o.delete("mailalternateaddress");
            }

            // The delivery option is rebuilt from scratch rather than edited. Forwarding "a@x"
            // with the mailbox box checked and no mode gives [forward, mailbox].
            Vector deliveryOption = new Vector();

            String forwardingaddress = 
                (String) getMailAttribute("mailforwardingaddress");

            Vector addresses = _page.listToVector(forwardingaddress);

            if (addresses != null) {
                o.replace("mailforwardingaddress", addresses);
                deliveryOption.addElement("forward");
                validDeliveryOption = true;
            }
            else {
                o.delete("mailforwardingaddress");
            }

            if (validAutoReply) {
                deliveryOption.addElement("autoreply");
            }

            Boolean b = (Boolean) getMailAttribute("maildeliveryoption.mailbox");

            if ((b != null) && (b.booleanValue() == true)) {
                deliveryOption.addElement("mailbox");
            }

            b = (Boolean) getMailAttribute("maildeliveryoption.program");

            if ((b != null) && (b.booleanValue() == true)) {
                deliveryOption.addElement("program");
            }

            b = (Boolean) getMailAttribute("maildeliveryoption.unix");

            if ((b != null) && (b.booleanValue() == true)) {
                deliveryOption.addElement("unix");
            }

            if (deliveryOption.size() > 0) {
                o.replace("maildeliveryoption", deliveryOption);
                validDeliveryOption = true;
            }
            else {
                o.delete("maildeliveryoption");
            }

            // The constructor always sets the three quota flags. "yes" with an empty value leaves
            // the stored quota untouched; "unlimited" writes "-1"; otherwise the quota is deleted.
            b = (Boolean) getMailAttribute("mailquota.yes");

            Boolean b1 = (Boolean) getMailAttribute("mailquota.unlimited");

            s = (String) getMailAttribute("mailquota");

            if (b.booleanValue()) {
                if (!PageUtil.emptyString(s)) {
                    o.replace("mailquota", s);
                } 
            }
            else if (b1.booleanValue()) {
                o.replace("mailquota", "-1");
            } 
            else {
                o.delete("mailquota", s);
            }

            // Same rules for the per-message quota.
            b = (Boolean) getMailAttribute("mailmsgquota.yes");
            b1 = (Boolean) getMailAttribute("mailmsgquota.unlimited");
            s = (String) getMailAttribute("mailmsgquota");

            if (b.booleanValue()) {
                if (!PageUtil.emptyString(s)) {
                    o.replace("mailmsgquota", s);
                } 
            }
            else if (b1.booleanValue()) {
                o.replace("mailmsgquota", "-1");
            } 
            else {
                o.delete("mailmsgquota", s);
            }

	    // Rebuilds the "$"-joined form, drops the trailing "$" and lowercases everything, values
	    // included. [["+IMAP","abc"], ["+POP","abc"]] becomes "+imap:abc$+pop:abc", so an entry
	    // that was loaded as "+imap,pop:abc" is written back with one entry per service.
	    String mailallowedserviceaccess = "";
	    getMailAttribute("mailallowedserviceaccess");
            Vector servicevalues = (Vector)getMailAttribute("mailallowedserviceaccess");
            String mapaddr="";
            String svalue;
            if(servicevalues != null) {
                for(int i=0; i < servicevalues.size(); i++) {
                    Vector sc1 = (Vector)servicevalues.elementAt(i);
                    if(sc1 != null) {
                        if(sc1.size() >= 1) {
                            svalue = ((String)sc1.elementAt(0)).trim();
                            if (svalue != null && !PageUtil.emptyString(svalue))
                                mailallowedserviceaccess += svalue;
                        }
                        // The ":value" part is added only for a two-element pair whose value is
                        // not blank.
                        if(sc1.size() == 2) {
                            svalue = ((String)sc1.elementAt(1)).trim();
                            if (svalue != null && !PageUtil.emptyString(svalue))
                                mailallowedserviceaccess += ":" + svalue;
                        }
                        if(sc1.size() >= 1)
                            mailallowedserviceaccess += "$";
                    }
                }
                mailallowedserviceaccess = mailallowedserviceaccess.trim();
                if (mailallowedserviceaccess.endsWith("$"))
                    mailallowedserviceaccess = mailallowedserviceaccess.substring(0,mailallowedserviceaccess.length()-1);
                if (!PageUtil.emptyString(mailallowedserviceaccess))
                    o.replace("mailallowedserviceaccess", mailallowedserviceaccess.toLowerCase());
                else
                    o.delete("mailallowedserviceaccess");
            }else
                o.delete("mailallowedserviceaccess");

            return (validMailAddr && validMailHost && validDeliveryOption);
        }
    }

    /**
     * Listener added to the PageUI in initialize; it reacts only to control edits.
     */
    class UIHelper implements IPageUIListener
    {
        public void ctrlModified(CtrlModifiedEvent evt)
        {
            AbstractCtrl ctrl = evt.getCtrl();
            String key = ctrl.getID();
            
            // A new address is pushed to the observable at once so that other pages see it; an
            // empty address is not pushed.
            if ("mail".equals(key)) {

                String mail = (String) ((AbstractEditor) ctrl).getValue();

                if (!PageUtil.emptyString(mail)) {
                    _observable.replace("mail", mail);
                } 
            } 
            else if ("mailautoreplymode".equals(key)) {
                String mailautoreplymode = (String) 
                    ((AbstractEditor)ctrl).getValue();
                checkMailAutoReplyMode(mailautoreplymode);
            }
        }

        /**
         * Model changes and actions need no handling on this page.
         */
        public void modelModified(ModelModifiedEvent evt)
        {
        }

        public void actionPerformed(ActionEvent evt)
        {
        }
    }
}
