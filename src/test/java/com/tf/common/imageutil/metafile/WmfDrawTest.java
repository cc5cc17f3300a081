package com.tf.common.imageutil.metafile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.ImageEffectStyle;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.thinkdroid.common.util.CommonInitializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A Windows metafile made here (header, window mapping, pens and brushes, a rectangle, an ellipse,
 * a polygon, a polyline, text) read by WmfReader (BitmapMetaReader) and drawn by AndroidMetaFileDevice
 * on a Canvas over an Android Bitmap; and a WMF and an EMF drawn through TFMetaPictureBoard, the
 * image board the app's TFMetaFileDrawable renders document pictures with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WmfDrawTest {

	private final ByteArrayOutputStream records = new ByteArrayOutputStream();

	/**
	 * Canvas checks its clip operations against the app's target SDK (34 in the manifest) as on a
	 * device; Robolectric leaves the check off unless it is set.
	 */
	private int compatibility;

	@Before
	public void canvasAsOnADevice() throws Exception {
		java.lang.reflect.Field version = Canvas.class.getDeclaredField("sCompatibilityVersion");
		version.setAccessible(true);
		compatibility = version.getInt(null);
		setCanvasCompatibility(34);
	}

	@After
	public void canvasBack() throws Exception {
		setCanvasCompatibility(compatibility);
	}

	private static void setCanvasCompatibility(int version) throws Exception {
		java.lang.reflect.Method set = Canvas.class.getDeclaredMethod("setCompatibilityVersion", int.class);
		set.setAccessible(true);
		set.invoke(null, version);
	}
	private int maxRecord;

	private void word(ByteArrayOutputStream out, int v) {
		out.write(v); out.write(v >> 8);
	}

	private void dword(ByteArrayOutputStream out, int v) {
		word(out, v); word(out, v >>> 16);
	}

	/** A record: its size in 16-bit words (with the 3-word header), the function, the parameters. */
	private void record(int function, int... params) {
		int size = 3 + params.length;
		maxRecord = Math.max(maxRecord, size);
		dword(records, size);
		word(records, function);
		for (int p : params) word(records, p);
	}

	private byte[] wmf(int objects) {
		record(0x0000); // end of file
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		word(out, 1);      // in memory
		word(out, 9);      // header size in words
		word(out, 0x0300); // version
		dword(out, 9 + records.size() / 2);
		word(out, objects);
		dword(out, maxRecord);
		word(out, 0);
		byte[] body = records.toByteArray();
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	private static boolean near(int pixel, int color) {
		return Math.abs(Color.red(pixel) - Color.red(color)) < 40
				&& Math.abs(Color.green(pixel) - Color.green(color)) < 40
				&& Math.abs(Color.blue(pixel) - Color.blue(color)) < 40
				&& Color.alpha(pixel) > 200;
	}

	@Test
	public void drawsAWmfOnABitmap() throws Exception {
		// fonts and font information, as the launcher sets them up before any document is drawn
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		// logical space 1000 x 500 from (0, 0), drawn on a 200 x 100 bitmap: a fifth
		record(0x020B, 0, 0);      // SETWINDOWORG y, x
		record(0x020C, 500, 1000); // SETWINDOWEXT y, x
		record(0x02FC, 0, 0x00FF, 0x0000, 0); // CREATEBRUSHINDIRECT solid, COLORREF red, hatch -> object 0
		record(0x02FA, 5, 0, 0, 0, 0);          // CREATEPENINDIRECT PS_NULL -> object 1
		record(0x012D, 0);                      // SELECTOBJECT brush
		record(0x012D, 1);                      // SELECTOBJECT pen
		record(0x041B, 250, 500, 50, 50);       // RECTANGLE bottom, right, top, left
		record(0x02FC, 0, 0xFF00, 0x0000, 0);   // CREATEBRUSHINDIRECT green -> object 2
		record(0x012D, 2);
		record(0x0418, 450, 950, 300, 600);     // ELLIPSE bottom, right, top, left
		record(0x02FC, 0, 0x0000, 0x00FF, 0);   // CREATEBRUSHINDIRECT blue -> object 3
		record(0x012D, 3);
		record(0x0324, 3, 50, 450, 250, 300, 450, 450); // POLYGON 3 points (x, y)
		record(0x02FA, 0, 10, 0, 0x0000, 0);    // CREATEPENINDIRECT solid, width 10, black -> object 4
		record(0x012D, 4);
		record(0x0325, 2, 600, 100, 950, 100);  // POLYLINE 2 points
		// CREATEFONTINDIRECT: height 100, width 0, escapement, orientation, weight 400, italic/underline,
		// strikeout/charset ANSI, precisions, quality/pitch, face "Arial" -> object 5
		record(0x02FB, 100, 0, 0, 0, 400, 0, 0, 0, 0, 'A' | 'r' << 8, 'i' | 'a' << 8, 'l');
		record(0x012D, 5);
		record(0x012E, 0);       // SETTEXTALIGN TA_TOP | TA_LEFT
		record(0x0209, 0, 0);    // SETTEXTCOLOR black
		record(0x0521, 4, 'W' | 'M' << 8, 'F' | '!' << 8, 130, 600); // TEXTOUT "WMF!" at (600, 130)
		Bitmap bitmap = drawWmf(6);

		assertTrue("red rectangle", near(bitmap.getPixel(50, 30), Color.RED));         // logical (250, 150)
		assertTrue("green ellipse", near(bitmap.getPixel(155, 75), Color.GREEN));      // logical (775, 375)
		assertTrue("blue triangle", near(bitmap.getPixel(50, 85), Color.BLUE));        // logical (250, 425)
		assertTrue("black line", near(bitmap.getPixel(155, 20), Color.BLACK));         // logical (775, 100)
		int ink = 0;
		for (int y = 28; y < 56; y++) {
			for (int x = 118; x < 196; x++) {
				if (Color.red(bitmap.getPixel(x, y)) < 128) ink++;
			}
		}
		assertTrue("text drawn: " + ink, ink > 20);
		assertEquals("untouched corner", Color.WHITE, bitmap.getPixel(195, 95));
		assertEquals("outside the rectangle", Color.WHITE, bitmap.getPixel(5, 5));
	}

	private Bitmap drawWmf(int objects) throws Exception {
		BitmapMetaReader reader = new BitmapMetaReader(new ByteArrayInputStream(wmf(objects)), false);
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		reader.render(new Canvas(bitmap), new Rect2(0, 0, 200, 100));
		return bitmap;
	}

	@Test
	public void drawsALineWithAZeroWidthPen() throws Exception {
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		record(0x020B, 0, 0);
		record(0x020C, 500, 1000);
		record(0x02FA, 0, 0, 0, 0x0000, 0);     // CREATEPENINDIRECT solid, width 0 (one pixel), black
		record(0x012D, 0);
		record(0x0325, 2, 100, 250, 900, 250);  // POLYLINE (100, 250)-(900, 250)
		Bitmap bitmap = drawWmf(1);
		assertTrue("line drawn", Color.red(bitmap.getPixel(100, 50)) < 200);
	}

	@Test
	public void clipsToAnIntersectedRectangleWithNoEarlierClip() throws Exception {
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		record(0x020B, 0, 0);
		record(0x020C, 500, 1000);
		record(0x02FC, 0, 0x00FF, 0x0000, 0);   // red brush
		record(0x012D, 0);
		record(0x0416, 500, 500, 0, 0);         // INTERSECTCLIPRECT: the left half
		record(0x041B, 500, 1000, 0, 0);        // RECTANGLE over the whole window
		Bitmap bitmap = drawWmf(1);
		assertTrue("inside the clip", near(bitmap.getPixel(50, 50), Color.RED));
		assertEquals("outside the clip", Color.WHITE, bitmap.getPixel(150, 50));
	}

	@Test
	public void drawsAnRle8BitmapWithRunsAfterEachOther() throws Exception {
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		record(0x020B, 0, 0);
		record(0x020C, 500, 1000);
		// a 4 x 2 BI_RLE8 bitmap, palette red, green, blue; bottom row: 2 red, 2 green, end of line;
		// top row: 3 pixels as they are (blue, green, blue, padded), 1 red, end of bitmap
		int[] rle = {2, 0, 2, 1, 0, 0, 0, 3, 2, 1, 2, 0, 1, 0, 0, 1};
		int[] dib = new int[(40 + 12 + rle.length) / 2];
		int[] info = {40, 0, 4, 0, 2, 0, 1, 8, 1, 0, rle.length, 0, 0, 0, 0, 0, 3, 0, 0, 0};
		int[] palette = {0, 0xFF, 0xFF00, 0, 0xFF, 0};
		System.arraycopy(info, 0, dib, 0, 20);
		System.arraycopy(palette, 0, dib, 20, 6);
		for (int i = 0; i < rle.length; i += 2) dib[26 + i / 2] = rle[i] | rle[i + 1] << 8;
		int[] params = new int[11 + dib.length];
		// STRETCHDIB: SRCCOPY, DIB_RGB_COLORS, source 4 x 2, destination the whole window
		int[] fixed = {0x0020, 0x00CC, 0, 2, 4, 0, 0, 500, 1000, 0, 0};
		System.arraycopy(fixed, 0, params, 0, 11);
		System.arraycopy(dib, 0, params, 11, dib.length);
		record(0x0F43, params);
		Bitmap bitmap = drawWmf(0);
		int[] top = {Color.BLUE, Color.GREEN, Color.BLUE, Color.RED};
		int[] bottom = {Color.RED, Color.RED, Color.GREEN, Color.GREEN};
		for (int x = 0; x < 4; x++) {
			assertTrue("top " + x, near(bitmap.getPixel(25 + 50 * x, 25), top[x]));
			assertTrue("bottom " + x, near(bitmap.getPixel(25 + 50 * x, 75), bottom[x]));
		}
	}

	/** An EMF record: type, size in bytes, 32-bit parameters. */
	private static void emr(ByteArrayOutputStream out, int type, int... params) {
		int[] all = new int[params.length + 2];
		all[0] = type;
		all[1] = 8 + 4 * params.length;
		System.arraycopy(params, 0, all, 2, params.length);
		for (int v : all) {
			out.write(v); out.write(v >> 8); out.write(v >> 16); out.write(v >> 24);
		}
	}

	private static Bitmap drawBoard(byte[] bytes, int width, int height) {
		TFMetaPictureBoard board = new TFMetaPictureBoard();
		board.load(RoBinary.fromBytes(bytes), 0); // the format is detected from the bytes
		Drawable drawable = board.render(width, height, new ImageEffectStyle());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		drawable.draw(new Canvas(bitmap));
		board.release();
		return bitmap;
	}

	@Test
	public void drawsAWmfThroughTheImageBoard() throws Exception {
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		record(0x020B, 0, 0);
		record(0x020C, 500, 1000);
		record(0x02FC, 0, 0x00FF, 0x0000, 0);   // red brush
		record(0x012D, 0);
		record(0x041B, 250, 500, 50, 50);       // rectangle (50, 50)-(500, 250)
		byte[] bytes = wmf(1);
		Bitmap bitmap = drawBoard(bytes, 200, 100);
		assertTrue("red rectangle", near(bitmap.getPixel(50, 30), Color.RED));
		assertEquals("outside", Color.WHITE, bitmap.getPixel(150, 80));
	}

	@Test
	public void drawsAnEmfThroughTheImageBoard() throws Exception {
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		emr(body, 0x27, 1, 0, 0x0000FF00, 0);          // CREATEBRUSHINDIRECT #1 solid green
		emr(body, 0x25, 1);                            // SELECTOBJECT #1
		emr(body, 0x26, 2, 5, 0, 0, 0);                // CREATEPEN #2 PS_NULL
		emr(body, 0x25, 2);
		emr(body, 0x2B, 100, 50, 500, 250);            // RECTANGLE (100, 50)-(500, 250)
		emr(body, 0x27, 3, 0, 0x00FF0000, 0);          // blue brush #3
		emr(body, 0x25, 3);
		emr(body, 0x2A, 600, 250, 900, 450);           // ELLIPSE
		emr(body, 0x0E, 0, 0, 20);                     // EOF
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] records = body.toByteArray();
		// header: bounds, frame (0.01 mm), " EMF", version, bytes, records, handles/reserved,
		// nDescription, offDescription, nPalEntries, device 1000 x 500 px, 100 x 50 mm
		emr(out, 1, 0, 0, 999, 499, 0, 0, 10000, 5000, 0x464D4520, 0x10000, 88 + records.length, 10,
				4, 0, 0, 0, 1000, 500, 100, 50);
		out.write(records, 0, records.length);
		Bitmap bitmap = drawBoard(out.toByteArray(), 200, 100);
		assertTrue("green rectangle", near(bitmap.getPixel(60, 30), Color.GREEN));  // logical (300, 150)
		assertTrue("blue ellipse", near(bitmap.getPixel(150, 70), Color.BLUE));     // logical (750, 350)
		assertEquals("outside", Color.WHITE, bitmap.getPixel(5, 95));
	}
	@Test
	public void drawsAnEmfPolyPolygonWithShortPoints() throws Exception {
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		emr(body, 0x27, 1, 0, 0x0000FF00, 0);          // CREATEBRUSHINDIRECT #1 solid green
		emr(body, 0x25, 1);                            // SELECTOBJECT #1
		emr(body, 0x26, 2, 0, 50, 0, 0x000000FF);      // CREATEPEN #2 solid red, 50 wide
		emr(body, 0x25, 2);
		// POLYPOLYGON16: bounds, 1 polygon of 4 points, the points as 16-bit x, y pairs
		emr(body, 0x5B, 100, 50, 500, 250, 1, 4, 4,
				100 | 50 << 16, 500 | 50 << 16, 500 | 250 << 16, 100 | 250 << 16);
		emr(body, 0x0E, 0, 0, 20);                     // EOF
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] records = body.toByteArray();
		emr(out, 1, 0, 0, 999, 499, 0, 0, 10000, 5000, 0x464D4520, 0x10000, 88 + records.length, 7,
				3, 0, 0, 0, 1000, 500, 100, 50);
		out.write(records, 0, records.length);
		Bitmap bitmap = drawBoard(out.toByteArray(), 200, 100);
		assertTrue("red top edge", near(bitmap.getPixel(60, 10), Color.RED));       // logical (300, 50)
		assertTrue("green inside", near(bitmap.getPixel(60, 30), Color.GREEN));     // logical (300, 150)
		assertEquals("outside", Color.WHITE, bitmap.getPixel(150, 80));
	}
}
