/*
 * Turns packed device-independent bitmap pixels, held in the inherited header and data fields,
 * into Android Bitmaps. The per-depth decoders expand the pixels into ARGB ints, using the header
 * palette for 1, 4 and 8 bpp or the color masks for 16 bpp. They flip the rows when the header
 * height is positive and pass the result to createBitmapFromInts. Every decode path clears header
 * and data afterwards, so both must be set again before this decoder can decode another image.
 * decode itself always takes the 1 bpp path.
 */
package com.tf.common.imageutil.mf.gdi;

import android.graphics.Bitmap;
import com.tf.common.imageutil.mf.data.Bitmap2;

public final class BitmapDecoder extends GdiState {
	
    /**
     * Ignores the color argument and returns the inherited image field, cast to Bitmap.
     */
    @Override
    public final Object getImage(Bitmap2 col) {
        return (Bitmap) this.image;
    }
	
	/**
	 * Picks the Bitmap config from the bit depth: 8 and 16 bpp use RGB_565, while every other
	 * depth, listed or not, uses ARGB_8888. width is the row stride in ints, passed with offset 0,
	 * so data must hold at least width*(h-1)+w values.
	 */
	private static Bitmap createBitmapFromInts(int[] data, int width, int w, int h, int bpp) {
		Bitmap bmp = null;
		Bitmap.Config cfg = Bitmap.Config.ARGB_8888;
		switch (bpp) {
		case 2:
		case 4:
			cfg = Bitmap.Config.ARGB_8888;
			break;
		case 8:
		case 16:
			cfg = Bitmap.Config.RGB_565;
			break;
		case 24:
		case 32:
			cfg = Bitmap.Config.ARGB_8888;
			break;
		}
		
		bmp = Bitmap.createBitmap(data, 0, width, w, h, cfg);
		
		return bmp;
	}

	private static int byteAt(byte[] data, int pos) {
		// Returns the signed byte at pos, or 0 when data is null or pos is out of range. Short
		// input therefore decodes as palette index 0 instead of throwing.
		return (data != null && pos >= 0 && pos < data.length) ? data[pos] : 0;
	}

	private static int paletteColor(int[] cols, int index) {
		// Yields 0 (fully transparent in ARGB) when there is no palette or the index is out of
		// range.
		return (cols != null && index >= 0 && index < cols.length) ? cols[index] : 0;
	}

	/**
	 * Pulls the bits under the mask down to bit 0 and scales them to 8 bits. Example: mask 0xF800
	 * has 5 bits and 11 trailing zeros, so pixVal 0xFFFF gives v = 31, shifted left 3 to 248. A
	 * mask wider than 8 bits keeps only its top 8 bits.
	 */
	private static int maskedChannel(int pixVal, int mask) {
		if (mask == 0) {
			return 0;
		}
		int v = (pixVal & mask) >>> Integer.numberOfTrailingZeros(mask);
		int bits = Integer.bitCount(mask);
		return (bits >= 8) ? (v >>> (bits - 8)) : (v << (8 - bits));
	}
    
    @Override
    public final Object decode(Bitmap2 foregroundColor, Bitmap2 backgroundColor) {
        // Row size in bytes, rounded up to a multiple of 4. Example: width 10 at 1 bpp gives
        // (10+31)/32 = 1 after truncation, times 4, so 4 bytes.
        int scanLine = ((int) ((this.header.width * this.header.bitCount + 31) / 32)) * 4;
        // Both colors are ignored, and the 1 bpp decoder runs whatever bitCount holds.
        return decodeMono(this.data, scanLine);
    }
    
    @Override
    protected final Object createBitmap(int[] data, int scanLine, int w, int h, int bpp) {
    	return createBitmapFromInts(data, scanLine, w, h, bpp);
    }
    
    @Override
    protected final Object decodeOther(byte[] data, int scanLine) {
    	// Delegates to GdiState, then clears header and data the same way the other decode paths
    	// do.
    	Bitmap o = (Bitmap) super.decodeOther(data, scanLine);
    	this.header = null;
    	this.data = null;
    	
    	return o;
    }
    
    @Override
    protected final Object decodeBytes(byte[] data, int scanLine) {
    	Bitmap o = (Bitmap) super.decodeBytes(data, scanLine);
    	this.header = null;
    	this.data = null;
    	return o;
    }
    
