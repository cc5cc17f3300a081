/*
 * Adapts an add-on sensor helper to the PDF render screen. A shake resets the screen's contrast.
 * Each of four rear-panel fling directions becomes a numbered message sent to the inherited
 * handler, which decides what each code does. Other motion is ignored.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.sensor.MotionHandler;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;

public class PdfAddOnFunctionALCHelper extends AddOnFunctionALCHelper {

    /**
     * Holds mActivity cast to the render screen; it is set once in the two-argument constructor
     * and read only by the shake callback.
     */
    private UnifiedRenderScreen mUnifiedRenderScreen = null;

    public PdfAddOnFunctionALCHelper(Activity activity) {
        this(activity, null);
    }

    public PdfAddOnFunctionALCHelper(Activity activity, Handler handler) {
        super(activity, handler);
        // The cast throws ClassCastException unless mActivity is a UnifiedRenderScreen; a null
        // mActivity casts to null.
        mUnifiedRenderScreen = (UnifiedRenderScreen) mActivity;
    }

    protected MotionHandler createMotionHandler() {
        return new MotionHandler() {
            @Override
            public void onShakeDetected() {
                // The null check covers the case where mActivity was null at construction.
                if (mUnifiedRenderScreen != null)
                    mUnifiedRenderScreen.resetContrast();
            }

            @Override
            public void onMotionDetected() {
            }
        };
    }

    /**
     * Each direction maps to a fixed message code: right 1, left 2, down 3, up 4. Both events and
     * the velocity are ignored, and every callback returns true.
     */
    protected RearGestureDetector.OnFlingListener createOnFlingListener() {
        return new RearGestureDetector.OnFlingListener() {
            public final boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocityY) {
                Message msg = mHandler.obtainMessage(3);
                mHandler.sendMessage(msg);
                return true;
            }

            public final boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX) {
                Message msg = mHandler.obtainMessage(2);
                mHandler.sendMessage(msg);
                return true;
            }

            public final boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocityX) {
                Message msg = mHandler.obtainMessage(1);
                mHandler.sendMessage(msg);
                return true;
            }

            public final boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocityY) {
                Message msg = mHandler.obtainMessage(4);
                mHandler.sendMessage(msg);
                return true;
            }
        };
    }
}
