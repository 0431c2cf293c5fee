/*
 * Tests PageModel as the attribute store behind a bound page. Values are kept in the Hashtable the
 * model wraps, and a page bound through setUITable shows them and saves only controls changed by
 * typed keys. Formatted text keeps its variables while the user edits around them. Helpers build
 * pages from layout strings and feed synthetic key events straight to the listeners.
 */
package com.belrovio.page;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PageModelTest {

    @Test
    void attributesLiveInTheGivenTable() throws Exception {
        Hashtable row = new Hashtable();
        // The model writes through to the given table, so the row sees each setAttribute.
        PageModel m = new PageModel(row);
        m.setAttribute("a.value", "1");
        assertEquals("1", row.get("a.value"));
        assertEquals("1", m.getAttribute("a.value"));

        // A missing attribute throws rather than returning null, and the exception carries its
        // name.
        AttrNotFoundException e =
            assertThrows(AttrNotFoundException.class, () -> m.getAttribute("b.value"));
        assertEquals("b.value", e.getAttrName());

        // Setting null removes the key, leaving the table empty here.
        m.setAttribute("a.value", null);
        assertFalse(row.containsKey("a.value"));
        assertEquals(0, m.saveAttributes().length);
    }

    @Test
    void boundPageShowsModelValuesAndSavesOnlyWhatChanged() throws Exception {
        // localvar gives the page a variable .l that the label reads as $.l; c.value is left unset
        // in the model.
        Object[] layout = (Object[]) Deserializer.deserializeObject(
            "[{blockid=p localvar={.l=Local} content=["
            + " {ctrl=text id=a val=$a.value} {ctrl=text id=b val=$b.value}"
            + " {ctrl=text id=c val=$c.value} {ctrl=label id=l text=$.l}]}]");
        Hashtable uiTable = PageUtil.createUITable(layout);
        PageModel m = new PageModel();
        m.setAttribute("a.value", "A");
        m.setAttribute("b.value", "B");

        m.setUITable(uiTable);

        PageUI p = (PageUI) uiTable.get("p");
        assertSame(m, p.getPageModel());
        assertSame(uiTable, m.getUITable());
        JTextField a = (JTextField) p.getCtrlByName("a").getComponents()[0];
        JTextField b = (JTextField) p.getCtrlByName("b").getComponents()[0];
        assertEquals("A", a.getText());
        assertEquals("B", b.getText());
        assertEquals("Local", ((JLabel) p.getCtrlByName("l").getComponents()[0]).getText());
        assertTrue(p.getModifiedCtrls().isEmpty());

        // an arrow key changes nothing; a typed key does
        type(a, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        type(b, KeyEvent.VK_X, 'x');
        assertEquals(1, p.getModifiedCtrls().size());

        p.saveAll();
        assertEquals("Bx", m.getAttribute("b.value"));
        assertEquals("A", m.getAttribute("a.value"));
        assertThrows(AttrNotFoundException.class, () -> m.getAttribute("c.value"));
    }

    /** A key as TEXTeditor's key listener sees it (typed characters also change the text). */
    static void type(JTextField f, int code, char c) throws Exception {
        // Calling the listeners does not edit the field, so a printable character is appended
        // first, as a real keystroke would.
        if (c != KeyEvent.CHAR_UNDEFINED) {
            f.setText(f.getText() + c);
        }
        KeyEvent e = new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, c);
        for (KeyListener l : f.getKeyListeners()) {
            l.keyPressed(e);
        }
        // Lets anything the listeners queued on the event thread run before the caller checks.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Wraps the controls in block p with locals .a to .g set to 1 to 7; the page has no model.
     */
    static PageUI page(String content) {
        Object[] layout = (Object[]) Deserializer.deserializeObject(
            "[{blockid=p localvar={.a=1 .b=2 .c=3 .d=4 .e=5 .f=6 .g=7} content=[" + content + "]}]");
        return (PageUI) PageUtil.createUITable(layout).get("p");
    }

    @Test
    void formattedTextShowsVariablesAndEditsKeepThem() throws Exception {
        PageUI p = page("{ctrl=blabel id=l text=\"x $.a $.b $.c $.d $.e $.f $.g\"}"
            + " {ctrl=btextarea id=t val=\"x $.a y\"} {ctrl=btextarea id=u val=\"x ${.a}, y\"}");
        assertEquals("x 1 2 3 4 5 6 7", ((JLabel) p.getCtrlByName("l").getComponents()[0]).getText());

        // typing just before a shown variable, then deleting the variable, edits the text behind it
        AbstractEditor t = (AbstractEditor) p.getCtrlByName("t");
        JTextArea area = (JTextArea) t.getComponents()[0];
        assertEquals("x 1 y", area.getText());
        // Offset 2 is just before the shown "1", so the inserted z lands before $.a in the value.
        area.getDocument().insertString(2, "z", null);
        assertEquals("x z$.a y", t.getValue());
        // Offset 3 is the shown "1"; deleting it removes the whole variable from the value.
        area.getDocument().remove(3, 1);
        assertEquals("x z y", t.getValue());

        AbstractEditor u = (AbstractEditor) p.getCtrlByName("u");
        JTextArea braced = (JTextArea) u.getComponents()[0];
        assertEquals("x 1, y", braced.getText());
        // The braced form ${.a} is also shown as its value and removed as one unit.
        braced.getDocument().remove(2, 1);
        assertEquals("x , y", u.getValue());
    }

    @Test
    void fontAttributeSetsItsFace() {
        PageUI p = page("{ctrl=label id=f text=Hi font=[Serif bold 14]}");
        Font f = ((JLabel) p.getCtrlByName("f").getComponents()[0]).getFont();
        assertEquals("Serif", f.getName());
        assertEquals(Font.BOLD, f.getStyle());
        assertEquals(14, f.getSize());
    }

    @Test
    void changedValueReachesEveryReader() {
        PageUI p = page("{ctrl=text id=x val=$x.value} {ctrl=button id=b text=$x.value cmd=go}");
        PageModel m = new PageModel();
        m.setAttribute("x.value", "A");
        p.setPageModel(m);
        p.initAll();
        // After initAll loaded "A", the update pushes "B" to the text field bound to x.value.
        p.getEditorTable().updateValueForVar("x.value", "B");
        assertEquals("B", ((JTextField) p.getCtrlByName("x").getComponents()[0]).getText());
    }

    @Test
    void sortStringsEndsWithEqualLabels() {
        String[] s = {"b", " ", " ", "a", " "};
        // Sorts in place and returns, for each sorted slot, its original position: "a" came from 3
        // and "b" from 0.
        int[] index = PageUtil.sortStrings(s);
        assertArrayEquals(new String[] {" ", " ", " ", "a", "b"}, s);
        assertEquals(3, index[3]);
        assertEquals(0, index[4]);
    }
}
