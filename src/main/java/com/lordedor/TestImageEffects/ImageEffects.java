/*
 * Applies soft edge, inner shadow, glow, outer shadow, reflection and bevel effects to Android
 * bitmaps: each apply method copies the pixels into an int array, hands them to a native routine
 * and builds a new ARGB_8888 bitmap from the result. Lengths are passed to CSS2UnitValue as EMU
 * and mostly turned into pixels as twips times DisplayConfig.averageDpi/1440, some also scaled by
 * zOrder/baseZoom. The native methods work only after isAvailable has loaded the library. Each
 * apply method catches any Throwable and returns its source bitmap, so a failure only drops the
 * effect; glow and outer shadow also write offsets back into the ShapeStyle.
 */
package com.lordedor.TestImageEffects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.common.util.NativeLibraryLoader;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue.Unit;
import com.tf.thinkdroid.common.app.DisplayConfig;
import com.tf.thinkdroid.drawing.image.ShapeStyle;

import com.tf.awt.Color;

public class ImageEffects
{
	/**
	 * Every bitmap built here uses this config, so the alpha that the effects produce is kept.
	 */
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	/**
	 * Null means loading has not been tried yet; true or false then caches the outcome for all
	 * later calls.
	 */
	private static volatile Boolean available;
	
	public static boolean isAvailable()
	{
		// the native library is loaded on the first call only
		if(available == null)
		{
			synchronized(ImageEffects.class)
			{
				// Throwable is caught so that an UnsatisfiedLinkError from a missing library gives
				// false instead of crashing; since available is then false rather than null, the
				// load is not tried again.
				try
				{
					NativeLibraryLoader.loadModuleLibrary("hncimageEffects", true);
					available = true;
				}
				catch(Throwable e)
				{
					e.printStackTrace();
					available = false;
				}
			}
		}
		return available;
	}

	/**
	 * Like the other native methods, this one throws UnsatisfiedLinkError if called before the
	 * library has loaded.
	 */
	public native int[] Reflection(int[] secPix, int[] firPix, int dstW, int dstH, float blurValue, float startDistance, float endDistance, int startTrans, float endTrans, float begin, float end, 
			float startPos, float endPos, float horizontalScale, float verticalScale, float skewXWithAngle, float skewYWithAngle, boolean rotateWithShape, int shadowStartX, int shadowStartY, int shadowWidth,
			int shadowHeight, float dpi, float zoom);
			
	public final Bitmap applySoftEdge(Bitmap srcB, ShapeStyle shapeStyle) {
		Bitmap dstB = srcB;
		try {
			// Zoom ratio applied to the radius after it has been converted to pixels.
			float ooxmlZoom = shapeStyle.zOrder / shapeStyle.baseZoom;
			int w = srcB.getWidth();
			int h = srcB.getHeight();
			int[] pix = new int[w*h];
			srcB.getPixels(pix, 0, w, 0, 0, w, h);
			// Twips to pixels: with 1440 twips and an averageDpi of 160, the radius is
			// 1440*160/1440 = 160 px.
			float softRaius = CSS2UnitValue.toTwips(""+shapeStyle.softEdgesRadius, Unit.emu)*DisplayConfig.averageDpi/1440;
			softRaius = softRaius * ooxmlZoom;
			// The returned array is not used; pix is what gets copied into the new bitmap below.
			SoftEdge(pix, w, h, softRaius, 1.0f, 1.0f);

			// The result keeps the source size, so the soft edge has to fit inside the original
			// bounds.
			dstB = Bitmap.createBitmap(w, h, bitmapConfig);
			dstB.setPixels(pix, 0, w, 0, 0, w, h);
		} catch (Throwable e) {
			e.printStackTrace();
			dstB = srcB;
		}
		return dstB;
	}

