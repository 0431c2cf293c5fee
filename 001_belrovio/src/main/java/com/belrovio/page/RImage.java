/*
 * Reads the whole resource stream into memory in 4096-byte chunks and builds the icon's image from
 * those bytes with the default toolkit. When the stream is null or reading throws, a message goes
 * to Debug and the icon is left with no image.
 */
package com.belrovio.page;

import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.ImageIcon;

/**
 * An icon loaded from a class path resource (see RemoteResource). A missing
 * resource gives an empty icon.
 */
public class RImage extends ImageIcon {

    public RImage(String resourceName) {
        super();
        InputStream in = new RemoteResource(resourceName).getAsStream();
        if (in == null) {
            Debug.println("RImage: unable to load resource (" + resourceName + ")");
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Stops at end of stream, when read returns -1.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            setImage(Toolkit.getDefaultToolkit().createImage(out.toByteArray()));
        } catch (Exception e) {
            Debug.println("RImage: " + e + "(" + resourceName + ")");
        }
    }
}
