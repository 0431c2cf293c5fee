package com.belrovio.management.msgserv.ug;

import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.GridBagUtil;
import com.belrovio.management.msgserv.util.MsgUtil;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Ldap Query generator panel display
 */
public class LdapQueryDlg extends JDialog implements ActionListener
{
	int							_rowNum; // number of rows in the criteria panel (filters)

	/**
	 * Upper bound on criteria rows. More is disabled once _rowNum reaches it, and the array gets
	 * one spare slot beyond it.
	 */
	private	static final int	MAX_CRITERIA_COUNT = 5;
	LdapCriteriaStruct			[]_criteriaList;
    private int startLine = 55;
	/**
	 * Filled by createString and read by generate_Clicked and the trace output.
	 */
	String						_queryString;
    /**
     * The expression label and text area are created only when this is 1, so every use of them
     * sits behind the same check.
     */
    private int                     nStatus=0; // Set to 1 to view the expression as it is created
	ConsoleInfo             	_consoleInfo;
	/**
	 * May be null, in which case OK just closes the dialog.
	 */
	ILQCallBack                 _callBack=null; // Call back object

	JButton _moreBut, _fewerBut, _generateBut, _cancelBut, _helpBut;
	JComboBox _searchDepth;
    JTextField _hostFld, _portFld, _baseDNFld;
	JTextArea _curExprnValue;
	JLabel _curExprnLabel;
	JPanel _criteriaPanel, _buttonPanel;;

	
    /**
     * Sets the LDAP info from <LDAPINFO> tags
	 *
     * @param strLDAPInfo <LDAPINFO> tag info
     */
    public void parseLDAPInfo(String strLDAPInfo)
    {
		int curIndex, strSize;
		String infoHdr;
		String info;

		setStatus("In parseldap with " +strLDAPInfo);
		// Assuming sets of strings a la: <LDAPINFO>INFOHDR:INFO</LDAPINFO>
		curIndex = strLDAPInfo.indexOf("<LDAPINFO>");
		// Each pass reads one <LDAPINFO>HEADER:VALUE</LDAPINFO> block. For example,
		// "<LDAPINFO>BASEDN: o=x </LDAPINFO>" gives header "BASEDN" and value "o=x". Each block
		// needs a ':' and a closing tag after its start; otherwise the computed size is negative
		// and substring throws.
		while (curIndex!=-1)
		{
			// Skips the 10 characters of "<LDAPINFO>".
			curIndex += 10;
        	setStatus("Curindex = " + curIndex);
			strSize = strLDAPInfo.indexOf(":", curIndex) - curIndex; 
            setStatus("strSize = " + strSize);
			infoHdr = strLDAPInfo.substring(curIndex, curIndex + strSize);
            setStatus(infoHdr);
			// Moves past the header and its ':'.
			curIndex = curIndex + strSize + 1;
			strSize = strLDAPInfo.indexOf("</LDAPINFO>", curIndex) - curIndex; 
        	setStatus("Curindex = " + curIndex);
            setStatus("strSize = " + strSize);
			info = strLDAPInfo.substring(curIndex, curIndex + strSize).trim();
			// 11 is the length of "</LDAPINFO>".
			curIndex = curIndex + strSize + 11; // First char after </LDAPINFO>
            setStatus(info);
			// Only headers containing BASEDN are used, and other blocks are read and skipped. A
			// later BASEDN block overwrites an earlier one.
			if (infoHdr.indexOf("BASEDN") != -1)
				_baseDNFld.setText(info);
			curIndex = strLDAPInfo.indexOf("<LDAPINFO>", curIndex);
 		}
    }

	/** 
	 * Append a status line to the expression area when nStatus is 1
	 * @param displayStr text to append
	 */
	public void setStatus(String displayStr) 
	{
		if (nStatus==1)
		{
			_curExprnValue.append("\n");
			_curExprnValue.append(displayStr);
		}
	}

