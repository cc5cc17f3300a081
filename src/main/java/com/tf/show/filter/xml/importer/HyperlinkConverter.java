/*
 * Bridges hyperlinks between the DrawingML model and the show document. toAnimHyperlink copies a
 * DrawingML hyperlink into a CTHyperlink, resolves its r:id through the current package into a
 * link target, and copies its sound reference. registerExternalHyperlink registers a CTHyperlink
 * as an external object of the document and registers its sound, except for media actions, which
 * get the marker value -2 and nothing registered.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEmbeddedWAVAudioFile;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHyperlink;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.RelationshipRef;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.RelationshipRef;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.anim.STRelationshipId;
import com.tf.show.doc.external.ExternalHyperlinkObject;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Converts slide hyperlinks.
 */
public final class HyperlinkConverter {
    /**
     * <p>
     * 외부 Object로 등록
     * 
     * @param surfaceView 대상
     * @param hyperlink hyperlink
     * @return external object id, or -2 for a media action
     */
    public static Integer registerExternalHyperlink(final ShowXmlHandler surfaceView, final CTHyperlink hyperlink) {

        Integer xlExternalObjectType;
        ExternalHyperlinkObject externalObj = new ExternalHyperlinkObject(hyperlink);
        URI uri = externalObj.getUri();

        if (uri != null && "ppaction".equals(uri.getScheme()) && "media".equals(uri.getHost())) {
            xlExternalObjectType = -2;
        } else {
            xlExternalObjectType = surfaceView.pptxHandler.showDoc.getExternalObjectId(externalObj);

            CTEmbeddedWAVAudioFile sound = hyperlink.getHyperlinkSound();
            if (sound != null) {
                // The sound id from SoundImporter is kept on the sound object itself, not in the
                // returned value.
                Integer soundFile = SoundImporter.registerSound(surfaceView, sound);

                sound.setCustomObject(soundFile);
            }
        }

        return xlExternalObjectType;
    }

    /**
     * Builds an animation hyperlink from a DrawingML hyperlink.
     * 
     * @param surfaceView surfaceView
     * @param drawingHyperlink drawingHyperlink
     * @param id id
     * @return anim hyperlink
     */
    public static CTHyperlink toAnimHyperlink(final ShowXmlHandler surfaceView, final DrawingMLCTHyperlink drawingHyperlink, final String id) {
        CTHyperlink hyperlink = new CTHyperlink(id);
        // Only attributes present in the DrawingML source are copied, so absent ones keep whatever
        // value CTHyperlink starts with.
        if (drawingHyperlink.action != null) hyperlink.setAction(drawingHyperlink.action);
        if (drawingHyperlink.tooltip != null) hyperlink.setTooltip(drawingHyperlink.tooltip);
        if (drawingHyperlink.tgtFrame != null) hyperlink.setTargetFrame(drawingHyperlink.tgtFrame);
        if (drawingHyperlink.invalidUrl != null) hyperlink.setInvalidURL(drawingHyperlink.invalidUrl);
        if (drawingHyperlink.history != null) hyperlink.setAddToHistory(drawingHyperlink.history);
        if (drawingHyperlink.highlightClick != null) hyperlink.setHighlightClick(drawingHyperlink.highlightClick);
        if (drawingHyperlink.endSnd != null) hyperlink.setEndSounds(drawingHyperlink.endSnd);

        // r:id
        {
            RelationshipRef rId = drawingHyperlink.rid;
            if (rId != null) {
                STRelationshipId rel = new STRelationshipId(rId.id);
                hyperlink.setTargetRelationshipID(rel);

                rel = hyperlink.getTargetRelationshipID();
                if (rel != null) {
                    // The relationship id is looked up in the package currently being read; an
                    // unknown id leaves the custom object unset.
                    OpenXmlPartTypes partTypes = surfaceView.pptxHandler.getCurrentPackage();
                    OpenXmlPart part = partTypes.getPart(rel.value);
                    if (part != null) {
                        URI uri = part.type;
                        Object customObject = null;

                        if (ShowConstants.hyperlinkRelType.equals(uri)) {
                            customObject = part.target;
                        } else if (ShowConstants.slideRelType.equals(uri)) {
                            String slideId;
                            try {
                                slideId = surfaceView.getRelIdForPath(rel.value);
                                customObject = new URI("presentation://slide?id=" + slideId);

                            } catch (URISyntaxException e) {
                                // A URI that fails to parse is only logged, and the custom object
                                // stays null.
                                TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
                            }
                        }
                        hyperlink.setCustomObject(customObject);
                    }
                }
            }
        }

        // snd
        {
            DrawingMLCTEmbeddedWAVAudioFile drawingSnd = drawingHyperlink.snd;
            if (drawingSnd != null) {
                // The sound is only described here, by name, built-in flag and r:embed
                // relationship id; registering it happens in registerExternalHyperlink.
                CTEmbeddedWAVAudioFile snd = new CTEmbeddedWAVAudioFile("snd");
                snd.setSoundName(drawingSnd.name);
                snd.setRecognizedBuiltInSound(drawingSnd.builtIn);

                RelationshipRef rid = drawingSnd.rembed;
                if (rid != null) {
                    snd.setTargetAudioRelationshipID(new STRelationshipId(rid.id));
                }
                hyperlink.setHyperlinkSound(snd);
            }
        }
        return hyperlink;
    }
}
