/*
 * Routes rear touch pad gestures to a platform implementation loaded by reflection. register looks
 * up the class named by BuildConst.REAR_GD_IMPL, builds it through its (Activity,
 * RearGestureListener, Handler) constructor, keeps it in impl and calls its register. onTouchEvent
 * then forwards each MotionEvent to impl, so callers must pass their touch events in. When no
 * class is named or loading fails, impl stays null and every event returns false.
 * AddOnSimpleOnGestureListener implements all three listener interfaces with do-nothing defaults.
 */
package com.tf.thinkdroid.common.sensor;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.tf.base.BuildConst;
import com.tf.base.DebugLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * {@link #onTouchEvent(MotionEvent)} 로 event 를 넘겨주어야 함.
 */
public class RearGestureDetector extends GestureDetectorBase {

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    protected RearGestureDetectorImpl impl;

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     * 
     * @param activity
     * @param listener
     */
    public RearGestureDetector(Activity activity, RearGestureListener listener) {
        this(activity, listener, null);
    }

    /**
     * Constructor.
     * 
     * @param activity
     * @param listener
     * @param handler
     */
    public RearGestureDetector(Activity activity, RearGestureListener listener, Handler handler) {
        // Hands everything to GestureDetectorBase; impl is filled only by register, and until then
        // onTouchEvent returns false.
        super(activity, listener, handler);
    }

    @Override
    protected void register(Activity activity, RearGestureListener listener, Handler handler) {
        // A null class name means there is no rear gesture support, so impl stays null and
        // onTouchEvent reports every event as unhandled.
        if (BuildConst.REAR_GD_IMPL == null) return;

        try {
            // BuildConst.REAR_GD_IMPL 에 지정된 구현 class 를 reflection 으로 생성한다.
            Class clazz = Class.forName(BuildConst.REAR_GD_IMPL);
            // getConstructor finds only a public constructor taking exactly (Activity,
            // RearGestureListener, Handler); if there is none, the NoSuchMethodException branch
            // handles it.
            Constructor<?> cstr = clazz.getConstructor(Activity.class, RearGestureListener.class, Handler.class);

            // If the named class is not a RearGestureDetectorImpl, the cast throws
            // ClassCastException before the assignment, the final Exception branch catches it, and
            // impl stays unset.
            impl = (RearGestureDetectorImpl)cstr.newInstance(activity, listener, handler);
            // Hands the same activity, listener and handler to the implementation's own register,
            // which is empty in the nested RearGestureDetectorImpl, so a subclass supplies the
            // real hook-up.
            impl.register(activity, listener, handler);
        } catch (ClassNotFoundException cnfe) {
            if (DebugLog.isEnabled()) {
                Log.d("AddOnGestureDetector", "Not found REAR_GD_IMPL");
            }
        } catch (SecurityException se) {
            if (DebugLog.isEnabled()) {
                Log.d("AddOnGestureDetector", "Security violation");
            }
        } catch (NoSuchMethodException nsme) {
            if (DebugLog.isEnabled()) {
                Log.d("AddOnGestureDetector", "Not found matched constructor");
            }
        } catch (IllegalArgumentException iae) {
            if (DebugLog.isEnabled()) {
                Log.d("AddOnGestureDetector", "Illegal argument used");
            }
        } catch (InstantiationException ie) {
            if (DebugLog.isEnabled()) {
                Log.d("AddOnGestureDetector", "Failed to instantiate");
            }
        } catch (InvocationTargetException ite) {
            if (DebugLog.isEnabled()) {
                Log.d("AddOnGestureDetector", "Invocation failed");
            }
        } catch (IllegalAccessException iae) {
            if (DebugLog.isEnabled()) {
                Log.d("AddOnGestureDetector", "Illegally accessed");
            }
        } catch (Exception ex) {
            if (DebugLog.isEnabled()) {
                Log.d("AddOnGestureDetector", "Not support Rear Gesture");
            }
        }
    }

    /**
     * RearGestureDetectorImpl 로 이벤트를 넘긴다. impl 이 없으면 false 를 반환한다.
     * 
     * @param ev
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (impl != null) {
            return impl.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    /** Told of flings on the rear touch pad, by direction. */
    public interface OnFlingListener extends RearGestureListener {
        boolean onFlingDown(MotionEvent event0, MotionEvent event1, float velocity);

        boolean onFlingLeft(MotionEvent event0, MotionEvent event1, float velocity);

        boolean onFlingRight(MotionEvent event0, MotionEvent event1, float velocity);

        boolean onFlingUp(MotionEvent event0, MotionEvent event1, float velocity);
    }

    /** Told of double taps on the rear touch pad. */
    public interface OnDoubleTapListener extends RearGestureListener {
        boolean onDoubleTap(MotionEvent event);
    }

    /** Told of the other rear touch pad gestures. */
    public interface OnGestureListener extends RearGestureListener {
        boolean onRearTouchEvent(MotionEvent event);

        boolean onTouchDown(MotionEvent event);

        boolean onTouchUp(MotionEvent event);

        void onLongPress(MotionEvent event);

        void onLongPressWithGyroscope(MotionEvent event);

        boolean onScratchEvent(MotionEvent event0, MotionEvent event1);
    }

    /**
     * Classes named in BuildConst.REAR_GD_IMPL must extend this to pass the cast in register; both
     * its hooks are no-ops here, so a subclass overrides them.
     */
    public static class RearGestureDetectorImpl extends RearGestureDetector {
        public RearGestureDetectorImpl(Activity activity, RearGestureListener listener) {
            super(activity, listener);
        }

        public RearGestureDetectorImpl(Activity activity, RearGestureListener listener, Handler handler) {
            super(activity, listener, handler);
        }

        /**
         * Overrides the outer register so that an implementation instance does not look up and
         * build yet another implementation of itself.
         */
        @Override
        protected void register(Activity activity, RearGestureListener listener, Handler handler) {
        }

        /**
         * Reports every event as unhandled until a subclass supplies real handling.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }

    /**
     * Every boolean callback returns false and both long-press callbacks do nothing, so one
     * instance can serve as any of the three listener types, and a subclass overrides only the
     * gestures it cares about.
     */
    public static class AddOnSimpleOnGestureListener implements OnFlingListener, OnDoubleTapListener, OnGestureListener {
        @Override
        public boolean onRearTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onTouchDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onTouchUp(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {}

        @Override
        public void onLongPressWithGyroscope(MotionEvent event) {}

        @Override
        public boolean onScratchEvent(MotionEvent event0, MotionEvent event1) {
            return false;
        }

        @Override
        public boolean onFlingDown(MotionEvent event0, MotionEvent event1, float velocity) {
            return false;
        }

        @Override
        public boolean onFlingLeft(MotionEvent event0, MotionEvent event1, float velocity) {
            return false;
        }

        @Override
        public boolean onFlingRight(MotionEvent event0, MotionEvent event1, float velocity) {
            return false;
        }

        @Override
        public boolean onFlingUp(MotionEvent event0, MotionEvent event1, float velocity) {
            return false;
        }
    }
}
