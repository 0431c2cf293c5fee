package soltalio.main;

import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.BasicDisplayField;
import com.iplanet.jato.view.BasicTiledView;
import com.iplanet.jato.view.DisplayField;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;

/** 
 * FilterActionTiled.java - 
 * This class represents the tiles which show the actions that will be taken for a given filter
 */

public class FilterActionTiled extends BasicTiledView {

  public final static String CHILD_CMD = "cmd";
  public final static String CHILD_ARG = "arg";

  /**
	 *  creates a new FilterActionTiled view
	 *
	 *@param  owner  the parent container
	 *@param  name   this child's name
	 */
  public FilterActionTiled(View owner, String name) {
	super(owner, name);
	registerChildren();
	// beginDisplay resizes this model, so its size always equals the number of action tiles shown.
	setPrimaryModel((DatasetModel) getDefaultModel());
  }

  /**
	 *  registers the child displays
	 */
  private void registerChildren() {
	// register the command name (e.g. discard, keep, fileinto)
	registerChild(CHILD_CMD, BasicDisplayField.class);
	// register the argument (e.g. folder name for fileinto)
	registerChild(CHILD_ARG, BasicDisplayField.class);
  }

  /**
	 *  Creates child views based on their internal names
	 *
	 *@param  name  the child view name
	 *@return       the child view
	 */
  protected View createChildReserved(String name) {
	// instantiate the basic document text field when its name is requested
	if (name.equals(CHILD_CMD)) {
	  BasicDisplayField child = new BasicDisplayField(this, CHILD_CMD);
	  child.setValue("CMD");
	  return child;
	}
	if (name.equals(CHILD_ARG)) {
	  BasicDisplayField child = new BasicDisplayField(this, CHILD_ARG);
	  child.setValue("ARG");
	  return child;
	}
	return super.createChildReserved(name);
  }
  
  /**
   *  prepares the child displays for rendering. Populates them with the proper
   *  command names and arguments.
   *
   *@param  e                           a display event
   *@exception  ModelControlException
   */
  public void beginDisplay(DisplayEvent e) throws ModelControlException {
    // ensure the primary model is not null
    if (getPrimaryModel() == null) {
	  throw new ModelControlException("Primary model is null");
    }
    // access needed parent view bean
    SieveViewBean vb = (SieveViewBean)getParentViewBean();
    // obtain the current FilterRecord
    FilterRecord current = vb.getCurrentFilter();
    // obtain the data model
    SoltaLioModel model = vb.getModel();    
    
    // With no current filter the size stays 0, so no tiles are rendered and faList is never
    // indexed.
    int filterActionSize = 0;
    // set the dataset size to the number of actions
    if (current != null) 
		filterActionSize = current.getNumActions();  
    else {
		MyUtils.debug("Error:faTile:current filter null");
    }

    getPrimaryModel().setSize(filterActionSize);

	FilterAction faList[] = null;
	if (current != null)
		faList = current.getActionList();   
    String display = "";
	// -1 matches no tile index, so no action gets the mobile label when there is no filter or no
	// mobile action.
	int mobileIndex = -1;
	if (current != null) {
		mobileIndex = current.getMobileIndex();
		MyUtils.debug("faTile:mobile index for "+current.getName()+"="+mobileIndex);
	}
    // Tile n shows action n of the current filter, in list order.
    for (int n = 0; n < filterActionSize; n++) {
	  display = 
		MyUtils.mapCommandName(faList[n], (n == mobileIndex));
      ((DisplayField) getChild(CHILD_CMD, n)).setValue(display);
      DisplayField child = (DisplayField) getChild(CHILD_ARG, n);
      // When mapCommandName yields an empty label, the argument is blanked as well, so the tile
      // shows nothing.
      display = (display.length() > 0) ? faList[n].getArgument() : "";
	  // localize fileinto values of INBOX and special folders
	  if (faList[n].getCommandName().equals("fileinto")) {
		  // The localized list must hold at least four entries, in the order INBOX, Drafts, Sent,
		  // Trash. INBOX is compared ignoring case, while the other folder names must match
		  // exactly.
		  String[] l10nFolders = model.getL10nFolderList();
		  MyUtils.debug("inside faTile:argLabel="+display+",l10n length="+l10nFolders.length);
		  if (display.equalsIgnoreCase("INBOX")) display = l10nFolders[0];
		  else if (display.equals("Drafts")) display = l10nFolders[1];
		  else if (display.equals("Sent")) display = l10nFolders[2];
		  else if (display.equals("Trash")) display = l10nFolders[3];
	  }
      child.setValue(display);
    }
    // call super behavior
	super.beginDisplay(e);
	// reset the index for the next tile set
	resetTileIndex();
  }
}
