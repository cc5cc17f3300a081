/*
 * Turns pictures used by drawing shapes into Android bitmaps and drawables, applies colour
 * adjustments and visual effects to them, and keeps the results in a shared LRU cache. Raw
 * drawables come from the limited or unlimited ImageDrawableCache, looked up by index in the
 * shape's PictureStore. Bitmap drawables are used as they are; other drawables are first drawn
 * into a new bitmap whose longer side is capped at EFFECT_THRESHOLD pixels. Filtered images,
 * recoloured patterns, ImageEffects chains and reflections all go into one LruCache, keyed by
 * CachedHashBase objects, so a repeated request with an equal key skips the work. Long steps poll
 * a CancelInfo and throw DrawingRenderingCanceledException, which several entry points catch and
 * print, and some entry points are synchronized on the class while others are not.
 */
package com.tf.thinkdroid.drawing.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.common.imageutil.CancelInfo;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.common.imageutil.ImageEffectStyle;
import com.tf.common.imageutil.ImageUtils;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.PictureStore;
import com.tf.drawing.DrawingModel;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.util.ImageAdjustUtil;
import com.tf.drawing.util.UnitConverter;
import com.tf.thinkdroid.common.image.ImageDrawableCache;
import com.tf.thinkdroid.common.image.RecyclingDrawable;

import com.tf.awt.Color;

/**
 * 이미지를 관리하는 클래스
 */
public final class DrawingImageManager {
	private final static String TAG = "DrawingImageManager";
	/**
	 * Largest width or height, in pixels, that createRatioBitmap produces for a rasterized
	 * drawable; larger sizes are scaled down to it, keeping the aspect ratio.
	 */
	private static final int EFFECT_THRESHOLD = 800;
	/**
	 * Side length of the square bitmap that createColorPatternBitmap produces when scaling is
	 * requested.
	 */
	private static final int PATTERN_SCALE_SIZE = 56;

	/**
	 * Created lazily by getImageEffectsInstance and shared by every effect method; it is only
	 * handed out while ImageEffects reports itself available.
	 */
	private volatile static ImageEffects imageEffectsInstance;
	/**
	 * Main cache for filtered, pattern, effect and reflection bitmaps, created lazily by getCache
	 * and shared by all callers.
	 */
	private volatile static LruCache<CachedHashBase, Bitmap> lruCache;
	private volatile static LruCache<CachedHashBase, Bitmap> additionalLruCache;
	
	/**
	 * Global switch read by getPatternBitmap; once set through setPatternScale it affects every
	 * later pattern that is not yet cached.
	 */
	private static boolean isPatternScale = false;
	
	/**
	 * unlimited cache 의 drawable 을 지웁니다.
	 */
	public synchronized static void clearUnlimitedCache() {		
		// Clears only the unlimited drawable cache; the LruCache bitmaps and the limited drawable
		// cache are left as they are.
		ImageDrawableCache.getUnlimited().clear();
	}
	
	private DrawingImageManager() {		
	}
	
	/**
	 * Returns null whenever the effects library is unavailable, and the check runs on each call,
	 * so callers must handle null even after an instance has been created.
	 */
	private static ImageEffects getImageEffectsInstance() {
		
		if (! ImageEffects.isAvailable()) {
			return null;
		}
			
		if (imageEffectsInstance == null) {
			synchronized(DrawingImageManager.class) {
				imageEffectsInstance = new ImageEffects();
			}
		}

		return imageEffectsInstance;
	}
	
	/**
	 * Effected Image 를 Cache 합니다.
	 */
	public static LruCache<CachedHashBase, Bitmap> getCache() {
		if (lruCache == null) {
			synchronized(DrawingImageManager.class) {
				// The size argument is one eighth of the VM's maximum heap in bytes, for example
				// 256 MB gives 33554432; the cast to int is needed because maxMemory returns a
				// long.
				lruCache = new DrawingImageManager$BitmapLruCache((int) (Runtime.getRuntime().maxMemory() >> 3));
			}			
		}
		
		return lruCache;
	}
	
	/**
	 * Effected Image 를 Cache 합니다.
	 */
	public static LruCache<CachedHashBase, Bitmap> getAdditionalCache() {
		if (additionalLruCache == null) {
			synchronized(DrawingImageManager.class) {
				// Same lazy setup as getCache, but with one sixteenth of the maximum heap, for
				// example 256 MB gives 16777216.
				additionalLruCache = new DrawingImageManager$AdditionalBitmapLruCache((int) (Runtime.getRuntime().maxMemory() >> 4));
			}			
		}
		
		return additionalLruCache;
	}
		
	/**
	 * 원본의 resource 로 Drawable object 얻습니다.
	 * <div><b>null 이 return 될 수 있습니다.</b></div>
	 * @param index	이미지 index
	 * @param shape IShape instance
	 * @param cancelInfo 취소여부의 instance
	 * @return		원본resource의 Drawable or null	
	 */
	public synchronized static Drawable getDrawable(int index, IShape shape, CancelInfo cancelInfo) {
		// Uses the limited drawable cache.
		return getDrawable(index, shape, false, cancelInfo);
	}
	
