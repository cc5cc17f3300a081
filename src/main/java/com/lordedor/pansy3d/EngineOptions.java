package com.lordedor.pansy3d;

/** Options the transition engine is started with. */
public final class EngineOptions {
    /** Whether transitions are played as combined parts (ModelTransition's slots). */
    public boolean useCombination = false;
}
