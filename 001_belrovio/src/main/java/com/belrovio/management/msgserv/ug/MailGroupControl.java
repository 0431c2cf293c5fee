/*
 * Keeps four list tables on the mail group page, one for each attribute in _tableAttrs, in step
 * with the page model. modelModified fills each table that the user has not changed from its
 * attribute, turning "mailto:" values into email rows and all others into ldap rows. Add and edit
 * open a dialog whose EntryModel writes the row back into its table, while delete and
 * resource-picker results change the table directly and flag unsaved changes. On ".page.save" each
 * table is written back to its attribute with the "mailto:" prefix put back. init must run first,
 * because every other method indexes the arrays it fills.
 */
package com.belrovio.management.msgserv.ug;

import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.IRPCallBack;
import com.belrovio.management.client.ug.ResourcePickerDlg;
import com.belrovio.management.client.ug.SearchResultPanel;
import com.belrovio.management.msgserv.util.HashTableModel;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.page.AbstractCtrl;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.LABELeditor;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PANEeditor;
import com.belrovio.page.PageControl;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.PropDialog;
import com.belrovio.page.TABLEeditor;
import com.belrovio.page.TEXTeditor;
import com.belrovio.page.TOGGLEPANEeditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPUrl;

/**
 * Implements IRPCallBack so that the resource picker can return the chosen entries through
 * getResults.
 */
public class MailGroupControl extends PageControl implements IRPCallBack
{
    TABLEeditor[] _tableCtrl;
    JTable[] _table;
    /**
     * ID of the control that fired the last table action; getResults reads it later to tell which
     * table the picker results belong to.
     */
    String _tableID = "";
    MailGroupTableModel[] _mailGroupTableModel;
    /**
     * The _table* arrays run in parallel, so index t names one table, its row keys, its attribute,
     * its dialog label and its dialog. init finds controls by _tableNames, but actions find the
     * index by matching the control ID against _tableAttrs, so each TABLEeditor ID has to equal
     * its attribute name.
     */
    String[] _tableNames = {"ownertable", "urltable", "sendertable" , "modtable" };
    String[][] _tableKeys = {{"ownval","type"},{"urlval","type"},{"senderval", "type"},{"modval","type"}};
    String[] _tableAttrs = {"owner", "mgrpdeliverto", "mgrpallowedbroadcaster",  "mgrpmoderator" };
    String[] _tableLabels = {".label.owntext", ".label.urltext", ".label.sendtext", ".label.modtext"};
    String[] _tableLabelIDs = {"ownlabel", "urllabel", "senderlabel", "modlabel"};
    String[] _tableDialogs = {"owndlg", "urldlg", "senderdlg", "moddlg"};
    String[] _tableVars = {"ownval", "urlval", "senderval", "modval"};

    /**
     * Linear, case-sensitive search that returns the index of the first exact match, or -1 when
     * nothing matches.
     */
    private final int getIndex(String[] strs, String value) {
        for (int u=0; u<strs.length; u++) {
                if (strs[u].equals(value))
                    return u;
        }
        return (-1);
    }

    /**
     * Adds a picked row to table ind unless its value already appears there, compared without
     * case, in which case an error dialog is shown and nothing changes. If no row is selected, the
     * last row is treated as selected.
     */
    private final void addEntryToTable(int ind, Hashtable ht) {

        Hashtable h;
        String val = (String)ht.get(_tableKeys[ind][0]);
        int i = _table[ind].getSelectedRow();
        int n = _table[ind].getRowCount();

        // check for duplicates
        for (int t=0; t<n; t++) {
            h = _mailGroupTableModel[ind].getHashAt(t);
            if( ( ht != null ) &&
                ( val.equalsIgnoreCase( (String)h.get( _tableKeys[ind][0] ) ) ) ) {
                MsgUtil.dspMsg( "error",
                                "dupentry",
                                "The specified value already exists in the list. Please enter a different value.",
                                 MsgUtil.getString("error", "title"), JOptionPane.ERROR_MESSAGE );
                return;
            }
        }

        if (i < 0) {
            if (n == 0)
                i = 0;
            else
                i = (n-1);
        }

        // The new row is appended when the table is empty or the selection is the last row, and is
        // otherwise inserted at the selected index. For example, with 5 rows and row 2 selected it
        // goes in at index 2; with row 4 selected it is appended and i becomes 5.
        if (n == 0 || (i+1) >= n) {
            _mailGroupTableModel[ind].addHash(ht);
            // The row count is read again after the append so that the selection lands on the new
            // last row.
            i = _table[ind].getRowCount() - 1;
        }
        else {
            _mailGroupTableModel[ind].insertHashAt(ht, i);
        }
        _table[ind].setRowSelectionInterval(i,i);
        _tableCtrl[ind].updateButtonState();
    }