	/**
	 * 원본의 resource 로 Drawable object 얻습니다.
	 * <div><b>null 이 return 될 수 있습니다.</b></div>
	 * @param index	이미지 index
	 * @param shape IShape instance
	 * @param useUnlimitedCache unlimited cache 사용 여부
	 * @param cancelInfo 취소여부의 instance
	 * @return		원본resource의 Drawable or null
	 */
	public synchronized static Drawable getDrawable(int index, IShape shape, boolean useUnlimitedCache, CancelInfo cancelInfo) {
		// The raw drawable is fetched first, so it is what the caller gets back if the shape has
		// no adjustment or if filtering fails.
		Drawable outDrawable = getDrawable(index, getBlipStore(shape), useUnlimitedCache, cancelInfo);
		ImageEffectStyle imageEffectStyle;

		imageEffectStyle = ImageAdjustUtil.buildImageAdjust(shape);

		// Only shapes whose adjustment style is not a no-op go through filtering; all others
		// return the raw drawable unchanged.
		if(! ImageUtils.isNoEffect(imageEffectStyle)) {
			try {
				Bitmap outBitmap = null;

				// The key combines the picture index with the full adjustment style, so the same
				// picture with different adjustments is cached separately.
				ImageKey imageKey = new ImageKey(index, imageEffectStyle);
				LruCache<CachedHashBase, Bitmap> cache = getCache();
			
				outBitmap = cache.get(imageKey);
			
				if (outBitmap == null) {
					if(outDrawable instanceof BitmapDrawable) {
						outBitmap = filter(((BitmapDrawable)outDrawable).getBitmap(), imageEffectStyle, cancelInfo);
					} else {
						// A non-bitmap drawable is drawn into a temporary bitmap at its intrinsic
						// size; that bitmap is recycled once the filtered copy exists, because
						// only the filtered result is kept.
						Bitmap image = getMetaFileBitmap(outDrawable, cancelInfo);
						
						outBitmap = filter(image, imageEffectStyle, cancelInfo);
						
						if (image != null) {
							image.recycle();
						}
					}
					
					// Checked again after filtering so that a result finished during cancellation
					// is neither cached nor returned; the throw is caught below, leaving the raw
					// drawable as the result.
					if (cancelInfo != null && cancelInfo.isCanceled()) {
						if (outBitmap != null) {
							outBitmap.recycle();
						}
						throw new DrawingRenderingCanceledException();
					}
					
					cache.put(imageKey, outBitmap);
				}
						
				// A new BitmapDrawable is made on every call, including cache hits, and it uses
				// the system Resources for its density.
				outDrawable = new BitmapDrawable(Resources.getSystem(), outBitmap);
			} catch (Throwable exception) {
				// Any failure, including cancellation, is only printed, and the raw drawable from
				// the first step is returned.
				exception.printStackTrace();
			}
		}

		return outDrawable;
	}

	/**
	 * 원본의 resource 로 Drawable object 얻습니다.
	 * <div><b>null 이 return 될 수 있습니다.</b></div>
	 * @param index	이미지 index
	 * @param blipStore Imageinfo의 IBlipStore의 instance
	 * @return		원본resource의 Drawable or null 
	 */
	public static Drawable getDrawable(int index, PictureStore blipStore, CancelInfo cancelInfo) {
		// Uses the limited drawable cache.
		return getDrawable(index, blipStore, false, cancelInfo);
	}

	/**
	 * 원본의 resource 로 Drawable object 얻습니다.
	 * <div><b>null 이 return 될 수 있습니다.</b></div>
	 * @param index	이미지 index
	 * @param blipStore Imageinfo의 IBlipStore의 instance
	 * @param useUnlimitedCache unlimited cache 사용 여부
	 * @return		원본resource의 Drawable or null 
	 */
	public static Drawable getDrawable(int index, PictureStore blipStore, boolean useUnlimitedCache, CancelInfo cancelInfo) {
		// With a null store the picture stays null and is still passed on to the drawable cache.
		TFPicture picture = null;

		if (blipStore != null) {
			picture = blipStore.getPicture(index);
		}
		
		if (useUnlimitedCache) {
			return ImageDrawableCache.getUnlimited().getDrawable(picture);
		}
		
		return ImageDrawableCache.getLimited().getDrawable(picture);
	}
	
	/**
	 * 메타파일의 drawable 을 bitmap 으로 그려서 return 해줍니다.
	 * @param drawable metafile의 drawable
	 * @param cancelInfo 취소여부의 instance
	 * @return bitmap 메타파일에서 생성된 bitmap
	 */
	private static Bitmap getMetaFileBitmap(final Drawable drawable, CancelInfo cancelInfo) {
		// A ratio of 1 means square or unknown sizes become an 800 by 800 canvas.
		return getMetaFileBitmap(drawable, cancelInfo, 1f);
	}
	
