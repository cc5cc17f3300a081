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

    protected RearGestureDetector$RearGestureDetectorImpl impl = null;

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
        super(activity, listener, handler);
    }

    @Override
    protected void register(Activity activity, RearGestureListener listener, Handler handler) {
        // With no implementation class configured, impl stays null and onTouchEvent always returns
        // false.
        if (BuildConst.REAR_GD_IMPL == null) return;

        // Every reflection failure is swallowed and logged only when debug logging is on; the
        // detector then works as a no-op instead of failing the caller.
        try {
            // BuildConst.REAR_GD_IMPL 에 지정된 구현 class 를 reflection 으로 생성한다.
            Class clazz = Class.forName(BuildConst.REAR_GD_IMPL);
            // Only a public constructor taking exactly (Activity, RearGestureListener, Handler) is
            // found; a class that declares just the two-argument form ends in
            // NoSuchMethodException and leaves impl null.
            Constructor<?> cstr = clazz.getConstructor(Activity.class, RearGestureListener.class, Handler.class);

            // The cast needs the configured class to extend RearGestureDetectorImpl; any other
            // type throws ClassCastException, which only the final catch (Exception) handles.
            impl = (RearGestureDetector$RearGestureDetectorImpl)cstr.newInstance(activity, listener, handler);
            // Registration is delegated to the created instance, so the listener and handler reach
            // the device-specific code here, not through this class.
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

        // impl is null when register() found no implementation or creation failed, so every event
        // is reported as not handled.
        if (impl != null) {
            return impl.onTouchEvent(ev);
        } else {
            return false;
        }
    }
}
