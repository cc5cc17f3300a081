/*
 * Identifies a MIDI sound by its URI string; equality compares the strings, and the hash code is a
 * constant, so equal objects always hash alike.
 */
package com.tf.show.doc.external;

public class ExternalMIDIAudioObject extends ExternalObject {

    private String uri;

    public ExternalMIDIAudioObject(String uri) {

        this.uri = uri;
    }

    public boolean equals(Object obj) {

        if (obj instanceof ExternalMIDIAudioObject) {

            ExternalMIDIAudioObject that = (ExternalMIDIAudioObject) obj;
            return uri.equals(that.uri);

        } else {

            return false;

        }
    }

    public int hashCode() {

        return ExternalEmbeddedWavAudioObject.class.hashCode();
    }

}
