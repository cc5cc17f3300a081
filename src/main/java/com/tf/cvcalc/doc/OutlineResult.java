/*
 * Holds one list of groups per outline level: levelLists[0] is level 1, up to levelLists[6] for
 * level 7.
 */
package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * What OutlineBuilder found: the deepest outline level and, for each level 1..7, its groups
 * (start, end, level).
 */
public final class OutlineResult {
    public byte maxLevel;
    @SuppressWarnings("unchecked")
    public final List<TypedPosition>[] levelLists = new List[7];

    OutlineResult() {
        // Every list is created up front, so callers can add to any level without a null check.
        for (int i = 0; i < levelLists.length; i++) {
            levelLists[i] = new ArrayList<TypedPosition>();
        }
    }
}
