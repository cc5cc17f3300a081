package com.tf.thinkdroid.drawing.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.common.app.DisplayConfig;
import com.tf.thinkdroid.common.widget.track.SelectionListener;
import com.tf.thinkdroid.common.widget.track.TrackerView;
import com.tf.thinkdroid.common.widget.track.TransformHandleDrawable;

/**
 * This view tracks the selected drawing objects with a transform handle tracker.
 */
public class DrawingTrackerView extends TrackerView {

    public DrawingTrackerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawingTrackerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingTrackerView(Context context) {
        super(context);
    }

    /**
     * This method sets the shape bounds adapter; a null adapter removes the tracker.
     */
    public void setShapeBoundsAdapter(ShapeBoundsAdapter shapeBoundsAdapter,
            SelectionListener<IShape> shapeTransformListener) {

        if (shapeBoundsAdapter != null) {
            Context context = getContext();
            // Handle size scales with screen density: 5% of densityDpi, so 160 dpi gives 8 and 320
            // dpi gives 16.
            int size = (int) (DisplayConfig.densityDpi * 0.05F);
            TransformHandleDrawable shapeTracker = new TransformHandleDrawable<IShape>(context,
                    shapeBoundsAdapter, size);
            shapeTracker.selectionListener = shapeTransformListener;
            setTracker(shapeTracker);
        } else {
            // Passing null clears any tracker, so the target setters below become no-ops until an
            // adapter is set again.
            setTracker(null);
        }
    }

    /**
     * This method sets display object to track.
     */
    public void setTargetShape(IShape shape) {
        // Without an adapter there is no tracker, and the shape is silently ignored.
        if (tracker != null) {
            tracker.setSelectedShape(shape);
        }
    }

    /**
     * This method sets display objects to track.
     */
    public void setTargetShapes(ShapeCollection shapes) {

        // Without an adapter there is no tracker, and the collection is silently ignored.
        if (tracker != null) {
            tracker.setSelectedShapes(shapes);
        }
    }
}
