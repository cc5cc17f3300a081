/*
 * Produces the text element list for the document shown by a ShowActivity. A new document, or an
 * import format code outside 301–306, gets a one-item list holding the id of the first slide.
 * Codes 301–303 and 304–306 each load a filter class by name through a shared class loader and run
 * it on the document's session.
 */
package com.tf.thinkdroid.show;

import com.tf.common.ClassLoaderHolder;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.extra.simple.ElementList;
import com.tf.show.extra.simple.TextItem;
import com.tf.show.filter.ExtraFilter;
import com.seltatec.io.DocumentSession;

import java.lang.reflect.InvocationTargetException;

/**
 * Builds the element list of a document, using the text filter that matches
 * the document's import format.
 */
public final class ShowFilterFactory {
  
  public final ElementList createDocumentFilter(ShowActivity a) {
		ElementList filteredElements = null;
		ShowDoc fileDxInfo = a.getPresentationController().getDocumentHolder().pageInfo.showDoc; 
		try {
		  DocumentContext dc = DocumentContext.get(fileDxInfo);
		  DocumentSession importFilter = dc.getDocumentSession();
			// This branch and the default branch both read getSlideAt(0), so the document needs at
			// least one slide.
			if (dc.isNewFile()) { // creating new one
				filteredElements = new ElementList();
				int slideIdentifier = fileDxInfo.getSlideAt(0).getSlideId();
				filteredElements.add(new TextItem(slideIdentifier));
				return filteredElements;
			}
			switch (dc.getImportFilter()) {
				case 304: 
				case 305:
				case 306:
					filteredElements = createFilterByClass(importFilter, "com.tf.show.filter.xml.importer.XmlTxtFilter");
					break;
				case 301: 
				case 302:
				case 303:
					filteredElements = createFilterByClass(importFilter,  "com.tf.show.filter.binary.im.BinaryTxtFilter");
					break;
				default:
					filteredElements = new ElementList();
					int slideIdentifier = fileDxInfo.getSlideAt(0).getSlideId(); 
					filteredElements.add(new TextItem(slideIdentifier));
					return filteredElements;
			}	

	} catch (final Exception e) {
			e.printStackTrace();
		} catch (final Error e) {
			e.printStackTrace();
		}
  	return filteredElements;
  }

  /**
   * Instantiates the named filter class and runs it on the given session.
   */
  private static ElementList createFilterByClass(DocumentSession importFilter, String className) 
		  throws ClassNotFoundException, IllegalAccessException, InstantiationException, 
		  		 NoSuchMethodException, InvocationTargetException {
	    ClassLoader cl = ClassLoaderHolder.getClassLoader();
	    Class<?> filterClass = cl.loadClass(className);

		// The class needs a public no-argument constructor and must implement ExtraFilter;
		// otherwise the reflective call or the cast throws to the caller.
		ExtraFilter ef = (ExtraFilter)filterClass.getConstructor().newInstance();

		ElementList eList = ef.filter(importFilter);

		return eList;
  }
}
