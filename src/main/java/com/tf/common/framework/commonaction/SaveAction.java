/*
 * Runs the save command for a document activity: doIt reads flags from the action data and from
 * the result intent of a file picker, then starts a background SaveTask, first asking for
 * confirmation in a msg_lost_password dialog when the document has a password. SaveTask calls back
 * into saveDefault, saveWithDefaultName, saveAs and saveWithContext. Each of these runs the save
 * through the shared save action, lets the type's delegator react, updates the status controller
 * and posts a toast on failure. The static savedCallback and the instance field actionParams are
 * the state shared with SaveTask.
 */
package com.tf.common.framework.commonaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.branonia.clientlib.IntentReader;
import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.api.ActionSource;
import com.tf.common.api.Application2;
import com.tf.common.api.DocumentProvider;
import com.tf.common.framework.context.ApplicationContext;
import com.tf.common.framework.context.ContextData;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.XFile;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.seltatec.document.DocumentEvent;

public class SaveAction extends ActionItem {
	
	/**
	 * Action data of the latest doIt call; saveAs and SaveTask read the picker's result intent
	 * from it, so a newer doIt replaces what a running task reads.
	 */
	ActionData actionParams;
	/**
	 * Static, so a callback stays set across action instances until a finished save that was not
	 * interrupted posts it and clears it, or a cancelled picker clears it.
	 */
	static Object savedCallback;

	protected SaveAction() {
		super(null,0);
	}
	
	@Override
	public void doIt(ActionData params) {
		actionParams = params;

		// A Runnable under this key is kept in the static savedCallback for SaveTask to post after
		// the save; a missing or non-Runnable value leaves any earlier callback in place.
		Object savecallback = params.get("thinkdroid.action.savecallback");
		Runnable savecb = savecallback instanceof Runnable ? ((Runnable)savecallback) : null;
		if ( savecb != null ) {
			savedCallback = savecb;
		}

		ActionFrameWorkActivity af = (ActionFrameWorkActivity)getActivity();
		ApplicationContext appdata = ApplicationContext.getContext((Application2)af);
		
		Integer extractResultCode = getExtraResultCode(params);
		// A cancelled picker clears both follow-up flags and the stored callback so a later save
		// does not exit, send a copy or run that callback.
		if(extractResultCode != null && extractResultCode == Activity.RESULT_CANCELED){
			appdata.setValue("action.save.exit", new ContextData(false));
			appdata.setValue("action.save.send", new ContextData(false));
			savedCallback = null;
			return;
		}
		
		String currentPath = null;

		// These values come from the picker's result intent; without one, overwrite and board stay
		// false and the path and new name stay null, which keeps SaveTask off its explicit-path
		// branch.
		boolean allowOverwrite = false;
		if ( params != null && getExtraIntent(params) != null ) {
			allowOverwrite = getExtraIntent(params).getBooleanExtra("overwrited_file", false);
		}
		if (params != null && getExtraIntent(params) != null) {
			currentPath = getExtraIntent(params).getStringExtra("selected_dir");
		}

		String newFileName = null; 
		if ( params != null && getExtraIntent(params) != null )	
		    newFileName = getExtraIntent(params).getStringExtra("saveas_new_name");
		
		boolean toBoard = false;
		if ( params != null && getExtraIntent(params) != null ) {
			toBoard = getExtraIntent(params).getBooleanExtra("is_save_to_board", false);
		}
		
		// Each flag is false when its key is absent.
		boolean isSaveAs = params != null && params.hasKey("action.save.saveas") ? (Boolean) params.get("action.save.saveas") : false;
		boolean sesameSave = params != null && params.hasKey("action.save.sesamesave") ? (Boolean) params.get("action.save.sesamesave") : false;
		boolean onedriveSaveAs = params != null && params.hasKey("action.save.saveas.1drive") ? (Boolean) params.get("action.save.saveas.1drive") : false;

		DocumentProvider dp = (DocumentProvider) af;
		
		// In AM drive builds the chosen path comes from the result intent.
		if(ProductUtils.isAmDriveBuild(af) && getExtraIntent(params) != null) {
			currentPath = IntentReader.readResultPathExtra(getExtraIntent(params));
		}

		ActionSource options = dp.getOptions();
		if (options == null) {
			return;
		}
		DocumentContext savingDC = DocumentContext.get(options);
		if (savingDC == null) {
			return;
		}
		// Use the real path handed over for a content URI, once.
		String local_contenturi_realpath = getActivity().getIntent().getStringExtra("local_contenturi_realpath");
		if(local_contenturi_realpath != null) {
			savingDC.setFilePath(local_contenturi_realpath);
			// Removing the extra means later saves from the same activity intent keep whatever
			// path the document context holds by then.
			getActivity().getIntent().removeExtra("local_contenturi_realpath");
		}

		// A false result from the shared save action ends the command before the flags are read or
		// a thread is made.
		if(!RangeUtil.getInstance().onBeforeSaveAction(dp)) {
			return;
		}

		// Flags kept in the application context and handed to SaveTask, which posts a send-copy or
		// exit step after a successful save; SendCopyRunnable clears the send flag again.
		boolean exit = appdata.getBoolean("action.save.exit");
		boolean send = appdata.getBoolean("action.save.send");
		
		// By constructor order, sesameSave becomes isSaveAsNew, onedriveSaveAs becomes isExport,
		// toBoard becomes useBackup, send becomes callbackOnSuccess and exit becomes
		// exitAfterSave.
		SaveTask task = new SaveTask(this, dp, isSaveAs, currentPath, sesameSave, onedriveSaveAs, newFileName, allowOverwrite, toBoard, af, send, exit);
		Thread saveThread = new Thread(task, "Android Save Action Thread");
		
		// With a password set, the thread starts at once only for a save-as that already has a
		// chosen path; every other save waits for the dialog.
		if(savingDC.getPassword() != null) {
			if(isSaveAs) {
				if(currentPath != null) {
					saveThread.start();	
				} else {
					confirmLostPasswordThenRun(saveThread);
				} 
			} else {
				confirmLostPasswordThenRun(saveThread);
			}
		} else {
			saveThread.start();
		}

	}

