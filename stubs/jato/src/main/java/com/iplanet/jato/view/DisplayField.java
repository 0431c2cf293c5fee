// Stand-in for the JATO framework: a view holding one value.
package com.iplanet.jato.view;

public interface DisplayField extends View {

    public void setValue(Object value);

    public Object getValue();
}
