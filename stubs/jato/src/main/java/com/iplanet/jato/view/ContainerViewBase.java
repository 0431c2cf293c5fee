// Stand-in for the JATO framework: what view beans and tiled views share: registered children,
// created lazily and filled from the request, display field values, display events.
package com.iplanet.jato.view;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import com.iplanet.jato.RequestManager;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.DisplayEvent;

public abstract class ContainerViewBase implements View {

    private View      parent;
    private String    name;
    private Vector    childNames = new Vector();
    private Hashtable childTypes = new Hashtable();
    private Hashtable children = new Hashtable();

    protected ContainerViewBase(View parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public View getParent() {
        return parent;
    }

    protected void registerChild(String name, Class type) {
        if (!childTypes.containsKey(name)) {
            childNames.addElement(name);
        }
        childTypes.put(name, type);
    }

    /** The registered child names, in registration order. */
    Vector getChildNames() {
        return childNames;
    }

    Class getChildType(String name) {
        return (Class) childTypes.get(name);
    }

    /** Creates the named child; subclasses handle their own names and call super for others. */
    protected View createChildReserved(String name) {
        throw new IllegalArgumentException("No child \"" + name + "\" in view " + getName());
    }

    public View getChild(String name) {
        return getChildInstance(name, name, getQualifiedName() + "." + name);
    }

    /**
     * Returns the child kept under key, creating it on first use; a display field then takes
     * the value of the request parameter of that name, if the request has one.
     */
    View getChildInstance(String name, String key, String parameter) {
        View child = (View) children.get(key);
        if (child == null) {
            child = createChildReserved(name);
            HttpServletRequest request = RequestManager.getRequest();
            if (request != null && child instanceof DisplayField
                && request.getParameter(parameter) != null) {
                ((DisplayField) child).setValue(request.getParameter(parameter));
            }
            if (child != null) {
                children.put(key, child);
            }
        }
        return child;
    }

    /** Prefix of the request parameters of this view's children: "Sieve", "Sieve.filterActionTiled1". */
    String getQualifiedName() {
        if (getParent() instanceof ContainerViewBase) {
            return ((ContainerViewBase) getParent()).getQualifiedName() + "." + getName();
        }
        return getName();
    }

    /** The view bean this view belongs to (itself for a view bean). */
    public ViewBean getParentViewBean() {
        View view = this;
        while (!(view instanceof ViewBean)) {
            view = view.getParent();
        }
        return (ViewBean) view;
    }

    public String getDisplayFieldStringValue(String name) {
        Object value = ((DisplayField) getChild(name)).getValue();
        return (value == null) ? "" : value.toString();
    }

    public int getDisplayFieldIntValue(String name) {
        return Integer.parseInt(String.valueOf(((DisplayField) getChild(name)).getValue()));
    }

    /** A checkbox: its state; another field: true iff its value is "true". */
    public boolean getDisplayFieldBooleanValue(String name) {
        View child = getChild(name);
        if (child instanceof BasicBooleanDisplayField) {
            return ((BasicBooleanDisplayField) child).getState();
        }
        return Boolean.valueOf(String.valueOf(((DisplayField) child).getValue())).booleanValue();
    }

    public void setDisplayFieldValue(String name, Object value) {
        ((DisplayField) getChild(name)).setValue(value);
    }

    /** Fired before the view is shown; calls beginComponentDisplay. */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        beginComponentDisplay(event);
    }

    public void beginComponentDisplay(DisplayEvent event) throws ModelControlException {
    }

    /**
     * Whether the block named event.getChildName() is shown: the result of this view's
     * begin<Name>Display(ChildDisplayEvent), true if it has none.
     */
    public boolean beginChildDisplay(ChildDisplayEvent event) throws ServletException {
        String child = event.getChildName();
        Method method;
        try {
            method = getClass().getMethod("begin" + Character.toUpperCase(child.charAt(0))
                + child.substring(1) + "Display", new Class[] {ChildDisplayEvent.class});
        } catch (NoSuchMethodException e) {
            return true;
        }
        try {
            return ((Boolean) method.invoke(this, new Object[] {event})).booleanValue();
        } catch (IllegalAccessException e) {
            throw new ServletException(e.toString(), e);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof ServletException) {
                throw (ServletException) t;
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new ServletException(t.toString(), t);
        }
    }
}
