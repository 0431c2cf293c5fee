/*
 * Page controller that opens a dialog for changing a password and, once the two entries agree,
 * hands the new password to the passwdproxy editor on the main page. init must run first to look
 * that editor up. A model event must also reach modelModified before the edit command, because the
 * dialog's page description is taken from that model's UI table. Any other command goes to the
 * base class.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PROXYeditor;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.PropDialog;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.JOptionPane;

public class RootInfoControl extends MsgPageControl {

    final static String EDITPASSWD_CMD = ".editpasswd";
    PageModel _pModel;
    PROXYeditor _proxy;


    public final void init(PageUI pageUI)
    {
        super.init(pageUI);
        _proxy = (PROXYeditor)pageUI.getCtrlByName("passwdproxy");
    }


    public final void modelModified(ModelModifiedEvent event)
    {
        // Keeps the latest model; its UI table supplies the editpasswd page when the dialog opens.
        _pModel = event.getModel();
    }


    public final void actionPerformed(ActionEvent event)
    {
        String actionCmd = event.getActionCommand();
       
        if (EDITPASSWD_CMD.equals(actionCmd)) {
            PageUI pageUI = (PageUI)_pModel.getUITable().get("editpasswd");
            // Each dialog gets a fresh empty model, so earlier entries are not shown again; on
            // save it writes back through this control's _proxy.
            PasswdModel model = new PasswdModel(RootInfoControl.this);
            pageUI.setPageModel(model);
            pageUI.initAll();

            PropDialog dialog = new PropDialog(PageUtil.getRootFrame(getPageUI()),
                                               MsgUtil.getString("title", "changepasswd"),
                                               pageUI, model,
                                               false);
            dialog.pack();
            PageUtil.placeWindow(getPageUI(), dialog);
            dialog.show();

        } else {
            super.actionPerformed(event);
        }
    }


    /**
     * Dialog model that checks the new and confirmed passwords before storing them; after showing
     * an error, saveAttributes returns the keys of the fields at fault, and after storing it
     * returns null.
     */
    static class PasswdModel extends PageModel
    {
        private final RootInfoControl owner;

        PasswdModel(RootInfoControl owner)
        {
            super(new Hashtable());
            this.owner = owner;
        }


        public Object[] saveAttributes()
        {
            Hashtable table = getAttributes();
            String newPasswd = (String)table.get(".newpasswd");
            String confirmPasswd = (String)table.get(".confirmpasswd");
            
            // The checks run in this order: missing new password, then missing confirmation
            // (reported with the mismatch message), then differing values, which flags both
            // fields.
            if (PageUtil.emptyString(newPasswd)) {
                MsgUtil.dspMsg("error", "pswdmissing", "Password is required.",
                        MsgUtil.getString("error", "title"), JOptionPane.ERROR_MESSAGE);
                return new Object[] { ".newpasswd" };
            } else if (PageUtil.emptyString(confirmPasswd)) {
                MsgUtil.dspMsg("error", "pswdmismatch", "Password and confirmed password must match.",
                        MsgUtil.getString("error", "title"), JOptionPane.ERROR_MESSAGE);
                return new Object[] { ".confirmpasswd" };
            } else if (!newPasswd.equals(confirmPasswd)) {
                MsgUtil.dspMsg("error", "pswdmismatch", "Password and confirmed password must match.",
                        MsgUtil.getString("error", "title"), JOptionPane.ERROR_MESSAGE);
                return new Object[] { ".newpasswd", ".confirmpasswd" };
            }

            // The proxy is marked modified as well as given the value, so the main page holds the
            // new password as a pending change.
            owner._proxy.setValue(newPasswd);
            owner._proxy.setModified(true);
            return null;
        }
    }
}
