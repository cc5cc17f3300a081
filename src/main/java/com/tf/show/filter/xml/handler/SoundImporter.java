/*
 * Reads an embedded sound from the package, wraps it in a Sound and registers it in the document's
 * sound table. It returns the registered id, or null when reading or registration fails.
 */
package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.common.framework.context.ContextUtils;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.anim.STRelationshipId;
import com.tf.show.doc.media.SoundIDs;
import com.tf.show.doc.media.Sounds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 埋め込み音声から<code>Sound</code>を生成し、
 * 登録します。
 * 
 *
 */
public final class SoundImporter {

	/**
	 * Returns null without registering anything when the bytes cannot be read; a failure in
	 * setData is only logged, and the sound is still registered.
	 */
	public static Integer importSound(ParseContext context, CTEmbeddedWAVAudioFile audio) {
		Integer soundID = null;
		byte[] wavBytes = readSoundBytes(context, audio);
		
		if (wavBytes != null) {
			com.tf.show.doc.media.Sound sound = new com.tf.show.doc.media.Sound();
			
			sound.name = audio.getSoundName();
			
			try {
				sound.setData(ContextUtils.getContext(context.getShowDoc()), wavBytes);
			} catch (IOException e) {
				TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			}
			
			Boolean bbi = audio.getRecognizedBuiltInSound();
			
			if (bbi != null && bbi) {
				sound.builtInId = SoundIDs.idOf(audio.getSoundName());
			}
			
			// A sound is marked embedded when Sounds.findByName finds no sound of that name, or
			// when it was matched as a built-in sound.
			if (Sounds.findByName(sound.name) == null || sound.builtInId != null) {
				sound.embedded = true;
			}

			// A null id from the table means registration failed, and the sound then keeps no id.
			soundID = context.getShowDoc().soundTable.register(sound);
			
			if (soundID != null) {
				sound.id = soundID;
			} else {
				TFLog.debug(TFLog.Category.SHOW, "Cannot register a sound object('" + sound.name + "')."); //$NON-NLS-1$//$NON-NLS-2$
			}
		}

		return soundID;
	}
	
	/**
	 * Any exception while opening or reading the stream is logged and yields null; the stream is
	 * closed whenever it was opened.
	 */
	private static byte[] readSoundBytes(ParseContext context, CTEmbeddedWAVAudioFile audio) {
		STRelationshipId soundRelId = audio.getTargetAudioRelationshipID();
		PptxHandler pptxHandler = context.pptxHandler;
		OpenXmlPart part = pptxHandler.getCurrentPart();
		InputStream is = null;
		
		try {
			is = pptxHandler.packageReader.getRelatedStream(part, soundRelId.value, PptxConstants.AUDIO_REL, null);
			
			// The stream is read in chunks until its end, since available() may not report
			// the whole length.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			byte[] wavBytes = out.toByteArray();

			return wavBytes;
		} catch (Exception ex) {
			TFLog.debug(TFLog.Category.SHOW, ex.getMessage(), ex);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
				}
			}
		}

		return null;
	}
}
