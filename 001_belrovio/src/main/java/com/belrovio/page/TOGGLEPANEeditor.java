package com.belrovio.page;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.BorderUIResource;

/**
 * Generates a panel with a checkbox (or radio button) and a set of layouted controls. 
 * According to "toggle" value, the controls on the panel are enabled/disabled.
 *  
 * If 'inline' is false and there is content, the toggle is placed above
 * the controls; with 'showborder' an etched border is drawn around both.
 * Otherwise toggle and controls are placed in one line.
 */
public class TOGGLEPANEeditor extends AbstractEditor {

    /**
     * components
     */
    JPanel jbp;
    JComponent top;
    JComponent container;    
    JPanel interior;
    JToggleButton toggle;

    /**
     * Attributes
     */
    AttrValue _valAttr, _titleAttr;

    /**
     * Simple attributes
     */
    boolean _border; 
    /**
     * Forced to true when there is no content, so the toggle alone sits in a horizontal row.
     */
    boolean _inline;
    /**
     * When true, the content is enabled while the toggle is NOT selected.
     */
    boolean _modeInverse;
    String _groupName="";

    /**
     * Array of controls embedded in Panel. Useful for disable/enable
     */
    Vector _contentList;
  
    /**
     * Create a TOGGLEPANEeditor.
     */
    public TOGGLEPANEeditor() {
    }

    /**
     * Build and configure the TOGGLEPANEeditor.
     */
    public Component getEditor(PageUI o, Layout l) {
        /**
        * call superclass for setup common values
        */
        super.getEditor(o,l);

        addWriter(_valAttr);

        addReader(_titleAttr);

        return jbp;
    }

    /**
     * get control which should receive the focus.
     * Return the toggle-Button
     */
    public Component getFocusComponent() {
        return(toggle);
    }

