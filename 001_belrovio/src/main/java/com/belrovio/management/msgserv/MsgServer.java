package com.belrovio.management.msgserv;

import com.belrovio.management.client.Framework;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.IResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.topology.AbstractServerObject;
import com.belrovio.management.client.util.RemoteImage;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Cursor;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The MsgServer class is the console server object for the message server.
 * When it is run, it opens a new Framework window fed by a MsgPageFeeder.
 */
public class MsgServer extends AbstractServerObject implements SuiConstants {
  //
  // Member Data
  //
  Framework _frame;
  /**
   * Both icons are fetched when the object is constructed.
   */
  ImageIcon _icImage16 = new RemoteImage(MsgUtil.getString("icon", "msg16"));
  ImageIcon _icImage24 = new RemoteImage(MsgUtil.getString("icon","msg24"));

  public MsgServer() {
    setShowServerStatus(false);
  }

  //
  // IServerObject methods
  //
  public void cloneFrom(String server) {
  }

  public void initialize(ConsoleInfo info)
  {
    super.initialize(info);
    _consoleInfo = info;
  }

	/**
	 * Opens a new Framework window on every call. The calling page shows a wait cursor while the
	 * window is built, and page may be null.
	 */
	public boolean run(IPage page, IResourceObject[] resourceObjects)
	{
    IFramework framework = null;
    if (page != null) {
      framework = page.getFramework();
      framework.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

		_frame = new Framework(new MsgPageFeeder(_consoleInfo));
		_frame.setTitle(MsgUtil.getString("title", "console"));
    if (framework != null) {
      framework.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
		return true;
	}
  
  /**
   * Running is enabled for exactly one selected resource.
   */
  public boolean canRunSelection(IResourceObject[] resources)
  {
    if (resources.length == 1) {
      return true;
    }
    //
    // One and only one node is allowed to be selected at a time, otherwise
    // disable the execute menu option.
    //
    return false;
  }

  /**
   * Fixed value; the server is never asked.
   */
  public int getServerLastKnownStatus()
  {
    return 0;
  }

  /**
   * Fixed value; the server is never asked.
   */
  public synchronized int getServerStatus()
  {
    return 4;
  }

  public Icon getIcon() 
  {
    return _icImage16;
  }

  public Icon getLargeIcon() 
  {
    return _icImage24;
  }
}
