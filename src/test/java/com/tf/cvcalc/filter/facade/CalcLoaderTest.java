package com.tf.cvcalc.filter.facade;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.seltatec.io.DocumentSession;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.ReferenceValueReader;
import com.tf.drawing.IShape;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.ImportFilter;
import com.tf.thinkdroid.calc.CalcEnvironment;
import com.tf.thinkdroid.common.util.CommonInitializer;

/**
 * xls, xlsx and csv files written by Apache POI load through the program's filter factory
 * (CVCalcFilter, the one DexFactory hands the viewer) into a workbook with their sheets, values,
 * formulas and formats; a chart in an xlsx loads into a ChartDocument.
 */
@RunWith(RobolectricTestRunner.class)
public class CalcLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		if (CalcContext.peekInstance() == null) {
			CalcContext.setInstance(new CalcEnvironment("CMCalc"));
		}
	}

	/** as the viewer: a session on the file, the book's context, the filter for the type, the file's context, doFilter */
	private static CVWorkbook load(File f, int type) throws Exception {
		CVWorkbook book = new CVWorkbook();
		DocumentSession session = DocumentSession.createSession(f.toURI().toASCIIString());
		DocumentContext.createWithSession(book, session);
		assertEquals(type, CVCalcFilter.getInstance().getFilterTypeByRoBinary(f.getAbsolutePath(), session.getBinary(), session));
		CVCalcFilter factory = CVCalcFilter.getInstance();
		ImportFilter filter = type == 211 ? factory.createCVTxtLoader(book, session, true)
				: type == 201 ? factory.createCVXlsLoader(book, session) : factory.createCVXlsxLoader(book, session);
		filter.setFileFilterContext(new FileFilterContext(new XFile(f.getAbsolutePath())));
		assertTrue(filter.doFilter());
		return book;
	}

	/** Data: A1 "Name" (bold), B1 "Qty"; apple 3, pear 4.5; B4 =SUM(B2:B3); C2 0.25 as 0.00%; a second sheet Other */
	private static void fill(Workbook w) {
		Sheet s = w.createSheet("Data");
		Font bold = w.createFont();
		bold.setBold(true);
		CellStyle head = w.createCellStyle();
		head.setFont(bold);
		Row r0 = s.createRow(0);
		r0.createCell(0).setCellValue("Name");
		r0.getCell(0).setCellStyle(head);
		r0.createCell(1).setCellValue("Qty");
		Row r1 = s.createRow(1);
		r1.createCell(0).setCellValue("apple");
		r1.createCell(1).setCellValue(3);
		CellStyle pct = w.createCellStyle();
		pct.setDataFormat(w.createDataFormat().getFormat("0.00%"));
		r1.createCell(2).setCellValue(0.25);
		r1.getCell(2).setCellStyle(pct);
		Row r2 = s.createRow(2);
		r2.createCell(0).setCellValue("pear");
		r2.createCell(1).setCellValue(4.5);
		s.createRow(3).createCell(1).setCellFormula("SUM(B2:B3)");
		w.getCreationHelper().createFormulaEvaluator().evaluateAll();
		w.createSheet("Other").createRow(0).createCell(0).setCellValue("x");
	}

	private File write(Workbook w, String name) throws Exception {
		File f = tmp.newFile(name);
		try (OutputStream out = new FileOutputStream(f)) {
			w.write(out);
		}
		return f;
	}

	private static void assertBook(CVWorkbook book) {
		assertArrayEquals(new String[] {"Data", "Other"}, book.getSheetNames());
		SpreadsheetSheet s = book.getSheet(0);
		assertEquals("Name", s.getCellText(0, 0));
		assertEquals("apple", s.getCellText(1, 0));
		assertEquals(3.0, s.getNumericValue(1, 1), 0);
		assertEquals(4.5, s.getNumericValue(2, 1), 0);
		assertEquals(7.5, s.getNumericValue(3, 1), 0); // the formula's result
		assertEquals(0.25, s.getNumericValue(1, 2), 0);
		assertEquals("0.00%", book.styleSheet.get(s.getCellFormat(1, 2).fontIndex).toString()); // CellFormat.fontIndex: the number format
		assertTrue(s.getFont(s.getCellFormat(0, 0)).isBold());
		assertFalse(s.getFont(s.getCellFormat(1, 0)).isBold());
		assertEquals("x", book.getSheet(1).getCellText(0, 0));
	}

	@Test
	public void xlsLoadsSheetsValuesFormulasAndFormats() throws Exception {
		HSSFWorkbook w = new HSSFWorkbook();
		fill(w);
		assertBook(load(write(w, "book.xls"), 201));
	}

	@Test
	public void xlsxLoadsSheetsValuesFormulasAndFormats() throws Exception {
		XSSFWorkbook w = new XSSFWorkbook();
		fill(w);
		assertBook(load(write(w, "book.xlsx"), 203));
	}

	@Test
	public void xlsxNumberFormatWithConditionAndAmpersand() throws Exception {
		XSSFWorkbook w = new XSSFWorkbook();
		CellStyle st = w.createCellStyle();
		st.setDataFormat(w.createDataFormat().getFormat("[<100]0.0\" & less\";0"));
		Row r = w.createSheet("Data").createRow(0);
		r.createCell(0).setCellValue(5);
		r.getCell(0).setCellStyle(st);
		SpreadsheetSheet s = load(write(w, "fmt.xlsx"), 203).getSheet(0);
		assertEquals("5.0 & less", s.getFormattedText(0, 0)); // styles.xml stores it as [&lt;100]0.0&quot; &amp; less&quot;;0
	}

	@Test
	public void csvLoadsOneSheetOfTypedValues() throws Exception {
		File f = tmp.newFile("list.csv");
		try (OutputStream out = new FileOutputStream(f)) {
			out.write("Name,Qty\napple,3\n\"pear, green\",4.5\n".getBytes("US-ASCII"));
		}
		CVWorkbook book = load(f, 211);
		assertEquals(1, book.getSheetCount());
		SpreadsheetSheet s = book.getSheet(0);
		assertEquals("Name", s.getCellText(0, 0));
		assertEquals("apple", s.getCellText(1, 0));
		assertTrue(s.isNumericCell(1, 1));
		assertEquals(3.0, s.getNumericValue(1, 1), 0);
		assertEquals("pear, green", s.getCellText(2, 0));
		assertEquals(4.5, s.getNumericValue(2, 1), 0);
		assertEquals("3", s.getFormattedText(1, 1)); // shown through the book's number formats
		assertEquals("4.5", s.getFormattedText(2, 1));
	}

	/** the Data sheet with a bar chart of B2:B3 (categories A2:A3, name B1) */
	private CVWorkbook chartBook() throws Exception {
		XSSFWorkbook w = new XSSFWorkbook();
		fill(w);
		XSSFSheet s = w.getSheet("Data");
		XSSFDrawing d = s.createDrawingPatriarch();
		XSSFClientAnchor anchor = d.createAnchor(0, 0, 0, 0, 4, 1, 10, 12);
		XSSFChart chart = d.createChart(anchor);
		chart.setTitleText("Fruit");
		XDDFBarChartData data = (XDDFBarChartData) chart.createData(ChartTypes.BAR,
				chart.createCategoryAxis(AxisPosition.BOTTOM), chart.createValueAxis(AxisPosition.LEFT));
		data.setBarDirection(BarDirection.COL);
		XDDFBarChartData.Series ser = (XDDFBarChartData.Series) data.addSeries(XDDFDataSourcesFactory.fromStringCellRange(s, new org.apache.poi.ss.util.CellRangeAddress(1, 2, 0, 0)),
				XDDFDataSourcesFactory.fromNumericCellRange(s, new org.apache.poi.ss.util.CellRangeAddress(1, 2, 1, 1)));
		ser.setTitle("Qty", new org.apache.poi.ss.util.CellReference("Data", 0, 1, true, true));
		chart.plot(data);
		return load(write(w, "chart.xlsx"), 203);
	}

	/** the chart model of the first chart shape on the sheet */
	private static ChartModel chartOf(SpreadsheetSheet sheet) {
		for (int i = 0; i < sheet.getChildContainer().size(); i++) {
			IShape shape = sheet.getChildContainer().getShape(i);
			if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).getControlModel() instanceof ChartModel) {
				return (ChartModel) ((CVHostControlShape) shape).getControlModel();
			}
		}
		return null;
	}

	@Test
	public void xlsxChartLoadsIntoAChartDocument() throws Exception {
		CVWorkbook book = chartBook();
		ChartModel model = chartOf(book.getSheet(0));
		assertNotNull("no chart shape on the sheet", model);
		assertTrue(model instanceof ChartDocument);
		assertEquals(1, model.getSeriesCount());
		PlotArea series = model.getSeries(0);
		// each c:f goes to the AI record of its BRAI id: tx 0 titleFormat, val 1 valueFormat, cat 2 axisFormat
		// (the ids PlotArea gives them), each referring to the sheet (fillFlag 2)
		assertEquals(0, series.titleFormat.fillType);
		assertEquals(1, series.valueFormat.fillType);
		assertEquals(2, series.axisFormat.fillType);
		assertEquals(2, series.valueFormat.fillFlag);
		assertNotNull(series.titleFormat.data);
		assertNotNull(series.valueFormat.data);
		assertNotNull(series.axisFormat.data);
		// the cached values, which the chart shows when its cells can't be read
		assertArrayEquals(new Double[] {3.0, 4.5}, model.colorScheme.getNumbers(1, 0));
		assertArrayEquals(new String[] {"apple", "pear"}, model.colorScheme.getTexts(0));
	}

	@Test
	public void xlsxChartSeriesReadTheirCells() throws Exception {
		CVWorkbook book = chartBook();
		ChartModel model = chartOf(book.getSheet(0));
		model.formulaEvaluator = new ReferenceValueReader(book); // as the chart view (ChartController) does
		assertArrayEquals(new Double[] {3.0, 4.5}, model.getMinValues(0)); // values: valueFormat
		assertArrayEquals(new String[] {"apple", "pear"}, model.getStrings(0, false, book)); // categories: axisFormat
		assertEquals("Qty ", model.getLabelText(book, 0, false)); // name: titleFormat, read from B1
	}

	@Test
	public void xlsConditionalFormatMatchesNumberCells() throws Exception {
		HSSFWorkbook w = new HSSFWorkbook();
		fill(w);
		org.apache.poi.ss.usermodel.SheetConditionalFormatting cf = w.getSheet("Data").getSheetConditionalFormatting();
		cf.addConditionalFormatting(new org.apache.poi.ss.util.CellRangeAddress[] {org.apache.poi.ss.util.CellRangeAddress.valueOf("B2:B3")},
				cf.createConditionalFormattingRule(org.apache.poi.ss.usermodel.ComparisonOperator.GT, "3"));
		CVWorkbook book = load(write(w, "cf.xls"), 201);
		assertEquals(0, book.getSheet(0).objectModel.findItemsAt(book, 0, 1, 1).size()); // B2 3 is not > 3
		assertEquals(1, book.getSheet(0).objectModel.findItemsAt(book, 0, 2, 1).size()); // B3 4.5 is
	}

	@Test
	public void xlsHeaderKeepsACentreWrittenBeforeTheLeft() throws Exception {
		HSSFWorkbook w = new HSSFWorkbook();
		fill(w);
		w.getSheetAt(0).getSheet().getPageSettings().getHeader().setText("&Cmid&Lleft");
		CVWorkbook book = load(write(w, "header.xls"), 201);
		com.tf.cvcalc.doc.HeaderFooter header = ((com.tf.cvcalc.doc.CVSheet) book.getSheet(0)).layoutInfo.headerText;
		assertNotNull(header.middleParts); // the centre's text, collected before &L
		assertNotNull(header.firstParts);
	}
}
