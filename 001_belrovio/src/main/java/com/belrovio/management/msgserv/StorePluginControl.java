/*
 * Loads a messaging store's plug-in configuration from the server with a "getplugincfg" request,
 * parses each text line into a hashtable of fields, and lets the user toggle, add, edit and delete
 * entries before sending the rebuilt text back with "setplugincfg". Each entry lives in two
 * parallel lists: m_table holds every field, and the table model _ruleTableModel holds only status
 * and path for display. Every change updates both lists at the same row index, because the
 * selected JTable row is used directly as an index into m_table. The nested RuleModel and
 * RuleTableModel reach back to the controller through their owner reference. init must run before
 * any action, and ".page.init" sets _node before a save can build its URL.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.msgserv.util.Debug;
import com.belrovio.management.msgserv.util.HashTableModel;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.ReadFileTask;
import com.belrovio.page.Deserializer;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.PropDialog;
import com.belrovio.page.TABLEeditor;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Page controller for this panel
 */
public class StorePluginControl extends MsgPageControl {
    /**
     * Table editor found under "pluginTable"; its first component is the JTable that shows the
     * rows.
     */
    TABLEeditor _tableCtrl;
    JTable _table = null;
    RuleTableModel _ruleTableModel;
    /**
     * Resource whose config URL and full name build both the load and save requests; it is set
     * only during ".page.init".
     */
    MsgResource _node;
	/**
	 * One hashtable per parsed line with every allKeys field. Its order matches the rows of
	 * _ruleTableModel.
	 */
	Vector m_table;
	/**
	 * Set by modelModified and cleared at the end of ".page.init". While it is false, a page init
	 * may reload even if there are unsaved edits.
	 */
	boolean _modelModified = false;

	public final void init(PageUI ui) {
        super.init(ui);
        // The casts assume the layout's "pluginTable" control is a TABLEeditor whose first
        // component is a JTable.
        _tableCtrl = (TABLEeditor) ui.getCtrlByName("pluginTable");
        _table = (JTable)_tableCtrl.getComponents()[0];			
	}

	public final void modelModified(ModelModifiedEvent event) {
		_modelModified = true;
	}
	
   /* list the configuration plugins entries */ 
    private final void getPlugins() {
        // buff stays null unless the server reports a status starting with "OK". A null buff makes
        // parseConfigFile return null, which yields a model with no data.
        String buff = null;
        StringBuffer urlBuff = new StringBuffer();
        Vector responseVector;

		urlBuff.append(_node.getConfigURL());
		urlBuff.append("?cmd=getplugincfg&object=");
		urlBuff.append(_node.getFullName());
        String url = urlBuff.toString();
        
        try {
            ReadFileTask reader = new ReadFileTask(new URL(url), MsgUtil.getAuthID(), MsgUtil.getAuthPasswd());
            if (reader != null) {
                reader.exec();
                responseVector = reader.getResults();
                if (responseVector != null) {
                    // The first response line is a serialized Hashtable carrying "status", and the
                    // remaining lines are the config text. For example, the response ["<status>",
                    // "A", "B"] gives buff "A\nB\n".
                    String nlevel =(String)responseVector.elementAt(0);
                    Hashtable code = (Hashtable )Deserializer.deserializeObject(nlevel);
                    if (code != null) {
                        String status = (String)code.get("status");
                        if ((status != null) && (status.startsWith("OK"))) {
                            buff = "";
                            for (int i = 1; i < responseVector.size(); i++) {
                                buff += (String)responseVector.elementAt(i)+"\n";
                            }
                        }
                    }
                }
            }
            // Runs whether or not the request succeeded, so a failed load replaces the table with
            // an empty model.
            Vector rowVector = parseConfigFile(buff);
            _ruleTableModel = new RuleTableModel(this, rowVector);
            if (_table != null) {
                _table.setModel(_ruleTableModel);
            }
            _tableCtrl.defaultSelection();
        } catch (MalformedURLException e) {
            Debug.println("StorePluginControl: error listing log files");
        }
    }
    
