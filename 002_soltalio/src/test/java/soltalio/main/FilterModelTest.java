/*
 * Reads a script like the ones genAccSieve writes into SoltaLioModel, checks the records,
 * conditions and actions it yields and the labels MyUtils gives them, then requires genAccSieve to
 * give back exactly the same text. Other tests check that unreadable scripts are refused with no
 * filters kept, that the script TimedFilter.main prints loads as a timed filter, and that the
 * comma lists in the resource bundle, read through SoltaLioI18nModel, agree with the single
 * labels.
 */
package soltalio.main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The filter model as the pages use it: a user's script read into records and
 * written back, and the labels the pages compare with. Outside
 * a request the bundle is the default-language one.
 */
class FilterModelTest {

    /** a script as genAccSieve writes it: every kind of test and action the pages make */
    static final String SCRIPT =
        "require \"fileinto\";\n"
        + "require \"variables\";\n"
        + "require \"relational\";\n"
        + "#RULE: $Name=\"Boss\" $Order=1 $Type=\"DEFAULT_TYPE\" $Mobile=2\n"
        + "if anyof(header :contains [\"From\",\"Sender\"] \"boss\",not header :contains \"To\" \"me\","
        + "header :is \"Subject\" \"Report\",not header :is \"Subject\" \"Re\",size :over 2048K) {\n"
        + "    fileinto \"Work\";\n"
        + "    keep;\n"
        + "    redirect \"0612345678@sms.example.com\";\n"
        + "}\n"
        + "#RULE: $Name=\"Reply\" $Order=2 $Type=\"DEFAULT_TYPE\"\n"
        + "if allof(header :contains \"Subject\" \"do not reply\",header :matches \"From\" \"news*\","
        + "header :matches \"From\" \"*@list.example.com\",header :matches \"Subject\" \"a?c\") {\n"
        + "    redirect \"me@example.com\";\n"
        + "}\n"
        + "#RULE: $Name=\"Old\" $Order=-3 $Type=\"ALL_INCOMING_MESG\"\n"
        + "#if true {\n"
        + "#    discard;\n"
        + "#}\n"
        + "#RULE: $Name=\"Spam\" $Order=4 $Type=\"SPAM_DETECT\"\n"
        + "if header :contains \"X-Spam-Flag\" \"YES\" {\n"
        + "    fileinto \"Trash\";\n"
        + "}\n"
        + "#RULE: $Name=\"Holiday\" $Order=5 $Type=\"TIMED_DEFAULT_TYPE\"\n"
        + "set \"startDate\" \"20030101\";\n"
        + "set \"startTime\" \"1000\";\n"
        + "set \"endDate\" \"20030130\";\n"
        + "set \"endTime\" \"2200\";\n"
        + "setdate;\n"
        + "set \"curDate\" \"${year}${month}${day}\";\n"
        + "set \"curTime\" \"${hour}${minute}\";\n"
        + "if allof(string :value \"ge\" :comparator \"i;ascii-numeric\" \"${curDate}\" \"${startDate}\", "
        + "string :value \"le\" :comparator \"i;ascii-numeric\" \"${curDate}\" \"${endDate}\")\n"
        + "{\n"
        + "if allof(string :value \"ge\" :comparator \"i;ascii-numeric\" \"${curTime}\" \"${startTime}\", "
        + "string :value \"le\" :comparator \"i;ascii-numeric\" \"${curTime}\" \"${endTime}\")\n"
        + "{\n"
        + "if header :is \"To\" \"me@example.com\" {\n"
        + "    fileinto \"Holiday\";\n"
        + "    stop;\n"
        + "}\n"
        + "}\n"
        + "}\n";

    /**
     * Each call gets a fresh model, so the filters never mix between scripts; loadFilterList
     * either fills it or throws IllegalArgumentException.
     */
    static SoltaLioModel load(String script) {
        SoltaLioModel model = new SoltaLioModel();
        model.loadFilterList(script);
        return model;
    }

