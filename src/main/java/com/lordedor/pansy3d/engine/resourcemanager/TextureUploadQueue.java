package com.lordedor.pansy3d.engine.resourcemanager;

import android.opengl.GLES20;

import java.util.ArrayList;

public final class TextureUploadQueue {

	public ArrayList<TextureUpload> pending;
	final TextureManager owner;

	/**
	 * Must run on the GL thread. The head item is removed only after a successful upload, so a
	 * throw leaves it queued and the next call generates a fresh id for it.
	 */
	public final boolean uploadNext() throws Exception {
		boolean b = false;
		if (pending.isEmpty())
			return b;
		GLES20.glGenTextures(1, owner.textureIds, 0);
		int id = owner.textureIds[0];
		TextureUpload textureUpload = pending.get(0);
		textureUpload.texture.id = id;
		b = TextureManager.uploadBitmap(textureUpload.bitmap, textureUpload.texture);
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
