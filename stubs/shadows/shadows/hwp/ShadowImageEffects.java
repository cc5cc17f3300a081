// Stands in for the native image effects library (libhncimageEffects) behind
// com.lordedor.TestImageEffects.ImageEffects's native methods, as a Robolectric shadow. Each effect
// is worked out from the pixels it is given: soft edges fade alpha near the shape's edge, glow and
// shadows are the shape's alpha spread by a box blur and tinted, reflection is a flipped, fading
// copy, bevel lightens the top-left and darkens the bottom-right edge band.
package shadows.hwp;

import com.lordedor.TestImageEffects.ImageEffects;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImageEffects.class)
public class ShadowImageEffects {

	/** Box blur of an alpha plane (values 0-255) with the given radius, three passes. */
	static int[] blur(int[] alpha, int w, int h, int radius) {
		if (radius <= 0) {
			return alpha.clone();
		}
		int[] a = alpha.clone();
		int[] tmp = new int[a.length];
		for (int pass = 0; pass < 3; pass++) {
			for (int y = 0; y < h; y++) {
				int sum = 0;
				for (int x = -radius; x <= radius; x++) {
					sum += a[y * w + Math.max(0, Math.min(w - 1, x))];
				}
				for (int x = 0; x < w; x++) {
					tmp[y * w + x] = sum / (2 * radius + 1);
					sum += a[y * w + Math.min(w - 1, x + radius + 1)] - a[y * w + Math.max(0, x - radius)];
				}
			}
			for (int x = 0; x < w; x++) {
				int sum = 0;
				for (int y = -radius; y <= radius; y++) {
					sum += tmp[Math.max(0, Math.min(h - 1, y)) * w + x];
				}
				for (int y = 0; y < h; y++) {
					a[y * w + x] = sum / (2 * radius + 1);
					sum += tmp[Math.min(h - 1, y + radius + 1) * w + x] - tmp[Math.max(0, y - radius) * w + x];
				}
			}
		}
		return a;
	}

	private static int argb(int a, int r, int g, int b) {
		return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
	}

	/** The alpha plane of pixels placed at (dx, dy) in a plane of dstW x dstH. */
	private static int[] alphaAt(int[] src, int w, int h, int dstW, int dstH, int dx, int dy) {
		int[] a = new int[dstW * dstH];
		for (int y = 0; y < h; y++) {
			int ty = y + dy;
			if (ty < 0 || ty >= dstH) {
				continue;
			}
			for (int x = 0; x < w; x++) {
				int tx = x + dx;
				if (tx >= 0 && tx < dstW) {
					a[ty * dstW + tx] = src[y * w + x] >>> 24;
				}
			}
		}
		return a;
	}

