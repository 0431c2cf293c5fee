// Stand-in for the management console host: a plug-in page of the user/group ResourceEditor (a Component
// shown as a tab; the editor creates it by class name and registers it as an Observer of the entry).
package com.belrovio.management.client.ug;

public interface IResourceEditorPage {
    public void initialize(ResourcePageObservable observable, ResourceEditor editor);
    public String getID();
    public boolean save(ResourcePageObservable observable) throws Exception;
    public boolean afterSave(ResourcePageObservable observable) throws Exception;
    public void clear();
    public void reset();
    public void setDefault();
    public boolean isModified();
    public void setModified(boolean modified);
    public boolean isReadOnly();
    public void setReadOnly(boolean readOnly);
    public void setEnable(boolean enable);
    public boolean isComplete();
    public String getDisplayName();
    public void help();
}
