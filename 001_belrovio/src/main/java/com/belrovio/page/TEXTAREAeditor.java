package com.belrovio.page;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
  *
  *  Editor for multiline text
  */
public class TEXTAREAeditor extends AbstractEditor {
    public static final int CONTAINER = 0;
    public static final int EDITOR = 1;
    /**
      * components
      */
    JTextArea _editor;

    JScrollPane _container;

    /**
      * layout stuff
      */
    int _column = 40, _row = 8;

    boolean _editable = true;

    /**
     * control whether events are firing or not.
     * Default is true.
     */
    boolean _listenToEvents = true;

    /**
      * attributes
      */
    AttrValue _valAttr, _columnAttr, _rowAttr, _editableAttr, _boundAttr;

    /**
     * Create a TEXTAREAeditor.
     */
    public TEXTAREAeditor() {
    }
   
    /**
     * Build and configure the JScrollPane-component.
     */
    public Component getEditor(PageUI o, Layout l) {
        /**
        * call superclass for setup common values
        */
        super.getEditor(o,l);
        

        // Only "val" is written back from user input; the other attributes are read-only layout.
        addWriter(_valAttr);

        addReader(_columnAttr);

        addReader(_rowAttr);

        addReader(_editableAttr);

        addReader(_boundAttr);

        /**
         * Set _editor as main-ctrl
         */
        setComponent(_editor);

        // The scroll pane is what gets laid out, while the text area is registered as the control
        // and takes focus.
        return _container;
    }

    /**
     * get control which should receive the focus.
     * It returns the JTextArea only - and not the
     * surrounding JScrollPane
     */
    public Component getFocusComponent() {
        return(_editor);
    }
  
    /**
     * Update the layout attributes.
     */
    protected void updateAttrs() {
        /**
         * Get attributes from the layout.
         */
        _valAttr = layout.getStringTag("val", null);

        // Defaults are the current field values, so a missing tag keeps the last size. Initially
        // this is 40 columns and 8 rows.
        _columnAttr = layout.getIntTag("column", new Integer(_column));

        _rowAttr = layout.getIntTag("row", new Integer(_row));

        _editableAttr = layout.getBooleanTag("editable", new Boolean(_editable));

        _boundAttr = layout.getRectangleTag("bounds", null);

        /**
         * update layout
         */
        _column = ((Integer)_columnAttr.getValue()).intValue();

        _row = ((Integer)_rowAttr.getValue()).intValue();

        // The components are created only once; later calls reconfigure the existing text area.
        if(_container==null) {
            _editor = new JTextArea(_row, _column);

            // Listeners are attached only at creation, based on _listenToEvents at that moment.
            if(_listenToEvents==true) {
                /**
                 * add CntlListener
                 */
                _editor.addFocusListener(new FocusChangeHandler(this));

                _editor.addKeyListener(new KeyTypedHandler(this));
            }

            _container = new JScrollPane();

            _container.getViewport().add(_editor);
        }

        _editable = ((Boolean)_editableAttr.getValue()).booleanValue();

        _editor.setEditable(_editable);

        /**
         * set control background only if editable is false
         */
        if(_editable == false) {
            // A read-only area gets the system info colour as its background.
            _editor.setBackground(new Color(SystemColor.info.getRGB()));
        }

        /**
         * set only if user didn't introduce any values inside control
         */
        if(this.isModified()==false) {
            setValue(_valAttr.getValue());
        }

        /**
         * change JTextArea size
         */
        final Rectangle r = (Rectangle)_boundAttr.getValue();

        // Bounds set only the minimum and preferred size of the scroll pane, not its position.
        if(r!=null) {
            Dimension dim = new Dimension(r.width, r.height);

            _container.setMinimumSize(dim);

            _container.setPreferredSize(dim);
        }

        /**
         * get alignment-layout-tags
         */
        AttrValue alignx = layout.getFloatTag("alignx");

        AttrValue aligny = layout.getFloatTag("aligny");

        Layout.setAlignment(_container, alignx, aligny);

        // A zero row or column count skips the call and keeps the size set earlier.
        if(_row!=0) {
            _editor.setRows(_row);
        }

        if(_column!=0) {
            _editor.setColumns(_column);
        }
    }

    /**
     * set value not as Object
     */
    public void setValueS(String v) {
        setValue(v);
    }

    /**
     * convert object to string and assign to ctrl
     */
    protected boolean setValueHandler(Object o) {
        // A null value leaves the current text unchanged; the result is always true.
        if(o!=null) {
            _editor.setText((String)o);
        }

        return(true);
    }

    /**
     * Return the current string.
     */
    public Object getValue() {
        return(_editor.getText());
    }
  
    /**
     * Validate the current hold value.
     */
    public String validate() {
        if(_validate!=null) {
            return(_validate.validate(_editor.getText()));
        }
        else {
            return("");
        }
    }
  
    /**
     * Set flag to enable/disable component
     */
    protected void setEnabledFlag(boolean enable) {
        _editor.setEnabled(enable);

        // A read-only area stays read-only when enabled: it is editable only when both enabled and
        // the "editable" attribute allow it.
        _editor.setEditable(enable && _editable);

        _editor.repaint();
    }

    /**
     * CntlListener:  if properties changed
     */
    static class FocusChangeHandler extends FocusAdapter {
        private final TEXTAREAeditor outer;
        FocusChangeHandler(TEXTAREAeditor outerparam) {
            outer = outerparam;
        }

        public void actionPerformed(ActionEvent event) {
            changeValue();
        }

        public void focusLost(FocusEvent e) {
            changeValue();
        }

        /**
         * Stores the current text and marks the field modified only if the old value is not the
         * initial marker and the text differs. The change is fired in every case.
         */
        void changeValue() {
            String s = (String)outer.getValue();

            outer.setValue(s);

            if(AbstractCtrl.INITVAL.equals(outer._oldValue)==false &&
               ((s==null) || (s.equals(outer._oldValue)==false))) {

                /**
                 * set modified for UI-mode
                 */
                outer.setModified(true);
            }

            /**
             * notify local and remote listeners
             */
            outer.firePropertyChange(outer._valAttr.getID(), outer._oldValue, s);
        }
    }

    /**
     * KeyListener: determine if field was modified.
     */
    static class KeyTypedHandler extends KeyAdapter {
        private final TEXTAREAeditor outer;
        KeyTypedHandler(TEXTAREAeditor outerparam) {
            outer = outerparam;
        }

        /**
         * mark the field as modified on the first typed key
         */
        public void keyTyped(KeyEvent e) {
            // Only the first typed key marks the field modified; later keys do nothing until the
            // flag is cleared.
            if(outer.isModified()==false) {
                /**
                 *  to prevent double firing of modify-event
                 */
                outer.setModified(true);
                /**
                 * schedule component for revalidation
                 */
                outer.needsValidate();
            }
        }
    }

    /*************************************************************************
      *           methods which communicate with user
      ************************************************************************/
    public void append(String newtext) {
        _editor.append(newtext);
    }

    public void setRows(int newrows) {
        _editor.setRows(newrows);
    }

    public void setColumns(int newcolumns) {
        _editor.setColumns(newcolumns);
    }
}