    /**
     * Create the Query String
     */
	public void createString() 
	{
		_queryString = "ldap://" + _hostFld.getText() + ":" + _portFld.getText() + "/";

		_queryString = _queryString + _baseDNFld.getText();
		
		// The index follows the item order added in createSearchPane. Any index past 1 gives sub,
		// which is also the dialog's default.
		switch (_searchDepth.getSelectedIndex())
		{
			case 0: // base
				_queryString = _queryString +  "??base?";
				break;
			case 1: // one
				_queryString = _queryString +  "??one?";
				break;
			default: // sub
				_queryString = _queryString +  "??sub?";
				break;
		}
		// Opens the AND group that the final ")" after the loop closes.
		_queryString = _queryString +  "(&(objectClass=inetOrgPerson)";

		for (int i =0; i < _rowNum; i++) // cycle through filters
		{
			// A row with an empty value adds nothing. If every row is empty, the filter holds only
			// the objectClass test.
			if (_criteriaList[i].value.getText().length() != 0)
			{
				// Conditions 1 and 3 are negations. They open "(!(" here, and their cases below
				// close with "))".
				if (_criteriaList[i].condition.getSelectedIndex() == 3)
					_queryString = _queryString + "(!(";
				else if (_criteriaList[i].condition.getSelectedIndex() == 1)
					_queryString = _queryString + "(!(";
				else
					_queryString = _queryString + "(";

				// The combo shows localized text, so that text is matched case-insensitively
				// against the same resource strings to recover the LDAP attribute name. Typed text
				// that matches none is used lowercased; for example, "Title" becomes "title".
				String currAttr = (String)_criteriaList[i].attribute.getSelectedItem();
				if (currAttr.equalsIgnoreCase(MsgUtil.getString("item","cn")))
					_queryString = _queryString + "cn";
				else if (currAttr.equalsIgnoreCase(MsgUtil.getString("item", "uid")))
					_queryString = _queryString + "uid";
				else if (currAttr.equalsIgnoreCase(MsgUtil.getString("item", "email")))
					_queryString = _queryString + "mail";
				else if (currAttr.equalsIgnoreCase(MsgUtil.getString("item", "msgsrv")))
					_queryString = _queryString + "mailhost";
				else if (currAttr.equalsIgnoreCase(MsgUtil.getString("item", "alt")))
					_queryString = _queryString + "mailAlternateAddress";
				else if (currAttr.equalsIgnoreCase(MsgUtil.getString("item", "forward")))
					_queryString = _queryString + "mailForwardingAddress";
				else if (currAttr.equalsIgnoreCase(MsgUtil.getString("item", "domain")))
					_queryString = _queryString + "mailAccessDomain";
				else if (currAttr.equalsIgnoreCase(MsgUtil.getString("item", "org")))
					_queryString = _queryString + "o";
				else if (currAttr.equalsIgnoreCase(MsgUtil.getString("item", "orgunit")))
					_queryString = _queryString + "ou";
				else if (currAttr.equalsIgnoreCase(MsgUtil.getString("item", "city")))
					_queryString = _queryString + "l";
				else if (currAttr.equalsIgnoreCase(MsgUtil.getString("item", "phone")))
					_queryString = _queryString + "telephoneNumber";
				else 
					_queryString = _queryString + currAttr.toLowerCase();
			
				// '*' goes before the value for contain, not contain and end, and after it for
				// contain, not contain and begin. Example: uid / is not / jo gives (!(uid=jo)).
				switch(_criteriaList[i].condition.getSelectedIndex())
				{
					case 0: // contains
						_queryString = _queryString + "=*";
						_queryString = _queryString +
					 	_criteriaList[i].value.getText();
						_queryString= _queryString + "*)";
						break;
					case 1: // does not contain
						_queryString = _queryString + "=*";
						_queryString = _queryString + _criteriaList[i].value.getText();
						_queryString = _queryString + "*))";
						break;

					case 2: // equals
						_queryString = _queryString + "=";
						_queryString = _queryString +
					 	_criteriaList[i].value.getText();
						_queryString = _queryString+ ")";
						break;
					case 3: // does not equal
						_queryString = _queryString + "=";
						_queryString = _queryString + _criteriaList[i].value.getText();
						_queryString = _queryString + "))";
						break;
					case 4: // begins with
						_queryString = _queryString + "=";
						_queryString = _queryString + _criteriaList[i].value.getText();
						_queryString = _queryString + "*)";
						break;
					case 5: // ends with
						_queryString = _queryString + "=*";
						_queryString = _queryString + 
					 	_criteriaList[i].value.getText();
						_queryString = _queryString + ")";
						break;
					case 6: // sounds like
						// ~= is the LDAP approximate-match operator.
						_queryString = _queryString + "~=";
						_queryString = _queryString +
					 	_criteriaList[i].value.getText();
						_queryString = _queryString + ")";
						break;
					default:
						_queryString = _queryString + "=";
						_queryString = _queryString +
					 	_criteriaList[i].value.getText();
						_queryString = _queryString+ ")";
						break;
				
				}
			}
		}
		_queryString = _queryString + ")"; 
	}

