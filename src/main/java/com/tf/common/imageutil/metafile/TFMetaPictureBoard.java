package com.tf.common.imageutil.metafile;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.tf.common.imageutil.ImageEffectStyle;
import com.tf.common.imageutil.mf.data.Color2;
import com.tf.common.imageutil.reader.BaseImageReader;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.thinkdroid.common.image.ImageBoard;
import com.seltatec.io.RoBinary;

/***
 * {@link TFMetaPictureBoard} is {@link ImageBoard} to provide the capability for
 * rendering on Canvas which draws and retrieves image data for Wmf and Emf picture containers.
 * 
 */
public final class TFMetaPictureBoard implements ImageBoard {
	/**
	 * Read by PictureMetaReader as the decoder's transparency setting for each image it creates.
	 */
	static boolean enabled;
	
	/**
	 * Read by PictureMetaReader as the decoder's background for each image it creates.
	 */
	static Color2 defaultFormat = Color2.GRAY;
	
	private BaseImageReader<Canvas, Drawable> manager;

	private Boolean cachedFlag = null;
	
	public TFMetaPictureBoard() {
		
	}


	/**
     * Loads the raw binary and picks a reader for its format.
     * Formats without a reader leave no reader set.
     *  
     * @param raw image binary.
     * @param format image format type; detected from the binary unless it is 5, 6 or 10.
     */
	@Override
	public final void load(RoBinary raw, int format) {
		try {
			// Formats 5, 6 and 10 are kept as given. All others are replaced by what detection
			// finds in the bytes.
			if(format == 5 || format == 10 || format == 6) {
				// keep the given format
			} else {
            	format = ImageFormatDetector.getImageFormatType(raw);
			}
			
            // Format 6, 10 or any detected code without a case here leaves no reader.
            // The codes are ImageFormatDetector's: 7 WMF, 12 gzipped WMF, 9 EMF; 5 a WMF without
            // its placeable header.
            switch (format) {
            case 7:
            case 5:
            case 12:
            	
            	 manager = new MetaPictureDecoder(raw, format);

            	break;
            case 9:
            	
                manager = new MetaBinaryPicture(raw, format);
                
            	break;
   		 	default:
	            manager=null;
				break;
            }
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
     * Requests the width of this image.
     * 
     * @return width of this image.
     */
	@Override
	public final int getWidth() {
		if(manager!=null)
			return manager.getWidth();
		// 200 is the fallback size when no reader was chosen.
		return 200;
	}
	
	/**
     * Requests the height of this image.
     * 
     * @return height of this image.
     */
	@Override
	public final int getHeight() {
		if(manager!=null)
			return manager.getHeight();
		return 200;
	}	
    
	/**
     * Requests the specified size of this image.
     * 
     * @param width width of this image.
     * @param height height of this image.
     * @param s effect style.
     * @return the rendered drawable, or null if no reader is set.
     */
	@Override
	public final synchronized Drawable render(int width, int height, ImageEffectStyle s) {
		if(null == manager) return null;
		Drawable raw = manager.render(width, height, s);
		raw.setBounds(0, 0, width, height);
		return raw;
		
	}
	
	/**
     * Clears painted byte array data in all painters.
     */
	@Override
	public final void release() {
		if(manager != null) manager.dispose();
	}
	
	public static boolean isEnabled() {
		return TFMetaPictureBoard.enabled;
	}
    
    public static Color2 getDefaultFormat() {
    	return TFMetaPictureBoard.defaultFormat;
    }

	/**
     * Returns a brief description of this board for debugging.
     * 
     * @return String rep of this board
     */
	@Override
	public final String toString() {
		return new StringBuilder().append("[TFPicture]")
				.append(" manager=").append(manager != null ? manager.getClass().getName() : "null")
				.append(",width=").append(manager != null ? manager.getWidth() : 0)
				.append(",height=").append(manager != null ? manager.getHeight() : 0)
				.toString();
	}
}
