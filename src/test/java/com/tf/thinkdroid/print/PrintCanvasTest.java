package com.tf.thinkdroid.print;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The canvas a PDF page is drawn through (TfPdfDocument.beginPage hands out a PrintCanvas around the page's
 * canvas): the clip and layer calls the shape renderers make (ShapeShaders: clipPath with an op; LineStyleRenderer:
 * saveLayerAlpha with flags) reach the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintCanvasTest {

	@Test
	public void aTranslucentLayerInsideAPathClipReachesThePage() {
		Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		Canvas page = new Canvas(b);
		Canvas print = new PrintCanvas(page);
		Paint black = new Paint();
		black.setColor(Color.BLACK);

		int outer = print.save();
		Path left = new Path();
		left.addRect(0, 0, 50, 100, Path.Direction.CW);
		print.clipPath(left, Region.Op.INTERSECT);
		int layer = print.saveLayerAlpha(new RectF(0, 0, 100, 100), 128, Canvas.ALL_SAVE_FLAG);
		print.drawRect(0, 0, 100, 100, black);
		print.restoreToCount(layer);
		assertEquals("the layer's restore left the page's clip state", outer + 1, page.getSaveCount());
		print.restoreToCount(outer);

		assertEquals("drawn right of the clip path", Color.WHITE, b.getPixel(90, 50));
		assertEquals("the layer's alpha was lost", 0x7F, Color.red(b.getPixel(10, 50)), 2);
	}
}
