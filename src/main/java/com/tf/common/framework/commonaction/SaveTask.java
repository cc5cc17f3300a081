/*
 * Performs one save on a background thread for the document provider that SaveAction hands over.
 * run marks the save state in the application context and picks one of three routes: a default
 * save-as, a decision tree over the document's state, or a save-as to an explicit picker path.
 * Each route calls back into SaveAction for the actual save. After a successful save it handles
 * the result intent, board and upload follow-ups, recent files and a thumbnail; it then posts any
 * stored callback and at most one send-copy or exit step, and the finally block clears the save
 * state.
 */
package com.tf.common.framework.commonaction;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.common.api.ActionSource;
import com.tf.common.api.DocumentProvider;
import com.tf.common.framework.context.ApplicationContext;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.XFile;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.Uploader;
import com.seltatec.document.DocumentEvent;

import java.util.ArrayList;

final class SaveTask implements Runnable{

  	/**
  	 * Fixed at construction; the task itself is handed to SendCopyRunnable and
  	 * ExitAfterSaveRunnable after the save.
  	 */
  	final DocumentProvider docContext;
  	final boolean isSaveAs;
  	final String currentPath;
  	final boolean isSaveAsNew;
  	final boolean isExport;
  	final String newFileName;
  	final boolean allowOverwrite;
  	final boolean useBackup;
  	final SaveAction owner;
  	final ActionFrameWorkActivity activity;
  	final boolean callbackOnSuccess;
  	final boolean exitAfterSave;

  	SaveTask(SaveAction owner, DocumentProvider docContext, boolean isSaveAs, String currentPath, boolean isSaveAsNew, boolean isExport, 
  			String newFileName, boolean allowOverwrite, boolean useBackup, 
  			ActionFrameWorkActivity activity, boolean callbackOnSuccess, boolean exitAfterSave) {
  		this.owner = owner;
		this.docContext = docContext;
		this.isSaveAs = isSaveAs;
		this.currentPath = currentPath;
		this.isSaveAsNew = isSaveAsNew;
		this.isExport = isExport;
		this.newFileName = newFileName;
		this.allowOverwrite = allowOverwrite;
		this.useBackup = useBackup;
		this.activity = activity;
		this.callbackOnSuccess = callbackOnSuccess;
		this.exitAfterSave = exitAfterSave;
  	}
	