	@Implementation
	protected int[] SoftEdge(int[] srcPx, int width, int height, float radius, float ooxmlZoom, float dpiZoom) {
		int r = Math.round(radius * ooxmlZoom * dpiZoom);
		if (r <= 0) {
			return srcPx;
		}
		// distance (in pixels, chamfer 1) from each pixel to the nearest transparent pixel or edge
		int[] d = new int[width * height];
		int big = width + height;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				if ((srcPx[i] >>> 24) == 0) {
					d[i] = 0;
				} else {
					int v = Math.min(Math.min(x, y), Math.min(width - 1 - x, height - 1 - y)) + 1;
					if (x > 0) {
						v = Math.min(v, d[i - 1] + 1);
					}
					if (y > 0) {
						v = Math.min(v, d[i - width] + 1);
					}
					d[i] = Math.min(v, big);
				}
			}
		}
		for (int y = height - 1; y >= 0; y--) {
			for (int x = width - 1; x >= 0; x--) {
				int i = y * width + x;
				if (x < width - 1) {
					d[i] = Math.min(d[i], d[i + 1] + 1);
				}
				if (y < height - 1) {
					d[i] = Math.min(d[i], d[i + width] + 1);
				}
				if (d[i] < r) {
					int a = (srcPx[i] >>> 24) * d[i] / r;
					srcPx[i] = (srcPx[i] & 0xFFFFFF) | a << 24;
				}
			}
		}
		return srcPx;
	}

	/**
	 * Darkens the inside of the shape along its edges away from the light: the shape's alpha
	 * moved by (shadowDist, shadowDegree) pixels (x and y, as the callers pass them) and blurred
	 * marks where the shadow does not fall.
	 */
	@Implementation
	protected int[] InnerShadow(int[] srcPx, int w, int h, byte r, byte g, byte b, byte a, float shadowDist, float shadowBlur, float shadowDegree, float ooxmlZoom, float dpiZoom) {
		int dx = Math.round(shadowDist * ooxmlZoom * dpiZoom);
		int dy = Math.round(shadowDegree * ooxmlZoom * dpiZoom);
		int[] moved = blur(alphaAt(srcPx, w, h, w, h, dx, dy), w, h, Math.round(shadowBlur * ooxmlZoom * dpiZoom / 2));
		int sa = a & 0xFF;
		for (int i = 0; i < srcPx.length; i++) {
			int alpha = srcPx[i] >>> 24;
			if (alpha == 0) {
				continue;
			}
			int shade = (255 - moved[i]) * sa / 255;
			int pr = (srcPx[i] >> 16) & 0xFF;
			int pg = (srcPx[i] >> 8) & 0xFF;
			int pb = srcPx[i] & 0xFF;
			pr += ((r & 0xFF) - pr) * shade / 255;
			pg += ((g & 0xFF) - pg) * shade / 255;
			pb += ((b & 0xFF) - pb) * shade / 255;
			srcPx[i] = argb(alpha, pr, pg, pb);
		}
		return srcPx;
	}

	@Implementation
	protected int GetGlowWidth(int orgW, int orgH, int w, int h, float radius) {
		return w + 2 * (int)Math.ceil(Math.max(0.0f, radius));
	}

	@Implementation
	protected int GetGlowHeight(int orgW, int orgH, int w, int h, float radius) {
		return h + 2 * (int)Math.ceil(Math.max(0.0f, radius));
	}

	/**
	 * The glow around the shape in dstPix (the source grown by the radius on each side): its alpha
	 * spread by the radius, tinted; answers the source's origin in dstPix, negated.
	 */
	@Implementation
	protected int[] Glow(int[] dstPix, int[] srcPx, int mWidth, int mHeight, byte r, byte g, byte b, byte a, float blurRadius, int w, int h, int dstW, int dstH, float ooxmlZoom, float dpiZoom) {
		int pad = (int)Math.ceil(Math.max(0.0f, blurRadius));
		int outW = mWidth + 2 * pad;
		int outH = mHeight + 2 * pad;
		int[] spread = blur(alphaAt(srcPx, mWidth, mHeight, outW, outH, pad, pad), outW, outH, Math.max(1, pad / 2));
		int ga = a & 0xFF;
		for (int i = 0; i < Math.min(dstPix.length, spread.length); i++) {
			int alpha = Math.min(255, spread[i] * 2) * ga / 255;
			dstPix[i] = argb(alpha, r, g, b);
		}
		return new int[] { -pad, -pad };
	}

	private static int shadowPad(float shadowDistance, float ooxmlZoom, float dpiZoom) {
		return (int)Math.ceil(Math.abs(shadowDistance * ooxmlZoom * dpiZoom));
	}

	@Implementation
	protected int GetOuterShadowWidth(int w, int h, float skewX, float skewY, float skewXAngle, float skewYAngle, float shadowDistance, float ooxmlZoom, float dpiZoom) {
		return w + (int)Math.ceil(Math.abs(Math.tan(Math.toRadians(skewXAngle))) * h) + 2 * shadowPad(shadowDistance, ooxmlZoom, dpiZoom);
	}

	@Implementation
	protected int GetOuterShadowHeight(int w, int h, float skewX, float skewY, float skewXAngle, float skewYAngle, float shadowDistance, float ooxmlZoom, float dpiZoom) {
		return h + (int)Math.ceil(Math.abs(Math.tan(Math.toRadians(skewYAngle))) * w) + 2 * shadowPad(shadowDistance, ooxmlZoom, dpiZoom);
	}

	/**
	 * The shape's shadow in dstPix: its alpha, sheared by the skew angles, blurred by the blur
	 * value and tinted; answers where dstPix goes relative to the source (x, y).
	 */
	@Implementation
	protected int[] OuterShadow(int[] dstPix, int[] srcPx, int mWidth, int mHeight, byte r, byte g, byte b, byte a, float shadowDist, float shadowBlur, float shadowDegree, int shadowAlignment, float skewX, float skewY, float skewXAngle, float skewYAngle, boolean textEffect, int orgW, int orgH, int w, int h, float ooxmlZoom, float dpiZoom) {
		int outW = GetOuterShadowWidth(mWidth, mHeight, skewX, skewY, skewXAngle, skewYAngle, shadowDist, ooxmlZoom, dpiZoom);
		int outH = GetOuterShadowHeight(mWidth, mHeight, skewX, skewY, skewXAngle, skewYAngle, shadowDist, ooxmlZoom, dpiZoom);
		int pad = shadowPad(shadowDist, ooxmlZoom, dpiZoom);
		double shearX = Math.tan(Math.toRadians(skewXAngle));
		double shearY = Math.tan(Math.toRadians(skewYAngle));
		int baseX = pad + (shearX < 0 ? (int)Math.ceil(-shearX * mHeight) : 0);
		int baseY = pad + (shearY < 0 ? (int)Math.ceil(-shearY * mWidth) : 0);
		int[] alpha = new int[outW * outH];
		for (int y = 0; y < mHeight; y++) {
			for (int x = 0; x < mWidth; x++) {
				int tx = baseX + x + (int)Math.round(shearX * y);
				int ty = baseY + y + (int)Math.round(shearY * x);
				if (tx >= 0 && tx < outW && ty >= 0 && ty < outH) {
					alpha[ty * outW + tx] = Math.max(alpha[ty * outW + tx], srcPx[y * mWidth + x] >>> 24);
				}
			}
		}
		alpha = blur(alpha, outW, outH, Math.max(0, Math.round(shadowBlur / 2)));
		int sa = a & 0xFF;
		for (int i = 0; i < Math.min(dstPix.length, alpha.length); i++) {
			dstPix[i] = argb(alpha[i] * sa / 255, r, g, b);
		}
		// the shadow lies shadowDist away from the source, less the padding around it
		double angle = Math.toRadians(shadowDegree);
		int offX = (int)Math.round(Math.cos(angle) * pad) - baseX;
		int offY = (int)Math.round(Math.sin(angle) * pad) - baseY;
		return new int[] { offX, offY, outW, outH };
	}

	/** The height of a reflection: the share (the third value, 0 to 1) of the height, scaled. */
	@Implementation
	protected int GetReflectionHeight(int width, int height, float blurValue, float endAlpha, float startDistance, float endDistance, float begin, float end, float horizontalScale, float verticalScale) {
		float share = blurValue > 0.0f && blurValue <= 1.0f ? blurValue : 1.0f;
		return Math.max(1, Math.round(height * share * Math.abs(verticalScale == 0.0f ? 1.0f : verticalScale)));
	}

	/**
	 * The reflection into secPix (w x its height): the source flipped upside down from its bottom,
	 * fading from startTrans to endTrans (percent opacities) and blurred by blurValue.
	 */
	@Implementation
	protected int[] Reflection(int[] secPix, int[] firPix, int dstW, int dstH, float blurValue, float startDistance, float endDistance, int startTrans, float endTrans, float begin, float end, float startPos, float endPos, float horizontalScale, float verticalScale, float skewXWithAngle, float skewYWithAngle, boolean rotateWithShape, int shadowStartX, int shadowStartY, int shadowWidth, int shadowHeight, float dpi, float zoom) {
		int w = dstW;
		int outH = secPix.length / Math.max(1, w);
		float startA = Math.max(0, Math.min(100, startTrans)) / 100.0f;
		float endA = Math.max(0.0f, Math.min(100.0f, endTrans)) / 100.0f;
		int[] alpha = new int[w * outH];
		int[] rgb = new int[w * outH];
		for (int y = 0; y < outH; y++) {
			int sy = dstH - 1 - y;
			if (sy < 0) {
				break;
			}
			float fade = startA + (endA - startA) * y / Math.max(1, outH - 1);
			for (int x = 0; x < w; x++) {
				int p = firPix[sy * w + x];
				alpha[y * w + x] = Math.round((p >>> 24) * fade);
				rgb[y * w + x] = p & 0xFFFFFF;
			}
		}
		alpha = blur(alpha, w, outH, Math.max(0, Math.round(blurValue / 2)));
		for (int i = 0; i < secPix.length; i++) {
			secPix[i] = rgb[i] | alpha[i] << 24;
		}
		return secPix;
	}

	/** Lightens a band of bevelW x bevelH pixels at the top-left edges and darkens the bottom-right. */
	@Implementation
	protected int[] Bevel(int[] pix, int width, int height, int type, float bevelW, float bevelH) {
		int bw = Math.max(1, Math.round(bevelW));
		int bh = Math.max(1, Math.round(bevelH));
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int alpha = pix[i] >>> 24;
				if (alpha == 0) {
					continue;
				}
				int amount = 0;
				if (x < bw || y < bh) {
					amount = 60;
				} else if (x >= width - bw || y >= height - bh) {
					amount = -60;
				}
				if (amount != 0) {
					int pr = Math.max(0, Math.min(255, ((pix[i] >> 16) & 0xFF) + amount));
					int pg = Math.max(0, Math.min(255, ((pix[i] >> 8) & 0xFF) + amount));
					int pb = Math.max(0, Math.min(255, (pix[i] & 0xFF) + amount));
					pix[i] = argb(alpha, pr, pg, pb);
				}
			}
		}
		return pix;
	}
}
