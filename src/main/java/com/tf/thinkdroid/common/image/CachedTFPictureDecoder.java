package com.tf.thinkdroid.common.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.LruCache;

import com.tf.base.DebugLog;
import com.tf.base.measure.TimeMeasure;
import com.tf.common.imageutil.CancelInfo;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.common.imageutil.HeaderlessBmpInputStream;
import com.tf.common.imageutil.TFPicture;
import com.tf.thinkdroid.common.imageutil.direct.DirectRenderDrawable;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 * This manages a LRU cache of drawables decoded from TFPicture objects. This is for API 12+
 */
public final class CachedTFPictureDecoder {

	/** measure decode : for DEBUG */
	private static TimeMeasure measureDecode = TimeMeasure.create(CachedTFPictureDecoder.class.getSimpleName() + ".measureDecode");
	/** measure decode bitmap : for DEBUG */
	private static TimeMeasure measureDecodeBitmap = TimeMeasure.create(CachedTFPictureDecoder.class.getSimpleName() + ".measureDecodeBitmap");

	/** the runtime's maximum heap size, which selects the default maximum size used to decode a picture.  */
	private static final long maxMemory = Runtime.getRuntime().maxMemory();
	/**
	 * A picture decodes to at most 2048 pixels per side when the heap is over 128 MB, otherwise
	 * 1024.
	 */
	private static final int defaultSize = ((maxMemory > 128 * 1024 * 1024) ? 2048 : 1024);

	private int maxWidth = defaultSize;
	private int maxHeight = defaultSize;

	/** an cache */
	private LruCache<TFPicture, Drawable> cache;

	/**
	 * constructor to set size & decoder.
	 *
	 * @param size the maximum size of the cache.
	 */
	public CachedTFPictureDecoder(int size) {
		// LruCache is API 12 and later.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			throw new IllegalStateException("CachedTFPictureDecoder needs API12+");
		}

