/*
 * Edits one message per language in a single text area, with a language choice picking which one
 * is shown. Text for the language being left is cached in _store when its combo item is
 * deselected, and the newly selected language is loaded from that cache or else decoded from the
 * page model. save() validates every cached value and writes the encoded text into the model. On
 * the first invalid value it shows an error, switches back to that language and returns false.
 * init supplies the page model that showSelectedLang and save read, so it must run before a
 * language is shown or saved.
 */
package com.belrovio.management.msgserv.util;

import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.CHOICEeditor;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.TEXTAREAeditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class MultiLangMsgAreaControl {

    /**
     * The boolean b decides whether every model key ends in ".value"; validHeaderMessage turns on
     * validation of each value at save time.
     */
    public MultiLangMsgAreaControl(PageUI pUI, String langChoiceID,
            String langAreaID, String paramName,
            boolean validHeaderMessage, boolean b) {
        _store = new Hashtable(8);
        _pUI = pUI;

        if (validHeaderMessage) {
            _validate = new ValidHeaderMessage();
        }
        _langChoice = (CHOICEeditor) _pUI.getCtrlByName(langChoiceID);

        // Keeps the choice items as values but shows the friendly names from MsgUtil as their
        // labels.
        Object [] langs = _langChoice.getChoiceItems();
        String [] langNames = MsgUtil.getLangFriendlyNames(langs);
        _langChoice.setChoiceData(langs, langNames);

        _langArea = (TEXTAREAeditor) _pUI.getCtrlByName(langAreaID);
        // Takes the first child of each editor as its Swing widget, so the listener and
        // get/setText act on the real combo box and text area.
        _combobox = (JComboBox) (_langChoice.getComponents()[0]);
        _editor = (JTextArea) (_langArea.getComponents()[0]);
        _varName = paramName;
        _combobox.addItemListener(new ComboListener());
        _addDotValue = b;
    }

    /**
     * Clears the cache, dropping any unsaved edits, then selects the default locale, e.g. language
     * "en" and country "US" give "en_US".
     */
    public final void init(PageModel model) {
        _pModel = model;
        _store = new Hashtable(8);

        // Show default locale
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        _langChoice.setValue(language  + "_" + country);
    }

    /**
     * Builds the key as paramName + lowercased locale + optional suffix, e.g. "msg.lang-" +
     * "en_us" + ".value" gives "msg.lang-en_us.value".
     */
    public void showSelectedLang() {
        // get selected language from Combo Box
        _currentLocale = ((String) _langChoice.getValue()).toLowerCase();
        // get message according to the locale selected
        String localeLabel = _varName
                + _currentLocale
                + (_addDotValue ? ".value" : "");

        String _currentHeader = null;
        String encodeHeader = null;

        // check store first
        if (_store.containsKey(localeLabel)) {
            _currentHeader = (String) _store.get(localeLabel);
        } else {
            try {
                encodeHeader = (String) _pModel.getAttribute(localeLabel);
                _currentHeader = encodeHeader != null
                        ? MsgUtil.decodeMultiLine(encodeHeader) : null;
            } catch (AttrNotFoundException _e) {
                // A missing attribute or a null value both end up as an empty text area.
                _currentHeader = null;
            }
        }
        if (_currentHeader == null) {
            _currentHeader = "";
        }

        //set string
        _editor.setText(_currentHeader);
    }

    /**
     * Swing fires DESELECTED for the old item before SELECTED for the new one, so the old text is
     * cached under the still-current _currentLocale before showSelectedLang replaces it.
     */
    class ComboListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                showSelectedLang();
            } else {
                // ItemEvent.DESELECTED

                // get current area value
                String key = _varName + _currentLocale
                        + (_addDotValue ? ".value" : "");
                String value = _editor.getText();
                // update in store
                _store.put(key, value);
            }
        } // end of method itemStateChanged(ItemEvent)

    } // end of class ComboListener

    public boolean save() {
        String key, value, errMsg;
        // The language on screen has had no deselect event, so its text is cached here first.
        key = _varName + _currentLocale + (_addDotValue ? ".value" : "");
        // get current value
        value = _editor.getText();
        _store.put(key, value);
        // Hashtable order is not defined, so which invalid value is reported first is not fixed,
        // and values checked before a failure are already set in the model.
        Enumeration en = _store.keys();
        while (en.hasMoreElements()) {
            key = (String) en.nextElement();
            value = (String) _store.get(key);

            if (_validate != null) {
                errMsg = _validate.validate(value);
            } else {
                errMsg = null;
            }

            // A null or empty message means the value passed, or that no validator is set.
            if (PageUtil.emptyString(errMsg)) {
                String encodeHeader = MsgUtil.encodeMultiLine(value);
                /* set encoded message */
                _pModel.setAttribute(key, encodeHeader);
            } else {
                JOptionPane.showMessageDialog(PageUtil.getRootFrame(_pUI),
                        errMsg, MsgUtil.getString("error", "title"),
                        JOptionPane.ERROR_MESSAGE);
                _langArea.setModified(true);

                // get the language id again
                int i = key.indexOf("lang-");
                // Recovers the locale as the text after the first "lang-", minus the suffix, e.g.
                // "msg.lang-fr_fr.value" gives "fr_fr".
                _currentLocale = key.substring(i + 5, key.length() - (_addDotValue ? ".value".length() : 0));

                //set string
                _editor.setText(value);
                _langChoice.setValue(_currentLocale);
                return false;
            }
        }

        // Only after every value is written is the cache emptied, so later edits start fresh.
        _store = new Hashtable();
        return true;

    }

    PageModel _pModel;

    PageUI _pUI;

    CHOICEeditor _langChoice;

    TEXTAREAeditor _langArea;

    JComboBox _combobox;

    JTextArea _editor;

    String _varName;

    /**
     * Lowercased locale whose text is currently in the editor.
     */
    String _currentLocale;

    /**
     * Maps model key to unencoded text edited but not yet saved.
     */
    private Hashtable _store;

    /**
     * Null means values are saved without validation.
     */
    ValidHeaderMessage _validate = null;

    boolean _addDotValue;

} // end of class MultiLangMsgAreaControl
