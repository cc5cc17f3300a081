/*
 * Subclasses must implement both callbacks; the engine decides which one fires.
 */
package com.lordedor.sidetransition;

/**
 * Told whether the transition engine could start: onInitialized once its GL surface is ready,
 * onInitFailed when it can't (no GL context).
 */
public abstract class TransitionInitListener {
    public abstract void onInitialized();

    public abstract void onInitFailed();
}
