package com.belrovio.management.msgserv.util;

import com.belrovio.management.client.comm.CommClient;
import com.belrovio.management.client.comm.CommRecord;
import com.belrovio.management.client.comm.HttpManager;
import com.belrovio.page.Deserializer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * Sends one command to the admin server and collects the reply.
 * The reply of a command is one serialized Hashtable, which is added to the
 * results.
 */
public class ExploreTask implements CommClient
{
    private String 					_userID;
    private String 					_userPasswd;
    private URL  					_adminURL;
	private int  					_iError;
	private boolean 				_finished = false;
	private HttpManager 			_hManager;
    protected Vector				_results = new Vector(8);

    protected BufferedReader		_br;

    /* request body of a POST, or null */
    private byte[]					_data;


	public ExploreTask(URL adminURL, String userID, String userPasswd)
	{
		_userID = userID;
		_userPasswd = userPasswd;
		_adminURL = adminURL;
	}


    /**
     * Send a command and return the reply, or null when it failed.
     */
	public static Vector explore(String url)
	{
		return explore(url, null, null);
	}


    /**
     * Send a command with the parameters in the body of a POST
     * (p1=v1&p2=v2...) and return the reply, or null when it failed.
     */
	public static Vector explore(String url, String[] params, String[] values)
	{
		try
		{
			// Credentials are those of the current login, taken from MsgUtil.
			ExploreTask task = new ExploreTask(new URL(url), MsgUtil.getAuthID(), MsgUtil.getAuthPasswd());

			if (params != null)
			{
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < params.length; i++)
				{
					if (i > 0)
						sb.append('&');
					// Names and values are URL-encoded as UTF-8; a null value is sent empty, e.g.
					// a=1&b=. values needs at least as many entries as params.
					sb.append(URLEncoder.encode(params[i], "UTF-8"));
					sb.append('=');
					sb.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
				}
				// The body is kept as bytes so the length passed to post() is the byte count, not
				// the char count.
				task._data = sb.toString().getBytes("UTF-8");
			}

			// An empty result counts as failure, like an error.
			if (task.exec() == 0 && task.getResults().size() > 0)
				return task.getResults();
		}
		catch (Exception e)
		{
			Debug.println("ExploreTask failed: " + url + " " + e);
		}

		return null;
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
     * Execute this task synchronously. Returns 0, or -1 when the
     * request failed.
     */
	public int exec()
	{
		if (_hManager == null)
			_hManager = new HttpManager();

		try
		{
			// Without parameters the request is still a POST, with no body.
			if (_data == null)
				_hManager.post(_adminURL, this, null, null, 0, 2);
			else
				_hManager.post(_adminURL, this, null, new ByteArrayInputStream(_data), _data.length, 2);
			// Blocks until replyHandler or errorHandler calls finish().
			waitForFinish();
		}
		catch (Exception e)
		{
			Debug.println("ExploreTask failed: " + _adminURL + " " + e);
			return -1;
		}

		return _iError;
	}


	/**
	 * Waits in a loop, so a spurious wakeup or an interrupt does not end the wait early.
	 */
	private synchronized final void waitForFinish()
	{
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
		Debug.println("ExploreTask failed: " + _adminURL + " " + e);
		_iError = -1;
		finish();
    }


    /**
     * Read the reply, a serialized Hashtable, into the results.
     */
	public void replyHandler(InputStream in, CommRecord r)
	{
		try
		{
			// One object per reply; a parse error marks the task failed but still finishes it, so
			// exec() does not hang.
			_results.addElement(Deserializer.readObject(in));
		}
		catch (Exception ex)
		{
			Debug.println("ExploreTask failed. " + ex);
			_iError = -1;
		}
		finish();
	}


	public Vector getResults()
    {
    	return _results;
	}

}
