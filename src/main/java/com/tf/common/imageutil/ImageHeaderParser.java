package com.tf.common.imageutil;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.seltatec.io.RoBinary;

import com.tf.awt.Dimension;
import java.io.EOFException;

/***
 * {@link ImageHeaderParser} is to parse image format type among input stream's header bytes
 * 
 *
 */
public final class ImageHeaderParser {
	/**
	 * This method parses and identifies if a supplied input stream is Jpeg or not.
	 * @param b A byte array to be parsed.
	 * @return <code>true</code> if the supplied input bytes are Jpeg, <code>false</code> otherwise.
	 */
	public static boolean isJpeg(RoBinary b) {
		// Ten bytes are required, though only the first two are compared: the 0xFF 0xD8
		// start-of-image marker.
		if(b.length() < 10)				 return false;
		if((b.byteAt(0) & 0xFF) != 0xFF) return false;
		if((b.byteAt(1) & 0xFF) != 0xD8) return false;
		return true;
	}

	/**
	 * This method parses and identifies if a supplied input stream is Gif or not.
	 * @param b A byte array to be parsed.
	 * @return <code>true</code> if the supplied input bytes are Gif, <code>false</code> otherwise.
	 */
	public static boolean isGif(RoBinary b) {
		if(b.length() < 3)				 	return false;
		// Only the three-letter "GIF" prefix is compared; the version digits after it are not.
		if((b.byteAt(0) & 0xFF) != 'G') 	return false;
		if((b.byteAt(1) & 0xFF) != 'I') 	return false;
		if((b.byteAt(2) & 0xFF) != 'F') 	return false;
		
		return true;
	}

	/**
	 * This method parses and identifies if a supplied input stream is Wmf or not.
	 * @param b A byte array to be parsed.
	 * @return <code>true</code> if the supplied input bytes are Wmf, <code>false</code> otherwise.
	 */
	public static boolean isWmf(RoBinary b) {
		if(b.length() < 4)					return false;
		// Either of the two four-byte patterns is accepted.
		if((b.byteAt(0) & 0xFF) == 0xD7 && (b.byteAt(1) & 0xFF) == 0xCD &&
				(b.byteAt(2) & 0xFF) == 0xC6 && (b.byteAt(3) & 0xFF) == 0x9A) 
			return true;

		if((b.byteAt(0) & 0xFF) == 0x01 && (b.byteAt(1) & 0xFF) == 0x00 &&
				(b.byteAt(2) & 0xFF) == 0x09 && (b.byteAt(3) & 0xFF) == 0x00) 
			return true;

		return false;
	}

	/**
	 * This method parses and identifies if a supplied input stream is Bmp or not.
	 * @param b A byte array to be parsed.
	 * @return <code>true</code> if the supplied input bytes are Bmp, <code>false</code> otherwise.
	 */
	public static boolean isBmp(RoBinary b) {
		if(b.length() < 2)				return false;
		if((b.byteAt(0) & 0xFF) != 'B')	return false;
		if((b.byteAt(1) & 0xFF) != 'M')	return false;
		return true;
	}

	/**
	 * This method parses and identifies if a supplied input stream is Png or not.
	 * @param b A byte array to be parsed.
	 * @return <code>true</code> if the supplied input bytes are Png, <code>false</code> otherwise.
	 */
	public static boolean isPng(RoBinary b) {
		// PNG's fixed eight-byte signature.
		if(b.length() < 8)					return false;
		if((b.byteAt(0) & 0xFF) != 0x89)	return false;
		if((b.byteAt(1) & 0xFF) != 0x50)	return false;
		if((b.byteAt(2) & 0xFF) != 0x4E)	return false;
		if((b.byteAt(3) & 0xFF) != 0x47)	return false;
		if((b.byteAt(4) & 0xFF) != 0x0D)	return false;
		if((b.byteAt(5) & 0xFF) != 0x0A)	return false;
		if((b.byteAt(6) & 0xFF) != 0x1A)	return false;
		if((b.byteAt(7) & 0xFF) != 0x0A)	return false;
		return true;
	}

