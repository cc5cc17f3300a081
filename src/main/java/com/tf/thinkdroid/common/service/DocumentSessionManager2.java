/*
 * Acts as a synchronized front end to an OfficeEngine. Each operation validates its input, fills a
 * TaskParameter with the engine, task manager and listeners, and hands it to the TaskManager to
 * run as an OfficeTask, while rejections are reported at once through the status listener. Two
 * modes share the opened and pageCount fields: open() loads an existing file and sets opened,
 * whereas createNew() clears opened and records a page count that insertImage(), save() and
 * getTotalPageCount() rely on. Listeners are copied into each TaskParameter when it is built, so
 * setStatusListener() must come before the operations it should report on.
 */
package com.tf.thinkdroid.common.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sdk.office.aidl.ResultListenerInterface;
import com.samsung.android.sdk.office.aidl.SofficeDocumentStub;
import com.samsung.android.sdk.office.aidl.StatusListenerInterface;
import com.samsung.android.sdk.office.support.OfficeTask;
import com.samsung.android.sdk.office.support.TaskManager;
import com.samsung.android.sdk.office.support.TaskParameter;

import java.io.File;

public final class DocumentSessionManager2 extends SofficeDocumentStub {
	/**
	 * Each operation reports its synchronous errors through a different callback: onStatusChanged
	 * for open, onPageInfo for extractPage, onCursorMoved for createNew, onPageChanged for
	 * insertImage, onEditModeChanged for save and onZoomChanged for close.
	 */
	private StatusListenerInterface statusListener;

	private ResultListenerInterface resultListener;

	private OfficeEngine engine;

	/**
	 * Set only by open(), yet also passed to engine.initialize() by createNew(), so it keeps
	 * whatever the last open() left (false before any open).
	 */
	private boolean sizeKnown = false;

	private int pageCount = -1;

	private TaskManager taskManager;

	private int width;

	private int height;

	/**
	 * Becomes true once open() gets past its size check; createNew(), close() and cancel() clear
	 * it, and it picks between the open-document and create-new paths in the other methods.
	 */
	private boolean opened = false;
	
	private Context context;

	public DocumentSessionManager2(Context context, OfficeEngine engine) {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager : context = " + context);
		this.context = context;
		this.engine = engine;
		this.taskManager = new TaskManager();
	}

	@Override
	public final synchronized void open(final String filePath, final int width,
			final int height, final float scale, final String password,
			final long max) throws RemoteException {
		
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: open : max = " + max);
		// A max of 0 turns off the size check; with max 5000000 and a 6000000-byte file, open
		// stops with status -13 and leaves opened unchanged.
		sizeKnown = max != 0;
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 2");

		if (engine != null) {
			Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 2.1");
			engine.initialize(sizeKnown);
		}
		
		// Check file size before loading.
		if (sizeKnown && (new File(filePath)).length() > max) {
			if (statusListener != null) {
				Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 2.3");
				statusListener.onStatusChanged(-13);
			}

			return;
		}

		if (engine != null) {
			Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 3");
			// Only the path, view size, scale (as openMode), password and limit (as options) are
			// handed to the queued OfficeTask, which performs the actual load.
			final TaskParameter param = new TaskParameter(0,
					engine, taskManager, statusListener, resultListener);
			param.path = filePath;
			param.width = width;
			param.height = height;
			param.openMode = scale;
			param.password = password;
			param.options = max;
			taskManager.execute(new OfficeTask(), param);
		} else {
			if (statusListener != null) {
				Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 4");
				statusListener.onStatusChanged(-1);
			}
		}
		// Reached whether or not an engine existed, so a missing engine still leaves the session
		// marked opened.
		opened = true;
	}

	@Override
	public final synchronized void extractPage(final int pageIndex, final int width,
			final int height, final String filename, final int offsetX,
			final int offsetY, final boolean swap) throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: extractPage ");

