package com.tf.thinkdroid.common.app;

import android.view.KeyEvent;

/**
 * The abstract class that provides dispatching key events that occurred.
 * Application should implements this to handle some key events.
 * 
 */
public abstract class KeyEventHandler {

    protected TFActivity activity = null;

    /**
     * The abstract class that provides dispatching key events that occurred.
     * Application should implements this to handle some key events.
     * 
     * @param targetActivity
     *        The instance of TFActivity.
     */
    public KeyEventHandler(TFActivity targetActivity) {
        // Stored for subclasses that handle key actions.
        activity = targetActivity;
    }

    /**
     * This method calls handleKeyAction if it has an event to deal with
     * 
     * @param event
     *        The key event.
     */
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatched = false;

        // Only ACTION_DOWN reaches handleKeyAction. UP and MULTIPLE events always return false, so
        // they stay unconsumed.
        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            dispatched = handleKeyAction(event.getKeyCode(), event);
            break;
        case KeyEvent.ACTION_UP:
            // Nothing to do
            int keyCode = event.getKeyCode();
            break;
        case KeyEvent.ACTION_MULTIPLE:
            // Nothing to do
            int codeKey = event.getKeyCode();
            int repeatCount = event.getRepeatCount();
            break;
        }
        return dispatched;
    }

    /**
     * Handles the hardware key.
     * 
     * @param keyCode
     *        The key code.
     * @param event
     *        The key event.
     * @return <code>true</code> if the event is handled.
     */
    protected abstract boolean handleKeyAction(int keyCode, KeyEvent event);
}
