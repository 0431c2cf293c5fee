/*
 * Backs a page where the user sets an advanced filter condition on size, with date and time choice
 * lists shown next to it. The constructor registers eighteen named children, and the framework
 * builds each one on demand through createChildReserved, which fills most choice lists from
 * comma-separated filter properties. When the OK command fires, handleOkClickRequest turns the
 * chosen comparator and the typed size into at most one size condition, stores it in the shared
 * model and forwards to the parent view bean. beginDisplay reads that stored condition back so the
 * page shows the saved size and comparator again. Of all the children, handleOkClickRequest reads
 * only the two size fields.
 */
package soltalio.main;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.BasicChoiceDisplayField;
import com.iplanet.jato.view.BasicCommandField;
import com.iplanet.jato.view.BasicDisplayField;
import com.iplanet.jato.view.BasicViewBean;
import com.iplanet.jato.view.SimpleChoice;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;

import java.util.Vector;

/**
 * Views advanced filter conditions like size, date & time
 */
public class AdvFilterConditionViewBean extends BasicViewBean
{
    /**
     * Child names. Each one is registered in registerChildren, matched in createChildReserved and
     * looked up by its getter, so a renamed or added child must change in all three places or the
     * framework will not find or build it.
     */
    public static final String CHILD_SIZECOMP_LIST = "sizecompList";
    public static final String CHILD_TXT_SIZE = "txtSize";
    public static final String CHILD_RADIO_DATE = "radioDate";
    public static final String CHILD_START_MONTH_LIST = "startMonthList";
    public static final String CHILD_START_DAY_LIST = "startDayList";
    public static final String CHILD_START_YEAR_LIST = "startYearList";
    public static final String CHILD_END_MONTH_LIST = "endMonthList";
    public static final String CHILD_END_DAY_LIST = "endDayList";
    public static final String CHILD_END_YEAR_LIST = "endYearList";
    public static final String CHILD_RADIO_TIME = "radioTime";
    public static final String CHILD_START_HOUR_LIST = "startHourList";
    public static final String CHILD_START_MINUTES_LIST = "startMinutesList";
    public static final String CHILD_END_HOUR_LIST = "endHourList";
    public static final String CHILD_END_MINUTES_LIST = "endMinutesList";
    public static final String CHILD_CLOSE_ME = "closeMe";
    public static final String CHILD_OK_CLICK = "OkClick";
    public static final String CHILD_RADIO_DATE_INDEX = "radioDateIndex";
    public static final String CHILD_RADIO_TIME_INDEX = "radioTimeIndex";


    /**
     * Shared model, null until the first OK request or the first display fetches it from MyUtils;
     * either entry point fills it on first use and both reuse it afterwards.
     */
    private SoltaLioModel model;

    /**
     * Submitted values for both minute lists, paired with the minuteLabels property by position:
     * the i-th label gets the i-th entry here. The property may therefore list at most eight
     * labels, since a ninth would index past the end of this array while the list is built.
     */
    public static String minuteValues[] = {"00/00","00/15","00/30","00/45",
                                          "12/00", "12/15","12/30","12/45"};

    /**
     * Children are registered before anything else so the framework can create them by name later;
     * the default display URL names the JSP that renders this bean.
     */
    public AdvFilterConditionViewBean() {
        super();
        registerChildren();
        setDefaultDisplayURL("/soltalio/main/AdvFilterCondition.jsp");
        model = null;
    }

    /**
     * Each registered class must match the type createChildReserved builds and the cast in the
     * matching getter, or the getter fails with a ClassCastException.
     */
    private void registerChildren() {
        registerChild(CHILD_SIZECOMP_LIST, BasicChoiceDisplayField.class);
        registerChild(CHILD_TXT_SIZE, BasicDisplayField.class);
        registerChild(CHILD_RADIO_DATE, BasicChoiceDisplayField.class);
        registerChild(CHILD_START_MONTH_LIST, BasicChoiceDisplayField.class);
        registerChild(CHILD_START_DAY_LIST, BasicChoiceDisplayField.class);
        registerChild(CHILD_START_YEAR_LIST, BasicChoiceDisplayField.class);
        registerChild(CHILD_END_MONTH_LIST, BasicChoiceDisplayField.class);
        registerChild(CHILD_END_DAY_LIST, BasicChoiceDisplayField.class);
        registerChild(CHILD_END_YEAR_LIST, BasicChoiceDisplayField.class);
        registerChild(CHILD_RADIO_TIME, BasicChoiceDisplayField.class);
        registerChild(CHILD_START_HOUR_LIST, BasicChoiceDisplayField.class);
        registerChild(CHILD_START_MINUTES_LIST, BasicChoiceDisplayField.class);
        registerChild(CHILD_END_HOUR_LIST, BasicChoiceDisplayField.class);
        registerChild(CHILD_END_MINUTES_LIST, BasicChoiceDisplayField.class);
        registerChild(CHILD_CLOSE_ME, BasicDisplayField.class);
        registerChild(CHILD_OK_CLICK, BasicCommandField.class);
        registerChild(CHILD_RADIO_DATE_INDEX, BasicDisplayField.class);
        registerChild(CHILD_RADIO_TIME_INDEX, BasicDisplayField.class);
    }