	@Override
	public final void run() {
		
		ApplicationContext appdata = ApplicationContext.getContext(docContext);
		// While onSave reports a save in progress, run returns before the try block, so the
		// finally block does not clear the running save's state.
		if (appdata.getBoolean("onSave")) return;
		appdata.setSaveState(true);
		try {
		
		ActionSource options = docContext.getOptions();
		if (options == null) {
			// This and the next early return clear the save state on the way out.
			return;
		}
		
		DocumentContext documentContext = DocumentContext.get(options);
		if (documentContext == null) {
			return;
		}
		DocumentEvent e = null;
		// 11: saved in place, 12: saved as another file
		int export_mode = 12;
		
		// A save-as without a picker path and without isSaveAsNew goes to saveDefault, with
		// isExport as the password prompt flag.
		if ( isSaveAs && currentPath == null && !isSaveAsNew ) {
			e = owner.saveDefault(docContext, isExport);
			export_mode = 12;
		} else if ( !isSaveAs || currentPath == null || isSaveAsNew) {
			final AbstractActionDelegator actionDelegator = RangeUtil.getInstance().getActionDelegator(docContext.getType());
			{
	  			String filename;
				ArrayList<String> pathArray;
	  			
				boolean checkModified = documentContext.isModified();
				boolean checkReadonly = documentContext.isReadOnly();
				boolean checkTemplate = documentContext.isTemplateFile();
				boolean fromContentFile = ((TFActivity) owner.getActivity()).originalUri.toString().startsWith("content://");
				// A null document path counts as a cache file; otherwise the path counts when it
				// contains the cache dir or the files dir, or the documents root outside AM drive
				// builds.
				boolean isCacheFile =true; 
				String path2 = documentContext.getFilePath();
				if(path2 != null){
					boolean isTablet  = ProductUtils.isAmDriveBuild(activity);
					if(path2.indexOf(activity.getCacheDir().getAbsolutePath()) !=-1||
		                path2.indexOf(activity.getFilesDir().getAbsolutePath()) !=-1
		                 ||(path2.indexOf(FileUtils.getDocumentsRootDir()) !=-1 && !isTablet)) {
						isCacheFile=true;
					}else{
						isCacheFile=false;
					}
				}
				boolean nonExportableFilter = false;
				int currentfilter =  documentContext.getImportFilter();
				// The listed import filter codes, and paths ending in xlt, xltx, pot or potx in
				// any letter case, send the document to a new-file save instead of an in-place
				// one.
				if ( currentfilter == 302 || 
						currentfilter == 305 || 
						currentfilter == 303 ||
						currentfilter == 306 ||
						currentfilter == 202 ||
				        currentfilter == 204 ||
				        currentfilter == 205 ||
				        currentfilter == 206 ||
				        currentfilter == 207 ||
				        currentfilter == 208 ||
				        currentfilter == 211 ||
				        currentfilter == 212 ||
				        currentfilter == 262 ||
				        currentfilter == 263 ||
				        currentfilter == 213 ||
				        currentfilter == 214
				        ){
					nonExportableFilter = true;
				}
				
				String currrentDocumentFilePath = path2;
				if(currrentDocumentFilePath != null){
					if(nonExportableFilter || currrentDocumentFilePath.toLowerCase().endsWith("xlt") || currrentDocumentFilePath.toLowerCase().endsWith("xltx")
							|| currrentDocumentFilePath.toLowerCase().endsWith("pot") || currrentDocumentFilePath.toLowerCase().endsWith("potx")){
						nonExportableFilter = true;
					}
				}
				
				if(DebugLog.getDebugEnabled()){
					Log.d("TF-AndroidSaveAction", "modified="+checkModified);
					Log.d("TF-AndroidSaveAction", "readOnly="+checkReadonly);
					Log.d("TF-AndroidSaveAction", "templateFile="+checkTemplate);
					Log.d("TF-AndroidSaveAction", "fromContentFile="+fromContentFile);
					Log.d("TF-AndroidSaveAction", "isCacheFile="+isCacheFile);
					Log.d("TF-AndroidSaveAction", "nonExportableFilter="+nonExportableFilter);
					Log.d("TF-AndroidSaveAction", "currrentDocumentFilePath="+currrentDocumentFilePath);
					Log.d("TF-AndroidSaveAction", "FileUtils.getCacheRootDir()="+FileUtils.getDocumentsRootDir());
					Log.d("TF-AndroidSaveAction", "activity.getCacheDir().getAbsolutePath()="+activity.getCacheDir().getAbsolutePath());
					Log.d("TF-AndroidSaveAction", "(activity.getFilesDir().getAbsolutePath()="+activity.getFilesDir().getAbsolutePath());
					Log.d("TF-AndroidSaveAction", documentContext.toString());	
				}
				
				// With isSaveAsNew and unsaved changes, a new, missing, read-only, template or
				// filtered document gets a fresh file in the delegator's folder; any other
				// document is saved in place with save_as true.
				if(isSaveAsNew && checkModified) {
					if (SaveAction.isNewOrMissingFile(owner, documentContext) || checkReadonly || checkTemplate || nonExportableFilter ) {
						String homeFolder = actionDelegator.getApplicationName();
						String saveFileName = actionDelegator.getDisplayName(docContext, documentContext);

						int docType = docContext.getType();
						int fileTypeForSavePath = -1;
						
						// Types 1, 2 and 3 select the .xlsx, .docx and .pptx suffixes below; any
						// other type gets no suffix.
						switch (docType) {
						case 1:
							fileTypeForSavePath = 254;
							break;
						case 2:
							fileTypeForSavePath = 161;
							break;
						case 3:
							fileTypeForSavePath = 304;
							break;
						}
						
						// Drop a known extension from the display name.
						if(SaveAction.isNewOrMissingFile(owner, documentContext) || nonExportableFilter) {
							// Only the listed extensions are stripped, at the last dot, e.g.
							// "Book.xlsx" becomes "Book".
							String lowerFileName = saveFileName.toLowerCase();
							boolean isOfficeFile =  	lowerFileName.endsWith(".docx") || 
											lowerFileName.endsWith(".csv") || 
											lowerFileName.endsWith(".txt") || 
											lowerFileName.endsWith(".xlt") || 
											lowerFileName.endsWith(".xlsx") ||
											lowerFileName.endsWith(".xltx") ||
											lowerFileName.endsWith(".xlsm") ||
											lowerFileName.endsWith(".pot") ||
											lowerFileName.endsWith(".potx") ||
											lowerFileName.endsWith(".pps") ||
											lowerFileName.endsWith(".ppsx") ||
											lowerFileName.endsWith(".pptx");
							if(isOfficeFile){
								saveFileName = saveFileName.substring(0, saveFileName.lastIndexOf("."));
							}
						}
						
						String suffix = "";
						if(fileTypeForSavePath == 161){
							suffix = ".docx";
						}else if(fileTypeForSavePath == 254){
							suffix = ".xlsx";
						}else if(fileTypeForSavePath == 304){
							suffix = ".pptx";
						}
						
						
						// Adds a trailing separator when the folder string has none, so it ends in
						// one in the path array.
						if ( !homeFolder.endsWith("/") && !homeFolder.endsWith("\\") ) {
							homeFolder += "/";
						}
						
						XFile homeFolderFile = new XFile(homeFolder);
						XFile rootFolderFile = new XFile(homeFolderFile, saveFileName+suffix);
						// Finds the first free counter: if Report.docx and Report1.docx exist, the
						// loop stops at i = 2 and the name becomes Report2.docx.
						int i = 0;
						while(rootFolderFile.exists()) {
							String numberedName = saveFileName+ ++i;
							rootFolderFile = new XFile(homeFolderFile, numberedName+suffix);
						}
						if(i == 0){
							saveFileName = saveFileName+suffix;
						} else {
							saveFileName = saveFileName+ i  +suffix;
						}
						pathArray = new ArrayList<String>();
						pathArray.add(homeFolder);
						pathArray.add(saveFileName);
						filename = null;
						// Passes a null new name together with the generated folder and file, and
						// isSaveAsNew as record_as.
						e = owner.saveAs(docContext, pathArray.toArray(new String[]{}), filename, -1, false, useBackup, isSaveAsNew, false);
						export_mode = 12;
					} else {
						e = owner.saveWithContext(docContext, documentContext, isSaveAsNew);
						export_mode = 11;
					}
				} else if ( checkReadonly ) {
					e = owner.saveWithDefaultName(docContext);
					export_mode = 12;
				} else if ( documentContext.isBackupFile() ) {
					e = owner.saveWithDefaultName(docContext);
					export_mode = 12;
				} else if ( documentContext.isRecovery() ) {
					e = owner.saveWithDefaultName(docContext);
					export_mode = 12;
				} else if ( SaveAction.isNewOrMissingFile(owner, documentContext) ) {
					e = owner.saveWithDefaultName(docContext);
					export_mode = 12;
				} else if ( checkTemplate ) {
					e = owner.saveWithDefaultName(docContext);
					export_mode = 12;
				}else if(nonExportableFilter){
					e = owner.saveWithDefaultName(docContext);
					export_mode = 12;
				}else if(fromContentFile && isCacheFile){
					e = owner.saveWithDefaultName(docContext);
					export_mode = 12;
				} else {
					// Only a modified document that matched none of the checks above is saved in
					// place.
					if ( checkModified ) {
						e = owner.saveWithContext(docContext, documentContext, false);
						export_mode = 11;
					} else {
						// modified = false, do nothing
						export_mode = 11;
					}
				}
				// The do-nothing branch leaves e null, so it becomes a failed event with code
				// 10000: the success block is skipped, but a stored callback still runs.
				if ( e == null ) {
					e = new DocumentEvent(false, options, -1, 10000, null, null, false, new IllegalStateException("save fail"));
				}
			} 
		} else {
			String[] pathArray = new String[2];
			// Splits at the last slash, e.g. "/sdcard/Docs/a.docx" gives "/sdcard/Docs/" and
			// "a.docx"; a path with no slash gives an empty folder and the whole string as the
			// name.
			pathArray[0] = this.currentPath.substring(0, currentPath.lastIndexOf('/') + 1);         
			pathArray[1] = this.currentPath.substring(this.currentPath.lastIndexOf('/') + 1, this.currentPath.length());
			e = owner.saveAs(docContext, pathArray, this.newFileName, -1, this.allowOverwrite, this.useBackup, false, false);
			export_mode = 12;
		}
		
		DocumentProvider provider = this.docContext;
		// The context comes from the result event's source, not from the options read at the
		// start.
		DocumentContext dc = DocumentContext.get(e.source);
		TFActivity activity = (TFActivity)this.activity;
		if(e.succeeded) {
			if(export_mode == 12){
				// After a save-as the display name extra takes the picker's new name, which may be
				// null, and that name is removed from the picker intent so a later save does not
				// reuse it.
				activity.getIntent().putExtra("file_display_name", newFileName);
				if(owner.actionParams!=null){
					Intent intent = ActionItem.getExtraIntent(owner.actionParams);
					if(intent!=null) intent.removeExtra("saveas_new_name");
				}
			}
			boolean isBoard = false;
			Intent intent = ActionItem.getExtraIntent(owner.actionParams);
			if ( intent != null ) {
				isBoard = intent.getBooleanExtra("is_save_to_board", false);
				// A board save starts the ADDTO_BOARD service with extras from the picker intent
				// and then the activity intent, so the activity's values win on duplicate keys;
				// the package is pinned except in debug builds.
				if ( isBoard ) {
					Intent serviceIntent = new Intent();
					if(!DebugLog.getDebugEnabled()){
						serviceIntent.setPackage(activity.getPackageName());
					}
					serviceIntent.setAction("com.tf.intent.action.ADDTO_BOARD");
					serviceIntent.putExtras(intent);
					serviceIntent.putExtras(activity.getIntent());
					this.activity.startService(serviceIntent);
				}
				// AM drive builds also broadcast the saved collection file, only to holders of the
				// THINKDROID_BROADCAST permission.
				if (isBoard && ProductUtils.isAmDriveBuild(this.activity)) {
					Intent broadcast = new Intent("com.tf.intent.action.SAVED_COLLECTION_FILE");
					broadcast.putExtras(intent);
					this.activity.sendBroadcast(broadcast, "com.tf.thinkdroid.permission.THINKDROID_BROADCAST");
				}
			}
			
			if ( dc.isOnlineFile() ) {
				if (export_mode == 11) {
					// Upload the saved online file.
					Activity a = owner.getActivity();
					Intent inte = a.getIntent();
					// The upload gets the binary file path and the picker's selected_dir, and it
					// starts on the UI thread.
					inte.putExtra("savedFilePath", dc.getBinaryFilePath());
					String selectedDir = inte.getStringExtra("selected_dir");
					inte.putExtra("destFileDirForUpload", selectedDir);
					
					Log.i(a.getPackageName(), "Uploader.start");
					a.runOnUiThread(Uploader.createStartRunnable(inte, a));
				}
			}

			if(export_mode == 12) {
			 	// A successful save-as returns RESULT_OK to the caller with file_list_refresh set.
			 	Intent data = new Intent();
			 	data.putExtra("file_list_refresh", true);
			 	activity.setResult(Activity.RESULT_OK, data);	
			}
		 	
			// Board and online saves are left out of recent files.
			if ( export_mode == 12 && !isBoard && !dc.isOnlineFile()) {
				String saveDocumentPath = dc.getFilePath();
				ActionUtils.addToRecentFiles(this.activity, saveDocumentPath);
			}
			// When the type's delegator enables backup on save, a BackupFilePath stored in the
			// document context is added to recent files as well.
			AbstractActionDelegator saveaction = SaveAction.createSaveAction(provider.getType());
	        if (saveaction != null && saveaction.isBackupOnSaveEnabled(provider)) {
	            String backupPath = dc.getStringOrDefault("BackupFilePath", (String) null);
	            if (backupPath != null) {
	                ActionUtils.addToRecentFiles(this.activity, backupPath);
	            }
	        }
					
			if(DebugLog.getDebugEnabled()){
				Log.d("AndroidSaveAction", "processDocumentExportResult isNewFile : " + dc.isNewFile());
			}
			
			// In debug builds a thumbnail exception ends run here, so the callback and follow-up
			// steps are skipped, though the finally block still clears the save state.
			owner.prepareSave(provider);
			owner.createThumbnail(provider);
		}	

		// The stored callback is posted once, on success or failure, unless the result code is
		// 1007; it is then cleared.
		if ( SaveAction.savedCallback != null && e.resultCode != 1007 ) {
			if(DebugLog.getDebugEnabled()){
				Log.d("AndroidSaveAction", "SAVECALLBACK action call");
			}
			activity.getHandler().post((Runnable) SaveAction.savedCallback);
			SaveAction.savedCallback=null;
		}
		
		// Send copy wins over exit when both flags are set; SendCopyRunnable passes exitAfterSave
		// on through its request code.
		if(callbackOnSuccess && e.succeeded) {
			((TFActivity)this.docContext).getHandler().post(new SendCopyRunnable(this));
		} else if(exitAfterSave && e.succeeded){
			((TFActivity)this.docContext).getHandler().post(new ExitAfterSaveRunnable(this));
		}
		
		} finally {
			// Every path, including early returns and exceptions, clears the save state.
			appdata.setSaveState(false);
		}
	}

}
