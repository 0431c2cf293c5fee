package com.belrovio.page;

import java.awt.event.ActionEvent;

/**
 * IPageUIListener, it should be implemented by classes who listen to page ui events,
 * such as model modifed or control mofified events.
 */
public interface IPageUIListener {

    /**
     * Gets called whenever a model modification has been done.
     * @param e the event object that was generated when the model was
     * changed.
     */
    public void modelModified(ModelModifiedEvent e);

    /**
     * Gets called whenever a control modification has been done.
     * @param e the event object that was generated when the control was
     * changed.
     */
    public void ctrlModified(CtrlModifiedEvent e);

    /**
     * Gets called whenever a trigger modification has been done.
     * @param e the event object that was generated when the control was
     * changed.
     */
    public void actionPerformed(ActionEvent e);
}
