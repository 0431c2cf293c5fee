/*
 * Accepts a String absolute path: one starting with "/", or a letter followed by ":/" or ":\". An
 * empty string passes only when allowEmpty is set, and other input, null included, returns the
 * value followed by a localized error.
 */
package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

public class ValidAbsolutePath implements IValidate {
    public final String validate(Object arg) {
	if (arg instanceof String) {
	    String s = (String)arg;
	    if ("".equals(s)) {
		return allowEmpty ? "" :
		    MsgUtil.getString("error", "nonemptyarg");
	    } else if (s.startsWith("/")) {
		return "";
	    } else if (s.length() >= 3 &&
		       Character.isLetter(s.charAt(0))) {
		// Takes the second and third characters, e.g. "C:\temp" gives ":\".
		String startChars = s.substring(1, 3);
		// detect if starts with "C:/" or "C:\"
		if (":/".equals(startChars) ||
		    ":\\".equals(startChars)) {
		    return "";
		}
	    }
	}
	return ((arg) + ": " + MsgUtil.getString("error", "absolutepath"));
    }

    public void setArgs(Object[] args) {
	// A second argument equal to "true", ignoring case, allows empty input; with fewer arguments
	// the setting is kept.
	if (args.length > 1) {
	    if ("true".equalsIgnoreCase((String)args[1])) {
		allowEmpty = true;
	    } else {
		allowEmpty = false;
	    }
	}
    }

    boolean allowEmpty = false;
}
