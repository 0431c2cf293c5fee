/*
 * Holds a table's rows as a Vector of Vectors and the column layouts, and sends the
 * AbstractTableModel events for each change. setData and getData copy each row, so the caller and
 * the model never share a row Vector; the other row methods store or return the given Vector
 * itself. Rows may be shorter than the column count: short cells read as null and are padded on
 * write.
 */
package com.belrovio.page;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Row model of the TABLE editor. Each row is a Vector of cell values.
 */
public class PageTableModel extends AbstractTableModel {

    /**
     * The column count is the length of this array, and isCellEditable reads each column's editor
     * tag from it.
     */
    Layout[] _columns;
    Vector _rows = new Vector();

    public PageTableModel(Layout[] columns) {
        _columns = columns;
    }

    /**
     * Replaces all rows; an element that is not a Vector becomes a
     * one-cell row.
     */
    public void setData(Vector rows) {
        // A null element becomes a row holding one null cell.
        _rows = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            _rows.addElement(copyRow(rows.elementAt(i)));
        }
        fireTableDataChanged();
    }

    /**
     * Returns a copy of the rows.
     */
    public Vector getData() {
        // Each row Vector is new, but the cell objects are shared.
        Vector data = new Vector(_rows.size());
        for (int i = 0; i < _rows.size(); i++) {
            data.addElement(copyRow(_rows.elementAt(i)));
        }
        return data;
    }

    /**
     * Joins the first cell of every row with the delimiter.
     */
    public static String singleColToString(Vector data, String delim) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            // Every element must be a Vector, or the cast fails. A row with no first cell still
            // adds the delimiter: rows (a), (), (b) joined by "," give "a,,b".
            Vector row = (Vector) data.elementAt(i);
            if (i > 0) {
                buf.append(delim);
            }
            if (row.size() > 0 && row.elementAt(0) != null) {
                buf.append(row.elementAt(0));
            }
        }
        return buf.toString();
    }

    public Vector getRow(int row) {
        return (Vector) _rows.elementAt(row);
    }

    public void addRow(Vector row) {
        // The row is stored without a copy, so later changes to it show in the table.
        _rows.addElement(row);
        fireTableRowsInserted(_rows.size() - 1, _rows.size() - 1);
    }

    public void insertRow(int index, Vector row) {
        _rows.insertElementAt(row, index);
        fireTableRowsInserted(index, index);
    }

    public void setRow(int index, Vector row) {
        _rows.setElementAt(row, index);
        fireTableRowsUpdated(index, index);
    }

    public void removeRow(int index) {
        _rows.removeElementAt(index);
        fireTableRowsDeleted(index, index);
    }

    public int getRowCount() {
        return _rows.size();
    }

    public int getColumnCount() {
        return _columns.length;
    }

    public Object getValueAt(int row, int col) {
        Vector r = (Vector) _rows.elementAt(row);
        // A missing cell in a short row reads as null rather than failing.
        return (col < r.size()) ? r.elementAt(col) : null;
    }

    public void setValueAt(Object value, int row, int col) {
        Vector r = (Vector) _rows.elementAt(row);
        // The row is padded with nulls up to col: setting column 3 of a two-cell row adds two
        // nulls, then sets the value.
        while (r.size() <= col) {
            r.addElement(null);
        }
        r.setElementAt(value, col);
        fireTableCellUpdated(row, col);
    }

    /**
     * A cell is editable when its column names an editor.
     */
    public boolean isCellEditable(int row, int col) {
        // Editable unless PageUtil.emptyString judges the column's editor tag value empty; the row
        // plays no part.
        return !PageUtil.emptyString(
            (String) _columns[col].getStringTag(Layout.ATTR_EDITOR).getValue());
    }

    /**
     * Returns a new Vector that holds the same cells.
     */
    static Vector copyRow(Object row) {
        Vector copy = new Vector();
        if (row instanceof Vector) {
            copy.addAll((Vector) row);
        } else {
            copy.addElement(row);
        }
        return copy;
    }
}
