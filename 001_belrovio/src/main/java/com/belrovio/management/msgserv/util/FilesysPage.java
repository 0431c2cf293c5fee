/*
 * Shows a server file in a window: an action builds a readfile CGI URL from the page's object name
 * and posts it on its own thread with the stored credentials. The task's exec blocks until the
 * reply or an error arrives. In the default asynchronous mode it then hands the stream to another
 * thread, which pushes each line to listeners. The listener here appends those lines to the text
 * area held in _textArea.
 */
package com.belrovio.management.msgserv.util;

import com.belrovio.management.client.comm.CommClient;
import com.belrovio.management.client.comm.CommRecord;
import com.belrovio.management.client.comm.HttpManager;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.PageUI;
import com.belrovio.page.TEXTAREAeditor;
import com.belrovio.page.WindowCloser;

import java.awt.Color;
import java.awt.SystemColor;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

/*
 *
 * FilesysPage
 */
public class FilesysPage extends ConfigPage
{
	String				_filename;
	String				_filepath;
    TEXTAREAeditor		_textArea;


	public FilesysPage(Hashtable uiTable, Object parent)
	{
		super(uiTable, parent);

		int i = _objectName.lastIndexOf("|");
		_filename = _objectName.substring(i + 1);
		_filepath = _objectName.replace('|', '/');
		// Derives both names from the '|'-separated object name. For example, "abcdefgh|x|y.txt"
		// gives _filename "y.txt". It gives _filepath "/x/y.txt" once '|' becomes '/' and the
		// first eight characters are dropped. A name shorter than eight characters throws here.
		_filepath = _filepath.substring(8);
	}


    /**
     * Implementation for generic attributes.
     */
    public final Object getAttribute(String name) throws AttrNotFoundException
    {
		// Answers the two file attributes locally and passes every other name to the base page.
		if (".file.name".equals(name))
	    {
			return _filename;
	    }
		else if (".file.path".equals(name))
	    {
			return _filepath;
	    }
		else
	    {
			return super.getAttribute(name);
        }
	}


    /** Handler to perform page specific action.
     */
	void actionHandler(String action)
    {
		// Runs the request on its own thread so the caller returns at once while the reply is
		// awaited.
		new Thread(new DoActionHelper(action)).start();
    }


    /** Execute action/command.
     */
	class DoActionHelper implements Runnable
    {
    	String _cmd;

    	public DoActionHelper(String cmd)
		{
    		_cmd = cmd;
        }


    	public void run()
    	{

			/* Let's exec the command as CGI URL. */
			StringBuffer sb = new StringBuffer();
			sb.append(_configURL);
			sb.append("?");
			sb.append("cmd=readfile&");
			sb.append("object=");
			sb.append(_objectName);
			String url = sb.toString();

			FilesysTask task = null;

			try
			{
			    task = new FilesysTask(new URL(url), MsgUtil.getAuthID(), MsgUtil.getAuthPasswd());
				if (task != null)
				{
					JFrame f = new JFrame(_filepath);

					Color bg = new Color(SystemColor.control.getRGB());
					f.setBackground(bg);

					PageUI ui = (PageUI)getUITable().get("filereader");
					// The text area is cleared and stored in the field before the listener is
					// registered, because ReadHelper writes into whatever _textArea holds.
					_textArea = (TEXTAREAeditor)ui.getCtrlByName("textareactrl");
                    _textArea.setValue("");

					if (ui != null)
					{
						f.getContentPane().add(ui);
						f.pack();
						f.setSize(400,480);

                        WindowCloser wc = new WindowCloser(f);

                        ReadHelper rh = new ReadHelper();
                        // The listener is added before exec so it is already in the vector when
                        // the reader thread starts delivering lines; lines sent before
                        // registration would be lost.
                        task.addAsyncListener(rh);
						f.show();
					}

					// Blocks this helper thread until the reply handler or error handler calls
					// finish; in asynchronous mode the file may still be streaming afterwards.
					task.exec();
				}
			}
			catch (Exception ex)
			{
	    		Debug.println("Failed to exec CGI query: " + url);
			}
        }
    }


    class ReadHelper implements AsyncListener
    {

        int _rowCount = 0;
        int _maxColumn = 0;

        public ReadHelper()
        {
        }


        /**
         * Runs on the reader thread once per line, and the final null event marking end of stream
         * is ignored. Widths track the longest line plus its newline: lines "ab" then "abcd" set
         * columns to 3, then 5, and rows to 1, then 2.
         */
        public void asyncReply(AsyncEvent e)
        {
            Object o = e.getReply();
            if (o != null)
            {
                String s = (String)o + "\n";
                int len = s.length();
                if (len > _maxColumn)
                {
                    _maxColumn = len;
                    _textArea.setColumns(_maxColumn);
                }
                _rowCount++;
                _textArea.setRows(_rowCount);
                _textArea.append(s);
            }
        }
    }