	public final Bitmap applyInnerShadow(Bitmap srcB, float shadowBlur, long shadowDistance, long shadowDegree, Color color) {
		Bitmap dstB = srcB;
		try {
			int w = srcB.getWidth();
			int h = srcB.getHeight();
			int[] pix = new int[w*h];
			srcB.getPixels(pix, 0, w, 0, 0, w, h);

			// Distance and degree both go through the same EMU-to-pixel conversion and, unlike
			// soft edge and glow, get no zoom scaling.
			float shadow_x = CSS2UnitValue.toTwips(""+shadowDistance, Unit.emu)*DisplayConfig.averageDpi/1440;
			float shadow_y = CSS2UnitValue.toTwips(""+shadowDegree, Unit.emu)*DisplayConfig.averageDpi/1440;
			// Channels are narrowed to signed bytes with the same bit pattern, so a red of 200 is
			// passed as -56.
			InnerShadow(pix, w, h, (byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)color.getAlpha(), shadow_x, shadowBlur, shadow_y, 1.0f, 1.0f);
			dstB = Bitmap.createBitmap(w, h, bitmapConfig);
			dstB.setPixels(pix, 0, w, 0, 0, w, h);
		} catch (Throwable e) {
			e.printStackTrace();
			dstB = srcB;
		}
		return dstB;
	}

