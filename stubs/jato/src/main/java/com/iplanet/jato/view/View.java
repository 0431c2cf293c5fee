// Stand-in for the JATO framework: a named element of a page.
package com.iplanet.jato.view;

public interface View {

    public String getName();

    /** The containing view, or null for a view bean. */
    public View getParent();
}
