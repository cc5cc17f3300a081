/*
 * Contract for a binary that can copy out a sub-range and report whether it is itself a copy; by
 * default shouldSlice returns exactly what isCopy returns.
 */
package com.seltatec.io;

/**
 * A binary that can hand out a copy of one of its ranges; PartialRoBinary swaps such a source for
 * the slice of its window when shouldSlice() says so.
 */
public interface SliceableRoBinary {
    RoBinary slice(int fromOffset, int count);

    boolean isCopy();

    /** A copy can be sliced; a view of a container is read in place. */
    default boolean shouldSlice() {
        return isCopy();
    }
}
