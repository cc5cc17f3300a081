/*
 * Probes MotionEvent once, at class load, for multi-touch accessors by reflection, and wraps a
 * single event so it can report a finger count and be written to a Parcel. The static initializer
 * picks one method set, getFingerCount calls the chosen counting method on the wrapped event, and
 * the Parcelable methods pass straight through to that event.
 */
package com.tf.thinkdroid.common.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

import java.lang.reflect.Method;

/**
 * Wraps a MotionEvent and reads its multi-touch data through reflection.
 */
public class DualMotionEvent implements Parcelable {
    /**
     * True when the getPointerCount/getX(int)/getY(int) set was found, false when the
     * getFingers/getX2/getY2 set was used, null when neither resolved.
     */
    private static final Boolean usesPointerCountApi;
    private static final Method pointerCountMethod, xMethod, yMethod;

    static {
        Method pcm = null, xm = null, ym = null;
        Boolean usesPca = null;
        try {
            pcm = MotionEvent.class.getDeclaredMethod("getPointerCount");
            xm = MotionEvent.class.getDeclaredMethod("getX", int.class);
            ym = MotionEvent.class.getDeclaredMethod("getY", int.class);
            usesPca = true;
        } catch (Exception e) {
            // A failure on any method of the first set discards that set and tries the alternative
            // set as a whole.
            try {
                pcm = MotionEvent.class.getDeclaredMethod("getFingers");
                xm = MotionEvent.class.getDeclaredMethod("getX2");
                ym = MotionEvent.class.getDeclaredMethod("getY2");
                usesPca = false;
            } catch (Exception f) {
                pcm = null;
                xm = null;
                ym = null;
                usesPca = null;
            }
        }
        usesPointerCountApi = usesPca;
        pointerCountMethod = pcm;
        xMethod = xm;
        yMethod = ym;
    }

    private MotionEvent event;

    public DualMotionEvent() {
    }

    public DualMotionEvent(MotionEvent event) {
        this.event = event;
    }

    private int getFingerCount() {
        // Falls back to 1 when no counting method was resolved or the reflective call throws.
        int count = 1;
        if (pointerCountMethod != null) {
            try {
                count = (Integer) pointerCountMethod.invoke(event);
            } catch (Exception e) {
            }
        }
        return count;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("DualMotionEvent").append('{').append(Integer.toHexString(System.identityHashCode(this))).append(" fingers=").append(getFingerCount()).append(" src=").append(event).append('}');

        return buf.toString();
    }

    @Override
    public int describeContents() {
        // Delegates to the wrapped event, so parceling needs an instance built with an event.
        return event.describeContents();
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        event.writeToParcel(out, flag);
    }
}
