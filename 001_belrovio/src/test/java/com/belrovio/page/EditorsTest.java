/*
 * Tests the stock editors by deserializing a layout string, building the UI table from it and
 * binding a PageModel, then driving the Swing components directly. Each test checks both what the
 * components show and what saveAll writes back to the model. Programmatic changes leave editors
 * unmodified, while user input marks them for saving.
 */
package com.belrovio.page;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

class EditorsTest {

    /**
     * Builds the UI table from the layout, which must deserialize to an Object[], and binds the
     * model to it; the returned page is the one stored under blockid, or null if no block has that
     * id.
     */
    static PageUI bind(String layout, PageModel m, String blockid) {
        Hashtable uiTable = PageUtil.createUITable((Object[]) Deserializer.deserializeObject(layout));
        m.setUITable(uiTable);
        return (PageUI) uiTable.get(blockid);
    }

    /**
     * Wraps each cell in its own one-column row, so rows("a.com", "b.com") gives [[a.com],
     * [b.com]], the shape a single-column table value takes.
     */
    static Vector rows(String... cells) {
        Vector rows = new Vector();
        for (String c : cells) {
            rows.add(new Vector(Arrays.asList(c)));
        }
        return rows;
    }

    @Test
    void choiceAndButtonFromLayout() throws Exception {
        final ActionEvent[] got = new ActionEvent[1];
        PageModel m = new PageModel() {
            public void actionPerformed(ActionEvent e) {
                got[0] = e;
            }
        };
        m.setAttribute("lang.value", "de");
        m.setAttribute("mode.value", "off");
        m.setAttribute("go.text", "Go");
        PageUI p = bind("[{blockid=c content=["
            + " {ctrl=choice id=ch val=$lang.value items=[en_us de fr] labels=[English German French]}"
            + " {ctrl=choice id=r style=radio val=$mode.value items=[on off]}"
            + " {ctrl=button id=go text=$go.text cmd=.do.go}]}]", m, "c");

        CHOICEeditor ch = (CHOICEeditor) p.getCtrlByName("ch");
        JComboBox combo = (JComboBox) ch.getComponents()[0];
        // The value "de" sits at index 1 of items, so the combo shows labels[1], "German".
        assertEquals("de", ch.getValue());
        assertEquals("German", String.valueOf(combo.getSelectedItem()));
        Object[] radios = p.getCtrlByName("r").getComponents();
        assertEquals(2, radios.length);
        assertTrue(((JRadioButton) radios[1]).isSelected());

        // programmatic: exact, then ignoring case, else unchanged; listeners told, not modified
        int[] selected = {0};
        combo.addItemListener(e -> selected[0] += e.getStateChange() == ItemEvent.SELECTED ? 1 : 0);
        // No item equals "EN_US" exactly, so the match ignoring case picks "en_us" and fires one
        // SELECTED event.
        ch.setValue("EN_US");
        assertEquals("en_us", ch.getValue());
        assertEquals(1, selected[0]);
        ch.setValue("xx");
        assertEquals("en_us", ch.getValue());
        // The current value "en_us" is still among the new items, so it stays selected.
        ch.setChoiceData(new Object[] {"fr", "en_us"}, new String[] {"Fr", "En"});
        assertEquals("en_us", ch.getValue());
        assertArrayEquals(new Object[] {"fr", "en_us"}, ch.getChoiceItems());
        assertTrue(p.getModifiedCtrls().isEmpty());

        // the user picks an item: saved
        combo.setSelectedIndex(0);
        // After setChoiceData the items are [fr, en_us], so index 0 picks "fr".
        assertTrue(ch.isModified());
        p.saveAll();
        assertEquals("fr", m.getAttribute("lang.value"));
        assertEquals("off", m.getAttribute("mode.value"));

        BUTTONeditor go = (BUTTONeditor) p.getCtrlByName("go");
        JButton b = (JButton) go.getComponents()[0];
        assertEquals("Go", b.getText());
        b.doClick();
        // The event carries the command from the layout and has the editor, not the JButton, as
        // its source.
        assertEquals(".do.go", got[0].getActionCommand());
        assertSame(go, got[0].getSource());
        go.setEnabled(false);
        assertFalse(b.isEnabled());
    }

    @Test
    void stdTableAddsAndDeletesRows() throws Exception {
        PageModel m = new PageModel();
        m.setAttribute("dom.value", rows("a.com", "b.com"));
        PageUI p = bind("[{blockid=t content=[{ctrl=table id=tab val=$dom.value stdtable=true"
            + " columns=[{header=Domain varname=domain}]}]}"
            + " {blockid=stdadd content=[{ctrl=text id=d val=$domain}]}]", m, "t");

        TABLEeditor te = (TABLEeditor) p.getCtrlByName("tab");
        JTable table = (JTable) te.getComponents()[0];
        assertEquals(2, table.getRowCount());
        assertTrue(p.getModifiedCtrls().isEmpty());

        // OK in the add dialog: saveAll of the dialog page, then its model
        Hashtable row = new Hashtable();
        // Row model over the table editor and an empty row, set as the dialog page's model before
        // initAll so the text field is filled from it.
        TABLEeditor.StdRowModel add = new TABLEeditor.StdRowModel(te, row, true);
        PageUI dialog = (PageUI) m.getUITable().get("stdadd");
        dialog.setPageModel(add);
        dialog.initAll();
        JTextField d = (JTextField) dialog.getCtrlByName("d").getComponents()[0];
        d.setText("c.com");
        // The field is changed with setText rather than typed, so the editor is flagged modified
        // by hand; saveAll writes only modified controls.
        dialog.getCtrlByName("d").setModified(true);
        dialog.saveAll();
        // With the row saved, saveAttributes returns null and the table gains a third row.
        assertNull(add.saveAttributes());
        assertEquals(3, table.getRowCount());

        // The new row went in at index 0 (c.com, a.com, b.com), so row 1 is a.com; the button at
        // component index 5 deletes the selected row, leaving c.com and b.com.
        table.setRowSelectionInterval(1, 1);
        ((JButton) te.getComponents()[5]).doClick();

        p.saveAll();
        assertEquals(rows("c.com", "b.com"), m.getAttribute("dom.value"));
    }