    /**
     * Update the TOGGLEPANE.
     */
    protected void updateAttrs() {
        /**
         * Get attributes from the layout.
         */
        _valAttr = layout.getBooleanTag("val", PageUtil.BOOLEAN_FALSE);

        _titleAttr = layout.getStringTag("text", null);

        /**
         * update layout from attributes
         */
        String _title = (String) _titleAttr.getValue();

        // Built only on the first call. Style, border, inline mode, inverse mode, content and
        // group are read only then; later calls update only the tip, the text and the value.
        if (null == jbp) {
            /**
             * Toggle Style: "radio" creates a radio button, anything else a checkbox
             */
            String _style =  (String) layout.getStringTag("style").getValue();

            /* If TRUE: etched border around toggle and controls
             * (only when they are not inline).
             * Default is TRUE.
             */
            _border = ((Boolean) layout.getBooleanTag("showborder", PageUtil.BOOLEAN_TRUE).getValue()).booleanValue();

            /* If TRUE: Controls embedded in JPanel in one line with ToggleTitle
             * If FALSE: JPanel couples as: ToggleTitle in Line 1, controls in Line 2  
             * Default is FALSE
             */
            _inline = ((Boolean) layout.getBooleanTag("inline", PageUtil.BOOLEAN_FALSE).getValue()).booleanValue();
            
            _modeInverse =  ((Boolean) layout.getBooleanTag("modeinverse", PageUtil.BOOLEAN_FALSE).getValue()).booleanValue();

            // "radio" gives a radio button; any other style, including none, gives a checkbox.
            if ("radio".equals(_style))
                toggle = new JRadioButton(_title);
            else
                toggle = new JCheckBox(_title);

            /* align content of the toggle to the left
             */
            toggle.setHorizontalAlignment(SwingConstants.LEFT);

            // The listener is attached before any value is set; fromSetValue keeps programmatic
            // changes from counting as user edits.
            toggle.addItemListener(new ToggleItemListener());
            toggle.setOpaque(true);

            /**
             * outer panel and panel for the embedded controls
             */
            jbp = new JPanel();
            interior = new JPanel();

            _contentList = new Vector();

            /**
             * read and create controls in array
             */
            Object[] _content = (Object[])layout.getObjectArrayTag("content").getValue();

            // With content, interior gets the configured layout manager and holds the controls the
            // owner creates.
            if (_content != null) {
                Object[] _layout = (Object[])layout.getObjectArrayTag("layout").getValue();

                /**
                 * set layoutmanager
                 */
                Layout.setLayoutManager(interior, _layout);
            
                /**
                 * add all content controls
                 */
                _contentList = owner.addContent(interior , _content);
            }
            else {
                // Without content there is no interior panel, and the toggle is laid out alone.
                interior = null;
                _inline = true;
		_contentList = new Vector();
            }
            
            /* toggle above the controls, or toggle and controls in one line
             */
            if (!_inline && null != interior) {
                // Stacked layout: the toggle row on top, the controls below.
                jbp.setLayout(new BoxLayout(jbp, BoxLayout.Y_AXIS));

                /**
                 * Row with toggle
                 */
                JPanel panel = new JPanel();
                // Alignment 0 lines up the left edges of both rows in the vertical BoxLayout.
                panel.setAlignmentX(0.0f);
                panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                panel.add(toggle);
                panel.setBorder(new EmptyBorder(0, 4, 0, 0));
                // This row is passed to the border, so the etched line runs through the middle of
                // the toggle.
                jbp.add(panel);
                
                /**
                 *    add container with margin values
                 */
                interior.setBorder(new EmptyBorder(6,6,6,6));
                interior.setAlignmentX(0.0f);

                jbp.add(interior);

                /* etched border around the whole panel */
                if (_border) 
                    jbp.setBorder(new ToggleBorder(this, panel, SwingConstants.LEFT));
            }
            /**
             * add the toggle and interior to the container in one line
             */
            else {
                // One-line layout; alignment 0 aligns the tops of the toggle and the controls.
                jbp.setLayout(new BoxLayout(jbp, BoxLayout.X_AXIS));

                /**
                 * Row with toggle
                 */
                toggle.setAlignmentY(0.0f);
                jbp.add(toggle);

                /**
                 * Row with controls -- otherwise, interior is null (toggle only). 
                 */
                if (null != interior) {
                    interior.setLayout(new BoxLayout(interior, BoxLayout.X_AXIS));
                    interior.setAlignmentY(0.0f);
                    jbp.add(interior);
                }
            }

            // The modified hint is shown unless "showmodified" is false.
            setGiveModifiedHint(((Boolean) layout.getBooleanTag("showmodified",
                                                                PageUtil.BOOLEAN_TRUE).getValue()).booleanValue());

            /**   put ctrls into array for setModified() method of component
             *   the first component in array is used for visible ModifiedHint
             */
            Component components[] = {toggle, interior};

            // The toggle comes first because the first component carries the visible modified
            // hint. interior may be null when there is no content.
            setComponents(components);

            _groupName = (String) layout.getStringTag("group").getValue();

            // Joining a group happens only once, at build time.
            addToGroup(_groupName);

            AttrValue alignx = layout.getFloatTag("alignx");
            AttrValue aligny = layout.getFloatTag("aligny");

            Layout.setAlignment(jbp, alignx, aligny);
        }
        
        layout.setTip(toggle);

        toggle.setText(_title);

        /**
         * set only if user didn't introduce any values inside control
         */
        if(this.isModified()==false) {
            // The value is loaded only while the user has not changed the toggle.
            setValue(((Boolean)_valAttr.getValue()).booleanValue());
        }

	// In inverse mode the content state is reapplied on every update, even when the value above
	// was skipped.
	if (_modeInverse)
   	    setContentEnabledFlag( ! toggle.isSelected());
    }

    /**
     * Add toggle to the button group of the given name, if the owner has one.
     */
    public void addToGroup(String theGroupName) {
        // With no group of that name the toggle stays ungrouped.
        ButtonGroup selGroup = owner.getGroup(theGroupName);

        if(selGroup!=null) {
            selGroup.add(toggle);
        }
    }

    /**
     * assign value to the toggle
     */
    protected boolean setValueHandler(Object o) {
        // o must be a Boolean; null or another type throws.
        boolean v = ((Boolean)o).booleanValue();

        // Order matters: both flags are set before the selection changes so the listeners see
        // them. Other toggles in the same group that change as a result are not marked modified,
        // because currentGroup matches their group name.
        fromSetValue = true;
        currentGroup = _groupName;

        toggle.setSelected(v);
        // Content is enabled when the selection differs from the inverse flag. For example,
        // selected with inverse mode gives true != true, so the content is disabled.
        setContentEnabledFlag(toggle.isSelected() != _modeInverse);

        // Cleared afterwards so that later user clicks count as modifications again.
        currentGroup = null;
        fromSetValue = false;

        return(true);
    }

    /**
     * current state of the toggle
     */
    public Object getValue() {
        return(new Boolean(toggle.isSelected()));
    }

    /**
     * Add a control to the content list
     */
    public void addContentComponent(Object theComponent) {
        // Created on demand, in case it is called before the editor was built.
        if(_contentList==null) {
            _contentList = new Vector();
        }
  
        _contentList.addElement(theComponent);
    }

