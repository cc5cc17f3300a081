/*
 * Imports the embedded sound of a media shape when an nvPr element belongs to one; nvPr elements
 * of other shapes are ignored. The bytes behind the r:embed relationship are read from the current
 * package and written through a SoundFile into the document's session. The SoundFile is then added
 * to the media map. Its media id is wrapped in an embedded audio object, and that object's
 * document id becomes the shape's OLE index.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalEmbeddedWavAudioObject;
import com.tf.show.doc.media.MediaType;
import com.tf.show.doc.media.SoundFile;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;

/**
 * Reads an embedded audio file referenced from an "nvPr" element.
 */
final class NvPrAudioHandler extends BaseElementHandler {
    NvPrAudioHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[] { "nvPr" });
    }

    @Override
    public final void onStart(String name, Attributes attrs) {
        ShowXmlHandler xmlHandler = this.xmlHandler;
        IShape contextShape = xmlHandler.getContextShape();
        if (contextShape instanceof ShowMediaShape) {
            ShowDoc doc = xmlHandler.getShowDoc();
            
            ShowMediaShape shape = (ShowMediaShape) contextShape;
            shape.setupMediaShape(MediaType.Audio);
            
            SoundFile video = new SoundFile();
            // The name attribute serves as the file name; when the attribute is absent it stays
            // null.
            video.fileName = attrs.getValue("name");
            video.enabled = true;
            String relId = attrs.getValue("r:embed");
            String path = attrs.getValue("name");
            // Null when the relationship stream is not found or reading it fails.
            byte[] mediaData = readMediaData(relId);
            
            // A failure while writing is only logged, so the sound is still added to the media map
            // and the shape still linked.
            try {
                video.writeToFile(DocumentContext.getSessionOf(doc), mediaData);
            } catch (RuntimeException e) {
                TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
            }

            // The id is kept in soundId because the external object below carries it.
            video.soundId = doc.mediaMap.addValue(video);
            
            // write the sound id
            ExternalEmbeddedWavAudioObject embeded = new ExternalEmbeddedWavAudioObject(video.soundId, null);
            shape.setOleIndex(doc.getExternalObjectId(embeded).intValue());
        }
    }
    
    private byte[] readMediaData(String relId){
        PptxHandler pptxHandler= getPptxHandler();        
        
        OpenXmlPartTypes partTypes = pptxHandler.getCurrentPackage();
        InputStream in = null;
        byte[] data = null;
        try {
            // r:embed of p14:media points at a media part; any relationship type is accepted
            in = pptxHandler.packageReader.openStream(partTypes, relId, null, null);
            if (in != null) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                // Copies in 8192-byte chunks until read reports end of stream.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                data = out.toByteArray();
            }
        } catch (Exception e) {
            TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
            // Any failure while opening or reading yields null rather than partial bytes; the
            // finally block still closes the stream.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
                }
            }
        }
        return data;
    }
}
