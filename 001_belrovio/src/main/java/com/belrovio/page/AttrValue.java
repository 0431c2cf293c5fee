package com.belrovio.page;

/**
 * The value of one layout attribute. getID() is the variable name when the
 * layout gave an indirect "$name" (without the '$'), null for a literal.
 */
public class AttrValue {

    protected String _id;
    protected Object _value;

    public AttrValue(String id, Object value) {
        _id = id;
        _value = value;
    }

    public String getID() {
        return _id;
    }

    public Object getValue() {
        return _value;
    }

    public void setValue(Object value) {
        _value = value;
    }

    public String toString() {
        // E.g. id "host" with value "x" prints as $host=x; a literal prints its value only.
        return (_id == null ? "" : "$" + _id + "=") + _value;
    }
}
