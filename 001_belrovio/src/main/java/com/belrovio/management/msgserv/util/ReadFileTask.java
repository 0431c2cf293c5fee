/*
 * Reads a reply as UTF-8 text and adds each line, without its line ending, to the inherited
 * results vector.
 */
package com.belrovio.management.msgserv.util;

import com.belrovio.management.client.comm.CommRecord;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class ReadFileTask extends ExploreTask {
    
    /**
     * To read the content of a file
     */
    public ReadFileTask(URL adminURL, String userID, String userPasswd)
    {
        super(adminURL, userID, userPasswd);
    }

    /**
     * Add each line of the reply to the results vector
     *
     */
    public void replyHandler(InputStream in, CommRecord cr) {
        try {
	    _br = new BufferedReader (new InputStreamReader (in, "UTF8"));
	    StringBuffer str = new StringBuffer();
	    String line;
	    while ((line = _br.readLine()) != null)	{
		_results.addElement(line);
            }
        } catch (Exception e) {
            // A read error is only logged; lines read before it stay in the results.
            Debug.println("ExploreTask failed. " + e);
        }
        // Runs whether or not reading succeeded.
        finish();
    }

}