	/**
	 * Instantiates the save action class registered for the given document type.
	 */
	protected static AbstractActionDelegator createSaveAction(int value) {
		// Looks up a class name for the code and instantiates it reflectively with its no-argument
		// constructor; it returns null when loading or construction throws or the instance is not
		// an AbstractActionDelegator, and SaveTask checks for that null.
		String className = CommonActionType.fromCode(value).saveAction;
		AbstractActionDelegator targetAction = null;
		try {
			Object newClassInstance = Class.forName(className).newInstance();
			if (newClassInstance != null && newClassInstance instanceof AbstractActionDelegator) {
				targetAction = (AbstractActionDelegator)newClassInstance;				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return targetAction;
	}
	
	/**
	 * Only the OK button starts the thread; Cancel or dismissing the dialog leaves it unstarted,
	 * so no save runs.
	 */
	private void confirmLostPasswordThenRun(final Thread thread){
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
		ab.setMessage(R.string.msg_lost_password);
		ab.setCancelable(true);
		ab.setPositiveButton(
			R.string.ok,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					thread.start();
				}
			}
		);
		ab.setNegativeButton(
			R.string.cancel,
			null
		);
		ab.show();
	}

	/**
	 * Prepare the save
	 * 
	 * @param dp
	 */
	public void prepareSave(DocumentProvider dp) {
		TFActivity actv = (TFActivity) dp;
		actv.getUndoManager();
	}
	
