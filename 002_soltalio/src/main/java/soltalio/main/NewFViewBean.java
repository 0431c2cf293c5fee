/*
 * Backs the page for creating or editing one mail filter, working between form fields and the
 * SoltaLioModel's filter list. Before each render, beginComponentDisplay reads the New, Edit and
 * Model request attributes. In edit mode it fills the fields from the chosen FilterRecord through
 * fillFilterValues. On save, _addFilterToList reads the fields back into conditions and actions,
 * then adds or replaces the record, and _saveHandler hands control to SieveViewBean. Display and
 * submit share state through the model's var map keys newfvb-creatingfilter, newfvb-curfilterindex
 * and newfvb-editfilter, so a display must run before a save.
 */
package soltalio.main;

import com.iplanet.jato.RequestContext;
import com.iplanet.jato.RequestManager;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.BasicBooleanDisplayField;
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
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Children are declared by name constants, registered in the constructor and built lazily in
 * createChildReserved. Each getter casts getChild to the class registered for that name, so a
 * registration, its creation branch and its getter must agree on the field class.
 */
public class NewFViewBean extends BasicViewBean {

    /**
     * Each CHILD_ constant is both the name the JSP binds to and the key used by registerChild,
     * createChildReserved and the matching getter.
     */
    public static final String CHILD_SAVE_TOP = "saveTop";

    public static final String CHILD_CANCEL_TOP = "cancelTop";

    public static final String CHILD_FILTER_NAME = "filterName";

    public static final String CHILD_FILTER_STATUS = "filterStatus";

    public static final String CHILD_CONDITION_SELECT = "conditionSelect";

    public static final String CHILD_ANYALL_SELECT = "anyallSelect";

    public static final String CHILD_OPR_SENDER = "oprSender";

    public static final String CHILD_SENDER_TEXT = "senderText";

    public static final String CHILD_RECIPIENT_TEXT = "recipientText";

    public static final String CHILD_SUBJECT_TEXT = "subjectText";

    public static final String CHILD_OPR_RECIP = "oprRecip";

    public static final String CHILD_OPR_SUBJECT = "oprSubject";

    public static final String CHILD_ADV_COND = "advCond";

    public static final String CHILD_FILE_FOLDER_ACTION = "fileFolderAction";

    public static final String CHILD_SEL_FOLDER = "selFolder";

    public static final String CHILD_KEEP_COPY1 = "keepCopy1";

    public static final String CHILD_CANCEL_BOTTOM = "cancelBottom";

    public static final String CHILD_SAVE_BOTTOM = "saveBottom";

    public static final String CHILD_ADV_ACT = "advAct";

    public static final String CHILD_FWD_EMAIL_ACTION = "fwdEmailAction";

    public static final String CHILD_KEEP_COPY2 = "keepCopy2";

    public static final String CHILD_EMAIL_ADDR = "emailAddr";

    public static final String CHILD_DISCARD_ACTION = "discardAction";

    /**
     * Holds "0", "1" or "2" so the page knows which condition kind the edited filter uses: all
     * incoming mail, spam detection or header tests.
     */
    public static final String CHILD_RADIO_INDEX = "radioIndex";

    /**
     * Set to "true" by _addFilterToList when the entered name clashes with another filter, so the
     * redrawn page can show a duplicate-name alert.
     */
    public static final String CHILD_DISPLAY_DUP_ALERT = "displayDupAlert";

    private SimpleChoice[] folderChoices = null;

    /**
     * Seeded in the constructor, then replaced in beginComponentDisplay by the Model request
     * attribute before any field is filled.
     */
    private SoltaLioModel model = null;

    /**
     * Filter being edited: set on display in edit mode and restored from the var map on submit;
     * create mode does not set it.
     */
    private FilterRecord editFilter = null;

    /**
     * Read back from the var map in _addFilterToList, then used by _saveHandler to choose what
     * order it passes to _goBack.
     */
    private boolean creatingFilter = true;

    /**
     * Position in model.getFilterList() of the filter being edited; when the Edit attribute is
     * absent or not a number, the previous value is kept.
     */
    private int curFilterIndex = 0;

    /**
     * Localized label bundle; status, any/all and operator values read from the form are compared
     * against its strings, and the first matching key wins.
     */
    private PropertyResourceBundle filterProps = null;



    /**
     * Children are registered before anything can request them; then the bean is pointed at
     * NewF.jsp and the model and label bundle are loaded.
     */
    public NewFViewBean() {
        super();
        registerChildren();
        setDefaultDisplayURL("/soltalio/main/NewF.jsp");
        MyUtils.debug("inside newFvb constructor");
        if (model == null) {
            model = MyUtils.getSoltaLioModel();
        }
        filterProps = MyUtils.getFilterProps();
    }

