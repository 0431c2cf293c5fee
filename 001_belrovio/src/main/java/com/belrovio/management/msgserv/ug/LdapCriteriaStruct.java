/*
 * Holds the widgets for one criteria row of the LDAP query dialog: an attribute chooser, a
 * condition chooser, a value field and a leading label. The dialog reads these public fields
 * directly, both to lay the row out and to build the filter. It interprets the condition by index,
 * so the order in which conditions are added here is part of that contract.
 */
package com.belrovio.management.msgserv.ug;

import com.belrovio.management.msgserv.util.MsgUtil;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

class LdapCriteriaStruct
{
    public JComboBox attribute;
    public JComboBox condition; 
    public JTextField value;
    public JLabel criteriaLabel;
    private int myRow;

	public LdapCriteriaStruct(int row)
	{
		myRow = row;
		attribute = new JComboBox();
		attribute.setMaximumRowCount(3);
		// Editable, so a user can type an attribute name that is not in the list. The dialog then
		// uses that text lowercased.
		attribute.setEditable(true);

        attribute.addItem(MsgUtil.getString("item", "cn"));
        attribute.addItem(MsgUtil.getString("item", "uid"));
        attribute.addItem(MsgUtil.getString("item", "email"));
        attribute.addItem(MsgUtil.getString("item", "msgsrv"));
        attribute.addItem(MsgUtil.getString("item", "alt"));
        attribute.addItem(MsgUtil.getString("item", "forward"));
        attribute.addItem(MsgUtil.getString("item", "domain"));
        attribute.addItem(MsgUtil.getString("item", "org"));
        attribute.addItem(MsgUtil.getString("item", "orgunit"));
        attribute.addItem(MsgUtil.getString("item", "city"));
        attribute.addItem(MsgUtil.getString("item", "phone"));

		attribute.setSelectedIndex(0);

		condition = new JComboBox();
		condition.setMaximumRowCount(3);
        // Index order 0 to 6 (contain, not contain, is, is not, begin, end, sound) is the order
        // createString switches on.
        condition.addItem(MsgUtil.getString("item", "contain"));
        condition.addItem(MsgUtil.getString("item", "notcontain"));
        condition.addItem(MsgUtil.getString("item", "is"));
        condition.addItem(MsgUtil.getString("item", "isnot"));
        condition.addItem(MsgUtil.getString("item", "begin"));
        condition.addItem(MsgUtil.getString("item", "end"));
        condition.addItem(MsgUtil.getString("item", "sound"));

		condition.setSelectedIndex(0);

        value = new JTextField(20);
        value.setFont(new Font("Dialog", Font.PLAIN, 12));

		// Only the first row reads "where" and each later row reads "and", because all rows are
		// ANDed in the filter.
		if (myRow==0)
			criteriaLabel=new JLabel(MsgUtil.getString("label", "where"));
		else
			criteriaLabel=new JLabel(MsgUtil.getString("label", "and"));
	}
}
