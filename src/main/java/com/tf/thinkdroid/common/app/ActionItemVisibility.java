package com.tf.thinkdroid.common.app;

import android.view.View;

import com.tf.thinkdroid.common.widget.IActionbarManager;

/**
 * Manages a action item's visibility.
 *
 */
public class ActionItemVisibility implements ActionMenuState {

    /**
     * provide manager for actionbar
     */
    protected IActionbarManager mActionbarManager;

    /**
     * whether use this editor as read only mode
     */
    protected boolean mReadOnlyMode = false;

    /**
     * flag for save button visibility
     */
    protected boolean mSaveVisible = true;

    /**
     * flag for save as button visibility
     */
    protected boolean mSaveAsVisible = true;

    /**
     * flag for pdf export button visibility
     */
    protected boolean mPdfExportVisible = true;

    /**
     * flag for share button visibility
     */
    protected boolean mShareVisible = true;

    /**
     * flag for invisible copy and paste item.
     */
    protected boolean mCopyPasteVisible = true;

    /**
     * constructor
     */
    public ActionItemVisibility(IActionbarManager manager){
        // The ID getters run inside the constructor, so a subclass override runs before the
        // subclass's own fields are initialised.
        mActionbarManager = manager;
        mSaveAsID = getSaveAsID();
        mSaveID = getSaveID();
        mPdfExportID = getPdfExportID();

        // When these return null, the matching loops in actionStateRebuild skip that group.
        mShareIdList = getShareList();
        mCopyPasteList = getCopyPastList();
        mReadOnlyInvisibleList = getReadOnlyInvisibleList();
    }

    private int[] mReadOnlyInvisibleList ;
    private int mSaveAsID;
    private int mSaveID;
    private int mPdfExportID;

    /**
     * {@inheritDoc}
     */
    public void setReadOnlyMode(boolean readOnlyMode){
        mReadOnlyMode = readOnlyMode;
    }

    /**
     * check readonly mode.
     * @return true if this editor is ReadOnly Mode
     */
    public boolean isReadOnlyMode(){
        return mReadOnlyMode;
    }

    /**
     * set share menu visibility.
     * @param visible flag for visibility.
     */
    public void setShareVisible(boolean visible){
        mShareVisible = visible;
    }

    /**
     * check share menu visibility.
     * @return if return true, you can see share menu. if return false, you can't see share menu.
     */
    public boolean isShareVisible(){
        return mShareVisible;
    }

    /**
     * {@inheritDoc}
     */
    public void setSaveVisible(boolean visible) {
        mSaveVisible = visible;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSaveVisible() {
        return mSaveVisible;
    }

    /**
     * {@inheritDoc}
     */
    public void setSaveAsVisible(boolean visible) {
        mSaveAsVisible = visible;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSaveAsVisible() {
        return mSaveAsVisible;
    }

    /**
     * {@inheritDoc}
     */
    public void setPdfExportVisible(boolean visible) {
        mPdfExportVisible = visible;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isPdfExportVisible() {
        return mPdfExportVisible;
    }

    /**
     * {@inheritDoc}
     */
    public void setCopyPastVisible(boolean visible){
        mCopyPasteVisible = visible;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCopyPastVisible(){
        return mCopyPasteVisible;
    }

    /**
     * {@inheritDoc}
     */
    public final void actionStateRebuild() {
        // With no manager there is nothing to update, so the call does nothing.
        if(mActionbarManager == null) return;

        /*
        * Set visibility
        */
        if(mReadOnlyMode){
            if(mReadOnlyInvisibleList != null){
                for(int i=0; i<mReadOnlyInvisibleList.length; i++){
                    mActionbarManager.setItemVisibility(mReadOnlyInvisibleList[i], View.INVISIBLE);
                    mActionbarManager.addInvisibleItem(mReadOnlyInvisibleList[i]);
                }
            }
        }

        if(!mShareVisible){
            if(mShareIdList != null){
                for(int i=0; i<mShareIdList.length; i++){
                    mActionbarManager.setItemVisibility(mShareIdList[i], View.INVISIBLE);
                    mActionbarManager.addInvisibleItem(mShareIdList[i]);
                }
            }
        }

        if(!mCopyPasteVisible){
            if(mCopyPasteList !=null){
                for(int i=0; i<mCopyPasteList.length; i++){
                    mActionbarManager.setItemVisibility(mCopyPasteList[i], View.INVISIBLE);
                    mActionbarManager.addInvisibleItem(mCopyPasteList[i]);
                }
            }
        }

        // An ID of 0 means the product has no such item, so it is skipped even when its visible
        // flag is false.
        if(!mSaveVisible && mSaveID != 0){
            mActionbarManager.setItemVisibility(mSaveID, View.INVISIBLE);
            mActionbarManager.addInvisibleItem(mSaveID);
        }

        if(!mSaveAsVisible && mSaveAsID != 0){
            mActionbarManager.setItemVisibility(mSaveAsID, View.INVISIBLE);
            mActionbarManager.addInvisibleItem(mSaveAsID);
        }

        if(!mPdfExportVisible && mPdfExportID != 0){
            mActionbarManager.setItemVisibility(mPdfExportID, View.INVISIBLE);
            mActionbarManager.addInvisibleItem(mPdfExportID);
        }
    }

    // ============ getList method prepared for each product ===========
    private int[] mShareIdList;
    private int[] mCopyPasteList;

    /**
     * These base versions return null or 0, which disables every group; a product subclass
     * overrides them to supply its real IDs.
     */
    public int[] getReadOnlyInvisibleList(){
        return null;
    }

    public int getPdfExportID(){
        return 0;
    }

    public int getSaveAsID(){
        return 0;
    }

    public int getSaveID(){
        return 0;
    }

    public int[] getShareList(){
        return null;
    }

    @Override
    public int[] getCopyPastList(){
        return null;
    }
}
