package com.tf.thinkdroid.pdf.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.pdf.blocker.AnnotationRef;
import com.tf.thinkdroid.pdf.blocker.BlockBuilder;
import com.tf.thinkdroid.pdf.blocker.Segment;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.PdfPageView;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Surface-backed page view that turns scroll deltas into clamped scroll-position changes,
 * screenful steps or page flips, and tracks which page is visible.
 */
public class RenderView extends SurfaceView implements TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener, SurfaceHolder.Callback {

    RenderState viewState;

    private int blockerFlags = 49152;
    private int drawMode2 = 0;
    int annotIndex = -1;
    boolean deferredFullScreen = false;
    private boolean initialized;
    private SurfaceHolder surfaceHolder;
    private GestureDetector gestureDetector;
    ScrollAnimator gestureHandler = new ScrollAnimator(this);
    private AnnotationRef findRange;

    private boolean inSelection = false;
    boolean selectionActive;

    private boolean isScrollEnabled = true;

    private long lastEventTime;

    protected boolean dialogShowing = false;

    private boolean isPrinting = false;
    Context context;

    Resources resources;

    public boolean scrollDelta(int dx, int dy, int type) {
        // Fail fast if no layout (no pdf)
        if (viewState == null || viewState.layout == null) {
            return false;
        }

        hidePopupBar();

        // These scroll types are ignored while the scroll animation runs
        if ((type == 5 || type == 4) && gestureHandler.running) {
            return false;
        }

        // Type 7 is also dropped until lastEventTime, which page changes push 500 ms into the
        // future, so one fling cannot flip several pages in a row.
        if (type == 7 && (gestureHandler.running || System.currentTimeMillis() < lastEventTime)) {
            return false;
        }

        // Types 1, 2 and 3 are writing-based scrolls: they skip the facing-mode screenful step,
        // clamp like type 6, and type 2 alone updates the page toast.
        boolean writingBased = (type == 1 || type == 2 || type == 3);

        try {
            // In facing mode a swipe moves a whole screenful or page instead of panning; the first
            // scrollScreenful calls only check (isCheck true) whether a move exists.
            if (!writingBased && type != 6 && isFacingMode()) {
                // <FOR MORE STRAIGHT VERTICAL / HORIZONTAL SWIPE>
                boolean forward = false;
                boolean backward = false;

                // If the page text is available, block the distance of x-axis.
                if (isPageTextAvailable()) {
                    // With page text available only the vertical component counts, so a mostly
                    // horizontal drag moves nothing here and falls through to the normal pan.
                    if (Math.abs(dy) > Math.abs(dx)) {
                        // should be considered as it is scrolled along the major axis
                        if (dy <= 0) {
                            backward = scrollScreenful(false, true);
                        } else {
                            forward = scrollScreenful(true, true);
                        }
                    }
                } else {
                    if (Math.abs(dx) > Math.abs(dy)) {
                        // should be considered as it is scrolled along the major axis
                        if (dx <= 0) {
                            backward = scrollScreenful(false, true);
                        } else {
                            forward = scrollScreenful(true, true);
                        }
                    } else if (Math.abs(dy) > Math.abs(dx)) {
                        // should be considered as it is scrolled along the major axis
                        if (dy <= 0) {
                            backward = scrollScreenful(false, true);
                        } else {
                            forward = scrollScreenful(true, true);
                        }
                    }
                }
                // The real move runs only after trackSwipe declines the gesture; the earlier calls
                // just learned its direction.
                if (forward || backward) {
                    if (trackSwipe(type, dx, dy)) {
                        return false;
                    }
                    gestureHandler.stopAnimation();
                    scrollScreenful(forward, false);
                    lastEventTime = System.currentTimeMillis() + 500L;
                    return false;
                }
                // </FOR MORE STRAIGHT VERTICAL / HORIZONTAL SWIPE>
            }
            // Clamp ScrollPosition
            PagePoint beforeOffset = new PagePoint(viewState.scrollPosition);
            viewState.scrollPosition.x += dx;
            viewState.scrollPosition.y += dy;

            clampScroll(beforeOffset, writingBased || type == 6);

            // <FOR PAGE FLIP>
            // Check swipe only when it is in Fixed-Layout mode
            if (isFixedLayoutMode() && (type == 4 || type == 5 || type == 7)) {
                boolean isSwipe = false;
                int previousPage = -1;

                // X-Axis Start
                if (beforeOffset.x == viewState.scrollPosition.x) {
                    // Check side edges only when it's along the major axis
                    if (Math.abs(dx) > Math.abs(dy)) {
                        // The page bounds keep previousPage in 1..getNumPages(), so a drag at the
                        // first or last page never flips.
                        if (dx > 0 && viewState.pageNumber < getNumPages()) {
                            // if the scroll is canceld by the right edge.
                            isSwipe = true;
                            previousPage = viewState.pageNumber + 1;
                        } else if (dx < 0 && viewState.pageNumber > 1) {
                            // if the scroll is canceld by the left edge.
                            isSwipe = true;
                            previousPage = viewState.pageNumber - 1;
                        }
                    }
                }
                //X-Axis End

                // Y-Axis Start
                if (beforeOffset.y == viewState.scrollPosition.y) {
                    if (Math.abs(dy) > Math.abs(dx)) {
                        if (dy > 0 && viewState.pageNumber < getNumPages()) {
                            // if the scroll is canceld by the bottom edge.
                            isSwipe = true;
                            previousPage = viewState.pageNumber + 1;
                        } else if (dy < 0 && viewState.pageNumber > 1) {
                            // if the scroll is canceld by the top edge.
                            isSwipe = true;
                            previousPage = viewState.pageNumber - 1;
                        }
                    }
                }
                // Y-Axis end

                if (isSwipe) {
                    if (trackSwipe(type, dx, dy)) {
                        return false;
                    }
                    gestureHandler.stopAnimation();
                    scrollPageIntoView(previousPage, true);
                    lastEventTime = System.currentTimeMillis() + 500L;
                    return false;
                }
            }
            // </FOR PAGE FLIP>

            // If no change, don't invalidate
            boolean didChange = false;
            // Redraw and listener updates only happen when the clamped position really differs, so
            // a drag pinned at an edge causes no invalidation.
            if (beforeOffset.x != viewState.scrollPosition.x || beforeOffset.y != viewState.scrollPosition.y) {
                didChange = true;
                // Perform redraw
                postInvalidate();
                if (!deferredFullScreen) {
                    awakenScrollBars();
                }
                if (type == 2) {
                    // This result is discarded; the toast is built from the page at the new
                    // position.
                    viewState.layout.getPageAt(beforeOffset);
                    updatePageToast(this.viewState.layout.getPageAt(viewState.scrollPosition));
                }
                updatePageListener();
            }

            // Types 0, 3, 4, 5 and 7 schedule a refresh; every type but 0 also resyncs the current
            // page when not in facing mode.
            if (type == 0 || type == 3 || type == 4 || type == 5 || type == 7) {
                postRefresh();
                if ((type != 0) && !isFacingMode()) {
                    inSelection = true;
                    ((RenderScreen) this.getContext()).cancelToast();
                    syncVisiblePage(false);
                }
            }

            return didChange;
        } catch (NullPointerException e) {
            return false;
        }

    }

