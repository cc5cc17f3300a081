package com.tf.thinkdroid.pdf.app;

import android.graphics.Point;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.XYRect;

final class RenderViewGestureListener extends GestureDetector.SimpleOnGestureListener{
    final RenderView renderView;
    private RenderView hostView;
    private boolean skipNextTap;
    
    
    /**
     * The first argument is stored as renderView and the second as hostView.
     */
    public RenderViewGestureListener(RenderView view, RenderView renderView) {
        this.renderView = view;
        this.hostView = renderView;
    }
    
    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        if (renderView.viewState == null) {
            return false;
        }
        if (renderView.viewState.layout == null) {
            return false;
        }
        // While the view state is dirty the tap is consumed but ignored, so no zoom starts on a
        // stale layout.
        if (renderView.viewState.dirty) {
            return true;
        }

        // Zoom to twice the 1:1 level (capped at the largest zoom level),
        // or back to the 1:1 level if already zoomed in that far.
        int mode;
        int currentZoom = renderView.getZoomForMode();           
        int newPageNum = renderView.viewState.layout.getPageAt(
                new PagePoint((int) event.getX(), (int) event.getY()));
        Point pagePt = renderView.eventToPagePoint(
                            newPageNum, event);
        int oneToOne = renderView.getOrientationZoomLevel();
        // Double-tap target is twice the 1:1 zoom, capped at the last, largest entry of
        // zoomLevelsWithFit. Example: 1:1 = 100 and max 400 give a target of 200. A tap at zoom
        // 100 goes to 200, and a tap at 200 or above returns to the 1:1 level.
        mode = Math.min(
            oneToOne * 2,
            renderView.viewState.zoomLevelsWithFit[
                   renderView.viewState.zoomLevelsWithFit.length - 1]);
        // This runs after the target is computed, so the raised 1:1 level only affects the
        // zoom-out step, not the 2x target.
        if (renderView.isFixedLayoutMode()) {
            //If the fixed layout mode is true, set the 1:1 level to at least the fit to page zoom level of the current page.
            oneToOne = Math.max(oneToOne, renderView.viewState.layout.getPageFitPercent(renderView.viewState.pageNumber));
        }
        if (mode != -1) {
            // Switch to the tapped page before zooming to a point on it
            if (newPageNum != renderView.viewState.pageNumber) {
                // The page switch must happen before performZoom, because pagePt was computed
                // relative to newPageNum.
                renderView.gotoPage(newPageNum, null, false, true);
            }
            int zoomFactor = (currentZoom < mode) ? mode :
                                oneToOne;
            renderView.performZoom(zoomFactor, pagePt, 500);
        }
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return super.onDoubleTapEvent(e);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Record whether a fling animation was running when the finger went down. onShowPress uses
        // this to skip the long-press timer for a touch that only stops a fling.
        renderView.isDrawPending = renderView.gestureHandler.running;
        if (!renderView.isFacingMode()) {
            if (renderView.gestureHandler.running) {
                renderView.gestureHandler.stopAnimation();
                renderView.syncVisiblePage(false);
                // isSaving marks that this touch stopped a fling. onSingleTapUp then clears the
                // flag instead of toggling full screen.
                renderView.isSaving = true;
            } else {
                renderView.isSaving = false;
            }
        }
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        renderView.cancelSelection(true);
        
        // Ignore a fling that follows the last save too closely.
        if (System.currentTimeMillis() - renderView.lastSaveTime < 250) {
            return true;
        }

        if (renderView.viewState == null || !renderView.viewState.autoScroll) {
            return false;
        }

        // When scrolling is blocked for the current page, a horizontal fling turns the page
        // instead. A negative velocityX, meaning a leftward fling, passes true to turnPage.
        if (renderView.isScrollBlocked(renderView.viewState.pageNumber)) {
            renderView.turnPage(velocityX < 0.0f);
            return true;
        }
        
        if(renderView.isFacingMode()) {
            // Facing mode moves one screenful per fling. It uses the dominant axis: vertical when
            // page text is available, horizontal once the document is ready.
            if(renderView.isPageTextAvailable() && Math.abs(velocityY) > Math.abs(velocityX)) {
                renderView.scrollScreenful(velocityY < 0.0f ? true : false, false);
            } else {
                if(renderView.isDocumentReady() && Math.abs(velocityX) > Math.abs(velocityY)) {
                    renderView.scrollScreenful(velocityX < 0.0f ? true : false, false);
                }
            }
            return true;
        }
        
