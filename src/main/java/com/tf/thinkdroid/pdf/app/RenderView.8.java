package com.tf.thinkdroid.pdf.app;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.pdf.blocker.AnnotationRef;
import com.tf.thinkdroid.pdf.blocker.Block;
import com.tf.thinkdroid.pdf.blocker.BlockGroup;
import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.annotation.AnnotationManager;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.pdf.BadPageNumException;
import com.tf.thinkdroid.pdf.pdf.GoToAction;
import com.tf.thinkdroid.pdf.pdf.NamedAction;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * The Pdf Rendering View
 */
public class RenderView extends SurfaceView implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, SurfaceHolder.Callback {

    /**
     * Loader for the per-page link blocks. Only one runs at a time. It is cleared on the UI thread
     * once its results are stored, or left behind when a newer loader replaces it.
     */
    Thread backgroundThread;
    PopupBar popupBar;
    Region clipRegion;
    private BlockGroup annotationSelection;
    AnnotationRef selection;
    private long lastEventTime;
    RenderState viewState;
    public SearchController findManager;
    private boolean isCpdfEnabled;
    private boolean initialized;
    private FindBar findBar;
    private AnnotationRef previousSelection;
    ToolBar toolBar;
    boolean needsRedraw;
    ScrollAnimator gestureHandler = new ScrollAnimator(this);
    private boolean inSelection = false;
    /**
     * Flags passed to findBlocks for every page when the link blocks are built.
     */
    private int blockerFlags = 49152;
    /**
     * Index of the link that has trackball focus, or -1 when no link has focus.
     */
    int annotIndex = -1;
    BlockCache gestureHelper = new BlockCache(this);
    private Stack<PageState> pageHistory = new Stack<>();
    int drawState = 0;
    private Point anchorPoint = new Point();
    private Point cursorPoint = new Point();
    Point anchorPoint2 = new Point();
    protected boolean dialogShowing = false;
    Context context;
    Resources resources;
    private SurfaceHolder surfaceHolder;
    private RenderHelper renderHelper;
    public PageInteraction annotController;
    private GestureDetector gestureDetector;

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (isTTSActive(true)) {
            return true;
        }
        if (viewState != null && viewState.autoScroll) {
            if (annotController.isBlocking()) {
                return super.onTrackballEvent(event);
            }
            // Trackball deltas are scaled by the device precision and truncated, so they become
            // whole movement counts for scrolling and cursor moves.
            int moveX = (int) (event.getX() * event.getXPrecision());
            int moveY = (int) (event.getY() * event.getYPrecision());
            int action = event.getAction();
            // 1 = left, 2 = up, 3 = right, 4 = down
            int direction = 2;
            if (action == MotionEvent.ACTION_MOVE) {
                // 6 = trackball text navigation, 7 = trackball text selection
                if (drawState != 6 && drawState != 7) {
                    float x = event.getX();
                    float y = event.getY();
                    boolean focusMoved;
                    if (!annotController.isBlocking() && gestureHelper.hasBlocks()) {
                        if (!viewState.dirty) {
                            // map the movement into the page orientation
                            float swap;
                            // Turns the raw trackball vector into page orientation, so "up" means
                            // up on the rotated page. This only happens when viewState.dirty is
                            // false.
                            if (viewState.rotationIndex == 90) {
                                x = -x;
                                swap = y;
                                y = x;
                                x = swap;
                            } else if (viewState.rotationIndex == 180) {
                                x = -x;
                                y = -y;
                            } else if (viewState.rotationIndex == 270) {
                                y = -y;
                                swap = y;
                                y = x;
                                x = swap;
                            }
                        }
                        // The axis with the larger movement decides the direction. Vertical ties,
                        // and any movement with y below zero, keep the default of up (2).
                        if (Math.abs(x) > Math.abs(y)) {
                            if (x < 0.0F) {
                                direction = 1;
                            } else {
                                direction = 3;
                            }
                        } else if (!(y < 0.0F)) {
                            direction = 4;
                        }
                        int current = annotIndex;
                        boolean hasBlocks = gestureHelper.hasBlocks();
                        int next = -1;
                        if (hasBlocks) {
                            int count = gestureHelper.getBlockCount();
                            if (count != 0) {
                                int bottom;
                                int left;
                                int top;
                                int right;
                                // bounds of the currently focused link
                                bounds: {
                                    // Sets the reference bounds for the search. With no focused
                                    // link, or a focused link that is off screen, moving right or
                                    // down starts from the origin (all zeros). Moving left or up
                                    // starts from Integer.MAX_VALUE, so every link counts as lying
                                    // before it.
                                    fromOrigin: {
                                        if (current == -1) {
                                            if (direction == 3 || direction == 4) {
                                                break fromOrigin;
                                            }
                                        } else {
                                            Vector<XYRect> rects = getVisibleRects(gestureHelper.getBlock(current));
                                            if (rects.size() != 0) {
                                                // Only the first visible rectangle of the focused
                                                // link sets the reference bounds.
                                                XYRect rect = rects.elementAt(0);
                                                left = rect.x;
                                                int rectX = rect.x;
                                                right = rect.width + rectX;
                                                top = rect.y;
                                                int rectY = rect.y;
                                                bottom = rect.height + rectY;
                                                break bounds;
                                            }
                                            if (direction == 3 || direction == 4) {
                                                break fromOrigin;
                                            }
                                        }
                                        // With MAX_VALUE bounds, every visible link has a positive
                                        // distance when moving up or left, so the search can still
                                        // pick one.
                                        right = Integer.MAX_VALUE;
                                        bottom = Integer.MAX_VALUE;
                                        left = Integer.MAX_VALUE;
                                        top = Integer.MAX_VALUE;
                                        break bounds;
                                    }
                                    // With zero bounds, the search for right or down measures from
                                    // the top-left corner.
                                    right = 0;
                                    bottom = 0;
                                    left = 0;
                                    top = 0;
                                }
                                int overlapIndex;
                                if (direction != 1 && direction != 3) {
                                    overlapIndex = -1;
                                    next = -1;
                                    int nearestDistance = Integer.MAX_VALUE;
                                    int nearestOverlapDistance = Integer.MAX_VALUE;
                                    for (int i = 0; i < count; i++) {
                                        Vector<XYRect> rects = getVisibleRects(gestureHelper.getBlock(i));
                                        int size = rects.size();
                                        if (size > 0) {
                                            // distance starts at MIN_VALUE so that a block whose
                                            // rectangles never give a positive distance is never
                                            // chosen.
                                            int distance = Integer.MIN_VALUE;
                                            int rectBottom = Integer.MIN_VALUE;
                                            XYRect rect = null;
                                            // Stops at the first rectangle that lies in the wanted
                                            // direction. After the loop, rect is that rectangle,
                                            // or the last one if none qualified.
                                            for (int j = 0; j < size; j++) {
                                                rect = rects.elementAt(j);
                                                rectBottom = rect.y + rect.height;
                                                if (direction == 4) {
                                                    distance = viewState.dirty ? rectBottom - top : rect.y - top;
                                                } else if (viewState.dirty) {
                                                    distance = bottom - rect.y;
                                                } else {
                                                    distance = top - rect.y;
                                                }
                                                if (distance > 0) {
                                                    break;
                                                }
                                            }
                                            if (distance > 0 && (!viewState.dirty
                                                    || (direction == 4 ? bottom <= rect.y || left < rect.x : top >= rectBottom || left > rect.x))) {
                                                // A candidate that overlaps the current link
                                                // horizontally is kept apart from the others. Any
                                                // such candidate beats all non-overlapping ones.
                                                if (rect.x < right && rect.x + rect.width > left) {
                                                    if (distance < nearestOverlapDistance) {
                                                        nearestOverlapDistance = distance;
                                                        overlapIndex = i;
                                                    }
                                                    continue;
                                                }
                                                if (distance < nearestDistance) {
                                                    nearestDistance = distance;
                                                    next = i;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    int nearestOverlapDistance = Integer.MAX_VALUE;
                                    int bestScore = Integer.MAX_VALUE;
                                    overlapIndex = -1;
                                    next = -1;
                                    for (int i = 0; i < count; i++) {
                                        if (isPageVisible(i)) {
                                            // For left and right moves, only the first rectangle
                                            // of each visible block is measured.
                                            XYRect rect = gestureHelper.getBlock(i).rects.elementAt(0);
                                            int distance;
                                            if (direction == 1) {
                                                distance = left - (rect.x + rect.width);
                                            } else {
                                                distance = rect.x - right;
                                            }
                                            if (distance > 0) {
                                                // A candidate that shares vertical extent with the
                                                // current link is treated as being on the same row
                                                // and is preferred.
                                                if (rect.y < bottom && top < rect.y + rect.height) {
                                                    if (distance < nearestOverlapDistance) {
                                                        overlapIndex = i;
                                                        nearestOverlapDistance = distance;
                                                    }
                                                    continue;
                                                }
                                                int offset = Math.abs(rect.y - top);
                                                // Rejects candidates that are too far off the
                                                // current row. The vertical offset must be under
                                                // half the horizontal distance and under 450.
                                                // Vertical offset counts double in the score.
                                                // Example: distance 200 and offset 90 give a score
                                                // of 380, while offset 120 is rejected because it is
                                                // not under 100.
                                                if (offset < distance / 2 && offset < 450) {
                                                    int score = distance + offset * 2;
                                                    if (score < bestScore) {
                                                        next = i;
                                                        bestScore = score;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // An overlapping candidate always wins over a closer
                                // non-overlapping one.
                                if (overlapIndex != -1) {
                                    next = overlapIndex;
                                }
                            }
                        }
                        if (next != -1) {
                            // Focus moves only when a candidate was found. needsRedraw is cleared
                            // because invalidate() already redraws.
                            annotIndex = next;
                            needsRedraw = false;
                            invalidate();
                            focusMoved = true;
                        } else {
                            focusMoved = false;
                        }
                    } else {
                        focusMoved = false;
                    }
                    if (!focusMoved) {
                        // With no link to focus, the view scrolls instead. The step is 1/20 of the
                        // smaller visible dimension. Example: width 480 and visible height 800
                        // give a step of 24, so a trackball move of 2 scrolls 48 px.
                        int step = Math.min(getWidth(), getVisibleHeight()) / 20;
                        scrollDelta(moveX * step, moveY * step, 7);
                    }
                    return true;
                }
                // if in text selection mode scroll.
                Point c = pageToScreenPoint(viewState.pageNumber, (float) cursorPoint.x, (float) cursorPoint.y);
                c.x += moveX;
                c.y += moveY;
                // now get page point and adjust it;
                Point p = getPagePoint(viewState.pageNumber, c.x, c.y);
                // -- get page bounds and reset the page point to fit page rectangle.
                XYRect r = viewState.layout.getPageRect(viewState.pageNumber, false);
                // Keeps the cursor inside the page. At 90 and 270 degrees, the page width and
                // height swap roles.
                if (p.x < 0) {
                    p.x = 0;
                }
                if (p.y < 0) {
                    p.y = 0;
                }
                if (viewState.rotationIndex != 0 && viewState.rotationIndex != 180) {
                    if (p.x > r.height) {
                        p.x = r.height;
                    }
                    if (p.y > r.width) {
                        p.y = r.width;
                    }
                } else {
                    if (p.x > r.width) {
                        p.x = r.width;
                    }
                    if (p.y > r.height) {
                        p.y = r.height;
                    }
                }
                cursorPoint.x = p.x;
                cursorPoint.y = p.y;
                // update selection
                if (drawState == 7) {
                    selection = viewState.document.selectText(anchorPoint, cursorPoint, false,
                        viewState.dirty, false, false, viewState.pageNumber);
                }
                // The view scrolls only once the cursor leaves the visible area. It scrolls by the
                // same trackball delta.
                if (c.x < 0 || c.x > getWidth()) {
                    // if the cursor goes out of page bounds scroll.
                    viewState.scrollPosition.x += moveX;
                }
                if (c.y < 0 || c.y > getVisibleHeight()) {
                    // if the cursor goes out of page bounds scroll.
                    viewState.scrollPosition.y += moveY;
                }
                // Clamps after the scroll position changes, so the added deltas cannot push the
                // view past the document.
                clampScroll(null, false);
                invalidate();
                return true;
            }
            // A trackball press in text navigation or selection mode advances that mode instead of
            // being passed on.
            if (event.getAction() == MotionEvent.ACTION_DOWN && (drawState == 6 || drawState == 7)) {
                handleTrackballClick();
                return true;
            }
        }
        return super.onTrackballEvent(event);
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        if (viewState != null) {
            return viewState.scrollPosition.x;
        }
        return 0;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // The range is 0 unless auto-scroll is on and a layout exists, which hides the scrollbars.
        if (viewState != null && viewState.autoScroll && viewState.layout != null) {
            return viewState.layout.getDocumentSize().width;
        }
        return 0;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getVisibleHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        if (viewState != null) {
            return viewState.scrollPosition.y;
        }
        return 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        if (viewState != null && viewState.autoScroll && viewState.layout != null) {
            return viewState.layout.getDocumentSize().height;
        }
        return 0;
    }

    public FindBar getFindBar() {
        return findBar;
    }

    public void setFindBar(FindBar findBar) {
        // A null find bar is ignored, and the current one is kept.
        if (findBar != null) {
            this.findBar = findBar;
            this.findBar.init(this);
        }
    }

    /**
     * Get the tool bar.
     */
    public ToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Set the tool bar.
     * 
     * @param toolBar
     *            - the tool bar.
     */
    public void setToolBar(ToolBar toolBar) {
        this.toolBar = toolBar;
        // The tool bar must be non-null, because its zoom controls are wired up immediately.
        this.toolBar.zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                zoomIn();
            }
        });
        this.toolBar.zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                zoomOut();
            }
        });
    }

    /**
     * Calculate hotspots.
     */
    public void calcLinks() {
        // Starts a loader only when links are enabled, the view is drawing and unlocked, and no
        // loader is already running.
        if (isCpdfEnabled && viewState.drawing && !viewState.locked && backgroundThread == null) {
            // Drops the old blocks, so stale links are not used while the new ones load.
            gestureHelper.setBlocks(null);
            backgroundThread = new Thread() {

                @Override
                public void run() {
                    // collect the blocks of every page off the UI thread
                    Vector<Block> blocks = new Vector<>();
                    int pageCount = getNumPages();
                    for (int page = 1; page <= pageCount; page++) {
                        // Stops as soon as a newer loader has replaced this one, so its partial
                        // results are thrown away.
                        if (backgroundThread != this) {
                            return;
                        }
                        // Element i holds the blocks of page i + 1.
                        blocks.addElement(viewState.document.findBlocks(page, blockerFlags));
                    }
                    // Blocks are published from the background thread. The loader reference is
                    // only cleared on the UI thread.
                    gestureHelper.setBlocks(blocks);
                    final Thread loader = this;
                    RenderView.this.post(new Runnable() {

                        public void run() {
                            // Only the loader that is still current clears the field and redraws.
                            // A newer loader started in the meantime keeps its reference.
                            if (backgroundThread == loader) {
                                backgroundThread = null;
                                RenderView.this.invalidate();
                            }
                        }
                    });
                }
            };
            backgroundThread.start();
        }
    }

    /**
     * Returns the index of the first block with a rectangle visible on screen, or -1 when there
     * are no blocks or none is visible.
     */
    final int findFirstVisiblePage() {
        if (gestureHelper.hasBlocks()) {
            int nBlocks = gestureHelper.getBlockCount();
            for (int i = 0; i < nBlocks; i++) {
                if (isPageVisible(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Searches after start. A start of -1 returns -1 rather than searching from the first block.
     */
    private int findNextVisiblePage(int start) {
        if (gestureHelper.hasBlocks() && (start != -1)) {
            int nBlocks = gestureHelper.getBlockCount();
            for (int i = start + 1; i < nBlocks; i++) {
                if (isPageVisible(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void handleLinkClick(int index) {
        Block seg;
        try {
            // An index out of range ends the click quietly.
            seg = gestureHelper.getBlock(index);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }

        // Kind 3 links run a PDF action. Kind 4 links open a URI.
        if (seg.kind == 3) {
            if (seg.action instanceof GoToAction) {
                PageInfo2 loc = new PageInfo2((GoToAction) seg.action, viewState.document);
                // A GoTo action without a page reference does nothing.
                if (loc.hasPageRef()) {
                    gotoLocation(loc.getPageNumber(), 9, loc.getPageSize(), 0, true);
                }
                return;
            }
            if (seg.action instanceof NamedAction) {
                String nam = ((NamedAction) seg.action).name;
                int pageNum = viewState.pageNumber;
                // Named actions keep the page number between 1 and the page count. An unknown name
                // goes to the current page again.
                if (nam.equals("FirstPage")) {
                    pageNum = 1;
                }
                else if (nam.equals("PrevPage")) {
                    pageNum = Math.max(1, viewState.pageNumber - 1);
                }
                else if (nam.equals("NextPage")) {
                    pageNum = Math.min(getNumPages(), viewState.pageNumber + 1);
                }
                else if (nam.equals("LastPage")) {
                    pageNum = getNumPages();
                }
                try {
                    gotoLocation(pageNum, 9, new PagePoint(0, viewState.document.getPageRef(pageNum)), 0, true);
                }
                catch (BadPageNumException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        else if (seg.kind == 4) {
            gotoURI(seg.uri);
        }
    }

    private void createAnnotation(int type, String contents, String author) {
        if (viewState == null || viewState.layout == null || viewState.document == null) {
            return;
        }
        int fillColor = 0;
        Vector<Integer> highlightedWords;
        Vector rects;
        // The annotation geometry depends on its source. A text selection gives word rectangles.
        // The freehand tool gives one entry per path. The point tool gives one zero-size
        // rectangle. The shape tool gives its expanded rectangle. Any other tool gives no
        // geometry.
        if (this.selection != null) {
            Block s = viewState.document.getSelectionBlock(this.selection, true, false, viewState.pageNumber);
            rects = s.rects;
            highlightedWords = s.wordIndices;
        }
        else if (annotController.getToolType() == 3) {
            Vector<Vector<PagePoint>> paths = ((FreehandTool) annotController).paths;
            if (paths != null && !paths.isEmpty()) {
                rects = new Vector<>();
                for (Vector<PagePoint> points : paths) {
                    rects.addElement(points);
                }
            }
            else {
                rects = null;
            }
            highlightedWords = null;
        }
        else if (annotController.getToolType() == 1) {
            Point point = ((PointTool) annotController).point;
            rects = new Vector<>();
            rects.addElement(new XYRect(point.x, point.y, 0, 0));
            highlightedWords = null;
        }
        else if (annotController.getToolType() != 2) {
            rects = null;
            highlightedWords = null;
        }
        else {
            XYRect er = ((ShapeTool) annotController).getExpandedRect();
            rects = new Vector<>();
            rects.addElement(er);
            highlightedWords = null;
        }
        // Selection and tool state are cleared only after the geometry has been taken from them,
        // because clearing sets selection to null.
        cancelSelection(false);
        resetInteraction(false);
        // Without geometry no annotation is created, but the layout below is still refreshed.
        if (rects != null) {
            int pageNum = viewState.pageNumber;
            int defaultColor;
            // Free text and ink use their own color preferences. Other types read a per-type
            // preference or the default color.
            if (type == 7) {
                // free text
                defaultColor = PdfPreferences.getTextBoxColor(getContext());
            }
            else if (type == 18) {
                // ink
                defaultColor = PdfPreferences.getInkColor(getContext());
            }
            else {
                switch (type) {
                    case 1:
                        defaultColor = PreferenceManager.getDefaultSharedPreferences(getContext())
                            .getInt("tfp_sticky_note_color", -256);
                        break;
                    case 2:
                        defaultColor = PreferenceManager.getDefaultSharedPreferences(getContext())
                            .getInt("tfp_highlight_color", -256);
                        break;
                    case 3:
                        defaultColor = PreferenceManager.getDefaultSharedPreferences(getContext())
                            .getInt("tfp_underline_color", -16711936);
                        break;
                    case 4:
                        defaultColor = PreferenceManager.getDefaultSharedPreferences(getContext())
                            .getInt("tfp_cross_out_color", -65536);
                        break;
                    default:
                        defaultColor = PdfPreferences.getDefaultColor(getContext());
                        break;
                }
            }
            Annotation2 ann = Annotation2.create(type, contents, "", rects, highlightedWords,
                pageNum, defaultColor, // color
                (type == 7) ? PdfPreferences.getTextBoxFillColor(getContext()) : fillColor, // fill color
                (type == 7) ? PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getFloat("tfp_text_box_font_size", 16.0F)
                    : 0.0F, // font size
                (type == 7) ? PdfPreferences.getTextBoxBorderWidth(getContext())
                    : ((type == 18) ? PdfPreferences.getInkWidth(getContext()) : PdfPreferences.getDefaultStrokeWidth(getContext())), // stroke width
                viewState.document.annotationManager);

            AnnotationManager annotationManager = viewState.document.annotationManager;
            if (AnnotationManager.enabled) {
                Integer pageKey = ann.getPageKey();
                Vector<Annotation2> annotations = annotationManager.pageAnnotations.get(pageKey);
                // The shared empty list is replaced by a new list for this page before adding, so
                // the placeholder itself is never changed.
                if (annotations == null || annotations == annotationManager.emptyList) {
                    annotations = new Vector<>();
                    annotationManager.pageAnnotations.put(pageKey, annotations);
                }
                // The counter is decremented before use, so each annotation created here gets an
                // id not yet handed out by this counter.
                annotationManager.count--;
                ann.setId(annotationManager.count);
                ann.markCreated();
                annotations.addElement(ann);
                annotationManager.dirty = true;
            }
            ann.setAuthor(author);
            // In dirty mode the visible pages are updated directly. Otherwise a movable, unlocked
            // annotation gets a touch handler right away, so it can be placed.
            if (viewState.dirty) {
                viewState.document.updatePages(viewState.pageNumber,
                    viewState.layout.leftPage, viewState.layout.rightPage);
            }
            else if (ann.isMovable() && !ann.isLocked()) {
                annotController = new TouchInteractionHandler(this, ann, true);
                onInteractionChanged();
            }
        }
        // Drops cached page images, so the new annotation shows on the next layout update.
        viewState.layout.invalidateCache(true);
        viewState.layout.update(null, viewState.scrollPosition, getPageMsg(),
            true, false);
        updateSiblingViews(true);
    }

    /**
     * Returns the rectangles of the segment that appear on screen. Slivers of 2 px or less on
     * either side do not count. A null segment or layout gives an empty vector.
     */
    private Vector<XYRect> getVisibleRects(Block segment) {
        Vector<XYRect> visibleRects = new Vector<>();
        if (viewState.layout != null && segment != null) {
            RectF r1 = new RectF(0.0F, 0.0F, getWidth(), getVisibleHeight());
            Matrix m = getPageMatrix(viewState.pageNumber);
            RectF transformedRect = new RectF();
            Vector<XYRect> rects = segment.rects;
            int nRects = rects.size();
            for (int j = 0; j < nRects; j++) {
                XYRect test = rects.elementAt(j);
                m.mapRect(transformedRect, test.toRectF());
                if (r1.intersect(transformedRect) && r1.width() > 2.0F && r1.height() > 2.0F) {
                    visibleRects.addElement(test);
                }
            }
        }
        return visibleRects;
    }

    public void hidePopupBar() {
        if (popupBar != null) {
            popupBar.dismiss();
        }
    }

    public boolean inContinuousViewMode() {
        return (viewState != null) && (viewState.layout != null)
            && ((viewState.layout.viewFlags & 1) == 1);
    }

    final boolean isFixedLayoutMode() {
        return (viewState != null) && !viewState.dirty && (viewState.layout != null)
            && viewState.layout.hasFixedLayout();
    }

    final boolean isFacingMode() {
        return (viewState != null) && viewState.dirty && (viewState.layout != null)
            && viewState.layout.hasFixedLayout();
    }

    private boolean isPageLocked() {
        boolean pageLocked = false;
        // Pages are never locked in dirty mode or in modes 0, 2 and 3. They are always locked in
        // mode 1. In any other mode, a page is locked when the mode equals the page's own mode
        // (fixed layout) or the layout's mode.
        if ((viewState.dirty == true) || (viewState.mode == 0)
            || (viewState.mode == 2)
            || (viewState.mode == 3)) {
            pageLocked = false;
        }
        else {
            if (viewState.mode == 1) {
                pageLocked = true;
            }
            else {
                if (isFixedLayoutMode()) {
                    pageLocked = (viewState.mode == viewState.layout
                        .getPageMode(viewState.pageNumber) ? true : false);
                }
                else {
                    pageLocked = (viewState.mode == viewState.layout.getMode() ? true : false);
                }
            }
        }
        return pageLocked;
    }

    final boolean isDocumentReady() {
        return (viewState != null) && (viewState.layout != null)
            && (viewState.layout.isReady());
    }

    /**
     * Checks whether any rectangle of the block is more than 2 px on screen in both directions,
     * using the current page's matrix. It is false for -1 and when no blocks are loaded.
     */
    private boolean isPageVisible(int pageIndex) {
        if (viewState.layout != null && gestureHelper.hasBlocks() && pageIndex != -1) {
            RectF r1 = new RectF(0.0F, 0.0F, getWidth(), getVisibleHeight());
            Matrix m = getPageMatrix(viewState.pageNumber);
            RectF transformedRect = new RectF();
            Enumeration<XYRect> rects = gestureHelper.getBlock(pageIndex).rects.elements();
            while (rects.hasMoreElements()) {
                m.mapRect(transformedRect, rects.nextElement().toRectF());
                if (r1.intersect(transformedRect) && r1.width() > 2.0F && r1.height() > 2.0F) {
                    return true;
                }
            }
        }
        return false;
    }

    final boolean isPageTextAvailable() {
        return (viewState != null) && (viewState.layout != null)
            && (viewState.layout.hasText());
    }

    /**
     * Get freehand drawing color
     */
    public int getFreehandColor() {
        return PdfPreferences.getInkColor(getContext());
    }

    /**
     * Get freehand stroke width
     */
    public float getFreehandWidth() {
        // Scales the stored ink width to the drawing width. Example: a width of 6 draws at 25.
        return PdfPreferences.getInkWidth(getContext()) * 25f / 6f;
    }

    /**
     * Called to notify a marker has finished drawing a path
     */
    public void onDrawingPath(FreehandTool marker) {
        onInteractionChanged();
    }

    public void cancelSelection(boolean refresh) {
        // State is reset only when a selection mode is active. The popup bar stays up while the
        // current tool keeps its state.
        if (drawState != 0) {
            drawState = 0;
            annotationSelection = null;
            selection = null;
            clipRegion = null;
            if (refresh) {
                postInvalidate();
            }
        }
        if (annotController.keepsToolState()) {
            return;
        }
        hidePopupBar();
    }

    /**
     * Only invalidates if redraw is really needed
     */
    final void postRefresh() {
        // Posted so the check runs after pending UI work. The flag is cleared first, so repeated
        // requests give one redraw.
        post(new Runnable() {

            public void run() {
                if (needsRedraw) {
                    RenderView.this.needsRedraw = false;
                    postInvalidate();
                }
            }
        });
    }

    /**
     * Handle state-change on trackball click.
     */
    private void handleTrackballClick() {
        // The first click fixes the anchor at the cursor and starts selection. The second click
        // acts on the selection.
        if (drawState == 6) {
            drawState = 7;
            // set current position as anchor.
            anchorPoint.x = cursorPoint.x;
            anchorPoint.y = cursorPoint.y;
            invalidate();
            return;
        }
        if (drawState == 7) {
            onSelectionTapped();
        }
    }

    final void copySelectedText() {
        String str = getSelectedText();
        if (str != null) {
            // The shared clipboard path returns early, so the text is set on only one clipboard.
            if (ProductUtils.usesSharedClipboard(context)) {
                ClipboardUtils.updateClipboardData(context, str);
                Toast popup = Toast.makeText(this.context,
                    R.string.msg_copy_completed,
                    Toast.LENGTH_SHORT);
                // The toast is shown a quarter of the visible height below the center.
                popup.setGravity(Gravity.CENTER, 0, getVisibleHeight() / 4);
                popup.show();
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // If no clipboard service is available, the copy is silently skipped and no toast is
            // shown.
            if (clipboard != null) {
                clipboard.setText(str);
                Toast popup = Toast.makeText(this.context,
                    R.string.msg_copy_completed,
                    Toast.LENGTH_SHORT);
                popup.setGravity(Gravity.CENTER, 0, getVisibleHeight() / 4);
                popup.show();
            }
        }
    }

}