    @Test
    void numberShowsTheLargestWholeUnit() throws Exception {
        PageModel m = new PageModel();
        m.setAttribute("t.value", "7200");
        PageUI p = bind("[{blockid=n content=[{ctrl=number id=n val=$t.value unit=sec"
            + " items=[sec min hr] labels=[s m h]}]}]", m, "n");

        NUMBEReditor n = (NUMBEReditor) p.getCtrlByName("n");
        // 7200 seconds is exactly 2 hours, so the field shows 2 with the hours label "h" while
        // getValue stays in seconds.
        assertEquals("2", n.jtf.getText());
        assertEquals("h", n.jcb.getSelectedItem());
        assertEquals("7200", n.getValue());

        // the user types 3 over the hours: listeners are told the value in seconds
        Object[] told = new Object[1];
        n.addPropertyChangeListener(e -> told[0] = e.getNewValue());
        n.jtf.setText("3");
        // The KEY_TYPED event is handed to each key listener directly, as no window dispatches it.
        KeyEvent typed = new KeyEvent(n.jtf, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '3');
        for (KeyListener l : n.jtf.getKeyListeners()) {
            l.keyTyped(typed);
        }
        // Waits until events already queued on the event thread have run before the result is
        // checked.
        EventQueue.invokeAndWait(() -> { });
        // 3 hours times 3600 gives 10800 seconds.
        assertEquals("10800", told[0]);
    }

    @Test
    void sliderWithASmallRangeLabelsEachStep() throws Exception {
        PageModel m = new PageModel();
        m.setAttribute("s.value", "2");
        PageUI p = bind("[{blockid=s content=[{ctrl=slider id=sl val=$s.value min=0 max=5}]}]", m, "s");

        SLIDEReditor sl = (SLIDEReditor) p.getCtrlByName("sl");
        assertNotNull(sl);
        assertEquals(Integer.valueOf(2), sl.getValue());
        // From 0 to 5 there are six steps, and each gets a label.
        assertEquals(6, ((JSlider) sl.getFocusComponent()).getLabelTable().size());
    }

    @Test
    void tabbedPaneKeepsTitlesAndHelpOfItsPanes() throws Exception {
        // binding runs initAll, which updates the attributes a second time
        PageUI p = bind("[{blockid=t content=[{ctrl=tabbedpane id=tabs content=[{ctrl=label id=x text=x}"
            + " {ctrl=pane title=First help=first} {ctrl=pane title=Second help=second}]}"
            + " {ctrl=tabbedpane id=empty}]}]", new PageModel(), "t");

        TABBEDPANEeditor tabs = (TABBEDPANEeditor) p.getCtrlByName("tabs");
        JTabbedPane tp = (JTabbedPane) tabs.getComponents()[0];
        // The leading label is not a pane, so only the two panes become tabs.
        assertEquals(2, tp.getTabCount());
        assertEquals("First", tp.getTitleAt(0));
        tp.setSelectedIndex(1);
        // The help token follows the selected tab, here the second pane's help.
        assertEquals("second", tabs.getHelpToken());
        assertEquals("", ((TABBEDPANEeditor) p.getCtrlByName("empty")).getHelpToken());
    }

    @Test
    void inverseTogglePaneEnablesItsContentWhileOff() throws Exception {
        PageModel m = new PageModel();
        m.setAttribute("def.value", "false");
        PageUI p = bind("[{blockid=g content=[{ctrl=togglepane id=def val=$def.value modeinverse=true"
            + " text=Defaults content=[{ctrl=text id=own val=$own.value}]}]}]", m, "g");

        TOGGLEPANEeditor def = (TOGGLEPANEeditor) p.getCtrlByName("def");
        JToggleButton toggle = (JToggleButton) def.getComponents()[0];
        JTextField own = (JTextField) p.getCtrlByName("own").getComponents()[0];
        // With modeinverse the value "false" leaves the toggle off, and the content is enabled
        // while off.
        assertTrue(own.isEnabled());

        // the user turns it on: the content goes off, and stays off when the page is updated
        toggle.doClick();
        assertFalse(own.isEnabled());
        p.initAll();
        assertFalse(own.isEnabled());

        // disabling the editor disables the toggle and the content
        toggle.doClick();
        assertTrue(own.isEnabled());
        def.setEnabled(false);
        assertFalse(toggle.isEnabled());
        assertFalse(own.isEnabled());
    }
}
