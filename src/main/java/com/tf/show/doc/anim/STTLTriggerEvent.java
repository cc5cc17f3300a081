/*
 * Maps the event that triggers a time condition to its file string, e.g. ON_DOUBLE_CLICK to
 * "onDblClick" and ON_PREVIOUS to "onPrev". getValue writes the string, and fromValue reverses it
 * by a linear scan of the eleven constants.
 */
package com.tf.show.doc.anim;

/**
 * Event that triggers a time condition (ST_TLTriggerEvent).
 */
public enum STTLTriggerEvent {
    ON_BEGIN("onBegin"),
    ON_END("onEnd"),
    BEGIN("begin"),
    END("end"),
    ON_CLICK("onClick"),
    ON_DOUBLE_CLICK("onDblClick"),
    ON_MOUSE_OVER("onMouseOver"),
    ON_MOUSE_OUT("onMouseOut"),
    ON_NEXT("onNext"),
    ON_PREVIOUS("onPrev"),
    ON_STOP_AUDIO("onStopAudio");

    private final String value;

    STTLTriggerEvent(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLTriggerEvent fromValue(String value) {
        for (STTLTriggerEvent t : values()) {
            // BEGIN ("begin") and ON_BEGIN ("onBegin") are distinct strings, so each input matches
            // at most one constant. Anything unmatched, null included, gives null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
