/*
 * Lists a server's message queues in a table and lets the user choose an action per queue, sent to
 * the server on save. getQueues sends a "getqueues" request and rebuilds MsgQTableModel.
 * ".sel.action" opens the "editaction" dialog with an ActionModel and enables only the commands in
 * the row's "cmds" field. ActionModel.saveAttributes writes the choice back and marks unsaved
 * changes. ".page.save" sends one request per row with an action, records "Ok" or "Failed" in each
 * row and then reloads. modelModified only sets a flag, and the reload waits for the next
 * ".page.init".
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.msgserv.util.Debug;
import com.belrovio.management.msgserv.util.HashTableModel;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.ServerErrorException;
import com.belrovio.page.CHOICEeditor;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.PropDialog;
import com.belrovio.page.TABLEeditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MsgQueueControl extends MsgPageControl {
	// member variables  
    TABLEeditor      _tableCtrl;
	JTable           _table = null;
    MsgQTableModel   _msgQTableModel = null;
	MsgResource      _node;
	JButton          _selB = null;
	boolean          _modelModified = false;

 	/**
 	 * The order matters: index i selects the i-th component of the "actionctrl" choice control
 	 * when enabling actions.
 	 */
 	String[] _cmdNames = {"bouncemsgs", "deletemsgs", "requeuemsgs"};
	/**
	 * Linear search returning the position of nam, or -1 when absent.
	 */
	private final int getIndex(String[] names, String nam) {
				for (int i = 0; i < names.length; i++) {
					if (names[i].equals(nam))
						return i;
				}
				return -1;
			}

	/**
	 * Finds a named sub-page, such as a dialog layout, in the page model's UI table.
	 */
	private final PageUI getBlockUI(String name) {
				return (PageUI)getPageUI().getPageModel().getUITable().get(name);
			}

    /**
     * Initializes the page: finds the queue table, sets it to single
     * selection and disables the first sel button until a row is selected.
     *
     * @see com.belrovio.page.TABLEeditor
     */
    public final void init(PageUI parent) {
		super.init(parent);
		_tableCtrl = (TABLEeditor)parent.getCtrlByName("msgqtable");
		Object[] comps = _tableCtrl.getComponents();
		// Component 0 is the JTable and component 6 is an array of buttons whose first entry is
		// the sel button.
		_table = (JTable)comps[0];
			//set up a listera to process selection
		ListSelectionModel rowSM = _table.getSelectionModel();
		rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rowSM.addListSelectionListener(new SelectListener());		
		_selB = ((JButton[])comps[6])[0];	//the first sel button
		_selB.setEnabled(false);
    }

    /**
     * Marks the model as modified; the queues are reloaded on the next page init.
     *
     * @see com.belrovio.page.PageModel
     */
    public final void modelModified(ModelModifiedEvent evt) {
		// Only sets a flag, so a model change doesn't reload from the server until the page is
		// initialised again.
		_modelModified = true;
    }

 
    /*************************
     *
     * Handles page init, queue action selection and saving
     *
     */

	public final void actionPerformed(ActionEvent evt) {
		String action = evt.getActionCommand();
		if (".page.init".equals(action)) {
			PageModel pModel = getPageUI().getPageModel();
			// Reloads only if the model changed, nothing is unsaved, the client data is a
			// MsgResource and the table is not in the modified state.
			if (pModel != null && _modelModified && hasUnsavedChanges() == false) {
				Object o = pModel.getClientData();
				if (o instanceof MsgResource) {
					if (!_tableCtrl.isModified()) { //not in update policy mode
						_node = (MsgResource)o;
						getQueues();
					}
				}
			} else if (pModel != null && _modelModified == false) {
				// With no model change, pending actions and statuses are cleared and the unsaved
				// flag is dropped.
				int rowCount = _msgQTableModel.getRowCount();
				for (int i = 0; i < rowCount; i++) {
					Hashtable rule = _msgQTableModel.getHashAt(i);
					rule.put("action", "");
					rule.put("status", "");
				}
				setUnsavedChanges(false);
			}
			// Reset on every init so the next init reloads only after a new modelModified.
			_modelModified = false;
		} else 	if (".sel.action".equals(action)) {
			Object[] comps = ((TABLEeditor)evt.getSource()).getComponents();
			if (comps == null) {
				return;
			}
			_table = (JTable)comps[0];
			if (_table == null) {
				return;
			}
			int sel = _table.getSelectedRow();
			if (sel < 0) {
				return;
			}
			Hashtable rule = _msgQTableModel.getHashAt(sel);
			String strActs = (String)rule.get("cmds");
			// "cmds" is a whitespace-separated list. A null result means the queue offers no
			// commands, so no dialog opens.
			Vector vActs = listToVector(strActs);
			if (vActs == null)
				return; 
			PageUI popup = getBlockUI("editaction");
			ActionModel pModel = new ActionModel(this, rule);
			popup.setPageModel(pModel);
			popup.initAll();
			CHOICEeditor choice = (CHOICEeditor)popup.getCtrlByName("actionctrl");
			Object[] jCB = choice.getComponents();
			// All choices are disabled first, then only those named in cmds are enabled. Given
			// "deletemsgs", only component 1 is enabled.
			for (int i=0; i < jCB.length; i++) {
				((Component)jCB[i]).setEnabled(false);
			}
			for (int i=0; i<vActs.size(); i++) {
				String action1 = (String)vActs.elementAt(i);
				// sel is reused here as an index into the choice components.
				sel = getIndex(_cmdNames, action1);
				if (sel != -1) {
					((Component)jCB[sel]).setEnabled(true);
				}
			}
			PropDialog dialog = new PropDialog(PageUtil.getRootFrame(getPageUI()), popup, pModel);
            dialog.pack();
            PageUtil.placeWindow(dialog);
            dialog.show();
		} else if (".page.save".equals(action)) {
			// Nothing is sent unless the dialog recorded a change.
			if (!hasUnsavedChanges()){
				return; //do nothing.
			}
			boolean someFailed = false;
			int rCount = _msgQTableModel.getRowCount();
			for (int i=0; i<rCount; i++) {
				StringBuffer cmd = new StringBuffer();
				Hashtable rule = _msgQTableModel.getHashAt(i);
				String action1 = (String)rule.get("action");
				if (PageUtil.emptyString(action1)) {
					continue;
				}
				cmd.append(_node.getConfigURL());
				cmd.append("?cmd=");
				cmd.append(action1);
				// The stored action gets "msgs" appended, so action "delete" sends cmd=deletemsgs.
				cmd.append("msgs&object=");
				cmd.append(_node.getFullName());
				String qname = (String)rule.get("name");
				if (!PageUtil.emptyString(qname)) {
					cmd.append("&queue=");
					// Queue names are URL-encoded because they go into the query string.
					cmd.append(URLEncoder.encode(qname));
				}
				String fullcmd = cmd.toString();
				try {
					MsgUtil.sendQuery(fullcmd);
					rule.put("status", "Ok");
				} catch (Exception e) {
					Debug.println("MsgQueueControl: error perfoming " + fullcmd);
					someFailed = true;
					rule.put("status", "Failed");
				}
			}
			// After any failure the table stays modified so the user can save again. After full
			// success both flags are cleared.
			if (someFailed) {
				MsgUtil.dspMsg("warning", "msgqcgifailed", "Some queue actions are not completed.", MsgUtil.getString("warning", "title"), JOptionPane.WARNING_MESSAGE);
				_tableCtrl.setModified(true); // put the table in to update state
				setUnsavedChanges(true);
			} else { //all success
				_tableCtrl.setModified(false);
				setUnsavedChanges(false);
			}
			// Reloads in every case, and getQueues carries the actions of failed rows into the new
			// rows.
			getQueues();
        } else {
			super.actionPerformed(evt);
		}
	}


	/*************************
	 *
	 * Helpers for listing the queues
	 *
	 */
	final Vector listToVector(String in) {
		// Empty or null input returns null, not an empty vector, and callers treat null as "no
		// commands".
		if (PageUtil.emptyString(in))
			return null;
		StringTokenizer st = new StringTokenizer(in);
		Vector out = new Vector();
		while (st.hasMoreTokens()) {
			out.addElement(st.nextToken());
		}
		return out;
	}

	final void getQueues() {
		StringBuffer cmd = new StringBuffer();
		// The old row count is taken before the model is replaced, so previous rows can still be
		// read below.
		int oldRowCount = 0;
		if (_msgQTableModel != null) {
			oldRowCount = _msgQTableModel.getRowCount();
		}
		cmd.append(_node.getConfigURL());
		cmd.append("?cmd=getqueues&object=");
		cmd.append(_node.getFullName());
		String fullcmd = cmd.toString();
		try {
			// The reply's "queues" entry is an array of Hashtables, one per queue.
			Object[] resp = (Object[]) MsgUtil.sendQuery(fullcmd).get("queues");
			Vector vqueues = new Vector();
			if (resp != null) {
				for (int i = 0; i < resp.length; i++) {
					Hashtable q = (Hashtable)resp[i];
					// New rows start with an empty action and status.
					q.put("action", ""); //inital action is empty.
					q.put("status", "");
					String qname = (String)q.get("name");
					int j = 0;
					for (; j < oldRowCount; j++) {
						Hashtable rule =  _msgQTableModel.getHashAt(j);
						// Hashtable.contains tests values, not keys, so any field equal to the
						// queue name counts as a match.
						if (rule.contains(qname)) {
							// keep the action of a queue whose last action failed
							if (((String)rule.get("status")).equals("Failed")) {
								String act = (String)rule.get("action");
								q.put("action", act);
							}
							break;
						}
					}
					vqueues.addElement(q);
				}
			}
			// The new model replaces the table's model, and defaultSelection then runs against it.
			_msgQTableModel = new MsgQTableModel(this, vqueues);
			if (_table != null) {
				_table.setModel(_msgQTableModel);
			}
			_tableCtrl.defaultSelection();      			
		} catch (ServerErrorException ex) {
			// On a server error the old table model stays in place and a warning is shown.
			Debug.println("MsgQueueControl: error getting queues (url = " + fullcmd + ")");
			MsgUtil.dspMsg("warning", "msgqlist", "Problem(s) encountered while retrieving queue(s).", MsgUtil.getString("warning", "title"), JOptionPane.WARNING_MESSAGE);
		}
	}

 
    /** 
     * Selection listener for the table of message queues
     */
    class SelectListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Events fired while the selection is still adjusting are ignored.
			if (!e.getValueIsAdjusting()) {
				int sel = _table.getSelectedRow();
				if (sel < 0) {
					//nothing's selected, disable sel buttons
					_selB.setEnabled(false);
				} else {
					Hashtable rule = _msgQTableModel.getHashAt(sel);
					// The sel button is enabled only when the selected queue has a non-empty
					// "cmds" list.
					Vector vActs = listToVector((String)rule.get("cmds")); //cmds:  get all cmds avaiable to this queue from the server.  
					if (vActs == null) {
						_selB.setEnabled(false);
					} else {
						_selB.setEnabled(true);
					}
				}
			} //middle of a selection, just ignore
		}
	}
	
    /**
     * Dialog model for a queue's action. saveAttributes puts the edited row back into the owner's
     * table.
     */
    static class ActionModel extends PageModel {
        boolean _addFlag;
		private final MsgQueueControl owner;

        public ActionModel(MsgQueueControl owner) {
			this.owner = owner;
            Hashtable ht = new Hashtable();
			for (int i = 0; i< MsgQueueControl.key.length; i++)
                ht.put(MsgQueueControl.key[i], "");
            setAttributes(ht);
            _addFlag = true;
        }
        public ActionModel(MsgQueueControl owner, Hashtable ht) {
			super(ht);
            this.owner = owner;
            _addFlag = false;
        }
  
        public Object[] saveAttributes() {
            Hashtable ht = getAttributes();
			// With no selection, an empty table forces an add at row 0, and a non-empty table
			// targets its last row.
			int sel = owner._table.getSelectedRow();
			int rCount = owner._table.getRowCount();
			if (sel < 0) {
				if (rCount == 0) { //add the first item.
					sel = 0;
					_addFlag = true;
				} else {
					sel = rCount - 1;
				}
			}
            if (_addFlag) {
                // When adding with five rows and sel 2, the row is inserted at 2. With sel 4 it is
                // appended and sel becomes the new last row.
                if (rCount != 0 && sel+1 < rCount) {
                    owner._msgQTableModel.insertHashAt(getAttributes(), sel);            
                } else {
                    owner._msgQTableModel.addHash(getAttributes());
					sel = owner._table.getRowCount() - 1;
                }
                owner._tableCtrl.updateButtonState();
            } else {
                // In edit mode the edited hashtable replaces row sel.
                owner._msgQTableModel.setHashAt(getAttributes(), sel);                
            }
            
            // "select" the added/changed entry by selecting its associated row
            owner._table.setRowSelectionInterval(sel, sel);            
            owner._tableCtrl.setModified(true);
            owner.setUnsavedChanges(true);
            return null;
        }
    }
	
    
    /**
     * Every field a queue row holds, in variable order. keyname gives headers only for the first
     * three.
     */
    static String[] key = {"name", "nummsgs", "action", "cmds", "status"};
	static String[] keyname = {"Name", "Number of Messages", "Action"};
    static class MsgQTableModel extends HashTableModel {
		private final MsgQueueControl owner;

		public MsgQTableModel(MsgQueueControl owner, Vector v) {
			super(v);
			this.owner = owner;
			String[] names = MsgQueueControl.key;
			setVarNames(names);
			setColumnNames(MsgQueueControl.keyname);
        }
		/**
		 * Limits the table to three columns, one for each header in keyname.
		 */
		public int getColumnCount() {
			return 3;
		}
        
    }
}
