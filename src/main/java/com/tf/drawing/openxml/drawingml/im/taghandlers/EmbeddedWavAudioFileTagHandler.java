/*
 * Reads an embedded WAV audio file element into a DrawingMLCTEmbeddedWAVAudioFile from three
 * optional attributes: the r:embed relationship id, the name and the builtIn flag. Each attribute
 * is set only when present and otherwise leaves the model's default.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEmbeddedWAVAudioFile;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.RelationshipRef;

import org.xml.sax.Attributes;

/**
 * An Adapter to import embeddedWavAudioFile element.
 */
public final class EmbeddedWavAudioFileTagHandler extends TagHandler<DrawingMLCTEmbeddedWAVAudioFile> {
   
    public EmbeddedWavAudioFileTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public void start(String uri, Attributes attrs) {

        super.start(uri, attrs);
        object = new DrawingMLCTEmbeddedWAVAudioFile();

        
        // The relationship id goes through RelationshipRef rather than being stored raw.
        if(attrs.getValue("r:embed") != null) {
            object.rembed = RelationshipRef.parse(attrs.getValue("r:embed"));
        }
        // The name is stored as the raw attribute text.
        if(attrs.getValue("name") != null) {
            object.name = attrs.getValue("name");
        }
        if(attrs.getValue("builtIn") != null) {
            // The builtIn text is converted by the inherited stringToBoolean helper.
            object.builtIn = stringToBoolean(attrs.getValue("builtIn"));
        }
    }

}
