package com.tf.cvcalc.filter.xlsx.chart;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.OpenXmlContentHandler;
import com.tf.common.openxml.OpenXmlPackageReader;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartControlModel;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.cvcalc.filter.xlsx.reader.DrawingMLChartImporter2;
import com.tf.cvchart.ChartDrawingContext;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.spreadsheet.dex.ChartImageRenderer;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import com.tf.awt.Rectangle;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;

import org.xml.sax.Attributes;

/**
 * The handler for the chart in DrawingML chart.
 */
public class DrawingMLChartImageHandler implements OpenXmlContentHandler {

	/**
	 * a helper object for handling chart image to show on the sheet.
	 */
	protected ChartImageRenderer helper;

	/**
	 * chart part 를 담고있는 zip file
	 */
	private CachedZipFile archive;

	/**
	 * chart 영역 정보를 유지하고 있는 object
	 */
	private IChartShapeInfoLinker infoLinker;

	private ShapeContainer currentContainer;

	
	private DocumentSession session;
	
	private OpenXmlPartTypes currentStreamRels;
	
	/**
	 * DrawingMLChartImageHandler 의 생성자
	 * 
	 * @param archive
	 *            DrawingML 이 포함된 zip file
	 * @param infoLinker
	 *            chart 영역의 정보를 유지하고 있는 object
	 */
	public DrawingMLChartImageHandler(CachedZipFile archive, IChartShapeInfoLinker infoLinker, DocumentSession session) {
		// The renderer is loaded by reflection. If the class or its getInstance is unavailable,
		// helper stays null and start never builds images.
		try {
			Class clazz = Class.forName("com.tf.cvchart.view.filter.SwingChartImageHelper");
			Method method = clazz.getMethod("getInstance");
			helper = (ChartImageRenderer) method.invoke(null);
		} catch (Throwable t) {
			TFLog.warnWithThrowable(Category.DRAWING, t.getMessage(), t);
		}					
		this.archive = archive;
		this.infoLinker = infoLinker;
		this.session = session;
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
	 * DrawingML 파일의 테마를 설정하다.
	 *
	 * @param currentTheme - 설정할 테마
	 *
	 * @deprecated use {@link #setCurrentDrawingContainer(ShapeContainer)}
	 */
	@Deprecated
	public void setCurrentTheme(DrawingMLImpl currentTheme) {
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
		// Nothing is rendered without a helper; chart elements are then skipped silently.
		if (helper != null && localName.equals("chart")) {
			// chart part 의 rId
			String rId = attributes.getValue("r:id");
			
			// chart part 의 URI
			URI chartPart = currentStreamRels.getRelationship(rId).getTargetURI(currentStreamRels);
			
			// currentStreamRels must be set before this point, because the r:id lookup has no null
			// check.
			makeChartImage(archive, chartPart.toString(), currentContainer, infoLinker);
		}
	}

	/**
	 * Wraps the theme in a drawing context and delegates to the container-based overload.
	 */
	@Deprecated
	protected void makeChartImage(CachedZipFile archive, String chartPartName, DrawingMLImpl currentTheme,
			IChartShapeInfoLinker infoLinker) {
		makeChartImage(archive, chartPartName, new ChartDrawingContext(currentTheme), infoLinker);
	}

	/**
	 * 주어진 chart part 을 image 로 만들어서 유지하고 있는 object 에 추가시킨다.
	 * 
	 * @param archive
	 * @param chartPartName
	 * @param currentContainer
	 * @param infoLinker
	 */
	protected void makeChartImage(CachedZipFile archive, String chartPartName, ShapeContainer currentContainer,
			IChartShapeInfoLinker infoLinker) {		
		InputStream[] stream = null;
		CachedZipFile chartArchive = null;
		try {
			OpenXmlPackageReader reader = new OpenXmlPackageReader(archive);
			OpenXmlPartTypes partTypes = reader.getPartTypes(chartPartName);
			// chart part 에 포함된 관계된 part 의 stream 을 얻는다.
			URI oleID = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");
			// The embedded workbook's content type is tried in this order. Each
			// InvalidContentTypeException moves on to the next type. A failure on the last one is
			// logged by the outer catch, leaving no embedded data.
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
			// With no package relationship, the data is looked for as an OLE object.
			if (stream == null) {
				oleID = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
				OpenXmlContentType contentType = new OpenXmlContentType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
				stream = reader.getRelatedPartStreams(partTypes, oleID, contentType);
			}		
			// Only the first related stream is used. Unlike the chart handler, it is read straight
			// into memory, not copied to a named cache entry.
			if (stream != null && stream[0] != null) {
				RoBinary chartBi = RoBinary.fromStream(session, stream[0]);
				if (chartBi != null) {
					chartArchive = CachedZipFile.open(chartBi);
				}
				stream[0].close();
			}
		} catch (Throwable t) {
			TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
		}


		// TODO chart part 에 포함된 spreadsheet 의 sheet 수를 미리 알 수 있는 방법이 없을까
		// 일단 1개의 sheet 만 가지고 있다고 가정
		CalcContext.getInstance();
		Workbook workBook = new Workbook();
		workBook.initStyleSheet();
		// Without embedded data there is one empty sheet, so getSheet(0) still has a sheet to
		// return.
		if (chartArchive == null) {
			workBook.resetSheets(1);
		} else {
			// Set before the embedded import runs. On failure it is cleared and the sheets are
			// reset to one.
			workBook.extendedLimits = true;
			try {
				CVXlsxImporter importer = new CVXlsxImporter(workBook, chartArchive, session);
				importer.doImport();
			} catch (PartNotFoundException e) {
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
				workBook.extendedLimits = false;
				workBook.resetSheets(1);
			}
		}
		
		// make a chart image
		int width = infoLinker.getChartShapeWidth();
		int height = infoLinker.getChartShapeHeight();
		// A zero width or height skips the image entirely. Nothing is added to infoLinker.
		if (width != 0 && height != 0) {
			width = UnitConverter.twipsToPixels(width);
			height = UnitConverter.twipsToPixels(height);
			SpreadsheetSheet sheet = workBook.getSheet(0);
			ChartControlModel chartControlModel = new ChartControlModel(currentContainer, sheet);
			// creates a host control shape (shape type 201)
			CVHostControlShape shape = (CVHostControlShape) sheet.findShape(201, false, true);
			// Takes the next free ID of the scratch sheet, which is then copied to the model as
			// its host reference.
			shape.setShapeID(workBook.getDrawingIDMap().nextShapeId(sheet));
			// The rectangle's origin is 0,0; only the pixel size matters for rendering.
			RectangularBounds bounds = new RectangularBounds(new Rectangle(width, height));
			shape.setBounds(bounds);
			shape.setContainer(sheet);
			// Registered in the sheet's shape list as well as given the sheet as container.
			sheet.getChildContainer().add(shape);
			// host shape 역참조
			shape.setControlModel(chartControlModel);
			chartControlModel.hostShapeID = shape.getShapeID();
			
			DrawingMLChartImporter2 importer;
			try {
				importer = new DrawingMLChartImporter2(workBook, archive, chartPartName, sheet, session);
				importer.setChartDoc(chartControlModel);
				importer.setHostControlShape(shape);
				importer.setChartWidth(width);
				importer.setChartHeight(height);
				importer.doImport();
			} catch (PartNotFoundException e) {
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
				// Without the chart part there is nothing to draw, so no image is added.
				return;
			}
			
			// render the chart into image bytes
			byte[] clpByte = helper.makeByteArrayOfChartImage(chartControlModel, sheet, width, height);
			// A null result adds no image.
			if (clpByte != null) {
				TFPicture pict = new TFPicture(RoBinary.fromBytes(clpByte), 4);
				// Marks the picture as a rendered chart before it is handed to infoLinker.
				pict.chartImage = true;

				infoLinker.addImage(pict);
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
