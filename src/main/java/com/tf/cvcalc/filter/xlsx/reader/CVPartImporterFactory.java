/*
 * Maps a relationship type URI from an OOXML package to the importer that parses the target part,
 * and works out where that part sits in the zip archive. create compares the relationship type
 * string with fixed schema URIs. Worksheet and chartsheet importers come from overridable factory
 * methods, and the other importers are built directly. Paths come from one of two resolvers:
 * createValidPath for most types, or getPath for drawings, charts, chart user shapes and diagram
 * parts. A relationship type that matches no branch yields null.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * CVPartImporterFactory
 */
public class CVPartImporterFactory {

	/**
	 * Open XML 파서를 생성한다.
	 * 
	 * @param context
	 * @param currentImporter
	 * @param archive Zip 파일
	 * @param relsType relationship 타입
	 * @param uri uri
	 * @param sheet
	 * @param session
	 * @return
	 */
	public PartImporter create(Workbook context, XMLPartImporter currentImporter, CachedZipFile archive,
			URI relsType, URI uri, SpreadsheetSheet sheet, DocumentSession session) throws PartNotFoundException {
		// Stays null when relsTypeString matches none of the branches below, so callers get null
		// for an unsupported relationship type.
		PartImporter resultPartImporter = null;
		String relsTypeString = relsType.toString();
		// Computed for every type, though the drawing, chart, chart user shape and diagram
		// branches resolve their own path with getPath instead.
		String validPath = createValidPath(currentImporter, uri);

		if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet")) {
			resultPartImporter = createSheetImporter(currentImporter, archive, validPath, session);

		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet")) {
			resultPartImporter = createChartSheetImporter(currentImporter, archive, validPath, session);

		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles")) {
			resultPartImporter = new StyleImporter2(context, currentImporter, archive, validPath, session);

		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings")) {
			resultPartImporter = new CVSharedStringsPartImporter(context, currentImporter, archive, validPath, session);

		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing")) {
			resultPartImporter = new DrawingMLSpreadsheetImporter(
				currentImporter,
				archive,
				getPath(currentImporter.getPath(), uri.toString()),
				sheet, session);

		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart")) {
			// The chart importer takes its workbook from sheet rather than from context, so this
			// branch needs a non-null sheet.
			resultPartImporter = new DrawingMLChartImporter(sheet.getWorkbook(), currentImporter, archive,
					getPath(currentImporter.getPath(), uri.toString()), sheet, session);

		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing")) {
			resultPartImporter = new CalcVmlImporter(currentImporter, archive, validPath, sheet, session);

		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments")) {
			resultPartImporter = new CommentImporter(currentImporter, archive, validPath, sheet, session);

		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink")) {
			resultPartImporter = new ExternalReferenceImporter(currentImporter, archive, validPath, sheet, session);

		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme")) {
			resultPartImporter = new CVThemeImporter(currentImporter, archive, validPath, context, session);

		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes")) {
			resultPartImporter = new DrawingMLChartDrawingImporter(currentImporter, archive,
					getPath(currentImporter.getPath(), uri.toString()), sheet, session);

		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData")) {
			String relPath = getPath(currentImporter.getPath(), uri.toString());
			if (relPath.contains("data"))
			{
				// String.replace swaps every occurrence of "data", so "xl/diagrams/data1.xml"
				// becomes "xl/diagrams/drawing1.xml", the name of a possible matching drawing
				// part.
				String drawingPath = relPath.replace("data", "drawing");
				DrawingMLSpreadsheetImporter importer = new DrawingMLSpreadsheetImporter(
						currentImporter,
						archive,
						drawingPath,
						sheet, session);
				// The drawing importer is chosen only if its stream opens; the stream is closed
				// right away because it only serves as an existence check.
				try
				{
					InputStream is = importer.getInputStream();
					boolean isExist = (is != null);
					if(isExist){
						is.close();
						resultPartImporter = importer;
					} else {
						// With no drawing stream, the data part itself is parsed as SmartArt data.
						resultPartImporter = new SmartArtDataImporter(currentImporter, archive, relPath, session);
					}
				} catch (IOException e)
				{
					TFLog.warnWithThrowable(Category.CALC, e.getMessage(), e);
					// A read failure falls back to the SmartArt data importer, the same as a
					// missing drawing does.
					resultPartImporter = new SmartArtDataImporter(currentImporter, archive, relPath, session);
				}
			}
			else
			{
				// A path without "data" can have no matching drawing name, so it goes straight to
				// the SmartArt data importer.
				resultPartImporter = new SmartArtDataImporter(currentImporter, archive, relPath, session);
			}
		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors")) {
			resultPartImporter = new SmartArtColorsImporter(currentImporter, archive,
					getPath(currentImporter.getPath(), uri.toString()), session);

		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramQuickStyle")) {
			resultPartImporter = new SmartArtQuickStyleImporter(currentImporter, archive,
					getPath(currentImporter.getPath(), uri.toString()), session);

		} else if (relsTypeString.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout")) {
			resultPartImporter = new SmartArtLayoutImporter(currentImporter, archive,
					getPath(currentImporter.getPath(), uri.toString()), session);

		}

