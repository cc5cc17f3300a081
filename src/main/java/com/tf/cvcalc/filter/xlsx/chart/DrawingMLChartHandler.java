/*
 * Builds a chart model for each chart element met while parsing a drawing part and attaches it to
 * the current host shape. On a "chart" start tag, start resolves the r:id through the
 * relationships given to setCurrentStreamRels and looks for a spreadsheet package embedded in that
 * chart part. It loads that package into a fresh Workbook, or falls back to a single empty sheet.
 * DrawingMLChartImporter2 then fills the model, sized from the shape's bounds. The shape,
 * relationships and container setters hold state across calls and must be called before the
 * matching start tag arrives.
 */
package com.tf.cvcalc.filter.xlsx.chart;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.openxml.NsHandler;
import com.tf.common.openxml.OpenXmlContentHandler;
import com.tf.common.openxml.OpenXmlPackageReader;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartControlModel;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.cvcalc.filter.xlsx.reader.DrawingMLChartImporter2;
import com.tf.cvchart.ChartDrawingContext;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.InputStream;
import java.net.URI;

import org.xml.sax.Attributes;

/**
 * The handler for the chart in DrawingML chart.
 */
public class DrawingMLChartHandler implements OpenXmlContentHandler, NsHandler {
	
	/**
	 * Host shape that receives the chart model; start dereferences it without a null check, so it
	 * must be set before each chart element.
	 */
	private CVHostControlShape currentChartShape;
	
	private DocumentSession documentSession;
	
	private CachedZipFile archive;
	
	private ShapeContainer currentContainer;

	/**
	 * Relationships of the drawing part being parsed, used to turn the chart element's r:id into
	 * the chart part URI.
	 */
	private OpenXmlPartTypes currentStreamRels;

	/**
	 * DrawingMLChartHandler 의 생성자
	 * 
	 * @param archive
	 *            DrawingML 이 포함된 zip file
	 */
	public DrawingMLChartHandler(CachedZipFile archive, DocumentSession documentSession) {
		this.archive = archive;
		this.documentSession = documentSession;
	}
	
	/**
	 * 주어진 파일이 속한 {@link com.tf.cvcalc.doc.CVHostControlShape} 를 설정하다.
	 * 
	 * @param shape
	 */
	public void setCurrentChartShape(CVHostControlShape shape) {
		currentChartShape = shape;
	}
	
	public void setCurrentStreamRels(OpenXmlPartTypes streamRels) {
		currentStreamRels = streamRels;
	}
	
	/**
	 * 현재 파일의 그리기 정보를 설정한다.
	 * 
	 * @param container
	 */
	public void setCurrentDrawingContainer(ShapeContainer container) {
		currentContainer = container;
	}

