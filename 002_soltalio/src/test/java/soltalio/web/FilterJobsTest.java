/*
 * Runs the web app the way a browser session would, through the test helper Web. open posts the
 * user's script to /Sieve, and later requests post form fields; each response is checked through
 * the returned field map, the JSP in web.forward, the session attributes, and the new script in
 * saveSieveList. A new Web before each test keeps the session and model of one test out of the
 * next. The tests cover the list and preview, creating each condition kind, duplicate names,
 * editing with enable and disable, deleting down to none, reordering, the size and mobile popups,
 * timed filters and logout.
 */
package soltalio.web;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs of the filter web app as a browser runs them: the host opens /main/Sieve with the
 * user's script, then the pages post what their forms post (parameters <Page>.<child>); after
 * each change the new script is in the Sieve page's hidden field saveSieveList.
 */
class FilterJobsTest {

    /**
     * Boss is enabled and files into a folder, so the require line is needed. Old is disabled,
     * with order -2 and its lines commented out. The text is written the way genAccSieve writes
     * it, so an unchanged list writes it back the same.
     */
    static final String SCRIPT = "require \"fileinto\";\n"
        + "#RULE: $Name=\"Boss\" $Order=1 $Type=\"DEFAULT_TYPE\"\n"
        + "if anyof(header :contains [\"From\",\"Sender\"] \"boss\",header :is \"Subject\" \"Report\") {\n"
        + "    fileinto \"Work\";\n"
        + "    keep;\n"
        + "}\n"
        + "#RULE: $Name=\"Old\" $Order=-2 $Type=\"ALL_INCOMING_MESG\"\n"
        + "#if true {\n"
        + "#    discard;\n"
        + "#}\n";

    Web web;

    @BeforeEach
    void newSession() throws Exception {
        // Each test starts with a fresh session and an empty model.
        web = new Web();
    }

    Map<String, String> open(String script) throws Exception {
        // lang picks the English labels used in the assertions; the four comma-separated folder
        // names replace the default INBOX, Drafts, Sent and Trash entries in that order.
        return web.request("/Sieve", "lang", "en", "initSieveList", script, "l10nfolderlist", "Boite,Brouillons,Envoyes,Corbeille");
    }

    /** NewF's Save with the form's fields: name, status, the condition radio, then more fields. */
    Map<String, String> save(String name, String status, String radio, String... more) throws Exception {
        // The defaults leave every text empty with "contains" and "any", so only the fields the
        // caller passes in more change the filter.
        String[] p = {"NewF.saveBottom", "Save", "NewF.filterName", name, "NewF.filterStatus", status,
            "NewF.conditionSelect", radio, "NewF.anyallSelect", "any", "NewF.oprSender", "contains",
            "NewF.oprRecip", "contains", "NewF.oprSubject", "contains", "NewF.senderText", "", "NewF.recipientText", "",
            "NewF.subjectText", "", "NewF.selFolder", ""};
        String[] all = new String[p.length + more.length];
        // more is copied in first, so where a name appears twice the caller's value comes before
        // the default.
        System.arraycopy(more, 0, all, 0, more.length);
        System.arraycopy(p, 0, all, more.length, p.length);
        return web.request("/NewF", all);
    }

    @Test
    void listPreviewSelectAndErrorPage() throws Exception {
        Map<String, String> page = open(SCRIPT);
        assertEquals("/soltalio/main/Sieve.jsp", web.forward);
        // accList gives the orders, including the minus sign of the disabled filter.
        assertEquals("Boss,Old", page.get("filterList"));
        assertEquals("1,-2", page.get("accList"));
        // The preview is of filter 0; an "or" joins the two conditions, and "Keep a copy " ends
        // with a space.
        assertEquals("Sender contains: boss\nor Subject is: Report\nFile message to folder Work\nKeep a copy ",
            page.get("preview"));
        assertEquals("false", page.get("DisabledFilter"));
        // Opening changes nothing, so there is no new script for the host to save.
        assertEquals("", page.get("saveSieveList"));

        page = web.request("/Sieve", "Sieve.selPos", "1", "Sieve.filterSelect", "x", "Sieve.accList", "1,-2");
        // Selecting position 1 previews Old and sets the disabled flag and message.
        assertEquals("All incoming messages\nDiscard message ", page.get("preview"));
        assertEquals("true", page.get("DisabledFilter"));
        assertEquals("This filter is disabled.", page.get("disabledFilterMsg"));

        web = new Web();
        // The "exists" test is one the loader cannot read, so the request ends on the error page
        // and not on the list.
        open("#RULE: $Name=\"Bad\" $Order=1 $Type=\"DEFAULT_TYPE\"\nif exists \"X-Bad\" {\n    keep;\n}\n");
        assertEquals("/soltalio/main/ErrorPage.jsp", web.forward);
    }