    /**
     * Caches each TABLEeditor looked up by name, together with the JTable that is its first
     * component.
     */
    public final void init(PageUI pagehandler) {
            super.init(pagehandler);

            _tableCtrl = new TABLEeditor[_tableNames.length];
            _table = new JTable[_tableNames.length];
            _mailGroupTableModel = new MailGroupTableModel[_tableNames.length];

            for (int i=0;i<_tableNames.length;i++) {
                    _tableCtrl[i] = (TABLEeditor)pagehandler.getCtrlByName(_tableNames[i]);
                    Object[] comps = _tableCtrl[i].getComponents();
                    Component comp = (Component)comps[0];
                    _table[i] = ((JTable)comp);
            }
    }

    /**
     * Tables whose control is marked modified are skipped, so unsaved edits are not overwritten by
     * a model refresh. Each attribute value is a Vector whose first element holds the string.
     */
    public final void modelModified(ModelModifiedEvent evt) {

        PageModel pagemodel = evt.getModel();

        Hashtable attrs = pagemodel.getAttributes();

        for (int t=0; t<_tableAttrs.length; t++) {

            // refresh table if table is not modified
            if (_tableCtrl[t].isModified())
                continue;

            Vector val = (Vector)attrs.get(_tableAttrs[t]);
            Vector v = new Vector();
            Enumeration e;
            String item;
            String type;

            if (val != null && val.size() > 0) {
                e = val.elements();
                while (e.hasMoreElements()) {
                    item = (String)((Vector)e.nextElement()).firstElement();
                    if (item.startsWith("mailto:")) {
                        item = item.substring(item.indexOf(':')+1).trim();
                        type = "email";
                    }
                    else
                        type = "ldap";

                    Hashtable h = new Hashtable();
                    h.put(_tableKeys[t][0], item);
                    h.put(_tableKeys[t][1], type);
                    v.addElement(h);
                }
            }

            // A new model object replaces the old one even when the JTable is null, so later
            // lookups always go through the array.
            _mailGroupTableModel[t] = new MailGroupTableModel(this, v, _tableKeys[t]);
            if (_table[t] != null)
                _table[t].setModel(_mailGroupTableModel[t]);
            _tableCtrl[t].defaultSelection();
        }
    }

