/*
 * Loads a spreadsheet file into a new workbook for the document loader and reports the outcome as
 * a LoadResult. importDocumentImplWithPath rejects some filter IDs, builds the file filter
 * context, shows the progress dialog and runs the import filter. Success and failure are posted to
 * the activity's handler as messages. When the filter asks for a password or memory runs out, the
 * loading thread waits on ThreadSync until the UI side signals it, and then the password retry or
 * partial result goes on. The result, password and waiting thread are fields shared between the
 * loading thread and the dialog callbacks.
 */
package com.tf.thinkdroid.calc;

import android.content.DialogInterface;
import android.os.Message;

import com.tf.common.api.ActionSource;
import com.tf.common.drm.DRMException;
import com.tf.common.framework.context.BaseContext;
import com.tf.common.framework.context.ContextItem;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.ItemSet;
import com.tf.common.framework.documentloader.DocumentProperties;
import com.tf.common.framework.documentloader.ImportListener;
import com.tf.common.framework.documentloader.ImportSource;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.cvcalc.doc.CVSheetCollection;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.dex.DexFactory;
import com.tf.cvcalc.doc.dex.TextImportHint;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.ImportFilter;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.dialog.PasswordDialogListener;
import com.tf.thinkdroid.common.widget.EncodingCallback;
import com.tf.thinkdroid.common.widget.TextEncodingDialog;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;

/**
 * {@link ImportSource} implementation for Calc.
 */
public final class CalcImportSource implements DialogInterface.OnCancelListener, ImportSource, PasswordDialogListener {

    /**
     * Host activity 
     */
    protected CalcViewerActivity activity;
    private final List<ImportListener> loaderListeners;
    
    /**
     * Checked first in onPasswordEntered; while true, an entered password is ignored and the
     * waiting thread is not signalled.
     */
    boolean cancelled;
    /**
     * The thread parked in ThreadSync.await for a password, encoding or out-of-memory answer; the
     * dialog callbacks signal this same thread.
     */
    Thread waitingThread;
    
    /**
     * Constructs an instance with the host activity.
     */
    public CalcImportSource(CalcViewerActivity activity, List<ImportListener> loaderListeners) {
        this.activity = activity;
        this.loaderListeners = loaderListeners;
        
        // buffer holds about a million ints until releaseBuffer drops it.
        buffer = new int[1024000];
        bufferCache = new SoftReference<int[]>(new int[102400]);
    }
    
    /** @{inheritDoc} */
    @Override
    public final List<ImportListener> getListeners() 
    {
        return loaderListeners;
    }

    /** @{inheritDoc} */
    @Override
    public final ActionSource getDocument() 
    {
        // Each call makes a fresh workbook and keeps it in document, which createResult and the
        // out-of-memory path use later.
        document = new CVWorkbook();

        return document;
    }

