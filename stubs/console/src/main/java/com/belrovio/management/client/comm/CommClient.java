// Stand-in for the management console host: the client of an HttpManager request (credentials and handlers).
package com.belrovio.management.client.comm;

import java.io.InputStream;

public interface CommClient {
    public String username(Object source, CommRecord record);
    public String password(Object source, CommRecord record);
    public void replyHandler(InputStream in, CommRecord record);
    public void errorHandler(Exception e, CommRecord record);
}
