/*
 * Sets a record's header version by looking its type up in a fixed list of container types and
 * builds headers with it; createRecord only forwards to RecordFactory.
 */
package com.tf.show.util;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.show.filter.binary.util.RecordFactory;

/**
 * Makes the headers of new binary (ppt) records: containers get version 0xF, atoms version 0.
 */
public final class HeaderFactory {

    /** Record types that are containers in a ppt file (presentation and drawing records). */
    private static final int[] CONTAINERS = {
        1000, 1006, 1008, 1010, 1016, 1018, 1023, 1026, 1031, 1032, 1033, 1035, 1036, 1040, 1041, 1043,
        2000, 2005, 2019, 2020, 2022,
        4041, 4044, 4046, 4055, 4057, 4078, 4080, 4082, 4101, 4102, 4103, 4109, 4110, 4111, 4112,
        5000, 5001, 5002, 5003,
        12000, 12004,
        0xf000, 0xf001, 0xf002, 0xf003, 0xf004, 0xf005, 0xf00d, 0xf011,
    };

    private HeaderFactory() {
    }

    public static boolean isContainerType(int recordType) {
        // A linear scan of the table; any type not listed counts as an atom.
        for (int type : CONTAINERS) {
            if (type == recordType) {
                return true;
            }
        }
        return false;
    }

    /** A header of the record type with length 0. */
    public static MHeader createHeader(int recordType) {
        // createHeader(1000) gets version 0xF because 1000 is listed; createHeader(1001) gets 0.
        return new MHeader(isContainerType(recordType) ? 0xF : 0, 0, recordType, 0);
    }

    /** A new, empty record of the type. */
    public static MRecord createRecord(int recordType) {
        return RecordFactory.createRecord(recordType);
    }
}
