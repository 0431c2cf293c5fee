// Stand-in for the management console host: strings of a resource bundle, by group and key
// (bundle key "group-key"); null when the bundle or the key is missing.
package com.belrovio.management.client.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceSet {
    ResourceBundle _bundle;

    public ResourceSet(String bundleBase) {
        try {
            _bundle = ResourceBundle.getBundle(bundleBase);
        } catch (MissingResourceException e) {
            System.err.println("ResourceSet: no bundle " + bundleBase);
        }
    }

    public String getString(String group, String key) {
        if (_bundle == null) {
            return null;
        }
        try {
            return _bundle.getString(group + "-" + key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
