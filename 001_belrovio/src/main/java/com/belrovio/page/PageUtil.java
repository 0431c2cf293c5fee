package com.belrovio.page;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Static utility methods used by various com.belrovio.page classes.
 */
public class PageUtil {

    public static final Integer INTEGER_0 = new Integer(0);
    public static final Float FLOAT_0 = new Float(0.0f);
    public static final Float FLOAT_05 = new Float(0.5f);
    public static final Boolean BOOLEAN_TRUE = new Boolean(true);
    public static final Boolean BOOLEAN_FALSE = new Boolean(false);

    private static final Integer DEFAULT_WINDOW_INSET = new Integer(12);
    
    /**
     * Component size limits, in units of getUnitX()/getUnitY() (3 pixels each). The LIST pairs are
     * {width, height}; for example LIST_MIN gives 78 x 48 pixels.
     */
    public static int BUTTON_MIN = 24;
    public static int TEXTFIELD_MIN = 26;
    public static int COMBO_MIN = 30;
    public static int[] LIST_MIN = {26, 16};

    public static int BUTTON_MAX = 60;
    public static int TEXTFIELD_MAX = 72;
    public static int COMBO_MAX = 100;
    public static int[] LIST_MAX = {98, 24};
    
    public static Hashtable SPRING_TABLE = null;
        
    private static Frame _sharedFrame = new Frame();
    private static String _errorTitle = null;
    
    /**
     * Mask i belongs to toggle i, so bitsToToggles and togglesToBits handle at most eight toggles.
     */
    private static int[] _bitMasks = {
        0x01,
        0x02,
        0x04,
        0x08,
        0x10,
        0x20,
        0x40,
        0x80 };

    private static boolean canAccessEventQueue = false;
    private static boolean eventQueueTested = false;

    
    /**
     * places window relative to parent.
     *
     * @param  parent  non null parent.
     * @param  window  non null Window or Dialog
     */
    public static void placeWindow(Component parent, Component window) {
        // Centers window over parent. If the window is larger, dx or dy is negative and it
        // overhangs the parent evenly on both sides. Example: parent 400 wide, window 200 wide, so
        // the window sits 100 pixels in from the parent's left edge.
        Dimension size = window.getSize();
        Dimension psize = parent.getSize();
        // getLocationOnScreen needs the parent on screen, so a hidden parent leaves the window
        // where it is.
        if(parent.isVisible()) {
            Point pLoc = parent.getLocationOnScreen();
            int dx = psize.width - size.width;
            int dy = psize.height - size.height;

            window.setLocation(dx / 2 + pLoc.x, dy / 2 + pLoc.y);
        }
    }

    /**
     * Places window relative to the screen.
     */
    public static void placeWindow(Component window) {

        Dimension size = window.getSize();
        Dimension screen = Toolkit.getDefaultToolkit(). getScreenSize();
        int dx = screen.width - size.width;
        int dy = screen.height - size.height;
        
        // Clamped at 0 so a window larger than the screen keeps its top-left corner visible.
        // Example: screen 1024, window 1200 wide, dx / 2 = -88, so x becomes 0.
        window.setLocation(Math.max(dx / 2, 0), Math.max(dy / 2, 0));
    }

    /**
     * @return  top level Window or null if none found.
     */
    public static Window getTopLevelWindow(Component c)
    {
        if(c == null) {
            return null;
        }
        // The search starts at the parent, so c itself is never returned even when it is a Window.
        Component f = c.getParent();
        while((f instanceof Window) == false) {
            if(f == null) {
                break;
            }
            f = f.getParent();
        }
        return (f instanceof Window) ? ((Window)f) : null;
    }

    /**
     * @return  parent property page. null if not found.
     */
    public static PropDialog getPropDialog(Component c) {
        PropDialog pd = null;
        // Starts at the parent and throws NullPointerException when c is null.
        Component f = c.getParent();
        while(f != null) {
            if(f instanceof PropDialog) {
                pd = (PropDialog)f;
                break;
            }
            f = f.getParent();
        }
        return pd;
    }

