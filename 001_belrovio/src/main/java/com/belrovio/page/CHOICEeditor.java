package com.belrovio.page;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Selects one value out of a list, shown as a combo box (style=combo, the
 * default) or as one radio button per item (style=radio).
 *
 * Attributes: val (the selected item value), items (the values), labels
 * (what is shown; defaults to the items), style, tip, alignx, aligny.
 *
 * setValue selects the item equal to the value, else the first item equal
 * to it ignoring case; when none matches the selection is left unchanged.
 */
public class CHOICEeditor extends AbstractEditor {

    JComboBox _combo;
    JPanel _radioPanel;
    JRadioButton[] _radios;
    ButtonGroup _radioGroup;
    boolean _isRadio;

    Object[] _items = new Object[0];
    Object[] _labels = new Object[0];

    AttrValue _valAttr;

    boolean fromSetValue = false;

    ChoiceListener _listener = new ChoiceListener();

    public Component getEditor(PageUI o, Layout l) {
        super.getEditor(o, l);

        addWriter(_valAttr);

        return _isRadio ? (Component) _radioPanel : (Component) _combo;
    }

    protected void updateAttrs() {
        _valAttr = layout.getStringTag(Layout.ATTR_VAL);

        // Style, items and components are fixed at the first update; later updates only refresh
        // tips and the value.
        if (_combo == null && _radioPanel == null) {
            _isRadio = "radio".equals(layout.getStringTag("style").getValue());

            Object[] items = (Object[]) layout.getObjectArrayTag(Layout.ATTR_ITEMS).getValue();
            Object[] labels = (Object[]) layout.getObjectArrayTag(Layout.ATTR_LABELS).getValue();

            JComponent comp;
            if (_isRadio) {
                _radioPanel = new JPanel();
                _radioPanel.setLayout(new BoxLayout(_radioPanel, BoxLayout.Y_AXIS));
                comp = _radioPanel;
            } else {
                _combo = new JComboBox();
                // Radio buttons get the listener in setChoiceData, since they are rebuilt there.
                _combo.addItemListener(_listener);
                comp = _combo;
            }
            setChoiceData(items, labels);

            AttrValue alignx = layout.getFloatTag(Layout.ATTR_ALIGNX);
            AttrValue aligny = layout.getFloatTag(Layout.ATTR_ALIGNY);
            Layout.setAlignment(comp, alignx, aligny);
        }

        Object[] comps = getComponents();
        for (int i = 0; comps != null && i < comps.length; i++) {
            layout.setTip((JComponent) comps[i]);
        }

        // A value the user changed is not overwritten by the page's value.
        if (!isModified()) {
            setValue(_valAttr.getValue());
        }
    }

    /**
     * Returns the item values.
     */
    public Object[] getChoiceItems() {
        return _items;
    }

    /**
     * Replaces the items and their labels; the selected value stays selected
     * when it is still an item. Does not mark the editor modified.
     */
    public void setChoiceData(Object[] items, Object[] labels) {
        Object selected = getSelectedItem();

        _items = (items == null) ? new Object[0] : items;
        // Labels shorter than the items are ignored altogether; e.g. 3 items with 2 labels show
        // the 3 items.
        _labels = (labels == null || labels.length < _items.length) ? _items : labels;

        // Set so the item listener ignores the rebuild and the reselection below.
        fromSetValue = true;
        if (_combo != null) {
            _combo.removeAllItems();
            for (int i = 0; i < _items.length; i++) {
                _combo.addItem(new Choice(String.valueOf(_labels[i])));
            }
            // addItem selects the first entry; clearing leaves the choice to select() below.
            _combo.setSelectedIndex(-1);
            PageUtil.stepSize(_combo, PageUtil.COMBO_MIN, PageUtil.COMBO_MAX);
        } else {
            _radioPanel.removeAll();
            _radioGroup = new ButtonGroup();
            _radios = new JRadioButton[_items.length];
            for (int i = 0; i < _items.length; i++) {
                _radios[i] = new JRadioButton(String.valueOf(_labels[i]));
                _radios[i].setAlignmentX(0.0f);
                _radios[i].addItemListener(_listener);
                _radioGroup.add(_radios[i]);
                _radioPanel.add(_radios[i]);
            }
            _radioPanel.revalidate();
        }
        // The old selection is kept when it is still an item, else the first item is chosen; no
        // items leaves nothing selected.
        int i = indexOf(selected);
        if (i < 0 && _items.length > 0) {
            i = 0;
        }
        select(i);
        fromSetValue = false;
    }

