package com.belrovio.page;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Editor for SINGLE LINE TEXT-fields.
 */
public class TEXTeditor extends AbstractEditor {

    /**
     * Event id used for the internal "modified" events.
     */
    final static int EventID = 4201;

    

    /**
     * The text field is created once in updateAttrs and reused afterwards.
     */
    JTextField jtf;

    AttrValue _valAttr, _editableAttr;

    /**
     * Build and configure the TEXT component.
     */
    public Component getEditor(PageUI o, Layout l) {
        /**
        * call superclass for setup common values
        */
        super.getEditor(o,l);
        
        addWriter(_valAttr);

        addReader(_editableAttr);

        setComponent(jtf);

        return jtf;
    }

    /**
     * get control which should receive the focus.
     * It returns the JTextField only
     */
    public Component getFocusComponent() {
        return(jtf);
    }

    /**
     * Update the layout-sensible attributes.
     */
    protected void updateAttrs() {
        /**
         * Get attributes from the layout.
         */
        _valAttr = layout.getStringTag("val");

        _editableAttr = layout.getBooleanTag("editable");

        /**
         * update layout from attributes
         */
        if(jtf==null) {
            jtf = new JTextField();

            // 3 pixels of padding on the left and right, none at top and bottom.
            jtf.setMargin(new Insets(0,3,0,3));

            // Key handling is attached only once, when the field is created.
            jtf.addKeyListener(new KeyHandler(this));

            AttrValue alignx = layout.getFloatTag("alignx");

            AttrValue aligny = layout.getFloatTag("aligny");

            Layout.setAlignment(jtf, alignx, aligny);
        }

        /**
         * set given tooltip
         */
        layout.setTip(jtf);

        boolean editable = ((Boolean)_editableAttr.getValue()).booleanValue();

        jtf.setEditable(editable);

        /**
         * set only if user didn't introduce any values inside control
         */
        if(this.isModified()==false) {
            setValue(_valAttr.getValue());
        }

        // The width limits fall back to the PageUtil defaults when the tags are absent.
        int minWidth = ((Integer)layout.getIntTag("minwidth",
                                                  new Integer(PageUtil.TEXTFIELD_MIN)).getValue()).intValue();

        int maxWidth = ((Integer)layout.getIntTag("maxwidth",
                                                  new Integer(PageUtil.TEXTFIELD_MAX)).getValue()).intValue();

        PageUtil.stepSize(jtf, minWidth, maxWidth);
    }

    /**
     * Grab focus AND select all existing text
     */
    public void grabFocus() {
        // Focus is taken first, then all text is selected so that typing replaces it.
        jtf.grabFocus();

        jtf.selectAll();
    }

    /**
     * Loads the current value into the text field.
     */
    protected boolean setValueHandler(Object o) {
        // A null value leaves the current text unchanged; the result is always true.
        if(o!=null) {
            jtf.setText((String)o);
        }

        return(true);
    }

    /**
     * set value not as Object
     */
    public void setValueS(String v) {
        setValue(v);
    }

    /**
     * Return the current string.
     */
    public Object getValue() {
        return(jtf.getText());
    }

    /**
     * Set flag to enable/disable component
     */
    protected void setEnabledFlag(boolean enable) {
        jtf.setEnabled(enable);

        jtf.repaint();
    }

    /**
     * Validate the current hold value.
     */
    public String validate() {
        if(_validate!=null) {
            return(_validate.validate(jtf.getText()));
        }
        else {
            return("");
        }
    }

    /**
     * CntlListener: update local param if property changed
     */
    static class FocusChangeHandler extends FocusAdapter implements ActionListener {
        private final TEXTeditor outer;

        FocusChangeHandler(TEXTeditor outerparam) {
            outer = outerparam;
        }

        public void actionPerformed(ActionEvent event) {
            changeValue();
        }

        public void focusLost(FocusEvent e) {
            changeValue();
        }

        void changeValue() {
            String s = outer.jtf.getText();

            outer.setValue(s);

            /**
             * schedule component for revalidation
             */
            outer.needsValidate();

            // Marks the field modified only if the old value is not the initial marker and the
            // text actually changed.
            if(AbstractCtrl.INITVAL.equals(outer._oldValue)==false &&
               s.equals(outer._oldValue)==false) {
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
     * send ENTER as actionPerformed to the owner;
     * other keys post a ModifiedEvent.
     */
    static class KeyHandler extends KeyAdapter {
        private final TEXTeditor outer;
        KeyHandler(TEXTeditor outerparam) {
            outer = outerparam;

            mhelper = new ModifiedHelper(outer);
        }

        ModifiedHelper mhelper;
        

        public void keyPressed(KeyEvent e) {
            if(outer.owner != null) {
                // Enter fires ".page.default" on the owner with its block ID, instead of changing
                // the value.
                if(e.getKeyCode()==KeyEvent.VK_ENTER) {
                    /**
                     * Create and fire an EVENT with the following param:
                     * .page.default = default-button was pressed
                     */
                    ActionEvent ae = new ActionEvent(outer.owner, ActionEvent.ACTION_FIRST,
                                                     ".page.default");

                    outer.owner.fireActionPerformed(outer.owner.getBlockID(), ae);
                }
                else if(e.getKeyChar()!=KeyEvent.CHAR_UNDEFINED) {
                    // The modification is posted to the queue rather than handled here, so it runs
                    // after the current key event and reads the text at that later time.
                    EventQueue eq = PageUtil.getEventQueue();
                    // Without an event queue, no modified event is posted.
                    if(eq!=null) {
                        eq.postEvent(new ModifiedEvent(outer, mhelper));
                    }
                }
            }
        }
    }

    /**
     * Use an "invisible" component to receive the posted events.
     * The event will be processed in the "processEvent"
     * of this class.
     */
    static class ModifiedHelper extends Component {
        /**
         * Never displayed; it is only the source and target of posted ModifiedEvents. Each such
         * event marks the field modified and fires a change with the current text, without
         * comparing values.
         */
        private final TEXTeditor outer;
        ModifiedHelper(TEXTeditor outerparam) {
            outer = outerparam;

            enableEvents(EventID);
        }

        /**
         * Handle a posted ModifiedEvent.
         */
        protected void processEvent(AWTEvent ee) {
            /**
             * schedule component for revalidation
             */
            outer.needsValidate();

            /**
             * set modified for UI-mode
             */
            outer.setModified(true);

            /**
             * notify listeners
             */
            outer.firePropertyChange(outer._valAttr.getID(), outer._oldValue,
                               outer.jtf.getText());
        }
    }

    /**
     * A queue event whose source is the helper, so dispatch reaches ModifiedHelper.processEvent.
     */
    static class ModifiedEvent extends AWTEvent {
        private final TEXTeditor outer;

        ModifiedEvent(TEXTeditor outerparam, Object source) {
            // EventID is the event's ID.
            super(source, EventID);
            outer = outerparam;
        }
    }
}
