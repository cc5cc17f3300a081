/*
 * Creates the pptx document loader and the table tag handler by reflection, looking their classes
 * up by name through ClassLoaderHolder's loader. Each constructor is cached in a static field
 * after its first successful lookup. Any failure, in the lookup, the construction or the handler's
 * own constructor, is logged and returns null, so callers must check the result.
 */
package com.tf.show.filter;

import com.tf.base.TFLog;
import com.tf.common.ClassLoaderHolder;
import com.tf.io.CachedZipFile;
import com.tf.show.doc.table.ShowTableShape;
import com.seltatec.io.DocumentSession;

import java.io.InputStream;
import java.lang.reflect.Constructor;

/**
 * Factory class for instantiating handlers.
 */
public final class ShowHandlerFactory
{
    private static Class handlerClassOne;
    
    private static Class handlerClassTwo;
    
    private static Class handlerClassThree;
    
    private static Constructor pptxHandlerConstructor;
    
    private static Constructor tableHandlerConstructor;
    
    public static DocumentLoader createPptxHandler(CachedZipFile czf, DocumentSession templateSource)
    {
        DocumentLoader loader = null;
        
        try 
        {
            // A failed lookup leaves the field null, so the next call tries the lookup again.
            if (pptxHandlerConstructor == null)
            {
                pptxHandlerConstructor =
                    ClassLoaderHolder.getClassLoader().loadClass("com.tf.show.filter.xml.importer.PptxHandler").getConstructor(new Class[]{CachedZipFile.class, DocumentSession.class});
            }
            // The arguments must follow the parameter order used in the lookup: the zip file, then
            // the template session.
            loader = (DocumentLoader)pptxHandlerConstructor.newInstance(new Object[] {czf, templateSource});
        }
        catch (Exception e)
        {
            TFLog.verboseWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        }
        
        return loader;
    }

    public static TableTagHandler createTableTagHandler(ShowTableShape showTableShape, InputStream ris)
    {
        TableTagHandler thandler = null;
        
        try 
        {
            if (tableHandlerConstructor == null)
            {
                tableHandlerConstructor =
                    ClassLoaderHolder.getClassLoader().loadClass("com.tf.show.filter.xml.rt.RTTableTagHandler").getConstructor(new Class[] {ShowTableShape.class, InputStream.class});
            }
            // The shape and stream are passed in the order of the looked-up constructor's
            // parameters.
            thandler = (TableTagHandler)tableHandlerConstructor.newInstance(new Object[] {showTableShape, ris});
        }
        catch (Exception e)
        {
            TFLog.verboseWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        }
        
        return thandler;
    }
}
