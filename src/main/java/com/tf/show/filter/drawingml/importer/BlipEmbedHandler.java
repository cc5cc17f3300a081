package com.tf.show.filter.drawingml.importer;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.show.common.image.ImageUriRegistry;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.xml.importer.PptxHandler;
import com.tf.show.filter.xml.importer.ShowConstants;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.xml.sax.Attributes;

/**
 * blip (embedded picture reference).
 * 
 * Parse something together with BlipFillHandler.java.
 */
final class BlipEmbedHandler extends BaseDrawingHandler {

    public BlipEmbedHandler(ShapeSaxHandler docContext) {
        super(docContext, new String[0]);
    }

    /**
     * Handles r:embed either as a picture bullet (under buBlip) or as a picture fill index;
     * without r:embed nothing changes.
     */
    @Override
    public final void startElement(String _name, Attributes _attrs) {
        int imageIndex;
        // blipId
        String blipId = _attrs.getValue("r:embed");
        if (blipId != null) {
            if (getCurrentName().equals("buBlip")) {
                // buBlip -> Embedded bullet Picture
                // A picture bullet is one whose bullet character is a picture. When a picture bullet is used, it replaces the
                // bullet for that symbol with the picture given.
                // the picture is embedded in the same manner as the rest of the images in the PPTX document.
                // import embedded image
                InputStream input = null;
                int index = 0;
                // The image part is looked up in the package that presProps currently reads.
                PptxHandler head = saxHandler.importer.pptxHandler;
                SimpleAttributeSet bulletAttribute = getContext().paragraphAttributes;
                // The bullet is turned on before reading the image, so it stays on even if the
                // load below fails.
                TextAttributes.setBulletOn(bulletAttribute, true);
                OpenXmlPartTypes parts = head.getCurrentPackage();
                OpenXmlPart part = parts.getPart(blipId);

                try {
                    // Only parts whose content type equals the show image type are loaded;
                    // otherwise the bullet image index falls back to 0.
                    if (part != null && ShowConstants.imageRelType.equals(part.type)) {
                        // get image part stream. Required to close stream manually.
                        input = head.packageReader.openStream(parts, blipId, ShowConstants.imageRelType, null);
                        if (input != null) {
                            // byte copy
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            IoUtil.copy(input, output);

                            // put it into ImageDataStore
                            com.tf.show.common.image.ImageDataStore imageDataStore = head.showDoc.getImageStorage();
                            
                            // The copied bytes become a picture in the document's image store, and
                            // the returned index is registered with the part URI.
                            ByteArrayRoBinary imageData = RoBinary.fromBytes(output.toByteArray());
                            TFPicture image = new TFPicture(imageData, ImageFormatDetector.getImageFormatType(imageData));
                            index = imageDataStore.addPicture(image);
                            ImageUriRegistry.register(index, part.uri, true);

                            // The streams are closed only on the success path; an exception before
                            // this leaves input open.
                            input.close();
                            output.close();
                        }
                    } else {
                        // default if part is null or invalid
                        index = 0;
                    }

                    TextAttributes.setBulletImageOn(bulletAttribute, true);
                    // set bullet image index
                    TextAttributes.setBulletImageIndex(bulletAttribute, index);
                    TextAttributes.setBulletNumberOn(bulletAttribute, false);
                } catch (Throwable ex) {
                    TFLog.warnWithThrowable(TFLog.Category.SHOW, ex.getMessage(), ex);
                }
            } else if (saxHandler.importer != null) {
                // Outside buBlip the relation id is turned into an image index kept both in the
                // blip format and as intKey2 of the fill.
                imageIndex = saxHandler.importer.getImageIndexFromRelationId(blipId);
                getContext().blipFormat.setBlipIndex(imageIndex);
                // set blipflag
                getContext().fillFormat.setIntKey2(imageIndex);
            }
        }
    }
}