	public void createThumbnail(final DocumentProvider provider) {
		DocumentContext documentContext = DocumentContext.get(provider.getOptions());
		// No thumbnail is made for online, DRM, new, template or password-protected documents, nor
		// while the feature flag is on.
		if (documentContext.isOnlineFile()) {
			return;
		}
		if (documentContext.isDrmFile()) {
			return;
		}
		if (documentContext.isNewFile()) {
			return;
		}
		if (documentContext.isTemplateFile()) {
			return;
		}
		if(documentContext.getPassword() != null){
			return;
		}
		if (FeatureFlags.getEnabled()) {
			return;
		}

    	TFActivity activity = (TFActivity) provider;
    	// A thumbnail failure is logged and does not fail the save, except in debug builds, where
    	// the exception propagates to the caller.
    	try {
			ThumbnailUtils.saveThumbnail(activity);
		} catch (RuntimeException e) {
			TFLog.verbose(Category.COMMON, "could not create thumbnail image.");
			TFLog.verboseWithThrowable(Category.COMMON, e.getMessage(), e);
			
			// Rethrow in debug builds.
			if (DebugLog.getDebugEnabled()) {
				throw e;
			}
		}
	}
	
	/**
	 * Reports the event with the pre-save path and name, saves through the shared save action and
	 * lets the type's delegator react, then re-reads the document context so the status uses the
	 * values after the save.
	 */
	public final DocumentEvent saveWithContext(DocumentProvider provider, DocumentContext context, boolean save_as) {
		AbstractSaveAction action = RangeUtil.getInstance();
		TFActivity activity = (TFActivity) provider;
		ActionSource options = activity.getOptions();
		DocumentContext dc = DocumentContext.get(options);
		String path = dc.getFilePath();
		boolean overwriteOnSendCopy = dc.isBoardFile();
		String fileDisplayName = dc.getDocumentName();
		activity.statusController.reportEvent(options, path, fileDisplayName, overwriteOnSendCopy);
		
		DocumentEvent e = action.saveDocument(provider, context, save_as);
		AbstractActionDelegator actionDelegator = RangeUtil.getInstance().getActionDelegator(provider.getType());
		actionDelegator.onDocumentCreated(provider, e);
		
		// Failure shows a toast through handleSaveFailure and moves the status to background;
		// success reopens the status with mode 11, the saved-in-place code that SaveTask also
		// uses.
		if(!e.succeeded) {
			handleSaveFailure(provider, e);
			dc = DocumentContext.get(activity.getOptions());
			path = dc.getFilePath();
			fileDisplayName = dc.getDocumentName();
			activity.statusController.notifyBackground();
		} else {
			dc = DocumentContext.get(activity.getOptions());
			path = dc.getFilePath();
			fileDisplayName = dc.getDocumentName();
			overwriteOnSendCopy = dc.isBoardFile();
			activity.statusController.openDocument(dc, path, fileDisplayName, 11, false, overwriteOnSendCopy, save_as);
		}
		return e;
	}
	
	/**
	 * Save-as with no path, using the display name from the activity intent and the given password
	 * prompt flag; SaveTask passes its isExport value here.
	 */
	public final DocumentEvent saveDefault(DocumentProvider provider, boolean ask_password) {
		return saveAs(provider, null, getActivity().getIntent().getStringExtra("file_display_name"), -1, false, false, false, ask_password);
	}

	/**
	 * Same as saveDefault with the password prompt off.
	 */
	public final DocumentEvent saveWithDefaultName(DocumentProvider provider) {
		return saveAs(provider, null, getActivity().getIntent().getStringExtra("file_display_name"), -1, false, false, false, false);
	}
	
	public final DocumentEvent saveAs(DocumentProvider provider, String[] path, String new_document_name, int export_mode, boolean allow_overwrite, boolean is_uplus_drm_enabled, boolean record_as, boolean ask_password) {
		// When path is given it holds a folder and a file name, which are joined for the status
		// report, e.g. "/docs/" and "a.docx" give "/docs/a.docx".
		AbstractSaveAction action = RangeUtil.getInstance();
		TFActivity activity = (TFActivity) provider;
		
		String fileDisplayName = null;
		if(path != null) {
			ActionSource options = activity.getOptions();
			fileDisplayName = new_document_name;
			activity.statusController.reportEvent(options, path[0]+path[1], fileDisplayName, is_uplus_drm_enabled);
		}

		DocumentEvent e = action.saveAsDocument(provider, path, new_document_name, -1, is_uplus_drm_enabled, record_as, ask_password);
		AbstractActionDelegator actionDelegator = RangeUtil.getInstance().getActionDelegator(provider.getType());
		actionDelegator.onDocumentCreated(provider, e);
		if(!e.succeeded) {
			provider.getOptions();
			StringBuilder builder = new StringBuilder();
			if (path != null) {
				builder.append(path[0]);
				builder.append(path[1]);
			}
			// 1007: the save was interrupted
			if(e.resultCode != 1007){
				handleSaveFailure(provider, e);
				activity.statusController.notifyBackground();
			}
		} else {
			// On success the status reopens with mode 12 and the board flag of the picker intent,
			// or false when there is no picker intent.
			DocumentContext dc = DocumentContext.get(activity.getOptions());
			String docPath= dc.getFilePath();
			String docName= dc.getDocumentName();
			Intent extraIntent = getExtraIntent(actionParams);
			boolean isOnedrive = extraIntent != null ? 
							extraIntent.getBooleanExtra("is_save_to_board", false): false;
			activity.statusController.openDocument(dc, docPath, docName, 12, allow_overwrite, isOnedrive, record_as);
		}
		return e;
	}
	
