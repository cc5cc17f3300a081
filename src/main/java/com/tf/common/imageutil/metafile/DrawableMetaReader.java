package com.tf.common.imageutil.metafile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.tf.common.imageutil.mf.gdi.DibDecoder;
import com.tf.common.imageutil.mf.gdi.DibImageDecoder;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.InputStream;

/***
 * {@link DrawableMetaReader} is a render of Wmf and Emf containers
 * with respect to a encapsulated raw binary.
 * 
 *
 */
public final class DrawableMetaReader extends EmfLoader {
	/**
	 * dest must be a Canvas and i a Drawable. width and height are ignored because the drawable
	 * keeps its own bounds.
	 */
	@Override
	protected final void drawImage(Object dest, Object i,
			int width, int height) {
		final Canvas c = (Canvas) dest;
		final Drawable d = (Drawable)i;
		d.draw(c);		
	}
	
	public DrawableMetaReader(InputStream stream) {
		super(stream);
	}

	@Override
    protected final GdiRecordRenderer createTarget(int recordType) {
		// This reader passes true where BitmapMetaReader passes false.
		return new AndroidMetaFileDevice(recordType, true);
	}

	@Override
    protected final DibImageDecoder<Bitmap> createContext() {
    	return new DibDecoder();
	}

	/**
	 * Returns -1 until cachedImage is set. cachedImage must then hold a Drawable.
	 */
	@Override
	protected final int getImageWidth() {
		return (cachedImage != null) ? ((Drawable)cachedImage).getIntrinsicWidth() : -1;
	}

	@Override
	protected final int getImageHeight() {
		return  (cachedImage != null) ? ((Drawable)cachedImage).getIntrinsicHeight() : -1;
	}	

}