    /**
     * Dispatches on the action command string; any command not listed here goes to PageControl.
     */
    public final void actionPerformed( ActionEvent e ) {

        String cmd = e.getActionCommand();

        // Edit takes the JTable again from the source's first component and ignores the request
        // when no row is selected. The dialog gets the selected row's value and type, and
        // EntryModel, in edit mode, later overwrites that row.
        if ( ".table.edit".equals( cmd ) ) {

            TABLEeditor ctrl = (TABLEeditor)e.getSource();
            _tableID = ctrl.getID();
            Hashtable h;
            int ind = getIndex(_tableAttrs, _tableID);
            Object[] o_array = ctrl.getComponents();
            if (o_array == null) return;

            _table[ind] = (JTable)o_array[0];
            if (_table[ind] == null) return;
            int i = _table[ind].getSelectedRow();
            if (i < 0) return;

            PageUI pagehandler = getPageUI();

            h = _mailGroupTableModel[ind].getHashAt(i);
            String val = (String)h.get(_tableKeys[ind][0]);
            String type = (String)h.get(_tableKeys[ind][1]);
            PageUI new_handler = (PageUI)pagehandler.getPageModel().getUITable().get(_tableDialogs[ind]);

            EntryModel newpagemodel = new EntryModel(this, val, type, new_handler, ind);
            new_handler.setPageModel(newpagemodel);
            // After initAll, the dialog's label is set from the layout attribute
            // _tableLabels[ind], so a single dialog layout shows the caption for its own table.
            new_handler.initAll();
            ((LABELeditor)new_handler.getCtrlByName(_tableLabelIDs[ind])).setValueS((String)new_handler.getLayoutAttrs().get(_tableLabels[ind]));

            PropDialog dlg = new PropDialog(PageUtil.getRootFrame(pagehandler), new_handler, newpagemodel);
            dlg.pack ();
            PageUtil.placeWindow (pagehandler, dlg);
            dlg.show();
        }
        else if ( ".table.add".equals( cmd ) ) {

            // Add opens the same dialog with an empty EntryModel in add mode, and saveAttributes
            // places the new row.
            TABLEeditor ctrl = (TABLEeditor)e.getSource();
            _tableID = ctrl.getID();
            int ind = getIndex(_tableAttrs, _tableID);

            PageUI pagehandler = getPageUI();

            PageUI new_handler = (PageUI)pagehandler.getPageModel().getUITable().get(_tableDialogs[ind]);

            EntryModel newpagemodel = new EntryModel(this, new_handler, ind );
            new_handler.setPageModel( newpagemodel );
            new_handler.initAll();
            ((LABELeditor)new_handler.getCtrlByName(_tableLabelIDs[ind])).setValueS((String)new_handler.getLayoutAttrs().get(_tableLabels[ind]));
            PropDialog dlg = new PropDialog( PageUtil.getRootFrame( getPageUI() ), new_handler, newpagemodel );
            dlg.pack();
            PageUtil.placeWindow( pagehandler, dlg );
            dlg.show();
        }
        else if ( ".table.delete".equals( cmd ) ) {

            // Delete removes the selected row, moves the selection up one place unless it was the
            // first row, and reselects only if rows remain. For example, deleting row 2 of 4
            // selects row 1, and deleting row 0 selects the new row 0. The control is marked
            // modified so that modelModified will not reload it.
            TABLEeditor ctrl = (TABLEeditor)e.getSource();
            _tableID = ctrl.getID();
            int ind = getIndex(_tableAttrs, _tableID);
            int i = _table[ind].getSelectedRow();
            _mailGroupTableModel[ind].removeHashAt(i);
            if (i >= 1) i--;
            if (_table[ind].getRowCount() > 0)
                _table[ind].setRowSelectionInterval(i,i);
            _tableCtrl[ind].setModified(true);
            _tableCtrl[ind].updateButtonState();
            setUnsavedChanges( true );
        }
        else if ( ".page.save".equals( cmd ) ) {

            PageModel pagemodel = getPageUI().getPageModel();
            String val;
            // Nothing is written unless a table action or dialog save has set the unsaved flag.
            if(hasUnsavedChanges()){

	            for (int t=0; t<_tableNames.length; t++) {
	                    
	                    int n = _mailGroupTableModel[t].getRowCount();
	                    Vector v = new Vector();
	                    for (int s=0; s<n; s++) {
	                            Hashtable h = _mailGroupTableModel[t].getHashAt(s);
	                            val = (String)h.get(_tableKeys[t][0]);
	                            if (((String)h.get(_tableKeys[t][1])).equalsIgnoreCase("email")) {
	                                    StringBuffer str = new StringBuffer();
	                                    str.append("mailto:");
	                                    str.append(val);
	                                    val = str.toString();
	                            }
	                            Vector add = new Vector(1);
	                            add.addElement(val);
	                            v.addElement(add);
	                    }
	                    pagemodel.setAttribute(_tableAttrs[t], v);
	            }
	            setUnsavedChanges( false );
            }

        }
        else if ( ".dn.search".equals( cmd ) ) {
            // Records the source ID before opening the picker, because the picker reports back
            // through getResults and not here.
            TABLEeditor ctrl = (TABLEeditor)e.getSource();
            _tableID = ctrl.getID();
            MailGroupPage pagemodel = (MailGroupPage)(getPageUI().getPageModel());
            ConsoleInfo consoleInfo = pagemodel.getConsoleInfo();
            JFrame frame = pagemodel.getParent();

            // results come back through getResults()
            (new ResourcePickerDlg(consoleInfo, this, frame)).show();
        }
        else if ( ".url.test".equals( cmd ) ) {

            // Treats the selected row's value as an LDAP URL and opens "testdlg". The search
            // itself runs inside the LDAPResultListModel constructor, before the dialog is shown.
            TABLEeditor ctrl = (TABLEeditor)e.getSource();
            _tableID = ctrl.getID();
            PageUI pagehandler = getPageUI();
            MailGroupPage pagemodel = (MailGroupPage)pagehandler.getPageModel();
            ConsoleInfo consoleInfo = pagemodel.getConsoleInfo();
            pagemodel.getParent();
            Hashtable h;

            int ind = getIndex(_tableAttrs, _tableID);
            Object[] o_array = ctrl.getComponents();
            if (o_array == null) return;

            _table[ind] = (JTable)o_array[0];
            if (_table[ind] == null) return;
            int i = _table[ind].getSelectedRow();
            if (i < 0) return;

            // get the query string
            h = _mailGroupTableModel[ind].getHashAt(i);
            String val = (String)h.get(_tableKeys[ind][0]);
            PageUI new_handler = (PageUI)pagehandler.getPageModel().getUITable().get("testdlg");

            LDAPResultListModel newpagemodel = new LDAPResultListModel(this, consoleInfo, val, new_handler);
            new_handler.setPageModel(newpagemodel);
            new_handler.initAll();

            PropDialog dlg = new PropDialog(PageUtil.getRootFrame( pagehandler ), "", new_handler, newpagemodel, true);
            PageUtil.placeWindow( pagehandler, dlg );
            dlg.pack();
            // The fixed size is set after pack, so it replaces the size that pack computed.
            dlg.setSize(620, 250);
            dlg.show();
        }
        else
            super.actionPerformed(e);
    }

