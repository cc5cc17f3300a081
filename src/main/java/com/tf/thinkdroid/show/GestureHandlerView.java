/*
 * Abstract view base that holds the owning ShowActivity and an interactive flag, both fixed by the
 * constructor, plus touch-start coordinates starting at -1, the last event time and a gesture
 * switch; the index and key hooks return false unless a subclass overrides them.
 */
package com.tf.thinkdroid.show;

import android.view.KeyEvent;
import android.view.View;

import com.tf.thinkdroid.common.view.BaseView;

public abstract class GestureHandlerView extends BaseView implements View.OnGenericMotionListener {
    
    public boolean       gestureEnabled   = false;
    protected float       startX         = -1;
    protected float       startY         = -1;
    protected long        lastEventTime;
    final protected boolean interactive;
    final protected ShowActivity activity;
    
    GestureHandlerView(ShowActivity activity, boolean interactive) {
        this.activity = activity;
        this.interactive = interactive;
    }
    
    /**
     * Returns whether at least 150 milliseconds have passed since the last event.
     */
    public final boolean isIntervalElapsed() {
    	
        // lastEventTime starts at 0, so the first check passes; a last event at 1000 ms and a
        // check at 1100 ms gives 100, so it returns false.
        return (System.currentTimeMillis() - lastEventTime) >= 150L;
    }

    public boolean onIndexEvent(int index) {
    	
        return false;
    }

    public boolean onKeyEvent(KeyEvent event) {
    	
        return false;
    }
}
