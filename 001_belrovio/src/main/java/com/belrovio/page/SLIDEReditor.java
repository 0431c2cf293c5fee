/*
 * Edits an integer attribute with a JSlider. updateAttrs reads the range, value, tick spacing,
 * snap, orientation and label tags from the layout into fields, and updateSlider pushes those
 * fields onto the slider. SliderListener turns user moves into shuffle calls and property-change
 * events keyed by the val attribute. The _fromSetValue flag marks changes made by code so the
 * listener ignores them. The slider, the listener and the label table are each created once and
 * reused on later updates.
 */
package com.belrovio.page;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SLIDEReditor
	extends AbstractEditor
{
	private static final String ATTR_ORIENTATION = "orientation";
	private static final String ATTR_MIN = "min";
	private static final String ATTR_MAX = "max";
	private static final String ATTR_INTERVAL = "interval";
	private static final String ATTR_TICKS = "ticks";
	private static final String ATTR_SNAP = "snap";
	private static final String ATTR_MAJOR = "major";
	private static final String ATTR_MINOR = "minor";

	private static final String VAL_HORIZONTAL = "x";
	private static final String VAL_VERTICAL = "y";

	private static final Integer DEF_MIN = new Integer(0);
	private static final int DEF_RANGE = 10;
	private static final String DEF_TICKS = "true";
	private static final String DEF_SNAP = "false";

	private JSlider _slider;

	private int _orientation;
	private int _min;
	private int _max;
	private int _val;
	private int _interval;
	private int _major;
	private int _minor;
	private boolean _snap;
	private boolean _ticks;

	/**
	 * Maps slider positions (Integer) to JLabel components; it is filled from the labels tag or,
	 * failing that, from standard labels on the first updateSlider, and then kept for later calls.
	 */
	private Hashtable _labels;

	/**
	 * True when the layout gave min above max; the bounds are swapped and the slider is drawn
	 * inverted.
	 */
	private boolean _invert;

	private AttrValue _valAttr;

	public Component getEditor(PageUI owner, Layout layout)
	{
		super.getEditor(owner, layout);

		updateSlider();

		addWriter(_valAttr);

		return _slider;
	}

	public Component getFocusComponent()
	{
		return _slider;
	}

	protected void updateAttrs()
	{
		// NOTE: val should be integer value between min and max(non-inclusive?)
		_valAttr = layout.getStringTag("val");
		AttrValue av = layout.getStringTag(ATTR_ORIENTATION);
		// Orientation changes only when the tag is present; otherwise the field keeps its previous
		// value, initially 0, which is JSlider.HORIZONTAL.
		if (av != null) {
			String sv = (String)av.getValue();
			if (sv != null) {
				if (VAL_VERTICAL.equals(sv) || Layout.ATTRVAL_VERTICAL.equals(sv)) {
					_orientation = JSlider.VERTICAL;
				} else {
					_orientation = JSlider.HORIZONTAL;
				}
			}
		}

		_min = (Integer)layout.getIntTag(ATTR_MIN, DEF_MIN).getValue();
		// The default max comes from the unswapped min, so min 20 with no max gives max 30.
		_max = (Integer)layout.getIntTag(ATTR_MAX,
										 new Integer(_min + DEF_RANGE)).getValue();
		_invert = false;
		// Example: min 20 and max 0 swap to 0..20 with _invert true, and the defaults below then
		// give val 10, interval 2, major 2 and minor 1.
		if (_min > _max) {
			int temp = _min;
			_min = _max;
			_max = temp;

			_invert = true;
		}

		_val = (Integer)layout.getIntTag("val",
										 new Integer(_min + (_max-_min)/2)).getValue();

		// The default interval is a tenth of the range but at least 1: range 10 gives 1, and range
		// 5 gives max(0,1) = 1.
		_interval = (Integer)layout.getIntTag(ATTR_INTERVAL,
											  new Integer(Math.max((_max-_min)/10, 1))).getValue();
		_major = (Integer)layout.getIntTag(ATTR_MAJOR,
										   new Integer(_interval)).getValue();
		// Integer division: a major of 1 gives a default minor of 0.
		_minor = (Integer)layout.getIntTag(ATTR_MINOR,
										   new Integer(_major/2)).getValue();

		// Boolean(String) is true only for "true", ignoring case; any other text, such as "yes",
		// is false.
		_ticks = (new Boolean((String)layout.
				  getStringTag(ATTR_TICKS,DEF_TICKS).getValue())).booleanValue();
		_snap = (new Boolean((String)layout.
				 getStringTag(ATTR_SNAP,DEF_SNAP).getValue())).booleanValue();

		Object[] labels = null;
		av = layout.getObjectArrayTag("labels");
		if (av != null) {
			labels = (Object[])av.getValue();
		}

		if (labels != null) {
			// Each usable entry is a two-element Vector holding numeric position text and label
			// text; other entries are skipped, and non-numeric position text throws
			// NumberFormatException.
			for (int i = 0; i < labels.length; i++) {
				if (labels[i] instanceof Vector) {
					Vector l = (Vector)labels[i];
					if (_labels == null) {
						_labels = new Hashtable();
					}
					if (l.size() == 2) {
						Integer value = new Integer((String)l.elementAt(0));
						// FIXME: does anchor work: CENTER is 0...
						JLabel label = new JLabel((String)l.elementAt(1), JLabel.CENTER);
						_labels.put(value,label);
					}
				}
			}
		}

		if (_slider == null) _slider = new JSlider();
		layout.setTip(_slider);

		// check values
		if (_val < _min || _val > _max) {
			//FIXME: set it to default (=min +(max-min)/2?)
		}

		if (_interval > _max - _min) {
			//FIXME: set it to default (=(max-min)/2?)
		}

		if (_major > _max - _min || _minor > _major) {
			//FIXME: set it to default (=interval)
		}

		// Only an unmodified editor is refreshed, so a value the user changed is not overwritten
		// by the layout's val.
		if (!isModified()) {
			updateSlider();
			shuffle(getValue());
		}
	}

	protected void updateSlider()
	{
		if (_slider == null) {
			_slider = new JSlider();
		}
		if (_listener == null) _slider.addChangeListener(_listener = new SliderListener());

		_slider.setInverted(_invert);
		_slider.setMajorTickSpacing(_major);
		_slider.setMinorTickSpacing(_minor);
		_slider.setPaintLabels(true);
		_slider.setPaintTicks(_ticks);
		_slider.setSnapToTicks(_snap);
		_slider.setOrientation(_orientation);
		_slider.setMinimum(_min);
		_slider.setMaximum(_max);
		// Raising the flag stops SliderListener from reporting this programmatic change.
		_fromSetValue = true;
		_slider.setValue(_val);
		_fromSetValue = false;

		// Standard labels are made after setMinimum and setMaximum because they start at the
		// slider's current minimum.
		if (_labels == null) {
			_labels = _slider.createStandardLabels(_interval);
		}

		_slider.setLabelTable(_labels);

	}

	protected boolean setValueHandler(Object value)
	{
		_fromSetValue = true;
		// The value goes through its string form, so Integer 7 and "7" both work; non-numeric text
		// throws NumberFormatException.
		_slider.setValue(Integer.parseInt(String.valueOf(value)));
		_fromSetValue = false;
		return true;
	}

	public Object getValue()
	{
		return new Integer(_slider.getValue());
	}
	
	protected void setEnabledFlag(boolean enabled)
	{
		_slider.setEnabled(enabled);
	}

	private boolean _fromSetValue = false;
	private SliderListener _listener;

	class SliderListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// Ignores code-driven changes and intermediate drag positions, so a single event fires
			// when the user releases the knob.
			if (_fromSetValue || _slider.getValueIsAdjusting()) return;
			Object v = getValue();
			shuffle(v);
			// Marks the editor modified only when a previous value exists (not INITVAL) and the
			// new value differs from it.
			if (!INITVAL.equals(_oldValue) && !v.equals(_oldValue)) setModified(true);
			firePropertyChange(_valAttr.getID(), _oldValue, v);
		}
	}
}
