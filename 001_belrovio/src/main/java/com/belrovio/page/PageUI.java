/*
 * Builds a Swing panel from a hashtable page description and connects its controls to a page
 * model. The constructor reads the descriptive tags, has Layout install a layout manager, then
 * addContent turns each content entry into a control, a filler or a separator, with BorderLayout
 * or GridBagLayout constraints, and registers each control in the editor table. A named custom
 * PageControl can then be loaded and attached as a listener. At run time, model property changes
 * reach the editors through propertyChange. Edited controls are gathered by addModifiedCtrl and
 * written back in saveAll, and validateAll checks the gathered validators. Global attributes are
 * loaded once, by locale, and shared by every page.
 */
package com.belrovio.page;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * This class maps the hashtable definition provided into real UI controls.
 */
public class PageUI 
    extends JPanel
    implements IPageModelListener {

    /**
     * Key in the page description for the title, and action commands fired on init and save;
     * DEFAULT_CMD is not used in this class.
     */
    public static final String TITLE_TAG = "title";
    public static final String INIT_CMD = ".page.init";
    public static final String SAVE_CMD = ".page.save";
    public static final String DEFAULT_CMD = ".page.default";

    private static final String BLOCKID_TAG = "blockid";
    private static final String HELP_TAG = "help";
    private static final String LAYOUT_TAG = "layout";

    private static final String VERSION_TAG = "version";
    private static final String CUSTOM_TAG = "custom";
    private static final String LOCALVAR_TAG = "localvar";
    private static final String CONTENT_TAG = "content";

    /**
     * Fallback spacing in pixels, used by struts and rigid areas when no global value or entry tag
     * gives a size.
     */
    private static final int DEFAULT_PAD_SIZE = 6;
    private static final Integer DEFAULT_STRUT_SIZE =
        new Integer(DEFAULT_PAD_SIZE);
    private static final Dimension DEFAULT_RIGID_SIZE =
        new Dimension(DEFAULT_PAD_SIZE, DEFAULT_PAD_SIZE);
    
    /**
     * Color of the extra line that debugBorder draws when debugging is on.
     */
    private static final Color DEBUG_COLOR = Color.red;

    /**
     * Control classes cached by full class name; it is static, so all pages share it and each
     * class is looked up by name only once.
     */
    protected static Hashtable _classTable = new Hashtable();

    /**
     * Controls that have an ID, keyed by that ID; addContent fills it and getCtrlByName reads it.
     */
    protected Hashtable _nameTable;
    protected EditorTable _editorTable;
    /**
     * One ButtonGroup per group ID, created on first request by getGroup.
     */
    protected Hashtable _buttonGroup;
    /**
     * Controls edited since the last saveAll; addModifiedCtrl adds to it and saveAll writes the
     * entries to the model, then replaces the list.
     */
    protected Vector _modifiedCtrls;
    /**
     * Controls that validateAll checks, in the order they were added.
     */
    protected Vector _validateCtrls;
    protected Rectangle _focusedRect;
    protected Component _focusComponent;

    /**
     * Attributes of this ui component.
     */
    protected Hashtable _layoutAttrs; 

    /**
     * Serves as a unique identifier of this ui layout.
     */
    protected String _name = ""; 

    protected String _title = ""; // default title of this UI
    /**
     * Custom controller named by the "custom" tag; it stays null if the tag is absent or loading
     * fails.
     */
    protected PageControl _control;
    /**
     * Global settings shared by all pages; the static block fills it, with label sizes already
     * turned into pixels.
     */
    protected static Hashtable _globalAttrs;

    // Model this page is attached to
    PageModel owner; 
    /**
     * Description this page was built from; clone reuses it.
     */
    Hashtable _pageLayout;
    String _helpToken;

    private static final String GLOBAL = "com/belrovio/page/global";
    private PageUIChangeSupport _changeSupport;

    static {

        // Tries the most specific resource first. With language "fr" and country "CA" it reads
        // global_fr_CA.properties, then global_fr.properties, then global.properties. If all three
        // fail, an empty table is used, so later lookups return null and callers fall back to
        // their defaults.
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        // load [global_ln_CO.properties]
        try {
            _globalAttrs =
                (Hashtable)Deserializer.readObject(
                    new RemoteResource(
                        GLOBAL + "_" + lang + "_" + country +
                        ".properties")
                    .getAsStream());
        } catch(Exception e){
            // load [global_ln.properties]
            try {
                _globalAttrs =
                    (Hashtable)Deserializer.readObject(
                        new RemoteResource(
                            GLOBAL + "_" + lang + ".properties")
                        .getAsStream());
            } catch (Exception ee) {
                // load [global.properties]
                try {
                    _globalAttrs = (Hashtable)Deserializer.readObject(
                        new RemoteResource(
                            GLOBAL + (".properties")).getAsStream()
                    );
                } catch (Exception eee) {
                    Debug.println("PageUI failed to load global settings: " 
                                  + eee);
                    _globalAttrs = new Hashtable();
                }
            }
        }

        // Locates the current look-and-feel's label font
        Font _labelFont = 
            UIManager.getFont("Label.font");
        
        // Font not found: we use the default
        if (_labelFont == null) {
            _labelFont = new Font("Dialog", Font.PLAIN, 10);
        }
        
        // Label sizes in the global settings are counted in characters. Each "g.label.size..."
        // value is multiplied by the width of 'N' in the label font and stored back as a string.
        // For example, "10" with a 7-pixel 'N' becomes "70".
        int fontCharWidth =
            Toolkit.getDefaultToolkit()
            .getFontMetrics(_labelFont)
            .charWidth('N');

        // label sizes are given in characters; convert them to pixels
        Enumeration enums = _globalAttrs.keys();
        while(enums.hasMoreElements()){
            String key = (String)enums.nextElement();

            if(key.startsWith("g.label.size")){
                int size = 
                    ((new Integer((String)_globalAttrs.get(key)))
                     .intValue()) 
                    * fontCharWidth;
                _globalAttrs.put(key,new Integer(size).toString());
            }
        }
    }

    /**
     * Extends SecurityManager only to reach the protected getClassContext, which gives the classes
     * on the current call stack.
     */
    static class StackLookup extends SecurityManager {
        /**
         * Returns the class loader of the first caller outside this package.
         */
        public ClassLoader getLoader() {
            Class classes[] = getClassContext();

            // Skips frames whose class is in this package, so the loader belongs to the code that
            // asked for the page. The result is null when every frame is in the package or when
            // that class came from the bootstrap loader; the constructor then uses Class.forName.
            int i = 0;
            while (i < classes.length) 
                if (classes[i].getName().startsWith("com.belrovio.page"))
                    i++;
                else
                    break;
                    
            Class caller = i < classes.length ? classes[i] : null;
            return caller == null ? null : caller.getClassLoader();
        }
    }

    /**
     * The tables and lists are created before the content check, so the getters still work when
     * the description has no content. The layout manager has to be set before addContent, because
     * addContent picks the kind of constraint from the container's layout.
     */
    public PageUI(Hashtable pageLayout) {

        _pageLayout = pageLayout;

        _editorTable = new EditorTable(this);

        _nameTable = new Hashtable();

        _buttonGroup = new Hashtable();

        _modifiedCtrls = new Vector();

        _validateCtrls = new Vector();

        if (pageLayout.containsKey(CONTENT_TAG)) {  // content is required
            String version = (String)pageLayout.get(VERSION_TAG);
            _helpToken = (String)pageLayout.get(HELP_TAG);
            _name = (String)pageLayout.get(BLOCKID_TAG);
            _title = (String)pageLayout.get(TITLE_TAG);
            _layoutAttrs =
                (Hashtable) pageLayout.get(LOCALVAR_TAG);

            // Constructs layout according to the tag
            Layout.setLayoutManager(this, (Object[])pageLayout.get(LAYOUT_TAG));

            // Adds componenets 
            addContent(this, (Object[])pageLayout.get(CONTENT_TAG));

            // The custom controller is created after the controls exist. It is registered as a
            // listener before init, so any event fired while init runs already reaches it. Any
            // failure is logged, and the page is left without a controller.
            String customClass = (String)pageLayout.get(CUSTOM_TAG);
            if (!PageUtil.emptyString(customClass)) {
                ClassLoader cl = (new StackLookup()).getLoader(); 
                try {
                    Class _ctrlClass = 
                        cl != null 
                            ? cl.loadClass(customClass)
                            : Class.forName(customClass);

                    _control = (PageControl)_ctrlClass.newInstance();
                    addIPageUIListener(_control);
                    _control.init(this);
                } catch (Exception e) {
                    Debug.println("PageUI.PageUI(): failed to load custom class. "
                                  + e);
                }
            }
        } else {
            Debug.println("PageUI::PageUI: input missing required field");
        }
    }

    /**
     * Builds a new page from the same description table; the table is shared, not copied. The copy
     * has no model and no listeners.
     */
    public Object clone() {
        return new PageUI(getPageLayout());
    }

    public Hashtable getPageLayout() {
        return _pageLayout;
    }

    /**
     * A null model is ignored and the current one is kept. Listeners are told about the new model
     * before owner changes, so a listener calling getPageModel still sees the old one. The page
     * then stops listening to the old model and listens to the new one.
     */
    public void setPageModel(PageModel model) {
        if (model == null)
            return;        
        if (owner != null) {
            owner.removeIPageModelListener(this);
        }

        fireModelModified(getBlockID(), model);

        owner = model;
        owner.addIPageModelListener(this);
    }

    public PageModel getPageModel() {
        return owner;
    }

    /**
     * Returns the layout attributes.
     */
    public Hashtable getLayoutAttrs() {
        return (_layoutAttrs);
    }

    /**
     * Sets individual layout attributes.
     */
    public void setLayoutAttr(String key, Object data) {
        // The table is created on first use, because the description may have no "localvar" entry.
        if (_layoutAttrs == null)
            _layoutAttrs =
                new Hashtable();
        _layoutAttrs.put(key,
                         data);
    }

    /**
     *
     * Retrieves layout attributes.
     */
    public Object getLayoutAttr(String key) {
        if (_layoutAttrs != null)
            return (_layoutAttrs.get(key));
        else
            return null;
    }

    /**
     * Retrieves global attributes
     */
    public static Hashtable getGlobalAttrs() {
        return (_globalAttrs);
    }

    /**
     *
     * Retrieves a global attribute
     */
    public static Object getGlobalAttr(String key) {
        if (_globalAttrs != null)
            return (_globalAttrs.get(key));
        else
            return null;
    }

    /**
     * Static, so it changes the settings of every page. Entries are merged into the existing
     * table, replacing equal keys; the given table is used directly only when there is none yet.
     */
    public static void setGlobalAttrs(Hashtable table) {
        if (_globalAttrs != null) {
            Enumeration keys = table.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                Object data = table.get(key);
                _globalAttrs.put(key, data);
            }
        } else {
            _globalAttrs =
                table;
        }
    }

    public final String getBlockID() {
        return _name;
    }

    public final String getTitle() {
        return _title;
    }

    public final String getHelpToken() {
        return _helpToken;
    }

    public EditorTable getEditorTable() {
        return _editorTable;
    }

    /**
     * The model's property name is used as the editor-table variable name, so every editor bound
     * to that variable receives the new value.
     */
    public final void propertyChange(PropertyChangeEvent e) {
        String propName = e.getPropertyName();
        if (_editorTable != null) {
            _editorTable.updateVar(propName, e.getNewValue());
        }
    }

    /**
     * The three fire methods do nothing until a first listener has been added, because the support
     * object is created then.
     */
    protected void fireActionPerformed(String name, ActionEvent e) {
        if (_changeSupport == null)
            return;
        _changeSupport.fireActionPerformed(name, e);
    }

    protected void fireCtrlModified(String name, AbstractCtrl control) {
        if (_changeSupport == null)
            return;
        _changeSupport.fireCtrlModified(name, control);
    }

    protected void fireModelModified(String name, PageModel model) {
        if (_changeSupport == null)
            return;
        _changeSupport.fireModelModified(name, model);
    }

    public synchronized void addIPageUIListener(IPageUIListener listener) {

        if (_changeSupport == null) {
            _changeSupport = new PageUIChangeSupport(this);
        }
        _changeSupport.addPageUIChangeListener(listener);
    }

    public synchronized void removeIPageUIListener(IPageUIListener listener) {
        if (_changeSupport == null)
            return;

        _changeSupport.removePageUIChangeListener(listener);
    }

    public final Vector getWriters(String name) {
        if (_editorTable != null)
            return _editorTable.getWriters(name);
        return null;
    }

    public final Vector getReaders(String name) {
        if (_editorTable != null)
            return _editorTable.getReaders(name);
        return null;
    }

    public final Vector getTriggers(String var) {
        if (_editorTable != null)
            return _editorTable.getTriggers(var);
        return null;
    }

    /**
     * Editors are refreshed from the table only when a model is attached, but INIT_CMD is fired to
     * listeners either way.
     */
    public void initAll() {
        if ((owner != null) &&
            (_editorTable != null)) {
            _editorTable.updateAll();
        }

        ActionEvent e =
            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, INIT_CMD);
        fireActionPerformed(getBlockID(), e);
    }

    /**
     * Each modified editor's value is stored in the model under its ID. Entries with an empty ID
     * or a null value are skipped, but their modified flag is still cleared. Entries that are not
     * AbstractEditor are never written.
     */
    public void saveAll() {
        // update model;
        if (owner != null) {
            Enumeration modified = _modifiedCtrls.elements();
            while (modified.hasMoreElements()) {
                Object obj = modified.nextElement();
                if (obj instanceof AbstractEditor) {
                    AbstractEditor editor = (AbstractEditor)obj;
                    String id = editor.getID();
                    Object val = editor.getValue();
                    if (!PageUtil.emptyString(id) &&
                        (val != null)) {
                        owner.setAttribute(id, val);
                    }
                    // restore the modified status
                    editor.setModified(false);
                }
            }
        }

        // The list is emptied even when no model is attached, so edits gathered before that point
        // are dropped.
        _modifiedCtrls = new Vector();

        ActionEvent e =
            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, SAVE_CMD);
        fireActionPerformed(getBlockID(), e);

    }

    /**
     * Stops at the first editor whose validate returns a non-empty message. It moves focus to that
     * editor and returns its error hint, a newline and the message. An empty result means every
     * editor passed or none was registered.
     */
    public String validateAll() {
        if (_validateCtrls.size() > 0) {
            Enumeration validated = _validateCtrls.elements();
            while (validated.hasMoreElements()) {
                Object obj = validated.nextElement();
                if (obj instanceof AbstractEditor) {
                    String str = ((AbstractEditor)obj).validate();
                    if (!PageUtil.emptyString(str)) {
                        Component focusComp =
                            ((AbstractEditor)obj).getFocusComponent();
                        if (focusComp != null) {
                            focusComp.requestFocus();
                        }
                        return (((AbstractEditor)obj).getErrHint() + 
                                "\n" + str);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Page listeners get the command first, then the attached model, if there is one.
     */
    public final void performCommand(Object source, String cmd) {
        ActionEvent e =
            new ActionEvent(source, ActionEvent.ACTION_PERFORMED, cmd);
        fireActionPerformed(getBlockID(), e);
        if (owner != null)
            owner.actionPerformed(e);
    }

    public final AbstractCtrl getCtrlByName(String name) {
        return (AbstractCtrl)_nameTable.get(name);
    }

    public void registerShortCut(ActionListener listener, 
                                 KeyStroke ks, 
                                 int cond) {
        registerKeyboardAction(listener, ks, cond);
    }

    public void unregisterShortCut(KeyStroke ks) {
        unregisterKeyboardAction(ks);
    }

    /**
     * A control already in the list is not added twice, but the modified event is fired on every
     * call.
     */
    public void addModifiedCtrl(AbstractCtrl ctrl) {
        if (!_modifiedCtrls.contains(ctrl))
            _modifiedCtrls.addElement(ctrl);
        fireCtrlModified(getBlockID(), ctrl);
    }

    public void addValidateCtrl(AbstractCtrl ctrl) {
        if (!_validateCtrls.contains(ctrl))
            _validateCtrls.addElement(ctrl);
    }

    public void clearValidateCtrls() {
        _validateCtrls.removeAllElements();
    }

    public Vector getModifiedCtrls() {
        return _modifiedCtrls;
    }

    public void setFocusedRect(Rectangle r) {
        _focusedRect = r;
    }

    public Rectangle getFocusedRect() {
        return _focusedRect;
    }

    /**
     * Controls that ask for the same ID share one group, so only one of them can be selected. An
     * empty ID gives no group.
     */
    public final ButtonGroup getGroup(String id) {
        if (PageUtil.emptyString(id))
            return null;
        ButtonGroup group = (ButtonGroup)_buttonGroup.get(id);
        if (group == null) {
            group = new ButtonGroup();
            _buttonGroup.put(id, group);
        }
        return group;
    }

    /**
     * Returns the action command of the selected button, or an empty string when nothing in the
     * group is selected.
     */
    public final String getGroupSelection(String id) {
        ButtonModel model = getGroup(id).getSelection();
        if (model != null) {
            return model.getActionCommand();
        } else {
            return "";
        }
    }

    public final void setFocusComponent(Component comp) {
        _focusComponent = comp;
    }

    public final Component getFocusComponent() {
        return _focusComponent;
    }

    /**
     * Each entry must be a hashtable; null and other entries are skipped. The returned list, like
     * the name table, holds only controls that have an ID. Fillers, separators and controls
     * without an ID are added to the container but are not returned.
     */
    public Vector addContent(Container container,
                             Object[] table) {
        Vector ctrls = new Vector();
        LayoutManager lm = container.getLayout();

        for (int i = 0; i <table.length; i++) {
            Object tmpObj = table[i];
            if (tmpObj == null)
                continue;
            if (!(tmpObj instanceof Hashtable)) {
                continue;
            }
            Hashtable entry = (Hashtable)table[i];
            Layout layout =
                new Layout(this,
                           entry);
            AttrValue ctrlTag = layout.getStringTag("ctrl");
            AttrValue idTag = layout.getStringTag("id");

            String className = (String)ctrlTag.getValue();
            String ctrlId = (String)idTag.getValue(); 

            Object constraint = null;

            // For BorderLayout the constraint is the string with its first letter in upper case.
            // For example, "north" becomes "North", which matches BorderLayout.NORTH.
            if (lm instanceof BorderLayout) {
                AttrValue constraintTag =
                    layout.getStringTag("constraint", null);
                String tmp =
                    (String)constraintTag.getValue();
                if (!PageUtil.emptyString(tmp)) {
                    char []upStr = tmp.toCharArray();
                    upStr[0] =
                        Character.toUpperCase(upStr[0]);
                    constraint = PageUtil.upperCaseAt(tmp, 0);
                }
            } else if (lm instanceof GridBagLayout) {
                // For GridBagLayout every key is optional, and a key that is absent keeps the
                // GridBagConstraints default. Numbers are parsed from strings: gridx "2" gives 2,
                // and weightx "0.5" gives 0.5.
                Hashtable constraintTable =
                    (Hashtable)(layout.getHashtableTag("constraint").
                                getValue());
                if (constraintTable != null) {

                    constraint = (new GridBagConstraints());
                    // An anchor name that is not listed leaves the default CENTER.
                    String buf = (String)constraintTable.get("anchor");
                    if (buf != null) {
                        if ("center".equals(buf)) {
                            ((GridBagConstraints)constraint).anchor = GridBagConstraints.CENTER;                        
                        } else if ("east".equals(buf)) {
                            ((GridBagConstraints)constraint).anchor = GridBagConstraints.EAST;
                        } else if ("northeast".equals(buf)) {
                            ((GridBagConstraints)constraint).anchor = GridBagConstraints.NORTHEAST;
                        } else if ("southeast".equals(buf)) {
                            ((GridBagConstraints)constraint).anchor = GridBagConstraints.SOUTHEAST;
                        } else if ("west".equals(buf)) {
                            ((GridBagConstraints)constraint).anchor = GridBagConstraints.WEST;
                        } else if ("northwest".equals(buf)) {
                            ((GridBagConstraints)constraint).anchor = GridBagConstraints.NORTHWEST;
                        } else if ("southwest".equals(buf)) {
                            ((GridBagConstraints)constraint).anchor = GridBagConstraints.SOUTHWEST;
                        } else if ("north".equals(buf)) {
                            ((GridBagConstraints)constraint).anchor = GridBagConstraints.NORTH;
                        } else if ("south".equals(buf)) {
                            ((GridBagConstraints)constraint).anchor = GridBagConstraints.SOUTH;
                        } 
                    } 

                    // Any value starting with "h" or "v" counts, so "horizontal" and "h" both give
                    // HORIZONTAL.
                    buf = (String) constraintTable.get("fill");
                    if (buf != null) {
                        if ("none".equals(buf)) {
                            ((GridBagConstraints)constraint).
                                fill = GridBagConstraints.NONE;
                        } else if (buf.startsWith("h")) {
                            ((GridBagConstraints)constraint).
                                fill = GridBagConstraints.HORIZONTAL;
                        } else if (buf.startsWith("v")) {
                            ((GridBagConstraints)constraint).
                                fill = GridBagConstraints.VERTICAL;
                        } else if ("both".equals(buf)) {
                            ((GridBagConstraints)constraint).
                                fill = GridBagConstraints.BOTH;
                        }
                    }

                    buf = (String)constraintTable.get("gridheight");
                    if (buf != null) {
                        ((GridBagConstraints)constraint).
                            gridheight = new Integer(buf);
                    }

                    buf = (String)constraintTable.get("gridwidth");
                    if (buf != null) {
                        ((GridBagConstraints)constraint).
                            gridwidth = new Integer(buf);
                    }

                    buf = (String)constraintTable.get("gridx");
                    if (buf != null) {
                        ((GridBagConstraints)constraint).
                            gridx = new Integer(buf);
                    }

                    buf = (String)constraintTable.get("gridy");
                    if (buf != null) {
                        ((GridBagConstraints)constraint).
                            gridy = new Integer(buf);
                    }

                    Object obj = constraintTable.get("insets");
                    if (obj != null)
                        ((GridBagConstraints)constraint).insets = 
                            layout.getInsets(obj);

                    buf = (String)constraintTable.get("ipadx");
                    if (buf != null) {
                        ((GridBagConstraints)constraint).
                            ipadx = new Integer(buf);
                    }

                    buf = (String)constraintTable.get("ipady");
                    if (buf != null) {
                        ((GridBagConstraints)constraint).
                            ipady = new Integer(buf);
                    }

                    buf = (String)constraintTable.get("weightx");
                    if (buf != null) {
                        ((GridBagConstraints)constraint).weightx = 
                            new Double(buf).doubleValue();
                    }

                    buf = (String)constraintTable.get("weighty");
                    if (buf != null) {
                        ((GridBagConstraints)constraint).weighty = 
                            new Double(buf).doubleValue();
                    }
                }
            }

            // A name that contains a dot is taken as a full class name. Any other name is put in
            // upper case and checked against the built-in fillers and the separator. If none
            // matches, it maps to a class in this package: "text" becomes
            // com.belrovio.page.TEXTeditor. Of the built-ins, only the separator is given the
            // layout constraint.
            if (className != null) {
                Class editor = null;
                String editorName = null;
                if (className.indexOf(".") >= 0) 
                    editorName = className;
                else {
                    // check for the built-in fillers and separator
                    String editorClass = className.toUpperCase();
                    if ("VSTRUT".equals(editorClass)) {
                        container.add(getVSTRUT(this, layout));
                        continue;
                    } else if ("HSTRUT".equals(editorClass)) {
                        container.add(getHSTRUT(this, layout));
                        continue;
                    } else if ("VGLUE".equals(editorClass)) {
                        container.add(getVGLUE(this, layout));
                        continue;
                    } else if ("HGLUE".equals(editorClass)) {
                        container.add(getHGLUE(this, layout));
                        continue;
                    } else if ("RIGID".equals(editorClass)) {
                        container.add(getRIGID(this, layout));
                        continue;
                    } else if ("SEPARATOR".equals(editorClass)) {
                        container.add(getSEPARATOR(this, layout), constraint);
                        continue;
                    } 

                    editorName = "com.belrovio.page." + editorClass + "editor";
                }


                // Any failure, such as a missing class or one that is not an AbstractCtrl, is
                // logged, and only this entry is skipped.
                try {
                    editor =
                        (Class)_classTable.get(editorName);
                    if (editor == null) {
                        editor = Class.forName(editorName);

                        _classTable.put(editorName, editor);
                    }

                    AbstractCtrl ctrl =
                        (AbstractCtrl)editor.newInstance();

                    if (ctrlId != null) {
                        ctrl.setID(ctrlId);
                    }

                    Component editorComp =
                        ctrl.getEditor(this,
                                       layout);
                    // When a control asks for focus, the page remembers its focus component; a
                    // later such control replaces an earlier one. Controls that return no
                    // component are still registered and named.
                    if (editorComp != null) {
                        container.add(editorComp, constraint);
                        if (ctrl.getRequestFocus()) {
                            Component comp =
                                ctrl.getFocusComponent();
                            if (comp != null)
                                setFocusComponent(comp);
                        }
                    } 
                    ctrl.register(_editorTable);

                    if (ctrlId != null) {
                        _nameTable.put(ctrlId, ctrl);
                        ctrls.addElement(ctrl);
                    }
                } catch(Exception e) {
                    Debug.println("PageUI exception: " + e);
                } 
            }
        }
        return ctrls;
    }

    /**
     * The width comes from "g.comp.space", or 6 when that is absent or not a number; the entry's
     * "size" tag overrides both. With "g.comp.space" set to "4" and no tag, the result is a
     * 4-pixel strut.
     */
    public static Component getHSTRUT(PageUI ui, Layout layout){

        String size = 
            (String)getGlobalAttr("g.comp.space");
        
        Integer intSize = null;
        try {
            intSize = new Integer(size);
        } catch (Exception ex) { 
            intSize = DEFAULT_STRUT_SIZE;
        }

        return (JComponent)(Box.createHorizontalStrut((Integer)(layout.getIntTag("size", intSize).getValue())));

    }

    /**
     * Sized the same way as getHSTRUT, but vertical.
     */
    public static Component getVSTRUT(PageUI ui, Layout layout) {
        String size = 
            (String)getGlobalAttr("g.comp.space");

        Integer intSize = null;
        try {
            intSize = new Integer(size);
        } catch (Exception ex) {
            intSize = DEFAULT_STRUT_SIZE;
        }

        return (JComponent)(Box.createVerticalStrut(((Integer)layout.getIntTag("size", intSize).getValue())));
    }
    
    public static Component getHGLUE(PageUI ui, Layout layout) {
        return (JComponent)(Box.createHorizontalGlue());
    }

    public static Component getVGLUE(PageUI ui, Layout layout) {
        return (JComponent)(Box.createVerticalGlue());
    }

    /**
     * The default size comes from the "g.comp.area" array through layout.getDimension, or 6 by 6
     * when that setting is absent. The entry's "dimension" tag overrides it. The area is aligned
     * to the top.
     */
    public static Component getRIGID(PageUI ui, Layout layout){

        Dimension dim = null;

        if(getGlobalAttr("g.comp.area") != null)
            dim = layout.getDimension((Object[])getGlobalAttr("g.comp.area"));
        else
            dim = DEFAULT_RIGID_SIZE;

        JComponent comp =
            (JComponent)
            Box.createRigidArea(((Dimension)layout.
                                  getDimensionTag("dimension", dim).
                                  getValue()));
        comp.setAlignmentY((float)0);
        return comp;

    }

    /**
     * Its height is fixed at 2 pixels, while its width may range from 0 to 32767, so
     * size-respecting layouts stretch it across but never make it taller.
     */
    public static Component getSEPARATOR(PageUI ui, Layout layout) {

        return new JSeparator() {
                public Dimension getMinimumSize() {
                    return new Dimension(0, 2);
                }
                public Dimension getMaximumSize() {
                    return new Dimension(32767, 2);
                }
            };
    }

    /**
     * Every border helper passes its result through debugBorder.
     */
    static Border emptyBorder(int offset) {
        Border border;
        border = new EmptyBorder(offset, offset, offset, offset);
        return debugBorder(border);
    }

    static Border emptyBorder(int top, int left, int bottom, int right) {
        Border border;
        border = new EmptyBorder(top, left, bottom, right);
        return debugBorder(border);
    }

    static Border lineBorder(Color color) {
        Border border;
        border = new LineBorder(color);
        return debugBorder(border);
    }

    /**
     * The title frame gets 6 pixels of space inside it before the content.
     */
    static Border titledBorder(String msg) {
        Border border;

        border = new CompoundBorder(new TitledBorder(msg),
                                    emptyBorder(6));

        return debugBorder(border);
    }

    static Border etchedBorder() {
        Border border;

        border = new CompoundBorder(new EtchedBorder(), // etched border
                                    emptyBorder(6)); // spacing around border

        return debugBorder(border);
    }

    /**
     * When the debug level is above zero, a red line is drawn just inside the given border, so the
     * bounds of the panel can be seen.
     */
    static Border debugBorder(Border border) {
        if (Debug.getLevel() > 0) {
            return new CompoundBorder(border,
                                      new LineBorder(DEBUG_COLOR));
        } else {
            return border;
        }
    }
}
