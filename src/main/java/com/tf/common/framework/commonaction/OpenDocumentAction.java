/*
 * Finishes opening a document once its loader reports a LoadResult. onLoadFinished reads the name
 * and path from the DocumentContext of result.source, and the recovery, template and read-only
 * flags from the context under the application's options key. For an existing file it logs
 * success, updates those flags and the module's recent-file list. On failure it takes back the
 * name counter, builds an error text with getOpenErrorMessage and hands it to onDocumentOpened.
 * Subclass hooks run in order: onBeforeLoad always, then onDocumentNameReady and onPostLoad on
 * success only.
 */
package com.tf.common.framework.commonaction;

import com.tf.base.TFLog;
import com.tf.common.api.ActionSource;
import com.tf.common.api.DocumentMetadata;
import com.tf.common.api.DocumentProvider;
import com.tf.common.framework.context.ContextItem;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.ItemSet;
import com.tf.common.framework.context.ModuleContext;
import com.tf.common.framework.context.UserContext;
import com.tf.common.framework.documentloader.DocumentEntry;
import com.tf.common.framework.documentloader.DocumentNameGenerator;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.common.manager.MacroManager;
import com.tf.common.util.ContentSniffer;
import com.tf.common.util.ResourceManager;
import com.tf.io.XFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Action to open a document.
 * This action handles logging and window name generating work.
 * Specialized Application must inherits this OpenDocumentAction class and implements {@link #onDocumentOpened}.
 * 
 */
public abstract class OpenDocumentAction implements DocumentEntry {
    /** Application which is associated with this DocumentEntry */ 
    final DocumentProvider documentApp;
    
    /**
     * Options key taken at construction; onLoadFinished reads getOptions() again into a local of
     * the same name.
     */
    private ActionSource documentContextKey;
    
    /**
     * Creates a new instance of OpenDocumentAction
     * @param application
     */
    public OpenDocumentAction(DocumentProvider application) {
        this.documentApp = application;
        documentContextKey = application.getOptions();
    }
    
    @Override
    public final void onLoadFinished(LoadResult result) {
    	// DocumentContext.get returns null for an unregistered source, so result.source must have
    	// a context before the load finishes.
    	DocumentContext documentContext = DocumentContext.get(result.source);
        String filePath = documentContext.getFilePath();
        String documentName = documentContext.getDocumentName();
        
        // Runs before any branching, for new and existing files and for success and failure alike.
        onBeforeLoad(result);
        
        // New files skip logging, flag updates, the recent-file list and the failure handling;
        // they reach only the success steps below.
        if(!documentContext.isNewFile()) {// old file
            if (result.success) {
                TFLog.info(TFLog.Category.COMMON, "Finished open a file. (" + filePath + ")");
            }
            
            DocumentProvider documentApp = this.documentApp;
            int type = documentApp.getType();
            ActionSource documentContextKey = documentApp.getOptions();
            DocumentContext optionDocContext = DocumentContext.get(documentContextKey);
            boolean isRecovery = optionDocContext.isRecovery();

            // -1 when the path is null or the document name is not part of it.
            int index = filePath == null ? -1 : filePath.indexOf(documentName);
            if (index != -1) {
	            filePath.substring(0, index);
            }
            
            if (result.success) {
                
                // For a recovery document the name is cut at the first occurrence of the type's
                // compound extension, so a name X + extension + Y gives X; if the extension is
                // absent, indexOf gives -1 and substring throws.
                onDocumentNameReady(isRecovery ? documentName.substring(0, documentName.indexOf(ContentSniffer.getCompoundExtension(type))) : documentName);
                
                if (!optionDocContext.isTemplateFile()) {
                    // Read-only is OR-ed in: a file that is not writable sets it, but a writable
                    // file never clears an existing flag. Template files keep all three flags.
                    optionDocContext.setReadOnly(optionDocContext.isReadOnly() | !new XFile(filePath).isWritable());
                    optionDocContext.setNewFile(false);
                    optionDocContext.setModified(false);
                }
                
                // recent files are kept only for regular files
                if (!optionDocContext.isRecovery() && !optionDocContext.isTemplateFile()) {
                    final UserContext defaultUser = UserContext.getDefaultUser();
                    final ModuleContext mc = defaultUser.getModuleContext(type);
                    // addRecentFile ignores paths that do not exist, moves the path to
                    // RecentFiles1 and shifts older entries down, keeping at most nine.
                    mc.addRecentFile(filePath);
                    defaultUser.persistModule(type);
                }
                
            } else {// load failed

                final int resultCode = result.resultCode;

                // take back the name counter of the failed document
                final DocumentNameGenerator nameGenerator = DocumentNameGenerator.getInstance();
                // Types 1, 2 and 3 map to the calc, write and show counters, the same mapping
                // getOpenErrorMessage uses for application names; other types leave every counter
                // unchanged.
                switch (type) {
                case 1:
                    nameGenerator.calcCounter--;
                    break;
                case 2:
                    nameGenerator.writeCounter--;
                    break;
                case 3:
                    nameGenerator.showCounter--;
                    break;
                default:
                    break;
                }

                final ActionSource source = documentApp.getOptions();
                if (source != null) {
                	final DocumentContext docContext = DocumentContext.get(source);
                	docContext.removeListener(null);
                }
                
                // these result codes get no error message
                final boolean showMessage;
                switch (resultCode) {
                case 1008:
                case 1009:
                case 1010:
                    showMessage = false;
                    break;
                default:
                    showMessage = true;
                    break;
                }

                String openErrorMessage = showMessage ? getOpenErrorMessage(documentApp, result, documentName) : null;       
                if (openErrorMessage != null) {
                    documentApp.getApplicationName();
                }
                
                // openErrorMessage is null for result codes 1008 to 1010.
                onDocumentOpened(documentApp, result, documentApp.getApplicationName(), openErrorMessage);
            }
        }
    
        // On success this hook runs here too, so an existing recovery file first reports the
        // trimmed name and then the full one.
        if (result.success) {
            onDocumentNameReady(documentName);
        }

        if (result.success) {
            // getItemSet returns null when nothing is stored under the options context, so a
            // successful load expects an item set there.
            ItemSet set = DocumentContext.get(documentApp.getOptions()).getItemSet();
            if (set.hasItems()) {
                final DocumentMetadata docMetaData = documentApp.getMetadata();
                Iterator<ContextItem> iter = set.iterator();
                List<String> itemNames = new ArrayList<String>();
                while (iter.hasNext()) {
                    ContextItem item = iter.next();
                    int flags = item.flags;
                    // Only items whose flags have bit 1 set are named through the metadata; flags
                    // 5 passes, flags 4 does not.
                    if ((flags & 1) == 1) {
                        itemNames.add(docMetaData.getItemName(item));
                    }
                }
                if (itemNames.size() > 0) {
                    String[] array = new String[]{};
                    itemNames.toArray(array);
                }
            }
        }
        
        if (result.success) {
            // Last step, after the name and item handling.
            onPostLoad(documentApp);
        }
    }
    
    /**
     * Codes are checked in priority order: 1003 gives the invalid-version text, and 1001, or 1002
     * for type 3, gives the unknown-format text, both with the appname macro filled in. 50000
     * keeps the exception message if there is one and otherwise falls back to OPEN_ERROR_FAILED.
     * Every other code gets OPEN_ERROR_FAILED. For example, type 3 with code 1002 yields
     * IDS_UNKNOWN_FORMAT with TFSHOW.
     */
    protected String getOpenErrorMessage(DocumentProvider documentApp, LoadResult result, String documentName) {
        String message = null;
        Throwable exception = result.exception;
        if (exception != null) {
            message = result.exception.getMessage(); 
        }
        
        String applicationName = null;
        boolean isImportFail = false;
        final int resultCode = result.resultCode;
        if (documentApp.getType() == 3 && resultCode == 1002) {
            isImportFail = true;
        }
        
        // For types other than 1 to 3, applicationName stays null when it is put into the macro.
        switch (documentApp.getType()) {
        case 1:
            applicationName = "TFCALC";
            break;
        case 2:
            applicationName = "TFWRITE";
            break;       
        case 3:
            applicationName = "TFSHOW";
            break;
        }
        
        if (resultCode == 1003) {
            message = MacroManager.replaceMacroExpanded(ResourceManager.getString(
                    "IDS_INVALID_VERSION"), "appname", applicationName);
        } else if (resultCode == 1001 || isImportFail) {
            message = MacroManager.replaceMacroExpanded(ResourceManager.getString(
                    "IDS_UNKNOWN_FORMAT", documentName), "appname", applicationName);
        } else if (resultCode == 50000) {
            // Only code 50000 keeps the exception's own message; every other branch overwrites it.
            message = message != null ? message : ResourceManager.getString("OPEN_ERROR_FAILED", documentName);
        } else {
            message = ResourceManager.getString("OPEN_ERROR_FAILED", documentName);
        }
        
        return message;
    }
    
    /** 
     * Callback method to be called after loading document
     * @param app
     */
    protected void onPostLoad(DocumentProvider app) {
    	
    }
    
    /** 
     * Callback method to be called after document opened.
     * @param app app that opened file.
     * @param result load result including document information
     * @param applicationName
     * @param openErrorMessage
     */
    protected abstract void onDocumentOpened(DocumentProvider app, LoadResult result, String applicationName, String openErrorMessage);
    
    /**
     * Handles the load result before the document is processed further.
     * @param result
     */
    protected void onBeforeLoad(LoadResult result) {
    	
    }
    
    /**
     * Handles the document name. 
     * @param docName
     */
    protected abstract void onDocumentNameReady(String docName);
}
