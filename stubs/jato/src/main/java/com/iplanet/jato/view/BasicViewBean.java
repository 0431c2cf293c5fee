// Stand-in for the JATO framework: a page. Its name is the class name without "ViewBean"
// (SieveViewBean -> "Sieve"), which prefixes its request parameters ("Sieve.selPos").
package com.iplanet.jato.view;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import com.iplanet.jato.RequestContext;
import com.iplanet.jato.RequestManager;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;

public class BasicViewBean extends ContainerViewBase implements ViewBean {

    /** Request attribute set once a page has been forwarded to: the first forward wins. */
    private static final String FORWARDED = "com.iplanet.jato.forwarded";

    private RequestContext requestContext;
    private String         displayURL;

    public BasicViewBean() {
        super(null, null);
    }

    public String getName() {
        String name = getClass().getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        if (name.endsWith("ViewBean")) {
            name = name.substring(0, name.length() - "ViewBean".length());
        }
        return name;
    }

    protected void setDefaultDisplayURL(String url) {
        displayURL = url;
    }

    public RequestContext getRequestContext() {
        return (requestContext != null) ? requestContext : RequestManager.getRequestContext();
    }

    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public void forwardTo() {
        forwardTo(getRequestContext());
    }

    /**
     * Fires beginDisplay, then forwards to the display URL with this bean in request attribute
     * "viewBean". Does nothing if the request was already forwarded (also from beginDisplay).
     */
    public void forwardTo(RequestContext rc) {
        HttpServletRequest request = rc.getRequest();
        if (request.getAttribute(FORWARDED) != null) {
            return;
        }
        try {
            beginDisplay(new DisplayEvent(this));
            if (request.getAttribute(FORWARDED) != null) {
                return;
            }
            request.setAttribute(FORWARDED, displayURL);
            request.setAttribute("viewBean", this);
            rc.getServletContext().getRequestDispatcher(displayURL).forward(request, rc.getResponse());
        } catch (ModelControlException e) {
            throw new RuntimeException(e);
        } catch (ServletException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Handles a request to this page: the first registered command child whose parameter
     * <Page>.<child> was submitted calls handle<Child>Request(RequestInvocationEvent);
     * without such a parameter or handler, the page is displayed.
     */
    public void dispatchRequest(RequestContext rc) throws Exception {
        HttpServletRequest request = rc.getRequest();
        Vector names = getChildNames();
        for (int i = 0; i < names.size(); i++) {
            String child = (String) names.elementAt(i);
            if (!BasicCommandField.class.isAssignableFrom(getChildType(child))
                || request.getParameter(getQualifiedName() + "." + child) == null) {
                continue;
            }
            Method handler;
            try {
                handler = getClass().getMethod("handle" + Character.toUpperCase(child.charAt(0))
                    + child.substring(1) + "Request", new Class[] {RequestInvocationEvent.class});
            } catch (NoSuchMethodException e) {
                break;
            }
            try {
                handler.invoke(this, new Object[] {new RequestInvocationEvent(this)});
            } catch (InvocationTargetException e) {
                Throwable t = e.getTargetException();
                if (t instanceof Exception) {
                    throw (Exception) t;
                }
                throw (Error) t;
            }
            return;
        }
        forwardTo(rc);
    }
}