    @Test
    void createEveryKindAndRefuseATakenName() throws Exception {
        open(SCRIPT);
        web.request("/Sieve", "Sieve.newButton", "New...", "Sieve.selPos", "0");
        assertEquals("/soltalio/main/NewF.jsp", web.forward);
        // The attribute holds the bundle key, not translated text.
        assertEquals("sieve-newfilter-title", web.sessionAttrs.get("newfilter-title-label"));

        // The new order is one more than the highest absolute order: with 1 and -2 the highest is
        // 2, so All gets 3. keepCopy1 adds keep after fileinto.
        String script = save("All", "Enabled", "ALL", "NewF.fileFolderAction", "File message to folder:",
            "NewF.selFolder", "Archive", "NewF.keepCopy1", "Keep Copy1").get("saveSieveList");
        assertTrue(script.endsWith("#RULE: $Name=\"All\" $Order=3 $Type=\"ALL_INCOMING_MESG\"\n"
            + "if true {\n    fileinto \"Archive\";\n    keep;\n}\n"), script);
        web.request("/Sieve", "Sieve.newButton", "New...", "Sieve.selPos", "0");
        // The SPAM radio writes the fixed X-Spam-Flag test whatever the header fields say.
        script = save("Spam", "Enabled", "SPAM", "NewF.discardAction", "Discard message").get("saveSieveList");
        assertTrue(script.endsWith("#RULE: $Name=\"Spam\" $Order=4 $Type=\"SPAM_DETECT\"\n"
            + "if header :contains \"X-Spam-Flag\" \"YES\" {\n    discard;\n}\n"), script);
        web.request("/Sieve", "Sieve.newButton", "New...", "Sieve.selPos", "0");
        // With "all", "begins with ann" becomes :matches "ann*" and "ends with example.org"
        // becomes :matches "*example.org". Sender and recipient each expand into their header
        // lists, the forward becomes redirect, and keepCopy2 adds keep.
        script = save("Hdr", "Enabled", "HEADER", "NewF.anyallSelect", "all", "NewF.oprSender", "begins with",
            "NewF.senderText", "ann", "NewF.oprRecip", "ends with", "NewF.recipientText", "example.org",
            "NewF.subjectText", "hi", "NewF.fwdEmailAction", "Forward to email:", "NewF.emailAddr", "me@example.org",
            "NewF.keepCopy2", "Keep Copy2").get("saveSieveList");
        assertTrue(script.endsWith("#RULE: $Name=\"Hdr\" $Order=5 $Type=\"DEFAULT_TYPE\"\n"
            + "if allof(header :matches [\"From\",\"Sender\",\"Resent-from\",\"Resent-sender\",\"Return-path\"] \"ann*\","
            + "header :matches [\"To\",\"Cc\",\"Bcc\",\"Resent-to\",\"Resent-cc\",\"Resent-bcc\"] \"*example.org\","
            + "header :contains [\"Subject\",\"Comments\",\"Keywords\"] \"hi\") {\n"
            + "    redirect \"me@example.org\";\n    keep;\n}\n"), script);
        web.request("/Sieve", "Sieve.newButton", "New...", "Sieve.selPos", "0");
        script = save("Not", "Enabled", "HEADER", "NewF.oprSubject", "is not", "NewF.subjectText", "x",
            "NewF.discardAction", "Discard message").get("saveSieveList");
        // Only the subject has text, so the empty sender and recipient are left out and the single
        // test is written without anyof; "is not" becomes "not" before header :is.
        assertTrue(script.contains("if not header :is [\"Subject\",\"Comments\",\"Keywords\"] \"x\" {\n"), script);

        web.request("/Sieve", "Sieve.newButton", "New...", "Sieve.selPos", "0");
        // Boss is already taken, so the save stays on NewF with the alert shown and the typed name
        // kept. The list afterwards shows that nothing was added.
        Map<String, String> page = save("Boss", "Enabled", "ALL", "NewF.discardAction", "Discard message");
        assertEquals("/soltalio/main/NewF.jsp", web.forward);
        assertEquals("true", page.get("displayDupAlert"));
        assertEquals("Boss", page.get("filterName"));
        page = web.request("/Sieve", "Sieve.selPos", "0", "Sieve.filterSelect", "x");
        assertEquals("Boss,Old,All,Spam,Hdr,Not", page.get("filterList"));
        // Selecting alone does not produce a new script.
        assertEquals("", page.get("saveSieveList"));
    }

