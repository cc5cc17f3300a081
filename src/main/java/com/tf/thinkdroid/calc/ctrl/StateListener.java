/*
 * Callback a StatefulControl calls after its enabled flag actually flips.
 */
package com.tf.thinkdroid.calc.ctrl;

/**
 * Told when a StatefulControl it listens to changes its enabled state.
 */
public interface StateListener {
    void updateActionState();
}
