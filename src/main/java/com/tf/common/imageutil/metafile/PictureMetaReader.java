/*
 * Records a metafile rendering into an Android Picture and returns it as a PictureDrawable.
 * createImage opens a recording canvas, has the inherited decoder draw into it using
 * TFMetaPictureBoard's static background and transparency settings, then closes the recording.
 * Both parse overrides return null.
 */
package com.tf.common.imageutil.metafile;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.reader.CachingImageReader;
import com.seltatec.io.RoBinary;

import java.io.InputStream;

/***
 * {@link PictureMetaReader} is a render of Wmf and Emf containers
 * with respect to a encapsulated raw binary.
 * 
 *
 */
public class PictureMetaReader extends CachingImageReader {
    
	public PictureMetaReader(RoBinary raw, int format) {
		super(raw, format);
	}
	
	@Override
	public final Object createImage(int x, int y, int width, int height, int awidth, int aheight) {
	    Picture pic = new Picture();
        Canvas c = pic.beginRecording(awidth, aheight);
        c.save();
        if(c != null && decoder != null) {
            decoder.setBackground(TFMetaPictureBoard.getDefaultFormat());
            decoder.setTransparent(TFMetaPictureBoard.isEnabled());
            // Rect2 takes right and bottom edges, not sizes: x=10, width=100 gives a span from 10
            // to 110.
            decoder.render(c, new Rect2(x, y, width + x, height + y));
        }
        // Restore pairs with the save above, so the canvas state is unwound before endRecording.
        c.restore();
        pic.endRecording();
        PictureDrawable pd = new PictureDrawable(pic);
	    return pd;
	}

    @Override
    public EmfLoader parseHeader(InputStream raw) { return null; }

    @Override
    public WmfReader parseImage(InputStream raw, boolean dpi) {return null;}
}
