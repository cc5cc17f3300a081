/*
 * Keeps an enabled flag, true at first, and a listener list without duplicates. setEnabled
 * notifies every listener only when the value really changes, so setting the same value twice
 * notifies once.
 */
package com.tf.thinkdroid.calc.ctrl;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An enabled/disabled condition of the viewer (e.g. "can send", "can share") that actions follow:
 * changing it tells each listener to update its state.
 */
public class StatefulControl {

    /**
     * Copy-on-write, so listeners may add or remove themselves during notification without
     * breaking the loop.
     */
    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();
    private boolean enabled = true;

    public void addListener(StateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            for (StateListener l : listeners) {
                l.updateActionState();
            }
        }
    }
}
