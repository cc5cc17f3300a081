/*
 * Adds, removes and merges undirected links by keeping each vertex in the other's children list,
 * and finds a linked neighbor at the same x and y.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.Vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the skeleton graph the reducer builds. The links are undirected: each vertex lists the
 * other in its children.
 */
final class Linker {
    /**
     * Tolerance for counting two positions as one, applied to each axis separately.
     */
    private static final double SAME_POINT = 1e-6;

    private Linker() {
    }

    /** Links a and b (once). */
    static void link(Vertex a, Vertex b) {
        if (a == b) {
            return;
        }
        // Each side is checked on its own, so a half-made link that only one side listed is
        // completed without a duplicate.
        if (!a.children.contains(b)) {
            a.addChild(b);
        }
        if (!b.children.contains(a)) {
            b.addChild(a);
        }
    }

    /** Cuts the link between a and b, if there is one. */
    static void unlink(Vertex a, Vertex b) {
        // removeChild repeats until it reports false, so every duplicate entry goes, not only the
        // first.
        while (a.removeChild(b)) {
            // drop every copy
        }
        while (b.removeChild(a)) {
            // drop every copy
        }
    }

    /**
     * Merges from into into: every vertex linked to from is linked to into instead, and from is
     * left without links.
     */
    static void join(Vertex from, Vertex into) {
        if (from == into) {
            return;
        }
        // Cut first so that into keeps no entry for from, even where only one side listed the
        // other.
        unlink(from, into);
        // Copied because unlink changes from.children while the loop runs.
        List<Vertex> neighbours = new ArrayList<Vertex>(from.children);
        for (int i = 0, n = neighbours.size(); i < n; i++) {
            Vertex neighbour = neighbours.get(i);
            unlink(from, neighbour);
            link(neighbour, into);
        }
        from.children.clear();
    }

    /** A vertex linked to v at the same place (a zero-length link), or null. */
    static Vertex linkedNeighbor(Vertex v) {
        for (int i = 0, n = v.childCount(); i < n; i++) {
            Vertex other = v.getChild(i);
            // Only x and y are compared, each within SAME_POINT; z is ignored, and the first match
            // in child order wins.
            if (Math.abs(other.x - v.x) < SAME_POINT && Math.abs(other.y - v.y) < SAME_POINT) {
                return other;
            }
        }
        return null;
    }
}
