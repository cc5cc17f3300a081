/*
 * Hands out one StatefulControl per number, creating it on the first request and returning that
 * same instance afterwards. Synchronized, so two threads asking for a new number still share one
 * control.
 */
package com.tf.thinkdroid.calc.ctrl;

import android.util.SparseArray;

/**
 * The viewer's stateful controls by number (5: send, 6: share ...), made on first use.
 */
public class ControlManager {

    private final SparseArray<StatefulControl> controls = new SparseArray<StatefulControl>();

    public synchronized StatefulControl getControl(int id) {
        StatefulControl control = controls.get(id);
        if (control == null) {
            control = new StatefulControl();
            controls.put(id, control);
        }
        return control;
    }
}
