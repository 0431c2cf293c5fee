// Stand-in for the management console host: a page shown as one tab of a Framework window.
package com.belrovio.management.client;

public interface IPage {
    public IFramework getFramework();
}
