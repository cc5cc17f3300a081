package com.tf.thinkdroid.pdf.app;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.speech.tts.TextToSpeech;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.widget.Toast;
import com.tf.thinkdroid.pdf.blocker.AnnotationRef;
import com.tf.thinkdroid.pdf.blocker.Block;
import com.tf.thinkdroid.pdf.blocker.Segment;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.util.Locale;
import java.util.Stack;

public class RenderView extends SurfaceView implements SurfaceHolder.Callback, TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener {

    PopupBar popupBar;

    boolean needsRedraw;

    AnnotationRef selection;
    private ScaleGestureDetector scaleDetector;

    RenderState viewState;

    ScrollAnimator gestureHandler = new ScrollAnimator(this);

    public PageInteraction annotController;
    boolean isFirstDraw;

    private boolean inSelection = false;
    private Toast toast;

    boolean isAutoFit = true;
    boolean curling;

    private int blockerFlags = 49152;

    int annotIndex = -1;

    BlockCache gestureHelper = new BlockCache(this);
    private Stack<PageState> pageHistory = new Stack<PageState>();

    PagePoint scrollOrigin = new PagePoint();

    private Bitmap handleBitmap;

    private long lastRenderTime;

    int gestureState = 0;
    private boolean allowTouch = false;

    int drawState = 0;
    private Point anchorPoint = new Point();
    private Point cursorPoint = new Point();
    private Point tempPointC = new Point();
    private Block annotationSelection;
    Point anchorPoint2 = new Point();

