package com.tf.thinkdroid.write.ni.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * This class encapsulates creating and drawing shape selection mark.
 */
public abstract class ViewerShapeSelectionHandler {
    
    /** holds current target shape information */
    protected ShapeInfo mTarget;

    /** set to true if there is shape selected */
    protected boolean mIsShapeSelected;

    /** shape selection is shown */ 
    protected boolean mIsVisible;

    /** feature enabled */ 
    protected boolean mIsEnabled;

    protected WriteInterface mWriteInterface;
    protected AbstractWriteActivity mWriteActivity;

    /**
     * Constructor of the class.
     * 
     * @param activity
     */
    public ViewerShapeSelectionHandler(AbstractWriteActivity activity) {
        // init runs from the base constructor before any subclass field initializer, so an
        // override must set mTarget, mWriteInterface and mWriteActivity itself and must not rely
        // on subclass fields already being assigned.
        init(activity);
    }
    
    /**
     * initialize attributes needed.
     * 
     * @param activity
     */
    protected abstract void init(AbstractWriteActivity activity);

    /**
     * draw shape.
     */
    public void onDraw(Canvas canvas) {
        // Nothing is drawn unless the selection is both shown and enabled; the line or box choice
        // follows the target's shape type.
        if(mIsVisible && mIsEnabled) {
            if(isLineShape()) {
                drawLineShapeSelector(canvas);
            } else {
                drawShapeSelector(canvas);
            }
        }
    }

    public void setEnabled(boolean enable) {
        this.mIsEnabled = enable;
    }

    /**
     * this method will be called when activity receives
     * these event through its gesture listener.
     */
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The selection is re-read from the document on every confirmed tap, and the result tells
        // the caller whether a shape is now selected.
        updateShapeSelection();
        return mIsShapeSelected;
    }

    /**
     * Show or hide shape selection.
     * 
     * @param visible
     */
    public void setVisibleShapeSelection(boolean visible) {
        this.mIsVisible = visible;
    }
    
    /**
     * Updates shape selection info.
     */
    public void updateShapeSelection() {
        // Any update makes the selection visible again, even when nothing ends up selected.
        mIsVisible = true;

        int docId = mWriteActivity.getDocId();
        int type = mWriteInterface.getSelectionType(docId);

        // Selection type 1 is treated as a shape selection; every other type clears the target.
        if(type == 1) {
            // The shape info is filled into the existing mTarget object, so callers holding
            // getTarget() see the new values.
            mWriteInterface.getSelectedShapeInfo(docId, mTarget);
            mIsShapeSelected = true;
        } else {
            // An id of -1 marks that no shape is selected; the other target fields keep their
            // previous values.
            mTarget.mId = -1;
            mIsShapeSelected = false;
        }
    }

    /**
     * Returns shape information. 
     * @return the target shape information
     */
    public ShapeInfo getTarget() {
        return mTarget;
    }
    
    /**
     * Checks if it's line kind shape.  
     * @return true if the target is a line kind shape
     */
    public boolean isLineShape() {
        // Requires mTarget to be non-null, which init is expected to guarantee.
        return ShapeTypeUtil.isLineType(mTarget.mType);
    }

    protected abstract void drawShapeSelector(Canvas canvas);
    protected abstract void drawLineShapeSelector(Canvas canvas);

}
