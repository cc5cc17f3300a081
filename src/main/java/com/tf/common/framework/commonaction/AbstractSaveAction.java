/*
 * Saves documents through two public flows, save-as and plain save, both built on one per-type
 * ActionBase delegator that is loaded by reflection and cached in this instance. Each flow works
 * out a target directory and name, writes the document through processSaveDocument, and then,
 * unless the target is written directly, moves the old file to a backup or "name~" path and moves
 * a "~name" work file into its place, moving the old file back if that fails. DRM may be applied
 * to the work file just before that move. Subclasses supply the user-facing steps (splash, path
 * dialog, window title, applet notice) and file locking. Locks are released around the replaced
 * file and taken again afterwards. The isDocCopy flag set by processSaveDocument is read later by
 * saveAsDocument, so the write must come before the move step.
 */
package com.tf.common.framework.commonaction;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.api.ActionSource;
import com.tf.common.api.DocumentProvider;
import com.tf.common.drm.DRMException;
import com.tf.common.drm.DRMManager;
import com.tf.common.drm.DrmUtils;
import com.tf.common.framework.context.BaseContext;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.UserContext;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.common.util.ContentSniffer;
import com.tf.common.util.ResourceManager;
import com.tf.io.HttpUtils;
import com.tf.io.XFile;
import com.tf.io.XFileUtil;
import com.tf.io.custom.CustomIOException;
import com.seltatec.document.DocumentEvent;
import com.seltatec.io.IoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractSaveAction {
	/**
	 * Created on the first getActionDelegator call and then reused; once set, later calls return
	 * it whatever type code they pass.
	 */
	private ActionBase delegator;
	/**
	 * Written by processSaveDocument whenever uiTypes is not 51 or 52. saveAsDocument reads it
	 * after the write to skip re-applying DRM to a file that was copied instead of written.
	 */
	private boolean isDocCopy = false;
	/**
	 * Put in front of every backup name, and again on each retry, so the names nest ("Backup of
	 * Backup of ...").
	 */
	private static final String BackupFilePreFix = "Backup of ";

	/**
	 * Package-private, so only subclasses in this package can extend the class.
	 */
	AbstractSaveAction() {

	}

	/**
	 * get the delegator for saveAction. this instance only used to save.
	 * saveAction 의 delegator 를 얻어온다. 이 인스턴스는 저장에만 사용된다.
	 * 
	 * @param type
	 *            document type
	 * @return delegator
	 */
	protected final ActionBase getActionDelegator(int type) {
		// Lazy creation. If class loading fails or the class is not an ActionBase, the field stays
		// null, the method returns null, and the next call tries again.
		if(delegator == null) {
			// The type code picks a CommonActionType entry, and its saveAction string is used as a
			// fully qualified class name.
			CommonActionType ctype = CommonActionType.fromCode(type);
			String saveAction = ctype.saveAction;
			
			try {
				Object o = Class.forName(saveAction).newInstance();
				if (o instanceof ActionBase) {
					delegator = (ActionBase) o;
				}
			} catch (Exception e) {				
				// A failure is only printed, not thrown, so callers get null back.
				e.printStackTrace();
			}
		}
		
		return delegator;
	}

	/**
	 * Returns whether this delegator can be processed.
	 * 
	 * @param provider
	 * @return boolean 
	 */
	protected final boolean onBeforeSaveAction(DocumentProvider provider) {
		// The only effect is creating the cached delegator. The result is always true.
		getActionDelegator(provider.getType());

		return true;
	}

	/**
	 * Create a temporary file name
	 * 
	 * @param filepath
	 * @param prefix if true, returns the name attached to the prefix. if false, returns the name attached to the postfix.
	 * @return
	 */
	private String createTempName(String filepath, boolean prefix) {
		// For "a.doc", true gives "~a.doc", which is the work file being written. False gives
		// "a.doc~", which holds the old file during the move.
		if(prefix == true) {
			String tmpPriName = "~" + filepath;
			return tmpPriName;
		} else {
			String tmppostfixName = filepath + "~";
			return tmppostfixName;
		}
	}
	
	/**
	 * Create a backup file name
	 * 
	 * @param originalFileName 
	 * @param docType
	 * @return 
	 */
	private String createBackupFileName(String originalFileName, int docType) {
		String body;
		// Only the text after the last dot is dropped, so "a.b.doc" keeps the body "a.b". A name
		// without a dot is kept whole. The result is "Backup of " + body + the backup extension
		// for docType.
		if(originalFileName.contains(".")) {
			body = originalFileName.substring(0, originalFileName.lastIndexOf("."));
		} else {
			body = originalFileName;
		}
		String tmpName = body + ContentSniffer.getBackupExtension(docType);
		String tmppostfixName = BackupFilePreFix + tmpName;
		return tmppostfixName;
	}

	/**
	 * saveAsDocument process method.
	 * 
	 * @param provider
	 *            document's information provider
	 * @param filePaths
	 *            save directory and filename. if null, they are requested
	 *            from the user.
	 * @param recommendFileName
	 *            recommended filename to set in the filename text box in the
	 *            filename dialog.
	 * @param uiType
	 *            export file format, -1 to derive it from the filename
	 * @param isTemplate
	 * @param isRecovery
	 * @param asHtml
	 * @return DocumentEvent document save result and information. if the
	 *         returned DocumentEvent if false, there was the cancel action. must
	 *         be check returned value before process it.
	 */
	public final DocumentEvent saveAsDocument(DocumentProvider provider, String[] filePaths, String recommendFileName, int uiType, boolean isTemplate, boolean isRecovery, boolean asHtml) {

		// The context still holds the path of the currently open file here. That path is read
		// later to find the lock to release.
		DocumentContext docContext = DocumentContext.get(provider.getOptions());
		ActionBase delegator = getActionDelegator(provider.getType());

		if (filePaths == null) {
			// The dialog is shown only when the caller gave no paths. asHtml is passed as the
			// isForceShow argument.
			filePaths = requestFilePath(provider, docContext, recommendFileName, asHtml);
		}
		
		// A null result from the dialog is a cancel. It is reported with code 1007 rather than
		// raised.
		if (filePaths == null) {
			NullPointerException e = new NullPointerException("filepath is null.");
			// A null value means that this save operationg was canceled.
			// It just need to return a negative result without showing a exception.
			return new DocumentEvent(false, provider.getOptions(), 0, 1007, null, null, false, e);
		}

		// check the pre save process
		boolean isPreInvalidCondi = checkPreSaveProcess(provider, filePaths, true) == 6;
		if (isPreInvalidCondi) {
			return new DocumentEvent(false, provider.getOptions(), 0, 1006, filePaths[0], filePaths[1], false, new Throwable("invalid pre contidion"));
		}

		XFile targetDir = new XFile(filePaths[0]);
		XFile targetFile = new XFile(targetDir, filePaths[1]);

		// Records whether the target existed before the save. An existing target is locked during
		// the write and locked again afterwards, while a new target's lock result decides
		// read-only status.
		boolean toBeLock = targetFile.exists();

		if (toBeLock) {
			lock(provider, targetFile);
		}

		// -1 asks the delegator to derive the export type, from the recommended name when one is
		// given, otherwise from the chosen file name.
		if (uiType == -1) {
			if(recommendFileName != null)
				uiType = delegator.compareNames(filePaths[0], recommendFileName);	
			else
				uiType = delegator.compareNames(filePaths[0], filePaths[1]);
		}

		boolean isBinaryType = true;
		// A "binary" save writes straight to the final name with no work file and no move. This
		// happens for HTTP URLs, for uiType 52, and for any name containing "htm", which already
		// covers "html".
		if (HttpUtils.isHttpUrl(filePaths[0] + filePaths[1]) || uiType == 52) {
			isBinaryType = true;
		} else if ((filePaths[1].lastIndexOf("htm") != -1)) {
			isBinaryType = true;			
		} else if ((filePaths[1].lastIndexOf("html") != -1)) {
			isBinaryType = true;			
		} else {
			isBinaryType = false;			
		}

		// Taken before updateContext replaces the context path, so the old file can still be
		// locked or released afterwards.
		String oldFilePath = docContext.getFilePath();

		boolean needBackupFile = delegator.isBackupOnSave(provider);
		String backupFileName = null;
		if (!isBinaryType) {
			/*
			 * 백업 파일명이 이미 존재하는 경우 확인하는 로직이 필요하다.
			 * 존재하는 파일명임에도 불구하고 읽기 전용이어서는 안된다.
			 * 그런 경우 백업파일을 만들어낼 수가 없다.
			 */
			backupFileName = this.createBackupFileName(filePaths[1], provider.getType());
			XFile backupFile = new XFile(targetDir, backupFileName);
			// An existing read-only backup cannot be overwritten. For type 2 with backups turned
			// on this fails with code 1008 and a localized message. Otherwise nested "Backup of "
			// names are tried, seven names in all counting the first, before giving up with code
			// 1006.
			if (backupFile.exists()) {	//존재하면
				if (!backupFile.canWrite()) {	// read-only이면.
					if (needBackupFile && provider.getType() == 2) {	// 백업만들도록 설정인 경우 True.
						String msg = ResourceManager.getInstance().getString("SAVE_ERROR_BACKUP_FILE");
						return new DocumentEvent(false, provider.getOptions(), 0, 1008, filePaths[0], filePaths[1], false, new Throwable("message"), msg);
					} else {
						// look for another backup filename that can be written
						backupFileName = this.createBackupFileName(backupFileName, provider.getType());
						backupFile = new XFile(targetDir, backupFileName);
						for (int i=0; backupFile.exists() && !backupFile.canWrite(); backupFile = new XFile(targetDir, backupFileName)) {
							if (i == 5) {
								return new DocumentEvent(false, provider.getOptions(), 0, 1006, filePaths[0], filePaths[1], false, new Throwable("cann't create backup file"));
							}
							++i;
							backupFileName = this.createBackupFileName(backupFileName, provider.getType());
						}
					}
				}
			}
		}

		// Binary saves write the real name. Other saves write "~name", which is later moved over
		// the target.
		String save_as_name = isBinaryType ? filePaths[1] : createTempName(filePaths[1], true);
		// Temporary name that holds the old target while the work file is moved in, when no backup
		// is kept.
		String tmpFileName = createTempName(filePaths[1], false);
		
		// Execute saveAs action
		//-----------------------
		System.setProperty("tfo.document.export.saveas", Boolean.toString(true));
		DocumentEvent event = processSaveDocument(provider, filePaths[0], save_as_name, uiType, true, false);
		System.clearProperty("tfo.document.export.saveas");

		boolean doOverrideFile = event.success;
		// The delegator may report a final type different from uiType. Only that final type
		// decides whether the context and locks are updated below.
		int finalDocType = event.docType;
		boolean pp_isSupportedFileType = delegator.isSupportedType(finalDocType);

		boolean isLock;
		boolean doReplace;
		// The move step runs only for a successful write to a "~name" work file.
		if (doOverrideFile && isBinaryType == false) {
			XFile field = new XFile(targetDir, filePaths[1]);
			XFile backupField = new XFile(targetDir, backupFileName);
			XFile workField = new XFile(targetDir, save_as_name);
			XFile workAlternativeField = new XFile(targetDir, tmpFileName);

			// The lock on the open DRM file is released while its protection is applied to the
			// work file, and then taken again. A DRMException is logged and the plain work file is
			// used.
			if (docContext.isDrmFile() && !isDocCopy) {
				try {
					XFile drmOldFile = new XFile(docContext.getFilePath());
					releaseLock(provider, drmOldFile);
					workField = applyDrmFile(provider, docContext, workField, drmOldFile);
					lock(provider, drmOldFile);
				} catch (DRMException e) {
					// just keep going. apply with normal
					TFLog.errorWithThrowable(Category.COMMON, "apply drm failed.", e);
				}
			}
			else if (!docContext.isDrmFile() && DrmUtils.isDrmEnabled()) {
				// A document without DRM is encrypted when DRM is enabled. The returned path is
				// the renamed work file that is moved into place below.
				workField = applyDrmFile(provider, docContext, workField);
			}

			File fieldFile = new File(field.getAbsolutePath());
			File backupFile = new File(backupField.getAbsolutePath());
			File workFile = new File(workField.getAbsolutePath());
			File workAlternativeFile = new File(workAlternativeField.getAbsolutePath());

			// When the target is the open document itself, its lock must be dropped before the
			// file can be replaced. isLock then records that the old lock is already gone, so it
			// is not released a second time later.
			if (docContext.getFilePath() != null) {
				String[] oldPaths = XFileUtil.splitPath(oldFilePath);
				String lockKey = XFileUtil.toLockKey(new XFile(new XFile(oldPaths[0]), oldPaths[1]).getAbsolutePath());
				String saveDrmLockKey = XFileUtil.toLockKey(fieldFile.getAbsolutePath());
				// the current document is overwritten, so its lock is released here
				if(lockKey.equals(saveDrmLockKey)) {
					try {
						XFileUtil.release(null, fieldFile.getAbsolutePath());
						isLock = true;
					} catch (IOException e) {
						TFLog.verboseWithThrowable(Category.COMMON, "exception on saveAsDocument", e);
						isLock = false;
					}
				} else {
					isLock = false;
				}
				XFile old = new XFile(oldFilePath);
				File oldFile = new File(old.getAbsolutePath());
				// The work file takes the old file's read permission for all users and is made
				// writable for all users before it replaces the target.
				boolean oldfileReadable = oldFile.canRead();
				workFile.setReadable(oldfileReadable, false);
				workFile.setWritable(true, false);
			} else {
				isLock = false;
			}
			
			// The current target is moved aside first. The result of this move is not checked, so
			// a target that did not exist simply leaves nothing to restore.
			if (needBackupFile == true) {
				XFileUtil.moveFile(fieldFile, backupFile);
			} else {
				XFileUtil.moveFile(fieldFile, workAlternativeFile);
			}

			// On success the "name~" copy is deleted, or the backup path is recorded in the
			// context. On failure the old file is moved back and the work file is deleted, or
			// deleted at exit if it is still held.
			if(XFileUtil.moveFile(workFile, fieldFile)) {
				if(needBackupFile == false) {
					if(workAlternativeFile.exists()) {
						workAlternativeFile.delete();
					}	
				} else {
					docContext.setBackupFilePath(backupFile.getAbsolutePath());
				}
				doReplace = true;
			} else {
				if(needBackupFile == true) {
					XFileUtil.moveFile(backupFile, fieldFile);
				} else {
					XFileUtil.moveFile(workAlternativeFile, fieldFile);
				}
				if(workFile.delete() == false) {
					workFile.deleteOnExit();
				}	
				doReplace = false;
			}
		} else {
			doReplace = false;
			isLock = false;
		}

		// After a successful save of a recovered document, its auto-recovery backup is no longer
		// needed.
		if (event.success && docContext.isRecovery()) {
			ContentSniffer.deleteBackupFile(docContext);
		}

		// Directory and name are joined by plain concatenation, so filePaths[0] is expected to end
		// with a separator.
		XFile file = new XFile(filePaths[0] + filePaths[1]);
		if (pp_isSupportedFileType) {
			// The context moves to the new file only when the new file is really in place: the
			// move succeeded or the write was direct.
			if (doOverrideFile && (doReplace || isBinaryType)) {
				updateContext(provider, docContext, filePaths[0], filePaths[1], recommendFileName, finalDocType, isTemplate);
			}

			boolean isReadOnlyFile = false;
			if (doOverrideFile && (doReplace || isBinaryType)) {
				// A target that existed was locked before the write, so it is simply locked again.
				// For a new file, a false lock result is taken to mean the file is read-only.
				if (toBeLock) {
					lock(provider, file);
					isReadOnlyFile = false;
				} else {
					isReadOnlyFile = !(lock(provider, new XFile(filePaths[0] + filePaths[1])));
				}

				// The old document's lock is released only when the new file is usable and the
				// lock was not already released in the same-path case.
				if (!isReadOnlyFile && oldFilePath != null && !isLock) {
					XFile old = new XFile(oldFilePath);
					releaseLock(provider, old);
				}
			} else if (oldFilePath != null) {
				// When the save did not replace the file, the old document is locked again, and a
				// failed lock marks it read-only.
				isReadOnlyFile = !(lock(provider, new XFile(oldFilePath)));
			}

			if (isReadOnlyFile) {
				docContext.setReadOnly(true);
			}
		}

		// A failed save leaves its partial output behind, which is deleted here. The exception is
		// a direct write over a file that already existed, because then save_as_name is the user's
		// own file.
		if(doOverrideFile == false && !(isBinaryType && toBeLock)) {
			File saveAsFile = new File(filePaths[0] + save_as_name);
	
			if (saveAsFile.exists()) {
				if(saveAsFile.delete() == false) {
					saveAsFile.deleteOnExit();
				}
			}	
		}
		notifyToApplet(provider, event);

		return event;
	}
	
	/**
	 * Points the context at the newly saved file and resets its flags: not new, not read-only, not
	 * recovery, backup or template. The name comes from the recommended name when one was given.
	 * DRM status is detected again from the saved file. The password is kept only for type 1. The
	 * file is added to the recent-file list, which is persisted, and the window title is updated.
	 */
	private void updateContext (DocumentProvider provider, DocumentContext docContext, String documentDir, String documentName, String recoveryName, int finalDocType, boolean isBoardFile) {
		docContext.setFilePath(documentDir + documentName);
		docContext.setBinaryFilePath(documentDir + documentName);
		if (recoveryName == null) {
			docContext.setDocumentName(documentName);
		} else {
			docContext.setDocumentName(recoveryName);
		}

		docContext.setNewFile(false);
		docContext.setReadOnly(false);
		docContext.setRecovery(false);
		docContext.setBackupFile(false);
		docContext.setTemplateFile(false);
		docContext.setBoardFile(isBoardFile);
		docContext.setImportFilter(finalDocType);
		// Reset first so the flag stays false when no DRMManager instance exists.
		docContext.setDrmFile(false);
		DRMManager dm = DRMManager.getInstance();
		if (dm != null) {
			docContext.setDrmFile(dm.isDRMFile(docContext.getFilePath()));
		}
		if (provider.getType() != 1) {
			docContext.setPassword(null);
		}

		if (docContext.isOnlineFile() && ContentSniffer.isLocalPath(documentDir + documentName)) {
			docContext.setOnlineFile(false);
		}

		docContext.setModified(false);

		UserContext.getDefaultUser().getModuleContext(provider.getType()).addRecentFile(documentDir + documentName);
		UserContext.getDefaultUser().persistModule(provider.getType());

		updateWindowTitle(provider, docContext.getDocumentName());
	}

	/**
	 * save document process method.
	 * 
	 * @param provider
	 *            document's information provider
	 * @param docContext
	 *            document's context
	 * @param isRecovery
	 * @return DocumentEvent document save result and information.
	 */
	public final DocumentEvent saveDocument(DocumentProvider provider, DocumentContext docContext, boolean isRecovery) {
		ActionBase delegator = getActionDelegator(provider.getType());

		String documentDir;
		String documentName;
		boolean isBinaryType = false;
		// A recovery save goes to the separate auto-recovery location and is written directly,
		// unless the settings say to save to the original.
		if (isRecovery && !AutoRecoverySettings.isSaveToOriginal()) {
			documentDir = ((BaseContext) docContext).getString("AutoRecoveryFilePath");
			documentName = ((BaseContext) docContext).getString("AutoRecoveryFileName");
			isBinaryType = true;
		} else {
			documentDir = docContext.getFilePath();
			documentName = docContext.getDocumentName();
		}

		// documentDir holds the full path, and the directory is the part before the name. For
		// "/docs/a.txt" with name "a.txt", index is 6 and the directory is "/docs/". When the name
		// is not in the path, the last "/" segment of the context path is used instead.
		int index = documentDir.lastIndexOf(documentName);
		boolean usingCurruntfile = false;
		if (index == -1) {
			documentName = docContext.getFilePath();
			if(documentName.contains("/")) {
				documentName = documentName.substring(documentName.lastIndexOf('/')+1, documentName.length());
				index = documentDir.lastIndexOf(documentName);
			}
			usingCurruntfile = true;
		}
		String documentDir_ = documentDir.substring(0, index);
		String[] filePaths = new String[] { documentDir_, documentName };

		// A result of 4 would fall back to a save-as with the dialog, and 6 would refuse the save.
		// As shown, checkPreSaveProcess returns 1, so neither happens.
		int returningValue = checkPreSaveProcess(provider, filePaths, false);
		if (returningValue == 4) {
			return saveAsDocument(provider, null, null, -1, false, isRecovery, false);
		}
		if (returningValue == 6) {
			return new DocumentEvent(false, provider.getOptions(), 0, 1006, documentDir_, documentName, isRecovery, new Throwable("CONDITION_DISSATISFACTION"));
		}
		
		//check HtmlFile Start	
		
		XFile fieldIdx = new XFile(documentDir_ + documentName);
		// The open file is unlocked so it can be replaced. It is locked again after the write, on
		// every path past the backup check.
		releaseLock(provider, fieldIdx);
		
		// Same direct-write rule as save-as: HTTP URLs and names containing "htm" skip the work
		// file.
		if (HttpUtils.isHttpUrl(fieldIdx.getAbsolutePath())) {
			isBinaryType = true;
		} else if (isBinaryType == false) {
			if ((documentName.lastIndexOf("htm") != -1)) {
				isBinaryType = true;			
			} else if ((documentName.lastIndexOf("html") != -1)) {
				isBinaryType = true;			
			}		
		}
		//check HtmlFile End

		int uiTypes;
		// When the name came from the path segment, the context's own document name is used to
		// derive the type.
		if(usingCurruntfile) uiTypes = delegator.compareNames(documentDir_, docContext.getDocumentName());
		else uiTypes = delegator.compareNames(documentDir_, documentName);
		
		boolean needBackupFile = delegator.isBackupOnSave(provider);
		String backupFileName = null;
		if (!isBinaryType) {
			/*
			 * 백업 파일명이 이미 존재하는 경우 확인하는 로직이 필요하다.
			 * 존재하는 파일명임에도 불구하고 읽기 전용이어서는 안된다.
			 * 그런 경우 백업파일을 만들어낼 수가 없다.
			 */
			backupFileName = this.createBackupFileName(documentName, provider.getType());
			XFile backupFile = new XFile(documentDir_ + backupFileName);
			if (backupFile.exists()) {	//존재하면
				if (!backupFile.canWrite()) {	// read-only이면.
					if (needBackupFile && provider.getType() == 2) {	// 백업만들도록 설정인 경우 True.			
						// The lock released above is taken back before this early return.
						lock(provider, fieldIdx);
						String msg = ResourceManager.getInstance().getString("SAVE_ERROR_BACKUP_FILE");						
						return new DocumentEvent(false, provider.getOptions(), 0, 1008, documentDir_, documentName, isRecovery, new Throwable("message"), msg);
					} else {
						// look for another backup filename that can be written
						backupFileName = this.createBackupFileName(backupFileName, provider.getType());
						backupFile = new XFile(documentDir_ + backupFileName);
						// Same nested retry as in save-as: seven names in all, then code 1006.
						for (int i=0; backupFile.exists() && !backupFile.canWrite(); backupFile = new XFile(documentDir_ + backupFileName)) {
							if (i == 5) {
								return new DocumentEvent(false, provider.getOptions(), 0, 1006, documentDir_, documentName, isRecovery, new Throwable("cann't create backup file"));
							}
							++i;
							backupFileName = this.createBackupFileName(backupFileName, provider.getType());
						}
					}
				}
			}
		}

		String tmpPriName = createTempName(documentName, true);
		String tmppostfixName = createTempName(documentName, false);

		// Execute saveDocument action
		//-----------------------------------
		DocumentEvent pp_eventSaveDocument;
		if (isBinaryType) {
			// isExportAs is false here, so processSaveDocument never takes its copy path for a
			// plain save.
			pp_eventSaveDocument = processSaveDocument(provider, documentDir_, documentName, uiTypes, false, isRecovery);
		} else {
			pp_eventSaveDocument = processSaveDocument(provider, documentDir_, tmpPriName, uiTypes, false, isRecovery);
		}
		//-----------------------------------

		if (pp_eventSaveDocument.success) {
			// A recovery save to the auto-recovery location must not mark the document as saved,
			// so the new, modified and template flags are kept.
			if (AutoRecoverySettings.isSaveToOriginal() || !isRecovery) {
				this.checkPostSaveProcess(docContext);
			}
		}

		boolean pp_doSave = pp_eventSaveDocument.success;
		if (pp_doSave) {
			try {
				// A failure here is only logged and does not change the save result.
				delegator.onInit();
			} catch (Exception ex) {
				TFLog.verbose(Category.COMMON, "delegator.finish failed." + ex.getMessage());
			}
		}

		if (pp_doSave && !isBinaryType) {
			XFile path = new XFile(documentDir_);
			XFile field = new XFile(path, documentName);
			XFile backupField = new XFile(path, backupFileName);
			XFile workField = new XFile(path, tmpPriName);
			XFile workAlternativeField = new XFile(path, tmppostfixName);

			// drm file apply
			if (docContext.isDrmFile()) {
				try {
					// An open DRM file passes the target file as the second argument. Other files
					// are encrypted only when DRM is enabled.
					workField = applyDrmFile(provider, docContext, workField, field);
				} catch (DRMException e) {
					// just keep going. apply with normal
					TFLog.errorWithThrowable(Category.COMMON, "apply drm failed.", e);
				}
			}
			else if (DrmUtils.isDrmEnabled()) {
				workField = applyDrmFile(provider, docContext, workField);
			}

			File fieldFile = new File(field.getAbsolutePath());
			File backupFile = new File(backupField.getAbsolutePath());
			File workFile = new File(workField.getAbsolutePath());
			File workAlternativeFile = new File(workAlternativeField.getAbsolutePath());

			// Same move-aside, move-in and roll-back sequence as in saveAsDocument, but the backup
			// path is recorded without any lock changes.
			if (needBackupFile == true) {
				XFileUtil.moveFile(fieldFile, backupFile);
			} else {
				XFileUtil.moveFile(fieldFile, workAlternativeFile);
			}

			if(XFileUtil.moveFile(workFile, fieldFile)) {
				if (needBackupFile == false) {
					if (workAlternativeFile.exists()) {
						workAlternativeFile.delete();
					}
				} else {
					docContext.setBackupFilePath(backupFile.getAbsolutePath());
				}
			} else {
				if(needBackupFile == true) {		
					XFileUtil.moveFile(backupFile, fieldFile);
				} else {
					XFileUtil.moveFile(workAlternativeFile, fieldFile);
				}
				if(workFile.delete() == false) {
					workFile.deleteOnExit();
				}
			}
		}
		lock(provider, fieldIdx);

		if (pp_doSave) {
			try {
				// Runs only after a successful save, and a failure is only logged. After a failed
				// save the "~name" work file is removed instead.
				delegator.loadFilter(provider);
			} catch (Exception ex) {
				TFLog.verbose(Category.COMMON, "delegator.finish failed." + ex.getMessage());
			}
		} else {
			File tmpFile = new File(documentDir_ + tmpPriName);
			if (tmpFile.exists()) {
				if(tmpFile.delete() == false) {
					tmpFile.deleteOnExit();
				}
			}
		}
		
		notifyToApplet(provider, pp_eventSaveDocument);

		return pp_eventSaveDocument;
	}
	
	/**
	 * The work file is renamed to name + ".nonDrmFile" and handed to applyDRM together with the
	 * other file. The renamed path is returned and becomes what gets moved into place. If the
	 * manager is missing or does not initialize, or the rename fails, the input path is returned
	 * unchanged. A RuntimeException from applyDRM undoes the rename and is thrown again.
	 */
	protected XFile applyDrmFile(DocumentProvider provider, DocumentContext docContext, XFile from, XFile to) {
		DRMManager dm = DRMManager.getInstance();

		if (dm != null && dm.initialize()) {
			String toFilePath = to.getAbsolutePath();
			File toFile = new File(toFilePath);
			String fromFilePath = from.getAbsolutePath();
			File fromFile = new File(fromFilePath);
			
			File w_Dir = new File(from.getParent());
			File newFile = new File(w_Dir, from.getName() + ".nonDrmFile");
			if (XFileUtil.moveFile(fromFile, newFile)) {
				try {
					dm.applyDRM(newFile, toFile);
				} catch (RuntimeException e) {
					XFileUtil.moveFile(newFile, fromFile);
					throw e;
				}
				from = new XFile(newFile.getAbsolutePath());
			}
		}
		
		return from;
	}

	/**
	 * Same rename to ".nonDrmFile", followed by encryptFile on the renamed file. Unlike the other
	 * overload, this one does not call initialize.
	 */
	protected XFile applyDrmFile(DocumentProvider provider, DocumentContext docContext, XFile from) {
		DRMManager dm = DRMManager.getInstance();
		
		if (dm != null) {
			String fromFilePath = from.getAbsolutePath();
			File fromFile = new File(fromFilePath);
			
			File w_Dir = new File(from.getParent());
			File newFile = new File(w_Dir, from.getName() + ".nonDrmFile");
			if (XFileUtil.moveFile(fromFile, newFile)) {
				dm.encryptFile(newFile);
				from = new XFile(newFile.getAbsolutePath());
			}
		}
		
		return from;
	}

	/**
	 * process checking after saveDocument method
	 */
	private void checkPostSaveProcess(DocumentContext context) {
		// Clears the flags that marked the document as unsaved after a successful save.
		context.setNewFile(false);
		context.setModified(false);
		context.setTemplateFile(false);
	}

	/**
	 * show splash,
	 */
	protected abstract void showSplash(DocumentProvider provider, String filePath, String fileName, int docType, boolean isExportAs, boolean isRecovery);

	/**
	 * hide splash
	 */
	protected abstract void hideSplash(DocumentProvider provider, String filePath, String fileName, int docType, boolean isExportAs, boolean isRecovery);

	/**
	 * notify save process's finished to editor application.
	 */
	protected abstract void notifyToApplet(DocumentProvider provider, DocumentEvent event);

	/**
	 * process save method
	 */
	private DocumentEvent processSaveDocument(DocumentProvider provider, String filePath, String fileName, int uiTypes, boolean isExportAs, boolean isRecovery) {
		// Writes one file and always returns an event rather than throwing: the splash is shown,
		// then the file is copied or created, and any Exception becomes a failed event with code
		// 1006. For uiTypes 51 and 52 neither the copy nor the delegator runs.
		DocumentEvent event = null;
		int actionType = provider.getType();
		ActionSource actionSource = provider.getOptions();
		DocumentContext docContext = DocumentContext.get(actionSource);
		ActionBase delegator = getActionDelegator(actionType);

		showSplash(provider, filePath, fileName, uiTypes, isExportAs, isRecovery);
		try {

			if(uiTypes != 51 && uiTypes != 52) {
				// an unchanged document exported again in its own format is copied instead of saved
				isDocCopy = !docContext.isNewFile() && !docContext.isModified() && !docContext.isOnlineFile()
						&& !docContext.isTemplateFile() && docContext.getImportFilter() == uiTypes && isExportAs;
				String currentFilePath = docContext.getFilePath();
				if (isDocCopy) {
					XFile target = new XFile(new XFile(filePath), fileName);
					XFile source = null;
					// The copy source is the current path. If that file is gone, the binary path
					// is used, and if that is also missing a "file not found" event is built.
					if (currentFilePath != null) {
						source = new XFile(currentFilePath);
						if (!source.exists()) {
							String binaryFilePath = docContext.getBinaryFilePath();
							if (binaryFilePath != null) {
								source = new XFile(binaryFilePath);
								if (!source.exists()) {
									event = new DocumentEvent(false, null, uiTypes, 1006, filePath, fileName, isRecovery, new Throwable("file not found"), null);
								}
							}
						}
					}

					if (event == null) {
						// Saving an unchanged file onto itself copies nothing. Only the
						// modification time of a local file is updated.
						if (source.equals(target)) {
							String targetPath = target.getAbsolutePath();
							long currentTimeMillis = System.currentTimeMillis();
							if (ContentSniffer.isLocalPath(targetPath)) {
								boolean setLastModified = new File(targetPath).setLastModified(currentTimeMillis);
								TFLog.verbose(Category.COMMON, "save as to same file when no modified. res=" + setLastModified + " time = " + currentTimeMillis);
							}
						} else {
							// A locked source is unlocked for reading and locked again in the
							// finally block, even when the copy fails. The rethrown IOException
							// ends as a failed event.
							boolean wasLocked = XFileUtil.isLocked(source.getAbsolutePath());
							if (wasLocked) {
								XFileUtil.unlock(provider, source.getAbsolutePath(), false, true);
							}
							InputStream in = null;
							OutputStream out = null;
							try {
								in = XFileUtil.openInputStream(source);
								out = XFileUtil.openOutputStream(target);
								IoUtil.copy(in, out);
							} catch (IOException e) {
								TFLog.verboseWithThrowable(Category.COMMON, e.getMessage(), e);
								throw e;
							} finally {
								IoUtil.close(in);
								IoUtil.close(out);
								if (wasLocked) {
									XFileUtil.lock(provider, source);
								}
							}
						}
						event = new DocumentEvent(true, actionSource, uiTypes, 0, filePath, fileName, false, null);
					}
				}

				// the delegate only using for saveAs and save.
				if (event == null) {
					// The delegator performs the real write and builds the event.
					event = delegator.createDocument(provider, uiTypes, filePath, fileName, isRecovery);
				}
			}

			if (event.success) {
				TFLog.info(Category.COMMON, "Finished save a file. (" + filePath+fileName + ")");
			}

		} catch (CustomIOException e) {
			// Errors during a recovery save are not logged. The splash
			// screen is also left to the recovery flow.
			String message = e.getMessage();
			if(!isRecovery) {
				TFLog.errorWithThrowable(Category.COMMON, message, e);
			}
			// Only this exception type passes its message on as the event's extra message
			// argument.
			event = new DocumentEvent(false, null, uiTypes, 1006, filePath, fileName, isRecovery, e, message);
		} catch (Exception e) {
			String message = e.getMessage();
			if(!isRecovery) {
				TFLog.errorWithThrowable(Category.COMMON, message, e);
			}
			event = new DocumentEvent(false, null, uiTypes, 1006, filePath, fileName, isRecovery, e);
		}

		// During recovery the splash stays up for the recovery flow to close.
		if (!isRecovery) {
			hideSplash(provider, filePath, fileName, uiTypes, isExportAs, isRecovery);
		}

		return event;
	}

	/**
	 * save process's pre action
	 */
	private int checkPreSaveProcess(DocumentProvider provider, String[] filePaths, boolean isDialogView) {
		// Only makes sure the delegator exists, and always returns 1, so the 4 and 6 branches in
		// the callers are never taken.
		getActionDelegator(provider.getType());

		return 1;
	}

	/**
	 * title을 변경 메소드.
	 * 
	 * @param provider
	 *            document's information provider
	 * @param newTitle
	 *            new title
	 */
	protected abstract void updateWindowTitle(DocumentProvider provider, String newTitle);

	/**
	 * saveas dialog show.
	 * 
	 * @param provider
	 *            document's information provider
	 * @param docContext
	 * @param recommendFileName
	 *            recommended filename to set in the filename text box in the
	 *            filename dialog. if its value is null, then use the parsed
	 *            documentname.
	 * @param isForceShow
	 *            whether always shoeing saveas dialog
	 * @return String[] file information 0 : filepath 1 : filename if returned
	 *         null, there was the cancel action. must be check returned value
	 *         before process it.
	 */
	protected abstract String[] requestFilePath(DocumentProvider provider, DocumentContext docContext, String recommendFileName, boolean isForceShow);

	/**
	 * The boolean result is used by saveAsDocument: false marks the document read-only.
	 */
	protected abstract boolean lock(DocumentProvider provider, XFile file);

	protected abstract void releaseLock(DocumentProvider provider, XFile file);
}