	/**
	 * This method parses and identifies if a supplied input stream is Emf or not.
	 * @param b A byte array to be parsed.
	 * @return <code>true</code> if the supplied input bytes are Emf, <code>false</code> otherwise.
	 */
	public static boolean isEmf(RoBinary b) {
		// Needs 44 bytes: a first 32-bit field of 1 (little-endian), plus ASCII " EMF" at offsets
		// 40 to 43.
		if(b.length() < 44)					return false;
		if((b.byteAt(0) & 0xFF) != 0x01)	return false;
		if((b.byteAt(1) & 0xFF) != 0x00)	return false;
		if((b.byteAt(2) & 0xFF) != 0x00)	return false;
		if((b.byteAt(3) & 0xFF) != 0x00)	return false;
		if((b.byteAt(40) & 0xFF) != 0x20)	return false;
		if((b.byteAt(41) & 0xFF) != 0x45)	return false;
		if((b.byteAt(42) & 0xFF) != 0x4D)	return false;
		if((b.byteAt(43) & 0xFF) != 0x46)	return false;
		return true;
	}

	/**
	 * This method parses and identifies if a supplied input stream is Wmf Extended or not.
	 * @param b A byte array to be parsed.
	 * @return <code>true</code> if the supplied input bytes are Wmf Extended, <code>false</code> otherwise.
	 */
	public static boolean isWmfExtended(RoBinary b) {
		if(b.length() < 523)				return false;
		if(b.byteAt(522) == 0x11 && b.byteAt(523) == 0x01 ) return true;
		if(b.byteAt(522) == 0x00 && b.byteAt(523) == 0x11 )	{
			if((short)((((b.byteAt(524) & 0xFF) << 8) + ((b.byteAt(525) & 0xFF) << 0))) == 0x02FF) 
				return true;
		}
		return false;
	}

	/**
	 * This method parses and identifies if a supplied input stream is Tiff or not.
	 * @param b A byte array to be parsed.
	 * @return <code>true</code> if the supplied input bytes are Tiff, <code>false</code> otherwise.
	 */
	public static boolean isTiff(RoBinary b) {
		if(b.length() < 2)					return false;
		// "II" gives 0x49 << 8 + 0x49 = 0x4949 (little-endian); "MM" gives 0x4D4D (big-endian).
		short tiffHeader = (short)((b.byteAt(0) << 8) + (short)(b.byteAt(1) << 0));
		boolean bLittleEndian = tiffHeader == 0x4949;
		boolean bBigEndin = tiffHeader == 0x4D4D;
		if(!(bBigEndin || bLittleEndian)) return false;
		
		short version;
		int ifdOffset;
		if(bLittleEndian) {
			version = (short)(((b.byteAt(3) & 0xFF) << 8) + (short)((b.byteAt(2) & 0xFF) << 0));
			ifdOffset = 
				((b.byteAt(7) & 0xFF) << 24) + ((b.byteAt(6) & 0xFF) << 16) + 
				((b.byteAt(5) & 0xFF) << 8) + ((b.byteAt(4) & 0xFF) << 0);
		} else {
			version = (short)(((b.byteAt(2) & 0xFF) << 8) + (short)((b.byteAt(3) & 0xFF) << 0));
			ifdOffset = 
				((b.byteAt(4) & 0xFF) << 24) + ((b.byteAt(5) & 0xFF) << 16) + 
				((b.byteAt(6) & 0xFF) << 8) + ((b.byteAt(7) & 0xFF) << 0);
		}

		// The version must be 42, and the first IFD cannot start inside the 8-byte header.
		return version == 0x2a && ifdOffset>=0x08;
	}
	