    /** @{inheritDoc} */
    @Override
    public final LoadResult importDocumentImplWithPath(ActionSource source, String filePath, int importFilterID) 
    {
        // A dialog cancel recorded in the document's context ends the import at once with code
        // 1008, before any filter runs.
        boolean dialogCanceled = ((BaseContext) DocumentContext.get(source)).getBoolean("dialogCancelEvent");
        if (dialogCanceled) {
            return new LoadResult(false, source, importFilterID, 1008, null);
        }

        // Filter 206 (old BIFF) is rejected with code 1003; 214 (HTML) and 213 (XML) are rejected
        // with 1002.
        if (importFilterID == 206) {
            return new LoadResult(false, source, importFilterID, 1003, null);

        } else if (  importFilterID == 214
                  || importFilterID == 213){
            return new LoadResult(false, source, importFilterID, 1002, null);
        }

        
        CVWorkbook doc = (CVWorkbook) source;
        DocumentContext dcontext = DocumentContext.get(doc);
        
        // text import information
        DocumentProperties sessionInfo = dcontext.getImportHint();
        FileFilterContext ffc = null;
        XFile xFile = new XFile(filePath);

        ffc = new FileFilterContext(xFile);
        // sessionInfo is null when no import hint was created; the filter then runs without an
        // importControl entry.
        if (sessionInfo != null) {
            TextImportHint tdi = (TextImportHint) sessionInfo.getProperty("text import hint");
            ffc.setProperty("importControl", DexFactory.getInstance().createTextFileDataSetter(doc, tdi, xFile));
        }
	        

        // load progress dialog show.
        activity.openDialog(2);        

        // The filter comes from the document context, not from importFilterID; importFilterID is
        // only echoed in rejection results.
        int filterID = dcontext.getImportFilter();
        LoadResult result = null;
        loadThread = Thread.currentThread();
        // success is reset for this load, so a value left by an earlier load cannot leak into it.
        success = false;

        DocumentSession session = dcontext.getDocumentSession();
        // filePassword, set by the encoding dialog for text imports, is handed to the filter
        // factory.
        ImportFilter filter = CalcViewerActivity.getFilterFactory().createFilter(
                session,
                filterID, filePassword, doc);


        try {
            // The collection is created only when the workbook lacks one; the new object is not
            // kept here.
            if(doc.getSheetCollection() == null) {
                new CVSheetCollection(doc);
            }
            
            filter.setFileFilterContext(ffc);
            success = applyFilter(filter, dcontext);
            notifyLoaded(doc);
            
        } catch (CVPasswordCheckException e) {
            // Message 259 asks the UI for the password dialog; this thread then waits until
            // onPasswordEntered signals it, and the filter runs again with lastPassword put into
            // ffc.path.
            Message msg = Message.obtain();
            msg.what = 259;
            activity.getHandler().sendMessage(msg);

            waitingThread = Thread.currentThread();
            ThreadSync.await(Thread.currentThread());

            try {
                ffc.path = lastPassword;
                filter.setFileFilterContext(ffc);
                success = applyFilter(filter, dcontext);
                notifyLoaded(doc);
            } catch (IllegalPasswordException e1) {
                // A wrong password gives code 1012 in the local result, which is returned in place
                // of this.result.
                result = new LoadResult(false, source, importFilterID, 1012, null);
            } catch (Throwable t) {
                handleError(t);
            }
            
        } catch(IllegalPasswordException e1) {
            result = new LoadResult(false, source, importFilterID, 1012, null);

        } catch(OutOfMemoryError oome) {
            handleError(oome);

        } catch (Throwable t) {
            handleError(t);

        } finally {
            // finished is set in every outcome, including errors.
            finished = true;
        }

        // The local result only holds password failures; otherwise this.result, set by
        // notifyLoaded or createResult, is returned.
        if (result != null) {
            return result;
        }
        return this.result;
    }

    private boolean applyFilter(ImportFilter filter, DocumentContext dcon) throws Exception
    {
        // A filter that reads nothing fails as one that throws, so no filter ID or hints are
        // stored; the importer removes the document context after its listeners have the result.
        success = filter.doFilter();       // call appropriate family filter from filter list

        // The ConversionException(2) thrown here is mapped by createResult to code 1006, since
        // only code 6 becomes 1003.
        if (!success) {
            throw new ConversionException(2);

        }

        // Save current filter ID, it is used when Save As action will be executed
        int currentFilterID = filter.getPreferredExportFilterID();
        activity.getDocument().getSheetCollection().properties.put("int FilterID", new Integer(currentFilterID));
        
        // split import hint - unsupported features, presets(text and sylk file)
        List lst = filter.getUnSupportedList();
        // The context's item set is replaced only when the filter reports unsupported features;
        // the combined set holds those items first, then any presets already in the context.
        if (lst != null && lst.size() > 0) {
            
            ItemSet is1 = new ItemSet();
            for (int i = 0 ; i < lst.size() ; ++i) {
                is1.add((ContextItem)lst.get(i));
            }
            
            ItemSet is2 = dcon.getItemSet();        // presets already added.
            if (is2 != null && is2.hasItems()) {
                Iterator<ContextItem> itor = is2.iterator();
                while (itor.hasNext()) {
                    is1.add(itor.next());
                }
            }
            // register the result for import hint display
            dcon.setItemSet(is1);
        }
        
        // lastPassword is null unless the password dialog supplied one.
        dcon.setPassword(lastPassword);

        return success;
    }
    