    /**
     * Called by the framework the first time a child name is needed; unknown names go to the
     * superclass. Each list except the size comparator and the two minute lists uses every
     * property entry as both label and submitted value. The comparator submits the entry's
     * position instead, and the minute lists submit the matching entry of minuteValues.
     */
    protected View createChildReserved(String name) {
        if (name.equals(CHILD_SIZECOMP_LIST)) {
            BasicChoiceDisplayField child = new
                BasicChoiceDisplayField(this, CHILD_SIZECOMP_LIST);
            
            // With a property such as "less,more" the choices get values "0" and "1"; those index
            // strings, not the labels, are what handleOkClickRequest compares against, so
            // reordering the labels changes which comparator each value means.
            String[] labels =
                MyUtils.getFilterProps().getString
                ("advFilterCondition.sizeOpLabels").split(",");

            SimpleChoice[] choices = new SimpleChoice[labels.length];
            for (int i = 0; i < labels.length; i++) {
                SimpleChoice choice = new SimpleChoice();
                choice.setLabel(labels[i]);
                choice.setValue("" + i);
                choices[i] = choice;
            }
            child.setChoices(choices);
            return child;
        }
        else if (name.equals(CHILD_TXT_SIZE)) {
            return new BasicDisplayField(this, CHILD_TXT_SIZE);
        }
        else if (name.equals(CHILD_RADIO_DATE)) {
            // Created with no choices; none are set anywhere in this class.
            return new BasicChoiceDisplayField(this, CHILD_RADIO_DATE);
        }
        else if (name.equals(CHILD_START_MONTH_LIST)) {
            BasicChoiceDisplayField child = new
                BasicChoiceDisplayField(this, CHILD_START_MONTH_LIST);
            // The month label itself is the submitted value; mapMonthToNum can turn such a label
            // into its two-digit number.
            String[] values = MyUtils.getFilterProps().getString
                ("advFilterCondition.monthLabels").split(",");
            SimpleChoice[] choices = new SimpleChoice[values.length];
            for (int i = 0; i < values.length; i++) {
                SimpleChoice choice = new SimpleChoice();
                choice.setLabel(values[i]);
                choice.setValue(values[i]);
                choices[i] = choice;
            }
            child.setChoices(choices);
                                    
            return child;
        }
        else if (name.equals(CHILD_START_DAY_LIST)) {
            BasicChoiceDisplayField child = new
                BasicChoiceDisplayField(this, CHILD_START_DAY_LIST);
            // Day entries come from their own property and, as with months, each entry is both
            // label and value.
            String[] values = MyUtils.getFilterProps().getString
                ("advFilterCondition.dayLabels").split(",");
            SimpleChoice[] choices = new SimpleChoice[values.length];
            for (int i = 0; i < values.length; i++) {
                SimpleChoice choice = new SimpleChoice();
                choice.setLabel(values[i]);
                choice.setValue(values[i]);
                choices[i] = choice;
            }
            child.setChoices(choices);
                                    
            return child;
        }
        else if (name.equals(CHILD_START_YEAR_LIST)) {
            BasicChoiceDisplayField child = new
                BasicChoiceDisplayField(this, CHILD_START_YEAR_LIST);
            // Year entries likewise are both label and value, so whatever the property lists is
            // exactly what the list submits.
            String[] values = MyUtils.getFilterProps().getString
                ("advFilterCondition.yearLabels").split(",");
            SimpleChoice[] choices = new SimpleChoice[values.length];
            for (int i = 0; i < values.length; i++) {
                SimpleChoice choice = new SimpleChoice();
                choice.setLabel(values[i]);
                choice.setValue(values[i]);
                choices[i] = choice;
            }
            child.setChoices(choices);
                                                
            return child;
        }
        else if (name.equals(CHILD_END_MONTH_LIST)) {
            BasicChoiceDisplayField child = new
                BasicChoiceDisplayField(this, CHILD_END_MONTH_LIST);
            // The end lists read the same properties as the matching start lists, so both ends of
            // a range offer identical choices.
            String[] values = MyUtils.getFilterProps().getString
                ("advFilterCondition.monthLabels").split(",");
            SimpleChoice[] choices = new SimpleChoice[values.length];
            for (int i = 0; i < values.length; i++) {
                SimpleChoice choice = new SimpleChoice();
                choice.setLabel(values[i]);
                choice.setValue(values[i]);
                choices[i] = choice;
            }
            child.setChoices(choices);
                                    
            return child;
        }
        else if (name.equals(CHILD_END_DAY_LIST)) {
            BasicChoiceDisplayField child = new
                BasicChoiceDisplayField(this, CHILD_END_DAY_LIST);
            String[] values = MyUtils.getFilterProps().getString
                ("advFilterCondition.dayLabels").split(",");
            SimpleChoice[] choices = new SimpleChoice[values.length];
            for (int i = 0; i < values.length; i++) {
                SimpleChoice choice = new SimpleChoice();
                choice.setLabel(values[i]);
                choice.setValue(values[i]);
                choices[i] = choice;
            }
            child.setChoices(choices);
                                
            return child;
        }
        else if (name.equals(CHILD_END_YEAR_LIST)) {
            BasicChoiceDisplayField child = new
                BasicChoiceDisplayField(this, CHILD_END_YEAR_LIST);
            String[] values = MyUtils.getFilterProps().getString
                ("advFilterCondition.yearLabels").split(",");
            SimpleChoice[] choices = new SimpleChoice[values.length];
            for (int i = 0; i < values.length; i++) {
                SimpleChoice choice = new SimpleChoice();
                choice.setLabel(values[i]);
                choice.setValue(values[i]);
                choices[i] = choice;
            }
            child.setChoices(choices);
                                                
            return child;
        }
        else if (name.equals(CHILD_RADIO_TIME)) {
            // Like the date radio child, created with no choices set here.
            return new BasicChoiceDisplayField(this, CHILD_RADIO_TIME);
        }
        else if (name.equals(CHILD_START_HOUR_LIST)) {
            BasicChoiceDisplayField child = new
                BasicChoiceDisplayField(this, CHILD_START_HOUR_LIST);
            // Hour entries come from their own property and are both label and value, shared with
            // the end hour list.
            String[] values = MyUtils.getFilterProps().getString
                ("advFilterCondition.hourLabels").split(",");
            SimpleChoice[] choices = new SimpleChoice[values.length];
            for (int i = 0; i < values.length; i++) {
                SimpleChoice choice = new SimpleChoice();
                choice.setLabel(values[i]);
                choice.setValue(values[i]);
                choices[i] = choice;
            }
            child.setChoices(choices);
                                    
            return child;
        }
        else if (name.equals(CHILD_START_MINUTES_LIST)) {
            BasicChoiceDisplayField child = new
                BasicChoiceDisplayField(this, CHILD_START_MINUTES_LIST);
            // Labels come from the property while values come from minuteValues at the same index,
            // so the submitted value differs from the shown label.
            String[] labels = MyUtils.getFilterProps().getString
                ("advFilterCondition.minuteLabels").split(",");
            SimpleChoice[] choices = new SimpleChoice[labels.length];
            for (int i = 0; i < labels.length; i++) {
                SimpleChoice choice = new SimpleChoice();
                choice.setLabel(labels[i]);
                choice.setValue(minuteValues[i]);
                choices[i] = choice;
            }
            child.setChoices(choices);
                                                
            return child;
        }
        else if (name.equals(CHILD_END_HOUR_LIST)) {
            BasicChoiceDisplayField child = new
                BasicChoiceDisplayField(this, CHILD_END_HOUR_LIST);
            String[] values = MyUtils.getFilterProps().getString
                ("advFilterCondition.hourLabels").split(",");
            SimpleChoice[] choices = new SimpleChoice[values.length];
            for (int i = 0; i < values.length; i++) {
                SimpleChoice choice = new SimpleChoice();
                choice.setLabel(values[i]);
                choice.setValue(values[i]);
                choices[i] = choice;
            }
            child.setChoices(choices);
                                    
            return child;
        }
        else if (name.equals(CHILD_END_MINUTES_LIST)) {
            BasicChoiceDisplayField child = new
                BasicChoiceDisplayField(this, CHILD_END_MINUTES_LIST);
            // Same pairing as the start minute list: the label comes from the property and the
            // value comes from minuteValues at the same position.
            String[] labels = MyUtils.getFilterProps().getString
                ("advFilterCondition.minuteLabels").split(",");
            SimpleChoice[] choices = new SimpleChoice[labels.length];
            for (int i = 0; i < labels.length; i++) {
                SimpleChoice choice = new SimpleChoice();
                choice.setLabel(labels[i]);
                choice.setValue(minuteValues[i]);
                choices[i] = choice;
            }
            child.setChoices(choices);
                                    
            return child;
        }
        else if (name.equals(CHILD_CLOSE_ME)) {
            // Its value is set to "true" by handleOkClickRequest before forwarding, so the page
            // can see that the OK step finished.
            return new BasicDisplayField(this, CHILD_CLOSE_ME);
        }
        else if (name.equals(CHILD_OK_CLICK)) {
            // The command field whose submission invokes handleOkClickRequest.
            return new BasicCommandField(this, CHILD_OK_CLICK);
        }
        else if (name.equals(CHILD_RADIO_DATE_INDEX)) {
            return new BasicDisplayField(this, CHILD_RADIO_DATE_INDEX);
        }
        else if (name.equals(CHILD_RADIO_TIME_INDEX)) {
            return new BasicDisplayField(this, CHILD_RADIO_TIME_INDEX);
        }
        else {
            // Names not handled above fall through to the superclass.
            return super.createChildReserved(name);
        }
    }

