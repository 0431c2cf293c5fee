/*
 * Holds the "val" attribute's value with no visible widget: getEditor registers it as a writer and
 * returns null, setValueHandler stores whatever it receives, and getValue returns that same
 * object.
 */
package com.belrovio.page;

import java.awt.Component;

public class PROXYeditor extends AbstractEditor {
    AttrValue _valAttr;
    Object _value;

    public Component getEditor(PageUI page, Layout layout) {
        super.getEditor(page,layout);
		addWriter(_valAttr);
		return null;
    }

	protected void updateAttrs() {
		_valAttr = layout.getStringTag("val");
    }

	protected boolean setValueHandler(Object value) {
		_value = value;
		return true;
    }

	public Object getValue() {
		return _value;
    }

	protected void setEnabledFlag(boolean enable) {
    }
}
