/*
 * Writes a CalcContext workbook as an XLSX package to the file named in the filter context.
 * setFileFilterContext must run first, because it takes the book and opens the output stream.
 * doFilter then builds the XlsxExporter part tree and walks it depth-first, writing each part's
 * content as a zip entry and its relationships through OpcPackageWriter. It then closes or commits
 * the stream and, when the book's context holds a non-empty password, encrypts the written file.
 * Failures roll back a committable stream; a duplicate part gives false, and other errors
 * propagate unchecked.
 */
package com.tf.calc.filter.xlsx;

import com.tf.base.TFLog;
import com.tf.calc.filter.xlsx.write.CalcCryptoExporter;
import com.tf.calc.filter.xlsx.write.IOPCExportable;
import com.tf.calc.filter.xlsx.write.XlsxExporter;
import com.tf.common.framework.context.ContextUtils;
import com.tf.common.openxml.OpcPackageWriter;
import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.io.CommittableStream;
import com.tf.io.FileHandle;
import com.tf.io.FileStreams;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FileFilter;
import com.tf.spreadsheet.filter.FilterContext;
import com.tf.spreadsheet.filter.LossRecord;
import com.seltatec.io.BinarySource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.util.List;
import java.util.zip.ZipEntry;

public class XlsxWriter implements FileFilter {
    
    protected XlsxExporter mainExporter;
    
    protected CalcContext book;
    
    private OutputStream outputStream;
    
    private String filePath;
    
    private final BinarySource session;
	 
	 public XlsxWriter(final BinarySource session) {
		 this.session = session;
	 }

    /**
     * write exportable
     */
    private void write(IOPCExportable exportable, OpcPackageWriter opcWriter) throws IOException, DuplicatedPartException { 
        // A node that is not exportable writes nothing itself, but its children are still visited
        // below.
        if (exportable.isExportable()) {
        	InputStream is = null;
        	if (exportable.isExportContent()) {
        		is = exportable.getContents();
        	}
        	try {
        		URI fullName = exportable.getFullName();
        		OpenXmlPart openXmlPart = exportable.getRelationships();
        		
        		// A part URI may be written only once per package; a repeat aborts this subtree
        		// with DuplicatedPartException, which doFilter logs and reports as a failed export.
        		if (opcWriter.writtenParts.contains(fullName)) {
        			throw new DuplicatedPartException();
        		}

        		if (is != null) {
        			// The URI is percent-decoded and its leading slash dropped, so a part such as
        			// "/xl/workbook.xml" becomes the zip entry "xl/workbook.xml".
        			String name = URLDecoder.decode(fullName.toString(), "UTF-8");
        			if (name.startsWith("/")) {
        				name = name.substring(1);
        			}
        			ZipEntry zipEntry = new ZipEntry(name);
        			opcWriter.add(zipEntry, is);
        		}
        		if (openXmlPart != null) {
        			opcWriter.add(openXmlPart);
        		}
        	} finally {
        		// close an input stream of the exportable.
        		if (is != null) {
        			// Closing in finally releases the content stream even when the duplicate check
        			// or the zip write throws.
        			is.close();
        		}
        	}
        	// To save the memory. clear a content of the exportable.
        	exportable.clearContents();
        }
        
        // Children are written after their parent, so entry order follows a depth-first walk of
        // the tree.
        List children = exportable.getChildren();
        if (children != null) {
	        for (int i = 0; i < children.size(); i++) {
	            write((IOPCExportable) children.get(i), opcWriter);
	        }
        }
    }

    /**
     * start XLSX export 
     */
    protected void doExportXlsx() {
        // exporter start
    	mainExporter = new XlsxExporter(book);
        // doExport builds the part tree that write walks, so it must finish before write is
        // called.
        mainExporter.doExport();
    }

    /**
     * start XLSX export
     */
    @Override
    public boolean doFilter() {
    	try {
            this.doExportXlsx();
            OpcPackageWriter opcWriter = new OpcPackageWriter(outputStream);
            
            try {
            	this.write(mainExporter, opcWriter);
            	// The zip stream is finished before the underlying output is committed or closed,
            	// so the commit sees a complete archive.
            	opcWriter.zipStream.close();
            	
    	        if (outputStream instanceof CommittableStream) {
    	        	((CommittableStream) outputStream).commit();
    	        } else {
    	        	outputStream.close();
    	        }
            	
            	// Encryption runs only after the plain package is fully written, because
            	// CalcCryptoExporter is given filePath rather than the stream; a null or empty
            	// password skips it.
            	ContextUtils cu = ContextUtils.forBook(book);
    			if (cu != null) {
    				String password = cu.getPassword();
    				if (password != null && !password.equals("")) {
    					CalcCryptoExporter cce = new CalcCryptoExporter(filePath, session, password);
    					if (!cce.doExport()) {
    						// A failed encryption reports false even though the package has
    						// already been written.
    						return false;
    					}
    				}
    			}
            } catch(IOException e) {
            	// A committable stream discards the partial output; the exception is then rethrown
            	// and passes through the outer catch unchanged.
            	if (outputStream instanceof CommittableStream) {
            		((CommittableStream) outputStream).rollback();
            	}
            	throw e;
            } catch (DuplicatedPartException e) {
            	TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            	if (outputStream instanceof CommittableStream) {
            		((CommittableStream) outputStream).rollback();
            	} else {
            		outputStream.close();
            	}
            	// This failure is reported by the return value instead of an exception.
            	return false;
            }
	        return true;
    	} catch (Throwable t) {
    		// Any Throwable, including a checked IOException, leaves doFilter as-is even though
    		// the method declares none.
    		throw sneakyThrow(t);
    	}
    }

    /**
     * get loss information
     */
    public LossRecord[] getDynamicLossList() {
        return null;
    }

    /** 
     * get loss information
     */
    public LossRecord[] getStaticLossList() {
        return null;
    }

    /**
     * apply converter context
     * 
     */
    @Override
    public void setFileFilterContext(FilterContext context) {
        
        // The book comes from the "book" attribute; any other object stored there fails the cast.
        this.book = (CalcContext) context.getAttribute("book");
        FileHandle handle = context.file;
        if (handle == null) {
        	// A missing file handle raises ConversionException with code 3 before any stream is
        	// opened.
        	throw new ConversionException(3);
        }
        this.filePath = handle.getPath();
        // This writer owns the stream, and doFilter commits, rolls back or closes it.
        this.outputStream = FileStreams.openOutput(handle);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the throwable is thrown unchanged; the
        // RuntimeException return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }

}