        // Calculate the bounds for fling motion
        int minX = Integer.MIN_VALUE;
        int maxX = Integer.MAX_VALUE;
        int minY = Integer.MIN_VALUE;
        int maxY = Integer.MAX_VALUE;
        if (renderView.isFixedLayoutMode()) {
            // Get the head page number.
            int headPageNum = renderView.viewState.layout.getPageAt(renderView.viewState.scrollPosition);
            // headPageNum comes from the current position and pageNum from where the scroll
            // started. If they differ, the gesture already crossed a page, and the fling just
            // settles that page into view.
            int pageNum = renderView.viewState.layout.getPageAt(renderView.scrollOrigin);
            // Compare the head page number to the page at the scroll origin.
            if (headPageNum != pageNum) {
                renderView.scrollPageIntoView(headPageNum, true);
                return true;
            }
            // Initialize the page rect.
            XYRect pageRect =
                renderView.viewState.layout.getPageRect(pageNum, false);
            // Check the rendering direction.
            if (!renderView.isDocumentReady()) {
                int visibleHeight = renderView.getVisibleHeight();

                // Find the amount needed to scroll to align with bottom of page in question.
                int scrollMore = (renderView.viewState.scrollPosition.y + visibleHeight - pageRect.y - pageRect.height) - 5;

                // Find the delta between the top of the screen and the topmost
                // pixel of the page rect.
                int scrollLess = (renderView.viewState.scrollPosition.y - pageRect.y) + 5;

                // flags for swipe bubbling
                boolean scrolledToTop = (renderView.scrollOrigin.y - pageRect.y <= 0);
                boolean scrolledToBottom = (renderView.scrollOrigin.y + visibleHeight - pageRect.y - pageRect.height >= 0);

                // a fast vertical swipe at the page edge moves to the neighbouring page
                if(Math.abs(velocityY) > Math.abs(velocityX) && Math.abs(velocityY) >= 500.0f) {
                    if(scrolledToTop && velocityY > 0.0f && scrollLess <= 0 && pageNum > 1) {
                        renderView.scrollPageIntoView(pageNum-1, true);
                        return true;
                    } else if(scrolledToBottom && velocityY < 0.0f && scrollMore >= 0 && pageNum < renderView.getNumPages()) {
                        renderView.scrollPageIntoView(pageNum+1, true);
                        return true;
                    }
                }

                // A page shorter than the screen has no scroll range, so the fling is steered back
                // to the scroll position that centres it vertically. Example: visibleHeight 800,
                // page at y 1000 with height 600, so the centred y is 1000 - 100 = 900. At y 880
                // the offset is -20: minY becomes -20 and velocityY becomes min(-500, -100) =
                // -500, so the fling always has at least 500 px/s of speed.
                if (pageRect.height < visibleHeight) {
                    // The page is shorter than the screen: fling back to the centered position.
                    int offset = renderView.viewState.scrollPosition.y -
                                (pageRect.y - ((visibleHeight -
                                                pageRect.height) / 2));
                    if (offset < 0) {
                        minY = offset;
                        maxY = Integer.MAX_VALUE;
                        velocityY = Math.min(-500, offset * 5);
                    } else if (offset <= 0){
                        minY = maxY = 0;
                    } else {
                        minY = Integer.MIN_VALUE;
                        maxY = offset;
                        velocityY = Math.max(500, offset * 5);
                    }
                } else if (scrollMore < 0) {
                    if( scrollLess <= 0 ) {
                        minY = scrollLess;
                        maxY = Integer.MAX_VALUE;
                        velocityY = Math.min(-500, scrollLess * 5);
                    } else {
                        minY = scrollMore;
                        maxY = scrollLess;
                    }
                } else {
                    minY = Integer.MIN_VALUE;
                    maxY = scrollMore;
                    velocityY = Math.max(500, scrollMore * 5);
                }
                // Without autoFit, an open-ended bound (only one side set) is replaced by snapping
                // the head page into view. The bounds are then pinned to 0 so the fling does not
                // move.
                if(!renderView.isAutoFit && (minY == Integer.MIN_VALUE || maxY == Integer.MAX_VALUE)) {
                    renderView.scrollPageIntoView(headPageNum, false);
                    minY = 0;
                    maxY = 0;
                }
                minX = Integer.MIN_VALUE;
                maxX = Integer.MAX_VALUE;
            } else {
                int width = renderView.getWidth();

                // Find the amount needed to scroll to align with right edge of page in question.
                int scrollMore = (renderView.viewState.scrollPosition.x + width - pageRect.x - pageRect.width) - 5;

                // Find the delta between the left of the screen and the leftmost
                // pixel of the page rect.
                int scrollLess = (renderView.viewState.scrollPosition.x - pageRect.x) + 5;

                // flags for swipe bubbling
                boolean scrolledToLeft = (renderView.scrollOrigin.x - pageRect.x <= 0);
                boolean scrolledToRight = (renderView.scrollOrigin.x + width - pageRect.x - pageRect.width >= 0);

                // a fast horizontal swipe at the page edge moves to the neighbouring page
                if(Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) >= 500.0f) {
                    if(scrolledToLeft && velocityX > 0.0f && scrollLess <= 0 && pageNum > 1) {
                        renderView.scrollPageIntoView(pageNum-1, true);
                        return true;
                    } else if(scrolledToRight && velocityX < 0.0f && scrollMore >= 0 && pageNum < renderView.getNumPages()) {
                        renderView.scrollPageIntoView(pageNum+1, true);
                        return true;
                    }
                }

                // The defaults clamp the horizontal fling between scrollMore and scrollLess. The
                // branches below may override them.
                minX = scrollMore;
                maxX = scrollLess;
                if (pageRect.width < width) {
                    // The page is narrower than the screen: fling back to the centered position.
                    int offset = renderView.viewState.scrollPosition.x -
                                (pageRect.x - ((width -
                                                pageRect.width) / 2));
                    if (offset < 0) {
                        minX = offset;
                        maxX = Integer.MAX_VALUE;
                        velocityX = Math.min(-500, offset * 5);
                    } else if (offset <= 0){
                        minX = maxX = 0;
                    } else {
                        minX = Integer.MIN_VALUE;
                        maxX = offset;
                        velocityX = Math.max(500, offset * 5);
                    }
                } else if (scrollMore < 0) {
                    if( scrollLess <= 0 ) {
                        minX = scrollLess;
                        maxX = Integer.MAX_VALUE;
                        velocityX = Math.min(-500, scrollLess * 5);
                    }
                } else {
                    minX = Integer.MIN_VALUE;
                    maxX = scrollMore;
                    velocityX = Math.max(500, scrollMore * 5);
                }
                if(!renderView.isAutoFit && (minX == Integer.MIN_VALUE || maxX == Integer.MAX_VALUE)) {
                    renderView.scrollPageIntoView(headPageNum, false);
                    minX = 0;
                    maxX = 0;
                }
                minY = Integer.MIN_VALUE;
                maxY = Integer.MAX_VALUE;
            }
        }
        // Start the fling animation.
        ScrollAnimator animator = renderView.gestureHandler;
        animator.reset();
        animator.scroller.fling(animator.lastX, animator.lastY, (int) velocityX, (int) velocityY,
            minX, maxX, minY, maxY);
        // With only one bound set, end the fling exactly on that bound.
        if (minX != Integer.MIN_VALUE && maxX == Integer.MAX_VALUE) {
            animator.scroller.setFinalX(minX);
        } else if (minX == Integer.MIN_VALUE && maxX != Integer.MAX_VALUE) {
            animator.scroller.setFinalX(maxX);
        }
        if (minY != Integer.MIN_VALUE && maxY == Integer.MAX_VALUE) {
            animator.scroller.setFinalY(minY);
        } else if (minY == Integer.MIN_VALUE && maxY != Integer.MAX_VALUE) {
            animator.scroller.setFinalY(maxY);
        }
        animator.renderView.post(animator);

        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // fullscreen
        RenderScreen rs = (RenderScreen)renderView.context;

        if (rs != null && rs.fullScreener != null) {
            FullScreener fs = rs.fullScreener;
            if (fs != null) {
                if (fs.isTouchInCenterZone(e1)) {
                    fs.requestFullScreen2(true);
                }
            }
            
            if (rs.searchView != null) {
            	rs.searchView.clearFocus();
            }
        }

        // Any time we are scrolling, clear the long-press event.
        renderView.messageHandler.removeMessages(0);
        
        if (renderView.viewState == null || renderView.isFacingMode()) {
            return false;
        }

        // Remove highlighter if we are in the process of scrolling.
        if (renderView.annotIndex != -1) {
            renderView.annotIndex = -1;
            renderView.needsRedraw = false;
            renderView.invalidate();
        }

        if (renderView.isScrollBlocked(renderView.viewState.pageNumber)) {
            return true;
        }

        if (renderView.viewState.autoScroll) {
            // Scroll distances are truncated to whole pixels before being applied.
            renderView.scrollDelta((int)distanceX, (int)distanceY, 0x06);
        }
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
        // Get the annotation index.
        int tempIndex = renderView.getAnnotations(e);
        boolean needsInvalidate = false;

        if (tempIndex != renderView.annotIndex) {
            renderView.annotIndex = tempIndex;
            needsInvalidate = true;
        }

        // A highlighted annotation under the press takes priority, and no long-press timer is
        // started.
        if (renderView.annotIndex != -1) {
            // Set needs redraw.
            renderView.needsRedraw = true;
            needsInvalidate = true;
        } else if (!renderView.isDrawPending) {
            // Long press is emulated with a delayed message 0 instead of onLongPress. It carries
            // its own copy of the event, because the framework recycles the original.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = MotionEvent.obtain(e);
            // Send the message after the long-press timeout.
            renderView.messageHandler.sendMessageDelayed(msg,
                ViewConfiguration.getLongPressTimeout());
        }

        if (needsInvalidate) {
            renderView.invalidate();
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        if (renderView.viewState == null) {
            return false;
        }
        if (renderView.viewState.layout == null) {
            return false;
        }
        if (renderView.viewState.document == null) {
            return false;
        }
        // The tap was already handled as a link tap.
        if (this.skipNextTap) {
            this.skipNextTap = false;
            return true;
        }
        if (System.currentTimeMillis() - renderView.lastSaveTime < 250) {
            return true;
        }

        // While an annotation popup or drawing is active, a tap only cancels the selection.
        if(renderView.viewState.annotsEditable && renderView.annotController.isActive() && (renderView.popupBar != null || renderView.drawState != 0) ) {
            renderView.cancelSelection(true);
            return true;
        }

        Annotation2 annot = null;
        annot = RenderView.findAnnotationAt(renderView, e);

        if (annot != null && annot.isEditable()) {
                // Enter the annotation editing mode.
                renderView.resetInteraction(false);
                // A new handler replaces the previous controller for each editable annotation
                // tapped. It receives the tap so editing starts at that point.
                renderView.annotController = new TouchInteractionHandler(renderView, annot, false);

                renderView.annotController.onTouch(e);
                renderView.showPopupMenu();

                return true;
            } else if (!renderView.annotController.isActive()) {
                renderView.resetInteraction(true);
            }

        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // A second tap on the same highlighted annotation opens its link.
        if (renderView.needsRedraw && renderView.annotIndex != -1 && renderView.annotIndex == renderView.getAnnotations(e)) {
            // Indication that we need to reset the highlighted annotation.
            renderView.needsRedraw = false;

            // Set skip next tap so the confirmed single tap is ignored.
            this.skipNextTap = true;

            renderView.invalidate();

            // Bring up the link.
            renderView.handleLinkClick(renderView.annotIndex);

            return true;
        }

        //check if it is an pdf annotation: start
        Annotation2 annot = RenderView.findAnnotationAt(renderView, e);
        boolean isAnnotation = annot != null && annot.isEditable();
        if (isAnnotation) {
            renderView.setPdfAutoHideEnabled(false);
        }
        else {
            renderView.setPdfAutoHideEnabled(true);
        }
        //end

        // toggle fullscreen
        if (!renderView.isSaving && !isAnnotation) {
            RenderScreen rs = (RenderScreen)renderView.context;
            rs.fullScreener.toggleFullScreen();
        } else {
            renderView.isSaving = false;
        }
        
        return super.onSingleTapUp(e);
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // Long presses are handled through the delayed message sent in onShowPress.
    }

}