		if (engine != null) {
			// The limit applies to width times height: 4000 x 2304 = 9216000 passes, while 4000 x
			// 2305 is rejected with -42 before any task is queued.
			final int MAX_MEM = 9216000;
			// Reject pages whose pixel count exceeds the limit.
			if ((width * height) > MAX_MEM) {
				if (statusListener != null) {
					statusListener.onPageInfo(-42, pageIndex, null, null, null, -1, -1);
				}
				return;
			}
			final TaskParameter param = new TaskParameter(1,
					engine, taskManager, statusListener, resultListener);
			param.page = pageIndex;
			param.width = width;
			param.height = height;
			param.path = filename;
			param.offsetX = offsetX;
			param.offsetY = offsetY;
			// The swap flag is honored only when FilePathUtil.isWritablePath() accepts the output
			// name; otherwise saveAsCopy is forced false.
			param.saveAsCopy = FilePathUtil.isWritablePath(filename) ? swap : false;
			taskManager.execute(new OfficeTask(), param);
		} else {
			if (statusListener != null) {
				statusListener.onPageInfo(-1,
						pageIndex, null, null, null, -1, -1);
			}
		}
	}

	@Override
	public final synchronized void createNew(final int width, final int height, final int total)
			throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: createNew ");
		// These fields are stored before any check, so a later rejection still leaves the new
		// width, height and cleared opened in place.
		this.pageCount = total;
		this.width = width;
		this.height = height;
		opened = false;
		
		if (engine != null) {
			engine.initialize(sizeKnown);
		}

		if (engine != null) {
			// On refusal pageCount goes back to -1, which makes later insertImage() calls fail
			// with -72.
			if (!OfficeBaseService.isCreateSupportedDocument(engine.getDocumentType())) {
				this.pageCount = -1;
				if (statusListener != null) {
					statusListener.onCursorMoved(-31);
				}
				return;
			}

			final TaskParameter param = new TaskParameter(2,
					engine, taskManager, statusListener, resultListener);
			param.width = width;
			param.height = height;
			param.pageCount = total;

			taskManager.execute(new OfficeTask(), param);
		} else {
			if (statusListener != null) {
				statusListener.onCursorMoved(-1);
			}
		}
	}

	@Override
	public final synchronized void insertImage(final int index, final Bitmap bitmap,
			final String filePath) throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: insertImage ");
		// Images go only into a document made by createNew(); this first guard rejects an engine
		// whose type cannot be created while no file is open.
		if (engine != null && !opened
				&& !OfficeBaseService.isCreateSupportedDocument(engine.getDocumentType())) {
			if (statusListener != null) {
				statusListener.onPageChanged(-1, index);
			}
			return;
		}

		// An opened file, or no successful createNew() (pageCount -1 or 0), ends in -72.
		if (!opened && pageCount > 0) {
			if ((bitmap != null) || (filePath != null)) {
				String newFilePath = "";

				// A given filePath takes precedence; the bitmap is written to a temporary image
				// file only when no path is supplied, though the bitmap is still passed on as
				// insertOption.
				if (bitmap != null && filePath == null) {
					newFilePath = ServiceImageUtil.makeTemporaryBitmapToImageFile(bitmap);
				}

				if (filePath != null) {
					newFilePath = filePath;
				}

				// The chosen file must exist (-70), be non-empty (-71) and be a supported image
				// type (-73), checked in that order.
				File imageFile = new File(newFilePath);

				boolean exist = imageFile.exists();
				if (!exist) {
					if (statusListener != null) {
						statusListener.onPageChanged(
								-70, index);
					}
					return;
				}

				long fileSize = imageFile.length();
				if (fileSize <= 0) {
					if (statusListener != null) {
						statusListener.onPageChanged(
								-71, index);
					}
					return;
				}

				boolean isSupported = OfficeBaseService.checkSupportedImageType(newFilePath);
				if (!isSupported) {
					if (statusListener != null) {
						statusListener.onPageChanged(
								-73, index);
					}
					return;
				}

				// Since opened is already known to be false here, the else branch is reached only
				// when engine is null.
				if (engine != null && !opened) {
					final TaskParameter param = new TaskParameter(3,
							engine, taskManager, statusListener, resultListener);
					param.page = index;
					param.pageCount = pageCount;
					param.path = newFilePath;
					param.insertOption = bitmap;
					taskManager.execute(new OfficeTask(), param);
				} else {
					if (statusListener != null) {
						statusListener.onPageChanged(-1, index);
					}
				}
			} else {
				if (statusListener != null) {
					statusListener.onPageChanged(
							-70, index);
				}
			}
		} else {
			if (statusListener != null) {
				statusListener.onPageChanged(-72, index);
			}
		}
		
	}

	@Override
	public final synchronized void save(final String filePath) throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: save ");

		// Saving requires create mode, meaning no file opened, plus a creatable document type;
		// every refusal is reported as -1.
		if (engine != null && !opened) {
			if (!OfficeBaseService.isCreateSupportedDocument(engine.getDocumentType())) {
				if (statusListener != null) {
					statusListener.onEditModeChanged(-1);
				}
				return;
			}

			final TaskParameter taskParam = new TaskParameter(4,
					engine, taskManager, statusListener, resultListener);
			taskParam.path = filePath;
			taskManager.execute(new OfficeTask(), taskParam);
		} else {
			if (statusListener != null) {
				statusListener.onEditModeChanged(-1);
			}
		}
	}

	@Override
	public final synchronized void close() throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: close ");
		if (engine != null) {
			final TaskParameter taskParam = new TaskParameter(5,
					engine, taskManager, statusListener, resultListener);
			taskManager.execute(new OfficeTask(), taskParam);
		} else {
			if (statusListener != null) {
				statusListener.onZoomChanged(-1);
			}
		}
		// Reset after the close task is handed over, so getTotalPageCount() then returns -1 and a
		// following open() or createNew() starts from a cleared state.
		pageCount = -1;
		opened = false;
	}

	@Override
	public final boolean cancel() {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: cancel ");
		opened = false;
		if (taskManager != null) {
			taskManager.cancelAll();
			return true;
		}

		return false;
	}

	@Override
	public final synchronized int getSheetCount() {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: getSheetCount ");
		if (opened) {
			if (engine != null) {
				return engine.getSheetCount();
			}
		}

		return 0;
	}

	@Override
	public final synchronized String getSheetName(final int index) {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: getSheetName ");
		if (opened) {
			if (engine != null) {
				return engine.getSheetNameWithIndex(index);
			}
		}

		return null;
	}

	@Override
	public final synchronized String getSlideNoteString(int index) {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: getSlideNoteString ");
		if (opened) {
			if (engine != null) {
				return engine.getSlideNoteString(index);
			}
		}
		
		return null;
	}

	@Override
	public final synchronized int getTotalPageCount() {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: getTotalPageCount ");
		// With a file open the engine's count is used; otherwise the count requested by
		// createNew() (or -1) is returned, and 0 only when opened but no engine exists.
		if (opened) {
			if (engine != null) {
				return engine.getTotalPageNum();
			}
		} else {
			return pageCount;
		}

		return 0;
	}

	@Override
	public final synchronized void setStatusListener(StatusListenerInterface listener) {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: setStatusListener ");
		this.statusListener = listener;
	}
}