    /**
     * @return  top level Frame or shared Frame instance if none found.
     */
    public static Frame getRootFrame(Component c) {
        if(c == null) {
            return _sharedFrame;
        }
        // Like getTopLevelWindow, c itself is skipped; without a Frame ancestor the shared Frame
        // is used so dialogs always get a non-null owner.
        Component f = c.getParent();
        while((f instanceof Frame) == false) {
            if(f == null) {
                break;
            }
            f = f.getParent();
        }
        return (f instanceof Frame) ? ((Frame)f) : _sharedFrame;
    }

    /**
     * @return  dialog title used to display error messages.
     */
    public static String getErrorTitle() {
        // Cached after the first non-null lookup; while the attribute is missing, each call looks
        // it up again.
        if(_errorTitle == null) {
            _errorTitle = (String) PageUI.getGlobalAttr("g.error.title");
        }
        return _errorTitle;
    }

    /**
     * @return  true if string is null or empty.
     */
    public static boolean emptyString(String value) {
        return ((value == null) || ("".equals(value))) ? true : false;
    }

    /**
     * Sorts the given array of strings according to the default locales.
     *
     * @param  contents - strings to be sorted. if contents is null return
     * value is null.
     * @return  index array mapping the indices of contents array after
     * sorting to original indices.
     */
    public static int[] sortStrings(String[] contents) {
        // contents is reordered in place. For {"b", "a"} it becomes {"a", "b"} and the result is
        // {1, 0}.
        return (contents == null) ? null : (new QSortString().sort(contents));
    }

    /**
     * Changes the character at the given index to upper case.
     */
    public static String upperCaseAt(String s, int i) {
        // s must not be null and i must be a valid index, or an exception is thrown.
        char[] chars = s.toCharArray();
        chars[i] = Character.toUpperCase(chars[i]);
        return new String(chars);
    }

    /**
     * Coverts Object [] table entry to [Hashtable of PageUIs]. The
     * Hashtable keys are PageUI block ids. For each Hashtable entry a
     * PageUI instance is created; other entries are skipped.
     * 
     * @param table array of Hashtables describing the PageUIs.
     */
    public static final Hashtable createUITable(Object[] table) {
        // A null table gives an empty Hashtable.
        Hashtable uiTable = new Hashtable();
        if(table != null) {
            
            for(int i = 0; i < table.length; i++) {                
                if(table[i] instanceof Hashtable) {
                    PageUI ui = new PageUI((Hashtable)table[i]);
                    if(null != ui) {
                        String key = ui.getBlockID();                        
                        // Entries without a block id are skipped silently. A repeated id replaces
                        // the earlier PageUI and its ":file" entry.
                        if(key != null) {                            
                            uiTable.put(key, ui);

                            // associate hashtable containing ui with
                            // this ui
                            uiTable.put(key + ":file", table[i]);
                        }
                    }
                } else {
                    Debug.println("PageUtil::createUITable: Incorrect "
                                  + "input format");
                }
            }
        }
        return uiTable;
    }

    /**
     * Add key, value pairs in tableFrom to the tableTo.
     *
     * @param tableFrom source hashtable with key value pairs.
     * @param tableTo target hashtable to which value pairs are added.
     */
    public static void addHashEntries(Hashtable tableFrom, Hashtable tableTo) {
        // Keys already in tableTo are overwritten. tableFrom must not be null.
        for(Enumeration e = tableFrom.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            tableTo.put(key, tableFrom.get(key));
        }
    }
    
    /**
     * @param container container who's members are enabled / disabled.
     * @param value the enable flag. true sets enable, false sets disable.
     */
    public static final void containerSetEnabled(Container container,
                                                 boolean value) {
        // Only the children change, not container itself. Every Swing component is a Container, so
        // the whole subtree is visited.
        Component[] comps = container.getComponents();
        for(int i = 0; i < comps.length; i++) {
            if(comps[i] instanceof Container) {
                comps[i].setEnabled(value);
                containerSetEnabled((Container) comps[i], value);
            } else {
                comps[i].setEnabled(value);
            }
        }
    }

    //-------------------------------------------------------------//
    //
    //  Used in calculating appropriate sizes for components
    //
    //-------------------------------------------------------------//
    public static int getUnitX() {
      return 3;
    }
    public static int getUnitY() {
      return 3;
    }
    