    /**
     * Moves one screen forward (up true) or back, falling over to the next or previous page when
     * the layout has no further screenful; with isCheck true nothing moves and only the result is
     * returned.
     */
    public boolean scrollScreenful(boolean up, boolean isCheck) {
        boolean result = false;
        PagePoint newPoint;

        // Check Next Screenful
        if (up) {
            newPoint = viewState.layout.getNextScreenful(viewState.scrollPosition);
        } else {
            newPoint = viewState.layout.getPreviousScreenful(viewState.scrollPosition);
        }
        if (newPoint != null) {
            result = true;
            if (!isCheck) {
                // The animation takes the distance from the target to the current position, so a
                // forward step gives negative deltas.
                gestureHandler.startAnimation(viewState.scrollPosition.x - newPoint.x, viewState.scrollPosition.y
                        - newPoint.y, 500);
            }
        } else {
            // Check Next Page
            if (up && viewState.pageNumber < getNumPages()) {
                result = true;
                if (!isCheck) {
                    // Actions 8 and 5 make scrollToLocation place the new page at its start or its
                    // end, so moving back lands on the previous page's last screen.
                    gotoLocation((viewState.pageNumber + 1), 8, null, 0, false);
                }
            } else if (!up && viewState.pageNumber > 1) {
                result = true;
                if (!isCheck) {
                    gotoLocation((viewState.pageNumber - 1), 5, null, 0, false);
                }
            }
        }

        if (!isCheck && result) {
            // Any real move clears the current annotation index.
            this.annotIndex = -1;
        }

        return result;
    }

