/*
 * Maps slide geometry onto the slide show screen. It hit-tests shapes, asks the slide show view's
 * renderer for bitmaps, and computes the scale and centering offset that fit a slide into a view.
 * getFitScale and getSlideOffset use the same dual-screen proportions: the slide gets 75% of the
 * width and 75% of the height, with 12.5% left above and below. Because of this, an offset
 * computed with a fit scale matches the scaled slide size.
 */
package com.tf.thinkdroid.show.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.lordedor.show.animation.SlideShowView;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShapeImages;
import com.tf.thinkdroid.show.ShowActivity;

import com.tf.awt.Dimension;

/**
 * Calculates slide and shape positions using the appropriate scaling for the
 * UI.
 */
public final class SlideLayout {

    /**
     * Returns the topmost shape whose padded bounds contain the point, or null when the slide is
     * null, has no shapes, or no shape is hit.
     */
    public static IShape findShapeAt(Context context, Slide slide, float scale, float x, float y) {

        if (slide != null) {
            final ShapeCollection shapes = slide.getChildContainer();
            final int len = shapes.getShapeCount();
            if (len > 0) {

                final float paddingLeft = 10;
                final float paddingRight = 10;

                // One RectF is reused; getPaddedShapeBounds fills it with each shape's bounds at
                // the given scale, with the two paddings applied.
                RectF rect = new RectF();
                // iterate the shapes from the top
                for (int i = len - 1; i >= 0; i--) {
                    IShape shape = shapes.getShape(i);

                    ShapeImages.getPaddedShapeBounds(context, shape, rect, scale, paddingLeft,
                        paddingRight);

                    if (rect.contains(x, y)) {
                        return shape;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The three render methods differ only in the flag passed to the renderer, and all return null
     * when there is no slide show view or no renderer.
     */
    public static Bitmap renderSlide(ShowActivity activity, Slide slide) {
        final SlideShowView slideShow = activity.getSlideShowView();

        if (slideShow != null) {
            if (slideShow.renderer == null) {
                return null;
            }
            return slideShow.renderer.renderSlide(slideShow.getContext(), slide, 0x10);
        }
        return null;
    }

    public static Bitmap renderThumbnail(ShowActivity activity, Slide slide) {
        final SlideShowView slideShow = activity.getSlideShowView();

        if (slideShow != null) {
            if (slideShow.renderer == null) {
                return null;
            }
            return slideShow.renderer.renderSlide(slideShow.getContext(), slide, 0x01);
        }
        return null;
    }

    public static Bitmap renderPreview(ShowActivity activity, Slide slide) {
        final SlideShowView slideShow = activity.getSlideShowView();

        if (slideShow != null) {
            if (slideShow.renderer == null) {
                return null;
            }
            return slideShow.renderer.renderSlide(slideShow.getContext(), slide, 0x00);
        }
        return null;
    }

    public static Bitmap renderCurrentSlide(ShowActivity activity) {
        final SlideShowView slideShow = activity.getSlideShowView();

        if (slideShow != null) {
            // Returns the view's current bitmap rather than rendering again.
            return slideShow.getSlideBitmap();
        }
        return null;
    }

    public static float getFitScale(ShowActivity activity, View parent) {
        // The page size at scale 1 gives the slide's unscaled dimensions.
        final Dimension r = activity.getPresentationController().getDocumentHolder().pageInfo.getPageSize(1.0f);
        final int slideWidth = (int) r.getWidth();
        final int slideHeight = (int) r.getHeight();

        final int parentWidth;
        final int parentHeight;
        if (parent != null) {
            parentWidth = parent.getWidth();
            parentHeight = parent.getHeight();
        } else {
            final Rect rect = new Rect();
            activity.containerView.getWindowVisibleDisplayFrame(rect);
            // Setting top to 0 measures the height from the top of the window down to the bottom
            // of the visible frame.
            rect.top = 0;
            parentWidth = rect.right - rect.left;
            parentHeight = rect.bottom - rect.top;
        }

        final int viewWidth;
        final int viewHeight;

        if (activity.isDualScreen()) {
            // when dual mode slide width and height
            // should be reduced to not overlap the notepad view
            final float widthScale = 0.75f;
            final float heightScale = 0.125f;
            viewWidth = (int) (parentWidth * widthScale);
            // In dual mode, 12.5% is taken off both top and bottom, leaving 75% of the height.
            viewHeight = (int) (parentHeight * (1 - heightScale * 2));
        } else {
            viewWidth = parentWidth;
            viewHeight = parentHeight;
        }

        // compute scaling
        float widthScale = (float) slideWidth / viewWidth;
        float heightScale = (float) slideHeight / viewHeight;

        // The larger of the two ratios limits the fit, so the slide fits both ways. For example, a
        // 960x720 slide in a 1920x1080 view gives ratios 0.5 and 0.667 and a scale of 1.5, making
        // it 1440x1080. A view of width or height 0 gives an infinite ratio and a scale of 0.
        return 1 / Math.max(widthScale, heightScale);
    }

    public static Point getSlideOffset(ShowActivity activity, float scale, View parent) {
        // Only the aspect ratio of this scaled size is used below.
        final Dimension r = activity.getPresentationController().getDocumentHolder().pageInfo.getPageSize(scale);
        final int slideWidth = (int) r.getWidth();
        final int slideHeight = (int) r.getHeight();

        final int parentWidth = parent.getWidth();
        final int parentHeight = parent.getHeight();

        int y = 0;

        final int parentViewWidth;
        final int parentViewHeight;

        if (activity.isDualScreen()) {
            // when dual mode slide width and height
            // should be reduced to not overlap the notepad view
            final float widthScale = 0.75f;
            final float heightScale = 0.125f;
            // In dual mode the slide starts below the 12.5% top band, and x is not shifted, so the
            // slide sits in the left 75%.
            y = (int) (parentHeight * heightScale);
            parentViewWidth = (int) (parentWidth * widthScale);
            parentViewHeight = (int) (parentHeight * (1 - heightScale * 2));
        } else {
            parentViewWidth = parentWidth;
            parentViewHeight = parentHeight;
        }

        // compute scaling
        final float widthScale = (float) slideWidth / slideHeight;
        final float viewWidthScale = (float) parentViewWidth / parentViewHeight;
        final int displayedWidth;
        final int displayedHeight;

        // A view wider than the slide's aspect is height-bound and centered horizontally;
        // otherwise it is width-bound and centered vertically. For example, a 4:3 slide in a
        // 1920x1080 view (aspect 1.78) is shown 1440x1080 at x = (1920-1440)/2 = 240, y = 0.
        if (viewWidthScale >= widthScale) {
            displayedHeight = parentViewHeight;
            displayedWidth = (int) (widthScale * displayedHeight);
        } else {
            displayedWidth = parentViewWidth;
            displayedHeight = (int) (displayedWidth / widthScale);
        }

        int x = (parentViewWidth - displayedWidth) / 2;
        y = (parentViewHeight - displayedHeight) / 2 + y;

        return new Point(x, y);
    }
}