    public static void stepSize(final JComponent comp,
                                int minX, int maxX) {
      Dimension cur = comp.getPreferredSize();
      // Width starts at minX units and grows in steps of 24 pixels until it covers the preferred
      // width; height is always 24. Example: BUTTON_MIN 24 gives 72, and a preferred width of 80
      // grows it to 96.
      int x = minX * getUnitX();
      int y = 8 * getUnitY();
      
      while (cur.width > x) x += (8 * getUnitX());
      
      comp.setMinimumSize(new Dimension(x, y));
      comp.setPreferredSize(new Dimension(x, y));
      
      int mx = comp.getMaximumSize().width;
      // When maxX is below minX, the component keeps its current maximum width; otherwise the
      // maximum is maxX units, e.g. BUTTON_MAX 60 gives 180.
      if (maxX >= minX) mx = maxX * getUnitX();
      
      comp.setMaximumSize(new Dimension(mx, y));
    }

    public static void stepSize(final JComponent comp,
                                int[] minXY, int[] maxXY) {
      final Dimension cur = comp.getPreferredSize();
      int x = minXY[0] * getUnitX();
      int y = minXY[1] * getUnitY();
      int mx = maxXY[0] * getUnitX();
      int my = maxXY[1] * getUnitY();

      // The larger of min and max is the cap, so the grown size never drops below the minimum.
      int xLimit = x > mx ? x : mx;
      int yLimit = y > my ? y : my;
      
      while (cur.width > x) x += (8 * getUnitX());
      while (cur.height > y) y += (8 * getUnitY());
      
      // Example with LIST_MIN/LIST_MAX: width starts at 78 and a preferred width of 100 grows it
      // to 102 (cap 294). Height starts at 48 and a preferred height of 60 grows it to 72 (cap
      // 72).
      x = x > xLimit ? xLimit : x;
      y = y > yLimit ? yLimit : y;

      comp.setMinimumSize(new Dimension(x, y));
      comp.setPreferredSize(new Dimension(x, y));
    }

    public static Border windowInsets() {
        // default
        int h = 9;
        int v = 9;

        // global attrs takes precedence
        Hashtable gAttrs = PageUI.getGlobalAttrs();
        // Without global attributes the insets are 9; with them, a missing key falls back to
        // DEFAULT_WINDOW_INSET, which is 12.
        if(gAttrs != null) {
            Layout layout = new Layout(gAttrs);
            h = ((Integer) layout.getIntTag(
                "g.window.inset.h", DEFAULT_WINDOW_INSET).getValue()).intValue();
            v = ((Integer) layout.getIntTag(
                "g.window.inset.v", DEFAULT_WINDOW_INSET).getValue()).intValue();
        }
        // EmptyBorder takes top, left, bottom, right, so v pads top and bottom and h pads left and
        // right.
        return (new EmptyBorder(v, h, v, h));
    }
    
    public static Component componentSpacer() {
        // default
        int space = 6;

        // global attrs takes precedence
        Hashtable gAttrs = PageUI.getGlobalAttrs();
        if(gAttrs != null) {
            Layout layout = new Layout(gAttrs);
            space = ((Integer) layout.getIntTag("g.comp.space").getValue()).intValue();
        }
        return Box.createRigidArea(new Dimension(space,space) );
    }
    
    // yyyymmddhhmmssz --> Calendar
    public static Calendar internalToCalendar(String value)
    {
        try {
            // Only the first 14 characters are read; anything after them is ignored.
            int year = Integer.valueOf(value.substring(0, 4));
            // Calendar months start at 0, so the stored month is one less than the text.
            int month = Integer.valueOf(value.substring(4, 6)).intValue() - 1;
            int day = Integer.valueOf(value.substring(6, 8));
            int hour = Integer.valueOf(value.substring(8, 10));
            int min = Integer.valueOf(value.substring(10, 12));
            int sec = Integer.valueOf(value.substring(12, 14));
            
            Calendar cal = new GregorianCalendar();            
            // The calendar is lenient by default, so an out-of-range field rolls over into the
            // next unit instead of failing.
            cal.set(year, month, day, hour, min, sec);
            return cal;
        } catch(Exception e) {
            // Null input, short input or a non-numeric field all give null.
            return null;
        }            
    }
    
