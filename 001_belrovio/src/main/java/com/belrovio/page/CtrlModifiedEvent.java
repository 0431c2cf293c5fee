/*
 * Event that carries a block id and an AbstractCtrl along with its source, returning each exactly
 * as passed to the constructor.
 */
package com.belrovio.page;

import java.util.EventObject;

public class CtrlModifiedEvent extends EventObject {

    public CtrlModifiedEvent(Object source, String blockID, AbstractCtrl ctrl)
    {
        super(source);
        _blockID = blockID;
        _ctrl = ctrl;
    }
    public String getBlockID() { return _blockID; }

    public AbstractCtrl getCtrl() { return _ctrl; }

    protected String _blockID;
    protected AbstractCtrl _ctrl;

}