		// size is in bytes, because sizeOf below counts bitmap bytes.
		cache = new LruCache<TFPicture, Drawable>(size) {
			@Override
			protected void entryRemoved(boolean evicted, TFPicture key, Drawable oldValue, Drawable newValue) {
				if (DebugLog.getDebugEnabled()) {
					Log.d(CachedTFPictureDecoder.class.getSimpleName(), "entryRemoved : " + key);
				}
			}

			@Override
			protected int sizeOf(TFPicture key, Drawable value) {
				// Drawables that are not BitmapDrawable, such as DirectDrawable, count as zero
				// bytes and are never evicted for size.
				int byteCount = 0;
				if (value instanceof BitmapDrawable) {
					BitmapDrawable bd = (BitmapDrawable)value;
					byteCount = bd.getBitmap().getByteCount();
				}
				if (DebugLog.getDebugEnabled()) {
					Log.d(CachedTFPictureDecoder.class.getSimpleName(), "sizeOf : " + byteCount);
				}
				return byteCount;
			}
		};
	}

	/** count : for DEBUG */
	private int decodeCount = 0;

	/**
	 * This returns drawable by decoding the picture object.
	 *
	 * @param picture the picture object to be decoded.
	 * @return the decoded drawable.
	 */
	/** Drops every cached drawable. */
	public void clear() {
		synchronized (cache) {
			cache.evictAll();
		}
	}

	public Drawable getDrawable(TFPicture picture) {
		if (picture == null) {
			return null;
		}

		// A single lock covers lookup, decode and insert, so the same picture is never decoded
		// twice at once, but every decode blocks other callers.
		synchronized (cache) {
			boolean logEnabled = DebugLog.getDebugEnabled();
			if (logEnabled) {
				Log.d(CachedTFPictureDecoder.class.getSimpleName(), ++decodeCount + ": get(" + picture + ")");
			}
			Drawable value = cache.get(picture);
			if (value == null) {
				if (measureDecode != null) {
					measureDecode.start();
				}

				switch (picture.type) {
				// Types 2, 7, 11 and 12 are drawn by the native renderer when it is available,
				// otherwise rasterized through RendererDrawable.
				case 2:
				case 7:
				case 11:
				case 12:
					if(ImageManager.isNativeAvailable() && ImageManager.isNativeEnabled()) {
						Log.i("JNI", " used native renderer !!");
						RoBinary binary = picture.binary;
						if (binary != null) {
							value = new DirectRenderDrawable(binary, picture.type);
						}
					} else {
						value = decodeWithRenderer(picture);
					}
					break;
				case 8:
				case 9:
				case 10:
					// these types are not decoded
					break;
				default:
					if (measureDecodeBitmap != null) {
						Log.d(CachedTFPictureDecoder.class.getSimpleName(), "decodeBitmap(" + picture.binary);
						measureDecodeBitmap.start();
					}
					value = decodeStream(picture, null);
					if (measureDecodeBitmap != null) {
						measureDecodeBitmap.stop();
					}
					break;
				}

				if (measureDecode != null) {
					measureDecode.stop();
				}
				if (logEnabled) {
					Log.d(CachedTFPictureDecoder.class.getSimpleName(), "value : " + value);
					Log.d(CachedTFPictureDecoder.class.getSimpleName(), cache.toString());
				}

				// A null result is not cached, so the picture is decoded again on the next
				// request.
				if (value == null) {
					cache.remove(picture);
				} else {
					cache.put(picture, value);
				}
			}
			return value;
		}
	}

	/**
	 * This returns drawable by rendering the picture object into a bitmap of at most 400x400 pixels.
	 *
	 * @param picture the picture object to be rendered.
	 */
	private Drawable decodeWithRenderer(TFPicture picture) {
		Bitmap bitmap = null;
		Drawable res = null;
		RoBinary binary = picture.binary;
		if (binary != null) {
			RendererDrawable r = new RendererDrawable(binary);
			r.maxWidth = maxWidth;
			r.maxHeight = maxHeight;

			int width = r.getIntrinsicWidth();
			int height = r.getIntrinsicHeight();
			if (width > 0 && height > 0) {
				// The bitmap is clipped to 400x400 pixels, not scaled to fit, and uses ARGB_4444
				// to halve its memory.
				width = Math.min(width, 400);
				height = Math.min(height, 400);
				try {
					bitmap = Bitmap.createBitmap(
							width
							, height
							, Bitmap.Config.ARGB_4444
							);
					Canvas ca = new Canvas(bitmap);
					r.setBounds(0, 0, width, height);
					r.draw(ca);
				} catch(Throwable e) {
					e.printStackTrace();
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
				}
			}

			if (bitmap != null) {
				res = new BitmapDrawable(Resources.getSystem(), bitmap);
			}
		}
		return res;
	}

	/**
	 * This returns drawable by decoding stream data of the picture object using a TFPicture object.
	 * This decodes to the size defined by the decoder or the maximum bitmap size automatically.
	 *
	 * @param picture the picture object containing input stream data to be decoded.
	 * @param cancelInfo the cancel information object to stop decoding when the condition matches.
	 */
	private Drawable decodeStream(TFPicture picture, CancelInfo cancelInfo) {
		Bitmap bitmap = null;
		Drawable res = null;

		RoBinary binary = picture.binary;
		if (binary != null) {
			InputStream stream = binary.openStream();
			// Type 6 data has no BMP file header; the wrapper supplies one so BitmapFactory can
			// read it.
			if (picture.type == 6) {
				stream = new HeaderlessBmpInputStream(stream);
			}

			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the bounds; the stream is consumed, so a second stream is
			// opened for the real decode.
			o.inJustDecodeBounds = true;

			try {
				BitmapFactory.decodeStream(stream, null, o);
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			int width = o.outWidth;
			int height = o.outHeight;

			if (cancelInfo != null && cancelInfo.isCanceled()) {
				throw new DrawingRenderingCanceledException();
			}

			if (width > 0 && height > 0) {
				int maxWidth2 = this.maxWidth;
				int maxHeight2 = this.maxHeight;
				if (maxWidth2 != 0 && maxHeight2 != 0) {
					int ratioW = 1;
					int ratioH = 1;
					if (maxWidth2 > 0) {
						// Sample size is the larger rounded-up ratio, e.g. 5000x3000 with a 2048
						// limit gives ceil(2.44)=3 and ceil(1.46)=2, so 3.
						ratioW = (int)Math.ceil((double)width / maxWidth2);
					}
					if (maxHeight2 > 0) {
						ratioH = (int)Math.ceil((double)height / maxHeight2);
					}

					o.inSampleSize = Math.max(ratioW, ratioH);
					o.inJustDecodeBounds = false;

					stream = binary.openStream();
					if (picture.type == 6) {
						stream = new HeaderlessBmpInputStream(stream);
					}

					try {
						// When no fingerprint is stored yet, it is computed from the same bytes
						// during decode instead of in a separate read.
						byte[] md4 = binary.getMd4(false);
						if (md4 != null) {
							bitmap = BitmapFactory.decodeStream(stream, null, o);
						} else { // We can generate the fingerprint while input-stream reading.
							DigestInputStream is = new DigestInputStream(stream, MessageDigest.getInstance("MD4"));
							bitmap = BitmapFactory.decodeStream(is, null, o);
							binary.md4 = is.getMessageDigest().digest();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// Checked in finally so a cancel during decode frees the bitmap before
						// throwing.
						if (cancelInfo != null && cancelInfo.isCanceled()) {
							if (bitmap != null) {
								bitmap.recycle();
							}
							throw new DrawingRenderingCanceledException();
						}
					}
				}
			}

			if (bitmap != null) {
				res = new BitmapDrawable(Resources.getSystem(), bitmap);
			}
		}

		return res;
	}
}
