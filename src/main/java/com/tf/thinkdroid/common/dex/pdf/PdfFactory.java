package com.tf.thinkdroid.common.dex.pdf;

import com.tf.common.ClassLoaderHolder;
import com.tf.drawing.IShape;

import java.lang.reflect.Method;

/**
 * Creates the PdfDocument and PdfWriter handles through reflection.
 */
public class PdfFactory {
    
    /**
     * These parameter type arrays must match the reflected static create methods exactly, or
     * lookup fails.
     */
    static Class<?>[] drawingParamTypes = { IShape.class };
    static Class<?>[] createDocParamTypes = { float.class, float.class, float.class, float.class};
    static Class<?>[] createWriterParamTypes = { IPdfDocument.class,  String.class};
    
    /**
     * Returns the PdfDocument handle to create the PdfDocument.
     * @param pageWidth the width of the page
     * @param pageHeight the height of the page
     * @return the PdfDocument handle
     */
    public static PdfDocument createDocument(float top, float left, float pageWidth, float pageHeight) {
        
        try {
            Method method = findMethod("com.lordedor.android.pdf.PdfDocument", "create", createDocParamTypes);
            // The top and left arguments are ignored; the document always starts at 0,0.
            Object doc = method.invoke(null, 0f, 0f, pageWidth, pageHeight);
            return doc == null ? null : new PdfDocument((IPdfDocument) doc);

        } catch (Exception e) {
            e.printStackTrace();
            // Any lookup or invocation failure is printed and returns null, so callers must check
            // for null.
            return null;
        }
        
    }
    
    /**
     * Returns the PdfWriter handle to create the PdfWriter.
     * @param docHandle the IPdfDocument used to initialize
     * @param fileName the file that the PdfWriter would create
     * @return the PdfWriter handle
     */
    public static PdfWriter createWriter(IPdfDocument docHandle, String fileName) {
        
        try {
            Method method = findMethod("com.lordedor.android.pdf.PdfWriter", "create", createWriterParamTypes);
            // Returns null on failure, the same way as createDocument.
            Object writer = method.invoke(null, PdfDocument.unwrap(docHandle), fileName);
            return writer == null ? null : new PdfWriter((IPdfWriter) writer);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * This class's own loader is tried first; if the lookup throws, the holder's loader is tried,
     * and errors from that second attempt reach the caller. Returns null only when no loader is
     * available.
     */
    private static Method findMethod(String classPath, String methodName, Class<?>[] parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
        ClassLoader loader = PdfFactory.class.getClassLoader();
        Method method = null;
        if(loader != null) {
            try{
                Class<?> clazz = loader.loadClass(classPath);
                method = clazz.getMethod(methodName, parameterTypes);
            }catch(Exception e) {
                loader = ClassLoaderHolder.getClassLoader();
                if(loader != null) {
                    Class<?> clazz = loader.loadClass(classPath);
                    method = clazz.getMethod(methodName, parameterTypes);
                }
            } 
        }
        return method;
    }
}
