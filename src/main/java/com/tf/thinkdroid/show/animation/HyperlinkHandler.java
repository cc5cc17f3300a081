/*
 * Draws a hyperlink icon over each linked shape of the current slide during a slide show, and
 * turns a hyperlink click id into a URL. It receives the shared slide show lifecycle callbacks.
 * onSlideChanged finds the overlay view and re-lays it out on resize, and onShow makes the overlay
 * visible, places the icons and attaches the touch listener. layoutHyperlinks gets the fit scale
 * and slide offset from SlideLayout, then maps each linked shape's bounds from twips to overlay
 * pixels. The static suppressClick flag is shared by every instance and is cleared whenever the
 * icons are shown or laid out again.
 */
package com.tf.thinkdroid.show.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeClientData;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideStateController;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.view.animation.SlideShowHyperLinkScreen;

import java.net.URI;

/**
 * Handles hyperlinks during slide show.
 */
public final class HyperlinkHandler implements SlideAnimation  {

    /**
     * Pixel offset of the slide inside the overlay, taken from SlideLayout.getSlideOffset on every
     * layout pass.
     */
    int offsetY;
    int offsetX;
    ShowActivity activity;
    /**
     * Fit scale from SlideLayout.getFitScale; it multiplies pixel positions that were converted at
     * scale 1.
     */
    float scale = 1.0f;
    /**
     * Set by onSlideChanged and onSlideSelected; layoutHyperlinks reads the slide at this index.
     */
    int slideIndex = 0;
    /**
     * Static, so one value is shared by all handlers; onShow and layoutHyperlinks reset it to
     * false.
     */
    static boolean suppressClick = false;
    private HyperlinkTouchListener touchListener;
    /**
     * Null until onSlideChanged runs; onHide and onShow use it without a null check, so
     * onSlideChanged must be called first.
     */
    SlideShowHyperLinkScreen hyperlinkScreen;

    public HyperlinkHandler(ShowActivity activity) {
        this.offsetX = 0;
        this.offsetY = 0;
        // The listener is built once and attached again on each onShow.
        this.touchListener = new HyperlinkTouchListener(this);

        this.activity = activity;
    }

    /**
     * Saves the slide index and displays hyperlinks.
     */
    @Override
    public void onSlideChanged(int number) {
        this.slideIndex = number;
        // Looked up again on every slide change, inside the slide show screen, so a re-inflated
        // screen is picked up.
        hyperlinkScreen = (SlideShowHyperLinkScreen) activity
            .findViewById(R.id.show_ui_slideshow_screen).findViewById(R.id.show_hyperlink_view);
        // lay the hyperlink icons out again when the screen size changes
        hyperlinkScreen.setSizeChangedListener(new SlideShowHyperLinkScreen.SizeChangedListener() {
            @Override
            public void onSizeChanged() {
                // A resize changes the fit scale and offset, so the icon positions must be
                // recomputed.
                layoutHyperlinks();
            }
        });
    }

    @Override
    public void onStart() {
        // does nothing
    }

    @Override
    public void onFinish() {
        // does nothing
    }

    /**
     * Clears hyperlink icons.
     */
    @Override
    public void onPrepare() {
        clearLinks();
    }

    @Override
    public void onHide() {
        clearLinks();
        // Clears the icons before hiding, so stale icons from this slide never appear when the
        // overlay is shown again.
        hyperlinkScreen.setVisibility(View.GONE);
    }

    @Override
    public void onShow() {
        suppressClick = false;
        hyperlinkScreen.setVisibility(View.VISIBLE);

        // Layout runs after the overlay becomes visible and before the listener is attached, so
        // touches only arrive once icons exist.
        layoutHyperlinks();
        hyperlinkScreen.setOnTouchListener(this.touchListener);
    }


    @Override
    public void onPause() {
        // Pausing and resuming both just re-show, which lays out the icons for the index set just
        // before by onSlideSelected.
        onShow();
    }


    @Override
    public void onResume() {
        onShow();
    }

    /**
     * Saves the slide index for later use.
     */
    @Override
    public void onSlideSelected(int slideId) {
        this.slideIndex = slideId;
    }

