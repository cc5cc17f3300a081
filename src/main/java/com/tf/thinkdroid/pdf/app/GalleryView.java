package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.Background;
import com.tf.thinkdroid.pdf.render.PageDrawer;
import com.tf.thinkdroid.pdf.render.PageSize;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

/**
 * A strip of page thumbnails that can be expanded or collapsed and is scrolled either
 * horizontally or vertically.
 */
public class GalleryView extends View
{

    static int pageGap = 100;

    // constants
    /** Scroll that is not caused by a drag or a fling */
    private static int scrollSourceNone;
    /** Setting a scroll offset from a touch screen fling */
    static int scrollSourceFling = 1;
    /** Setting scroll offset from a drag operation of the user */
    static int scrollSourceDrag = 2;

    /** The view that renders the document pages. */
    RenderView renderView;
    private boolean expanded;
    /**
     * if the gallery view is laid out horizontally or vertically
     */
    boolean horizontal;
    /** A fling may carry the pages this far past either end, along the gallery only. */
    boolean allowOverscroll = true;
    static int overscrollDistance = pageGap / 2;

    private static float aspectRatio = 1.0F;

    /** If we want double buffer use this */
    private boolean useOffscreenBitmap = false;
    boolean animateScroll = true;

    private int cellWidth;
    private int cellHeight;
    private int pageWidth;
    private int pageHeight;
    private int selectedPage = -1;
    private GestureDetector gestureDetector;
    private int selectionInsetX;
    private int selectionInsetY;
    /**
     * The margins around the cells inside the view, used to center the content in the layout.
     */
    private Rect contentBounds = new Rect();
    private Rect padding = new Rect();
    Point scrollOffset = new Point();

    private Bitmap collapsedTopBitmap;
    private Bitmap expandedTopBitmap;
    private Bitmap collapsedRightBitmap;
    private Bitmap expandedRightBitmap;
    private Bitmap selectionBitmap;
    private BitmapDrawable leftEdgeDrawable;
    private BitmapDrawable rightEdgeDrawable;
    private BitmapDrawable bottomEdgeDrawable;

    /** indicate if a touch down event happened on the placeholder picture */
    private boolean touchDownOnPage;

    private int backgroundColor = getResources().getColor(R.color.gallery_view_background);
    private BitmapDrawable backgroundOverlay;
    /** The fraction of the collapsed state of the gallery that we currently show. */
    private float slideFraction;
    /**
     * The slide direction of the gallery, if moving will be from or to down or right depending
     * on the current animation mode and spinner position.
     */
    private boolean reversed;

    /**
     * The size of collapsed gallery view as placeholder in this layout.
     */
    private int placeholderSize;
    /**
     * If true, dragging past the ends is damped instead of clamped.
     */
    boolean strictBounds = false;

    /**
     * if the gallery view needed to be centered
     */
    boolean centered;
    
    /** Used to determine device size class */
    private int shadowMode;

    FlingRunnable scroller;

    /** Package access to the private page scrolling. */
    static void accessScrollToPage(GalleryView view, int pageNum, boolean animateScroll, boolean updateCurrent)
    {
        view.scrollToPage(pageNum, animateScroll, updateCurrent);
    }

    /** Package access to the private offset scrolling. */
    static boolean accessScrollBy(GalleryView view, int dx, int dy, int scrollSource)
    {
        return view.scrollBy(dx, dy, scrollSource);
    }

    /**
     * Constructor for the GalleryView object
     * 
     * @param aContext  Current context
     * @param attrs     The attribute set for the gallery
     */
    public GalleryView(Context aContext, AttributeSet attrs)
    {
        super(aContext, attrs);

        // The view is drawn in software so that the paint shadow layers used for the page numbers
        // are rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        scroller = new FlingRunnable(this);
        gestureDetector = new GestureDetector(aContext, new GalleryGestureListener(this));
        // With long press disabled, a long hold is not turned into a separate long-press gesture.
        gestureDetector.setIsLongpressEnabled(false);
        setFocusableInTouchMode(true);
        
        // shadowMode values 1 and 2 turn on the shadow behind page numbers in onDraw.
        shadowMode = PdfUiUtils.getScreenSizeGroup(aContext);
    }

    /**
     * Initializes the GalleryView
     * 
     * @param aRenderView       The associated RenderView
     * @param aOrientation  If true, the orientation is horizontal; vertical otherwise. 
     */
    @TargetApi(11)
    public void init(RenderView aRenderView, boolean aOrientation)
    {
        this.renderView = aRenderView;
        horizontal = aOrientation;
        if (!aOrientation)
        {
            // Right-to-left languages put the vertical scroll bar on the left side.
            setVerticalScrollbarPosition(PdfUiUtils.isRtlLanguage() ? View.SCROLLBAR_POSITION_LEFT //
                    : View.SCROLLBAR_POSITION_RIGHT);
        }

        Resources r = getResources();

    }
    
