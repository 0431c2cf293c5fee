// Stand-in for the JATO framework: one option of a choice field.
package com.iplanet.jato.view;

public interface Choice {

    public String getLabel();

    public String getValue();
}
