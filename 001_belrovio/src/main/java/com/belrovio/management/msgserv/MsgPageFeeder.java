/*
 * Assembles the console frame for a messaging server. It derives the SIE name from the current DN
 * and builds a MsgResourceModel, storing both in ConsoleInfo for later lookups. It then adds a
 * task page and a resource page with every non-leaf path expanded. A folder page is added through
 * reflection when its classes are present. Last, it sets the frame title, minimized icon and
 * banner.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.client.FrameworkInitializer;
import com.belrovio.management.client.IMenuInfo;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.ResourcePage;
import com.belrovio.management.client.TaskPage;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.RemoteImage;
import com.belrovio.management.msgserv.util.MsgUtil;

import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.swing.tree.TreePath;

public class MsgPageFeeder extends FrameworkInitializer {
    ConsoleInfo _info;
    MsgResourceModel _model;

    /**
     * <p>Creates an instance of <CODE>MsgPageFeeder</CODE>.</p>
     * 
     * @param info Contains information passed in from the management
     *        console.
     */
    public MsgPageFeeder(ConsoleInfo info) {
        _info = info;

		String dn = _info.getCurrentDN();
		// Takes the characters after the first three up to the first comma. "cn=msg1,ou=x" gives
		// "msg1". The DN must contain a comma.
		String sie = dn.substring(3, dn.indexOf(","));
		_info.put("SIE", sie);
		_model = new MsgResourceModel(_info);
		_info.put("MsgResourceModel", _model);
        TaskPage taskpage = new TaskPage(_info);
		// The resource model gets the task page's menu model so both pages share the task menu.
		_model.setTaskMenu((IMenuInfo)taskpage.getModel());
		addPage(taskpage);
        ResourcePage pageTab = new ResourcePage(_model);
		Vector v = _model.getNonLeaf();
		for (int i=0; i<v.size(); i++) {
			// Each element of getNonLeaf is an Object[] path, wrapped in a TreePath and expanded.
			pageTab.expandTreePath(new TreePath(((Object[])(v.elementAt(i)))));
		}
		addPage(pageTab);

        // This patches in a folder page
        try {
            // The folder page is added only if both classes load and have the expected
            // one-argument constructors. Any exception is swallowed, leaving just the task and
            // resource pages.
            Class frModelClass = Class.forName("com.belrovio.management.msgserv.folders.FResourceModel");
            Class frPageClass = Class.forName("com.belrovio.management.msgserv.folders.FResourcePage");
			if (frModelClass != null && frPageClass != null) {
				Class args[] = new Class[1];
				args[0] = _info.getClass();
				Constructor frModelConstructor = frModelClass.getConstructor(args);
				// The argument array is reused: the page constructor takes the model class, while
				// the model constructor takes the ConsoleInfo's class.
				args[0] = frModelClass;
				Constructor frPageConstructor = frPageClass.getConstructor(args);
				if (frModelConstructor != null && frPageConstructor != null) {
					Object oargs[] = new Object[1]; 
					oargs[0] = _info;
					Object frModel = frModelConstructor.newInstance(oargs);
					if (frModel != null) {
						oargs[0] = frModel;
						Object frPage = frPageConstructor.newInstance(oargs);
						if (frPage != null)
							addPage((IPage)frPage);
					}
				}
			}
		} catch (Exception e) {}
		
        setFrameTitle(MsgUtil.getString("title","product"));
        setMinimizedImage(MsgUtil.getMinimizedIcon().getImage());
        RemoteImage bannerImage = new RemoteImage(MsgUtil.getString("icon","identification"));
        setBannerImage(bannerImage.getImage());
    }

}