    /**
     * The class given here for each name must match what createChildReserved builds and what the
     * getter casts to, or the cast throws ClassCastException.
     */
    private void registerChildren() {
        registerChild(CHILD_SAVE_TOP, BasicCommandField.class);
        registerChild(CHILD_CANCEL_TOP, BasicCommandField.class);
        registerChild(CHILD_FILTER_NAME, BasicDisplayField.class);
        registerChild(CHILD_FILTER_STATUS, BasicChoiceDisplayField.class);
        registerChild(CHILD_CONDITION_SELECT, BasicChoiceDisplayField.class);
        registerChild(CHILD_ANYALL_SELECT, BasicChoiceDisplayField.class);

        registerChild(CHILD_OPR_SENDER, BasicChoiceDisplayField.class);
        registerChild(CHILD_SENDER_TEXT, BasicDisplayField.class);
        registerChild(CHILD_RECIPIENT_TEXT, BasicDisplayField.class);
        registerChild(CHILD_SUBJECT_TEXT, BasicDisplayField.class);
        registerChild(CHILD_OPR_RECIP, BasicChoiceDisplayField.class);

        registerChild(CHILD_OPR_SUBJECT, BasicChoiceDisplayField.class);
        registerChild(CHILD_ADV_COND, BasicCommandField.class);

        registerChild(CHILD_FILE_FOLDER_ACTION, BasicBooleanDisplayField.class);
        registerChild(CHILD_SEL_FOLDER, BasicDisplayField.class);
        registerChild(CHILD_KEEP_COPY1, BasicBooleanDisplayField.class);
        registerChild(CHILD_CANCEL_BOTTOM, BasicCommandField.class);
        registerChild(CHILD_SAVE_BOTTOM, BasicCommandField.class);
        registerChild(CHILD_ADV_ACT, BasicCommandField.class);
        registerChild(CHILD_FWD_EMAIL_ACTION, BasicBooleanDisplayField.class);
        registerChild(CHILD_KEEP_COPY2, BasicBooleanDisplayField.class);
        registerChild(CHILD_EMAIL_ADDR, BasicDisplayField.class);
        registerChild(CHILD_DISCARD_ACTION, BasicBooleanDisplayField.class);
        registerChild(CHILD_RADIO_INDEX, BasicDisplayField.class);
        registerChild(CHILD_DISPLAY_DUP_ALERT, BasicDisplayField.class);
    }

