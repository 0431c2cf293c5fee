/*
 * Event carrying the ID of a changed block and the page model it belongs to, together with the
 * usual event source.
 */
package com.belrovio.page;

import java.util.EventObject;

public class ModelModifiedEvent extends EventObject {

    public ModelModifiedEvent(Object source, String blockID, PageModel model)
    {
        super(source);
        _blockID = blockID;
        _model = model;
    }
    public String getBlockID() { return _blockID; }

    public PageModel getModel() { return _model; }

    protected String _blockID;
    protected PageModel _model;

}