    /**
     * Set flag to enable/disable the content components.
     */
    protected void setContentEnabledFlag(boolean enable) {
        if(_contentList!=null) {
            Enumeration vEnumer = _contentList.elements();

            Object v;

            while(vEnumer.hasMoreElements()) {
                v = vEnumer.nextElement();

                // Nested controls are switched only if they allow disabling; plain components are
                // always switched.
                if(v instanceof AbstractCtrl) {
                    if(((AbstractCtrl)v).canDisable()==true) {
                        ((AbstractCtrl)v).setEnabledFlag(enable);
                    }
                }
                else if(v instanceof Component) {
                    ((Component)v).setEnabled(enable);
                }
            }
        }
    }

    /**
     * Set flag to enable/disable component
     */
    protected void setEnabledFlag(boolean enable) {

        // The toggle follows enable directly. The content is enabled only when the editor is
        // enabled and the toggle state matches the mode: selected in normal mode, unselected in
        // inverse mode.
        if (!_modeInverse) {

            toggle.setEnabled(enable);

	        boolean selected = toggle.isSelected();

	        setContentEnabledFlag(enable && selected);
        } else {
	        toggle.setEnabled(enable);

	        boolean selected = toggle.isSelected();

	        setContentEnabledFlag(enable && !selected);
        }
    }

    /**
     * Mark control with a different font-colour if value was changed internally
     */
    public void setModifiedHint(boolean show) {
        // With a label the label carries the hint; otherwise the toggle text turns blue while
        // modified and black when not.
        if(hasLabelCtrl()==true) {
            super.setModifiedHint(show);
        }
        else {
            if(show==true) {
                toggle.setForeground(Color.blue);
            }
            else {
                toggle.setForeground(Color.black);
            }

            toggle.repaint();
        }
    }
  
    /**
     * Static and shared by all toggle panes: it names the group currently being set
     * programmatically, or is null.
     */
    static String currentGroup = null;
  
    boolean fromSetValue = false;

    /**
     * Listener for toggle switch, generates Event when changed
     */
    class ToggleItemListener implements ItemListener {
        /**
         * Implements ItemListener
         */
        public void itemStateChanged(ItemEvent e) {
            // Ignore selection changes made by setValueHandler.
            if(fromSetValue==true) {
                return;
            }

            /**
             * create Boolean Object
             */
            Boolean comp = new Boolean(toggle.isSelected());
  
            shuffle(comp);

            // Modified only for a real change from a non-initial value, and not when the change is
            // a side effect of setting a value in the same group.
            if(AbstractCtrl.INITVAL.equals(_oldValue)==false &&
               comp.equals(_oldValue)==false) {
                /**
                 * set modified if not fromGroup of RadioButtons
                 */
                if((currentGroup==null) ||
                   (_groupName.equals(currentGroup)==false)) {
                    /**
                     * set modified for UI-mode
                     */
                    setModified(true);
                }
            }

            /**
             * propagate value to remote-side
             */
            firePropertyChange(_valAttr.getID(), _oldValue, comp);

            // Without an interior panel there are no controls to switch or repaint.
            if (null != interior) {
                if (!_modeInverse) {
                    boolean selected = toggle.isSelected();

                    /**
                     * propagate enable-value to all known content
                     */
                    setContentEnabledFlag(selected);

                    /**
                     * make sure everything is painted correct
                     */
                    interior.repaint();
                    } else {
		                boolean selected = toggle.isSelected();

                        /**
                         * propagate enable-value to all known content
                         */
                        setContentEnabledFlag(!selected);

                        /**
                         * make sure everything is painted correct
                         */
                        interior.repaint();
                }
            }
        }
    }

    /**
     * This border is drawn around an checkbox or panel.
     */
    static class ToggleBorder extends EtchedBorder {
        private JComponent _switchPanel;
        private int _swicthAlign;

        private final TOGGLEPANEeditor outer;
            
        public ToggleBorder(TOGGLEPANEeditor editor,
                            JComponent switchPanel,
                            int switchAlign) 
        {
            outer = editor;
            _switchPanel = switchPanel;
  
            _swicthAlign = switchAlign;
        }

        /** 
         * The border starts at half the height of the switch panel,
         * so the line runs through the toggle.
         */
        public void paintBorder(Component c, Graphics g, 
                                int x, int y, int width, int height) {

            Color oldColor = g.getColor();
                        
            // The border starts halfway down the toggle row. For y = 0 and a 20-pixel row it
            // starts at 10 and is 10 pixels shorter.
            int underswitch_y = y + (_switchPanel.getHeight() >> 1);

            /**
             * draw etched border around element
             */
            BorderUIResource.getEtchedBorderUIResource().paintBorder(c, g, 
                                                                     x, underswitch_y, width, height - underswitch_y);
        }
    }
}
