/*
 * Reads typed attribute values for one UI element from its attribute table and applies them to
 * Swing components. A value beginning with "$" names another attribute, looked up first in the
 * owner's page model, then in the owner's layout attributes, then in the global attributes. Each
 * typed getter wraps the result in an AttrValue holding the resolved name, or null for a direct
 * value. Strings are coerced: numbers are parsed, booleans accept prefixes, and arrays, tables and
 * vectors are deserialized. Unusable values fall back to the given default, or to null where no
 * default is taken. Static helpers set fonts, alignment, fixed bounds and the container's layout
 * manager.
 */
package com.belrovio.page;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class Layout {

	/* attribute names */
	public static final String EMPTY_STRING = "";
	/**
	 * Marks a value as the name of another attribute to resolve, so "$title" is looked up as
	 * "title".
	 */
	public static final String INDIRECT = "$";
	public static final String ATTR_ALIGNH = "alignh";
	public static final String ATTR_LABELS = "labels";
	public static final String ATTR_ITEMS = "items";
	public static final String ATTR_FONT = "font";
	public static final String ATTR_EDITOR = "editor";
	public static final String ATTR_TEXT = "text";
	public static final String ATTR_BOOLEAN = "boolean";
	public static final String ATTR_COMBO = "combo";
	public static final String ATTR_VAL = "val";
	public static final String ATTR_TITLE = "title";
	public static final String ATTR_LABEL = "label";
	public static final String ATTR_COLUMNS = "columns";
	public static final String ATTR_SHOWADD = "showadd";
	public static final String ATTR_SHOWEDIT = "showedit";
	public static final String ATTR_SHOWDELETE = "showdelete";
	public static final String ATTR_ADDTEXT = "addtext";
	public static final String ATTR_EDITTEXT = "edittext";
	public static final String ATTR_DELTEXT = "deltext";
	public static final String ATTR_ADDUI = "addui";
	public static final String ATTR_EDITUI = "editui";
	public static final String ATTR_ALIGNX = "alignx";
	public static final String ATTR_ALIGNY = "aligny";
	public static final String ATTR_BOUNDS = "bounds";
	public static final String ATTR_BUTTONSAT = "buttonsat";
	public static final String ATTR_DELIMITER = "delimiter";
	public static final String ATTR_VISIBLEROWS = "visiblerows";
	public static final String ATTR_SWITCH = "switch";
	public static final String ATTR_CONTENT = "content";
	public static final String ATTR_SIZE = "size";
	public static final String ATTR_DIALOG = "dialog";

	public static final String ATTR_CONSTRAINT = "constraint";
	public static final String ATTR_ANCHOR = "anchor";
	public static final String ATTR_FILL = "fill";
	public static final String ATTR_GRIDHEIGHT = "gridheight";
	public static final String ATTR_GRIDWIDTH = "gridwidth";
	public static final String ATTR_GRIDX = "gridx";
	public static final String ATTR_GRIDY = "gridy";
	public static final String ATTR_INSETS = "insets";
	public static final String ATTR_IPADX = "ipadx";
	public static final String ATTR_IPADY = "ipady";
	public static final String ATTR_WEIGHTX = "weightx";
	public static final String ATTR_WEIGHTY = "weighty";

	/* common attribute values */
	public static final String ATTRVAL_CENTER = "center";
	public static final String ATTRVAL_LEFT = "left";
	public static final String ATTRVAL_RIGHT = "right";
	public static final String ATTRVAL_HORIZONTAL = "h";
	public static final String ATTRVAL_VERTICAL = "v";
	public static final String ATTRVAL_TRUE = "true";
	public static final String ATTRVAL_FALSE = "false";

	public static final String ATTRVAL_NORTH = "north";
	public static final String ATTRVAL_NORTHEAST = "northeast";
	public static final String ATTRVAL_EAST = "east";
	public static final String ATTRVAL_SOUTHEAST = "southeast";
	public static final String ATTRVAL_SOUTH = "south";
	public static final String ATTRVAL_SOUTHWEST = "southwest";
	public static final String ATTRVAL_WEST = "west";
	public static final String ATTRVAL_NORTHWEST = "northwest";
	public static final String ATTRVAL_NONE = "none";
	public static final String ATTRVAL_BOTH = "both";
	public static final String ATTRVAL_RELATIVE = "relative";
	public static final String ATTRVAL_REMAINDER = "remainder";

	/* component spacing */
	public static final int COMP_SPACE = 6;
	/**
	 * With COMP_SPACE at 6, these come to 9 and 12.
	 */
	public static final int DIFF_COMP_SPACE = COMP_SPACE + 3;
	public static final int SEP_COMP_SPACE = COMP_SPACE + 6;

	/**
	 * May be null when built with the table-only constructor; indirect lookups then yield the
	 * supplied default.
	 */
	PageUI owner;
	/**
	 * Raw attributes of this element, keyed by attribute name.
	 */
	Hashtable table;

	public Layout(Hashtable table) {
		this(null, table);
	}

	public Layout(PageUI owner, Hashtable table) {
		this.owner = owner;
		this.table = table;
	}

	public Hashtable getTable() {
		return table;
	}

	public static boolean isIndirect(Object value) {
		// Only Strings can be indirect; any other type is used as it stands.
		if((value instanceof String) && (((String)value).startsWith(INDIRECT))) {
			return true;
		}
		return false;
	}

	/**
	 * Drops the first character, so callers must have checked isIndirect first.
	 */
	public static String stripIndirect(String attr) {
		return attr.substring(1);
	}

	/**
	 * Same lookup chain as getIndirectAttr but with no default; it dereferences owner at once, so
	 * owner must be set, and it returns null when the name is found nowhere.
	 */
	protected Object getValueOf(String attrName) {

		boolean found = false;
		Object value = null;

		// Check page model for the attribute
		PageModel model = owner.getPageModel();
		if(model != null) {
			try {
				value = model.getAttribute(attrName);
				// A null value from the model still counts as found and stops the search.
				found = true;
			}
			catch (AttrNotFoundException e) {
				// attribute wasn't found in page model
			} 
		}

		if(!found) {
			Hashtable layoutAttrs = owner.getLayoutAttrs();
			if(layoutAttrs != null && layoutAttrs.containsKey(attrName)) {
				value = layoutAttrs.get(attrName);
				found = true;
			} else {
				Hashtable globalAttrs = PageUI.getGlobalAttrs();
				if(globalAttrs != null && globalAttrs.containsKey(attrName)) {
					value = globalAttrs.get(attrName);
					found = true;
				}
			}
		}
		return value;
	}

	/**
	 * Model first, then the owner's layout attributes, then the global attributes; defaultValue is
	 * returned only when all three miss or owner is null.
	 */
	public Object getIndirectAttr(String attrName, Object defaultValue) {

		boolean found = false;
		Object value = null;

		if(owner != null) {

			// Check page model for the attribute
			PageModel model = owner.getPageModel();
			if(model != null) {
				try {
					value = model.getAttribute(attrName);
					found = true;
				}
				catch (AttrNotFoundException e) {
					// attribute wasn't found in page model
				} 
			}

			if(!found) {
				Hashtable params = owner.getLayoutAttrs();
				if(params != null && params.containsKey(attrName)) {
					value = params.get(attrName);
					found = true;
				} else {
					params = PageUI.getGlobalAttrs();
					if(params != null && params.containsKey(attrName)) {
						value = params.get(attrName);
						found = true;
					}
				}
			}
		}

		if(!found) {
			return defaultValue;
		}
		return value;
	}

	private AttrValue getAttr(String attrName, Object defaultValue) {

		String attrEntry = null;

		// Check if attribute name is empty
		if(PageUtil.emptyString(attrName)) {
			// The table is not consulted for an empty name.
			return new AttrValue(null, defaultValue);
		}

		Object attrVal = table.get(attrName);

		// A missing or direct entry is returned as stored, even null; applying the default is left
		// to the typed getters.
		if(attrVal != null && isIndirect(attrVal)) {
			String attr = (String)attrVal;
			attrEntry = stripIndirect(attr);
			boolean found = false;

			attrVal = getIndirectAttr(attrEntry, defaultValue);
		}

		// attrEntry is the name without "$" for an indirect entry and null otherwise.
		return new AttrValue(attrEntry, attrVal);
	}
	
	/**
	 * An Object[] is kept; a String is deserialized and kept only if the result is an Object[];
	 * anything else becomes null, since no default is taken.
	 */
	public AttrValue getObjectArrayTag(String attrName) {
		AttrValue ret = getAttr(attrName, null);
		Object val = ret.getValue();
		if(val != null && !(val instanceof Object[])) {
			// either a serialized string or an object array
			if(val instanceof String) {
				val = Deserializer.deserializeObject((String)val);
				if(val instanceof Object[]) {
					ret.setValue(val);
				} else {
					// something went wrong
					ret.setValue(null);
				}
			} else {
				ret.setValue(null);
			}
		}
		return ret;
	}

	/**
	 * Same coercion as getObjectArrayTag, for Hashtable.
	 */
	public AttrValue getHashtableTag(String attrName) {
		AttrValue ret = getAttr(attrName, null);
		Object val = ret.getValue();
		if(val != null && !(val instanceof Hashtable)) {
			// either a serialized string or a Hashtable
			if(val instanceof String) {
				val = Deserializer.deserializeObject((String)val);
				if(val instanceof Hashtable) {
					ret.setValue(val);
				} else {
					// something went wrong
					ret.setValue(null);
				}
			} else {
				ret.setValue(null);
			}
		}
		return ret;
	}

	/**
	 * Same coercion as getObjectArrayTag, for Vector.
	 */
	public AttrValue getVectorTag(String attrName) {
		AttrValue ret = getAttr(attrName, null);
		Object val = ret.getValue();
		if(val != null && !(val instanceof Vector)) {
			// either a serialized string or a Vector
			if(val instanceof String) {
				val = Deserializer.deserializeObject((String)val);
				if(val instanceof Vector) {
					ret.setValue(val);
				} else {
					// something went wrong
					ret.setValue(null);
				}
			} else {
				ret.setValue(null);
			}
		}
		return ret;
	}

	/**
	 * An Object[] such as {"10","20","100","30"} becomes Rectangle(10,20,100,30); other types, a
	 * bad array or null give defaultR.
	 */
	public AttrValue getRectangleTag(String attrName, Rectangle defaultR) {

		AttrValue ret = getAttr(attrName, defaultR);
		Object val = ret.getValue();

		if(val != null && !(val instanceof Rectangle)) {
			if(val instanceof Object[]) {
				val = getBounds((Object[])val);
			} else {
				val = defaultR;
			}
		}

		ret.setValue((null == val) ? defaultR : val);
		return ret;
	}

	/**
	 * An Object[] {"w","h"} becomes a Dimension; other types, a bad array or null give defaultD.
	 */
	public AttrValue getDimensionTag(String attrName, Dimension defaultD) {

		AttrValue ret = getAttr(attrName, defaultD);

		Object val = ret.getValue();

		if(val != null && !(val instanceof Dimension)) {
			if(val instanceof Object[]) {
				val = getDimension((Object[])val);
			} else {
				val = defaultD;
			}
		}

		ret.setValue((null == val) ? defaultD : val);

		return ret;
	}

	public AttrValue getStringTag(String attrName, String defaultS) {

		AttrValue ret = getAttr(attrName, defaultS);

		Object val = ret.getValue();

		if(val != null && !(val instanceof String)) {
			// Non-string values are turned into their serialized string form, not their toString.
			val = Serializer.serializeObject(val);
		}

		ret.setValue((null == val) ? defaultS : val);

		return ret;
	}

	public AttrValue getStringTag(String attrName) {
		return getStringTag(attrName, EMPTY_STRING);
	}

	public AttrValue getIntTag(String attrName, Integer defaultI) {

		AttrValue ret = getAttr(attrName, defaultI);

		Object val = ret.getValue();

		if(val != null && !(val instanceof Integer)) {

			// "12" gives 12; an unparsable string such as "abc" is logged and replaced by
			// defaultI.
			if(val instanceof String) {
				try {
					val = new Integer((String)val);
				} catch (Exception e) {
					Debug.println("Failed to parse int parameter");
					val = null;
				}
			} else {
				val = null;
			}
		}

		ret.setValue((null == val) ? defaultI : val);

		return ret;
	}

	public AttrValue getIntTag(String attrName) {
		return getIntTag(attrName, PageUtil.INTEGER_0);
	}

	public AttrValue getFloatTag(String attrName, Float defaultF) {

		AttrValue ret = getAttr(attrName, defaultF);
		Object val = ret.getValue();

		if(val != null && !(val instanceof Float)) {

			// An unparsable string is logged and replaced by defaultF, as is any non-string,
			// non-Float value.
			if(val instanceof String) {
				try {
					val = new Float((String)val);
				} catch (Exception e) {
					Debug.println("Failed to parse float parameter");
					val = null;
				}
			} else {
				val = null;
			}
		}

		ret.setValue((null == val) ? defaultF : val);

		return ret;
	}

	public AttrValue getFloatTag(String attrName) {
		return getFloatTag(attrName, PageUtil.FLOAT_0);
	}

	public AttrValue getBooleanTag(String attrName, Boolean defaultB) {
		AttrValue ret = getAttr(attrName, defaultB);
		Object val = ret.getValue();

		if(val != null && !(val instanceof Boolean)) {

			// Accept "1", "y", "t", "on" and "0", "n", "f", "of" prefixes as alternatives
			if(val instanceof String) {
				try {
					// lower case string
					String s = ((String)val).toLowerCase();

					// Case is ignored: "Yes", "1", "true" and "on" give true; "no", "0", "false"
					// and "off" give false, since "off" starts with "of".
					if(s.indexOf('1') == 0 ||
					   s.indexOf('y') == 0 ||
					   s.indexOf('t') == 0 ||
					   s.indexOf("on") == 0) {
						val = new Boolean(true);
					} else if(s.indexOf('0') == 0 ||
						  s.indexOf('n') == 0 ||
						  s.indexOf('f') == 0 ||
						  s.indexOf("of") == 0) {
						val = new Boolean(false);
					} else {
						// Reached only when no prefix matched; Boolean's String constructor then
						// returns false, for example for "maybe".
						val = new Boolean((String)val);
					}
				} catch (Exception e) {
					Debug.println("Failed to parse boolean parameter");
					val = null;
				}
			} else {
				val = null;
			}
		}

		ret.setValue((null == val) ? defaultB : val);

		return ret;
	}

	public AttrValue getBooleanTag(String attrName) {
		return getBooleanTag(attrName, PageUtil.BOOLEAN_TRUE);
	}

	/**
	 * Needs exactly two numeric strings {width, height}; a wrong length, a non-string entry or bad
	 * digits give null.
	 */
	public Dimension getDimension(Object[] attr) {
		Dimension ret = null;
		// width,height
		int[] data = { 0, 0 }; 
		if(attr != null && attr.length == 2) {
			try {
				for(int i = 0; i < 2; i++) {
					String a = (String)attr[i];
					data[i] = Integer.parseInt(a);
				}
				ret = new Dimension(data[0], data[1]);
			}
			catch(Exception e) {
				// skip it
				Debug.println("Failed to parse dimension");
			}
		}
		return ret;
	}
	
	/**
	 * Needs exactly four numeric strings in x, y, width, height order; anything else gives null
	 * after logging a parse failure.
	 */
	public Rectangle getBounds(Object[] attr) {
		Rectangle ret = null;

		// x, y, w, h
		int[] data = { 0, 0, 0, 0 }; 
		if(attr != null && attr.length == 4) {
			try {
				for(int i = 0; i < 4; i++) {
					String a = (String)attr[i];
					data[i] = Integer.parseInt(a);
				}
				ret = new Rectangle(data[0], data[1], data[2], data[3]);
			}
			catch(Exception e) {
				// skip it
				Debug.println("Failed to parse bound");
			}
		}
		return ret;
	}
	
	/**
	 * val may be an Object[], or a "$name" string resolved and deserialized into one; a plain
	 * string or anything else yields all-zero insets.
	 */
	public Insets getInsets(Object val) {
		
		Object[] defaultVal = {"0", "0", "0", "0"};
		
		Object[] attr = defaultVal;
		if(val instanceof Object[]) {
			attr = (Object[])val;
		} else if(val instanceof String) {
			String tmp = (String)val;
			if(isIndirect(tmp)) {
				tmp = stripIndirect(tmp);
				Object obj = getIndirectAttr(tmp, defaultVal);
				if(obj instanceof String) {
					obj = Deserializer.deserializeObject((String)obj);
				}
				attr = (obj instanceof Object[]) ? (Object[])obj : defaultVal;
			}
		}

		Insets ret = null;

		// t, l, b, r
		int[] data = { 0, 0, 0, 0 };
		
		// Entries are read as top, left, bottom, right, matching the Insets constructor; an entry
		// that fails to parse and is not indirect stays 0.
		if(attr != null && attr.length == 4) {
			for(int i = 0; i < 4; i++) {
				try {
					data[i] = Integer.parseInt((String)attr[i]);
				}
				catch (Exception e) {
					// resolve an indirect entry and retry the same index
					if(isIndirect(attr[i])) {
						// The resolved value is written back into attr, which is the caller's own
						// array when val was an Object[].
						Object tmp = getIndirectAttr(stripIndirect((String)attr[i]), "0");
						// A result that is itself indirect is replaced by "0", so each entry is
						// resolved at most once before the retry.
						attr[i] = isIndirect(tmp) ? "0" : tmp;
						// Steps back so the loop parses the same index again with the resolved
						// value.
						--i;
					}
				}
			}
			ret = new Insets(data[0], data[1], data[2], data[3]);
		}
		return ret;
	}
	
	/**
	 * Both AttrValues must hold non-null Floats, as getFloatTag's defaulting guarantees.
	 */
	public static void setAlignment(JComponent c, AttrValue alignX, AttrValue alignY) {
		float x = ((Float)alignX.getValue()).floatValue();
		float y = ((Float)alignY.getValue()).floatValue();

		c.setAlignmentX(x);
		c.setAlignmentY(y);
	}
	
	public void setBounds(JComponent c, Rectangle bounds) {
		if(bounds != null) {
			c.setBounds(bounds);
			Dimension d = new Dimension(bounds.width, bounds.height);
			c.setMinimumSize(d);
			c.setPreferredSize(d);
			// Pinning minimum, preferred and maximum size to the bound keeps layout managers from
			// resizing the component; a null bound changes nothing.
			c.setMaximumSize(d);
		}
	}

	public void setTip(JComponent c) {
		AttrValue tip = getStringTag("tip");
		String t = (String)tip.getValue();

		// An empty or missing "tip" leaves any existing tooltip in place.
		if(!PageUtil.emptyString(t)) {
			c.setToolTipText(t);
		}
	}

	public static void setFont(JComponent c, AttrValue font) {
		// Expects at least three entries: face, style and size; a null array leaves the font
		// unchanged.
		Object[] f = (Object[])font.getValue();
		if(f == null) {
			return;
		}

		String face = (String)f[0];
		String style = (String)f[1];
		String size = (String)f[2];

		Font oldFont = c.getFont();
		int oldPtSize = 12;
		String fontFace = "Dialog";
		// Dialog - SansSerif; Serif; Monospaced; DialogInput
		int fontStyle = Font.PLAIN;

		if(oldFont != null) {
			fontFace = oldFont.getName();
			oldFont.getStyle();
			oldPtSize = oldFont.getSize();
		}

		// An empty face keeps the component's current font name.
		if(null != face && !"".equals(face)) {
			fontFace = face;
		}

		if("plain".equals(style)) {
			fontStyle = Font.PLAIN;
		} else if("bold".equals(style)) {
			fontStyle = Font.BOLD;
		} else if("italic".equals(style)) {
			fontStyle = Font.ITALIC;
		} else if("bitalic".equals(style)) {
			fontStyle = Font.BOLD | Font.ITALIC;
		} else {
			// An unknown style gives plain, even if the current font was bold or italic.
			fontStyle = Font.PLAIN;
		}

		int s;
		// An empty size leaves the whole font unchanged, so face and style are applied only
		// together with a size.
		if(!"".equals(size)) {
			try {
				// Sizes are relative or absolute: with a current size of 12, "+2" gives 14, "-2"
				// gives 10 and "14" gives 14; an unparsable size returns without changing the
				// font.
				if(size.startsWith("+")) {
					// +N
					s = Integer.parseInt(size.substring(1));

					s += oldPtSize;
				} else if(size.startsWith("-")) {
					// -N
					s = Integer.parseInt(size); // negative number

					s += oldPtSize;
				} else {
					// N
					s = Integer.parseInt(size);
				}
			} catch (Exception e) {
				Debug.println("Failed to parse bound");
				return;
			}

			c.setFont(new Font(fontFace, fontStyle, s));
		}

	}

	/**
	 * A null spec gives a vertical BoxLayout; "absolute" removes the layout manager so components
	 * keep bounds set through setBounds; an unrecognized type leaves the existing layout in place.
	 */
	public static void setLayoutManager(Container c, Object[] attr) {
		if(null == attr) {
			c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
		} else {
			String type = (String)attr[0];
			if("gridbag".equals(type)) {
				c.setLayout(new GridBagLayout());
			} else if("ybox".equals(type)) {
				c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
			} else if("xbox".equals(type)) {
				c.setLayout(new BoxLayout(c, BoxLayout.X_AXIS));
			} else if("absolute".equals(type)) {
				c.setLayout(null);
			} else if("border".equals(type)) {
				c.setLayout(new BorderLayout());
			} else if("grid".equals(type)) {
				// The grid type reads its row count from attr[1] and its column count from
				// attr[2].
				String str = (String)attr[1];
				int n_row = 1;
				n_row = Integer.parseInt(str);
				str = (String)attr[2];
				int n_col = 1;
				n_col = Integer.parseInt(str);
				c.setLayout(new GridLayout(n_row, n_col));
			}
		}
	}
}
