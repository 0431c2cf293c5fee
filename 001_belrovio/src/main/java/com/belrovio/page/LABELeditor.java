/*
 * Shows a read-only text label whose text, alignment, font, bounds, wrap width, icon and Alt-key
 * shortcut come from layout attributes. updateAttrs builds and configures the label only once,
 * then refreshes the icon and text on every call. getEditor registers the text attribute as a
 * reader and hands over the label, so updateAttrs must already have set _textAttr and _label. The
 * shortcut moves focus to the control named by the "target" attribute.
 */
package com.belrovio.page;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.LabelUI;

public class LABELeditor extends AbstractEditor {
	
	ALabel _label;
	AttrValue _textAttr;
	AttrValue _targetAttr;
	/**
	 * Shortcut currently registered with the owner, kept so it can be unregistered before a new
	 * one is registered.
	 */
	KeyStroke _keyStroke;
	Color _backGround;
	
	public Component getEditor(PageUI owner, Layout layout) {
		super.getEditor(owner, layout);
		addReader(_textAttr);
		setComponent(_label);
		return _label;
	}
	
	protected void updateAttrs() {
		
		// With no text attribute the label gets a single space.
		_textAttr = layout.getStringTag(Layout.ATTR_TEXT, " ");
		_targetAttr = layout.getStringTag("target");
		
		String value = (String)_textAttr.getValue();

		// Alignment, font, bounds, wrap and shortcut are applied only when the label is first
		// built; later calls refresh only the icon and the text.
		if(_label == null) {
			_label = new ALabel(this);

			String alignh =
				(String)layout.getStringTag(Layout.ATTR_ALIGNH, Layout.ATTRVAL_LEFT).getValue();
			int a = SwingConstants.LEFT;
			if(Layout.ATTRVAL_LEFT.equals(alignh)) {
				a = SwingConstants.LEFT;
			} else if(Layout.ATTRVAL_CENTER.equals(alignh)) {
				a = SwingConstants.CENTER;
			} else {
				a = SwingConstants.RIGHT;
			}
			_label.setHorizontalAlignment(a);

			AttrValue f = layout.getObjectArrayTag(Layout.ATTR_FONT);
			Layout.setFont(_label, f);

			AttrValue alignX = layout.getFloatTag(Layout.ATTR_ALIGNX);
			AttrValue alignY = layout.getFloatTag(Layout.ATTR_ALIGNY);
			Layout.setAlignment(_label, alignX, alignY);

			AttrValue bounds = layout.getRectangleTag("bound", null);
			Rectangle r = (Rectangle)bounds.getValue();
			if(r != null) {
				layout.setBounds(_label, r);
			}
			
			AttrValue wrap = layout.getIntTag("wrap", PageUtil.INTEGER_0);
			int w = ((Integer)wrap.getValue()).intValue();
			// A wrap width of zero or less leaves the label unwrapped.
			if(w > 0) {
				_label.setWrap(w);
			}
			
			if(_keyStroke != null) {
				owner.unregisterShortCut(_keyStroke);
			}

			String key = (String)(layout.getStringTag("key")).getValue();

			if(!PageUtil.emptyString(key)) {
				String target = (String)_targetAttr.getValue();
				// Only the first character of key counts, uppercased and combined with Alt, so key
				// "name" gives Alt+N.
				_keyStroke = KeyStroke.getKeyStroke((Character.toUpperCase(key.toCharArray()[0])), Event.ALT_MASK);
				owner.registerShortCut(new ShortCutListener(this), _keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			}
		}

		String icon = (String)layout.getStringTag("icon", null).getValue();

		if(icon != null) {
			RImage ri = new RImage(icon);

			if(ri != null) {
				_label.setIcon(ri);
			}
		}

		setValue(value);

		_backGround = _label.getBackground();
	}
	
	public Object[] getComponents() {
		Component[] comps = new Component[1];
		comps[0] = _label;
		return comps;
	}
	
	public void setValueS(String value) {
		setValue(value);
	}
	
	protected boolean setValueHandler(Object value) {
		_label.invalidate();
		// Text is replaced only when it differs from _currentValue or when no value is set yet;
		// the result is always true.
		String currentValue = (_currentValue != null) ? (String)_currentValue : null;
		String newValue = (String)value;
		if(currentValue == null || !currentValue.equals(newValue)) {
			_label.setText((String)value);
		}
		return true;
	}
	
	public Object getValue() {
		return _label.getText();
	}
	
	protected void setEnabledFlag(boolean enabled) {
		_label.setEnabled(enabled);
		_label.repaint();
	}
	
	public void setModifiedHint(boolean modified) {
		// Blue text marks a modified value and black an unmodified one.
		if(modified) {
			_label.setForeground(Color.blue);
		} else  {
			_label.setForeground(Color.black);
		}
		_label.repaint();
	}

	/**
	 * Always-enabled action that reads the target name when the key is pressed, so a changed
	 * target attribute takes effect without registering again.
	 */
	static class ShortCutListener extends AbstractAction {
		ShortCutListener(LABELeditor editor) {
			super();
			_editor = editor;
		}

		public boolean isEnabled() {
			return true;
		}

		public void actionPerformed(ActionEvent e) {
			AbstractCtrl ctrl = 
				_editor.owner.getCtrlByName((String)_editor._targetAttr.getValue());
			Debug.println("action " + e);
			ctrl.grabFocus();

		}

		private LABELeditor _editor;
	}

	/**
	 * Label drawn by MultilineLabelUI; setText re-parses so the UI's lines follow the new text,
	 * and setWrap is passed on only while that UI is installed.
	 */
	static class ALabel extends JLabel {
		public ALabel(LABELeditor editor) {
			super();
			_editor = editor;
			_invalid = true;
			setUI(new MultilineLabelUI());
		}
		public void setText(String text) {
			super.setText(text);
			LabelUI ui = getUI();
			if(ui instanceof MultilineLabelUI) {
				((MultilineLabelUI)ui).parse();
			}
		}
		public void setWrap(int wrap) {
			LabelUI ui = getUI();
			if(ui instanceof MultilineLabelUI) {
				((MultilineLabelUI)ui).setWrap(wrap);
			}
		}

		Dimension _prefD;
		Dimension _maxD;
		boolean _invalid;
		
		private LABELeditor _editor;
	}

	static class BLabel extends JTextArea {
		public BLabel(LABELeditor editor) {
			// Default document, no initial text, 0 rows and 16 columns.
			super(null, null, 0, 16);
			_editor = editor;
			getCaret().setVisible(false);
			getHighlighter().removeAllHighlights();
			setBorder(new EmptyBorder(0, 0, 0, 0));
		}
		public void setText(String text) {
			super.setText(text);
		}
		public void setWrap(int wrap) {
			setLineWrap(true);
			// Line wrap is turned on with wrap/10 columns, so a wrap of 200 gives 20 columns.
			setColumns(wrap/10);
		}

		Dimension _prefD;
		Dimension _maxD;
		
		private LABELeditor _editor;
	}

}
