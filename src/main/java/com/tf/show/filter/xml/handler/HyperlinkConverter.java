/*
 * Converts parsed DrawingML hyperlink elements into CTHyperlink objects and registers them with
 * the show document. convertHyperlink copies the optional attributes, resolves the r:id
 * relationship of the current part into a target URI and attaches any embedded sound.
 * registerHyperlink wraps the result in an ExternalHyperlinkObject and returns the document's id
 * for it, so conversion comes first.
 */
package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.common.openxml.types.OpenXmlRelationship;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEmbeddedWAVAudioFile;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHyperlink;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.REmbedValue;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.RIdValue;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.anim.STRelationshipId;
import com.tf.show.doc.external.ExternalHyperlinkObject;

import java.net.URI;
import java.net.URISyntaxException;

public final class HyperlinkConverter {

    public static CTHyperlink convertHyperlink(ParseContext ctx, DrawingMLCTHyperlink xmlTag, String uniqueName) {
        CTHyperlink hyperlink = new CTHyperlink(uniqueName);

        // Each optional attribute is copied only when present, so absent ones keep the CTHyperlink
        // defaults.
        if (xmlTag.action != null) {
            hyperlink.setAction(xmlTag.action);
        }
        String tooltip = xmlTag.tooltip;
        if (tooltip != null) {
            hyperlink.setTooltip(tooltip);
        }
        String targetFrame = xmlTag.tgtFrame;
        if (targetFrame != null) {
            hyperlink.setTargetFrame(targetFrame);
        }
        String invalidUrl = xmlTag.invalidUrl;
        if (invalidUrl != null) {
            hyperlink.setInvalidURL(invalidUrl);
        }
        Boolean addToHistory = xmlTag.history;
        if (addToHistory != null) {
            hyperlink.setAddToHistory(addToHistory);
        }
        Boolean highlightClick = xmlTag.highlightClick;
        if (highlightClick != null) {
            hyperlink.setHighlightClick(highlightClick);
        }
        Boolean endSounds = xmlTag.endSnd;
        if (endSounds != null) {
            hyperlink.setEndSounds(endSounds);
        }

        // Handle the Id of target object, if any.
        RIdValue rid = xmlTag.rid;
        if (rid != null) {
            hyperlink.setTargetRelationshipID(new STRelationshipId(rid.value));
            STRelationshipId relId = hyperlink.getTargetRelationshipID();
            if (relId != null) {
                // The relationship is looked up in the part the handler is currently parsing, so
                // this must run while the hyperlink's own part is current.
                OpenXmlRelationship rel = ctx.pptxHandler.getCurrentPart().getRelationship(relId.value);
                if (rel != null) {
                    URI targetUri = rel.type;
                    URI customObject = null;
                    if (PptxConstants.HYPERLINK_RELATIONSHIP_TYPE.equals(targetUri)) {
                        customObject = rel.target;
                    } else if (PptxConstants.SLIDE_RELATIONSHIP_TYPE.equals(targetUri)) {
                        try {
                            String sldId = ctx.getSlideId(relId.value);
                            customObject = new URI("presentation://slide?id="+sldId);
                        } catch (URISyntaxException e) {
                            // A malformed slide URI is only logged, leaving customObject null.
                            TFLog.d(TFLog.Category.FILTER, e.getMessage(), e);
                        }
                    }
                    hyperlink.setCustomObject(customObject);
                }
            }
        }

        // Handle the Id of sound if any.
        DrawingMLCTEmbeddedWAVAudioFile snd = xmlTag.snd;
        if (snd != null) {
            // Only the relationship id of the sound is stored here; the sound data itself is
            // imported by registerHyperlink.
            CTEmbeddedWAVAudioFile sound = new CTEmbeddedWAVAudioFile("snd");
            sound.setSoundName(snd.name);
            sound.setRecognizedBuiltInSound(snd.builtIn);
            REmbedValue rEmbed = snd.rembed;
            if (rEmbed != null) {
                sound.setTargetAudioRelationshipID(new STRelationshipId(rEmbed.value));
            }
            hyperlink.setHyperlinkSound(sound);
        }

        return hyperlink;
    }

    public static Integer registerHyperlink(ParseContext ctx, CTHyperlink hyperlink) {
        Integer hyperlinkId;
        ExternalHyperlinkObject object = new ExternalHyperlinkObject(hyperlink);
        boolean isInnerMedia = false;
        URI url = object.getUri();
        if (url != null) {
            if ("ppaction".equals(url.getScheme()) && "media".equals(url.getHost())) {
                isInnerMedia = true;
            }
        }
        if (isInnerMedia) {
            // If the link is an inner media link, reset the id as -2 like the following:
            // <a:hlinkClick r:id="mediaFile1" action="ppaction://media"/>
            hyperlinkId = -2;
        } else {
            // The sound is imported only for links that receive a document id, so inner media
            // links never have their sound imported.
            hyperlinkId = ctx.pptxHandler.showDoc.getExternalObjectId(object);
            CTEmbeddedWAVAudioFile soundHlink = hyperlink.getHyperlinkSound();
            if (soundHlink != null) {
                soundHlink.setCustomObject(SoundImporter.importSound(ctx, soundHlink));
            }
        }
        return hyperlinkId;
    }

}