    /**
     * Parses one config line shaped as an optional '#', an entry word, a path, "funcs=" with a
     * comma list, then "init=" with a name and an optional option. For example, "PostSmtpAccept
     * /p.so funcs=f1,f2 init=i1 opt" gives status true, entry PostSmtpAccept, path /p.so, funcs
     * "f1,f2", init i1, option opt and error false. It returns null for a blank line.
     */
    private Hashtable split(String buff) {
        Hashtable result = new Hashtable();
        int count = 0;
        boolean error = false;
        
        if (buff == null || buff.trim().length() == 0) {
            return null;
        }
        String line = buff.trim();
        // A leading '#' marks a disabled entry: status becomes false and the '#' is stripped
        // before parsing.
        if (line.charAt(0) == '#') {
            result.put(allKeys[count], new Boolean(false));
            line = line.substring(1);
        } else {
            result.put(allKeys[count], new Boolean(true));
        }
        // Preset so every returned table has a Boolean under "error", which ".table.edit" casts.
        result.put(allKeys[6], new Boolean(false)); // error init
        try {
            int space = line.indexOf(' ');
            String entry = line.substring(0, space);
            // count always holds the allKeys index last written, and the error fill below depends
            // on that.
            result.put(allKeys[++count], entry);
            line = line.substring(space + 1);
            int func = line.indexOf("funcs");
            // The path is the text between the entry's space and "funcs", minus the one separating
            // character. A missing "funcs" gives -1 here, so the substring throws and the line is
            // marked as an error.
            String path = line.substring(0, func-1);
            result.put(allKeys[++count], path);
            line = line.substring(func);
            if (line.startsWith("funcs")) {
                line = line.substring(5);
                line = line.trim();

                int equal = line.indexOf('=');
                line = line.substring(equal+1);
                line = line.trim();
                // The scan walks comma-separated words, with spaces allowed around commas. The
                // first word that follows another word without a comma ends the list, leaving i at
                // that next keyword. Running past the end throws and marks the line as an error.
                int i = 0;
                boolean exp = false;
                /* get the function part and trim it. It will be the func */
                while (i < line.length()) {
                    /* get the first word always */
                    while ((line.charAt(i) != ' ') && 
                           (line.charAt(i) != ',')) {
                        exp = true;
                        i++;
                    }
                    while (line.charAt(i) == ' ' && i < line.length()) {
                        i++;
                    }
                    /* if the next is a comma must be a function separator */
                    /* keep processing */
                    if (line.charAt(i) == ',' && i < line.length()) {
                        exp = false;
                        /* keep going */
                        i++;
                        continue;
                    }
                    /* we must have a func followed by the next keyword */
                    if (exp) {
                        // Only reached when a word was read and no comma followed it, so i now
                        // points at the keyword after funcs.
                        break;
                    } 
                }

                /* we are done with fucn get it */
                String keywords = line.substring(0, i-1).trim();

                // In the example, "f1,f2 init=i1 opt" stops with i at 'i' (6), so substring(0, 5)
                // gives "f1,f2".
                result.put(allKeys[++count], keywords);
                line = line.substring(i);
                line = line.trim();

                // init is required after funcs; without it the line is marked as an error.
                if (line.startsWith("init")) {
                    line = line.substring(4);
                    line = line.trim();
                    equal = line.indexOf('=');
                    line = line.substring(equal+1);
                    line = line.trim();
                    /* do we have a space followed by a single option */
                    space = line.indexOf(' ');
                    // Everything after the init value's first space is kept whole as the option,
                    // so "i1 a b" gives init "i1" and option "a b".
                    if (space != -1) {
                        String param = line.substring(0, space).trim();
                        result.put(allKeys[++count], 
                               param);
                        param = line.substring(space+1).trim();
                        result.put(allKeys[++count], 
                               param);
                    } else { 
                        /* we have either spaces or tabs that we need to trim down */
                        String pname = line.substring(0).trim();
                        // With no option, the "option" key is never put, so it stays absent rather
                        // than "". The duplicate check in saveAttributes allows for this.
                        result.put(allKeys[++count], 
                               pname);
                    }
                } else {
                    error = true;
                }
            } else {
                error = true;
            }
        } catch (StringIndexOutOfBoundsException e) {
            error = true;
        }


        // Unparsed fields become "", and the unparsed remainder is stored as the option, so save
        // writes it back after the entry unchanged. For example, "X /p.so" gives entry X, path "",
        // option "/p.so" and error true, which saves as "X /p.so".
        if (error) {
            count++;
            while (count < allKeys.length-1) {    
                result.put(allKeys[count++], "");
            }
            result.put(allKeys[5], line);
            result.put(allKeys[6], new Boolean(true)); // error =true;
        }
        
        return result;
    }

