/*
 * Checks that PrintCanvas passes drawing through to the canvas it wraps, by reading pixels back
 * from a white bitmap under Robolectric's native graphics. The first test saves, clips to the left
 * half, and draws black through a half-transparent layer, then checks the clip, the layer's alpha
 * and the page's save count. The second draws a bold-spanned StaticLayout through it and counts
 * the dark pixels.
 */
package com.tf.thinkdroid.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.StyleSpan;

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

		// save returns the count from before the save, so the page then holds outer + 1. The
		// layer's save returns outer + 1, and restoring to it must leave exactly that count on the
		// page.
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
		// Black at alpha 128 over white leaves 255 * (1 - 128/255) = 127, which is 0x7F, in each
		// channel; the tolerance of 2 covers rounding.
		assertEquals("the layer's alpha was lost", 0x7F, Color.red(b.getPixel(10, 50)), 2);
	}

	@Test
	public void styledTextLaidOutByALayoutReachesThePage() {
		Bitmap b = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		Canvas page = new Canvas(b);
		Canvas print = new PrintCanvas(page);
		TextPaint paint = new TextPaint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(30);
		SpannableString text = new SpannableString("Bold text");
		text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		new StaticLayout(text, paint, 200, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).draw(print);

		int dark = 0;
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 60; y++) {
				// A red value below 128 counts a pixel as ink, since the white ground has 255.
				// More than 50 such pixels on the 200 x 60 page show the text was drawn.
				if (Color.red(b.getPixel(x, y)) < 128) {
					dark++;
				}
			}
		}
		assertTrue("the layout's text is missing from the page", dark > 50);
	}
}
