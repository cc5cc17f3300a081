package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.tf.thinkdroid.pdf.pdf.CidFont;
import com.tf.thinkdroid.pdf.pdf.Font2;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;

import java.util.Enumeration;

public final class GlyphRun extends RenderNode {
	
	public char[] chars = new char[16];
	public char[] glyphs = new char[16];
	public int[] positions = new int[32]; // x/y pairs, one per glyph
	public int charCount = 0;
	public int glyphCount = 0;
	
	public int capacity = 16;
	public boolean clipEnabled = true;
	
	public char layoutMode;
	public char fontCode;
	public CachedGlyph style2;
	
	/**
	 * Constructor.
	 * Reuses a cached style from the document when one with the same key exists.
	 */
	public GlyphRun(XYRect bounds1, int fillColor, boolean bold, boolean italic, int rotation1, float strokeWidth1, int basesize1, int strokeColor,
			int flags1, int fallback1, int textMode1, int loadLevel, char layoutMode1, Font2 font1, PdfDocument3 doc) {
		super(bounds1, fillColor, null, null, null);
		
		layoutMode = layoutMode1;
		fontCode = (char)font1.getWritingMode();
		
		clipEnabled = true;

		// Get or create the cached style.
		int midkey = CachedGlyph.computeCrc(basesize1, fillColor, bold, italic, rotation1, strokeWidth1, strokeColor, flags1, fallback1, textMode1, font1);
		
		style2 = doc.getRenderer(midkey);
		if (style2 == null) {
			style2 = new CachedGlyph(basesize1, fillColor, bold, italic, rotation1, strokeWidth1, strokeColor, flags1, fallback1, textMode1, loadLevel, font1, midkey);
			doc.registerRenderer(midkey, style2);
		} 
	}

	/**
	 * Constructor
	 * @param bounds1 the bounds of the run
	 * @param style1 the style shared by the glyphs
	 */
	public GlyphRun(XYRect bounds1, CachedGlyph style1) {
		super(bounds1, style1.height, null, null, null);
		style2 = style1;
	}

	@Override
	public final int sizeInBytes() {
		int size = super.sizeInBytes();
		
		size += 36;

		size += 16;
		size += 2 * chars.length;

		size += 16;
		size += 2 * glyphs.length;

		size += 16;
		size += 4 * positions.length;
		
		return size;
	}

	@Override
	public final String toString() {
		return chars.toString();
	}

	/**
	 * Draw the glyph run.
	 *
	 * @param drawer the drawing context holding the canvas, paint, scale and offsets
	 */
	@Override
	public final void draw(PageDrawer drawer) {
		if (!XYRect.intersects(bounds, drawer.visibleRect)) {
			return;
		}
		
		int effectiveLoadLevel = style2.info.getLoadLevel();

		int[] matrix = new int[6];
		matrix[0] = matrix[3] = 10000 * drawer.scaleNum / drawer.scaleDen;
		
		if (style2.info.forceSymbolic) {
			// See if any chars are non-latin.
			for (int i = 0; i < charCount; i++) {
				if (chars[i] >= 0x3040) {
					effectiveLoadLevel = 4;
					break;
				}
			}
		}

		Canvas canvas = drawer.canvas;
		Paint paint = drawer.paint;
		int rawStrokeColor, rawFillColor;
		
		paint.setAntiAlias(true);	
		paint.setXfermode(null);
		paint.setPathEffect(null);
		paint.setAlpha(255);
		
		int flags = this.style2.flagBits;
		boolean isFill = (flags & 0x10) != 0;
		boolean isStroke = (flags & 0x20) != 0;

		if (style != null) {
			applyPaint(paint, drawer);
			
			if (hasFlag('\u0002')) {
				return;
			}
			if ((!isFill || hasFlag('\u0004')) && (!isStroke || hasFlag('\b'))) {
				return;
			}
		}
		paint.setStyle(Paint.Style.FILL);

		canvas.save();
		
		{
			if (drawer.fill.index == -1) {
				if (effectiveLoadLevel == 3) {
					rawFillColor = rawStrokeColor = style2.height;
				} else {
					rawStrokeColor = style2.depth;
					rawFillColor = color;
				}
			} else {
				rawFillColor = drawer.fill.color & 0x00ffffff;
				rawStrokeColor = rawFillColor;
			}

			
			float strokeWidth = (float)drawer.scaleNum / drawer.scaleDen * style2.scale;
			if (!isFill && strokeWidth < 1) { //不填充的笔至少是1个
				strokeWidth = 1;
			}
			
			if ((clip != null || clipPaths != null)) {
				Matrix clipMatrix = new Matrix();
				clipMatrix.setScale((float)drawer.scaleNum / drawer.scaleDen, (float)drawer.scaleNum / drawer.scaleDen);
				clipMatrix.postTranslate(drawer.offsetX, drawer.offsetY);
			
				if (clip != null) {
					RectF fclip = clip.toRectF();
					fclip.left = fclip.left * ((float)drawer.scaleNum / drawer.scaleDen) + drawer.offsetX;
					fclip.top = fclip.top * ((float)drawer.scaleNum / drawer.scaleDen) + drawer.offsetY;
					fclip.right = fclip.right * ((float)drawer.scaleNum / drawer.scaleDen) + drawer.offsetX;
					fclip.bottom = fclip.bottom * ((float)drawer.scaleNum / drawer.scaleDen) + drawer.offsetY;
		
					canvas.clipRect(fclip);
				}
				if (clipPaths != null && clipEnabled) {
					Path cpath = new Path();
					int len = clipPaths.length;
					for (int i = 0; i < len; ++i) {
						clipPaths[i].transform(clipMatrix, cpath);
						canvas.clipPath(cpath);
					}
				}
			}

			if (effectiveLoadLevel != 4 && !this.style2.indexed) {
				if (effectiveLoadLevel == 1 || effectiveLoadLevel == 2) {
					drawOutlinedGlyphs(paint, canvas, drawer, matrix, isStroke, isFill, rawFillColor, rawStrokeColor, strokeWidth);
				} else if (effectiveLoadLevel == 3) {
					drawBitmapsAndPaths(paint, canvas, drawer, matrix, rawFillColor);
				}
			} else {
				drawTextGlyphs(paint, canvas, drawer, matrix, isStroke, isFill, rawFillColor, rawStrokeColor, strokeWidth);
			}			
		}
		
		canvas.restore();
	}

