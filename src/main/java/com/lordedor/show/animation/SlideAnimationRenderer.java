/*
 * Renders slide backgrounds and prepares cached per-shape bitmaps for animation. prepareAnimations
 * renders each shape that needs caching into an AnimationBitmapCache drawable with its rotation
 * cleared, and shrinks large shapes to fit maxDimension. drawAnimatedShape later draws that bitmap
 * with the transition matrix, the shape's rotation and the inverse of the shrink. It returns false
 * when there is nothing to draw, so the caller can draw the shape directly. drawSlide fills the
 * page white, records the unscaled page size in the cache, and either draws the background shape
 * or passes a shade-to-title gradient colour to the title.
 */
package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.ShapeRenderer2;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideShapes;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.graphics.ShapeRendererFactory;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

import com.tf.awt.Dimension;
import com.tf.awt.Rectangle;
import java.util.List;

/**
 * slide animation renderer
 */
public final class SlideAnimationRenderer {

	/**
	 * Largest pixel width or height a shape bitmap may have before prepareAnimations shrinks it.
	 * The constructor replaces 1800 with SlideBitmapStorage's bitmap width passed through
	 * ShowUtils.pixelsToTwips.
	 */
	private float maxDimension = 1800;
	public ShapeRendererFactory renderer = null;
	/**
	 * Shared by every bitmap draw; drawAnimatedShape resets it for each shape so transition
	 * settings do not carry over.
	 */
	public Paint paint = null;
	public TransitionRenderer entranceAnimator = null;
	public TransitionClipper exitAnimator = null;
	protected final Context context;

	public SlideAnimationRenderer(Context context) {
		super();
		this.context = context;

		renderer = new ShapeRendererFactory(this.context);
		paint = new Paint();
		entranceAnimator = new TransitionRenderer();
		exitAnimator = new TransitionClipper();

		// This cast throws ClassCastException unless the context is a ShowActivity.
		ShowActivity showActivity = (ShowActivity) this.context;
		maxDimension = ShowUtils.pixelsToTwips(SlideBitmapStorage.getInstance().bitmapSize.width);
	}

	/**
	 * Draws the slide background.
	 *
	 * @param canvas
	 * @param scale
	 */
	protected final void drawSlide(Canvas canvas, Slide slide, float scale) {
		Dimension pagerSize = slide.getPaperSize();
		// tw and th are the scaled page size and bound the white fill, while dim is the unscaled
		// size given to the cache; at scale 0.5, tw is half of dim.x up to rounding.
		int tw = Math.round(ShowUtils.twipsToPixels((float) pagerSize.getWidth() * scale));
		int th = Math.round(ShowUtils.twipsToPixels((float) pagerSize.getHeight() * scale));
		Point dim = new Point();
		dim.x = Math.round(ShowUtils.twipsToPixels((float) pagerSize.getWidth()));
		dim.y = Math.round(ShowUtils.twipsToPixels((float) pagerSize.getHeight()));
		AnimationBitmapCache.setScreenSize(dim);

		// Saving and restoring around the white fill keeps this clip from limiting the background
		// drawing that follows.
		int canvasSaveCount = canvas.save();
		canvas.clipRect(0, 0, tw, th);
		canvas.drawColor(Color.WHITE);
		canvas.restoreToCount(canvasSaveCount);

		canvasSaveCount = canvas.save();
		canvas.scale(scale, scale);

		IShape outermostShape = slide.getOutermostShape();

		FillFormat fillFormat = outermostShape.getFillFormat();
		// The background is drawn unless its fill has a gradient with a colour list and the shape
		// is marked shade-to-title. In that case nothing is drawn here, and the gradient's first
		// colour goes to the title placeholder instead. The ShowAutoShape cast is evaluated only
		// when both gradient checks pass.
		if (fillFormat.getGradient() == null || fillFormat.getGradient().colorList == null || !((ShowAutoShape) outermostShape).isShadeToTitle()) {
			drawShape(canvas, slide, outermostShape);
		} else {
			ShapeCollection slideShapeCollection = slide.getChildContainer();
			IShape shape = null;
			if (slideShapeCollection != null) {
				for (int i = 0; i < slideShapeCollection.getShapeCount(); i++) {
					shape = slideShapeCollection.getShape(i);
					if (PlaceholderUtil.isTitle(shape)) {
						FillFormat outermostFormat = shape.getFillFormat();
						// When isConstant reports true, a new FillFormat is filled in rather than
						// the one returned by the shape.
						if (outermostFormat.isConstant()) {
							outermostFormat = new FillFormat();
						}
						// A title colour that is already defined is kept, and the break means only
						// the first title placeholder is considered.
						if (!outermostFormat.isDefined(FillFormat.colorKey1)) {
							MSOColor gradientColor = fillFormat.getGradient().colorList.get(0).color;
							MSOColor tempColor = new DrawingMLMSOColor(gradientColor.toColor(outermostShape));
							outermostFormat.setColor(tempColor);
							outermostFormat.setFilled(true);
							shape.setFillFormat(outermostFormat);
						}
						break;
					}
				}
			}
		}
		canvas.restoreToCount(canvasSaveCount);
	}
	
