/*
 * When the shape being parsed is a media shape, marks it as embedded and reads the audio part
 * named by the "r:embed" relationship of the current package part into memory. It then records the
 * audio as a new entry at the end of the document's media list. That entry's list position becomes
 * its data index, which is wrapped in an embedded WAV external object, and the document's id for
 * that object is stored on the shape as its OLE index. Shapes of any other kind are left
 * untouched.
 */
package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.common.framework.context.ContextUtils;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalEmbeddedWavAudioObject;
import com.tf.show.doc.media.MediaFile;
import com.tf.show.doc.media.MediaType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;

/* package */final class AudioEmbedHandler extends BaseElementHandler {

    AudioEmbedHandler(ParseContext context) {
        super(context, "nvPr");
    }

    /**
     * Returns null when the stream cannot be opened or read; the error is logged. It reads
     * the stream until its end, whatever available() reports.
     */
    private byte[] loadEmbeddedBytes(String relId) {
        PptxHandler pptxHandler = getPptxHandler();
        OpenXmlPart part = pptxHandler.getCurrentPart();

        // Declared outside the try so the finally block can close the stream whether reading
        // succeeds or throws.
        InputStream is = null;
        try {
            is = pptxHandler.packageReader.getRelatedStream(part, relId,
                    PptxConstants.AUDIO_RELATIONSHIP_TYPE, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks, and each pass appends only the n bytes that read
            // returned.
            byte[] buff = new byte[4096];
            int n;
            while ((n = is.read(buff)) != -1) {
                out.write(buff, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                }
            }
        }
        return null;
    }

    @Override
    public final void onStart(String name, Attributes attributes) {
        ParseContext context = super.context;
        IShape shape = context.getCurrentShape();
        if (shape instanceof ShowMediaShape) {
            ShowDoc document = context.getShowDoc();
            ShowMediaShape mediaShape = (ShowMediaShape) shape;
            mediaShape.setMediaType(MediaType.EMBEDDED);
            MediaFile mediaFile = new MediaFile();
            mediaFile.embedded = true;
            mediaFile.name = attributes.getValue("name");
            String audioRelId = attributes.getValue("r:embed");
            attributes.getValue("name");
            byte[] data = loadEmbeddedBytes(audioRelId);

            // A failing setData is only logged, and the media file is still added to the list
            // below.
            try {
                mediaFile.setData(
                        ContextUtils.getContext(document),
                        data);
            } catch (IOException e) {
                TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            }

            document.mediaList.add(mediaFile);
            // The index must be taken after add because the entry was appended. For example, with
            // two earlier entries the size is 3 and the index is 2.
            Integer dataId = Integer.valueOf(document.mediaList.size() - 1);
            mediaFile.dataIndex = dataId;
            ExternalEmbeddedWavAudioObject externalObject =
                    new ExternalEmbeddedWavAudioObject(dataId, null);

            // The id the document gives this external object links the shape to its audio data
            // through the OLE index.
            Integer externalObjectIndex = document.getExternalObjectId(externalObject);
            mediaShape.setOleIndex(externalObjectIndex.intValue());
        }
    }
}