    @Test
    void editPrefilledThenDisableAndEnable() throws Exception {
        open(SCRIPT);
        Map<String, String> page = web.request("/Sieve", "Sieve.editButton", "Edit...", "Sieve.selPos", "0");
        assertEquals("/soltalio/main/NewF.jsp", web.forward);
        // radioIndex 2 marks a header condition, where ALL shows 0 further on. The trailing '|' is
        // the empty discardAction.
        assertEquals("Boss|Enabled|2|any|contains|boss|is|Report|File message to folder:|Work|Keep Copy1|",
            String.join("|", page.get("filterName"), page.get("filterStatus"), page.get("radioIndex"),
                page.get("anyallSelect"), page.get("oprSender"), page.get("senderText"), page.get("oprSubject"),
                page.get("subjectText"), page.get("fileFolderAction"), page.get("selFolder"), page.get("keepCopy1"),
                page.get("discardAction")));
        // Disabling turns order 1 into -1 and comments out every line after the name line. With no
        // fileinto left in any filter there is no require line, so the script starts with the name
        // line.
        String script = save("Boss", "Disabled", "HEADER", "NewF.senderText", "boss", "NewF.discardAction",
            "Discard message").get("saveSieveList");
        assertTrue(script.startsWith("#RULE: $Name=\"Boss\" $Order=-1 $Type=\"DEFAULT_TYPE\"\n"
            + "#if header :contains [\"From\",\"Sender\",\"Resent-from\",\"Resent-sender\",\"Return-path\"] \"boss\" {\n"
            + "#    discard;\n#}\n"), script);

        web.request("/Sieve", "Sieve.filterSelect", "x", "Sieve.selPos", "1");
        page = web.request("/Sieve", "Sieve.editButton", "Edit...", "Sieve.selPos", "1");
        assertEquals("Old|Disabled|0", page.get("filterName") + "|" + page.get("filterStatus") + "|" + page.get("radioIndex"));
        // Enabling Old drops the minus sign (-2 becomes 2) and removes the '#' from its lines.
        script = save("Old", "Enabled", "ALL", "NewF.discardAction", "Discard message").get("saveSieveList");
        assertTrue(script.endsWith("#RULE: $Name=\"Old\" $Order=2 $Type=\"ALL_INCOMING_MESG\"\nif true {\n    discard;\n}\n"), script);
    }

    @Test
    void deleteUntilAllDeleted() throws Exception {
        open(SCRIPT);
        web.request("/Sieve", "Sieve.filterSelect", "x", "Sieve.selPos", "1");
        // Deleting position 1 leaves one filter, so selPos is clamped from 1 to 0. The script is
        // SCRIPT cut just before Old.
        Map<String, String> page = web.request("/Sieve", "Sieve.delButton", "Delete", "Sieve.selPos", "1");
        assertEquals("Boss", page.get("filterList"));
        assertEquals("0", page.get("selPos"));
        assertEquals(SCRIPT.substring(0, SCRIPT.indexOf("#RULE: $Name=\"Old\"")), page.get("saveSieveList"));
        page = web.request("/Sieve", "Sieve.delButton", "Delete", "Sieve.selPos", "0");
        // Deleting the last filter gives the AllDeleted marker instead of an empty script, and the
        // preview shows None.
        assertEquals("AllDeleted", page.get("saveSieveList"));
        assertEquals("None", page.get("preview"));
        // Save with an empty list still shows the list page.
        web.request("/Sieve", "Sieve.filterSelect", "x", "Sieve.selPos", "0", "Sieve.fromSaveButton", "true");
        assertEquals("/soltalio/main/Sieve.jsp", web.forward);
    }

