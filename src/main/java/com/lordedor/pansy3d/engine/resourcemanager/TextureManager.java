/*
 * Owns the texture upload queue and uploads bitmaps to GL one at a time.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public final class TextureManager {

	public int[] textureIds;

	private static ThreadLocal<byte[]> scratchBuffers = new ThreadLocal<byte[]>();

	public TextureUploadQueue uploadQueue;

	public Context context;

	/**
	 * The texture must already carry a GL id. The bitmap is uploaded as level 0 and its size is
	 * recorded; whenever the method returns normally, it returns true.
	 */
	protected static boolean uploadBitmap(Bitmap bitmap,Texture texture) throws Exception{
		Texture textureTemp=texture;
		boolean success = true;
		if (textureTemp.id == -1)
			throw new Exception("TextureManager - mTextureID Required!");

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureTemp.id);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		textureTemp.width = bitmap.getWidth();
		textureTemp.height = bitmap.getHeight();
		return success;
	}

	public TextureManager() {
		uploadQueue = new TextureUploadQueue(this);
		textureIds = new int[1];
	}

	public static void release() {
	}

	/**
	 * Uploads at most one queued bitmap per call. A failure is swallowed and reads as false, the
	 * same as an empty queue.
	 */
	public final boolean processQueue() {
		boolean b = false;
		try {
			b = uploadQueue.uploadNext();
		} catch (Exception e) {
		}
		return b;
	}

}
