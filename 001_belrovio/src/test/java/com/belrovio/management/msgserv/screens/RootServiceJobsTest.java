/*
 * Tests the property tabs of the root node and of the services, each opened in the server window
 * through open(node, block), driven through its controls and saved with apply(). Every test starts
 * its own console with startAdmin and closes everything afterwards, so no window or dialog from
 * one test is left for the next. After saving, each test reads the stored value back from the
 * server with value(node, attribute). Several tests first change an attribute directly on the
 * server with query, to show that Apply sends only what the user changed and leaves the server's
 * other values alone. Clicks that open a modal dialog go through async or invokeLater, and the
 * message they show is read back with message().
 */
package com.belrovio.management.msgserv.screens;

import static org.junit.jupiter.api.Assertions.*;

import com.belrovio.management.client.util.Browser;
import com.belrovio.management.msgserv.ConsoleFixture;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.TaskDialog;
import com.belrovio.page.PageUI;
import com.belrovio.page.PropDialog;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The tabs of the root node and of the services,
 * opened in the server's window from its Configuration tree, used through
 * their controllers and saved with the property sheet's Apply (and the
 * restart dialog that an Apply opens).
 */
class RootServiceJobsTest extends ConsoleFixture {

    /**
     * Path of the SMTP service node, shared by the SMTP tabs and by the setattr and stop queries.
     */
    static final String SMTP = "|service|smtp";

    @BeforeEach
    void start() throws Exception {
        openServer(startAdmin());
    }

    @AfterEach
    void stop() throws Exception {
        closeAll();
    }

    @Test
    void passwordChangeIsRefusedUnlessConfirmedAndStoredOnApply() throws Exception {
        PageUI page = open("|", "info");
        // async because the button opens a modal PropDialog.
        async(() -> button(page, "Change Password...").doClick());
        JDialog dialog = (JDialog) waitWindow(w -> w instanceof PropDialog);
        List<Component> fields = findAll(dialog, c -> c instanceof JPasswordField);
        type(fields.get(0), "secret1");
        type(fields.get(1), "secret2");
        async(() -> button(dialog, "OK").doClick());
        assertEquals(MsgUtil.getString("error", "pswdmismatch"), message());
        assertTrue(dialog.isShowing());
        // The mismatch keeps the dialog open and never reaches the page's password control.
        assertFalse(page.getCtrlByName("passwdproxy").isModified());

        type(fields.get(1), "secret1");
        onEdt(() -> button(dialog, "OK").doClick());
        assertFalse(dialog.isShowing());
        // Matching entries close the dialog and mark the control as changed, but nothing is stored
        // until Apply.
        assertTrue(page.getCtrlByName("passwdproxy").isModified());
        apply();
        assertEquals("secret1", value("|", "gen.adminpasswd"));
    }

    @Test
    void siteLanguageAndDomainLanguagesAreEditedAndSaved() throws Exception {
        PageUI page = open("|", "lang");
        JComboBox site = (JComboBox) find(page, c -> c instanceof JComboBox);
        // Both the set of languages and their order are checked.
        assertEquals("[Chinese, English, French, German, Italian, Japanese, Korean, Spanish]", labels(site));
        assertEquals("English", String.valueOf(site.getSelectedItem()));
        choose(site, "French");

        // edit the second domain: one language more
        JTable table = (JTable) find(page, c -> c instanceof JTable);
        onEdt(() -> table.setRowSelectionInterval(1, 1));
        JDialog edit = dialog(page, "Edit...");
        assertEquals("example.de", ((JTextField) find(edit, c -> c instanceof JTextField)).getText());
        // More adds a language combo to the domain; its old entries remain, and the third combo is
        // the new one.
        onEdt(() -> button(edit, "More").doClick());
        List<Component> langs = findAll(edit, c -> c instanceof JComboBox);
        assertEquals("German", String.valueOf(((JComboBox) langs.get(0)).getSelectedItem()));
        choose((JComboBox) langs.get(2), "Italian");
        onEdt(() -> button(edit, "OK").doClick());

        // add a domain, delete the first
        JDialog add = dialog(page, "Add...");
        type(find(add, c -> c instanceof JTextField), "example.org");
        choose((JComboBox) find(add, c -> c instanceof JComboBox), "Spanish");
        onEdt(() -> button(add, "OK").doClick());
        onEdt(() -> table.setRowSelectionInterval(0, 0));
        // Deletes row 0, the domain that was listed first.
        onEdt(() -> button(page, "Delete").doClick());

        apply();
        assertEquals("fr", value("|", "gen.sitelanguage"));
        // Each domain is stored as its name, a space and its language codes joined by commas;
        // example.de has gained it after de and en.
        assertEquals("[[example.de de,en,it], [example.org es]]", String.valueOf(value("|", "gen.domainlanguages")));
    }

