package soltalio.main;

import com.iplanet.jato.RequestContext;
import com.iplanet.jato.RequestContextImpl;
import com.iplanet.jato.ViewBeanManager;

import soltalio.SoltaLioAppServletBase;

/**
 * The servlet of module "main": /main/Sieve is handled by soltalio.main.SieveViewBean.
 */
public class MainServlet extends SoltaLioAppServletBase {

    /**
     * The package in which the view bean manager looks up this module's page beans.
     */
    public static final String PACKAGE_NAME = "soltalio.main";

    /**
     * Installs the view bean manager of this module into the current RequestContext.
     * @param rc the request context
     */
    protected void initializeRequestContext(RequestContext rc) {

        // The base setup runs first. The module's view bean manager is then set on top of it, so
        // pages resolve within PACKAGE_NAME.
        super.initializeRequestContext(rc);

        ((RequestContextImpl) rc).setViewBeanManager(new ViewBeanManager(rc, PACKAGE_NAME));
    }

} // end of MainServlet
