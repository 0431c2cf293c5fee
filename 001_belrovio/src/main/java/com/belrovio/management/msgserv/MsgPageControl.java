package com.belrovio.management.msgserv;

import com.belrovio.management.msgserv.util.ExploreTask;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.page.PageControl;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Generic page controller. It defines an action handler that
 * sends "commands" to the server.
 */

public class MsgPageControl extends PageControl
{

    /**
     * Only action commands starting with this prefix are sent to the server; for example
     * ".do.restart" sends cmd=restart.
     */
    static final String ACTION_PREFIX = ".do.";
  
    /**
     * Process events fired from the top panel.
     * Each command uses the prefix ACTION_PREFIX, so the
     * action command in the display tag would be .do.&lt;command&gt;
     *
     * After execution, depending on the server's response, a dialog pops up
     */
    public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		// Commands without the prefix are ignored here. Subclasses pass their unhandled commands
		// to this method.
		if (cmd.startsWith(ACTION_PREFIX)) {
            cmd = cmd.substring(ACTION_PREFIX.length());
            PageUI ui = getPageUI();
		    PageModel pModel = ui.getPageModel();
            if (pModel == null) {
                return;
            }
		    MsgResource node = (MsgResource)pModel.getClientData();
            if (node == null) {
                return;
            }
            // Builds "<configURL>?cmd=<cmd>&object=<full name>", appending cmd and name as they
            // are.
            StringBuffer url = new StringBuffer();
		    url.append(node.getConfigURL()).append("?");
		    url.append("cmd=").append(cmd).append("&object=");            
            url.append(node.getFullName());
            String status = MsgUtil.replyStatus(ExploreTask.explore(url.toString()));
            // A null status, or any status not starting with "OK", counts as failure.
            if ((null != status) && status.startsWith("OK")) {
                // The dialog text comes from the layout attribute ".<cmd>.ok" (".<cmd>.error" on
                // failure), with a fixed fallback.
                String dlgKey = "." + cmd + ".ok";
                String msg = (String)ui.getLayoutAttr(dlgKey);
                if (msg == null) {
                    msg = "Command executed";
                }
                JOptionPane.showMessageDialog(PageUtil.getRootFrame(null), msg, "Status", JOptionPane.INFORMATION_MESSAGE);
            } else {
                String dlgKey = "." + cmd + ".error";
                String msg = (String)ui.getLayoutAttr(dlgKey);
                if (msg == null) {
                    msg = "Command failed";
                }
                JOptionPane.showMessageDialog(PageUtil.getRootFrame(null), msg, "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
