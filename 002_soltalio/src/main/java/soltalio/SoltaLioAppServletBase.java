package soltalio;

import com.iplanet.jato.ApplicationServletBase;
import com.iplanet.jato.ModelManager;
import com.iplanet.jato.ModelTypeMap;
import com.iplanet.jato.RequestContext;
import com.iplanet.jato.RequestContextImpl;
import com.iplanet.jato.RequestHandler;
import com.iplanet.jato.SQLConnectionManager;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import soltalio.main.SoltaLioI18nModel;
import soltalio.main.MyUtils;

public class SoltaLioAppServletBase extends ApplicationServletBase {

    /**
     * Shared by every request; init replaces both on each call, so requests use whichever
     * instances the latest init created.
     */
    private static ModelTypeMap         MODEL_TYPE_MAP;
    private static SQLConnectionManager SQL_CONNECTION_MANAGER;

    /**
     * Application initialization
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        // Register models
        MODEL_TYPE_MAP = new ModelTypeMapImpl();

        // Register sql connection manager
        SQL_CONNECTION_MANAGER = new SQLConnectionManagerImpl();
    }

    /**
     * Creates a ModelManager and sets it, together with the SQL connection manager,
     * into the current RequestContext. Invalidates the session on logout requests.
     * @param rc the request context
     * @see ModelTypeMap, ModelManager
     */
    protected void initializeRequestContext(RequestContext rc) {

        // Base setup runs first; the model manager and connection manager are attached afterwards
        // on the same context.
        super.initializeRequestContext(rc);

        // Create the Model manager and set with current RequestContext
        ModelManager mm = new ModelManager(rc, MODEL_TYPE_MAP);
        ((RequestContextImpl) rc).setModelManager(mm);

        // Set the SQLConnectionManager
        ((RequestContextImpl) rc).setSQLConnectionManager(SQL_CONNECTION_MANAGER);

        HttpServletRequest req = rc.getRequest();
        HttpSession s = req.getSession();

        if (s == null) {
            MyUtils.idebug("initRequestContext:Null session");
            return;
        }

        String ppath = req.getPathInfo();
        // Any path info containing "Logout" (case-sensitive, anywhere in the path) ends the
        // session; the request still goes on to its handler.
        if (ppath != null && (ppath.indexOf("Logout")) != -1) {
            MyUtils.idebug("inside initReqCtx:Logging out...");
            s.invalidate();
            return;
        }
    } // end of initializeRequestContext

    protected void onInitializeHandler(RequestContext rc, RequestHandler rhandler)
    throws ServletException {

        // Passing false means no new session is created, so a logout request whose session was
        // just invalidated arrives with none and is let through without the i18n model.
        HttpSession session = rc.getRequest().getSession(false);
        if (session == null && rc.getRequest().getPathInfo().indexOf("Logout") != -1) return;
        if (session == null) {
            throw (new ServletException("Null Session:Internal error"));
        }

	// Runs for every handled request, re-storing the i18n model in the session under "i18nModel".
	session.setAttribute("i18nModel",	//name of the attribute
			(SoltaLioI18nModel)
			rc.getModelManager().getModel
			(
			SoltaLioI18nModel.class,
			"i18nModel",
			true,
			true
			)
			);
	MyUtils.debug("MFAppServlet:I18nModel loaded");
    }

} // end of SoltaLioAppServletBase
