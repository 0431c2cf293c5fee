/*
 * Drives a JATO page that lists a user's mail filters, describes the first condition of the
 * selected one and dispatches the page's buttons. Each display and each button handler starts with
 * _initDisplayVars. That method re-reads the request's language and folder parameters, fetches the
 * model from MyUtils and, if the model has no filters yet, tries to load them from the
 * initSieveList parameter; a false result means the error page has already been forwarded to.
 * beginDisplay then rebuilds the list choices from filtList and the selPos field and fills the
 * condition fields. The new and edit handlers (edit only when filters exist) hand off to
 * NewFViewBean through request attributes. The select and delete handlers change the model and
 * forward so the page displays again, with any pending save carried to that display by the model's
 * save flag.
 */
package soltalio.main;

import com.iplanet.jato.RequestContext;
import com.iplanet.jato.ViewBeanManager;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.BasicChoiceDisplayField;
import com.iplanet.jato.view.BasicCommandField;
import com.iplanet.jato.view.BasicDisplayField;
import com.iplanet.jato.view.BasicViewBean;
import com.iplanet.jato.view.SimpleChoice;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;

import java.io.IOException;
import java.util.PropertyResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class SieveViewBean
   extends BasicViewBean
{
   /**
    * Child names: each string is the key used by registerChildren, createChildReserved and the
    * typed getters below, so a name changed in one place must change in all three.
    */
   public static final String CHILD_NEW_BUTTON = "newButton";
   public static final String CHILD_EDIT_BUTTON = "editButton";
   public static final String CHILD_DEL_BUTTON = "delButton";
   public static final String CHILD_FILTER_LIST = "filterList";
   public static final String CHILD_MOVE_UP = "moveUp";
   public static final String CHILD_MOVE_DN = "moveDn";
   public static final String CHILD_SAVE_TOP = "saveTop";
   public static final String CHILD_SAVE_BOTTOM = "saveBottom";
   public static final String CHILD_FILTER_LIST_DESC = "filterListDesc";
   public static final String CHILD_FILTER_PRV_TITLE = "filterPrvTitle";
   public static final String CHILD_FILTER_SELECT = "filterSelect";
   public static final String CHILD_FILTER_PRV_TEXT = "filterPrvText";
    
   public static final String CHILD_FILTER_CONDITION_TILED1 = 
       "filterConditionTiled1";
   public static final String CHILD_FILTER_ACTION_TILED1 = 
       "filterActionTiled1";
   public static final String CHILD_SEL_POS = "selPos";
   public static final String CHILD_FROM_SAVE_BUTTON = "fromSaveButton";
   public static final String CHILD_DIRTY_BIT = "dirtyBit";
   public static final String CHILD_COND1_NAME = "cond1Name";
   public static final String CHILD_COND1_VAL = "cond1Val";
   public static final String CHILD_SAVE_SIEVE_LIST = "saveSieveList";
   public static final String CHILD_TIME_DESC = "timeDesc";
   public static final String CHILD_ACC_LIST = "accList";
   public static final String CHILD_ERR_ALERT = "errAlert";
   public static final String CHILD_DISABLED_FILTER_MSG =
       "disabledFilterMsg";

   /**
    * Copied into the filterListDesc and filterPrvTitle children when those are built;
    * _initDisplayVars refills both from filterProps, so a child built before that call starts with
    * the empty string.
    */
   public String filterListDescText = "";
   public String filterPreviewTitle = "";
   /**
    * Static, so one value is shared by every instance of this bean; the per-request message text
    * is set on the disabledFilterMsg child instead.
    */
   public static String disabledFilterMsg = "";
    
   /**
    * Resource bundle for button labels and page messages; fetched from MyUtils in the constructor
    * and again in each _initDisplayVars.
    */
   public PropertyResourceBundle filterProps;

   /**
    * Filter whose first condition beginDisplay describes; defaults to filtList[0], follows the
    * selected entry, and is null when there is no list.
    */
   private FilterRecord currentFilter;
   private SoltaLioModel model;
   /**
    * Rebuilt on each display by _updateFilterChoices; may still be null when the filterList child
    * is first created.
    */
   private SimpleChoice filterChoices[];
   /**
    * The model's filter array as captured for the current request; null means the model holds no
    * filters.
    */
   private FilterRecord filtList[];

   /**
    * Set when neither the model nor the initSieveList parameter supplied filters (parameter
    * missing or "None"); _saveHandler clears it.
    */
   private boolean initSieveNone;
   /**
    * Computed in beginDisplay and returned by the matching begin...Display callbacks to decide
    * whether the timed and disabled-filter messages render.
    */
   private boolean displayTimedMsg;
   private boolean displayDisabledFilterMsg;

   public SieveViewBean()
   {
       super();
       // Children must be registered before the framework asks createChildReserved to build them,
       // so this comes right after the superclass constructor.
       registerChildren();
       filterProps = null;
       currentFilter = null;
       model = null;
       filtList = null;
       initSieveNone = false;
       displayTimedMsg = false;
       displayDisabledFilterMsg = false;
       setDefaultDisplayURL("/soltalio/main/Sieve.jsp");
       if (model == null) {
           // Constructor-time model and labels; _initDisplayVars fetches both again after
           // MyUtils.init has been given the request's lang parameter.
           model = MyUtils.getSoltaLioModel();
       }
       filterProps = MyUtils.getFilterProps();
       MyUtils.debug("inside sievevb constructor");
   }   
    
   /**
    * Prepares list state for rendering. The model's save flag is consumed here: when a handler
    * requested a save, the generated sieve text from getAccSieve is copied into saveSieveList once
    * and the flag is cleared, so a later display does not repeat it. accList is then overwritten
    * with the model's current order, replacing the placeholder set in createChildReserved.
    */
   private void _updateDisplayElements() {
       
       model.resetDirty();
       if (model.saveRequested()) {
           model.clearSaveFlag();
           MyUtils.debug("inside updDispElem:setting saveSievelist");
           this.getSaveSieveListChild().
               setValue(model.getAccSieve());
       }
       this.setDisplayFieldValue(CHILD_ACC_LIST, model.getAccOrder());
       this._updateFilterChoices();
   }
    
   /**
    * Reads selPos as an index into filtList (it has to lie in 0..length-1), makes that filter
    * current, and records the index in the model for the edit and delete handlers. It then
    * replaces the list's choices with one SimpleChoice per filter, each showing the filter name
    * and submitting its order string; filters "Work" with order "1" and "Spam" with order "-2"
    * give choices Work/1 and Spam/-2.
    */
   private void _updateFilterChoices() {
       
       int curIdx;
       SimpleChoice tempChoice;
       String tempString = "";
       BasicChoiceDisplayField choiceDF;

       curIdx = this.getDisplayFieldIntValue(CHILD_SEL_POS);
       this.currentFilter = this.filtList[curIdx];
       MyUtils.debug("in upfc:setting curfilterindex to " + curIdx);
       this.model.setCurFilterIndex(curIdx);
       this.filterChoices = 
           new SimpleChoice[this.filtList.length];
       for (int i=0; i < this.filtList.length; i++) {
           tempChoice = new SimpleChoice();
           tempChoice.setLabel(this.filtList[i].getName());
           tempChoice.setValue(this.filtList[i].getOrder());
           this.filterChoices[i] = tempChoice;
       }
       choiceDF = (BasicChoiceDisplayField)
           this.getChild(SieveViewBean.CHILD_FILTER_LIST);
       choiceDF.setChoices(this.filterChoices);
   }
    
    
   /**
    * Linear search by order string, returning the name of the first filter with that order; with
    * orders "1" and "2", asking for "5" returns "INVALID-ORDER:5".
    */
   private String _getFilterName(String orderNum) {
       for (int i=0; i < filtList.length; i++) {
           if (filtList[i].getOrder().equals(
               orderNum))
           {
               return filtList[i].getName();
           }
       }
       return ("INVALID-ORDER:" + orderNum);
   }

   /**
    * Marks the model dirty, optionally applies the order held in accList, regenerates the sieve
    * text and sets the save flag that _updateDisplayElements consumes on the next display. With
    * newOrderSpecified false, as after a delete, the model's existing order is kept.
    */
   private void _saveHandler(boolean newOrderSpecified) {
        
       String tempString = "";

       // Nothing to save when the model holds no filters, so neither the dirty mark nor the save
       // flag is set.
       if (model.getFilterList() == null) {
           return;
       }
       model.setDirty();
       if (newOrderSpecified) {
           tempString = this.getDisplayFieldStringValue(CHILD_ACC_LIST);
           model.updateFilterOrder(tempString);
       }
       model.genAccSieve();
       model.setSaveFlag();
       this.initSieveNone = false;
       return;
   }
    
   /**
    * Maps each child name to the class createChildReserved returns for it.
    */
   private void registerChildren()
   {
       registerChild(CHILD_NEW_BUTTON, BasicCommandField.class);
       registerChild(CHILD_EDIT_BUTTON, BasicCommandField.class);
       registerChild(CHILD_DEL_BUTTON, BasicCommandField.class);
       registerChild(CHILD_FILTER_LIST, BasicChoiceDisplayField.class);
       registerChild(CHILD_MOVE_UP, BasicCommandField.class);
       registerChild(CHILD_MOVE_DN, BasicCommandField.class);
       registerChild(CHILD_SAVE_TOP, BasicCommandField.class);
       registerChild(CHILD_SAVE_BOTTOM, BasicCommandField.class);
       registerChild(CHILD_FILTER_LIST_DESC, BasicDisplayField.class);
       registerChild(CHILD_FILTER_PRV_TITLE, BasicDisplayField.class);
       registerChild(CHILD_FILTER_SELECT, BasicCommandField.class);
       registerChild(CHILD_FILTER_PRV_TEXT, BasicDisplayField.class);
       registerChild(CHILD_FILTER_CONDITION_TILED1, 
                        FilterConditionTiled.class);
       registerChild(CHILD_FILTER_ACTION_TILED1, 
                        FilterActionTiled.class);
       registerChild(CHILD_SEL_POS, BasicDisplayField.class);
       registerChild(CHILD_FROM_SAVE_BUTTON, BasicDisplayField.class);
       registerChild(CHILD_DIRTY_BIT, BasicDisplayField.class);
       registerChild(CHILD_COND1_NAME, BasicDisplayField.class);
       registerChild(CHILD_COND1_VAL, BasicDisplayField.class);
       registerChild(CHILD_SAVE_SIEVE_LIST, BasicDisplayField.class);
       registerChild(CHILD_TIME_DESC, BasicDisplayField.class);
       registerChild(CHILD_ACC_LIST, BasicDisplayField.class);
       registerChild(CHILD_ERR_ALERT, BasicDisplayField.class);
       registerChild(CHILD_DISABLED_FILTER_MSG, BasicDisplayField.class);
   }

   /**
    * Builds a child on demand by name. Button labels come from filterProps keys. Several fields
    * get starting values that handlers and displays read if nothing else sets them: selPos "0",
    * fromSaveButton, dirtyBit and errAlert "false". Names not listed go to the superclass.
    */
   protected View createChildReserved(String name)
   {
       if (name.equals(CHILD_NEW_BUTTON)) {
           BasicCommandField c = new BasicCommandField(this, 
               CHILD_NEW_BUTTON);
           c.setValue(MyUtils.getFilterProps().getString("new-button-label"));
           return c;
       }
       else if (name.equals(CHILD_EDIT_BUTTON)) {
           BasicCommandField c = new BasicCommandField(this, 
               CHILD_EDIT_BUTTON);
           c.setValue(MyUtils.getFilterProps().getString("edit-button-label"));
           return c;
       }
       else if (name.equals(CHILD_DEL_BUTTON)) {
           BasicCommandField c = new BasicCommandField(this, 
               CHILD_DEL_BUTTON);
           c.setValue(MyUtils.getFilterProps().getString("delete-button-label"));
           return c;
       }
        
       else if (name.equals(CHILD_FILTER_LIST)) {
           BasicChoiceDisplayField df = new BasicChoiceDisplayField(
               this, CHILD_FILTER_LIST);
           // Single selection only; the choices passed here may be null and are replaced by
           // _updateFilterChoices during beginDisplay.
           df.setAllowMultipleValues(false);
           df.setChoices(filterChoices);
           return df;
       }
        
       else if (name.equals(CHILD_MOVE_UP)) {
           BasicCommandField c = new BasicCommandField(this, 
               CHILD_MOVE_UP);
           c.setValue(MyUtils.getFilterProps().getString("moveup-button-label"));
           return c;
       }
       else if (name.equals(CHILD_MOVE_DN)) {
           BasicCommandField c = new BasicCommandField(this, 
               CHILD_MOVE_DN);
           c.setValue(MyUtils.getFilterProps().getString("movedn-button-label"));
           return c;
       }
       else if (name.equals(CHILD_SAVE_TOP)) {
           BasicCommandField c = new BasicCommandField(this, 
               CHILD_SAVE_TOP);
           c.setValue(MyUtils.getFilterProps().getString("save-button-label"));
           return c;
       }
       else if (name.equals(CHILD_SAVE_BOTTOM)) {
           BasicCommandField c = new BasicCommandField(this, 
               CHILD_SAVE_BOTTOM);
           // Both save buttons share one label key.
           c.setValue(MyUtils.getFilterProps().getString("save-button-label"));
           return c;
       }

       else if (name.equals(CHILD_FILTER_LIST_DESC)) {
           BasicDisplayField df = new BasicDisplayField(this,
                                        CHILD_FILTER_LIST_DESC);
           df.setValue(filterListDescText);
           return df;
       } 
       else if (name.equals(CHILD_FILTER_PRV_TITLE)) {
           BasicDisplayField df = new BasicDisplayField(this,    
                                        CHILD_FILTER_PRV_TITLE);
           df.setValue(filterPreviewTitle);
           return df;
       }
       else if (name.equals(CHILD_FILTER_SELECT)) {
           return new BasicCommandField(this, CHILD_FILTER_SELECT);
       }
       else if (name.equals(CHILD_FILTER_PRV_TEXT)) {
           return new BasicDisplayField(this, CHILD_FILTER_PRV_TEXT);
       }
       else if (name.equals(CHILD_FILTER_CONDITION_TILED1)) {
           return new FilterConditionTiled(this, 
               CHILD_FILTER_CONDITION_TILED1);
       }
       else if (name.equals(CHILD_FILTER_ACTION_TILED1)) {
           return new FilterActionTiled(this, 
               CHILD_FILTER_ACTION_TILED1);
       }
       else if (name.equals(CHILD_SEL_POS)) {
           BasicDisplayField df = new BasicDisplayField(this,
                                       CHILD_SEL_POS);
           // Default selection is the first filter, matching the filtList[0] default in
           // _initDisplayVars.
           df.setValue("0");
           return df;
       }
       else if (name.equals(CHILD_FROM_SAVE_BUTTON)) {
           BasicDisplayField df = new BasicDisplayField(this,
                                       CHILD_FROM_SAVE_BUTTON);
           // fromSaveButton and dirtyBit both have to read true for handleFilterSelectRequest to
           // save, so starting them at "false" means no save unless the request sets them.
           df.setValue("false");
           return df;
       }
       else if (name.equals(CHILD_DIRTY_BIT)) {
           BasicDisplayField df = new BasicDisplayField(this,
                                       CHILD_DIRTY_BIT);
           df.setValue("false");
           return df;
       }
       else if (name.equals(CHILD_COND1_NAME)) {
           return new BasicDisplayField(this, CHILD_COND1_NAME);
       }
       else if (name.equals(CHILD_COND1_VAL)) {
           return new BasicDisplayField (this, CHILD_COND1_VAL);
       }
       else if (name.equals(CHILD_SAVE_SIEVE_LIST)) {
           return new BasicDisplayField (this, CHILD_SAVE_SIEVE_LIST);
       }
       else if (name.equals(CHILD_TIME_DESC)) {
           return new BasicDisplayField (this, CHILD_TIME_DESC);
       }
       else if (name.equals(CHILD_ACC_LIST)) {
           BasicDisplayField df = new BasicDisplayField(this, CHILD_ACC_LIST);
           // Placeholder only; _updateDisplayElements replaces it with model.getAccOrder()
           // whenever a filter list exists.
           df.setValue("initialvalueusedinternally");
           return df;
       }
       else if (name.equals(CHILD_ERR_ALERT)) {
           BasicDisplayField df = new BasicDisplayField(this, CHILD_ERR_ALERT);
           df.setValue("false");
           return df;
       }
       else if (name.equals(CHILD_DISABLED_FILTER_MSG)) {
           return new BasicDisplayField(this, CHILD_DISABLED_FILTER_MSG);
       }
       else {
           return super.createChildReserved(name);
       }
   }

   /**
    * Typed getters: each casts getChild to the class that createChildReserved builds for that
    * name, so building a different class there makes the matching cast throw ClassCastException.
    */
   public BasicCommandField getNewButtonChild()
   {
       return (BasicCommandField)getChild(CHILD_NEW_BUTTON);
   }
    
   public BasicCommandField getEditButtonChild()
   {
       return (BasicCommandField)getChild(CHILD_EDIT_BUTTON);
   }
    
   public BasicCommandField getDelButtonChild()
   {
       return (BasicCommandField)getChild(CHILD_DEL_BUTTON);
   }
    
    public BasicChoiceDisplayField getFilterListChild() 
    {
        return (BasicChoiceDisplayField)getChild(CHILD_FILTER_LIST);
    }
    
    public BasicCommandField getMoveUpChild() {
        return (BasicCommandField)getChild(CHILD_MOVE_UP);
    }

    public BasicCommandField getMoveDnChild() {
        return (BasicCommandField)getChild(CHILD_MOVE_DN);
    }

    public BasicCommandField getSaveTopChild() {
        return (BasicCommandField)getChild(CHILD_SAVE_TOP);
    }

    public BasicCommandField getSaveBottomChild() {
        return (BasicCommandField)getChild(CHILD_SAVE_BOTTOM);
    }

    public BasicDisplayField getFilterListDescChild() {
        return (BasicDisplayField)getChild(CHILD_FILTER_LIST_DESC);
    }

    public BasicDisplayField getFilterPrvTitleChild() {
        return (BasicDisplayField)getChild(CHILD_FILTER_PRV_TITLE);
    }

    public BasicCommandField getFilterSelectChild() {
        return (BasicCommandField)getChild(CHILD_FILTER_SELECT);
    }
    
    public BasicDisplayField getFilterPrvTextChild() {
        return (BasicDisplayField)getChild(CHILD_FILTER_PRV_TEXT);
    }
    
    public FilterConditionTiled getFilterConditionTiled1Child()
    {
        return (FilterConditionTiled)getChild(CHILD_FILTER_CONDITION_TILED1);
    }
    
    public FilterActionTiled getFilterActionTiled1Child()
    {
        return (FilterActionTiled)getChild(CHILD_FILTER_ACTION_TILED1);
    }
    
    public BasicDisplayField getSelPosChild() {
        return (BasicDisplayField)getChild(CHILD_SEL_POS);
    }
    public BasicDisplayField getFromSaveButtonChild() {
        return (BasicDisplayField)getChild(CHILD_FROM_SAVE_BUTTON);
    }
    public BasicDisplayField getDirtyBitChild() {
        return (BasicDisplayField)getChild(CHILD_DIRTY_BIT);
    }
    public BasicDisplayField getCond1NameChild() {
        return (BasicDisplayField)getChild(CHILD_COND1_NAME);
    }

    public BasicDisplayField getCond1ValChild() {
        return (BasicDisplayField)getChild(CHILD_COND1_VAL);
    }

    public BasicDisplayField getSaveSieveListChild() {
        return (BasicDisplayField)getChild(CHILD_SAVE_SIEVE_LIST);
    }

    public BasicDisplayField getTimeDescChild() {
        return (BasicDisplayField)getChild(CHILD_TIME_DESC);
    }

    public BasicDisplayField getAccListChild() {
        return (BasicDisplayField)getChild(CHILD_ACC_LIST);
    }

    public BasicDisplayField getErrAlertChild() {
        return (BasicDisplayField)getChild(CHILD_ERR_ALERT);
    }

    public BasicDisplayField getDisabledFilterMsgChild() {
        return (BasicDisplayField)getChild(CHILD_DISABLED_FILTER_MSG);
    }

    public FilterRecord getCurrentFilter()
    {
        return this.currentFilter;
    }

    public SoltaLioModel getModel()
    {
        return this.model;
    }

    /**
     * Refreshes request-scoped state and returns false only when a list from initSieveList fails
     * to parse, after forwarding to ErrorPageViewBean; each caller returns at once on false so no
     * further page work runs.
     */
    private boolean _initDisplayVars() {

        // init user request-time specific state in model
        RequestContext rc = this.getRequestContext();
        // MyUtils.init runs first so the model and filterProps fetched below are obtained after
        // init has seen the lang parameter.
        MyUtils.init(rc.getRequest().getParameter("lang"));
        this.model = MyUtils.getSoltaLioModel();
        String l10n = rc.getRequest().getParameter("l10nfolderlist");
        // An absent or empty l10nfolderlist leaves the model's folders unchanged.
        if (l10n != null && l10n.length() > 0) {
            this.model.setL10nFolders(l10n);
        }
        this.filtList = this.model.getFilterList();
        // The model has no filters yet, so they are seeded from the initSieveList request
        // parameter; the literal "None" and a missing parameter both mean there is nothing to
        // load.
        if (this.filtList == null) {
            MyUtils.debug("getFilterList returned null, initsievebool=" +
                this.initSieveNone);
            String tmpSlist = 
                rc.getRequest().getParameter("initSieveList");
            if (tmpSlist != null && !tmpSlist.equals("None")) 
            {
                MyUtils.debug("loading model.flist with values from slist");
                MyUtils.debug("slist = ");
                MyUtils.debug(tmpSlist);
                MyUtils.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    // A malformed list raises IllegalArgumentException, which ends the request on
                    // the error page.
                    this.model.loadFilterList(tmpSlist);
                } catch (IllegalArgumentException iae) {
                    /* Parser will catch invalid filters */
                    MyUtils.debug("In Sievevb: caught syntax error exception");      
                    ((ErrorPageViewBean)rc.getViewBeanManager().
                        getViewBean(ErrorPageViewBean.class)).
                            forwardTo(rc);
                    return false;
                }
                // A list freshly loaded from the request is marked dirty and its first filter
                // becomes current.
                this.model.setDirty();
                this.filtList = this.model.getFilterList();
                this.currentFilter = this.filtList[0];
            } else {
                this.initSieveNone = true;
            }
        }
        // Filters came from the model but none is current yet, so the first is used.
        if (this.filtList != null && this.currentFilter == null)
        {
            this.currentFilter = this.filtList[0];
        }
        // Labels are re-read here, after MyUtils.init, instead of relying on the constructor's
        // copy.
        this.filterProps = MyUtils.getFilterProps();
        this.filterListDescText = 
            this.filterProps.getString("list-description");
        this.filterPreviewTitle = 
            this.filterProps.getString("preview-title");
        return true;
    }

    /**
     * Prepares the page before rendering. After _initDisplayVars it either refreshes the list and
     * describes the current filter's first condition in cond1Name and cond1Val, or, with no
     * filters, shows "None" and an empty value.
     */
    public void beginDisplay(DisplayEvent event) 
        throws ModelControlException 
    {
        String descTxt, fieldName, operTxt, pairedVal;

        if (!this._initDisplayVars()) {
            return;
        }
        if (this.filtList != null) {
            pairedVal = "";
            MyUtils.debug("inside sievevb:beginDisp");
            this._updateDisplayElements();
            // An order starting with "-", for example "-3", marks the filter as disabled and turns
            // on the disabled-filter message.
            this.displayDisabledFilterMsg =
                this.currentFilter.getOrder().startsWith("-");
            if (this.displayDisabledFilterMsg) {
                String tmpMsg = this.filterProps.getString(
                    "disabledFilterMessage");
                this.getDisabledFilterMsgChild().setValue(tmpMsg);
            }
            // Only the first condition is described. The two special condition types get a fixed
            // label and leave pairedVal empty; any other type is described by field name, operator
            // and its first value.
            FilterCondition condList[] = 
                this.currentFilter.getConditionList();
            if (condList[0].getType() == "ALL_INCOMING_MESG") {
               descTxt = 
                   this.filterProps.getString("all-incoming-mesg-label");
            } else if (condList[0].getType() == "SPAM_DETECT") {
               descTxt = this.filterProps.getString("spam-detect-label");
            } else {
               fieldName = MyUtils.mapFieldName(
                                condList[0].getFieldNameList());
               operTxt = MyUtils.mapOperator(condList[0]);
               pairedVal = condList[0].getFieldValueList()[0]; 
               // For a :matches comparison one unescaped wildcard at the end, or else one at the
               // start, is removed before MyUtils.unescapeWildCards runs. Traces: "abc*" becomes
               // unescapeWildCards("abc"); "abc\*" is left as is; "*abc" becomes
               // unescapeWildCards("abc"); "*abc*" loses only the trailing star, giving
               // unescapeWildCards("*abc"); a lone "*" becomes unescapeWildCards("").
               if (condList[0].getCompOperator().
                       equals(":matches")) 
               {
                   if (pairedVal.endsWith("*")) {
                       // The length test comes first so charAt is never asked for index -1 on a
                       // one-character value.
                       if (pairedVal.length() < 2
                           || pairedVal.charAt(pairedVal.length()-2) != '\\') {
                          pairedVal = MyUtils.unescapeWildCards( 
                            pairedVal.substring(0, pairedVal.length()-1));
                       }
                   } else if (pairedVal.startsWith("*")) {
                          pairedVal = MyUtils.unescapeWildCards( 
                             pairedVal.substring(1));
                   }
               }
               // The trailing ": " separates the description from the value, which is set on its
               // own child.
               descTxt = fieldName + " " + operTxt + ": ";
               this.displayTimedMsg = false;
            }
            MyUtils.debug("inside sv.bdisp:Setting first cond with " + descTxt);
            this.getCond1NameChild().setValue(descTxt);
            MyUtils.debug("inside sv.bdisp:cond val is " + pairedVal);
            this.getCond1ValChild().setValue(pairedVal);
        }
        else {
            // With no filters nothing is current and cond1Name shows "None".
            this.currentFilter = null;
            this.getCond1NameChild().setValue("None");
            this.getCond1ValChild().setValue("");
       }
    }
     
   /**
    * Display callback returning the flag beginDisplay left; under JATO's begin...Display
    * convention a false result skips rendering the matching page content.
    */
   public boolean beginTimedMsgDisplay(
       ChildDisplayEvent event) throws ServletException, IOException
   {
       return displayTimedMsg;
   }   

   /**
    * Same pattern for the disabled-filter message, reflecting the order check made in
    * beginDisplay.
    */
   public boolean beginDisabledFilterDisplay(
       ChildDisplayEvent event) throws ServletException, IOException
   {
       return displayDisabledFilterMsg;
   }

    /**
     * Starts the new-filter flow in NewFViewBean once request state is refreshed.
     */
    public void handleNewButtonRequest(RequestInvocationEvent event)
         throws Exception
    {
        if (!this._initDisplayVars()) {
            return;
        }
        _newEditHandler("New");
    }

    /**
     * Selecting a filter: selPos names the chosen index. If the request also reports both that
     * save was clicked and that there are unsaved changes, the model is saved with the order from
     * accList and the two flags are reset to "false". Afterwards the parent view bean is forwarded
     * to; with no filters or a negative position this bean redisplays instead.
     */
    public void handleFilterSelectRequest(RequestInvocationEvent event)
          throws Exception 
    {
        if (!this._initDisplayVars()) {
            return;
        }
        int pos = this.getDisplayFieldIntValue(
            SieveViewBean.CHILD_SEL_POS);

        MyUtils.debug("inside handlefilterselect: set model.curfi= " + pos);
        if (this.filtList != null && pos >= 0) {
            this.currentFilter = this.filtList[pos];
            // The model's index is updated too because the edit and delete handlers read the index
            // from the model, not from the form.
            this.model.setCurFilterIndex(pos);
            boolean fromSave = this.getDisplayFieldBooleanValue(
                SieveViewBean.CHILD_FROM_SAVE_BUTTON);
            boolean dirtyBit = this.getDisplayFieldBooleanValue(
                SieveViewBean.CHILD_DIRTY_BIT);
            if (fromSave && dirtyBit) {
                MyUtils.debug("inside handlefilter: save is clicked and dirty");
                _saveHandler(true);
                this.setDisplayFieldValue(CHILD_FROM_SAVE_BUTTON, "false");
                this.setDisplayFieldValue(CHILD_DIRTY_BIT, "false");
             }
             this.getParentViewBean().forwardTo(this.getRequestContext());
         } else { this.forwardTo(this.getRequestContext()); }
         return;
   }

   /**
    * Passes work to NewFViewBean through request attributes: "New" set to "Filter" for a new
    * filter, or "Edit" set to the model's current index as a string (index 2 gives "2"), plus the
    * model and this bean as "Caller". The index comes from the model, so it reflects the last
    * selection or display rather than the submitted form.
    */
   private void _newEditHandler(String reqType) throws Exception {

       RequestContext rc = this.getRequestContext();
       ViewBeanManager vbm = rc.getViewBeanManager();
       ServletRequest req = rc.getRequest();      
       int pos = this.model.getCurFilterIndex();
       if (reqType.equals("New")) {
          req.setAttribute("New", "Filter");
       } else {
          MyUtils.debug("clicked Edit, sending index = " + 
              pos);
          req.setAttribute("Edit", pos+""); 
       }
       req.setAttribute("Model", this.model);
       req.setAttribute("Caller", this);
       MyUtils.debug("inside: vm about to create NewFviewbean");
       ((NewFViewBean)vbm.getViewBean(
           "soltalio.main.NewFViewBean")).forwardTo(rc);
   }

   public void handleEditButtonRequest(RequestInvocationEvent event) 
       throws Exception
   {
       if (!this._initDisplayVars()) {
           return;
       }
       // Editing needs an existing filter; with none the page simply redisplays.
       if (this.filtList == null) {
           this.forwardTo();
       } else {    
           this._newEditHandler("Edit");
       }
    }
    
   /**
    * Deletes the filter at the model's current index, then redisplays. When the last filter goes,
    * saveSieveList gets the marker "AllDeleted" and no sieve text is generated. Otherwise selPos
    * is synced to the index the model chose after deletion, and a save without reordering sets the
    * flag that makes the next display emit the new sieve text.
    */
   public void handleDelButtonRequest(RequestInvocationEvent event)
       throws Exception
   {
       if (!this._initDisplayVars()) {
          return;
       }
       if (this.filtList != null) {
          int fnum = this.model.getCurFilterIndex();
          String fname = (this.filtList[fnum]).getOrder();
          this.model.deleteFilter(fnum);
          if (this.model.getFilterList() == null) {
              this.getSaveSieveListChild().
                  setValue("AllDeleted");
          } else {
              this.filtList = this.model.getFilterList();
              // selPos has to match the model's index because _updateFilterChoices reads selPos
              // during the next display.
              this.setDisplayFieldValue(CHILD_SEL_POS, "" + this.model.getCurFilterIndex());
              this._saveHandler(false);
          }
       }
       this.forwardTo(this.getRequestContext());
   }
}
