// Stand-in for the JATO framework: what one request works with.
package com.iplanet.jato;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface RequestContext {

    public HttpServletRequest getRequest();

    public HttpServletResponse getResponse();

    public ServletContext getServletContext();

    public ModelManager getModelManager();

    public ViewBeanManager getViewBeanManager();
}
