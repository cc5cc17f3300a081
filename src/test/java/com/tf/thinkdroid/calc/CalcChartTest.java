package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.tf.awt.Rectangle;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.GridViewState;
import com.tf.thinkdroid.calcchart.view.chart.ChartView;
import com.tf.thinkdroid.common.app.TFLauncherActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFNumericalDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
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
import org.robolectric.shadows.ShadowToast;

/**
 * A chart: an xlsx whose sheet holds a bar chart (POI writes it) opens in CalcViewerActivity; the
 * chart reaches the sheet as a chart control shape and the book view draws it (SheetShapeRenderer, then the chart
 * view's ChartShapeRenderer) over the cells where it is anchored, and nowhere else.
 * A column chart's bars leave Excel's default gap (150 % of a bar) between them; a bar chart's bars
 * lie along the value axis, from its left end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalcChartTest {

	/** the chart's anchor: columns D..G (3..7, end exclusive), rows 2..13 (1..13) */
	private static final int COL1 = 3, ROW1 = 1, COL2 = 7, ROW2 = 13;

	private static final String[] NAMES = { "Apple", "Pear", "Plum", "Fig", "Kiwi" };
	private static final int[] AMOUNTS = { 3, 7, 5, 9, 4 };

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	/** fruit and amounts in A1:B5 and a bar chart of them anchored over D2:G13 */
	private static File chartBook() throws Exception {
		return chartBook(BarDirection.COL);
	}

	/** the same chart with its bars standing (COL) or lying (BAR) */
	private static File chartBook(BarDirection direction) throws Exception {
		return chartBook(direction, false);
	}

	/** with a legend: a second series "Twice" (C1:C5) and the legend below the plot */
	private static File chartBook(BarDirection direction, boolean legend) throws Exception {
		return chartBook(direction, legend, Double.NaN);
	}

	/** with the value axis' minor unit set (c:minorUnit) unless NaN, its major unit left automatic */
	private static File chartBook(BarDirection direction, boolean legend, double minorUnit) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "chart.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			XSSFSheet s = wb.createSheet("Sales");
			for (int i = 0; i < NAMES.length; i++) {
				Row r = s.createRow(i);
				r.createCell(0).setCellValue(NAMES[i]);
				r.createCell(1).setCellValue(AMOUNTS[i]);
			}
			XSSFDrawing drawing = s.createDrawingPatriarch();
			XSSFClientAnchor anchor = drawing.createAnchor(0, 0, 0, 0, COL1, ROW1, COL2, ROW2);
			XSSFChart chart = drawing.createChart(anchor);
			boolean col = direction == BarDirection.COL;
			XDDFCategoryAxis bottom = chart.createCategoryAxis(col ? AxisPosition.BOTTOM : AxisPosition.LEFT);
			XDDFValueAxis left = chart.createValueAxis(col ? AxisPosition.LEFT : AxisPosition.BOTTOM);
			if (!Double.isNaN(minorUnit)) left.setMinorUnit(minorUnit);
			XDDFDataSource<String> cats = XDDFDataSourcesFactory.fromStringCellRange(s, new CellRangeAddress(0, 4, 0, 0));
			XDDFNumericalDataSource<Double> vals = XDDFDataSourcesFactory.fromNumericCellRange(s, new CellRangeAddress(0, 4, 1, 1));
			XDDFBarChartData data = (XDDFBarChartData) chart.createData(ChartTypes.BAR, bottom, left);
			data.setBarDirection(direction);
			data.addSeries(cats, vals).setTitle("Amount", null);
			if (legend) {
				for (int i = 0; i < NAMES.length; i++) s.getRow(i).createCell(2).setCellValue(2 * AMOUNTS[i]);
				data.addSeries(cats, XDDFDataSourcesFactory.fromNumericCellRange(s, new CellRangeAddress(0, 4, 2, 2))).setTitle("Twice", null);
				chart.getOrAddLegend().setPosition(org.apache.poi.xddf.usermodel.chart.LegendPosition.BOTTOM);
			}
			chart.plot(data);
			try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
		}
		return f;
	}

	/** TFLauncherActivity's VIEW intent, then the viewer it starts, run until the book is shown or the load failed. */
	private static CalcViewerActivity open(File f) throws Exception {
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher started no viewer", routed);
		CalcViewerActivity a = Robolectric.buildActivity(CalcViewerActivity.class, routed).setup().get();
		for (int i = 0; i < 150 && !a.documentReady && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the book did not load", a.documentReady);
		return a;
	}

	private static Bitmap draw(BookView v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		v.draw(new Canvas(b));
		return b;
	}

	/** dark (text) pixels: the ground, grid and selection are light */
	private static int dark(Bitmap b, int left, int top, int right, int bottom) {
		int n = 0;
		for (int y = Math.max(0, top); y < Math.min(b.getHeight(), bottom); y++)
			for (int x = Math.max(0, left); x < Math.min(b.getWidth(), right); x++) {
				int c = b.getPixel(x, y);
				if (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c) < 110) n++;
			}
		return n;
	}

	/** pixels that are neither the white ground nor the grey of grid lines and headers (where two grid lines cross, their
	 *  blue-grey is a little deeper: #dde1ec) */
	private static int inked(Bitmap b, int left, int top, int right, int bottom) {
		int n = 0;
		for (int y = Math.max(0, top); y < Math.min(b.getHeight(), bottom); y++)
			for (int x = Math.max(0, left); x < Math.min(b.getWidth(), right); x++) {
				int c = b.getPixel(x, y);
				int r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
				boolean grey = Math.max(r, Math.max(g, bl)) - Math.min(r, Math.min(g, bl)) < 20 && r > 150;
				if (!grey) n++;
			}
		return n;
	}

	@Test
	public void aChartInTheFileReachesTheSheet() throws Exception {
		CalcViewerActivity a = open(chartBook());
		BookView v = a.getBookView();

		// the chart reaches the sheet as a chart control shape
		ShapeCollection shapes = v.currentSheet.getChildContainer();
		ChartModel chart = null;
		for (int i = 0; i < shapes.size(); i++) {
			IShape s = shapes.getShape(i);
			if (s instanceof CVHostControlShape && ((CVHostControlShape) s).getControlModel() instanceof ChartModel)
				chart = (ChartModel) ((CVHostControlShape) s).getControlModel();
		}
		assertNotNull("no chart shape on the sheet", chart);
		assertEquals("the chart's anchor", ROW1, ((com.tf.cvcalc.doc.ShapeBounds) chartShape(v).getBounds()).anchor.firstRow);
		assertEquals("the chart's anchor", COL2, ((com.tf.cvcalc.doc.ShapeBounds) chartShape(v).getBounds()).anchor.lastCol);

		// the book view draws its shapes over the cells: the cells are still drawn
		Bitmap b = draw(v);
		GridViewState g = v.getGridState();
		int x = g.getColPixelInPane(0, 0), y = g.getRowPixelInPane(0, 0);
		assertTrue("no text in A1", dark(b, x + 1, y + 1, x + g.getColWidth(0, false) - 1, y + g.getRowHeight(0, false) - 1) > 0);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void aChartInTheFileIsDrawnOnTheSheet() throws Exception {
		CalcViewerActivity a = open(chartBook());
		BookView v = a.getBookView();
		assertNotNull("no chart shape on the sheet", chartShape(v));

		// small enough that the whole chart is in sight on the test's screen
		a.setZoom(0.35f);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap b = draw(v);
		File look = new File("target/calcview-chart.png");
		look.getParentFile().mkdirs();
		try (FileOutputStream png = new FileOutputStream(look)) { b.compress(Bitmap.CompressFormat.PNG, 100, png); }

		GridViewState g = v.getGridState();
		int x1 = g.getColPixelInPane(0, COL1), y1 = g.getRowPixelInPane(0, ROW1);
		int x2 = g.getColPixelInPane(0, COL2), y2 = g.getRowPixelInPane(0, ROW2);
		assertTrue("the chart's cells are not in sight", x1 > 0 && y1 > 0 && x2 > x1 && y2 > y1);
		int area = (x2 - x1) * (y2 - y1);
		int ink = inked(b, x1 + 2, y1 + 2, x2 - 2, y2 - 2);
		assertTrue("the chart is not drawn: " + ink + " of " + area + " pixels inked", ink > area / 50);
		// its bars are coloured (they take 1 / 2.5 of their slots, Excel's default gap, in a plot still kept square and
		// small); the empty cells right of and below it stay bare
		int bars = coloured(b, x1, y1, x2, y2);
		assertTrue("no coloured bars: " + bars + " of " + area + " pixels", bars > area / 1000);
		int x3 = g.getColPixelInPane(0, COL2 + 3);
		if (x3 <= x2) x3 = b.getWidth(); // past the screen's right edge
		assertEquals("ink right of the chart", 0, inked(b, x2 + 3, y1 + 2, x3 - 2, y2 - 2));
		int y3 = g.getRowPixelInPane(0, ROW2 + 4);
		assertEquals("ink below the chart", 0, inked(b, x1 + 2, y2 + 3, x2 - 2, y3 - 2));
	}

	/** The chart's bars: one a category, each in the middle of its category's slot (left to right in the categories' order),
	 *  inside the plot, as tall as its amount. Before the mend the bars stood one category to the right and the last fell out. */
	@Test
	public void theBarsStandInTheirCategories() throws Exception {
		CalcViewerActivity a = open(chartBook());
		BookView v = a.getBookView();
		ChartView view = new ChartView((ChartModel) ((CVHostControlShape) chartShape(v)).getControlModel(), v.currentSheet, v.currentSheet);
		view.update();
		view.drawAt(new Canvas(Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888)), 0, 0, 600, 450);

		AxisGroupView group = (AxisGroupView) view.viewController.getPlot().getGroupList().getChild(0);
		HitTestNode bars = group.getSeriesAt(0).getAxisController();
		assertEquals("one bar a category", NAMES.length, bars.childCount());
		assertEquals("the category labels", java.util.Arrays.asList(NAMES), group.getAxisView((byte) 0).getGridView().labels);
		int plotWidth = group.getLegendControl().width, plotHeight = group.getLegendControl().height;
		double slot = plotWidth / (double) NAMES.length;
		for (int i = 0; i < NAMES.length; i++) {
			Rectangle bar = bars.getChild(i).getBounds();
			assertTrue("bar " + i + " outside the plot: " + bar + " in " + plotWidth + "x" + plotHeight,
					bar.x >= 0 && bar.x + bar.width <= plotWidth + 1 && bar.width > 0);
			assertEquals("bar " + i + " not in the middle of its category", (i + 0.5) * slot, bar.x + bar.width / 2.0, 2);
			// the value axis runs 0..10 over the plot's height
			assertEquals("bar " + i + "'s height", AMOUNTS[i] * plotHeight / 10.0, bar.height, 2);
		}
	}

	/** The chart laid out through the program's own ChartView at 600x450 (as the sheet draws it). */
	private static AxisGroupView layOut(BookView v) {
		ChartView view = new ChartView((ChartModel) ((CVHostControlShape) chartShape(v)).getControlModel(), v.currentSheet, v.currentSheet);
		view.update();
		view.drawAt(new Canvas(Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888)), 0, 0, 600, 450);
		return (AxisGroupView) view.viewController.getPlot().getGroupList().getChild(0);
	}

	/** One series: each bar takes 1 / (1 + 1.5) of its category's slot, the rest is the gap (c:gapWidth, default 150). Before
	 *  the mend the bars filled their slots: the overlap and gap were read swapped, and the xlsx gap never reached the bars. */
	@Test
	public void theColumnsLeaveTheDefaultGapBetweenThem() throws Exception {
		AxisGroupView group = layOut(open(chartBook()).getBookView());
		HitTestNode bars = group.getSeriesAt(0).getAxisController();
		double slot = group.getLegendControl().width / (double) NAMES.length;
		for (int i = 0; i < NAMES.length; i++) {
			Rectangle bar = bars.getChild(i).getBounds();
			assertEquals("bar " + i + "'s width in a slot of " + slot, slot / 2.5, bar.width, 2);
			assertEquals("bar " + i + " not in the middle of its category", (i + 0.5) * slot, bar.x + bar.width / 2.0, 2);
		}
	}

	/** A bar chart (c:barDir bar): the bars lie, each from the plot's left edge as long as its amount on the 0..10 axis, in
	 *  the categories' order from the bottom up. Before the mend nothing knew the group was transposed. */
	@Test
	public void aBarChartsBarsRunLeftToRight() throws Exception {
		AxisGroupView group = layOut(open(chartBook(BarDirection.BAR)).getBookView());
		HitTestNode bars = group.getSeriesAt(0).getAxisController();
		assertEquals("one bar a category", NAMES.length, bars.childCount());
		assertEquals("the category labels", java.util.Arrays.asList(NAMES), group.getAxisView((byte) 0).getGridView().labels);
		int plotWidth = group.getLegendControl().width, plotHeight = group.getLegendControl().height;
		double slot = plotHeight / (double) NAMES.length;
		for (int i = 0; i < NAMES.length; i++) {
			Rectangle bar = bars.getChild(i).getBounds();
			assertEquals("bar " + i + " starts at the value axis' 0: " + bar, 0, bar.x, 2);
			assertEquals("bar " + i + "'s length", AMOUNTS[i] * plotWidth / 10.0, bar.width, 2);
			assertEquals("bar " + i + "'s thickness in a slot of " + slot, slot / 2.5, bar.height, 2);
			assertEquals("bar " + i + " not in the middle of its category", plotHeight - (i + 0.5) * slot, bar.y + bar.height / 2.0, 2);
		}
	}

	/** A manual minor unit (0.5) with an automatic major unit: the major unit is still chosen for the 0..10 axis, not the
	 *  minor unit. Before the mend the major unit stayed 0.5, 20 major ticks and labels piled up on the axis. */
	@Test
	public void aManualMinorUnitLeavesTheMajorUnitAutomatic() throws Exception {
		AxisGroupView group = layOut(open(chartBook(BarDirection.COL, false, 0.5)).getBookView());
		com.tf.cvchart.view.ctrl.AxisView values = group.getAxisView((byte) 1);
		assertTrue("major unit " + values.majorUnit + " on " + values.min + ".." + values.max,
				values.majorUnit > 0.5 && (values.max - values.min) / values.majorUnit <= 10);
	}

	/** The legend (legendPos b) lies below the plot, inside the chart, with an entry a series: its name and a key in the
	 *  series' own colour. Before the mend no legend was laid out or drawn (its keys' build threw on their DataRef). */
	@Test
	public void theLegendListsTheSeriesBelowThePlot() throws Exception {
		BookView v = open(chartBook(BarDirection.COL, true)).getBookView();
		ChartView view = new ChartView((ChartModel) ((CVHostControlShape) chartShape(v)).getControlModel(), v.currentSheet, v.currentSheet);
		view.update();
		Bitmap b = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		view.drawAt(new Canvas(b), 0, 0, 600, 450);
		com.tf.cvchart.view.ctrl.AxisNode legend = view.viewController.getTitle();
		Rectangle plot = view.viewController.getPlot().getBounds();
		assertTrue("the legend is not below the plot: " + legend.getBounds() + " " + plot, legend.y >= plot.y + plot.height && legend.y + legend.height <= 450);
		com.tf.cvchart.view.ctrl.AxisLabelsNode entries = legend.getLabelsNode();
		assertEquals(2, entries.childCount());
		int[] keys = new int[2];
		for (int i = 0; i < 2; i++) {
			com.tf.cvchart.view.ctrl.LabelNode entry = (com.tf.cvchart.view.ctrl.LabelNode) entries.getChild(i);
			assertEquals(i == 0 ? "Amount" : "Twice", entry.text.trim());
			Rectangle key = entry.getLabelController().getBounds();
			int x = legend.x + entry.x + key.x + key.width / 2, y = legend.y + entry.y + key.y + key.height / 2;
			assertEquals("key " + i + " is not coloured", 1, coloured(b, x, y, x + 1, y + 1));
			keys[i] = b.getPixel(x, y);
		}
		assertTrue("the two keys share a colour", keys[0] != keys[1]);
	}

	/** On the phone's display the plot keeps its room: laid out at 620x720 (about its size on the phone's sheet), with axis
	 *  labels and the legend below, the plot is not squeezed out and its bars stand. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void thePlotKeepsItsRoomOnThePhonesDisplay() throws Exception {
		int dpi = ScreenDpi.ofDisplay();
		try {
			BookView v = open(chartBook(BarDirection.COL, true)).getBookView();
			ChartView view = new ChartView((ChartModel) ((CVHostControlShape) chartShape(v)).getControlModel(), v.currentSheet, v.currentSheet);
			view.update();
			view.drawAt(new Canvas(Bitmap.createBitmap(620, 720, Bitmap.Config.ARGB_8888)), 0, 0, 620, 720);
			AxisGroupView group = (AxisGroupView) view.viewController.getPlot().getGroupList().getChild(0);
			int w = group.getLegendControl().width, h = group.getLegendControl().height;
			assertTrue("the plot collapsed to " + w + "x" + h, w > 620 / 4 && h > 720 / 8);
			assertTrue("the bars do not stand", group.getSeriesAt(0).getAxisController().getChild(3).getBounds().height > h / 3);
		} finally {
			ScreenDpi.put(dpi);
		}
	}

	/** Category names kept in the chart (a cache: one column a series, one row a point): the third series of a chart with
	 *  two categories gets its names. Before the mend the row count was checked against the series' column: none. */
	@Test
	public void aThirdSeriesOfTwoCategoriesKeepsItsCachedNames() {
		com.tf.cvchart.doc.CellGrid cache = new com.tf.cvchart.doc.CellGrid();
		cache.setText(2, 0, 2, "Apple", (short) 0);
		cache.setText(2, 1, 2, "Pear", (short) 0);
		assertEquals(java.util.Arrays.asList("Apple", "Pear"), java.util.Arrays.asList(cache.getTexts(2)));
	}

	/** A doughnut chart (c:doughnutChart) is laid out as slices, one a point at least. Before the mend its layout threw a
	 *  ClassCastException: the doughnut's type was cast to the pie's record. */
	@Test
	public void aDoughnutChartIsLaidOutAsSlices() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "doughnut.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			XSSFSheet s = wb.createSheet("Sales");
			for (int i = 0; i < NAMES.length; i++) {
				Row r = s.createRow(i);
				r.createCell(0).setCellValue(NAMES[i]);
				r.createCell(1).setCellValue(AMOUNTS[i]);
			}
			XSSFDrawing drawing = s.createDrawingPatriarch();
			XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, COL1, ROW1, COL2, ROW2));
			org.apache.poi.xddf.usermodel.chart.XDDFChartData data = chart.createData(ChartTypes.DOUGHNUT, null, null);
			data.addSeries(XDDFDataSourcesFactory.fromStringCellRange(s, new CellRangeAddress(0, 4, 0, 0)),
					XDDFDataSourcesFactory.fromNumericCellRange(s, new CellRangeAddress(0, 4, 1, 1))).setTitle("Amount", null);
			chart.plot(data);
			try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
		}
		AxisGroupView group = layOut(open(f).getBookView());
		int slices = group.getSeriesAt(0).getAxisController().childCount();
		assertTrue("slices: " + slices, slices >= NAMES.length);
	}

	/** A linear trendline (c:trendline, a red line) on the column chart is stroked over the plot. Before the mend its painter
	 *  cast the trendline's series reference to a series and threw: no trendline, and nothing drawn after it. */
	@Test
	public void aTrendlineIsDrawnOverTheColumns() throws Exception {
		File f = chartBook();
		try (XSSFWorkbook wb = new XSSFWorkbook(new java.io.FileInputStream(f))) {
			String c = "http://schemas.openxmlformats.org/drawingml/2006/chart", a = "http://schemas.openxmlformats.org/drawingml/2006/main";
			try (org.apache.xmlbeans.XmlCursor line = org.apache.xmlbeans.XmlObject.Factory.parse("<c:trendline xmlns:c='" + c + "' xmlns:a='" + a
					+ "'><c:spPr><a:ln w='28575'><a:solidFill><a:srgbClr val='FF0000'/></a:solidFill></a:ln></c:spPr><c:trendlineType val='linear'/></c:trendline>").newCursor();
					org.apache.xmlbeans.XmlCursor cat = wb.getSheetAt(0).getDrawingPatriarch().getCharts().get(0).getCTChart().getPlotArea()
							.getBarChartArray(0).getSerArray(0).getCat().newCursor()) {
				line.toFirstChild();
				line.copyXml(cat);
			}
			try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
		}
		BookView v = open(f).getBookView();
		ChartView view = new ChartView((ChartModel) ((CVHostControlShape) chartShape(v)).getControlModel(), v.currentSheet, v.currentSheet);
		view.update();
		Bitmap b = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		view.drawAt(new Canvas(b), 0, 0, 600, 450);
		int red = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (Color.red(b.getPixel(x, y)) > 200 && Color.green(b.getPixel(x, y)) < 80 && Color.blue(b.getPixel(x, y)) < 80) red++;
		assertTrue("no trendline: " + red + " red pixels", red > 100);
	}

	private static IShape chartShape(BookView v) {
		ShapeCollection shapes = v.currentSheet.getChildContainer();
		for (int i = 0; i < shapes.size(); i++)
			if (shapes.getShape(i) instanceof CVHostControlShape) return shapes.getShape(i);
		return null;
	}

	/** clearly coloured (not grey, not black) pixels */
	private static int coloured(Bitmap b, int left, int top, int right, int bottom) {
		int n = 0;
		for (int y = Math.max(0, top); y < Math.min(b.getHeight(), bottom); y++)
			for (int x = Math.max(0, left); x < Math.min(b.getWidth(), right); x++) {
				int c = b.getPixel(x, y);
				int r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
				if (Math.max(r, Math.max(g, bl)) - Math.min(r, Math.min(g, bl)) > 60) n++;
			}
		return n;
	}
}
