/*
 * Exposes a Vector of Hashtables as a Swing table: each element is a row, and column i shows that
 * row's value under the i-th key set by setVarNames. Each column is headed by the i-th name from
 * setColumnNames. Both arrays must be set before the table asks for columns or values. Mutators
 * edit the vector given to the constructor and fire the matching row event.
 */
package com.belrovio.management.msgserv.util;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Hashtable Table Model.
 *
 */
public class HashTableModel extends AbstractTableModel
{
	Vector _list;
	String[] _keys;
	String[] _names;

	public HashTableModel(Vector list)
	{
		_list = list;
    }

    public int getColumnCount()
    {
    	return _names.length;
    }

	public final int getRowCount()
	{
		if (_list != null)
		{
	    	return _list.size();
	    }

   		return 0;
	}

	public void setVarNames(String[] vars)
    {
    	_keys = vars;
    }

	public String getVarNames(int index)
    {
    	return _keys[index];
    }

	public void setColumnNames(String[] names)
    {
    	_names = names;
    }

	public String getColumnName(int column)
    {
    	return _names[column];
    }

	public Object getValueAt(int row, int column)
    {
    	if (row >= 0 && column >= 0)
    	{
	    	Hashtable h = (Hashtable)_list.elementAt(row);
			return h.get(_keys[column]);
    	}

		Debug.println("HashTableModel::table model receive negative index");
		return null;
    }

	public Hashtable getHashAt(int row)
    {
    	return (Hashtable)_list.elementAt(row);
    }

	public void addHash(Hashtable h)
    {
    	_list.addElement(h);
    	int i =  _list.size() - 1;
    	// The new row is the last index; adding to a three-row list fires an insert for row 3.
    	fireTableRowsInserted(i, i);
	}

	public void insertHashAt(Hashtable h, int row)
    {
    	_list.insertElementAt(h, row);
    	fireTableRowsInserted(row, row);
	}

	public void setHashAt(Hashtable h, int row)
    {
    	_list.setElementAt(h, row);
    	fireTableRowsUpdated(row, row);
	}

	public void removeHashAt(int row)
    {
    	_list.removeElementAt(row);
    	fireTableRowsDeleted(row, row);
	}
}
