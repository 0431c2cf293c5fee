// Stand-in for the JATO framework: a named child or block of a view is about to be displayed.
package com.iplanet.jato.view.event;

public class ChildDisplayEvent extends DisplayEvent {

    private String childName;

    public ChildDisplayEvent(Object source, String childName) {
        super(source);
        this.childName = childName;
    }

    public String getChildName() {
        return childName;
    }
}
