/*
 * Lists four server processes in a table with their on/off state, shows the statistics page of the
 * selected process, and starts or stops processes on a background thread. modelModified caches the
 * model and the four stat pages. The ".page.init" command reads each "sys.<name>start.value"
 * attribute into _processState and _started, and selecting a row redraws the pane through
 * updateStatPane. Start and stop commands run a DoActionHelper thread: it shows a BusyDialog,
 * sends a cgi_service request, reports the reply and then reloads the configuration. The
 * controller stores that thread in _svcActionThread so the helper's cancel handler can interrupt
 * it.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.client.Framework;
import com.belrovio.management.client.StatusItemProgress;
import com.belrovio.management.msgserv.util.BusyDialog;
import com.belrovio.management.msgserv.util.ExploreTask;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.IPageUIListener;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PANEeditor;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.TABLEeditor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * controller for "service.General" page. <BR>
 * <BR>
 */
public class ServiceGeneralControl extends MsgPageControl {
  // public so that the nested table model can read it
  static public final String PROCESS_NAMES[] = {
    "IMAP",
    "POP",
    "MTA",
    "HTTP"
  };
  
  // command private static member type
  private static final int IMAP   = 0;
  /**
   * These are indexes into PROCESS_NAMES and the parallel state arrays. NNTP, 4, is past the end
   * of PROCESS_NAMES and only appears in switch cases that do nothing.
   */
  private static final int POP    = 1;
  private static final int SMTP   = 2;
  private static final int HTTP   = 3;
  private static final int NNTP   = 4;
  
  // command definition
  private static final String START_CMD   = ".service.start";
  private static final String STOP_CMD    = ".service.stop";
  /**
   * START_CMD and STOP_CMD act on the selected row only. The *ALL variants send an empty service
   * name, so the request object becomes just "|service|".
   */
  private static final String STARTALL_CMD = ".service.startall";
  private static final String STOPALL_CMD  = ".service.stopall";
  private static final String UPDATE_CMD     = ".service.update";

  // cache the page model
  PageModel _pModel;

  // status
  String _onS  = MsgUtil.getString("info", "serveron");
  /**
   * Both strings are looked up once, when the controller is constructed. A running process is
   * shown as _onS followed by the bracketed start attribute value after internalToLocale.
   */
  String _offS = MsgUtil.getString("info", "serveroff");

  // ui
  JButton _startB, _stopB;

  // pane ui
  PANEeditor _paneCtrl;
  JPanel _statPane;
  // table ui
  TABLEeditor _tableCtrl;
  JTable _table;
  TableModel _tableModel;

  // service state
  String _processState[];
  /**
   * These are parallel arrays sized to PROCESS_NAMES.length and indexed by the IMAP..HTTP
   * constants; ProcessModel reads _processState directly.
   */
  boolean _started[];
  PageUI _statUI[];

  // private number
  int _currentSelection;
  PageUI _imapStat;
  PageUI _popStat;
  PageUI _smtpStat;
  PageUI _httpStat;

  com.belrovio.management.client.Framework _framework;

  /**
   * The controller writes this field in actionPerformed, and DoActionHelper's cancel handler reads
   * and clears it.
   */
  Thread _svcActionThread;

  /**
   * init() is called by PageUI before ui shows up, do initialiation
   * of ui component here.
   */
  public final void init(PageUI pUI) {
    Object args[];

    super.init(pUI);

    // cache controllers(1/2)
    _paneCtrl = (PANEeditor)pUI.getCtrlByName("statcontainer");
    // The pane editor's first component must be a JPanel. BorderLayout lets the single stat page
    // added later fill the whole pane.
    _statPane = (JPanel)_paneCtrl.getComponents()[0];
    _statPane.setLayout(new BorderLayout());
    _tableCtrl = (TABLEeditor) pUI.getCtrlByName("processtable");

    // service state
    _processState = new String[PROCESS_NAMES.length];
    _started = new boolean[PROCESS_NAMES.length];
    _statUI = new PageUI[PROCESS_NAMES.length];

    // Every process shows as off until ".page.init" reads the model.
    for (int i = 0; i < PROCESS_NAMES.length; i++) {
      _processState[i] = _offS;
    }

    // setup table
    _tableCtrl.setModel(_tableModel = new ProcessModel(this));

    // get cached ui
    args = _tableCtrl.getComponents();
    // The editor's component array is expected to hold the JTable at index 0 and a JButton array
    // at index 6, with start at position 0 and stop at position 1.
    _table = (JTable)args[0];
    // Populates current selected row table.
    ListSelectionModel srtSelectionModel = _table.getSelectionModel();
    // Single selection keeps _currentSelection a single row index.
    srtSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    srtSelectionModel.addListSelectionListener(new SelectListener());

    // btns...
    JButton[] buttons = (JButton[]) args[6];
    _startB = buttons[0];
    _stopB  = buttons[1];
  } /* init() */

