package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.tf.thinkdroid.common.util.AutoTestMonitor;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.pdf.blocker.AnnotationRef;
import com.tf.thinkdroid.pdf.blocker.Block;
import com.tf.thinkdroid.pdf.blocker.Segment;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.PdfPageView;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.util.Enumeration;
import java.util.Stack;

/**
 * Surface view that draws the document pages, annotations, search highlights, text-selection
 * handles and the page-curl animation onto one canvas in onDraw.
 */
public class RenderView extends SurfaceView implements
        TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, SurfaceHolder.Callback {
    Context context;
    RenderState viewState;
    private Block annotationSelection;
    RectF animRect;
    Point animOrigin = new Point();
    Region clipRegion;
    Resources resources;
    AnnotationRef selection;
    Bitmap pageBitmap;
    Bitmap nextPageBitmap;
    public PageInteraction annotController;
    private Bitmap endHandleBitmap;
    private boolean inSelection = false;
    /**
     * Default flag value handed to drawHighlight for every search match; the highlight for the
     * block cache passes a colour value in the same argument instead.
     */
    private int blockerFlags = 49152;
    private int drawMode2 = 0;
    private AnnotationRef findRange;
    private boolean hasSearch;
    private SearchController findManager;
    ScrollAnimator gestureHandler = new ScrollAnimator(this);
    boolean needsRedraw;
    boolean curling;
    int annotIndex = -1;
    BlockCache gestureHelper = new BlockCache(this);
    private Stack<PageState> pageHistory = new Stack<PageState>();
    int gestureState = 0;
    Point pointC = new Point();
    int drawState = 0;
    private Point cursorPoint = new Point();
    private Bitmap handleBitmap;
    private SurfaceHolder surfaceHolder;
    boolean deferredFullScreen = false;
    private long idleStartTime = -1;
    protected boolean dialogShowing = false;

    @Override
    protected void onDraw(final Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // A zero-sized view gets no layout pass, so setViewSize is never called with a zero width
        // or height.
        if (w <= 0 || h <= 0)
            return;

        // Draw document
        if (viewState != null && viewState.autoScroll && viewState.layout != null) {
            // The layout is flagged as annotation-only only when comments are shown and the state
            // is not dirty; a change of this flag adds a whole-view dirty rect so every tile is
            // redrawn.
            boolean annotOnly = PdfPreferences.isShowComments(context) && !viewState.dirty;
            PdfPageView pageLayout = viewState.layout;
            if (pageLayout.annotationsOnly != annotOnly) {
                pageLayout.dirtyRects.addElement(new XYRect(0, 0, pageLayout.viewWidth, pageLayout.viewHeight));
                pageLayout.annotationsOnly = annotOnly;
            }

            // fitMode holds the last configuration orientation, and 0 means it has not been set
            // yet, so the first draw never counts as an orientation change.
            boolean orientationChange = (viewState.layout.fitMode != 0 && viewState.layout.fitMode != resources
                .getConfiguration().orientation);

            viewState.layout.fitMode = resources.getConfiguration().orientation;

            int oldw = viewState.layout.viewWidth;
            int oldh = viewState.layout.viewHeight;
            boolean sizeChange = (w != oldw || h != oldh);

            // A rotation differs from the layout's rotation until the layout below is rebuilt for
            // it, so this block runs once for each rotation.
            boolean rotateChange = (viewState.rotationIndex == viewState.layout.rotation ? false : true);

            if (orientationChange || sizeChange || rotateChange) {

                // Page-lock state is read before calcView, so a re-fit uses the mode that was
                // active before the size change.
                boolean fitWidth = isPageLocked();
                XYRect curpageRect = viewState.layout.getPageRect(viewState.pageNumber, false);
                // Scroll offset relative to the current page's old rect, taken before the relayout
                // so it can be rescaled onto the new page rect.
                PagePoint newpos = new PagePoint(viewState.scrollPosition.x - curpageRect.x, (viewState.scrollPosition.y
                    - curpageRect.y));

                if (rotateChange) {
                    PdfPageView rotatedLayout = viewState.layout;
                    int rotation = viewState.rotationIndex;
                    if (rotatedLayout.rotation != rotation) {
                        // The cache is cleared before the rotation is applied, so tiles rendered
                        // at the old rotation are never reused. The sizes, page layout and bounds
                        // are then recomputed in that order.
                        rotatedLayout.clearCache(true);
                        rotatedLayout.rotation = rotation;
                        rotatedLayout.recalcPageSizes();
                        rotatedLayout.layoutPages();
                        rotatedLayout.recalcBounds();
                    }
                }

                // The view size must be set before the zoom percent is worked out, because
                // getFitWidthPercent and getPageWidthPercent depend on the view size.
                viewState.layout.setViewSize(w, h);
                viewState.layout.setBackground(getBackgroundDrawable());

                int percent;
                RenderState v = viewState;
                if (v.dirty) {
                    percent = v.defaultZoomIndex;
                }
                else {
                    if (fitWidth) {
                        percent = (isFixedLayoutMode() ? viewState.layout.getPageWidthPercent(viewState.pageNumber)
                            : viewState.layout.getFitWidthPercent());
                    }
                    else {
                        // Any mode of 1000 or less maps to a percent of 1; only values above 1000
                        // are passed through as the percent.
                        percent = ((v.mode <= 1000 || v.mode == 0) ? 1 : v.mode);
                    }
                }

                calcView(viewState.dirty, percent, null, 0);

                // If the page at the new scroll position is no longer the current page, the
                // current page is centred. Vertical centring uses the visible height rather than
                // the full view height.
                if (viewState.layout.getPageAt(null) != viewState.pageNumber) {
                    // if the current page is out of page range, change to
                    // center align
                    XYRect pageRect = viewState.layout.getPageRect(viewState.pageNumber, false);
                    viewState.scrollPosition.x = pageRect.x + pageRect.width / 2 - getWidth() / 2;
                    viewState.scrollPosition.y = pageRect.y + pageRect.height / 2 - getVisibleHeight() / 2;
                } else if (v.dirty && sizeChange) {
                    XYRect pageRect = viewState.layout.getPageRect(viewState.pageNumber, false);
                    if (isDocumentReady()) {
                        // Horizontal scroll position
                        viewState.scrollPosition.x = pageRect.x
                            + (int) ((long) pageRect.width * newpos.x / curpageRect.width);
                        viewState.scrollPosition.y = 0;
                    }
                    else {
                        // Vertical scroll position
                        viewState.scrollPosition.x = 0;
                        viewState.scrollPosition.y = pageRect.y
                            + (int) ((long) pageRect.height * newpos.y / curpageRect.height);
                    }
                }
                // Clamping comes last, so neither the centring nor the rescaling can leave the
                // scroll position outside the document.
                clampScroll(null, false);
            }

            // A forced redraw is considered only when no search is shown and no gesture is active.
            // Even then it is forced only for a dirty or selecting state, an edited page, or a
            // document that is not read-only.
            boolean checkLinks = (hasSearch == false && gestureState == 0);
            if (checkLinks) {
                if (viewState.dirty || viewState.selecting || viewState.document.isPageEdited(viewState.pageNumber)
                        || !viewState.document.isReadOnly()) {
                    checkLinks = true;
                } else {
                    checkLinks = false;
                }
            }
            // During the page curl, a forced redraw follows the dirty flag alone.
            boolean force = curling ? viewState.dirty : checkLinks;
            boolean cont = gestureHandler.running && inContinuousViewMode();
            viewState.layout.scrollTo(canvas, viewState.scrollPosition, getPageMsg(), force, cont);
            // refresh the scroll view drawn on top of the page view
            RenderScreen actualUIView = (RenderScreen) context;
            // In continuous scroll mode the overlaid scroll view is redrawn so it stays in step
            // with the page that was just drawn.
            if (actualUIView != null && actualUIView.scrollView != null
                && ((cont && deferredFullScreen) || viewState.dirty)
                && PdfPreferences.getScrollMode(context).equalsIgnoreCase("cont"))
                actualUIView.scrollView.invalidate();

            if (annotOnly) {
                // In mode 4 the annotations are painted under the layout; in every other mode they
                // are painted on top of it.
                if (annotController.getMode() == 4) {
                    annotController.onDraw(canvas);
                    viewState.layout.draw(canvas);
                }
                else {
                    viewState.layout.draw(canvas);
                    annotController.onDraw(canvas);
                }
            }
            else {
                annotController.onDraw(canvas);
            }

            annotController.onDrawOverlay(canvas);

            // if there is a search result draw the blocks
            if (findManager.searching) {
                int currentInd = findManager.currentMatch;
                int size = findManager.getMatchCount();
                Segment match;
                for (int i = 0; i < size; i++) {
                    match = findManager.getMatch(i);
                    // Every match is highlighted, and the flag marks only the current match.
                    drawHighlight(canvas, match, blockerFlags, (i == currentInd ? true : false));
                }
            }
            else if (this.findRange != null && viewState != null) {
                Segment segment =
                    viewState.document.findSegment(findRange, false, viewState.dirty, drawMode2, true);
                if (segment != null)
                    drawHighlight(canvas, segment, blockerFlags, true);
            }

            final int ann = annotIndex;
            final boolean redraw = needsRedraw;
            if (gestureHelper.hasBlocks()) {
                if (ann != -1) {
                    // The cached block is highlighted only when an index has been set; -1 means
                    // none.
                    drawHighlight(canvas, gestureHelper.getBlock(ann), 0xe77921, redraw);
                }
            }

            // On the Ejan viewer the selection overlay is drawn only on Lollipop and later; every
            // other product always draws it.
            if (!ProductUtils.isEjanViewer(context) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (annotationSelection != null) {
                    Paint paint = new Paint();
                    paint.setColor(0xffa8cdf1);
                    paint.setStyle(Paint.Style.FILL);

                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                    XYRect blockRect;
                    if (viewState.dirty) {
                        // A dirty state uses the alternate block coordinates; otherwise the normal
                        // ones are used. Either way the box is given as x, y, width and height in
                        // page space and mapped to the screen.
                        blockRect =
                            new XYRect(annotationSelection.altLeft, annotationSelection.altTop, annotationSelection.altRight
                                - annotationSelection.altLeft, annotationSelection.altBottom - annotationSelection.altTop);

                    }
                    else {
                        blockRect =
                            new XYRect(annotationSelection.left, annotationSelection.top, annotationSelection.right
                                - annotationSelection.left, annotationSelection.bottom - annotationSelection.top);

                    }
                    canvas.drawRect(getScreenRect(viewState.pageNumber, blockRect), paint);
                } else if (selection != null) {
                    Segment segment = viewState.document.getSegment(selection, false, viewState.dirty, viewState.pageNumber);

                    // Only kind 1 segments get the text-selection outline and handles.
                    if (segment != null && segment.kind == 1) {
                        Region region = new Region();

                        Enumeration<XYRect> rects = segment.rects.elements();
                        while (rects.hasMoreElements()) {
                            XYRect curRect = rects.nextElement();
                            // Each line rect is extended 10 page units downward so that lines next
                            // to each other merge into one region without gaps.
                            region.union(new Rect(curRect.x, curRect.y, curRect.x + curRect.width, curRect.y + curRect.height + 10));
                        }
                        
                        TypedValue typed_value = new TypedValue( );
                        
                        getContext( ).getTheme( ).resolveAttribute(android.R.attr.textColorHighlight, typed_value, true);
                        
                        // The theme colour is replaced below by a fixed colour before anything is
                        // drawn.
                        int selectionHighlightColor = resources.getColor( typed_value.resourceId );
                        
                        Paint paint = new Paint();
                        paint.setColor(selectionHighlightColor);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                        
                        Path path = region.getBoundaryPath();
                        // The boundary path is built in page coordinates and then moved to the
                        // screen by the page matrix, so the fill and the outline line up with the
                        // text.
                        Matrix matrix = getPageMatrix (viewState.pageNumber);

                        path.transform (matrix);

                        paint.setColor( Color.parseColor("#6633b5e5") );
                        canvas.drawPath(path, paint);
                        // The selection region is kept in page coordinates for later hit tests.
                        clipRegion = region;

                        paint.setStyle(Paint.Style.STROKE);
                        // The outline is drawn without the darken mode, so the stroke is drawn on
                        // top of the fill.
                        paint.setXfermode(null);
                        canvas.drawPath(path, paint);

                        if (viewState.zoomEnabled == true) {
                            if (drawState != 7) {
                                // Display magnifier handler for text selection
                                // Fill color of drawables
                                if (handleBitmap != null) {
                                    int selectorColor = 0xff2ea9ff;
                                    Paint selectorPaint = new Paint();
                                    selectorPaint.setStyle(Paint.Style.FILL);
                                    selectorPaint.setColor(selectorColor);
                                    selectorPaint.setStrokeWidth(DialogUtils.dpToPixels(context, 1));

                                    int paddingLeft =
                                        (handleBitmap.getWidth() * 74 + 73) / 94;
                                    int paddingRight = handleBitmap.getWidth() - paddingLeft;
                                    XYRect startRect = segment.rects.firstElement();
                                    XYRect endRect = segment.rects.lastElement();
                                    Point startPoint, endPoint;

                                    // The cursor is compared with the bottom-left corner of the
                                    // first rect and the bottom-right corner of the last rect. The
                                    // nearer end gets the caret line and handle.
                                    double dis1 =
                                        Math.sqrt(Math.pow(cursorPoint.x - startRect.x, 2)
                                            + Math.pow(cursorPoint.y - (startRect.y + startRect.height), 2));
                                    double dis2 =
                                        Math.sqrt(Math.pow(cursorPoint.x
                                            - (endRect.x + endRect.width), 2)
                                            + Math.pow(cursorPoint.y - (endRect.y + endRect.height), 2));

                                    if (dis1 <= dis2) {
                                        // on first line
                                        startPoint =
                                            pageToScreenPoint(viewState.pageNumber, startRect.x, startRect.y);
                                        endPoint =
                                            pageToScreenPoint(viewState.pageNumber, startRect.x, startRect.y
                                                + startRect.height);

                                        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                                            selectorPaint);

                                        canvas.drawBitmap(handleBitmap, endPoint.x - paddingLeft,
                                            endPoint.y, selectorPaint);
                                    } else {
                                        // on last row
                                        startPoint =
                                            pageToScreenPoint(viewState.pageNumber, endRect.x
                                                + endRect.width, endRect.y);
                                        endPoint =
                                            pageToScreenPoint(viewState.pageNumber, endRect.x
                                                + endRect.width, endRect.y + endRect.height);

                                        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                                            selectorPaint);

                                        // The end handle uses endHandleBitmap with the right
                                        // padding taken from handleBitmap's width, so the two
                                        // bitmaps are expected to be the same width.
                                        canvas.drawBitmap(endHandleBitmap, endPoint.x - paddingRight,
                                            endPoint.y, selectorPaint);
                                    }
                                } else {
                      	          // Display magnifier handler for object selection
                                    int handlerSize = getScreenDPI() / 24;
                                    Paint handler = new Paint();
                                    handler.setStyle(Paint.Style.FILL);
                                    handler.setColor(0xffff9900);
                                    XYRect rect = segment.rects.firstElement();
                                    Point start, end;
                                    PointF centerPoint;
                                    // A vertical caret is drawn at the start unless the state is
                                    // not dirty and the first y flag is non-zero, in which case a
                                    // horizontal bar along the top edge is used. The end handle
                                    // below uses the same test.
                                    if (viewState.dirty || segment.ys.firstElement().intValue() == 0) {
                                        start = pageToScreenPoint(viewState.pageNumber, rect.x, rect.y);
                                        end = pageToScreenPoint(viewState.pageNumber, rect.x, rect.y + rect.height - 1);
                                        canvas.drawRect(start.x - 1.5f, start.y, start.x + 1.5f, end.y, handler);
                                        centerPoint = new PointF(start.x, start.y - handlerSize) ;
                                    } else {
                                        start = pageToScreenPoint(viewState.pageNumber, rect.x, rect.y);
                                        end = pageToScreenPoint(viewState.pageNumber, rect.x + rect.width - 1, rect.y);
                                        canvas.drawRect(start.x, start.y - 1.5f, end.x, start.y + 1.5f, handler);
                                        centerPoint = new PointF(end.x + handlerSize, end.y);
                                    }
                                    // The gradient centre is moved up by half a radius to give the
                                    // knob a lit top. The shadow is cleared after the white ring
                                    // so it does not carry over to later fills.
                                    handler.setShader(new RadialGradient(centerPoint.x, centerPoint.y - (handlerSize/2), handlerSize, 0xffffcc00, 0xffff9900, Shader.TileMode.CLAMP));
                                    canvas.drawCircle(centerPoint.x, centerPoint.y, handlerSize, handler);
                                    handler.setShader(null);
                                    handler.setColor(0xffffffff);
                                    handler.setStyle(Paint.Style.STROKE);
                                    handler.setShadowLayer(2f, 0.0f, 2.0f, 0xff888888);
                                    handler.setStrokeWidth(2f);
                                    canvas.drawCircle(centerPoint.x, centerPoint.y, handlerSize, handler);
                                    handler.clearShadowLayer();
                                    handler.setStyle(Paint.Style.FILL);
                                    handler.setColor(0xffff9900);
                                    rect = segment.rects.lastElement();
                                    if (!viewState.dirty && segment.ys.lastElement().intValue() != 0) {
                                        start = pageToScreenPoint(viewState.pageNumber, rect.x, rect.y + rect.height - 1);
                                        end = pageToScreenPoint(viewState.pageNumber, rect.x + rect.width - 1, rect.y + rect.height - 1);
                                        canvas.drawRect(start.x, start.y - 1.5f, end.x, start.y + 1.5f, handler);
                                        centerPoint = new PointF(start.x - handlerSize, start.y) ;
                                    } else {
                                        start = pageToScreenPoint(viewState.pageNumber, rect.x + rect.width - 1, rect.y);
                                        end = pageToScreenPoint(viewState.pageNumber, rect.x + rect.width - 1, rect.y + rect.height - 1);
                                        canvas.drawRect(start.x - 1.5f, start.y, start.x + 1.5f, end.y, handler);
                                        centerPoint = new PointF(end.x, end.y + handlerSize);
                                    }
                                    handler.setShader(new RadialGradient(centerPoint.x, centerPoint.y - (handlerSize/2), handlerSize, 0xffffcc00, 0xffff9900, Shader.TileMode.CLAMP));
                                    canvas.drawCircle(centerPoint.x, centerPoint.y, handlerSize , handler);
                                    handler.setShader(null);
                                    handler.setColor(0xffffffff);
                                    handler.setStyle(Paint.Style.STROKE);
                                    handler.setShadowLayer(2f, 0.0f, 2.0f, 0xff888888);
                                    handler.setStrokeWidth(2f);
                                    canvas.drawCircle(centerPoint.x, centerPoint.y, handlerSize, handler);
                                    handler.clearShadowLayer();
                                }
                            }
                        }
                    }
                }
            }          

            if (drawState == 6 || drawState == 7) {
                // This bitmap is decoded again on every frame while drawState is 6 or 7.
                Bitmap bitmap =
                    BitmapFactory.decodeResource(resources, R.drawable.tfp_cur_select_text);
                Point pos =
                    pageToScreenPoint(viewState.pageNumber, cursorPoint.x, cursorPoint.y);

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                int x = pos.x - width / 2;
                int y = pos.y - height / 2;

                // At 90 and 270 degrees the cursor bitmap is turned 90 degrees about its own
                // centre and then moved, so it stays centred on the cursor point.
                if (viewState.rotationIndex == 0 || viewState.rotationIndex == 180)
                    canvas.drawBitmap(bitmap, x, y, null);
                else {
                    Matrix mtx = new Matrix();
                    mtx.postRotate(90, width / 2, height / 2);
                    mtx.postTranslate(x, y);

                    canvas.drawBitmap(bitmap, mtx, null);
                }
            }

            if (curling) {
                PointF lineDragB1, lineDragB2;
                PointF sa, sb, sc, sd;
                Path backgroundPath, edgePath;
                boolean includeA2, includeA1 = false, includeB2, includeB1 = false;

                // keep the drag point inside the page area
                if (pointC.x >= animRect.right) {
                    pointC.x = (int) animRect.right - 1;
                }
                if (pointC.y < animRect.top) {
                    pointC.y = (int) animRect.top;
                } else if (pointC.y > animRect.bottom) {
                    pointC.y = (int) animRect.bottom;
                }

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                
                PointF tmpOrigin = new PointF(animRect.right, animOrigin.y);
                PointF tmpTouch = new PointF(pointC.x, pointC.y);
                PointF mid =
                    new PointF((tmpOrigin.x + tmpTouch.x) / 2, (tmpOrigin.y + tmpTouch.y) / 2);
                float stepY = tmpOrigin.y - tmpTouch.y;
                // A zero step is replaced by 0.001 so the slope and its negative reciprocal never
                // divide by zero.
                stepY = (stepY == 0) ? 0.001f : stepY;

                float stepX = (tmpTouch.x - tmpOrigin.x);
                stepX = (stepX == 0) ? 0.001f : stepX;

                float stepTemp = stepY / stepX;
                // slope of the fold line, perpendicular to the drag direction
                stepY = -1 / stepTemp;
                
                // The fold line is intersected with each edge. An intersection is kept only if it
                // falls within the rect, and these tests pick which polygon case applies below.
                float topX = mid.x + (mid.y - animRect.top) / stepY;
                PointF topIsct = topX >= animRect.left && topX <= animRect.right ? new PointF(topX, animRect.top) : null;
                
                float botX = mid.x + (mid.y - animRect.bottom) / stepY;
                PointF botIsct = botX >= animRect.left && botX <= animRect.right ? new PointF(botX, animRect.bottom) : null;
                
                float leftY = mid.y + (mid.x - animRect.left) * stepY;
                PointF leftIsct = leftY >= animRect.top && leftY <= animRect.bottom ? new PointF(animRect.left, leftY) : null;
                
                float rightY = mid.y + (mid.x - animRect.right) * stepY;
                PointF rightIsct = rightY >= animRect.top && rightY <= animRect.bottom ? new PointF(animRect.right, rightY) : null;

                // page corners mirrored across the fold line
                sa = projectPoint(mid.x, mid.y, animRect.left, leftY, animRect.left, animRect.top);
                // Each corner is reflected across the fold line: projectPoint gives the foot on
                // the line, and the corner is mirrored through it. sa is reused as a scratch value
                // and finally holds the mirrored bottom-left corner.
                sb = new PointF(sa.x - (animRect.left - sa.x), sa.y + (sa.y - animRect.top));

                sa = projectPoint(mid.x, mid.y, topX, animRect.top, animRect.right, animRect.top);
                sc = new PointF(sa.x - (animRect.right - sa.x), sa.y + (sa.y - animRect.top));

                sa = projectPoint(mid.x, mid.y, botX, animRect.bottom, animRect.right, animRect.bottom);
                sd = new PointF(sa.x - (animRect.right - sa.x), sa.y + (sa.y - animRect.bottom));

                sa = projectPoint(mid.x, mid.y, botX, animRect.bottom, animRect.left, animRect.bottom);
                sa = new PointF(sa.x - (animRect.left - sa.x), sa.y + (sa.y - animRect.bottom));

                // Mirrored corners are added to the folded flap only when the fold crosses the
                // matching edges and the mirrored point stays within the right edge.
                includeB2 = ((leftIsct != null || topIsct != null) && sc.x <= animRect.right);
                includeA2 = ((leftIsct != null || botIsct != null) && sd.x <= animRect.right);

                if (leftIsct != null) {
                    if (stepY > 0) {
                        includeB1 = true;
                    } else {
                        includeA1 = true;
                    }
                }

                // Each branch builds the part of the page left unfolded (backgroundPath) and
                // starts the flap outline along the fold line. The fold endpoints are saved for
                // the shadow.
                if (topIsct != null && botIsct != null) {
                    backgroundPath = new Path();
                    backgroundPath.moveTo(animRect.left, animRect.top);
                    backgroundPath.lineTo(topIsct.x, animRect.top);
                    backgroundPath.lineTo(botIsct.x, animRect.bottom);
                    backgroundPath.lineTo(animRect.left, animRect.bottom);

                    edgePath = new Path();
                    edgePath.moveTo(topIsct.x, topIsct.y);
                    edgePath.lineTo(botIsct.x, botIsct.y);

                    lineDragB1 = topIsct;
                    lineDragB2 = botIsct;
                } else if (topIsct != null && rightIsct != null) {
                    backgroundPath = new Path();
                    backgroundPath.moveTo(animRect.left, animRect.top);
                    backgroundPath.lineTo(topIsct.x, animRect.top);
                    backgroundPath.lineTo(animRect.right, rightIsct.y);
                    backgroundPath.lineTo(animRect.right, animRect.bottom);
                    backgroundPath.lineTo(animRect.left, animRect.bottom);

                    edgePath = new Path();
                    edgePath.moveTo(topIsct.x, topIsct.y);
                    edgePath.lineTo(rightIsct.x, rightIsct.y);

                    lineDragB1 = topIsct;
                    lineDragB2 = rightIsct;
                } else if (topIsct != null && leftIsct != null) {
                    backgroundPath = new Path();
                    backgroundPath.moveTo(animRect.left, animRect.top);
                    backgroundPath.lineTo(topIsct.x, animRect.top);
                    backgroundPath.lineTo(animRect.left, leftIsct.y);

                    edgePath = new Path();
                    edgePath.moveTo(topIsct.x, topIsct.y);
                    edgePath.lineTo(leftIsct.x, leftIsct.y);

                    lineDragB1 = topIsct;
                    lineDragB2 = leftIsct;
                } else if (rightIsct != null && botIsct != null) {
                    backgroundPath = new Path();
                    backgroundPath.moveTo(animRect.left, animRect.top);
                    backgroundPath.lineTo(animRect.right, animRect.top);
                    backgroundPath.lineTo(animRect.right, rightIsct.y);
                    backgroundPath.lineTo(botIsct.x, animRect.bottom);
                    backgroundPath.lineTo(animRect.left, animRect.bottom);

                    edgePath = new Path();
                    edgePath.moveTo(rightIsct.x, rightIsct.y);
                    edgePath.lineTo(botIsct.x, botIsct.y);

                    lineDragB1 = rightIsct;
                    lineDragB2 = botIsct;
                } else if (leftIsct != null && rightIsct != null) {
                    backgroundPath = new Path();
                    edgePath = new Path();
                    if (includeB1) {
                        backgroundPath.moveTo(animRect.left, animRect.top);
                        backgroundPath.lineTo(animRect.right, animRect.top);
                        backgroundPath.lineTo(animRect.right, rightIsct.y);
                        backgroundPath.lineTo(animRect.left, leftIsct.y);

                        edgePath.moveTo(rightIsct.x, rightIsct.y);
                        edgePath.lineTo(leftIsct.x, leftIsct.y);
                    } else {
                        backgroundPath.moveTo(animRect.left, leftIsct.y);
                        backgroundPath.lineTo(animRect.right, rightIsct.y);
                        backgroundPath.lineTo(animRect.right, animRect.bottom);
                        backgroundPath.lineTo(animRect.left, animRect.bottom);

                        edgePath.moveTo(leftIsct.x, leftIsct.y);
                        edgePath.lineTo(rightIsct.x, rightIsct.y);
                    }

                    lineDragB1 = leftIsct;
                    lineDragB2 = rightIsct;
                } else if (leftIsct == null || botIsct == null) {
                    lineDragB1 = lineDragB2 = null;
                    backgroundPath = edgePath = null;
                } else {
                    backgroundPath = new Path();
                    backgroundPath.moveTo(animRect.left, leftIsct.y);
                    backgroundPath.lineTo(botIsct.x, animRect.bottom);
                    backgroundPath.lineTo(animRect.left, animRect.bottom);

                    edgePath = new Path();
                    edgePath.moveTo(leftIsct.x, leftIsct.y);
                    edgePath.lineTo(botIsct.x, botIsct.y);

                    lineDragB1 = leftIsct;
                    lineDragB2 = botIsct;
                }

                if (backgroundPath != null && edgePath != null) {
                    // Draw order: the whole current page first, then the next page clipped to the
                    // unfolded area, then the flap, the flap outline and the shadow last.
                    backgroundPath.close();

                    if (includeB1) {
                        edgePath.lineTo(sa.x, sa.y);
                    }
                    if (includeA2) {
                        edgePath.lineTo(sd.x, sd.y);
                    }
                    if (includeB2) {
                        edgePath.lineTo(sc.x, sc.y);
                    }
                    if (includeA1) {
                        edgePath.lineTo(sb.x, sb.y);
                    }

                    edgePath.close();

                    canvas.drawBitmap(pageBitmap, 0, 0, paint);
                    canvas.save();
                    canvas.clipPath(backgroundPath);
                    canvas.drawBitmap(nextPageBitmap, 0, 0, paint);
                    canvas.restore();

                    Matrix mtx = new Matrix();
                    float[] dstPoints = new float[] {sc.x, sc.y, sb.x, sb.y, sa.x, sa.y, sd.x, sd.y};
                    // The four page corners map onto their mirrored positions, so the flap shows
                    // the bitmap reflected at alpha 0x30 over a white fill.
                    float[] srcPoints = new float[] {animRect.right, animRect.top, animRect.left, animRect.top, animRect.left,
                        animRect.bottom, animRect.right, animRect.bottom};

                    mtx.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4);

                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xffffffff);
                    canvas.drawPath(edgePath, paint);
                    paint.setAlpha(0x30);
                    canvas.save();
                    canvas.clipPath(edgePath);
                    canvas.drawBitmap(nextPageBitmap, mtx, paint);
                    paint.setAlpha(0xff);
                    canvas.restore();

                    paint.setColor(0xff000000);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(edgePath, paint);

                    // draw shadow
                    int shadowwidth = 8;
                    
                    Path shadowpath = new Path();
                    // The shadow is a band 16 px wide centred on the fold line and at right angles
                    // to it. A vertical fold uses pi, so the band is offset along x.
                    double angle = (lineDragB1.x == lineDragB2.x ? Math.PI : 
                    	Math.atan((lineDragB2.y - lineDragB1.y) / (lineDragB2.x - lineDragB1.x)) + Math.PI / 2);
                    
                    float dx = (float) Math.cos(angle) * shadowwidth;
                    float dy = (float) Math.sin(angle) * shadowwidth;

                    shadowpath.moveTo(lineDragB1.x - dx, lineDragB1.y - dy);
                    shadowpath.lineTo(lineDragB2.x - dx, lineDragB2.y - dy);
                    shadowpath.lineTo(lineDragB2.x + dx, lineDragB2.y + dy);
                    shadowpath.lineTo(lineDragB1.x + dx, lineDragB1.y + dy);
                    shadowpath.close();

                    canvas.save();
                    canvas.clipRect(animRect);
                    // The shadow is clipped to the page, outside the unfolded area, plus the flap.
                    canvas.clipPath(backgroundPath, Region.Op.DIFFERENCE);
                    canvas.clipPath(edgePath, Region.Op.UNION);
                    paint.setColor(0xff888888);
                    paint.setMaskFilter(new BlurMaskFilter(8.0f, BlurMaskFilter.Blur.NORMAL));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(shadowpath, paint);
                    canvas.restore();
                }
            }

            if (AutoTestMonitor.isLoadingTiming()) {
                long time = System.currentTimeMillis();
                // In loading-timing runs the timer is stopped once 1.5 s have passed since the
                // first such draw. idleStartTime is never reset here.
                if (idleStartTime < 0) {
                    idleStartTime = time;
                } else {
                    if (time - idleStartTime > 1500L)
                        AutoTestMonitor.stopLoadingTimer(getContext());
                }
            }

        } else {
            Paint paint = new Paint();
            paint.setColor(0xffffffff);

            Rect rect = new Rect(0, 0, w, h);
            canvas.drawRect(rect, paint);

            if(viewState != null)
            {
	            // showRulers acts as a one-shot request: it is cleared before reloading, so the
	            // reload is not started again on the next draw.
	            if (viewState.showRulers) {
	                viewState.showRulers = false;
	                if (viewState.autoScroll) {
	                    viewState.viewSettings.pdfUpdate(3, 0);
	                }
	                else {
	                    loadDoc(viewState.password, viewState.path);
	                }
	            }
	            else if (viewState.autoRotate) {
	                PdfPageView.drawPlaceholder(canvas, rect,
	                    resources.getString(R.string.tfp_msg_err_loading_file));
	            }
            }
        }
        
        // Scroll bars are left out while deferredFullScreen is set.
        if (!deferredFullScreen)
            onDrawScrollBars(canvas);
    }
}
