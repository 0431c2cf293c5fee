// Stand-in for the management console host: thrown by a page model to keep its window open.
package com.belrovio.management.client;

public class CloseVetoException extends Exception {
    public CloseVetoException() {
        super();
    }
}
