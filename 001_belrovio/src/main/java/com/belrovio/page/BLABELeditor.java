/*
 * Runs each label value through a `FormattedStringContent` built from the layout, then passes the
 * formatted text to the `LABELeditor` handler and sizes the label to its preferred size.
 * `getEditor` clears the content, so it is rebuilt lazily against the new layout.
 */
package com.belrovio.page;

import java.awt.Component;

import javax.swing.text.BadLocationException;

public class BLABELeditor extends LABELeditor {
	FormattedStringContent _strContent;

    public Component getEditor(PageUI owner, Layout layout) {
		_strContent = null;
    	return super.getEditor(owner,layout);
	}

	protected boolean setValueHandler(Object val) {
	    boolean retval = true;
		if (_strContent == null) {
			_strContent = new FormattedStringContent(layout);
		}
	    try {

	    	owner.getBounds();
	    	owner.getBounds();
			_strContent.setString((String)val);
	        // The label shows the full formatted string, from offset 0 to the content length, not
	        // the raw value.
	        retval = super.setValueHandler(_strContent.getString(0,_strContent.length()));
	        _label.setMinimumSize(_label.getPreferredSize());
	        _label.setSize(_label.getPreferredSize());
	        _label.getBounds();

		} catch (BadLocationException e) {
	    }
		return retval;
	}
}