    /**
     * Draw the gallery
     * @param aCanvas the canvas to be draw
     */
    @Override
    protected void onDraw (Canvas aCanvas)
    {   
        if (renderView != null)
        {
            Paint p = new Paint();
            p.setAntiAlias(true);

            Drawable bg = renderView.getBackgroundDrawable();

            // draw slide background
            if (bg == null)
            {
                // The background is filled only when expanded and the color is not transparent. A
                // slideFraction of 0 fills the whole view.
                if (expanded && backgroundColor != Color.TRANSPARENT)
                {
                    p.setStyle(Paint.Style.FILL);
                    if (slideFraction == 0)
                    {
                        aCanvas.drawColor(backgroundColor);
                    }
                    else
                    {
                        if (horizontal)
                        {
                            // the background fraction direction depends on the slide direction
                            float outlineDirection;
                            if (reversed)
                            {
                                outlineDirection = 1 - slideFraction;
                            }
                            else
                            {
                                outlineDirection = slideFraction;
                            }

                            // The slid-out fraction of the height is painted black, and the rest
                            // gets the background color. The canvas is then moved down by that
                            // amount, so the cells drawn later slide along with it. For example, a
                            // fraction of 0.25 on a 200 px view gives an outline of 50.
                            int outline = (int) ((outlineDirection) * getHeight());
                            p.setColor(Color.BLACK);
                            aCanvas.drawRect(0, 0, getWidth(), outline, p);
                            p.setColor(backgroundColor);
                            aCanvas.drawRect(0, outline, getWidth(), getHeight(), p);
                            aCanvas.translate(0, outline);
                        }
                        else
                        {
                            // the background fraction direction depends on the slide direction
                            float outlineDirection;
                            if (reversed)
                            {
                                // A negative outline moves the background and the content to the
                                // left. reversed flips which side the slide comes from.
                                outlineDirection = slideFraction - 1;
                            }
                            else
                            {
                                outlineDirection = -slideFraction;
                            }
                            int outline = (int) ((outlineDirection) * getWidth());

                            p.setColor(backgroundColor);
                            aCanvas.drawRect(outline, 0, outline + getWidth(), getHeight(), p);
                            p.setColor(Color.BLACK);
                            aCanvas.drawRect(outline + getWidth(), 0, getWidth(), getHeight(), p);
                            aCanvas.translate(outline, 0);
                        }
                    }
                }
            }
            else
            {
                if (!horizontal)
                {
                    // The shared background drawable is positioned for the parent, so it is
                    // shifted up by this view's top margin to line up. The shift is undone
                    // afterwards. The cast assumes MarginLayoutParams.
                    int topMargin = ((ViewGroup.MarginLayoutParams) this.getLayoutParams()).topMargin;
                    // draw the background if visible or slide it to the side
                    aCanvas.translate(0, -topMargin);
                    bg.draw(aCanvas);
                    aCanvas.translate(0, topMargin);
                }

                if (backgroundOverlay != null)
                {
                    backgroundOverlay.setBounds(0, 0, getWidth(), getHeight());
                    backgroundOverlay.draw(aCanvas);
                }
            }

            // if we're not expanded at the end, don't draw cells
            if (expanded)
            {
                // draw top/right bitmap if necessary
                if (placeholderSize > 0)
                {
                    // draw the bitmap centered above the rendered pages
                    if (horizontal)
                    {
                        if (expandedTopBitmap != null)
                        {
                            // The expanded handle is centered horizontally at the top edge.
                            // Without a bitmap, a 96 px gray bar of placeholderSize height is
                            // drawn instead.
                            aCanvas.drawBitmap(expandedTopBitmap, getWidth() / 2 - expandedTopBitmap.getWidth() / 2,
                                    0, p);
                        }
                        else
                        {
                            p.setColor(Color.LTGRAY);
                            aCanvas.drawRect(getWidth() / 2 - 48, 0, getWidth() / 2 + 48, placeholderSize, p);
                        }
                    }
                    else
                    {
                        // draw the bitmap to the right of the rendered pages, centered vertically
                        if (expandedRightBitmap != null)
                        {
                            aCanvas.drawBitmap(expandedRightBitmap, getWidth() - expandedRightBitmap.getWidth(), getHeight() / 2 - expandedRightBitmap.getHeight() / 2, p);
                        }
                        else
                        {
                            p.setColor(Color.LTGRAY);
                            aCanvas.drawRect(getWidth() - placeholderSize, getHeight() / 2 - 48, getWidth(),
                                    getHeight() / 2 + 48, p);
                        }
                    }
                }

                Rect r = new Rect();
                Rect dstOuter = new Rect();
                RenderState rs = renderView.getRenderState();

                if (renderView.getNumPages() > 0)
                {
                    // Only cells that are at least partly visible are drawn.
                    int startPage = getFirstVisiblePage();
                    int endPage = getLastVisiblePage();
                    // draw selection
                    for (int pageNum = startPage; pageNum <= endPage; pageNum++)
                    {
                        if (pageNum == this.selectedPage)
                        {
                            Rect selectionRect = getPageRect(pageNum, true);
                            if (selectionBitmap != null)
                            {
                                // A negative inset grows the selection rectangle beyond the cell
                                // by the selection insets.
                                selectionRect.inset(-selectionInsetX, -selectionInsetY);
                                aCanvas.drawBitmap(selectionBitmap, new Rect(0, 0, selectionBitmap.getWidth(),
                                        selectionBitmap.getHeight()), selectionRect, p);
                            }
                            else
                            {
                                p.setColor(getResources().getColor(R.color.gallery_view_selected_background));
                                selectionRect.inset(-selectionInsetX, -selectionInsetY);
                                if (getResources().getBoolean(R.bool.rounded_selected_galley_view))
                                {
                                    int radius = 3;
                                    radius = PdfUiUtils.dpToPixels(getContext(), radius);
                                    RectF rect = new RectF(selectionRect);
                                    aCanvas.drawRoundRect(rect, radius, radius, p);
                                }
                                else
                                {
                                    // The flat selection fills the whole cross-axis of the view,
                                    // plus the padding around the page.
                                    r = getPageRect(pageNum, false);
                                    if (horizontal)
                                        aCanvas.drawRect(new Rect(r.left - this.padding.left, 0, r.right + this.padding.right, this.getBottom()), p);
                                    else
                                        aCanvas.drawRect(new Rect(0, r.top - this.padding.top, this.getRight(), r.bottom + this.padding.bottom), p);
                                }
                            }
                        }

                        // scale bitmap according to the page aspect ratio.
                        r = getPageRect(pageNum, false);
                        RenderState renderState = renderView.getRenderState();
                        float aspectRatio_ = 0;
                        if (renderState != null)
                        {
                            // The page size is asked for at 72 dpi, and only its width/height
                            // ratio is used. Page numbers there start at 1. For example, 612 × 792
                            // gives about 0.77.
                            PageSize size = renderState.document.getPageSize(pageNum + 1, 72, 72);
                            aspectRatio_ = (float) size.width / size.height;
                        }

                        int renderWidth;
                        int renderHeight;
                        // The page is fitted inside pageWidth × pageHeight while keeping its
                        // ratio. For example, a 0.77 ratio in a 100 × 100 box gives 77 × 100. If
                        // renderState is null, the ratio stays 0 and the width becomes 0.
                        if (aspectRatio_ <= aspectRatio)
                        {
                            renderHeight = this.pageHeight;
                            renderWidth = Math.round(this.pageHeight * aspectRatio_);
                            if (renderWidth > this.pageWidth)
                            {
                                renderWidth = this.pageWidth;
                                renderHeight = Math.round(this.pageWidth / aspectRatio_);
                            }
                        }
                        else
                        {
                            renderWidth = this.pageWidth;
                            renderHeight = Math.round(this.pageWidth / aspectRatio_);
                            if (renderHeight > this.pageHeight)
                            {
                                renderHeight = this.pageHeight;
                                renderWidth = Math.round(this.pageHeight * aspectRatio_);
                            }
                        }

                        // The fitted page is centered within the cell's inner rectangle.
                        int renderLeft = r.left + (r.width() - renderWidth) / 2;
                        int renderTop = r.top + (r.height() - renderHeight) / 2;
                        dstOuter.set(renderLeft, renderTop, renderLeft + renderWidth, renderTop + renderHeight);

                        if (getResources().getBoolean(R.bool.has_shadow_selected_galley_view) && pageNum == this.selectedPage)
                        {
                            p.setColor(getResources().getColor(R.color.gallery_View_selected_border));
                            p.setStyle(Paint.Style.FILL_AND_STROKE);
                            p.setStrokeWidth(4);
                            aCanvas.drawRect(dstOuter, p);
                            // The paint is reset here because the same Paint goes on to draw the
                            // thumbnail and the text.
                            p.clearShadowLayer();
                            p.setStyle(Paint.Style.FILL);
                            p.setStrokeWidth(1);
                        }

                        Bitmap renderBmp = null;
                        try
                        {
                            // A NullPointerException here is treated as a missing thumbnail, and a
                            // white rectangle is drawn in its place.
                            renderBmp = rs.document.getCachedBitmap(pageNum + 1);
                        }
                        catch (NullPointerException npe)
                        {
                            // treated as a missing thumbnail
                        }
                        if (renderBmp != null)
                        {
                            r.set(0, 0, renderBmp.getWidth(), renderBmp.getHeight());
                            aCanvas.drawBitmap(renderBmp, r, dstOuter, p);
                            // normal mode, for highlighting annotations
                            int pgNum = pageNum + 1;
                            // annotations are only drawn on drawing capable devices and outside read mode
                            if (rs.document.annotationManager.collectRenderables(pgNum).size() > 0
                                    && PdfPreferences.isShowComments(getContext()) && !renderView.getReadMode())
                            {
                                if (useOffscreenBitmap)
                                {
                                    // Annotations are drawn into a bitmap the size of the page and
                                    // then copied over. Translating the buffer canvas lets
                                    // drawAnnotations use the same view coordinates.
                                    Bitmap offscreenBuffer = Bitmap.createBitmap(dstOuter.width(), dstOuter.height(), Bitmap.Config.ARGB_8888);
                                    Canvas bufferCanvas = new Canvas(offscreenBuffer);
                                    bufferCanvas.translate(-dstOuter.left, -dstOuter.top);
                                    drawAnnotations(bufferCanvas, dstOuter, pgNum);
                                    aCanvas.drawBitmap(offscreenBuffer, dstOuter.left, dstOuter.top, p);
                                    offscreenBuffer.recycle();
                                }
                                else
                                {
                                    drawAnnotations(aCanvas, dstOuter, pgNum);
                                }
                            }
                        }
                        else
                        {
                            p.setColor(Color.WHITE);
                            aCanvas.drawRect(dstOuter, p);
                        }

                        r = getPageRect(pageNum, false);
                        if (getResources().getBoolean(R.bool.highlight_selected_page_number_galley_view))
                        {
                            if (pageNum == this.selectedPage)
                                p.setColor(getResources().getColor(R.color.text_selected));
                            else
                                p.setColor(getResources().getColor(R.color.gallery_view_page_num));
                        }
                        else
                        {
                            // Without the highlight option, numbers are white, with a black shadow
                            // only for screen size classes 1 and 2.
                            p.setColor(0xFFFFFFFF);
                            if (shadowMode == 2 || shadowMode == 1)
                            {
                                p.setShadowLayer(PdfUiUtils.dpToPixels(getContext(), 7), 0, 0, Color.BLACK);
                            }
                        }
                        p.setTextAlign(Paint.Align.CENTER);
                        p.setTextSize(getResources().getDimension(R.dimen.text_size_gally_view));
                        int x;
                        int y;
                        if (horizontal)
                        {
                            x = r.centerX();
                            // The number sits centered in the padding below the page when
                            // horizontal, or in the padding to the left of it when vertical.
                            y = r.bottom + this.padding.bottom / 2;
                        }
                        else
                        {
                            x = r.left - this.padding.left / 2;
                            y = r.centerY();
                        }
                        // ascent() is negative, so subtracting half of it moves the baseline down.
                        // This roughly centers the digits on y.
                        aCanvas.drawText(Integer.toString(pageNum + 1), x, y - p.ascent() / 2, p);
                        p.clearShadowLayer();
                    }

                    // draw edge drawables
                    if (horizontal)
                    {
                        if (leftEdgeDrawable != null)
                        {
                            int width = leftEdgeDrawable.getIntrinsicWidth();
                            leftEdgeDrawable.setBounds(0, 0, width, getHeight());
                            leftEdgeDrawable.draw(aCanvas);
                        }
                        if (rightEdgeDrawable != null)
                        {
                            int width = rightEdgeDrawable.getIntrinsicWidth();
                            rightEdgeDrawable.setBounds(getWidth() - width, 0, getWidth(), getHeight());
                            rightEdgeDrawable.draw(aCanvas);
                        }
                    }
                    else if (bottomEdgeDrawable != null)
                    {
                        int height = bottomEdgeDrawable.getIntrinsicHeight();
                        bottomEdgeDrawable.setBounds(0, getHeight() - height, getWidth(), getHeight());
                        bottomEdgeDrawable.draw(aCanvas);
                    }
                    // The visible range is passed with 1-based page numbers, both ends included.
                    rs.document.setPreloadRange(startPage + 1, endPage + 1);
                }
            }
            else
            {
                if (placeholderSize > 0)
                {
                    // draw the picture to drag to expand the gallery
                    if (horizontal)
                    {
                        if (collapsedTopBitmap != null)
                        {
                            aCanvas.drawBitmap(collapsedTopBitmap, getWidth() / 2 - collapsedTopBitmap.getWidth() / 2,
                                    0, p);
                        }
                        else
                        {
                            p.setColor(Color.LTGRAY);
                            aCanvas.drawRect(getWidth() / 2 - 48, 0, getWidth() / 2 + 48, placeholderSize, p);
                        }
                    }
                    else
                    {
                        if (collapsedRightBitmap != null)
                        {
                            aCanvas.drawBitmap(collapsedRightBitmap, getWidth() - collapsedRightBitmap.getWidth(), getHeight() / 2 - collapsedRightBitmap.getHeight() / 2, p);
                        }
                        else
                        {
                            p.setColor(Color.LTGRAY);
                            aCanvas.drawRect(getWidth() - placeholderSize, getHeight() / 2 - 48, getWidth(),
                                    getHeight() / 2 + 48, p);
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls the gallery with the scroll wheel of a pointing device.
     * 
     * @param aEvent  The motion event received
     * @return true if processed
     */
    @Override
    @TargetApi(12)
    public boolean onGenericMotionEvent(MotionEvent aEvent)
    {
    	// Only pointer devices such as a mouse wheel are handled here. Everything else goes to the
    	// default handling.
    	if (( aEvent.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0)
        {
            if (aEvent.getAction() == MotionEvent.ACTION_SCROLL)
            {
                int dx;
                int dy;
                if(horizontal)
                {
                    dy = 0;
                    // Each wheel unit scrolls a tenth of the view. The vertical axis is negated
                    // because a positive AXIS_VSCROLL means scrolling up.
                    dx = (int) (aEvent.getAxisValue(MotionEvent.AXIS_HSCROLL) * this.getWidth() / 10.0F);
                }
                else
                {
                    dy = -(int) (aEvent.getAxisValue(MotionEvent.AXIS_VSCROLL) * this.getHeight() / 10.0F);
                    dx = 0;
                }
                if (dy != 0 || dx != 0)
                {
                    scrollBy(dx, dy, scrollSourceNone);
                    return true;
                }
            }
        }
        return super.onGenericMotionEvent(aEvent);
    }

    /**
     * Measure the view and its content to determine the measured width and the measured height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        
        // If neither dimension has an exact size, use the super class's measurement.
        if (layoutParams.width < 0 && layoutParams.height < 0)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm); 
        int w,h;
        
        // Determine our width and height based on whether or not we should show a placeholder.
        if (horizontal)
        {
            w = MeasureSpec.getSize(widthMeasureSpec);
            if (expanded)
            {
                h = this.getResources().getDimensionPixelSize(R.dimen.height_galley_view);
                if (this.backgroundOverlay != null)
                {
                    // If there is an overlay, its intrinsic size replaces the dimension resource.
                    h = backgroundOverlay.getIntrinsicHeight();
                }
            }
            else
            {
                // When collapsed, only the placeholder strip is measured across the axis.
                h = placeholderSize;
            }
        }
        else
        {
                h = MeasureSpec.getSize(heightMeasureSpec);
                if(expanded)
                {
                    w = this.getResources().getDimensionPixelSize(R.dimen.width_galley_view);
                    if(backgroundOverlay != null)
                    {
                        w = backgroundOverlay.getIntrinsicWidth();
                    }
                }
                else
                {
                    w = placeholderSize;
                }
        }
        setMeasuredDimension(w, h);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        
        // This assumes renderView has been set through init before the first layout.
        RenderState rs = renderView.getRenderState();
        
        if (expanded)
        {
            Resources res = getResources();
            
            int min = 0; 
            if (horizontal)
            {
                // With a selection bitmap, the space above the cells is whatever is left over from
                // that bitmap's height.
                if (selectionBitmap != null)
                    contentBounds.top = h - selectionBitmap.getHeight();
                else
                    contentBounds.top = 0;
                contentBounds.bottom = 0;
                selectionInsetY = 0;
                padding.left = res.getDimensionPixelOffset(R.dimen.gallary_view_port_padding_left);
                padding.top = res.getDimensionPixelOffset(R.dimen.gallary_view_port_padding_top);
                padding.right = res.getDimensionPixelOffset(R.dimen.gallary_view_port_padding_right);
                padding.bottom = res.getDimensionPixelOffset(R.dimen.gallary_view_port_padding_bottom);
                // min is the space left for the page across the scroll axis, after the margins and
                // padding are removed.
                min = h - contentBounds.top - contentBounds.bottom - padding.top - padding.bottom;
            }
            else
            {
                contentBounds.left = 0;
                if (selectionBitmap != null)
                    contentBounds.right = w - selectionBitmap.getWidth();
                else
                    contentBounds.right = 0;
                selectionInsetY = 0;
                padding.left = res.getDimensionPixelOffset(R.dimen.gallary_view_land_padding_left);
                padding.top = res.getDimensionPixelOffset(R.dimen.gallary_view_land_padding_top);
                padding.right = res.getDimensionPixelOffset(R.dimen.gallary_view_land_padding_right);
                padding.bottom = res.getDimensionPixelOffset(R.dimen.gallary_view_land_padding_bottom);
                min = w - contentBounds.left - contentBounds.right - padding.left - padding.right;
            }

            // With aspectRatio at 1.0, the page is square and both sides equal min.
            if (aspectRatio <= 1f)
            {
                pageHeight = min;
                pageWidth = Math.round(pageHeight * aspectRatio);
            }
            else
            {
                pageWidth = min;
                pageHeight = Math.round(pageWidth / aspectRatio);
            }
            cellWidth = Math.max(1, padding.left + pageWidth + padding.right);
            cellHeight = Math.max(1, padding.top + pageHeight + padding.bottom);

            // A selection bitmap, when present, fixes the cell size regardless of the view size.
            // The page size is then worked back from it.
            if (selectionBitmap != null)
            {
                cellWidth = selectionBitmap.getWidth() - selectionInsetX * 2;
                cellHeight = selectionBitmap.getHeight() - selectionInsetY * 2;
            }
                        
            pageWidth = cellWidth - padding.left - padding.right;
            pageHeight = cellHeight - padding.top - padding.bottom;

            // center the cells if requested
            int cw = horizontal ? w : h;
            if (horizontal)
            {
                if (this.centered)
                    contentBounds.left = contentBounds.right = cw / 2 - cellWidth / 2;
                else
                    contentBounds.left = contentBounds.right = 0;
            }
            else
            {
                if (this.centered)
                    contentBounds.top = contentBounds.bottom = cw / 2 - cellHeight / 2;
                else
                    contentBounds.top = contentBounds.bottom = 0;
            }
            
            // The selected page is scrolled into view for the new size before the offset is
            // clamped to the new range.
            if (this.selectedPage != -1)
            {
                scrollToPage(selectedPage, false, false);
            }
            clampScrollOffset();
            
            if (rs != null && rs.document != null)
            {
                PdfDocument3 doc = rs.document;
                // thumbnailSize holds the pixel area of one page slot. Any change throws away the
                // existing thumbnails and rebuilds them.
                int maxRenderSize = pageWidth * pageHeight;
                if (doc.thumbnailSize != maxRenderSize)
                {
                    doc.thumbnailSize = maxRenderSize;
                    doc.clearBitmaps();
                    doc.notifyPreload();
                }
            }
        }
        
        if (rs != null && rs.document != null)
        {
            PdfDocument3 doc = rs.document;
            // The expanded state is reported to the document on every size change, even when
            // collapsed.
            doc.setGalleryExpanded(this.expanded);
        }

        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Process a touch event.
     * 
     * @param aEvent    The touch event to process
     * @return true if the touch event was processed, false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent aEvent)
    {
        // Every event goes to the gesture detector first, whatever the code below decides.
        gestureDetector.onTouchEvent(aEvent);
        
        boolean overPicture = false;
        if (placeholderSize > 0)
        {
            Rect pictureRect = new Rect();
            if (horizontal)
            {
                if (collapsedTopBitmap != null)
                {
                    int middle = getWidth() / 2;
                    pictureRect.left = middle - collapsedTopBitmap.getWidth();
                    pictureRect.top = 0;
                    pictureRect.right = middle + collapsedTopBitmap.getWidth();
                    // The hit area is twice the bitmap's width and one and a half times its
                    // height, so the handle is easier to hit than it looks.
                    pictureRect.bottom = pictureRect.top + collapsedTopBitmap.getHeight() * 3 / 2;
                }
                else
                {
                    pictureRect.left = getWidth() / 2 - 48;
                    pictureRect.top = 0;
                    pictureRect.right = pictureRect.left + 96;
                    pictureRect.bottom = pictureRect.top + placeholderSize;
                }
            }
            else
            {
                // The vertical hit area is sized from expandedRightBitmap, widened by half and
                // doubled in height.
                if (expandedRightBitmap != null)
                {
                    int middle = getHeight() / 2;
                    pictureRect.left = getWidth() - expandedRightBitmap.getWidth() * 3 / 2;
                    pictureRect.top = middle - expandedRightBitmap.getHeight();
                    pictureRect.right = getWidth();
                    pictureRect.bottom = middle + expandedRightBitmap.getHeight();
                }
                else
                {
                    pictureRect.left = getWidth() - placeholderSize;
                    pictureRect.top = getHeight() / 2 - 48;
                    pictureRect.right = pictureRect.left + placeholderSize;
                    pictureRect.bottom = pictureRect.top + 96;
                }

            }
            overPicture = pictureRect.contains((int) aEvent.getX(), (int) aEvent.getY());

        }
        
        final int action = aEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN)
        {
            // The touch-down location is remembered, so a tap only toggles when both the down and
            // the up land on the handle.
            touchDownOnPage = overPicture;

        }else if(action == MotionEvent.ACTION_UP){
            if(overPicture && touchDownOnPage){
                // User clicked the top bitmap, toggle layout.
                toggleLayout();
                return true;
            }
            // User clicked a page in the expanded layout.
            if(expanded && scroller.scroller.isFinished())
            {
                // This requires renderView's context to be a RenderScreen.
                RenderScreen screen = (RenderScreen)renderView.getContext();
                screen.fullScreener.setFullScreen(true);
                screen.fullScreener.setBarsVisible(false);
                playSoundEffect(SoundEffectConstants.CLICK);
                // The nearest page is found along the scroll axis only, and is then moved into
                // view with the page change reported.
                selectedPage = findNearestPage((int)aEvent.getX(), (int)aEvent.getY());
                scrollToPage(selectedPage, false, true);
            }
            
        }
       
        // All touch events are consumed, so none are passed on to the parent.
        return true;
    }

    /**
     * Toggles this view between expanded and collapsed states.
     */
    public void toggleLayout()
    {
        // When expanding, the selected page is scrolled to with centering. The new layout takes
        // effect after requestLayout.
        expanded = !expanded;
        
        requestLayout();
        
        if (expanded)
        {
            scrollToPage(selectedPage, true, false);
        }

    }

    /**
     * Given a page and the display rectangle, draws its annotations to the canvas.
     * 
     * @param totalRect The total rectangle we are drawing the page into
     * @param pageNum   The page we are drawing to
     */
    private void drawAnnotations(Canvas canvas, // the canvas to draw to
            Rect totalRect, // the rectange we are drawing to
            int pageNum) // the page number in the document
    {
        
        RenderState rs = renderView.getRenderState();
        Vector<RenderNode> nodes = rs.document.annotationManager.collectRenderables(pageNum);
        int count = nodes.size();
        // The early return here avoids creating a drawer when there is nothing to draw.
        if (count == 0) return; // take the quick way out if there are no nodes
        
        Paint p = new Paint();
        PageDrawer drawer = new PageDrawer(canvas, p, null);
        // This is a fixed, large clip area, so annotations are not cut off within the page.
        XYRect clipRect = new XYRect(0, 0, 10000, 10000);
        XYRect pageBounds = rs.layout.getPageRect(pageNum, false); 
        // The scale comes from the target width over the page's layout width, so annotations line
        // up with the thumbnail.
        drawer.setup(totalRect.width(), pageBounds.width, 0, 0, clipRect, 
                new Background());
        
        // Nodes draw relative to the page's top-left corner. The translation is undone afterwards
        // so the caller's canvas is left unchanged.
        canvas.translate(totalRect.left, totalRect.top);
        for (int i=0; i<count; i++)
        {
            RenderNode node = nodes.elementAt(i);
            node.draw(drawer);
        }
        canvas.translate(-totalRect.left, -totalRect.top);
    }

    /**
     * Scroll the gallery so that the page with number pageNo will be visible.
     * 
     * @param pageNum       The page number to go to, starting at 0 for the first page.
     * @param animateScroll If true, the page is centered in the view; otherwise it is only scrolled into view
     * @param updateCurrent If true, will notify the app that the page has changed. 
     */
    void scrollToPage(int pageNum, boolean animateScroll, boolean updateCurrent)
    {
        Rect pageRect = getPageRect(pageNum, true);
        int dx = 0;
        int dy = 0;
        
        if (horizontal)
        {
            // When centered or animated, the page's center is moved to the view's center.
            // Otherwise the view scrolls only as far as needed to bring an off-screen edge into
            // view, and stays put if the page is already fully visible.
            if (this.centered || animateScroll)
                dx = pageRect.centerX() - getWidth() / 2;
            else if (pageRect.right > getWidth())
                dx = pageRect.right - getWidth();
            else if (pageRect.left < 0)
                dx = pageRect.left;
        }
        else
        {
            // If the page to scroll to is below the bottom edge, compute the dy needed
            // to show the page so that its bottom is right above the bottom edge.
            if (this.centered || animateScroll)
            {
                // cell height already include the padding
                dy = pageRect.centerY() - getHeight() / 2;
            }
            else
            {
                // contentBounds.top and bottom act as margins, so a page counts as hidden once it
                // crosses into them. For example, with a height of 800, a bottom margin of 50 and
                // a page bottom at 820, dy is 820 - 800 + 50 = 70.
                if (pageRect.bottom > (getHeight() - contentBounds.bottom))
                {
                    dy = pageRect.bottom - getHeight() + contentBounds.bottom;
                }
                else if (pageRect.top < contentBounds.top)
                {
                    dy = pageRect.top - contentBounds.top;
                }
            }
        }

        // keep the scroll inside the scrollable range.
        int x = scrollOffset.x + dx;
        if (x < 0)
            dx = -scrollOffset.x;
        else if (x > getMaxScrollX())
            dx = getMaxScrollX() - scrollOffset.x;

        int y = scrollOffset.y + dy;
        if (y < 0)
            dy = -scrollOffset.y;
        else if (y > getMaxScrollY())
            dy = getMaxScrollY() - scrollOffset.y;

        // The animateScroll field, not the parameter, picks between an animated and an immediate
        // scroll. The parameter only decides, above, whether the page is centered.
        if (this.animateScroll)
        {
            if (dx != 0 || dy != 0)
            {
                // The flag is handed to the fling runnable, which acts on it when the animated
                // scroll ends. The page change below still runs right away when updateCurrent is
                // true.
                scroller.prepareSnap(updateCurrent);
                scroller.scroller.startScroll(scroller.galleryView.scrollOffset.x,
                        scroller.galleryView.scrollOffset.y, dx, dy);
                scroller.galleryView.post(scroller);
            }
        }
        else
        {
            scrollBy(dx, dy, scrollSourceNone);
        }
        
        if (updateCurrent)
        {
            // Gallery indices start at 0, while renderView page numbers start at 1. The page is
            // only changed when it differs from the current one.
            int pg = pageNum + 1;
            if (renderView.getPageNum() != pg)
                try
                {
                    renderView.gotoPage(pg, null, true, false);
                    renderView.updatePageToast(pg);
                    renderView.updatePageListener();
                }
                catch (Exception e)
                {
                    // A failure to change pages is only printed. The scroll and the redraw below
                    // still happen.
                    e.printStackTrace();
                }
        }

        postInvalidate();
    }

    /**
     * Gets the approximate center page
     * 
     * @return the center page
     */
    final int getCenterPage()
    {
        return findNearestPage(getWidth() / 2, getHeight() / 2);
    }

    /**
     * Gets the first partially visible page.
     * 
     * @return the index of the first partially visible page
     */
    private int getFirstVisiblePage()
    {
        int page;
        if (horizontal)
        {
            // This divides the unscrolled position by the cell size. For example, an offset of 250
            // with no left margin and 100 px cells gives page 2. The result is never below 0.
            page = (scrollOffset.x - contentBounds.left) / cellWidth;
        }
        else
        {
            page = (scrollOffset.y - contentBounds.top) / cellHeight;
        }
        return Math.max(0, page);
    }

    /**
     * Gets the screen bounds of the given page including the scroll offset
     * 
     * @param index the page index
     * @param full  if true, the whole cell; otherwise the cell without its padding
     * @return      the screen bounds of the given page
     */
    private Rect getPageRect(int index, boolean full)
    {
        Rect aRect = new Rect();
        if (horizontal)
        {
            // Cells are laid out end to end along the scroll axis, starting at the content margin.
            // The screen rectangle is then shifted by the scroll offset.
            aRect.left = contentBounds.left + cellWidth * index;
            aRect.top = contentBounds.top;
        }
        else
        {
            aRect.left = contentBounds.left;
            aRect.top = contentBounds.top + cellHeight * index;
        }
        aRect.right = aRect.left + cellWidth;
        aRect.bottom = aRect.top + cellHeight;
        // The inner rectangle, without padding, is where the page thumbnail goes. The full cell is
        // used for the selection and for scrolling.
        if (!full)
        {
            aRect.left = aRect.left + padding.left;
            aRect.top = aRect.top + padding.top;
            aRect.right = aRect.right - padding.right;
            aRect.bottom = aRect.bottom - padding.bottom;
        }

        aRect.offset(-scrollOffset.x, -scrollOffset.y);
        return aRect;
    }

    /**
     * Gets the last partially visible page.
     * 
     * @return the index of the last partially visible page
     */
    private int getLastVisiblePage()
    {
        int page;
        if (horizontal)
        {
            // This adds one view extent to find the cell under the far edge. For example, an
            // offset of 250, a width of 480 and 100 px cells give (250 + 480) / 100 = 7. The
            // result is capped at the last page index.
            page = (scrollOffset.x - contentBounds.left + getWidth()) / cellWidth;
        }
        else
        {
            page = (scrollOffset.y - contentBounds.top + getHeight()) / cellHeight;
        }
        return Math.min(renderView.getNumPages() - 1, page);
    }

    /**
     * Finds the nearest visible page to x and y. 0 if none is visible.
     *
     * @param x screen x location
     * @param y screen y location
     * @return the page number.
     */
    private int findNearestPage(int x, int y)
    {

        int startPage = getFirstVisiblePage();
        int endPage = getLastVisiblePage();
        // This stays 0 when no page is in the visible range. Only the scroll axis is compared, so
        // the other coordinate does not matter.
        int bestPage = 0;

        int minDiff = Integer.MAX_VALUE;
        Rect aRect = null;

        for (int pageNum = startPage; pageNum <= endPage; pageNum++)
        {
            aRect = getPageRect(pageNum, false);
            int diff = horizontal ? Math.abs(x - aRect.centerX()) : Math.abs(y - aRect.centerY());

            if (diff < minDiff)
            {
                minDiff = diff;
                bestPage = pageNum;
            }
        }
        return bestPage;

    }

    /**
     * Gets the page nearest to the center of the view.
     * 
     * @return the center page
     */
    public int getSelection()
    {
        return getCenterPage();
    }

    /**
     * Gets whether the gallery is expanded or collapsed.
     * 
     * @return Whether the gallery is expanded or collapsed.
     */
    public boolean isExpanded()
    {
        return this.expanded;
    }

    /**
     * This scrolls the gallery or place holder by dx and dy. 
     * It determines whether the scroll should stick depending
     * on the scroll source and strictBounds.
     * 
     * @param dx            pixels to scroll by horizontally
     * @param dy            pixels to scroll by vertically
     * @param scrollSource  one of the scroll source constants
     * @return              true if the scroll offset changed
     */
    boolean scrollBy(int dx, int dy, int scrollSource)
    {
        // This is a copy of the offset before the change, so the change test below can compare
        // against it.
        Point original = new Point(scrollOffset);
        if (strictBounds && scrollSource == scrollSourceDrag)
        {
            if (horizontal)
            {
                if (scrollOffset.x + dx >= 0 && scrollOffset.x + dx <= getMaxScrollX())
                {
                    scrollOffset.x += dx;
                }
                else
                {
                    // While dragging past either end with strictBounds set, only half of the step
                    // is applied, so the content resists the pull instead of stopping hard. For
                    // example, a 40 px drag beyond the end moves the offset by 20 px.
                    scrollOffset.x += dx / 2;
                }
            }
            else
            {
                if (scrollOffset.y + dy >= 0 && scrollOffset.y + dy <= getMaxScrollY())
                {
                    scrollOffset.y += dy;
                }
                else
                {
                    scrollOffset.y += dy / 2;
                }

            }
        }
        else
        {
            scrollOffset.x += dx;
            scrollOffset.y += dy;
        }

        // Clamping is skipped for drags and flings when strictBounds is set, so the offset can
        // stay out of range for a while. With strictBounds off, or for a scroll with
        // scrollSourceNone, the offset is always clamped here.
        if (!strictBounds || scrollSource == scrollSourceNone)
        {
            clampScrollOffset();
        }

        // Scroll bars are woken and a redraw is posted only when the offset actually moved. The
        // return value tells callers whether the scroll had any effect.
        if (original.x != scrollOffset.x || original.y != scrollOffset.y)
        {
            awakenScrollBars();
            postInvalidate();
            return true;
        }
        return false;
    }

    /**
     * Specifies if the gallery is expanded or collapsed.
     * 
     * @param expand    The value to set the expand state to
     */
    public void setExpanded(boolean expand)
    {
        // Layout is only requested when the state really changes.
        if (expanded != expand)
        {
            expanded = expand;
            requestLayout();
        }
    }

    /**
     * Moves to the provided page.
     * 
     * @param aPageNo   The page number to be set as current
     */
    public void setSelection(int aPageNo)
    {
        selectedPage = aPageNo;

        scrollToPage(aPageNo, false, false);
        // This assumes a render state with a document exists.
        renderView.getRenderState().document.setGalleryExpanded(expanded);
    }

    /**
     * Gets the x-position of the horizontal scroll bar's thumb.
     * 
     * @return The x-position of the horizontal scroll bar's thumb
     */
    @Override
    protected int computeHorizontalScrollOffset()
    {
        return scrollOffset.x;
    }

    /**
     * Gets the width of the horizontal scroll bar's drawable.
     * 
     * @return The width of the horizontal scroll bar's drawable
     */
    @Override
    protected int computeHorizontalScrollRange()
    {
        // The range is 0 unless the view is expanded, horizontal and has at least two pages. That
        // makes getMaxScrollX 0, so the view cannot scroll horizontally.
        return (expanded && horizontal && (renderView != null) && (renderView.getNumPages() > 1))
                ? Math.max(0, contentBounds.left + renderView.getNumPages() * cellWidth + contentBounds.right) : 0;
    }

    /**
     * Gets the y-position of the vertical scroll bar's thumb.
     * 
     * @return The y-position of the vertical scroll bar's thumb
     */
    @Override
    protected int computeVerticalScrollOffset()
    {
        return scrollOffset.y;
    }

    /**
     * Gets the height of the vertical scroll bar's drawable.
     * 
     * @return The height of the vertical scroll bar's drawable
     */
    @Override
    protected int computeVerticalScrollRange()
    {
        if (expanded && !horizontal && (renderView != null) && (renderView.getNumPages() > 1))
        {
            // The total length is both margins plus one cell per page. For example, 0 + 12 × 100 +
            // 0 = 1200, so on an 800 px view the maximum scroll is 400.
            return Math.max(0, contentBounds.top + renderView.getNumPages() * cellHeight + contentBounds.bottom);
        }
        else
        {
            return 0;
        }
    }

    /**
     * Gets the projected maximum scroll X offset
     * 
     * @return The projected maximum scroll X offset
     */
    final int getMaxScrollX()
    {
        // This is never negative, so content shorter than the view keeps the offset at 0.
        return Math.max(0, computeHorizontalScrollRange() - getWidth());
    }

    /**
     * Gets the projected maximum scroll Y offset
     * 
     * @return The projected maximum scroll Y offset
     */
    final int getMaxScrollY()
    {
        return Math.max(0, computeVerticalScrollRange() - getHeight());
    }

    /**
     * Clamp the current scroll offsets into a legal range.
     */
    private void clampScrollOffset()
    {
        int maxScrollX = getMaxScrollX();
        if (scrollOffset.x < 0)
        {
            scrollOffset.x = 0;
        }
        else if (scrollOffset.x > maxScrollX)
        {
            scrollOffset.x = maxScrollX;
        }

        int maxScrollY = getMaxScrollY();
        if (scrollOffset.y < 0)
        {
            scrollOffset.y = 0;
        }
        else if (scrollOffset.y > maxScrollY)
        {
            scrollOffset.y = maxScrollY;
        }
    }
}