    public static String calendarToLocale(Calendar cal)
    {
        if(cal != null) {
            DateFormat formatter = DateFormat.getDateTimeInstance(
                DateFormat.LONG, DateFormat.MEDIUM, Locale.getDefault());
            return formatter.format(cal.getTime());
        } else {
            return null;
        }            
    }
    
    // yyyymmddhhmmssz to locale dependent format
    public static String internalToLocale(String value)
    {
        // Text that cannot be parsed is returned unchanged.
        String retval = value;
        Calendar cal = internalToCalendar(value);
        if(cal != null) {
            retval = calendarToLocale(cal);
        }
        return retval;
    }
    
    public static void bitsToToggles( String bits, AbstractEditor[] toggles) {
        try {
            // bits is a decimal string; toggle i is set from bit i. Example: "5" turns on toggles
            // 0 and 2 and turns off the rest. A non-numeric string leaves every toggle unchanged.
            int value = Integer.parseInt(bits);
            for(int i = 0; i< toggles.length; i++) {
                if(toggles[i] != null) {
                    if((value & _bitMasks[i]) != 0) {
                        toggles[i].setValue(BOOLEAN_TRUE);
                    } else {
                        toggles[i].setValue(BOOLEAN_FALSE);
                    }
                }
            }
        } catch(NumberFormatException e) {
        }
    }    
    
    public static String togglesToBits(AbstractEditor[] toggles) {
        int value = 0;
        for(int i = 0; i< toggles.length; i++) {             
            // Null toggles count as off; every other value must be a Boolean. Toggles 0 and 2 on
            // gives "5".
            if((toggles[i] != null) &&
               ((Boolean) toggles[i].getValue()).booleanValue()) {
                value += _bitMasks[i];
            }
        }
        return String.valueOf(value);
    }
    
    public static boolean checkModified(AbstractEditor[] editors) {
        boolean modified = false;
        for(int i=0; i < editors.length; i++) {
            if(editors[i] != null) {
                // Once one editor reports modified, isModified is no longer called on the rest.
                modified = (modified || editors[i].isModified());
            }
        }
        return modified;
    }
    
    // Deliberately throws an ArrayIndexOutOfBoundsException to get a stack trace.
    public static void dumpStack() {
        int[] stackTrigger = new int[1];
        stackTrigger[2] = 0;
        System.exit(0);
    }

        public static final synchronized EventQueue getEventQueue() {
                // getSystemEventQueue can throw when access is denied, so it is probed once and
                // the result cached. The method is synchronized so only one thread runs the probe;
                // after a failed probe it always returns null.
                if(!eventQueueTested) {
                        try {
                                Toolkit.getDefaultToolkit().getSystemEventQueue();
                                canAccessEventQueue = true;
                        } catch(Exception e) {
                                canAccessEventQueue = false;
                        }
                        eventQueueTested = true;
                }
                return eventQueueTested && canAccessEventQueue ? Toolkit.getDefaultToolkit().getSystemEventQueue() : null;
        }
        
        public final static int BUTTON_WIDTH_INCREMENT = 18;
        public final static int HELP_BUTTON_SPACE      = 18;

