/*
 * Runs soltalio.main.MainServlet without a servlet container, with every servlet-api object built
 * as a dynamic proxy whose calls go to a lambda keyed by method name. The constructor initialises
 * the servlet with a context whose RequestDispatcher does not run a JSP: it records the target
 * path and renders the request's "viewBean" attribute into the page map of the request being
 * served. Each request() call builds fresh request attributes but shares the session map and id
 * with earlier calls, resets forward and status, and points page at its own map before calling
 * service.
 */
package soltalio.web;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.iplanet.jato.view.BasicChoiceDisplayField;
import com.iplanet.jato.view.BasicTiledView;
import com.iplanet.jato.view.BasicViewBean;
import com.iplanet.jato.view.Choice;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.DisplayEvent;

import soltalio.main.MainServlet;

/**
 * One browser session on the filter web app: requests go through soltalio.main.MainServlet
 * (servlet-api objects made with java.lang.reflect.Proxy); the forward to a page's JSP is
 * caught and, while the request runs, the bean is read as the JSP reads it.
 */
class Web {

    interface Call { Object call(String method, Object[] args) throws Exception; }

    /**
     * Shared by every Web instance, so session ids stay distinct within one JVM: the first session
     * gets "web1", the next "web2".
     */
    static int sessions;

    final MainServlet servlet = new MainServlet();
    final Map<String, Object> sessionAttrs = new HashMap<>();
    String sessionId = "web" + (++sessions);
    boolean sessionValid = true;
    String forward;
    int status;

    /**
     * The map of the request currently in service; the dispatcher lambda, built once in the
     * constructor, writes through this field.
     */
    Map<String, String> page;

    Web() throws Exception {
        // Any call on the dispatcher, forward or include, records the path asked of
        // getRequestDispatcher and renders the request's viewBean in place of the JSP.
        ServletContext ctx = proxy(ServletContext.class, (m, a) -> m.equals("getRequestDispatcher")
            ? proxy(RequestDispatcher.class, (m2, a2) -> {
                forward = (String) a[0];
                render((BasicViewBean) ((ServletRequest) a2[0]).getAttribute("viewBean"), page);
                return null;
            }) : null);
        servlet.init(proxy(ServletConfig.class, (m, a) -> m.equals("getServletContext") ? ctx : null));
    }

    /** A request to /main{path} with parameters name, value, ...; returns what the page shows. */
    Map<String, String> request(String path, String... params) throws Exception {
        Map<String, Object> attrs = new HashMap<>();
        Map<String, String> page = new HashMap<>();
        HttpSession session = proxy(HttpSession.class, (m, a) -> switch (m) {
            case "getId" -> sessionId;
            case "getAttribute" -> sessionAttrs.get(a[0]);
            case "setAttribute" -> sessionAttrs.put((String) a[0], a[1]);
            case "invalidate" -> { sessionAttrs.clear(); sessionValid = false; yield null; }
            default -> null;
        });
        HttpServletRequest req = proxy(HttpServletRequest.class, (m, a) -> switch (m) {
            case "getPathInfo" -> path;
            case "getContextPath" -> "";
            case "getParameter" -> param(params, (String) a[0]);
            case "getAttribute" -> attrs.get(a[0]);
            case "setAttribute" -> attrs.put((String) a[0], a[1]);
            case "getSession" -> {
                // After invalidate, getSession() and getSession(true) open a new, empty session
                // under the next id; getSession(false) gets null.
                if (!sessionValid && (a == null || (Boolean) a[0])) {
                    sessionId = "web" + (++sessions);
                    sessionValid = true;
                }
                yield sessionValid ? session : null;
            }
            default -> null;
        });
        // Reset first, so a request that never forwards leaves forward null and returns an empty
        // page, and status stays 200 unless sendError is called.
        forward = null;
        status = 200;
        this.page = page;
        // Both sendError overloads take the status code as their first argument; every other
        // response method does nothing.
        servlet.service(req, proxy(HttpServletResponse.class, (m, a) -> m.equals("sendError") ? status = (Integer) a[0] : null));
        return page;
    }