	/**
	 * Draw glyphs that are made of bitmaps and paths.
	 */
	private void drawBitmapsAndPaths(Paint paint, Canvas canvas, PageDrawer drawer,
			int[] matrix, int rawFillColor) {
		CidFont cidFont = (CidFont) style2.info;
		int i;
		char ch;
		int limit;
		int rawstroke;
		int x, y;
		float sz;

		synchronized(cidFont.glyphs) {
			// Calculate the font size.
			sz = (matrix[3] != 0 ? style2.width * matrix[3] : style2.width * matrix[1]) / 10000.0F;
			if (sz == 0) {
				sz = 1;
			} else if (sz < 0) {
				sz = -sz;
			}

			Enumeration<RenderNode> nodeList;
			ImageObject image;
			PathShape pshape;
			Bitmap bitmap;
			Matrix matrix1 = new Matrix();
			float[] pmatrix = new float[9];

			cidFont.cacheGlyphs(glyphs, glyphCount, rawFillColor);

			int[] styleMatrix = style2.margins;
			float scale = sz / style2.info.fontScale;
			pmatrix[0] = styleMatrix[0] * scale / 100.0F;
			pmatrix[3] = styleMatrix[1] * scale / 100.0F;
			float negScale = -scale;
			pmatrix[1] = styleMatrix[2] * negScale / 100.0F;
			pmatrix[4] = negScale * styleMatrix[3] / 100.0F;
			pmatrix[8] = 1.0f;
			
            paint.setAntiAlias(true);
            if (hasAlpha()) {
            	paint.setAlpha(style.alpha);
            }
			for (i = 0, limit = 0; i < glyphCount; i++) {
				ch = glyphs[i];
				// 缩放的处理
				x = positions[limit++] * drawer.scaleNum / drawer.scaleDen + drawer.offsetX;
				y = positions[limit++] * drawer.scaleNum / drawer.scaleDen + drawer.offsetY;
				
				if (ch < 256) {
					if (cidFont.glyphIds[ch] == 2) {
						nodeList = cidFont.glyphs[ch].items.elements();
						RenderNode renderNode = null;
						while (nodeList.hasMoreElements()) {
							renderNode = nodeList.nextElement();
							if (renderNode instanceof ImageObject) {
				                image = (ImageObject)renderNode;
				                
				                rawstroke = 0xFF000000 | image.color;
				                paint.setColor(rawstroke);
				                
								bitmap = image.image.getBitmap();
								matrix1.setValues(pmatrix);
								matrix1.preScale(image.matrix[0] / bitmap.getWidth() / 100.0F, image.matrix[3] / bitmap.getHeight() / 100.0F);
								matrix1.postTranslate(x + image.offsetX * scale * styleMatrix[0] / 100.0F,
									 y - image.offsetY * scale * styleMatrix[3] / 100.0F);
								
				                canvas.drawBitmap(bitmap, matrix1, paint);
								
							} else if (renderNode instanceof PathShape) {
				                pshape = (PathShape)renderNode;
				                
				                if (pshape.path != null) {
				                	boolean isFill = (pshape.flags & 1) != 0;
				                	boolean isStroke = (pshape.flags & 2) != 0;
				                	rawstroke = 0xFF000000 | pshape.color;
				                	
				                	paint.setColor(rawstroke);
				                	if (isStroke) {
										float strokeWidth = pshape.strokeWidth * scale;
										if (strokeWidth < 1) {
											strokeWidth = 1;
										}
										paint.setStrokeWidth(strokeWidth);
										paint.setStyle((isFill == false) ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
				                	} else {
				                		paint.setStyle(Paint.Style.FILL);
				                	}

				                	matrix1.setValues(pmatrix);
				                	
									Path strokePath = new Path();
				                	pshape.path.transform(matrix1, strokePath);
				                	strokePath.offset(x, y);
				                	
				                	canvas.drawPath(strokePath, paint);
				                } 
							}
						}
					}
				}
			}
		}
	}
	
	private void drawOutlinedGlyphs(Paint paint, Canvas canvas, PageDrawer drawer,
			int[] matrix, boolean isStroke, boolean isFill, int rawFillColor,
			int rawStrokeColor, float strokeWidth) {
		int szx;
		Path glyphPath = null;
		Path[] paths;
		Matrix matrix1 = null;
		int glyphx, glyphy, indx;
		int clipLeftEdge, clipRightEdge;
		boolean alphaFlag = false;
		
		// Calculate the font size.
		szx = ((matrix[3] != 0 ? style2.width * matrix[3] : style2.width * matrix[1]) + 5000) / 10000;

		if (szx <= 0) {
			if (szx < 0) {
				szx = -szx;
			} else {
				szx = 1;
			}
		}

		clipLeftEdge = drawer.clipRect.x;
		clipRightEdge = drawer.clipRect.x + drawer.clipRect.width;

		int szxz = szx + (szx << 1);
		glyphPath = null;
		
		paint.setColor(0xFF000000 | rawFillColor);
		
        alphaFlag = hasAlpha();       
		
		Font2 font = style2.info;
	
		paths = font.glyphPaths;
		indx = 0;
		
		int[] charToGlyph = font.charToGlyph;
		
		Path strokePath = null;

		glyphx = 0;
		glyphy = 0;
		for (int i = 0; i < glyphCount; i++) {
			char ch = glyphs[i];
			// 缩放
			glyphx = positions[indx++] * drawer.scaleNum / drawer.scaleDen + drawer.offsetX;
			glyphy = positions[indx++] * drawer.scaleNum / drawer.scaleDen + drawer.offsetY;

			if (glyphx + szxz > clipLeftEdge && glyphx - szx < clipRightEdge) {
				int mapIdx;
				if (ch >= charToGlyph.length) {
					font.setLoadLevel(4);
					drawTextGlyphs(paint, canvas, drawer, matrix, isStroke, isFill, rawFillColor, rawStrokeColor, strokeWidth);
					return;
				}
				mapIdx = charToGlyph[ch];
				synchronized(font.glyphExists) {
					if (!font.glyphExists[mapIdx]) {
						font.setFaceIndex(mapIdx);
					}
				}
				glyphPath = paths[mapIdx];
				
				if (glyphPath != null) {
					int[] styleMatrix = style2.margins;
					if (matrix1 == null) {
						matrix1 = new Matrix();
						float[] pmatrix1 = new float[9];
						float scale = szx / font.fontScale;
						pmatrix1[0] = styleMatrix[0] * scale / 100.0F;
						pmatrix1[3] = styleMatrix[1] * scale / 100.0F;
						float negScale = -scale;
						pmatrix1[1] = styleMatrix[2] * negScale / 100.0F;
						pmatrix1[4] = negScale * styleMatrix[3] / 100.0F;
						pmatrix1[8] = 1;
						matrix1.setValues(pmatrix1);
					}
				
					if (strokePath == null) {
						strokePath = new Path();
					}
					
					glyphPath.transform(matrix1, strokePath);
					strokePath.offset(glyphx, glyphy);
					
					if (isFill) {
						if (alphaFlag) {
							paint.setAlpha(style.alpha);
						}
						canvas.drawPath(strokePath, paint);
					}
				
					if (isStroke) {
						paint.setStrokeWidth(strokeWidth);
						paint.setColor(0xFF000000 | rawStrokeColor);
						if (alphaFlag) {
							paint.setAlpha(style.strokeAlpha);
						}
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawPath(strokePath, paint);
						 
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(0xFF000000 | rawFillColor);
					}
				}

			}
			
		}
	}

	private void drawTextGlyphs(Paint paint, Canvas canvas, PageDrawer drawer,
			int[] matrix, boolean isStroke, boolean isFill, int rawFillColor,
			int rawStrokeColor, float strokeWidth) {
		float[] textWidths = null;
		float[] pdfWidths = null;
		int szx;
		boolean fullOutline = false;
		int x, y;
		char lch;
		char hch;
		int rotation;
		 
		
		rotation = style2.mode;
		
		// Calculate the font size.
		szx = ((matrix[3] != 0 ? style2.width * matrix[3] : style2.width * matrix[1]) + 5000) / 10000;

		
		if (szx <= 0) {
			if (szx < 0) {
				szx = -szx;
			} else {
				szx = 1;
			}
		}

		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(szx);
		
		boolean isItalic = (this.style2.flagBits & 2) != 0;
		
		if (isItalic) {
			paint.setTextSkewX(-(float)(25/100D));
		}
		
		lch = 65535;
		hch = 0;

		for (int i = 0; i < charCount; i++) {
			if (chars[i] < lch && chars[i] > 32) {
				lch = chars[i];
			}

			if (chars[i] > hch) {
				hch = chars[i];
			}
		}

		// Calculate the system font widths and the PDF widths of the chars.
		if (lch <= 255) {
			textWidths = new float[charCount]; 
			pdfWidths = new float[charCount];
			paint.getTextWidths(chars, 0, charCount, textWidths);
			style2.info.decodeChars(glyphs, 0, charCount, szx, pdfWidths);
		}

		// Use SERIF for non-symbolic serif fonts.
		if ((style2.info instanceof CidFont || hch < 256) && !style2.info.isSymbolic()) {
			if (style2.info.isSerif()) {
				paint.setTypeface(Typeface.SERIF);
			}
		}
		
		Path path = ((rotation != 0) ? new Path() : null);
		char buf[] = ((rotation != 0) ? new char[1] : null);
		
		boolean alphaFlag = hasAlpha();
		
		fullOutline = isStroke && (rawFillColor == rawStrokeColor);
		
		if (fullOutline && alphaFlag) {
			if (!(style.alpha == style.strokeAlpha)) {
				fullOutline = false;
			}
		} 
		
		// 先画填充颜色		
		if (isFill) {
			paint.setColor(0xFF000000 | rawFillColor);
			if (alphaFlag) {
				paint.setAlpha(style.alpha);
			}
			if (fullOutline) {
				paint.setStrokeWidth(strokeWidth);
			}
			paint.setStyle(!fullOutline ? Paint.Style.FILL : Paint.Style.FILL_AND_STROKE);
			
			for (int i = 0, j = 0; i < charCount; i++) {
				x = positions[j++] * drawer.scaleNum / drawer.scaleDen + drawer.offsetX;
				y = positions[j++] * drawer.scaleNum / drawer.scaleDen + drawer.offsetY;
				
				if (chars[i] > 32) {
					float scaleX = 1;
					if (chars[i] <= 255) {
						float diffpos = pdfWidths[i] - textWidths[i];
						if (diffpos < -0.5) {
							scaleX = pdfWidths[i] / textWidths[i];
						} else if (diffpos >= 2) {
							// Shift the char by half the width difference along the text direction.
							int adjustPos = (int) (diffpos / 2);
						
							if (rotation == 0) {
								x += adjustPos;
							} else if (rotation == 90) {
								y += adjustPos;
							} else if (rotation == 180) {
								x -= adjustPos;
							} else if (rotation == 270) {
								y -= adjustPos;
							}
						}
					}
					paint.setTextScaleX(scaleX);
					if (rotation == 0) {
						canvas.drawText(chars, i, 1, x, y, paint);
					} else {
						path.rewind();
						path.moveTo(x, y);
						path.lineTo(x + 100*style2.margins[0], y + 100*style2.margins[1]);
						buf[0] = chars[i];
						canvas.drawTextOnPath(buf, 0, 1, path, 0, 0, paint);
					}
				}
			}
		}

		// 再画轮廓
		if (isStroke && !fullOutline) {
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(0xFF000000 | rawStrokeColor);
			if (hasAlpha()) {
				paint.setAlpha(style.strokeAlpha);
			}
			paint.setStyle(Paint.Style.STROKE);

			for (int i = 0, j = 0; i < charCount; i++) {
				float scaleX = 1;
				x = positions[j++] * drawer.scaleNum / drawer.scaleDen + drawer.offsetX;
				y = positions[j++] * drawer.scaleNum / drawer.scaleDen + drawer.offsetY;
				if (chars[i] <= 255 && chars[i] > 32) {
					float diffpos = pdfWidths[i] - textWidths[i];
					if (diffpos < -0.5) {
						scaleX = pdfWidths[i] / textWidths[i];
					} else if (diffpos >= 2) {
						// Shift the char by half the width difference along the text direction.
						int adjustPos = (int) (diffpos / 2);

						if (rotation == 0) {
							x += adjustPos;
						} else if (rotation == 90) {
							y += adjustPos;
						} else if (rotation == 180) {
							x -= adjustPos;
						} else if (rotation == 270) {
							y -= adjustPos;
						}
					}
				}

				paint.setTextScaleX(scaleX);
				if (rotation == 0) {
					canvas.drawText(chars, i, 1, x, y, paint);
				} else {
					path.rewind();
					path.moveTo(x, y);
					path.lineTo(x + 100*style2.margins[0], y + 100*style2.margins[1]);
					buf[0] = chars[i];
					canvas.drawTextOnPath(buf, 0, 1, path, 0, 0, paint);
				}
			}
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setTextScaleX(1);
		if (isItalic) {
			paint.setTextSkewX(0);
		}
	}

	/**
	 * Append a character and its glyph to the glyph run.
	 *
	 * @param nchars the character code
	 * @param nglyphs the glyph index
	 * @param startx the x position
	 * @param starty the y position
	 */
	public final void append(char nchars, char nglyphs, int startx, int starty) {
		int glyphMax = glyphCount * 2;

		if (charCount == capacity || glyphCount == capacity) {
			// Expand charbuffer.
			capacity *= 2;
			char[] newCharBuffer = new char[capacity];
			System.arraycopy(chars, 0, newCharBuffer, 0, charCount);
			chars = newCharBuffer;
			// Expand glyphBuffer.
			char[] newGlyphBuffer = new char[capacity];
			System.arraycopy(glyphs, 0, newGlyphBuffer, 0, glyphCount);
			glyphs = newGlyphBuffer;
			// Expand indexes buffer.
			int capX2 = capacity * 2;
			int[] newindexes = new int[capX2];
			System.arraycopy(positions, 0, newindexes, 0, glyphMax);
			positions = newindexes;
		}

		chars[charCount++] = nchars;
		glyphs[glyphCount] = nglyphs;
		
		positions[glyphMax++] = startx;
		positions[glyphMax] = starty;
		glyphCount++;
	}
	
	public final void expandBounds(int ax, int ay) {
		//特殊判断
		if (layoutMode == '´' && positions[(charCount-1)*2] > positions[0]) {
			layoutMode = 0;
		}
		if (layoutMode == 0) {
			if (ax <= (bounds.x + bounds.width)) {
				bounds.width += style2.width;
			} else {
				bounds.width = (ax - bounds.x + 1);
			}
			if (bounds.height == 0) {
				bounds.height = style2.width;
			}
		} else if (layoutMode == 'Z') {
			bounds.height = (ay - bounds.y + 1);
			if (bounds.width == 0) {
				bounds.width = style2.width;
			}
		} else if (layoutMode == '´') {
			bounds.width = bounds.x + bounds.width - ax + 1;
			bounds.x = ax;
		} else if (layoutMode == 'Ď') {
			bounds.height = bounds.y + bounds.height - ay + 1;
			bounds.y = ay;
		} else {
			if (ax > bounds.x)
				bounds.width = ax - bounds.x + 10;
			else {
				int preLeft = bounds.x;
				bounds.x = ax - bounds.width - 10;
				bounds.width = (preLeft + bounds.width) - (ax - bounds.width) + 20;
			}

			if (ay > bounds.y + bounds.height)
				bounds.height = (ay - bounds.y) + 10;
			else {
				int preTop = bounds.y;
				bounds.y = (ay - bounds.height) - 10;
				bounds.height = (bounds.height + preTop) - bounds.y + 10;
			}
		}
		
	}
	
	
	public final char[] getChars() {
		char[] charsT = new char[charCount];
		System.arraycopy(chars, 0, charsT, 0, charCount);
		return charsT;
	}
	
	public final int[] getPositions() {
		int[] positionsT = new int[glyphCount*2];
		System.arraycopy(positions, 0, positionsT, 0, glyphCount*2);
		return positionsT;
	}
}
