/*
 * Base for handlers of the non-visual properties element of a media shape; subclasses supply the
 * media type. onStart acts only when the current shape is a ShowMediaShape, then follows the
 * r:link relationship of the current part. An internal target is extracted into the document's
 * media list and referenced from the shape by stream name. An external target becomes an external
 * object whose document id is stored on the shape.
 */
package com.tf.show.filter.xml.handler;

import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlRelationship;
import com.tf.common.framework.context.ContextUtils;
import com.tf.common.util.FeatureFlags;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalMIDIAudioObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.media.MediaDataNode;
import com.tf.show.doc.media.MediaType;
import com.seltatec.io.RoBinary;

import java.net.URI;

import org.xml.sax.Attributes;

/**
 * Base handler for the media link inside "nvPr".
 */
abstract class MediaHandler extends BaseElementHandler {

	abstract URI getUri();

	MediaHandler(ParseContext pContext) {
		super(pContext, new String[] {"nvPr"});
	}

	@Override
	public void onStart(String qName, Attributes attributes) {
		IShape hshape = context.getCurrentShape();
		if (hshape instanceof ShowMediaShape == false) {
			return;
		}

		ShowMediaShape shape = (ShowMediaShape)hshape;
		shape.setMediaType(getMediaType());

		PptxHandler pptxHandler = context.pptxHandler;

		String relId = attributes.getValue("r:link");
        // A missing relationship leaves the shape with only its media type set.
        OpenXmlRelationship rel = pptxHandler.getCurrentPart().getRelationship(relId);

        if (rel != null) {
		   if(!rel.targetMode.equals(ST_TargetMode.EXTERNAL)) { // Inner Link
		        try {
					OpenXmlPart part = pptxHandler.getCurrentPart();
					ShowDoc doc = pptxHandler.showDoc;
					String path = resolvePath(relId);
					// The stream name is the last path segment, for example /ppt/media/media1.wav
					// gives media1.wav. Data is extracted only if the document has no media entry
					// with that name yet, so shapes linking the same file share one entry.
					String streamName = path.substring(path.lastIndexOf('/')+1);
					if(doc.getMediaData(streamName) == null) {
						com.seltatec.io.BinarySource orgStorage = ContextUtils.getOriginalStorage(pptxHandler.showDoc);
						RoBinary is = pptxHandler.packageReader.binaryExtractor.extract(part, relId, orgStorage);
						MediaDataNode mdn = new MediaDataNode(doc, streamName, is);
						doc.mediaDataList.add(mdn);
					}
					shape.putAdditionalProperty(ShowMediaShape.MEDIA_STREAM_NAME, streamName);
				} catch (Exception e) {
					e.printStackTrace();
				}
		   }
		   else { // External Link
				ExternalObject extVO = null;
				String path = resolvePath(relId);
				// Media types other than video, linked or audio register a null external object.
				switch(getMediaType()) {
				case LINKED :
				case Video :
					extVO = new ExternalMCIMovieObject(path);
					break;
				case Audio:
					extVO = new ExternalMIDIAudioObject(path);
					break;
				default :
					break;
				}

				Integer handle = pptxHandler.showDoc.getExternalObjectId(extVO);
				shape.setExternalObjectIndex(handle);
		   }
        }
	}

    private String resolvePath(String relId) {
        PptxHandler pptxHandler = context.pptxHandler;

        getUri();
        // The feature flag chooses between resolving the relationship's target URI and resolving
        // its part name; either way only the path is returned.
        return FeatureFlags.isEnabled()
                ? pptxHandler.resolveTargetUri(relId).getPath()
                        : pptxHandler.resolvePartName(relId).getPath();
    }

	abstract MediaType getMediaType();
}