		return resultPartImporter;
	}

	/**
	 * 상대경로를 갖는 파트에 대해 절대 경로를 만들어 낸다.
	 * @param currentImporter 현재 파트의 importer
	 * @param uri 다음 파트를 가리키는 uri
	 * @return
	 */
	protected String createValidPath(XMLPartImporter currentImporter, URI uri) {
		String s = uri.toString();

		// An absolute URI loses only its leading slash, so "/xl/styles.xml" gives "xl/styles.xml";
		// a lone "/" fails the length test and is handled as relative.
		if ((s != null) && (s.length() > 1)
				&& (s.charAt(0) == '/')) {
			return s.substring(1);
		} else {
			// A relative URI that already starts with the importer's path is kept; otherwise that
			// path is prefixed, so with path P and "styles.xml" the result is P + "styles.xml".
			if (s.startsWith(currentImporter.getPath())) return s;
			return currentImporter.getPath() + s;
		}
	}

	/**
	 * Resolves a target against the package root, which is the text before the first '/' in
	 * currentImporterPath. A URI starting with '.' drops its first two characters and is appended
	 * to that root: "xl/worksheets/sheet1.xml" with "../drawings/drawing1.xml" gives "xl" +
	 * "/drawings/drawing1.xml". Any other URI just loses its first character. An empty uri makes
	 * charAt(0) throw.
	 */
	private String getPath(String currentImporterPath, String uri) {
		String path;
		
		if (uri.charAt(0) == '.') {
			path = getDocumentRootPath(currentImporterPath) + uri.substring(2);
		} else {
			path = uri.substring(1);
		}
		
		return path;
	}
	
	private String getDocumentRootPath(String path) {
		// A path with no '/' gives indexOf -1, and substring then throws
		// StringIndexOutOfBoundsException.
		return path.substring(0, path.indexOf("/"));
	}
	
	/**
	 * create a new instance of the CVWorksheetImporter
	 * @param parent
	 * @param archive
	 * @param validPath
	 * @param session
	 * @return a new instance of the CVWorksheetImporter
	 */
	protected CVWorksheetImporter2 createSheetImporter(XMLPartImporter parent, CachedZipFile archive, String validPath, DocumentSession session)
	throws PartNotFoundException {
		// create reaches the worksheet and chartsheet importers only through these two methods, so
		// a subclass can override them to supply its own importer types.
		return new CVWorksheetImporter2(parent, archive, validPath, session);
	}
	

	/**
	 * create a new instance of the CVChartSheetImporter
	 * @param parent
	 * @param archive
	 * @param validPath
	 * @param session
	 * @return a new instance of the CVChartSheetImporter
	 */
	protected CVChartSheetImporter createChartSheetImporter(XMLPartImporter parent, CachedZipFile archive, String validPath, DocumentSession session)
	throws PartNotFoundException {
		return new CVChartSheetImporter(parent, archive, validPath, session);
	}
}
