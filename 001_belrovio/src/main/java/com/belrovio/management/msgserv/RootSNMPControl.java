package com.belrovio.management.msgserv;

import com.belrovio.management.client.Framework;
import com.belrovio.management.client.StatusItemProgress;
import com.belrovio.management.msgserv.util.BusyDialog;
import com.belrovio.management.msgserv.util.ExploreTask;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.BUTTONeditor;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.IPageUIListener;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.TOGGLEPANEeditor;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * controller for "SNMP"
 */
public class RootSNMPControl extends MsgPageControl {

  // tag for snmp-related button actions
  static final String START_CMD = "start";
  /**
   * START_CMD and STOP_CMD are also sent to the server as the cgi_service cmd value and used to
   * build the message keys.
   */
  static final String STOP_CMD = "stop";

  // attributes
  static final String SNMP_STATUS = "sys.snmpcollstart.value";
  static final String SNMP_ENABLE = "snmp.enable.value";

  // cache the page model
  PageModel _pModel;

  // ui
  TOGGLEPANEeditor _enableCtrl;
  BUTTONeditor _startCtrl, _stopCtrl;
  JButton _startB, _stopB;

  /**
   * Refreshed from the toggle by updateButtonState. The worker thread reads it to decide whether
   * to set the enable attribute before the service call.
   */
  boolean _agtEnabled = false;
  boolean _agtStarted = false;

  Framework _framework;

  /**
   * Kept so the busy dialog's cancel can interrupt the worker. Each start or stop press replaces
   * it.
   */
  Thread _snmpActionThread;

  /**
   * init() is called by PageUI before ui shows up, do initialiation
   * of ui component here.
   */
  public final void init(PageUI pUI) {
    super.init(pUI);

    // cache controllers
    _enableCtrl = (TOGGLEPANEeditor)pUI.getCtrlByName("snmpenable");

    _startCtrl = (BUTTONeditor)pUI.getCtrlByName("snmpstart");
    // The first component of the button editor is cast to JButton, so the editor's layout must put
    // the button there.
    _startB = (JButton) _startCtrl.getComponents()[0];

    _stopCtrl = (BUTTONeditor)pUI.getCtrlByName("snmpstop");
    _stopB = (JButton) _stopCtrl.getComponents()[0];
  }
  
  /**
   * Respond to model changes, if any.  Model has been modeled on
   * MsgResource class, it holds all user modifiable data therein.
   *
   */
  public final void modelModified(ModelModifiedEvent e) {
    _pModel = e.getModel();
    // The framework is looked up only once, on the first model event. Until then setBusy does
    // nothing.
    if (_framework == null)
      _framework = MsgUtil.getFramework(getPageUI());
  }

  /**
   * Respond to controller state changed events, if any.
   */  
  public void ctrlModified(CtrlModifiedEvent e) {
    Object o = e.getCtrl();

    if (o == _enableCtrl) {
      updateButtonState();
    }
  }

  /**
   * Respond to controller action events, if any.
   */
  public final void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();

