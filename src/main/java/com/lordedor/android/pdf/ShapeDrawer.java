package com.lordedor.android.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;

import com.tf.drawing.LineFormat;
import com.tf.thinkdroid.drawing.util.PathConverter;

final class ShapeDrawer {
	/**
	 * Draw a single line by utilizing a compound line style at path.
	 * @param canvas the drawing canvas
	 * @param paint the drawing paint
	 * @param strokeCompound the line property of compound
	 * @param drawPath the drawing path
	 * @param width the weight of line
	 */
	static void drawStyledPath(Canvas canvas, Paint paint,
			int strokeCompound, com.tf.awt.geom.GeneralPath drawPath, float width) {

		final Xfermode backupMode = paint.getXfermode();
		final Path styledPath = PathConverter.toAndroidPath(drawPath);

		switch (strokeCompound) {
		case 1:
		case 2:
		// Styles 1 to 3 share one drawing: a full stroke with a one-third stroke XORed out of its
		// middle.
		case 3: {
			RectF rect = new RectF();
			styledPath.computeBounds(rect, true);
			// The bitmap is one stroke width larger than the bounds, so that half a stroke fits on
			// each side. A bound of 100 with width 6 gives 106 pixels.
			Bitmap bmp = Bitmap.createBitmap((int) (rect.width() + width), (int) (rect.height() + width), Bitmap.Config.ARGB_8888);
			Canvas bmpCanvas = new Canvas(bmp);
			// align line in the center
			bmpCanvas.translate(width / 2, width / 2);

			// full width stroke with its middle third removed by XOR
			paint.setStrokeWidth(width);
			bmpCanvas.drawPath(styledPath, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
			paint.setStrokeWidth(width / 3);
			bmpCanvas.drawPath(styledPath, paint);

			canvas.drawBitmap(bmp, rect.left - width / 2, rect.top - width / 2, null);
		}
		break;
		//Process triple line
		case 4: {
			//Prepare draw bitmap
			RectF rect = new RectF();
			styledPath.computeBounds(rect, true);
			Bitmap bmp = Bitmap.createBitmap(
					(int) (rect.width() + width),
					(int) (rect.height() + width),
					Bitmap.Config.ARGB_8888);
			Canvas bmpCanvas = new Canvas(bmp);
			// align line in the center
			bmpCanvas.translate(width / 2, width / 2);

			//The bottom base line width is equal line width of drawing shape
			paint.setStrokeWidth(width);
			//Draw bottom base line
			bmpCanvas.drawPath(styledPath, paint);
			//Set cross mode for draw couple line above base line
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
			//The couple lines consume 2 thirds of line width
			paint.setStrokeWidth(width * 2 / 3);
			//Draw couple line
			bmpCanvas.drawPath(styledPath, paint);
			//The above bottom line has 1/3 line width
			paint.setStrokeWidth(width / 3);
			//Draw the above line on the bitmap
			bmpCanvas.drawPath(styledPath, paint);

			canvas.drawBitmap(bmp, rect.left - width / 2, rect.top - width / 2, null);
		}
		break;
		default:
			canvas.drawPath(styledPath, paint);
			break;
		}

		// The transfer mode is restored because the caller's paint was changed in the styled
		// cases.
		paint.setXfermode(backupMode);
	}

	/**
	 * Draws a line end of a shape.
	 * 
	 * @param canvas
	 *            The drawing canvas.
	 * @param lf
	 *            The line property of a shape.
	 * @param drawPath
	 *            The drawing path of a shape.
	 * @param paint
	 *            The paint used for drawing
	 * @param isReal should draw line or shadow.
	 */
	static void drawLineEnds(Canvas canvas, LineFormat lf, com.tf.awt.geom.GeneralPath drawPath, Paint paint, boolean isReal) {
		if (isReal) {
			final int beginArrowStyle = lf.getIntProperty(LineFormat.startArrowType);
			// These width and length values are read but not used.
			lf.getIntProperty(LineFormat.startArrowWidth);
			lf.getIntProperty(LineFormat.startArrowLength);
			final int endArrowStyle = lf.getIntProperty(LineFormat.endArrowType);
			lf.getIntProperty(LineFormat.endArrowWidth);
			lf.getIntProperty(LineFormat.endArrowLength);
			final int compound = lf.getIntProperty(LineFormat.compoundType);

			if ((canvas == null) || (drawPath == null) || (paint == null)) {
				return;
			}

			// Uses the current clip as the bounds of the transparency layer.
			RectF bounds = new RectF(canvas.getClipBounds());

			boolean containsTransparency = paint.getAlpha() != 255;
			int layerCount = -1;
			if (containsTransparency) {
				// deal with the transparency
				layerCount = canvas.saveLayerAlpha(bounds, paint.getAlpha(), Canvas.ALL_SAVE_FLAG);
			}
			// The paint is copied before its alpha is reset, so the caller's paint is left as it
			// was. The layer applies the alpha once, and the stroke is drawn opaque inside it.
			paint = new Paint(paint);
			paint.setAlpha(255);

			LineEndStyle beginLineEndStyle = LineEndStyle.fromType(beginArrowStyle);
			LineEndStyle endLineEndStyle = LineEndStyle.fromType(endArrowStyle);

			float weight = paint.getStrokeWidth();

			// currently support only none line end style
			if (LineEndStyle.NONE.equals(beginLineEndStyle) &&
					LineEndStyle.NONE.equals(endLineEndStyle)) {
				drawStyledPath(canvas, paint, compound, drawPath, weight);
			}

			if (containsTransparency) {
				canvas.restoreToCount(layerCount);
			}
		} else {
			((PdfCanvas) canvas).drawGeometry(drawPath, paint);
		}
	}
}
