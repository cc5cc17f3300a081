/*
 * One-bit-per-pixel bitmap owned by a JBIG2Stream, stored as rows of stride = ceil(width/8) bytes
 * with the leftmost pixel in the most significant bit. Pixels are read singly with getPixel, or in
 * sequence by positioning a BitCursor with seek and then calling nextBit. drawBitmap combines
 * another bitmap into this one with mode 0 OR, 1 AND, 2 XOR, 3 XOR with inverted source, or 4
 * replace. It grows clipRect to cover every drawn area. Sources carrying queued patches or
 * shortData are blitted through JBIG2Stream.blitShortRow instead, and that data is cleared after
 * one draw.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.render.RenderProgressListener;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.util.Arrays;
import java.util.Vector;

final class MonoBitmap extends PdfObject
{

	MonoBitmap(JBIG2Stream s, int n, int w, int h, boolean mod, int fill)
	{
		super(s, n);
		owner2 = s;
		width = w;
		height = h;
		pixels = null;
		fillValue = fill;
		stride = w + 7 >> 3;
		// Invalid sizes leave pixels and clipRect null. The height bound keeps height*stride+1
		// within int range; for example, w=10 gives stride 2. With mod false, pixels are allocated
		// only when drawBitmap first needs them.
		if(width <= 0 || height <= 0 || stride <= 0 || height >= 0x7ffffffe / stride)
		{
			pixels = null;
			return;
		} else
		{
			if(mod)
				allocatePixels();
			clipRect = new XYRect(0, 0, 0, 0);
			return;
		}
	}

	/**
	 * A nonzero fillValue sets every pixel byte to 0xff. One extra zero byte follows the last row
	 * so readers that fetch a byte ahead stay inside the array.
	 */
	private void allocatePixels()
	{
		pixels = new byte[height * stride + 1];
		pixels[height * stride] = 0;
		if(fillValue != 0)
			Arrays.fill(pixels, 0, height * stride, (byte)-1);
	}

	@Override
	final int getType()
	{
		return 0;
	}

	/**
	 * Out-of-range coordinates read as 0, so neighbours past the edge can be sampled freely. For
	 * example, x=10 reads byte 1 of the row, shifted right by 7-2=5.
	 */
	final int getPixel(int x, int y)
	{
		if(x < 0 || x >= width || y < 0 || y >= height)
			return 0;
		else
			return pixels[y * stride + (x >> 3)] >> 7 - (x & 7) & 1;
	}

	/**
	 * Returns pixels left to right from a cursor positioned by seek; byteIndex -1 means exhausted
	 * and yields 0. A negative count stands for positions left of the bitmap, each returning 0
	 * until column 0 is reached. After the pixel at width-1 the cursor is marked exhausted, and
	 * when bitIndex passes 0 it moves to bit 7 of the next byte.
	 */
	final int nextBit(BitCursor pix)
	{
		if(pix.byteIndex == -1)
			return 0;
		if(pix.count < 0)
		{
			pix.count++;
			return 0;
		}
		int ret = pixels[pix.byteIndex] >> pix.bitIndex & 1;
		pix.count++;
		if(pix.count == width)
		{
			pix.byteIndex = -1;
			return ret;
		}
		if(pix.bitIndex == 0)
		{
			pix.byteIndex++;
			pixels[pix.byteIndex] = pixels[pix.byteIndex];
			pix.bitIndex = 7;
		} else
		{
			pix.bitIndex--;
		}
		return ret;
	}

	/**
	 * Copies a w by h window starting at (sx,sy) into a new zero-filled bitmap with id 0. Parts of
	 * the window outside this bitmap come out 0.
	 */
	final MonoBitmap extractRegion(int sx, int sy, int w, int h)
	{
		MonoBitmap b = new MonoBitmap(owner2, 0, w, h, true, 0);
		for(int y = 0; y < h; y++)
		{
			for(int x = 0; x < w; x++)
				if(getPixel(sx + x, sy + y) != 0)
					b.setPixel(x, y);

		}

		return b;
	}

	/**
	 * Queues src at offset (dx,dy) instead of drawing it. The queue is consumed when this bitmap
	 * is itself passed as the source of drawBitmap.
	 */
	final void addPatch(MonoBitmap src, int dx, int dy, int op)
	{
		if(patches == null)
			patches = new Vector<>();
		patches.addElement(new BitmapPatch(owner2, src, dx, dy, op));
	}

	/**
	 * y1..y2 are the source rows that land inside this bitmap. x1 is dx rounded down to a byte
	 * boundary (or 0), and x2 is the right edge clipped to width. For example, dx=-3, dy=2, a 20x5
	 * source into a 16x6 bitmap give y1=0, y2=4, x1=0, x2=16.
	 */
	final void drawBitmap(MonoBitmap src, int dx, int dy, int op, RenderProgressListener listener)
	{
		int y1;
		if(dy < 0)
			y1 = -dy;
		else
			y1 = 0;
		int y2;
		if(dy + src.height > height)
			y2 = height - dy;
		else
			y2 = src.height;
		if(y1 >= y2)
			return;
		int x1;
		if(dx >= 0)
			x1 = dx & -8;
		else
			x1 = 0;
		int x2 = dx + src.width;
		if(x2 > width)
			x2 = width;
		if(x1 >= x2)
			return;
		boolean byteAlign = dx % 8 == 0 && dx >= 0;
		// noOverlap means the source rectangle lies wholly outside clipRect, the union of earlier
		// draws. pixelReplace then copies bytes outright instead of combining them, for modes 0, 2
		// and 4 when owner2.copyMode is 0.
		boolean noOverlap = dx >= clipRect.x + clipRect.width || dy >= clipRect.y + clipRect.height || dx + src.width <= clipRect.x || dy + src.height <= clipRect.y;
		boolean pixelReplace = byteAlign && noOverlap && owner2.copyMode == 0 && (op == 0 || op == 2 || op == 4);
		boolean simpleCopy = byteAlign && op == 0;
		// clipRect grows to the bounding box of itself and this draw's unclipped rectangle; a zero
		// width means nothing has been drawn yet.
		if(clipRect.width > 0)
		{
			int newX1 = Math.min(clipRect.x, dx);
			int newY1 = Math.min(clipRect.y, dy);
			int newX2 = Math.max(clipRect.x + clipRect.width, dx + src.width);
			int newY2 = Math.max(clipRect.y + clipRect.height, dy + src.height);
			clipRect.set(newX1, newY1, newX2 - newX1, newY2 - newY1);
		} else
		{
			clipRect.set(dx, dy, src.width, src.height);
		}
		// A source with patches is drawn only by blitting each patch's shortData at its offset;
		// the source's own pixels are not drawn. Patches starting left or above, or wider than the
		// space remaining, are skipped. Rows past the bottom are cut off, and blitShortRow's
		// return value advances the read offset.
		if(src.patches != null)
		{
			for(int i = 0; i < src.patches.size(); i++)
			{
				BitmapPatch patch = src.patches.elementAt(i);
				int targetX = dx + patch.offsetX;
				int targetY = dy + patch.offsetY;
				MonoBitmap patchBitmap = patch.source;
				if(targetX < 0 || targetY < 0 || targetY >= height || patchBitmap.width > width - targetX)
					continue;
				int destOffset = targetY * stride + targetX / 8;
				int destBitPos = targetX % 8;
				int srcOffset = 0;
				for(int h = 0; h < patchBitmap.height && targetY + h < height; h++)
				{
					srcOffset += JBIG2Stream.blitShortRow(patchBitmap.shortData, srcOffset, patchBitmap.width, pixels, destOffset, destBitPos);
					destOffset += stride;
				}

			}

			src.patches = null;
			return;
		}
		// shortData is blitted only when the source starts inside this bitmap and fits
		// horizontally, and it is cleared after this single use either way.
		if(src.shortData != null)
		{
			if(dx >= 0 && dy >= 0 && dy < height && src.width <= width - dx)
			{
				int destOffset = dy * stride + dx / 8;
				int srcOffset = 0;
				for(int h = 0; h < src.height && dy + h < height; h++)
				{
					srcOffset += JBIG2Stream.blitShortRow(src.shortData, srcOffset, src.width, pixels, destOffset, dx % 8);
					destOffset += stride;
				}
			}

			src.shortData = null;
			return;
		}
		// Allocation for bitmaps created with mod false happens here.
		if(pixels == null)
			allocatePixels();
		// srcLeftShift is the bit offset of dx within its byte. destMask keeps destination bits at
		// or right of x2 in the last byte, and srcMask keeps bits left of x2. For example, x2=13
		// gives destMask 0x07 and srcMask low byte 0xF8. singleColumn means the whole span lies in
		// one destination byte.
		int srcLeftShift = dx & 7;
		int srcRightShift = 8 - srcLeftShift;
		int destMask = 255 >>> x2 % 8;
		int srcMask = 255 << (x2 % 8 == 0 ? 0 : 8 - x2 % 8);
		int spanMask = 255 >>> srcLeftShift & srcMask;
		boolean singleColumn = x1 == (x2 - 1 & -8);
		int rowCount = 0;
		for(int y = y1; y < y2; y++)
		{
			// poll for cancellation every 50 rows
			if(++rowCount > 50)
			{
				if(listener != null && listener.pdfCancelled())
					return;
				rowCount = 0;
			}
			// The span lies in one destination byte, so each row is a single read-modify-write.
			if(singleColumn)
			{
				if(dx >= 0)
				{
					int destValue = pixels[(dy + y) * stride + (dx >> 3)];
					int srcValue = src.pixels[src.stride * y] & 0xff;
					switch(op)
					{
					case 4: // '\004'
						destValue = destValue & ~spanMask | srcValue >>> srcLeftShift & spanMask;
						break;

					// Modes other than 0 to 4 leave the byte unchanged.
					default:
						break;

					case 0: // '\0'
						destValue |= srcValue >>> srcLeftShift & srcMask;
						break;

					case 1: // '\001'
						// Shifting 0xff00|src fills the vacated high bits with ones, so AND leaves
						// pixels left of dx intact, and destMask protects the pixels right of x2.
						destValue &= (0xff00 | srcValue) >>> srcLeftShift | destMask;
						break;

					case 3: // '\003'
						srcValue ^= 0xff;
						// fall through

					case 2: // '\002'
						destValue ^= srcValue >>> srcLeftShift & srcMask;
						break;
					}
					pixels[(dy + y) * stride + (dx >> 3)] = (byte)destValue;
				} else
				{
					int destValue = pixels[(dy + y) * stride];
					// With negative dx, the source byte at column -dx>>3 is combined without
					// shifting.
					int srcValue = src.pixels[src.stride * y + (-dx >> 3)] & 0xff;
					switch(op)
					{
					case 4: // '\004'
						destValue = destValue & destMask | srcValue & srcMask;
						break;

					default:
						break;

					case 0: // '\0'
						destValue |= srcValue & srcMask;
						break;

					case 1: // '\001'
						destValue &= srcValue | destMask;
						break;

					case 3: // '\003'
						srcValue ^= 0xff;
						// fall through

					case 2: // '\002'
						destValue ^= srcValue & srcMask;
						break;
					}
					pixels[(dy + y) * stride] = (byte)destValue;
				}
			} else
			{
				// Each row is copied as (x2-x1+7)/8 whole source bytes.
				if(pixelReplace)
				{
					int destOffset = (dy + y) * stride + (dx >> 3);
					int srcOffset = src.stride * y;
					System.arraycopy(src.pixels, srcOffset, pixels, destOffset, (x2 - x1 + 7) / 8);
					continue;
				}
				// Byte-aligned OR copies bytes straight across, eight at a time for each 64-pixel
				// block and then one byte per remaining 8 pixels.
				if(simpleCopy)
				{
					int destOffset = (dy + y) * stride + (dx >> 3);
					int srcOffset = src.stride * y;
					byte srcData[] = src.pixels;
					int blockCount = (x2 - x1) / 64;
					while(blockCount-- > 0)
					{
						pixels[destOffset++] |= srcData[srcOffset++];
						pixels[destOffset++] |= srcData[srcOffset++];
						pixels[destOffset++] |= srcData[srcOffset++];
						pixels[destOffset++] |= srcData[srcOffset++];
						pixels[destOffset++] |= srcData[srcOffset++];
						pixels[destOffset++] |= srcData[srcOffset++];
						pixels[destOffset++] |= srcData[srcOffset++];
						pixels[destOffset++] |= srcData[srcOffset++];
					}
					for(int x = x1 + (x2 - x1) / 64 * 64; x < x2; x += 8)
						pixels[destOffset++] |= srcData[srcOffset++];

					continue;
				}
				int srcValue;
				int bitPos;
				int destOffset;
				int srcOffset;
				// With dx>=0, the first destination byte takes the source's first byte shifted
				// right. Destination bits left of dx are kept: AND uses ones shifted in from
				// 0xff00, and replace uses the mask 255<<srcRightShift.
				if(dx >= 0)
				{
					destOffset = (dy + y) * stride + (dx >> 3);
					srcOffset = src.stride * y;
					srcValue = src.pixels[srcOffset++] & 0xff;
					int destValue = pixels[destOffset];
					switch(op)
					{
					case 0: // '\0'
						destValue |= srcValue >>> srcLeftShift;
						break;

					case 1: // '\001'
						destValue &= (srcValue | 0xff00) >>> srcLeftShift;
						break;

					case 3: // '\003'
						destValue ^= (srcValue ^ 0xff) >>> srcLeftShift;
						break;

					case 2: // '\002'
						destValue ^= srcValue >>> srcLeftShift;
						break;

					case 4: // '\004'
						destValue = destValue & 255 << srcRightShift | srcValue >>> srcLeftShift;
						break;
					}
					pixels[destOffset] = (byte)destValue;
					destOffset++;
					bitPos = x1 + 8;
				} else
				{
					destOffset = (dy + y) * stride;
					srcOffset = src.stride * y + (-dx >> 3);
					srcValue = src.pixels[srcOffset++] & 0xff;
					bitPos = x1;
				}
				// Each middle byte is built from the current and next source bytes. With shift 3,
				// 0xAB then 0xCD give 0xABCD>>>3 = 0x1579, and the byte written is 0x79.
				for(; bitPos < x2 - 8; bitPos += 8)
				{
					int destValue = pixels[destOffset];
					int srcNextValue = src.pixels[srcOffset++] & 0xff;
					int newSrcValue = (srcValue << 8 | srcNextValue) >>> srcLeftShift & 0xff;
					switch(op)
					{
					case 0: // '\0'
						destValue |= newSrcValue;
						break;

					case 1: // '\001'
						destValue &= newSrcValue;
						break;

					case 3: // '\003'
						destValue ^= newSrcValue ^ 0xff;
						break;

					case 2: // '\002'
						destValue ^= newSrcValue;
						break;

					case 4: // '\004'
						destValue = newSrcValue;
						break;
					}
					pixels[destOffset++] = (byte)destValue;
					srcValue = srcNextValue;
				}

				// The last byte is combined under srcMask and destMask, so pixels at or past x2
				// keep their values.
				int destValue = pixels[destOffset];
				int newSrcValue = (srcValue << 8 | src.pixels[srcOffset] & 0xff) >>> srcLeftShift & 0xff;
				switch(op)
				{
				case 0: // '\0'
					destValue |= newSrcValue & srcMask;
					break;

				case 1: // '\001'
					destValue &= newSrcValue | destMask;
					break;

				case 3: // '\003'
					newSrcValue ^= 0xff;
					// fall through

				case 2: // '\002'
					destValue ^= newSrcValue & srcMask;
					break;

				case 4: // '\004'
					destValue = destValue & destMask | newSrcValue & srcMask;
					break;
				}
				pixels[destOffset] = (byte)destValue;
			}
		}

	}

	/**
	 * Writes outside the bitmap are ignored.
	 */
	final void setPixel(int x, int y)
	{
		if(x < 0 || x >= width || y < 0 || y >= height)
			return;
		pixels[y * stride + (x >> 3)] |= 1 << 7 - (x & 7);
	}

	final void clearPixel(int x, int y)
	{
		if(x < 0 || x >= width || y < 0 || y >= height)
			return;
		// 0x7f7f >> (x&7) has its only low-byte zero at bit 7-(x&7). For example, x&7=2 gives
		// 0x1FDF, whose low byte 0xDF clears bit 5.
		pixels[y * stride + (x >> 3)] &= 0x7f7f >> (x & 7);
	}

	/**
	 * Height only grows, and pixels must already be allocated. New rows are filled with 0xff when
	 * fill is 1, otherwise 0, and the trailing spare byte is zeroed again. If the new size would
	 * overflow int, nothing changes.
	 */
	final void ensureHeight(int newHeight, int fill)
	{
		if(newHeight > height && stride > 0)
		{
			if(newHeight >= 0x7ffffffe / stride)
				return;
			byte newPixels[] = new byte[stride * newHeight + 1];
			System.arraycopy(pixels, 0, newPixels, 0, pixels.length);
			pixels = newPixels;
			if(fill == 1)
				Arrays.fill(pixels, height * stride, stride * newHeight, (byte)-1);
			else
				Arrays.fill(pixels, height * stride, stride * newHeight, (byte)0);
			height = newHeight;
			pixels[height * stride] = 0;
		}
	}

	/**
	 * Rows outside the bitmap, or x at or past width, mark the cursor exhausted. Negative x points
	 * at column 0 with count = x, so nextBit first returns -x zeros; for example, x=-2 yields 0,
	 * 0, then pixel 0.
	 */
	final void seek(int x, int y, BitCursor pix)
	{
		if(y < 0 || y >= height || x >= width)
		{
			pix.byteIndex = -1;
			return;
		}
		if(x < 0)
		{
			pix.byteIndex = y * stride;
			pix.bitIndex = 7;
			pix.count = x;
		} else
		{
			pix.byteIndex = y * stride + (x >> 3);
			pix.bitIndex = 7 - (x & 7);
			pix.count = x;
		}
	}

	/**
	 * Packed row data that drawBitmap blits in place of pixels and then clears.
	 */
	short shortData[];
	byte pixels[];
	int width;
	int height;
	int stride;
	int fillValue;
	Vector<BitmapPatch> patches;
	/**
	 * Bounding box of all drawBitmap targets so far, starting empty.
	 */
	XYRect clipRect;
	final JBIG2Stream owner2;
}