    /**
     * Animated scroll used for key or button steps: it pans inside the current page and turns to
     * the neighbouring page once nothing is left to pan.
     */
    public void scrollSmoothly(int dx, int dy, int type) {
        // fail fast
        if (viewState == null || viewState.layout == null) {
            return;
        }

        // cache some variables
        int verticalVisibleSpace = getVisibleHeight();
        int visibleWidth = getWidth();
        int pageNumber = viewState.layout.getPageAt(viewState.scrollPosition);
        XYRect pageRect = viewState.layout.getPageRect(viewState.pageNumber, false);
        PagePoint contentSize = viewState.layout.getContentSize();

        if (isDocumentReady()) {
            if (isFixedLayoutMode()) {
                int newScrollX, newScrollY;

                int paddingHorz = 5;

                // Calculate the scroll, but don't scroll further than the page overflow
                if (dx > 0) {
                    // Horizontal travel is capped at the page edge plus 5 px, e.g. position 120
                    // with the page at x 100 allows at most 25 px.
                    newScrollX = Math.min(dx, (viewState.scrollPosition.x - pageRect.x + paddingHorz));
                } else {
                    newScrollX = Math.max(dx, ((viewState.scrollPosition.x + visibleWidth)
                            - pageRect.x - pageRect.width - paddingHorz));
                }
                if (dy > 0) {
                    newScrollY = Math.min(dy, viewState.scrollPosition.y);
                } else {
                    newScrollY = Math.max(dy, (viewState.scrollPosition.y - contentSize.y));
                }

                // If we're not going to scroll, go to the next or prev page
                if (newScrollX == 0 && newScrollY == 0) {

                    if (dx > 0 && pageNumber > 1) {
                        scrollPageIntoView(pageNumber - 1, true);
                    } else if (dx < 0 && pageNumber < getNumPages()) {
                        scrollPageIntoView(pageNumber + 1, true);
                    }

                    return;
                }
                // We are scrolling, do the scroll
                gestureHandler.startAnimation(newScrollX, newScrollY, 300);
            } else {
                // Outside fixed layout a positive dx means going back one screenful.
                scrollScreenful((dx >= 0) ? false : true, false);
                return;
            }
        } else if (isFixedLayoutMode()) {
            int newScrollX, newScrollY;

            // Mirror of the branch above with the axes swapped: X is capped by the content, Y by
            // the page plus 5 px, and dy picks the page.
            int paddingVert = (int) Math.ceil(5);

            if (dx > 0) {
                newScrollX = Math.min(dx, viewState.scrollPosition.x);
            } else {
                newScrollX = Math.max(dx,
                        viewState.scrollPosition.x - contentSize.x);
            }
            if (dy > 0) {
                newScrollY = Math.min(dy,
                        viewState.scrollPosition.y - pageRect.y - paddingVert);
            } else {
                newScrollY = Math.max(dy, viewState.scrollPosition.y
                        + verticalVisibleSpace - pageRect.y - pageRect.height
                        - paddingVert);
            }

            // If we've scrolled the entire way, go to the next or prev page
            if (newScrollX == 0 && newScrollY == 0) {

                if (dy > 0 && pageNumber > 1) {
                    scrollPageIntoView(pageNumber - 1, true);
                } else if (dy < 0 && pageNumber < getNumPages()) {
                    scrollPageIntoView(pageNumber + 1, true);
                }

                return;
            }
            // Otherwise do the scrolling
            gestureHandler.startAnimation(newScrollX, newScrollY, 300);
        } else {
            scrollScreenful((dy >= 0) ? false : true, false);
        }
    }

