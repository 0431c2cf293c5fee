// Stand-in for the JATO framework: creates the view beans of one module, one instance per request.
package com.iplanet.jato;

import java.util.Hashtable;

import com.iplanet.jato.view.BasicViewBean;
import com.iplanet.jato.view.ViewBean;

public class ViewBeanManager {

    private RequestContext rc;
    private String         packageName;
    private Hashtable      beans = new Hashtable();

    /**
     * @param rc the request context the beans get
     * @param packageName the module package: page "X" is the class packageName + ".XViewBean"
     */
    public ViewBeanManager(RequestContext rc, String packageName) {
        this.rc = rc;
        this.packageName = packageName;
    }

    public ViewBean getViewBean(Class type) {
        ViewBean vb = (ViewBean) beans.get(type);
        if (vb == null) {
            try {
                vb = (ViewBean) type.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalStateException("Cannot create view bean " + type.getName() + ": " + e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot create view bean " + type.getName() + ": " + e);
            }
            ((BasicViewBean) vb).setRequestContext(rc);
            beans.put(type, vb);
        }
        return vb;
    }

    /**
     * @param name a fully qualified class name, or a page name of the module ("Sieve")
     */
    public ViewBean getViewBean(String name) throws ClassNotFoundException {
        String className = (name.indexOf('.') != -1) ? name : packageName + "." + name + "ViewBean";
        Class type = Class.forName(className);
        if (!ViewBean.class.isAssignableFrom(type)) {
            throw new ClassNotFoundException(className + " is not a view bean");
        }
        return getViewBean(type);
    }
}
