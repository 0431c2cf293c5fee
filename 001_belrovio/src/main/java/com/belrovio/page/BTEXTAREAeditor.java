/*
 * Keeps a `FormattedStringContent` as the model behind a text area. Each user insertion or removal
 * in the Swing document is applied to that content, and the text area is then rewritten from it in
 * `BDocument` update mode. A caret listener widens selections so replaced segments are handled
 * whole. A key listener marks the editor modified and records key presses for the caret logic.
 * `getValue` returns the content's original string, not the displayed text.
 */
package com.belrovio.page;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;

public class BTEXTAREAeditor extends TEXTAREAeditor {
	FormattedStringContent _strContent;								/* orig string and format	*/
	BDocument _doc;													/* document				*/
	/**
	 * Set by `keyPressed` and cleared in `caretUpdate` once replaced segments exist, so caret
	 * moves can be told apart from mouse selection.
	 */
	boolean _keyDown;


	public BTEXTAREAeditor(){
		super();
	}
	public Component getEditor(PageUI owner, Layout layout) {
		_listenToEvents = false;
		Component retVal = super.getEditor(owner,layout);
		_strContent = new FormattedStringContent(layout);
		_doc = new BDocument();

		// The `BDocument` replaces the document created by the superclass, and the listeners
		// attach to it before the initial `setValue` runs through it.
		_editor.setDocument(_doc);
		_editor.addCaretListener(new TokenSelector());
		_editor.addKeyListener(new BKeyListener(this));
		_editor.getDocument().addDocumentListener(new BDocListener());
		setValue(_valAttr.getValue());
		_keyDown = false;
		return retVal;
	}
	public Component getFocusComponent(){
		return super.getFocusComponent();
	}

	/**
	 * Each call starts from fresh content and drops the document's `lineLimit` property; a null
	 * value stops there and still reports success.
	 */
	protected boolean setValueHandler(Object val) {
		boolean retval = true;
		_strContent = new FormattedStringContent(layout);
		((AbstractDocument)_editor.getDocument()).getDocumentProperties().remove("lineLimit");
		if (val != null) {
			retval = super.setValueHandler(val);
		}
		return retval;
	}

	public Object getValue() {
		return	_strContent == null ? null : _strContent.getOrigStringValue();
	}

	public void insertString(String aString) {
		_editor.getSelectionStart();
		_editor.replaceSelection(aString);
	}


	class BDocListener implements DocumentListener {

		protected boolean _listening = true;
		public void startListening() {
			_listening = true;
		}
		public void stopListening() {
			_listening = false;
		}
		public boolean isListening() {
			return _listening;
		}

		/**
		 * The inserted text is read back from the editor. For example, offset 3 and length 2 take
		 * `substring(3,5)`, which is copied into the content before the area is redrawn.
		 */
		public void insertUpdate(DocumentEvent evt) {
			if (!isListening()) 	return;
			if (_strContent == null) return;

			String insertedString;
			int

			offset = evt.getOffset(),
			        length = evt.getLength();
			String taText = _editor.getText();
			if (length > 0 && offset >= 0 && taText != null) {
				insertedString = taText.substring(offset,offset + length);
				try {
					_strContent.insertString(offset,insertedString);
					updateTextArea();
				} catch (BadLocationException e) {
				}
			}
		}

		public void removeUpdate(DocumentEvent evt) {
			if (!isListening()) return;
			int
			offset = evt.getOffset(),
			         length = evt.getLength();
			if (length > 0 && offset >= 0)
				try {
					_strContent.remove(offset,length);
					updateTextArea();
					// `setText` in `updateTextArea` moves the caret, so it is placed again at the
					// offset the content reports for its last removal.
					int caret = _strContent.getLastRemoveOffset();
					_editor.select(caret,caret);
				} catch (BadLocationException e) {
				}
		}
		public void changedUpdate(DocumentEvent evt) {
			if (!isListening()) 		return;
		}

