package com.belrovio.management.msgserv.ug;

/**
 * interface used by the LDAPQueryDlg
 * when it finalizes the composition of the LDAP query
 */
public	interface	ILQCallBack {
	/**
	 * Receives the finished LDAP URL when the dialog's OK button is pressed.
	 */
	public	void	getQueryString(String qry);
}
