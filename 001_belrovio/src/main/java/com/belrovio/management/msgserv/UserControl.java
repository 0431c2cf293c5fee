/*
 * Opens the account, list, folder or filter URL typed into the matching text field of the "user"
 * page in a browser, skipping values PageUtil.emptyString reports as empty. Every other command
 * goes to the parent control. The page model used to find the "user" page is captured in
 * modelModified, so a model event must arrive before any of the four open commands.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.TEXTeditor;

import java.awt.event.ActionEvent;

public class UserControl extends MsgPageControl
{

    static final String OPENACCOUNT_CMD = ".user.openaccount";
    static final String OPENLIST_CMD = ".user.openlist";
    static final String OPENFOLDER_CMD = ".user.openfolder";
    static final String OPENFILTER_CMD = ".user.openfilter";
    
    PageModel _pModel;
    
    public final void
    init (PageUI parent)
    {
        super.init(parent);
    }

    public final void
    modelModified (ModelModifiedEvent e)
    {
        // Keeps the latest model; the open commands read its UI table.
        _pModel = e.getModel();
    }        

    public final void
    actionPerformed (ActionEvent e)
    {
        String cmd = e.getActionCommand();
        String url;
        
        // Each branch differs only in the field it reads: accounturl, listurl, folderurl or
        // filterurl.
        if (OPENACCOUNT_CMD.equals(cmd)) {
            PageUI pageUser = (PageUI) _pModel.getUITable().get("user");
            TEXTeditor ctrl = (TEXTeditor) pageUser.getCtrlByName("accounturl");
            url = (String) ctrl.getValue();
            if (!PageUtil.emptyString(url))
               MsgUtil.openBrowser(PageUtil.getRootFrame(pageUser), url);
        }
        else if (OPENLIST_CMD.equals(cmd)) {
            PageUI pageUser = (PageUI) _pModel.getUITable().get("user");
            TEXTeditor ctrl = (TEXTeditor) pageUser.getCtrlByName("listurl");
            url = (String) ctrl.getValue();
            if (!PageUtil.emptyString(url))
               MsgUtil.openBrowser(PageUtil.getRootFrame(pageUser), url);
        }
        else if (OPENFOLDER_CMD.equals(cmd)) {
            PageUI pageUser = (PageUI) _pModel.getUITable().get("user");
            TEXTeditor ctrl = (TEXTeditor) pageUser.getCtrlByName("folderurl");
            url = (String) ctrl.getValue();
            if (!PageUtil.emptyString(url))
               MsgUtil.openBrowser(PageUtil.getRootFrame(pageUser), url);
        }
        else if (OPENFILTER_CMD.equals(cmd)) {
            PageUI pageUser = (PageUI) _pModel.getUITable().get("user");
            TEXTeditor ctrl = (TEXTeditor) pageUser.getCtrlByName("filterurl");
            url = (String) ctrl.getValue();
            if (!PageUtil.emptyString(url))
               MsgUtil.openBrowser(PageUtil.getRootFrame(pageUser), url);
        }
        else
            super.actionPerformed(e);
    }
}
