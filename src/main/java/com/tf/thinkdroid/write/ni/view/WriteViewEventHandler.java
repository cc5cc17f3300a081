/*
 * Turns touch, gesture, pinch, mouse and hover input on the document view into calls on the native
 * write interface, and passes the engine's callbacks for layout, filtering, find and page changes
 * back to the activity's UI on the UI thread. The gesture callbacks share the byte state field and
 * the selection state. onDown resets selection tracking and pauses background work; onScroll and
 * onFling pan the view or drag a selection end; onUp or the end of a fling resumes background work
 * and shows the context menu. The nested SmoothScroller runs flings and wheel scrolls by posting
 * itself to the view and feeding each step's delta to moveBy. Pinch zoom keeps the document point
 * under the starting focus fixed on screen.
 */
package com.tf.thinkdroid.write.ni.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;
import android.widget.Scroller;

import com.tf.common.util.FloatUtil;
import com.tf.ni.Bounds;
import com.tf.ni.HyperlinkInfo;
import com.tf.ni.Position;
import com.tf.ni.Range;
import com.tf.thinkdroid.common.util.WlanWarningDialogs;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils.SPenHoverFlingListener;
import com.tf.thinkdroid.common.view.GestureListener;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.WriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.widget.ViewerShapeSelectionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one document and its view, and holds the state that links the separate
 * gesture callbacks into one gesture.
 */