	/**
	 * 테마 설정하다.
	 *
	 * @param currentTheme - 설정할 테마
	 *
	 * @deprecated use {@link #setCurrentDrawingContainer(ShapeContainer)}
	 */
	@Deprecated
	public void setCurrentTheme(DrawingMLImpl currentTheme) {
		// Wraps the theme in a ChartDrawingContext, replacing any container set earlier through
		// setCurrentDrawingContainer.
		currentContainer = new ChartDrawingContext(currentTheme);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.common.openxml.OpenXmlContentHandler#charactersForNsHandler(char[], int, int)
	 */
	@Override
	public void charactersForNsHandler(char[] ch, int start, int length) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.common.openxml.OpenXmlContentHandler#start(java.lang.String, java.lang.String,
	 * org.xml.sax.Attributes)
	 */
	@Override
	public void start(String uri, String localName, Attributes attributes) {
		// Only chart elements do any work; every other element is ignored.
		if (localName.equals("chart")) {
			// chart part 의 rId
			String rId = attributes.getValue("r:id");
			
			// chart part 의 URI
			URI chartPart = currentStreamRels.getRelationship(rId).getTargetURI(currentStreamRels);
			// The same name is used to read the chart part, to name the cached copy of its
			// embedded workbook and to drive the chart importer.
			String chartPartName = chartPart.toString();

			OpenXmlPartTypes partTypes = null;
			InputStream[] stream = null;
			OpenXmlPart oleObjectPart = null;
			CachedZipFile chartArchive = null;
			try {
				OpenXmlPackageReader reader = new OpenXmlPackageReader(archive);
				partTypes = reader.getPartTypes(chartPartName);
				// chart part 에 포함된 관계된 part 의 stream 을 얻는다.
				URI oleID = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");
				// Content types are tried in order: spreadsheetml sheet, then generic package,
				// then the third type, each only when the previous one throws
				// InvalidContentTypeException; if the last also throws, the outer catch logs it
				// and stream stays null.
				try {
					OpenXmlContentType contentType = new OpenXmlContentType(
							"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
					stream = reader.getRelatedPartStreams(partTypes, oleID, contentType);
				} catch (InvalidContentTypeException e) {
					try {
						OpenXmlContentType contentType = new OpenXmlContentType(
								"application/vnd.openxmlformats-officedocument.package");
						stream = reader.getRelatedPartStreams(partTypes, oleID, contentType);
					} catch (InvalidContentTypeException e1) {
						OpenXmlContentType contentType = new OpenXmlContentType("application/haansoftxlsx");
						stream = reader.getRelatedPartStreams(partTypes, oleID, contentType);
					}
				}
				// When the package relationship yields no streams, the oleObject relationship is
				// tried, and its part is kept so it can be stored on the chart model.
				if (stream == null) {
					oleID = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
					OpenXmlContentType contentType = new OpenXmlContentType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
					oleObjectPart = partTypes.getRelatedPart(oleID);
					stream = reader.getRelatedPartStreams(partTypes, oleID, contentType);
				}
				// Only the first related stream is used as the embedded workbook.
				if (stream != null && stream[0] != null) {
					// For a chart part named "/xl/charts/chart1.xml" the cache name becomes
					// "chart1.xml.xlsx".
					String cachePath = chartPartName.substring(chartPartName.lastIndexOf('/') + 1) + ".xlsx";
					RoBinary chartBi = RoBinary.copyFromCache(stream[0], cachePath, documentSession);
					if (chartBi != null) {
						chartArchive = CachedZipFile.open(chartBi);
					}
					stream[0].close();
				}
			} catch (Throwable e) {
				// Any failure while locating or copying the embedded package leaves chartArchive
				// null, so the chart is still built against an empty one-sheet workbook.
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			}
			
			// TODO chart part 에 포함된 spreadsheet 의 sheet 수를 미리 알 수 있는 방법이 없을까
			// 일단 1개의 sheet 만 가지고 있다고 가정
			CalcContext.getInstance();
			Workbook workBook = new Workbook();
			workBook.initStyleSheet();
			if (chartArchive == null) {
				workBook.resetSheets(1);
			} else {
				// Extended limits are enabled only while importing a real embedded workbook, and
				// turned back off when the import falls back to one empty sheet.
				workBook.extendedLimits = true;
				try {
					CVXlsxImporter importer = new CVXlsxImporter(workBook, chartArchive, documentSession);
					importer.doImport();
				} catch (PartNotFoundException e) {
					TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
					workBook.extendedLimits = false;
					workBook.resetSheets(1);
				}
			}
			
			// The chart model and importer are bound to the first sheet only.
			SpreadsheetSheet sheet = workBook.getSheet(0);
			ChartControlModel chartControlModel = new ChartControlModel(currentContainer, sheet);
			// host shape 역참조
			currentChartShape.setControlModel(chartControlModel);			
			// Stores the host shape ID on the model so the model can refer back to its shape.
			chartControlModel.hostShapeID = currentChartShape.getShapeID();
			chartControlModel.oleObjectPart = oleObjectPart;
			
			DrawingMLChartImporter2 importer;
			try {
				importer = new DrawingMLChartImporter2(workBook, archive, chartPartName, sheet, documentSession);
				importer.setChartDoc(chartControlModel);
				importer.setHostControlShape(currentChartShape);
				ShapeBounds bounds = currentChartShape.getBounds();
				// Twip sizes are converted to pixels only for rectangular bounds; for other bounds
				// the importer is given no width or height.
				if (bounds instanceof RectangularBounds) {
					importer.setChartWidth(UnitConverter.twipsToPixels(((RectangularBounds) bounds).getWidth()));
					importer.setChartHeight(UnitConverter.twipsToPixels(((RectangularBounds) bounds).getHeight()));
				}
				importer.doImport();
			} catch (PartNotFoundException e) {
				// A missing chart part is only logged; the model stays attached to the shape
				// without its chart content.
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.common.openxml.OpenXmlContentHandler#end(java.lang.String, java.lang.String)
	 */
	@Override
	public void end(String uri, String localName) {
		// Nothing to do
	}
}
