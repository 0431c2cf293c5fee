// Stand-in for the management console host: the record of one HttpManager request, handed to the client's callbacks.
package com.belrovio.management.client.comm;

public class CommRecord {
    CommRecord() {
    }
}
