package com.lordedor.sidetransition;

/** The transition listener a host (the slide show's transition animator) subclasses. */
public abstract class TransitionCallback implements TransitionListener {
}