	/**
	 * Closes without calling the callback.
	 */
	void cancelBut_Clicked(ActionEvent evt)
	{
		dispose();
	}

	void helpBut_Clicked(ActionEvent evt)
	{
        return;
	}	

    /**
     * Create the Query String and pass it to the callback
     */

	void generate_Clicked(ActionEvent evt)
	{
		// Let's create the query string
		createString();

		// The callback gets the string just built, before the dialog is disposed.
		setStatus(_queryString);
		if (_callBack != null)
			_callBack.getQueryString(_queryString);
		dispose();
	}

	void fewer_Clicked(ActionEvent evt)
	{
		// Through the button this runs only while Fewer is enabled, which means at least two rows,
		// so the count never drops below one.
		removeRow();
		// Disabled at one row so that the last row cannot be removed.
		if (_rowNum == 1)
			_fewerBut.setEnabled(false);
		if (nStatus ==1)
		{
			createString();
			setStatus(_queryString);
		}
			
	}

	void more_Clicked(ActionEvent evt)
	{
		addRow(); 
		// At five rows More is disabled, so addRow never writes past the array.
		if (_rowNum == MAX_CRITERIA_COUNT)
			_moreBut.setEnabled(false);
		if (nStatus == 1)
		{
			// Trace mode only: shows the rebuilt expression after each change.
			createString();
			setStatus(_queryString);
		}
	}

    /**
     * Add a criteria row
     */

    void addRow()
    {
		int vertInset;
		// The button strip sits in the grid row just below the last criteria row, so it is taken
		// out and placed again after the new row. While _rowNum is 0, nothing is taken out.
		removeButtonRow();

        // The new row uses _rowNum as its grid row and array slot, and passes it on to pick its
        // where/and label.
        _criteriaList[_rowNum] = new LdapCriteriaStruct(_rowNum);

		vertInset = 0;
		// The first row passes a vertical inset of 0; later rows pass 6.
		if (_rowNum > 0)
			vertInset = 6;
        // Columns 0 to 3 hold the label, attribute, condition and value. Only the value field
        // fills horizontally.
        GridBagUtil.constrain( _criteriaPanel, _criteriaList[_rowNum].criteriaLabel, 0, _rowNum, 1, 1, 5.0,
                                    0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, vertInset, 30, 0, 0);

        GridBagUtil.constrain( _criteriaPanel, _criteriaList[_rowNum].attribute, 1, _rowNum, 1, 1, 25.0,
                                    0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, vertInset, 6, 0, 0);

        GridBagUtil.constrain( _criteriaPanel, _criteriaList[_rowNum].condition, 2, _rowNum, 1, 1, 25.0,
                                    0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, vertInset, 6, 0, 0);

        GridBagUtil.constrain( _criteriaPanel, _criteriaList[_rowNum].value, 3, _rowNum, 1, 1, 45.0,
                                    0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, vertInset, 6, 0, 0);

		if (nStatus==1)
		{
            GridBagUtil.constrain( _criteriaPanel, _curExprnLabel, 0, _rowNum+2, 1, 1, 0.0,
               0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, vertInset, 6, 0, 0 );
            GridBagUtil.constrain( _criteriaPanel, _curExprnValue, 1, _rowNum+2, 1, 1, 1.0,
               0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, vertInset, 6, 0, 0 );
		}

		// Incremented only after the row's components are placed, because _rowNum served as the
		// new row's index above.
		_rowNum++;

		if (_rowNum > 1) // More than one line
			_fewerBut.setEnabled(true);

		addButtonRow();

        // Re-lays out and packs so the dialog grows to fit the new row.
        getContentPane().doLayout();
        pack();
    }

    /**
     * Remove a criteria row
     */
    void removeRow()
    {
		removeButtonRow();

		// Decremented first so that _rowNum indexes the last row. The slot is then nulled, so
		// filled slots match the live rows.
		_rowNum--;
		_criteriaPanel.remove(_criteriaList[_rowNum].value);
		_criteriaPanel.remove(_criteriaList[_rowNum].condition);
		_criteriaPanel.remove(_criteriaList[_rowNum].attribute);
		_criteriaPanel.remove(_criteriaList[_rowNum].criteriaLabel);
		_criteriaList[_rowNum] = null;

		// Add the button row
		addButtonRow();

		// Dropping a row always leaves room for another, so More is enabled again.
		_moreBut.setEnabled(true);
		
		if (nStatus==1)
		{
			int vertInset = 0;
			if (_rowNum > 0)
				vertInset = 6;
            GridBagUtil.constrain( _criteriaPanel, _curExprnLabel, 0, _rowNum+2, 1, 1, 0.0,
               0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, vertInset, 6, 0, 0 );
            GridBagUtil.constrain( _criteriaPanel, _curExprnValue, 1, _rowNum+2, 1, 1, 1.0,
               0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, vertInset, 6, 0, 0 );
		}

        // pack shrinks the dialog to the remaining rows.
        getContentPane().doLayout();
        pack();
    }

