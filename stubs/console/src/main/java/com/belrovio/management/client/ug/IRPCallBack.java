// Stand-in for the management console host: receives the entries chosen in a ResourcePickerDlg.
package com.belrovio.management.client.ug;

import java.util.Vector;

public interface IRPCallBack {
    /** @param entries the chosen netscape.ldap.LDAPEntry objects */
    public void getResults(Vector entries);
}
