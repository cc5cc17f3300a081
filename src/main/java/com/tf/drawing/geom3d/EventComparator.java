/*
 * Orders triangles by their collapseTime, earliest first, so a priority queue built with it always
 * yields the next collapse; the byte argument of the package constructor is ignored.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.Triangle;
import java.util.Comparator;

final class EventComparator implements Comparator {
    final GeometryReducer owner;

    private EventComparator(GeometryReducer reducer) {
        owner = reducer;
    }

    EventComparator(GeometryReducer reducer, byte marker) {
        this(reducer);
    }

    @Override
    public final int compare(Object eventObj1, Object eventObj2) {
    	// Both arguments must be Triangle objects, or the cast throws ClassCastException.
    	Triangle event1 = (Triangle)eventObj1;
    	Triangle event2 = (Triangle)eventObj2;
        double time1 = event1.collapseTime;
        double time2 = event2.collapseTime;
        // A NaN time fails both tests and compares equal to every value.
        if (time1 < time2)
            return -1;
        if (time1 > time2)
            return 1;
        return 0;
    }
}
