package soltalio.main;

import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.BasicDisplayField;
import com.iplanet.jato.view.BasicTiledView;
import com.iplanet.jato.view.DisplayField;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;

/**
 *  This class represents the tiles which show the rules for a given filter
 */

public class FilterConditionTiled extends BasicTiledView {

  // child display fields for a given rule
  public final static String CHILD_COND_NAME = "condName";
  public final static String CHILD_COND_VAL  = "condVal";
  public final static String CHILD_AND_OR_LABEL = "andOrLabel";

  /**
   * These defaults are replaced by the property strings on every beginDisplay.
   */
  private String AND_VAL;
  private String OR_VAL;
  
  /**
	 *  creates a new FilterConditionTiled view
	 *
	 *@param  owner  the parent container
	 *@param  name   this child's name
	 */
  public FilterConditionTiled(View owner, String name) {
	super(owner, name);
	registerChildren();
	AND_VAL = "  and";
	OR_VAL  = "  or";
	setPrimaryModel((DatasetModel) getDefaultModel());
  }

  /**
	 *  registers the various children
	 */
  private void registerChildren() {
	// register the child view for the condition Name
	registerChild(CHILD_COND_NAME, BasicDisplayField.class);
	// register the child view for the condition value
	registerChild(CHILD_COND_VAL, BasicDisplayField.class);
	// register the child view for the AND/OR label
	registerChild(CHILD_AND_OR_LABEL, BasicDisplayField.class);
  }

  /**
	 *  creates a new child view display
	 *
	 *@param  name  the child name
	 *@return       the child view
	 */
  protected View createChildReserved(String name) {
	// create the basic document text field when its name is requested
	if (name.equals(CHILD_COND_NAME)) {
	  return new BasicDisplayField(this, CHILD_COND_NAME);
	} else
	  // create the basic document text field when its name is requested
	  if (name.equals(CHILD_COND_VAL)) {
		return new BasicDisplayField(this, CHILD_COND_VAL);
	  } else
		// create the basic document text field when its name is requested
		if (name.equals(CHILD_AND_OR_LABEL)) {
		  return new BasicDisplayField(this, CHILD_AND_OR_LABEL);
		} else
	// for all other children let the framework handle the work
	return super.createChildReserved(name);
  }

  /**
	 *  gets a basic display field as a fixed child for the condition name
	 *
	 *@return    the fixed child
	 */
  public BasicDisplayField getCondNameChild() {
	return (BasicDisplayField) getChild(CHILD_COND_NAME);
  }

  /**
	 *  gets a basic display field as a fixed child for the condition value
	 *
	 *@return    the fixed child
	 */
  public BasicDisplayField getCondValChild() {
	return (BasicDisplayField) getChild(CHILD_COND_VAL);
  }

  /**
	 *  gets a basic display field as a fixed child for the AND/OR label
	 *
	 *@return    the fixed child
	 */
  public BasicDisplayField getAndOrLabelChild() {
	return (BasicDisplayField) getChild(CHILD_AND_OR_LABEL);
  }

  /**
	 *  prepares for the display of this tiled view.  This method prepares all the child
	 *  views for display by setting each child's value, and then invokes super.
	 *
	 *@param  event                       a display event
	 *@exception  ModelControlException
	 */
  public void beginDisplay(DisplayEvent event) throws ModelControlException {
    // ensure the primary model is not null
    if (getPrimaryModel() == null) {
	  throw new ModelControlException("Primary model is null");
    }
    // access needed parent view bean
    SieveViewBean vb = (SieveViewBean)getParentViewBean();
    // obtain the current FilterRecord
    FilterRecord current = vb.getCurrentFilter();
    // obtain the data model
    vb.getModel();

	// The labels are re-read from the filter properties on each render, so a missing key makes
	// them null.
	AND_VAL = MyUtils.getFilterProps()
						.getString("filterpreview-word-and");
	OR_VAL = MyUtils.getFilterProps()
						.getString("filterpreview-word-or");
    
    // With no current filter this stays 1, giving zero tiles, and fcList, which is null, is never
    // indexed.
    int fcSize = 1;
    // set the dataset size to the number of conditions
    if (current != null) 
		fcSize = current.getNumConditions();  

    // the first condition is not shown as a tile, so
    // create one less tile and start with the second.
    // Set max display too
    getPrimaryModel().setSize(fcSize - 1);
    // Tile n-1 shows condition n, so the tile count and the loop bounds must stay offset by one.
    setMaxDisplayTiles(fcSize - 1);

	FilterCondition fcList[] = null;
    if (current != null)
		fcList = current.getConditionList();
    String display = "";

	// One label serves every tile because all conditions of a filter are joined by the same
	// operator.
	String andOr = (current != null && current.isAnd()) ? AND_VAL : OR_VAL;
    for (int n = 1; n < fcSize; n++) {
	  display =  MyUtils
						.mapFieldName(fcList[n].getFieldNameList());
	  
	  display += " ";
	  display += MyUtils.mapOperator(fcList[n]);
	  display += ": ";

      // strip a leading or trailing wild card and unescape the rest
	  String str = fcList[n].getFieldValueList()[0];
	  // Only :matches values carry wildcards. A leading '*' takes priority: "*foo*" is unescaped
	  // from "foo*". A trailing '*' preceded by a backslash is escaped, so it is kept and the
	  // string is not unescaped.
	  if (fcList[n].getCompOperator().equals(":matches")) {
	  	if (str.startsWith("*")) str = MyUtils.unescapeWildCards(str.substring(1));
		else if (str.endsWith("*") && str.lastIndexOf('\\') != str.length() - 2) {
			// make sure its not an escaped wild card
			str = MyUtils.unescapeWildCards(str.substring(0,str.length() -1));
		}
	  }
      ((DisplayField) getChild(CHILD_AND_OR_LABEL, n-1)).setValue(andOr);
      ((DisplayField) getChild(CHILD_COND_NAME, n-1)).setValue(display);
      ((DisplayField) getChild(CHILD_COND_VAL, n-1)).setValue(str);
    }
    // call super behavior
	super.beginDisplay(event);
	// reset the index for the next tile set
	resetTileIndex();
  }

}
