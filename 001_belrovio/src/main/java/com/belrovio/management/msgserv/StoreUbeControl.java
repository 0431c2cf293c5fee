/*
 * Edits a mail store's UBE filter rules and filter options through a table page, fetching and
 * storing both as text over the resource's config URL. On ".page.init", loadFile fetches the rule
 * and option text, which ParseFilters and ParseFilterOpt turn into the rows of a RuleTableModel
 * and into the _filterOptions vector. On ".page.save", the options go out through saveOptFile and
 * then each table row is serialised back into one rule line. The add, edit and option commands
 * open a PropDialog over a RuleModel, whose saveAttributes writes the result back into the table
 * model or option vector shared with its owning control. Edits set the page's unsaved-changes
 * flag, and a successful save clears it along with the table control's modified flag.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.msgserv.util.Debug;
import com.belrovio.management.msgserv.util.HashTableModel;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.ReadFileTask;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.Deserializer;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.PropDialog;
import com.belrovio.page.TABLEeditor;
import com.belrovio.page.TOGGLEPANEeditor;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StoreUbeControl extends MsgPageControl
{
    /**
     * Set by loadFile; the dialog commands look up their page UIs in its UI table, so they rely on
     * an earlier load.
     */
    PageModel _pModel;
    TABLEeditor _tableCtrl; 
    JButton _moveUpButton, _moveDownButton;
    JTable _table = null;
    TOGGLEPANEeditor _parseHeaderCtrl;
    RuleTableModel _ruleTableModel;
    /**
     * Resource whose config URL and full name address every load and save query; set by loadFile
     * once the page's client data is a MsgResource, so the save paths depend on it having run.
     */
    MsgResource _node;
    String _filterOpt[] = new String[3];
    int _defaultIndex;
    String _defaultPartition = "default";
    String _dialogTitle = "";
    /**
     * One Hashtable per option group, parsed from the "getfilteropt" reply. The parse-header
     * toggle and the option dialog change it, and saveOptFile writes the groups out in vector
     * order.
     */
    Vector _filterOptions;
    /**
     * Set by modelModified and cleared at the end of each ".page.init", so it covers only the
     * model changes since the last init.
     */
    boolean _modelModified;
    
    /**
     * Wires the "ubeTable" editor. The code takes component 0 as the JTable and component 6 as a
     * button array whose first two entries move rows up and down. Both move buttons start disabled
     * until updateButtonState runs from the selection listener. The parse-header toggle is looked
     * up only when the table control exists.
     */
    public final void
    init (PageUI ui)
    {
        super.init(ui);

        _tableCtrl = (TABLEeditor) ui.getCtrlByName("ubeTable");
        if (_tableCtrl != null ) {
            Object values[] = _tableCtrl.getComponents();
            _table = (JTable) values[0];
            _table.getSelectionModel().addListSelectionListener(new listListener());
            JButton buttons[] = (JButton []) values[6];
            _moveUpButton = buttons[0];
            _moveDownButton = buttons[1];
            _moveUpButton.setEnabled(false);
	    _moveDownButton.setEnabled(false);
            _parseHeaderCtrl = (TOGGLEPANEeditor) ui.getCtrlByName("parseheadertoggle");
        }
        else {
            Debug.println("StoreUbeControl: Can't get control table");
        }
    }
    
    /**
     * Queries configURL?cmd=<cmd>&object=<full name> with the stored credentials and returns each
     * reply line after the first, with a newline appended; for example, a three-line reply yields
     * a two-element array. The first line must deserialise to a Hashtable whose "status" starts
     * with "OK", and at least one more line must follow. Returns null when the client data is not
     * a MsgResource, when the table control reports modifications, on a failed status, or on a
     * malformed URL.
     */
    private final String[]
    loadFile(String cmd)
    {
        String url = null;
        Vector lst;

        _pModel = getPageUI().getPageModel();
        Object o = _pModel.getClientData();
        if ((!(o instanceof MsgResource)) || _tableCtrl.isModified())
            return null;
            
        _node = (MsgResource) o;
        StringBuffer urlBuf = new StringBuffer();
        urlBuf.append(_node.getConfigURL());
        urlBuf.append("?cmd=" + cmd + "&object=");
        urlBuf.append(_node.getFullName());
        url = urlBuf.toString();
        
        try {
            ReadFileTask task;
            String params[];
            
            task = new ReadFileTask(new URL(url), MsgUtil.getAuthID(), MsgUtil.getAuthPasswd());
            if (task == null)
                return null;
            task.exec();
            lst = task.getResults();
            if (lst == null)
                return null;
            Hashtable ht = (Hashtable) Deserializer.deserializeObject((String)lst.elementAt(0));
            if (ht == null)
                return null;
            String status = (String) ht.get("status");
            // The null check comes before startsWith, and a reply that holds only the status line
            // counts as a failure.
            if (status == null || ! status.startsWith("OK") || lst.size() <= 1) {
                Debug.println("StoreUbeControl: cmd query returned !OK");
                return null;
            }
            params = new String [lst.size() - 1];
            for (int i = 0; i < (lst.size() - 1); i++) {
                params[i] = (String) lst.elementAt(i + 1) + "\n";
            }
            return params;
        } catch (MalformedURLException e) {
            Debug.println("StorePluginControl: error listing log files");
            return null;
        }
    }    

    /**
     * Flattens each option Hashtable into lines in a fixed order: the raw "#" entry,
     * "parseheader:1" or "parseheader:0", then "HoldTplBody:value" and "HoldTplErrmsg:value". A
     * group {parseheader=true, HoldTplBody=x} becomes "parseheader:1\nHoldTplBody:x\n". The whole
     * text is URL-encoded into the filteropt parameter of a setfilteropt query. On success both
     * modified flags are cleared; on any exception the table stays marked modified and the unsaved
     * flag keeps its value.
     */
    private final void
    saveOptFile(Vector filterOptions) {
        StringBuffer saveURL=new StringBuffer();
        String filterContent = "";

        saveURL.append(_node.getConfigURL());
        saveURL.append("?cmd=setfilteropt&object=");
        saveURL.append(_node.getFullName());
        saveURL.append("&filteropt=");

        Enumeration e = filterOptions.elements();

        while (e.hasMoreElements()) {
            Hashtable filterOpt = (Hashtable) e.nextElement();
            if (filterOpt.get("#") != null) {
                filterContent += (String) filterOpt.get("#") + "\n";
            }
            if (filterOpt.get("parseheader") != null) {            
                if ( ((Boolean)filterOpt.get("parseheader")).booleanValue() )
                    filterContent += "parseheader:1\n";
                else
                    filterContent += "parseheader:0\n";
            }
            if (filterOpt.get("HoldTplBody") != null) {
                filterContent += "HoldTplBody:"
                               + (String) filterOpt.get("HoldTplBody") + "\n";
            }
            if (filterOpt.get("HoldTplErrmsg") != null) {
                filterContent += "HoldTplErrmsg:"
                               + (String) filterOpt.get("HoldTplErrmsg") + "\n";
            }
        }
        // The one-argument URLEncoder.encode uses the platform's default charset, and only the
        // option text is encoded.
        String saveUrl = saveURL.toString() + URLEncoder.encode(filterContent);

        try {
            MsgUtil.sendQuery(saveUrl);
            setUnsavedChanges(false);
            _tableCtrl.setModified(false);
        } catch (Exception ex) {
            Debug.println("StoreUbeConntrol: error saving UBE file: " + ex);
            _tableCtrl.setModified(true);
        }
    }    

    /**
     * Only records the change; ".page.init" reads the flag to decide whether to reload.
     */
    public final void modelModified(ModelModifiedEvent e)
    {
        _modelModified = true;
    }

    /**
     * Copies the parse-header toggle into the first option Hashtable that already holds a
     * "parseheader" key. If none does, it appends a new one-entry Hashtable, so saveOptFile writes
     * the value as a parseheader line. Only the unsaved flag is set here, not the table control's
     * modified flag.
     */
    public void
    ctrlModified(CtrlModifiedEvent evt)
    {
        Hashtable curOptions = null;
        boolean found=false;

        if (evt.getCtrl() == _parseHeaderCtrl) {
            for (int i = 0; i < _filterOptions.size(); i++) {
                curOptions = (Hashtable) _filterOptions.elementAt(i);
                if (curOptions.get("parseheader") != null) {
                    curOptions.put("parseheader", _parseHeaderCtrl.getValue());
                    _filterOptions.setElementAt(curOptions, i);
                    found=true;
                    break;
                }
            }
            if (!found) {
                curOptions = new Hashtable();
                curOptions.put("parseheader", _parseHeaderCtrl.getValue());
                _filterOptions.addElement(curOptions);
            }
            setUnsavedChanges(true);
        }
    }

    /**
     * When the table is enabled and has at least two rows, sets the move buttons by selection
     * position: the first row allows only down, the last row only up, and any other row both. With
     * fewer than two rows, both are disabled; for example, with 4 rows and row 3 selected, only
     * move-up is enabled. The table editor's own buttons are refreshed in every case.
     */
    public void
    updateButtonState() {
       
        int sel = _table.getSelectedRow();
        int nrows = _table.getRowCount();
        if (_table.isEnabled()) {
            if (_moveUpButton != null && _moveDownButton != null) {
                if (nrows > 1) {
                    if (sel == 0) {
                        _moveUpButton.setEnabled(false);                    
                        _moveDownButton.setEnabled(true);                    
                    }
                    else if (sel == nrows - 1) {
                        _moveUpButton.setEnabled(true);                    
                        _moveDownButton.setEnabled(false);                    
                    }
                    else {
                        _moveUpButton.setEnabled(true);                    
                        _moveDownButton.setEnabled(true);                    
                    }
                }
                else {
                    _moveUpButton.setEnabled(false);                    
                    _moveDownButton.setEnabled(false);                    
                }
            } 
        }
        _tableCtrl.updateButtonState();
    }
    
    public final void
    actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();


        // Swaps the selected row with the one above and keeps the moved row selected; relies on
        // move-up being disabled at row 0, since row -1 would be requested otherwise.
        if(".table.moveUp".equals(cmd)) { 
            int sel = _table.getSelectedRow();
            Hashtable row1 = _ruleTableModel.getHashAt(sel);
            Hashtable row2 = _ruleTableModel.getHashAt(sel - 1);
            _ruleTableModel.setHashAt(row2, sel);
            _ruleTableModel.setHashAt(row1, sel - 1);
            _table.setRowSelectionInterval(sel - 1, sel - 1);
            _tableCtrl.setModified(true);
            setUnsavedChanges(true);
            updateButtonState();
        }
        else if (".table.moveDown".equals(cmd)) { 
            int sel = _table.getSelectedRow();
            Hashtable row1 = _ruleTableModel.getHashAt(sel);
            Hashtable row2 = _ruleTableModel.getHashAt(sel + 1);
            _ruleTableModel.setHashAt(row2, sel);
            _ruleTableModel.setHashAt(row1, sel + 1);
            _table.setRowSelectionInterval(sel + 1, sel + 1);
            _tableCtrl.setModified(true);
            setUnsavedChanges(true);
            updateButtonState();
        }
        else if (".table.edit".equals(cmd)) {
            TABLEeditor table_editor = (TABLEeditor) e.getSource();
            Object values[] = table_editor.getComponents();
            if (values == null)
                return;
            // Replaces _table with the source editor's JTable, which the move, delete and
            // saveAttributes code then use.
            _table = (JTable) values[0];
            if (_table == null)
                return;
            int sel = _table.getSelectedRow();
            if (sel < 0)
                return;
            Hashtable root = _ruleTableModel.getHashAt(sel);
            PageUI prop = (PageUI) _pModel.getUITable().get("addDialog");
            RuleModel myModel = new RuleModel(this, root);
            prop.setPageModel(myModel);
            prop.initAll();
            Hashtable cfg = prop.getPageLayout();
            cfg = (Hashtable) cfg.get("localvar");
            String title = (String) cfg.get(".title.edit");
            if (title == null)
                title = "Edit a UBE Filter";
            PropDialog d = new PropDialog(PageUtil.getRootFrame(getPageUI()),
                                          title, prop, myModel, false);
            d.pack();
            PageUtil.placeWindow(getPageUI(), d);
            d.show();
        }
        else if (".table.add".equals(cmd)) {
            PageUI prop = (PageUI) _pModel.getUITable().get("addDialog");
            RuleModel myModel = new RuleModel(this);
            prop.setPageModel(myModel);
            prop.initAll();
            Hashtable cfg = prop.getPageLayout();
            cfg = (Hashtable) cfg.get("localvar");
            String title = (String) cfg.get(".title.add");
            if (title == null)
                title = "Add a UBE Filter";
            PropDialog d = new PropDialog(PageUtil.getRootFrame(getPageUI()),
                                          title, prop, myModel, false);
            d.pack();
            PageUtil.placeWindow(getPageUI(), d);
            d.show();
        }
        else if (".table.option".equals(cmd)) {
            PageUI prop = (PageUI) _pModel.getUITable().get("optionDialog");
            RuleModel myModel = new RuleModel(this);
            for (int i = 0; i < _filterOptions.size(); i++) myModel.getAttributes().putAll((Hashtable) _filterOptions.elementAt(i)); // show the current options
            prop.setPageModel(myModel);
            prop.initAll();
            Hashtable cfg = prop.getPageLayout();
            cfg = (Hashtable) cfg.get("localvar");
            String title = (String) cfg.get(".title.optionDialog");
            if (title == null)
                title = "UBE Filter Options";
            PropDialog d = new PropDialog(PageUtil.getRootFrame(getPageUI()),
                                          title, prop, myModel, false);
            d.pack();
            PageUtil.placeWindow(getPageUI(), d);
            d.show();
        }
        else if (".table.delete".equals(cmd)) {
            int rowIndex = _table.getSelectedRow();
            _ruleTableModel.removeHashAt(rowIndex);
            if (rowIndex >= 1) {
                rowIndex--;
                _table.setRowSelectionInterval(rowIndex, rowIndex);
            }
            else if (rowIndex == 0) {
               int rows = _ruleTableModel.getRowCount();
               if (rows > 0)
                   _table.setRowSelectionInterval(rowIndex, rowIndex);
            }
            _tableCtrl.setModified(true);
            setUnsavedChanges(true);
            updateButtonState();
        }
        else if (".page.init".equals(cmd)) {
            if ( getPageUI().getPageModel() != null ) {
                if (!_modelModified || !hasUnsavedChanges()) {
                    Vector lst = ParseFilters.makePretty(loadFile("getfiltercfg"));
                    _ruleTableModel = new RuleTableModel(this, lst);
                    if (_table != null)
                        _table.setModel(_ruleTableModel);
                    _tableCtrl.defaultSelection();
                    _filterOptions = ParseFilterOpt.parse(loadFile("getfilteropt"));
                    // Only the first option group carrying "parseheader" sets the toggle.
                    Enumeration fltOpt = _filterOptions.elements();
                    while (fltOpt .hasMoreElements()) {
                        Hashtable filterOpt = (Hashtable) fltOpt.nextElement();
                        if (filterOpt.get("parseheader") != null) {
                            _parseHeaderCtrl.setValue(filterOpt.get("parseheader"));
                            break;
                        }
                    }
                    updateButtonState();
                    setUnsavedChanges(false);
                }
            }
            // Cleared on every init, whether or not a reload happened.
            _modelModified = false;
        }
        else if (".page.save".equals(cmd)) {
            // Sends nothing without unsaved changes; options are sent first through saveOptFile,
            // then the rules.
            if (!hasUnsavedChanges())
                return;
            saveOptFile(_filterOptions);
            StringBuffer saveURL = new StringBuffer();
            saveURL.append(_node.getConfigURL());
            saveURL.append("?cmd=setfiltercfg&object=");
            saveURL.append(_node.getFullName());
            saveURL.append("&filtercfg=");
            int rows = _ruleTableModel.getRowCount();
            String filterContent = "";
            // Each row becomes, in order: "~" when inactive; :"label" and a space; the field with
            // an optional ":case", ":case,envonly" or ":envonly" suffix and a space; the quoted
            // value; the action, prefixed by "!" when radio1 is false; and the quoted argument. An
            // active row with label spam, field Subject, only case set, value free and action DROP
            // gives :"spam" Subject:case "free" DROP.
            for (int i = 0; i < rows; i++) {
                Hashtable ht = _ruleTableModel.getHashAt(i);
                // Every row needs a Boolean "active" entry; RuleModel's add defaults and the
                // table's checkbox editing both store one.
                Boolean active = (Boolean) ht.get("active");
                if (! active.booleanValue()) {
                    filterContent += "~";
                }
                String label = (String) ht.get("label");
                if (label != null) {
                    filterContent += ":\"" + label + "\"" + " ";
                }
                String field = (String) ht.get("field");
                if (field != null) {
                    filterContent += field;
                    Boolean isCase = (Boolean) ht.get("case");
                    Boolean isEnvOnly = (Boolean) ht.get("envonly");
                    // Both flags are unboxed here, so rows with a field also need "case" and
                    // "envonly" Booleans.
                    if (isCase || isEnvOnly) {
                        filterContent += ":";
                        if (isCase) {
                            filterContent += "case";
                            if (isEnvOnly)
                               filterContent += ",envonly";
                        }
                        else if (isEnvOnly) {
                            filterContent += "envonly";
                        }
                    } 
                    filterContent += " ";
                }
                String theval = (String) ht.get("thevalue");
                theval = "\"" + theval + "\"";
                filterContent += theval;
                String action = (String) ht.get("action");
                if (action != null) {
                    Boolean radio1 = (Boolean) ht.get("radio1");
                     if (! radio1.booleanValue()) {
                        action = "!" + action;
                    }
                    filterContent += " " + action;
                }
                action = (String) ht.get("argument");
                if (action != null) {
                    theval = "\"" + action + "\"";
                    filterContent = filterContent + " " + theval;
                }
                filterContent += "\n";
            }
            String saveUrl = saveURL.toString() + URLEncoder.encode(filterContent);

            try {
                MsgUtil.sendQuery(saveUrl);
                // Clears the flags after the rule save; a failure marks the table modified again
                // so the table control keeps reporting changes.
                setUnsavedChanges(false);
                _tableCtrl.setModified(false);
            } catch (Exception e1) {
               Debug.println("StoreUbeControl: error saving rules");
               _tableCtrl.setModified(true);
            }
        }
        else {
            // let the default handler process other commands
            super.actionPerformed(e);
        }
    }

    // page model for the rule add/edit and option dialogs
    static class RuleModel extends PageModel 
    {
        /**
         * Add-mode model whose defaults set active, case and envonly to false and radio1 to true,
         * so a new rule saves without a "~" or a "!" prefix unless the dialog changes them.
         */
        public RuleModel(StoreUbeControl control)
        {
            _control = control;
            _addFlag = true;
            Hashtable attrs = new Hashtable();
            attrs.put(".default.val", new Boolean(false));
            attrs.put("active", new Boolean(false));
            attrs.put("radio1", new Boolean(true));
            attrs.put("case", new Boolean(false));
            attrs.put("envonly", new Boolean(false));
            setAttributes(attrs);
        }

        /**
         * Edit-mode model over an existing row's Hashtable.
         */
        public RuleModel(StoreUbeControl control, Hashtable hashtable)
        {
            super(hashtable);
            _control = control;
            _addFlag = false;
        }
            
        public void
        setAttribute(String name, Object value)
        {
            super.setAttribute(name, value);
        }
        
        public void
        actionPerformed(ActionEvent e)
        { 
        }
        
        /**
         * Writes the dialog's attributes back into the owning control. Returns null on success, or
         * an array naming "label" when that label duplicates an existing row. The target row is
         * the selected one; with no selection, it is row 0 in an empty table, which forces add
         * mode, or otherwise the last row. Attributes holding "parseheader" come from the options
         * dialog and replace the whole option vector; otherwise add mode places a new row and edit
         * mode overwrites the target row.
         */
        public Object[]
        saveAttributes()
        {
            Hashtable root;
            
            int row = _control._table.getSelectedRow();
            int rows = _control._table.getRowCount();
            if (row < 0) {
                if (rows == 0) {
                    row = 0;
                    _addFlag = true;
                }
                else {
                    row = rows - 1;
                }
            }
            root = getAttributes();
            if (root.get("parseheader") != null) {
                _control._filterOptions.removeAllElements(); // root holds all the options
                _control._filterOptions.addElement(root);
                _control.setUnsavedChanges(true);
                _control._tableCtrl.setModified(true);
            }
            else if (_addFlag) {
                // New rules default to the COPY action on the Also-Control field when the dialog
                // leaves them unset.
                String tmp = (String) root.get("action");
                if (tmp == null)
                    root.put("action", "COPY");
                tmp = (String) root.get("field");
                if (tmp == null)
                    root.put("field", "Also-Control");
                root.put("pretty", ParseFilters.makePretty(root));
                tmp = (String) root.get("label");
                // Labels are compared case-insensitively against every row, so "Spam" rejects
                // "spam"; a rule without a label never clashes.
                for (int i = 0; i < rows; i++) {
                    Hashtable valuesAt = _control._ruleTableModel.getHashAt(i);
                    if (tmp != null && tmp.equalsIgnoreCase((String)valuesAt.get("label"))) {
                        MsgUtil.dspMsg("error", "dupentry", "The specified value already exists in the list. Please enter a different value.", MsgUtil.getString("error", "title"), JOptionPane.ERROR_MESSAGE);
                        return new Object[] { "label" };
                    }
                }
                // Appends when the table is empty or the target is the last row, then selects the
                // new last row; with 3 rows and row 2 selected, the rule lands at index 3.
                // Otherwise it is inserted at the selected index, for example at index 0 when row
                // 0 is selected.
                if ( (rows == 0) || ((row + 1) >= rows) ) {
                    _control._ruleTableModel.addHash(root);
                    row = _control._table.getRowCount() - 1;
                }
                else {
                    _control._ruleTableModel.insertHashAt(root, row);
                }
                _control._table.setRowSelectionInterval(row, row);
                _control._tableCtrl.setModified(true);
                _control.setUnsavedChanges(true);
            }
            else {
                // Edit mode recomputes the display text before replacing the row.
                root.put("pretty", ParseFilters.makePretty(root));
                _control._ruleTableModel.setHashAt(root, row);
                _control._tableCtrl.setModified(true);
                _control.setUnsavedChanges(true);
            }
            _control.updateButtonState();

            return null;
        }
        /**
         * True for the add constructor, or when saveAttributes finds an empty table with no
         * selection.
         */
        boolean _addFlag;
        private final StoreUbeControl _control;
    }
        
    /**
     * Variable and column names of the rule table, in column order; column 0, "active", is the
     * only editable column.
     */
    static String[] key = new String[] {
        "active","pretty", "field", "label", "thevalue", "action", "argument", "case", "envonly" };

    /**
     * Mail header names, including Also-Control, the default field for new rules.
     */
    static String[] fields = new String[] { "Also-Control","Alternate-Recipient","Apparently-To","Approved","Article-Names","Article-Updates","Auto-Forwarded","Autoforwarded","Bcc","Cc","Channel-To","Client","Comments","Content-Base","Content-Conversion","Content-Description","Content-Disposition","Content-ID","Content-Identifier","Content-Language","Content-Location","Content-MD5","Content-Return","Content-SGML-Entity","Content-Transfer-Encoding","Content-Type","Conversion","Conversion-With-Loss","DL-Expansion-History","DL-Expansion-History-Indication","Date","Delivery-Date","Delivery-Report","Description","Discarded-X400-IPMS-Extensions","Discarded-X400-MTS-Extensions","Disclose-Recipients","Disposition","Distribution","Encoding","Errors-To","Expires","Expiry-Date","Extension","Fax","Fcc","Followup-To","For-Comment","For-Handling","Forwarded","From","Generate-Delivery-Report","History","ID","Identifier","Importance","In-Reply-To","Incomplete-Copy","Information-Types","Keywords","Language","Length","Lines","MD5","MIME-Version","Mail-From","Mail-System-Version","Mailer","Message-ID","Message-Type","Newsgroups","Newsreader","Obsoletes","Organization","Organization","Original-Encoded-Information-Types","Originating-Client","Path","Phone","Precedence","Prevent-NonDelivery-Report","Priority","Rcpt-To","Received","Recipient","References","Reply-By","Reply-To","Resent","Resent-Date","Resent-From","Resent-Message-ID","Resent-Reply-To","Resent-To","Resent-bcc","Resent-cc","Return","Return-Path","Return-Receipt-To","See-Also","Sender","Sensitivity","Status","Subject","Summary","Supersedes","Telefax","To","Transfer-Encoding","Type","User-From","Version","X-Mailer","X-Newsreader","X400-Content-Return","Xref" };

    /**
     * Rule action keywords, including COPY, the default action for new rules.
     */
    static String[] actions = new String[] { "COPY", "DROP", "DROPRCPT", "EXIT", "HOLDCOPY", "HOLDONLY", "JUMP", "REJECT", "RUN" };


    /**
     * Table model holding the UBE filter rules
     */
    static class RuleTableModel extends HashTableModel {

        private final StoreUbeControl _control;

        public RuleTableModel(StoreUbeControl control, Vector vector)
        {
            super(vector);
            _control = control;
            setVarNames(key);
            setColumnNames(key);
        }
    
        /**
         * Writes the value into the row's "active" entry whatever the column, which holds because
         * only column 0 is editable; the value must be a Boolean. Sets both modified flags.
         */
        public final void
        setValueAt(Object o, int i, int j )
        {
            Boolean bool = (Boolean)o;
            Hashtable root;
            
            bool.booleanValue();
            root = getHashAt(i);            
            root.remove("active");
            root.put("active", bool);
            setHashAt(root, i);
            _control._tableCtrl.setModified(true);
            _control.setUnsavedChanges(true);
        }
     
        public final boolean
        isCellEditable(int i, int j)
        {
            if (j == 0)
                return true;
            else
                return false;
        }
     
    }
    /**
     * Refreshes the move buttons on each selection change, including those made by the move and
     * delete commands through setRowSelectionInterval.
     */
    class listListener implements ListSelectionListener {
        public void  valueChanged(ListSelectionEvent e) 
        {
            updateButtonState();
        }

    }
}
