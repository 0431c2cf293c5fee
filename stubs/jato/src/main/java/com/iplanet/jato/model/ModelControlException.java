// Stand-in for the JATO framework: a model or display could not be prepared.
package com.iplanet.jato.model;

public class ModelControlException extends Exception {

    public ModelControlException(String message) {
        super(message);
    }
}