    @Override
	public void ctrlModified( CtrlModifiedEvent e ) {
        AbstractCtrl ctrl = e.getCtrl();
        String id = ctrl.getID();

        getPageUI();

        if ((id != null) && id.equals("mgrpallowedbroadcaster.anyone")) {
            Boolean b = (Boolean)((TOGGLEPANEeditor)ctrl).getValue();
        }
    }

    /**
     * Picker callback that routes results to the table last recorded in _tableID. Each entry's DN
     * is added as an ldap row through addEntryToTable, which rejects duplicates one at a time.
     */
    public void getResults(Vector rsts) {
        LDAPEntry ent;
        String id;
        int ind = getIndex(_tableAttrs, _tableID);

        // An empty result returns early, so the table is not marked modified.
        if (rsts.isEmpty())
            return;

        for (int t=0; t<rsts.size(); t++) {
            ent = (LDAPEntry)rsts.elementAt(t);
            id = ent.getDN();
            // The first entry with a null or empty DN ends the loop, so the entries after it are
            // not added.
            if ( (id == null) || "".equals(id) )
                break;

            Hashtable ht = new Hashtable();
            ht.put( _tableKeys[ind][0], id );
            ht.put( _tableKeys[ind][1], "ldap" );
            addEntryToTable( ind, ht );
        }

        // mark it modified
        _tableCtrl[ind].setModified(true);
        setUnsavedChanges(true);
    }

    /**
     * Page model of the dialog that adds or edits one table entry.
     */
    static class EntryModel extends PageModel implements ILQCallBack
    {
        /**
         * _addFlag true means saveAttributes inserts a new row, and false means it overwrites the
         * selected row; _tableIndex selects the owner's parallel arrays.
         */
        boolean _addFlag;
        int	_tableIndex;
        private final MailGroupControl	owner;

        /**
         * Edit-mode constructor that stores the value under the table's variable name and sets
         * entry.email and entry.dn to opposite values. Any type other than "email", compared
         * without case, counts as a DN. The UI is kept as client data so that saveQueryString can
         * reach its controls.
         */
        public EntryModel (MailGroupControl owner, String val, String type, PageUI ui, int ind) {
            super();
            this.owner = owner;
            Hashtable table = new Hashtable();
            table.put(owner._tableVars[ind], val);
            if (type.equalsIgnoreCase("email")) {
                table.put("entry.email", new Boolean(true));
                table.put("entry.dn", new Boolean(false));
            }
            else {
                table.put("entry.dn", new Boolean(true));
                table.put("entry.email", new Boolean(false));
            }
            setAttributes(table);
            setClientData(ui);
            _addFlag = false;
            _tableIndex = ind;
        }