	/**
	 * Reads a file from the admin server as a stream.
	 */
	class FilesysTask implements CommClient
	{
	    private String 					_userID;
	    private String 					_userPasswd;
	    private URL  					_adminURL;
		private int  					_iError;
		private boolean 				_finished = false;
		private HttpManager 			_hManager;
	    protected Vector				_results = new Vector(8);

	    protected boolean				_sync = false;
	    protected BufferedReader		_br;
	    protected Vector				_listeners = new Vector(8);


		public FilesysTask(URL adminURL, String userID, String userPasswd)
		{
			_userID = userID;
			_userPasswd = userPasswd;
			_adminURL = adminURL;
		}


	    /**
	     * Implementation of CommClient interface. Return the user name
	     * stored in this object. There is usually one user name for each
	     * administration server.
	     */
		public String username(Object source, CommRecord record)
		{
			return _userID;
		}


	    /**
	     * Implementation of CommClient interface. Return the passwd
	     * stored in this object. There is usually one password for each
	     * administration server.
	     */
		public String password(Object source, CommRecord record)
		{
			return _userPasswd;
		}


	    /**
	     * Execute this task synchronously.
	     */
		public int exec()
		{
			if (_hManager == null)
				_hManager = new HttpManager();

			try
			{
				_hManager.post(_adminURL, this, null, null, 0,	2);
				waitForFinish();
			}
			catch (Exception e)
			{
				System.err.println(e);
				return -1;
			}

			// Zero unless errorHandler ran, in which case -1; an exception from post also yields
			// -1.
			return _iError;
		}


		private synchronized final void waitForFinish()
		{
			// Loops rather than waiting once, so a wakeup before finish sets the flag just waits
			// again; interrupts are swallowed the same way.
			while (!_finished)
			{
				try	{
					wait();
				} catch (Exception e) {}
			}
		}


		public synchronized final void finish()
		{
			_finished = true;
			notifyAll();
		}


	    /**
	     * Called by the CommClient interface not by the
	     * task.
	     */
		public void errorHandler(Exception e, CommRecord r)
	    {
			_iError = -1;
			finish();
	    }


		public void replyHandler(InputStream in, CommRecord r)
		{
			_br = new BufferedReader(new InputStreamReader(in));

			// Synchronous mode reads the whole body into one string in _results before releasing
			// exec. The default asynchronous mode releases exec at once and reads on another
			// thread.
			if (_sync)
			{
			    /* Read to the end and store the results. */
			    try	{
					StringBuffer sb = new StringBuffer();

				    String s = null;

				    while ((s = _br.readLine()) != null)
					{
						Debug.println("+++++ " + s);
						sb.append(s + "\n");
					}

					_results.addElement(sb.toString());
				}
			    catch (Exception ex)
			    {
			    	Debug.println("ExploreTask failed. " + ex);
				}
			    finish();
			}
			else
			{
			    /* Spawn a new thread to read the stream asynchronously. */
			    new Thread(new AsyncReader(_br, _listeners)).start();
			    finish();
			}
		}


	    public void setSync(boolean b)
	    {
	    	_sync = b;
		}


	    /** Add an asynchronize reply listener.
        */
		public void addAsyncListener(AsyncListener l)
	    {
	    	_listeners.addElement(l);
		}


	    /** Remove an asynchronize reply listener.
        */
		public void removeAsyncListener(AsyncListener l)
	    {
	    	_listeners.removeElement(l);
		}


		public Vector getResults()
	    {
	    	return _results;
		}


		class AsyncReader implements Runnable
	    {
	        Vector _listeners;
	        BufferedReader _br;

	        public AsyncReader(BufferedReader br, Vector v)
	        {
	            _listeners = v;
	        	_br = br;
			}


	        public void run()
	        {
	            String s = null;

	            try {
					while ((s = _br.readLine()) != null)
					{
					    notifyAll(s);
					}
				}
			    catch (Exception ex)
			    {
			    	Debug.println("AsyncReader failed. " + ex);
				}

				/* True end of the stream. */
				notifyAll(null);
			}


	        /**
	         * Delivers the line to each listener in registration order. This one-argument method
	         * is separate from Object.notifyAll, and null is sent once after the stream ends or a
	         * read fails.
	         */
	        private void notifyAll(Object o)
	        {
				for (int i = 0; i < _listeners.size(); i++)
				{
				    AsyncListener l = (AsyncListener)_listeners.elementAt(i);
				    l.asyncReply(new AsyncEvent(this, o));
				}
			}


		}

	}

}
