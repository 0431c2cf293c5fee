/*
 * Edits the expiry rules and the expire and purge schedules of one message-store node. On
 * ".page.init" it fetches the node's rule list from the server into a RuleTableModel and splits
 * the two stored schedule strings into five text fields each. Add and edit open a dialog backed by
 * a RuleModel, whose saveAttributes validates the rule through _validate and writes it back into
 * the shared table model. On ".page.save" every row becomes repeated query parameters of one
 * request, and the schedule fields are joined back into the model attributes. The table control's
 * modified flag and the unsaved-changes flag decide whether a later init may reload and overwrite
 * the table.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.client.util.URLByteEncoder;
import com.belrovio.management.msgserv.util.Debug;
import com.belrovio.management.msgserv.util.HashTableModel;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.ServerErrorException;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.PropDialog;
import com.belrovio.page.TABLEeditor;
import com.belrovio.page.TEXTeditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;

public class StoreExpireControl extends MsgPageControl {

    /**
     * Binds the page controls by name. Each schedule array is ordered minute, hour, day of month,
     * month, day of week, which is the order tokens are read in on init and joined in on save.
     */
    public final void init(PageUI pageUI) {

        super.init(pageUI);

	_tableCtrl =
	  (TABLEeditor) pageUI.getCtrlByName("ruletable");
        _expireSchedCtrl[3] =
            (TEXTeditor) pageUI.getCtrlByName("expiremonth");
        _expireSchedCtrl[2] = 
            (TEXTeditor) pageUI.getCtrlByName("expiredofmth");
        _expireSchedCtrl[4] = 
            (TEXTeditor) pageUI.getCtrlByName("expiredofwk");
        _expireSchedCtrl[1] =
            (TEXTeditor) pageUI.getCtrlByName("expirehour");
        _expireSchedCtrl[0] = 
            (TEXTeditor) pageUI.getCtrlByName("expiremin");
        _purgeSchedCtrl[3] =
            (TEXTeditor) pageUI.getCtrlByName("purgemonth");
        _purgeSchedCtrl[2] = 
            (TEXTeditor) pageUI.getCtrlByName("purgedofmth");
        _purgeSchedCtrl[4] = 
            (TEXTeditor) pageUI.getCtrlByName("purgedofwk");
        _purgeSchedCtrl[1] =
            (TEXTeditor) pageUI.getCtrlByName("purgehour");
        _purgeSchedCtrl[0] = 
            (TEXTeditor) pageUI.getCtrlByName("purgemin");

	// The table editor's first component is taken to be its JTable; the dialogs and the delete
	// action read the selected row from it.
	Object[] comp = _tableCtrl.getComponents();
	_table = (JTable) comp[0];
    }

    public final void modelModified(ModelModifiedEvent evt) {

        // Checked and then cleared by ".page.init", so a reload is skipped only while the model
        // changed and edits are still unsaved.
        _modelModified = true;
    }

    public final void actionPerformed(ActionEvent evt) {

	String name = evt.getActionCommand();

	/* edit a rule in the table */
	if( ".table.edit".equals(name) ) {
	    // Re-reads the JTable from the editor that fired the event, so the later selection lookups
	    // use the table actually clicked.
	    Object[] comps = ((TABLEeditor)evt.getSource()).getComponents();
	    if (comps == null) return;
	    _table = (JTable) comps[0];
	    if (_table == null) return;
	    int row = _table.getSelectedRow();
	    if (row < 0) return;
	    // A clone is edited, so cancelling the dialog leaves the row untouched; the table row is
	    // replaced only when RuleModel.saveAttributes succeeds.
	    Hashtable ht = (Hashtable)(_ruleTableModel.getHashAt(row)).clone();
	    PageUI ui = getPageUI();
	    PageUI ruleUI =
	      (PageUI) ui.getPageModel().getUITable().get("editrule");
	    // Derives the criterion check-box flags from which values the stored rule holds, since
	    // rules fetched from the server carry no flags.
	    _setToggleFlags(ht);
	    RuleModel model = new RuleModel(this, ht);
	    ruleUI.setPageModel(model);
	    ruleUI.initAll();
	    PropDialog dlg = new PropDialog(PageUtil.getRootFrame(ui),
					    ruleUI, model);
	    dlg.setTitle(MsgUtil.getString("title",
					    "expire"));
	    dlg.pack();
	    PageUtil.placeWindow(ui, dlg);
	    dlg.show();

	/* add a rule in the table */
	} else if( ".table.add".equals(name) ) {
	    PageUI ui = getPageUI();
	    PageUI ruleUI = (PageUI) ui.getPageModel().getUITable().get(
	      "editrule");
	    // The one-argument RuleModel starts from defaultValues with only the folder criterion
	    // switched on, and its add flag makes saveAttributes insert a new row instead of replacing
	    // one.
	    RuleModel model = new RuleModel(this);
	    ruleUI.setPageModel(model);
	    ruleUI.initAll();
	    PropDialog dlg =
	      new PropDialog(PageUtil.getRootFrame(ui), ruleUI, model);
	    dlg.setTitle(MsgUtil.getString("title",
					    "expire"));
	    dlg.pack();
	    PageUtil.placeWindow(ui, dlg);
	    dlg.show();

	/* delete a rule from the table */
	} else if( ".table.delete".equals(name) ) {
	    int row = _table.getSelectedRow();
	    _ruleTableModel.removeHashAt(row);
	    // Moves the selection to the row above the removed one; when row 0 is removed, the new
	    // first row is selected only if any rows remain.
	    if (row >= 1) {
		row--;
		_table.setRowSelectionInterval(row, row);
	    } else if (row == 0) {
		if (_ruleTableModel.getRowCount()>0)
		    _table.setRowSelectionInterval(row, row);
	    }
	    // Marking the table modified also stops a later ".page.init" from reloading the list over
	    // the deletion.
	    _tableCtrl.setModified(true);
            setUnsavedChanges(true);

	/* retrieve data of this node */
	} else if( ".page.init".equals(name) ) {
	    PageModel model = getPageUI().getPageModel();
	    // Reloads unless the page model is missing or both a model change and unsaved edits are
	    // pending.
	    if (model != null && !(_modelModified && hasUnsavedChanges()) ) {
		Object data = model.getClientData();
		if ((data instanceof MsgResource) &&
		    (!_tableCtrl.isModified()) ) {

		    // Kept in a field because ".page.save" builds its URL from the same node.
		    _node = (MsgResource) data;
		    StringBuffer buf = new StringBuffer();
		    buf.append(_node.getConfigURL());
		    buf.append("?cmd=listexpirerules&object=");
		    buf.append(_node.getFullName());
		    String url = buf.toString();

		    try {
			Hashtable ht =
			    MsgUtil.sendQuery(url);
			// A missing "expirerules" entry yields an empty table rather than an error.
			Object rules[] = (Object[]) ht.get("expirerules");
			Vector vector = new Vector();
			if (null != rules) {
			    for (int i = 0; i < rules.length; i++)
				vector.addElement(rules[i]);
			}
			_ruleTableModel = new RuleTableModel(this, vector);
			if (_table != null)
			    _table.setModel(_ruleTableModel);

    			_tableCtrl.defaultSelection();
                        _tableCtrl.updateButtonState();
		    } catch (ServerErrorException e) { 
			// On a server error the table keeps its previous model and the schedule fields are
			// still filled below.
			Debug.println("StoreExpireControl: error listing log files");
		    }

		    // Get Expire Schedule
		    String sched;
		    try {
			sched = (String) model.getAttribute(
                            "local.schedule.expire.value");
		    } catch (AttrNotFoundException e) {
                        sched = null;
		    }

		    // Get Purge Schedule
		    String purge_sched;
		    try {
			purge_sched = (String) model.getAttribute(
                            "local.schedule.purge.value");
		    } catch (AttrNotFoundException e) {
                        purge_sched = null;
		    }
		    
    		    // Fills one field per space-separated token and stops after five, so anything
    		    // after the fifth token is not shown but is carried over by the save branch. Fewer
    		    // than five tokens leaves the remaining fields unchanged and only logs a message.
    		    if( sched != null ) {
			StringTokenizer tokens =
			    new StringTokenizer(sched, " ");
			String value;
			int index = 0;
			while( tokens.hasMoreTokens() ) {
			    value = tokens.nextToken();
			    /* If asterisk is present then
                               replace it with the locale
                               specific string.
                            */
			    if( value.equals("*") )
				value = ALL_VALUES_LABEL;
			    _expireSchedCtrl[index++].setValueS(value);
			    if( 5 == index )
				break;
			}
			if( 5 != index )
			    Debug.println("StoreExpireControl: Incorrect expire schedule value");
		    }

		    if( purge_sched != null ) {
			StringTokenizer tokens =
			    new StringTokenizer(purge_sched, " ");
			String value;
			int index = 0;
			while( tokens.hasMoreTokens() ) {
			    value = tokens.nextToken();
			    /* If asterisk is present then
                               replace it with the locale
                               specific string.
                             */
			    if( value.equals("*") )
				value = ALL_VALUES_LABEL;
			    _purgeSchedCtrl[index++].setValueS(value);
			    if( 5 == index )
				break;
			}
			if(  5 != index )
			    Debug.println("StoreExpireControl: Incorrect purge schedule value");
		    }
		
		}
	    }
            // Cleared on every init, including when the reload was skipped.
            _modelModified = false;

	/* save changes */
	} else if( ".page.save".equals(name) ) {

        // Nothing is sent when no control, table cell or dialog has flagged a change.
        if (!hasUnsavedChanges())
            return;

        StringBuffer buf = new StringBuffer();
        PageModel model = getPageUI().getPageModel();
	    buf.append(_node.getConfigURL());
	    buf.append("?cmd=setexpirerules&object=");
	    buf.append(_node.getFullName());

	    // Each rule is appended as its own group of repeated parameters, starting with
	    // "expirerule".
	    int rows = _ruleTableModel.getRowCount();
            Hashtable rule;
            for (int i = 0; i < rows; i++) {
                rule = _ruleTableModel.getHashAt(i);
                // Recomputes the flags from the stored values, so a criterion is sent only if its
                // leading value is non-empty. The folder flag follows "Foldersizebytes" and the
                // message-flags flag follows "Seen", so a lone "Messagecount" or "Deleted" is not
                // sent.
                _setToggleFlags(rule);
                String name1 = (String) rule.get("name");
                if (!PageUtil.emptyString(name1)) {
                    buf.append("&expirerule=");
                    // Free-text values (name, folder pattern, user header) are UTF-8 URL-encoded;
                    // the numeric and flag values below are appended as they are.
                    buf.append(URLByteEncoder.encodeUTF8(name1));
                }
                String fPattern = (String) rule.get("Folderpattern");
                if (!PageUtil.emptyString(fPattern)) {
                    buf.append("&folderpattern=");
                    buf.append(URLByteEncoder.encodeUTF8(fPattern));
                }
                String fSize = (String) rule.get("Foldersizebytes");
                Boolean flag = (Boolean)rule.get(".folder.flag");
                if (flag.booleanValue()) {
                    if (!PageUtil.emptyString(fSize)) {
                        buf.append("&foldersizebytes=");
                        buf.append(fSize);
                    }
                    String msgCount = (String) rule.get("Messagecount");
                    if (!PageUtil.emptyString(msgCount)) {
                        buf.append("&messagecount=");
                        buf.append(msgCount);
                    }
                }
                String msgDays = (String) rule.get("Messagedays");
                flag = (Boolean)rule.get(".msgage.flag");
                if (flag.booleanValue()) {
                    if (!PageUtil.emptyString(msgDays)) {
                        buf.append("&messagedays=");
                        buf.append(msgDays);
                    }
                }
                String msgSize = (String) rule.get("Messagesize");
                flag = (Boolean)rule.get(".msgsize.flag");
                if (flag.booleanValue()) {
                    if (!PageUtil.emptyString(msgSize)) {
                        buf.append("&messagesize=");
                        buf.append(msgSize);
                    }
                    String msgSizeDays = (String) rule.get("Messagesizedays");
                    if (!PageUtil.emptyString(msgSizeDays)) {
                        buf.append("&messagesizedays=");
                        buf.append(msgSizeDays);
                    }
                }
                String msgFlag = (String) rule.get("Seen");
                flag = (Boolean)rule.get(".msgflags.flag");
                if (flag.booleanValue()) {
                    if (!PageUtil.emptyString(msgFlag)) {
                        buf.append("&seen=");
                        buf.append(msgFlag);
                    }
                    msgFlag = (String) rule.get("Deleted");
                    if (!PageUtil.emptyString(msgFlag)) {
                        buf.append("&deleted=");
                        buf.append(msgFlag);
                    }
                }
                String msgKwd = (String) rule.get("Usrheader");
                flag = (Boolean)rule.get(".usrheader.flag");
                if (flag.booleanValue()) {
                    if (!PageUtil.emptyString(msgKwd)) {
                        buf.append("&usrheader=");
                        buf.append(URLByteEncoder.encodeUTF8(msgKwd));
                    }
                }
                buf.append("&exclusive=");
                // The value is a Boolean for new rules, from defaultValues, but may be a String
                // for rules loaded from the server; both end up as text.
                Object ef = rule.get("Exclusive");
                if( ef instanceof Boolean )
                    buf.append(((Boolean)ef).toString());
                else
                    buf.append((String)ef);
            }

            // Joins the five fields in the order minute, hour, day of month, month, day of week,
            // each followed by a space. For example, fields "0", "2", "*", "*", "*" give "0 2 * *
            // * ".
            StringBuffer sched = new StringBuffer();
            /* Replace the locale specific asterisk label
               by the unix asterisk.
            */
            String timeVal = (String)_expireSchedCtrl[0].getValue();
            if( timeVal.equalsIgnoreCase(ALL_VALUES_LABEL) )
                timeVal = "*";
            sched.append(timeVal+" ");

            /* Replace the locale specific asterisk label
                by the unix asterisk.
             */
            timeVal = (String)_expireSchedCtrl[1].getValue();
            if( timeVal.equalsIgnoreCase(ALL_VALUES_LABEL) )
                timeVal = "*";
            sched.append(timeVal+" ");

            /* Replace the locale specific asterisk label
                by the unix asterisk.
             */
            timeVal = (String)_expireSchedCtrl[2].getValue();
            if( timeVal.equalsIgnoreCase(ALL_VALUES_LABEL) )
                timeVal = "*";
            sched.append(timeVal+" ");

            /* Replace the locale specific asterisk label
                by the unix asterisk.
             */
            timeVal = (String)_expireSchedCtrl[3].getValue();
            if( timeVal.equalsIgnoreCase(ALL_VALUES_LABEL) )
                timeVal = "*";
            sched.append(timeVal+" ");

            /* Replace the locale specific asterisk label
                by the unix asterisk.
             */
            timeVal = (String)_expireSchedCtrl[4].getValue();
            if( timeVal.equalsIgnoreCase(ALL_VALUES_LABEL) )
                timeVal = "*";
            sched.append(timeVal+" ");

            /* Keep the rest of the old value, starting at '/'.
             */
            try {
                // Copies everything from the first "/" of the stored value onto the new one. For
                // example, with old "0 3 * * * /x" and the fields above, the result is "0 2 * * *
                // /x". Without a "/" only the five fields are kept.
                StringBuffer oldVal = new StringBuffer((String) model.getAttribute(
                            "local.schedule.expire.value"));
                Debug.println("Checking the value of local.schedule.expire"+oldVal);
                if (oldVal.indexOf("/") != -1)
                    sched.append(oldVal.substring(oldVal.indexOf("/")));
                // Written only into the local page model; the request built below carries the
                // rules, not the schedules. If the attribute does not exist, nothing is written.
                model.setAttribute("local.schedule.expire.value",sched.toString());
            } catch (AttrNotFoundException e) {
            }

            // Built exactly like the expire schedule: the five purge fields, then any old suffix
            // from "/".
            StringBuffer purge = new StringBuffer();
            /* Replace the locale specific asterisk label
                by the unix asterisk.
             */
            timeVal = (String)_purgeSchedCtrl[0].getValue();
            if( timeVal.equalsIgnoreCase(ALL_VALUES_LABEL) )
                timeVal = "*";
            purge.append(timeVal+" ");

            /* Replace the locale specific asterisk label
               by the unix asterisk.
            */
            timeVal = (String)_purgeSchedCtrl[1].getValue();
            if( timeVal.equalsIgnoreCase(ALL_VALUES_LABEL) )
                timeVal = "*";
            purge.append(timeVal+" ");

            /* Replace the locale specific asterisk label
                by the unix asterisk.
             */
            timeVal = (String)_purgeSchedCtrl[2].getValue();
            if( timeVal.equalsIgnoreCase(ALL_VALUES_LABEL) )
                timeVal = "*";
            purge.append(timeVal+" ");

            /* Replace the locale specific asterisk label
                by the unix asterisk.
             */
            timeVal = (String)_purgeSchedCtrl[3].getValue();
            if( timeVal.equalsIgnoreCase(ALL_VALUES_LABEL) )
                timeVal = "*";
            purge.append(timeVal+" ");

            /* Replace the locale specific asterisk label
                by the unix asterisk.
             */
            timeVal = (String)_purgeSchedCtrl[4].getValue();
            if( timeVal.equalsIgnoreCase(ALL_VALUES_LABEL) )
                timeVal = "*";
            purge.append(timeVal+" ");

            /* Keep the rest of the old value, starting at '/'.
             */
            try {
                StringBuffer oldVal = new StringBuffer((String) model.getAttribute(
                            "local.schedule.purge.value"));
                Debug.println("Checking the value of local.schedule.purge"+oldVal);
                if (oldVal.indexOf("/") != -1)
                    purge.append(oldVal.substring(oldVal.indexOf("/")));
                model.setAttribute("local.schedule.purge.value",purge.toString());
            } catch (AttrNotFoundException e) {
            }

            String url = buf.toString();
            try {
                // The unsaved flag is cleared only after the request succeeds.
                MsgUtil.sendQuery(url);
                setUnsavedChanges(false);
            } catch (Exception e) {
                Debug.println( "StoreExpireControl: error saving rules" );
                // Keeping the table marked modified on failure stops the next init from replacing
                // the user's rules with the server's list.
                _tableCtrl.setModified(true);
            }
	} else
	    super.actionPerformed(evt);
    }
    
    public void setArgs(Object[] args) {
    }

    /**
     * Checks one rule's criteria and normalises the map in place. For each group, a switched-off
     * flag removes its values, and a switched-on flag fills any empty value from defaultValues. It
     * returns an empty string if at least one group is on, otherwise the localized
     * "noexpcriteriaselected" message. For example, with only ".msgage.flag" on and "Messagedays"
     * empty, "Messagedays" becomes "30" and the result is empty.
     */
    private String _validate(Hashtable ht) {
	boolean state = false;
	String error = "";
	Boolean bOB = (Boolean)ht.get(".folder.flag");
	if (!bOB.booleanValue()) {
	    ht.remove("Foldersizebytes");
	    ht.remove("Messagecount");
	} else {
	    state = true;
            String name1 = (String) ht.get("Foldersizebytes");
            if( null == name1 || name1.length() == 0) {
	        // defaultValues is indexed like key, so index 3 is the default for "Foldersizebytes"
	        // and index 4 for "Messagecount".
	        ht.put("Foldersizebytes",
                    defaultValues[3]);
            }
            name1 = (String) ht.get("Messagecount");
            if( null == name1 || name1.length() == 0) {
	        ht.put("Messagecount",
                    defaultValues[4]);
            }
	}
	
	bOB = (Boolean)ht.get(".msgage.flag");
	if (!bOB.booleanValue()) {
	    ht.remove("Messagedays");
	} else {
	    state = true;
            String name1 = (String) ht.get("Messagedays");
            if( null == name1 || name1.length() == 0) {
	        ht.put("Messagedays",
                    defaultValues[5]);
            }
	}
	
	bOB = (Boolean)ht.get(".msgsize.flag");
	if (!bOB.booleanValue()) {
	    ht.remove("Messagesize");
	    ht.remove("Messagesizedays");
	} else {
	    state = true;
            String name1 = (String) ht.get("Messagesize");
            if( null == name1 || name1.length() == 0) {
	        ht.put("Messagesize",
                    defaultValues[6]);
            }
            name1 = (String) ht.get("Messagesizedays");
            if( null == name1 || name1.length() == 0) {
	        ht.put("Messagesizedays",
                    defaultValues[7]);
            }
	}
	
	bOB = (Boolean)ht.get(".msgflags.flag");
	if (!bOB.booleanValue()) {
	    ht.remove("Seen");
	    ht.remove("Deleted");
	} else {
	    state = true;
            String name1 = (String) ht.get("Seen");
            if( null == name1 || name1.length() == 0) {
	        ht.put("Seen",
                    defaultValues[8]);
            }
            name1 = (String) ht.get("Deleted");
            if( null == name1 || name1.length() == 0) {
	        ht.put("Deleted",
                    defaultValues[9]);
            }
	}
	
	bOB = (Boolean)ht.get(".usrheader.flag");
	if (!bOB.booleanValue()) {
	    ht.remove("Usrheader");
	} else {
	    state = true;
            String name1 = (String) ht.get("Usrheader");
            if( null == name1 || name1.length() == 0) {
	        ht.put("Usrheader",
                    defaultValues[10]);
            }
	}
	if (state) return "";

	return MsgUtil.getString("error", "noexpcriteriaselected");
    }
    
    /**
     * Sets each of the five criterion flags to true exactly when its leading value is a non-empty
     * string. The map must hold Strings under these keys, or the casts fail.
     */
    private void _setToggleFlags(Hashtable ht) {
	String value = (String)ht.get("Foldersizebytes");
	if (null != value && value.length() >0)
	    ht.put(".folder.flag", new Boolean(true));
	else
	    ht.put(".folder.flag", new Boolean(false));

	value = (String)ht.get("Messagedays");
	if (null != value && value.length() >0)
	    ht.put(".msgage.flag", new Boolean(true));
	else
	    ht.put(".msgage.flag", new Boolean(false));

	value = (String)ht.get("Messagesize");
	if (null != value && value.length() >0)
	    ht.put(".msgsize.flag", new Boolean(true));
	else
	    ht.put(".msgsize.flag", new Boolean(false));

	value = (String)ht.get("Seen");
	if (null != value && value.length() >0)
	    ht.put(".msgflags.flag", new Boolean(true));
	else
	    ht.put(".msgflags.flag", new Boolean(false));

	value = (String)ht.get("Usrheader");
	if (null != value && value.length() >0)
	    ht.put(".usrheader.flag", new Boolean(true));
	else
	    ht.put(".usrheader.flag", new Boolean(false));
    }
    
    public final void ctrlModified(CtrlModifiedEvent evt) {
	evt.getCtrl();
	setUnsavedChanges(true);
    }

    /**
     * Page model behind the rule dialog. It holds one rule's attributes plus the five flags, and
     * on save it writes the rule into the owning control's table.
     */
    static class RuleModel extends PageModel {

	public RuleModel(StoreExpireControl c) {
            _ctrl = c;

	    Hashtable ht = new Hashtable();
	    // key and defaultValues are parallel arrays, as are critToggleFlags and
	    // critToggleDefValues.
	    for (int i = 0; i < key.length; i++)
		ht.put(key[i], defaultValues[i]);
	    for (int i = 0; i < critToggleFlags.length; i++)
		ht.put(critToggleFlags[i], critToggleDefValues[i]);
	    
	    setAttributes( ht );
	    _addFlag = true;
	}

	public RuleModel(StoreExpireControl c, Hashtable ht) {
	    super( ht );
            _ctrl = c;
	    _addFlag = false;
	}

	/**
	 * Returns the names of missing required keys, or one Exception carrying the validation
	 * message, or null when the rule was stored. Only null values count as missing, so an empty
	 * name still passes this check.
	 */
	public Object[] saveAttributes() {
	    
	    Hashtable ht = getAttributes();

	    Vector vect = new Vector(required.length);
	    for (int i = 0; i < required.length; i ++) {
		if ( ht.get( required[i] ) == null )
		    vect.addElement( required[i] );
	    }
	    if( vect.size() != 0 ) {
		Object[] requiredTagsArray = new Object[vect.size()];
		for (int i = 0; i < vect.size(); i ++)
		    requiredTagsArray[i] = vect.elementAt(i);
		return requiredTagsArray;
	    }

	    String err = _ctrl._validate(ht);
	    if (!PageUtil.emptyString( err )) {
		Object[] ret = new Object[1];
		ret[0] = new Exception(err);
		return ret;
	    }

	    // With no selection, an empty table forces an add at row 0, and otherwise the last row is
	    // used.
	    int row = _ctrl._table.getSelectedRow();
	    int numRow = _ctrl._table.getRowCount();
	    if (row <0) {
		if (numRow==0) {
		    row = 0;
		    _addFlag = true;
		} else {
		    row = numRow -1;
		}
	    }
	    if (_addFlag) {
		// Appends when the table is empty or the last row is selected, then selects the appended
		// row. Otherwise it inserts at the selected index; for example, with 3 rows and row 1
		// selected it calls insertHashAt(..., 1).
		if (numRow==0 || (row + 1) >= numRow) {
		    _ctrl._ruleTableModel.addHash( getAttributes() );
		    row = _ctrl._table.getRowCount() - 1;
		} else {
		    _ctrl._ruleTableModel.insertHashAt(getAttributes(), row);
		}
		_ctrl._tableCtrl.updateButtonState();
	    } else {
		// An edit replaces the row that is selected at save time.
		_ctrl._ruleTableModel.setHashAt( getAttributes(), row );
	    }
	    _ctrl._table.setRowSelectionInterval(row, row);
	    _ctrl._tableCtrl.setModified(true);
            _ctrl.setUnsavedChanges(true);
	    return null;
	}

	boolean _addFlag;
        private final StoreExpireControl _ctrl;
    }

    /**
     * Table model over the rule maps, with one column per entry of key. Edits through the table
     * flag the page as changed.
     */
    static class RuleTableModel extends HashTableModel {

        public RuleTableModel(StoreExpireControl c, Vector v) {
            super(v);
            _ctrl = c;
	    setVarNames(key);
	    setColumnNames(key);
        }

	public final void setValueAt(Object obj, int row, int col) {
	    if (row < 0 || col < 0)
		return;
	    // Writes straight into the row's map under the column's key and marks both the table and
	    // the page changed.
	    Hashtable ht = getHashAt(row);
	    ht.put(key[col], obj);
	    _ctrl._tableCtrl.setModified(true);
            _ctrl.setUnsavedChanges(true);
	    return;
	}

	public final boolean isCellEditable(int row, int col) {
	    // Only column 0, "Exclusive", can be edited in the table; the other values change only
	    // through the rule dialog.
	    if(col == 0) {
		    return true;
	    }
	    return false;
	}

        private final StoreExpireControl _ctrl;
    }

    TABLEeditor _tableCtrl;
    JTable _table = null;
    RuleTableModel _ruleTableModel;
    MsgResource _node;
    boolean _modelModified;
    
    /**
     * Index 0 to 4 hold minute, hour, day of month, month and day of week, set in init.
     */
    TEXTeditor[] _expireSchedCtrl = new TEXTeditor[5];
    TEXTeditor[] _purgeSchedCtrl = new TEXTeditor[5];

    /**
     * Used both to display "*" on load and to turn it back into "*" on save, compared without
     * case. While it is "*" the mapping leaves values unchanged.
     */
    static String ALL_VALUES_LABEL = "*";

    /**
     * Keys that RuleModel.saveAttributes requires to be non-null before it validates or stores a
     * rule.
     */
    static String[] required = {
	"name",
	"Folderpattern"
    };
    
    static String[] critToggleFlags = {
	".folder.flag",
	".msgage.flag",
	".msgsize.flag",
	".msgflags.flag",
	".usrheader.flag"
    };
    
    /**
     * Only the folder criterion starts switched on for a new rule.
     */
    static Boolean[] critToggleDefValues = {
	new Boolean(true),
	new Boolean(false),
	new Boolean(false),
	new Boolean(false),
	new Boolean(false)
    };
    
    /**
     * Column order of the table and map keys of each rule. Index i here matches index i in
     * defaultValues.
     */
    static String[] key = {
        "Exclusive",
	"name",
	"Folderpattern",

	"Foldersizebytes",
	"Messagecount",
	
	"Messagedays",
	
	"Messagesize",		// is string
	"Messagesizedays",	// is string

	"Seen",			// is string
	"Deleted",		// is string

	"Usrheader",		// is string
    };
    
    /**
     * Defaults for new rules and for empty values filled in by _validate. The three flag and
     * header entries are localized Strings or empty, and the first entry is a Boolean.
     */
    static Object[] defaultValues = {
	new Boolean( false ),
	"NewRule",
        "user/*",
	"1048576000",		// 1000MB
	"200",	
	"30",			// one month
	"1048576",		// 1 MB
	"7",			// one week
	MsgUtil.getString("msgflag",
			"and"),
	MsgUtil.getString("msgflag",
			"and"),
	""
    };
}
