/*
 * Maps the two media actions, play and pause, to a name token and a preset id, with lookups by
 * either value that return null on no match, and -1 from toPresetId for null.
 */
package com.tf.show.editor.filter.slidetiming.type;

public enum MediaCall {
    Play("PLAY", 1),
    Pause("PAUSE", 2);

    public String name;
    /**
     * Private, so code outside the enum reads the id only through toPresetId; Pause gives 2.
     */
    private int presetID;

    private MediaCall(String name, int presetID) {
        this.name = name;
        this.presetID = presetID;
    }

    public static MediaCall findByPresetId(int presetId) {
        for (MediaCall value : MediaCall.values()) {
            
            if (presetId == value.presetID) {
                return value;
            }
        }
        return null;
    }

    /**
     * Case-sensitive; "play" returns null.
     */
    public static MediaCall findByName(String name) {
        for (MediaCall value : MediaCall.values()) {
            if (name.equals(value.name)) {
                return value;
            }
        }
        return null;
    }

    public static int toPresetId(MediaCall mediaCall) {
        if (mediaCall == null) {
            return -1;
        }
        return mediaCall.presetID;
    }
}
