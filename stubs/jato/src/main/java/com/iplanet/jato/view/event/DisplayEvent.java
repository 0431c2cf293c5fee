// Stand-in for the JATO framework: a view is about to be displayed.
package com.iplanet.jato.view.event;

import java.util.EventObject;

public class DisplayEvent extends EventObject {

    public DisplayEvent(Object source) {
        super(source);
    }
}