    /**
     * Gets the hyperlink click identifier of a shape.
     * 
     * @param shape shape
     * @return hyperlink click identifier or -1 if the shape has no hyperlink
     */
    static int getHyperlinkId(IShape shape) {
        ShapeClientData clientData = shape.getClientData();
        if (clientData == null) {
            return -1;
        }

        // Any non-null client data is cast to ShowClientData, so shapes with another client data
        // type throw here.
        ShowClientData showClientData = (ShowClientData) clientData;
        Integer hlinkClickID = showClientData.hlinkClickID;
        // A null id and the value -1 both count as no hyperlink; other negative ids are returned
        // unchanged, and layoutHyperlinks skips them.
        if (showClientData.hlinkClickID == null || hlinkClickID == -1) {
            return -1;
        }

        return hlinkClickID;
    }

    /**
     * Clears all previously found hyperlinks.
     */
    private void clearLinks() {
        if (hyperlinkScreen != null) {
            hyperlinkScreen.images.clear();
        }
    }

    /**
     * Suppress clicking hyperlinks temporarily.
     */
    public static void setSuppressClick(boolean suppress) {
        HyperlinkHandler.suppressClick = suppress;
    }

    public static Object getHyperlinkUrl(SlideStateController presentationController, int hlinkClickID) {
        ShowDoc showDoc = presentationController.getDocumentHolder().pageInfo.showDoc;

        // Only an ExternalHyperlinkObject with a custom URI yields a result (its string form);
        // every other case returns null.
        ExternalObject externalObject = showDoc.getExternalObject(Integer.valueOf(hlinkClickID));
        if (externalObject instanceof ExternalHyperlinkObject) {
            ExternalHyperlinkObject linkObject = (ExternalHyperlinkObject) externalObject;

            URI customUri = linkObject.getCustomUri();

            return customUri != null ? customUri.toString() : null;
        }

        return null;
    }

    final void layoutHyperlinks() {
        int orientation = activity.getResources().getConfiguration().orientation;

        // The scale must be computed first because getSlideOffset sizes the slide with it.
        scale = SlideLayout.getFitScale(this.activity, this.hyperlinkScreen);

        // when dual mode slide width and height
        // should be reduced to not overlap the notepad view
        Point offset = SlideLayout.getSlideOffset(this.activity, this.scale, this.hyperlinkScreen);
        this.offsetX = offset.x;
        this.offsetY = offset.y;

        final Slide slide = this.activity.getPresentationController().getDocumentHolder().pageInfo.showDoc
            .getSlideAt(this.slideIndex);
        // With no slide at this index, the icon list is not rebuilt and whatever icons were there
        // stay.
        if (slide != null) {
            final ShapeCollection shapes = slide.getChildContainer();

            // Clearing first keeps repeated layouts, such as those from size changes, from
            // stacking duplicate icons.
            hyperlinkScreen.images.clear();

            for (int i = 0; i < shapes.getShapeCount(); i++) {
                IShape shape = shapes.getShape(i);

                int hlinkClickID = getHyperlinkId(shape);

                if (hlinkClickID >= 0) {
                    RectangularBounds bounds = (RectangularBounds) shape.getBounds();
                    // draw the hyperlink icon on top right corner of all hyperlinks
                    final float areaX = ShowUtils.twipsToPixels(bounds.getX() + bounds.getWidth());
                    final float areaY = ShowUtils.twipsToPixels(bounds.getY());

                    // A new bitmap is decoded for each linked shape.
                    Bitmap image = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.icon_slide_show_hyperlink);

                    if (DeviceUtils.isLargeScreen(activity)) {
                        float x = areaX * scale + this.offsetX - image.getWidth();
                        float y = areaY * scale + this.offsetY;
                        hyperlinkScreen.addImage(image, x, y);
                    } else {
                        // Outside large screens the icon is halved with integer division, for
                        // example 64x64 to 32x32, and the full-size bitmap is recycled once the
                        // copy exists.
                        int decreaseRatio = 2;

                        Bitmap scaledImage = Bitmap.createScaledBitmap(image, image.getWidth() / decreaseRatio,
                            image.getHeight() / decreaseRatio, false);
                        image.recycle();
                        image = scaledImage;
                        float x = areaX * scale + this.offsetX - image.getWidth();
                        float y = areaY * scale + this.offsetY;
                        hyperlinkScreen.addImage(image, x, y);
                    }
                }
            }
        }

        HyperlinkHandler.suppressClick = false;
    }

}
