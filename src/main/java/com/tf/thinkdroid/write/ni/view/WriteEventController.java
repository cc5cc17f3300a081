package com.tf.thinkdroid.write.ni.view;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tf.thinkdroid.common.view.GestureHandler;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Routes every view event to whichever handler is active. Starts on the document view handler and
 * only switches back to it, on ACTION_UP while the preview handler is active.
 */
public class WriteEventController implements WriteEventHandler {
    
    /**
     * The mode of viewing
     */
    public static final byte MODE_VIEW = 0;
    
    AbstractWriteActivity activity;
    
    /**
     * The event handler that currently receives the events.
     */
    protected WriteEventHandler activeEventHandler;
    
    /**
     * The event handler for the document view.
     */
    protected WriteEventHandler viewEventHandler;
    
    /**
     * The time the last scaling ended
     */
    protected long lastScaleTime;
    
    /**
     * The scale timeout
     */
    protected static final long SCALE_TIMEOUT = 300;    // msec  
    
    /**
     * The preview handler is built in the constructor, but nothing here ever makes it active, so
     * the ACTION_UP switch back in onTouchEvent only matters if it becomes active in some other
     * way.
     */
    private WritePreviewEventHandler previewEventHandler;
    private WritePreviewView previewView;
    private boolean layouted;
    
    private boolean filtered;
    
    private WriteScrollView writeScrollView = null;
    
    private GestureHandler gestureDetector;
    /**
     * the default constructor.
     * @param writeInterface
     * @param doc
     * @param activity
     * @param writeView
     * @param writeScrollView
     * @param previewView
     */
    public WriteEventController(WriteInterface writeInterface,
            WriteDocument doc,
            AbstractWriteActivity activity,
            IWriteView writeView,
            WriteScrollView writeScrollView,
            WritePreviewView previewView) {
        
        // The view receives this controller rather than the inner handlers, so every event passes
        // through the scroll view, gesture and handler-switch logic below.
        writeView.setWriteEventHandler(this);
        previewView.writeInterface = writeInterface;
        previewView.document = doc;
        
        gestureDetector = new GestureHandler(activity, this);
        
        this.previewView = previewView;
        this.writeScrollView = writeScrollView;
        
        // create the view event handler.
        viewEventHandler = new WriteExtendedViewEventHandler(writeInterface, doc, activity, writeView);
        // Only the view handler listens for action mode changes; onActionModeChanged also forwards
        // to the active handler, so a change can reach the view handler twice.
        activity.addActionModeChangeListener(viewEventHandler);
        
        previewEventHandler = new WritePreviewEventHandler(writeInterface, doc, previewView);
        
        activeEventHandler = viewEventHandler;
        
        this.activity = activity;
    }
    
    /**
     * Returns the active event handler.
     * @return an event handler
     */
    public WriteEventHandler getActiveEventHandler() {
        return activeEventHandler;
    }
    
    /**
     * Implementation for {@link WriteEventHandler#onTouchEvent(MotionEvent)}.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // Order matters: the scroll view, then the gesture detector, then the active handler. Each
        // stage that returns true stops the later stages from seeing the event.
        if(writeScrollView.onTouchEvent(ev)) {
            //if the touch is handled by the scroll view, it has highest priority.
            return true;
        }
        
        if (gestureDetector.handleTouch(ev)) {
            return true;
        }
        
        // The result comes from the handler that was active before any switch, so what the view
        // handler returns for the replayed UP is ignored.
        boolean result = activeEventHandler.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (activeEventHandler == previewEventHandler) {
                
                // switch to the view event handler and call its onTouchEvent().
                activeEventHandler = viewEventHandler;
                // The same UP event is replayed to the view handler so it does not miss the end of
                // the gesture after taking over.
                activeEventHandler.onTouchEvent(ev);
            }
        }
        return result;
    }
    
    /**
     * Returns the current mode.
     */
    public byte getMode() {
        return MODE_VIEW;
    }

