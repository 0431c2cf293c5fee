// Stand-in for the management console host: collects the pages, title and images of a Framework window.
package com.belrovio.management.client;

import java.awt.Image;
import java.util.Vector;

public class FrameworkInitializer {
    Vector _pages = new Vector();
    String _title;
    Image _minimizedImage;
    Image _bannerImage;

    public void addPage(IPage page) {
        _pages.addElement(page);
    }

    public void setFrameTitle(String title) {
        _title = title;
    }

    public void setMinimizedImage(Image image) {
        _minimizedImage = image;
    }

    public void setBannerImage(Image image) {
        _bannerImage = image;
    }
}