    /**
     * Scrolls the screen to the location requested in the view state and consumes the request.
     */
    public void scrollToLocation() {
        // action 0 means no pending request; every other value is consumed at the end, whether or
        // not it moved anything.
        int operation = viewState.blockerState.action;
        int argument = viewState.blockerState.flag;
        if (operation == 0) {
            return;
        }
        PagePoint start;
        XYRect pageRect = viewState.layout.getPageRect(viewState.pageNumber, false);
        if (operation == 1 || operation == 7 || operation == 4) {
            XYRect rect = (XYRect) viewState.blockerState.target;
            // In read mode the target rect is first mapped to a text segment, and only the axis
            // that scrolls in that mode is set.
            if (viewState.dirty) {
                Vector<XYRect> touchRect = new Vector<XYRect>();
                touchRect.add(rect);
                Segment selection = null;
                if (operation == 4)
                    selection = viewState.document.findVisualSelection(touchRect, false, viewState.dirty, viewState.pageNumber);
                else if (operation == 1)
                    selection = viewState.document.findHotspot(touchRect, viewState.dirty, viewState.pageNumber);
                if (selection != null && selection.rects != null) {
                    XYRect nativeRect = selection.rects.firstElement();
                    Rect loc = getScreenRect(viewState.pageNumber, nativeRect);
                    if (isPageTextAvailable()) {
                        viewState.scrollPosition.y = pageRect.y + loc.top;
                    } else {
                        viewState.scrollPosition.x = pageRect.x + loc.left;
                    }
                }
            } else {
                // 10 dp margin so the target does not sit flush against the top-left corner.
                int padding = DialogUtils.dpToPixels(context, 10);
                Point p = pageToScreenPoint(viewState.pageNumber, rect.x, rect.y);
                scrollDelta(p.x - padding, p.y - padding, 0);
            }
        } else if (operation == 5) {
            if (isPageTextAvailable()) {
                // Action 5 aligns the page's end with the screen end so that backward navigation
                // shows the last screenful.
                viewState.scrollPosition.y = pageRect.y + pageRect.height - getHeight();
            } else {
                viewState.scrollPosition.x = pageRect.x + pageRect.width - getWidth();
            }
        } else if (operation == 8) {
            if (isPageTextAvailable()) {
                viewState.scrollPosition.y = pageRect.y;
            } else {
                viewState.scrollPosition.x = pageRect.x;
            }
        } else if (operation == 6) {
            PagePoint pp = (PagePoint) viewState.blockerState.target;
            viewState.scrollPosition.x = pageRect.x + pp.x;
            viewState.scrollPosition.y = pageRect.y + pp.y;
        } else if (operation == 3) {
            AnnotationRef chunk = (AnnotationRef) viewState.blockerState.target;
            boolean dirty = viewState.dirty;
            BlockBuilder blocks = viewState.document.blockSource.getBlocks(viewState.pageNumber);
            if (blocks != null) {
                // The first rect of the grouped character range gives the top-left of the
                // annotation's text.
                XYRect r = (XYRect) BlockBuilder.groupCharRects(blocks.getChars(), chunk.x, chunk.y, dirty).elementAt(0);
                start = new PagePoint(r.x, r.y);
            } else {
                start = new PagePoint();
            }
            if (viewState.dirty) {
                if (isPageTextAvailable()) {
                    viewState.scrollPosition.y = pageRect.y + start.y;
                } else {
                    viewState.scrollPosition.x = pageRect.x + start.x;
                }
            } else {
                Point p = pageToScreenPoint(viewState.pageNumber, start.x, start.y);
                scrollDelta(p.x, p.y, 0);
            }
        } else if (operation == 9) {
            PagePoint pp = (PagePoint) viewState.blockerState.target;
            PagePoint layoutPos = viewState.document.toPagePoint(pp.x, pp.y, viewState.pageNumber);
            if (viewState.dirty) {
                BlockBuilder blocks = viewState.document.blockSource.getBlocks(viewState.pageNumber);
                if (blocks != null) {
                    Vector chars = blocks.getChars();
                    AnnotationRef range = blocks.getCharRangeAt(layoutPos.x, layoutPos.y);
                    if (range != null) {
                        XYRect r = (XYRect) BlockBuilder.groupCharRects(chars, range.x, range.y, true).elementAt(0);
                        start = new PagePoint(r.x, r.y);
                    } else {
                        start = new PagePoint(0, 0);
                    }
                } else {
                    start = new PagePoint();
                }
                if (isPageTextAvailable()) {
                    viewState.scrollPosition.y = pageRect.y + start.y;
                    // Flag 1 centres the target on screen instead of putting it at the top-left.
                    if (argument == 1) {
                        viewState.scrollPosition.x -= (getWidth() / 2);
                        viewState.scrollPosition.y -= (getHeight() / 2);
                    }
                } else {
                    viewState.scrollPosition.x = pageRect.x + start.x;
                }
            } else {
                Point p = pageToScreenPoint(viewState.pageNumber, layoutPos.x, layoutPos.y);
                if (argument == 1) {
                    p.x -= (getWidth() / 2);
                    p.y -= (getHeight() / 2);
                }
                scrollDelta(p.x, p.y, 0);
            }
        } else if (operation == 2) {
            // Target has the form "<match index>:<search text>"
            String target = (String) viewState.blockerState.target;
            int separator = target.indexOf(':');
            // The number before ':' picks which occurrence of the text to show; a target without
            // ':' or with a non-numeric index throws here.
            int testSorter = Integer.parseInt(target.substring(0, separator));
            target = target.substring(separator + 1);
            String text = viewState.document.getPageText(viewState.pageNumber);
            drawMode2 = viewState.pageNumber;
            viewState.document.blockSource.activePage = drawMode2;
            if (text != null) {
                // LITERAL keeps regex characters in the search text from being interpreted;
                // matching ignores case.
                Pattern pattern = Pattern.compile(target, Pattern.LITERAL | Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(text);
                int i = 0;
                while (matcher.find()) {
                    if (i == testSorter) {
                        // The range end is inclusive, hence end() - 1.
                        findRange = new AnnotationRef(matcher.start(), matcher.end() - 1);
                        Segment selectionSeg = viewState.document.findSegment(findRange, false, viewState.dirty, viewState.pageNumber, true);
                        ensureVisible(selectionSeg, false);
                        break;
                    }
                    i++;
                }
            }
        }
        inSelection = true;
        viewState.blockerState.consume();
        // Passing null clamps without a previous position, after all cases have written
        // scrollPosition directly.
        clampScroll(null, false);
    }

    /**
     * Brings a page on screen and returns true only when a scroll was applied or started; a smooth
     * request returns false if an animation is already running.
     */
    final boolean scrollPageIntoView(int pageNumber, boolean smooth) {
        XYRect pageRect;
        if (viewState == null || viewState.layout == null) {
            pageRect = null;
        } else {
            pageRect = viewState.layout.getPageRect(pageNumber, false);
        }
        if (pageRect == null || viewState == null || viewState.layout == null) {
            return false;
        }

        int dx = 0, dy = 0;

        // In read mode, keep the current offset of the page constant
        if (viewState == null || viewState.dirty || viewState.layout == null) {
            if (pageNumber != viewState.pageNumber) {
                // In read mode only the page change is applied, keeping the current offset inside
                // the page the same; the same page gives no movement.
                dx = viewState.scrollPosition.x - pageRect.x + viewState.layout.marginX;
                dy = viewState.scrollPosition.y - pageRect.y + viewState.layout.marginY;
            }
        } else {
            int visibleWidth = getWidth();
            int verticalVisibleSpace = getVisibleHeight();

            if (isDocumentReady()) {
                // Check if X overflows
                dx = viewState.scrollPosition.x - pageRect.x + 5;
                int newDx = viewState.scrollPosition.x + visibleWidth - pageRect.x - pageRect.width - 5;

                //If it overflows horizontally
                if (pageRect.width > visibleWidth) {
                    // If coming from next pages, set right
                    if (pageNumber < viewState.pageNumber) {
                        dx = newDx;
                    }
                    // If coming from previous pages, set left
                    else if (pageNumber > viewState.pageNumber) {
                        // dx already aligns the left side
                    } else if (newDx > 0) {
                        dx = newDx;
                    } else if (dx >= 0) {
                        dx = 0;
                    }
                    // Else, if doesn't overflow horizontally
                } else {
                    // Centring: e.g. width 400 on a 600 px screen puts pageRect.x 100 px from the
                    // left edge.
                    dx = (viewState.scrollPosition.x - (pageRect.x - (visibleWidth - pageRect.width) / 2));
                }
            } else {
                dx = 0;

                // Check if Y overflows
                dy = viewState.scrollPosition.y - pageRect.y + 5;
                int newDy = viewState.scrollPosition.y + verticalVisibleSpace - pageRect.y - pageRect.height - 5;

                // If it overflows vertically
                if (pageRect.height > verticalVisibleSpace) {
                    // If coming from next pages, set bottom
                    if (pageNumber < viewState.pageNumber) {
                        dy = newDy;
                    }
                    // If coming from previous pages, set top
                    else if (pageNumber > viewState.pageNumber) {
                        // dy already aligns the top side
                    } else if (newDy > 0) {
                        dy = newDy;
                    } else if (dy >= 0) {
                        dy = 0;
                    }
                    // Otherwise, if doesn't overflow vertically
                } else {  // (pageRect.height <= verticalVisibleSpace)
                    int deltaHeight = (verticalVisibleSpace - pageRect.height) / 2;

                    dy = viewState.scrollPosition.y - (pageRect.y - deltaHeight);
                }

            }
        }

        // Animate if necessary, otherwise change scroll
        if (dx != 0 || dy != 0) {
            if (smooth) {
                if (!gestureHandler.running) {
                    // A 10 ms animation still runs through the animator, so selectionActive is set
                    // together with the move.
                    gestureHandler.startAnimation(dx, dy, 10);
                    selectionActive = true;
                } else {
                    return false;
                }
            } else {
                // The deltas are current minus target, so subtracting them lands on the target
                // position.
                viewState.scrollPosition.x -= dx;
                viewState.scrollPosition.y -= dy;
                invalidate();
            }
            return true;
        }

        return false;
    }

    public void setFindColor(int color) {
        blockerFlags = color;
    }

    public void setFindRange(AnnotationRef range) {
        this.findRange = range;
    }

    public void setReadMode(boolean reflow) {
        //Cancel any selection
        cancelSelection(false);
        resetInteraction(false);

        if (!reflow) {
            // Leaving read mode never zooms below the fit-page percentage.
            viewState.mode = Math.max(getZoomForMode(), viewState.layout.getFitPagePercent());
        }

        //Recalculate view
        calcView(reflow, reflow ? viewState.defaultZoomIndex : viewState.mode, null, 0);

        //Invalidate
        invalidate();
    }

    public boolean getReadMode() {
        if (viewState == null)
            return false;
        else
            return viewState.dirty;
    }

    public boolean syncVisiblePage() {
        return syncVisiblePage(true);
    }

    /**
     * When the page under the scroll position differs from the current page, it switches to that
     * page and returns false; otherwise, or before any selection or scroll has run, it returns
     * true.
     */
    public boolean syncVisiblePage(boolean calledFromScroll) {
        if (viewState != null && viewState.layout != null && inSelection) {
            int newPage = viewState.layout.getPageAt(viewState.scrollPosition);
            if (newPage != viewState.pageNumber) {
                gotoPage(newPage, null, false, true);
                if (calledFromScroll)
                    this.updatePageToast(newPage);
                this.updatePageListener();
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the scroll mode preference and the read mode to the page layout and redisplays the current page
     */
    public void updateLayout() {
        // Continuous mode applies only outside read mode; read mode with "cont" falls through to
        // the default flags.
        boolean reflow = viewState != null ? viewState.dirty : false;
        int newMode;
        if (PdfPreferences.getScrollMode(context).equalsIgnoreCase("cont") && reflow == false) {
            newMode = 131073;
        } else if (PdfPreferences.getScrollMode(context).equalsIgnoreCase("horz")) {
            newMode = 65538;
        } else {
            newMode = 131074;
        }
        // This check comes after the preference reads, so the preferences are read even when there
        // is no layout.
        if (viewState == null || viewState.layout == null)
            return;
        if (newMode != viewState.layout.layoutFlags) {
            // The visible page is captured before resetting the layout so the same page is shown
            // again afterwards.
            int capturePage = viewState.layout.getPageAt(null);
            viewState.initialPage = newMode;
            PdfPageView layout = viewState.layout;
            if (layout.layoutFlags != newMode) {
                layout.resetLayout(true);
                layout.layoutFlags = newMode;
                layout.initSizes();
                layout.updateMargins();
                layout.resetContentSize();
            }
            this.inSelection = true;
            gotoPage(capturePage, null, true, true);
        }
    }

    public void updateSiblingViews(boolean reload) {
        RenderScreen screen = (RenderScreen) this.context;
        screen.updateSiblingViews(reload);
    }

    public void updatePageListener() {
        updatePageListener(-1);
    }

    @SuppressLint("ShowToast")
    public void updatePageToast(int pageNumber) {

        if (!this.isScrollEnabled) {
            return;
        }
        if (this.isPrinting) {
            return;
        }

        NumberFormat f;
        // RTL locales use US digits and put the total first, e.g. "12/3" for page 3 of 12.
        if (ActivityUtils.isRtl(getContext())) {
            f = NumberFormat.getNumberInstance(Locale.US);
        } else {
            f = NumberFormat.getNumberInstance();
        }
        String pageNumberString;
        pageNumberString = f.format(pageNumber);
        String numPagesString = f.format(getNumPages());

        String pageDesc;
        if (ActivityUtils.isRtl(getContext())) {
            pageDesc = numPagesString + "/" + pageNumberString;
        } else {
            pageDesc = pageNumberString + "/" + numPagesString;
        }

        ((RenderScreen) this.getContext()).showToastAtDefaultPosition(pageDesc, 1000);
    }
}