    /**
     * The combo box, or the radio buttons in item order.
     */
    public Object[] getComponents() {
        if (_combo != null) {
            return new Component[] {_combo};
        }
        return _radios;
    }

    /**
     * Always returns true, even when the value matches no item and nothing changes.
     */
    protected boolean setValueHandler(Object val) {
        int i = indexOf(val);
        if (i >= 0) {
            fromSetValue = true;
            select(i);
            fromSetValue = false;
        }
        return true;
    }

    /**
     * Returns the selected item value, "" when nothing is selected.
     */
    public Object getValue() {
        Object item = getSelectedItem();
        // The item is turned into a string, so validate() can cast getValue() to String.
        return (item == null) ? "" : String.valueOf(item);
    }

    Object getSelectedItem() {
        int i = -1;
        if (_combo != null) {
            i = _combo.getSelectedIndex();
        } else if (_radios != null) {
            for (int j = 0; j < _radios.length; j++) {
                if (_radios[j].isSelected()) {
                    i = j;
                }
            }
        }
        return (i >= 0 && i < _items.length) ? _items[i] : null;
    }

    int indexOf(Object val) {
        if (val == null) {
            return -1;
        }
        String s = String.valueOf(val);
        for (int i = 0; i < _items.length; i++) {
            // An exact match wins over a case-insensitive one; e.g. items "a","A" and value "A"
            // select index 1.
            if (s.equals(String.valueOf(_items[i]))) {
                return i;
            }
        }
        for (int i = 0; i < _items.length; i++) {
            if (s.equalsIgnoreCase(String.valueOf(_items[i]))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects through the component models, so item listeners are told.
     */
    void select(int i) {
        if (_combo != null) {
            _combo.setSelectedIndex(i);
        } else if (i >= 0) {
            _radios[i].setSelected(true);
        }
    }

    public Component getFocusComponent() {
        if (_combo != null) {
            return _combo;
        }
        return (_radios != null && _radios.length > 0) ? _radios[0] : null;
    }

    public void grabFocus() {
        Component c = getFocusComponent();
        if (c instanceof JComponent) {
            ((JComponent) c).grabFocus();
        }
    }

    protected void setEnabledFlag(boolean enabled) {
        Object[] comps = getComponents();
        for (int i = 0; comps != null && i < comps.length; i++) {
            ((Component) comps[i]).setEnabled(enabled);
        }
    }

    public String validate() {
        if (_validate != null) {
            return _validate.validate((String) getValue());
        }
        return "";
    }

    /**
     * A combo entry: shows its label; entries are distinct even when two
     * labels are equal.
     */
    static class Choice {
        String _label;

        Choice(String label) {
            _label = label;
        }

        public String toString() {
            return _label;
        }
    }

    class ChoiceListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // Deselection events and changes made by code are ignored; only a user's new selection
            // is reported.
            if (fromSetValue || e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            Object val = getValue();

            shuffle(val);

            // The first value after INITVAL, or a reselection of the old value, does not mark the
            // editor modified.
            if (!INITVAL.equals(_oldValue) && !val.equals(_oldValue)) {
                setModified(true);
            }
            firePropertyChange(_valAttr.getID(), _oldValue, val);
        }
    }
}