    /**
     * Rebuilds m_table on every call, and it stays empty when buff is null. Blank lines are
     * skipped because split returns null for them. Each returned row holds only status and path,
     * matching the key columns, and shares its index with the full entry in m_table.
     */
    protected Vector parseConfigFile(String buff) {
        m_table = null;
        m_table = new Vector();
        if (buff == null) {
            return null;
        }

        StringTokenizer lines = new StringTokenizer(buff, "\n");
        Vector result = new Vector();
        while (lines.hasMoreTokens()) {
            /* parse each line */
            String line = lines.nextToken();
            Hashtable ruleList = split(line);
            Hashtable rowList = null;
            if (ruleList == null) {
                continue;
            }

            /* copy the elements onto the table variable, this one */
            /* will be usd to build the real table */
            m_table.addElement(ruleList);

            /* create a limited row for the table */
            rowList = new Hashtable();
            rowList.put(allKeys[0],  ruleList.get(allKeys[0]));
            rowList.put(allKeys[2],  ruleList.get(allKeys[2]));
            
            result.addElement(rowList);

        }
        /* send the result w/ the string out */
        return result;
    }

    /**
     * Dispatches page and table commands; anything unhandled goes to the superclass.
     */
    public final void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (".page.init".equals(command)) {
            PageModel model = getPageUI().getPageModel();
            if ((model != null) && (!_modelModified || !hasUnsavedChanges())) {
                Object clientData = model.getClientData();
                if (clientData instanceof MsgResource) {
                    if (!_tableCtrl.isModified()) {
                        _node = (MsgResource)clientData;
                        getPlugins();
                        setUnsavedChanges( false );	// done loading, not dirty
                    }
                }
            }
            _tableCtrl.updateButtonState();
            // Cleared here so the next page init starts from an unmodified state.
            _modelModified = false;
        } else if (".table.edit".equals(command)) {
            Object objs[] = ((TABLEeditor)e.getSource()).getComponents();
            if (objs == null) {
                return;
            }
            _table = (JTable)objs[0];
            if (_table == null) {
                return;
            }
            int selected = _table.getSelectedRow();
            if (selected < 0) {
                return;
            }
            // Relies on JTable rows and m_table sharing indexes.
            Hashtable row = (Hashtable)m_table.elementAt(selected);
            // An entry that split could not parse only triggers a warning; the dialog still opens
            // so the user can correct it.
            if (((Boolean )row.get("error")).booleanValue()) {
                /* this is a plugin rule with an unrecognized syntax */
                MsgUtil.dspMsg("warning", "badpluginentry", 
                               "The selected plug-in entry has an error.  Please correct the problem in the edit dialog.", 
                               MsgUtil.getString("warning", "title"), JOptionPane.WARNING_MESSAGE);

            }
            PageUI ui   = getPageUI();
            RuleModel tableModel = new RuleModel(this, row);
            // The same "addDialog" UI serves both add and edit. Its model is swapped before
            // initAll so the fields show this entry.
            PageUI ui2 = (PageUI) ui.getPageModel().getUITable().get("addDialog");
            ui2.setPageModel(tableModel);
            ui2.initAll();
            String t = (String) ((Hashtable) ui2.getPageLayout().get("localvar")).get(".title.edit");
            if (t == null) {
                t = "Edit a UBE Filter";
            }
            PropDialog dlg = new PropDialog(PageUtil.getRootFrame(ui), t, ui2, tableModel, false);
            dlg.pack();
            PageUtil.placeWindow(getPageUI(), dlg);
            dlg.show();
        } else if (".table.add".equals(command)) {
            PageUI ui   = getPageUI();
            // A fresh RuleModel starts with default values and _addFlag set, so saveAttributes
            // appends the new entry.
            RuleModel tableModel = new RuleModel(this);
            PageUI ui2 = (PageUI) ui.getPageModel().getUITable().get("addDialog");
            ui2.setPageModel(tableModel);
            ui2.initAll();
            String t = (String) ((Hashtable) ui2.getPageLayout().get("localvar")).get(".title.add");
            if (t == null) {
                t = "Add a UBE Filter";
            }
            PropDialog dlg = new PropDialog(PageUtil.getRootFrame(ui), t, ui2, tableModel, false);
            dlg.pack();
            PageUtil.placeWindow(getPageUI(), dlg);
            dlg.show();
		} else if (".table.delete".equals(command)) {
            // Removes the entry from both lists at one index. It then selects the previous row, so
            // deleting row 0 leaves no selection set here.
            int selected = _table.getSelectedRow();
            _ruleTableModel.removeHashAt(selected);
            m_table.removeElementAt(selected);
            if (selected >= 1) {
                selected--;
                _table.setRowSelectionInterval(selected, selected);
            }
            _tableCtrl.updateButtonState();
            _tableCtrl.setModified(true);
            setUnsavedChanges(true);
		} else if (".page.save".equals(command)) {
            // Rebuilds each entry as a text line and sends the URL-encoded whole as "plugincfg".
            // For example, status false, entry E, path /p.so, funcs f1, init i1 and an empty
            // option give "#E /p.so funcs=f1 init=i1\n".
            StringBuffer urlBuff = new StringBuffer();

            urlBuff.append(_node.getConfigURL());
            urlBuff.append("?cmd=setplugincfg&object=");
            urlBuff.append(_node.getFullName());
            urlBuff.append("&plugincfg=");

            int count = m_table.size();
            String value = "";
            for (int i = 0; i < count; i++) {
                String buff = "";
                Hashtable hash = (Hashtable)m_table.elementAt(i);
                Boolean b = (Boolean)hash.get("status");
                if (b.booleanValue() == false) {
                    buff += '#';
                }
            
                /* get the entry which is here mandatory */
                String string = (String)hash.get("entry");
                if (string == null) {
                    // An entry without a name is written as PostSmtpAccept.
                    string = "PostSmtpAccept";
                }
                buff += string;
            
                string = (String)hash.get("path");
                if (!PageUtil.emptyString(string)) {
                    buff += ' ';
                    buff += string;                    
                }
                string = (String)hash.get("funcs");
                if (!PageUtil.emptyString(string)) {
                    buff += " funcs=";
                    buff += string;                    
                }
                string = (String)hash.get("init");
                if (!PageUtil.emptyString(string)) {
                    buff += " init=";
                    buff += string;                    
                }
                string = (String)hash.get("option");
                if (!PageUtil.emptyString(string)) {
                    buff += " ";
                    buff += string;
                }
                buff += "\n";
                value += buff;
            }
            String cgiquery = urlBuff.toString() + java.net.URLEncoder.encode(value);
            try {
                // Dirty flags are cleared only after a successful send. On an exception the table
                // stays modified and unsaved changes remain set.
                MsgUtil.sendQuery(cgiquery);
                setUnsavedChanges(false);
                _tableCtrl.setModified(false);
            } catch (Exception exception) {
                Debug.println("StoreGeneralControl: error saving rules");
                _tableCtrl.setModified(true);
            }
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Page model behind the add/edit dialog. saveAttributes returns null on success, or the array
     * of field names when the entry duplicates an existing one.
     */
    static class RuleModel extends PageModel {
        boolean _addFlag;
        private final StorePluginControl owner;

        public RuleModel(StorePluginControl owner) {
            super();
            this.owner = owner;
			Hashtable t = new Hashtable();
            // Starts at index 1 so "status" gets a Boolean rather than "". entry then gets its
            // default.
            for (int i = 1; i < allKeys.length; i++) {
                t.put(allKeys[i], "");
            }
            t.remove("entry");
            t.put("entry", "PostSmtpAccept");
			t.put("status", new Boolean(true));
			t.put("error", new Boolean(false)); // .table.edit reads it as a Boolean
			_addFlag = true;
            setAttributes(t);
        }
        public RuleModel(StorePluginControl owner, Hashtable hash) {
            super(hash);
            this.owner = owner;
			_addFlag = false;
        }

        /*
         * Handles any additional UI-specific tasks required for saving
         */
        public Object[] saveAttributes() {
			// In add mode the entry is appended to m_table before the duplicate check. listSize is
			// read from the JTable before the row is added, so the check never compares the entry
			// with itself.
			int selected;
			Hashtable t = getAttributes();
			if (_addFlag) {
				t.put("status", new Boolean(true));
				owner.m_table.addElement(t);
			}
            selected = owner._table.getSelectedRow();
            int listSize = owner._table.getRowCount();
            // With no selection, the last row is used. An empty table forces add mode, so an edit
            // there appends instead of replacing.
            if (selected < 0) {
                if (listSize == 0) {
                    selected = 0;
                    _addFlag = true;
                } else
                    selected = listSize-1;
            } 
            
            /* 
             * check for duplicate entry 
             * we use entry, path, funcs, init and option
             * if we find a match -> this results in an error
             */
            if (_addFlag) {
                String entryVar = null;
                String keyVar = null;
                String funcsVar = null;
                String initVar = null;
                String optionVar = null;
                Hashtable attrs = getAttributes();
                if (attrs != null) {
                    entryVar = (String)attrs.get("entry");
                    keyVar = (String)attrs.get("path");
                    funcsVar = (String)attrs.get("funcs");
                    initVar = (String)attrs.get("init");
                    optionVar = (String)attrs.get("option");
                    for (int i = 0; i < listSize; i++) {
                        Hashtable element = (Hashtable)owner.m_table.elementAt(i);
                        // All five fields must match. A stored option that split left absent is
                        // compared as "", so a new entry with an empty option matches a line that
                        // had none.
                        if ((entryVar != null) && 
                            entryVar.equals((String)element.get("entry")) &&
                            (keyVar != null) &&
                            keyVar.equals((String)element.get("path")) &&
                            (funcsVar != null) &&
                            funcsVar.equals((String)element.get("funcs")) &&
                            (initVar != null) &&	
                            initVar.equals((String)element.get("init")) &&
                            (optionVar != null) &&
                            optionVar.equals(element.get("option") == null ? "" : (String)element.get("option"))) {
                            /* we're done we found the guy */
                            MsgUtil.dspMsg("error", "dupentry", 
                                           "The specified value already exists in the list. Please enter a different value.", 
                                           MsgUtil.getString("error", "title"), JOptionPane.ERROR_MESSAGE);
                            /* drop the rejected entry added above */
                            owner.m_table.removeElementAt(owner.m_table.size() - 1);
                            /* return an error */ 
                            Object result[] = new Object[5];	
                            // A non-null result reports these fields as the rejected ones, and the
                            // entry appended above has already been removed.
                            result[0] = "entry";
                            result[1] = "path";
                            result[2] = "funcs";
                            result[3] = "init";
                            result[4] = "option";
                            return result;
                        }
                    }
                    // m_table already received this entry above, so adding it to the display model
                    // restores the parallel order, and the new last row is selected.
                    owner._ruleTableModel.addHash(getAttributes());
                    selected = owner._table.getRowCount() - 1;
                }
                owner._tableCtrl.updateButtonState();
            } else {
                // Edit mode replaces the entry in both lists at the selected index.
                owner.m_table.setElementAt(getAttributes(), selected);
                owner._ruleTableModel.setHashAt(getAttributes(), selected);
            }
            owner._table.setRowSelectionInterval(selected, selected);
            owner._tableCtrl.setModified(true);
            owner.setUnsavedChanges(true);
            return null;
        }
    }

    class clickListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
        }
    }
    
    /* initialization */
    static String[] required= {"entry", "path", "funcs", "init"};
    /**
     * Columns shown in the table, used as both variable names and headers: status and path.
     */
    static String[] key = {"status", "path"};
    /**
     * The order sets the count indices used in split: 0 status, 1 entry, 2 path, 3 funcs, 4 init,
     * 5 option, 6 error.
     */
    static String[] allKeys = {"status", "entry", "path", "funcs", "init", "option", "error"};
    
    /*
     * Table model for rule table
     */
    static class RuleTableModel extends HashTableModel {
        /**
         * Controller whose m_table and dirty flags are updated when a status cell is edited.
         */
        private final StorePluginControl owner;
        
        public RuleTableModel(StorePluginControl owner, Vector tableData) {
            super(tableData);
            this.owner = owner;
			// A null row list from a failed load leaves the model without column names or a
			// listener.
			if (tableData == null)
				return;
            setVarNames(key);
            setColumnNames(key);
            addTableModelListener(owner.new clickListener());
        }
        
        /**
         * Only column 0, the status checkbox, can be edited in place.
         */
        public boolean isCellEditable(int x, int y) {
            if (y == 0) return true;
            return false;
        }
        
        public void setValueAt(Object o, int x, int y) {
			((Boolean) o).booleanValue(); // rejects a null or non-Boolean value
			
            // The new status goes into both the display row and the full entry at the same index,
            // so a later save writes the '#' prefix correctly.
            Hashtable h = getHashAt(x);
            h.remove("status");
            h.put("status", (Boolean)o);
            setHashAt(h, x);

            Hashtable t = (Hashtable)owner.m_table.elementAt(x);
            t.remove("status");
            t.put("status", (Boolean)o);
            owner.m_table.setElementAt(t, x);
            
            // A checkbox toggle counts as an unsaved change, like add, edit and delete.
            owner._tableCtrl.setModified(true);
            owner.setUnsavedChanges(true);
        }
    }
}
