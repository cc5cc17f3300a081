package com.lordedor.pansy3d.engine.resourcemanager;

import android.opengl.GLES20;

import java.util.ArrayList;

public final class TextureUploadQueue {

	public ArrayList<TextureUpload> pending;
	final TextureManager owner;

	/**
	 * Must run on the GL thread. If the upload throws, the head item is removed and its texture
	 * id deleted before the exception is passed on.
	 */
	public final boolean uploadNext() throws Exception {
		boolean b = false;
		if (pending.isEmpty())
			return b;
		GLES20.glGenTextures(1, owner.textureIds, 0);
		int id = owner.textureIds[0];
		TextureUpload textureUpload = pending.get(0);
		textureUpload.texture.id = id;
		try {
			b = TextureManager.uploadBitmap(textureUpload.bitmap, textureUpload.texture);
		} catch (Exception e) {
			pending.remove(0);
			GLES20.glDeleteTextures(1, new int[] { id }, 0);
			throw e;
		}
		if (textureUpload.recycleBitmap)
			textureUpload.bitmap.recycle();
		pending.remove(0);
		return true;
	}

	TextureUploadQueue(TextureManager owner) {
		pending = new ArrayList<TextureUpload>();
		this.owner = owner;
	}
}
