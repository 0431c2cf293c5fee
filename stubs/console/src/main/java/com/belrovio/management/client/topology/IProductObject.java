// Stand-in for the management console host: a product's object, created by class name and initialized at start.
package com.belrovio.management.client.topology;

import com.belrovio.management.client.console.ConsoleInfo;

public interface IProductObject {
    public void initialize(ConsoleInfo info);
}