    private long lastEventTime2;
    private boolean doubleTapped;
    private Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            drawState = 0;
            selection = null;
            invalidate();
        }
    };

    // TTS fields
    int ttsState = 0;
    private boolean isSpeaking;
    boolean deferredFullScreen = false;
    protected boolean dialogShowing = false;

    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updatePageToast(viewState.pageNumber + 1);
            updatePageListener();
        }
    };

    private boolean isPrinting = false;

    Context context;
    Resources resources;
    private FindManager findManager;
    private GestureDetector gestureDetector;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling only applies while auto-scroll is on; otherwise the default behaviour runs.
        if (event == null || viewState == null || !viewState.autoScroll) {
            return super.onKeyDown(keyCode, event);
        }
        
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && toast != null) {
            toast.cancel();
        }
        
        final RenderScreen activity = (RenderScreen)this.getContext();
        
        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP:
                // Page numbers are checked against 1 as the lowest, so the up keys never go below
                // the first page.
                if (getPageNum() - 1 > 0) {
                    scrollPageIntoView(getPageNum() - 1, true);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down uses >= while right and page down use >, so right cannot reach the last
                // page that down can.
                if (getNumPages() >= getPageNum() + 1) {
                    scrollPageIntoView(getPageNum() + 1, true);
                    updatePageToast(getPageNum() + 1);
                    updatePageListener();
                }
                return true;
            
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:// Scroll page.
                if (getPageNum() - 1 > 0) {
                    scrollPageIntoView(getPageNum() - 1, true);
                }
                return true;
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:// Scroll page.
                if (getNumPages() > getPageNum() + 1) {
                    scrollPageIntoView(getPageNum() + 1, true);
                }
                return true;
            
            case KeyEvent.KEYCODE_MENU: // Show action bar.
                if (!activity.getActionBar().isShowing()) {
                    activity.fullScreener.toggle();
                    
                    // The action bar is shown 300 ms after the full-screen toggle, so the toggle
                    // does not hide it again straight away.
                    activity.getWindow().getDecorView().postDelayed(new Runnable() {
                        
                        public void run() {
                            activity.getActionBar().show();
                        }
                    }, 300);

                    return true;
                }
                break;
                
            case KeyEvent.KEYCODE_VOLUME_UP: // TTS start key.
                // Volume up only starts tracking for a long press when TTS is enabled and idle;
                // onKeyLongPress then starts speech while the state is 1.
                if (viewState.ttsEnabled && ttsState == 0) {
                    ttsState = 1;
                    event.startTracking();
                    isSpeaking = true;
                }
                // While speaking, volume up is consumed so it does not change the volume.
                if (isSpeaking) return true;
                break;
                
            // Selection key      
            case KeyEvent.KEYCODE_DPAD_CENTER:// Enter key
            case KeyEvent.KEYCODE_ENTER:
                if (drawState == 6 || drawState == 7) {
                    handleTrackballClick();
                } else if (annotIndex != -1) {
                    needsRedraw = true;
                    invalidate();
                } else {
                    activity.fullScreener.toggle();
                }
                return true;

            // Zoom
            case KeyEvent.KEYCODE_ZOOM_IN:
                zoomIn();
                break;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                zoomOut();
                break;
                
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && ttsState == 1) {
            ((RenderScreen) context).triggerTTS();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A cancelled key, such as one that ended in a long press, is consumed without any action.
        if(event.isCanceled()) return true;
        if(viewState!=null) {
            if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                isSpeaking = false;
      
            }
            else if (annotIndex != -1) {
                // Links open on key release, after the press highlight set in onKeyDown is
                // cleared.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    needsRedraw = false;
                    invalidate();
                    handleLinkClick(annotIndex);
                }
            }  else {  
                if(keyCode == KeyEvent.KEYCODE_FORWARD_DEL && popupBar!= null) {
                    return true;
                 } else if(keyCode == KeyEvent.KEYCODE_BACK) {
                    return backPressed();
                 }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public void lockToast(boolean printing) {
        isPrinting = printing;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // A search in progress with its dialog showing is stopped, and the current page reloaded,
        // before the state is saved.
        if (findManager.searching && findManager.progressDialog != null) {
            findManager.stopSearch();
            gotoPage(viewState.pageNumber, null, false, true);
        }

        ((RenderScreen) getContext()).cancelToast();
        saveRecent();
        return super.onSaveInstanceState();
    }

    @Override
    public boolean onDragEvent (DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {

            // Selection mode stays on after a drag only outside continuous view mode.
            inSelection = !inContinuousViewMode();
            AnnotTools action = (AnnotTools) ((Activity) context).findViewById(R.id.tfp_annot_tools);
            action.clearSelection();
            updateSiblingViews(true);
            onSelectionTapped();
        }
        return super.onDragEvent(event);
    }

    @Override
    @TargetApi(8)
    public boolean onTouchEvent(MotionEvent event) {
        // Without a state, a layout or auto-scroll, touches are not handled here at all.
        if(viewState==null || viewState.layout==null || !viewState.autoScroll	) return false;

        if (curling && !allowTouch) {
            // curling
            return true;
        }
        // Handle speech controls.
        if(isTTSActive(true)) {
            return true;
        }
        
        final int x = (int) event.getX();
        final int y = (int) event.getY();
    
        tempPointC.set(x, y);
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            inSelection = false;
            lastRenderTime = System.currentTimeMillis();
            scrollOrigin.x = viewState.scrollPosition.x;
            scrollOrigin.y = viewState.scrollPosition.y;
            
            // In continuous mode a touch on another page makes that page current before any
            // gesture is handled.
            if (inContinuousViewMode()) {
                PagePoint screenPoint = new PagePoint(x, y);
                int goto2 = viewState.layout.pageAt(screenPoint);
                if (goto2 != viewState.pageNumber) {
                    gotoPage(goto2, null, false, true);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            inSelection = !inContinuousViewMode();
            AnnotTools action = (AnnotTools) ((Activity) context).findViewById(R.id.tfp_annot_tools);
            action.clearSelection();
            updateSiblingViews(true);
            
            // Full screen is toggled on the next frame so it does not change the layout in the
            // middle of the touch event.
            if (deferredFullScreen) {
                deferredFullScreen = false;
                (((RenderScreen) context).getWindow().getDecorView()).post(new Runnable() {
                    public void run() {
                        ((RenderScreen) context).fullScreener.toggle();
                    }
                });
            }
        }
        
        // The first touch sequence after the first draw is swallowed completely, up to and
        // including its up event.
        if (isFirstDraw) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isFirstDraw = false;
            }
            return true;
        }

        // Any down, up or active gesture cancels the pending page toast and listener update.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || gestureState != 0) {
            messageHandler.removeMessages(0);
        }

        // Handle popupbar controls.
        if (popupBar != null) {
            // The popup bar gets first claim on the touch, with the event moved into its content
            // view's coordinates using raw screen positions.
            int[] off = new int[2];
            popupBar.getContentView().getLocationOnScreen(off);
            
            // The copy obtained here is never recycled.
            android.view.MotionEvent me = android.view.MotionEvent.obtain(event);
            me.setLocation(event.getRawX() - off[0], event.getRawY() - off[1]);

            if (popupBar.getContentView().onTouchEvent(me)) {
                return true;
            }
        }

        if (annotController.onTouch(event)) {
            return true;
        }
        // Bit four being set in the annotation controller resets the interaction before the touch
        // is handled further.
        if (annotController.isBitFourSet()) {
            resetInteraction(false);
        }
        
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // States 6 and 7 end on any new touch: it falls back to free text selection and hides
            // the popup bar.
            if (drawState == 6 || drawState == 7) {
                drawState = 4;
                resetInteraction(false);
                hidePopupBar();

                invalidate();
            } else if(drawState == 2) {
                boolean consumed = false;
                if (viewState.zoomEnabled) {
                    // Stops the delayed clear so the selection is not wiped while it is being
                    // adjusted.
                    clearHandler.removeMessages(0);
                    Segment seg = viewState.document.getSegment(selection, false, viewState.dirty, viewState.pageNumber);
                    if (seg.rects.size() > 0) {
                        XYRect firstRect = seg.rects.firstElement();
                        XYRect lastRect = seg.rects.lastElement();
                        
                        Point firstPoint = pageToScreenPoint(viewState.pageNumber, firstRect.x, firstRect.y + firstRect.height);
                        Point lastPoint = pageToScreenPoint(viewState.pageNumber, lastRect.x + lastRect.width, lastRect.y + lastRect.height);                        
                        
                        if (handleBitmap != null) {
                            double distanceToFirst = Math.sqrt(Math.pow(cursorPoint.x - firstRect.x, 2) 
                                    + Math.pow(cursorPoint.y - (firstRect.y + firstRect.height), 2));
                            double distanceToLast = Math.sqrt(Math.pow(cursorPoint.x - (lastRect.x + lastRect.width), 2) 
                                    + Math.pow(cursorPoint.y - (lastRect.y + lastRect.height), 2));                        
                            
                            // hotspot of the handle image, as a share of its width
                            int bHotspotX = (handleBitmap.getWidth() * 74 + 73) / 94;
                            int bHotspotXR = handleBitmap.getWidth() - bHotspotX;
                            
                            Rect firstRectBounds = new Rect(firstPoint.x - bHotspotX, firstPoint.y, firstPoint.x + bHotspotXR, firstPoint.y + handleBitmap.getHeight());
                            // The end handle is mirrored, so the left and right extents swap
                            // relative to the start handle.
                            Rect lastRectBounds = new Rect(lastPoint.x - bHotspotXR, lastPoint.y, lastPoint.x + bHotspotX, lastPoint.y + handleBitmap.getHeight());
                            
                            // The nearer end wins when both handle boxes could match, so
                            // overlapping handles on a short selection still pick one end.
                            if (distanceToFirst <= distanceToLast && firstRectBounds.contains(x, y)) {
                                anchorPoint.x = lastRect.x + lastRect.width;
                                anchorPoint.y = lastRect.y + lastRect.height / 2;
                                
                                cursorPoint.x = firstRect.x;
                                cursorPoint.y = firstRect.y + firstRect.height / 2;
                                
                                consumed = true;
                                
                            } else if (distanceToFirst > distanceToLast && lastRectBounds.contains(x, y)) {
                                anchorPoint.x = firstRect.x;
                                anchorPoint.y = firstRect.y + firstRect.height / 2;
                                
                                cursorPoint.x = lastRect.x + lastRect.width;
                                cursorPoint.y = lastRect.y + lastRect.height / 2;                                
                                
                                consumed = true;
                            }
                            
                        } else {
                            
                            // Handle geometry scales with screen density: at 240 dpi the offset is
                            // 10 px and a touch counts as grabbing a handle within 40 px of it.
                            int sushi = getScreenDPI() / 24;
                            
                            // Handles sit below the text when the page is dirty or the segment's
                            // first y value is zero; otherwise they sit beside it and the drag
                            // points use the vertical midline instead.
                            boolean firstViaWidth = viewState.dirty || seg.ys.firstElement() == 0;
                            Point firstHandle;
                            
                            if (firstViaWidth) {
                                firstHandle = pageToScreenPoint(viewState.pageNumber, firstRect.x, firstRect.y + firstRect.height);
                                firstHandle.y += sushi;
                            } else {
                                firstHandle = pageToScreenPoint(viewState.pageNumber, firstRect.x + firstRect.width, firstRect.y);
                                firstHandle.x += sushi;
                            }
                            
                            boolean lastViaWidth = viewState.dirty || seg.ys.lastElement() == 0;
                            Point lastHandle;
                            
                            if (lastViaWidth) {
                                lastHandle = pageToScreenPoint(viewState.pageNumber, lastRect.x + lastRect.width, lastRect.y + lastRect.height);
                                lastHandle.y += sushi;
                            } else {
                                lastHandle = pageToScreenPoint(viewState.pageNumber, lastRect.x, lastRect.y + lastRect.height);
                                lastHandle.x -= sushi;
                            }
                            
                            double distanceToFirst = Math.sqrt(((x - firstHandle.x) * (x - firstHandle.x)) + 
                                                               ((y - firstHandle.y) * (y - firstHandle.y)));
                            
                            double distanceToLast = Math.sqrt(((x - lastHandle.x) * (x - lastHandle.x)) + 
                                                              ((y - lastHandle.y) * (y - lastHandle.y)));
                            
                            if (distanceToFirst <= sushi * 4) {
                                
                                if (firstViaWidth) {
                                    anchorPoint.x = lastRect.x + lastRect.width;
                                    anchorPoint.y = lastRect.y + lastRect.height / 2;
                                    
                                    cursorPoint.x = firstRect.x;
                                    cursorPoint.y = firstRect.y + firstRect.height / 2;
                                    
                                } else {
                                    anchorPoint.x = lastRect.x + lastRect.width / 2;
                                    anchorPoint.y = lastRect.y + lastRect.height;
                                    
                                    cursorPoint.x = firstRect.x + firstRect.width / 2;
                                    cursorPoint.y = firstRect.y;
                                }
                                
                                consumed = true;
                                
                            } else if (distanceToLast <= sushi * 4) {
                                
                                if (lastViaWidth) {
                                    anchorPoint.x = firstRect.x;
                                    anchorPoint.y = firstRect.y + firstRect.height / 2;
                                    
                                    cursorPoint.x = lastRect.x + lastRect.width;
                                    cursorPoint.y = lastRect.y + lastRect.height / 2;
                                } else {
                                    anchorPoint.x = firstRect.x + firstRect.width / 2;
                                    anchorPoint.y = firstRect.y;
                                    
                                    cursorPoint.x = lastRect.x + lastRect.width / 2;
                                    cursorPoint.y = lastRect.y + lastRect.height;
                                }
                                
                                consumed = true;                            
                                
                            }
                        }
                        
                        if (consumed) {
                            
                            long currentTime = System.currentTimeMillis();
                            // A second grab within the double-tap timeout swaps anchor and cursor,
                            // so the opposite end becomes the one being dragged.
                            if (currentTime - lastEventTime2 <= ViewConfiguration.getDoubleTapTimeout()) {
                                doubleTapped = true;
                                
                                int tmpX = anchorPoint.x;
                                int tmpY = anchorPoint.y;
                                
                                anchorPoint.x = cursorPoint.x;
                                anchorPoint.y = cursorPoint.y;
                                
                                cursorPoint.x = tmpX;
                                cursorPoint.y = tmpY;
                                
                                // Resetting to zero makes a third quick grab count as a first grab
                                // again instead of swapping back.
                                lastEventTime2 = 0;
                            } else {
                                doubleTapped = false;
                                lastEventTime2 = currentTime;
                            }
                            
                            // Stores the offset from the finger to the dragged end so later moves
                            // keep that end under the same relative spot instead of jumping to the
                            // finger.
                            Point newAnchor = pageToScreenPoint(viewState.pageNumber, cursorPoint.x, cursorPoint.y);                            
                            anchorPoint2.x = newAnchor.x - x;
                            anchorPoint2.y = newAnchor.y - y;
                            drawState = 4;
                            
                            hidePopupBar();
                            return true;
                        }
                    }
                }
            }
        }

        // States 3, 4 and 5 consume every event, so scaling, flinging and page syncing are skipped
        // while they are active.
        if (drawState == 3) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Point pagePoint = eventToPagePoint(viewState.pageNumber, event);
                annotationSelection = viewState.document.findBlock(pagePoint, viewState.dirty, viewState.pageNumber);
                if (annotationSelection != null) {
                    invalidate();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (annotationSelection != null) {
                    Point pagePoint = eventToPagePoint(viewState.pageNumber, event);
                    // Leaving the block that was hit on the down event cancels the pending block
                    // selection.
                    if (annotationSelection != viewState.document.findBlock(pagePoint, viewState.dirty, viewState.pageNumber)) {
                        annotationSelection = null;
                        invalidate();
                    }
                }
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                onSelectionTapped();
            }

            return true;
        } else if (drawState == 4) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Point pagePoint = eventToPagePoint(viewState.pageNumber, event);
                anchorPoint.x = pagePoint.x;
                cursorPoint.x = pagePoint.x;

                anchorPoint.y = pagePoint.y;
                cursorPoint.y = pagePoint.y;

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Move events add the grab offset; without it the end being dragged would snap to
                // the touch point.
                Point pagePoint = getPagePoint(viewState.pageNumber, x+anchorPoint2.x, y+anchorPoint2.y);
                cursorPoint.x = pagePoint.x;
                cursorPoint.y = pagePoint.y;

                selection = viewState.document.selectText(anchorPoint, cursorPoint, false, viewState.dirty, false, false, viewState.pageNumber);
                invalidate();
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                // A drag that selected nothing returns to the idle state rather than showing
                // selection controls.
                if (selection != null) {
              	    onSelectionTapped();
              	    // After a swap, the pending clear message is dropped so the selection stays
              	    // visible.
              	    if (doubleTapped) {
              	        clearHandler.removeMessages(0);
              	    }
                } else {
                    drawState = 0;
                    postInvalidate();
                }
            }
            return true;
        } else if(drawState == 5) {
            if(event.getAction()== MotionEvent.ACTION_MOVE) {
                invalidate();
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                if (selection != null) {
                    onSelectionTapped();
                } else {
                    drawState = 0;
                    postInvalidate();
                }
            }
            
            return true;
        }
        
        // the pinch zoom policy feeds the scale detector
        if (System.getProperty("com.seltatec.zoompolicy", "pinch").toLowerCase(Locale.US).indexOf("pinch") >= 0) {

            scaleDetector.onTouchEvent(event);
        }

        // Taps and flings are only fed to the gesture detector while no other gesture is in
        // progress.
        if (gestureState == 0) {
            gestureDetector.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (isFixedLayoutMode()) {

                // In fixed layout the page settles only after any scroll animation has stopped; if
                // scrolling the page into view does nothing and the page changed, the visible page
                // is synced directly.
                if (!gestureHandler.running) {
                    int goto2 = viewState.layout.pageAtScroll(viewState.scrollPosition);

                    if (!scrollPageIntoView(goto2, isAutoFit)) {
                        if (viewState.pageNumber != goto2) {
                            syncVisiblePage();
                        }
                    }
                }

            } else {
                syncVisiblePage();
            }

            // A touch held longer than the tap timeout plus 50 ms counts as a drag and asks for a
            // re-render.
            if (System.currentTimeMillis() - lastRenderTime > ViewConfiguration.getTapTimeout() + 50) {

                postRefresh();
            }

        }
        return true;
    }

}
