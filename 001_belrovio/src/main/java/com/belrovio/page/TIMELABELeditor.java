package com.belrovio.page;

/**
 * Editor for displaying time stamps. 
 * it is 100% the same as label editor, excepting formatting 
 * time in a locale specific format
 */
public class TIMELABELeditor extends LABELeditor {

	/* Internal string representation of the date shown in this label*/
	String _date;

    /**
	 * Formats the date for display according to locale specific settings
	 */
	 protected boolean setValueHandler(Object v) {
		 // The raw internal string is kept so that getValue returns it, not the locale-formatted
		 // display text.
		 _date = (String)v;
		 /**
		  *      call super.setValueHandler() to do actual work of 
		  *         setting date in local format to the label editor 
		  */

		 super.setValueHandler(PageUtil.internalToLocale(_date));

		 // Always reports success, whatever the superclass returns.
		 return(true);
	 }
	
	/**
	 * return stored internal string representation of date
	 */
     public Object getValue() {
		 return (_date);
	 }	
}
