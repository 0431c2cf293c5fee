/*
 * Maintains the site language choice and a table whose rows map a domain to one or more languages,
 * each row held as one string such as 'com en,fr'. Table commands open a dialog that getMapEditor
 * builds from templates in the page model's UI table, with one language choice row per language.
 * MapEditorControl adds and removes those rows, and on save MapModel joins them back into a row
 * string and writes it into the table. The sorted language lists are built once at page init and
 * shared by every choice control the dialogs create. Control edits and table changes set the
 * unsaved-changes flag, and a page save clears it.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.BUTTONeditor;
import com.belrovio.page.CHOICEeditor;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.IPageUIListener;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PANEeditor;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageTableModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.PropDialog;
import com.belrovio.page.TABLEeditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;

public class RootLangControl extends MsgPageControl {
    
    TABLEeditor _tableCtrl;
    JTable _table = null;
    CHOICEeditor _siteLangCtrl;
    JComboBox _siteLangCombo;
    /**
     * The fewer button of the most recently built map dialog; setEntryCount on any
     * MapEditorControl enables or disables this one.
     */
    BUTTONeditor _fewerCtrl;
    /**
     * Language items and their display labels, kept at matching positions; both stay null until
     * the first page init fills them.
     */
    Object[] _supportedLangItems = null;
    String[] _supportedLangLabels = null;
    MsgResource _node;
    /**
     * Set by a model change and cleared at the end of each page init; it decides whether init may
     * reset the site language choice.
     */
    boolean _modelModified;
    

    /**
     * Looks up the controls by name and takes each editor's first component as its Swing widget,
     * which later combo and table calls act on.
     */
    public final void init(PageUI pageUI)
    {
        super.init(pageUI);
        _siteLangCtrl = (CHOICEeditor)pageUI.getCtrlByName("sitelangctrl");
        _siteLangCombo = (JComboBox)_siteLangCtrl.getComponents()[0];
        _tableCtrl = (TABLEeditor)pageUI.getCtrlByName("maptable");
        _table = (JTable)_tableCtrl.getComponents()[0];
    }
    

    public final void ctrlModified(CtrlModifiedEvent event)
    {
        setUnsavedChanges(true);
    }


    public final void modelModified(ModelModifiedEvent event)
    {
        _modelModified = true;
    }


    public final void actionPerformed(ActionEvent event)
    {
        String actionCmd = event.getActionCommand();
        
        if (".table.edit".equals(actionCmd)) {
            getPageUI().getPageModel();
            TABLEeditor tableCtrl = (TABLEeditor)event.getSource();
            Object[] comps = tableCtrl.getComponents();
            if (comps == null)
                return;
            // Fetches the table again from the editor that sent the event instead of relying on
            // the one cached at init.
            _table = (JTable)comps[0];
            if (_table == null)
                return;

            int row = _table.getSelectedRow();
            
            if (row < 0)
                return;

            // Column 0 holds the whole 'domain languages' string, which the editor splits back
            // into its parts.
            PropDialog dialog = getMapEditor((String)_table.getModel().getValueAt(row, 0));
            dialog.pack();
            PageUtil.placeWindow(getPageUI(), dialog);
            dialog.show();
            
        } else if (".table.add".equals(actionCmd)) {
            // A null string makes the editor start a new entry with a single language row.
            PropDialog dialog = getMapEditor(null);
            dialog.pack();
            PageUtil.placeWindow(getPageUI(), dialog);
            dialog.show();
            
        } else if (".table.delete".equals(actionCmd)) {
            // After the selected row is removed, the selection moves to the row above, or stays at
            // the top when the first row was deleted and rows remain; deleting row 3 selects row
            // 2.
            int row = _table.getSelectedRow();
            PageTableModel model = (PageTableModel)_table.getModel();
            model.removeRow(row);
            if (row >= 1) {
                row = row-1;
                _table.setRowSelectionInterval(row, row);

            } else if (row == 0 && model.getRowCount() > 0) {
                _table.setRowSelectionInterval(row, row);
            }
            _tableCtrl.setModified(true);
            setUnsavedChanges(true);

        } else if (".page.init".equals(actionCmd)) {
            // Builds the language lists once: the friendly names are sorted and the items are
            // reordered by the index array sortStrings returns, so each item stays at the same
            // position as its label.
            if (_supportedLangItems == null && _supportedLangLabels == null) {
                Object[] items = _siteLangCtrl.getChoiceItems();
                _supportedLangLabels = MsgUtil.getLangFriendlyNames(items);
                int[] idx = PageUtil.sortStrings(_supportedLangLabels);
                _supportedLangItems = new Object[items.length];
                for (int i=0; i < _supportedLangLabels.length; i++)
                    _supportedLangItems[i] = items[idx[i]];
            }
            PageModel pageModel = getPageUI().getPageModel();
            // The choice is reloaded only when the model is unchanged since the last init or
            // nothing is unsaved, so a model update does not overwrite pending edits; a missing
            // sitelanguage attribute leaves the current selection.
            if (pageModel != null && (!_modelModified || !hasUnsavedChanges())) {
                _siteLangCtrl.setChoiceData(_supportedLangItems, _supportedLangLabels);
                try {
                    _siteLangCtrl.setValue((String)pageModel.getAttribute("gen.sitelanguage.value"));
                } catch (AttrNotFoundException ex) {}
            }

            _modelModified = false;
            
        } else if (".page.save".equals(actionCmd)) {
            setUnsavedChanges(false);
            
        } else {
            super.actionPerformed(event);
        }
    }


    /**
     * Builds the map dialog for a row string, or for a new entry when the string is null or empty.
     * A string is split at its first space into domain and languages: 'com en,fr' gives domain
     * com, entryCount 2, a firstlang row set to en and an orlang row set to fr. A new entry gets
     * domain com and one unset firstlang row, and is saved as an addition.
     */
    PropDialog getMapEditor(String instrStr)
    {
        PropDialog dialog = null;
        PageUI pageUI = null;
        PageModel pageModel = getPageUI().getPageModel();
        String domainName = "com";
        Hashtable uiTable = pageModel.getUITable();
        Hashtable table = (Hashtable)uiTable.get("mapedit:file");
        boolean add_flag=false;
        int entryCount = 1;

        pageUI = new PageUI(table);
        MapEditorControl ctrl = new MapEditorControl(pageUI, uiTable);
        // Replaces the shared _fewerCtrl with this dialog's button before setEntryCount runs
        // below.
        _fewerCtrl = (BUTTONeditor)pageUI.getCtrlByName("fewerctrl");
        PANEeditor paneCtrl = (PANEeditor)pageUI.getCtrlByName("langpane");
        JPanel pane = (JPanel)paneCtrl.getComponents()[0];

        if (PageUtil.emptyString(instrStr)) {
            table = (Hashtable)uiTable.get("firstlang:file");
            PageUI pageUI2 = new PageUI(table);
            CHOICEeditor langCtrl = (CHOICEeditor)pageUI2.getCtrlByName("langctrl");
            
            langCtrl.setChoiceData(_supportedLangItems, _supportedLangLabels);
            add_flag = true;
            pane.add(pageUI2);
            pageUI2.addIPageUIListener(ctrl);

        } else {
            int ix0 = instrStr.indexOf(" ");
            domainName = instrStr.substring(0, ix0);
            String s1 = instrStr.substring(ix0+1);

            // A single language gets a trailing comma; the tokenizer still counts it as one token.
            if (!PageUtil.emptyString(s1) && (s1.indexOf(",") == -1))
                s1 = s1 + ",";

            StringTokenizer st = new StringTokenizer(s1, ",");

            // Only the first language uses the firstlang template; each later one uses orlang, the
            // same template the more button adds.
            entryCount = st.countTokens();
            for (int i=0; i < entryCount; i++) {
                if (i == 0) {
                    table = (Hashtable)uiTable.get("firstlang:file");
                    PageUI pageUI3 = new PageUI(table);
                    CHOICEeditor langCtrl = (CHOICEeditor)pageUI3.getCtrlByName("langctrl");
                    langCtrl.setChoiceData(_supportedLangItems, _supportedLangLabels);

                    String tmpStr = st.nextToken();
                    langCtrl.setValue(tmpStr);
                    pane.add(pageUI3);
                    pageUI3.addIPageUIListener(ctrl);

                } else {
                    table = (Hashtable)uiTable.get("orlang:file");
                    PageUI pageUI3 = new PageUI(table);
                    CHOICEeditor langCtrl = (CHOICEeditor)pageUI3.getCtrlByName("langctrl");
                    langCtrl.setChoiceData(_supportedLangItems, _supportedLangLabels);
                    String tmpStr = st.nextToken();
                    langCtrl.setValue(tmpStr);
                    pane.add(pageUI3);
                    pageUI3.addIPageUIListener(ctrl);
                }
            }
        }

        // The model keeps pageUI so it can read the language rows back on save; the domain is
        // stored before the model is attached and initAll runs.
        MapModel myModel = new MapModel(this, pageUI, add_flag);
        myModel.setAttribute("domain.value", domainName);
        pageUI.setPageModel(myModel);
        pageUI.initAll();
        dialog = new PropDialog(PageUtil.getRootFrame(getPageUI()), pageUI, myModel);
        dialog.setTitle(MsgUtil.getString("title", "domainlang"));
        // Runs after _fewerCtrl was set above, so a single-language entry opens with fewer
        // disabled.
        ctrl.setEntryCount(entryCount);
        
        pageUI.addIPageUIListener(ctrl);

        return dialog;
    }


    /**
     * Listener for the map dialog and for each language row in it; count mirrors the number of
     * rows, so fewer is enabled only while at least two rows exist.
     */
    class MapEditorControl implements IPageUIListener
    {
        int count=1;
        Hashtable uiTable;
        PageUI mapUI;
            
        public MapEditorControl(PageUI mapUI, Hashtable uiTable)
        {
            this.mapUI = mapUI;
            this.uiTable = uiTable;
        }


        void setEntryCount(int n)
        {
            count = n;
            if (count < 2) {
                if (_fewerCtrl != null)
                    _fewerCtrl.setEnabled(false);
            } else {
                if (_fewerCtrl != null)
                    _fewerCtrl.setEnabled(true);
            }
        }

            
        public void modelModified(ModelModifiedEvent event)
        {
            // nothing to do
        }


        /**
         * Any change inside the dialog marks the language pane modified, skipping events that come
         * from the pane itself.
         */
        public void ctrlModified(CtrlModifiedEvent event)
        {
            PANEeditor pane = (PANEeditor)mapUI.getCtrlByName("langpane");
            if (event.getCtrl() != pane)
                pane.setModified(true);
        }


        public void actionPerformed(ActionEvent event)
        {
            String actionCmd = event.getActionCommand();
            
            // Adds an orlang row with the shared language lists, raises the count and repacks the
            // window to fit the new row.
            if ("more".equals(actionCmd)) {
                PANEeditor pane = (PANEeditor)mapUI.getCtrlByName("langpane");
                JPanel subPane = (JPanel)pane.getComponents()[0];
                Hashtable table = (Hashtable)uiTable.get("orlang:file");
                PageUI pageUI3 = new PageUI(table);
                CHOICEeditor langCtrl = (CHOICEeditor)pageUI3.getCtrlByName("langctrl");
                langCtrl.setChoiceData(_supportedLangItems, _supportedLangLabels);
                subPane.add(pageUI3);
                pageUI3.addIPageUIListener(this);
                setEntryCount(count+1);
                pane.setModified(true);
                PageUtil.getTopLevelWindow(subPane).pack();

            } else if ("fewer".equals(actionCmd)) {
                PANEeditor pane = (PANEeditor)mapUI.getCtrlByName("langpane");
                JPanel subPane = (JPanel)pane.getComponents()[0];
                // Removes the most recently added row; since fewer is disabled at one row, this
                // button never empties the pane.
                int numcomp = subPane.getComponents().length;
                subPane.remove(numcomp-1);
                setEntryCount(count-1);
                pane.setModified(true);
                PageUtil.getTopLevelWindow(subPane).pack();
            }
        }
    }


    /**
     * Dialog model that rebuilds the row string from the dialog and stores it in the owner's
     * table; addFlag chooses between adding a row and replacing the target row.
     */
    static class MapModel extends PageModel
    {
        PageUI mapUI;
        boolean addFlag;
        private final RootLangControl owner;
        
        public MapModel(RootLangControl owner, PageUI mapUI, boolean addFlag)
        {
            this.owner = owner;
            this.mapUI = mapUI;
            this.addFlag= addFlag;
        }


        /**
         * Returns the domain key if the domain attribute is absent; otherwise it writes the row
         * and returns null. Languages are read in pane order and joined with commas, so domain com
         * with rows en and fr yields 'com en,fr'.
         */
        public Object[] saveAttributes()
        {
            PANEeditor pane = (PANEeditor)mapUI.getCtrlByName("langpane");
            JPanel subPane = (JPanel)pane.getComponents()[0];
            Component comps[] = subPane.getComponents();

            StringBuffer sb = new StringBuffer();

            try {
                sb.append(getAttribute("domain.value"));
            } catch (AttrNotFoundException ex) {
                return new Object[] { "domain.value" };
            }
            sb.append(" ");

            for (int i=0; i<comps.length; i++) {
                PageUI tmpUI = (PageUI)comps[i];
                CHOICEeditor ctrl = (CHOICEeditor)tmpUI.getCtrlByName("langctrl");
                sb.append((String)ctrl.getValue());
                if (i != comps.length-1)
                    sb.append(",");
            }
            
            int rowNum = owner._table.getSelectedRow();
            int rowCnt = owner._table.getRowCount();
            
            // Without a selection the target is the last row, or row 0 of an empty table, which
            // forces an addition.
            if (rowNum < 0) {
                if (rowCnt == 0) {
                    addFlag = true;
                    rowNum = 0;
                } else {
                    rowNum = rowCnt - 1;
                }
            }
            
            PageTableModel tableModel = (PageTableModel)owner._table.getModel();
            Vector dp = new Vector(1);
            dp.addElement(sb.toString());
            // An addition is appended when the table is empty or the target is the last row, and
            // otherwise inserted at the target above the selected row; with 5 rows and row 2
            // selected, the new row takes index 2. Without addFlag the target row is replaced.
            if (addFlag) {
                if ((rowCnt == 0) || (rowNum+1) >= rowCnt) {
                    tableModel.addRow(dp);
                    rowNum = owner._table.getRowCount()-1;
                } else
                    tableModel.insertRow(rowNum, dp);
                // The row count changed, so the table's buttons are refreshed.
                owner._tableCtrl.updateButtonState();

            } else {
                tableModel.setRow(rowNum, dp);
            }

            // Selects the written row and marks both the table and the page as changed.
            owner._table.setRowSelectionInterval(rowNum, rowNum);
            owner._tableCtrl.setModified(true);
            owner.setUnsavedChanges(true);

            return null;
        }
    }
}