    /**
     * Decodes a 1 bit per pixel bitmap; rows are stored bottom-up when the
     * height is positive.
     */
    private Bitmap decodeMono(byte data[], int scanLine) {		
        int w = (int) this.header.width;
        int h = (int) this.header.height;
        // A negative height marks top-down row order. The absolute value is the row count, and the
        // sign of header.height still chooses the row mapping below.
        h = (h < 0)? -1 * h : h;
        
        ColorTable t = this.header.palette;
        int[] cols;
        // Sized with one row beyond h; createBitmapFromInts reads only h rows of stride w.
        int[] odata = new int[(h + 1) * w];
        if (t != null) {
        	cols = t.entries;
        } else {
        	cols = null;
        }
        
        int x0, y0, scanLine0, pos;
        for (int y = 0; y < h; y++) {
        	x0 = 0;
        	// For bottom-up data, source row y lands on output row h-1-y; scanLine0 is where the
        	// same row goes for top-down data. pos starts at the source row, scanLine bytes per
        	// row.
        	y0 = (h - 1 - y) * w;
        	scanLine0 = y * w;
        	pos = y * scanLine;
        	int i;
        	// Handles whole bytes while more than 8 pixels remain in the row, with the most
        	// significant bit as the leftmost pixel. The last 1 to 8 pixels go to the tail loop,
        	// including a final full byte. Example: w = 16 handles i = 0 here and i = 8 in the
        	// tail. The sign-extended byte is harmless here because only bits 0 to 7 are tested.
        	for (i = 0 ; i < w - 8 ; i += 8) {
        		int b0 = byteAt(data, pos);
            	if (this.header.height > 0) {
            		odata[x0 + y0 + i + 7] = (paletteColor(cols, b0 & 0x1));
            		odata[x0 + y0 + i + 6] = (paletteColor(cols, b0 >>> 1 & 0x1));
            		odata[x0 + y0 + i + 5] = (paletteColor(cols, b0 >>> 2 & 0x1));
            		odata[x0 + y0 + i + 4] = (paletteColor(cols, b0 >>> 3 & 0x1));
            		odata[x0 + y0 + i + 3] = (paletteColor(cols, b0 >>> 4 & 0x1));
            		odata[x0 + y0 + i + 2] = (paletteColor(cols, b0 >>> 5 & 0x1));
            		odata[x0 + y0 + i + 1] = (paletteColor(cols, b0 >>> 6 & 0x1));
            		odata[x0 + y0 + i + 0] = (paletteColor(cols, b0 >>> 7 & 0x1));
            		pos++;
            	} else {
            		odata[x0 + scanLine0 + i + 7] = (paletteColor(cols, b0 & 0x1));
            		odata[x0 + scanLine0 + i + 6] = (paletteColor(cols, b0 >>> 1 & 0x1));
            		odata[x0 + scanLine0 + i + 5] = (paletteColor(cols, b0 >>> 2 & 0x1));
            		odata[x0 + scanLine0 + i + 4] = (paletteColor(cols, b0 >>> 3 & 0x1));
            		odata[x0 + scanLine0 + i + 3] = (paletteColor(cols, b0 >>> 4 & 0x1));
            		odata[x0 + scanLine0 + i + 2] = (paletteColor(cols, b0 >>> 5 & 0x1));
            		odata[x0 + scanLine0 + i + 1] = (paletteColor(cols, b0 >>> 6 & 0x1));
            		odata[x0 + scanLine0 + i + 0] = (paletteColor(cols, b0 >>> 7 & 0x1));
            		pos++;
            	}
        	}
        	// Writes only the pixels below the header width, reading bit 7-n of the byte at pos.
        	// pos is not advanced because the row ends here.
        	for (int n = 7 ; n >= 0 ; n--) {
        		if (n + i < this.header.width) {
                	if (this.header.height > 0) {
                		odata[x0 + y0 + i + n] = (paletteColor(cols, byteAt(data, pos) >>> (7 - n) & 0x1));
                	} else {
                		odata[x0 + scanLine0 + i + n] = (paletteColor(cols, byteAt(data, pos) >>> (7 - n) & 0x1));
                	}
        		}
        	}
        }
        // A bpp of 2 selects ARGB_8888, so palette alpha is kept.
        Bitmap b = this.createBitmapFromInts(odata, w, w, h, 2);
        this.header = null;
        this.data = null;
        
        return b;
    }

    @Override
    protected final Object decode1bpp(byte data[], int scanLine) {
		return decodeMono(data, scanLine);
    }
    
    @Override
    protected final Object decode4bpp(byte data[], int scanLine) {
    	int w = (int) this.header.width;
    	int h = (int) this.header.height;
    	h = (h < 0) ? -1 * h : h;
    	int[] odata = new int[(h + 1) * w];
    	ColorTable t = this.header.palette;
    	// A missing palette makes every pixel 0 through paletteColor.
    	int[] cols = (t != null) ? t.entries : null;
        int y0, y00, pos;
    	for (int y = 0; y < h; y++) {
        	y0 = (h - 1 - y) * w;
        	y00 = y * w;
        	pos = y * scanLine;
        	// Each byte holds two pixels, with the high nibble as the left one. The loop stops
        	// early once pos leaves data.
        	for (int x = 0; x < w - 1; x += 2) {
        		if (pos < 0 || pos >= data.length) break;
        		// The shift sign-extends negative bytes, and the & 0xf brings the index back into
        		// 0 to 15.
        		int high = (data[pos] >> 4) & 0xf;
        		int low = data[pos] & 0xf;
        		if (this.header.height > 0) {
        			odata[y0 + x] = paletteColor(cols, high);
        			odata[y0 + x + 1] = paletteColor(cols, low);
        		} else {
        			odata[y00 + x] = paletteColor(cols, high);
        			odata[y00 + x + 1] = paletteColor(cols, low);
        		}
        		pos++;
        	}
    	}
        // A bpp of 4 selects ARGB_8888.
        Bitmap b = this.createBitmapFromInts(odata, w, w, h, 4);
        this.header = null;
        this.data = null;
    	return b;
    }
    