	/**
	 * This method parses and gets a size of Jpeg image from its raw binary.
	 * @param b A byte array to be parsed.
	 * @return the image size, or 0 x 0 if no frame header was found.
	 * @throws EOFException If there is no more data because the end of the stream has been reached
	 */
	static Dimension getJpegDimension(RoBinary b) throws EOFException {
		// Returns 0 x 0 when the segment walk ends without reaching a frame header.
		int width=0, height=0;
		// Scanning starts past the two-byte start-of-image marker.
		int readId = 2;
		int c1 = 0, c2 = 0;
		int B=b.length();
		loop:
		while(readId < B) { // find SOF MARK
			
			while((c2 & 0xFF) != 0xFF)
				c2 = b.byteAt(readId++);
			
			// Runs of 0xFF fill bytes are skipped, so c1 ends as the marker code.
			while((c1 = c2 & 0xFF) == 0xFF)
				c2 = b.byteAt(readId++);
			
			// C0 to CF are frame markers, except C4 (Huffman tables) and CC (arithmetic
			// conditioning).
			if(c1 >= 0xC0 && c1 <= 0xCF && c1 != 0xC4 && c1 != 0xCC) { // SOF MARK FOUND 
				
				// readId points at the segment length: +3/+4 is the height and +5/+6 is the width,
				// both big-endian.
				c1 = b.byteAt(readId+3);
				c2 = b.byteAt(readId+4);
				int v = ((c1 & 0xFF) << 8) + ((c2 & 0xFF) << 0);
				if( v < 0) throw new EOFException();
				height = v & 0xFFFF;

				c1 = b.byteAt(readId+5);
				readId += 6;
				c2 = b.byteAt(readId);
				v = ((c1 & 0xFF) << 8) + ((c2 & 0xFF) << 0);
				if( v < 0) throw new EOFException();
				width = v & 0xFFFF;
			
				return new Dimension(width, height);
			} else { // NOT SOF MARK 
				c1 = b.byteAt(readId++);
				c2 = b.byteAt(readId++);
				int v = ((c1 & 0xFF) << 8) + ((c2 & 0xFF) << 0);
				if( v < 0) throw new EOFException();
				
				v = ((v & 0xFFFF));
				
				// The length counts its own two bytes, so 0x0010 skips 14 more bytes. A length
				// below 2 stops the walk.
				if(v >= 2) {
					readId += v-2;
					// This reads the byte where the next marker's 0xFF is expected.
					c2 = b.byteAt(readId++);
					continue loop;
				}
				break loop;
			}
		}
		return new Dimension(width, height);		
	}
	
	/**
	 * This method parses and gets a size of Wmf image from its raw binary.
	 * @param b A byte array to be parsed.
	 */
	public static Dimension getWmfDimension(RoBinary b) {
		Dimension d = new Dimension();
		// Big-endian 16-bit values at 514 to 521; for example, bytes 0x00 0x0A give 10.
		int bbox_x1 = ((b.byteAt(514) & 0xFF) << 8) + ((b.byteAt(515) & 0xFF) << 0);
		int bbox_y1 = ((b.byteAt(516) & 0xFF) << 8) + ((b.byteAt(517) & 0xFF) << 0);
		int bbox_x2 = ((b.byteAt(518) & 0xFF) << 8) + ((b.byteAt(519) & 0xFF) << 0);
		int bbox_y2 = ((b.byteAt(520) & 0xFF) << 8) + ((b.byteAt(521) & 0xFF) << 0);
		// The first size is (y2 - y1, x2 - x1). The code below keeps it unless both spans are
		// positive.
		d.setSize(bbox_y2 - bbox_y1, bbox_x2 - bbox_x1);
		
		// When this marker is present, the box is read again from 540 to 547.
		if(b.byteAt(522) == 0 && b.byteAt(523) == 0x11) { // extended version
			bbox_x1 = ((b.byteAt(540) & 0xFF) << 8) + ((b.byteAt(541) & 0xFF) << 0);
			bbox_y1 = ((b.byteAt(542) & 0xFF) << 8) + ((b.byteAt(543) & 0xFF) << 0);
			bbox_x2 = ((b.byteAt(544) & 0xFF) << 8) + ((b.byteAt(545) & 0xFF) << 0);
			bbox_y2 = ((b.byteAt(546) & 0xFF) << 8) + ((b.byteAt(547) & 0xFF) << 0);
		}
		
		
		int lnSPDMapMode = bbox_x2 - bbox_x1;
		int lnSPDWidth   = bbox_y2 - bbox_y1;
		
		// Otherwise the first size stays, even if it is zero or negative.
		if(lnSPDMapMode > 0 && lnSPDWidth > 0) {
			d.setSize(lnSPDWidth, lnSPDMapMode);
		}
		
		return d;
	}
	