    @Test
    void scriptIsReadIntoRecordsAndWrittenBackUnchanged() {
        // The three require lines come before the first name line, so loadFilterList skips them;
        // genAccSieve has to rebuild them from the filters alone (the fileinto one from the
        // actions, the others from require lines in toSieve output) for the round trip at the end
        // to hold.
        SoltaLioModel model = load(SCRIPT);
        FilterRecord[] list = model.getFilterList();
        // Five name lines give five records in script order: Boss, Reply, Old, Spam and Holiday.
        assertEquals(5, list.length);

        FilterRecord boss = list[0];
        // anyof makes the filter an "or" filter; $Mobile=2 is parsed from the fifth group of the
        // name line, and the third action (index 2) is the redirect later labelled as a mobile
        // forward.
        assertFalse(boss.isAnd());
        assertEquals(2, boss.getMobileIndex());
        FilterCondition[] c = boss.getConditionList();
        // A bracketed header list becomes one condition with two field names, not two conditions.
        assertArrayEquals(new String[] {"From", "Sender"}, c[0].getFieldNameList());
        assertTrue(c[1].isNegated());
        assertEquals(":is", c[3].getCompOperator());
        assertTrue(c[4].isSizePresent());
        // The label is built from the operator and the negation together: ":contains" with "not"
        // gives "does not contain", and ":is" with "not" gives "is not".
        assertEquals("does not contain", MyUtils.mapOperator(c[1]));
        assertEquals("is not", MyUtils.mapOperator(c[3]));
        assertEquals("Size is more than", MyUtils.mapOperator(c[4]));
        // Copying the condition must keep the size test and its unit, so the copy writes the same
        // Sieve text.
        assertEquals("size :over 2048K", new FilterCondition(c[4]).toSieve());
        // Old's lines lost their leading '#' while loading because its order starts with '-';
        // otherwise "#if true" would not be read as a condition.
        assertEquals("true", new FilterCondition(list[2].getConditionList()[0]).toSieve());
        assertEquals("Forward to mobile address",
            MyUtils.mapCommandName(boss.getActionList()[2], true));

        FilterRecord reply = list[1];
        assertTrue(reply.isAnd());
        c = reply.getConditionList();
        // The word "not" inside the quoted value does not negate the test; only a "not" before
        // "header" does.
        assertFalse(c[0].isNegated());
        assertEquals("do not reply", c[0].getFieldValueList()[0]);
        // With :matches, the label depends on the pattern: "news*" gives begins with,
        // "*@list.example.com" gives ends with, and "a?c" gives plain matches.
        assertEquals("begins with", MyUtils.mapOperator(c[1]));
        assertEquals("ends with", MyUtils.mapOperator(c[2]));
        assertEquals("matches", MyUtils.mapOperator(c[3]));

        // the pages compare the types with ==
        assertEquals("-3", list[2].getOrder());
        // assertSame checks identity, not equal text; it passes because _toRecord interns the type
        // read from the name line.
        assertSame("ALL_INCOMING_MESG", list[2].getConditionList()[0].getType());
        assertEquals("discard", list[2].getActionList()[0].getCommandName());
        assertSame("SPAM_DETECT", list[3].getType());
        assertSame("SPAM_DETECT", list[3].getConditionList()[0].getType());

        // The cast only works because _toRecord wraps any type starting with TimedFilter.Prefix in
        // a TimedFilter.
        TimedFilter holiday = (TimedFilter) list[4];
        // The set values are turned into display form: "20030130" becomes "2003/01/30" and "1000"
        // becomes "10/00".
        assertEquals("2003/01/30", holiday.getDuration().getEndDate());
        assertEquals("10/00", holiday.getDuration().getStartTime());
        assertEquals("Holiday", holiday.getActionList()[0].getArgument());

        model.genAccSieve();
        // Old comes out commented again because its order is still -3; Holiday's require lines
        // join the header only once each.
        assertEquals(SCRIPT, model.getAccSieve());
        // Loading the output and writing it again must also give SCRIPT, so reading is stable on
        // its own output.
        SoltaLioModel again = load(model.getAccSieve());
        again.genAccSieve();
        assertEquals(SCRIPT, again.getAccSieve());
    }