  /**
   * Respond to model changes, if any.  Model has been modeled on
   * MsgResource class, it holds all user modifiable data therein.
   *
   */
  public final void modelModified(ModelModifiedEvent e) {

    // The framework is looked up lazily, only on the first model event, and reused by setBusy.
    if (_framework == null)
      _framework = MsgUtil.getFramework(getPageUI());

    // cache the page model
    _pModel = e.getModel();

    // cache popups ui
    if (_pModel != null) {
      // Each of the four names must be present in the UI table, because setPageModel is called on
      // the result without a check.
      Hashtable uiTable = _pModel.getUITable();
      _statUI[IMAP] = (PageUI)uiTable.get("imapstat");
      _statUI[IMAP].setPageModel(_pModel);
      _statUI[POP] = (PageUI)uiTable.get("popstat");
      _statUI[POP].setPageModel(_pModel);
      _statUI[SMTP] = (PageUI)uiTable.get("smtpstat");
      _statUI[SMTP].setPageModel(_pModel);
      _statUI[HTTP] = (PageUI)uiTable.get("httpstat");
      _statUI[HTTP].setPageModel(_pModel);
    }

  } /* modelModified() */

  /**
   * Respond to controller action events, if any.
   */
  public final void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();

    // An attribute's presence means the process is running. If the attribute is found, the state
    // becomes "_onS [value]" and _started is true. An AttrNotFoundException gives _offS and false.
    if (".page.init".equals(cmd)) {
      // update state for imap
      try {
	String s = (String)_pModel.getAttribute("sys.imapstart.value");
	_processState[IMAP] = _onS + " [" +PageUtil.internalToLocale(s)+"]";
	_started[IMAP] = true;
      } catch (AttrNotFoundException e1) {
	_processState[IMAP] = _offS;
	_started[IMAP] = false;
      }
      
      // update state for pop
      try {
	String s = (String)_pModel.getAttribute("sys.popstart.value");
	_processState[POP] = _onS + " [" +PageUtil.internalToLocale(s)+"]";
	_started[POP] = true;
      } catch (AttrNotFoundException e1) {
	_processState[POP] = _offS;
	_started[POP] = false;
      }
      
      // update state for smtp
      try {
	String s = (String)_pModel.getAttribute("sys.smtpstart.value");
	_processState[SMTP] = _onS + " [" +PageUtil.internalToLocale(s)+"]";
	_started[SMTP] = true;
      } catch (AttrNotFoundException e1) {
	_processState[SMTP] = _offS;
	_started[SMTP] = false;
      }

      // update state for http
      try {
	String s = (String)_pModel.getAttribute("sys.httpstart.value");
	_processState[HTTP] = _onS + " [" +PageUtil.internalToLocale(s)+"]";
	_started[HTTP] = true;
      } catch (AttrNotFoundException e1) {
	_processState[HTTP] = _offS;
	_started[HTTP] = false;
      }

      updateStatPane();
    } else if (START_CMD.equals(cmd)) {
      // Maps the selected row to the lower-case service name used in the cgi request. NNTP and
      // other rows create no thread.
      switch(_currentSelection) {
      case IMAP:
	_svcActionThread = new Thread(new DoActionHelper(getPageUI(), "start", "imap"));
	break;
      case POP:
	_svcActionThread = new Thread(new DoActionHelper(getPageUI(), "start", "pop"));
	break;
      case SMTP:
	_svcActionThread = new Thread(new DoActionHelper(getPageUI(), "start", "smtp"));
	break;
      case HTTP:
	_svcActionThread = new Thread(new DoActionHelper(getPageUI(), "start", "http"));
	break;
      case NNTP:
      default:
	break;
      }
      if (null != _svcActionThread)
	_svcActionThread.start();
    } else if (STOP_CMD.equals(cmd)) {
      switch(_currentSelection) {
      case IMAP:
	_svcActionThread = new Thread(new DoActionHelper(getPageUI(), "stop", "imap"));
	break;
      case POP:
	_svcActionThread = new Thread(new DoActionHelper(getPageUI(), "stop", "pop"));
	break;
      case SMTP:
	_svcActionThread = new Thread(new DoActionHelper(getPageUI(), "stop", "smtp"));
	break;
      case HTTP:
	_svcActionThread = new Thread(new DoActionHelper(getPageUI(), "stop", "http"));
	break;
      case NNTP:
      default:
	break;
      }
      if (null != _svcActionThread)
	_svcActionThread.start();
    } else if (STARTALL_CMD.equals(cmd)) {
      _svcActionThread = new Thread(new DoActionHelper(getPageUI(), "start", ""));
      _svcActionThread.start();
    } else if (STOPALL_CMD.equals(cmd)) {
      _svcActionThread = new Thread(new DoActionHelper(getPageUI(), "stop", ""));
      _svcActionThread.start();
    } else if (UPDATE_CMD.equals(cmd)) {
      updateConfig();
    } else {
      // may act on another command (SAVE)
      super.actionPerformed(e);
    }
  }

  /**
   * update config
   */
  void updateConfig() {
    // Waits one second, then asks the MsgResource held as the model's client data to reload
    // configuration for every UI in the model's UI table. The sleep runs on whichever thread calls
    // this method.
    try {
      Thread.sleep(1000);
    } catch (Exception e) {}

    // update model
    MsgResource res = (MsgResource)_pModel.getClientData();
    if (null != res)
      res.updateConfig(null, new Hashtable[] {_pModel.getUITable()}); 
  }

  /**
   * Shows the stat ui of the selected service and updates the
   * start/stop buttons. The stat ui may not have been populated,
   * in which case nothing is done.
   */
  void updateStatPane() {
    // Returns before touching the pane or the buttons when the selected stat page has not been
    // cached by modelModified yet.
    if (_statUI[_currentSelection] == null ) {
      return;
    }
    // replace pane ui.  _statPane was a JPanel.
    _statPane.removeAll();
    if (_currentSelection < PROCESS_NAMES.length) {
      // Only the action that changes the current state is enabled. The stat page is added only for
      // a running process, so a stopped one leaves the pane empty.
      _startB.setEnabled(!_started[_currentSelection]);
      _stopB.setEnabled(_started[_currentSelection]);
      if (_started[_currentSelection]) {
	_statPane.add(_statUI[_currentSelection]);
      }
      _statUI[_currentSelection].invalidate();
      // Validate the parent container of the page UI.
      Container parent = getPageUI().getParent();
      // After removeAll and add, the parent must be validated and repainted for the layout change
      // to show.
      parent.validate();
      parent.repaint();
    }
  }


  // ---------------------------------------------------------------------
  // table model
  // ---------------------------------------------------------------------

  static String _columnNames[] = {"Service", "On/Off state" };

  // Get console group table table view
  static class ProcessModel extends AbstractTableModel {
    private final ServiceGeneralControl _control;

    /**
     * The class is static, so it gets the controller passed in explicitly to read _processState.
     */
    ProcessModel(ServiceGeneralControl control) {
      super();
      _control = control;
    }
    
    public int getRowCount() { return PROCESS_NAMES.length; }
    public int getColumnCount() { return 2; }
    
    /**
     * _columnNames has two entries, matching getColumnCount.
     */
    public String getColumnName(int col) { return _columnNames[col]; }
    
    public Object getValueAt(final int row, final int col) {
      if (col == 0)
	return PROCESS_NAMES[row]; /* name */
      else if (col == 1) {
	return _control._processState[row];
      } else
	return null;
    }
  } // class ProcessModel
  
  // ---------------------------------------------------------------------
  // list listener
  // ---------------------------------------------------------------------
  
  class SelectListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent event) {
      // Intermediate events from a drag are skipped; only the final selection is handled.
      // getSelectedRow returns -1 when the selection is cleared.
      if (event.getValueIsAdjusting()) {
	return;
      }

      _currentSelection = _table.getSelectedRow();
      if (_currentSelection < 0) 
	return;

      updateStatPane();
    } // valueChanged(ListSelectionEvent)
    
  } // class SelectListener


  // ---------------------------------------------------------------------
  // busy dialog
  // ---------------------------------------------------------------------

  /** 
   * set busy status on the framework
   */
  final void setBusy(boolean b, String cmd) {
    // Busy mode sets the wait cursor, a status text looked up under "status" with cmd as key, and
    // the busy progress state. Leaving busy mode clears the text, restores the default cursor and
    // sets progress to 0. Both do nothing without a framework.
    if (true == b) {
      if (null != _framework) {
	_framework.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	_framework.changeStatusItemState("StatusItemText", MsgUtil.getString("status", cmd));
	_framework.changeStatusItemState("StatusItemProgress",  StatusItemProgress.STATE_BUSY);
      }
    } else {
      if (null != _framework) {
	_framework.changeStatusItemState("StatusItemText", "");
	_framework.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	_framework.changeStatusItemState("StatusItemProgress",  new Integer(0));
      }
    }
  }

  /**
   * Wrapper class for running service start/stop tasks
   */
  class DoActionHelper implements Runnable, IPageUIListener {
    BusyDialog _busyDialog;
    String _cmd, _service;
    PageUI _pUI;

    public DoActionHelper(PageUI pUI, String cmd, String service) {
      _cmd = cmd;
      _service = service;
      _pUI = pUI;
    }

    /**
     * The dialog and busy state are shown before the request because ExploreTask.explore is called
     * synchronously on this thread.
     */
    public void run() {
      // start/stop the service.

      // create a BusyDialog and show it
      _busyDialog = new BusyDialog(PageUtil.getRootFrame(_pUI),
				   MsgUtil.getString("status", "title"), this);
      _busyDialog.setText(MsgUtil.getString("status", _cmd));
      _busyDialog.pack();
      PageUtil.placeWindow(_pUI, _busyDialog);
      _busyDialog.show();
      setBusy(true, _cmd);
      
      // execute "/tasks/operation/cgi_service?cmd=<cmd>&object=|service|<service>"
      String reply =
	MsgUtil.replyStatus(
			    ExploreTask.explore(MsgUtil.getServerRoot()+
						"/tasks/operation/cgi_service?cmd="+_cmd+
						"&object=|service|"+_service));
      // Thread.interrupted also clears the flag. On cancel, the handler below has already reset
      // the busy state and dismissed the dialog, so run returns without messages or a reload.
      if (Thread.interrupted())
	return; // cancelled: the busy dialog's cancel has reset the state
      
      // The reply prefix chooses the layout attribute for the message. For example, with _cmd
      // "stop": "OK" gives ".stop.ok", "HA" gives ".stop.ha", and anything else or null gives
      // ".stop.error".
      if ((null != reply) && reply.startsWith("OK")) {
	String defaultReplyText=  "Command executed";
        String layoutAttrText;
        String replyTextName = "." + _cmd + ".ok";
        layoutAttrText = (String) _pUI.getLayoutAttr(replyTextName);

        JOptionPane.showMessageDialog(PageUtil.getRootFrame(_pUI),
            layoutAttrText, MsgUtil.getString("status", "title"),
            JOptionPane.INFORMATION_MESSAGE);
      } else {

        if ((null != reply) && reply.startsWith("HA")) {
	 String defaultReplyText=  "Command failed";
         String layoutAttrText;
         String replyTextName = "." + _cmd + ".ha";
         layoutAttrText = (String) _pUI.getLayoutAttr(replyTextName);
 	 JOptionPane.showMessageDialog(PageUtil.getRootFrame(_pUI),
          		                  layoutAttrText, MsgUtil.getString("error", "title"),
		                          JOptionPane.ERROR_MESSAGE);
        } else {
	  String defaultReplyText=  "Command failed";
        String layoutAttrText;
        String replyTextName = "." + _cmd + ".error";
        layoutAttrText = (String) _pUI.getLayoutAttr(replyTextName);

	JOptionPane.showMessageDialog(PageUtil.getRootFrame(_pUI),
				              layoutAttrText, MsgUtil.getString("error", "title"),
				              JOptionPane.ERROR_MESSAGE);
        }
      } 

      // done. dismiss the dialog.
      if (null != _busyDialog) {
	_busyDialog.done();
      }
      // Clearing the field means a later cancel event will not call done() again on the finished
      // dialog.
      _busyDialog = null;

      // reset framework state.
      setBusy(false, null);

      // update config
      updateConfig();
    }

    /**
     * handle service busy dialog's event
     */
    public final void actionPerformed(ActionEvent e) {
      String cmd = e.getActionCommand();
      // Cancel interrupts the worker, which notices at its Thread.interrupted checks after the
      // request returns. This handler itself resets busy state, dismisses the dialog and reloads
      // the configuration, so run skips those steps.
      if ("cancel".equals(cmd)) {
	// interrupt service action thread.
	if (null != _svcActionThread)
	  _svcActionThread.interrupt();

	// clear service action thread refernce
	_svcActionThread = null;

	// reset framework state.
	setBusy(false, null);

	// dismiss the dialog.
	if (null != _busyDialog) {
	  _busyDialog.done();
	}

	// update config
	updateConfig();
      }
    }

    // IPageUIListerner implementation
    public void modelModified(ModelModifiedEvent e) {}
    /**
     * Empty method; the helper only reacts to the busy dialog's action events.
     */
    public void ctrlModified(CtrlModifiedEvent e) {}

  }; // class DoActionHelper


} // class ServiceGeneralControl