    /**
     * Each getter casts the child fetched by name; the cast holds because createChildReserved
     * builds that same type for that name.
     */
    public BasicChoiceDisplayField getSizecompListChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_SIZECOMP_LIST);
    }

    public BasicDisplayField getTxtSizeChild() {
        return (BasicDisplayField) getChild(CHILD_TXT_SIZE);
    }

    public BasicChoiceDisplayField getRadioDateChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_RADIO_DATE);
    }

    public BasicChoiceDisplayField getStartMonthListChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_START_MONTH_LIST);
    }

    public BasicChoiceDisplayField getStartDayListChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_START_DAY_LIST);
    }

    public BasicChoiceDisplayField getStartYearListChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_START_YEAR_LIST);
    }

    public BasicChoiceDisplayField getEndMonthListChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_END_MONTH_LIST);
    }

    public BasicChoiceDisplayField getEndDayListChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_END_DAY_LIST);
    }

    public BasicChoiceDisplayField getEndYearListChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_END_YEAR_LIST);
    }

    public BasicChoiceDisplayField getRadioTimeChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_RADIO_TIME);
    }

    public BasicChoiceDisplayField getStartHourListChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_START_HOUR_LIST);
    }

    public BasicChoiceDisplayField getStartMinutesListChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_START_MINUTES_LIST);
    }

    public BasicChoiceDisplayField getEndHourListChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_END_HOUR_LIST);
    }

    public BasicChoiceDisplayField getEndMinutesListChild() {
        return (BasicChoiceDisplayField) getChild(CHILD_END_MINUTES_LIST);
    }

    public BasicDisplayField getCloseMeChild() {
        return (BasicDisplayField) getChild(CHILD_CLOSE_ME);
    }

    public BasicCommandField getOkClickChild() {
        return (BasicCommandField) getChild(CHILD_OK_CLICK);
    }

    public BasicDisplayField getRadioDateIndexChild() {
        return (BasicDisplayField) getChild(CHILD_RADIO_DATE_INDEX);
    }

    public BasicDisplayField getRadioTimeIndexChild() {
        return (BasicDisplayField) getChild(CHILD_RADIO_TIME_INDEX);
    }


    //get the corresponding two-digit month number [01-12] from the
    //month label.
    private String mapMonthToNum(String name) {
        // Scans the month labels for an exact match, then turns the zero-based index into a
        // one-based, zero-padded string. For the third label the loop stops at i = 2, the
        // pre-increment makes it 3, and since 3 < 10 the result is "03"; the twelfth label gives
        // 12 and "12".
        String[] monthList = MyUtils.getFilterProps().getString
            ("advFilterCondition.monthLabels").split(",");
        int i = 0;

        for (;i < monthList.length; i++) {
            if (name.equals(monthList[i])) break;
        }
        
        return (++i < 10) ? ("0" + i) : ("" + i);
    }
                           

    /**
     * Runs when the OkClick command is submitted. It replaces rather than merges the model's
     * advanced conditions, storing either a vector holding one size condition or null when no
     * usable size was given.
     */
    public void handleOkClickRequest(RequestInvocationEvent event)
        throws Exception {
        // The model is fetched on first use; any failure here propagates out of the handler
        // because it declares Exception.
        if (model == null) {
            MyUtils.debug("advFC:okclick:setting model first time");
            model = MyUtils.getSoltaLioModel();
        }

        //get values from the size fields, construct the corresponding
        //advanced filter condition and add it to the model
        String compv = (String) getSizecompListChild().getValue();
        String sizeString = (String) getTxtSizeChild().getValue();
        //assume that the size entered is in kb
        sizeString += "K";
        // Collects the conditions built from the form; with the branches below it ends up with
        // zero or one element.
        Vector v = new Vector();
        // Always false here and passed unchanged as the third argument of getSizeCondition.
        boolean showSent = false;
        // sizeString always ends with the added "K", so a length above 1 means the user typed at
        // least one character; an empty box gives just "K" and adds nothing. Value "0" builds a
        // less-than condition and "1" a greater-than one, so "0" with "250" adds
        // getSizeCondition(false, "250K", false). Any other comparator value adds nothing.
        if (compv.equals("0") && sizeString.length() > 1) {
            v.add(FilterCondition.getSizeCondition(false,sizeString,showSent)); 
            MyUtils.debug("added less-than size cond");
        }
        else if (compv.equals("1") && sizeString.length() > 1) {
            v.add(FilterCondition.getSizeCondition(true,sizeString,showSent));
            MyUtils.debug("added greater-than size cond");
        }

        //now set the advanced filter conditions in the model
        MyUtils.debug("advFC:setting advC vector:size = " +
                      v.size());
        // An empty vector is stored as null, which clears any earlier conditions and makes
        // beginDisplay leave the size fields untouched.
        model.setAdvancedConditions(v.isEmpty() ? null : v);
        //set value in closeMe field
        getCloseMeChild().setValue("true");

        //forward to parent view bean.
        getParentViewBean().forwardTo(getRequestContext());
                                                        
    }

    /**
     * Refills the size fields from the model before the page renders, so a reopened page shows
     * what handleOkClickRequest last stored. A failure while fetching the model is logged and
     * rethrown as ModelControlException, the only checked exception this method declares.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        if (model == null) {
            try
            {
                MyUtils.debug("advFC:beginDisp:setting model first time");
                model = MyUtils.getSoltaLioModel();
            }
            catch (Exception e) {
                MyUtils.debug("exception in advFC:beginDisp:mesg=" +
                              e.getMessage());
                throw new ModelControlException(e.toString());
            }
        }
        Vector v = model.getAdvancedConditions();
        // With no stored conditions the fields keep whatever values they already hold.
        if (v == null) return;
        // Takes the first stored condition as the size condition that handleOkClickRequest built,
        // and its first field value as the size string with the "K" that method appended.
        FilterCondition c = (FilterCondition) v.elementAt(0);
        String size = c.getFieldValueList()[0];
        //strip out the trailing 'K'
        MyUtils.debug("advFc.bdisp:size = " + size);
        // Drops the last character, so "250K" becomes "250", the text the user originally typed.
        size = size.substring(0,size.length()-1);
        getTxtSizeChild().setValue(size);
        String gtltag = c.getCompOperator();
        // ":under" maps to choice "0", the comparator value that handleOkClickRequest turns into a
        // less-than condition; every other operator shows as "1".
        gtltag = (gtltag.equals(":under")) ?
            "0" : "1";
        getSizecompListChild().setValue(gtltag);
        //we have no provisions now for date/time filter conds
        if (v.size() < 2) return;
    }

}