	/**
	 * This method parses and gets a size of Tiff image from its raw binary.
	 * @param b A byte array to be parsed.
	 */
	public static Dimension getTiffDimension(RoBinary b) {
		short tiffHeader = (short)((b.byteAt(0) << 8) + (short)(b.byteAt(1) << 0));
		boolean bLittleEndian = tiffHeader == 0x4949;
		
		short version;
		int ifdOffset;
		if(bLittleEndian) {
			version = (short)(((b.byteAt(3) & 0xFF) << 8) + (short)((b.byteAt(2) & 0xFF) << 0));
			ifdOffset = 
				((b.byteAt(7) & 0xFF) << 24) + ((b.byteAt(6) & 0xFF) << 16) + 
				((b.byteAt(5) & 0xFF) << 8) + ((b.byteAt(4) & 0xFF) << 0);
		} else {
			version = (short)(((b.byteAt(2) & 0xFF) << 8) + (short)((b.byteAt(3) & 0xFF) << 0));
			ifdOffset = 
				((b.byteAt(4) & 0xFF) << 24) + ((b.byteAt(5) & 0xFF) << 16) + 
				((b.byteAt(6) & 0xFF) << 8) + ((b.byteAt(7) & 0xFF) << 0);
		}
		
		TFLog.verbose(Category.COMMON, "[TIFFManager].getTIFFDimension() version=" + version);
		
		// the first entry follows the two-byte entry count
		int ifdLength = ifdOffset + 2;
		int ifdValue = 0;
		int widthValue = 0;
		int heightValue = 0;
		// These flags start true and are cleared once a tag is seen. The loop runs until both are
		// cleared.
		boolean foundWidth = true;
		boolean foundHeight = true;
		
		// It stops when both tags are read or a whole 12-byte entry (tag 2, type 2, count 4, value
		// 4) no longer fits. The entry count itself is never read.
		while ((foundWidth || foundHeight) && ifdLength >= 0 && ifdLength <= b.length() - 12) {
			// read the ifd rows
			int ifdTag;
			int ifdType;
			int ifdCount;

			if(bLittleEndian) {
				ifdTag = ((b.byteAt(ifdLength + 1) & 0xFF) << 8) + ((b.byteAt(ifdLength) & 0xFF) << 0);
				ifdType = ((b.byteAt(ifdLength + 3) & 0xFF) << 8) + ((b.byteAt(ifdLength + 2) & 0xFF) << 0);
				ifdCount = 
					((b.byteAt(ifdLength + 7) & 0xFF) << 24) + ((b.byteAt(ifdLength + 6) & 0xFF) << 16) + 
					((b.byteAt(ifdLength + 5) & 0xFF) << 8) + ((b.byteAt(ifdLength + 4) & 0xFF) << 0);
			} else {
				ifdTag = ((b.byteAt(ifdLength) & 0xFF) << 8) + ((b.byteAt(ifdLength + 1) & 0xFF) << 0);
				ifdType = ((b.byteAt(ifdLength + 2) & 0xFF) << 8) + ((b.byteAt(ifdLength + 3) & 0xFF) << 0);
				ifdCount = 
					((b.byteAt(ifdLength + 4) & 0xFF) << 24) + ((b.byteAt(ifdLength + 5) & 0xFF) << 16) + 
					((b.byteAt(ifdLength + 6) & 0xFF) << 8) + ((b.byteAt(ifdLength + 7) & 0xFF) << 0);
			}
			TFLog.verbose(Category.COMMON, "[TIFFManager].getTIFFDimension() count="+ifdCount);
			// skip 4 bytes for the count value.
			// These values can be read since all data types are below 4 bytes.
			switch (ifdType) {
				case 1 : // 1 byte
					if(bLittleEndian)
						ifdValue = b.byteAt(ifdLength + 8) & 0xFF;
					else
						ifdValue = b.byteAt(ifdLength + 8) & 0xFF;
					break;

				case 3 : // 2 byte
					if(bLittleEndian)
						ifdValue = ((b.byteAt(ifdLength + 9) & 0xFF) << 8) + ((b.byteAt(ifdLength + 8) & 0xFF) << 0);
					else
						ifdValue = ((b.byteAt(ifdLength + 8) & 0xFF) << 8) + ((b.byteAt(ifdLength + 9) & 0xFF) << 0);
					break;

				case 4 : // 4 byte
					if(bLittleEndian)
						ifdValue = 
							((b.byteAt(ifdLength + 11) & 0xFF) << 24) + ((b.byteAt(ifdLength + 10) & 0xFF) << 16) + 
							((b.byteAt(ifdLength + 9) & 0xFF) << 8) + ((b.byteAt(ifdLength + 8) & 0xFF) << 0);
					else
						ifdValue = 
							((b.byteAt(ifdLength + 8) & 0xFF) << 24) + ((b.byteAt(ifdLength + 9) & 0xFF) << 16) + 
							((b.byteAt(ifdLength + 10) & 0xFF) << 8) + ((b.byteAt(ifdLength + 11) & 0xFF) << 0);
					break;
			}
			
			// 0x100 is image width and 0x101 is image length (height). A tag that never appears
			// leaves 0.
			if (ifdTag == 0x100) {
				foundWidth = false;
				widthValue = ifdValue;
			}
			
			if (ifdTag == 0x101) {
				foundHeight = false;
				heightValue = ifdValue;
			}
			
			ifdLength += 12;
		}
		
		return new Dimension(widthValue, heightValue);
	}
	
	
    // static helper 
	static int readIntLE(int B0, int B1, int B2, int B3) {

		// Bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678.
		return 
			((B3 & 0xFF) << 24) + ((B2 & 0xFF) << 16) + 
			((B1 & 0xFF) << 8) + ((B0 & 0xFF) << 0);
	}