	/**
	 * Picks one toast per failure and posts it through the activity's handler, since this runs on
	 * the save thread.
	 */
	private void handleSaveFailure(DocumentProvider provider, DocumentEvent event) {
		boolean isWordDocument = (provider.getType() == 2);
		boolean isNoSpaceEvent = event.resultCode == 1008;
		// For provider type 2 with result code 1008 the toast shows the SaveFailedExecutionReport
		// text with %1 replaced by the application name, then a blank line and the error message;
		// a null or empty errorMessage falls back to the message of event.error.
		if (isNoSpaceEvent && isWordDocument) {
			String message = event.errorMessage;
			
			if (message == null || message.equals("")) {
				message = event.error.getMessage();
			}
			
			final TFActivity activity = (TFActivity) provider;
			final String messageToWrite = message;
			activity.getHandler().post(new Runnable() {
				public void run() {
					String executionReportMsg = activity.getRString("SaveFailedExecutionReport");
					String appName = activity.getRString("ApplicationName");
					executionReportMsg = executionReportMsg.replace("%1", appName);
					executionReportMsg += "\n\n" + messageToWrite;
					Toast.makeText(activity, executionReportMsg, Toast.LENGTH_LONG).show();
				}
			});
		} else {
			// Other failures toast only when the event has not yet reported its error; codes 1005
			// and 1006 share the file_sysdata_trouble text and every other code uses ErrorOccured.
			if(!event.errorReported) {
				if ( event.resultCode == 1006 || event.resultCode == 1005 ) {
					final TFActivity activity = (TFActivity) provider;
					activity.getHandler().post(new Runnable() {
						@Override
						public void run() {
							String executionReportMsg = activity.getRString("file_sysdata_trouble");
							Toast.makeText(activity, executionReportMsg, Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					final TFActivity activity = (TFActivity) provider;
					activity.getHandler().post(new Runnable() {
						@Override
						public void run() {
							String executionReportMsg = activity.getRString("ErrorOccured");
							Toast.makeText(activity, executionReportMsg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	}	// handleSaveFailure

	/**
	 * setSesameSave and setSaveAs write keys that doIt reads back; setSaveToBoard writes into the
	 * action data, while doIt reads the board flag from the picker intent.
	 */
	public static final void setSesameSave(final ActionData data, boolean sesameSave) {
		data.put("action.save.sesamesave", sesameSave);
	}
	
	public static final void setSaveAs(final ActionData data, boolean saveAs) {
		data.put("action.save.saveas", saveAs);
	}
	
	public static final void setSaveToBoard(final ActionData data, boolean toBoard) {
		data.put("is_save_to_board", toBoard);
	}
	
	/**
	 * True for a new document, a null path, or a path with no file on disk.
	 */
	static boolean isNewOrMissingFile(SaveAction action, DocumentContext dc) {
	    boolean result;
	    
	    if (dc.isNewFile()) {
	        result = true;
	    } else {
	        String filePath = dc.getFilePath();
	        result = (filePath == null) || !new XFile(filePath).exists();
	    }

		return result;
	}	// isNewOrMissingFile
}
