/*
 * Maps a time node's synchronization mode to the file strings "canSlip" and "locked". getValue
 * writes the string and fromValue reads it back.
 */
package com.tf.show.doc.anim;

/**
 * How a time node keeps in sync (ST_TLTimeNodeSyncType).
 */
public enum STTLTimeNodeSyncType {
    CAN_SLIP("canSlip"),
    LOCKED("locked");

    private final String value;

    STTLTimeNodeSyncType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLTimeNodeSyncType fromValue(String value) {
        for (STTLTimeNodeSyncType t : values()) {
            // Null or any other string, such as "Locked", returns null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
