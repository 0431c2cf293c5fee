// Stand-in for the JATO framework: a model type map where every type stands for itself.
package com.iplanet.jato;

public class ModelTypeMapBase implements ModelTypeMap {

    public Class getModelType(Class type) {
        return type;
    }
}
