/*
 * Turns sensor motions, RearGestureDetector flings and eye-scroll events into page changes and
 * continuous scrolling in the Write viewer. Each listener built by the overridden factory methods
 * reads the document id from the activity and calls the native WriteInterface singleton. An
 * eye-scroll event either jumps to the first or last page or starts a java.util.Timer. That timer
 * calls moveBy on the UI thread until onScrollIdle or the next start cancels it. Only one timer is
 * held, in mTimer.
 */
package com.tf.thinkdroid.write.ni;

import android.os.Handler;
import android.view.MotionEvent;

import com.tf.common.util.FloatUtil;
import com.tf.ni.NativeInterface;
import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.sensor.OnMotionDetectListener;
import com.tf.thinkdroid.common.sensor.OnScrollListener;
import com.tf.thinkdroid.common.sensor.OnServiceChangeListener;
import com.tf.thinkdroid.common.sensor.RearGestureDetector.OnFlingListener;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Add-on function lifecycle helper for Write activity.
 */
public class WriteAddOnFunctionALCHelper extends AddOnFunctionALCHelper {
	
	/***************************************************
	 * Constants
	 ***************************************************/
	/** Frequency to execute the auto-scrolling */
	static int EYESCROLLING_INTERVAL_TIME = 100;
	
	/** Distance of the auto-scrolling per once */
	static int EYESCROLLING_INTERVAL_POS = 100;
	
	/**
	 * Direction flags compared in the timer task; any other value makes the step zero.
	 */
	static int EYESCROLLING_MODE_DOWN = 1;
	static int EYESCROLLING_MODE_UP = 0;
	
	/***************************************************
	 * Member variables
	 ***************************************************/
	/** Timer for auto-scrolling */
	private Timer mTimer;
	
	WriteInterface mWriteInterface;
	AbstractWriteActivity mWriteActivity;
	
	public WriteAddOnFunctionALCHelper(AbstractWriteActivity context) {
		this(context, null);
	}
	
	/**
	 * Constructor with parameters.
	 * 
	 * @param context	an activity using the add-on helper
	 * @param handler	a handler to use the UI thread
	 */
	public WriteAddOnFunctionALCHelper(AbstractWriteActivity context, Handler handler) {
		super(context, handler);
		
		this.mWriteActivity = context;
		// The shared native instance is cast to WriteInterface, so it must implement that
		// interface or construction fails with ClassCastException.
		this.mWriteInterface = (WriteInterface)NativeInterface.getInstance();
	}
	
	/**
	 * Creates an OnMotionDetectListener implementation class for onMotionDetect.
	 * 
	 * @see com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper#createMotionHandler()
	 */
	@Override
	protected OnMotionDetectListener createMotionHandler() {
		return new OnMotionDetectListener() {
			public void onMotionDetect(int motionId) {
				
				// Page numbers are zero-based, so with pageCount 5 the valid pages are 0 to 4.
				int documentId = mWriteActivity.getDocId();
				int nowPageNum = mWriteInterface.getCurrentPage(documentId);
				int pageCount = mWriteInterface.getTotalPageCount(documentId);
				
				switch (motionId) {
				
				// closes the activity.
				case 12:
					mWriteActivity.finish();
					break;
				
				case 4: {
					// With page 4 of 5 (zero-based), 4 < 4 is false and nothing happens, so the
					// last page is never passed.
					if (nowPageNum < pageCount - 1) {
						mWriteInterface.changePage(documentId, nowPageNum + 1);
					}
					break;
				}
				case 3: {
					if (nowPageNum > 0) {
						mWriteInterface.changePage(documentId, nowPageNum - 1);
					}
					break;
				}
				
				case 21:
					mWriteActivity.onBackPressed();
					break;
				}
			}
		};
	}
	
