// Stand-in for the JATO framework: the application servlet that runs the per-request lifecycle
// and dispatches a request to the view bean named by the path info (/main/Sieve -> SieveViewBean).
package com.iplanet.jato;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.iplanet.jato.view.BasicViewBean;
import com.iplanet.jato.view.ViewBean;

public class ApplicationServletBase extends HttpServlet {

    /**
     * Builds the request context, binds it to the thread, lets the application initialize it,
     * creates the view bean of the page, lets the application initialize the handler and then
     * dispatches (a command handler or a plain display).
     */
    protected void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        RequestContextImpl rc = new RequestContextImpl(getServletContext(), request, response);
        RequestManager.setRequestContext(rc);
        try {
            initializeRequestContext(rc);

            String page = request.getPathInfo();
            page = (page == null) ? "" : page.substring(1);
            if (page.indexOf('/') != -1) {
                page = page.substring(0, page.indexOf('/'));
            }
            ViewBean viewBean = null;
            if (page.length() > 0 && page.indexOf('.') == -1 && rc.getViewBeanManager() != null) {
                try {
                    viewBean = rc.getViewBeanManager().getViewBean(page);
                } catch (ClassNotFoundException e) {
                    viewBean = null;
                }
            }

            onInitializeHandler(rc, viewBean);

            if (viewBean == null) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "No page \"" + page + "\"");
                return;
            }
            ((BasicViewBean) viewBean).dispatchRequest(rc);
        } catch (ServletException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            if (e.getCause() instanceof ServletException) {
                throw (ServletException) e.getCause();      // wrapped by forwardTo
            }
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw e;
        } catch (Exception e) {
            throw new ServletException(e.toString(), e);
        } finally {
            RequestManager.setRequestContext(null);
        }
    }

    protected void initializeRequestContext(RequestContext rc) {
    }

    protected void onInitializeHandler(RequestContext rc, RequestHandler handler)
    throws ServletException {
    }
}
