// Stand-in for the JATO framework: a command of a view bean was submitted.
package com.iplanet.jato.view.event;

import java.util.EventObject;

public class RequestInvocationEvent extends EventObject {

    public RequestInvocationEvent(Object source) {
        super(source);
    }
}
