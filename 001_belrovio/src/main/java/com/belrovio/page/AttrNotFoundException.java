package com.belrovio.page;

/**
 * Thrown when a required attribute is not specified in an editor's layout
 */
public class AttrNotFoundException extends java.lang.Exception
{
    String attrName = "";

    /**
     * The private no-argument constructor forces callers to give a message and an attribute name.
     */
    private AttrNotFoundException() {}

    public AttrNotFoundException(String msg, String attrName)
    {
        super(msg);
        this.attrName = attrName;
    }

    public String getAttrName()
    {
        return attrName;
    }

}