    @Test
    void greetingIsCheckedPerLanguageAndStoredUnderItsLanguage() throws Exception {
        PageUI page = open("|", "newuser");
        // The language selector is the page's second combo box.
        JComboBox lang = (JComboBox) findAll(page, c -> c instanceof JComboBox).get(1);
        JTextArea text = (JTextArea) find(page, c -> c instanceof JTextArea);
        choose(lang, "English (United States)");
        assertTrue(text.getText().startsWith("From: postmaster@example.com\nSubject: Welcome\n\n"));
        type(text, "Subject: Hello\n\nHello.");
        choose(lang, "French (France)");
        assertTrue(text.getText().contains("Bienvenue"));
        // A greeting with no header line, which the page refuses when it is saved.
        type(text, "no header");
        choose(lang, "German (Germany)");
        type(text, "Subject: Hallo\n\nHallo.");

        // the refused text comes back under its own language, unsaved
        async(button(frame, "Apply")::doClick);
        assertEquals(MsgUtil.getString("error", "headermessage"), message());
        // The refusal produces two messages in turn: the header error, then the global "save
        // failed" text.
        assertEquals(PageUI.getGlobalAttr("g.savefailed.text"), message());
        assertEquals("French (France)", String.valueOf(lang.getSelectedItem()));
        // The page switches back to the refused language and keeps its text, so it can be
        // corrected and saved again.
        assertEquals("no header", text.getText());

        type(text, "Subject: Salut\n\nSalut.");
        apply();
        // Each line break is stored as "$": "Subject: Hello", two breaks, "Hello." becomes
        // "Subject: Hello$$Hello.".
        assertEquals("Subject: Hello$$Hello.", value("|", "gen.newuserforms;lang-en_us"));
        assertEquals("Subject: Salut$$Salut.", value("|", "gen.newuserforms;lang-fr_fr"));
        assertEquals("Subject: Hallo$$Hallo.", value("|", "gen.newuserforms;lang-de_de"));
    }

    @Test
    void snmpAgentStartsAndStopsOnceEnabled() throws Exception {
        PageUI page = open("|", "snmp");
        AbstractButton start = button(page, "Start");
        AbstractButton stop = button(page, "Stop");
        // Both buttons stay off until the agent is enabled.
        assertFalse(start.isEnabled());
        assertFalse(stop.isEnabled());
        onEdt(() -> button(page, "Enable the SNMP agent").doClick());
        assertTrue(start.isEnabled());

        onEdt(start::doClick);
        assertEquals(MsgUtil.getString("info", "startsnmp"), message());
        waitFor(stop::isEnabled);
        assertFalse(start.isEnabled());
        // Start stores the enable flag and the start time on the server without an Apply.
        assertEquals("true", value("|", "snmp.enable"));
        assertNotNull(value("|", "sys.snmpcollstart"));

        onEdt(stop::doClick);
        assertEquals(MsgUtil.getString("info", "stopsnmp"), message());
        waitFor(start::isEnabled);
        // Stop clears the start time again.
        assertNull(value("|", "sys.snmpcollstart"));
    }

    @Test
    void servicesStopAndStartOneOrAllAndShowTheirState() throws Exception {
        PageUI page = open("|service", "general");
        JTable table = (JTable) find(page, c -> c instanceof JTable);
        String on = MsgUtil.getString("info", "serveron");
        String off = MsgUtil.getString("info", "serveroff");
        // A running service shows the "on" text followed by " [", a stopped one shows only the
        // "off" text.
        waitFor(() -> String.valueOf(table.getValueAt(1, 1)).startsWith(on + " ["));
        onEdt(() -> table.setRowSelectionInterval(1, 1));
        assertFalse(button(page, "Start").isEnabled());

        onEdt(() -> button(page, "Stop").doClick());
        assertEquals(page.getLayoutAttr(".stop.ok"), message());
        waitFor(() -> off.equals(table.getValueAt(1, 1)));
        // Row 1 is the POP service, so stopping it clears sys.popstart.
        assertNull(value("|service", "sys.popstart"));
        assertTrue(button(page, "Start").isEnabled());

        onEdt(() -> button(page, "Stop All").doClick());
        // The Stop All message is read and dropped, so its dialog is out of the way.
        message();
        waitFor(() -> off.equals(table.getValueAt(0, 1)) && off.equals(table.getValueAt(3, 1)));
        onEdt(() -> button(page, "Start All").doClick());
        assertEquals(page.getLayoutAttr(".start.ok"), message());
        for (int row = 0; row < 4; row++) {
            int r = row;
            waitFor(() -> String.valueOf(table.getValueAt(r, 1)).startsWith(on + " ["));
        }
        assertNotNull(value("|service", "sys.popstart"));
    }