    /**
     * Called the first time a child is needed. Choice fields take their options from
     * comma-separated bundle entries, and each label is used as both the shown text and the
     * submitted value. A field's value is therefore the localized label itself, which later code
     * compares with bundle strings. Names not handled here go to the superclass.
     */
    protected View createChildReserved(String name) {
        BasicCommandField cField = null;
        if (name.equals(CHILD_SAVE_TOP)) {
            cField = new BasicCommandField(this, CHILD_SAVE_TOP);
            cField.setValue(MyUtils.getFilterProps()
                    .getString("save-button-label"));
            return cField;
        } else if (name.equals(CHILD_CANCEL_TOP)) {
            cField = new BasicCommandField(this, CHILD_CANCEL_TOP);
            cField.setValue(MyUtils.getFilterProps().getString(
                    "cancel-button-label"));
            return cField;
        } else if (name.equals(CHILD_FILTER_NAME)) {
            return new BasicDisplayField(this, CHILD_FILTER_NAME);
        } else if (name.equals(CHILD_FILTER_STATUS)) {
            BasicChoiceDisplayField cdf = new BasicChoiceDisplayField(this,
                    CHILD_FILTER_STATUS);
            // For example, an entry "Enabled,Disabled" gives two choices whose values are those
            // same words; _addFilterToList treats the one equal to disabled-label as disabled.
            String[] statusLabels = MyUtils.getFilterProps().getString(
                    "newFViewBean.statusLabels").split(",");
            SimpleChoice choices[] = new SimpleChoice[statusLabels.length];
            for (int i = 0; i < statusLabels.length; i++) {
                SimpleChoice c = new SimpleChoice();
                c.setLabel(statusLabels[i]);
                c.setValue(statusLabels[i]);
                choices[i] = c;
            }
            cdf.setChoices(choices);
            return cdf;
        } else if (name.equals(CHILD_CONDITION_SELECT)) {
            // No options are set here; _addFilterToList acts only on the values ALL, SPAM and
            // HEADER from this field.
            return new BasicChoiceDisplayField(this,
                    CHILD_CONDITION_SELECT);
        } else if (name.equals(CHILD_ANYALL_SELECT)) {
            BasicChoiceDisplayField cdf = new BasicChoiceDisplayField(this,
                    CHILD_ANYALL_SELECT);
            String[] anyallLabels = MyUtils.getFilterProps().getString(
                    "newFViewBean.anyallLabels").split(",");
            SimpleChoice choices[] = new SimpleChoice[anyallLabels.length];
            for (int i = 0; i < anyallLabels.length; i++) {
                SimpleChoice c = new SimpleChoice();
                c.setLabel(anyallLabels[i]);
                c.setValue(anyallLabels[i]);
                choices[i] = c;
            }
            cdf.setChoices(choices);
            return cdf;
        } else if (name.equals(CHILD_OPR_SENDER)) {
            BasicChoiceDisplayField cdf = new BasicChoiceDisplayField(this,
                    CHILD_OPR_SENDER);

            // The three operator fields share the newFViewBean.oprLabels list, whose labels must
            // equal contains-label, is-label and the like for _getFilterCondition to map them to
            // Sieve operators.
            String[] oprSenderLabels = MyUtils.getFilterProps().getString(
                    "newFViewBean.oprLabels").split(",");
            SimpleChoice choices[] = new SimpleChoice[oprSenderLabels.length];
            for (int i = 0; i < oprSenderLabels.length; i++) {
                SimpleChoice c = new SimpleChoice();
                c.setLabel(oprSenderLabels[i]);
                c.setValue(oprSenderLabels[i]);
                choices[i] = c;
            }
            cdf.setChoices(choices);
            return cdf;
        } else if (name.equals(CHILD_SENDER_TEXT)) {
            return new BasicDisplayField(this,
                    CHILD_SENDER_TEXT);
        } else if (name.equals(CHILD_RECIPIENT_TEXT)) {
            return new BasicDisplayField(this,
                    CHILD_RECIPIENT_TEXT);
        } else if (name.equals(CHILD_SUBJECT_TEXT)) {
            return new BasicDisplayField(this,
                    CHILD_SUBJECT_TEXT);
        } else if (name.equals(CHILD_OPR_RECIP)) {
            BasicChoiceDisplayField cdf = new BasicChoiceDisplayField(this,
                    CHILD_OPR_RECIP);
            String[] oprSenderLabels = MyUtils.getFilterProps().getString(
                    "newFViewBean.oprLabels").split(",");
            SimpleChoice choices[] = new SimpleChoice[oprSenderLabels.length];
            for (int i = 0; i < oprSenderLabels.length; i++) {
                SimpleChoice c = new SimpleChoice();
                c.setLabel(oprSenderLabels[i]);
                c.setValue(oprSenderLabels[i]);
                choices[i] = c;
            }
            cdf.setChoices(choices);
            return cdf;
        } else if (name.equals(CHILD_OPR_SUBJECT)) {
            BasicChoiceDisplayField cdf = new BasicChoiceDisplayField(this,
                    CHILD_OPR_SUBJECT);
            String[] oprLabels = MyUtils.getFilterProps().getString(
                    "newFViewBean.oprLabels").split(",");
            SimpleChoice choices[] = new SimpleChoice[oprLabels.length];
            for (int i = 0; i < oprLabels.length; i++) {
                SimpleChoice c = new SimpleChoice();
                c.setLabel(oprLabels[i]);
                c.setValue(oprLabels[i]);
                choices[i] = c;
            }
            cdf.setChoices(choices);
            return cdf;
        } else if (name.equals(CHILD_ADV_COND)) {
            cField = new BasicCommandField(this, CHILD_ADV_COND);
            cField.setValue(MyUtils.getFilterProps().getString(
                    "advanced-button-label"));
            return cField;
        } else if (name.equals(CHILD_FILE_FOLDER_ACTION)) {
            // The true value is what a checked box submits; _addFilterToList reads these boxes
            // through getDisplayFieldBooleanValue.
            BasicBooleanDisplayField fbdf = new BasicBooleanDisplayField(this,
                    CHILD_FILE_FOLDER_ACTION);
            fbdf.setTrueValue("File message to folder:");
            return fbdf;
        } else if (name.equals(CHILD_SEL_FOLDER)) {
            BasicDisplayField df = new BasicDisplayField(this,
                    CHILD_SEL_FOLDER);
            df.setValue("initialvalueusedinternally");
            return df;
        } else if (name.equals(CHILD_KEEP_COPY1)) {
            BasicBooleanDisplayField fbdf = new BasicBooleanDisplayField(this,
                    CHILD_KEEP_COPY1);
            fbdf.setTrueValue("Keep Copy1");
            return fbdf;
        } else if (name.equals(CHILD_CANCEL_BOTTOM)) {
            cField = new BasicCommandField(this, CHILD_CANCEL_BOTTOM);
            cField.setValue(MyUtils.getFilterProps().getString(
                    "cancel-button-label"));
            return cField;
        } else if (name.equals(CHILD_SAVE_BOTTOM)) {
            cField = new BasicCommandField(this, CHILD_SAVE_BOTTOM);
            cField.setValue(MyUtils.getFilterProps().getString(
                    "save-button-label"));
            return cField;
        } else if (name.equals(CHILD_ADV_ACT)) {
            cField = new BasicCommandField(this, CHILD_ADV_ACT);
            cField.setValue(MyUtils.getFilterProps().getString(
                    "advanced-button-label"));
            return cField;
        } else if (name.equals(CHILD_FWD_EMAIL_ACTION)) {
            BasicBooleanDisplayField fbdf = new BasicBooleanDisplayField(this,
                    CHILD_FWD_EMAIL_ACTION);
            fbdf.setTrueValue("Forward to email:");
            return fbdf;
        } else if (name.equals(CHILD_KEEP_COPY2)) {
            BasicBooleanDisplayField fbdf = new BasicBooleanDisplayField(this,
                    CHILD_KEEP_COPY2);
            fbdf.setTrueValue("Keep Copy2");
            return fbdf;
        } else if (name.equals(CHILD_EMAIL_ADDR)) {
            return new BasicDisplayField(this,
                    CHILD_EMAIL_ADDR);
        } else if (name.equals(CHILD_DISCARD_ACTION)) {
            BasicBooleanDisplayField fbdf = new BasicBooleanDisplayField(this,
                    CHILD_DISCARD_ACTION);
            fbdf.setTrueValue("Discard message");
            return fbdf;
        } else if (name.equals(CHILD_RADIO_INDEX)) {
            BasicDisplayField df = new BasicDisplayField(this,
                    CHILD_RADIO_INDEX);
	    // Defaults to "0", the all-incoming-mail case, until fillFilterValues sets it for an
	    // edited filter.
	    df.setValue("0");
            return df;
        } else if (name.equals(CHILD_DISPLAY_DUP_ALERT)) {
            BasicDisplayField df = new BasicDisplayField(this,
                CHILD_DISPLAY_DUP_ALERT);
            // Stays "false" unless _addFilterToList finds a duplicate name.
            df.setValue("false");
            return df;
        } else {
            return super.createChildReserved(name);
        }
    }

