/*
 * Attaches a sound description to the hyperlink that is currently parked on the shape properties.
 * That slot is filled at a hyperlink's start and cleared at its end, so the sound is kept only
 * between the two. The sound then travels with the link when it is converted and registered.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEmbeddedWAVAudioFile;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.RelationshipRef;

import org.xml.sax.Attributes;

/**
 * a:snd of a hyperlink: the sound played on the click (r:embed, name, builtIn), kept on the link
 * that ShapeHyperlinkHandler registers (HyperlinkConverter carries it over and loads it).
 */
final class SoundHandler extends BaseDrawingHandler {
    public SoundHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        // A snd with no open hyperlink is ignored, and no sound object is made.
        if (getShapeProperties().hyperlink == null) {
            return;
        }
        DrawingMLCTEmbeddedWAVAudioFile sound = new DrawingMLCTEmbeddedWAVAudioFile();
        if (attributes.getValue("r:embed") != null) {
            sound.rembed = RelationshipRef.parse(attributes.getValue("r:embed"));
        }
        // name is copied even when absent, so it can be null, whereas builtIn and r:embed are set
        // only when present.
        sound.name = attributes.getValue("name");
        if (attributes.getValue("builtIn") != null) {
            sound.builtIn = parseBoolean(attributes.getValue("builtIn"));
        }
        getShapeProperties().hyperlink.snd = sound;
    }
}
