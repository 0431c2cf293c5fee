/*
 * Edits a page model's NNTP replication list as a table with one column, hostname. modelModified
 * copies the "service.nntp.replication.value" attribute into _rules and puts it in a fresh
 * RuleTableModel. Edit and add open the shared "addDialog" page in a PropDialog backed by a
 * RuleModel, whose saveAttributes writes the rule back into the owner's table model. Delete
 * removes the selected row, and ".page.save" copies _rules back into the page model. init must run
 * before modelModified, because modelModified calls into the _tableCtrl that init looks up.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.msgserv.util.HashTableModel;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.Deserializer;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.PropDialog;
import com.belrovio.page.Serializer;
import com.belrovio.page.TABLEeditor;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ManageReplications extends MsgPageControl {
	// member variables  
    TABLEeditor      _tableCtrl;
	JTable           _table = null;
    RuleTableModel   _ruleTableModel;
	MsgResource      _node;
	PageModel        _pModel;
	Vector           _rules;	// copy of the replication attribute, edited by the table

    public final void init(PageUI parent) {
		super.init(parent);
		// The control named "replicationtable" holds the JTable as its first component, and the
		// rest of the class relies on that order.
		_tableCtrl = (TABLEeditor)parent.getCtrlByName("replicationtable");
		_table = (JTable)_tableCtrl.getComponents()[0];
    }
    
    public final void modelModified(ModelModifiedEvent evt) {
        try {
            _pModel = evt.getModel();
            // Serializing and then deserializing the attribute gives a separate copy, so table
            // edits stay out of the page model until ".page.save" writes them back.
            _rules = (Vector)Deserializer.deserializeObject(Serializer.serializeObject(_pModel.getAttribute("service.nntp.replication.value")));
            // make a new model for the table.
            _ruleTableModel = new RuleTableModel(this, _rules);

			// replace table's model
			if (_table != null) {
                _table.setModel(_ruleTableModel);
			}
			// Runs after the model swap so the table control sets its default row against the new
			// rows.
			_tableCtrl.defaultSelection();             
        } catch (AttrNotFoundException e) {
            // If the attribute is absent, _rules and the table model keep their previous values.
            ;
        }
    }
    
    /*************************
     *
     * Handles the edit, add and delete actions of the replication table
     *
     */

	public final void actionPerformed(ActionEvent evt) {
		String action = evt.getActionCommand();
		if (".table.edit".equals(action)) {
			Object[] comps = ((TABLEeditor)evt.getSource()).getComponents();
			if (comps == null) {
				return;
			}
			// The table is read again from the event source, so later steps work on the control
			// that fired the action.
			_table = (JTable)comps[0];
			if (_table == null) {
				return;
			}
			int sel = _table.getSelectedRow();
			if (sel < 0) {
				return;
			}
			// RuleModel(this, hash) clears _addFlag, so saving the dialog replaces this row
			// instead of appending a new one.
			Hashtable hash = _ruleTableModel.getHashAt(sel);
			PageUI parent = getPageUI();
			// Add and edit share the "addDialog" page and differ only in the model they install.
			PageUI pUI = (PageUI)parent.getPageModel().getUITable().get("addDialog");
            RuleModel rpM = new RuleModel(this, hash);
			pUI.setPageModel(rpM);
			pUI.initAll();
            String layoutAttr = (String)((Hashtable)pUI.getPageLayout().get("localvar")).get(".title.edit");
            // The title comes from the layout's "localvar" table under ".title.edit", with a fixed
            // text as fallback.
            String title = (layoutAttr == null) ? "Configure a Replication"  : layoutAttr;
			PropDialog dialog = new PropDialog(PageUtil.getRootFrame(parent), title, pUI, rpM, false);
            dialog.pack();
            PageUtil.placeWindow(dialog);
            dialog.show();
		} else 	if (".table.add".equals(action)) {
			PageUI parent = getPageUI();
            PageModel pModel = parent.getPageModel();
            if (pModel == null) {
                return;
            }
			PageUI pUI = (PageUI)pModel.getUITable().get("addDialog");
            // This constructor sets _addFlag, so saving the dialog appends the rule as a new row.
            RuleModel rpM = new RuleModel(this);
			pUI.setPageModel(rpM);
			pUI.initAll();
            String layoutAttr = (String)((Hashtable)pUI.getPageLayout().get("localvar")).get(".title.add");
            String title = (layoutAttr == null) ? "Add a UBE Filter"  : layoutAttr;
            PropDialog dialog = new PropDialog(PageUtil.getRootFrame(parent), title, pUI, rpM, false);
            dialog.pack();
            PageUtil.placeWindow(dialog);
            dialog.show();
		} else 	if (".table.delete".equals(action)) {
            // After a row is removed the selection is clamped. With three rows and the last
            // selected, sel stays 2 and rowCount becomes 2, so row 1 is selected. Removing the
            // only row leaves sel at -1, so nothing is selected.
            int sel = _table.getSelectedRow();
            Hashtable rule = _ruleTableModel.getHashAt(sel);
            _ruleTableModel.removeHashAt(sel);
            int rowCount = _ruleTableModel.getRowCount();
            if (sel >= rowCount)
                sel = rowCount -1;
            if (sel >= 0) _table.setRowSelectionInterval(sel, sel);
            _tableCtrl.setModified(true);
            setUnsavedChanges(true);
        } else if (".page.save".equals(action)) { //don't fire action to send data.
            // Writes a fresh copy of _rules, so later table edits don't reach the saved attribute
            // until the next save.
            _pModel.setAttribute("service.nntp.replication.value", Deserializer.deserializeObject(Serializer.serializeObject(_rules)));
        } else {
			// Any other command goes to MsgPageControl, which handles ".do." server commands.
			super.actionPerformed(evt);
		}
	}

	/**
	 * Dialog model for one replication rule. It reaches the owner's table, table model and control
	 * through owner.
	 */
	static class RuleModel extends PageModel {
		boolean _addFlag;
		private final ManageReplications owner;

		public RuleModel(ManageReplications owner) {
			this.owner = owner;
            Hashtable ht = new Hashtable();
            // we start with 1 rather than 0 because the 1st value is the key...
            for (int i = 1; i < ManageReplications.allKeys.length; i++)
                ht.put(ManageReplications.allKeys[i], "");
            _addFlag = true;
            setAttributes(ht);
        }
        public RuleModel(ManageReplications owner, Hashtable ht) {
			super(ht);
            this.owner = owner;
            _addFlag = false;
        }
  
        public Object[] saveAttributes() {
            int sel;
            Hashtable ht = getAttributes();
            // With no selection, an empty table forces an add at row 0, and a non-empty table
            // targets its last row.
            sel = owner._table.getSelectedRow();
            int rowCount = owner._table.getRowCount();
            if (sel < 0) {
				if (rowCount == 0) { //add the first item.
					sel = 0;
					_addFlag = true;
				} else {
					sel = rowCount - 1;
				}
			}
            if (_addFlag) {
                Hashtable _hash;
                _hash = getAttributes();
                if (_hash != null) {
                    owner._ruleTableModel.addHash(getAttributes());               
                    // The appended rule is the last row, so selection moves there.
                    sel = owner._table.getRowCount() - 1;
                }
                owner._tableCtrl.updateButtonState();
            } else {
                // In edit mode the rule replaces row sel.
                owner._ruleTableModel.setHashAt(getAttributes(), sel);                
            }
            // "select" the added/changed entry by selecting its associated row
            owner._table.setRowSelectionInterval(sel, sel);
            owner._tableCtrl.setModified(true);
            owner.setUnsavedChanges(true);
            return null;
        }
    }

    /**
     * key names the single visible column, and allKeys lists every field a rule carries.
     */
    static String[] key = {"hostname"};
    static String[] allKeys = {"hostname", "exclude", "pattype", "pats", "distrib", "flags", "param", "replica", "internal", "sendtype", "sendpattype", "newgroupaction", "newgrouppat", "rmgroupaction", "rmgrouppat", "outport"};
    static class RuleTableModel extends HashTableModel {
		private final ManageReplications owner;

        public RuleTableModel(ManageReplications owner, Vector v) {
             // The vector goes to the superclass first. For a null vector the model gets no column
             // names and no listener.
             super(v);
			 this.owner = owner;
            if (v == null) {
                return;           
            }
             String[] names = ManageReplications.key;
             setVarNames(names);
             setColumnNames(names);
            addTableModelListener( owner.new clickListener() );
        }

         
        /**
         * Only column 0, the hostname, can be edited in place.
         */
        public boolean isCellEditable(int row, int col) {
           			if (col == 0)
								return true;
						else
								return false;
        }
        
    }

    class clickListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
        }
    }

}