    /**
     * Typed getters over getChild; each cast assumes the class registered in registerChildren.
     */
    public BasicCommandField getSaveTopChild() {
        return (BasicCommandField) getChild(CHILD_SAVE_TOP);
    }

    public BasicCommandField getCancelTopChild() {
        return (BasicCommandField) getChild(CHILD_CANCEL_TOP);
    }

    public BasicDisplayField getFilterNameChild() {
        return (BasicDisplayField) getChild(CHILD_FILTER_NAME);
    }

    public BasicChoiceDisplayField getFilterStatusChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_FILTER_STATUS);
    }

    public BasicChoiceDisplayField getConditionSelectChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_CONDITION_SELECT);
    }

    public BasicChoiceDisplayField getAnyallSelectChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_ANYALL_SELECT);
    }

    public BasicChoiceDisplayField getOprSenderChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_OPR_SENDER);
    }

    public BasicDisplayField getSenderTextChild() {
        return (BasicDisplayField) getChild(CHILD_SENDER_TEXT);
    }

    public BasicDisplayField getRecipientTextChild() {
        return (BasicDisplayField) getChild(CHILD_RECIPIENT_TEXT);
    }

    public BasicDisplayField getSubjectTextChild() {
        return (BasicDisplayField) getChild(CHILD_SUBJECT_TEXT);
    }

    public BasicChoiceDisplayField getOprRecipChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_OPR_RECIP);
    }

    public BasicChoiceDisplayField getOprSubjectChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_OPR_SUBJECT);
    }

    public BasicCommandField getAdvCondChild() {
        return (BasicCommandField) getChild(CHILD_ADV_COND);
    }

    public BasicBooleanDisplayField getFileFolderActionChild() {
        return (BasicBooleanDisplayField) getChild(CHILD_FILE_FOLDER_ACTION);
    }

    public BasicDisplayField getSelFolderChild() {
        return (BasicDisplayField) getChild(CHILD_SEL_FOLDER);
    }

    public BasicBooleanDisplayField getKeepCopy1Child() {
        return (BasicBooleanDisplayField) getChild(CHILD_KEEP_COPY1);
    }

    public BasicCommandField getCancelBottomChild() {
        return (BasicCommandField) getChild(CHILD_CANCEL_BOTTOM);
    }

    public BasicCommandField getSaveBottomChild() {
        return (BasicCommandField) getChild(CHILD_SAVE_BOTTOM);
    }

    public BasicCommandField getAdvActChild() {
        return (BasicCommandField) getChild(CHILD_ADV_ACT);
    }

    public BasicBooleanDisplayField getFwdEmailActionChild() {
        return (BasicBooleanDisplayField) getChild(CHILD_FWD_EMAIL_ACTION);
    }

    public BasicBooleanDisplayField getKeepCopy2Child() {
        return (BasicBooleanDisplayField) getChild(CHILD_KEEP_COPY2);
    }

    public BasicDisplayField getEmailAddrChild() {
        return (BasicDisplayField) getChild(CHILD_EMAIL_ADDR);
    }

    public BasicBooleanDisplayField getDiscardActionChild() {
        return (BasicBooleanDisplayField) getChild(CHILD_DISCARD_ACTION);
    }

    public BasicDisplayField getRadioIndexChild() {
	return (BasicDisplayField) getChild(CHILD_RADIO_INDEX);
    }

    public BasicDisplayField getDisplayDupAlertChild() {
        return (BasicDisplayField) getChild(CHILD_DISPLAY_DUP_ALERT);
    }

    public SoltaLioModel getModel() {
        return model;
    }

    /**
     * Looks up SieveViewBean through the view bean manager and forwards the current request to it.
     * Any exception from the lookup or the forward is caught here and not rethrown, so callers
     * carry on either way.
     */
    private void _goBack(String filterOrder, boolean saveFlag) {
        try {
            RequestContext requestContext = getRequestContext();
            SieveViewBean sievevb = (SieveViewBean) requestContext.getViewBeanManager()
                    .getViewBean("soltalio.main.SieveViewBean");
            MyUtils.debug("NewF to call sievevb");

            sievevb.forwardTo(requestContext);
        } catch (Exception e) {
        }

    }

    /**
     * Stops when _addFilterToList returns false, which happens after it has already forwarded back
     * to this page for a duplicate name. Otherwise the model is marked dirty, regenerated and
     * flagged for saving before control moves to the filter list.
     */
    private void _saveHandler() {
        if (!_addFilterToList()) return;
        // Read after the add; in create mode the order of the last entry is what gets passed to
        // _goBack.
        FilterRecord[] flist = model.getFilterList();
        MyUtils.debug("inside savehandler: to set dirty and save the filter list.");
        model.setDirty();
        model.genAccSieve();
        model.setSaveFlag();
        if (creatingFilter) {
            _goBack(flist[flist.length - 1].getOrder(), true);
        } else {
            _goBack(null, true);
        }
    }

    /**
     * Display hook for a spamDetect child: returns true only when the bundle's isSpamDetectEnabled
     * entry is "true" or "yes", ignoring case. A missing key makes getString throw
     * MissingResourceException rather than return null.
     */
    public boolean beginSpamDetectDisplay(ChildDisplayEvent event)
            throws ServletException, IOException {
        String b=MyUtils.getFilterProps().getString("isSpamDetectEnabled");
        if (b != null && ((b.equalsIgnoreCase("true") || b.equalsIgnoreCase("yes")))) {
            return true;
        }
        return false;
    }

    /**
     * JATO routes a click on a command child to handle<Name>Request, so the top and bottom Save
     * buttons both end in _saveHandler.
     */
    public void handleSaveTopRequest(RequestInvocationEvent event)
    throws Exception {
        _saveHandler();
    }

    /**
     * Cancel leaves without touching the model, so nothing entered on the page is kept.
     */
    public void handleCancelTopRequest(RequestInvocationEvent event)
    throws Exception {
        _goBack(null, false);
    }

    public void handleSaveBottomRequest(RequestInvocationEvent event)
    throws Exception {
        _saveHandler();
    }

    public void handleCancelBottomRequest(RequestInvocationEvent event)
    throws Exception {
        _goBack(null, false);
    }

    /**
     * Copies editFilter into the form fields. Parts the simple form can't show go into the model's
     * advanced condition and action slots. editFilter must be set and have at least one condition,
     * because finList[0] is read directly.
     */
    private void fillFilterValues() {
        int ii = 0;
        getFilterNameChild().setValue(editFilter.getName());
        String tmpOrder = editFilter.getOrder();
        String statusLbl = filterProps.getString("enabled-label");
        Vector advcondVec = null;
        // A leading minus on the order marks a disabled filter; _addFilterToList writes the status
        // back the same way.
        if (tmpOrder.startsWith("-")) {
            statusLbl = filterProps.getString("disabled-label");
        }
        getFilterStatusChild().setValue(statusLbl);
        FilterCondition[] finList = editFilter.getConditionList();
        int jj = finList.length;
        // The first condition's type picks the radio index: 0 for all incoming mail, 1 for spam
        // detection, 2 for header tests.
        if (finList[0].getType()=="ALL_INCOMING_MESG") {
            getRadioIndexChild().setValue("0");
        } else if (finList[0].getType()=="SPAM_DETECT") {
            getRadioIndexChild().setValue("1");
        } else {
            getRadioIndexChild().setValue("2");
            getAnyallSelectChild().setValue(
                editFilter.isAnd() ? filterProps.getString("all-label")
                : filterProps.getString("any-label"));

            //now set displaychild value for each cond
            //and add to adv cond vector also
            for (ii = 0; ii < jj; ii++) {
                // Size conditions have no simple field, so they are collected for the
                // advanced-conditions slot instead.
                if (finList[ii].isSizePresent()) {
                    if (advcondVec == null) {
                        advcondVec = new Vector();
                    }
                    MyUtils.debug("ffvalues:adding size cond to advCond");
                    advcondVec.add(finList[ii]);
                } else {
                    // Only the first field name and value are read; conditions built by
                    // _getFilterCondition list From, To or Subject first, which is what the row
                    // match below relies on.
                    String fvfld = finList[ii].getFieldNameList()[0];
                    String fvalue = finList[ii].getFieldValueList()[0];
                    String fopr = finList[ii].getCompOperator();
                    String oprkey = "";
                    // Operator plus negation maps back to a label key: :contains gives contains or
                    // doesnotcontain, and :is gives is or isnot.
                    if (fopr.equals(":contains")) {
                        if (finList[ii].isNegated()) {
                            oprkey = "doesnotcontain-label";
                        } else {
                            oprkey = "contains-label";
                        }
                    } else if (fopr.equals(":is")) {
                        if (finList[ii].isNegated()) {
                            oprkey = "isnot-label";
                        } else {
                            oprkey = "is-label";
                        }
                    } else if (fopr.equals(":matches")) {
                        // Stars placed by _getFilterCondition are decoded here. "*foo" shows as
                        // endswith with "foo", and "foo*" as beginswith with "foo". "foo\*" stays
                        // under matches, because the backslash just before the trailing star
                        // escapes it.
                        if (fvalue.startsWith("*")) {
                            oprkey = "endswith-label";
                            fvalue = MyUtils.unescapeWildCards(fvalue.substring(1));
                        } else if (fvalue.endsWith("*")) {
                            if (fvalue.lastIndexOf('\\') != (fvalue.length() - 2)) {
                                oprkey = "beginswith-label";
                                fvalue = MyUtils.unescapeWildCards(fvalue.substring(0,
                                        (fvalue.length() - 1)));
                            } else {
                                oprkey = "matches-label";
                            }
                        } else {
                            oprkey = "matches-label";
                        }
                    }
                    String ostr = filterProps.getString(oprkey);
                    // A later condition on the same header row overwrites the fields set by an
                    // earlier one.
                    if (fvfld.equals("From")) {
                        getOprSenderChild().setValue(ostr);
                        getSenderTextChild().setValue(fvalue);
                    } else if (fvfld.equals("To")) {
                        getOprRecipChild().setValue(ostr);
                        getRecipientTextChild().setValue(fvalue);
                    } else if (fvfld.equals("Subject")) {
                        getOprSubjectChild().setValue(ostr);
                        getSubjectTextChild().setValue(fvalue);
                    }
                }
            }//for ii conds
        }
        // The advanced-conditions slot is filled only when a size condition was found; otherwise
        // the null set in beginComponentDisplay stays.
        if (advcondVec != null) {
            advcondVec.add(null);
        }
        if (advcondVec != null) {
            model.setAdvancedConditions(advcondVec);
        }

        //setting action components now
        int mobileind = editFilter.getMobileIndex();
        FilterAction[] factListArr = editFilter.getActionList();
        // A keep right after fileinto or a forward is folded into that row's keep box and skipped
        // with ii++. For example, actions [fileinto X, keep, discard] check file-to-folder with
        // folder X, keepCopy1 and discard.
        for (ii = 0; ii < factListArr.length; ii++) {
            String actname = factListArr[ii].getCommandName();
            if (actname.equals("fileinto")) {
                //set filefolder stuff
                MyUtils.debug("newFVB:edit:setting file to folder checkbox");
                getFileFolderActionChild().setState(true);
                getSelFolderChild().setValue(factListArr[ii].getArgument());
                if (((ii + 1) < factListArr.length)
                        && factListArr[ii + 1].getCommandName().equals(
                        "keep")) {
                    MyUtils.debug("checking keep checkbox");
                    getKeepCopy1Child().setState(true);
                    ii++;
                }
            } else if (actname.equals("redirect")) {
                if (ii == mobileind) {
                    Vector aav = new Vector();
                    aav.add(factListArr[ii]);
                    model.setAdvancedActions(aav);
                    MyUtils.debug("newFVB:edit:setting advanced action vector");
                } else {
                    MyUtils.debug("newFVB:edit:setting fwd email checkbox");
                    getFwdEmailActionChild().setState(true);
                    getEmailAddrChild().setValue(factListArr[ii].getArgument());
                    if (((ii + 1) < factListArr.length)
                            && factListArr[ii + 1].getCommandName().equals(
                            "keep")) {
                        getKeepCopy2Child().setState(true);
                        ii++;
                    }
                }
            } else if (actname.equals("discard")) {
                MyUtils.debug("newFVB:edit:setting discard checkbox");
                getDiscardActionChild().setState(true);
            }
        }
    }

    /**
     * Runs before each render. The forwarding code must set the Model request attribute, since
     * model is taken from it and used at once. A missing New attribute means edit mode.
     */
    public void beginComponentDisplay(DisplayEvent event)
    throws ModelControlException {
        RequestContext rctx = getRequestContext();
        ServletRequest req = rctx.getRequest();
        String editF = (String) req.getAttribute("New");
        HttpSession sess = RequestManager.getSession();
        model = (SoltaLioModel) req.getAttribute("Model");
        // Clears both advanced slots so values from another filter don't carry over;
        // fillFilterValues refills them in edit mode.
        model.setAdvancedConditions(null);
        model.setAdvancedActions(null);
        Map varmap = model.getVarMap();
        if (editF == null) {
            //then edit an existing filter
            varmap.put("newfvb-creatingfilter", new Boolean(false));
            // The session holds bundle keys for the page title and heading, not the text itself.
            sess.setAttribute("newfilter-title-label",
                    "sieve-editfilter-title");
            sess
                    .setAttribute("newfilter-heading-label",
                    "editfilter-page-heading");
            try {
                curFilterIndex = Integer.parseInt((String) req
                        .getAttribute("Edit"));
                MyUtils.debug("in Newfvb:edit is true, index = " + curFilterIndex);
            } catch (Exception e) {// keep the previous index
            }
            // curFilterIndex must lie within the filter list, or this throws
            // ArrayIndexOutOfBoundsException.
            editFilter = model.getFilterList()[curFilterIndex];
            varmap.put("newfvb-editfilter", editFilter);
            varmap.put("newfvb-curfilterindex", new Integer(curFilterIndex));
            fillFilterValues();
        } else {
            varmap.put("newfvb-creatingfilter", new Boolean(true));
            sess.setAttribute("newfilter-title-label", "sieve-newfilter-title");
            sess.setAttribute("newfilter-heading-label",
                    "newfilter-page-heading");
        }
    }

    /**
     * Builds a header test over every comma-separated header in hdrs. oprLabel is matched against
     * the localized operator labels, and an unmatched label keeps the default non-negated
     * :contains. beginswith and endswith become :matches, with the value passed through
     * escapeWildCards and then given a trailing or leading star. For example, beginswith "foo"
     * stores the escaped value plus "*", which fillFilterValues decodes back.
     */
    private FilterCondition _getFilterCondition(String hdrs, String oprLabel,
            String fieldValue) {
        String[] fieldNames = null;
        boolean neg = false;
        String hndr = "header";
        String fopr = ":contains";
        fieldNames = hdrs.split(",");
        if (oprLabel.equals(filterProps.getString("contains-label"))) {
            fopr = ":contains";
            neg = false;
        } else if (oprLabel.equals(filterProps.getString("doesnotcontain-label"))) {
            fopr = ":contains";
            neg = true;
        } else if (oprLabel.equals(filterProps.getString("is-label"))) {
            fopr = ":is";
            neg = false;
        } else if (oprLabel.equals(filterProps.getString("isnot-label"))) {
            fopr = ":is";
            neg = true;
        } else if (oprLabel.equals(filterProps.getString("beginswith-label"))) {
            fopr = ":matches";
            neg = false;
            String tmpstr = MyUtils.escapeWildCards(fieldValue);
            fieldValue = tmpstr + "*";
        } else if (oprLabel.equals(filterProps.getString("endswith-label"))) {
            fopr = ":matches";
            neg = false;
            String tmpstr = MyUtils.escapeWildCards(fieldValue);
            fieldValue = "*" + tmpstr;
        } else if (oprLabel.equals(filterProps.getString("matches-label"))) {
            fopr = ":matches";
            neg = false;
        }
        MyUtils.debug("getFC:opr=" + fopr + ", neg=" + neg
                + " for oprLabel=" + oprLabel);
        MyUtils.debug("getFC:filterProps lang="
                + filterProps.getLocale().getLanguage());
        String[] fvalues = new String[1];
        fvalues[0] = fieldValue;
        return new FilterCondition(hndr, fieldNames, fopr, fvalues, neg);
    }

    /**
     * Reads the form back into a FilterRecord, then adds it when creating or replaces the one at
     * curFilterIndex when editing, and returns true. When the name clashes it forwards to this
     * page again and returns false. It needs newfvb-creatingfilter in the var map, or unboxing the
     * null throws.
     */
    private boolean _addFilterToList() {
        String name = (String) getFilterNameChild().getValue();
        Map varmap = model.getVarMap();
        creatingFilter = ((Boolean) varmap.get("newfvb-creatingfilter"))
                .booleanValue();
        
        // In edit mode the index and original record come from the var map stored during display.
        if(!creatingFilter) {
            curFilterIndex=((Integer)varmap.get("newfvb-curfilterindex")).intValue();
            editFilter=(FilterRecord)varmap.get("newfvb-editfilter"); 
        }
        
        // A name already in the sieve is rejected when creating. When editing it is rejected only
        // if it differs from the filter's own name, so saving an edit under its unchanged name
        // passes.
        if(model.sieveContains(name) && 
          (creatingFilter ||(!creatingFilter && !name.equals(editFilter.getName())))) {
            MyUtils.debug("afL:name="+name);
            if(editFilter!=null) {
                MyUtils.debug("afL:editf.name="+editFilter.getName());
            }
            MyUtils.debug("afL:creatf flag="+creatingFilter);
            getDisplayDupAlertChild().setValue("true");
            //prepare to forward to newF itself...
            RequestContext rctx = getRequestContext();
            ServletRequest req = rctx.getRequest();
            // Request attributes are re-seeded the way beginComponentDisplay expects, so the
            // redrawn page stays in the same mode with the alert flag set.
            if (creatingFilter) {
                req.setAttribute("New", "Filter");
            } else {
                req.setAttribute("Edit", curFilterIndex+"");
            }
            req.setAttribute("Model", model);
            forwardTo(rctx);
            return false;
        }
        String forder = null;
        // A new filter takes the model's next order; an edited one keeps its own.
        if (creatingFilter) {
            forder = model.getNextOrder();
        } else {
            forder = editFilter.getOrder();
        }

        String fstatus = (String) getFilterStatusChild().getValue();
        boolean and = false;
        String selectValue = (String) getConditionSelectChild().getValue();
        FilterCondition earlyCond = null;
        String type = "DEFAULT_TYPE";
        FilterCondition[] fConds = null;
        FilterAction[] fActs = null;
        Vector advactVec = null;
        Vector advcondVec = null;
        // -65535 stays when the order can't be parsed. Otherwise the sign is stripped and then set
        // again from the status field. For example, order "-3" with enabled status becomes "3",
        // and "3" with disabled status becomes "-3".
        int orderint = -65535;
        try {
            orderint = Math.abs(Integer.parseInt(forder));
        } catch (Exception ee) {// keep the default order
        }
        if (fstatus.equals(filterProps.getString("disabled-label"))) {
            orderint = -orderint;
        }
        forder = "" + orderint;
        // ALL and SPAM use one ready-made condition and take the record type from it. HEADER
        // builds up to three header tests plus one advanced condition. Any other value leaves
        // fConds null and the type DEFAULT_TYPE.
        if ((selectValue.equals("ALL"))) {
            earlyCond = FilterCondition.getAllTrueCondition();
            fConds = new FilterCondition[1];
            fConds[0] = earlyCond;
            type = earlyCond.getType();
        } else if ((selectValue.equals("SPAM"))) {
            earlyCond = FilterCondition.getSpamDetectCondition();
            fConds = new FilterCondition[1];
            fConds[0] = earlyCond;
            type = earlyCond.getType();
        } else if ((selectValue.equals("HEADER"))) {
            String anyAllValue = (String) getAnyallSelectChild().getValue();
            // The any label gives OR (and=false); every other value, including all-label, gives
            // AND.
            if (anyAllValue.equals(filterProps.getString("any-label"))) {
                and = false;
            } else {
                and = true;
            }
            Vector ccc = new Vector();
            MyUtils.debug("in _addfl:getting filterconds");
            String nvalue = (String) getOprSenderChild().getValue();
            String fieldValue = (String) getSenderTextChild().getValue();
            // Empty rows are skipped; for example, with only the subject filled in, HEADER yields
            // a single condition over Subject, Comments and Keywords.
            if ((fieldValue != null) && (fieldValue.length() > 0)) {
                ccc.add(_getFilterCondition(
                        "From,Sender,Resent-from,Resent-sender,Return-path",
                        nvalue, fieldValue));
            }
            nvalue = (String) getOprRecipChild().getValue();
            fieldValue = (String) getRecipientTextChild().getValue();
            if ((fieldValue != null) && (fieldValue.length() > 0)) {
                ccc
                        .add(_getFilterCondition(
                        "To,Cc,Bcc,Resent-to,Resent-cc,Resent-bcc",
                        nvalue, fieldValue));
            }
            nvalue = (String) getOprSubjectChild().getValue();
            fieldValue = (String) getSubjectTextChild().getValue();
            if ((fieldValue != null) && (fieldValue.length() > 0)) {
                ccc.add(_getFilterCondition("Subject,Comments,Keywords",
                        nvalue, fieldValue));
            }
            // Only the first element of the advanced-conditions vector is used.
            advcondVec = model.getAdvancedConditions();
            if (advcondVec != null) {
                ccc.add(advcondVec.elementAt(0));
            }
            fConds = (FilterCondition[]) ccc.toArray(new FilterCondition[ccc
                    .size()]);
        }
        //gather action info
        Vector totAct = new Vector();

        FilterAction factAction = null;
        int mobileindex = -1;
        int currind = 0;
        MyUtils.debug("in _addfl: getting actionlist");
        // The literal checkbox names passed here must equal the CHILD_ constants for these boxes.
        boolean fflag = getDisplayFieldBooleanValue("fileFolderAction");
        if (fflag) {
            String folder = (String) getSelFolderChild().getValue();
            MyUtils.debug("folder name got:" + folder);
            factAction = new FilterAction("fileinto", folder);
            totAct.add(factAction);
            currind++;
        }
        boolean eflag = getDisplayFieldBooleanValue("fwdEmailAction");
        if (eflag) {
            factAction = null;
            String emailAddr = (String) getEmailAddrChild()
                    .getValue();
            factAction = new FilterAction("redirect", emailAddr);
            totAct.add(factAction);
            currind++;
        }
        // Either keep box adds one keep after the other actions; for example, file plus forward
        // plus keepCopy2 gives [fileinto, redirect, keep].
        boolean kflag = getDisplayFieldBooleanValue("keepCopy1")
        || getDisplayFieldBooleanValue("keepCopy2");
        if (kflag) {
            factAction = null;
            factAction = new FilterAction("keep", null);
            totAct.add(factAction);
            currind++;
            MyUtils.debug("added keep action for " + name);
        }
        boolean dflag = getDisplayFieldBooleanValue("discardAction");
        MyUtils.debug("ffAct=" + fflag + ",keep=" + kflag + ",discAct=" + dflag);
        // Discard replaces every action gathered so far, so discard with any other box yields just
        // [discard].
        if (dflag) {
            totAct = new Vector();
            factAction = null;
            factAction = new FilterAction("discard", null);
            totAct.add(factAction);
            currind++;
            MyUtils.debug("adding discard action for " + name);
        }
        advactVec = model.getAdvancedActions();
        // The advanced action goes last, and mobileindex records its position so fillFilterValues
        // can tell it from a plain redirect; fileinto plus an advanced action gives mobileindex 1.
        if (advactVec != null) {
            totAct.add(advactVec.elementAt(0)); 
            // adding advanced action directly
            mobileindex = totAct.size() - 1;//after adding adv action
        }
        fActs = (FilterAction[]) totAct
                .toArray(new FilterAction[totAct.size()]);

        //create filterrecord and call model.addfilter for new order
        FilterRecord toadd = new FilterRecord(name, forder, and, fConds,
                fActs);
        toadd.setType(type);
        toadd.setMobileIndex(mobileindex);
        if (advcondVec != null) {
            MyUtils.debug("NEWFvb: to check advc:size = "
                    + advcondVec.size());
        }
        // Create appends through addFilter; edit replaces the record at the index captured during
        // display.
        if (creatingFilter) {
            model.addFilter(toadd);
        } else {
            model.replaceFilter(curFilterIndex, toadd);
        }
        return true;
    }

}
