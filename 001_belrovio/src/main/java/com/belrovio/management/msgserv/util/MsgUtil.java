package com.belrovio.management.msgserv.util;

import com.belrovio.management.client.Framework;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Browser;
import com.belrovio.management.client.util.Help;
import com.belrovio.management.client.util.RemoteImage;
import com.belrovio.management.client.util.ResourceSet;
import com.belrovio.page.PageUtil;
import com.belrovio.page.RemoteResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This class Util defines various static utility functions.
 *
 */
public class MsgUtil
{
	/**
	 * Name of this component.
	 */
	public static final String DATASOURCE = "Sun ONE Messaging Server 6.0 Admin Console";

    /**
     * Relative path to define properties of the layout of the interface.
     */
	public static final String RSPATH = "com/belrovio/management/msgserv/panel/";

	/**
	 * Daemon restart reference strings
	 */
    public static final String RESTART_IMAP     = "imap";
    public static final String RESTART_POP      = "pop";
    public static final String RESTART_SMTP     = "smtp";
    public static final String RESTART_HTTP     = "http";
    public static final String RESTART_NNTP     = "nntp";
    public static final String RESTART_ALL      = "all";
    public static final String RESTART_REBOOT   = "reboot";
	public static final String[] SET_FLAGS =
	{
		RESTART_IMAP,
		RESTART_POP,
		RESTART_SMTP,
		RESTART_HTTP,
		RESTART_NNTP,
		RESTART_ALL,
		RESTART_REBOOT
	};

	/**
	 * Error condition when getting no response from server.
	 */
	public static final String NO_RESPONSE_ERROR =
			"ERROR did not receive status from server";

    /**
     * Resource handle for accessing resources strings.
     */
    static ResourceSet _resource = new ResourceSet("com.belrovio.management.msgserv.panel.console");

	/**
	 * Help system object
	 */
	static Help _help = null;

	/**
	 * CGI script parameter name ['cmd']
	 */
	public static final String CMDSTRING = "cmd";

	/**
	 * CGI script parameter name ['object']
	 */
	public static final String OBJSTRING = "object";

	/**
	 * CGI script parameter name ['count']
	 */
	public static final String COUNTSTRING = "count";

    /**
     * Icon displayed for the messaging server icon
     */
    public static final ImageIcon SERVERICON =
        new ImageIcon("com/belrovio/management/client/topology/images/messaging16.gif");

    /**
     * Icon representing a leaf entry
     */
    public static final ImageIcon ENTRYICON =
        new ImageIcon("com/belrovio/management/client/topology/images/admin16.gif");

    /**
     * Icon representing an ldap source
     */
    public static final ImageIcon LDAPICON =
        new ImageIcon("com/belrovio/management/client/topology/images/directory16.gif");

    /**
     * Icon representing a folder
     */
    public static final ImageIcon FOLDERICON =
        new ImageIcon("com/belrovio/management/client/topology/images/folder16.gif");

    /**
     * Icon representing a leaf document
     */
    public static final ImageIcon DOCICON =
        new ImageIcon("com/belrovio/management/client/topology/images/red-ball-small.gif");

    public static final ImageIcon WIZARDIMAGE =
        new ImageIcon("com/belrovio/management/msgserv/images/wizard.gif");

	/**
	 * Storage of the server root value
	 */
	private static String _serverRoot;

	/**
	 * Storage for the authorized user id
	 */
	private static String _authID;

	/**
	 * Storage of the authorized password
	 */
	private static String _authPasswd;

    /**
     * String about of the page is read from the server
     */
    private static String _readData;

    /**
     * ConsoleInfo object
     */
    private static ConsoleInfo _ci;

	/**
	 * minimize icon
	 */
    private static ImageIcon _minizedIcon;


 /** Send a query to CGI script.
  * @param query A query to be sent.
  * @return The reply as a Hashtable.
  */
    public static Hashtable sendQuery(String query) throws ServerErrorException
    {
		// Only the first element of the reply is checked.
		Vector v = ExploreTask.explore(query);
		Hashtable ht = null;
		String ok = null;

		if (v == null || v.size() == 0)
		{
		    // An empty reply throws without showing a dialog.
		    throw new ServerErrorException("empty reply");
		}
				
		ht = (Hashtable)v.elementAt(0);
		if(ht!=null)
		{
			ok = (String)ht.get("status");
			// Success requires a status beginning with "OK". Any other status, including none, is
			// shown in a dialog and then thrown.
			if (ok != null && ok.startsWith("OK"))
				return ht;

			JOptionPane.showMessageDialog(PageUtil.getRootFrame(null), ok, "", JOptionPane.ERROR_MESSAGE);
			throw new ServerErrorException("status: " + ok);
		}
	
		throw new ServerErrorException("empty reply");
    }



