// Stand-in for the JATO framework: maps a requested model type to the class to instantiate.
package com.iplanet.jato;

public interface ModelTypeMap {

    public Class getModelType(Class type);
}
