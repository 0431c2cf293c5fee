package com.belrovio.page;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A push button. A click sends the command of attribute 'cmd' to the page
 * (PageUI.performCommand): its listeners and its model get an ActionEvent
 * whose source is this editor.
 *
 * Attributes: text, cmd, tip, alignx, aligny.
 */
public class BUTTONeditor extends AbstractTrigger {

    JButton _button;

    AttrValue _textAttr, _cmdAttr;

    public Component getEditor(PageUI o, Layout l) {
        super.getEditor(o, l);

        addReader(_textAttr);

        addTrigger(_cmdAttr);

        return _button;
    }

    protected void updateAttrs() {
        _textAttr = layout.getStringTag(Layout.ATTR_TEXT);

        _cmdAttr = layout.getStringTag("cmd");

        // The button and its listener are made once; later updates only refresh tip, text and
        // size.
        if (_button == null) {
            _button = new JButton();

            _button.addActionListener(new ButtonListener());

            AttrValue alignx = layout.getFloatTag(Layout.ATTR_ALIGNX);
            AttrValue aligny = layout.getFloatTag(Layout.ATTR_ALIGNY);
            Layout.setAlignment(_button, alignx, aligny);
        }

        layout.setTip(_button);

        // The text attribute must hold a String, or the cast throws.
        _button.setText((String) _textAttr.getValue());

        // size from the current text
        _button.setMinimumSize(null);
        _button.setPreferredSize(null);
        PageUtil.stepSize(_button, PageUtil.BUTTON_MIN, PageUtil.BUTTON_MAX);
    }

    /**
     * The JButton is element 0.
     */
    public Component[] getComponents() {
        return new Component[] {_button};
    }

    public Component getFocusComponent() {
        return _button;
    }

    public void grabFocus() {
        _button.grabFocus();
    }

    protected void setEnabledFlag(boolean enabled) {
        _button.setEnabled(enabled);
    }

    class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // With no owner the click is dropped.
            if (owner != null) {
                owner.performCommand(BUTTONeditor.this, (String) _cmdAttr.getValue());
            }
        }
    }
}
