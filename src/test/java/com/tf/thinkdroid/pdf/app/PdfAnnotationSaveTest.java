package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.tf.thinkdroid.pdf.annotation.Annotation2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Annotations saved by the PDF viewer stand where they were drawn: the viewer keeps their bounds in page units
 * (300 dpi, y down) and the file takes /Rect, /L and the appearance /BBox in points (y up). A text box and a line
 * drawn from the menu are saved at the points under the finger; a square of the file, reopened, stands at its
 * place and keeps it when its colour is changed and saved, and the new colour is in the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp") // the size open() lays the view out at, whenever the document's load fits the page
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfAnnotationSaveTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File pdf() throws Exception {
		File f = tmp.newFile("drawn.pdf");
		Document doc = new Document();
		PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph("A page to draw on"));
		doc.close();
		return f;
	}

	private static RenderScreen open(File f) throws Exception {
		RenderScreen a = Robolectric.buildActivity(RenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		for (int i = 0; i < 100 && (a.renderView.getRenderState() == null || a.renderView.getRenderState().layout == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		// the page layout (zoom, page rects) is made as the view first draws
		for (int i = 0; i < 50 && a.renderView.getRenderState().layout.zoomPercent <= 0; i++) {
			a.renderView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	private static void touch(RenderView v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.onTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void drag(RenderView v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	/** The point of page 1 (in PDF points, y up) under a point of the view. */
	private static float[] pdfPoint(RenderView v, float x, float y) {
		android.graphics.Point device = v.getPagePoint(1, x, y);
		float[] m = v.getRenderState().document.getInverseMatrix(1);
		return new float[] { m[0] * device.x + m[2] * device.y + m[4], m[1] * device.x + m[3] * device.y + m[5] };
	}

	private static PdfDictionary firstAnnotation(PdfReader r) {
		PdfArray annots = r.getPageN(1).getAsArray(PdfName.ANNOTS);
		assertEquals(1, annots.size());
		return annots.getAsDict(0);
	}

	/** A tap on a cell of the open colour dialog (ColorCell commits on ACTION_UP). */
	private static void pickColour(int paletteIndex) {
		ColorPickerDialog d = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		View cell = d.cells[paletteIndex + 1];
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0);
		cell.onTouchEvent(down);
		cell.onTouchEvent(up);
		down.recycle();
		up.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aTextBoxIsSavedWhereItWasDrawn() throws Exception {
		File f = pdf();
		RenderScreen a = open(f);
		RenderView v = a.renderView;
		float[] from = pdfPoint(v, 100, 150);
		float[] to = pdfPoint(v, 300, 300);
		// the menu's text box (item 58, draw mode 7): a drag, then the text typed into the dialog that opens
		v.setDrawMode(7);
		drag(v, 100, 150, 300, 300);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof TextBoxDialog);
		((EditText) d.findViewById(com.tf.thinkdroid.pdf.lib.R.id.txtInput)).setText("placed words");
		((TextBoxDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		v.saveModifiedAnnots(f.getPath(), true, true);

		PdfReader r = new PdfReader(f.getPath());
		PdfDictionary box = firstAnnotation(r);
		assertEquals(PdfName.FREETEXT, box.getAsName(PdfName.SUBTYPE));
		Rectangle rect = PdfReader.getNormalizedRectangle(box.getAsArray(PdfName.RECT));
		// the dragged box in points, grown by its border (half by the tool, half by the annotation) on every side
		float border = box.getAsDict(PdfName.BS).getAsNumber(PdfName.W).floatValue();
		assertEquals(Math.min(from[0], to[0]) - border, rect.getLeft(), 1);
		assertEquals(Math.max(from[0], to[0]) + border, rect.getRight(), 1);
		assertEquals(Math.min(from[1], to[1]) - border, rect.getBottom(), 1);
		assertEquals(Math.max(from[1], to[1]) + border, rect.getTop(), 1);
		// its appearance covers the same box, and its text starts inside it (the first Td is absolute)
		PdfDictionary normal = (PdfDictionary) PdfReader.getPdfObject(box.getAsDict(PdfName.AP).get(PdfName.N));
		Rectangle bbox = PdfReader.getNormalizedRectangle(normal.getAsArray(PdfName.BBOX));
		assertEquals(rect.getLeft(), bbox.getLeft(), 1);
		assertEquals(rect.getBottom(), bbox.getBottom(), 1);
		assertEquals(rect.getWidth(), bbox.getWidth(), 1);
		assertEquals(rect.getHeight(), bbox.getHeight(), 1);
		String content = new String(PdfReader.getStreamBytes((com.itextpdf.text.pdf.PRStream) normal), "ISO-8859-1");
		java.util.regex.Matcher td = java.util.regex.Pattern.compile("(-?[0-9.]+) (-?[0-9.]+) Td").matcher(content);
		assertTrue(content, td.find());
		assertTrue(content, rect.getLeft() < Float.parseFloat(td.group(1)) && Float.parseFloat(td.group(1)) < rect.getRight());
		assertTrue(content, rect.getBottom() < Float.parseFloat(td.group(2)) && Float.parseFloat(td.group(2)) < rect.getTop());
		r.close();
	}

	@Test
	public void aLineIsSavedWithItsEndsInPoints() throws Exception {
		File f = pdf();
		RenderScreen a = open(f);
		RenderView v = a.renderView;
		float[] from = pdfPoint(v, 100, 150);
		float[] to = pdfPoint(v, 300, 300);
		v.setDrawMode(5); // the menu's line (item 55)
		drag(v, 100, 150, 300, 300);
		assertEquals(10, ((TouchInteractionHandler) v.annotController).annotation.getType());
		v.saveModifiedAnnots(f.getPath(), true, true);

		PdfReader r = new PdfReader(f.getPath());
		PdfDictionary line = firstAnnotation(r);
		assertEquals(PdfName.LINE, line.getAsName(PdfName.SUBTYPE));
		PdfArray l = line.getAsArray(PdfName.L);
		assertEquals(from[0], l.getAsNumber(0).floatValue(), 1);
		assertEquals(from[1], l.getAsNumber(1).floatValue(), 1);
		assertEquals(to[0], l.getAsNumber(2).floatValue(), 1);
		assertEquals(to[1], l.getAsNumber(3).floatValue(), 1);
		Rectangle rect = PdfReader.getNormalizedRectangle(line.getAsArray(PdfName.RECT));
		assertTrue(rect.getLeft() - 1 <= from[0] && to[0] <= rect.getRight() + 1);
		assertTrue(rect.getBottom() - 1 <= to[1] && from[1] <= rect.getTop() + 1);
		assertTrue(rect.getWidth() < (to[0] - from[0]) + 10);
		r.close();
	}

	@Test
	public void aSaveWhoseFileCannotBeWrittenFails() throws Exception {
		// a name of 250 characters: the file is there, the save's temporary file ".NAME.pdf.tmp" is too long a name
		String name = new String(new char[250]).replace('\0', 'n');
		File f = tmp.newFile(name + ".pdf");
		Document doc = new Document();
		PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph("A page with a long file name"));
		doc.close();
		RenderView v = open(f).renderView;
		v.setDrawMode(5); // the menu's line (item 55)
		drag(v, 100, 150, 300, 300);
		org.junit.Assert.assertThrows(Exception.class, () -> v.saveModifiedAnnots(f.getPath(), true, true));
	}

	@Test
	public void anIndirectTitleOfTheFileKeepsItsValueWhenALineIsSaved() throws Exception {
		// the document information's /Title is an indirect string object
		File f = tmp.newFile("titled.pdf");
		Document doc = new Document();
		PdfWriter w = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph("A page with a title"));
		w.getInfo().put(PdfName.TITLE, w.addToBody(new com.itextpdf.text.pdf.PdfString("The title")).getIndirectReference());
		doc.close();
		RenderScreen a = open(f);
		RenderView v = a.renderView;
		v.setDrawMode(5); // the menu's line (item 55)
		drag(v, 100, 150, 300, 300);
		v.saveModifiedAnnots(f.getPath(), true, true);

		PdfReader r = new PdfReader(f.getPath());
		assertEquals("The title", r.getInfo().get("Title"));
		r.close();
	}

	@Test
	public void aSquareOfTheFileKeepsItsPlaceWhenItsColourIsChanged() throws Exception {
		// a red square annotation at 200..300 x 400..500 pt
		File f = tmp.newFile("square.pdf");
		Document doc = new Document();
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph("A page with a square"));
		com.itextpdf.text.pdf.PdfAnnotation square = com.itextpdf.text.pdf.PdfAnnotation.createSquareCircle(writer,
				new Rectangle(200, 400, 300, 500), "a square", true);
		square.setColor(com.itextpdf.text.BaseColor.RED);
		writer.addAnnotation(square);
		doc.close();

		RenderScreen a = open(f);
		RenderView v = a.renderView;
		Vector<Annotation2> onPage = v.getRenderState().document.annotationManager.getAnnotations(1, true);
		assertEquals(1, onPage.size());
		Annotation2 annotation = onPage.elementAt(0);
		// on screen it covers the square's middle, and is 100 pt wide as the page is
		android.graphics.Rect onScreen = v.getScreenRect(1, annotation.getBounds());
		com.tf.thinkdroid.pdf.render.PagePoint middle = v.getRenderState().document.toDeviceCoords(250, 450, 1);
		android.graphics.Point centre = v.pageToScreenPoint(1, middle.x, middle.y);
		assertTrue(onScreen.contains(centre.x, centre.y));
		com.tf.thinkdroid.pdf.render.PagePoint left = v.getRenderState().document.toDeviceCoords(200, 450, 1);
		com.tf.thinkdroid.pdf.render.PagePoint right = v.getRenderState().document.toDeviceCoords(300, 450, 1);
		int width = v.pageToScreenPoint(1, right.x, right.y).x - v.pageToScreenPoint(1, left.x, left.y).x;
		assertEquals(width, onScreen.width(), 3);

		// its popup's colour → line colour: another colour of the palette, then the menu's save
		int picked = ColorPickerDialog.colors[13];
		RenderView.showAnnotationColorDialog(v, annotation, 1);
		pickColour(13);
		assertEquals(picked, annotation.getColor().toArgb());
		v.saveModifiedAnnots(f.getPath(), true, true);

		PdfReader r = new PdfReader(f.getPath());
		PdfDictionary saved = firstAnnotation(r);
		assertEquals(PdfName.SQUARE, saved.getAsName(PdfName.SUBTYPE));
		Rectangle rect = PdfReader.getNormalizedRectangle(saved.getAsArray(PdfName.RECT));
		assertEquals(200, rect.getLeft(), 1);
		assertEquals(400, rect.getBottom(), 1);
		assertEquals(300, rect.getRight(), 1);
		assertEquals(500, rect.getTop(), 1);
		PdfArray c = saved.getAsArray(PdfName.C);
		assertEquals(android.graphics.Color.red(picked) / 255f, c.getAsNumber(0).floatValue(), 0.01f);
		assertEquals(android.graphics.Color.green(picked) / 255f, c.getAsNumber(1).floatValue(), 0.01f);
		assertEquals(android.graphics.Color.blue(picked) / 255f, c.getAsNumber(2).floatValue(), 0.01f);
		r.close();
	}

	@Test
	public void anArrowLineWithoutLineEndingsIsSavedWithItsNewColour() throws Exception {
		// a green line of the arrow intent whose ends are not named (no /LE)
		File f = tmp.newFile("arrow.pdf");
		Document doc = new Document();
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph("A page with an arrow line"));
		com.itextpdf.text.pdf.PdfAnnotation line = com.itextpdf.text.pdf.PdfAnnotation.createLine(writer,
				new Rectangle(50, 500, 300, 600), "a line", 60, 520, 280, 580);
		line.setColor(com.itextpdf.text.BaseColor.GREEN);
		line.put(new PdfName("IT"), new PdfName("LineArrow"));
		writer.addAnnotation(line);
		doc.close();

		RenderScreen a = open(f);
		RenderView v = a.renderView;
		Vector<Annotation2> onPage = v.getRenderState().document.annotationManager.getAnnotations(1, true);
		assertEquals(1, onPage.size());
		Annotation2 annotation = onPage.elementAt(0);
		int picked = ColorPickerDialog.colors[13];
		RenderView.showAnnotationColorDialog(v, annotation, 1);
		pickColour(13);
		v.saveModifiedAnnots(f.getPath(), true, true);

		PdfReader r = new PdfReader(f.getPath());
		PdfDictionary saved = firstAnnotation(r);
		assertEquals(PdfName.LINE, saved.getAsName(PdfName.SUBTYPE));
		PdfArray c = saved.getAsArray(PdfName.C);
		assertEquals(android.graphics.Color.red(picked) / 255f, c.getAsNumber(0).floatValue(), 0.01f);
		assertEquals(android.graphics.Color.green(picked) / 255f, c.getAsNumber(1).floatValue(), 0.01f);
		assertEquals(android.graphics.Color.blue(picked) / 255f, c.getAsNumber(2).floatValue(), 0.01f);
		r.close();
	}

	@Test
	public void aTextBoxKeepsItsTextColourOnItsFill() throws Exception {
		File f = pdf();
		RenderScreen a = open(f);
		RenderView v = a.renderView;
		// the colours the menu's text box takes when none was picked: text and fill preferences
		int text = PdfPreferences.getTextBoxTextColor(a);
		int fill = PdfPreferences.getTextBoxFillColor(a);
		assertTrue(text != fill);
		v.setDrawMode(7);
		drag(v, 100, 150, 300, 300);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(com.tf.thinkdroid.pdf.lib.R.id.txtInput)).setText("readable words");
		((TextBoxDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		v.saveModifiedAnnots(f.getPath(), true, true);

		PdfReader r = new PdfReader(f.getPath());
		PdfDictionary box = firstAnnotation(r);
		// /DA and the text of the appearance are in the text colour; the box is filled with the fill colour
		String da = box.getAsString(PdfName.DA).toUnicodeString();
		assertColour(da, text, firstColour(da));
		PdfDictionary normal = (PdfDictionary) PdfReader.getPdfObject(box.getAsDict(PdfName.AP).get(PdfName.N));
		String content = new String(PdfReader.getStreamBytes((com.itextpdf.text.pdf.PRStream) normal), "ISO-8859-1");
		// the rect filled ("re f") takes the colour set first; the text (after BT) the colour set before its Tj
		assertTrue(content, content.contains("re\nf\n"));
		assertColour(content, fill, firstColour(content));
		String inText = content.substring(content.indexOf("BT\n"));
		assertColour(content, text, firstColour(inText.substring(0, inText.indexOf("Tj"))));
		r.close();
	}

	@Test
	public void aFormFieldStandsAtItsPlaceOnScreenAndInTheSavedFile() throws Exception {
		// a text field at 100..300 x 600..630 pt
		File f = formPdf("form.pdf", "A page with a form field", field -> field.setBorderColor(com.itextpdf.text.BaseColor.BLACK));

		RenderScreen a = open(f);
		RenderView v = a.renderView;
		Vector<Annotation2> onPage = v.getRenderState().document.annotationManager.getAnnotations(1, true);
		assertEquals(1, onPage.size());
		Annotation2 widget = onPage.elementAt(0);
		assertTrue(widget.isWidget());
		// on screen it covers the field's middle and is 200 pt wide as the page is
		android.graphics.Rect onScreen = v.getScreenRect(1, widget.getBounds());
		com.tf.thinkdroid.pdf.render.PagePoint middle = v.getRenderState().document.toDeviceCoords(200, 615, 1);
		android.graphics.Point centre = v.pageToScreenPoint(1, middle.x, middle.y);
		assertTrue(onScreen.toShortString(), onScreen.contains(centre.x, centre.y));
		com.tf.thinkdroid.pdf.render.PagePoint left = v.getRenderState().document.toDeviceCoords(100, 615, 1);
		com.tf.thinkdroid.pdf.render.PagePoint right = v.getRenderState().document.toDeviceCoords(300, 615, 1);
		int width = v.pageToScreenPoint(1, right.x, right.y).x - v.pageToScreenPoint(1, left.x, left.y).x;
		assertEquals(width, onScreen.width(), 3);

		// saved (widgets are written again on every save), it keeps its /Rect, and its appearance box is its size
		v.getRenderState().document.annotationManager.updateAnnotation(widget);
		v.saveModifiedAnnots(f.getPath(), true, true);
		PdfReader r = new PdfReader(f.getPath());
		PdfDictionary saved = firstAnnotation(r);
		assertEquals(PdfName.WIDGET, saved.getAsName(PdfName.SUBTYPE));
		Rectangle rect = PdfReader.getNormalizedRectangle(saved.getAsArray(PdfName.RECT));
		assertEquals(100, rect.getLeft(), 1);
		assertEquals(600, rect.getBottom(), 1);
		assertEquals(300, rect.getRight(), 1);
		assertEquals(630, rect.getTop(), 1);
		PdfDictionary normal = (PdfDictionary) PdfReader.getPdfObject(saved.getAsDict(PdfName.AP).get(PdfName.N));
		Rectangle bbox = PdfReader.getNormalizedRectangle(normal.getAsArray(PdfName.BBOX));
		assertEquals(200, bbox.getWidth(), 1);
		assertEquals(30, bbox.getHeight(), 1);
		// its text starts across the box from the left edge, in the form's space (the first Td is from its corner)
		String content = new String(PdfReader.getStreamBytes((com.itextpdf.text.pdf.PRStream) normal), "ISO-8859-1");
		java.util.regex.Matcher td = java.util.regex.Pattern.compile("(-?[0-9.]+) (-?[0-9.]+) Td").matcher(content);
		assertTrue(content, td.find());
		assertTrue(content, 0 <= Float.parseFloat(td.group(1)) && Float.parseFloat(td.group(1)) < 200);
		r.close();
	}

	@Test
	public void aFormFieldsTextIsSavedOnALineInsideItsBox() throws Exception {
		// a text field at 100..300 x 600..630 pt holding a value
		String content = savedFieldAppearance(formPdf("filled.pdf", "A page with a filled form field", field -> {}));
		// the value is shown in the one-byte codes of /Helv, and its line starts (the first Td, from the box's
		// corner) inside the 200 x 30 box
		assertTrue(content, content.contains("(typed) Tj"));
		java.util.regex.Matcher td = java.util.regex.Pattern.compile("(-?[0-9.]+) (-?[0-9.]+) Td").matcher(content);
		assertTrue(content, td.find());
		float x = Float.parseFloat(td.group(1)), y = Float.parseFloat(td.group(2));
		assertTrue(content, 0 <= x && x < 200);
		assertTrue(content, 0 < y && y < 30);
	}

	@Test
	public void aFormFieldKeepsItsBorderAndBackgroundColoursWhenSaved() throws Exception {
		// a text field with a blue border on a white background
		String content = savedFieldAppearance(formPdf("bordered.pdf", "A page with a bordered form field", field -> {
			field.setBorderColor(com.itextpdf.text.BaseColor.BLUE);
			field.setBackgroundColor(com.itextpdf.text.BaseColor.WHITE);
		}));
		// the box is filled white (the fill colour set before "re f") and its frame stroked blue (the stroke colour)
		assertTrue(content, content.contains("re\nf\n") && content.contains("re\nS\n"));
		assertColour(content, android.graphics.Color.WHITE, firstColour(content));
		java.util.regex.Matcher stroke = java.util.regex.Pattern.compile("(?:^|\\s)([0-9.]+) ([0-9.]+) ([0-9.]+) RG\\b").matcher(content);
		assertTrue(content, stroke.find());
		assertColour(content, android.graphics.Color.BLUE, new float[] { Float.parseFloat(stroke.group(1)),
				Float.parseFloat(stroke.group(2)), Float.parseFloat(stroke.group(3)) });
	}

	/** A page of one text field "name" at 100..300 x 600..630 pt holding "typed", styled by style. */
	private File formPdf(String name, String line, java.util.function.Consumer<com.itextpdf.text.pdf.TextField> style)
			throws Exception {
		File f = tmp.newFile(name);
		Document doc = new Document();
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph(line));
		com.itextpdf.text.pdf.TextField field = new com.itextpdf.text.pdf.TextField(writer, new Rectangle(100, 600, 300, 630), "name");
		field.setText("typed");
		style.accept(field);
		writer.addAnnotation(field.getTextField());
		doc.close();
		return f;
	}

	/** Opens f, changes its one field and saves it: the content of the field's saved normal appearance. */
	private static String savedFieldAppearance(File f) throws Exception {
		RenderView v = open(f).renderView;
		// the page's own load reads its annotations as unchanged: the change is made after it
		for (int i = 0; i < 100 && v.getRenderState().document.annotationManager.pageAnnotations.get(1) == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Annotation2 widget = v.getRenderState().document.annotationManager.getAnnotations(1, true).elementAt(0);
		v.getRenderState().document.annotationManager.updateAnnotation(widget);
		assertTrue(v.getRenderState().document.annotationManager.isDirty());
		v.saveModifiedAnnots(f.getPath(), true, true);
		PdfReader r = new PdfReader(f.getPath());
		PdfDictionary normal = (PdfDictionary) PdfReader.getPdfObject(firstAnnotation(r).getAsDict(PdfName.AP).get(PdfName.N));
		String content = new String(PdfReader.getStreamBytes((com.itextpdf.text.pdf.PRStream) normal), "ISO-8859-1");
		r.close();
		return content;
	}

	/** The components (0..1) of the first "g" or "rg" operator of a content string. */
	private static float[] firstColour(String ops) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|\\s)([0-9.]+)(?: ([0-9.]+) ([0-9.]+))? (rg|g)\\b").matcher(ops);
		assertTrue(ops, m.find());
		float r = Float.parseFloat(m.group(1));
		return m.group(2) == null ? new float[] { r, r, r }
				: new float[] { r, Float.parseFloat(m.group(2)), Float.parseFloat(m.group(3)) };
	}

	private static void assertColour(String where, int argb, float[] rgb) {
		assertEquals(where, android.graphics.Color.red(argb) / 255f, rgb[0], 0.01f);
		assertEquals(where, android.graphics.Color.green(argb) / 255f, rgb[1], 0.01f);
		assertEquals(where, android.graphics.Color.blue(argb) / 255f, rgb[2], 0.01f);
	}
}
