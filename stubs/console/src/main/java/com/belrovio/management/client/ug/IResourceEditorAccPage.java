// Stand-in for the management console host: a plug-in account of the ResourceEditor, added to or removed
// from an entry (its object classes and attributes).
package com.belrovio.management.client.ug;

public interface IResourceEditorAccPage {
    public String[] getAssociatedObjectClass();
    public String getAccountDisplayName();
    public void addAccount(ResourcePageObservable observable);
    public void removeAccount(ResourcePageObservable observable);
}
