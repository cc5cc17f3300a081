/*
 * Hosts a BookView on a SurfaceView and keeps its drawing on a DrawThread started in init. Model
 * property changes either go straight to the BookView in delegate mode or are queued in
 * pendingEvents under `lock`, which wakes any waiter. The render-side methods are awaitEvents,
 * which blocks on lock while nothing is queued, processEvents, which drains and merges the queue
 * into the BookView, and drawBook, which paints it. Surface callbacks pause and resume the thread,
 * and stopRenderThread ends it.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.CalcViewerActivity$10;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.AutoTestMonitor;

import com.tf.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SurfaceBookView extends SurfaceView implements SurfaceHolder.Callback, PropertyChangeListener {

    /**
     * Starts paused in init, is resumed by surfaceCreated and paused again by surfaceDestroyed.
     */
    protected DrawThread renderThread = null;
    protected BookView bookView = null;

    /**
     * Cleared on each surfaceChanged and set again by the next drawBook.
     */
    private boolean surfaceReady = false;
    /**
     * Toggled by a cheeeeeezzzzze event: TRUE turns it on, any other value turns it off.
     */
    private boolean delegateMode = false;

    /**
     * Synchronized list filled by propertyChange from any thread and drained by processEvents;
     * deferredEvents is not synchronized and is used only inside processEvents.
     */
    private List<Object> pendingEvents = Collections.synchronizedList(new LinkedList<Object>());
    private Queue<Object> deferredEvents = new LinkedList<Object>();

    protected Object lock = new Object();
    /**
     * True from pivotZoomStarted until pivotZoomAdjusted; zoom events processed in between are
     * dropped.
     */
    protected boolean pivotZooming = false;
    ArrayList<Runnable> pendingRunnables = new ArrayList<Runnable>();

    boolean touchDown = false;
    /**
     * True from ACTION_DOWN to ACTION_UP; it gates the FPS counter.
     */
    boolean touchActive = false;

    public SurfaceBookView(Context context) {
        super(context);
        init();
    }

    public SurfaceBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SurfaceBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * launched by each constructor
     */
    private void init() {
        // SurfaceView skips drawing by default; this re-enables it.
        setWillNotDraw(false);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The BookView is never added as a child, so it is measured and laid out by hand in
        // surfaceChanged.
        bookView = new BookView(getContext());

        firstDraw = true;

        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        renderThread = new DrawThread(this, holder);

        // starts paused until the surface is created
        renderThread.setRunning(true);
        renderThread.setPaused(true);
        renderThread.start();
    }

    /**
     * returns the BookView associated with this SurfaceView
     * 
     * @return the BookView
     */
    public final BookView getBookView() {
        return bookView;
    }

    /*
     * ### SurfaceHolder.CallBack ###
     */

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.print("SurfaceBookView.surfaceCreated()");

        // notifyAll wakes the thread if it is waiting on lock, so it can resume after the pause
        // flag is cleared.
        if (renderThread.isAlive()) {
            renderThread.setPaused(false);
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.print("SurfaceBookView.surfaceChanged()");

        // The BookView is sized exactly to the new surface, then a movedBy of (0,0) is dispatched
        // to it directly, bypassing the queue.
        surfaceReady = false;

        bookView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                height, MeasureSpec.EXACTLY));
        bookView.layout(0, 0, width, height);
        bookView.dispatchEvent(CVMutableEvent.create(this, "movedBy", null, new Point(0, 0)));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        renderThread.setPaused(true);
    }

    /*
     * ### onTouchEvent & onGenericMotionEvent ###
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown = true;
            touchActive = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchActive = false;
        }
        return bookView.dispatchTouchEvent(event);
    }

    /**
     * Dispatches mouse event
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return bookView.onGenericMotionEvent(event);
    }

    /*
     * ### PropertyChangeListener ###
     */

    /**
     * When event occurs, enters the event into 'pendingEvents'
     */
    @Override
    public void propertyChange(java.beans.PropertyChangeEvent event) {
        // Names are compared with ==, reference equality, so senders must pass the same string
        // constant; an equal string built separately does not match, here or in processEvents.
        if (event.getPropertyName() == "cheeeeeezzzzze") {
            if (event.getNewValue() == Boolean.TRUE) {
                delegateMode = true;
            } else {
                delegateMode = false;
            }
        }

        // in delegate mode the event goes straight to the BookView
        if (delegateMode) {
            bookView.propertyChange(event);
        } else {

            // Queues a CVMutableEvent copy of the event, then wakes any thread waiting in
            // awaitEvents.
            synchronized (lock) {
                pendingEvents.add(CVMutableEvent.create(event.getSource(), event.getPropertyName(), event
                        .getOldValue(), event.getNewValue()));

                lock.notifyAll();
            }
        }
    }

    /*
     * ### Draw Thread ###
     */

    /**
     * stops the draw thread and waits until it has finished
     */
    public final void stopRenderThread() {
        // The flag is cleared before the wake-up so the woken thread sees it. Interrupts are
        // logged and the join retried, so this returns only after the thread has ended, and it
        // must not be called from the render thread itself.
        renderThread.setRunning(false);
        boolean retry = true;
        synchronized (lock) {
            lock.notifyAll();
            retry = true;
        }

        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
                TFLog.errorWithThrowable(Category.CALC, e.getMessage(), e);
            }
        }
    }

    public void setThreadPriority(int priority) {
        renderThread.setPriority(priority);
    }

    /**
     * process the incoming events (takes out all pending events and
     * processes them at once, merging the movedBy events)
     * 
     * @return always true
     */
    public final boolean processEvents() {
        // Drains pendingEvents, keeping only the last pivot zoom event and summing movedBy offsets
        // into one event unless the viewport is scrolling. The merged zoom, then the merged
        // movedBy, are queued after every other drained event. Example: movedBy (5,0), (3,2),
        // (-1,4) becomes a single movedBy of (7,6).
        PropertyChangeEvent movedBy = null;
        PropertyChangeEvent zoomAdjusted = null;
        int x = 0, y = 0;
        while (pendingEvents.size() > 0) {
            PropertyChangeEvent ev = (PropertyChangeEvent) pendingEvents.remove(0);
            String evName = ev.getPropertyName();

            if (evName == "pivotZoomAdjusting" || evName == "pivotZoomAdjusted") {
                zoomAdjusted = ev;
            } else if (evName == "movedBy") {
                if (bookView.viewport.isScrolling()) {
                    deferredEvents.add(ev);
                } else {
                    movedBy = ev;
                    Point pt = (Point) ev.getNewValue();
                    x += pt.x;
                    y += pt.y;
                }
            } else {
                deferredEvents.add(ev);
            }
        }
        if (zoomAdjusted != null) {
            deferredEvents.add(zoomAdjusted);
        }
        if (movedBy != null) {
            // The last movedBy event's Point is changed in place to carry the sum.
            Point pt = (Point) movedBy.getNewValue();
            pt.x = x;
            pt.y = y;
            deferredEvents.add(movedBy);
        }

        // process the deferred events
        Queue<Object> deferred = deferredEvents;

        boolean invalidateReq = false;
        // deferredEvents can still hold events left by an earlier call that stopped early; those
        // run first.
        while (deferred.size() > 0) {
            PropertyChangeEvent ev = (PropertyChangeEvent) deferred.remove();
            String evName = ev.getPropertyName();

            if (ev.getPropertyName() == "paintAndRun") {
                Object oo = ev.getNewValue();
                pendingRunnables.add((Runnable) oo);
            }
            try {
                // a skipped zoom event is not dispatched
                boolean applied = true;

                // A zoom is applied only when no pivot zoom is in progress and its Float differs
                // from the current zoomFactor; otherwise it is neither applied nor dispatched.
                if (evName == "zoom") {
                    if (pivotZooming == false) {
                        float zoom2 = (Float) ev.getNewValue();
                        if (bookView.viewport.zoomFactor != zoom2) {
                            bookView.propertyChange(ev);
                        } else {
                            applied = false;
                        }
                    } else {
                        applied = false;
                    }
                } else {
                    bookView.propertyChange(ev);

                }
                // The pivot flag is updated after the BookView has seen the event.
                if (evName == "pivotZoomStarted") {
                    pivotZooming = true;
                } else if (evName == "pivotZoomAdjusted") {
                    pivotZooming = false;
                }

                if (evName == "flingFinished") {
                    bookView.invalidate();
                }

                // Every queued event is a CVMutableEvent, because propertyChange wraps each one.
                if (applied && ev instanceof CVMutableEvent) {
                    ((CVMutableEvent) ev).dispatch();
                }

            } catch (java.lang.NullPointerException e) {
                // A NullPointerException is logged and processing continues with the next event.
                TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
            }

            // determines if some sort of relayout is needed
            if (evName == "movedBy" || // translation
                evName == "x" || // translation
                evName == "y" || // translation
                evName == "zoom" || // zoom
                evName == "sheetFrozen" || evName == "activeSheet" || evName == "sheetListModified"
                || evName == "cellContent" || evName == "viewCurrentSheetRightToLeft"
                || evName == "pivotZoomAdjusting" || evName == "pivotZoomAdjusted"
                || evName == "autofilterConditionChanged") {
                // Relayout runs once after the whole batch, however many events asked for it.
                invalidateReq = true;
            }

            // while scrolling, stop after a movedBy event
            if (ev.getPropertyName() == "movedBy" && bookView.viewport.isScrolling()
                || ev.getPropertyName() == "cheeeeeezzzzze") {
                // Breaking here leaves the rest in deferredEvents for the next call, so while
                // scrolling each movedBy gets its own call, and a cheeeeeezzzzze event ends the
                // batch.
                break;
            }

        }

        if (invalidateReq) {
            try {
                bookView.relayout();
            } catch (java.lang.NullPointerException e) {
                TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
            }
        }
        return true;
    }

    public final void awaitEvents() {
        // Waits only if the queue is empty, checked under lock, so an event queued before the wait
        // is not missed; any notifyAll, such as from surfaceCreated or stopRenderThread, also ends
        // the wait even with an empty queue.
        synchronized (lock) {
            if (pendingEvents.isEmpty()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    TFLog.errorWithThrowable(Category.CALC, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * True until the first drawBook call finishes; init sets it.
     */
    private boolean firstDraw;

    /**
     * calls the draw method of the BookView
     * 
     * @param canvas
     */
    protected final void drawBook(Canvas canvas) {
        if (firstDraw) {
            // On the first frame the calling thread is raised to priority 10, Thread.MAX_PRIORITY.
            Thread.currentThread().setPriority(10);
        }
        BookView bv = bookView;
        // Nothing is drawn until a book with at least one sheet is loaded.
        if (bv.book != null && bv.book.getSheetCount() > 0) {
            bv.draw(canvas);
        }

        AutoTestMonitor.onScrollEvent(getContext(), 100);

        if (firstDraw) {
            firstDraw = false;
            CalcViewerActivity viewer = (CalcViewerActivity) getContext();
            // After the first frame, a CalcViewerActivity$10 task is posted to the viewer's
            // handler and the UI thread's priority is raised as well.
            viewer.getHandler().post(new CalcViewerActivity$10(viewer));
            ((CalcViewerActivity) getContext()).getUiThread().setPriority(10);
        }

        if (surfaceReady == false) {
            surfaceReady = true;
        }
    }

    /* FPS refresh counter */

    int frameCount = 0;
    float elapsedSeconds = 0.0f;
    long lastFrameTime = -1;

    /**
     * resets the FPS counter
     */
    final void resetFpsCounter() {
        frameCount = 0;
        elapsedSeconds = 0;
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * counts a frame while touched and logs the FPS every half second
     */
    final void updateFpsCounter() {
        // While touched, adds the seconds since the previous frame; once at least 0.5 s has
        // gathered it logs frames divided by seconds and resets. Example: 15 frames over 0.52 s
        // logs about 28.8 FPS.
        if (touchActive) {
            long now = System.currentTimeMillis();
            float delta = (now - lastFrameTime) * 0.001f;
            frameCount++;
            elapsedSeconds += delta;
            if (elapsedSeconds >= 0.5f) {
                float fps = frameCount / elapsedSeconds;
                TFLog.info(Category.CALC, "FPS :\t" + fps);
                resetFpsCounter();
                return;
            }
            lastFrameTime = now;
        }
    }
}