 /** Send a query to CGI script.
  * @param query A query to be sent.
  * @return The reply as a Hashtable.
  */
    public static Hashtable sendQuery(String query, String[] params, String[] values) throws ServerErrorException
    {
		// Same checks as the one-argument form, but an empty reply throws an exception without a
		// message, and an error status becomes the exception message as is.
		Vector v = ExploreTask.explore(query, params, values);
		Hashtable ht = null;
		String ok = null;

		if (v != null && v.size() > 0)
		{
		    ht = (Hashtable)v.elementAt(0);
			if(ht!=null)
			{
				ok = (String)ht.get("status");
				if (ok != null && ok.startsWith("OK"))
					return ht;

				JOptionPane.showMessageDialog(PageUtil.getRootFrame(null), ok, "", JOptionPane.ERROR_MESSAGE);
				throw new ServerErrorException(ok);
			}
		}

		throw new ServerErrorException();
    }

	 public static String replyStatus(Vector v)
    {
		if (v != null && v.size() > 0)
		{
			Object o = v.elementAt(0);
			if(o instanceof Hashtable) {
				String s = (String)((Hashtable)o).get("status");
    			if(s!=null) {
					return s;
				}
    		}
		}
		// Null when the reply is empty, its first element is not a Hashtable, or it has no status.
		return null;
     }


	 public static void openBrowser(Frame f, String url)
    {
		Browser b = new Browser();
		if (!b.open(url))
		{
			/* Failed to open an external browser. Prompt. */
			FileDialog fd = new FileDialog(f, getString("browser", "locate"), FileDialog.LOAD);
			fd.setFilenameFilter(new BrowserFilter());
			fd.pack();
			PageUtil.placeWindow(fd);
			fd.show();
			// The chosen path is wrapped in quotes so a path with spaces stays one command.
			b.setBrowser("\"" + fd.getDirectory() + File.separator + fd.getFile() + "\"");
			b.open(url);
	    }
    }


	/**
	 * Get a handle to the current framework object in console.
	 */
    public static final Framework getFramework(Component comp)
    {
    	if (comp != null)
    	{
			/* climb up the hierarchy and find the Framework object. */
			Container c = comp.getParent();

			if (c instanceof Framework)
	    		return (Framework)c;

			// Climb up the hierarchy
			while (c != null && (c =c.getParent()) != null)
	    	{
				if (c instanceof Framework)
		    		return (Framework)c;
			}
		}

		return null;
    }


    /**
     * Performs the setter for ServerRoot
     */
	public static final void setServerRoot(String serverRootval)
	{
		// These values are static, so every page in the JVM shares one server root, user and
		// password.
		_serverRoot = serverRootval;
	}


	/**
	 * Performs the getter for the ServerRoot
	 */
	public static final String getServerRoot()
	{
		return _serverRoot;
	}

    /**
     * Performs the setter for the Authorization ID
     */
	public static final void setAuthID(String authID)
	{
		_authID = authID;
	}


	/**
	 * Returns the Authorization ID
	 */
	public static final String getAuthID()
	{
		return _authID;
	}

    /**
     * Performs the setter for the Authorization Password
     */
	public static final void setAuthPasswd(String authPasswd)
	{
		_authPasswd = authPasswd;
	}


	/**
	 * Returns the Authorization Password
	 */
	public static final String getAuthPasswd()
	{
		return _authPasswd;
	}


	/**
	 * Setting the consoleInfo object
	 */
	public static final void setConsoleInfo(ConsoleInfo ci)
    {
    	_ci = ci;
		}


	/**
	 * retrieve the consoleInfo object
	 */
	public static final ConsoleInfo getConsoleInfo()
    {
    	return _ci;
	}


	/**
	 * Returns a deserialized object
	 */
	public static final Object[] getLayout(String resName)
    {
		// Get the Locale
		String language = java.util.Locale.getDefault().getLanguage();
		String country = java.util.Locale.getDefault().getCountry();

		Object[] layout = null;

		// Tried in order, for example with en_US: "en_US/name.rs", then "en/name.rs", then
		// "name.rs" under RSPATH. Only the last failure is logged, and null is returned if all
		// three fail.
		String filename = RSPATH + language + "_" + country + "/" + resName + ".rs";

		try	{
		    RemoteResource rr = new RemoteResource(filename);
    		try (InputStream istream = rr.getAsStream()) {
    			layout = (Object[])com.belrovio.page.Deserializer.readObject(istream);
    		}
		}
		catch (Exception ex) {
			filename = RSPATH + language + "/" + resName + ".rs";

			try	{
		    	RemoteResource rr = new RemoteResource(filename);
    			try (InputStream istream = rr.getAsStream()) {
    				layout = (Object[])com.belrovio.page.Deserializer.readObject(istream);
    			}
			}
			catch (Exception ex1) {

				filename = RSPATH + resName + ".rs";

				try	{
		    		RemoteResource rr = new RemoteResource(filename);
    				try (InputStream istream = rr.getAsStream()) {
						layout = (Object[])com.belrovio.page.Deserializer.readObject(istream);
					}
				}
			    catch (Exception ex2) {
		    		Debug.println("Failed to read " + filename + ". " + ex2);
				}
			}
		}

		return layout;
    }