public class WriteViewEventHandler implements GestureDetector.OnDoubleTapListener, GestureListener, WriteEventHandler,
        WriteScrollView.FastScrollListener {

    private static final String TAG = "WriteViewEventHandler";
    private static final boolean DEBUG = false;

    protected WriteInterface writeInterface;
    protected WriteDocument document;
    protected WriteView view;

    /**
     * Listeners are told of page changes in the order they were added; addPageChangeListener
     * ignores a listener that is already in the list.
     */
    private List<IPageChangedListener> pageChangeListenerList;
    /**
     * Drives flings and wheel scrolls; onDown stops it, and when its loop ends it calls
     * onFlingEnded.
     */
    protected SmoothScroller scroller;
    /**
     * The state of Write View: 0 idle, 1 moving, 2 flinging, 3 stopping a fling, 4 scaling.
     */
    protected byte state, prevState;
    /**
     * Set true when a touch is cancelled or a fling ends, and false on each SmoothScroller frame
     * that keeps running; isIdle reports it.
     */
    protected boolean idle;
    /**
     * Zoom and scroll position taken in onScaleBegin; zoomPos is then reused as the target scroll
     * position written in onScale.
     */
    private float startZoomFactor;
    private Position zoomPos;
    /**
     * Point of the last down event or wheel event; taps and long presses place the selection here,
     * and SmoothScroller uses it as the fling origin.
     */
    protected float pressedX, pressedY;
    protected float mScrollEndX, mScrollEndY;
    /**
     * Vertical distance from the touch to the middle of the grabbed handle's bounds; it is
     * subtracted from the finger's y on each move so the handle does not jump to the finger.
     */
    protected float mAdvancedSelectionOffset;

    /**
     * This variable to set the temporary selection area when you move the selection handler.
     */
    protected int mSelectionEvent = 0;
    /**
     * Both slops are in pixels, computed in init from the display density.
     */
    protected int mSelectionTouchSlop;
    protected int mTouchSlop;
    protected boolean mSelectionHandlerOnMove = false;
    /**
     * Scratch rectangle reused for visible bounds in hover and edge scrolling and for the display
     * size in wheel scrolling.
     */
    protected Rect mBounds;
    protected SelectionState mSelectionState = SelectionState.NONE;
    /**
     * Reset to false in onDown; while it is true, updateSelection changes nothing and returns
     * false.
     */
    protected boolean mSelectionConfirmed;
    protected boolean mMouseLeftPressed;
    protected boolean mMouseRightPressed;
    /**
     * Latest drag event of a mouse text selection; SmoothScroller replays it so the selection
     * keeps following the pointer while the view scrolls.
     */
    MotionEvent mTempMouseEvent;
    /**
     * Copy of the down event, so onScroll can start a mouse selection at the point where the
     * button went down.
     */
    protected MotionEvent mDownEvent;
    protected boolean mIsDirectTextSelection = false;
    /**
     * Keeps the repeating autoScroll loop alive; onUp clears it, and each accepted handle move
     * clears it before prepareAutoScroll decides again.
     */
    boolean mIsAutoScroll = false;

    protected IWriteUIManager mWriteUIManager;
    protected IWriteStatusManager mWriteStatusManager;
    private WriteContextMenuHandler mContextMenuHandler;
    protected ViewerShapeSelectionHandler mShapeSelectionHandler;
    AbstractWriteActivity activity;
    /**
     * Saving dialog shown in onFilterStarted for filter type 1 and dismissed in onFilterEnded.
     */
    Dialog progressDialog;

    /**
     * Last zoom applied by onScale; a new zoom within 1e-7 of it is skipped.
     */
    private float prevZoomFactor;
    private float pivotX, pivotY;
    /**
     * Document point under the pinch focus in twips at zoom 1, fixed for the whole pinch.
     */
    private float absTwipX, absTwipY;
    /**
     * Finger span at the start of the pinch; each zoom is the starting zoom scaled by current span
     * over this span.
     */
    private float distanceOnPinch;

    /**
     * One-based page at the start of a layout, or -1 once the layout callbacks have reset it.
     */
    private int layoutStartPage;
    /**
     * False until the first onLayoutEnded, which only marks it and returns.
     */
    private boolean mDocOpened;
    private SPenHoverFlingListener mSPenHoverFlingListener;
    protected int totalPage;

    /**
     * Time the last touch fling started; onDrawingCached uses it to estimate how much of the fling
     * is left.
     */
    private long scrollStartTime;

    /**
     * The pending autoScroll step, kept so a new step can remove the old one and only one repeat
     * is queued.
     */
    private Runnable mAutoScrollRunnable;

    /**
     * The view must be a WriteView and the menu handler a WriteContextMenuHandler, since both are
     * cast, and the activity's UI and status managers must already exist.
     */
    public WriteViewEventHandler(WriteInterface writeInterface, WriteDocument document,
            AbstractWriteActivity activity, IWriteView writeView) {
        this.writeInterface = writeInterface;
        this.document = document;
        this.view = (WriteView) writeView;
        this.activity = activity;
        mWriteUIManager = this.activity.getWriteUIManager();
        mWriteStatusManager = this.activity.getWriteStatusManager();
        mContextMenuHandler = (WriteContextMenuHandler) mWriteUIManager.getContextMenuHandler();
        mShapeSelectionHandler = this.view.getShapeSelectionHandler();

        // Runs after view is assigned because SmoothScroller takes the view.
        init(activity);
    }
    /**
     * initialize ViewerTouchHandler object
     */
    private void init(Activity activity) {
        Resources resource = activity.getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();
        // Slops scale with density; at density 2.0 the selection slop is 110 px and the touch slop
        // 60 px.
        this.mSelectionTouchSlop = Math.round(55 * dm.density);
        this.mTouchSlop = Math.round(30 * dm.density);
        zoomPos = new Position();
        scroller = new SmoothScroller(this, view);
        pageChangeListenerList = new ArrayList<IPageChangedListener>();
        mBounds = new Rect();

        // Pen hover callbacks: a hover fling stops any scroll and closes the context menu, and
        // hover movement only redraws.
        mSPenHoverFlingListener = new SPenHoverFlingListener() {

            @Override
            public void onSPenHoverFling() {
                view.stopScroll();
                view.invalidate();

                mWriteUIManager.getContextMenuHandler().dismissContextMenu();
                view.stopScroll();
            }

            @Override
            public void onSPenHoverActionMove() {
                view.invalidate();
            }
        };
    }

    public void addPageChangeListener(IPageChangedListener listener) {
        if (pageChangeListenerList.indexOf(listener) == -1) {
            pageChangeListenerList.add(listener);
        }
    }

    public void removePageChangeListener(IPageChangedListener listener) {
        pageChangeListenerList.remove(listener);
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean touchHandled = false;

        // Only exact up and cancel actions are handled here; any other action returns false.
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                touchHandled = onUp(e);
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel returns the moving and fling-stopping states to idle; a running fling
                // in state 2 is left for the scroller to finish.
                if (state == 1) {
                    view.invalidate();
                    state = 0;
                } else if (state == 3) {
                    view.invalidate();
                    state = 0;
                }
                idle = true;
                // Resumes the background work that onDown paused.
                writeInterface.resumeBackgroundJob(document);
        }

        return touchHandled;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent e) {
        // Hover hides the shape selection before anything else.
        mShapeSelectionHandler.setVisibleShapeSelection(false);
        boolean existDrawing = activity.getWriteView().isFreedrawMode();
        int type = writeInterface.getSelectionType(activity.getDocId());
        // Hover scrolling runs only for selection types 0 and 6 or in free-draw mode; any other
        // case only clears the hover icon on enter.
        boolean isEnable = (type == 0 || type == 6 || existDrawing);

        if (isEnable) {
            WriteUtils.getVisibleBounds(view, mBounds);
            // Moves the bounds to start at 0,0 so they are in the view's own coordinates.
            mBounds.offset(-mBounds.left, -mBounds.top);

            // With the action bar shown and not in full screen, the top of the bounds given to the
            // hover helper drops to the bar's height.
            if (activity.getActionBar().isShowing() && !activity.fullScreener.fullScreen) {
                mBounds.top = activity.getActionBar().getHeight();
            }

            int action = e.getAction();
            // Full-screen auto-hide is held off while the pen hovers and is restored when it
            // leaves.
            if (action == MotionEvent.ACTION_HOVER_ENTER) {
                SamsungUtils.removeAutoHideFullScreenForHover(activity);
            } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                SamsungUtils.addAutoHideFullScreenForHover(activity);
            }
            SamsungUtils.handleSPenHoverScrollEvent(activity, view, e, mSPenHoverFlingListener, mBounds);
        } else {
            if (e.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                SamsungUtils.setHoverIcon(view, null);
            }
        }
        // Returns false in every case, so the event is never consumed here.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Each new gesture starts with no selection state, no confirmed selection and no mouse
        // buttons recorded.
        mSelectionEvent = 0;
        mSelectionState = SelectionState.NONE;
        mSelectionConfirmed = false;
        mMouseLeftPressed = false;
        mMouseRightPressed = false;
        // A copy is kept because the framework can reuse the event object after this callback.
        mDownEvent = MotionEvent.obtain(event);

        if (!scroller.isFinished()) {
            scroller.stop();
        }

        // Background work stays paused until up, cancel or the end of a fling resumes it.
        writeInterface.pauseBackgroundJob(document);
        // Touching during a fling marks it as stopping, so onUp leaves the state alone and
        // onFlingEnded resets it.
        if (state == 2) {
            state = 3;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        pressedX = x;
        pressedY = y;
        scroller.stop();
        // A right-button press is only recorded; the menu for it comes through onMouseRightEvent,
        // and the handle hit test is skipped.
        if (WriteUtils.checkMouseRightButton(event)) {
            mMouseRightPressed = true;
            return true;
        }

        if (WriteUtils.checkMouseLeftButton(event)) {
            mMouseLeftPressed = true;
            mTempMouseEvent = MotionEvent.obtain(event);
        }

        // Called for its effect on mSelectionState and the handle offset; the down is consumed
        // either way.
        if (hitSelectionHandlerWhenOnDown(event)) {
            return true;
        }

        return true;
    }

    /**
     * Hit-tests the two selection handles when a type 6 selection exists. The left box reaches
     * left from the selection start, the right box reaches right from the end, each handle width
     * plus the touch slop wide, and runs from half a slop above the bounds' bottom to one handle
     * height below it. Example: slop 60, handle 40 by 50, start bounds left 200 and bottom 500
     * give a left box of x 130 to 230 and y 470 to 550.
     */
    protected boolean hitSelectionHandlerWhenOnDown(MotionEvent event) {
        int type = writeInterface.getSelectionType(activity.getDocId());
        if (type == 6 && writeInterface.hasSelection(activity.getDocId())) {
            WriteInterface wi = writeInterface;
            int writeDocConst = document.getDocId();

            int x = (int) event.getX();
            int y = (int) event.getY();
            int selHandWidth = view.getSelectionHandler().getWidth();
            int selHandHeight = view.getSelectionHandler().getHeight();
            int offsetWidth = selHandWidth + mTouchSlop;

            Bounds bounds = new Bounds();

            // left handle
            wi.modelToScreen(writeDocConst, true, bounds);
            // Per the comment above, the true argument fills bounds for the left handle and false
            // for the right.
            int mouseLeft = bounds.getLeft() - selHandWidth - mTouchSlop / 2;
            int mouseBottom = bounds.getBottom() - mTouchSlop / 2;

            if (mouseLeft <= x && x <= mouseLeft + offsetWidth && mouseBottom <= y && y <= mouseBottom
                    + selHandHeight + mTouchSlop / 2) {
                mSelectionState = SelectionState.ON_LEFT;
                // The offset is taken from the vertical middle of the bounds, so a touch 10 px
                // below that middle keeps the handle 10 px above the finger while dragging.
                mAdvancedSelectionOffset = event.getY() - (bounds.getBottom() - bounds.getHeight() / 2);
                mIsDirectTextSelection = false;
                return true;
            }

            // right handle
            wi.modelToScreen(writeDocConst, false, bounds);
            // The right box starts half a slop left of the end bounds and reaches right, mirroring
            // the left box.
            mouseLeft = bounds.getLeft() - mTouchSlop / 2;
            mouseBottom = bounds.getBottom() - mTouchSlop / 2;

            if (mouseLeft <= x && x <= mouseLeft + offsetWidth && mouseBottom <= y && y <= mouseBottom
                    + selHandHeight + mTouchSlop / 2) {
                mSelectionState = SelectionState.ON_RIGHT;
                mAdvancedSelectionOffset = event.getY() - (bounds.getBottom() - bounds.getHeight() / 2);
                mIsDirectTextSelection = false;
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a type 6 selection when the touch maps to a model range inside the current
     * one; with a selection of 10 to 20, a touch at 12 gives true and one at 25 gives false.
     */
    protected boolean hitSelectionArea(MotionEvent event) {
        int type = writeInterface.getSelectionType(activity.getDocId());

        if (type == 6) {
            Range range = new Range();
            int mPostionStart, mPostionEnd;
            writeInterface.getRange(activity.getDocId(), range);
            mPostionStart = range.mStart;
            mPostionEnd = range.mEnd;

            if (writeInterface.screenToModel(activity.getDocId(), event.getX(), event.getY(), range)) {
                if (mPostionStart <= range.mStart && mPostionEnd >= range.mEnd) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Ends a gesture: clearing mIsAutoScroll stops the autoScroll repeat at its next step, then
     * shape selection refreshes, background work resumes and the menu is shown for the final
     * selection state.
     */
    public boolean onUp(MotionEvent event) {

        mIsAutoScroll = false;

        updateShapeSelection();

        writeInterface.resumeBackgroundJob(document);
        IWriteContextMenuHandler contextMenu = mWriteUIManager.getContextMenuHandler();
        if (contextMenu != null) {
            contextMenu.showContextMenu(event, mSelectionState);
        }

        // A stopping fling keeps its state so that onFlingEnded, run by the scroller, is what
        // resets it.
        if (state != 3) {
            requestScrollbarFadeOut(200);

            state = 0;
            prevState = 0;
        }

        // Restores draw mode 1, which onScroll, onFling and onScaleBegin swap out for modes 4, 2
        // and 3.
        view.setContentDrawMode(1);

        return true;
    }

    /**
     * The menu is shown only with an event; onLayoutEnded passes null just to refresh the status.
     */
    final void updateUI(MotionEvent e) {
        IWriteContextMenuHandler contextMenu = mWriteUIManager.getContextMenuHandler();
        if (contextMenu != null && e != null) {
            contextMenu.showContextMenu(e, mSelectionState);
        }
        mWriteStatusManager.updateUIStatus(-3, false);
    }

    /**
     * Asks the engine to place the selection at x,y and select it, with word selection for double
     * taps; it returns false and does nothing when the view is disabled or the selection is
     * confirmed.
     */
    protected boolean updateSelection(float x, float y, boolean wordSelection, boolean onDown) {
        if (view.isEnabled() && !mSelectionConfirmed) {
            writeInterface.informPosition(document.getDocType(), document.getDocId(), x, y,
                    wordSelection, onDown, true);
            writeInterface.selectPosition(document.getDocType(), document.getDocId());
            view.postInvalidate();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // No fling during a pinch or while a handle, caret, table, shape or crop is being dragged.
        if (state == 4) {
            return false;
        }
        switch (mSelectionState) {
            case ON_LEFT:
            case ON_RIGHT:
            case ON_CARET:
            case ON_TABLE:
            case ON_SHAPE:
            case ON_CROP:
                return false;
            default:
                break;
        }

        state = 2;
        int sensitivity = ViewConfiguration.get(view.getContext()).getScaledMinimumFlingVelocity();
        scroller.stop();

        // Fling speed is the length of the velocity vector: 300 and 400 px/s give 500, and
        // anything under the system minimum fling velocity starts no fling.
        int flingRate = (int) Math.hypot(velocityX, velocityY);

        if (sensitivity > flingRate) {
            return false;
        }

        mShapeSelectionHandler.setVisibleShapeSelection(false);

        requestScrollbarFadeIn();
        requestFastScroller(velocityX, velocityY);
        // onDrawingCached measures the time left in the fling from this moment.
        this.scrollStartTime = System.currentTimeMillis();
        // Velocities are rounded by adding 0.5 before the cast; the fling starts at the pressed
        // point.
        scroller.fling((int) (velocityX + 0.5f), (int) (velocityY + 0.5f));
        view.setContentDrawMode(2);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Nothing more happens when there is no menu handler or a menu is already shown; otherwise
        // the caret moves to the pressed point and the link there, if any, is read.
        view.performLongClick();
        IWriteContextMenuHandler contextMenu = mWriteUIManager.getContextMenuHandler();
        if (contextMenu == null) {
            return;
        }

        if (contextMenu.isShowingCurrentContextMenu()) {
            return;
        }
        updateSelection(pressedX, pressedY, false, false);
        final HyperlinkInfo hyperlink = writeInterface.getHyperlinkInfo(document.getDocType(), document.getDocId(), false);

        // Link type 1 opens only after the network warning, going straight to the link when it is
        // single and through the simple action handler's wait action otherwise; type 0 shows a
        // context menu at the press point; other types do nothing more.
        switch (hyperlink.type) {
            case 1:
                WlanWarningDialogs.runWithNetworkWarning(activity, new Runnable() {

                    @Override
                    public void run() {
                        if (hyperlink.isSingle()) {
                            mWriteUIManager.executeAction(IWriteActionHandler.ACTION_GO_TO_LINK,
                                    hyperlink);
                        } else {
                            WriteSimpleActionHandler handler = activity.getWriteSimpleActionHandler();
                            handler.executeAction(IWriteActionHandler.ACTION_GO_TO_LINK_WAIT, hyperlink);
                        }
                    }
                });
                break;

            case 0:
                contextMenu.showContextMenu(4,
                        activity.getWriteView(),
                        2, (int) e.getX(), (int) e.getY());
                break;
        }
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, float distanceX,
            float distanceY) {
        ViewerShapeSelectionHandler sel = this.mShapeSelectionHandler;
        boolean handled = false;
        sel.setVisibleShapeSelection(false);
        // Distances are cut to whole pixels, so a move of under one pixel on both axes does
        // nothing beyond the step at the end.
        int diffX = (int) distanceX;
        int diffY = (int) distanceY;
        mScrollEndX = e2.getX();
        mScrollEndY = e2.getY();

        if (diffX != 0 || diffY != 0) {
            // Per the comment below, ordinals 1 to 3 are the states in which dragging moves the
            // selection; all other states pan or start a mouse selection.
            switch (mSelectionState.ordinal()) {
                // states in which dragging moves the selection
                case 1:
                case 2:
                case 3:
                    mSelectionHandlerOnMove = true;

                    if (!mIsDirectTextSelection) {
                        // Moves the grabbed end to the finger, corrected by the handle offset,
                        // telling the engine whether the left end is the one dragged.
                        if (writeInterface.moveSelectionHandler(activity.getDocId(), e2.getX(), e2.getY()
                                - mAdvancedSelectionOffset, mSelectionEvent, (mSelectionState == SelectionState.ON_LEFT))) {
                            view.postInvalidate();
                            mIsAutoScroll = false;
                            prepareAutoScroll(e2);

                        } else {
                            // When the engine refuses the move, the dragged side flips between
                            // left and right, so the next move drives the other end.
                            if (mSelectionState == SelectionState.ON_LEFT) {
                                mSelectionState = SelectionState.ON_RIGHT;
                            } else {
                                mSelectionState = SelectionState.ON_LEFT;
                            }
                        }
                    } else {
                        // A mouse text selection follows the pointer directly and keeps the event
                        // for SmoothScroller to replay.
                        mTempMouseEvent = MotionEvent.obtain(e2);
                        moveTextSelection(e2);
                    }
                    // Dragging near any edge of the visible area also scrolls the view one step.
                    scrollByEdge(e2, false);
                    handled = true;
                    break;

                default:
                    if (mMouseLeftPressed) {
                        // A left-button drag checks the selection type at the down point: type 1
                        // only sets ON_MOUSE_NONE, anything else starts a text selection there and
                        // extends it to the pointer.
                        int selectionType = writeInterface.checkSelectionType(activity.getDocId(), mDownEvent.getX(), mDownEvent.getY());
                        if (selectionType == 1) {
                            mSelectionState = SelectionState.ON_MOUSE_NONE;
                        } else {
                            mTempMouseEvent = MotionEvent.obtain(e2);
                            startTextSelection(mDownEvent);
                            moveTextSelection(e2);
                            scrollByEdge(e2, false);
                        }
                        handled = true;
                    } else if (state != 4) {
                        if (view.getContentDrawMode() == 1) {
                            view.setContentDrawMode(4);
                        }
                        requestScrollbarFadeIn();
                        state = 1;
                        writeInterface.moveBy(document, diffX, diffY);
                        handled = true;
                    }
                    break;
            }
        }

        // From the first scroll event on, the engine gets 1 as the selection event value; onDown
        // sets it back to 0.
        if (mSelectionEvent == 0) {
            mSelectionEvent = 1;
        }

        return handled;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // A move inside a double tap returns false, and only the final up acts.
        boolean result = true;
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                result = false;
                break;
            case MotionEvent.ACTION_UP:
                // On the up, a shape drag ends like a normal up; otherwise the word at the pressed
                // point is selected and the menu and status refresh.
                if (mSelectionState == SelectionState.ON_SHAPE) {
                    result = onUp(e);
                } else {
                    if (updateSelection(pressedX, pressedY, true, true)) {
                        updateUI(e);
                    }
                }
                updateShapeSelection();
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Acts only when no fling is running: the caret goes to the pressed point, the caret menu
        // shows, and a toast tells how to open a link under it; the UI refreshes in every case.
        if (scroller.isFinished() && updateSelection(pressedX, pressedY, false, false)) {
            IWriteContextMenuHandler contextMenu = mWriteUIManager.getContextMenuHandler();
            if (contextMenu != null) {
                contextMenu.showContextMenu(e, SelectionState.ON_CARET);
                if (writeInterface.isHyperlink(document.getDocType(), document.getDocId())) {
                    Resources r = activity.getResources();
                    mWriteUIManager.showToastMessage(r.getString(R.string.hyperlink_go_message));
                }
            }
        }

        updateUI(e);

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // The state before the pinch is saved so onScaleEnd can restore it.
        this.prevState = state;
        state = 4;
        startZoomFactor = writeInterface.getZoom(document);
        writeInterface.getPosition(document, zoomPos);

        pivotX = detector.getFocusX();
        pivotY = detector.getFocusY();

        // Focus and scroll position go from pixels to twips and are divided by the zoom, so
        // absTwip is the focus's document point at zoom 1. Example: zoom 2, focus 2000 twips and
        // scroll 6000 twips give 1000 plus 3000, so 4000.
        float absZoomPivotX = FloatUtil.pixelToTwip(pivotX) / startZoomFactor;
        float absZoomPivotY = FloatUtil.pixelToTwip(pivotY) / startZoomFactor;
        float absTwipPivotX = FloatUtil.pixelToTwip(zoomPos.x) / startZoomFactor;
        float absTwipPivotY = FloatUtil.pixelToTwip(zoomPos.y) / startZoomFactor;

        absTwipX = absTwipPivotX + absZoomPivotX;
        absTwipY = absTwipPivotY + absZoomPivotY;

        distanceOnPinch = detector.getCurrentSpan();

        view.setContentDrawMode(3);

        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Zoom is the starting zoom times the span ratio: 1.0 with the span going from 200 to 300
        // gives 1.5.
        mShapeSelectionHandler.setVisibleShapeSelection(false);
        float focusX = pivotX;
        float focusY = pivotY;
        float zoom = startZoomFactor * (detector.getCurrentSpan() / distanceOnPinch);


        // A zero starting and current span gives NaN, which is dropped; a zero starting span with
        // a nonzero current one gives infinity, which the clamp below turns into 4.0.
        if (Float.isNaN(zoom)) {
            return false;
        }

        // Zoom is held between 0.1 and 4.0.
        if (zoom < 0.1f) {
            zoom = 0.1f;
        } else {
            zoom = zoom > 4.0f ? 4.0f : zoom;
        }

        if (Math.abs(zoom - prevZoomFactor) < 1e-7) {
            return true;
        }
        writeInterface.changeZoom(document, zoom);

        // Uses the zoom the engine reports after the change for the position below.
        zoom = writeInterface.getZoom(document);

        // The new scroll position is absTwip minus the focus in twips at the new zoom, scaled back
        // to pixels, so the same document point stays under the focus. With absTwip 4000, zoom 1.5
        // and focus 2000 twips, 4000 minus 1333.3 gives 2666.7 twips, converted to pixels and
        // times 1.5.
        float absZoomPivotX = FloatUtil.pixelToTwip(focusX) / zoom;
        float absZoomPivotY = FloatUtil.pixelToTwip(focusY) / zoom;
        zoomPos.x = FloatUtil.twipToPixel(absTwipX - absZoomPivotX) * zoom;
        zoomPos.y = FloatUtil.twipToPixel(absTwipY - absZoomPivotY) * zoom;

        writeInterface.moveTo(document, zoomPos);

        prevZoomFactor = zoom;

        // Returning false tells the detector the event was not handled, so it keeps measuring from
        // the earlier span.
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Restores the state saved in onScaleBegin.
        state = prevState;
    }

    @Override
    public void onFastScrollStarted() {
        view.stopScroll();
        view.invalidate();
    }

    @Override
    public void onFastScroll() {
        view.invalidate();
    }

    @Override
    public void onFastScrollEnded() {
        view.invalidate();
    }

    protected void onFlingEnded() {
        // Reached from SmoothScroller when a fling or wheel scroll stops; it fades the scrollbar,
        // marks the handler idle and resumes background work.
        requestScrollbarFadeOut(200);
        idle = true;
        writeInterface.resumeBackgroundJob(document);

        // A finished fling shows the menu when there is a selection; a stopped fling only redraws;
        // both return to idle.
        if (state == 2) {
            if (writeInterface.hasSelection(document.getDocId())
                    && mWriteUIManager.getContextMenuHandler() != null) {
                mWriteUIManager.getContextMenuHandler().showContextMenu(null, mSelectionState);
            }
            view.postInvalidate();
            state = 0;
            prevState = 0;
        } else if (state == 3) {
            view.postInvalidate();
            state = 0;
            prevState = 0;
        }

        updateShapeSelection();

        // A pan started in draw mode 4 keeps that mode; any other mode returns to 1.
        if (view.getContentDrawMode() != 4) {
            view.setContentDrawMode(1);
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onReplaceStarted() {

    }

    @Override
    public void onReplaceFinished(int count, int type) {

    }

    @Override
    public void onResumed() {
        view.invalidate();
    }

    @Override
    public void onPaused() {

    }

    @Override
    public boolean isIdle() {
        return idle;
    }

    @Override
    public void onFilterStarted(int filterType, int filterState) {
        // Filter type 0 hides the view and clears the ready flag, so checkNativeView shows it
        // again on the next layout callback; type 1 shows a saving dialog.
        if (filterType == 0) {
            activity.setReadyNativeView(false);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Runnables run later on the UI thread, so each checks that the activity is
                    // still alive first.
                    if (activity == null || activity.isFinishing() || activity.getAPILevel().isDestroyed()) {
                        return;
                    }
                    view.setVisibility(View.INVISIBLE);
                }
            });
        } else if (filterType == 1) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity == null || activity.isFinishing() || activity.getAPILevel().isDestroyed()) {
                        return;
                    }
                    // The dialog title is the target path, replaced by the save-as name when
                    // saving to the board, or by the display name for a board file.
                    String title = activity.getTargetPath();
                    if (activity.getIntent().getBooleanExtra("is_save_to_board", false)) {
                        title = activity.getIntent().getStringExtra("saveas_new_name");
                    } else if (activity.getDocumentSessionManager().isBoardFile()) {
                        title = activity.getIntent().getStringExtra("file_display_name");
                    }
                    String text = activity.getResources().getString(R.string.msg_saving, title);
                    progressDialog = ProgressDialog.show(activity, "", text, true);
                }
            });
        }
    }

    @Override
    public void onFiltering(int filterType, int filterState) {

    }

    @Override
    public void onFilterEnded(int filterType) {
        if (filterType == 0) {
            // Filter type 0 sets the mode to 0 on the calling thread, then lays out the document
            // and redraws on the UI thread.
            writeInterface.setMode(document.getDocType(), document.getDocId(), 0);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity == null || activity.isFinishing() || activity.getAPILevel().isDestroyed()) {
                        return;
                    }
                    writeInterface.layout(document, true, 0);
                    activity.onPostFilterEnded();
                    view.invalidate();
                }
            });
        } else if (filterType == 1) {
            // Dismiss saving dialog
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For filter type 1 the saving dialog is closed 100 ms after the end, and only
                    // if one is still open.
                    if (activity == null || activity.isFinishing() || activity.getAPILevel().isDestroyed()) {
                        return;
                    }
                    if (progressDialog != null) {
                        progressDialog.cancel();
                        progressDialog.hide();
                        progressDialog = null;
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onLayoutStarted(int layoutType) {
        // Stores the current page as one-based when a layout starts.
        layoutStartPage = writeInterface.getCurrentPage(document.getDocId()) + 1;
    }

    @Override
    public void onLayouting(final int page, boolean isContinuous) {

        // The first layout callback makes the view visible again.
        checkNativeView();

        // Redraws once the current page is two or more past the stored one-based start; for
        // example, a start of 3 and a current page of 5 trigger it. After the reset to -1, the
        // test holds whenever the current page is above 0.
        if (layoutStartPage + 1 < writeInterface.getCurrentPage(document.getDocId())) {
            layoutStartPage = -1;
            view.postInvalidate();
        }
        // Shows the page toast on the UI thread for the page being laid out.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing() || activity.getAPILevel().isDestroyed()) {
                    return;
                }
                IWriteUIManager uiMgr = activity.getWriteUIManager();
                int currentPage = writeInterface.getCurrentPage(document.getDocId());
                uiMgr.showPageToastMessage(page, currentPage);
            }
        });
    }

    @Override
    public void onLayoutEnded(final int documentPageCount, int layoutType) {

        checkNativeView();

        // Only layout type 1 updates the total page count.
        if (layoutType == 1) {
            totalPage = documentPageCount;
            document.setTotalPageCount(documentPageCount);
        }

        if (!activity.isDocOpened()) {
            activity.setDocOpened(true);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing() || activity.getAPILevel().isDestroyed()) {
                    return;
                }
                IWriteUIManager uiMgr = activity.getWriteUIManager();
                uiMgr.showPageToastMessage(totalPage, writeInterface.getCurrentPage(document.getDocId()));
                updateUI(null);
            }
        });

        // The first completed layout only marks the document opened.
        if (mDocOpened == false) {
            layoutStartPage = -1;
            mDocOpened = true;
            return;
        }

        // Whichever branch runs, layoutStartPage ends as -1.
        if (layoutType == 1) {
            layoutStartPage = -1;
        }

        if (layoutStartPage != -1) {
            layoutStartPage = -1;
        }
    }

    @Override
    public void onPageChanged(final int page) {

        // The page toast goes to the UI thread, but the listeners are called on the calling
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing() || activity.getAPILevel().isDestroyed()) {
                    return;
                }
                IWriteUIManager uiMgr = activity.getWriteUIManager();
                int total = writeInterface.getTotalPageCount(document.getDocId());
                uiMgr.showPageToastMessage(total, page);
            }
        });

        for (IPageChangedListener listener : pageChangeListenerList) {
            listener.onPageChanged(page);
        }
    }

    @Override
    public void onFindStarted(int count) {
        // Shows the find progress bar on the UI thread, with no activity check.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressBar progressBar = (ProgressBar) activity
                        .findViewById(R.id.write_find_progressBar);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onFindFinished(final int count, final int current) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing() || activity.getAPILevel().isDestroyed()) {
                    return;
                }
                ProgressBar progressBar = (ProgressBar) activity
                        .findViewById(R.id.write_find_progressBar);
                progressBar.setVisibility(View.GONE);

                IWriteFindManager manager = activity.getWriteFindManager();
                // A negative current fills the failure message's $1 with 0 and $2 with the count
                // and appends the more-results button text; a count of 0 shows the failure message
                // alone.
                if (current < 0) {
                    String moreResButton = manager.getMoreResultsButtonText();
                    String failMsg = manager.getFailureMessage();
                    failMsg = failMsg.replace("$1", "" + 0);
                    failMsg = failMsg.replace("$2", "" + count);

                    failMsg += "\n" + moreResButton;

                    mWriteUIManager.showToastMessage(failMsg);
                } else if (count == 0) {
                    mWriteUIManager.showToastMessage(manager.getFailureMessage());
                } else {
                    // With matches, the result goes to the find toolbar, else the find result
                    // layout, else replaces the selection when only the replace toolbar is added,
                    // else a toast such as 3/12 with the select message.
                    if (mWriteUIManager.isAddedToUI(view.findViewById(R.id.write_find_toolbar))) {
                        mWriteUIManager.updateUIStatus(FIND_TOOLBAR_STATE, "" + current + "",
                                "" + count + "");
                    } else if (activity.getWriteUIManager().isAddedToUI(R.id.write_find_result_layout)) {
                        activity.getWriteUIManager().updateUIStatus(FIND_LAYOUT_STATE, "" + current,
                                "" + count);
                    } else if (!mWriteUIManager.isAddedToUI(R.id.find_toolbar_id) && mWriteUIManager.isAddedToUI(R.id.replace_toolbar_id)) {
                        mWriteUIManager.replaceSelection(true);
                    } else {
                        mWriteUIManager.showToastMessage(""
                                + current + "/" + count + "\n"
                                + mWriteUIManager.getToastMessage(IWriteUIManager.FIND_SELECT_MESSAGE));
                    }
                }
            }
        });
    }

    @Override
    public void onPositionSelected() {
        view.invalidate(); // for Selection Redraw
    }

    protected void onOpenCompleted() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActionModeChanged(int mode, int subMode) {

    }

    @Override
    public boolean onMouseEvent(MotionEvent e) {
        int action = e.getAction();

        // Wheel events come with one action code and right-button events with either of two
        // others; anything else returns false.
        if (action == 2147483645) {
            return onMouseWheelEvent(e);

        } else if (action == 2147483646 || action == Integer.MAX_VALUE) {
            return onMouseRightEvent(e);
        }
        return false;
    }

    protected boolean onMouseWheelEvent(MotionEvent event) {
        mShapeSelectionHandler.setVisibleShapeSelection(false);
        // Only events from pointer-class sources are handled.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            if (WriteUtils.ctrlPressed(event)) {
                float zoom = writeInterface.getZoom(document);
                // Ctrl with the wheel zooms around the center in steps of 0.1: a negative vertical
                // value turns zoom 1.0 into 0.9, any other value into 1.1.
                float newZoom = event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f ? (float) (zoom - 0.1) : (float) (zoom + 0.1);
                WriteUtils.changeZoomOnCenter(activity, newZoom);
                return true;
            } else {
                // Without Ctrl the wheel flings by half the display size, horizontally with Shift;
                // a 1080 by 1920 display gives velocity 540 across or 960 down.
                activity.getWindowManager().getDefaultDisplay().getRectSize(mBounds);
                pressedX = event.getX();
                pressedY = event.getY();
                // Marked as a fling so onFlingEnded shows the menu afterwards.
                state = 2;
                mContextMenuHandler.dismissContextMenu();

                if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                    if (WriteUtils.shiftPressed(event)) {
                        scroller.fling(-mBounds.width() / 2, 0);
                    } else {
                        scroller.fling(0, -(mBounds.height() / 2));
                    }
                } else {
                    if (WriteUtils.shiftPressed(event)) {
                        scroller.fling(mBounds.width() / 2, 0);
                    } else {
                        scroller.fling(0, (mBounds.height() / 2));
                    }
                }
                return true;
            }
        }
        return false;
    }

    protected boolean onMouseRightEvent(MotionEvent event) {
        if (!view.isEnabled()) {
            return false;
        }

        int action = event.getAction();

        // Only the Integer.MAX_VALUE action shows the menu; the other right-button code returns
        // false.
        if (action == Integer.MAX_VALUE) {
            int writeDocID = activity.getDocId();
            HyperlinkInfo hyperlink = activity.getWriteInterface().getHyperlinkInfo(activity.getDocType(), writeDocID, false);

            // The hyperlink menu item is left out for a link of nonzero type that is not single.
            if (hyperlink.type != 0 && !hyperlink.isSingle()) {
                mContextMenuHandler.setExceptHyperlinkMenuItem(true);
            } else {
                mContextMenuHandler.setExceptHyperlinkMenuItem(false);
            }

            mContextMenuHandler.showContextMenuOnTextSelection(event, SelectionState.ON_RIGHT);
            return true;
        }
        return false;
    }

    /**
     * Refreshes the shape selection from the engine and redraws.
     */
    public void updateShapeSelection() {
        mShapeSelectionHandler.updateShapeSelection();
        view.invalidate();
    }

    @Override
    public void onShapeSelected(int selectionType, int wrapType) {

    }

    @Override
    public void onShapeInserted(int wrapType, int posType) {

    }

    @Override
    public void onShapeChanged(int stateChanged, int status) {

    }

    @Override
    public void onShapeGrouped(int responseCode, int responseClass) {

    }

    @Override
    public void onShapeUngrouped(int imageResource, int gesture) {

    }

    @Override
    public void onChartInserted(int id, int type) {

    }

    @Override
    public void onChartCloned(int id, int type) {

    }

    @Override
    public void onPasted() {

    }

    @Override
    public void onUndoRedo(boolean isUndo, int count) {

    }

    @Override
    public void onHyperlinkRemoved() {

    }

    @Override
    public void onDocumentModified() {

    }

    /**
     * The scroll view is looked up by id on every call.
     */
    protected void requestScrollbarFadeIn() {
        WriteScrollView scrollView = activity
                .findViewById(R.id.write_scroll_view);
        scrollView.requestFadeIn();
    }

    protected void requestScrollbarFadeOut(int delay) {
        WriteScrollView scrollView = activity
                .findViewById(R.id.write_scroll_view);
        scrollView.requestFadeOut(delay);
    }

    protected void requestFastScroller(float vx, float vy) {
        WriteScrollView scrollView =
                (WriteScrollView) activity.findViewById(R.id.write_scroll_view);

        scrollView.requestFastScroller(vx, vy);
    }

    /**
     * Extends the selection to the event point; a caret gives ON_CENTER, drag type 2 gives
     * ON_RIGHT, 1 gives ON_LEFT, and any other value leaves the state as it is.
     */
    final void moveTextSelection(MotionEvent event) {
        int writeDocConst = activity.getDocId();
        int selectDragType = writeInterface.moveSelection(writeDocConst, event.getX(),
                event.getY(), mSelectionEvent);

        if (writeInterface.hasCaret(writeDocConst)) {
            mSelectionState = SelectionState.ON_CENTER;
        } else if (selectDragType == 2) {
            mSelectionState = SelectionState.ON_RIGHT;
        } else if (selectDragType == 1) {
            mSelectionState = SelectionState.ON_LEFT;
        }

        view.postInvalidate();
    }

    /**
     * Places the position at the down point without word selection, then starts a selection there
     * and sets the selection event to 1 so later moves continue it.
     */
    private void startTextSelection(MotionEvent startEvent) {
        int writeDocType = activity.getDocType();
        int writeDocConst = activity.getDocId();

        writeInterface.informPosition(writeDocType, writeDocConst, startEvent.getX(), startEvent.getY(), false, false, false);
        writeInterface.selectPosition(writeDocType, writeDocConst);

        writeInterface.moveSelection(writeDocConst,
                startEvent.getX(), startEvent.getY(), mSelectionEvent);
        mSelectionEvent = 1;
        mSelectionState = SelectionState.ON_CENTER;
        mSelectionHandlerOnMove = true;
        mIsDirectTextSelection = true;
        view.postInvalidate();
    }

    /**
     * If user scroll to the scroll edge during dragging selection handler, the view will be moved
     * automatically.
     */
    protected void scrollByEdge(MotionEvent event, boolean isAutoScroll) {
        // Scrolls by one step on a single axis, checking left, right, top and bottom in that
        // order; with an edge of 40 and a delta of 20, x = 30 moves left by 20 and y is not
        // checked.
        float delta;
        float edge;
        float dx = 0;
        float dy = 0;

        WriteUtils.getVisibleBounds(view, mBounds);
        mBounds.offset(-mBounds.left, -mBounds.top);
        delta = activity.getResources().getDimensionPixelSize(R.dimen.write_scroll_delta);
        edge = activity.getResources().getDimensionPixelSize(R.dimen.write_scroll_edge);
        if (mBounds.left + edge > event.getX()) {
            dx = -delta;
        } else if (mBounds.right - edge < event.getX()) {
            dx = delta;
        } else if (mBounds.top + edge > event.getY()) {
            dy = -delta;
        } else if (mBounds.bottom - edge < event.getY()) {
            dy = delta;
        }

        if (dx != 0 || dy != 0) {
            writeInterface.moveBy(activity, dx, dy);
            mShapeSelectionHandler.updateShapeSelection();
        }
    }

    /**
     * The flag is set at once on the calling thread, so only the first layout callback after a
     * hide posts the show and the onOpenCompleted hook.
     */
    private void checkNativeView() {
        if (!activity.isReadyNativeView()) {
            activity.setReadyNativeView(true);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity == null || activity.isFinishing() || activity.getAPILevel().isDestroyed()) {
                        return;
                    }
                    view.setVisibility(View.VISIBLE);

                    onOpenCompleted();
                }
            });
        }
    }

    /**
     * Checks only vertical edges, with twice the normal edge width; with an edge of 40, a finger
     * within 80 px of the top starts scrolling up and within 80 px of the bottom scrolling down.
     */
    private void prepareAutoScroll(MotionEvent event) {
        float ey = event.getY();
        float scrollDelta;
        float scrollEdge = activity.getResources().getDimensionPixelSize(R.dimen.write_scroll_edge) * 2;
        scrollDelta = activity.getResources().getDimensionPixelSize(R.dimen.write_scroll_delta);

        WriteUtils.getVisibleBounds(view, mBounds);
        mBounds.offset(-mBounds.left, -mBounds.top);
        if (ey - mBounds.top <= scrollEdge) {
            // Top
            mIsAutoScroll = true;
            autoScroll(event, -scrollDelta);
            return;
        } else if (mBounds.bottom - ey <= scrollEdge) {
            // Bottom
            mIsAutoScroll = true;
            autoScroll(event, scrollDelta);
            return;
        }
        mIsAutoScroll = false;
    }

    /**
     * Each step moves the handle to the same last finger point while the view scrolls by delta,
     * then queues the next step 100 ms later; removing the previous step first keeps one repeat
     * queued, and the repeat stops once mIsAutoScroll is false.
     */
    final void autoScroll(final MotionEvent event, final float delta) {
        int writeDocConst = activity.getDocId();
        writeInterface.moveSelectionHandler(writeDocConst, event.getX(), event.getY()
                - mAdvancedSelectionOffset, mSelectionEvent,
                (mSelectionState == SelectionState.ON_LEFT));
        writeInterface.moveBy(activity, 0, delta);
        view.postInvalidate();
        if (mAutoScrollRunnable != null) {
            activity.getHandler().removeCallbacks(mAutoScrollRunnable);
        }
        mAutoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (mIsAutoScroll) {
                    autoScroll(event, delta);
                }
            }
        };
        activity.getHandler().postDelayed(mAutoScrollRunnable, 100);
    }

    @Override
    public void onDrawingCached() {
        // During a touch fling, only the last 300 ms trigger redraws; duration 1000 with 800
        // elapsed leaves 200, so it redraws.
        if (state == 2 || state == 3) {
            long duration = this.scroller.getDuration()
                    - (System.currentTimeMillis() - this.scrollStartTime);

            if (duration > 0 && duration < 300) {
                view.postInvalidate();
            }
        } else {
            view.postInvalidate();
        }
    }

    @Override
    public void stopScroll() {
        scroller.stop();
    }

    /**
     * Runs a fling with no position limits: each frame moves the document by the change since the
     * last frame and posts itself again while it is still running.
     */
    public static class SmoothScroller implements Runnable {
        final WriteViewEventHandler handler;
        private View view;
        private Scroller delegatee;
        private int lastX;
        private int lastY;

        SmoothScroller(WriteViewEventHandler handler, View view) {
            this.handler = handler;
            this.view = view;
            delegatee = new Scroller(view.getContext());
        }

        public boolean isFinished() {
            return delegatee.isFinished();
        }

        /**
         * The fling starts from the pressed point and the loop starts by posting the first frame.
         */
        public void fling(int velocityX, int velocityY) {
            lastX = (int) handler.pressedX;
            lastY = (int) handler.pressedY;
            delegatee.fling(lastX, lastY, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            view.post(this);
        }

        int getDuration() {
            return delegatee.getDuration();
        }

        /**
         * Marks the fling done; a frame already posted then finds it stopped and calls
         * onFlingEnded.
         */
        public void stop() {
            delegatee.forceFinished(true);
        }

        public void run() {
            // The loop ends without onFlingEnded once the activity is finishing or gone.
            if (handler.activity == null || handler.activity.isFinishing() || handler.activity.getAPILevel().isDestroyed()) {
                return;
            }
            Scroller scroller = delegatee;
            boolean running = scroller.computeScrollOffset();
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            // Delta is last minus current: going from 500 to 460 moves the document by 40.
            int diffX = lastX - currX;
            int diffY = lastY - currY;

            if (diffX != 0 || diffY != 0) {

                // When the document moves, moveBy's result decides whether the loop goes on; with
                // no movement the scroller's own state decides.
                running = handler.writeInterface.moveBy(handler.document, diffX, diffY);
                lastX = currX;
                lastY = currY;

                // A mouse text selection replays the last drag event, so the selection grows as
                // the view scrolls under the pointer.
                if (handler.mIsDirectTextSelection) {
                    switch (handler.mSelectionState.ordinal()) {
                    // states in which dragging moves the selection
                    case 1:
                    case 2:
                    case 3:
                        handler.moveTextSelection(handler.mTempMouseEvent);
                        break;

                    default:
                        break;
                    }
                }
            }

            // While running, the scrollbar stays shown, the handler is busy and background work
            // stays paused until the next frame.
            if (running) {
                handler.requestScrollbarFadeIn();
                handler.idle = false;
                handler.writeInterface.pauseBackgroundJob(handler.document);
                view.post(this);
            } else {
                handler.onFlingEnded();
            }
        }
    }
}
