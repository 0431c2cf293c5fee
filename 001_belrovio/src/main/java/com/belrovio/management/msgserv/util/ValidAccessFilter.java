/*
 * Checks that a string holds a colon with at least one character on each side of it, returning an
 * empty string when it does and a looked-up error message otherwise.
 */
package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

public class ValidAccessFilter implements IValidate
{

/*==========================================================
 * constructors and inititializers
 *==========================================================*/

	public ValidAccessFilter () {
	}

/*==========================================================
 * public methods
 *==========================================================*/
	public final String validate(Object in) {
		if (in instanceof String) {
			if ("".equals((String)in)) {
				return (MsgUtil.getString("error", "nonemptyarg"));
			}
			else {
				// a ':' is required, but not as the first or last character
				int i = ((String)in).indexOf(":");
				// Only the first colon counts: for "a:b", i=1 and length-1=2, so the value passes,
				// while ":b" and "a:" fail.
				if ( i > 0 && i < ((String)in).length()-1) {
					return "";
				}
			}
		}
		return (MsgUtil.getString("error", "accessfilter"));
	}

	public void setArgs(Object[] args) {
	}
}