        /**
         * Creates horizontal button bar (JPanel) from the array of buttons
         *
         * @param buttons[] - array of buttons
         * @param okIdx - index of ok button in the 'buttons' array
         * @param applyIdx - index of apply button in the 'buttons' array
         * @param cancelIdx - index of cancel button in the 'buttons' array
         * @param wSeparator - <CODE>true</CODE> if button bar should be separated from
         *        other components also placed in some panel
         * @return panel with buttons laid out horizontally to the right of the container
         */
        public static JPanel createHorizontalButtonBar(JButton[] buttons,
                int okIdx, int applyIdx, int cancelIdx,
                boolean wSeparator) {
            // A negative index means that button is absent; an index at or beyond the array length
            // makes the whole call return null.
            if ((buttons == null) || (buttons.length == 0)) return null;
            if ((okIdx >= buttons.length) ||
                (applyIdx >= buttons.length) ||
                (cancelIdx >= buttons.length)) {
                return null;
            }
            
            // 01.
            // Calculate max button dimension
            int maxWidth = 0, maxHeight = 0;
            for (int i = 0; i < buttons.length; ++i) {
                maxWidth = Math.max(maxWidth, buttons[i].getPreferredSize().width);
                maxHeight = Math.max(maxHeight, buttons[i].getPreferredSize().height);
            }
            if ((maxWidth <= 0) || (maxHeight <= 0)) {
                return null;
            }
            // Width is rounded up to the next multiple of 18, e.g. 70 becomes 72 while 72 stays
            // 72.
            if ((maxWidth % BUTTON_WIDTH_INCREMENT) != 0) {
                /*
                 * Rounding up maxWidth so it is dividable by BUTTON_WIDTH_INCREMENT
                 */
                maxWidth = BUTTON_WIDTH_INCREMENT*((maxWidth / BUTTON_WIDTH_INCREMENT)+1);
            }
            final Dimension buttonDim = new Dimension(maxWidth, maxHeight);
            
            // 02.
            // Set button max dimension
            for (int i = 0; i < buttons.length; ++i) {
                buttons[i].setMinimumSize(buttonDim);
                buttons[i].setPreferredSize(buttonDim);
            }
            
            final JPanel buttonPanel = new JPanel(new GridBagLayout());
            final GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.EAST;
            c.fill = GridBagConstraints.NONE;
            c.weighty = 0;
            c.weightx = 0;
            c.gridheight = 1;
            c.gridwidth = 1;
            c.ipadx = 0;
            c.ipady = 0;
            c.gridx = 0;
            c.gridy = 0;
            // Columns are filled from the right: OK, Apply and Cancel first, then the remaining
            // buttons in reverse array order.
            c.gridx = buttons.length-1;
            
            // 03.
            // Place OK/Apply/Cancel buttons from rightmost to leftmost
            if (okIdx >= 0) {
                // The wider 18-pixel gap sits only to the left of OK.
                c.insets = new Insets(0, HELP_BUTTON_SPACE, 0, 0);
                buttonPanel.add(buttons[okIdx], c);
                c.gridx--;
            }
            if (applyIdx >= 0) {
                c.insets = new Insets(0, 6, 0, 0);
                buttonPanel.add(buttons[applyIdx], c);
                c.gridx--;
            }
            if (cancelIdx >= 0) {
                c.insets = new Insets(0, 6, 0, 0);
                buttonPanel.add(buttons[cancelIdx], c);
                c.gridx--;
            }
            c.insets = new Insets(0, 6, 0, 0);
            for (int i = buttons.length-1; i >= 0; --i) {
                if ((i == okIdx) ||
                    (i == applyIdx) ||
                    (i == cancelIdx) ) continue;
                buttonPanel.add(buttons[i], c);
                c.gridx--;
            }
            
            // Add separator in a panel
            JPanel separator = null;
            if (wSeparator) {
                separator = new JPanel();
                separator.setBorder(new EmptyBorder(0, 0, 0, 0));
                separator.setLayout(new BoxLayout(separator, BoxLayout.Y_AXIS));
                separator.add(getSEPARATOR());
            }
            
            JPanel buttonPanelA = new JPanel(new GridBagLayout());
            buttonPanelA.setBorder(new EmptyBorder(0, 0, 0, 0));
            c.weighty = 0;
            // weightx 1 lets the cell take the extra width so the EAST anchor pushes the buttons
            // to the right edge.
            c.weightx = 1;
            c.gridheight = 1;
            c.gridwidth = 1;
            c.ipadx = 0;
            c.ipady = 0;
            c.gridx = 0;
            c.gridy = 0;
            // The 12-pixel top inset applies to the separator, or to the button row when there is
            // no separator.
            c.insets = new Insets(12, 0, 0, 0);
            if (separator != null) {
                c.fill = GridBagConstraints.HORIZONTAL;
                c.anchor = GridBagConstraints.CENTER;
                buttonPanelA.add(separator, c);
                c.gridy++;
            }
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.EAST;
            buttonPanelA.add(buttonPanel, c);
            
            return buttonPanelA;
        }
    
    public static JComponent getSEPARATOR() {
        return new JSeparator() {
                // A fixed 2-pixel height keeps BoxLayout from stretching the separator vertically.
                public Dimension getMinimumSize() {return new Dimension(0, 2);}
                public Dimension getMaximumSize() {return new Dimension(32767, 2);}
            };
    }

}
