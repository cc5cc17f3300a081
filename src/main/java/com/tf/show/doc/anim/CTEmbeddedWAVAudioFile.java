/*
 * Gives typed access to three attributes kept in CustomElement's store: the relationship id under
 * "r:embed", the sound name and the built-in flag. Each getter casts the stored value to the type
 * its @Information names. Only the relationship id is stored here; the sound it names is not held
 * in these attributes.
 */
package com.tf.show.doc.anim;

/**
 * An embedded sound (CT_EmbeddedWAVAudioFile): its relationship id, name and whether it is a built-in sound. The custom object is the sound file once resolved.
 */
public class CTEmbeddedWAVAudioFile extends CustomElement {

    @Information("com.tf.show.doc.anim.STRelationshipId")
    private static final String EMBED = "r:embed";

    @Information("java.lang.String")
    private static final String NAME = "name";

    @Information("java.lang.Boolean")
    private static final String BUILT_IN = "builtIn";

    /**
     * name is the element name, not the sound name that setSoundName stores.
     */
    public CTEmbeddedWAVAudioFile(String name) {
        super(name);
    }

    public STRelationshipId getTargetAudioRelationshipID() {
        return (STRelationshipId) getAttributeValue(EMBED);
    }

    public void setTargetAudioRelationshipID(STRelationshipId value) {
        setAttributeValue(EMBED, value);
    }

    public String getSoundName() {
        return (String) getAttributeValue(NAME);
    }

    public void setSoundName(String value) {
        setAttributeValue(NAME, value);
    }

    public Boolean getRecognizedBuiltInSound() {
        return (Boolean) getAttributeValue(BUILT_IN);
    }

    public void setRecognizedBuiltInSound(Boolean value) {
        setAttributeValue(BUILT_IN, value);
    }

    @Override
    protected DocNode newInstance() {
        // Returns a new instance with the same element name.
        return new CTEmbeddedWAVAudioFile(this.name);
    }
}
