/*
 * Links a media shape to its media data when the nvPr element of the current shape is read, with
 * subclasses supplying the media type. An internal relationship loads the media binary into the
 * document's media list once per file name and records that name on the shape. An external one is
 * wrapped in a movie or audio external object, whose registered id becomes the shape's OLE index.
 */
package com.tf.show.filter.xml.importer;

import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalMIDIAudioObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.media.MediaItem;
import com.tf.show.doc.media.MediaType;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.net.URI;

import org.xml.sax.Attributes;

/**
 * Links the media of a media shape, either embedded in the package or external.
 */
abstract class MediaShapeHandler extends BaseElementHandler {

    /**
     * 생성자
     * 
     * @param xmlHandler xmlHandler
     */
    MediaShapeHandler(final ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[] {"nvPr"});
    }

    /**
     * Reads the media reference of the current shape.
     * @param localName
     * @param atts
     */
    @Override
    public final void startElement(final String localName, final Attributes atts) {
        ShowXmlHandler xmlHandler = this.xmlHandler;
        IShape contextShape = xmlHandler.getContextShape();
        // Any other context shape ends the call with nothing changed.
        if (!(contextShape instanceof ShowMediaShape)) {
            return;
        }

        ShowMediaShape mediaShape = (ShowMediaShape) contextShape;

        MediaType mediaType = getMediaType();
        mediaShape.setupMediaShape(mediaType);

        String rId = atts.getValue("r:link");
        OpenXmlPartTypes packageTypes = xmlHandler.pptxHandler.getCurrentPackage();
        // The r:link relationship id is looked up in the current package. An unknown or absent id
        // links nothing, though the shape has already been set up for its media type.
        OpenXmlPart part = packageTypes.getPart(rId);

        if (part != null) {
            if (!part.targetMode.equals(ST_TargetMode.External)) {
                try {
                    PptxHandler pptxHandler = xmlHandler.pptxHandler;
                    packageTypes = pptxHandler.getCurrentPackage();

                    ShowDoc showDoc = pptxHandler.showDoc;

                    String path = resolveMediaPath(rId);
                    int index = path.lastIndexOf('/');
                    // The object name is the last path segment; for example, /ppt/media/media1.mp4
                    // gives media1.mp4. A path with no slash is used whole.
                    String objectName = path.substring(index + 1);

                    // each media file is loaded only once per document
                    if (showDoc.findMedia(objectName) == null) {
                        DocumentSession documentSession = DocumentContext.getSessionOf(showDoc);
                        RoBinary ro = pptxHandler.packageReader.mediaReader.read(packageTypes, rId, documentSession);
                        MediaItem media = new MediaItem(showDoc, objectName, ro);
                        showDoc.mediaList.add(media);
                    }
                    mediaShape.putAdditionalProperty(ShowMediaShape.MEDIA_NAME, objectName);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure, the media name property is not set on the shape.
                    return;
                }
            } else {
                ExternalObject eo = null;
                String path = resolveMediaPath(rId);

                // Video and Audio choose the external object class; every other media type leaves
                // it null.
                switch (getMediaType()) {
                case Video:
                    eo = new ExternalMCIMovieObject(path);
                    break;
                case Audio:
                    eo = new ExternalMIDIAudioObject(path);
                    break;
                default:
                    break;
                }

                int externalObjectId = xmlHandler.pptxHandler.showDoc.getExternalObjectId(eo);
                mediaShape.setOleIndex(externalObjectId);
            }
        }

    }

    private String resolveMediaPath(final String rId) {
        PptxHandler pptxHandler = xmlHandler.pptxHandler;

        getMediaUri();
        // With auto-recovery enabled the target comes from getTargetUri, otherwise from
        // resolveTarget; only the path part of the resulting URI is returned.
        return (AutoRecoverySettings.isEnabled() ? pptxHandler.getTargetUri(rId) : pptxHandler.resolveTarget(rId)).getPath();
    }

    /**
     * @return the media type of the shape
     */
    abstract MediaType getMediaType();

    abstract URI getMediaUri();
}
