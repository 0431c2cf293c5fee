// Stand-in for the JATO framework: a page (the top container of views), which handles requests.
package com.iplanet.jato.view;

import com.iplanet.jato.RequestContext;
import com.iplanet.jato.RequestHandler;

public interface ViewBean extends View, RequestHandler {

    /** Prepares the page (beginDisplay) and forwards to its JSP. */
    public void forwardTo(RequestContext rc);
}
