/*
 * Adapts the shared save action to this editor. action stops any running slide show, marks the
 * action data for save-as or sesame save, and then hands off to the base class. prepareSave clears
 * the undo helper's pending state and history. createThumbnail skips online, DRM, new, template,
 * password-protected and cached files and does nothing while the feature flag is on. In other
 * cases it points a copy of the activity's intent at the local file and refreshes the slide
 * snapshots.
 */
package com.tf.thinkdroid.show.action;

import com.tf.common.api.DocumentProvider;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.util.ContentSniffer;
import com.tf.base.FeatureFlags;
import com.tf.io.XFile;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideSnapshotManager;
import com.tf.thinkdroid.show.SlideStateController;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.undo.ShowUndoHelper;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class SaveAction extends com.tf.common.framework.commonaction.SaveAction {
	 /**
	  * Static, so it is shared across instances. It is reset to false on every save and becomes
	  * true only for a sesame save that is not interval-triggered.
	  */
	 protected static boolean sesameSaveFlag = false;
	
	@Override
	public void action(ActionData actionData) {
		ShowActivity showActivity = (ShowActivity) getActivity();

		// A running slide show is stopped before anything is saved.
		if(showActivity.getSlideShowState().isActive())
			showActivity.getSlideShowState().stop();

		showActivity.getCommentManager();
		
		sesameSaveFlag = false;
		
		// A missing ActionData is replaced with a fresh one so the flags below can always be
		// written.
		if(actionData == null){
			actionData = new ActionData(2);
		}
		
		int actionID = getActionID();
		if (actionID == R.id.show_action_save_as) {
			com.tf.common.framework.commonaction.SaveAction.setSaveAs(actionData, true);
			// AmDrive builds also get the 1drive save-as key on top of the save-as flag.
			if (ProductUtils.isAmDriveBuild(getActivity())) {
				actionData.put("action.save.saveas.1drive", true);
			}
		}
		else if( actionID == R.id.show_action_sesame_save) {
			com.tf.common.framework.commonaction.SaveAction.setSesameSave(actionData, true);
			
			if( actionData != null && actionData.hasKey("action.save.interval")){
				// The flag is the inverse of the interval value: interval true gives false,
				// interval false gives true, and a missing key gives true. A null stored value
				// would throw NullPointerException when unboxed.
				sesameSaveFlag = (Boolean)actionData.get("action.save.interval") ? false : true;
			}else {
				sesameSaveFlag = true;
			}
		}
		
		super.action(actionData);
	}
	
	/**
	 * @see com.tf.common.framework.commonaction.SaveAction#prepareSave(com.tf.common.api.DocumentProvider)
	 */
	@Override
	public void prepareSave(DocumentProvider documentProvider) {
		ShowActivity activity = (ShowActivity) documentProvider;
		
		ShowUndoHelper undoManager = ShowActivity.createUndoManager();
		// Clears both the pending state and the recorded history of the helper returned by
		// createUndoManager before saving.
		undoManager.pendingState = null;
		undoManager.history.clear();
		
		activity.postToUiHandler(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}

	/**
	 * @see com.tf.common.framework.commonaction.SaveAction#createThumbnail(com.tf.common.api.DocumentProvider)
	 */
	@Override
	public void createThumbnail(DocumentProvider documentProvider) {
		// Each of these document kinds returns early, so no thumbnail or snapshot work happens for
		// them.
		DocumentContext context = DocumentContext.get(documentProvider.getOptions());
		if (context.isOnlineFile()) return;
		if (context.isDrmFile()) return;
		if (context.isNewFile()) return;
		if (context.isTemplateFile()) return;
		if (context.getPassword() != null) return;
		if(FeatureFlags.getEnabled()) return;
		
		ShowActivity activity = (ShowActivity) documentProvider;
		Intent intent = activity.getIntent();
		boolean isCachedFile = intent.getBooleanExtra("is_cache_file", false);
		// Intents that mark the file as a cache file are also skipped.
		if(isCachedFile)	return;
		
		// Works on a copy of the intent. Data is set only when a local file path is found, but the
		// copy replaces the activity's intent either way.
		intent = new Intent(intent);
		SlideStateController spc = activity.getPresentationController();
		if (spc != null) {
			DocPageInfo info = spc.getDocumentHolder().pageInfo;
			if (info != null) {
				DocumentContext documentContext = DocumentContext.get(info.showDoc);
				if (documentContext != null) {
					String path = documentContext.getFilePath();
					// Only local paths are turned into file URIs, going through XFile's absolute
					// path into a java.io.File.
					if (path != null && ContentSniffer.isLocalPath(path)) {
						XFile file = new XFile(path);
						File nativeFile = new File(file.getAbsolutePath());
						Uri uri = Uri.fromFile(nativeFile);
						
						
						intent.setData(uri);
					}
				}
			}
		}
				
		activity.setIntent(intent);

		ShowActivity.supportsDualView();
		// Snapshots are refreshed after the activity's intent has been replaced.
		SlideSnapshotManager.getInstance().updateSnapshots(activity);	
		
	}
}
