package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * An appearance stream is an object tied to an annotation that provides the rendering instructions 
 * for displaying the annotation.
 */
public abstract class AppearanceStream {

	Annotation2 annotation;
	
	/**
	 * The annotation is kept so subclasses can read its properties when rendering and writing the
	 * stream.
	 */
	AppearanceStream(Annotation2 annot) {
		this.annotation = annot;
	}
  
	
	/**
	 * Create an appearance stream helper for the given annotation type.
	 * @param annot - the annotation
	 * @return an appearance stream helper object, or null for other annotation types
	 */
	static AppearanceStream create(Annotation2 annot) {
        // FreeTextAnnotation is tested first, so a type that matched both checks would get the
        // text writer.
        if (annot instanceof FreeTextAnnotation) {
            return new PdfTextWriter(annot);
        } else if (annot instanceof ShapeAnnotation) {
            return new DocumentContext(annot);
        }
		// Callers must handle null, since any other annotation type has no helper.
		return null;
	}
	
	
	/**
	 * Render the annotation's appearance.
	 * 
	 * @param _bbox           the bounds to render into
	 * @param _annotationFlag 
	 * @param _useBackground
	 * @return the rendering instructions
	 */
	public abstract Vector<RenderNode> render(XYRect _bbox, int _annotationFlag, boolean _useBackground);
			
	
	/**
	 * Write the appearance stream.
	 * 
	 * @param _out
	 * @throws IOException
	 */
	protected abstract void writeContent(DataOutputStream _out) throws IOException;
	
	
	/**
	 * Serialize the annotation's rendering instructions into a byte array.
	 * 
	 * @return an array of bytes, or null if writing failed
	 */
	public final byte[] toBytes() {
		
	    // Any exception thrown while writing is swallowed, and the method then returns null
	    // instead of a partial array.
	    try {	
	        ByteArrayOutputStream bo = new ByteArrayOutputStream();
	        DataOutputStream doStream = new DataOutputStream(bo);
	
			writeContent(doStream);
	
			// The data stream is flushed before toByteArray so no buffered bytes are left out of
			// the result.
			doStream.flush();
			doStream.close();    
	
			return bo.toByteArray();
        } catch( Exception e ) {
        }
        
        return null;
	}
}