    /**
     * Create the host/port pane
     */
    private JPanel createHostPane()
    {
        JLabel hostLabel = new JLabel(MsgUtil.getString("label", "host") );
        JLabel portLabel = new JLabel(MsgUtil.getString("label", "port"));

		_hostFld = new JTextField(15);
		_portFld = new JTextField(5);
		// Prefilled from the console connection, with the port as its decimal text. createString
		// reads both fields back exactly as they stand.
		_hostFld.setText(_consoleInfo.getHost());
		_portFld.setText(Integer.toString(_consoleInfo.getPort()));

        JPanel hostPane = new JPanel(new GridBagLayout());

        GridBagUtil.constrain(hostPane, hostLabel, 0, 0, 1, 1, 5.0, 
									0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0);
        GridBagUtil.constrain(hostPane, _hostFld, 1, 0, 1, 1, 25.0, 
									0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 6, 0, 0);

        GridBagUtil.constrain(hostPane, portLabel, 2, 0, 1, 1, 5.0, 
									0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 6, 0, 0);
        GridBagUtil.constrain(hostPane, _portFld, 3, 0, 1, 1, 65.0, 
									0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 6, 0, 0);

        return hostPane;
    }

    private JPanel createSearchPane()
    {
        JLabel searchLabel = new JLabel( MsgUtil.getString("label", "search") );
        JLabel baseDNLabel = new JLabel(MsgUtil.getString("label", "fromDN"));
   		_searchDepth = new JComboBox();
        _searchDepth.addItem(MsgUtil.getString("item", "base"));
        _searchDepth.addItem(MsgUtil.getString("item", "one"));
        _searchDepth.addItem(MsgUtil.getString("item", "sub"));
		// Index 2 is sub, which createString maps to "??sub?".
		_searchDepth.setSelectedIndex(2);

		_baseDNFld = new JTextField(20);
		// Prefilled from the console; parseLDAPInfo can replace it later.
		_baseDNFld.setText(_consoleInfo.getBaseDN());

        JPanel searchPane = new JPanel(new GridBagLayout());

        GridBagUtil.constrain(searchPane, searchLabel, 0, 0, 1, 1, 5.0, 
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 6, 0, 0);
        GridBagUtil.constrain(searchPane, _searchDepth, 1, 0, 1, 1, 30.0, 
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 6, 0, 0);

        GridBagUtil.constrain(searchPane, baseDNLabel, 2, 0, 1, 1, 5.0, 
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 6, 0, 0);
        GridBagUtil.constrain(searchPane, _baseDNFld, 3, 0, 1, 1, 60.0, 
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 6, 0, 0);

        return searchPane;
    }

	private JPanel createCriteriaPane()
    {
		JPanel criteriaPane = new JPanel(new GridBagLayout());
		// Returns an empty grid panel; addRow adds the rows later. The More/Fewer strip is only
		// built here and kept in _buttonPanel for addButtonRow to place.
		_buttonPanel = createCriteriaButPane();
		return criteriaPane;
    }