    @Test
    void taskServerStartFromTheTasksPage() throws Exception {
        TaskDialog dialog = runTask(MsgUtil.getString("task", "processctrl.name"));
        assertEquals("Start and Stop Services", dialog.getTitle());
        JTable table = (JTable) find(dialog, c -> c instanceof JTable);
        // Row 2 of the task's table is SMTP, as its sys.smtpstart attribute shows below.
        waitFor(() -> String.valueOf(table.getValueAt(2, 1)).startsWith(MsgUtil.getString("info", "serveron")));
        onEdt(() -> table.setRowSelectionInterval(2, 2));
        onEdt(() -> button(dialog, "Stop").doClick());
        message();
        waitFor(() -> MsgUtil.getString("info", "serveroff").equals(table.getValueAt(2, 1)));
        assertNull(value("|service", "sys.smtpstart"));
        onEdt(() -> button(dialog, "Start").doClick());
        message();
        waitFor(() -> value("|service", "sys.smtpstart") != null);
        onEdt(() -> button(dialog, "Close").doClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    void imapPasswordLoginAndMinimumCipher() throws Exception {
        PageUI page = open("|service|imap", "imap");
        JCheckBox login = (JCheckBox) button(page, "Allow password login");
        JComboBox cipher = (JComboBox) find(page, c -> c instanceof JComboBox);
        assertTrue(login.isSelected());
        onEdt(login::doClick);
        assertFalse(cipher.isEnabled());
        apply();
        // Turning password login off disables the cipher choice and is saved as -1.
        assertEquals("-1", value("|service|imap", "plaintextmincipher"));

        onEdt(login::doClick);
        choose(cipher, "56 bits");
        apply();
        assertEquals("56", value("|service|imap", "plaintextmincipher"));
    }

    @Test
    void errorActionsSendOnlyChangedBitsAndAskToRestartSmtp() throws Exception {
        PageUI page = open(SMTP, "smtperror");
        List<Component> boxes = findAll(page, c -> c instanceof JCheckBox);
        // Three attributes of four flags each; box i of a group adds 2 to the power i, so "1100"
        // is 3 and "1010" is 5.
        assertEquals("1100 1000 1010", toggles(boxes, 4));

        // changed on the server meanwhile: an unchanged value is not sent over it
        query("cgi_service", "setattr", SMTP, "&attr=service.smtp.error-handler.hopcountexceedactions&value=9");
        // Ticking box 2 of the first group turns 3 into 3 + 4 = 7; the second group is untouched
        // and keeps the server's new value 9.
        onEdt(((JCheckBox) boxes.get(2))::doClick);
        // The Apply opens a restart dialog that offers an SMTP restart.
        assertNotNull(button(apply(), "Restart the SMTP service"));
        assertEquals("7", value(SMTP, "service.smtp.error-handler.unknownacctsactions"));
        assertEquals("9", value(SMTP, "service.smtp.error-handler.hopcountexceedactions"));
        assertEquals("5", value(SMTP, "service.smtp.error-handler.quotaexceededactions"));
    }

    @Test
    void restartGoesOnAfterDoneAndIsNotAskedAgain() throws Exception {
        PageUI page = open(SMTP, "smtperror");
        // SMTP is stopped first, so the restart below is what starts it again.
        query("cgi_service", "stop", SMTP, "");
        onEdt(((JCheckBox) findAll(page, c -> c instanceof JCheckBox).get(2))::doClick);
        async(button(frame, "Apply")::doClick);
        JDialog restart = (JDialog) waitWindow(w -> w instanceof JDialog && ((JDialog) w).isModal());
        onEdt(button(restart, "Restart the SMTP service")::doClick);
        // Done pressed while the restart runs
        onEdt(() -> {
            // doClick(0) presses without a delay, so Done follows Restart within the same
            // event-thread task.
            button(restart, "Restart").doClick(0);
            button(restart, "Done").doClick(0);
        });
        JTextArea status = (JTextArea) find(restart, c -> c instanceof JTextArea);
        waitFor(() -> status.getText().contains("The SMTP service has been restarted."));
        // The restart finished even though Done was pressed while it ran.
        assertNotNull(value("|service", "sys.smtpstart"));

        // closing the window asks for no restart of SMTP any more
        async(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        // An empty task on the event thread is run only after the closing event has been handled,
        // or while a dialog opened by it is showing, so the check below sees any such dialog.
        onEdt(() -> { });
        assertNull(findWindow(w -> w instanceof JDialog && ((JDialog) w).isModal()));
    }

    @Test
    void routingMethods() throws Exception {
        PageUI page = open(SMTP, "smtprouting");
        List<Component> boxes = findAll(page, c -> c instanceof JCheckBox);
        // Groups of three flags: "100" is 1 and "010" is 2.
        assertEquals("100 010", toggles(boxes, 3));
        onEdt(((JCheckBox) boxes.get(2))::doClick);
        onEdt(((JCheckBox) boxes.get(3))::doClick);
        apply();
        assertEquals("5", value(SMTP, "service.smtp.smtp-router.fallbacksearchmethod"));
        // Box 2 turns the first group into 1 + 4 = 5, and box 3, the first of the second group,
        // turns 2 into 1 + 2 = 3.
        assertEquals("3", value(SMTP, "service.smtp.smtp-router.enveloperewritemethod"));
    }

    @Test
    void autoReplyTextsPerLanguageSendOnlyChangedTexts() throws Exception {
        PageUI page = open(SMTP, "smtpreply");
        JComboBox vacation = (JComboBox) find(page, c -> c instanceof JComboBox);
        JTextArea text = (JTextArea) find(page, c -> c instanceof JTextArea);
        assertEquals("English (United States)", String.valueOf(vacation.getSelectedItem()));
        assertEquals("I am away and will read your message when I am back.", text.getText());
        choose(vacation, "French (France)");
        assertEquals("Je suis absent et lirai votre message à mon retour.", text.getText());
        type(text, "Je suis en vacances.\nÀ bientôt.");

        // The English text is changed on the server; %20 is an encoded space.
        query("cgi_service", "setattr", SMTP, "&attr=service.smtp.autoreply-handler.defaultvacation;lang-en_us&value=Back%20soon.");
        apply();
        assertEquals("Je suis en vacances.$À bientôt.", value(SMTP, "service.smtp.autoreply-handler.defaultvacation;lang-fr_fr"));
        // Only the French text was changed in the page, so Apply left the server's new English
        // text in place.
        assertEquals("Back soon.", value(SMTP, "service.smtp.autoreply-handler.defaultvacation;lang-en_us"));
    }

    @Test
    void userPagesOpenInTheBrowser() throws Exception {
        PageUI page = open("|", "user");
        File log = File.createTempFile("browser", ".log");
        File browser = File.createTempFile("browser", ".sh");
        log.deleteOnExit();
        browser.deleteOnExit();
        // The script writes its first argument to the log file, so the test can read back the
        // address the page opened.
        Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$1\" > '" + log.getPath() + "'\n");
        assertTrue(browser.setExecutable(true));
        new Browser().setBrowser(browser.getPath());
        try {
            List<Component> open = findAll(page, c -> c instanceof JButton && "Open".equals(((JButton) c).getText()));
            // The second Open button on the page opens the lists address.
            onEdt(((JButton) open.get(1))::doClick);
            waitFor(() -> log.length() > 0);
            assertEquals("http://localhost:8080/admin/lists", Files.readString(log.toPath()).trim());
        } finally {
            // The browser is reset in finally, so the script is not used after this test, even
            // when it fails.
            new Browser().setBrowser(null);
        }
    }

    @Test
    void serverCommandButtonReportsOkOrError() throws Exception {
        PageUI page = open(SMTP, "smtprouting");
        async(() -> button(page, "Compile Configuration").doClick());
        assertEquals(page.getLayoutAttr(".cnbuild.ok"), message());
        // An unknown command reports the generic "Command failed" text.
        async(() -> page.performCommand(page, ".do.nosuch"));
        assertEquals("Command failed", message());
    }

    // ---------------------------------------------------------------- helpers

    static String labels(JComboBox combo) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            // String.valueOf turns a null item into "null" instead of failing.
            l.add(String.valueOf(combo.getItemAt(i)));
        }
        return l.toString();
    }

    /** check boxes as 1/0, in groups of n */
    static String toggles(List<Component> boxes, int n) {
        StringBuilder sb = new StringBuilder();
        // A space goes before every n-th box: eight boxes with n = 4 give "1100 1000".
        for (int i = 0; i < boxes.size(); i++) {
            sb.append(i > 0 && i % n == 0 ? " " : "").append(((JCheckBox) boxes.get(i)).isSelected() ? '1' : '0');
        }
        return sb.toString();
    }
}
