/*
 * Identifies an embedded sound by its sound id and length; two objects are equal when their sound
 * ids are equal, whatever their lengths.
 */
package com.tf.show.doc.external;

public class ExternalEmbeddedWavAudioObject extends ExternalObject {

    private Integer soundID;
    private Integer soundLength;

    public ExternalEmbeddedWavAudioObject(Integer soundID, Integer soundLength) {

        this.soundID = soundID;
        this.soundLength = soundLength;

    }
    
    @Override
    public boolean equals(Object obj) {
        
        if (obj instanceof ExternalEmbeddedWavAudioObject) {
            
            ExternalEmbeddedWavAudioObject externalObject = (ExternalEmbeddedWavAudioObject) obj;
            return soundID.equals(externalObject.soundID);
            
        }
        
        return false;
        
    }
    
    /**
     * Every instance returns one class-based constant, so equal objects always share a hash code
     * and hash lookups fall back to equals.
     */
    @Override
    public int hashCode() {
        return ExternalEmbeddedWavAudioObject.class.hashCode();
    }

}