	/**
	 * 메타파일의 drawable 을 bitmap 으로 그려서 return 해줍니다.
	 * @param drawable metafile의 drawable
	 * @param cancelInfo 취소여부의 instance
	 * @param canvasRatio 재생성할 bitmap의 ratio
	 * @return bitmap 메타파일에서 생성된 bitmap
	 */
	private static Bitmap getMetaFileBitmap(final Drawable drawable, CancelInfo cancelInfo, final float canvasRatio) {
		// Uses the drawable's intrinsic size; createRatioBitmap decides what happens when that
		// size is zero, negative or too large.
		return getMetaFileBitmap(drawable, cancelInfo, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), canvasRatio);
	}
	
	/**
	 * 메타파일의 drawable 을 bitmap 으로 그려서 return 해줍니다.
	 * @param drawable metafile의 drawable
	 * @param width bitmap width
	 * @param height bitmap height
	 * @return bitmap 메타파일에서 생성된 bitmap
	 */
	private static Bitmap getMetaFileBitmap(final Drawable drawable, CancelInfo cancelInfo, final int width, final int height) {
		// Used when the size comes from the picture record rather than from the drawable.
		return getMetaFileBitmap(drawable, cancelInfo, width, height, 1f);

	}
	
	/**
	 * 메타파일의 drawable 을 bitmap 으로 그려서 return 해줍니다.
	 * @param drawable metafile의 drawable
	 * @param width bitmap width
	 * @param height bitmap height
	 * @param canvasRatio 재생성할 bitmap의 ratio
	 * @return bitmap 메타파일에서 생성된 bitmap
	 */
	private static Bitmap getMetaFileBitmap(final Drawable drawable, CancelInfo cancelInfo, final int width, final int height, final float canvasRatio) {
		Bitmap bitmap = null;
		
		try {
			// The bitmap may be smaller than requested, because createRatioBitmap caps it; for
			// example 1600 by 1200 becomes 800 by 600.
			bitmap = createRatioBitmap(width, height, Bitmap.Config.ARGB_8888, cancelInfo, canvasRatio);
			
			final Canvas canvas = new Canvas(bitmap);
			
			// Setting the bounds to the real bitmap size makes the drawable scale into the capped
			// canvas instead of being clipped.
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			drawable.draw(canvas);	
		} catch (Throwable th) {
			// Any failure, including a cancellation thrown while the bitmap is being created,
			// makes this method return null, and a partly built bitmap is recycled first.
			th.printStackTrace();
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		
		return bitmap;
	}
	
	/**
	 * 배경에 깔리는 패턴 이미지의 Bitmap 를 return 합니다.
	 * color pair (fore, back) 에 의해 패턴이미지를 그 색상으로 만듭니다.
	 * <div>Metaifle일 때 UI 스레드에서 사용하지 마십시요</div>
	 * @param index		배경 패턴의 이미지 index
	 * @param shape		IShape instance
	 * @param foreColor	Pattern으로 Bitmap을 사용할 때 적용되는 font color
	 * @param backColor 
	 * @return 패턴의 Bitmap
	 */
	public static Bitmap getPatternBitmap(int index, IShape shape, Color foreColor, Color backColor, CancelInfo cancelInfo) {
		// Patterns are cached by picture index plus both colours, so the same pattern in new
		// colours is rebuilt.
		ColorPairKey imageKey = new ColorPairKey(index, foreColor, backColor);
		LruCache<CachedHashBase, Bitmap> cache = getCache();

		Bitmap outBitmap = cache.get(imageKey);
		Bitmap image = null;
			
		if (outBitmap == null) {
			PictureStore blipStore = getBlipStore(shape);
			final Drawable outDrawable = getDrawable(index, blipStore, cancelInfo);
			
			if (outDrawable != null) {
				TFPicture picture = null;
				int width = 0;
				int height = 0;
				
				boolean isBitmapDrawable = outDrawable instanceof BitmapDrawable;
				
				if (isBitmapDrawable) {
					image = ((BitmapDrawable)outDrawable).getBitmap();
				} else {
					// Only non-bitmap drawables need the picture record, whose width and height
					// size the canvas. Without a record both stay 0, and createRatioBitmap turns 0
					// by 0 into an 800 by 800 bitmap.
					if (blipStore != null) {
						picture = blipStore.getPicture(index);
					}
					
					boolean hasPicture = (picture != null);
					if(hasPicture){
						width = picture.getWidth();
						height = picture.getHeight();
					}
					image = getMetaFileBitmap(outDrawable, cancelInfo, width, height);
				}
				
				// When either colour is null, nothing is built or cached and null is returned.
				if (image != null 
						&& foreColor != null && backColor != null) {
					outBitmap = createColorPatternBitmap(image, foreColor.getRGB(), backColor.getRGB(), isPatternScale, cancelInfo);
					cache.put(imageKey, outBitmap);
				}
				
				// Only the temporary rasterized bitmap is recycled; a bitmap taken from a
				// BitmapDrawable belongs to that drawable and must stay usable.
				if (! isBitmapDrawable) {
					if(image != null) {
						image.recycle();						
					}
				}
			}
		}
		return outBitmap;
	}
	
	/**
	 * {@link #getPatternBitmap(int, IShape, Color, Color, CancelInfo)}의 메소드
	 * @param image
	 * @param foreColor
	 * @param backColor
	 * @return 패턴의 Bitmap
	 */
	public static Bitmap createColorPatternBitmap(Bitmap image, int foreColor, int backColor, boolean isScale, CancelInfo cancelInfo) {
		// Builds a two-colour version of the image one pixel at a time, then scales it down if
		// asked.
		final int width = image.getWidth();
		final int height = image.getHeight();
		
		Bitmap outBitmap = createBitmap(width, height, image.getConfig(), cancelInfo);
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				final int pixel = image.getPixel(i, j);
				// Only pixels exactly equal to the packed Color.BLACK value get the back colour,
				// and every other pixel, including one that differs only in alpha, gets the fore
				// colour.
				int outPixel = ((pixel == Color.BLACK.getRGB()) ? backColor : foreColor);
				outBitmap.setPixel(i, j, outPixel);
			}
		}

		// The full-size bitmap is recycled after it has been scaled to PATTERN_SCALE_SIZE square
		// with no smoothing, so only the small copy survives.
		if(isScale) {
			Bitmap scaleBitmap = outBitmap;

			outBitmap = createScaledBitmap(outBitmap);
			if(scaleBitmap != null) {
				scaleBitmap.recycle();
			}
		}

		return outBitmap;
	}

	/**
	 * 필터가 적용된 image 를 return 합니다.
	 * @param picture	BitmapDrawable을 추출할 TF Picture instance
	 * @param imageEffectStyle 원본 이미지에 적용될 새 img style
	 * @return ADJUSTED BITMAP
	 */
	public static Bitmap getBitmap(TFPicture picture, ImageEffectStyle imageEffectStyle, CancelInfo cancelInfo) {
		Bitmap outBitmap = null;
		Bitmap image = null;
		
		// Uses the limited drawable cache, and the result is not put into the LruCache.
		final Drawable drawable = ImageDrawableCache.getLimited().getDrawable(picture);
		
		try {
			if(drawable instanceof BitmapDrawable) {
				image = ((BitmapDrawable)drawable).getBitmap();
			} else {
				image = getMetaFileBitmap(drawable, cancelInfo);
			}
			
			// With no effect the caller gets the source image itself, which for a BitmapDrawable
			// is the drawable's own bitmap.
			if(ImageUtils.isNoEffect(imageEffectStyle)) {
				return image;
			}
			
			outBitmap = filter(image, imageEffectStyle, cancelInfo);	
			
			if (image != null) {
				// The source is recycled after filtering only when the drawable is a
				// RecyclingDrawable.
				if (drawable instanceof RecyclingDrawable) {
					image.recycle();					
				}
			}
		} catch(Throwable th) {
			th.printStackTrace();
			// 필터 적용에 실패하면 원본 image 를 return 합니다.
			if (outBitmap == null) {
				// If filtering throws, the unfiltered image is returned instead, so the result is
				// null only when no source image could be made.
				outBitmap = image;
			}
		}
    	
		return outBitmap;
	}
	
	/**
	 * 필터가 적용된 image 를 return 합니다.
	 * @param index	이미지 index
	 * @param shape IShape instance
	 * @return 필터가 적용된 Image
	 */
	public static Bitmap getBitmap(int index, IShape shape, CancelInfo cancelInfo) {
		// A ratio of 1 keeps square or unknown rasterized sizes square.
		return getBitmap(index, shape, cancelInfo, 1f);
	}
	
	/**
	 * 필터가 적용된 image 를 return 합니다.
	 * @param index	이미지 index
	 * @param shape IShape instance
	 * @param canvasRatio 재생성할 bitmap의 ratio
	 * @return 필터가 적용된 Image
	 */
	public static Bitmap getBitmap(int index, IShape shape, CancelInfo cancelInfo, float canvasRatio) {
		// The key is built before the cache lookup, so the adjustment style is computed on every
		// call, including cache hits.
		ImageEffectStyle imageEffectStyle = ImageAdjustUtil.buildImageAdjust(shape);

		ImageKey imageKey = new ImageKey(index, imageEffectStyle);
		LruCache<CachedHashBase, Bitmap> cache = getCache();

		Bitmap outBitmap = cache.get(imageKey);
		Bitmap image = null;

		if (outBitmap == null) {			
			Drawable drawable = getDrawable(index, getBlipStore(shape), cancelInfo);
			
			if(drawable != null) {
				if(drawable instanceof BitmapDrawable) {
					image = ((BitmapDrawable)drawable).getBitmap();
				} else {
					// canvasRatio only matters for non-bitmap drawables whose width and height are
					// equal or not positive; see createRatioBitmap.
					image = getMetaFileBitmap(drawable, cancelInfo, canvasRatio);
				}
			}
			
			// With no effect the image is cached only when the drawable is a RecyclingDrawable;
			// otherwise it is returned without being cached.
			if (ImageUtils.isNoEffect(imageEffectStyle)) {
				if (drawable instanceof RecyclingDrawable) {
					cache.put(imageKey, image);
				}
				outBitmap = image;
				
			} else {
				if (image != null) {
					try {
						outBitmap = filter(image, imageEffectStyle, cancelInfo);
					} catch (Throwable exception) {
						exception.printStackTrace();
						// If the filter fails, the unfiltered image is returned and nothing is
						// cached.
						return image;
					}
					
					try {
						cache.put(imageKey, outBitmap);
						
						// The source is recycled only after the filtered copy is in the cache, and
						// only for a RecyclingDrawable.
						if (drawable instanceof RecyclingDrawable) {
							image.recycle();
						}
					} catch (Throwable exception) {
						exception.printStackTrace();
					}
				}
			}
		}
		
		return outBitmap;		
	}

	/**
	 * Empties both drawable caches; the LruCache bitmaps made by this class are kept.
	 */
	public static void clear() {
		TFLog.verbose(TFLog.Category.DRAWING, "DrawingImageManager.clear()"); //$NON-NLS-1$
		
		ImageDrawableCache.getLimited().clear();
		ImageDrawableCache.getUnlimited().clear();
	}
	
	/**
	 * Follows shape, then container, then model, then picture store; it returns null if a link is
	 * missing, and the shape itself must not be null.
	 */
	public static PictureStore getBlipStore(IShape shape) {		
		ShapeContainer shapeContainer = shape.getContainer();
		
		if (shapeContainer != null) {
			DrawingModel drawingModel = shapeContainer.getModel();
			
			if (drawingModel != null) {
				return drawingModel.getPictureStore();
			}
		}
		
		return null;
	}
	
	
	/**
	 *  Adjust 관련 변수를 이용해서 picture image 에 필터를 적용하여 그림을 리턴합니다.
	 * @param bitmap 원본 이미지의 Bitmap
	 * @param imageEffectStyle 원본 이미지에 적용될 새 img style
	 * @return 변경된 Bitmap
	 */
	public static Bitmap filter(Bitmap bitmap, ImageEffectStyle imageEffectStyle, CancelInfo cancelInfo) {
		// Adjusts every pixel in four stages, in order: a transparent-colour key, grayscale, a
		// brightness and luminance lookup table, then recolour or bi-level mapping. The result is
		// a new bitmap with the same config, and the input bitmap is not changed.
		final int width = bitmap.getWidth(); 
		final int height = bitmap.getHeight();
		final int[] pix = new int[width * height];

		bitmap.getPixels(pix, 0, width, 0, 0, width, height);

		Color outlineColor = imageEffectStyle.transparentColor;
		boolean isRecoloring = imageEffectStyle.isRecoloring;
		boolean isGrayscale = imageEffectStyle.isGrayscale;
		boolean isBiLevel = imageEffectStyle.isBiLevel;
		// All three tables get identical values, so each channel is remapped the same way.
		int[] RTable = new int[256];
		int[] GTable = new int[256];
		int[] BTable = new int[256];

		int forRed = 0;
		int forGreen = 0;
		int forBlue = 0;
		int backRed = 0;
		int backGreen = 0;
		int backBlue = 0;
		int tempColor = 0;

		// The fore and back colours are read only in bi-level mode, and they must then be
		// non-null.
		if (isBiLevel) {
			Color forC = imageEffectStyle.foreColor;
			Color backC = imageEffectStyle.backColor;

			forRed = forC.getRed();
			forGreen = forC.getGreen();
			forBlue = forC.getBlue();

			backRed = backC.getRed();
			backGreen = backC.getGreen();
			backBlue = backC.getBlue();
		}
		
		int r = 0, g = 0, b = 0;
		if (outlineColor != null) {
			r = outlineColor.getRed();
			g = outlineColor.getGreen();
			b = outlineColor.getBlue();
		}

		// Cancellation is checked once before the table is built and again at the start of every
		// row.
		if (cancelInfo != null && cancelInfo.isCanceled()) {
			throw new DrawingRenderingCanceledException();
		}

		int realBright = imageEffectStyle.brightness;
		int realLum = imageEffectStyle.luminance;

		// At brightness 100, brightPer below would be 100 / (100 - 50 * 2), a division by zero; 99
		// gives 100 / 2 = 50 and an offset of (int) (49 * 2.55) = 124.
		if (realBright == 100) {
			realBright--;
		}

		if (realLum == 100) {
			realLum = 100;
		} else if (realLum == 0) {
			realLum = 0;
		} else {
			// Luminance 0 and 100 keep their value. Any other value moves its distance from 50 by
			// a factor that shrinks as brightness moves away from 50: luminance 70 at brightness
			// 50 stays 70, and at brightness 80 it becomes 50 + 2 * 7 = 64.
			realLum = (int) (50.0d + ((realLum - 50.0d) / 10.0d) * (10.0d - Math.abs(50 - realBright) / 10.0d));
		}

		// Converts luminance into a signed offset of about 5.1 per point: 70 gives (int) 102.5 =
		// 102, 50 gives 0, and 0 gives (int) -254.5 = -254.
		int max = (int) (255.0d / 50.0d * (realLum - 50) + 0.5d);
		double brightFactor, brightPer;
		int brightOffset;

		// Above 50, brightness stretches values away from the offset. For example, 75 gives
		// brightPer 100 / 50 = 2.0 and brightOffset (int) 63.75 = 63. At or below 50, values are
		// compressed instead: 25 gives brightPer 0.5 and the same offset 63.
		if (realBright > 50) {
			brightFactor = realBright - 50.0d;
			brightPer = 100.0d / (100.0d - brightFactor * 2.0d);
			brightOffset = (int) (brightFactor * 2.55d);
		} else {
			brightFactor = 50 - realBright;
			brightPer = (100.0d - brightFactor * 2.0d) / 100.0d;
			brightOffset = (int) (brightFactor * 2.55d);
		}

		int temp;
		int pixel;

		for (int i = 0; i < 256; i++) {
			// At brightness 50 or more, the luminance offset is added before the brightness curve;
			// below 50 it is added after. With brightness 50 and luminance 50 the table is the
			// identity.
			if (realBright >= 50) {
				if (realLum == 50) {
					temp = i;
				} else {
					temp = i + max;
				}

				if (temp > 255) {
					temp = 255;
				}

				if (temp < 0) {
					temp = 0;
				}

				if (realBright == 50) {
					temp = temp;
				} else if (realBright > 50) {
					// With offset 63 and brightPer 2.0, inputs below 63 become 0, 128 becomes
					// (int) (256 - 126) = 130, and inputs above 192 become 255.
					if (temp < brightOffset) {
						temp = 0;
					} else if (temp >= brightOffset && temp <= 255 - brightOffset) {
						temp = (int) (temp * brightPer - brightOffset * brightPer);
					} else if (temp > 255 - brightOffset) {
						temp = 255;
					}
				} else {
					if (temp == 0) {
						temp = brightOffset;
					} else if (temp > 0 && temp < 255) {
						temp = (int) (temp * brightPer) + brightOffset;
					} else {
						temp = 255 - brightOffset;
					}
				}
			} else {
				if (realBright == 50) {
					temp = i;
				} else if (realBright > 50) {
					if (i < brightOffset) {
						temp = 0;
					} else if (i >= brightOffset && i <= 255 - brightOffset) {
						temp = (int) (i * brightPer - brightOffset * brightPer);
					} else if (i > 255 - brightOffset) {
						temp = 255;
					} else {
						temp = 255;
					}
				} else {
					// With offset 63 and brightPer 0.5, 0 becomes 63, 128 becomes 64 + 63 = 127,
					// and 255 becomes 192, so the range narrows to 63 through 192.
					if (i == 0) {
						temp = brightOffset;
					} else if (i > 0 && i < 255) {
						temp = (int) (i * brightPer) + brightOffset;
					} else {
						temp = 255 - brightOffset;
					}
				}

				temp = temp + max;
			}

			// The final clamp keeps every table entry in 0 to 255 after the luminance offset, for
			// example 200 + 102 becomes 255.
			if (temp > 255) {
				temp = 255;
			}

			if (temp < 0) {
				temp = 0;
			}

			RTable[i] = temp;
			GTable[i] = temp;
			BTable[i] = temp;
		}

		int pos2 = 0;

		for (int j = 0; j < height; j++) {
			// 사용자가 변환을 중지시켰다면 여기서 Exception 을 던지며 빠져나간다.
			if (cancelInfo != null && cancelInfo.isCanceled()) {
				throw new DrawingRenderingCanceledException();
			}

			// Pixels are stored row by row, so a row starts at j * width.
			pos2 = (j * width); 

			for (int x = 0; x < width; x++) {
				pixel = pix[x + pos2];

				int alpha = ((pixel >> 24) & 0xFF);
				int red = ((pixel >> 16) & 0xFF);
				int green = ((pixel >> 8) & 0xFF);
				int blue = (pixel & 0xFF);


				// A pixel close to the transparent colour loses its alpha, though its colour is
				// still processed. Red must lie strictly within 30 of the key, and green and blue
				// strictly within 10.
				if (outlineColor != null) {
					if (red < (r + 30) && red > (r - 30)) {
						if (green < (g + 10) && green > (g - 10)) {
							if (blue < b + 10 && blue > b - 10) {
								alpha = 0;
							}
						}
					}
				}

				if (isGrayscale) {
					// Luma with weights 0.30, 0.59 and 0.11, rounded; for example pure red (255,
					// 0, 0) gives (int) 77.0 = 77.
					tempColor = (int) ((red * 0.30d) + (green * 0.59d) + (blue * 0.11d) + 0.5d);
					red = tempColor;
					green = tempColor;
					blue = tempColor;
				}

				// The clamps keep the channel values valid as indices into the 256-entry tables.
				if (red > 255) {
					red = 255;
				}

				if (green > 255) {
					green = 255;
				}

				if (blue > 255) {
					blue = 255;
				}

				if (red < 0) {
					red = 0;
				}

				if (green < 0) {
					green = 0;
				}

				if (blue < 0) {
					blue = 0;
				}

				int newR = RTable[red];
				int newG = GTable[green];
				int newB = BTable[blue];

				if (isRecoloring) {
					tempColor = (int) ((newR * 0.30d) + (newG * 0.59d) + (newB * 0.11d) + 0.5d);

					// Recolouring makes every pixel black or white by luma; with a threshold of
					// 0.5 the cut is 127.5, so luma 128 becomes white and 127 black.
					if (tempColor >= (imageEffectStyle.recolorThreshold * 255.0)) {
						newR = 255;
						newG = 255;
						newB = 255;
					} else {
						newR = 0;
						newG = 0;
						newB = 0;
					}
				}


				if (isBiLevel) {
					tempColor = (int) ((newR * 0.30d) + (newG * 0.59d) + (newB * 0.11d) + 0.5d);

					if (tempColor < 0) {
						tempColor = 0;
					}

					if (tempColor > 255) {
						tempColor = 255;
					}

					// Bi-level blends from the back colour at luma 0 to the fore colour at luma
					// 255; luma 51 gives 0.2 fore plus 0.8 back for each channel.
					double value = tempColor / 255.0d; // 최소 0 최대 1까지
					double temp1 = 1.0d;
					double value2 = temp1 - value;

					newB = (int) (value * forBlue + value2 * backBlue);
					newR = (int) (value * forRed + value2 * backRed);
					newG = (int) (value * forGreen + value2 * backGreen);
				}

				// Alpha comes from the source pixel, or is 0 after a key match, and is never
				// changed by the colour stages.
				pix[x + pos2] = (alpha & 0xFF) << 24 | (newR & 0xFF) << 16
						| (newG & 0xFF) << 8 | (newB & 0xFF) << 0;
			}
		}

		// A null config falls back to ARGB_4444 in createBitmap, and cancellation after allocation
		// throws from there.
		Bitmap outBitmap =  createBitmap(pix, width, height, bitmap.getConfig(), cancelInfo);
		return outBitmap;
	}
	
	/**
	 * Not synchronized, and it affects every later pattern that is not yet cached, in all callers.
	 */
	public static void setPatternScale(boolean isScale) {
		isPatternScale = isScale;
	}

	public static boolean isPatternScale() {
		return isPatternScale;
	}
	
	private static Bitmap createBitmap(int width, int height, Bitmap.Config config, CancelInfo cancelInfo) {
		// A null pixel array makes createBitmap return a blank bitmap of the given size.
		return createBitmap(null, width, height, config, cancelInfo);
	}
	
	private static Bitmap createBitmap(int[] pix, int width, int height, Bitmap.Config config, CancelInfo cancelInfo) {
		Bitmap resultBitmap = null;
		try {
			if (config == null) {
				// Used when the source bitmap reports no config.
				config = Bitmap.Config.ARGB_4444;
			}
			
			if (pix == null) {
				resultBitmap = Bitmap.createBitmap(width, height, config);
			} else {
				resultBitmap = Bitmap.createBitmap(pix, width, height, config);
			}
		} catch (Throwable ex) {
			// Allocation failures, such as OutOfMemoryError, are printed and the method returns
			// null.
			ex.printStackTrace();
		} finally {
			// The cancel check sits in finally, so it runs even when allocation failed. A bitmap
			// that was made is recycled, and the throw replaces the normal return.
			if (cancelInfo != null && cancelInfo.isCanceled()) {
				if (resultBitmap != null) {
					resultBitmap.recycle();
				}
				throw new DrawingRenderingCanceledException();
			}
		}
		return resultBitmap;
	}
	
	private static Bitmap createScaledBitmap(Bitmap srcBitmap) {
		Bitmap outBitmap = null;
		
		try {
			// Scales to PATTERN_SCALE_SIZE in both directions with filtering off, so pixels are
			// sampled, not blended; it returns null on failure.
			outBitmap = Bitmap.createScaledBitmap(srcBitmap, PATTERN_SCALE_SIZE, PATTERN_SCALE_SIZE, false);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return outBitmap;
	}
	
	/**
	 * 이미지 메모리 허용범위내에서 bounded 비율대로 bitmap을 반환합니다.
	 * @param width	bitmap 넓이
	 * @param height bitmap 높이
	 * @param config bitmap color config
	 * @param cancelInfo 취소여부의 instance
	 * @return bitmap 
	 */
	public static Bitmap createRatioBitmap(int width, int height, Bitmap.Config config, CancelInfo cancelInfo) {
		// A ratio of 1 turns square or unknown sizes into an 800 by 800 bitmap.
		return createRatioBitmap(width, height, config, cancelInfo, 1f);
	}

	/**
	 * 이미지 메모리 허용범위내에서 bounded 비율대로 bitmap을 반환합니다.
	 * @param width	bitmap 넓이
	 * @param height bitmap 높이
	 * @param config bitmap color config
	 * @param cancelInfo 취소여부의 instance
	 * @param canvasRatio 재생성할 bitmap의 ratio
	 * @return bitmap 
	 */
	public static Bitmap createRatioBitmap(int width, int height, Bitmap.Config config, CancelInfo cancelInfo, final float canvasRatio) {
		// A longer side above 800 is set to 800 and the shorter side scaled with integer division.
		// For example 1600 by 1200 gives 800 by 600, 2000 by 1 gives 800 by 0, which is raised to
		// 1, and 1000 by 0 gives 800 by 800.
		if (width > height) {
			if (width > EFFECT_THRESHOLD) {
				if (height == 0) {
					height = EFFECT_THRESHOLD;
				} else {
					height = (EFFECT_THRESHOLD * height) / width;
					if (height == 0) {
						height = 1;
					}
				}
				width = EFFECT_THRESHOLD;
			}
		} else {
			// Equal sizes that are not positive, or above 800, take their shape from canvasRatio:
			// ratio 2 gives 800 by 400, ratio 0.5 gives 400 by 800, and ratio 1 gives 800 by 800.
			// Equal sizes from 1 to 800 are kept.
			if (width == height) {	
				if (width <= 0 || width > EFFECT_THRESHOLD) {
					
					if (canvasRatio >= 1) {
						height = (int)(EFFECT_THRESHOLD / canvasRatio);
						width = EFFECT_THRESHOLD;
					} else {
						width = (int)(EFFECT_THRESHOLD * canvasRatio);
						height = EFFECT_THRESHOLD;
					}
				}
			} else {
				// Mirrors the wide case for tall sizes; for example 300 by 1200 gives (800 * 300)
				// / 1200 = 200, so 200 by 800.
				if (height > EFFECT_THRESHOLD) {
					if (width == 0) {
						width = EFFECT_THRESHOLD;
					} else {
						width = (EFFECT_THRESHOLD * width) / height;
						if (width == 0) {
							width = 1;
						}
					}
					height = EFFECT_THRESHOLD;
				}
			}
		}
	
		return createBitmap(width, height, config, cancelInfo);
	}
	
	public static boolean existBitmapCache(CachedHashBase shapeStyle) {
		// Looks only in the main cache, and LruCache.get also marks a found entry as recently
		// used.
		return (getCache().get(shapeStyle) != null);
	}

	/**
	 * 효과가 적용된 image을 return 합니다.
	 * @param bitmap IShapePicture에서 Bitmap object
	 * @param shapeStyle
	 * @param useOptimize 최적화 작업 여부
	 * @return 적용된 Bitmap
	 */
	public static Bitmap getEffectedBitmap(Bitmap bitmap, ShapeStyle shapeStyle, CancelInfo cancelInfo, boolean useOptimize) {
		
		// The ShapeStyle object is itself the cache key, so equal styles share one effected
		// bitmap.
		LruCache<CachedHashBase, Bitmap> cache = getCache();
			
		Bitmap effectedBitmap = cache.get(shapeStyle);
			
		if (effectedBitmap == null) {
			try {
				ImageEffects imageEffects = getImageEffectsInstance();
				
				if (imageEffects == null) {
					if (DebugLog.getDebugEnabled()) {
						android.util.Log.d(TAG, "can not create effected image. using original image instead"); //$NON-NLS-1$
					}
					// Without the effects library the caller gets the input bitmap back, unchanged
					// and uncached.
					return bitmap;
				}
				
				// Inner shadow and bevel exclude each other, and inner shadow wins when both are
				// enabled; the bevel uses fixed sizes of 3.0.
				if (shapeStyle.innerShadowEnabled) {
					effectedBitmap = imageEffects.applyInnerShadow(bitmap, shapeStyle.innerShadowBlur, shapeStyle.innerShadowDistance, shapeStyle.innerShadowDirection, shapeStyle.innerShadowColor);
				} else if (shapeStyle.threeDEnabled){
					effectedBitmap = imageEffects.applyBevel(bitmap, 3.0f, 3.0f, shapeStyle.threeDBevelType);
				}
				
				// Each later stage (soft edge, glow, outer shadow) takes the previous stage's
				// result if there is one and recycles it after use. The input bitmap itself is
				// never recycled here.
				if (shapeStyle.softEdgesEnabled) {
					if (effectedBitmap == null) {
						effectedBitmap = imageEffects.applySoftEdge(bitmap, shapeStyle);
					} else {
						final Bitmap prevImage = effectedBitmap;
						effectedBitmap = imageEffects.applySoftEdge(prevImage, shapeStyle);
						prevImage.recycle();
					}
				}
				
				int glowAlpha = 0;
				if (shapeStyle.glowEnabled){
					if (effectedBitmap == null) {
						effectedBitmap = imageEffects.applyGlow(bitmap, shapeStyle, useOptimize);
					} else {			
						final Bitmap prevImage = effectedBitmap;
						effectedBitmap = imageEffects.applyGlow(prevImage, shapeStyle, useOptimize);
						prevImage.recycle();
					}
					
					// The glow's alpha is passed to the outer shadow; without a glow it stays 0.
					glowAlpha = shapeStyle.glowAlpha;
				}
				
				if (shapeStyle.outerShadowEnabled) {
					if (effectedBitmap == null) {
						effectedBitmap = imageEffects.applyOuterShadow(bitmap, shapeStyle, glowAlpha);
					} else {
						final Bitmap prevImage = effectedBitmap;
						effectedBitmap = imageEffects.applyOuterShadow(prevImage, shapeStyle, glowAlpha);
						prevImage.recycle();
					}
				}
				
				// Nothing checks for cancellation in this chain.
				cache.put(shapeStyle, effectedBitmap);						
			} catch (Throwable exception) {
				// If a stage throws, the last finished stage's bitmap, or null, is returned and
				// not cached.
				exception.printStackTrace();
			}
		}
				
		return effectedBitmap;
	}
	
	/**
	 * Reflection 적용된 image를 return합니다.
	 * @param bitmap Bitmap object
	 * @param imageReflectionEffectKey
	 * @return Bitmap object
	 */
	public static Bitmap getReflectionBitmap(Bitmap bitmap, ReflectionEffectKey imageReflectionEffectKey, CancelInfo cancelInfo) {		
		LruCache<CachedHashBase, Bitmap> cache = getCache();
		
		Bitmap reflectionBitmap = cache.get(imageReflectionEffectKey);
			
		if (reflectionBitmap == null) {
			try {
				ImageEffects imageEffects = getImageEffectsInstance();
				
				if (imageEffects == null) {
					android.util.Log.d(TAG, "can not create effected image. using original image instead"); //$NON-NLS-1$
					return bitmap;
				}
				
				// All reflection parameters come from the key fields, so the key fully describes
				// the cached result.
				reflectionBitmap = imageEffects.applyReflection(bitmap, imageReflectionEffectKey.reflectionDistance,
						imageReflectionEffectKey.direction, imageReflectionEffectKey.blurRadius,
						imageReflectionEffectKey.reflectionColor, imageReflectionEffectKey.skewAngle,
						imageReflectionEffectKey.shearAngle, imageReflectionEffectKey.startAlpha,
						imageReflectionEffectKey.endAlpha, imageReflectionEffectKey.rotation,
						imageReflectionEffectKey.scaleX, imageReflectionEffectKey.scaleY);

				// A result finished during cancellation is recycled and set to null before the
				// throw; the catch below then makes the method return null.
				if (cancelInfo != null && cancelInfo.isCanceled()) {
					if (reflectionBitmap != null) {
						reflectionBitmap.recycle();
						reflectionBitmap = null;
					}
					throw new DrawingRenderingCanceledException();
				}
				cache.put(imageReflectionEffectKey, reflectionBitmap);
			} catch (Throwable exception) {
				exception.printStackTrace();
			}
		}
				
		return reflectionBitmap;
	}
	
	public static Bitmap getReflectionBitmap(Bitmap bitmap, ReflectionFormat ref) {
		// Builds the reflection directly from the format's properties without caching. Any
		// failure, including an unavailable ImageEffects, gives null.
		Bitmap reflectionBitmap = null;
		
		try {
			int alignIndex = ImageAdjustUtil.alignmentIndex(ref.getName());
			// Properties read as fx, dist, sx and sy are divided by 60000, while stA, eA, kx and
			// ky are divided by 100000, for example 50000 gives 0.5. Blur and refDist are
			// converted from EMU to points.
			float fx = (float)ref.getIntProperty(ReflectionFormat.intKeyOne) / 60000f;
			float blur = UnitConverter.emuToPoints(ref.getLongProperty(ReflectionFormat.longKeySecond));
			float stA = (float)ref.getIntProperty(ReflectionFormat.intKeyTwo) / 100000f;
			float eA = (float)ref.getIntProperty(ReflectionFormat.intKeyThree) / 100000f;
			float kx = (float)ref.getIntProperty(ReflectionFormat.intKeySeven) / 100000f;
			float ky = (float)ref.getIntProperty(ReflectionFormat.intKeyEight) / 100000f;
			float dist = (float)ref.getIntProperty(ReflectionFormat.intKeyFour) / 60000f;
			float refDist = UnitConverter.emuToPoints(ref.getLongProperty(ReflectionFormat.longKeyFirst));
			ref.getIntProperty(ReflectionFormat.intKeyNine);
			float sx =(float)ref.getIntProperty(ReflectionFormat.intKeyFive) / 60000f;
			ref.getIntProperty(ReflectionFormat.intKeyTen);
			float sy =(float)ref.getIntProperty(ReflectionFormat.intKeySix) / 60000f;
			reflectionBitmap = getImageEffectsInstance().applyReflection(bitmap, refDist, fx, blur, alignIndex, kx, ky, stA, eA, dist, sx, sy);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		
		return reflectionBitmap;
	}
	
	public synchronized static Bitmap getReflectionImage(int index, Drawable drawable, IShape shape, CancelInfo cancelInfo) {
		// The shape's adjustments plus any soft edge, inner shadow and glow settings are copied
		// into a fresh style, and the reflection fields are added to it. All of these go into the
		// cache key, but only the reflection is drawn here.
		ImageEffectStyle imageEffectStyle = new ImageEffectStyle();
		ImageEffectStyle imgAdjust = ImageAdjustUtil.buildImageAdjust(shape);
		if(shape.getSoftEdgesFormat().getBooleanProperty(com.tf.drawing.SoftEdgesFormat.ENABLED_KEY)) {
			SoftEdgesFormat softEdgesFormat = shape.getSoftEdgesFormat();
			imgAdjust.softEdgeEnabled = true;
			imgAdjust.softEdgeRadius = UnitConverter.emuToPoints(softEdgesFormat.getLongProperty(SoftEdgesFormat.RADIUS_KEY));
		}
		
		if(shape.getInnerShadowFormat().getBooleanProperty(com.tf.drawing.InnerShadowFormat.ENABLED_KEY)) {
			InnerShadowFormat innerShadowFormat = shape.getInnerShadowFormat();
			imgAdjust.innerShadowEnabled = true;
			// Integer division, so for example 5430000 / 60000 gives 90 and the remainder is
			// dropped; the reflection fields below that divide by 60000 behave the same way.
			imgAdjust.innerShadowAngle = innerShadowFormat.getIntProperty(InnerShadowFormat.ANGLE_KEY) / 60000;
			imgAdjust.innerShadowBlur = UnitConverter.emuToPoints(innerShadowFormat.getLongProperty(InnerShadowFormat.BLUR_KEY));
			imgAdjust.innerShadowDistance =UnitConverter.emuToPoints(innerShadowFormat.getLongProperty(InnerShadowFormat.DISTANCE_KEY));
			// Opacity in 0.0 to 1.0 becomes an alpha in 0 to 255 by truncation, for example 0.5
			// gives 127.
			imgAdjust.innerShadowColor = innerShadowFormat.getColor().toColorWithAlpha(shape, (int)(innerShadowFormat.getDoubleProperty(InnerShadowFormat.OPACITY_KEY)*255));
		}
		
		if(shape.getGlowFormat().getBooleanProperty(com.tf.drawing.GlowFormat.booleanKey)) {
			GlowFormat glowFormat = shape.getGlowFormat();
			imgAdjust.glowEnabled = true;
			imgAdjust.glowColor = glowFormat.getColor().toColorWithAlpha(shape, (int)(glowFormat.getDoubleProperty(GlowFormat.doubleKey)*255));
			imgAdjust.glowRadius = UnitConverter.emuToPoints(glowFormat.getLongProperty(GlowFormat.longKey));
		}
		imageEffectStyle.copyFrom(imgAdjust);
		
		if(shape.getReflectionFormat().getBooleanProperty(ReflectionFormat.firstBooleanKey)) {
			ReflectionFormat reflectionFormat = shape.getReflectionFormat();
			imageEffectStyle.reflectionEnabled = true;
			imageEffectStyle.reflectionAlignIndex  = ImageAdjustUtil.alignmentIndex(reflectionFormat.getName());
			imageEffectStyle.reflectionFx = reflectionFormat.getIntProperty(ReflectionFormat.intKeyOne) / 60000;
			// The blur is rounded to a whole number of points, unlike the reflection computed from
			// a ReflectionFormat above.
			imageEffectStyle.reflectionBlur = Math.round(UnitConverter.emuToPoints(reflectionFormat.getLongProperty(ReflectionFormat.longKeySecond)));
			imageEffectStyle.reflectionStartAlpha = reflectionFormat.getIntProperty(ReflectionFormat.intKeyTwo) / 100000f;
			imageEffectStyle.reflectionEndAlpha = reflectionFormat.getIntProperty(ReflectionFormat.intKeyThree) / 100000f;
			imageEffectStyle.reflectionKx = reflectionFormat.getIntProperty(ReflectionFormat.intKeySeven) / 100000f;
			imageEffectStyle.reflectionKy = reflectionFormat.getIntProperty(ReflectionFormat.intKeyEight) / 100000f;
			imageEffectStyle.reflectionDist = reflectionFormat.getIntProperty(ReflectionFormat.intKeyFour) / 60000;
			imageEffectStyle.reflectionStartPos = reflectionFormat.getIntProperty(ReflectionFormat.intKeyNine) / 100000f;
			imageEffectStyle.reflectionSx = reflectionFormat.getIntProperty(ReflectionFormat.intKeyFive) / 60000;
			imageEffectStyle.reflectionRefDist = UnitConverter.emuToPoints(reflectionFormat.getLongProperty(ReflectionFormat.longKeyFirst));
			imageEffectStyle.reflectionEndPos = reflectionFormat.getIntProperty(ReflectionFormat.intKeyTen) / 100000f;
			imageEffectStyle.reflectionSy = reflectionFormat.getIntProperty(ReflectionFormat.intKeySix) / 60000;
		}
			
		ImageKey imageKey = new ImageKey(index, imageEffectStyle);
		LruCache<CachedHashBase, Bitmap> cache = getCache();
		Bitmap outBitmap = cache.get(imageKey);
		Bitmap image = null;

		// The source image is obtained on every call, before the cached result is checked; a
		// non-bitmap drawable is rasterized at its intrinsic size.
		if(drawable instanceof BitmapDrawable) {
			image = ((BitmapDrawable)drawable).getBitmap();
		} else {
			image = getMetaFileBitmap(drawable, cancelInfo);
		}
		
		if (image != null && outBitmap == null) {
			try {
				outBitmap = getImageEffectsInstance().applyReflection(image, imageEffectStyle.reflectionRefDist, imageEffectStyle.reflectionFx,
						imageEffectStyle.reflectionBlur, imageEffectStyle.reflectionAlignIndex, imageEffectStyle.reflectionKx, imageEffectStyle.reflectionKy,
						imageEffectStyle.reflectionStartAlpha, imageEffectStyle.reflectionEndAlpha, imageEffectStyle.reflectionDist, imageEffectStyle.reflectionSx, imageEffectStyle.reflectionSy);

				// After cancellation the generated bitmap is recycled and not cached, and the
				// thrown exception is caught and printed below.
				if (cancelInfo != null && cancelInfo.isCanceled()) {
					if (outBitmap != null) {
						outBitmap.recycle();
					}
					throw new DrawingRenderingCanceledException();
				}
				cache.put(imageKey, outBitmap);
			} catch (Throwable exception) {
				exception.printStackTrace();
			}
		}
		
		return outBitmap;
	}	
}