    /**
     * Returns the status string shown while data is read from the server.
     */
	public static String getReadDataString()
    {
    	if (_readData == null)
    	{
			// Looked up once and cached for later calls.
			_readData = getString("status", "readdata");
    	}

		return _readData;
	}


	/**
     * @param key Key to the resource.
     * @return Value string.
     */
    public static String getString(String group, String key)
    {
		return _resource.getString(group, key);
    }


	/**
     * @param uid Label keys.
     * @return friendly names.
     */
    public static String[] getLangFriendlyNames(Object[] uid)
    {
		String[] f = null;

		if (uid != null)
		{
		    f = new String[uid.length];
		    for (int i = 0; i < uid.length; i++)
		    {
				f[i] = getString("label", (String)uid[i]);
				// A missing label becomes a single space, so the array always matches the input
				// length.
				if (f[i] == null)  f[i] = " ";
		    }
		}
	
		return f;
    }


    /**
     * Return minize icon.
     */
    public static ImageIcon getMinimizedIcon()
    {
    	if (_minizedIcon == null)
		{
			// Loaded once on first use and reused after.
			_minizedIcon = new RemoteImage(getString("icon", "minimize"));
		}

		return _minizedIcon;
    }


	/**
	 * Retieves help
	 */
	 public static void help(String	token)
    {
		if (_help == null)
			_help = new Help(new ResourceSet("com.belrovio.management.msgserv.panel.help"));

		_help.help(token, "help");
    }


    /* decode $ as newline, \24 as $ and \5c as \ */
    public static final String decodeMultiLine(String s)
    {
		if (s != null)
		{
		    StringBuffer buf = new StringBuffer();

			for (int i = 0; i < s.length(); i++)
			{
				char c = s.charAt(i);
				// Example: "a$b\24c\5Cd" decodes to "a", newline, "b$c\d"; both "\5c" and "\5C"
				// are accepted, and any other backslash is kept as is.
				if (c == '$')
				{
					buf.append('\n');
				}
				else if (c == '\\')
				{
					/* Check \24 and \5c */
					if (i + 1 < s.length() &&
						i + 2 < s.length())
					{
						if (s.charAt(i+1) == '2' &&	s.charAt(i+2) == '4')
						{
							buf.append('$');
							i = i + 2;
                        }
                        else if (s.charAt(i+1) == '5' &&
                                    (s.charAt(i+2) == 'c' || s.charAt(i+2) == 'C'))
						{
							buf.append('\\');
							i = i + 2;
                        }
                        else
						{
							buf.append(c);
						}
					}
				}
				else
				{
					buf.append(c);
				}
			}

			return buf.toString();
		}

		return null;
    }

    /* encode  \ with \5C and $ with \24 */
    public static final String encodeMultiLine(String s)
    {
		if (s != null)
		{
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < s.length(); i++)
			{
				char c = s.charAt(i);
				// Reverses decodeMultiLine; a decode after an encode gives back the input without
				// carriage returns, so "\r\n" ends up as a single "$".
				if (c == '\n')
				{
					buf.append('$');
				}
				else if (c == '$')
				{
					buf.append("\\24");
				}
				else if (c == '\\')
				{
					buf.append("\\5C");
				}
				/* Carriage returns are dropped. */
				else if (c != '\r')
				{
					buf.append(c);
				}
			}

			return buf.toString();
		}

		return null;
    }

    /*
     * find non-escaped 'tag' in 'text'. Return -1
     * if not found.
     */
    public static final int inTheMiddle(String text, String tag)
    {
		int idx = text.indexOf(tag);
		String duo = tag + tag;
		int md = text.indexOf(duo);

		// The first match counts only if it is not at index 0, does not start at the last
		// character, and the text never contains the tag twice in a row. For tag "=": "a=b" gives
		// 1, while "a==b" and "=b" give -1.
		if (idx > 0 && idx < text.length() - 1 && md == -1)
		{
		    return idx;
		}

		return -1;
    }

    /*
     * find one and the only 'tag' in 'text'. Return -1
     * if not found.
     */
    public static final int oneInTheMiddle(String text, String tag)
    {
		int idx = text.indexOf(tag);
		int li = text.lastIndexOf(tag);

		// The first and last match must coincide, so the tag appears exactly once: "a=b" gives 1,
		// "a=b=c" gives -1.
		if (idx > 0 && idx < text.length() - 1 && idx == li)
		{
		    return idx;
		}

		return -1;
    }


	public static void dspMsg(String id, String resid, String def, String str, int icon)
    {
        String s = getString(id, resid);

		// The default text is shown when the resource lookup finds nothing; str is the dialog
		// title and icon the JOptionPane message type.
		if (s == null)
		    s = def;

		JOptionPane.showMessageDialog(PageUtil.getRootFrame(null), s, str, icon);
    }



}