    /**
     * Builds a success result with the context's filter ID and code 0, and posts message 256 with
     * the workbook as obj.
     */
    private void notifyLoaded(CVWorkbook doc) 
    {
        DocumentContext dc = DocumentContext.get(doc);
        result = new LoadResult(true, doc, dc.getImportFilter(), 0, null);
        Message msg = Message.obtain();
        msg.what = 256;
        msg.obj = doc;
        activity.getHandler().sendMessage(msg);
    }
    
    /**
     * Out of memory posts message 8, blocks until the UI signals, and still reports the document
     * as loaded; any other error posts 512 and stores a failure result from createResult.
     */
    private void handleError(Throwable t) 
    {
        Message msg = Message.obtain();
        if (t instanceof OutOfMemoryError) {
            msg.what = 8;
            activity.getHandler().sendMessage(msg);

            waitingThread = Thread.currentThread();
            ThreadSync.await(Thread.currentThread());
            // stopped waiting OOM is met - there _can_ be a document
            notifyLoaded(document);

        } else {
            msg.what = 512;
            activity.getHandler().sendMessage(msg);
            result = createResult(t);
        }
        
        loadThread = null;
    }
    
    /**
     * Creates a LoadResult from a given exception.
     */
    public final LoadResult createResult(Throwable e) {
        // Maps the exception to a load error code in this order: DRM 1004, any entered password
        // 1012, missing file 1007, ConversionException with code 6 gives 1003, anything else 1006.
        // For example, ConversionException(2) from applyFilter gives 1006, and a DRM error gives
        // 1004 even after a password was entered.
        int id;
        
        CalcLog.error("error on reading document", e);

        DocumentContext dontext = DocumentContext.get(document);
        int filterID = dontext.getImportFilter();
        LoadResult error;
        if (e instanceof DRMException) {
            id = 1004;
            error = new LoadResult(false, document, filterID, id, e);
        } else if (lastPassword != null) {
            // Once a password was entered, every non-DRM error is reported as a password failure.
            error = new LoadResult(false, document, filterID, 1012, e);
        } else {
            if (e instanceof FileNotFoundException) {
                id = 1007;
                DocumentContext context = DocumentContext.get(document);
                if (context.getDocumentName() == null) {
                    context.setDocumentName(dontext.getDocumentName());
                }
            } else if (e instanceof ConversionException){
                int excID = ((ConversionException)e).code;
                if (excID == 6) {
                    id = 1003;
                }
                else {
                    id = 1006;
                    
                }
            } else {
                id = 1006;
            }
            
            error = new LoadResult(false, document, filterID, id, e);
        }
        return error;
    }


    /** @{inheritDoc} */
    @Override
    public final int getImportMode() 
    {
        // The fixed mode 201 is also the filter ID importDocumentImpl reports.
        return 201;
    }

    /** @{inheritDoc} */
    @Override
    public final String getFileUrl(String filePath) 
    {
        return filePath;
    }  
    
    /** @{inheritDoc} */
	@Override
	public final int resolveImportMode(String filePath, RoBinary input, DocumentSession session) 
	{
		DexFactory dex =  DexFactory.getInstance();
		// The filter type is detected by the factory from the path, the content and the session.
		return dex.getFilterTypeByRoBinary(filePath, input, session);   
    }
    