        /**
         * Add-mode constructor that starts with an empty value and defaults to the DN choice.
         */
        public EntryModel(MailGroupControl owner, PageUI ui, int ind ) {
            super();
            this.owner = owner;
            Hashtable table = new Hashtable();
            table.put(owner._tableVars[ind], "");
            table.put("entry.dn", new Boolean(true));
            table.put("entry.email", new Boolean(false));
            setAttributes(table);
            setClientData(ui);
            _addFlag = true;
            _tableIndex = ind;
        }

        /**
         * Puts a generated query into the dialog's "urltext" control and marks it modified;
         * getQueryString passes its argument here unchanged.
         */
        public void saveQueryString( String queryString ) {
            PageUI uiHandler = (PageUI)getClientData();
            TEXTeditor textCtrl = (TEXTeditor)uiHandler.getCtrlByName( "urltext" );
            textCtrl.setValue( queryString );
            textCtrl.setModified( true );
        }

        public void getQueryString( String queryString ) {
            saveQueryString( queryString );
        }

        /**
         * ".url.generate" opens a modal LdapQueryDlg with this model as its callback; other
         * commands go to PageModel.
         */
        public final void actionPerformed( ActionEvent e) {

            String cmd = e.getActionCommand();

            PageUI pagehandler = owner.getPageUI();
            MailGroupPage pagemodel = (MailGroupPage)pagehandler.getPageModel();
            ConsoleInfo consoleInfo = pagemodel.getConsoleInfo();
            pagemodel.getParent();

            if ( ".url.generate".equals( cmd ) ) {
                LdapQueryDlg dialog =
                        new LdapQueryDlg( consoleInfo, this );
                dialog.setModal( true );
                dialog.show();
            } else
                super.actionPerformed(e);
        }

        /**
         * Stores the value and fires a change. When there was no earlier value, the old value
         * reported is false for the two entry flags and "" for everything else, so listeners never
         * receive a null old value.
         */
        @Override
		public void setAttribute(String attr, Object obj) {
            Hashtable attributes = getAttributes();
            Object oldobj = null;
            if (attributes != null) {
                oldobj = attributes.get(attr);
                attributes.put(attr, obj);
            }
            if (oldobj == null) {
                if (attr.equalsIgnoreCase("entry.email") || attr.equalsIgnoreCase("entry.dn"))
                    oldobj = new Boolean(false);
                else
                    oldobj = "";
            }

            firePropertyChange(attr, oldobj, obj);
        }

        /**
         * Returns null after storing the row, or a one-element array holding the value key when
         * the value is empty or repeats another row.
         */
        public Object[] saveAttributes() {

            Object[] ret = null;
            Hashtable h;

            Hashtable attrs = getAttributes();

            boolean bool;
            String val;
            int i;
            int ind = _tableIndex;

            val = (String)attrs.get(owner._tableVars[ind]);
            if (val != null && !"".equals(val)) {
                bool = ((Boolean)attrs.get("entry.email")).booleanValue();
                Hashtable ht = new Hashtable();
                ht.put( owner._tableKeys[ind][0], val );
                if (bool) {
                    ht.put( owner._tableKeys[ind][1], "email" );
                }
                else {
                    ht.put( owner._tableKeys[ind][1], "ldap" );
                }
                i = owner._table[ind].getSelectedRow();
                int n = owner._table[ind].getRowCount();

                // With no selection, an empty table forces add mode because there is no row to
                // overwrite; otherwise the last row is treated as selected, which in edit mode
                // means the last row gets overwritten.
                if (i < 0) {
                    if (n == 0) {
                        i = 0;
                        _addFlag = true;
                    }
                    else
                        i = (n-1);
                }

                // check for duplicates, other than the entry edited
                for (int t=0; t<n; t++) {
                    h = owner._mailGroupTableModel[ind].getHashAt(t);
                    // In edit mode the row being edited (t == i) is skipped, so saving an
                    // unchanged value passes; in add mode every row is checked. For example, when
                    // editing row 1, "x" at row 1 is allowed but "x" at row 3 is rejected.
                    if ((ht != null) && (_addFlag || t != i) && (val.equalsIgnoreCase((String)h.get( owner._tableKeys[ind][0])))) {
                        MsgUtil.dspMsg( "error",
                                        "dupentry",
                                        "The specified value already exists in the list. Please enter a different value.",
                                        MsgUtil.getString("error", "title"), JOptionPane.ERROR_MESSAGE );
                        return new Object[] {owner._tableKeys[ind][0]};
                    }
                }
                // Placement follows the same rule as addEntryToTable: append when the table is
                // empty or at the last row, otherwise insert at i.
                if (_addFlag) {
                    if (n == 0 || (i+1) >= n) {
                        owner._mailGroupTableModel[ind].addHash(ht);
                        i = owner._table[ind].getRowCount() - 1;
                    }
                    else {
                        owner._mailGroupTableModel[ind].insertHashAt(ht, i);
                    }
                }
                else {
                    owner._mailGroupTableModel[ind].setHashAt(ht, i);
                }
                owner._table[ind].setRowSelectionInterval(i,i);
                owner._tableCtrl[ind].updateButtonState();
                // Marking the control modified stops the next model refresh from discarding this
                // row before the page is saved.
                owner._tableCtrl[ind].setModified(true);
                owner.setUnsavedChanges( true );
            }
            else
                ret = new Object[] {owner._tableKeys[ind][0]};

            return ret;
        }
    }

/**
 * Page model of the dialog that shows the entries found by an LDAP URL.
 */
static class LDAPResultListModel extends PageModel
{

