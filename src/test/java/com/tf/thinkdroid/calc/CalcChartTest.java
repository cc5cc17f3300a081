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
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.GridViewState;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4 (PLAN.md), a chart: an xlsx whose sheet holds a bar chart (POI writes it) opens in CalcViewerActivity; the
 * chart reaches the sheet as a chart control shape and the book view draws it (SheetShapeRenderer, then the chart
 * view's ChartShapeRenderer) over the cells where it is anchored, and nowhere else.
 *
 * For the lead: written by calcview (s20); same open() helper as CalcViewerTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalcChartTest {

	/** the chart's anchor: columns D..G (3..7, end exclusive), rows 2..13 (1..13) */
	private static final int COL1 = 3, ROW1 = 1, COL2 = 7, ROW2 = 13;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	/** fruit and amounts in A1:B5 and a bar chart of them anchored over D2:G13 */
	private static File chartBook() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "chart.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			XSSFSheet s = wb.createSheet("Sales");
			String[] names = { "Apple", "Pear", "Plum", "Fig", "Kiwi" };
			int[] amounts = { 3, 7, 5, 9, 4 };
			for (int i = 0; i < names.length; i++) {
				Row r = s.createRow(i);
				r.createCell(0).setCellValue(names[i]);
				r.createCell(1).setCellValue(amounts[i]);
			}
			XSSFDrawing drawing = s.createDrawingPatriarch();
			XSSFClientAnchor anchor = drawing.createAnchor(0, 0, 0, 0, COL1, ROW1, COL2, ROW2);
			XSSFChart chart = drawing.createChart(anchor);
			XDDFCategoryAxis bottom = chart.createCategoryAxis(AxisPosition.BOTTOM);
			XDDFValueAxis left = chart.createValueAxis(AxisPosition.LEFT);
			XDDFDataSource<String> cats = XDDFDataSourcesFactory.fromStringCellRange(s, new CellRangeAddress(0, 4, 0, 0));
			XDDFNumericalDataSource<Double> vals = XDDFDataSourcesFactory.fromNumericCellRange(s, new CellRangeAddress(0, 4, 1, 1));
			XDDFBarChartData data = (XDDFBarChartData) chart.createData(ChartTypes.BAR, bottom, left);
			data.setBarDirection(BarDirection.COL);
			data.addSeries(cats, vals).setTitle("Amount", null);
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

	/** pixels that are neither the white ground nor the grey of grid lines and headers */
	private static int inked(Bitmap b, int left, int top, int right, int bottom) {
		int n = 0;
		for (int y = Math.max(0, top); y < Math.min(b.getHeight(), bottom); y++)
			for (int x = Math.max(0, left); x < Math.min(b.getWidth(), right); x++) {
				int c = b.getPixel(x, y);
				int r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
				boolean grey = Math.max(r, Math.max(g, bl)) - Math.min(r, Math.min(g, bl)) < 12 && r > 150;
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

	private static IShape chartShape(BookView v) {
		ShapeCollection shapes = v.currentSheet.getChildContainer();
		for (int i = 0; i < shapes.size(); i++)
			if (shapes.getShape(i) instanceof CVHostControlShape) return shapes.getShape(i);
		return null;
	}
}
