// Stand-in for the management console host: an image loaded from the class path; a null or missing
// path gives an icon without an image.
package com.belrovio.management.client.util;

import java.net.URL;

import javax.swing.ImageIcon;

public class RemoteImage extends ImageIcon {
    public RemoteImage(String resourcePath) {
        super();
        if (resourcePath != null) {
            String path = resourcePath.startsWith("/") ? resourcePath.substring(1) : resourcePath;
            URL url = RemoteImage.class.getClassLoader().getResource(path);
            if (url != null) {
                setImage(new ImageIcon(url).getImage());
                setDescription(resourcePath);
            }
        }
    }
}