    /**
     * Create the button pane
     */
    private JPanel createCriteriaButPane()
    {
        JPanel criteriaButPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));

        _moreBut = new JButton(MsgUtil.getString("label", "more"));
        _moreBut.addActionListener(this);
        criteriaButPane.add(_moreBut);
        _fewerBut = new JButton(MsgUtil.getString("label", "fewer"));
        // Starts disabled because the dialog opens with one row.
        _fewerBut.setEnabled(false);
        _fewerBut.addActionListener(this);
        criteriaButPane.add(_fewerBut);

        return criteriaButPane;
    }

	/**
	 * Create the OK/CANCEL pane.
	 */
    private JPanel createOKCancelPane()
    {
        JPanel okCancelPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

        // Button labels double as action commands, which actionPerformed compares against the same
        // strings.
        _generateBut = new JButton(MsgUtil.getString("label", "ok"));
        _generateBut.addActionListener(this);
        okCancelPane.add(_generateBut);
        _cancelBut = new JButton(MsgUtil.getString("label", "cancel"));
        _cancelBut.addActionListener(this);
        okCancelPane.add(_cancelBut);
        _helpBut = new JButton(MsgUtil.getString("label", "help"));
        _helpBut.addActionListener(this);
        okCancelPane.add(_helpBut);

        return okCancelPane;
    }

    /**
     * Add the button row below the criteria rows
     */
	private void addButtonRow()
    {
        // Grid row _rowNum+1 is the first row below the criteria rows.
        GridBagUtil.constrain(_criteriaPanel, _buttonPanel, 1, _rowNum+1, 1, 1, 0.0, 
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 6, 0, 0, 0);
	}

    /**
     * Remove the button row, since rows are inserted into the middle
     */
	private void removeButtonRow()
    {
		// Skipped while no rows exist.
		if (_rowNum == 0)
			return;
		_criteriaPanel.remove(_buttonPanel);
	}
    /**
     * constructor with console info
     */
    public LdapQueryDlg(ConsoleInfo info, ILQCallBack callback)
    {
		setTitle(MsgUtil.getString("query", "title"));

		_consoleInfo = info;
		_callBack = callback;

		// The criteria panel and _buttonPanel must exist before addButtonRow and addRow use them.
		_criteriaPanel = createCriteriaPane();
		addButtonRow();
		
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());

		JLabel spaceLabel = new JLabel(" ");
        GridBagUtil.constrain( contentPane, spaceLabel, 0, 0, 1, 1, 0.0, 
						0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0 );
        GridBagUtil.constrain( contentPane, createHostPane(), 0, 1, 1, 1, 0.0, 
						0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0 );
        GridBagUtil.constrain( contentPane, createSearchPane(), 0, 2, 1, 1, 0.0, 
						0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 9, 0, 0, 0 );
        GridBagUtil.constrain( contentPane, _criteriaPanel, 0, 3, 1, 1, 0.0, 
						0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 9, 0, 0, 0 );
        GridBagUtil.constrain( contentPane, createOKCancelPane(), 0, 4, 1, 1, 0.0, 
						0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 9, 0, 0, 0 );

		// Created before the first addRow, which places them when trace mode is on.
		if (nStatus==1)
		{
			_curExprnLabel = new JLabel("Current search expression:");
			_curExprnValue = new JTextArea(3, 100);
			_curExprnValue.setEditable(true);
			_curExprnValue.setLineWrap(true);
		}
		_rowNum = 0;
		// Alloc the array here
        _criteriaList =  new LdapCriteriaStruct[MAX_CRITERIA_COUNT+1];
        // Each dialog starts with exactly one criteria row.
        addRow();
		// Needed so that processEvent receives the window-closing event.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    public  LdapQueryDlg(String title, ConsoleInfo info, ILQCallBack callback)
    {
		this(info, callback);
		// Replaces the title that the other constructor set from resources.
		setTitle(title);
    }

    public void initLdapQueryDlg()
    {
        // createString overwrites this on each call.
        _queryString =  "";
    }

    public void processEvent(AWTEvent evt){

		if (evt instanceof WindowEvent)
		{
			if (evt.getID() == WindowEvent.WINDOW_CLOSING)
			{

				// Closing the window acts like Cancel: the dialog is disposed without calling the
				// callback, and the event is not passed on.
				dispose();
				return;
			}

		}

		super.processEvent(evt);
	}

	 public void actionPerformed(ActionEvent ae)
    {
        // A JButton's action command defaults to its label text, so each branch matches a
        // localized label. A command that matches none is ignored.
        String cmd = ae.getActionCommand();
        if ( cmd.equals(MsgUtil.getString("label", "ok") ) )
        {
            generate_Clicked(ae);
        }
        else if ( cmd.equals(MsgUtil.getString("label", "cancel") ) )
        {
            cancelBut_Clicked(ae);
        }
        else if ( cmd.equals(MsgUtil.getString("label", "help") ) )
        {
            helpBut_Clicked(ae);
        }
        else if ( cmd.equals(MsgUtil.getString("label", "more") ) )
        {
            more_Clicked(ae);
        }
        else if ( cmd.equals(MsgUtil.getString("label", "fewer") ) )
        {
            fewer_Clicked(ae);
        }
    }
}
