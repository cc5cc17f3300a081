/*
 * Parses an Excel theme part by handing the whole XML to a DrawingML theme handler registered
 * under the DrawingML main namespace, then exposes the theme it builds. The handler is registered
 * in the constructor, filled during doImport and read back after parsing, so getTheme returns null
 * until doImport has run.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.dex.ThemeImporter;
import com.tf.spreadsheet.doc.Workbook;
import com.seltatec.io.DocumentSession;

/**
 * Excel theme part importer.
 * 
 */
public class CVThemeImporter extends XMLPartImporter implements ThemeImporter {

	
	/**
	 * theme
	 */
	DrawingMLImpl theme;
	Workbook book;
	
	/**
	 * @param parent
	 * @param archive
	 * @param currentPath
	 * @param book
	 * @param session
	 */
	public CVThemeImporter(
			XMLPartImporter parent, CachedZipFile archive, String currentPath,
			Workbook book, DocumentSession session)
	throws PartNotFoundException
	{
		super(parent, archive, currentPath, session);
		
		this.book = book;
		
		initializeCustomHandlers();
	}
	
	
	/**
	 * 추가적으로 도형 핸들러를 초기화 한다.
	 */
	private void initializeCustomHandlers() {
		// The blip store is built from this importer and the workbook it was given.
		CalcDrawingMLThemeImportHandler shapeHandler = new CalcDrawingMLThemeImportHandler( new CVDrawingMLBlipStore(this, book));
		
		String uri = "http://schemas.openxmlformats.org/drawingml/2006/main";
		addCustomHandler(uri, shapeHandler);
	}


	@Override
	public boolean doImport() {
		boolean result = super.doImport();
		
		// Looked up with the same namespace key used in initializeCustomHandlers, so the cast
		// matches the handler registered there.
		CalcDrawingMLThemeImportHandler h = (CalcDrawingMLThemeImportHandler) customHandlers.get("http://schemas.openxmlformats.org/drawingml/2006/main");
		theme = h.getTheme();
		
		return result;
	}



	/**
	 * @see com.tf.spreadsheet.dex.ThemeImporter#getTheme()
	 */
	@Override
	public DrawingMLImpl getTheme() {
		return theme;
	}


	/**
	 * 테마는 CustomHandler가 보충역할을 하며 전체 Xml을 분석하므로 tagActions를 사용할 필요가 없다!!
	 */
	@Override
	protected TagAction createTagAction(String nodeName) {
		return null;
	}


	@Override
	protected void initTagActions() {
		
	}
}
