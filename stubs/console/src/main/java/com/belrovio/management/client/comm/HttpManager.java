// Stand-in for the management console host: sends an HTTP request to the admin server with Basic
// authentication from the client and hands the reply body to the client's replyHandler, or the failure
// to its errorHandler (synchronously).
package com.belrovio.management.client.comm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class HttpManager {
    public HttpManager() {
    }

    /**
     * Sends a GET request, or a POST of the form data when data is not
     * null, to url.
     */
    public void post(URL url, CommClient client, Object arg, InputStream data, int dataLength, int flags) {
        CommRecord record = new CommRecord();
        byte[] body;
        try {
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            String user = client.username(arg, record);
            if (user != null) {
                String pw = client.password(arg, record);
                String token = user + ":" + (pw == null ? "" : pw);
                conn.setRequestProperty("Authorization",
                                        "Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
            }
            if (data != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setFixedLengthStreamingMode(dataLength);
                OutputStream out = conn.getOutputStream();
                copy(data, out);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + url);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            copy(in, buf);
            in.close();
            body = buf.toByteArray();
        } catch (Exception e) {
            client.errorHandler(e, record);
            return;
        }
        client.replyHandler(new ByteArrayInputStream(body), record);
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
    }
}
