package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.anim.STRelationshipId;
import com.tf.show.doc.media.SoundFile;
import com.tf.show.doc.media.SoundIDs;
import com.tf.show.doc.media.Sounds;

import java.io.IOException;
import java.io.InputStream;

/**
 * Import sound contents from input stream to sound object.
 */
public final class SoundImporter {
    /**
     * Read embedded sound data and register it as a new sound object to the show doc.
     * 
     * @param showXmlHandler    current xml handler.
     * @param sound             embedded sound description.
     * @return          registered sound id.
     *                  If reading or registering fails, return null.
     */
    public static Integer registerSound(ShowXmlHandler showXmlHandler, CTEmbeddedWAVAudioFile sound){
        // sound data bytes.
    	Integer soundId = null;
        byte[] soundBytes = null;
        soundBytes = readSoundBytes(showXmlHandler, sound);
        if (soundBytes != null) {
            // create sound file.
            SoundFile soundFile = new SoundFile();
            soundFile.fileName = sound.getSoundName();
            // write sound data.
            try {
                // A write failure is only logged, so the sound is still registered with whatever
                // the file holds.
                soundFile.writeToFile(DocumentContext.getSessionOf(showXmlHandler.getShowDoc()), soundBytes);
            } catch (RuntimeException e) {
                TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            }

            Boolean builtInSound = sound.getRecognizedBuiltInSound();
            // A null flag from the description is treated as not built-in.
            if (builtInSound != null && builtInSound.booleanValue() == true) {
            	// recognize builtin sound.
            	soundFile.builtInId = SoundIDs.findIdByFileName(sound.getSoundName());
            }
            
            // enable the sound when its file name is not a known built-in one or a built-in id was recognized.
            if (Sounds.findByFileName(soundFile.fileName) == null || soundFile.builtInId != null) {
                soundFile.enabled = true;
            }
            // put it to show doc.
            Integer ret = showXmlHandler.getShowDoc().mediaMap.addValue(soundFile);
            // When the manager refuses the sound, the id stays null and the caller gets null, as
            // for a read failure.
            if (ret != null) {
                soundFile.soundId = ret;
                soundId = ret;
            } else {
                TFLog.warn(TFLog.Category.SHOW, "Cannot register a sound object('" + soundFile.fileName + "').");
            }
        }
        return soundId;
    }

    /**
     * read sound bytes from pptx handler.
     */
    private static byte[] readSoundBytes(ShowXmlHandler handler, CTEmbeddedWAVAudioFile sound) {
        // read sound file.
        byte[] soundBytes = null;
        STRelationshipId relationId = sound.getTargetAudioRelationshipID();
        PptxHandler pptxHandler = handler.pptxHandler;
        OpenXmlPartTypes openXmlPackage = pptxHandler.getCurrentPackage();

        InputStream soundStream = null;
        try {
            // A missing relationship id or part surfaces as an exception here and is caught below,
            // so the method returns null instead of throwing.
            soundStream = pptxHandler.packageReader.openStream(openXmlPackage, relationId.value,
                    ShowConstants.audioRelType, null);
            // Put stream data to sound object (read fully: a zip stream's available() is not its size).
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = soundStream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            soundBytes = out.toByteArray();
        } catch (Exception e) {
            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            // Discard a partly filled buffer so callers never register half-read data.
            soundBytes = null;
        } finally {
            // close stream.
            if (soundStream != null) {
                try {
                    soundStream.close();
                } catch (IOException e) {
                    TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
                }
            }
        }
        return soundBytes;
    }
}
