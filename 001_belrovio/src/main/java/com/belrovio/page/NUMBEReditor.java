/*
 * Edits a number in a text field, with an optional unit combo box, while the page stores the
 * number in a fixed base unit. updateAttrs builds the panel once from the layout tags. On each
 * later call it reloads "val", picks a display unit and shows the value converted into it, unless
 * the user has edited. Keystrokes are checked later through a posted event that ModifiedHelper
 * handles: it rejects text that does not parse and otherwise fires a change. getValue converts the
 * shown text back into the base unit, validate clamps it to min and max and rewrites the field,
 * and every conversion goes through the shared static _unitTable.
 */
package com.belrovio.page;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class NUMBEReditor extends AbstractEditor {
    /**
     * Event ID given to each ModifiedEvent; ModifiedHelper also passes it to enableEvents.
     */
    static final int EventID = 4202;

    final static int INT_TYPE=0;
    final static int FLOAT_TYPE=1;  
    final static float SIXTY=(float) 60.0;
    final static float SIXTYth=(float) (1.0/60.0);
    final static float TWENTYFOUR=(float) 24.0;
    final static float TWENTYFOURth=(float) (1.0/24.0);

    /**
     * The byte family uses factors of 1024, so 1 mb is 1048576 bytes.
     */
    final static float ONEK=(float) (1024.0);
    final static float ONEM=(float) (1024.0*1024.0);
    final static float ONEKth=(float) (1.0/1024.0);
    final static float ONEMth=(float) (1.0/(1024.0*1024.0));

    JPanel _container;
    JTextField jtf;
    JComboBox jcb;
    AttrValue _valAttr;
    AttrValue _alignhAttr;
    AttrValue _sizeAttr;
    Integer _size=null;
    Object _labels[];
    Object _choices[];
    String _defaultUnit; // base unit 
    String _currentUnit; // unit currently displayed.
    /**
     * Last text accepted into the field, in the display unit; it is put back whenever typed text
     * is refused.
     */
    String _currentValueS;
    boolean _allowEmpty=false;
    boolean _hasUnit=false;
    float _min=0;
    float _max = Float.MAX_VALUE;
    int _type=INT_TYPE;

    /**
     * Multipliers keyed "from-to", for example "hr-sec" maps to 3600; shared by all instances and
     * filled once in the static block.
     */
    static Hashtable _unitTable;
    public NUMBEReditor() {
    }

    public Component getEditor(PageUI page, Layout layout) {

        super.getEditor(page,layout);

        addWriter(_valAttr);
        setComponent(_container);
        return _container;

    }

    public Component getFocusComponent() {
	return jtf;
    }

    protected void updateAttrs() {
        // _valAttr is refreshed on every call, while everything inside the null check below runs
        // only once, when the panel is first built.
        _valAttr = layout.getStringTag("val");

        if (_container == null) {

            _alignhAttr = layout.getStringTag("alignh", "left");
			_sizeAttr = layout.getIntTag("size");
			if (_sizeAttr != null) {
				_size = (Integer)_sizeAttr.getValue();
			}

            // Any type other than "float", including a missing one, gives integer editing.
            String aType=(String)layout.getStringTag("type").getValue();

            if ("float".equals(aType)) {
                _type = FLOAT_TYPE;
            } else {
                _type = INT_TYPE;
            }

			// Missing min and max keep the defaults 0 and Float.MAX_VALUE; both bound the
			// base-unit value in validate.
			_min =  ((Float)layout.getFloatTag("min", new Float(_min)).getValue()).floatValue();
			_max =  ((Float)layout.getFloatTag("max", new Float(_max)).getValue()).floatValue();
            _allowEmpty = ((Boolean)(layout.getBooleanTag("allowempty",
                                                          new Boolean(_allowEmpty))).getValue()).booleanValue();

            _container = new JPanel();
            _container.setLayout(new BoxLayout(_container, BoxLayout.X_AXIS));
            ValueListener valListener = new ValueListener();

            // The tag defaults to left; any value other than left or center gives right alignment.
            int align = SwingConstants.RIGHT;
            if ("left".equals(_alignhAttr.getValue())) {
                align = SwingConstants.LEFT;
            } else if ("center".equals(_alignhAttr.getValue())) {
                align = SwingConstants.CENTER;
            }
            if (_size!=null) {
                jtf = new JTextField(_size.intValue());
            } else {
                jtf = new JTextField();
            }
            jtf.setMargin(new Insets(0, 3, 0, 3));
            jtf.setHorizontalAlignment(align);
			jtf.addKeyListener(new KeyHandler());
            _container.add(jtf);
            
            _labels = (Object[])layout.getObjectArrayTag("labels").getValue();
            _choices = (Object[])layout.getObjectArrayTag("items").getValue();
            _defaultUnit = (String)layout.getStringTag("unit").getValue();

            // Without a unit, only labels[0] is shown as a fixed caption. With a unit, labels and
            // items must both be present, and labels needs at least as many entries as items,
            // because labels[i] is the combo entry for unit items[i]. If either is missing, no
            // combo is made and _hasUnit stays false.
            if (PageUtil.emptyString(_defaultUnit)) {
                _hasUnit=false;
                if (_labels!=null) {
                    JLabel l = new JLabel((String)_labels[0]);
                    _container.add(PageUtil.componentSpacer());
                    _container.add(l);
                }
            } else if ((_labels!=null) && (_choices != null)) {
                _hasUnit=true;
                jcb = new JComboBox();
                for (int i = 0; i < _choices.length; i++) {
                    jcb.addItem(_labels[i]);
                }
                _container.add(PageUtil.componentSpacer());
                _container.add(jcb);
                jcb.addItemListener(valListener);
            } // labels

            AttrValue alignx = layout.getFloatTag("alignx");
            AttrValue aligny = layout.getFloatTag("aligny");

            Layout.setAlignment(_container, alignx, aligny);
        }

        // A user edit is kept; otherwise the stored value is reloaded and a display unit is chosen
        // for it.
        if (!isModified()) {
            try {
                String v = (String)_valAttr.getValue();
                float l = (new Float(v)).floatValue();
                int j = 0;
                if (_hasUnit) {
                    // For integers, units are scanned from last to first, and the first is taken
                    // whose converted value is above 0.005 and within 0.005 of a whole number.
                    // With base sec and units {sec, min, hr}, 7200 gives 2.0 hr and shows in hr.
                    // 90 gives 0.025 hr and 1.5 min, both rejected, so sec is used; if no unit
                    // fits, unit 0 is used.
                    if (_type != FLOAT_TYPE) {
                        for (j=_choices.length-1; j >=0; j--) {
                            float ll=convert(l,_defaultUnit,(String)_choices[j]);
                            if ((ll > 0.005f) &&
                                ((ll-(int)ll)< 0.005f)) {
                                break;
                            }
                        }
                        if (j < 0) j=0;
                    } else {
                        // find some units that is appropriate
                        for (j=_choices.length-1; j >=0; j--) {
                            float ll=convert(l,_defaultUnit,(String)_choices[j]);
                            if (ll > 0) {
                                break;
                            }
                        }
                        if (j < 0) {
                            j = 0;
                        }
                    }
                    _currentUnit = (String)_choices[j];
                    setUnitChoice(j);
                }
                setValue(v);
            } catch (Exception e) {
                // not set it up correctly.
                if (_hasUnit) {
                    // Reached when val is missing or not a number; the first unit is selected and
                    // the field text is not set here.
                    _currentUnit = (String)_choices[0];
                    setUnitChoice(0);
                }
            }
        }
        if (jcb != null) {
            PageUtil.stepSize(jcb, PageUtil.COMBO_MIN, PageUtil.COMBO_MAX);
        }
        PageUtil.stepSize(jtf, PageUtil.TEXTFIELD_MIN, PageUtil.TEXTFIELD_MAX);
    }

    public void grabFocus() {
        jtf.grabFocus();
    }

    /**
     * fromSetValue stays true while the selection changes, so itemStateChanged ignores the events
     * this causes.
     */
    protected void setUnitChoice(int i) {
        fromSetValue = true;
        ComboBoxModel m = jcb.getModel();
        m.setSelectedItem(_labels[i]);
        fromSetValue = false;
    }

    protected boolean containsUnit(String u) {
        for (int i=0; i < _choices.length; i++) {
            if (((String)_choices[i]).equals(u)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of u in items, or 0 when u is absent; no editor state changes.
     */
    protected int setUnit(String u) {
        int index=0;
        for (int i=0; i < _choices.length; i++) {
            if (((String)_choices[i]).equals(u)) {
                index=i;
                break;
            }
        }
        return index;
    }

    /**
     * The value arrives in the base unit and is shown in _currentUnit. For integers, positive
     * halves round up, so 2.6 shows as 3. Empty input clears the field, text that does not parse
     * leaves the field unchanged, and the call returns true either way.
     */
    protected boolean setValueHandler(Object value) {
        fromSetValue = true;
        if (PageUtil.emptyString((String)value)) {
            jtf.setText("");
        } else {
            try {
              int j=0;
              float v = (new Float((String)value)).floatValue();

              if (_hasUnit) {
                  v = convert(v,_defaultUnit,_currentUnit);
              }

              if (_type == INT_TYPE) {
                _currentValueS = String.valueOf((int)(v+0.5f));
              } else {
                _currentValueS = String.valueOf(v);
              }
              jtf.setText(_currentValueS);
            } catch (Exception e) {
                // bad number
            }
        }
        fromSetValue = false;
        return true;
    }

    public void setValueS(String value) {
        setValue(value);
    }

    /**
     * Converts through the base unit by multiplying by the unit1-to-base and base-to-unit2
     * factors. With base sec, convert(120, "sec", "min") uses "sec-sec" 1 and "sec-min" 1/60 and
     * gives 2. If either key is missing from the table, the value comes back unchanged.
     */
    float convert(float val, String unit1, String unit2) {
        if (unit1.equals(unit2)) {
            return val;
        }
        float valreturn=val;
        String key1=unit1+"-"+_defaultUnit;
        String key2=_defaultUnit+"-"+unit2;
        
        Float f1=(Float)_unitTable.get(key1);
        Float f2=(Float)_unitTable.get(key2);
        if ((f1!=null)&&(f2!=null)) {
            valreturn = val * f1.floatValue() * f2.floatValue();           
        } else {
            valreturn = val;
        }
        return valreturn;
    }

    /**
     * Returns the field's number in the base unit as a String, or "" for empty or unparsable text.
     * In integer mode the cast cuts the converted float toward zero instead of rounding it.
     */
    public Object getValue() {
        String s = jtf.getText();

        if (PageUtil.emptyString(s)) {
            return "";
        }

        try {
            Float v = new Float(s);
            float fv = v.floatValue();
            if (_hasUnit) {
                fv = convert(fv,_currentUnit,_defaultUnit);
            }
            if (_type == FLOAT_TYPE) {
                return String.valueOf(fv);
            } else {
                int iv = (int) fv;
                return String.valueOf(iv);
            }
        } catch (Exception nfe) {
            return "";
        }
    }

    /**
     * Clamps the base-unit value into [_min, _max] with the matching global message, then rewrites
     * the field in the display unit. The min check runs second, so if min exceeds max the value
     * ends at min. Any exception, such as empty text, returns "" before the field is touched.
     */
    public String validate() {
        try {
            Float v = new Float((String)getValue());
            float n = v.floatValue();
            String msg="";
            if (n > _max) {
            	msg = (String) PageUI.getGlobalAttr("g.error.max");
                n = _max;
            }
            if (n < _min) {
            	msg = (String) PageUI.getGlobalAttr("g.error.min");
                n = _min;
            }
            // With units, _currentValueS is scaled to seconds for hr and min and compared with the
            // int cast of Float.MAX_VALUE, which is Integer.MAX_VALUE. Below that limit, the
            // clamped value is converted from the base unit to the display unit.
            if (_hasUnit) {
                Float f = new Float(_currentValueS);
                float f1=f.floatValue();
                float f2=Float.MAX_VALUE;
                // normalized them all to seconds and to sec
                // thus compare
                if ("hr".equals(_currentUnit)) {
                    f1 = f1 * 60 * 60;
                } else if ("min".equals(_currentUnit)) {
                    f1 *= 60;
                }

                String s1=String.valueOf((int)f1);
                String s2=String.valueOf((int)f2);
                int t1=Integer.parseInt(s1);
                int t2=Integer.parseInt(s2);
                if (t1 >= t2) {
                    n=convert(t2,"sec",_currentUnit);
                } else {
                    n = convert(n,_defaultUnit,_currentUnit);
                }
            }
            if (_type == INT_TYPE) {
                _currentValueS = String.valueOf((int)(n+0.5f));
            } else {
                _currentValueS = String.valueOf(n);
            }
            jtf.setText(_currentValueS);
            return msg;
        } catch (Exception e) {
            // TODO: report error and keep focus?
            return "";
        }
    }

    protected void setEnabledFlag(boolean enable) {
        jtf.setEnabled(enable);
        jtf.repaint();
        if (jcb != null) {
            jcb.setEnabled(enable);
            jcb.repaint();
        }
    }

    /**
     * oldUnit is recorded when the combo reports a deselection; fromSetValue marks programmatic
     * updates that the listeners skip.
     */
    String oldUnit;
    boolean fromSetValue = false;

    class ValueListener extends FocusAdapter 
        implements ActionListener, ItemListener {
        public void actionPerformed(ActionEvent e) {
            changeValue();
        }
        public void focusLost(FocusEvent e) {
            if (fromSetValue) return;
            changeValue();
        }
        /**
         * Passes the base-unit value back to setValue, flags a modification only when the old
         * value is not INITVAL and differs, and always fires the change.
         */
        void changeValue() {
            String s = (String)getValue();

            setValue(s);
            
            if (!INITVAL.equals(_oldValue) &&
                !s.equals(_oldValue)) {
                setModified(true);
            }
            firePropertyChange(_valAttr.getID(), _oldValue, s);
        }
        public void itemStateChanged(ItemEvent e) {

            if (fromSetValue) return;

            // On DESELECTED, the combo's selected index at that moment is saved into oldUnit. On
            // SELECTED only _currentUnit changes and the digits stay, so "2" read as min (120 sec)
            // becomes 7200 sec once hr is picked.
            int i = e.getStateChange();
            if (i == e.DESELECTED) {
                JComboBox c = (JComboBox)e.getSource();
                oldUnit = (String)_choices[c.getSelectedIndex()];
            } else if (i == e.SELECTED) {
                float oldValue=0.0f;
                int unit=0;
                String s = (String)getValue();
                int i1 = jcb.getSelectedIndex();
                _currentUnit = (String)_choices[i1];

                needsValidate();
                setModified(true);
            }
        }
    }

    class KeyHandler extends KeyAdapter {
		ModifiedHelper mhelper;

		KeyHandler() {
			mhelper = new ModifiedHelper();
		}
        /**
         * keyTyped runs before the text field inserts the character, so the check is deferred by
         * posting a ModifiedEvent whose source is mhelper; the queue then hands it to mhelper's
         * processEvent. With no queue, the keystroke goes unchecked.
         */
        public void keyTyped(KeyEvent e) {
			EventQueue q = PageUtil.getEventQueue();
			if (q != null) {
				q.postEvent(new ModifiedEvent(NUMBEReditor.this, mhelper));
			}
		}
	}
		
	/**
	 * Hidden component that receives the posted events and checks the text after the keystroke has
	 * reached the field.
	 */
	class ModifiedHelper extends Component {

	    ModifiedHelper() {
			enableEvents(EventID);
	    }

		/**
		 * Empty text is refused unless allowempty is set. Non-empty text must parse as an Integer
		 * in integer mode, so "1.5" fails, or as a Float otherwise, and a refusal beeps and
		 * restores _currentValueS. Accepted text becomes _currentValueS, validation is requested,
		 * and the change is fired with getValue, that is, in the base unit.
		 */
		protected void processEvent(AWTEvent e) {
			String s = jtf.getText();
			if (PageUtil.emptyString(s)) {
				if (!_allowEmpty) {
			        Toolkit.getDefaultToolkit().beep();
			        jtf.setText(_currentValueS);
					return;
				}
			} else {
				try {
                    if (_type == INT_TYPE) {
                        Integer iv = new Integer(s);
                    } else {
                        Float v = new Float(s);
                    }
				} catch (NumberFormatException ex) {

                    Toolkit.getDefaultToolkit().beep();
					jtf.setText(_currentValueS);
					return;
				}
			}

			_currentValueS = s;
			needsValidate();
            setModified(true);
            NUMBEReditor.this.firePropertyChange(_valAttr.getID(), _oldValue, NUMBEReditor.this.getValue());
	    }
	}

	/**
	 * The editor argument is not stored; the event's source is the helper component.
	 */
	static class ModifiedEvent extends AWTEvent {
		ModifiedEvent(NUMBEReditor editor,  Object source) {
	        super(source, EventID);
		}
	}


    static {
        // A table supplied under the global "g.unittable" replaces the built-in one entirely. The
        // built-in keys link sec, min, hr and day among themselves and byte, kb and mb among
        // themselves, with no entries across the two families.
        _unitTable = (Hashtable)PageUI.getGlobalAttr("g.unittable");
        if (_unitTable == null) {
            _unitTable = new Hashtable();
            _unitTable.put("sec-sec",new Float(1));
            _unitTable.put("sec-min",new Float(SIXTYth));
            _unitTable.put("sec-hr",new Float(SIXTYth*SIXTYth));
            _unitTable.put("sec-day",new Float(SIXTYth*SIXTYth*TWENTYFOURth));
            
            _unitTable.put("min-sec",new Float(SIXTY));
            _unitTable.put("min-min",new Float(1));
            _unitTable.put("min-hr",new Float(SIXTYth));
            _unitTable.put("min-day",new Float(SIXTYth*TWENTYFOURth));
            
            _unitTable.put("hr-sec",new Float(SIXTY*SIXTY));
            _unitTable.put("hr-min",new Float(SIXTY));
            _unitTable.put("hr-hr",new Float(1));
            _unitTable.put("hr-day",new Float(TWENTYFOURth));
            
            _unitTable.put("day-sec",new Float(SIXTY*SIXTY*TWENTYFOUR));
            _unitTable.put("day-min",new Float(SIXTY*TWENTYFOUR));
            _unitTable.put("day-hr",new Float(TWENTYFOUR));
            _unitTable.put("day-day",new Float(1));
            
            _unitTable.put("byte-byte",new Float(1));
            _unitTable.put("byte-kb",new Float(ONEKth));
            _unitTable.put("byte-mb",new Float(ONEMth));

            _unitTable.put("kb-byte",new Float(ONEK));
            _unitTable.put("kb-kb",new Float(1));
            _unitTable.put("kb-mb",new Float(ONEKth));

            _unitTable.put("mb-byte",new Float(ONEM));
            _unitTable.put("mb-kb",new Float(ONEK));
            _unitTable.put("mb-mb",new Float(1));
        }
    }
}
