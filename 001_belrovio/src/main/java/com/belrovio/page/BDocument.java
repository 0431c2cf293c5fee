package com.belrovio.page;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.undo.UndoableEdit;

/**
 * A subclass of <SPAN CLASS=cite>swing.text.DefaultStyledDocument</SPAN> that supports incremental
 * updates. Although the functionality is largely transparent, two features are added:
 *
 * <UL>
 * 	<LI> Update mode<BR>
 * 	During update mode, changes to the document are sent to the document content
 * 		 instead of to the direct component.<BR>
 *	<LI> Recent event list<BR>
 *	This storage location lists the document events that <EM>would</EM> have been fired
 *		 while in update mode.
 * 	</UL>
 */


class BDocument extends DefaultStyledDocument {

    private boolean _updateMode = false;			/* flag to indicate update mode	*/
    protected Vector _recentEvents;					/* document events during update*/

    /**
     * Sets update mode and starts a new recent event list.
     */

    public void setUpdateMode(boolean aFlag) {
        // Every call starts a new list, so events not yet walked are dropped, both on entering and
        // on leaving update mode.
        _updateMode = aFlag;
        _recentEvents = new Vector();
    }

    /**
     * Walks the recent event list without firing anything and empties the list.
     */

    public void fireRecentEvents() {
        DocumentEvent evt;
        // setUpdateMode must have been called once before this, or the list is still null.
        Enumeration evts = _recentEvents.elements();

        while (evts.hasMoreElements()) {
            evt = (DocumentEvent)evts.nextElement();
            if (evt.getType() == DocumentEvent.EventType.INSERT) {
            } else if (evt.getType() == DocumentEvent.EventType.REMOVE) {
            }
        }


        _recentEvents.removeAllElements();
    }

    /**
     * Removes a segment of the document.
     * If the document is in update mode, this means adding a document event to the recent event list.
     *
     * @exception javax.swing.text.BadLocationException If the specified position is invalid.
     */

    public void remove(int offs, int len) throws javax.swing.text.BadLocationException {
        // In update mode, edits go straight to the content and element structure without firing
        // listeners. The event is stored instead. A zero-length remove is ignored.
        if (_updateMode) {
        	if (len > 0) {
	           AbstractDocument.DefaultDocumentEvent e =
                new AbstractDocument.DefaultDocumentEvent(offs,len,DocumentEvent.EventType.REMOVE);
	           // Elements are updated before the text is removed, while the removed range still
	           // exists.
	           removeUpdate(e);
	           getContent().remove(offs,len);
	           _recentEvents.addElement(e);
        	}
        } else {
            super.remove(offs,len);
        }
    }

    /**
     * Inserts some content into the document.
     *
     * @exception javax.swing.text.BadLocationException If the specified position is invalid.
     */


    public void insertString(int offs, String str, AttributeSet a) throws javax.swing.text.BadLocationException {
        if (_updateMode) {
            if (str == null || str.length() == 0) {
                return;
            }
            // Content is changed first so insertUpdate sees the new text. An undo edit is attached
            // only if the content returned one. Null or empty strings are ignored.
            UndoableEdit u = getContent().insertString(offs,str);
            AbstractDocument.DefaultDocumentEvent e =
            new AbstractDocument.DefaultDocumentEvent(offs,str.length(),DocumentEvent.EventType.INSERT);
            if (u != null) {
                e.addEdit(u);
            }
            insertUpdate(e,a);
            _recentEvents.addElement(e);
        } else {
            super.insertString(offs,str,a);
        }
    }

    /**
     * JTextComponent.setText replaces through this method; in update mode it
     * must not take the document lock either.
     */
    public void replace(int offs, int len, String str, AttributeSet a) throws javax.swing.text.BadLocationException {
        if (_updateMode) {
            // Split into remove and insert so both stay on the update-mode path.
            remove(offs,len);
            insertString(offs,str,a);
        } else {
            super.replace(offs,len,str,a);
        }
    }


}
