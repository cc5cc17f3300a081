/*
 * Hands out one shared CollapseEvent, created on first use and cleared on every obtain.
 */
package com.tf.drawing.geom3d;

/**
 * Recycles the collapse records of a reducer: a record is used up before the next one is asked
 * for, so one instance serves the whole run.
 */
final class RecordPool {
    private CollapseEvent record;

    CollapseEvent obtain() {
        if (record == null) {
            record = new CollapseEvent(0);
        }
        // Each call wipes the previous record, so a caller must be done with it before asking
        // again.
        record.init(0, null, null, null);
        return record;
    }
}
