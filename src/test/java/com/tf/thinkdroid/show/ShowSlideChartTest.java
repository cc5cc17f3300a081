/*
 * Builds a one-slide pptx with POI that holds a single column chart, opens it through the
 * launcher's VIEW routing into ShowViewerActivity, and checks what the viewer made of the chart.
 * mountStorage runs before each test and mounts the shadowed external storage. chartPptx writes
 * the deck there. open runs the launcher, then the viewer, and drains the main looper until the
 * document holder reports the pages loaded. firstSlide fetches slide 0, loading it if it is still
 * empty. One test inspects the imported model and its sheet and builds a ChartView over them; the
 * other renders the slide into a bitmap and counts non-white and bluish pixels inside the chart's
 * frame.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartControlModel;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.calcchart.view.chart.ChartView;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.Units;
import org.apache.poi.xddf.usermodel.chart.AxisCrosses;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFChartAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFNumericalDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFChart;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A chart on a slide. POI's XSLF + XDDF write a column chart whose chart part holds the cached
 * values and an embedded workbook (c:externalData). With the feature flag on, SlideParseHandler hands the
 * graphic frame's c:chart to DrawingMLChartHandler, which imports the embedded workbook and hangs a
 * ChartControlModel, with sheet 0 of that workbook as its sheet, on a CVHostControlShape in the slide.
 * <p>
 * Before the mend the end of the c:chart element went through getChartHandler again, which put a second,
 * model-less chart shape in place of the first: the slide kept a host shape that is no chart control.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class ShowSlideChartTest {

	/**
	 * Category labels and values of the single series: chartPptx writes them to rows 1..3 of the
	 * embedded sheet, and the first test reads them back from the same rows, so both arrays must
	 * keep the same length and order.
	 */
	private static final String[] REGIONS = { "North", "South", "East" };
	private static final Double[] SALES = { 10d, 40d, 25d };

	@Before
	public void mountStorage() {
		com.tf.base.FeatureFlags.setEnabled(true); // a device with room: an earlier test's viewer may have turned it off
		// The launcher and viewer open the file from external storage, which must be reported as
		// mounted before chartPptx writes there and the viewer reads it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// StatFs for both storage roots reports 1<<20 blocks with 1<<19 free and available, so any
		// free-space check made while opening finds half the space free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
	}

	/**
	 * Writes chart.pptx into the external storage directory and returns it; every call overwrites
	 * the same file.
	 */
	private static File chartPptx() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "chart.pptx");
		try (XMLSlideShow show = new XMLSlideShow()) {
			XSLFSlide slide = show.createSlide();
			XSLFChart chart = show.createChart();
			// The frame spans 36..536 x 36..436 points, converted to EMU; theSlideChartIsDrawn
			// scans exactly this box scaled to the slide, so a change here needs the same change
			// in its loops.
			slide.addChart(chart, new java.awt.Rectangle(Units.toEMU(36), Units.toEMU(36), Units.toEMU(500), Units.toEMU(400)));
			XDDFChartAxis bottom = chart.createCategoryAxis(AxisPosition.BOTTOM);
			XDDFValueAxis left = chart.createValueAxis(AxisPosition.LEFT);
			left.setCrosses(AxisCrosses.AUTO_ZERO);
			// Rows 1..3 of column 0 for categories and of column 1 for values (A2:A4 and B2:B4),
			// leaving row 0 for the series title; the last argument is the column the data is
			// written to in the embedded sheet.
			XDDFDataSource<String> cats = XDDFDataSourcesFactory.fromArray(REGIONS,
					chart.formatRange(new CellRangeAddress(1, 3, 0, 0)), 0);
			XDDFNumericalDataSource<Double> vals = XDDFDataSourcesFactory.fromArray(SALES,
					chart.formatRange(new CellRangeAddress(1, 3, 1, 1)), 1);
			// ChartTypes.BAR with BarDirection.COL on the next line gives vertical columns.
			XDDFBarChartData bar = (XDDFBarChartData) chart.createData(ChartTypes.BAR, bottom, left);
			bar.setBarDirection(BarDirection.COL);
			XDDFChartData.Series series = bar.addSeries(cats, vals);
			// setSheetTitle writes "Sales" into the header cell of column 1 and returns its
			// reference, which the series uses as its title reference.
			series.setTitle("Sales", chart.setSheetTitle("Sales", 1));
			// plot writes the series into the chart part, the cached values and the embedded
			// workbook data that the viewer imports.
			chart.plot(bar);
			try (FileOutputStream out = new FileOutputStream(f)) {
				show.write(out);
			}
		}
		return f;
	}

	/**
	 * Opens f as a user would: the launcher handles the VIEW intent, and the intent it starts is
	 * taken from the shadow application to build ShowViewerActivity. Loading runs in the
	 * background, so the loop sleeps 100 ms and drains the main looper up to 150 times (about 15
	 * s). It does not fail on a timeout; firstSlide's assertion does.
	 */
	private static ShowViewerActivity open(File f) throws Exception {
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher started no viewer", routed);
		ShowViewerActivity a = Robolectric.buildActivity(ShowViewerActivity.class, routed).setup().get();
		for (int i = 0; i < 150; i++) {
			// Right after setup the document holder can still be null, which counts as not loaded.
			DocPageInfo info = a.getPresentationController().getDocumentHolder() == null ? null
					: a.getPresentationController().getDocumentHolder().pageInfo;
			if (info != null && info.isLoaded()) break;
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more drain, so callbacks posted as loading finished run before the test reads the
		// slide.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static Slide firstSlide(ShowViewerActivity a) {
		DocPageInfo info = a.getPresentationController().getDocumentHolder().pageInfo;
		assertTrue("not loaded", info.isLoaded());
		Slide slide = info.getSlide(0);
		// Slides can be read lazily; an empty one is loaded here so its shapes exist.
		if (slide.empty) slide.load();
		return slide;
	}

	/** The slide's chart shape carries its chart model and the sheet with the chart part's data. */
	@Test
	public void theSlideChartHoldsItsModelAndData() throws Exception {
		Slide slide = firstSlide(open(chartPptx()));
		// Exactly one shape: a second chart shape in place of or beside the first would make shape
		// 0 a host without a chart model or change this count.
		assertEquals(1, slide.getChildContainer().getShapeCount());
		IShape shape = slide.getChildContainer().getShape(0);
		assertTrue(shape.getClass().getName(), shape instanceof CVHostControlShape);
		CVHostControlShape host = (CVHostControlShape) shape;
		assertTrue("the chart shape has no chart model", host.isChartControl());
		ChartControlModel model = (ChartControlModel) host.getControlModel();
		// One series, as chartPptx added.
		assertEquals(1, model.getSeriesCount());

		// the embedded workbook's first sheet, which the series' references (Sheet0!$B$2:$B$4) name
		SpreadsheetSheet sheet = model.sheet;
		assertNotNull("no sheet for the chart", sheet);
		// The embedded workbook has the data sheet only.
		assertEquals(1, sheet.getWorkbook().getSheetCount());
		for (int i = 0; i < REGIONS.length; i++) {
			// Row i+1 because row 0 holds the series title; column 0 holds the categories and
			// column 1 the values, compared with zero tolerance.
			assertEquals(REGIONS[i], sheet.getCellText(i + 1, 0));
			assertEquals(SALES[i], sheet.getNumericValue(i + 1, 1), 0);
		}

		// the chart view takes that sheet as its sheet (as ShapeImages.renderShapeBitmap does) and builds its tree
		ChartView view = new ChartView(model, sheet, sheet);
		view.update();
		assertSame(sheet, view.getRange());
		assertNotNull("no plot in the chart view", view.getController().getPlot());
	}

	/**
	 * The slide renderer draws the chart in its frame (ChartShapeRenderer hands the view the model's sheet; the
	 * chart view lays the plot out and paints its axis groups), the bars in the theme's
	 * accent colour. The pptx import gives each series the chart style's fill (a fill effect over an area format
	 * that is not automatic); before the mend the renderer read the area format's pattern under another name that
	 * nobody set, took every area format for "no fill" and painted nothing.
	 */
	@Test
	public void theSlideChartIsDrawn() throws Exception {
		ShowViewerActivity a = open(chartPptx());
		Slide slide = firstSlide(a);
		// The paper size is in twips; converted to pixels it sizes the bitmap to the whole slide,
		// so the scans below can scale points to pixels by the bitmap's width and height.
		com.tf.awt.Dimension size = slide.getPaperSize();
		Bitmap b = Bitmap.createBitmap(Math.round(ShowUtils.twipsToPixels(size.width)),
				Math.round(ShowUtils.twipsToPixels(size.height)), Bitmap.Config.ARGB_8888);
		// A white background, so any pixel that is not exactly white counts as ink.
		b.eraseColor(Color.WHITE);
		assertTrue("drawSlide failed", new SlideRenderer(a).drawSlide(new Canvas(b), slide, false));
		// the chart's frame: 36..536 x 36..436 pt of the 720x540 pt slide
		int ink = 0;
		// Every second pixel in both directions over the frame, about a quarter of its pixels;
		// more than 500 inked samples means the chart painted a visible area, not just a thin
		// outline.
		for (int y = b.getHeight() * 36 / 540; y < b.getHeight() * 436 / 540; y += 2)
			for (int x = b.getWidth() * 36 / 720; x < b.getWidth() * 536 / 720; x += 2)
				if (b.getPixel(x, y) != Color.WHITE) ink++;
		assertTrue("the chart is not drawn (" + ink + ")", ink > 500);
		// the series' fill: accent1 (4F81BD) of the deck's theme, a blue
		int blue = 0;
		for (int y = b.getHeight() * 36 / 540; y < b.getHeight() * 436 / 540; y += 2)
			for (int x = b.getWidth() * 36 / 720; x < b.getWidth() * 536 / 720; x += 2) {
				int p = b.getPixel(x, y);
				// Blue must exceed red by more than 20; white, grey and black have equal channels
				// and never count, so only bluish pixels such as the bars' fill do.
				if (Color.blue(p) > Color.red(p) + 20) blue++;
			}
		assertTrue("the bars are not in the theme's blue (" + blue + " of " + ink + ")", blue > 500);
	}
}
