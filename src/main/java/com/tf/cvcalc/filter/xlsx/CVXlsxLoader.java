/*
 * Imports an xlsx workbook into a CVWorkbook, first decrypting password-protected files that are
 * stored as OLE containers. The caller sets a FileFilterContext, which supplies either a binary or
 * a path, and then calls doFilter. That call detects encryption, swaps in the decrypted bytes,
 * opens the zip package and runs a CVXlsxImporter. The importer is kept so that progress and
 * unsupported-feature queries can delegate to it; before doFilter creates it, those queries return
 * fixed defaults.
 */
package com.tf.cvcalc.filter.xlsx;

import com.tf.base.DebugLog;
import com.tf.common.filter.crypto.EncryptedDocument;
import com.tf.common.util.ContentSniffer;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.format.PropertySource;
import com.tf.spreadsheet.doc.util.CalcMemoryManager;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.ImportFilter;
import com.tf.spreadsheet.filter.LossInfo;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Loads an xlsx workbook, decrypting it first when it is password-protected.
 */
public class CVXlsxLoader implements IProgressCheckable, PropertySource, ImportFilter {
    
    /**
     * The path set on this loader, used when the context gives no binary.
     */
    private String filePath;
    
    private final CVWorkbook book;
    private final DocumentSession session;
    private RoBinary binary;
    private FileFilterContext context;
    private CVXlsxImporter reader;
    
    public CVXlsxLoader(CVWorkbook book, DocumentSession session) {
        this.book = book;
        this.session = session;
        // The workbook is initialized and the shared memory manager is set up when the loader is
        // built, before any content is read.
        this.book.initialize();
        CalcMemoryManager cm = CalcMemoryManager.getInstance();
        cm.init(false);
        
    }

    @Override
    public CVWorkbook getBook() {
        return book;
    }

    @Override
    public boolean doFilter() {
        try {
            book.getWorkbookState().reset();
            
            // A null binary means setFileFilterContext supplied only a path, so the file is read
            // from that path here. setFileFilterContext must run first.
            if(binary == null)
                binary = RoBinary.fromFile(new File(filePath)); 
            // if the input stream is the encrypted.
            InputStream is = binary.openStream();
            
            // Only the sniffed header is needed, so the probe stream is closed straight away. The
            // encryption check runs only for OLE data.
            boolean isOLE = ContentSniffer.isOleStream(is);
            is.close();
            if (isOLE && EncryptedDocument.isEncryptedDocument(binary, session)) {
                // The password is read from the context's path field. A null password raises
                // CVPasswordCheckException before any decryption is attempted.
                String password = context.path;
                if(password == null){
                	throw new CVPasswordCheckException();
                }
                EncryptedDocument ed = new EncryptedDocument(binary, session);
                boolean result = ed.verifyPassword(password);
                if (result) { // decoding is success
                    // On success the decrypted bytes replace the original binary, which is closed,
                    // so the later steps and getBytes see the decrypted package.
                    RoBinary input = ed.getDecryptedBinary();
                    binary.close();
                    binary = input;
                } else { // decoding is fail
                    throw new IllegalPasswordException(password);
                }
            }

            CachedZipFile zipFile = CachedZipFile.open(binary);
            // The binary is closed once the zip is open. The zip is released in the finally block
            // whether the import succeeds or throws.
            binary.close();
            try {
            	reader = createXlsxImporetr(book, zipFile, session);
                return reader.doImport();
            } catch(PartNotFoundException pnfe) {
                if(DebugLog.getDebugEnabled())
                    pnfe.printStackTrace();
                return false;
            } finally {
                zipFile.release();
            }
        } catch (Throwable thrown) {
            // Every other throwable, including checked ones, is passed on unchanged through
            // rethrowUnchecked.
            throw rethrowUnchecked(thrown);
        }
    }

    // Lets checked exceptions pass through doFilter without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable is thrown as it is and the method never returns.
        throw (T) thrown;
    }
    
    /**
     * Subclasses can override this to supply a different importer for the opened package.
     */
    protected CVXlsxImporter createXlsxImporetr(CVWorkbook book, CachedZipFile zip, DocumentSession session) throws PartNotFoundException{
    	return new CVXlsxImporter(book, zip, session);
    }
    

    @Override
    public void setFileFilterContext(FileFilterContext context) {
        this.context = context;
        this.binary = context.binary;
        if(this.binary == null)
            filePath = context.getText();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getProgressMax() {
        // Until doFilter has created the reader, progress reports a fixed 0 to 100 range with the
        // value at 0.
        return reader != null ? reader.getProgressMax() : 100;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getProgressMin() {
        return reader != null ? reader.getProgressMin() : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getProgressValue() {
        return reader != null ? reader.getProgressValue() : 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List getUnSupportedList() {
        return reader != null ? reader.getUnsupportedList() : null;
    }

    public List getCriticalUnSupportedList() {
        return reader != null ? reader.getCriticalUnsupportedList() : null;
    }

    public RoBinary getBytes() {
        return this.binary;
    }

    public LossInfo[] getDynamicLossList() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPreferredExportFilterID() {
        return 254;
    }

    public LossInfo[] getStaticLossList() {
        return null;
    }
}