    @Override
    protected final Object decode8bpp(byte data[], int scanLine) {
    	int w = (int) this.header.width;
    	int h = (int) this.header.height;
    	h = (h < 0) ? -1 * h : h;
    	int[] odata = new int[w * h];
    	ColorTable t = this.header.palette;
    	int[] cols = (t != null) ? t.entries : null;
    	int y0;
    	for (int y = 0; y < h; y++) {
    		y0 = (h - 1 - y) * w;
    		int y00 = y * w;
    		int scanLine0 = y * scanLine;
    		for (int x = 0; x < w; x++) {
    			int v = byteAt(data, scanLine0++);
    			// byteAt returns a signed byte; masking turns -1 into palette index 255.
    			if (v < 0) {
    				v &= 0xff;
    			}
    			if (this.header.height > 0) {
    				odata[x + y0] = paletteColor(cols, v);
    			} else {
        			odata[x + y00] = paletteColor(cols, v);    				
    			}
    		}
    	}
        // A bpp of 8 selects RGB_565, so palette alpha is not kept in the result.
        Bitmap b = this.createBitmapFromInts(odata, w, w, h, 8);
        this.header = null;
        this.data = null;
    	return b;
    }
    
    @Override
    protected final Object decode16bpp(byte data[], int scanLine) {
    	int w = (int) this.header.width;
    	int h = (int) this.header.height;
    	h = (h < 0) ? -1 * h : h;
    	int[] odata = new int[w * h];
    	
    	int r, g, b, pixVal, octL, octUR;
    	boolean useBitFields = false;
    	// A compression value of 3 sends each channel through maskedChannel using the header
    	// masks. Any other value uses the fixed shifts in the else branch.
    	if (this.header.compression == 3) {
    		useBitFields = true;
    	}

    	int y0;
    	for (int y = 0 ; y < h ; y++) {
    		y0 = (h - 1 - y) * w;
    		int y00 = y * w;
    		int scanLine0 = y * scanLine;
    		if (useBitFields) {
    			for (int x = 0 ; x < w ; x++ ) {
    				if (this.header.height > 0) {
        				octL    = byteAt(data, scanLine0++) & 0xff;
        				octUR   = byteAt(data, scanLine0++) & 0xff;
        				// Pixels are stored low byte first: the bytes 0x1F then 0x7C give pixVal
        				// 0x7C1F.
        				pixVal = (octUR << 8) | octL;
        				// Alpha is always set to 0xff; each masked channel fills its own byte.
        				odata[x + y0] = 0xff << 24 | maskedChannel(pixVal, this.header.redMask) << 16 | maskedChannel(pixVal, this.header.greenMask) << 8 | maskedChannel(pixVal, this.header.blueMask);
    				} else {
        				octL    = byteAt(data, scanLine0++) & 0xff;
        				octUR   = byteAt(data, scanLine0++) & 0xff;
        				pixVal = (octUR << 8) | octL;
        				odata[x + y00] = 0xff << 24 | maskedChannel(pixVal, this.header.redMask) << 16 | maskedChannel(pixVal, this.header.greenMask) << 8 | maskedChannel(pixVal, this.header.blueMask);
    				}
    			}
    		} else {
    			for (int x = 0 ; x < w ; x++ ) {
    				octL    = byteAt(data, scanLine0++) & 0xff;
    				octUR   = byteAt(data, scanLine0++) & 0xff;
    				pixVal = (octUR << 8) | octL;
    				// The fixed path shifts red down 10 and green down 5, then scales each channel
    				// up by 3. Example: with a red mask of 0x7C00 and pixVal 0x7C00, r = 31 << 3 =
    				// 248.
    				r = (pixVal & this.header.redMask) >> 10 << 3;
    				g = (pixVal & this.header.greenMask) >> 5 << 3;
    				b = (pixVal & this.header.blueMask) << 3;
    				if (this.header.height > 0) {
        				odata[x + y0] = 0xff << 24 | r << 16 | g << 8 | b;
    				} else {
        				odata[x + y00] = 0xff << 24 | r << 16 | g << 8 | b;
    				}
    			}
    		}
    	}
        // A bpp of 16 selects RGB_565.
        Bitmap bitmap = this.createBitmapFromInts(odata, (int)this.header.width, (int)this.header.width, h, 16);
        this.header = null;
        this.data = null;
    	return bitmap;
    }
}
