/*
 * Wraps a JPasswordField whose text is the "val" attribute. The field, its listener and its
 * alignment are set up once. Each updateAttrs reapplies the tip and the editable flag and reloads
 * the value unless the user has changed it. Enter or focus loss pushes the text back through
 * setValue and fires a change, marking the editor modified only when the text differs from a
 * non-initial old value.
 */
package com.belrovio.page;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;

public class PASSWORDeditor extends AbstractEditor {
    JPasswordField jtf;
    AttrValue _valAttr;
    AttrValue _editableAttr;
    AttrValue _alignxAttr;
    AttrValue _alignyAttr;
    AttrValue _echocharAttr;

    public PASSWORDeditor() {
    }

	public Component getEditor(PageUI page, Layout layout) {

		super.getEditor(page,layout);
		addWriter(_valAttr);
		addReader(_editableAttr);
		addReader(_alignxAttr);
		addReader(_alignyAttr);
		setComponent(jtf);
		return jtf;
	}

	public Component getFocusComponent() {
	    return jtf;
	}

	protected void updateAttrs() {

		_valAttr = layout.getStringTag("val");


		if (jtf == null) {

			_editableAttr = layout.getBooleanTag("editable");
			_alignxAttr = layout.getFloatTag("alignx");
			_alignyAttr = layout.getFloatTag("aligny");
			// Only the first character of echochar is used; an empty string keeps the field's own
			// echo character.
			_echocharAttr = layout.getStringTag("echochar", "*");

			jtf = new JPasswordField();
			String s = (String)_echocharAttr.getValue();
			if (!PageUtil.emptyString(s)) {
				jtf.setEchoChar(s.charAt(0));
			}
			ValueListener listener = new ValueListener();
			jtf.addActionListener(listener);		
			jtf.addFocusListener(listener);		
			Layout.setAlignment(jtf, _alignxAttr, _alignyAttr);
		}

		layout.setTip(jtf);

		// Read on every call, so a changed editable attribute takes effect on refresh.
		boolean bv = ((Boolean)_editableAttr.getValue()).booleanValue();
		jtf.setEditable(bv);

	    if (!isModified()) {
			setValue(_valAttr.getValue());
		}
		PageUtil.stepSize(jtf, PageUtil.TEXTFIELD_MIN, PageUtil.TEXTFIELD_MAX);
	}

	public void grabFocus() {
		jtf.grabFocus();
	}

	protected boolean setValueHandler(Object value) {
		// A null value leaves the current text in place.
		if (value != null)
			jtf.setText((String)value);
	    return true;
	}

	public void setValueS(String value)
	{
	    setValue(value);
	}

	public Object getValue() {
		return jtf.getText();

	}
	protected void setEnabledFlag(boolean enable) {
	    jtf.setEnabled(enable);
	    jtf.repaint();
	}

	class ValueListener extends FocusAdapter
														implements ActionListener {
	  public void actionPerformed(ActionEvent e) {
			changeValue();
		}
		public void focusLost(FocusEvent e) {
			changeValue();
		}
		void changeValue() {
			String value = jtf.getText();
			setValue(value);
			if (!INITVAL.equals(_oldValue) &&
					!value.equals(_oldValue))
			  setModified(true);
			firePropertyChange(_valAttr.getID(), _oldValue, value);
		}
	}
}