    /**
     * Parameters come as name, value pairs; the first pair whose name matches wins, and a missing
     * name gives null, as the servlet API does.
     */
    static String param(String[] params, String name) {
        for (int i = 0; i < params.length; i += 2) {
            if (params[i].equals(name)) return params[i + 1];
        }
        return null;
    }

    static final String[] FIELDS = {"selPos", "accList", "saveSieveList", "cond1Name", "cond1Val", "disabledFilterMsg",
        "filterName", "filterStatus", "radioIndex", "anyallSelect", "oprSender", "senderText", "oprRecip", "recipientText",
        "oprSubject", "subjectText", "fileFolderAction", "selFolder", "keepCopy1", "fwdEmailAction", "emailAddr", "keepCopy2",
        "discardAction", "displayDupAlert", "sizecompList", "txtSize", "mobileFwdAction", "mobileAddress", "closeMe"};

    /** What the page shows, read from the bean the way the JSPs read it. */
    static void render(BasicViewBean vb, Map<String, String> page) {
        // A field this bean lacks throws IllegalArgumentException and is simply left out, so
        // page.get gives null for it.
        for (String f : FIELDS) {
            try {
                page.put(f, vb.getDisplayFieldStringValue(f));
            } catch (IllegalArgumentException notOnThisPage) {
            }
        }
        try {
            page.put("DisabledFilter", "" + vb.beginChildDisplay(new ChildDisplayEvent(vb, "DisabledFilter")));
            // Only the bean named Sieve has the filter list and the condition and action tiles.
            if (!vb.getName().equals("Sieve")) return;
            String list = "";
            Choice[] c = ((BasicChoiceDisplayField) vb.getChild("filterList")).getChoices();
            // Labels are joined with commas and no spaces, so labels A and B give "A,B"; with no
            // choices the entry is "".
            for (int i = 0; c != null && i < c.length; i++) list += (i > 0 ? "," : "") + c[i].getLabel();
            page.put("filterList", list);
            String preview = page.get("cond1Name") + page.get("cond1Val");
            BasicTiledView tv = (BasicTiledView) vb.getChild("filterConditionTiled1");
            // Display begins before the tile index is reset and walked, in that order, as the
            // page's tiled view is shown.
            tv.beginDisplay(new DisplayEvent(tv));
            tv.resetTileIndex();
            while (tv.nextTile()) {
                preview += "\n" + tv.getDisplayFieldStringValue("andOrLabel") + " "
                    + tv.getDisplayFieldStringValue("condName") + tv.getDisplayFieldStringValue("condVal");
            }
            tv = (BasicTiledView) vb.getChild("filterActionTiled1");
            tv.beginDisplay(new DisplayEvent(tv));
            tv.resetTileIndex();
            while (tv.nextTile()) {
                // Action tiles whose cmd is empty add nothing; each other tile adds a line "cmd
                // arg".
                if (tv.getDisplayFieldStringValue("cmd").length() > 0) {
                    preview += "\n" + tv.getDisplayFieldStringValue("cmd") + " " + tv.getDisplayFieldStringValue("arg");
                }
            }
            page.put("preview", preview);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Call call) {
        // The handler's result is fitted to the method's return type: void gives null, a null
        // result gives false for boolean and 0 for other primitives, and a result of the wrong
        // reference type gives null.
        return (T) Proxy.newProxyInstance(Web.class.getClassLoader(), new Class[] {type}, (p, m, a) -> {
            Object r = call.call(m.getName(), a);
            Class<?> rt = m.getReturnType();
            if (rt == void.class) return null;
            if (r == null && rt == boolean.class) return false;
            if (r == null && rt.isPrimitive()) return 0;
            return rt.isInstance(r) || rt.isPrimitive() ? r : null;
        });
    }
}
