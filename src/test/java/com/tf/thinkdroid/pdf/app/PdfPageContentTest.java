package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * What a page's content stream draws, as RenderScreen shows it from the start: a filled shape, and pictures
 * (image XObjects through Do: a JPEG (DCTDecode), a PNG (FlateDecode with the PNG predictor), a PNG with an alpha
 * channel (/SMask), an indexed image (a palette), and an inline image (BI/ID/EI)) each at its place on the page, in
 * its colour. The PDFs are written with iText.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfPageContentTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private interface Content { void draw(PdfContentByte page) throws Exception; }

	/** one page: a line of text and what {@code content} draws */
	private File pdf(String name, Content content) throws Exception {
		File f = tmp.newFile(name);
		Document doc = new Document();
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph("A page with a picture"));
		content.draw(writer.getDirectContent());
		doc.close();
		return f;
	}

	/** a PDF of the objects given (object 1 the catalog), written by hand */
	private File handWritten(String name, String... objects) throws Exception {
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		File f = tmp.newFile(name);
		java.nio.file.Files.write(f.toPath(), pdf.toString().getBytes("ISO-8859-1"));
		return f;
	}

	private static String stream(String dict, String data) {
		return "<< " + dict + " /Length " + data.length() + " >>\nstream\n" + data + "\nendstream";
	}

	/** a solid picture of one colour, encoded as JPEG or PNG by Android (RGB_565: no alpha channel) */
	private static byte[] picture(int color, Bitmap.CompressFormat format) {
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.RGB_565);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(format, 95, out);
		return out.toByteArray();
	}

	private static RenderScreen open(File f) throws Exception {
		RenderScreen a = Robolectric.buildActivity(RenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		for (int i = 0; i < 100 && (a.renderView.getRenderState() == null || a.renderView.getRenderState().layout == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	/** the view drawn once the page shows its text (dark pixels) */
	private static Bitmap shown(RenderScreen a) throws Exception {
		View decor = a.getWindow().getDecorView();
		Bitmap b = null;
		for (int round = 0, ink = 0; round < 50 && ink == 0; round++) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
			b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			a.renderView.draw(new Canvas(b));
			for (int y = 0; y < b.getHeight(); y += 2)
				for (int x = 0; x < b.getWidth(); x += 2) {
					int p = b.getPixel(x, y);
					if (Color.red(p) < 100 && Color.green(p) < 100 && Color.blue(p) < 100 && Color.alpha(p) > 200) ink++;
				}
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// the page's background work settles, then the view is drawn again (a postponed redraw runs on the looper's clock)
		for (int i = 0; i < 10; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }
		b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		a.renderView.draw(new Canvas(b));
		return b;
	}

	/** the colour drawn at a point of page 1, given in pdf points */
	private static int pixelAt(RenderScreen a, Bitmap b, int x, int y) {
		com.tf.thinkdroid.pdf.render.PagePoint p = a.renderView.getRenderState().document.toDeviceCoords(x, y, 1);
		android.graphics.Point onScreen = a.renderView.pageToScreenPoint(1, p.x, p.y);
		return b.getPixel(onScreen.x, onScreen.y) | 0xFF000000;
	}

	private static void assertColour(int expected, int actual) {
		String both = Integer.toHexString(expected) + " drawn as " + Integer.toHexString(actual);
		assertEquals(both, Color.red(expected), Color.red(actual), 24);
		assertEquals(both, Color.green(expected), Color.green(actual), 24);
		assertEquals(both, Color.blue(expected), Color.blue(actual), 24);
	}

	@Test
	public void aDrawnShapeIsDrawnOnThePage() throws Exception {
		// a blue rectangle at 200..300 x 500..600 pt
		File f = pdf("shape.pdf", page -> {
			page.setRGBColorFill(0, 0, 255);
			page.rectangle(200, 500, 100, 100);
			page.fill();
		});
		RenderScreen a = open(f);
		Bitmap b = shown(a);
		assertColour(Color.BLUE, pixelAt(a, b, 250, 550));
		assertColour(Color.WHITE, pixelAt(a, b, 150, 550));
		assertColour(Color.WHITE, pixelAt(a, b, 250, 450));
	}

	@Test
	public void aShapeFilledInTheOverlayBlendModeIsDrawn() throws Exception {
		// a blue rectangle at 200..300 x 500..600 pt, filled in the Overlay blend mode
		File f = pdf("overlay.pdf", page -> {
			PdfGState state = new PdfGState();
			state.setBlendMode(PdfGState.BM_OVERLAY);
			page.setGState(state);
			page.setRGBColorFill(0, 0, 255);
			page.rectangle(200, 500, 100, 100);
			page.fill();
		});
		RenderScreen a = open(f);
		Bitmap b = shown(a);
		assertColour(Color.BLUE, pixelAt(a, b, 250, 550));
	}

	@Test
	public void aHueBlendModeReplacesAnEarlierMultiply() throws Exception {
		// a red square, then a blue one over its right half, after a Multiply and then a Hue state
		File f = pdf("hue.pdf", page -> {
			page.setRGBColorFill(255, 0, 0);
			page.rectangle(200, 500, 100, 100);
			page.fill();
			PdfGState multiply = new PdfGState();
			multiply.setBlendMode(PdfGState.BM_MULTIPLY);
			page.setGState(multiply);
			PdfGState hue = new PdfGState();
			hue.setBlendMode(new com.itextpdf.text.pdf.PdfName("Hue"));
			page.setGState(hue);
			page.setRGBColorFill(0, 0, 255);
			page.rectangle(250, 500, 100, 100);
			page.fill();
		});
		RenderScreen a = open(f);
		Bitmap b = shown(a);
		// the blue's hue over red stays blue; multiplied it would be black
		assertTrue(Integer.toHexString(pixelAt(a, b, 275, 550)), Color.blue(pixelAt(a, b, 275, 550)) > 200);
	}

	@Test
	public void aJpegPictureIsDrawnAtItsPlaceInItsColour() throws Exception {
		// a red JPEG (DCTDecode image XObject) at 200..300 x 500..600 pt
		File f = pdf("jpeg.pdf", page -> {
			Image jpeg = Image.getInstance(picture(Color.RED, Bitmap.CompressFormat.JPEG));
			assertEquals(Image.JPEG, jpeg.type());
			jpeg.scaleAbsolute(100, 100);
			jpeg.setAbsolutePosition(200, 500);
			page.addImage(jpeg);
		});
		RenderScreen a = open(f);
		Bitmap b = shown(a);
		assertColour(Color.RED, pixelAt(a, b, 250, 550));
		assertColour(Color.RED, pixelAt(a, b, 205, 595));
		assertColour(Color.WHITE, pixelAt(a, b, 150, 550));
		assertColour(Color.WHITE, pixelAt(a, b, 250, 450));
	}

	@Test
	public void aPngPictureIsDrawnAtItsPlaceInItsColour() throws Exception {
		// a green PNG (FlateDecode image XObject with the PNG predictor) at 200..300 x 500..600 pt
		File f = pdf("png.pdf", page -> {
			Image png = Image.getInstance(picture(Color.GREEN, Bitmap.CompressFormat.PNG));
			png.scaleAbsolute(100, 100);
			png.setAbsolutePosition(200, 500);
			page.addImage(png);
		});
		RenderScreen a = open(f);
		Bitmap b = shown(a);
		assertColour(Color.GREEN, pixelAt(a, b, 250, 550));
		assertColour(Color.WHITE, pixelAt(a, b, 150, 550));
		assertColour(Color.WHITE, pixelAt(a, b, 250, 450));
	}

	@Test
	public void aPngWithTransparencyIsDrawnThroughItsSoftMask() throws Exception {
		// a PNG whose left half is opaque blue and right half transparent (iText writes its alpha as an /SMask)
		File f = pdf("smask.pdf", page -> {
			Bitmap half = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			half.eraseColor(Color.TRANSPARENT);
			for (int y = 0; y < 64; y++)
				for (int x = 0; x < 32; x++) half.setPixel(x, y, Color.BLUE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			half.compress(Bitmap.CompressFormat.PNG, 100, out);
			Image png = Image.getInstance(out.toByteArray());
			png.scaleAbsolute(100, 100);
			png.setAbsolutePosition(200, 500);
			page.addImage(png);
		});
		RenderScreen a = open(f);
		Bitmap b = shown(a);
		assertColour(Color.BLUE, pixelAt(a, b, 225, 550));
		assertColour(Color.WHITE, pixelAt(a, b, 275, 550));
		assertColour(Color.WHITE, pixelAt(a, b, 150, 550));
	}

	@Test
	public void anIndexedPictureIsDrawnInItsPaletteColour() throws Exception {
		// 8 x 8 samples of 8 bits, all 1, over a two-colour palette (0 = black, 1 = cyan)
		File f = pdf("indexed.pdf", page -> {
			byte[] samples = new byte[8 * 8];
			java.util.Arrays.fill(samples, (byte) 1);
			Image indexed = Image.getInstance(8, 8, 1, 8, samples);
			com.itextpdf.text.pdf.PdfArray space = new com.itextpdf.text.pdf.PdfArray();
			space.add(com.itextpdf.text.pdf.PdfName.INDEXED);
			space.add(com.itextpdf.text.pdf.PdfName.DEVICERGB);
			space.add(new com.itextpdf.text.pdf.PdfNumber(1));
			space.add(new com.itextpdf.text.pdf.PdfString(new byte[] { 0, 0, 0, 0, (byte) 255, (byte) 255 }));
			com.itextpdf.text.pdf.PdfDictionary extra = new com.itextpdf.text.pdf.PdfDictionary();
			extra.put(com.itextpdf.text.pdf.PdfName.COLORSPACE, space);
			indexed.setAdditional(extra);
			indexed.scaleAbsolute(100, 100);
			indexed.setAbsolutePosition(200, 500);
			page.addImage(indexed);
		});
		RenderScreen a = open(f);
		Bitmap b = shown(a);
		assertColour(Color.CYAN, pixelAt(a, b, 250, 550));
		assertColour(Color.WHITE, pixelAt(a, b, 150, 550));
	}

	@Test
	public void anInlinePictureIsDrawnAtItsPlaceInItsColour() throws Exception {
		// 8 x 8 magenta RGB samples, written into the content stream itself (BI/ID/EI) at 200..300 x 500..600 pt
		File f = pdf("inline.pdf", page -> {
			byte[] samples = new byte[8 * 8 * 3];
			for (int i = 0; i < samples.length; i += 3) { samples[i] = (byte) 255; samples[i + 2] = (byte) 255; }
			Image raw = Image.getInstance(8, 8, 3, 8, samples);
			page.addImage(raw, 100, 0, 0, 100, 200, 500, true);
		});
		RenderScreen a = open(f);
		Bitmap b = shown(a);
		assertColour(Color.MAGENTA, pixelAt(a, b, 250, 550));
		assertColour(Color.WHITE, pixelAt(a, b, 150, 550));
		assertColour(Color.WHITE, pixelAt(a, b, 250, 450));
	}

	@Test
	public void aSoftMaskSetBeforeASavedStateMasksWhatIsDrawnInIt() throws Exception {
		// a luminosity soft mask, white left of x 306 pt and black right of it, then a red square at 200..400 x
		// 400..600 pt drawn inside q ... Q: only its left half shows
		File f = pdf("softmask.pdf", page -> {
			PdfTemplate mask = page.createTemplate(612, 792);
			com.itextpdf.text.pdf.PdfTransparencyGroup group = new com.itextpdf.text.pdf.PdfTransparencyGroup();
			group.put(PdfName.CS, PdfName.DEVICEGRAY);
			mask.setGroup(group);
			mask.setGrayFill(1);
			mask.rectangle(0, 0, 306, 792);
			mask.fill();
			page.getPdfWriter().addToBody(mask.getFormXObject(0), mask.getIndirectReference());
			PdfDictionary smask = new PdfDictionary(new PdfName("Mask"));
			smask.put(PdfName.S, new PdfName("Luminosity"));
			smask.put(new PdfName("G"), mask.getIndirectReference());
			PdfGState gs = new PdfGState();
			gs.put(PdfName.SMASK, smask);
			page.setGState(gs);
			page.saveState();
			page.setRGBColorFill(255, 0, 0);
			page.rectangle(200, 400, 200, 200);
			page.fill();
			page.restoreState();
		});
		RenderScreen a = open(f);
		Bitmap b = shown(a);
		assertColour(Color.RED, pixelAt(a, b, 250, 500));
		assertColour(Color.WHITE, pixelAt(a, b, 350, 500));
	}

	@Test
	public void aPageTakesTheBoxAndFontOfItsPagesNode() throws Exception {
		// the root /Pages holds one node of two pages (so its /Count is not its number of kids); that node gives its
		// pages their media box (400 x 400 pt) and the font of their text, written by hand
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 2 /MediaBox [0 0 612 792] >>",
				"<< /Type /Pages /Parent 2 0 R /Kids [4 0 R 5 0 R] /Count 2 /MediaBox [0 0 400 400]"
						+ " /Resources << /Font << /F1 7 0 R >> >> >>",
				"<< /Type /Page /Parent 3 0 R /Contents 6 0 R >>",
				"<< /Type /Page /Parent 3 0 R /Contents 6 0 R >>",
				"<< /Length 45 >>\nstream\nBT /F1 24 Tf 72 300 Td (Inherited font) Tj ET\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 8\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size 8 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		File f = tmp.newFile("tree.pdf");
		java.nio.file.Files.write(f.toPath(), pdf.toString().getBytes("ISO-8859-1"));
		RenderScreen a = open(f);
		Bitmap b = shown(a);
		com.tf.thinkdroid.pdf.render.PageSize size = a.renderView.getRenderState().document.getPageSize(1, 72, 72);
		assertEquals(400, size.width);
		assertEquals(400, size.height);
		// the text is drawn in its font: dark pixels along its line (y 305 pt)
		com.tf.thinkdroid.pdf.render.PagePoint p = a.renderView.getRenderState().document.toDeviceCoords(72, 305, 1);
		int y = a.renderView.pageToScreenPoint(1, p.x, p.y).y, ink = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			int c = b.getPixel(x, y);
			if (Color.red(c) < 100 && Color.green(c) < 100 && Color.blue(c) < 100) ink++;
		}
		assertTrue("no text drawn", ink > 0);
	}

	@Test
	public void aHexPictureWhoseDataEndsOnAnOddDigitKeepsThatDigit() throws Exception {
		// a 1 x 1 RGB picture at 200..300 x 500..600 pt whose hex data "0000F" ends without '>': blue 0xF0
		File f = handWritten("hex.pdf", "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /XObject << /Im1 5 0 R >>"
						+ " /Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> >> >> >>",
				stream("", "BT /F1 24 Tf 72 700 Td (A picture) Tj ET q 100 0 0 100 200 500 cm /Im1 Do Q"),
				stream("/Type /XObject /Subtype /Image /Width 1 /Height 1 /ColorSpace /DeviceRGB /BitsPerComponent 8"
						+ " /Filter /ASCIIHexDecode", "0000F"));
		RenderScreen a = open(f);
		Bitmap b = shown(a);
		assertColour(Color.rgb(0, 0, 0xF0), pixelAt(a, b, 250, 550));
	}

	@Test
	public void eachPageDrawsItsTextInTheInlineFontOfItsOwnResources() throws Exception {
		// /F1 is an inline font dictionary on both pages: Helvetica on page 1, Courier on page 2; sixteen i's at 24 pt
		// from x 20 pt end near x 105 pt in Helvetica and near x 250 pt in Courier
		String page = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 300] /Contents 5 0 R"
				+ " /Resources << /Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /%s >> >> >> >>";
		File f = handWritten("fonts.pdf", "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>",
				String.format(page, "Helvetica"), String.format(page, "Courier"),
				stream("", "BT /F1 24 Tf 20 150 Td (iiiiiiiiiiiiiiii) Tj ET"));
		RenderScreen a = open(f);
		shown(a); // page 1 drawn first, then Go to page 2
		a.renderView.gotoPage(2, null, false, true);
		Bitmap b = shown(a);
		// page 2's line (y 155 pt) has ink between x 150 and 240 pt
		com.tf.thinkdroid.pdf.render.PagePoint from = a.renderView.getRenderState().document.toDeviceCoords(150, 155, 2);
		com.tf.thinkdroid.pdf.render.PagePoint to = a.renderView.getRenderState().document.toDeviceCoords(240, 155, 2);
		android.graphics.Point p0 = a.renderView.pageToScreenPoint(2, from.x, from.y), p1 = a.renderView.pageToScreenPoint(2, to.x, to.y);
		int ink = 0;
		for (int x = p0.x; x <= p1.x; x++) {
			int c = b.getPixel(x, p0.y);
			if (Color.red(c) < 100 && Color.green(c) < 100 && Color.blue(c) < 100) ink++;
		}
		assertTrue("page 2's text drawn in page 1's font", ink > 0);
	}
}