    /** @{inheritDoc} */
    @Override
    public final DocumentProperties createSessionInfo(final RoBinary input, int importID) 
    {
        DocumentProperties il = new DocumentProperties();

        // For import IDs 212 and 211 the encoding choice is gathered and a text import hint is
        // stored; other IDs get empty properties.
        if (importID == 212
            || importID == 211) 
        {
            // Blocks the loading thread until the UI-thread encoding dialog signals; cancelling
            // finishes the activity.
            waitingThread = Thread.currentThread();
            /*
             * Show the text encoding dialog on the UI thread and wait for the input
             */
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                  TextEncodingDialog.showEncodingDialog(activity, input, new EncodingCallback() {
                      
                      @Override
                      public void onEncodingSelected(String password) {
                          // The chosen encoding is stored both as filePassword, later passed to
                          // the filter factory, and as the context's textEncoding, before the
                          // loading thread is released.
                          setFilePassword(password);
                          CalcContext.peekInstance().textEncoding = password;
                          ThreadSync.signal(waitingThread);
                      }
                      
                      @Override
                    public void onCancel() {
                          activity.finish();
                    }
                  });
                   
                }
            });
            // waitingThread is set before the runnable is posted, so the callback signals the same
            // thread that waits here.
            ThreadSync.await(waitingThread);
            
            TextImportHint tdi = null;
            // The delimit info is always built for 211, even when importID is 212.
            tdi = DexFactory.getInstance().createTextImportDelimitInfo(211);
            
            il.properties.put("text import hint", tdi);
        }
        
        return il;
    }

    /** @{inheritDoc} */
    @Override
    public final LoadResult importDocumentImpl(ActionSource sourcePath, int importFilterID) 
    {
        // The import without a path just reports success with mode 201 and code 0.
        return new LoadResult(true, sourcePath, 201, 0, null);
    }
    
    /**
     * Remembers the file password.
     */
    public final void setFilePassword(String password) 
    {
        this.filePassword = password;
    }

    /**
     * Remove the internal buffers
     */
    public final void releaseBuffer() 
    {
        // Only buffer is dropped; bufferCache keeps its array behind a soft reference.
        buffer = null;
        
        System.gc();
    }
    
    public final void onPasswordEntered(String password) 
    {
        // Input is ignored once cancelled. After a dialog cancel, the dialog is closed and the
        // activity finished; otherwise the password is kept and the waiting load thread released.
        if (cancelled) {
            return;
        }
        
        if (dialogCancelled) {
            closeDialog();
        } else {
            lastPassword = password;
            ThreadSync.signal(waitingThread);
        }
    }

    
    private boolean dialogCancelled;

    /** @{inheritDoc} */
    @Override
    public final void onCancel(DialogInterface dialog) 
    {
        // Records the cancel so a later password entry closes the dialog instead of resuming the
        // load, and finishes the activity now.
        dialogCancelled = true;
        closeDialog();
    }
    
    /**
     * Removes dialog 259, the same ID the load thread posts to ask for a password, and then
     * finishes the activity.
     */
    private void closeDialog() 
    {
    	 if (activity != null) {
		        activity.removeDialog(259);
		        
		    }
        if (activity != null) {
            // if the dialog is canceled, close the file
            activity.finish();
        }
    }
    
    
    /**
     * The workbook made by getDocument; error results and the out-of-memory path refer to it.
     */
    protected CVWorkbook document = null;
    protected boolean loaded = false;

    private SoftReference<int[]> bufferCache;

    private int[] buffer;
    
    /** password entered in the password dialog */
    protected String lastPassword;
    /** result of the last load */
    protected LoadResult result;
    protected boolean success = false;
    protected boolean finished = false;
    protected String filePassword;
    protected Thread loadThread;
    
    /**
     * {@inheritDoc}
     * @see com.tf.thinkdroid.common.dialog.PasswordDialogListener#getDialogItems()
     */
    @Override
    public final List<Object> getDialogItems() {
        return null;
    }

    /** @{inheritDoc} */
    @Override
    public final List<Object> getExtras() {
        return null;
    }

}
