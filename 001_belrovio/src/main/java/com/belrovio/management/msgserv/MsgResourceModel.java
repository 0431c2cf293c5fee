/*
 * Builds the console's tree model for one message server and handles its restart prompts. The
 * constructor queries the server through MsgUtil for the root node and the global layout
 * attributes. getNodeByName walks MsgResource children by their full names. Pages report pending
 * edits per block, and restart-needing flags, into shared tables. When a view closes,
 * actionViewClosing vetoes the close while that page has pending edits. Otherwise it opens a modal
 * restart dialog whose SetActionHelper collects the toggled services. A background ServiceStarter
 * then restarts each of those services over HTTP.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.client.CloseVetoException;
import com.belrovio.management.client.IMenuInfo;
import com.belrovio.management.client.IMenuItem;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.IResourceObject;
import com.belrovio.management.client.ResourceModel;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.msgserv.util.Debug;
import com.belrovio.management.msgserv.util.ExploreTask;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.ServerErrorException;
import com.belrovio.page.AbstractCtrl;
import com.belrovio.page.BUTTONeditor;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.IPageUIListener;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PANEeditor;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.TEXTAREAeditor;
import com.belrovio.page.TOGGLEPANEeditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class MsgResourceModel extends ResourceModel implements IMenuInfo {
  /**
   * Separates path segments inside a node's full name; getNodeByName splits names on it to find
   * each ancestor.
   */
  static final String TREE_DELIMITER = "|";
  public static String MENU_KEYCERT = "CERTIFICATE SETUP WIZARD";
  public static String MENU_KEYCERT_MANAGEMENT = "CERTIFICATE MANAGEMENT";
  public static String MENU_CRL_MANAGEMENT = "CRL MANAGEMENT";
  public static String MENU_CHANGEPW = "CHANGE TRUST DB PASSWORD";
  public static String MENU_PKCS11 = "PKCS #11 MANAGEMENT";

  IResourceObject _root;
  Vector _resourceListeners;
  Vector _nonLeaf = new Vector();
  IResourceObject[] _selection;
  ConsoleInfo _info;
  /**
   * Flags gathered since the last non-session confirmSetActions call, which swaps in a fresh
   * Vector; _sessionSetFlag keeps the whole session's flags and only loses a service when its
   * restart succeeds.
   */
  Vector _setFlag;
  Vector _sessionSetFlag;
  /**
   * Maps a block ID to the Vector of pages with pending edits in that block; empty Vectors are
   * removed, so isEmpty() means nothing is pending anywhere.
   */
  Hashtable _unsavedChanges = new Hashtable();
  MsgResource _currentSelection;
  IMenuInfo _ldapTaskMenu = null;

  public MsgResourceModel(ConsoleInfo info)
  {
    _info = info;

    String root = info.getAdminURL();
    String object = info.getCurrentDN();
    // The first RDN minus its first three characters is appended to the admin URL, e.g.
    // "cn=srv1,o=x" gives "srv1"; a DN without a comma makes indexOf return -1 and substring
    // throw.
    String slapdpart = object.substring(3, object.indexOf(","));
    String server = root+slapdpart;
    String query = server + "/tasks/operation/cgi_root?cmd=getchildtree&object=";
    String layout = server + "/tasks/operation/cgi_root?cmd=getlayout&object=|&getglobal=t";

    // initialize the server root and credentials for the utility code
    MsgUtil.setServerRoot(server);
    MsgUtil.setAuthID(info.getAuthenticationDN());
    MsgUtil.setAuthPasswd(info.getAuthenticationPassword());
        
    Hashtable topNode = null;
    // On a server error topNode stays null and no global attributes are set, but a root
    // MsgResource is still built; when nodes are returned only the first one becomes the root.
    try {
      Hashtable response = MsgUtil.sendQuery(query);
      Object[] tmpObj = (Object[])response.get("nodes");
      if (tmpObj != null) {
        topNode = (Hashtable)tmpObj[0];
      }
      Hashtable globalAttrs = (Hashtable)MsgUtil.sendQuery(layout).get("globallayoutattrs");
      if (globalAttrs != null) {
        PageUI.setGlobalAttrs(globalAttrs);
      }
    } catch (ServerErrorException e) {
      Debug.println(e.getMessage());
    }
    _root = new MsgResource(this, topNode, info);

    _resourceListeners = new Vector();
  }
    
  /**
   * Adds the flag to both the current and the session list, creating each lazily and skipping
   * duplicates.
   */
  public void setFlag(String flag)
  {
    if (_setFlag == null) {
      _setFlag = new Vector();
    }
    if (!_setFlag.contains(flag)) {
      _setFlag.addElement(flag);
    }
    if (_sessionSetFlag == null) {
      _sessionSetFlag = new Vector();
    }
    if (!_sessionSetFlag.contains(flag)) {
      _sessionSetFlag.addElement(flag);
    }
  }
  
  public void setTaskMenu(IMenuInfo ldapMenu) {
    _ldapTaskMenu = ldapMenu;
  }

  /**
   * A page is listed at most once per block, so repeated edits on one page need only one
   * removeUnsavedChanges call.
   */
  public void addUnsavedChanges(String blockID, IPage page) {
    Vector v = (Vector)_unsavedChanges.get(blockID);
    if (v == null) {
      v = new Vector();
      v.addElement(page);
      _unsavedChanges.put(blockID, v);
    } else {
      if (!v.contains(page)) {
        v.addElement(page);
      }
    }
  }

  /**
   * Dropping the last page also drops the block key, which keeps the emptiness check in
   * actionViewClosing exact.
   */
  public void removeUnsavedChanges(String blockID, IPage page) {
    Vector v = (Vector)_unsavedChanges.get(blockID);
    if (v != null) {
      v.removeElement(page);
      if (v.size() == 0) {
        _unsavedChanges.remove(blockID);
      }
    }
  }

	/**
	 * Registers a node path in the model's list of non-leaf nodes.
	 */
  public void registerNonLeaf(Object[] nodePath) {
	  _nonLeaf.addElement(nodePath);
  }

	/**
	 * Returns all node paths registered as non-leaf nodes.
	 */
  public Vector getNonLeaf() {
  	return _nonLeaf;
  }

	public void setRoot(Object root)
	{
		_root = (IResourceObject)root;
	}
	
	public Object getRoot()
	{
		return _root;
	}
	
	/**
	 * CN must start with the delimiter; a name without one makes lastIndexOf return -1 and
	 * substring throw. Example "|a|b|c" pushes "|a|b" then "|a" and stops when the leading
	 * delimiter is reached, so the tree is descended "|a", "|a|b", then "|a|b|c".
	 */
	public Object getNodeByName(String CN)
	{
		Vector stack = new Vector();
		
		//
		// Find path from the root to this object, example
		// shop=store|house=building|root=shop
		// Using | as a delimiter, hope that
		// cn=common name for object can not have it in
		//
		String worker = CN;
		int current = worker.lastIndexOf(TREE_DELIMITER);
		while (current != 0){
			worker = worker.substring(0,current);
			stack.addElement(worker);
			current = worker.lastIndexOf(TREE_DELIMITER);
		}

		//
		// Navigate through tree to find match
		// each round of the loop matches one branch in the tree.
		//
		Object currentNode = _root;
		// The stack was filled from deepest to shallowest, so it is read backwards to start
		// matching just below the root.
		for (int i = stack.size()-1; i >= 0; i--) {
			//
			// Have to match this object to one of the children of currentNode
			//
			currentNode = getChildByName(currentNode, (String)stack.elementAt(i));
			if(currentNode == null){
				return null;
			}
		}

		return getChildByName(currentNode, CN);

	}
		
	/**
	 * Linear scan that compares each child's full name exactly; returns null when nothing matches
	 * or the parent is null, since getChildCount then gives 0.
	 */
	Object getChildByName(Object parentNodePath, String name)
	{
		String tmpName;
		MsgResource currentNode;
		for (int i = 0; i < getChildCount(parentNodePath); i++) {
			currentNode = (MsgResource)getChild(parentNodePath, i);
			tmpName = currentNode.getFullName();
			if (name.equals(tmpName)) {
				return currentNode;
			}
		}
		return null;
	}

	public Object getChild(Object parentNodePath, int index) {
		return (parentNodePath != null)?((MsgResource)parentNodePath).getChildAt(index):null;
	}

	public int getChildCount(Object parentNodePath) {
		return (parentNodePath != null)?((MsgResource)parentNodePath).getChildCount():0;
	}

	public boolean isLeaf(Object nodePath) {
		return (nodePath != null)?((MsgResource)nodePath).isLeaf():false;
	}

	/**
	 * Remembers the resource so actionViewClosing can unselect it when the view closes.
	 */
	public Component getCustomPanel(IPage page, IResourceObject resource) {
		_currentSelection = (MsgResource)resource;
    return ((MsgResource)resource).getCustomPanel(page);
	}

  //
  // IMenuInfo interface
  //
  // ------------------Menu---------------------
  public String[] getMenuCategoryIDs() {
    // Menu calls are delegated to the task menu, so setTaskMenu must run before the framework asks
    // for menus.
    return _ldapTaskMenu.getMenuCategoryIDs();
  }

  public IMenuItem[] getMenuItems(String category) {
    return _ldapTaskMenu.getMenuItems(category);
  }

  public void actionMenuSelected(IPage source, IMenuItem menuItem) {
    menuItem.getID();
  }

  /**
   * The current selection is unselected before the unsaved-changes check, so this happens even
   * when the close is then vetoed; a veto also skips the restart dialog.
   */
  public void actionViewClosing(IPage page) throws CloseVetoException {
    if (_currentSelection != null) {
      _currentSelection.unselect(page);
    }

    if (!_unsavedChanges.isEmpty()) {
      Enumeration e = _unsavedChanges.keys();
      Vector v;
      while (e.hasMoreElements()) {
        v = (Vector)_unsavedChanges.get((String)e.nextElement());
        if (v.contains(page)) {
          throw new CloseVetoException();
        }
      }
    }

    confirmSetActions(page, true);
  }

  /**
   * With session true the session flags are read and kept; with false the current flags are taken
   * and reset. Nothing is shown when there are no flags or no "restart" layout.
   */
  public void confirmSetActions(IPage page, boolean session) {
    Vector s;
    if (session) {
      s = _sessionSetFlag;
    } else {
      s = _setFlag;
      _setFlag = new Vector();
    }
    if (s != null && s.size() > 0) {
      Object[] layout = MsgUtil.getLayout("restart");

      if (layout != null) {
        Hashtable uiTable = PageUtil.createUITable(layout);
        SetActionHelper uiHelper = new SetActionHelper(uiTable);

        JDialog w = new JDialog(PageUtil.getRootFrame(null), "", true);

        ((JComponent)w.getContentPane()).setBorder(PageUtil.windowInsets());
        w.getContentPane().setLayout(new BorderLayout());
		    
        PageUI restartUI;
    
        // A "restart" flag shows only the "reboot" section, with no service toggles and no restart
        // button row.
        if (s.contains("restart")) {
          restartUI = (PageUI)uiTable.get("reboot");
		    } else {
          restartUI = (PageUI)uiTable.get("restart");

          // Service sections are added to the first component of the "container" pane of the
          // restart UI.
          JPanel pane = (JPanel)((PANEeditor)restartUI.getCtrlByName("container")).getComponents()[0];

		      // "all" overrides individual flags, and the session list is reduced to just "all"
		      // for later prompts.
		      if (s.contains("all")) {
            PageUI afterUI = (PageUI)uiTable.get("all");
            if (afterUI != null) {
              pane.add(afterUI);
              afterUI.addIPageUIListener(uiHelper);
            }
            _sessionSetFlag = new Vector();
            _sessionSetFlag.addElement("all");
			    } else {
            PageUI afterUI;
            // One section per flag, in MsgUtil.SET_FLAGS order, for each flag present that has a
            // layout entry.
            for (int i = 0; i < MsgUtil.SET_FLAGS.length; i++) {
              if (s.contains(MsgUtil.SET_FLAGS[i])) {
                afterUI = (PageUI)uiTable.get(MsgUtil.SET_FLAGS[i]);
                if (afterUI != null) {
                  pane.add(afterUI);
                  afterUI.addIPageUIListener(uiHelper);
                }
              }
            }
			    }

          PageUI panel = (PageUI)uiTable.get("restartbuttons");
          AbstractCtrl button = panel.getCtrlByName("restartbutton");
          // The button stays disabled until ctrlModified sees at least one toggle turned on.
          button.setEnabled(false);
          panel.addIPageUIListener(uiHelper);
          
          w.getContentPane().add(panel, BorderLayout.SOUTH);
		    }

        restartUI.addIPageUIListener(uiHelper);
        w.setTitle((String)restartUI.getLayoutAttr(".dialogheader.text"));
		    w.getContentPane().add(restartUI, BorderLayout.CENTER);
        w.validate();
		    w.pack();
        PageUtil.placeWindow(page.getFramework().getJFrame(), w);
        // The dialog is modal, so show() blocks the closing view until the dialog is hidden.
        w.show();
      }
    }
  }

  /**
   * One helper listens to every section of one dialog. Block IDs of toggled-on sections double as
   * service names: ServiceStarter uses them as uiTable keys, control names and URL parameters.
   */
  class SetActionHelper implements IPageUIListener {
    Vector restartService = new Vector();
    Hashtable uiTable;
    AbstractCtrl restartButton;
    Thread serviceStartThread;

    public SetActionHelper(Hashtable uiTable) {
      this.uiTable = uiTable;
      restartButton = ((PageUI)uiTable.get("restartbuttons")).getCtrlByName("restartbutton");
    }

    // implemented methods to the IPageUIListener interface
    public void modelModified(ModelModifiedEvent event) {
    }

    /**
     * Tracks which services are toggled for restart and enables the
     * restart button while at least one is selected.
     */
    public void ctrlModified(CtrlModifiedEvent event) {
      String id = event.getBlockID();
      AbstractCtrl ctrl = event.getCtrl();
      if (ctrl instanceof TOGGLEPANEeditor) {
        Object value = ((TOGGLEPANEeditor)ctrl).getValue();
        if (value instanceof Boolean) {
          if (((Boolean)value).booleanValue()) {
            if (!restartService.contains(id)) {
              restartService.addElement(id);
            }
            restartButton.setEnabled(true);
          } else {
            if (restartService.contains(id)) {
              restartService.removeElement(id);
            }
            // The button is disabled only once no toggled service remains, e.g. turning off one of
            // two leaves it enabled.
            if (restartService.size() == 0) {
              restartButton.setEnabled(false);
            }
          }
        }
      }
    }

    /**
     * Handles the restart and done buttons of the restart dialog.
     */
    public void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();

      // The restart runs on its own thread so the dialog keeps repainting while the server calls
      // block.
      if (".setaction.restart".equals(command)) {
        serviceStartThread = new Thread(new ServiceStarter());
        serviceStartThread.start();
      } else if (".setaction.done".equals(command)) {
        if (serviceStartThread != null) {
          serviceStartThread.interrupt();
        }
        serviceStartThread = null;

        // The dialog window is found through the button's first Swing component, because the event
        // source is the page control, not a Swing widget.
        Component c = ((BUTTONeditor)event.getSource()).getComponents()[0];
        Window topLevel = PageUtil.getTopLevelWindow(c);
        topLevel.setVisible(false);
        topLevel.dispose();
        // short pause after closing the dialog
        try {
          Thread.sleep(200);
        } catch (Exception e) {
        }        
      }
    }

    /**
     * For each selected service, writes the layout's message to the status area and calls the
     * restart URL. The service's toggle is reset, then its success or error text is appended.
     */
    class ServiceStarter implements Runnable {
      public void run() {
        PageUI ui = (PageUI)uiTable.get("restart");

        PageUtil.getRootFrame(ui);

        // The wait cursor and the disabled button cover the whole loop; only the cursor is
        // restored at the end.
        ui.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        restartButton.setEnabled(false);

        JTextArea statusEditor = (JTextArea)((TEXTAREAeditor)ui.getCtrlByName("status")).getComponents()[0];

        String service;
        String restartURL;

        Enumeration e = restartService.elements();
        while (e.hasMoreElements()) {
          service = (String)e.nextElement();
          // Layout text keys: ".restart.<service>" announces the restart, and the same key plus
          // ".ok" or ".err" reports the result.
          String restartServer = ".restart."+service;
          restartURL = MsgUtil.getServerRoot()+"/tasks/operation/cgi_service?cmd=restart&object=|service|"+service;

          statusEditor.append((String)ui.getLayoutAttr(restartServer)+"\n");

          Vector reply = ExploreTask.explore(restartURL);
          String status = MsgUtil.replyStatus(reply);

          TOGGLEPANEeditor toggle = (TOGGLEPANEeditor)((PageUI)uiTable.get(service)).getCtrlByName(service);
          toggle.setValue(PageUtil.BOOLEAN_FALSE);

          // A reply status starting with "OK" counts as success. The service's toggle is then
          // locked and the service dropped from the session flags, so later session prompts no
          // longer list it.
          if (null != status && status.startsWith("OK")) {
            toggle.setEnabled(false);
            _sessionSetFlag.removeElement(service);
            statusEditor.append("\n"+(String)ui.getLayoutAttr(restartServer+".ok"));
          } else {
            statusEditor.append("\n"+(String)ui.getLayoutAttr(restartServer+".err"));
          }
		    }

        ui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }
}
