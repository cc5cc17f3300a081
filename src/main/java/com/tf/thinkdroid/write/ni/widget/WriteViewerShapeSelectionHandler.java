/*
 * Draws the selection mark for the shape currently selected in the native document. init, run from
 * the base-class constructor, obtains the native WriteInterface, allocates the ShapeInfo that the
 * base class fills in updateShapeSelection, and decodes the two handle bitmaps and the line paint.
 * Line shapes get a stroked segment with a handle bitmap at each end, rotated about its midpoint
 * by getShapeRotation; other shapes get an object frame from TextSelectionResources, enlarged to
 * fit two handles and rotated by the raw angle. Both draw methods do nothing unless a shape is
 * selected.
 */
package com.tf.thinkdroid.write.ni.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.ni.NativeInterface;
import com.tf.thinkdroid.common.util.TextSelectionResources;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * This class encapsulates creating and drawing shape selection mark.
 */
public class WriteViewerShapeSelectionHandler extends ViewerShapeSelectionHandler {

    /* shape selection */
    private Paint mLineShapeSelectionPaint;
    private Bitmap mHandlerImg;
    private Bitmap mLineShapeHandlerImg;

    private int mHandleRadius;
    private final int HANDLER_LINE_COLOR = 0xFF005247;

    /**
     * Constructor of the class.
     * 
     * @param activity
     */
    public WriteViewerShapeSelectionHandler(AbstractWriteActivity activity) {
        // init runs inside this super call, before this class's field initializers; the fields
        // have none except a constant, so the values init stores are kept.
        super(activity);
    }

    /**
     * initialize attributes needed.
     * 
     * @param mWriteActivity
     */
    @Override
    protected void init(AbstractWriteActivity mWriteActivity) {
        Resources r = mWriteActivity.getResources();
        // Needed because drawShapeSelector draws the frame through TextSelectionResources.
        TextSelectionResources.init(mWriteActivity);
        mWriteInterface = (WriteInterface) NativeInterface.getInstance();
        this.mWriteActivity = mWriteActivity;
        mTarget = new ShapeInfo();
        mIsVisible = true;
        mIsShapeSelected = false;
        mHandlerImg = BitmapFactory.decodeResource(r, R.drawable.btn_handler_resize);
        // Half the resize-handle height is the smallest half-size the object frame in
        // drawShapeSelector may have.
        mHandleRadius = mHandlerImg.getHeight() / 2;
        float density = r.getDisplayMetrics().density;

        mLineShapeHandlerImg = BitmapFactory.decodeResource(r, R.drawable.btn_handler_fixed);
        mLineShapeSelectionPaint = new Paint();
        mLineShapeSelectionPaint.setAntiAlias(true);
        mLineShapeSelectionPaint.setStyle(Paint.Style.STROKE);
        mLineShapeSelectionPaint.setColor(HANDLER_LINE_COLOR);
        // Stroke width is 1 dp in pixels, e.g. 2 px at a density of 2.
        mLineShapeSelectionPaint.setStrokeWidth(1 * density);
        mLineShapeSelectionPaint.setStrokeCap(Paint.Cap.BUTT);
    }

    private float getShapeRotation(ShapeInfo info) {
        float rotation;
        // Line shapes use mDeg as is, since drawLineShapeSelector already swaps endpoints for
        // flips.
        if (ShapeTypeUtil.isLineType(info.mType)) {
            rotation = info.mDeg;
        } else {
            rotation = info.mDeg;

            // adjust the angle for flipped shapes
            if (info.mFlipH && info.mFlipV) {
                rotation += 180;
            } else if (info.mFlipV) {
                rotation -= 180;
            }
            rotation = (float)WriteUtils.normalizeAngle(rotation);
        }
        return rotation;
    }

    /**
     * draw mark for line and curve shape.
     * 
     * @param canvas
     */
    @Override
    protected void drawLineShapeSelector(Canvas canvas) {
        if(mIsShapeSelected) {
            // Start and end position for line shape
            float startX, startY, endX, endY;
            startX = mTarget.mX;
            startY = mTarget.mY;
            endX = startX + mTarget.mW;
            endY = startY + mTarget.mH;

            // Flips swap the segment's ends within the bounding box, e.g. mX 10 and mW 40 with
            // mFlipH draw from x 50 to x 10 instead of 10 to 50.
            if (mTarget.mFlipH) {
                startX = startX + mTarget.mW;
                endX = mTarget.mX;
            }

            if (mTarget.mFlipV) {
                startY = startY + mTarget.mH;
                endY = mTarget.mY;
            }

            float deg = getShapeRotation(mTarget);

            // Subtracting half the bitmap height centres each handle on its endpoint.
            int handleRadius = mLineShapeHandlerImg.getHeight()/2;
            Paint p = mLineShapeSelectionPaint;
            // save and restore keep the rotation from affecting anything drawn on the canvas
            // afterwards.
            canvas.save();
            canvas.rotate(deg, (startX + endX)/2, (startY + endY)/2);

            p = mLineShapeSelectionPaint;
            p.setStyle(Paint.Style.STROKE);
            p.setColor(HANDLER_LINE_COLOR);

            canvas.drawLine(startX, startY, endX, endY, p);

            p.setFilterBitmap(true);

            canvas.drawBitmap(mLineShapeHandlerImg, startX - handleRadius, startY - handleRadius, p);
            canvas.drawBitmap(mLineShapeHandlerImg, endX - handleRadius, endY - handleRadius, p);
            canvas.restore();
        }
    }

    /**
     * draw mark for shape.
     * 
     * @param canvas
     */
    @Override
    protected void drawShapeSelector(Canvas canvas) {
        if(mIsShapeSelected) {
            float startX, startY, endX, endY;
            startX = mTarget.mX;
            startY = mTarget.mY;
            endX = startX + mTarget.mW;
            endY = startY + mTarget.mH;

            // A box narrower than two handle radii is widened equally on both sides, e.g. radius
            // 12 and width 10 give -14, moving startX left by 7 and endX right by 7 for a width of
            // 24; height is handled the same way.
            float _width = endX - startX - mHandleRadius * 2;
            if(_width < 0) {
                startX += _width / 2;
                endX -= _width / 2;
            }

            float _height = endY - startY - mHandleRadius * 2;
            if(_height < 0) {
                startY += _height / 2;
                endY -= _height / 2;
            }

            // Because the widening is symmetric, this centre equals the centre of the original
            // box.
            float rotateCenterX = startX + (endX - startX) / 2;
            float rotateCenterY = startY + (endY - startY) / 2;

            canvas.save();
            // The raw mDeg is used here, without the flip adjustment that getShapeRotation
            // applies.
            canvas.rotate(mTarget.mDeg, rotateCenterX, rotateCenterY);
            TextSelectionResources.drawObjectSelection(canvas, (int)startX, (int)startY, (int)endX, (int)endY);
            canvas.restore();
        }
    }
}