	private void drawShape(Canvas canvas, Slide slide, IShape shape) {
		
		// Shapes without a renderer or without stored bounds draw nothing.
		ShapeRenderer2 shapeRenderer = renderer.createRenderer(shape, false, false);
		if(shapeRenderer == null) {
			return;
		}
		
		try {
			Rectangle orgBounds = ShapeUtils.getBoundsRectangle(shape);
			Rectangle bounds;
			if (orgBounds == null) {
				return;
			}
	
			bounds = SlideRenderer.getShapeRect(context, shape);
	
			// Both the layout rectangle from SlideRenderer and the stored bounds are converted to
			// whole pixels so their sizes can be compared.
			float bw = (float) bounds.width;
			float bh = (float) bounds.height;
			bw = Math.round(ShowUtils.twipsToPixels(bw));
			bh = Math.round(ShowUtils.twipsToPixels(bh));
			float orgW = (float) orgBounds.width;
			float orgH = (float) orgBounds.height;
			orgW = Math.round(ShowUtils.twipsToPixels(orgW));
			orgH = Math.round(ShowUtils.twipsToPixels(orgH));

			// the width changed: refresh the first paragraph of the text box
			if (bw != orgW && shape.getTextFormat().getIntProperty(TextFormat.wrapMode) == 0) {
				ShapeClientTextbox clientTextbox = shape.getClientTextbox();
				if (clientTextbox != null) {
					TextAttributes.resetParagraph(((ShowClientTextbox) clientTextbox).textDoc.getParagraphElement(0));
				}
			}
	
			// Stays 0 unless the heights differ, in which case it is read from the
			// TextFormat.textDirection property.
			int vAlign = 0;
			if (bh != orgH) {
				vAlign = shape.getTextFormat().getIntProperty(TextFormat.textDirection);
			}
	
			float paddingTop = 0;
			// Example: with bh 120 and orgH 100, paddingTop becomes 20 for cases 2, 7, 5 and 9,
			// and 10 for cases 1 and 4; any other value leaves it 0.
			switch (vAlign) {
			case 2: // bottom;
			case 7:
			case 5:
			case 9:
				if (bh != orgH) {
					paddingTop = bh - orgH;
				}
				break;
			case 1: // center
			case 4:
				if (bh != orgH) {
					paddingTop = (bh - orgH) / 2;
				}
				break;
			case 0: // top
			default:
				break;
			}
	
			// bound keeps the original size, shifted down by paddingTop, so sx and sy come out as
			// 1 and sw, sh equal the original twip width and height. A zero orgW or orgH gives
			// NaN, which the int cast turns into 0.
			RectF bound = new RectF(0, paddingTop, 0 + orgW, paddingTop + orgH);
			float sx = orgW / bound.width();
			float sy = orgH / bound.height();
	
			int sw = (int) (orgBounds.width * sx);
			int sh = (int) (orgBounds.height * sy);
	
			Rect rclip = new Rect(0, 0, sw, sh);
			// The container is swapped to the slide for the draw and then set back.
			if (!shape.getContainer().equals(slide)) {
				ShapeContainer backupContainer = shape.getContainer();
				shape.setContainer(slide);
				shapeRenderer.draw(canvas, rclip, bound);
				shape.setContainer(backupContainer);
			} else {
				shapeRenderer.draw(canvas, rclip, bound);
			}
		} catch (Throwable e) {
			// Failures are printed and swallowed, leaving the canvas as drawn so far.
			e.printStackTrace();
		}
		
	}
	