    @Test
    void unreadableScriptIsRefused() {
        // The first script has no name line, so loadFilterList throws "no filter in script". The
        // next two have an empty header value and an empty action block. The last one has a timed
        // type without the set lines, which fails inside TimedFilter and is rethrown as
        // IllegalArgumentException.
        String[] bad = {
            "require \"fileinto\";\nif true {\n    keep;\n}\n",
            "#RULE: $Name=\"A\" $Order=1 $Type=\"DEFAULT_TYPE\"\nif header :contains \"Subject\" \"\" {\n    keep;\n}\n",
            "#RULE: $Name=\"A\" $Order=1 $Type=\"DEFAULT_TYPE\"\nif header :contains \"Subject\" \"a\" {\n}\n",
            "#RULE: $Name=\"A\" $Order=1 $Type=\"TIMED_DEFAULT_TYPE\"\nif true {\n    keep;\n}\n"};
        for (String script : bad) {
            SoltaLioModel model = new SoltaLioModel();
            assertThrows(IllegalArgumentException.class, () -> model.loadFilterList(script), script);
            // filters is only replaced after the whole script has been read, so a refused script
            // leaves it empty and getFilterList returns null.
            assertNull(model.getFilterList());
        }
    }

    @Test
    void timedFilterMainPrintsATimedFilterTheModelReadsBack() {
        // System.out is swapped for a buffer to capture what main prints, and it is put back in
        // finally so that a failure does not leave later output going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            TimedFilter.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The printed text is loaded like a user's script, so it must begin with a name line.
        FilterRecord rec = load(buf.toString()).getFilterList()[0];
        assertEquals("TIMED_DEFAULT_TYPE", rec.getType());
        DateContainer d = ((TimedFilter) rec).getDuration();
        assertEquals("2003/01/01-2003/01/30 10/00-22/00",
            d.getStartDate() + "-" + d.getEndDate() + " " + d.getStartTime() + "-" + d.getEndTime());
        // stop is kept as the second action after fileinto.
        assertEquals("stop", rec.getActionList()[1].getCommandName());
    }

    @Test
    void bundleListsMatchTheLabelsTheyAreComparedWith() {
        SoltaLioI18nModel i18n = new SoltaLioI18nModel();
        // The list labels are compared with the single labels in this order: enabled before
        // disabled, and any before all.
        assertEquals(i18n.getValue("enabled-label") + "," + i18n.getValue("disabled-label"),
            i18n.getValue("newFViewBean.statusLabels"));
        assertEquals(i18n.getValue("any-label") + "," + i18n.getValue("all-label"),
            i18n.getValue("newFViewBean.anyallLabels"));
        // The operator labels must appear in this order, from contains through matches, to match
        // the list newFViewBean.oprLabels.
        String[] opr = {"contains", "doesnotcontain", "is", "isnot", "beginswith", "endswith", "matches"};
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < opr.length; i++) {
            labels.append(i > 0 ? "," : "").append(i18n.getValue(opr[i] + "-label"));
        }
        assertEquals(labels.toString(), i18n.getValue("newFViewBean.oprLabels"));
        // There are exactly two size operators, and there must not be more minute labels than
        // minuteValues entries.
        assertEquals(2, ((String) i18n.getValue("advFilterCondition.sizeOpLabels")).split(",").length);
        assertTrue(((String) i18n.getValue("advFilterCondition.minuteLabels")).split(",").length
            <= AdvFilterConditionViewBean.minuteValues.length);
    }
}
