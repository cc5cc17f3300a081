/*
 * Lets the generic shape tracker work on the flow view's slides, which are stacked vertically.
 * findAt turns a touch point into a slide index and an offset inside that slide, then hit-tests
 * the slide's shapes from the top down against padded bounds. getBounds works the other way, from
 * a shape's slide index to flow coordinates. Both take the zoom from the width of the flow's first
 * slide rectangle against the page width at zoom 1. Both take the horizontal start from the left
 * offset minus the flow scroller's scroll. The rotation angle is reported for drawing, and
 * transforms are ignored.
 */
package com.tf.thinkdroid.show.tracker;

import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.show.ShapeImages;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.common.widget.track.ShapeTrackHost;

/**
 * The shapes of the flow view for its shape tracker, in the coordinates the flow view draws the
 * tracker in: slide i starts at y = i * slideStep and at the flow's left offset less its scroll.
 * Shapes are found and framed as on a slide view, at the zoom of the flow's slides. Nothing is
 * moved or rotated: this is the viewer.
 */
public class FlowShapeTracker implements ShapeTrackHost {

    protected final FlowSlideView flowView;
    /**
     * Scratch rectangle that getZoom refills on every call.
     */
    private final Rect slideRect = new Rect();

    public FlowShapeTracker(FlowSlideView flowView) {
        this.flowView = flowView;
    }

    private DocPageInfo getPageInfo() {
        // The page info may be null, and every caller checks for that.
        return ((ShowActivity) flowView.getContext()).getPresentationController().getDocumentHolder().pageInfo;
    }

    /** The zoom of the flow's slides (slide pixels over slide pixels at zoom 1). */
    private float getZoom(DocPageInfo pageInfo) {
        // Only slide 0's rectangle is read, so every flow slide is given the size of the first.
        flowView.getSlideRect(0, slideRect);
        int width = pageInfo.getPageSize(1.0f).width;
        // Example: a 480 px slide rectangle over a 960 px page gives 0.5. A page width of zero or
        // less gives 0 instead of dividing by it.
        return width <= 0 ? 0 : (float) slideRect.width() / width;
    }

    private float getSlideLeft() {
        // Subtracting the scroll moves the slide coordinates along with the content as the flow
        // scrolls.
        return flowView.getLeftOffset() - ((ShowActivity) flowView.getContext()).getFlowScroller().getScrollX();
    }

    @Override
    public IShape findAt(float x, float y) {
        DocPageInfo pageInfo = getPageInfo();
        // There is nothing to hit without a document, without slide spacing, or above the first
        // slide.
        if (pageInfo == null || pageInfo.showDoc == null || flowView.slideStep <= 0 || y < 0) {
            return null;
        }
        // Example: with slideStep 300, y = 650 gives slide 2 and sy = 50.
        int index = (int) (y / flowView.slideStep);
        Slide slide = pageInfo.getSlide(index);
        if (slide == null) {
            return null;
        }
        float zoom = getZoom(pageInfo);
        float sx = x - getSlideLeft();
        float sy = y - index * flowView.slideStep;
        // One rectangle is reused for every shape in the loop.
        RectF shapeRect = new RectF();
        ShapeCollection shapes = slide.getChildContainer();
        // Z-order from the top, as on a slide view.
        for (int i = shapes.size() - 1; i >= 0; --i) {
            IShape shape = shapes.getShape(i);
            // A padding of 10 on each axis widens the hit area beyond the drawn shape, at the zoom
            // of the flow.
            ShapeImages.getPaddedShapeBounds(flowView.getContext(), shape, shapeRect, zoom, 10, 10);
            if (shapeRect.contains(sx, sy)) {
                return shape;
            }
        }
        return null;
    }

    @Override
    public RectF getBounds(IShape shape) {
        DocPageInfo pageInfo = getPageInfo();
        // A shape that is not placed on a slide has no bounds here.
        Slide slide = ShapeUtils.getSlide(shape);
        if (pageInfo == null || slide == null) {
            return null;
        }
        // The row origin is index times slideStep, as in findAt, so the two mappings match.
        int index = slide.doc.indexOfSlide(slide);
        RectF rect = new RectF();
        // This rectangle is unpadded, unlike the one findAt tests, so the frame fits the shape
        // tightly.
        ShapeImages.getShapeRect(shape, rect, getZoom(pageInfo));
        rect.offset(getSlideLeft(), index * flowView.slideStep);
        return rect;
    }

    @Override
    public boolean isRotatable(IShape shape) {
        // The viewer offers no rotation.
        return false;
    }

    @Override
    public float getAngle(IShape shape) {
        float angle = (float) shape.getRotation();
        // Same flip rule as the slide view's track adapter.
        if (shape.isFlipH()) {
            angle = -angle;
        }
        if (shape.isFlipV()) {
            angle = -(angle + 180);
        }
        return angle;
    }

    @Override
    public void applyTransform(IShape shape, float prevAngle, float newAngle) {
        // do nothing
    }
}