	public final Bitmap applyGlow(Bitmap srcB, ShapeStyle shapeStyle, boolean isRenderText) {
		Bitmap dstB = srcB;
		try {
			Color glowColor = shapeStyle.glowColor;
			float glowRadius = shapeStyle.glowRadius;
			float ooxmlZoom = shapeStyle.zOrder / shapeStyle.baseZoom;
			float glowRaius = CSS2UnitValue.toTwips(""+glowRadius, Unit.emu);
			// Only for text is the radius converted from twips to pixels; for shapes the twips
			// value is scaled by zoom as it is.
			if(isRenderText)
				glowRaius = glowRaius*DisplayConfig.averageDpi/1440;
			glowRaius = glowRaius * ooxmlZoom;
			int w = srcB.getWidth();
			int h = srcB.getHeight();
			int[] pix = new int[w*h];
			
			// The native sizes give a canvas larger than the source, so there is room for the glow
			// around it.
			int newW = GetGlowWidth(0, 0, w, h, glowRaius);
			int newH = GetGlowHeight(0, 0, w, h, glowRaius);
			dstB = Bitmap.createBitmap(newW, newH, bitmapConfig);
			srcB.getPixels(pix, 0, w, 0, 0, w, h);

			int[] dstPix = new int[newW*newH];
			int[] glowAlpha = Glow(dstPix, pix, w, h, (byte)glowColor.getRed(), (byte)glowColor.getGreen(), (byte)glowColor.getBlue(), (byte)glowColor.getAlpha(), glowRaius, 0, 0, w, h, 1.0f, 1.0f);
			dstB.setPixels(dstPix, 0, newW, 0, 0, newW, newH);
			// Glow returns the source origin inside the enlarged bitmap as negative values;
			// negating them gives the draw position, and the vertical one is also stored in
			// shapeStyle.glowAlpha.
			int alpha = glowAlpha[1] * (-1);

			float glowPosX = glowAlpha[0] * (-1);
			float glowPosY = alpha;
			Canvas mCanvas = new Canvas(dstB);
			// The unblurred source is drawn over the glow so that the shape stays sharp on top.
			mCanvas.drawBitmap(srcB, glowPosX, glowPosY, null);
			shapeStyle.glowAlpha = alpha;
			// shapeStyle.glowAlpha is written only on this success path; on failure the source
			// comes back and the field is left as it was.
			return dstB;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return srcB;
	}

	public final Bitmap applyOuterShadow(Bitmap srcB, ShapeStyle shapeStyle, int strokeWidth) {
		Bitmap shadowB = srcB;	
		try {
			Color color = shapeStyle.outerShadowColor;
			int shadowAlignment = shapeStyle.shadowAlignment;
			float shadowDistance = CSS2UnitValue.toPoints(""+(float)shapeStyle.shadowDistance, Unit.emu);
			float ooxmlZoom = shapeStyle.zOrder / shapeStyle.baseZoom;
			float shadowScaleX = shapeStyle.shadowScaleX;
			float shadowScaleY = CSS2UnitValue.toTwips(""+shapeStyle.shadowScaleY, Unit.emu)*DisplayConfig.averageDpi/1440;
			shadowScaleY = shadowScaleY * ooxmlZoom;
			float shadowSkewX = shapeStyle.shadowSkewX;
			float shadowSkewY = shapeStyle.shadowSkewY;
			float shadowSkewXAngle = shapeStyle.shadowSkewXAngle;
			float shadowSkewYAngle = shapeStyle.shadowSkewYAngle;

			int w = srcB.getWidth();
			int h = srcB.getHeight();
			int[] pix1 = new int[w*h];
			srcB.getPixels(pix1, 0, w, 0, 0, w, h);
			int newW = GetOuterShadowWidth(w, h, shadowSkewX, shadowSkewY, shadowSkewXAngle, shadowSkewYAngle, shadowDistance, 1.0f, 1.0f);
			int newH = GetOuterShadowHeight(w, h, shadowSkewX, shadowSkewY, shadowSkewXAngle, shadowSkewYAngle, shadowDistance, 1.0f, 1.0f);
			int[] dstPix = new int[newW*newH];
			int shadowR = (byte)color.getRed();
			int shadowG = (byte)color.getGreen();
			int shadowBlue = (byte)color.getBlue();
			int shadowAlpha = (byte)color.getAlpha();

			// mShadowRect holds the shadow origin relative to the source, which may be negative
			// when the shadow falls left of or above it.
			int[] mShadowRect = OuterShadow(dstPix, pix1, w, h, (byte)shadowR, (byte)shadowG, (byte)shadowBlue, (byte)shadowAlpha, shadowDistance, shadowScaleX, shadowScaleY+1, shadowAlignment, shadowSkewX, shadowSkewY, shadowSkewXAngle, shadowSkewYAngle, false, 0, 0, w, h, 1.0f, 1.0f);

			int x_offset = 0;
			int y_offset = 0;

			// grow the result so that both the shadow and the source fit
			if(mShadowRect[0] < 0) {
				x_offset += mShadowRect[0] * (-1);
			} else {
				if(mShadowRect[0]>w)
					x_offset += mShadowRect[0]-w;
			}

			if(mShadowRect[1] < 0) {
				y_offset += mShadowRect[1] * (-1);
			} else {
				if(mShadowRect[1]>h)
					y_offset += mShadowRect[1]-h;
			}
			if(mShadowRect[0] + newW > w) {
				x_offset += mShadowRect[0]+newW-w;
			}
			if(mShadowRect[1] + newH > h) {
				y_offset += mShadowRect[1]+newH-h;
			}

			shadowB = Bitmap.createBitmap(w+x_offset, h+y_offset, bitmapConfig);
			Bitmap shadowBmp = Bitmap.createBitmap(newW, newH, bitmapConfig);
			shadowBmp.setPixels(dstPix, 0, newW, 0, 0, newW, newH);

			Canvas mCanvas = new Canvas();
			mCanvas.setBitmap(shadowB);
			// save and restore bracket the two draws so the canvas state is restored.
			mCanvas.save();

			int shadowPosX = 0;
			int shadowPosY = 0;
			// For lines the shadow stays at the origin; otherwise a positive rect offset is moved
			// back by strokeWidth.
			if(shapeStyle.isLine == false) {
				if(mShadowRect[0] > 0)
					shadowPosX = mShadowRect[0] - strokeWidth;
				if(mShadowRect[1] > 0)
					shadowPosY = mShadowRect[1] - strokeWidth;
			}
			mCanvas.drawBitmap(shadowBmp, shadowPosX, shadowPosY, null);

			// When the shadow extends left or up, the source is pushed right or down by that
			// amount so both fit.
			float dstLeft = 0;
			float dstTop = 0;
			if(mShadowRect[0] < 0) {
				dstLeft += mShadowRect[0] * (-1);
			}
			if(mShadowRect[1] < 0) {
				dstTop += mShadowRect[1] * (-1);
			}
			mCanvas.drawBitmap(srcB, dstLeft, dstTop, null);
			mCanvas.restore();
			// The source offset is stored so callers can find where the shape sits inside the
			// enlarged bitmap.
			shapeStyle.shadowSizeX = (int) dstLeft;
			shapeStyle.shadowSizeY = (int) dstTop;
			// The intermediate shadow bitmap has already been drawn into shadowB, so its memory is
			// freed here.
			shadowBmp.recycle();
		} catch (Throwable e) {
			e.printStackTrace();
			shadowB = srcB;
		}
		return shadowB;
	}

	public final Bitmap applyReflection (Bitmap refB, float blurValue, float startDistance, float endDistance, int startTrans, float endTrans, float begin, float end, float startPos, float endPos, float skewXWithAngle, float skewYWithAngle) {
		Bitmap reflectionB = refB;
		try {
			int w = refB.getWidth();
			int h = refB.getHeight();
			int[] pix = new int[w*h];
			refB.getPixels(pix, 0, w, 0, 0, w, h);

			float endDist = CSS2UnitValue.toTwips(""+endDistance, Unit.emu)*DisplayConfig.averageDpi/1440;
			float blur = CSS2UnitValue.toTwips(""+blurValue, Unit.emu)*DisplayConfig.averageDpi/1440;

			// A start position of zero or less skips the native calls altogether.
			if(startPos <= 0)
				return Bitmap.createBitmap(1, w, bitmapConfig);			

			// Positions above 1.0 are clamped, so the native code receives a value of at most 1.0.
			if(startPos > 1.0)
				startPos = 1.0f;

			int dstH = GetReflectionHeight(w, h, startPos, 1.0f, -1.0f, skewXWithAngle, skewYWithAngle, blur, 1.0f, 1.0f);
			reflectionB = Bitmap.createBitmap(w, dstH, bitmapConfig);

			// Output buffer sized by the native height so setPixels below can copy w*dstH values.
			int[] pix1 = new int[w*(dstH)];

			Reflection(pix1, pix, w, h, blur, startDistance, endDist, startTrans, endTrans, begin, end, startPos, endPos, 1.0f, -1.0f, skewXWithAngle, skewYWithAngle, false, 0, 0, w, h, 1.0f, 1.0f);

			// The returned bitmap holds only the reflected part, not the source shape.
			reflectionB.setPixels(pix1, 0, w, 0, 0, w, dstH);
		} catch (Throwable e) {
			e.printStackTrace();
			reflectionB = refB;
		}
		return reflectionB;
	}

	public final Bitmap applyBevel(Bitmap srcB, float bevelW, float bevelH, int type) {
		Bitmap dstB = srcB;
		try {
			int w = srcB.getWidth();
			int h = srcB.getHeight();
			int[] pix = new int[w*h];
			srcB.getPixels(pix, 0, w, 0, 0, w, h);

			dstB = Bitmap.createBitmap(w, h, bitmapConfig);
			// bevelW and bevelH are not passed on; the native call always gets 3 for both, and its
			// return value is ignored in favour of pix.
			Bevel(pix, w, h, type, 3f, 3f);
			dstB.setPixels(pix, 0, w, 0, 0, w, h);

		} catch (Throwable e) {
			e.printStackTrace();
			dstB = srcB;
		}
		return dstB;
	}


	////////////////////////////////////////////////////////////////////////////////////////////
	/////////////			Native Method Declare Area                                             							   ////////////							
	////////////////////////////////////////////////////////////////////////////////////////////

	public native int[] SoftEdge(int[] srcPx, int width, int height, float softedges_radius, float ooxml_zoom, float dpi_zoom);
	public native int[] InnerShadow(int[] srcPx1, int mWidth, int mHeigh, byte shadowR, byte shadowG, byte shadowB, byte shadowA, float shadowDist, float shadowBlur, float shadowDegree, float ooxml_zoom, float dpi_zoom);
	public native int GetGlowWidth(int orgW, int orgH, int w, int h, float radius);
	public native int GetGlowHeight(int orgW, int orgH, int w, int h, float radius);
	public native int[] Glow(int[] dstPix, int[] srcPx1, int mWidth, int mHeigh, byte shadowR, byte shadowG, byte shadowB, byte shadowA, float shadowBlur, int w, int h, int dstW, int dstH, float ooxmlZoom, float dpiZoom);
	public native int[] OuterShadow(int[] dstPix, int[] srcPx1, int mWidth, int mHeigh, byte shadowR, byte shadowG, byte shadowB, byte shadowA, float shadowDist, float shadowBlur, float shadowDegree, int shadowAlignment, float ShadowSkewX, float ShadowSkewY, float shadowSkewXAngle, float shadowSkewYAngle, boolean text_effect, int orgW, int orgH, int w, int h, float ooxmlZoom, float dpiZoom);
	public native int GetOuterShadowWidth(int w, int h, float ShadowSkewX, float ShadowSkewY, float shadowSkewXAngle, float shadowSkewYAngle, float shadowDistance, float ooxmlZoom, float dpiZoom);
	public native int GetOuterShadowHeight(int w, int h, float ShadowSkewX, float ShadowSkewY, float shadowSkewXAngle, float shadowSkewYAngle, float shadowDistance, float ooxmlZoom, float dpiZoom);
	public native int GetReflectionHeight(int width, int height, float blurValue, float endAlpha, float startDistance, float endDistance, float begin, float end, float horizontalScale, float verticalScale);
	public native int [] Bevel(int[] pix, int width, int height, int type, float bevel_w, float bevel_h);
}
