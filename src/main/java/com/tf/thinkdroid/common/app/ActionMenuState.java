package com.tf.thinkdroid.common.app;

/**
 *  An interface that manages menu state
 */
public interface ActionMenuState {

    /**
     * Visibility and mode flags for menu actions; actionStateRebuild applies changes made through
     * the setters.
     */
    public boolean isSaveVisible();
    public boolean isSaveAsVisible();
    public boolean isCopyPastVisible();
    public boolean isShareVisible();
    public boolean isReadOnlyMode();
    
    public void setSaveVisible(boolean visible);
    public void setSaveAsVisible(boolean visible);
    public void setCopyPastVisible(boolean visible);
    public void setShareVisible(boolean visible);
    public void setPdfExportVisible(boolean visible);
    public void setReadOnlyMode(boolean readOnly);
    
    public void actionStateRebuild();
    
    public int[] getCopyPastList();

    public int[] getShareList();


    /** Switches the viewer to its search (find) mode; a viewer without one does nothing. */
    default void doSearchMode() {
    }
}
