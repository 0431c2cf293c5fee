package com.belrovio.page;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * IPageModelListener, it is derived from PropertyChangeListener. It should be
 * implemented by classes who listen to state changes in the PageUI class.
 */
public interface IPageModelListener extends PropertyChangeListener {

    /**
     * Handler of PageModel change events.
     */
    public void propertyChange(PropertyChangeEvent e);
}
