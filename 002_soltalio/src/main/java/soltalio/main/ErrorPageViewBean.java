package soltalio.main;

import com.iplanet.jato.view.BasicViewBean;
import com.iplanet.jato.view.View;

/**
 *  Displays an error page to the user
 *   and is as self-contained as possible
 */
public class ErrorPageViewBean extends BasicViewBean {
 
  /**
   * creates an ErrorPageViewBean
   */
  public ErrorPageViewBean() {
    // The path is resolved against the web application root.
    setDefaultDisplayURL("/soltalio/main/ErrorPage.jsp");
    registerChildren();
      MyUtils.debug("In errorpagevb constructor");
  }
 
  /** registers child virtual JSP pages with this JATO page
   */
  private void registerChildren() {
	  // none yet!
  }
 /**
 * creates child views
 *
 * @param name the child name
 */
protected View createChildReserved(String name) {
	// No children are registered, so every name falls through to the framework default.
	return super.createChildReserved(name);
}
 
}