    @Test
    void reorderAndSave() throws Exception {
        open(SCRIPT);
        // updateFilterOrder puts the filters in the posted order "-2,1" and numbers them again
        // from 1, keeping the minus sign: Old becomes -1 and Boss becomes 2.
        Map<String, String> page = web.request("/Sieve", "Sieve.filterSelect", "x", "Sieve.selPos", "0",
            "Sieve.accList", "-2,1", "Sieve.dirtyBit", "true", "Sieve.fromSaveButton", "true");
        assertEquals("Old,Boss", page.get("filterList"));
        assertEquals("-1,2", page.get("accList"));
        // Boss still files into a folder, so require fileinto stays at the top, before Old.
        assertTrue(page.get("saveSieveList").startsWith("require \"fileinto\";\n"
            + "#RULE: $Name=\"Old\" $Order=-1 $Type=\"ALL_INCOMING_MESG\"\n#if true {\n"), page.get("saveSieveList"));
        assertTrue(page.get("saveSieveList").contains("#RULE: $Name=\"Boss\" $Order=2 "));
    }

    @Test
    void sizeConditionPopup() throws Exception {
        open(SCRIPT);
        web.request("/Sieve", "Sieve.newButton", "New...", "Sieve.selPos", "0");
        Map<String, String> page = web.request("/AdvFilterCondition");
        assertEquals("/soltalio/main/AdvFilterCondition.jsp", web.forward);
        // A new filter opens the size popup with no size.
        assertEquals("", page.get("txtSize"));
        page = web.request("/AdvFilterCondition", "AdvFilterCondition.OkClick", "OK",
            "AdvFilterCondition.sizecompList", "1", "AdvFilterCondition.txtSize", "100");
        // OK sets closeMe and keeps the posted values so that NewF can use them on its next save.
        assertEquals("true|1|100", page.get("closeMe") + "|" + page.get("sizecompList") + "|" + page.get("txtSize"));
        String script = save("Big", "Enabled", "HEADER", "NewF.subjectText", "x", "NewF.discardAction",
            "Discard message").get("saveSieveList");
        // The size test is added to the subject test, which makes two conditions joined by anyof;
        // operator 1 with 100 gives size :over 100K.
        assertTrue(script.contains("if anyof(header :contains [\"Subject\",\"Comments\",\"Keywords\"] \"x\",size :over 100K) {"), script);

        web.request("/Sieve", "Sieve.filterSelect", "x", "Sieve.selPos", "2");
        web.request("/Sieve", "Sieve.editButton", "Edit...", "Sieve.selPos", "2");
        page = web.request("/AdvFilterCondition");
        // Editing Big (position 2) reopens the popup with the size it was saved with.
        assertEquals("1|100", page.get("sizecompList") + "|" + page.get("txtSize"));
        page = web.request("/AdvFilterCondition", "AdvFilterCondition.OkClick", "OK",
            "AdvFilterCondition.sizecompList", "0", "AdvFilterCondition.txtSize", "");
        // Saving the edited filter under its own name is not a duplicate. Operator 0 with an empty
        // size removes the size test, so the condition goes back to a single test.
        script = save("Big", "Enabled", "HEADER", "NewF.subjectText", "x", "NewF.discardAction",
            "Discard message").get("saveSieveList");
        assertTrue(script.contains("if header :contains [\"Subject\",\"Comments\",\"Keywords\"] \"x\" {"), script);
    }

