// Stand-in for the management console host: a plug-in page of the user/group ResourceEditor (a Component
// shown as a tab; the editor creates it by class name and registers it as an Observer of the entry).
package com.belrovio.management.client.ug;

public interface IResourceEditorPage {
    public void initialize(ResourcePageObservable observable, ResourceEditor editor);
    public String getID();
    public boolean save(ResourcePageObservable observable) throws Exception;
    public boolean afterSave(ResourcePageObservable observable) throws Exception;
    public boolean isComplete();
    public String getDisplayName();
    public void help();
}