	public final void prepareAnimations(Slide slide) {
		// render shapes into cached bitmaps
		List<IShape> shapeList = SlideShapes.getSlideShapes(slide, false);

		Rectangle bounds;
		long shapeId;
		boolean drawn;

		AnimationBitmap abitmap;
		BitmapDrawable bd;
		Bitmap bitmap;

		Bitmap srcBitmap;
		IShape shape;

		double angle;
		float scale;
		int bw, bh, left, top;
		Rect bounding;

		RectF pos;
		float bw1, bh1;
		float pixelLeft, pixelTop, pixelRight, pixelBottom;
		// Shapes are handled in list order, and shapes that already hold a cached bitmap are
		// skipped, so a repeat call only fills gaps.
		for (int si = 0; si < shapeList.size(); si++) {
			shape = shapeList.get(si);

			if (shape == null) {
				continue;
			}
			
			int shapeType = shape.getShapeType();
			boolean needProc = false;
			long itemId = shape.getShapeID();
			// needProc is set by the first test that matches, and later tests run only while it is
			// still false.
			needProc |= AnimationBitmapCache.containsShapeId(itemId);
			
			if (!needProc) {
				needProc |= (shape instanceof ShowTableShape || shape instanceof GroupShape);
			}

			if (!needProc) {
				int shapeTypeid = shape.getShapeType();
				needProc |= ShapeTypeUtil.isPictureType(shapeTypeid) || ShapeTypeUtil.isExtendedType(shapeTypeid);
			}

			if (!needProc) {
				needProc |= ShapeTypeUtil.hasOuterShadow(shape) || ShapeTypeUtil.hasGeometryOverride(shape);
			}
			
			if (!needProc) {
				DefaultStyledDocument d = ShowTextUtils.getTextDocument(shape);
				needProc |= (d != null && d.getLength() > 0);
			}
			// Shapes that match no test get no cached bitmap, so drawAnimatedShape returns false
			// for them and the caller draws them directly.
			if (!needProc) {
				continue;
			}
			
			shapeId = shape.getShapeID();
			
			drawn = false;
			
			boolean isPictureShape = ShapeTypeUtil.isPictureType(shapeType);
			
			if (AnimationBitmapCache.getBitmap2(Long.valueOf(shapeId)) == null) {
				try {
					// Rotation is cleared so the bitmap holds the unrotated shape;
					// drawAnimatedShape rotates it back around the entry's centre.
					angle = shape.getRotation();
					shape.setRotation(0);
					bounds = SlideRenderer.getShapeRect(context, shape);
	
					left = bounds.x;
					top = bounds.y;
					// bw and bh here hold the right and bottom edges in twips, not sizes.
					bw = bounds.x + bounds.width;
					bh = bounds.y + bounds.height;
					bounding = new Rect(left, top, bw, bh);
					
					// twips to pixels
					pixelLeft = ShowUtils.twipsToPixels(bounding.left);
					pixelTop = ShowUtils.twipsToPixels(bounding.top);
					pixelRight = ShowUtils.twipsToPixels(bounding.right);
					pixelBottom = ShowUtils.twipsToPixels(bounding.bottom);
					shapeId = shape.getShapeID();
	
					bw1 = pixelRight - pixelLeft;
					bh1 = pixelBottom - pixelTop;
					scale = 1.0f;
	
					// Example: with maxDimension 1800, a 3600 by 900 pixel shape gets scale 2, its
					// edges are halved and the bitmap is 1800 by 450. Registered shapes are never
					// shrunk.
					float dim = Math.max(bw1, bh1);
					if (!AnimationBitmapCache.containsShapeId(shapeId) && dim > maxDimension) {
						scale = dim / maxDimension;
						pixelLeft /= scale;
						pixelTop /= scale;
						pixelRight /= scale;
						pixelBottom /= scale;
					}
					pos = new RectF(pixelLeft, pixelTop, pixelRight, pixelBottom);
	
					// setBounds creates the entry when it is missing, so getEntry below returns
					// non-null and the scale can be stored on it.
					AnimationBitmapCache.setBounds(Long.valueOf(shapeId), pos);
					abitmap = AnimationBitmapCache.getEntry(Long.valueOf(shapeId));
					abitmap.scale = scale;
					// The bitmap size is the truncated pixel width and height of pos. A null
					// drawable means the memory check or the allocation failed; the entry then has
					// bounds but no bitmap, so a later call tries again.
					bd = AnimationBitmapCache.createDrawable(Long.valueOf(shapeId), (int) (pos.right - pos.left), (int) (pos.bottom - pos.top),
							Config.ARGB_8888);
					if (bd != null) {
						bitmap = bd.getBitmap();
						Canvas c = new Canvas(bitmap);
						if (isPictureShape) {
	
							// The picture's decoded image is scaled uniformly by the width ratio;
							// for example, a 400-pixel image drawn into a 200-pixel pos gets 0.5.
							// With no image, the shape renderer draws it instead.
							srcBitmap = DrawingImageManager.getBitmap(shape.getBlipFormat().getIntProperty(BlipFormat.blipIndex), shape, null);
							if (srcBitmap != null) {
								float bsize = pos.width() / srcBitmap.getWidth();
								c.scale(bsize, bsize);
								c.drawBitmap(srcBitmap, 0, 0, paint);
	
								drawn = true;
							}
						}
	
						if (drawn == false) {
							// The canvas is scaled by the inverse of the stored scale, 0.5 for
							// scale 2, so the full-size shape fits the reduced bitmap.
							scale = AnimationBitmapCache.getEntry(Long.valueOf(shapeId)).scale;
							scale = 1.0f / scale;
							c.scale(scale, scale);
	
							drawShape(c, slide, shape);
	
						}
					}
					// The original rotation is put back on the model once the bitmap is rendered.
					shape.setRotation(angle);
				} catch (OutOfMemoryError e) {
	
				}
			}
		}
	}