	/**
	 * Creates an OnFlingListener implementation class for onFlingListener.
	 * 
	 * @see com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper#createOnFlingListener()
	 */
	@Override
	protected OnFlingListener createOnFlingListener() {
		// Each handler returns false whether or not it changed the page.
		return new OnFlingListener() {
			@Override
			public boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float vx) {
				return false;
			}
			
			@Override
			public boolean onFlingUp(MotionEvent e1, MotionEvent e2, float vy) {
				int documentId = mWriteActivity.getDocId();
				int nowPageNum = mWriteInterface.getCurrentPage(documentId);
				if (nowPageNum < mWriteInterface.getTotalPageCount(documentId) - 1) {
					mWriteInterface.changePage(documentId, nowPageNum + 1);
				}
				return false;
			}
			
			@Override
			public boolean onFlingRight(MotionEvent e1, MotionEvent e2, float vx) {
				return false;
			}
			
			@Override
			public boolean onFlingDown(MotionEvent e1, MotionEvent e2, float vy) {
				int documentId = mWriteActivity.getDocId();
				int nowPageNum = mWriteInterface.getCurrentPage(documentId);
				if (nowPageNum > 0) {
					mWriteInterface.changePage(documentId, nowPageNum - 1);
				}
				return false;
			}
		};
	}
	
	  /**
	   * Creates an OnServiceChangeListener implementation class for an eye-scrolling event.
	   * 
	   * @see com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper#createOnServiceChangeListeners()
	   */
	  @Override
	  protected OnServiceChangeListener[] createOnServiceChangeListeners() {
	    OnServiceChangeListener listeners[] = { new OnScrollListener() {

	      public boolean onScrollDown(int type, float screenYPosition) {
	        
	        log("onScrollDown");
	        
	        // For type 2 it jumps straight to the end; for any other type it starts continuous
	        // downward scrolling.
	        if (type == 2) {
	          int objId = mWriteActivity.getDocId();
	          int pageCount = mWriteInterface.getTotalPageCount(objId);
	          // Passes pageCount - 1, the last zero-based index, matching the bounded +1
	          // steps in the motion handler.
	          mWriteInterface.changePage(objId, pageCount - 1);
	        }
	        else {
	          // The step distance is EYESCROLLING_INTERVAL_POS converted by
	          // FloatUtil.toScreenPixels and truncated to int.
	          startScrollTimer(EYESCROLLING_MODE_DOWN, EYESCROLLING_INTERVAL_TIME,
	              (int)FloatUtil.toScreenPixels(EYESCROLLING_INTERVAL_POS));
	        }
	        
	        return true;
	      }
	      
	      public boolean onScrollUp(int type, float screenYPosition) {
	        log("onScrollUp");
	        
	        // Type 1 jumps to page 0; any other type starts continuous upward scrolling.
	        if (type == 1) {
	          int objId = mWriteActivity.getDocId();
	          mWriteInterface.changePage(objId, 0);
	        }
	        else {
	            startScrollTimer(EYESCROLLING_MODE_UP, EYESCROLLING_INTERVAL_TIME,
	                (int)FloatUtil.toScreenPixels(EYESCROLLING_INTERVAL_POS));
	        }
	        return true;
	      }
	      
	      public boolean onScrollIdle() {
	        log("onScrollIdle");
	        
	        // Stops any running auto-scroll; it does nothing if no timer is active.
	        endScrollTimer();
	        
	        return true;
	      }

	    }
	    };
	    
	    return listeners;
	  }
  
	/**
	 * Starts the auto-scrolling.
	 */
	public void startScrollTimer(final int mode, int interval, final int distance) {
		// initiates the timer.
		endScrollTimer();
		
		// creates the task of repeated scrolling.
		TimerTask timerTask = new TimerTask() {
			// Runs on the Timer's own background thread, not the UI thread.
			@Override
			public void run() {
				float x = 0;
				// The step is scaled by the current zoom: at zoom 1.5 and distance 100 it moves
				// 150 down per tick in mode DOWN and -150 in mode UP.
				float y = mWriteInterface.getZoom(mWriteActivity);
				if (mode == EYESCROLLING_MODE_DOWN) {
					y *= distance;
				} else if (mode == EYESCROLLING_MODE_UP) {
					y *= -distance;
				} else {
					y = 0;
				}
				
				// scroll the page.
				executeTheScrolling(x, y);
			}
		};
		
		// repeats the scrolling in the time interval.
		mTimer = new Timer();
		// Delay 0 makes the first scroll immediate, then it repeats every interval milliseconds
		// (100 by default) until cancelled.
		mTimer.schedule(timerTask, 0, interval);
	}
	
	/**
	 * Finishes the auto-scrolling.
	 */
	public void endScrollTimer() {
		if (mTimer != null) {
			// A cancelled Timer cannot be rescheduled, so the field is cleared and
			// startScrollTimer creates a new one.
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	final void executeTheScrolling(final float x, final float y) {
	    // The move is posted to the UI thread because the timer task calls this from a background
	    // thread.
	    mWriteActivity.runOnUiThread(new Runnable() {
	      public void run() {
	        mWriteInterface.moveBy(mWriteActivity, x, y);
	      }
	    });
	}
	
}
