/*
 * Loads workbooks from files and provides helpers for import. Both load paths take the import
 * filter factory and document factory from the current CalcContext properties. They create an
 * empty workbook, bind it to a DocumentSession through DocumentContext, and run a filter on the
 * file. The filter's book replaces the empty one only when doFilter succeeds. Other helpers map
 * file extensions to format codes, turn clustered shape ids into flat indices, and open an OLE
 * file system with I/O failures wrapped as unchecked exceptions.
 */
package com.tf.spreadsheet.filter;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.DrawingModel;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.WorkbookContext;
import com.tf.spreadsheet.doc.util.DocumentFactory;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.IOleFileSystemFactory;
import com.seltatec.ole.OleFileSystemFactory;

import java.io.IOException;
import java.util.Locale;

/**
 * A class which has static methods to load a book.
 *
 */

public final class BookLoader {


	/**
	 * loads a book
	 */
	public static final Workbook loadBook(WorkbookContext context, ExternalBook externalBook) throws IOException {
	    
	    // The link path is looked up by the external book's position in the owning book's
	    // reference system.
	    String fullPath = context.getBook().getFormulaOperators().getLinkPath(context.getBook().refSystem.indexOf(externalBook));
	    DocumentSession ds = DocumentSession.createSession(new XFile(fullPath).toURL().toString());
	    
	    CalcContext calcContext = CalcContext.peekInstance();
	    
		ImportFilterFactory filterFactory = (ImportFilterFactory) calcContext.getProperty("importFilterFactory");
				
        DocumentFactory documentFactory = (DocumentFactory) calcContext.getProperty("documentFactory");
	    Workbook book = (Workbook) documentFactory.createDocument();				
	    
	    // The session is registered before the filter runs, so the file path set just below is
	    // stored on the book's context.
	    DocumentContext.createWithSession(book, ds);				
		
	    detectFormatCode(fullPath);
	    
	    ImportFilter filter = (ImportFilter) filterFactory.createFilter();
	    DocumentContext.get(book).setFilePath(fullPath);
	    
		filter.setFileFilterContext(new FileFilterContext(new XFile(fullPath)));
	    // If the filter reports failure, the empty workbook from the document factory is returned.
	    if(filter.doFilter()) {
	    	book = filter.getBook();
		}
	    
	    // The context entry is removed before returning, so the caller gets a book without a
	    // registered session.
	    DocumentContext.remove(book);
	    
	    return book; 
	}
	
	// for external function. Returns null if the book cannot be loaded.
    public static final Workbook loadExternBook(String fullPath, DocumentSession ds) {
              
    	// Unlike loadBook, any exception is logged and gives null, and the DocumentContext entry
    	// is left in place.
    	try {
    		CalcContext calcContext = CalcContext.peekInstance();
		    
    		ImportFilterFactory filterFactory = (ImportFilterFactory) calcContext.getProperty("importFilterFactory");
    				
            DocumentFactory documentFactory = (DocumentFactory) calcContext.getProperty("documentFactory");
    	    
            
    	    detectFormatCode(fullPath);
    	    
    	    
    	    Workbook outBook = (Workbook) documentFactory.createDocument();
    	    DocumentContext.createWithSession(outBook, ds);
    	    ImportFilter filter = (ImportFilter) filterFactory.createFilter();
    	    DocumentContext.get(outBook).setFilePath(fullPath);
    		filter.setFileFilterContext(new FileFilterContext(new XFile(fullPath)));
    	    if(filter.doFilter()) {
    	    	outBook = filter.getBook();
    		}
    	    
    	    return outBook; 
    		
    	} catch (Exception e) {
    		TFLog.errorWithThrowable(Category.CALC, "cannot load extern book.", e);
    	}
    	    	    
    	return null;
    }
	/**
	 * detects a book file format code
	 */
	public static int detectFormatCode(String fileName) {
	    
	    // Locale.US makes the lower-casing independent of the default locale, so ".XLS" matches
	    // everywhere. Unknown extensions fall back to the same code as ".xls", and "Book.XLSX"
	    // gives 203.
	    fileName = fileName.toLowerCase(Locale.US);
	    if (fileName.endsWith(".xls")) {
	      return 201;
	    } else if (fileName.endsWith(".csv")) {
	      return 211;
	    } else if (fileName.endsWith(".txt")) {
	    	return 212;
	    } else if (fileName.endsWith(".xml")) {
	      return 213;
	    } else if (fileName.endsWith(".htm") || fileName.endsWith(".html")) {
	      return 214;
	    } else if (fileName.endsWith(".xlsx") || fileName.endsWith(".cell")) {
		  return 203;
	    } else if (fileName.endsWith(".ods") || fileName.endsWith(".ots")) {
       	  return 216;
        } else if (fileName.endsWith(".xlt")) {
  	      return 202;
	    } else if (fileName.endsWith(".xltx")) {
		  return 204;
        } else if (fileName.endsWith(".xlsm")) {
		  return 205;
	    } else {
	      return 201;
	    }
	  
	}

	
	//***************************************************************
	//
	// shape index helper
	//
	//***************************************************************
	/**
	 * Returns the index of a shape
	 * @param shape the shape which wants to know the index.
	 * @return the index value
	 */
	public static int getShapeIndex(DrawingModel model, IShape shape) {
	    // A stored index wins; otherwise the index is derived from the shape id.
	    if (shape.isDefined(IShape.SHAPE_INDEX)) {
	        return shape.getIntProperty(IShape.SHAPE_INDEX);
	    } else {
	        long id = shape.getShapeID();
	        return resolveShapeIndex(model, (int) id);
	    }
	}
	

    // Converts a shape id into an index, counting the clusters of the same container that precede its cluster.
    public static int resolveShapeIndex(DrawingModel model, int id) {
        
        DrawingIDMap idMap = model.getDrawingIDMap();
        // Ids come in clusters of 1024: id / 1024 is the cluster and id % 1024 the position inside
        // it.
        int clusterId = id / 1024;
        
        ShapeContainer target = idMap.getContainer(Integer.valueOf(clusterId));
        int[] ids = idMap.findClusterIds(target);
        
        // Counts the same container's clusters with a lower number. For example, id 2050 in a
        // container with clusters {1, 2} has one earlier cluster, so its index is 2 + 1024 = 1026.
        int cnt = 0;
        for (int i = 0; i < ids.length; ++i) {
            if (ids[i] < clusterId) {
                ++cnt;
            }
        }
        
        return (id % 1024) + cnt * 1024;
    }
    
    /**
     * get IOleFileSystem instance and initialize
     * 
     * @param ba
     * @return IOleFileSystem
     */
    public static final IOleFileSystem openOleFileSystem(RoBinary ba, DocumentSession ds) {
		// An IOException from opening is rethrown as a RuntimeException, so callers need not
		// declare it.
		IOleFileSystemFactory factory = OleFileSystemFactory.getShared(); 

		try {
			return factory.openFileSystem(ba, ds);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		} 
	}    
    
    
}
