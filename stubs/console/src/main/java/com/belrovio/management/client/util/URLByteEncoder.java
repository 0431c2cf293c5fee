// Stand-in for the management console host: URL-encodes a string as UTF-8 bytes.
package com.belrovio.management.client.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class URLByteEncoder {
    public static String encodeUTF8(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
