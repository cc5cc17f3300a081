/*
 * Draws one slide shape directly through its shape renderer. Before drawing, any entrance or exit
 * transition recorded in the shape's cache entry is applied to the canvas. SlideAnimationState
 * uses this path for shapes whose cached bitmap cannot be drawn. For the draw, the shape's
 * container is temporarily set to the given slide.
 */
package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.drawing.view.ShapeRenderer2;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShapeImages;
import com.tf.thinkdroid.show.graphics.ShapeRendererFactory;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

import com.tf.awt.Rectangle;

public final class ShapeAnimationDrawer {
	
	private ShapeRendererFactory renderer = null;
	private TransitionRenderer entranceAnimator = null;
	private TransitionClipper exitAnimator = null;
	private final Context context;
	
	
	public ShapeAnimationDrawer(Context context) {
		super();
		this.context = context;

		// The context must be a ShowActivity or this cast throws ClassCastException.
		renderer = new ShapeRendererFactory((ShowActivity) this.context);
		entranceAnimator = new TransitionRenderer();
		exitAnimator = new TransitionClipper();
	}
	
	public final void drawShape(Canvas canvas, Slide slide, IShape shape, Rect clipRect) {
		Rectangle shapeParentRect = SlideRenderer.getShapeRect(context, shape);
		Rect shapeRect = new Rect(shapeParentRect.x, shapeParentRect.y, 
				shapeParentRect.x + shapeParentRect.width, 
				shapeParentRect.y + shapeParentRect.height);
		
		ShapeRenderer2 shapeRenderer = renderer.createRenderer(shape, false, false);
		// Draws nothing for hidden shapes, for shapes with no renderer, or for ink shapes while
		// ink annotations are turned off in preferences.
		if (shape.isHidden()) {
			return;
		}

		if (shapeRenderer == null) {
			return;
		}
		if (!ShowPreferences.getShowInkAnnotations(context)) {
			if (shape.isInkType()) {
				return;
			}
		}
	
		try {
			RectF bounds = new RectF();
			// Bounds are taken at scale 1.0.
			ShapeImages.getShapeRect(shape, bounds, 1.0f);
			
			AnimationBitmap abitmap;
			abitmap = AnimationBitmapCache.getEntry(Long.valueOf(shape.getShapeID()));
			if (abitmap != null) {
				// With a null paint the transitions act on the canvas only, and their returned
				// matrix is ignored on this path.
				if (abitmap.presetClass == AnimationBitmap.AnimPresetClass.Entr) {
					entranceAnimator.applyTransition(canvas, abitmap, null);
				} else if (abitmap.presetClass == AnimationBitmap.AnimPresetClass.Exit) {
					exitAnimator.applyTransition(canvas, abitmap, null);
				}
			}
			
			// The finally block puts the original container back even if drawing throws, so the
			// shape's parent is unchanged after the call.
			if (!shape.getContainer().equals(slide)) {
				ShapeContainer backupContainer = shape.getContainer();
				shape.setContainer(slide);
				try {
					shapeRenderer.draw(canvas, shapeRect, bounds);
				} finally {
					shape.setContainer(backupContainer);
				}
			} else {
				shapeRenderer.draw(canvas, shapeRect, bounds);
			}
		} catch (Throwable t) {
			// Any failure is printed and swallowed, and the method simply returns.
			t.printStackTrace();
		}
	}

}