    /**
     * Implementation for {@link WriteEventHandler#onGenericMotionEvent(MotionEvent)}.
     */
    public boolean onGenericMotionEvent(MotionEvent ev) {
        return activeEventHandler.onGenericMotionEvent(ev);
    }
    
    /**
     * Implementation for {@link WriteEventHandler#isIdle()}.
     */
    public boolean isIdle() {
        return activeEventHandler.isIdle();
    }
 
    /**
     * Implementation for {@link WriteEventHandler#onDocumentModified()}.
     */
	public void onDocumentModified() {
		activeEventHandler.onDocumentModified();
	}    

	/**
     * Implementation for {@link WriteEventHandler#onDown(MotionEvent)}.
     */
	public boolean onDown(MotionEvent ev) {
		return activeEventHandler.onDown(ev);
	}
	
    /**
     * Implementation for {@link WriteEventHandler#onFling(MotionEvent, MotionEvent, float, float)}.
     */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //check scaling timeout
		if(!isScaleTimeOut()) {
			// if the scaling is occurred recently, we ignore fling event.
			activity.getHandler().post(new Runnable() {
				public void run() {
					// This runs later on the activity handler, so the activity may be finishing by
					// then; the redraw is done only on API levels the activity reports as
					// unsupported.
					if (activity.isFinishing() == false && activity.getAPILevel().isSupported() == false) {
						WriteView writeView = activity.getWriteView();
						writeView.setContentDrawMode(1);
						writeView.postInvalidate();
					}
				}				
			});
			return true;
		}		
		return activeEventHandler.onFling(e1, e2, velocityX, velocityY);
	}

	/**
     * Checks whether the scaling is timed-out.
     * @return true if the scaling is timed-out
     */
    public boolean isScaleTimeOut(){
        // lastScaleTime starts at 0, so before any scale this difference is the full epoch time
        // and the check passes.
        return (System.currentTimeMillis() - lastScaleTime) >= SCALE_TIMEOUT;
    }
	
    /**
     * Implementation for {@link WriteEventHandler#onLongPress(MotionEvent)}.
     */
	public void onLongPress(MotionEvent e) {
		activeEventHandler.onLongPress(e);
	}

	/**
     * Implementation for {@link WriteEventHandler#onScroll(MotionEvent, MotionEvent, float, float)}.
     */	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return activeEventHandler.onScroll(e1, e2, distanceX, distanceY);
	}
	
	/**
     * Implementation for {@link WriteEventHandler#onShowPress(MotionEvent)}.
     */
	public void onShowPress(MotionEvent e) {
		activeEventHandler.onShowPress(e);
	}

	/**
     * Implementation for {@link WriteEventHandler#onSingleTapUp(MotionEvent)}.
     */
	public boolean onSingleTapUp(MotionEvent e) {
		return activeEventHandler.onSingleTapUp(e);
	}

	/**
     * Implementation for {@link WriteEventHandler#onDoubleTap(MotionEvent)}.
     */
	public boolean onDoubleTap(MotionEvent e) {
		return activeEventHandler.onDoubleTap(e);
	}
	
	/**
     * Implementation for {@link WriteEventHandler#onDoubleTapEvent(MotionEvent)}.
     */
	public boolean onDoubleTapEvent(MotionEvent e) {
		// Scaling is turned off only while a double tap is down, so the second tap cannot start a
		// pinch. Any later action, not only UP, turns it back on.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//Disable scale detector
			gestureDetector.setScaleEnabled(false);
			break;
		case MotionEvent.ACTION_UP:
			//Enable scale detector
			gestureDetector.setScaleEnabled(true);
			break;

		default:
			//Enable scale detector
			gestureDetector.setScaleEnabled(true);
			break;
		}
		return activeEventHandler.onDoubleTapEvent(e);
	}

	/**
     * Implementation for {@link WriteEventHandler#onSingleTapConfirmed(MotionEvent)}.
     */
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return activeEventHandler.onSingleTapConfirmed(e);
	}
	
	/**
     * Implementation for {@link WriteEventHandler#onScale(ScaleGestureDetector)}.
     */
	public boolean onScale(ScaleGestureDetector detector) {
		return activeEventHandler.onScale(detector);
	}

	/**
     * Implementation for {@link WriteEventHandler#onScaleBegin(ScaleGestureDetector)}.
     */
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return activeEventHandler.onScaleBegin(detector);
	}

	/**
     * Implementation for {@link WriteEventHandler#onScaleEnd(ScaleGestureDetector)}.
     */
	public void onScaleEnd(ScaleGestureDetector detector) {
		// The time is stamped before forwarding, so onFling sees the new time even if the
		// handler's onScaleEnd throws.
		this.lastScaleTime = System.currentTimeMillis();
		activeEventHandler.onScaleEnd(detector);
	}
	
	/**
     * Implementation for {@link WriteEventHandler#onPositionSelected()}.
     */
	public void onPositionSelected() {
		activeEventHandler.onPositionSelected();
	}

	/**
     * Implementation for {@link WriteEventHandler#onPaused()}.
     */
	public void onPaused() {
		activeEventHandler.onPaused();
	}

	/**
     * Implementation for {@link WriteEventHandler#onResumed()}.
     */
	public void onResumed() {
		activeEventHandler.onResumed();
	}

	/**
     * Implementation for {@link WriteEventHandler#onDestroy()}.
     */
	public void onDestroy() {
		activeEventHandler.onDestroy();
	}

	/**
     * Implementation for {@link WriteEventHandler#onFilterEnded(int)}.
     */
	public void onFilterEnded(int msec) {
		filtered = true;
		
		activeEventHandler.onFilterEnded(msec);
	}
	
	/**
     * Implementation for {@link WriteEventHandler#onFilterStarted(int, int)}.
     */
	public void onFilterStarted(int msec, int totalPages) {
		activeEventHandler.onFilterStarted(msec, totalPages);
	}
	
	/**
     * Implementation for {@link WriteEventHandler#onFiltering(int, int)}.
     */
	public void onFiltering(int currentPage, int totalPages) {
		activeEventHandler.onFiltering(currentPage, totalPages);
	}

	/**
     * Implementation for {@link WriteEventHandler#onLayoutEnded(int, int)}.
     */
	public void onLayoutEnded(int msec, int totalPages) {
		layouted = true;
		
		activeEventHandler.onLayoutEnded(msec, totalPages);
	}

	/**
     * Implementation for {@link WriteEventHandler#onLayouting(int, boolean)}.
     */
	public void onLayouting(int curPage, boolean isWithin) {
		activeEventHandler.onLayouting(curPage, isWithin);
	}

	/**
     * Implementation for {@link WriteEventHandler#onPageChanged(int)}.
     */
	public void onPageChanged(int totalPage) {
		activeEventHandler.onPageChanged(totalPage);
	}

	/**
     * Implementation for {@link WriteEventHandler#onDrawingCached()}.
     */
	public void onDrawingCached() {
		activeEventHandler.onDrawingCached();
	}

	/**
     * Implementation for {@link WriteEventHandler#onKeyDown(int, KeyEvent)}.
     */
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		return activeEventHandler.onKeyDown(keyCode, ev);
	}

	/**
     * Implementation for {@link WriteEventHandler#onKeyPreIme(int, KeyEvent)}.
     */
	public boolean onKeyPreIme(int keyCode, KeyEvent ev) {
		// Returns false without asking any handler, so key events before the IME are never
		// consumed here.
		return false;
	}

	/**
     * Implementation for {@link WriteEventHandler#onKeyUp(int, KeyEvent)}.
     */
	public boolean onKeyUp(int keyCode, KeyEvent ev) {
		return activeEventHandler.onKeyUp(keyCode, ev);
	}

	/**
     * Implementation for {@link WriteEventHandler#onLayoutStarted(int)}.
     */
	public void onLayoutStarted(int msec) {
		layouted = false;
		
		activeEventHandler.onLayoutStarted(msec);
	}
	
	/**
     * Implementation for {@link WriteEventHandler#onFindStarted(int)}.
     */
	public void onFindStarted(int docId) {
		activeEventHandler.onFindStarted(docId);
	}

	/**
     * Implementation for {@link WriteEventHandler#onFindFinished(int, int)}.
     */
	public void onFindFinished(int foundCnt, int excTime) {
		activeEventHandler.onFindFinished(foundCnt, excTime);
	}

	/**
     * Implementation for {@link WriteEventHandler#onReplaceStarted()}.
     */
	public void onReplaceStarted() {
		activeEventHandler.onReplaceStarted();
	}

	/**
     * Implementation for {@link WriteEventHandler#onReplaceFinished(int, int)}.
     */
	public void onReplaceFinished(int foundCnt, int excTime) {
		activeEventHandler.onReplaceFinished(foundCnt, excTime);
	}

	/**
     * Implementation for {@link WriteEventHandler#onChartInserted(int, int)}.
     */
	public void onChartInserted(int chartType, int eventType) {
		activeEventHandler.onChartInserted(chartType, eventType);
	}
	
	/**
     * Implementation for {@link WriteEventHandler#onChartCloned(int, int)}.
     */
	public void onChartCloned(int chartType, int eventType) {
		// A clone is reported to the handler as an insert with the same arguments.
		activeEventHandler.onChartInserted(chartType, eventType);
	}
	
	/**
     * Implementation for {@link WriteEventHandler#onShapeInserted(int, int)}.
     */
    public void onShapeInserted(int shapeType, int eventType) {
		activeEventHandler.onShapeInserted(shapeType, eventType);
	}
    
	/**
     * Implementation for {@link WriteEventHandler#onShapeChanged(int, int)}.
     */
	public void onShapeChanged(int shapeType, int eventType) {
		activeEventHandler.onShapeChanged(shapeType, eventType);
	}

	/**
     * Implementation for {@link WriteEventHandler#onShapeGrouped(int, int)}.
     */
	public void onShapeGrouped(int groupedCount, int eventType) {
		activeEventHandler.onShapeGrouped(groupedCount, eventType);
	}

	/**
     * Implementation for {@link WriteEventHandler#onShapeUngrouped(int, int)}.
     */
	public void onShapeUngrouped(int ungroupedCount, int eventType) {
		activeEventHandler.onShapeUngrouped(ungroupedCount, eventType);
	}

	/**
     * Implementation for {@link WriteEventHandler#onShapeSelected(int, int)}.
     */
	public void onShapeSelected(int selectedShapeType, int touchMode) {
		activeEventHandler.onShapeSelected(selectedShapeType, touchMode);
	}
	
	/**
     * Implementation for {@link WriteEventHandler#stopScroll()}.
     */
	public void stopScroll() {
		activeEventHandler.stopScroll();
	}

	/**
     * Implementation for {@link WriteEventHandler#onUndoRedo(boolean, int)}.
     */
	public void onUndoRedo(boolean isRedo, int undoRedoMode) {
		activeEventHandler.onUndoRedo(isRedo, undoRedoMode);
	}

	/**
     * Implementation for {@link WriteEventHandler#onPasted()}.
     */
	public void onPasted() {
		activeEventHandler.onPasted();
	}

	/**
     * Implementation for {@link WriteEventHandler#onMouseEvent(MotionEvent)}.
     */
	public boolean onMouseEvent(MotionEvent e) {
		return activeEventHandler.onMouseEvent(e);
	}
	
	/**
     * Implementation for {@link WriteEventHandler#onActionModeChanged(int, int)}.
     */
	public void onActionModeChanged(int oldMode, int newMode) {		
		activeEventHandler.onActionModeChanged(oldMode,newMode);
	}

	/**
	 * Implementation for {@link WriteEventHandler#onHyperlinkRemoved()}.
	 */
	public void onHyperlinkRemoved() {
		activeEventHandler.onHyperlinkRemoved();		
	}
}