    static short readShortLE(int B0, int B1) {
    	// The short cast keeps the sign: 0xFF, 0xFF gives -1.
    	return (short)(((B1 & 0xFF) << 8) + (B0 & 0xFF));
	}

	/** Placeable WMF: the Aldus header key 0x9AC6CDD7 comes first. */
	public static boolean isPlaceableWmf(RoBinary b) {
		return b.length() >= 22 && (b.byteAt(0) & 0xFF) == 0xD7 && (b.byteAt(1) & 0xFF) == 0xCD
				&& (b.byteAt(2) & 0xFF) == 0xC6 && (b.byteAt(3) & 0xFF) == 0x9A;
	}

	/** PICT: after the 512-byte file header, the version opcode at 522 (see isWmfExtended). */
	public static boolean isPict(RoBinary b) {
		return isWmfExtended(b);
	}

	/**
	 * The picture frame of a PICT file (512-byte header, picture size, then the big-endian frame
	 * top, left, bottom, right).
	 */
	public static Dimension readPictSize(RoBinary b) {
		if (b.length() < 522) {
			return null;
		}
		int top = (short) (((b.byteAt(514) & 0xFF) << 8) | (b.byteAt(515) & 0xFF));
		int left = (short) (((b.byteAt(516) & 0xFF) << 8) | (b.byteAt(517) & 0xFF));
		int bottom = (short) (((b.byteAt(518) & 0xFF) << 8) | (b.byteAt(519) & 0xFF));
		int right = (short) (((b.byteAt(520) & 0xFF) << 8) | (b.byteAt(521) & 0xFF));
		return new Dimension(right - left, bottom - top);
	}

	public static Dimension readJpegSize(RoBinary b) throws EOFException {
		return getJpegDimension(b);
	}

	public static Dimension readTiffSize(RoBinary b) {
		return getTiffDimension(b);
	}

	public static short toShort(byte b0, byte b1) {
		return readShortLE(b0, b1);
	}

	public static int toInt(byte b0, byte b1, byte b2, byte b3) {
		return readIntLE(b0, b1, b2, b3);
	}
}
