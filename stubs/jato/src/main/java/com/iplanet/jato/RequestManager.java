// Stand-in for the JATO framework: the request context of the current thread.
package com.iplanet.jato;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestManager {

    private static ThreadLocal current = new ThreadLocal();

    static void setRequestContext(RequestContext rc) {
        current.set(rc);
    }

    public static RequestContext getRequestContext() {
        return (RequestContext) current.get();
    }

    /** The request being handled by this thread, or null outside a request. */
    public static HttpServletRequest getRequest() {
        RequestContext rc = getRequestContext();
        return (rc == null) ? null : rc.getRequest();
    }

    /** The session of the current request; one is created if there is none. */
    public static HttpSession getSession() {
        return getRequest().getSession();
    }
}