    /**
     * Listener passed to SearchResultPanel; it ignores every event.
     */
    ActionListener _actionListener;
    private final MailGroupControl	owner;

    /**
     * Runs the search for testval when the model is built. With no live connection, an error is
     * shown and no search runs; with a malformed URL, an error names the value. In both cases the
     * dialog still opens.
     */
    public LDAPResultListModel (MailGroupControl owner, ConsoleInfo consoleInfo, String testval, PageUI ui) {
        super();
        this.owner = owner;
        Hashtable table = new Hashtable();
        table.put("testval", testval );
        setAttributes(table);

        _actionListener = new ActionListener() {
                    @Override
            public void actionPerformed(ActionEvent e) {
            }
        };

        SearchResultPanel resPanel = new SearchResultPanel( _actionListener );

        try {
            // LDAPUrl throws MalformedURLException when testval does not parse as an LDAP URL.
            LDAPUrl ldapURL = new LDAPUrl( testval );

            LDAPConnection ldc = consoleInfo.getUserLDAPConnection();
            if( !ldc.isConnected() ) {
                MsgUtil.dspMsg( "error",
                                "dsnotconnected",
                                "There is no connection to the Directory Server.",
                                MsgUtil.getString("error", "title"), JOptionPane.ERROR_MESSAGE );
            } else {
                resPanel.doSearch( ldc, ldapURL );

                PANEeditor panelEditor = (PANEeditor)ui.getCtrlByName( "resultpane" );
                JPanel jpanel = (JPanel)panelEditor.getComponents()[ 0 ];
                // Removes any panel left from an earlier test before adding the new results.
                if( jpanel.getComponentCount() > 0 ) {
                    jpanel.removeAll();
                }
                jpanel.add( resPanel );

            }
        } catch( MalformedURLException mue ) {
                    MsgUtil.dspMsg( "error",
                                "malformedurl",
                                testval + ": The specified LDAP URL is malformed.",
                                MsgUtil.getString( "error" , "title" ),
                                JOptionPane.ERROR_MESSAGE );
        }


        setClientData(ui);
    }
    }

/**
 * Single-column table model over the entries of one table.
 */
static class MailGroupTableModel extends  HashTableModel
{
    private final MailGroupControl	owner;

    /**
     * Rows are the same value-and-type hashtables the control builds, with setVarNames given the
     * table's key pair.
     */
    public MailGroupTableModel(MailGroupControl owner, Vector val, String[] var) {
        super(val);
        this.owner = owner;
        this.setVarNames(var);
    }

    /**
     * Only one column is exposed; the type stays inside each row's hashtable, where save and edit
     * read it.
     */
    @Override
	public int getColumnCount() {
        return 1;
    }
}
}