    @Test
    void forwardToMobilePopup() throws Exception {
        open(SCRIPT);
        web.request("/Sieve", "Sieve.newButton", "New...", "Sieve.selPos", "0");
        Map<String, String> page = web.request("/AdvFilterAction");
        assertEquals("/soltalio/main/AdvFilterAction.jsp", web.forward);
        // A new filter opens the action popup with no mobile forward set.
        assertEquals("", page.get("mobileFwdAction"));
        page = web.request("/AdvFilterAction", "AdvFilterAction.OkClick", "OK", "AdvFilterAction.mobileFwdAction",
            "Forward to mobile address:", "AdvFilterAction.mobileAddress", "0612345678@sms.example.com");
        assertEquals("true|Forward to mobile address:|0612345678@sms.example.com",
            page.get("closeMe") + "|" + page.get("mobileFwdAction") + "|" + page.get("mobileAddress"));
        // Folder, keep and discard are all posted, yet only discard is written. The mobile
        // redirect follows it, so $Mobile=1 is that redirect's place in the action list.
        String script = save("Mob", "Enabled", "ALL", "NewF.fileFolderAction", "File message to folder:",
            "NewF.selFolder", "X", "NewF.keepCopy1", "Keep Copy1", "NewF.discardAction", "Discard message").get("saveSieveList");
        assertTrue(script.endsWith("#RULE: $Name=\"Mob\" $Order=3 $Type=\"ALL_INCOMING_MESG\" $Mobile=1\n"
            + "if true {\n    discard;\n    redirect \"0612345678@sms.example.com\";\n}\n"), script);
        page = web.request("/Sieve", "Sieve.filterSelect", "x", "Sieve.selPos", "2");
        // The preview lists the mobile forward with its address after the other actions.
        assertEquals("All incoming messages\nDiscard message \nForward to mobile address 0612345678@sms.example.com",
            page.get("preview"));
    }

    @Test
    void timedFilterPreviewedAndWrittenBack() throws Exception {
        // The timed filter is appended as order 3 after the two in SCRIPT.
        String timed = "#RULE: $Name=\"Holiday\" $Order=3 $Type=\"TIMED_DEFAULT_TYPE\"\n"
            + "set \"startDate\" \"20030101\";\nset \"startTime\" \"1000\";\n"
            + "set \"endDate\" \"20030130\";\nset \"endTime\" \"2200\";\nsetdate;\n"
            + "set \"curDate\" \"${year}${month}${day}\";\nset \"curTime\" \"${hour}${minute}\";\n"
            + "if allof(string :value \"ge\" :comparator \"i;ascii-numeric\" \"${curDate}\" \"${startDate}\", "
            + "string :value \"le\" :comparator \"i;ascii-numeric\" \"${curDate}\" \"${endDate}\")\n{\n"
            + "if allof(string :value \"ge\" :comparator \"i;ascii-numeric\" \"${curTime}\" \"${startTime}\", "
            + "string :value \"le\" :comparator \"i;ascii-numeric\" \"${curTime}\" \"${endTime}\")\n{\n"
            + "if header :is \"Subject\" \"away\" {\n    fileinto \"Holiday\";\n    stop;\n}\n}\n}\n";
        open(SCRIPT + timed);
        Map<String, String> page = web.request("/Sieve", "Sieve.filterSelect", "x", "Sieve.selPos", "2");
        // The preview shows only the inner header test and the fileinto, without the date lines or
        // stop.
        assertEquals("Subject is: away\nFile message to folder Holiday", page.get("preview"));
        web.request("/Sieve", "Sieve.filterSelect", "x", "Sieve.selPos", "0");
        page = web.request("/Sieve", "Sieve.delButton", "Delete", "Sieve.selPos", "0");
        // After deleting Boss, the fileinto require now comes from Holiday's action and is written
        // before the variables and relational lines taken from its text. The orders are not
        // renumbered on delete, so Old keeps -2 and Holiday keeps 3.
        assertEquals("require \"fileinto\";\nrequire \"variables\";\nrequire \"relational\";\n"
            + SCRIPT.substring(SCRIPT.indexOf("#RULE: $Name=\"Old\""))
            + timed, page.get("saveSieveList"));
    }

    @Test
    void logoutEndsTheSession() throws Exception {
        open(SCRIPT);
        String before = web.sessionId;
        web.request("/Logout");
        // Logout ends the session, and the next request gets a new id with an empty model: no
        // filters and a preview of None.
        assertFalse(web.sessionValid);
        Map<String, String> page = web.request("/Sieve", "lang", "en");
        assertNotEquals(before, web.sessionId);
        assertEquals("", page.get("filterList"));
        assertEquals("None", page.get("preview"));
    }
}