	/**
	 * Returns true only after drawing a visible shape that has both a cached bitmap and a matrix;
	 * false asks the caller to draw the shape directly.
	 */
	public final boolean drawAnimatedShape(Canvas canvas, IShape shape) {
		boolean drawn = true;
		long shapeId = shape.getShapeID();

		if (!shape.isHidden()) {
			Matrix matrix;
			Bitmap bitmap;

			bitmap = AnimationBitmapCache.getBitmap2(Long.valueOf(shapeId));
			if (bitmap != null) {
				long itemId = shape.getShapeID();
				matrix = AnimationBitmapCache.getMatrix(itemId);
				if (matrix == null) {
					return false;
				}
				int canvasSaveCount = canvas.save();
				AnimationBitmap abitmap;
				// Reset for each shape, because transitions may change the paint.
				paint.reset();
				abitmap = AnimationBitmapCache.getEntry(Long.valueOf(itemId));
				Matrix animMatrix = null;
				if (abitmap != null) {

					// A transition may return its own matrix, which then replaces the entry's
					// transform matrix for this draw; transitions may also adjust the canvas and
					// paint.
					if (abitmap.presetClass == AnimationBitmap.AnimPresetClass.Entr) {
						animMatrix = entranceAnimator.applyTransition(canvas, abitmap, paint);
					} else if (abitmap.presetClass == AnimationBitmap.AnimPresetClass.Exit) {
						animMatrix = exitAnimator.applyTransition(canvas, abitmap, paint);
					}
				}
				double angle = shape.getRotation();
				// A non-zero angle is applied around the entry's centre, restoring the rotation
				// removed during prepareAnimations; abitmap is present because getMatrix found the
				// same entry.
				if (angle != 0) {
					PointF pos = abitmap.getCenter();
					if (pos != null) {
						canvas.rotate((float) angle, pos.x, pos.y);
					}
				}
				float scale = abitmap.scale;
				// Scaling by the stored scale undoes the shrink from prepareAnimations, so a
				// bitmap kept at half size is drawn at full size.
				canvas.scale(scale, scale);
				
				if (animMatrix != null) {
					canvas.drawBitmap(bitmap, animMatrix, paint);
				} else {
					canvas.drawBitmap(bitmap, matrix, paint);
				}
				
				// Restores the canvas, dropping the transition, rotation and scale applied for
				// this shape.
				canvas.restoreToCount(canvasSaveCount);
			} else {
				drawn = false;
			}
		} else {
			drawn = false;
		}

		return drawn;
	}
}
