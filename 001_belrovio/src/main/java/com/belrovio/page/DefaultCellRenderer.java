/*
 * One component renders every cell. Each call writes the value into it, then sets its font and
 * colors from the table's selection state, and returns that same component.
 */
package com.belrovio.page;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders table cells with the given component: a label shows the value as
 * text, a check box (or other button) shows it as selected or not.
 */
public class DefaultCellRenderer implements TableCellRenderer {

    /**
     * Shared by all cells, so every property must be set again on each call or it would leak from
     * the previous cell.
     */
    JComponent _comp;

    public DefaultCellRenderer(JComponent c) {
        _comp = c;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // Components that are neither labels nor buttons get no value, only the font and colors
        // below.
        if (_comp instanceof JLabel) {
            ((JLabel) _comp).setText(value == null ? "" : value.toString());
        } else if (_comp instanceof AbstractButton) {
            ((AbstractButton) _comp).setSelected(Boolean.TRUE.equals(value) ||
                "true".equalsIgnoreCase(String.valueOf(value)));
        }
        // Opaque so the background color set below is actually painted.
        _comp.setOpaque(true);
        _comp.setFont(table.getFont());
        if (isSelected) {
            _comp.setBackground(table.getSelectionBackground());
            _comp.setForeground(table.getSelectionForeground());
        } else {
            _comp.setBackground(table.getBackground());
            _comp.setForeground(table.getForeground());
        }
        return _comp;
    }
}
