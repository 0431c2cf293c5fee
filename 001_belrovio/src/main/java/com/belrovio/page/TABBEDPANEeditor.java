package com.belrovio.page;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Tabs are built only from "content" entries whose "ctrl" tag is "pane"; any other entry is logged
 * and skipped.
 */
public class TABBEDPANEeditor extends AbstractCtrl {

	// ref to control
	JTabbedPane _tabbedPane;

	// attributes
	AttrValue _contentAttr, _fontAttr, _alignxAttr, _alignyAttr, _boundAttr;

	// layout of content
    Layout[] _componentLayout;

    /**
     * Class constructor
     */
    public TABBEDPANEeditor() {
    }
                
    /**
     * Build and configure the TabbedPane.
     */
    public Component getEditor(PageUI o, Layout l) {
        owner=o;
        layout=l;
        
        // The attributes must be read first, so the fields registered as readers below are not
        // null.
        updateAttrs();

        addReader(_contentAttr);

        addReader(_fontAttr);

        addReader(_alignxAttr);

        addReader(_alignyAttr);

        addReader(_boundAttr);

        setComponent(_tabbedPane);

        return _tabbedPane;
    }
  
    /**
     * Update the layout attributes.
     */
    protected void updateAttrs() {

        _contentAttr = layout.getObjectArrayTag("content");
        _fontAttr = layout.getObjectArrayTag("font");
        _alignxAttr = layout.getFloatTag("alignx");
        _alignyAttr = layout.getFloatTag("aligny");

        _boundAttr = layout.getRectangleTag("bounds", null);

        /**
         * if this is a new TabbedPane
         */
        if(null==_tabbedPane) {
            /**
             * Create the component to be returned.
             */
            _tabbedPane = new JTabbedPane();

            /**
             * get all configured tabs and layout them inside
             * the Pane
             */
            Object[] content = (Object[])_contentAttr.getValue();

            if(content!=null) {
                _componentLayout = new Layout[content.length];

                // i walks every content entry, but tab only advances for accepted panes. This
                // keeps _componentLayout[tab] aligned with the tab index. For content {pane,
                // label, pane}, the label's layout in slot 1 is overwritten by the second pane,
                // and slot 2 stays null.
                for(int i=0, tab=0; i < content.length; i++) {
                    Hashtable attrs = (Hashtable)content[i];

                    _componentLayout[tab] = new Layout(owner, attrs);

                    String ctrlType = (String)_componentLayout[tab].getStringTag("ctrl").getValue();

                    /**
                     * PANE control: add all <control>`s of PANE to TabbedPane.
                     */
                    if("pane".equals(ctrlType)) {
                        PANEeditor paneTab = new PANEeditor();
                        Component c = paneTab.getEditor(owner, _componentLayout[tab]);

                        // read title tag
                        AttrValue titleTag = _componentLayout[tab].getStringTag("title", "");

                        // add visible PANE-content of current tab to TabbedPane
                        _tabbedPane.addTab((String)titleTag.getValue(), new TabContent(this, c));
                        tab++;
                    }
                    /**
                     * else message: TabbedPane-content have to be PANEs
                     */
                    else {
                        Debug.println("Tabbedpane can only contain pane controls: "+ctrlType);
                    }
                }
            }

            /**
             * if there are already tabs defined: activate first tab
             */
            if(_tabbedPane.getTabCount() > 0) {
                // Make the first tab visible when at least one pane was accepted.
                _tabbedPane.setSelectedIndex(0);
            }
        
            Layout.setFont(_tabbedPane, _fontAttr);

            Layout.setAlignment(_tabbedPane, _alignxAttr, _alignyAttr);

            final Rectangle r = (Rectangle)_boundAttr.getValue();

            if(r!=null) {
                // Bounds are applied only when the "bounds" tag is set.
                layout.setBounds(_tabbedPane, r);
            }
        }
        else {
            // Later updates only refresh titles; the set of tabs is fixed when the pane is first
            // built. Index i is valid because of the tab/slot alignment above.
            for(int i=0; i < _tabbedPane.getTabCount(); i++) {
                String title=(String)_componentLayout[i].getStringTag("title", "").getValue();
                _tabbedPane.setTitleAt(i, title);
            }
        }
    }
  
    /**
     * Set flag to enable/disable component
     */
    public void setEnabledFlag(boolean enable) {
        _tabbedPane.setEnabled(enable);
        _tabbedPane.repaint();
    }

    public String getHelpToken() {
        // return help-token of current tab
        int selTab = _tabbedPane.getSelectedIndex();
        // getSelectedIndex returns -1 when no tab is selected, for example with no tabs, so there
        // is no help token.
        if (selTab < 0) {
            return "";
        }

        AttrValue helpTag = _componentLayout[selTab].getStringTag("help", "");

        return (String)helpTag.getValue();
    }
                
    /**
     * Own implementation of JScrollPane.
     */
    static class TabContent extends JScrollPane {
        private final TABBEDPANEeditor outer;
        /**
         * Shows a tab's pane with only a vertical scrollbar, inside a FlowLayout panel with window
         * insets, so the content keeps a margin.
         */
        public TabContent(TABBEDPANEeditor editor, Component c) {
            // create a scrollPane without a horizontal scrollbar
            super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

            outer = editor;
            // no border for content
            this.setBorder(null);

            // create a panel with margin for content
            JPanel insetComponent = new JPanel();

            insetComponent.setBorder(PageUtil.windowInsets());
            insetComponent.setLayout(new FlowLayout());

            insetComponent.add(c);

            this.getViewport().add(insetComponent);
        }
    }
}