		/**
		 * In update mode, `BDocument` changes its content without notifying document listeners and
		 * only queues the events. Without this, `setText` would re-enter `insertUpdate` and
		 * `removeUpdate`. Listening is also paused while the queued events are cleared, and is
		 * restored before update mode is left.
		 */
		protected void updateTextArea() {
			_doc.setUpdateMode(true);
			_editor.setText(_strContent.getString());
			stopListening();
			_doc.fireRecentEvents();
			startListening();
			_doc.setUpdateMode(false);
			if (owner != null) {
				owner.fireCtrlModified(owner.getBlockID(), BTEXTAREAeditor.this);
			}
		}
	}

	class TokenSelector implements CaretListener {
		public TokenSelector() {
			super();
		}
		/**
		 * The listener is detached while it moves the caret itself, so its own selection does not
		 * trigger another `caretUpdate`.
		 */
		protected void select (int start, int end) {
			_editor.removeCaretListener(this);
			_editor.select(start,end);
			_editor.addCaretListener(this);
		}
		protected void position (int caret) {
			_editor.removeCaretListener(this);
			_editor.setCaretPosition(caret);
			_editor.addCaretListener(this);
		}

		public void caretUpdate(CaretEvent evt) {
			if (_strContent == null) return;
			int mark = evt.getMark(),
			    dot = evt.getDot(),
			          min = Math.min(mark,dot),
			                max = Math.max(mark,dot);
			int tokens = _strContent.getReplacedSegmentCount();
			// Segments are stored as start/end pairs: segment i spans `tokenArray[2i]` to
			// `tokenArray[2i+1]`.
			int[] tokenArray = _strContent.getReplacedSegmentArray();
			if (tokens > 0 && tokenArray != null) {
				// widen the selection so that replaced segments are never split
				for (int i = 0, j = 0; i < tokens; i++, j += 2) {
					// Example: with segment [4,9] and a selection from 6 to 7, `min` becomes 4 and
					// `max` becomes 9, and the whole segment is selected. A caret outside every
					// segment leaves `min == max`.
					if (tokenArray[j] < min && tokenArray[j + 1] >= min) {
						min = tokenArray[j];
					}
					if (tokenArray[j + 1] > max && tokenArray[j] <= max) {
						max = tokenArray[j + 1];
					}
				}
				if (min == max) {
					this.position(min);
				} else if (_keyDown) {
					if (dot == min + 1) {
						this.position(max);
					} else if (dot == max - 1) {
						this.position(min);
					}
				} else {
					this.select(min,max);
				}
			_keyDown = false;
			}
		}
	}
	/**
	 * Static nested class that reaches the editor through an explicit reference.
	 */
	static class BKeyListener extends KeyAdapter {
		private final BTEXTAREAeditor outer;

		BKeyListener(BTEXTAREAeditor outer) {
			this.outer = outer;
		}
		public void keyPressed(KeyEvent keyEvt) {
			outer._keyDown = true;
		}
		public void keyTyped(KeyEvent keyEvt) {
			// Typing marks the editor modified only while the text area is editable.
			if (outer._editor.isEditable()) outer.setModified(true);
		}
	}

	/**
	 * Records both scroll bar positions when constructed; `preserveState` writes them back,
	 * skipping any bar that is absent.
	 */
	private class ScrollState {
		JScrollPane _scrollPane;
		JScrollBar _hBar;
		JScrollBar _vBar;
		int _hScroll;
		int _vScroll;
		public ScrollState(JScrollPane spane) {
			_scrollPane = spane;
			_hBar = _scrollPane.getHorizontalScrollBar();
			_vBar = _scrollPane.getVerticalScrollBar();
			if (_hBar != null) {
				_hScroll = _hBar.getValue();
			}
			if (_vBar != null) {
				_vScroll = _vBar.getValue();
			}
		}
		public void preserveState() {
			if (_hBar != null) {
				_hBar.setValue(_hScroll);
			}
			if (_vBar != null) {
				_vBar.setValue(_vScroll);
			}
		}
	}
}
