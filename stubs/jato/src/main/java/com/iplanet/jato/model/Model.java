// Stand-in for the JATO framework: a model.
package com.iplanet.jato.model;

public interface Model {
}