    if (START_CMD.equals(cmd) || STOP_CMD.equals(cmd)) {
      // The server round trips run on their own thread. This keeps the event thread free to show
      // the busy dialog and deliver its cancel.
      _snmpActionThread = new Thread(new DoActionHelper(getPageUI(), cmd, "snmp"));
      _snmpActionThread.start();
    } else if (".page.init".equals(cmd)) {
      // update buttons for start/stop according to the status of snmpcollector
      try {
	// Only the presence of the status attribute matters and its value is unused. Found means
	// started; AttrNotFoundException means stopped.
	Object obj = _pModel.getAttribute(SNMP_STATUS);
	_agtStarted = true;
	updateButtonState();
      } catch (AttrNotFoundException e1) {
	_agtStarted = false;
	updateButtonState();
      }
    }
  }

  /**
   * enable=false => disable buttons
   * enable=true && started => enable stop
   * enable=true && stopped => enable start
   */
  final void updateButtonState() {
    // The toggle value is cast to Boolean, so the toggle must always hold one.
    _agtEnabled = ((Boolean)_enableCtrl.getValue()).booleanValue();
    if (_agtEnabled) {
      if (_agtStarted) {
	_startCtrl.setEnabled(false);
	_stopCtrl.setEnabled(true);
      } else {
	_startCtrl.setEnabled(true);
	_stopCtrl.setEnabled(false);
      }
    } else {
      _startCtrl.setEnabled(false);
      _stopCtrl.setEnabled(false);
    }
  }

  /**
   * set busy status on the framework
   */
  final void setBusy(boolean b, String cmd) {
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
   * Wrapper class for running snmp-related task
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
     * First the busy dialog is shown. If the toggle is on and the model shows SNMP disabled,
     * snmp.enable is set to true. Then start or stop is sent to the service. A failed enable skips
     * the service call and goes straight to the error dialog.
     */
    public void run() {
      // start/stop snmp service.
      // 1. execute "/tasks/operation/cgi_root?cmd=setattr&object=|&attr=snmp.enable&value=true"
      // 2. execute "/tasks/operation/cgi_service?cmd=<cmd>&object=|service|<service>" 

      boolean enabled = false;

      // create a BusyDialog and show it
      _busyDialog = new BusyDialog(PageUtil.getRootFrame(_pUI),
				   MsgUtil.getString("status", "title"), this);
      _busyDialog.setText(MsgUtil.getString("status", _cmd));
      _busyDialog.pack();
      PageUtil.placeWindow(_pUI, _busyDialog);
      _busyDialog.show();
      setBusy(true, _cmd);
      
      boolean exeFailed = false;

      // cmd is about to execute... 
      if (_agtEnabled) {
	
	try {
	  // if currently disabled, enable it
	  
	  // for snmp, need to set "snmp.enable.value" attribute to "true". 
	  // check the current status first.
	  Object obj = _pModel.getAttribute(SNMP_ENABLE);
	  
	  // The attribute may arrive as the string "true" or as a Boolean. Any other type leaves
	  // enabled false, which sends the enable request.
	  if (obj instanceof String) {
	    String s = (String)obj;
	    enabled = ("true".equals(s));
	  } else if (obj instanceof Boolean) {
	    Boolean b = (Boolean)obj;
	    enabled = b.booleanValue();
	  }
	} catch (AttrNotFoundException e) {
	  enabled = false;
	}
	
	// if currently disabled and the new status is enable, 
	// do a OP to enable
	if (!enabled) {
	  String reply = MsgUtil.replyStatus(
					     ExploreTask.explore(MsgUtil.getServerRoot()+
								 "/tasks/operation/cgi_root?cmd=setattr"+
								 "&object=|"+
								 "&attr=snmp.enable"+
								 "&value=true"));
	  
	  // Any reply that does not start with OK counts as failure, and so does no reply at all.
	  if ((null == reply) || !reply.startsWith("OK"))
	    exeFailed = true;
	}
      }

      // Thread.interrupted clears the flag as it tests it. On cancel the run ends without dialogs
      // or a refresh, because the cancel handler already did them.
      if (Thread.interrupted())
	return; // cancelled: the busy dialog's cancel has reset the state
      if (!exeFailed) {
	// run the command on the service
	String reply = MsgUtil.replyStatus(
					   ExploreTask.explore(MsgUtil.getServerRoot()+
							       "/tasks/operation/cgi_service?cmd="+_cmd+
							       "&object=|service|"+_service));
	if (Thread.interrupted())
	  return; // cancelled

	// popup a OK dialog; else, popup error dialog.
	if ((null == reply) || !reply.startsWith("OK"))
	  exeFailed = true;
	else { 
	  // Message keys are the command plus "snmp", e.g. "start" gives "startsnmp".
	  String msg = MsgUtil.getString("info", _cmd+"snmp");
	  JOptionPane.showMessageDialog(PageUtil.getRootFrame(_pUI),
					msg, MsgUtil.getString("status", "title"),
					JOptionPane.INFORMATION_MESSAGE);
	} 
      }

      if (exeFailed) {
	String msg = MsgUtil.getString("error", _cmd+"snmp");
	JOptionPane.showMessageDialog(PageUtil.getRootFrame(_pUI),
				      msg, MsgUtil.getString("error", "title"),
				      JOptionPane.ERROR_MESSAGE);
      }

      // done. dismiss the dialog.
      if (null != _busyDialog) {
	_busyDialog.done();
      }
      _busyDialog = null;

      // reset framework state.
      setBusy(false, null);

      // update config
      updateStatus();
    }

    void updateStatus() {
      // update config
      try {
	// Waits one second before re-reading the configuration. An interrupt during the wait is
	// ignored.
	Thread.sleep(1000);
      } catch (Exception e) {}
      MsgResource res = (MsgResource)_pModel.getClientData();
      // Nothing is refreshed if the model carries no MsgResource.
      if (null != res) {
	res.updateConfig(null, new Hashtable[] {_pModel.getUITable()}); 
      }
    }

    /**
     * handle service busy dialog's event
     */
    public final void actionPerformed(ActionEvent e) {
      String cmd = e.getActionCommand();
      // This runs on the thread that delivers the dialog's event, not on the worker. The worker
      // only sees the interrupt at its next Thread.interrupted check, so a server call already
      // under way still completes.
      if ("cancel".equals(cmd)) {
	// interrupt service action thread.
	if (null != _snmpActionThread)
	  _snmpActionThread.interrupt();

	// clear service action thread refernce
	_snmpActionThread = null;
	// reset framework state.
	setBusy(false, null);

	// dismiss the dialog.
	if (null != _busyDialog) {
	  _busyDialog.done();
	}

	// re-read configuration, to update UI
	updateStatus();
      }
    }

    // IPageUIListerner implementation
    public void modelModified(ModelModifiedEvent e) {}
    public void ctrlModified(CtrlModifiedEvent e) {}
  }; // class DoActionHelper

}
