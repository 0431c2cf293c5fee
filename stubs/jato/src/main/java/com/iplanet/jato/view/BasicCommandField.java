// Stand-in for the JATO framework: a command (button); its value is the caption. Submitting
// parameter <Page>.<name> calls the view bean's handle<Name>Request(RequestInvocationEvent).
package com.iplanet.jato.view;

public class BasicCommandField extends BasicDisplayField {

    public BasicCommandField(View parent, String name) {
        super(parent, name);
    }
}
