package com.belrovio.page;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PageModelTest {

    @Test
    void attributesLiveInTheGivenTable() throws Exception {
        Hashtable row = new Hashtable();
        PageModel m = new PageModel(row);
        m.setAttribute("a.value", "1");
        assertEquals("1", row.get("a.value"));
        assertEquals("1", m.getAttribute("a.value"));

        AttrNotFoundException e =
            assertThrows(AttrNotFoundException.class, () -> m.getAttribute("b.value"));
        assertEquals("b.value", e.getAttrName());

        m.setAttribute("a.value", null);
        assertFalse(row.containsKey("a.value"));
        assertEquals(0, m.saveAttributes().length);
    }

    @Test
    void boundPageShowsModelValuesAndSavesOnlyWhatChanged() throws Exception {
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
        if (c != KeyEvent.CHAR_UNDEFINED) {
            f.setText(f.getText() + c);
        }
        KeyEvent e = new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, c);
        for (KeyListener l : f.getKeyListeners()) {
            l.keyPressed(e);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void sortStringsEndsWithEqualLabels() {
        String[] s = {"b", " ", " ", "a", " "};
        int[] index = PageUtil.sortStrings(s);
        assertArrayEquals(new String[] {" ", " ", " ", "a", "b"}, s);
        assertEquals(3, index[3]);
        assertEquals(0, index[4]);
    }
}
