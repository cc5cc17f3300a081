package com.tf.thinkdroid.write.ni.viewer;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.input.InputManager;
import android.hardware.input.InputManager.InputDeviceListener;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.common.api.Application2;
import com.tf.common.awt.AbstractToolkit;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontManager;
import com.tf.common.framework.context.ApplicationContext;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.ContentSniffer;
import com.tf.ni.Bounds;
import com.tf.ni.NativeInterface;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.common.app.ActionItemVisibility;
import com.tf.thinkdroid.common.app.ActionMenuState;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.app.EmptyMarker;
import com.tf.thinkdroid.common.app.ThumbnailProvider;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.helper.ALCHelper;
import com.tf.thinkdroid.common.helper.ALCHelperFactory;
import com.tf.thinkdroid.common.helper.ALCHelperListener;
import com.tf.thinkdroid.common.helper.SbeamHelper;
import com.tf.thinkdroid.common.helper.SbeamObserver;
import com.tf.thinkdroid.common.helper.SbeamUriProvider;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;
import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.CustomToast;
import com.tf.thinkdroid.common.util.DeviceBrandChecks;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaFileHelper;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.OnPrepareOptionsMenuListener;
import com.tf.thinkdroid.common.widget.actionbar.ActivityDestroyedChecker;
import com.tf.thinkdroid.scribblepad.ScribblePadHandler;
import com.tf.thinkdroid.sdk.receiver.OfficeSDKBroadCastUtil;
import com.tf.thinkdroid.write.ni.ActionModeChangeListener;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteFilterListener;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.action.TtsHelper;
import com.tf.thinkdroid.write.ni.ui.IDocPassword;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.PasswordDialog;
import com.tf.thinkdroid.write.ni.ui.SelectionHandler;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.util.WriteMemoryMonitor;
import com.tf.thinkdroid.write.ni.view.WritePreviewView;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.widget.ViewerShapeSelectionHandler;
import com.tf.thinkdroid.write.ni.widget.WriteTextEncodingDialog;
import com.tf.thinkdroid.write.ni.widget.WriteViewerShapeSelectionHandler;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class AbstractWriteActivity extends ActionFrameWorkActivity
		implements Application2, ThumbnailProvider, ALCHelperListener, RearGestureDetector.OnFlingListener, OnPrepareOptionsMenuListener,
		WriteDocument, WriteMemoryMonitor.MemoryMonitorListener, SbeamUriProvider {
	
    private static final boolean DEBUG = false;
	private static final String TAG = "AbstractWriteActivity";

	/**
	 * Activation states. onResume moves ACTIVATION_NEEDED straight to ACTIVATION_PASSED, and
	 * onActivityResult also sets ACTIVATION_PASSED for its activation request code.
	 */
	public static final int ACTIVATION_NEEDED = 0, ACTIVATION_WAITING = 1, ACTIVATION_PASSED = 2;
	/**
	 * The message code that MessageCallback acts on. onSizeChanged removes any pending message
	 * with this code before posting a new one, so a burst of size changes leads to a single
	 * relayout.
	 */
	public static final int MESSAGE_ON_SIZE_CHANGED = 218742;
	
	/**
	 * Dialog ids for onCreateDialog. Each one builds its helper object on first use and keeps it
	 * for later requests.
	 */
	public static final int DIALOG_ZOOM_LIST = 257;
	public static final int DIALOG_GOTO = 258;

	/**
	 * Values for mActionMode. setActionMode notifies the registered ActionModeChangeListeners when
	 * the mode changes.
	 */
	public static final int ACTION_MODE_VIEWER_DEFAULT = 0;
	public static final int ACTION_MODE_VIEWER_SELECTION = 1;
	public static final int ACTION_MODE_VIEWER_FIND = 2;

	/**
	 * Values of mStatus. STATE_FILTERING is set while a native load runs and STATE_LAYOUTING while
	 * layout runs. loadState uses the same scale: openNewDocument sets STATE_DEFAULT when it
	 * starts a load, and onFilterEnded sets 2 once the load succeeds, which is the value
	 * MessageCallback checks before a relayout.
	 */
	protected static final int STATE_NONE = 0, STATE_DEFAULT = 1, STATE_FILTERING = 2, STATE_LAYOUTING = 3;

	private static final String TFM_MIMETYPE_FOR_SBEAM = "text/DirectSharePolarisViewer";
	
	/**
	 * Thumbnail width in pixels. saveThumbnail and saveBackupThumbnail derive the height from the
	 * page's aspect ratio.
	 */
	private static final int DEFAULT_THUMBNAIL_WIDTH = 400;
	
	/**
	 * Static, so every instance in the process sees the same keyboard-showing flag.
	 */
	protected static boolean mShowingKeyboard;
	/**
	 * Static guard for initStatically. It stays true until the process dies, which killProcess
	 * forces when an activity finishes.
	 */
	public static boolean init;
	/**
	 * Counts onCreate calls in this process and is only logged; nothing decrements it.
	 */
	static int INSTANCE_COUNT;
	
	public IWriteErrorListener mErrorListener;
	WriteEventHandler eventHandler;
	protected DocumentSessionManager documentSessionManager;
	
	/**
	 * Static: the native engine is loaded once per process. Later resumes check the font archive
	 * instead of loading again.
	 */
	private static boolean initDelay;
	
	/**
	 * initDelayUI guards the one-time UI setup in onResume. mIsCreateThumbnail makes onLayoutEnded
	 * save a thumbnail only after the first layout.
	 */
	private boolean initDelayUI = false, mIsCreateThumbnail;
	private boolean mIsFittedZoom, mIsLowMemory, mIsInitUI, mIsCreateBackupBitmap;
	public boolean isPrintPreviewMode = false;
	private int loadState, docId = -1, mActionMode;
	/**
	 * Stays -1 until setTotalPageCount is called. While it is -1, onFlingUp cannot move past the
	 * current page.
	 */
	private int mTotalPageCount = -1;
	protected int mOrientation;
	private int mActivationStatus = ACTIVATION_NEEDED;
	/**
	 * Reused by every onDocumentModified call as the buffer the native side fills with the changed
	 * area.
	 */
	private Bounds modifiedBounds = new Bounds();
	private RearGestureDetector rearGD = null;
    private Bitmap mBackupBitmap;
    private boolean mReadyNativeView;
    
    /**
     * Listeners are held weakly so that registering does not keep them alive. The notify loops
     * remove entries that have been cleared.
     */
    private ArrayList<WeakReference<ExternalKeyboardConnectionListener>> mExternalKeyboardListeners;
    private ArrayList<ActionModeChangeListener> actionModeChangeListeners = new ArrayList<ActionModeChangeListener>();
	protected ALCHelper mALCHelper = null;
	ExternalKeyboardState mExternalKeyboardState;
	protected WriteInterface writeInterface;
	protected WriteView writeView;
	protected WriteScrollView writeScrollView;
	protected WritePreviewView writePreviewView;
	protected String encoding;
	protected Dialog finishSaveDialog;
	protected boolean  mChangeBluetoothState = false, mDocOpened, dragNDrop, isSdkErrorHandling = false;
	protected IWriteStatusManager mWriteStatusManager;
	protected IWriteUIManager mWriteUIManager;
	protected IWriteActionManager mWriteActionManager;
	/**
	 * null means the intent has not been checked yet; isPreviewMode fills it in on first use.
	 */
	private Boolean isPreviewMode = null;
	/**
	 * Read by handleNativeBackgroundJobOnPaused and onLowNativeMemory to decide whether a load or
	 * a layout must be stopped.
	 */
	protected int mStatus = STATE_NONE;
	private Menu mActiveActionMenu;
	protected Menu actionBarMenu;
	private ActivityDestroyedChecker mAndroidAPILevel11;
	protected boolean mInitFont, mIsStopDrawingView, mIsLockSizeChanged, mIsShowZoomToast;
	protected String mFindKey;
	protected boolean mExistsTargetPath;
	protected String mTargetPath;
	protected boolean mSaved;
	protected boolean mActivityHided;
	protected DocumentSession session;
	protected boolean isLayoutStopped = false;
	/**
	 * finishing is only ever cleared, by cancelFinishing. callSuper is set by a finish-dialog
	 * choice so that the next finish call closes without asking again; finish clears it when it
	 * consumes it.
	 */
	protected boolean finishing = false;
	protected boolean callSuper = false;
	
	protected String mTempSaveFilePath = null;

	/**
	 * When true, onFilterEnded skips the copy to the target and onPostSave skips the media scan,
	 * then clears the flag.
	 */
	private boolean saveForPrint = false;
	protected boolean onReplace = false;
	private boolean isFiltering, isLayouting;
	private boolean mMouseRightPressed;
	/**
	 * Holds both BroadcastReceivers and InputDeviceListeners. onDestroy unregisters each kind
	 * through its own service.
	 */
	private ArrayList<Object> mReceivers;
	/**
	 * The last pointer position, recorded in dispatchGenericMotionEvent.
	 */
	private float mHoverX, mHoverY;

	private MotionEvent mMouseRightEvent;

	private boolean mSyncExportMode;
	private AbstractWriteActivity.Goto gotoDialogBuilder;

	private AbstractWriteActivity.ZoomList zoomListDialogBuilder;

	private WriteFilterListener filterListener;

	boolean mIsDrawFindArea = false;

	protected WriteMemoryMonitor mMemoryMonitor;

	private SbeamHelper mSbeamHelper = null;
	protected SbeamObserver mSbeamObserver = null;
	
	private ViewGroup rootView;
		
	CustomToast mToast;

	private boolean mIsOpenFlag = false;

	/**
	 * Runs on the main looper. Its callback holds the activity weakly, so a pending delayed
	 * message does not keep a destroyed activity alive.
	 */
	Handler mMessageHandler = new Handler(Looper.getMainLooper(), new MessageCallback(this));

	public boolean isPreviewMode() {
		// Only the preview action from the launching intent yields true. Any other action, or no
		// intent at all, caches false on first use.
		if (isPreviewMode == null) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (action != null && action.equals("com.tf.intent.action.PREVIEW")) {
					isPreviewMode = true;
				}
			}
		}
		if (isPreviewMode == null) {
			isPreviewMode = false;
		}
		return isPreviewMode;
	}

	public void setFilterListener(WriteFilterListener filterListener) {
		this.filterListener = filterListener;
	}

	/**
	 * requestWindowFeature must run before any content is set, so it comes ahead of super.onCreate
	 * and initContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		super.onCreate(savedInstanceState);
		mAndroidAPILevel11 = new ActivityDestroyedChecker(this);
		// initContentView runs before the managers are created. It makes this activity the native
		// interface's active document and inflates the layout that the managers later work on.
		initContentView();
		
		INSTANCE_COUNT++;
		Log.d(TAG, "onCreate - INSTANCE_COUNT = " + INSTANCE_COUNT);
		
		mWriteActionManager = createWriteAcionManager();
		mWriteUIManager = createUIManager();
		setActionPerformer(createActionPerformer());
		
		rearGD = new RearGestureDetector(this, this);

		mALCHelper = ALCHelperFactory.getHelper(this);
		// The ALC helper also receives this activity's touch events, focus changes, pause, resume
		// and destroy calls.
		mALCHelper.onCreate(savedInstanceState);
		
		// Only on devices that pass the brand check. The filename callback reads
		// documentSessionManager each time it is called, because that manager is null until
		// openNewDocument runs in onResume.
		if (DeviceBrandChecks.isSamsung()) {
			mSbeamHelper = new SbeamHelper(this, TFM_MIMETYPE_FOR_SBEAM);
			mSbeamObserver = new SbeamObserver(new Handler(), this);
			mSbeamHelper.document = new SbeamHelper.Document() {
				@Override
				public String getFilename() {
					return documentSessionManager == null ? null : documentSessionManager.getFilePath();
				}
			};
		}
		
		// Needs mWriteActionManager, which is created a few lines above.
		mWriteActionManager.getTtsHelper().initUI();
		mReceivers = new ArrayList<Object>();
		// isUsedMemoryMonitor returns false in this class, so the monitor only runs when a
		// subclass returns true.
		if (isUsedMemoryMonitor()) {
			mMemoryMonitor = new WriteMemoryMonitor(this);
			mMemoryMonitor.start();
		}
		mIsCreateThumbnail = false;
		initDelayUI = false;
		// The search key from the intent. handleFindKey applies it once, after the first layout
		// ends.
		mFindKey = getIntent().getStringExtra("search-key");
		mOrientation = getResources().getConfiguration().orientation;
		mReadyNativeView = false;
		ApplicationContext.create(this);
		
		// The root view is kept so that onSizeChanged can compare its measured size with the
		// screen size.
		View writeView = findViewById(R.id.write_view);
		if(writeView != null) {
			mActivityRootView = writeView.getRootView();
			SamsungUtils.checkWindowState(this, writeView);
		}
		mIsLowMemory = false;
	}

	@Override
	protected void onCreateBeWraped(Bundle savedInstanceState) {
		super.onCreateBeWraped(savedInstanceState);
		
		// The callback path lets the font activity reopen this document after it has set up the
		// fonts.
		String callbackPath = getCallbackPath();
		if (!initializeFont(InitializeFontActivity.class, this.getClass(), callbackPath)) {
			return;
		}
	}
	
	protected boolean initializeFont(Class<?> iniFontActivity, Class<?> callbackPackage,
			String callbackPath) {
		// Creates the extractor only once; an existing instance is kept.
		if (AndroidFontExtracter.getInstance() == null) {
			AndroidFontExtracter.setInstance(new AndroidFontExtracter(this));
		}

		String str = FileUtils.getFilesDirPath(this) + "/";
		Log.d(TAG, "initializeForWrite(str) start.. with str: " + str);
		boolean isInitalied = AndroidFontManager.initializeForWrite(str);
		Log.d(TAG, "initializeForWrite(str) finished.. with: " + isInitalied);
        
		mInitFont = isInitalied;
		// On failure this activity finishes and the font activity is started with the class to
		// return to, the document path and the storage path. The method returns false even when
		// starting that activity throws, since the exception is only logged.
		if (!isInitalied) {
			Intent i = new Intent(this, iniFontActivity);
			i.putExtra("callback_package_name", callbackPackage);
			i.putExtra("callback_filePath", callbackPath);
			i.putExtra("storage_path", str);
			try {
				finish();
				startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isInitalied;
	}

	/**
	 * Resolves the intent's data to a local path. File URIs give their path, content URIs with the
	 * authority "media" give the DATA column of the first row, and other content URIs are copied
	 * into a temporary file whose path is returned. The result is null when there is no data, when
	 * the query returns no rows, or when the copy fails.
	 */
	private String getCallbackPath() {

		String path = null;
		Intent sourceIntent = getIntent();
		if (sourceIntent != null) {
			Uri uri = sourceIntent.getData();
			if (uri != null) {
				if (uri.getScheme().contentEquals("content")) {
					String authority = uri.getAuthority();
					if (authority.equals("media")) {
						Cursor cur = getContentResolver().query(uri, null, null, null, null);
						try {
							if (cur != null && cur.getCount() > 0) {
								// The cursor starts before the first row, so a single moveToNext
								// lands on row 0.
								cur.moveToNext();
								path = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.DATA));
							}
						} finally {
							if (cur != null) {
								cur.close();
							}
						}
					} else {
						path = saveFileFromContentProvider(uri, getIntent().getType());
					}
				} else {
					path = uri.getPath();
				}
			}
		}

		return path;
	}

	private String saveFileFromContentProvider(Uri uri, String mime) {
		// Creates the tmp directory under the file storage path if it is missing; mkdir reports
		// false when the directory already exists, and that case is fine.
		File cacheDir = new File(getFileStoragePath(), "tmp");
		cacheDir.mkdir();
		String fileName = uri.toString().replace('/', '_');
		String ext = null;
		ext = getSuffixFromMimeType(mime);
		File file;
		try {
			file = File.createTempFile(fileName, ext, cacheDir);
			ContentResolver cr = getContentResolver();
			InputStream in = cr.openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int l = in.read(buffer);
			// Copies in 8 KB chunks and stops at the first read that returns 0 or -1.
			while (l > 0) {
				out.write(buffer, 0, l);
				l = in.read(buffer);
			}
			in.close();
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Substring checks run in order and the first match wins. A null or unrecognised MIME type
	 * falls back to ".word".
	 */
	private String getSuffixFromMimeType(String mime) {
		if (mime == null) {
			return ".word";
		} else if (mime.contains("openxmlformats-officedocument.wordprocessingml.document")) {
			return ".docx";
		} else if (mime.contains("openxmlformats-officedocument.wordprocessingml.template")) {
			return ".dotx";
		} else if (mime.contains("text/plain")) {
			return ".txt";
		} else if (mime.contains("rtf")) {
			return ".rtf";
		} else if (mime.contains("msword")) {
			return ".doc";
		} else if (mime.contains("vnd.ms-word")) {
			return ".dot";
		} else if (mime.contains("application/hword")) {
			return ".word";
		} else {
			return ".word";
		}
	}

	public IWriteUIManager reCreateUIManager() {
		// Returns a fresh manager without storing it in mWriteUIManager.
		return createUIManager();
	}

	@Override
	public void setSBeamUris() {
		if (DebugLog.getDebugEnabled())
			Log.d(TAG, "SbeamHelper setSBeamUris start");
		// Gives the share helper a URI for the open file, or null when the path is missing or the
		// file does not exist. mSbeamHelper is only created in onCreate on devices that pass the
		// brand check, and any exception here is logged.
		if (documentSessionManager != null) {
			Uri uris[] = null;
			try {
				String path = documentSessionManager.getFilePath();
				if (path != null) {
					File file = new File(path);
					if (file.exists()) {
						uris = new Uri[] { Uri.fromFile(file) };
					}
				}
				if (DebugLog.getDebugEnabled())
					Log.d(TAG, "setBeamUris before");
				mSbeamHelper.setBeamUris(uris, this);
				if (DebugLog.getDebugEnabled())
					Log.d(TAG, "setBeamUris after");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (DebugLog.getDebugEnabled())
				Log.d(TAG, "SBeam Error : documentContext = null");
		}
		if (DebugLog.getDebugEnabled())
			Log.d(TAG, "SbeamHelper setSBeamUris end");
	}

	public void addExternalKeyboardListener(ExternalKeyboardConnectionListener listener) {
		// The list is created on first use. The same listener may be added more than once.
		if (mExternalKeyboardListeners == null) {
			mExternalKeyboardListeners = new ArrayList<WeakReference<ExternalKeyboardConnectionListener>>();
		}

		mExternalKeyboardListeners.add(new WeakReference<ExternalKeyboardConnectionListener>(listener));
	}

	public String getFileStoragePath() {
		String path = null;
		// Depending on the feature flag, the app's files directory or the documents root. Used for
		// temporary saves, copies from content providers and new blank files.
		if (FeatureFlags.getEnabled()) {
			path = FileUtils.getFilesDirPath(this);
		} else {
			path = FileUtils.getDocumentsRootDir();
		}
		return path;
	}

	public String getClipboardPath() {
		return FileUtils.getProviderFilesDir(this);
	}

	protected void initStatically() {
		// Runs once per process, guarded by the static init flag. It needs writeInterface, which
		// initContentView sets just before calling it, and it sets the DPI, the native storage and
		// clipboard paths, and the font manager.
		setCommonConfigurations();

		// set File Storage path
		String fileStoragePath = getFileStoragePath();
		writeInterface.setFileStoragePath(fileStoragePath);

		// set Clipboard path
		String clipboardPath = getClipboardPath();
		writeInterface.setClipboardPath(clipboardPath);

		AndroidFontExtracter.setInstance(new AndroidFontExtracter(getApplicationContext()));
		FontManager.setFontManager(new AndroidFontManager());
	}

	public ViewGroup getRootView() {
		return rootView;
	}
	
	protected void initContentView() {
		// Reuses the process-wide native interface when one exists, so later activities share the
		// same engine; otherwise one is created and registered. In both cases this activity
		// becomes its active document.
		writeInterface = (WriteInterface) NativeInterface.getInstance();
		if (writeInterface == null) {
			writeInterface = new WriteInterface();
			NativeInterface.setInstance(writeInterface);
		}
		writeInterface.setActiveDocument(this);

		if (init == false) {
			init = true;
			initStatically();
		}

		setContentView(getLayoutID());
		
		rootView = (ViewGroup) findViewById(android.R.id.content);
		rootView.setBackgroundColor(getResources().getColor(R.color.write_document_background));
		
		initWriteView();
	}

	public ALCHelper getALCHelper() {
		return mALCHelper;
	}

	@Override
	protected void onPause() {
		// When the activity is finishing, only the superclass runs. Otherwise the memory monitor,
		// the native background job, the ALC helper, speech and the share observer are paused, in
		// that order.
		if (isFinishing() == true) {
			super.onPause();
			return;
		}
		if (mMemoryMonitor != null) {
			mMemoryMonitor.onPause();
		}
		
		handleNativeBackgroundJobOnPaused();
		
		super.onPause();
		mALCHelper.onPause();

		mWriteActionManager.getTtsHelper().stop();
		
		// mSbeamObserver exists only when the same brand check passed in onCreate.
		if (DeviceBrandChecks.isSamsung()) {
			mSbeamObserver.unregister();
		}
		
		cancelToast();
	}

	private void handleNativeBackgroundJobOnPaused() {
		// A pause while the activity is marked hidden (SetActivityHided) leaves native work
		// running. A save in progress keeps running. A load in progress closes the document and
		// resets status and load state to STATE_NONE, so that openNewDocument in onResume loads it
		// again. A running layout is stopped and isLayoutStopped is set, so onResume restarts it.
		if (mActivityHided) {
			return;
		}

		boolean isSaving = documentSessionManager != null && documentSessionManager.isSaving();
		if (isSaving) {
			// when is saving, it is not stopped!
		} else if (mStatus == STATE_FILTERING) {
			writeInterface.close(getDocType(), getDocId());
			mStatus = STATE_NONE;
			setLoadState(STATE_NONE);
		} else if (mStatus == STATE_LAYOUTING) {
			writeInterface.stopBackgroundJob(this);
			isLayoutStopped = true;
			mStatus = STATE_DEFAULT;
		}
	}

	@Override
	public boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocityY) {
		// A rear-gesture fling up moves to the next page unless the current page is already the
		// last one (mTotalPageCount - 1); for example, with 5 pages, page 4 stays put. The method
		// returns false in every case.
		int docType = getDocId();
		int currentPage = writeInterface.getCurrentPage(docType);
		if (currentPage < mTotalPageCount - 1) {
			writeInterface.changePage(docType, ++currentPage);
			onPageChanged(currentPage);
		}
		Log.e("RearGesture", "onFlingUp");
		return false;
	}

	@Override
	public boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocityY) {
		int docType = getDocId();
		int currentPage = writeInterface.getCurrentPage(docType);
		// Moves to the previous page but never below page 0.
		if (currentPage > 0) {
			writeInterface.changePage(docType, --currentPage);
			onPageChanged(currentPage);
		}
		Log.e("RearGesture", "onFlingDown");

		return false;
	}

	@Override
	public boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocityX) {

		// Horizontal flings are only logged.
		Log.e("RearGesture", "onFlingRight");
		return false;
	}

	@Override
	public boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX) {

		Log.e("RearGesture", "onFlingLeft");
		return false;
	}

	public WriteEventHandler getEventHandler() {
		return eventHandler;
	}

	protected void initDelay() {
		// The flag is set before loading, so the load is attempted only once per process even when
		// it throws. The DPI is rounded to the nearest integer, so 239.6 becomes 240. Errors are
		// logged and not rethrown.
		initDelay = true;

		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();

			int fixedFontDpi = (int) (AbstractToolkit.getDpi() + 0.5f);
			writeInterface.load(fixedFontDpi, dm.widthPixels, dm.heightPixels, LocaleProvider.getDefaultLocale().toString(), LocaleProvider.getDisplayLocale()
					.toString(), LocaleProvider.getFormatLocale().toString(), true);
		} catch (Throwable e) {
			Log.e(TAG, "onResume()", e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	    if(mMemoryMonitor != null) 
	    	mMemoryMonitor.onResume();
		// The first resume in the process loads the native engine. Later resumes instead check
		// that the extracted font archive still exists.
		if (initDelay == false) {
			initDelay();
		} else {
			String str = FileUtils.getFilesDirPath(this) + "/";
			File file = new File(str + "tfont.zip");
			// Without the archive the user is told to open the document again, OK finishes the
			// activity, and this resume stops here.
			if (file.exists() == false) {
				final AlertDialog ad = new AlertDialog.Builder(this).create();
				StringBuilder msg = new StringBuilder();
				msg.append(getResources().getString(R.string.open_document_again));
				ad.setMessage(msg.toString());
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				};
				ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), listener);
				ad.show();
				return;
			} else {
				if (writeInterface.isFontUpdated()) {
					writeInterface.updateFont();
				}
			}
		}

		// Runs once per instance, after the native engine is loaded. The status manager and
		// eventHandler are created here, on the first resume.
		if (initDelayUI == false) {
			initDelayUI = true;

			mWriteUIManager.initializeUI();
			mWriteStatusManager = createWriteStatusManager();
			eventHandler = createEventHandler(writeInterface);
			updatePreferences();
		}

		// For App Activation
		if (mActivationStatus == ACTIVATION_NEEDED) {
			mActivationStatus = ACTIVATION_PASSED;
		}

		// A layout stopped by onPause restarts from offset 0. Otherwise the document is opened (or
		// left as it is if already loaded), and the activity finishes when neither restore nor
		// open succeeds.
		if (!mActivityHided && isLayoutStopped) {
			isLayoutStopped = false;
			writeInterface.layout(this, true, 0);
		} else {
			if (!checkRestoreFile() && !openNewDocument()) {
				finish();
				return;
			}
		}
		mActivityHided = false;
		mALCHelper.onResume();

		// Shares the file named by the intent's display name, if that resolves to an existing
		// file.
		if (mSbeamHelper != null) {
			Intent intent = getIntent();

			String filePath = IntentUtils.queryDisplayNameFromIntent(getContentResolver(), intent);
			if (filePath != null) {
				File file = new File(filePath);
				if (file.exists()) {
					Uri Uris[] = { Uri.fromFile(file) }; // URIs to share
					mSbeamHelper.setBeamUris(Uris, this);
				}
			}
		}

		// Registers the share observer again after pause. If the helper's stored state no longer
		// matches the current setting, it fires onChange at once.
		if (DeviceBrandChecks.isSamsung() == true) {
			mSbeamObserver.register();

			if (mSbeamHelper.sbeamOn != mSbeamHelper.isSbeamOn()) {
				mSbeamObserver.onChange(true);
			}
		}
	}

	protected void initWriteView() {
		// The write view starts INVISIBLE. Focus in touch mode lets it take key input without a
		// trackball or D-pad.
		writeView = (WriteView) findViewById(R.id.write_view);
		writeView.setFocusable(true);
		writeView.setVisibility(View.INVISIBLE);
		writeView.setFocusableInTouchMode(true);
		writeView.setWriteInterface(writeInterface);
		writeView.setDocument(this);
		writeScrollView = (WriteScrollView) findViewById(R.id.write_scroll_view);
		writeScrollView.setWriteInterface(writeInterface);
		writeScrollView.setDocument(this);
		writePreviewView = (WritePreviewView) findViewById(R.id.write_preview_view);
		writePreviewView.initViews();
	}

	public void saveThumbnail() {
		// Page 0 sets the shape. The width is fixed at 400 and the height is 400 times the ratio
		// of the page's longer side to its shorter side; for example, a 600x800 page gives
		// 400x533.
		if (canMakeThumbnail() && writeInterface != null) {
			Bounds bounds = new Bounds();
			writeInterface.getPageBounds(getDocId(), 0, bounds);
			
			int width = bounds.getWidth();
			int height = bounds.getHeight();
			
			int desireWidth, desireHeight;
			if (width < height) {
				desireWidth = DEFAULT_THUMBNAIL_WIDTH;
				desireHeight = (int)(desireWidth * ((float) height / width));
			} else {
				desireWidth = DEFAULT_THUMBNAIL_WIDTH;
				desireHeight = (int)(desireWidth * ((float) width / height));
			}
			ThumbnailUtils.saveThumbnail(this, this, desireWidth, desireHeight);
		}
	}
	
	public void saveBackupThumbnail() {
		// Uses the same size rule, but for a backup path next to the open file: "/docs/a.docx"
		// gives "/docs/Backup of a.wbk". The path is added to recent files, and
		// mIsCreateBackupBitmap makes the next getThumbnail call return the bitmap kept from the
		// last drawn thumbnail instead of drawing a new one.
		if(canMakeThumbnail() && writeInterface != null) {
			Bounds bounds = new Bounds();
			writeInterface.getPageBounds(getDocId(), 0, bounds);
			
			int width = bounds.getWidth();
			int height = bounds.getHeight();
			
			int desireWidth = DEFAULT_THUMBNAIL_WIDTH;
			int desireHeight = 0;
			
			if(width < height) {
				desireHeight = (int)(desireWidth * ((float)height / width));
			}else {
				desireHeight = (int)(desireWidth * ((float)width / height));
			}
			
			String oldPath = documentSessionManager.getFilePath();
			int fileExtensionPos = oldPath.lastIndexOf(".");

			int fileNamePos = oldPath.lastIndexOf("/");
			fileNamePos += 1;
			if(fileNamePos < 0) {
				throw new IllegalArgumentException("invalid path : "+oldPath);
			}
			String fileName = oldPath.substring(fileNamePos, fileExtensionPos);
			
			String newPath = new StringBuilder(oldPath.substring(0, fileNamePos)).append("Backup of ").
										append(fileName).
										append(".wbk").toString();
			mIsCreateBackupBitmap = true;
			ActionUtils.addToRecentFiles(this, newPath);
			ThumbnailUtils.saveThumbnailFromPath(this, this, newPath, desireWidth, desireHeight);
		}
	}

	@Override
	protected void onDestroy() {
		// Without a document session, only the superclass and the process cleanup run. Otherwise
		// the thumbnail is saved first, while the native document and views still exist; then
		// speech, views, the memory monitor, the ALC helper, the action-mode listeners and the
		// registered receivers are torn down.
		if (documentSessionManager == null) {
			super.onDestroy();
			killProcess();
			return;
		} else {
			this.saveThumbnail();
		}

		if (mWriteActionManager != null) {
			TtsHelper ttsHelper = mWriteActionManager.getTtsHelper();
			if (ttsHelper != null) {
				ttsHelper.destroy();
			}
		}
		
		if (writeView != null) {
			writeView.destory();
			writeView = null;
		}

		if (writeScrollView != null) {
			writeScrollView.destory();
			writeScrollView = null;
		}

		if (writePreviewView != null) {
			writePreviewView.destory();
			writePreviewView = null;
		}
		
		if (mMemoryMonitor != null) {
			mMemoryMonitor.onDestroy();
			mMemoryMonitor = null;
		}
		super.onDestroy();

		if (mALCHelper != null) {
			mALCHelper.onDestory();
			mALCHelper = null;
		}

		clearActionModeChangeListeners();

		if(mReceivers != null) {
			for (Object o : mReceivers) {
				// Receivers and, from API 16 on, input device listeners are unregistered through
				// their own services.
				if (o instanceof BroadcastReceiver) {
					unregisterReceiver((BroadcastReceiver) o);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					if (o instanceof InputDeviceListener) {
						InputManager im = (InputManager) getSystemService(INPUT_SERVICE);
						im.unregisterInputDeviceListener((InputDeviceListener) o);
					}
				}
			}
		}

		mWriteActionManager = null;
		killProcess();
	}

	private void killProcess() {
		// When finishing, posts a kill of the whole process to the main thread's queue and checks
		// isFinishing again before killing. Every activity in the process goes with it, and so do
		// the static init flags.
		if (isFinishing() == true) {
			new Handler().post(new Runnable() {
				public void run() {
					if (!isFinishing()) {
						return;
					}
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The ALC helper sees touch events first and may consume them.
		if (mALCHelper.onTouchEvent(event)) {
			return true;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		mALCHelper.onWindowFocusChanged(hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void finish() {
		// A dialog choice that set callSuper closes at once and clears the flag. A modified
		// document asks whether to save. An unmodified document closes at once, whether it is new
		// or there is no document at all.
		if (callSuper) {
			callSuper = false;
			finishImpl();
			return;
		}

		if (this.documentSessionManager != null && (documentSessionManager.isModified() || documentSessionManager.isNewFile())) {
			mSaved = false;
			if (!documentSessionManager.isModified()) {
				finishImpl();
				return;
			}
			handleFinishDialog();
		} else {
			finishImpl();
		}
	}

	/**
	 * handle finish dialog !
	 */
	private void handleFinishDialog() {

		// In SDK mode with the save action hidden, the activity closes without asking.
		if (isSDKMode() && !getActionController().isSaveVisible()) {
			finishImpl();
			return;
		}

		// Captured so that the button listener uses the manager that existed when the dialog was
		// shown.
		final IWriteActionManager actionManager = mWriteActionManager;
	    AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.exit));
		
		String fileName = "";
		if (documentSessionManager != null) {
			fileName = documentSessionManager.getFilename();
			
			// A template whose extension is hwdt is shown in the prompt under the same base name
			// with ".word".
			if (documentSessionManager.isTemplateFile()) {
				int extPos = fileName.lastIndexOf(".");
				if (fileName.substring(extPos + 1).equalsIgnoreCase("hwdt")) {
					fileName = fileName.substring(0, extPos) + ".word";
				}
			}
		}
		dlg.setMessage(getString(R.string.msg_ask_to_save, fileName));
		dlg.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

			// Sets callSuper and then performs the subclass's save menu action, so the next finish
			// call closes without asking again.
			public void onClick(DialogInterface dialog, int which) {
				callSuper = true;
				actionManager.performAction(getMenuId());
			}
		});
		dlg.setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				callSuper = true;
				finishImpl();
			}
		});
		// Cancel leaves the activity open. The dismiss listener below also clears finishSaveDialog
		// on any other way out.
		dlg.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finishSaveDialog = null;
			}
		});

		this.finishSaveDialog = dlg.create();
		this.finishSaveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finishSaveDialog = null;
			}
		});
		this.finishSaveDialog.show();
	}

	/*
	 * Finish dialog with an additional auto save button.
	 */
	private void handleFinishDiglogWithSeSameSave() {
		// A four-button variant. left1 and left2 close without saving (left2 also clears mSaved),
		// while left3 and left4 both set callSuper and perform the save menu action.
		final Dialog dialog = new Dialog(this);
		View in = getLayoutInflater().inflate(R.layout.dialog_4_buttons, null);
		View left1 = in.findViewById(R.id.btn_dialog_4_buttons_left_1);
		View left2 = in.findViewById(R.id.btn_dialog_4_buttons_left_2);
		View left3 = in.findViewById(R.id.btn_dialog_4_buttons_left_3);
		Button left4 = (Button) in.findViewById(R.id.btn_dialog_4_buttons_left_4);
		left4.setText(R.string.auto_save);

		TextView statusTv = (TextView) in.findViewById(R.id.id_msg_dialog_4buttons);
		String fileName = "";
		if (documentSessionManager != null) {
			fileName = documentSessionManager.getFilename();

			if (documentSessionManager.isTemplateFile()) {
				int extPos = fileName.lastIndexOf(".");
				if (fileName.substring(extPos + 1).equalsIgnoreCase("hwdt")) {
					fileName = fileName.substring(0, extPos) + ".docx";
				}
			}
		}
		statusTv.setText(getString(R.string.msg_ask_to_save, fileName));

		final IWriteActionManager actMan = mWriteActionManager;
		left1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				callSuper = true;
				finishImpl();
			}
		});

		left2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mSaved = false;
				callSuper = true;
				finishImpl();
			}
		});

		left3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				//Save
				callSuper = true;
				actMan.performAction(getMenuId());
			}
		});

		left4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				//Auto Save
				callSuper = true;
				actMan.performAction(getMenuId());
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finishSaveDialog = null;
			}
		});

		dialog.setContentView(in);
		dialog.setTitle(R.string.exit);
		finishSaveDialog = dialog;
		dialog.show();
	}

	final void finishImpl() {
		// Calls Activity.finish directly, skipping the save prompt in finish.
		super.finish();
	}

	@Override
	public void setDocId(int docId) {
		this.docId = docId;
	}

	@Override
	public int getDocId() {
		return docId;
	}

	public int getOrientation() {
		return mOrientation;
	}
	
	public void setShowUiMainLayoutMargin(int left, int top, int right, int bottom){
		// Edits the existing layout params in place. The casts require write_main_ui to be a
		// FrameLayout inside a LinearLayout.
		FrameLayout layout = (FrameLayout) findViewById(R.id.write_main_ui);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams(); 
		params.leftMargin = left;
		params.topMargin = top;
		params.rightMargin = right;
		params.bottomMargin = bottom;
	}

	public boolean isSyncExportMode() {
		// When set, onFilterEnded only clears the saving flag and skips all load and save
		// follow-up.
		return mSyncExportMode;
	}

	public void setSyncExportMode(boolean pSyncExportMode) {
		mSyncExportMode = pSyncExportMode;
	}

	@Override
	public void onFilterStarted(int pOperation, int pFile, int pType, int pHandle) {
		// Called by the native side when a load or save starts, and pType becomes the document id.
		// Operation 1 is the save case: status stays STATE_DEFAULT and the session is marked as
		// saving. Any other operation sets STATE_FILTERING, which onPause and onLowNativeMemory
		// act on.
		setDocId(pType);

		mStatus = STATE_FILTERING;

		if (pOperation == 1) {
			// load may hide action bar, save let action bar!
			mStatus = STATE_DEFAULT;

			if (documentSessionManager != null) {
				documentSessionManager.setSaving(true);
			}
		}
		// The filter listener is told before the event handler.
		if (filterListener != null) {
			filterListener.onFilterStarted(pOperation, pHandle);
		}

		if (eventHandler != null) {
			eventHandler.onFilterStarted(pOperation, pHandle);
		}
		isFiltering = true;
	}

	@Override
	public void onFiltering(int pOperation, int pPage, int pTotal, int pHandle) {
		// Passes progress on. eventHandler is used without a null check here.
		if(filterListener != null) {
			filterListener.onFiltering(pOperation, pHandle);
		}
		eventHandler.onFiltering(pOperation, pHandle);

	}

	@Override
	public void onFilterEnded(int pOperation, int pFile, int pType, int pHandle) {
		// The filter listener is told first, for every operation.
		mStatus = STATE_DEFAULT;

		if (filterListener != null) {
			filterListener.onFilterEnded(pOperation);
		}

		if (isSyncExportMode()) {
			documentSessionManager.setSaving(false);
			return;
		}

		// For a load, handle 0 is success: the load state becomes 2, the UI is told, and the
		// author is set. Handles 1 to 6 and 8 show a message whose OK or cancel finishes the
		// activity, and they return before onPostFilterEnded is posted; 4 and 5 share the password
		// message. Any other handle falls through.
		if (pOperation == 0) {
			switch (pHandle) {
			case 0:
				setLoadState(2);
				mWriteUIManager.handleAfterDocumentLoaded();

				eventHandler.onFilterEnded(pOperation);

				AddAuthor();
				break;
			case 1:
				showFinishMsgDialog(getApplicationName(), getString(R.string.msg_file_not_found));
				return;
			case 2:
				showFinishMsgDialog(getApplicationName(), getString(R.string.msg_failed_to_open));
				return;
			case 3:
				showFinishMsgDialog(getApplicationName(), getString(R.string.msg_encryped_file));
				return;
			case 4:
			case 5:
				showFinishMsgDialog(getApplicationName(), getString(R.string.password_Incorrect));
				return;
			case 6:
				showFinishMsgDialog(getApplicationName(), getString(R.string.msg_failed_to_open));
				return;
			case 8:
				showFinishMsgDialog(getApplicationName(), getString(R.string.msg_invalid_version));
				return;
			default:
				break;
			}
		} else if (pOperation == 1) { // save
			// For a save, unless the handle is 9 or the save is for printing, the temporary file
			// written by the native filter is copied to the target. On copy failure the user sees
			// a toast, an empty target file is deleted, and the method returns. The finally block
			// deletes the temporary file and clears its path in both cases.
			if (pHandle != 9 && !saveForPrint) {
				File tempFile  = new File(mTempSaveFilePath);
				try {
					// copy temp to target path
					FileUtils.copyFile(tempFile, new File(mTargetPath));
				} catch (Exception e) { 
			 		e.printStackTrace();
			 		eventHandler.onFilterEnded(pOperation);
			 		
			 		getWriteUIManager().showToastMessage(String.format(getString(R.string.msg_failed_to_save), mTargetPath));
			 		
					File file = new File(mTargetPath);
					if (file.length() < 1) {
						file.delete();
					}
					return;
				} finally {
					if(! tempFile.delete()) {
						Log.w(TAG, "Failed to delete temporary file for save.");
					}
					mTempSaveFilePath = null;
				}
			}
			
		 	documentSessionManager.setSaving(false);
			// onPostSave receives true only for handles 10 and 11.
			onPostSave(pHandle == 10 ||  pHandle == 11);
		}

		// Posted to the handler, which restores the action bar items and hides the progress
		// indicator.
		getHandler().post(new Runnable() {
			public void run() {
				onPostFilterEnded();
			}
		});
	}

	public void setSaveForPrint(boolean pSaveForPrint) {
		saveForPrint = pSaveForPrint;
	}

	public boolean saveForPrint() {
		return saveForPrint;
	}

	public String getTargetPath() {
		return mTargetPath;
	}

	public void onPreSave(String pTargetPath) {
		// Records the target and whether it already existed, and points the temporary path at the
		// storage directory plus the target's file name; for example, /sdcard/x/report.docx with
		// storage /data/files gives /data/files/report.docx.
		mTargetPath = pTargetPath;
		
		File targetFile = new File(mTargetPath);
		mExistsTargetPath = targetFile.exists();
		
		/**
		 * original -> temp/copy -> save as to targetpath
		 */
		StringBuilder path = new StringBuilder();
		path.append(getFileStoragePath()).append("/").append(FileUtils.getFileNameFromPath(mTargetPath));
		mTempSaveFilePath = path.toString();
		// SDK hosts are told a save has started.
		if (mSdkConfig.isSDKInterface) {
			OfficeSDKBroadCastUtil.onSaveing(this);
		}
	}

	public void onPostSave(boolean isSuccess) {
		// Any pending after-save job runs first, on the UI thread, and is then cleared.
		eventHandler.onFilterEnded(1);
		DocumentSessionManager dsm = getDocumentSessionManager();
		boolean isBoardFile = false;
		final String targetPath = mTargetPath;
		boolean isSamePath = false;
		if (mAfterSaveJob != null) {
			runOnUiThread(mAfterSaveJob);
			mAfterSaveJob = null;
		}
		// With isSuccess true, only a non-print save is media-scanned and added to recent files,
		// and the session is left unchanged. For a print save, saveForPrint is cleared instead.
		if (isSuccess) {
			if (saveForPrint) {
				saveForPrint = false;
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						MediaScannerConnection.scanFile(AbstractWriteActivity.this, new String[] { targetPath }, null, null);
					}
				});
				
				ActionUtils.addToRecentFiles(this, targetPath);
			}

			return;
		}

		final String oldPath = dsm.getFilePath();
		String fileName = FileUtils.getFileNameFromPath(targetPath);

		// isSamePath holds true when targetPath differs from the session's current path. In that
		// case the session is rebuilt on the target below.
		isSamePath = !targetPath.equals(oldPath);
		isBoardFile = dsm.isBoardFile();

		Intent intent = getIntent();
		if (isSamePath) {
			// A save-to-board request forwards the intent's extras to the board service,
			// restricted to this package outside debug builds, and then removes the two request
			// extras so that a later save does not repeat it.
			if (intent.getBooleanExtra("is_save_to_board", false) == true) {
				Intent addToBoardIntent = new Intent();
				if (!DebugLog.getDebugEnabled()) {
					addToBoardIntent.setPackage(getPackageName());
				}
				isBoardFile = true;
				fileName = intent.getStringExtra("saveas_new_name");
				intent.putExtra("file_display_name", fileName);
				addToBoardIntent.setAction("com.tf.intent.action.ADDTO_BOARD");
				addToBoardIntent.putExtras(intent);
				startService(addToBoardIntent);
				intent.removeExtra("saveas_new_name");
				intent.removeExtra("is_save_to_board");
			} else {
				isBoardFile = false;
				ActionUtils.addToRecentFiles(this, targetPath);
			}
			// File scheme의 Ui 관련 문자열 처리는 resolver에서 안되므로 처리해준다.
			String modifiedPath = targetPath.replace("%", "%25");
			DocumentSession session = new AndroidDocumentSession(this, new StringBuilder().append("file://").append(modifiedPath).toString());
			session.setAttribute("rawFilePath", modifiedPath);
			session.start();
			// The rebuilt session takes over the file name, board flag and native file type, and
			// the share URI and the title follow the new file.
			dsm.setNewDocumentSession(session);
			dsm.setFileName(fileName);
			dsm.setBoardFile(isBoardFile);
			dsm.setFileType(writeInterface.getFileType(this, targetPath));
			
			//setBeamUri
			setSBeamUris();
			
			final String titleName = fileName;
			runOnUiThread(new Runnable() {
				public void run() {
					setTitle(titleName);
				}
			});
		} else if (isBoardFile) {
			fileName = intent.getStringExtra("file_display_name");
		}

		final boolean isVisibleIcon = isBoardFile;
		final String targetName = fileName;
		// After a save, the document counts as an ordinary saved file: not a template, not new,
		// not modified.
		dsm.setTemplateFile(false);
		dsm.setNewFile(false);
		dsm.setModified(false);
	 	// For MediaScanning...
		MediaScanHelper.scanPath(this, targetPath);
		
		runOnUiThread(new Runnable() {
			public void run() {
				mWriteUIManager.handleAfterSave(isVisibleIcon, targetName, targetPath , oldPath);
			}
		});
	}

	public String getTempSaveFilePath() {
		return mTempSaveFilePath;
	}

	public void setTempSaveFilePath(String pTempSaveFilePath) {
		mTempSaveFilePath = pTempSaveFilePath;
	}

	public boolean useCustomProgressDialog() {
		return false;
	}

	public void cancelFinishing() {
		finishing = false;
	}

	@Override
	public int getLoadState() {
		return loadState;
	}

	@Override
	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	@Override
	public void onMovedBy(float x, float y) {
		// Invalidates directly on the UI thread and posts otherwise, so the call works from any
		// thread.
		if (isUiThread()) {
			writeView.invalidate();
		} else {
			writeView.postInvalidate();
		}
	}

	@Override
	public void onMoved() {
		if (isUiThread()) {
			writeView.invalidate();
		} else {
			writeView.postInvalidate();
		}
	}

	@Override
	public void onLayoutStarted(int operation) {
		// STATE_LAYOUTING lets onPause and onLowNativeMemory stop the layout.
		isLayouting = true;
		mStatus = STATE_LAYOUTING;
		eventHandler.onLayoutStarted(operation);
	}

	@Override
	public void onLayouting(int operation, boolean forced) {
		eventHandler.onLayouting(operation, forced);
	}

	@Override
	public void onLayoutEnded(int operation, int docType) {
		mStatus = STATE_DEFAULT;

		eventHandler.onLayoutEnded(operation, docType);
		// After the first layout end per instance, a thumbnail is saved on the UI thread. Also
		// once, handleFindKey runs through the handler, so the intent's search key is applied once
		// pages exist.
		if (!mIsCreateThumbnail) {
			mIsCreateThumbnail = true;
			runOnUiThread(new Runnable() {
				public void run() {
					saveThumbnail();
				}
			});
		}
		
		if(!mIsInitUI){
			mIsInitUI = true;
			getHandler().post(new Runnable(){

				public void run() {
					handleFindKey();
				}
				
			});
		}
	}

	@Override
	public void onPageChanged(int pageIndex) {
		eventHandler.onPageChanged(pageIndex);
	}

	@Override
	public void onPositionSelected() {
		eventHandler.onPositionSelected();
	}

	@Override
	public void onZoomChanged() {
		writeView.onZoomChanged();
	}

	@Override
	public void onDocumentModified() {
		// Marks the session as modified and asks the native side for the changed area. A width of
		// 0 redraws the whole view; otherwise the invalid rect is set before the redraw.
		documentSessionManager.setModified(true);

		writeInterface.getModifiedBounds(getDocType(), getDocId(), modifiedBounds);

		if (modifiedBounds.getWidth() == 0) {
			writeView.postInvalidate();
		} else {
			writeView.setInvalidRect(modifiedBounds.getLeft(), modifiedBounds.getTop(), modifiedBounds.getRight(), modifiedBounds.getBottom());
			writeView.postInvalidate();
		}

		eventHandler.onDocumentModified();
	}

	@Override
	public void onChartLoading() {
		documentSessionManager.setChartLoading(true);
	}

	@Override
	public void onChartLoaded() {
		documentSessionManager.setChartLoading(false);
	}
	
	@Override
	public void onDrawingCached() {
		eventHandler.onDrawingCached();
	}

	@Override
	public void onFindStarted(final int scanCount) {
		// Posted so that the find context is updated on the handler's thread.
		getHandler().post(new Runnable() {

			public void run() {
				mWriteActionManager.getFindContext().onStarted();
			}
		});
	}

	@Override
	public void onFindFinished(final int wordCount, final int startPageIndex) {
		getHandler().post(new Runnable() {

			public void run() {
				mWriteActionManager.getFindContext().onFinished(startPageIndex, wordCount);
				// Find results are drawn only when at least one match was found.
				writeView.setDrawFindArea(wordCount > 0);
			}
		});
	}

	@Override
	public void onReplaceStarted() {
		eventHandler.onReplaceStarted();
		// onReplace stays true between the start and finish callbacks.
		onReplace = true;
	}

	@Override
	public void onReplaceFinished(final int replacedCount, final int startPageIndex) {
		getHandler().post(new Runnable() {

			public void run() {

			}
		});

		onReplace = false;
	}

	@Override
	public void onChartInserted(int chartId, int dataSource) {
		eventHandler.onChartInserted(chartId, dataSource);
	}

	@Override
	public void onChartCloned(int chartId, int dataSource) {
		eventHandler.onChartCloned(chartId, dataSource);
	}

	@Override
	public void onShapeInserted(int shapeId, int shapeType) {
		eventHandler.onShapeInserted(shapeId, shapeType);
	}

	@Override
	public void onShapeChanged(int shapeId, int shapeType) {
		eventHandler.onShapeChanged(shapeId, shapeType);
	}

	@Override
	public void onShapeGrouped(int shapeId, int shapeType) {
		eventHandler.onShapeGrouped(shapeId, shapeType);
	}

	@Override
	public void onShapeUngrouped(int shapeId, int shapeType) {
		eventHandler.onShapeUngrouped(shapeId, shapeType);
	}

	@Override
	public void onShapeSelected(int shapeId, int shapeType) {
		eventHandler.onShapeSelected(shapeId, shapeType);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Unknown ids return null. The helper objects are kept, but getDialog builds a new dialog
		// each time.
		switch (id) {
		case DIALOG_ZOOM_LIST:
			if (zoomListDialogBuilder == null)
				zoomListDialogBuilder = new ZoomList(this, this);
			return zoomListDialogBuilder.getDialog();
		case DIALOG_GOTO:
			if (gotoDialogBuilder == null)
				gotoDialogBuilder = new Goto(this, this);
			return gotoDialogBuilder.getDialog();

		}

		return null;
	}

	public void setActiveActionMenu(Menu activeActionMenu) {
		mActiveActionMenu = activeActionMenu;
	}

	public Menu getActiveActionMenu() {
		return mActiveActionMenu;
	}

	public int getActionMode() {
		return mActionMode;
	}

	public void setActionMode(int actionMode) {
		// Listeners hear the old and new mode only when the mode changes. The field is updated
		// after they run, so getActionMode inside a listener still returns the old mode.
		if (mActionMode != actionMode) {
			for (int i = 0; i < actionModeChangeListeners.size(); ++i) {
				actionModeChangeListeners.get(i).onActionModeChanged(mActionMode, actionMode);
			}
		}
		this.mActionMode = actionMode;
	}

	public void addActionModeChangeListener(ActionModeChangeListener pListener) {
		actionModeChangeListeners.add(pListener);
	}

	public void clearActionModeChangeListeners() {
		if (actionModeChangeListeners != null) {
			actionModeChangeListeners.clear();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(IActionbarManager manager) {
		return mWriteUIManager.onPrepareOptionsMenu(manager);
	}

	public IWriteUIManager getWriteUIManager() {
		return mWriteUIManager;
	}

	public IWriteActionManager getWriteActionManager() {
		return mWriteActionManager;
	}

	public IWriteStatusManager getWriteStatusManager() {
		return mWriteStatusManager;
	}

	@Override
	public ActionItem getAction(int id) {
		// Performs the action at once and returns null rather than an ActionItem.
		mWriteActionManager.performAction(id);
		return null;
	}

	@Override
	public MenuItem.OnMenuItemClickListener getMenuClickListener(int id) {
		// The action manager handles clicks for every id.
		return mWriteActionManager;
	}

	public boolean softKeyboardAvailable() {
		// No soft keyboard is offered while any hardware keyboard is attached.
		return !hasAttachedKeyboardDevice();
	}

	@Override
	public void hanldeSoftKeyboard(boolean open) {
		// Hides the keyboard whatever the value of open.
		hideSoftKeyboard();
	}

	public void showSoftKeyboard() {
		showSoftKeyboard(null);
	}

	public void showSoftKeyboard(final Runnable after) {
		// With a hardware keyboard attached, after runs on the UI thread and no keyboard is shown.
		// Otherwise the keyboard is shown on the UI thread for writeView as captured at call time,
		// and after runs 100 ms later; if writeView was null, after does not run.
		if (!softKeyboardAvailable()) {
			if (after != null) {
				runOnUiThread(after);
			}

			return;
		}

		final View view = writeView;
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		runOnUiThread(new Runnable() {
			public void run() {
				setShowingKeyboard(true);

				if (view != null) {
					imm.showSoftInput(view, 0);

					if (after != null) {
						getHandler().postDelayed(after, 100);
					}
				}
			}
		});
	}

	protected void setShowingKeyboard(boolean isShowing) {
		// Writes the static flag, which is shared by every instance.
		mShowingKeyboard = isShowing;
	}

	public boolean isShowingKeyboard() {
		return mShowingKeyboard;
	}

	public void hideSoftKeyboard(final Runnable after) {
		// Runs on the UI thread. after runs right after the hide request, even when writeView is
		// null.
		runOnUiThread(new Runnable() {
			public void run() {
				setShowingKeyboard(false);
				if (writeView != null) {
					getInputMethodManager().hideSoftInputFromWindow(writeView.getWindowToken(), 0);
				}
				if (after != null) {
					after.run();
				}
			}
		});
	}

	public void hideSoftKeyboard() {
		hideSoftKeyboard(null);
	}

	public void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);		
		// hideSoftInputFromWindow returns false when nothing was hidden, and in that case the
		// keyboard is shown instead.
		boolean closeResult = imm.hideSoftInputFromWindow(writeView.getWindowToken(), 0);
		if (!closeResult) {		
			showSoftKeyboard();
		}
	}

	public WriteView getWriteView() {
		return writeView;
	}

	public String getFileName() {
		// Returns "" while no document is open.
		if(this.documentSessionManager == null) {
			return "";
		}
		return documentSessionManager.getFilename();
	}

	public DocumentSessionManager getDocumentSessionManager() {
		return documentSessionManager;
	}

	@Override
	public void changeColor(int id, int arg, Intent intent) {
		// Uses 0xffffffff when the result carries no color extra.
		int color = intent.getIntExtra("color", 0xffffffff);

		mWriteActionManager.performAction(id, color);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from any started activity clears the hidden flag. The two request codes here
		// are handled directly, and every other code goes to the action manager.
		mActivityHided = false;
		switch (requestCode) {
		case 9999065: // activation request
			mActivationStatus = ACTIVATION_PASSED;
			break;
		case 4097: // finish request
			finish();
			break;
		default:
			mWriteActionManager.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void performAction(int actionId, Object params) {
		mWriteActionManager.performAction(actionId, params);
	}

	@Override
	public int getTotalPageCount() {
		return mTotalPageCount;
	}

	@Override
	public void setTotalPageCount(int pTotalPageCount) {
		mTotalPageCount = pTotalPageCount;
	}

	public void setActionBarProgressIndicator(boolean visibility) {
		getActionbarManager().setProgressIndicatorVisibility(visibility,
				getResources().getConfiguration().orientation);
	}

	public boolean canMakeThumbnail() {
		// Requires a session for an existing file that was not opened as a cache copy and whose
		// file type is neither 6 nor 7. The file must also be either not a template, or a template
		// whose extension is exactly hwdt.
		return documentSessionManager != null && !documentSessionManager.isNewFile() &&
		!getIntent().getBooleanExtra("is_cache_file", false) && 
		documentSessionManager.getFileType() != 6 && documentSessionManager.getFileType() != 7
		&& (documentSessionManager.isTemplateFile() == false || documentSessionManager.getFilename().substring(documentSessionManager.getFilename().lastIndexOf('.')+1).equals("hwdt"));
	}
	
	public boolean canMakeThumbnailOnDestory() {
		return documentSessionManager != null && !documentSessionManager.isNewFile();
	}
	
	@Override
	public Bitmap getThumbnail(int targetWidth, int targetHeight) {
		// Returns null while drawing is stopped. Otherwise page 0 is drawn into a new ARGB bitmap
		// of the target size and a copy is kept as mBackupBitmap. File type 0 still draws and
		// updates the copy, but returns null. A zero or negative size draws nothing and returns
		// null.
		if(mIsStopDrawingView){
			return null;
		}
		if(mIsCreateBackupBitmap && mBackupBitmap != null){
			mIsCreateBackupBitmap = false;
			return mBackupBitmap;
		}else{
			Bitmap thumnail = null;
			if (targetWidth > 0 && targetHeight > 0) {
				thumnail = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
				writeInterface.drawPage(getDocId(), thumnail, 0, targetWidth, targetHeight);
				mBackupBitmap = Bitmap.createBitmap(thumnail);
			}
			if (documentSessionManager.getFileType() == 0) {
				return null;
			}
			
			return thumnail;
		}
	}
	
	@Override
	public String getApplicationName() {
		return getString(R.string.tfwrite);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		
		// The current document is closed, then the activity finishes and an alarm relaunches it
		// with the new intent, instead of loading the new document into this instance.
		closeCurrentDocument();
		
		setIntent(intent);
		requestRelaunch(intent, 0);
	}

	protected void requestRelaunch(final Intent intent, int requestCode) {
		// finish may still show the save prompt before the relaunch alarm fires, 500 ms later.
		finish();
		
		redirectIntent(intent, 500, requestCode);
		
		getHandler().post(new Runnable() {
			public void run() {
				hideSoftKeyboard();
			}
		});
	}

	protected void redirectIntent(final Intent intent, long ms, int requestCode) {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
		// request code. The alarm fires at wall-clock time now plus ms and can wake the device.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				this, requestCode, intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ms, pendingIntent);
	}

	protected boolean checkRestoreFile() {
		return false;
	}

	protected boolean openNewDocument() {
		// If a document is already loaded or loading, this only rebinds the activity as the native
		// active document, so returning from another activity does not reload the file.
		if (getLoadState() != STATE_NONE) {
			NativeInterface instance = NativeInterface.getInstance();
			if (instance != null) {
				instance.setActiveDocument(this);
			}
			
			return true;
		}
		
		setDocId(-1);
		setLoadState(STATE_DEFAULT);
		Intent intent = getIntent();
        if (intent == null) {
            finish();
            return false;
		}
		
		String scheme = intent.getScheme();
		String filename = IntentUtils.resolveFileName(getContentResolver(), intent);
		
		session = new AndroidDocumentSession(this, intent.getDataString());
		
		String path;
		// File URIs use their path. Content URIs go through getCallbackPath, which may copy the
		// content to a temporary file. Any other scheme throws.
		if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			path = intent.getData().getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			path = getCallbackPath();
			if (path == null) {
				finish();
				return false;
			}
		} else {
			throw new IllegalArgumentException("Unexpected scheme: " + scheme);
		}
		
		boolean isBoardFile = intent.getBooleanExtra("isBoardFile", false);
		
		if (isBoardFile) {
			filename = intent.getStringExtra("file_display_name");
		}
		
		if (filename == null) {
		    finish();
		    return false;
        }
		
		boolean bNewFile = intent.getBooleanExtra("newfile", false);
		File newFile = new File(path);
		// A new file that does not exist yet is created in the files directory from the blank raw
		// resource, under filename. A name that resolves outside that directory, such as
		// "../x.docx", finishes the activity.
		if (bNewFile && !newFile.exists()) {
			String filesDirPath = FileUtils.getFilesDirPath(AbstractWriteActivity.this);
			path = filesDirPath + "/" + filename;
			File targetFile = new File(path);
			if (!isInsideDirectory(new File(filesDirPath), targetFile)) {
				finish();
				return false;
			}
			InputStream in = null;
			OutputStream out = null;
			int size;
			try {
				targetFile.createNewFile();
		        in = getResources().openRawResource(R.raw.blank_docx);
		        out = new FileOutputStream(targetFile);
				byte[] buffer = new byte[40960];
		        while ((size = in.read(buffer)) >= 0) {
		            out.write(buffer, 0, size);
		        }
		        if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

		        if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
	        	// FileNotFoundException or IOException
				e.printStackTrace();
				
				if (targetFile.exists()) {
	        		targetFile.delete();
	        	}
	        	
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		
		session.setAttribute("rawFilePath", path);
		session.start();
		
		documentSessionManager = new DocumentSessionManager(this, writeInterface, this, session, new Handler());
		
		// SDK error handling is passed on only if it was enabled before the document opened.
		if (isSdkErrorHandling) {
			documentSessionManager.setErrorHandling(isSdkErrorHandling);
			documentSessionManager.setErrorListener(mErrorListener);
		}
		
		
		// Everything after the last dot; a name without a dot yields the whole name.
		String ext = filename.substring(filename.lastIndexOf('.') + 1);
		boolean isTemplateFile = intent.getBooleanExtra("templatefile", false);
		isTemplateFile = isTemplateFile || ext.equals("hwdt");
		
		if (bNewFile || isTemplateFile ) {
			// checkNewFileNumber returns null in this class, so names change only where a subclass
			// supplies a number; for example, "Doc.docx" with "2" becomes "Doc2.docx".
			String numberStr = checkNewFileNumber();
			if (numberStr != null) {
	            filename = filename.substring(0, filename.lastIndexOf('.')) + numberStr + "."  + ext;
			}
		}
		
		documentSessionManager.setFileName(filename);
		documentSessionManager.setNewFile(bNewFile);
		documentSessionManager.setModified(false);
		documentSessionManager.setChartLoading(false);
		documentSessionManager.setSaving(false);
		documentSessionManager.setEncoding(encoding);
		documentSessionManager.setOnlineFile(intent.getBooleanExtra("isOnlineFile", false));
		documentSessionManager.setTemplateFile(isTemplateFile);
		documentSessionManager.setBoardFile(isBoardFile);
		
		String cachedFileRealPath = this.getIntent().getStringExtra("local_contenturi_realpath");
		documentSessionManager.setCachedFileRealpath(cachedFileRealPath);

		Bundle extra = getIntent().getExtras();
		boolean isExternalFileContentUri = false;
		// A content originaluri whose path lacks "file" marks the document as a cached external
		// file.
		if (extra != null) {
			Uri originalUri = (Uri)extra.get("originaluri");
			if (originalUri != null) {
				if ("content".equals(originalUri.getScheme())) {
					String externalCachePath = originalUri.getPath();
					if(!externalCachePath.contains("file")) {
						isExternalFileContentUri = true;
					}						
				}
			}
		}
		
		documentSessionManager.setCachedFile(isExternalFileContentUri);
		boolean isBackupFile = false;
		// The backup extension is compared without regard to case.
		String extension = ContentSniffer.getBackupExtension(2); 
		if(extension != null){
			isBackupFile = filename.toLowerCase().endsWith(extension.toLowerCase());
		}
		documentSessionManager.setBackupFile(isBackupFile);

		setTitle(filename);
		// Document info loads on a background thread, and this method returns true before that
		// finishes.
		new Thread(new Runnable() {
			public void run() {
				documentSessionManager.loadAndCacheDocumentInfo();
			}
		}).start();
		
		return true;
	}

	private static boolean isInsideDirectory(File dir, File file) {
		// Compares canonical paths, so ".." and symlinks are resolved first. The separator added
		// to base stops "/data/files2/x" from matching the base "/data/files". A canonicalisation
		// error counts as outside.
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	protected void closeCurrentDocument() {
		// Closes the native document and then the session: an AndroidDocumentSession through
		// clearSession(true), any other session through close. The encoding is cleared only when a
		// session existed.
		writeInterface.close(this);
		if (session != null) {
			if (session instanceof AndroidDocumentSession) {
				((AndroidDocumentSession) session).clearSession(true);
			} else {
				session.close();
			}
			session = null;
			encoding = null;
		}
		documentSessionManager = null;
	}

	protected String checkNewFileNumber() {
		return null;
	}

	@Override
	public void onUndoRedo(boolean isUndo, int count) {
		eventHandler.onUndoRedo(isUndo, count);
	}

	@Override
	public void onPasted() {
		eventHandler.onPasted();
	}

	@Override
	public void onHyperlinkRemoved() {
		eventHandler.onHyperlinkRemoved();
	}

	@Override
	public void onTextSearchSucessed() {
	}

	@Override
	public void onTextSearchFailed() {
	}
	
	@Override
    public void onPreviousTextSearchItem(boolean passToFirst) {

    }

	@Override
    public void onNextTextSearchItem(boolean passToLast) {

    }

	@Override
	public void onRendered() {
	}

	@Override
	public boolean isLayouting() {
		return isLayouting;
	}

	@Override
	public void setLayouting(boolean isLayouting) {
		this.isLayouting = isLayouting;
	}

	public boolean isFiltering() {
		return isFiltering;
	}

	public void setFiltering(boolean isFiltering) {
		this.isFiltering = isFiltering;
	}

	public boolean isOnPause() {
		// isPauseState comes from the superclass.
		return isPauseState;
	}

	protected boolean isToggleFullScreenByBackKey() {
		return true;
	}

	protected void setCommonConfigurations() {
		int fixedDPI = getResources().getInteger(R.integer.fixed_dpi);
		// A fixed_dpi value of 0 keeps the toolkit's own DPI.
		if (fixedDPI != 0) {
			AbstractToolkit.setDpi(fixedDPI);
		}
	}

	public void onPostFilterStarted() {
		getActionbarManager().hideActionbarItems();
		setActionBarProgressIndicator(true);
	}

	public void onPostFilterEnded() {
		setActionBarProgressIndicator(false);
		getActionbarManager().showActionbarItems();
	}

	public void handleFullScreenMode() {
		// This only ever leaves full screen; it never enters it.
		if (isFullScreenMode()) {
			setFullScreenMode(false);
		}
	}

	public boolean isDragNDropEnabled() {
		return true;
	}

	public void setDragNDrop(boolean dragNDrop) {
		this.dragNDrop = dragNDrop;
	}

	protected boolean isUsedMemoryMonitor() {
		return false;
	}

	public WriteInterface getWriteInterface() {
		return writeInterface;
	}

	public void showFinishMsgDialog(final String title, final String message) {
		// Built on the UI thread. OK and cancel both call finish, which may still prompt to save a
		// modified document.
		runOnUiThread(new Runnable() {
			
			public void run() {
				final AlertDialog ad = new AlertDialog.Builder(AbstractWriteActivity.this).create();	
				ad.setTitle(title);
				ad.setMessage(message);
				
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				};
				
				ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), listener);
				ad.show();
			}
		});
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		// Stores the hover position before normal dispatch.
		mHoverX = ev.getX();
		mHoverY = ev.getY();
		return super.dispatchGenericMotionEvent(ev);
	}

	/**
	 * Alt + A toggles focus between the document and the action bar; Tab moves
	 * focus through the surrounding views.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!event.isCtrlPressed() && !event.isShiftPressed() && event.isAltPressed() && event.getKeyCode() == KeyEvent.KEYCODE_A) {
				if (!writeView.isFocused()) {
					writeView.requestFocus();
				} else {
					View v = getActionbarManager().findActionbarHomeItem();
					if (v != null) {
						v.requestFocus();
					}
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_TAB && !writeView.hasFocus()) {
				View startView = getCurrentFocus();
				View focusView = startView.focusSearch(View.FOCUS_FORWARD);
				View stopView = findViewById(R.id.write_text_to_speech_stop_button);
				
				if (!focusView.equals(writeView)) {
					if (stopView.isHovered()) {
						stopView.setHovered(false);
					}
					focusView.setFocusable(true);
					focusView.setFocusableInTouchMode(true);
					focusView.requestFocus();
					return true;
				} else {
					View v = getActionbarManager().findActionbarHomeItem();
					
					if (stopView != null) {
						if (mWriteActionManager.getTtsHelper().isSpeaking()) {
							stopView.requestFocus();
							stopView.setHovered(true);
							return true;
						}
					}
					if (v != null) {
						v.requestFocus();
						return true;
					}
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public boolean hasAttachedKeyboardDevice() {
		// false until prepareExternalKeyboard has created the state.
		if (mExternalKeyboardState != null) {
			return mExternalKeyboardState.hasExternalKeyboard();
		}
		return false;
	}

	public boolean isUseAutoFit() {
		return true;
	}

	public boolean useFormatToolbar() {
		return true;
	}

	public boolean isUseSingleHandler() {
		return true;
	}

	public boolean isOldPasswordDialogWay() {
		return true;
	}
	
	public IDocPassword getPasswordDialog(){
		return new PasswordDialog(this);
	}

	public ViewerShapeSelectionHandler createViewerShapeSelectionHandler(){
		return new WriteViewerShapeSelectionHandler(this);
	}
	
	public Menu getActionbarMenu() {
		return actionBarMenu;
	}
	
	public void handleOpenPasswordDocument(WriteDocument d, String path, int docType, String filePath) {}
	public void handleFinderViewEditTextFocusChanged(boolean hasFocus) {	}
	/** The viewer has no edit mode to enter (the editor's activity switches into it). */
	public void changeEditMode() {	}
	public boolean useActionbarManager() {
		return true;
	}

	public boolean useSPopup() {
		return true;
	}

	public boolean isDocOpened() {
		return mDocOpened;
	}

	public void setDocOpened(boolean pDocOpened) {
		mDocOpened = pDocOpened;
	}

	public void initSoftKeyboardListener() {
	}

	public void setEncoding(String pEncoding) {
		encoding = pEncoding;
	}

	public String getEncoding() {
		return encoding;
	}

	protected void prepareExternalKeyboard() {
		// mReceivers must already exist; onCreate creates it. Each source below fills its own flag
		// in the shared state.
		mExternalKeyboardState = new ExternalKeyboardState();

		prepareForSamsung();

		prepareUSBKeyboard();
		prepareBluetoothKeyboard();
		
	}

	/**
	 * Samsung specific keyboard and dock events are looked up by reflection,
	 * because they are not part of the public SDK.
	 */
	private void prepareForSamsung() {
		// Samsung QWERTY Keyboard
		try {
			// If any of these fields is missing, getField throws and this whole block is skipped
			// silently, leaving that keyboard event unregistered.
			Class<?> clz = Class.forName("android.content.Intent");
			final Field ACTION_USBHID_KEYBOARD_EVENT_FIELD = clz.getField("ACTION_USBHID_KEYBOARD_EVENT");
			final Field EXTRA_USB_HID_DEVICE_STATE_FIELD = clz.getField("EXTRA_USB_HID_DEVICE_STATE");
			final Field EXTRA_USB_HID_STATE_DETTACHED_FIELD = clz.getField("EXTRA_USB_HID_STATE_DETTACHED");
			final Field EXTRA_USB_HID_STATE_ATTACHED_FIELD = clz.getField("EXTRA_USB_HID_STATE_ATTACHED");

			final String ACTION_USBHID_KEYBOARD_EVENT = (String) ACTION_USBHID_KEYBOARD_EVENT_FIELD.get(null);
			final String EXTRA_USB_HID_DEVICE_STATE = (String) EXTRA_USB_HID_DEVICE_STATE_FIELD.get(null);
			final Integer EXTRA_USB_HID_STATE_ATTACHED = (Integer) EXTRA_USB_HID_STATE_ATTACHED_FIELD.get(null);
			final Integer EXTRA_USB_HID_STATE_DETTACHED = (Integer) EXTRA_USB_HID_STATE_DETTACHED_FIELD.get(null);

			BroadcastReceiver receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null && EXTRA_USB_HID_DEVICE_STATE != null) {
						// preState is taken before the change, so listeners hear only when the
						// overall answer flips, not when, for example, a second keyboard attaches.
						boolean preState = hasAttachedKeyboardDevice();
						int state = intent.getIntExtra(EXTRA_USB_HID_DEVICE_STATE, -1);
						if (state == EXTRA_USB_HID_STATE_ATTACHED) {
							mExternalKeyboardState.mSamsungKeyboardAttached = true;
							if (preState != hasAttachedKeyboardDevice()) {
								notifyHardKeyboardChange();
							}
						} else if (state == EXTRA_USB_HID_STATE_DETTACHED) {
							mExternalKeyboardState.mSamsungKeyboardAttached = false;
							if (preState != hasAttachedKeyboardDevice()) {
								notifyHardKeyboardChange();
							}
						}
					}
				}
			};
			registerReceiver(receiver, new IntentFilter(ACTION_USBHID_KEYBOARD_EVENT));
			mReceivers.add(receiver);

		} catch (Exception e) {
		}

		// Samsung keyboard dock
		try {
			Class<?> clz = Class.forName("android.content.Intent");
			final Field ACTION_DOCK_EVENT_FIELD = clz.getField("ACTION_DOCK_EVENT");
			final Field EXTRA_DOCK_STATE_FIELD = clz.getField("EXTRA_DOCK_STATE");
			final Field EXTRA_DOCK_STATE_KEYBOARD_FIELD = clz.getField("EXTRA_DOCK_STATE_KEYBOARD");
			final Field EXTRA_DOCK_STATE_KEYBOARD_UNDOCKED_FIELD = clz.getField("EXTRA_DOCK_STATE_KEYBOARD_UNDOCKED");
			final Field EXTRA_DOCK_STATE_UNDOCKED_FIELD = clz.getField("EXTRA_DOCK_STATE_UNDOCKED");

			final String ACTION_DOCK_EVENT = (String) ACTION_DOCK_EVENT_FIELD.get(null);
			final String EXTRA_DOCK_STATE = (String) EXTRA_DOCK_STATE_FIELD.get(null);
			final Integer EXTRA_DOCK_STATE_KEYBOARD = (Integer) EXTRA_DOCK_STATE_KEYBOARD_FIELD.get(null);
			final Integer EXTRA_DOCK_STATE_KEYBOARD_UNDOCKED = (Integer) EXTRA_DOCK_STATE_KEYBOARD_UNDOCKED_FIELD.get(null);
			final Integer EXTRA_DOCK_STATE_UNDOCKED = (Integer) EXTRA_DOCK_STATE_UNDOCKED_FIELD.get(null);

			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Dock events update the flag without notifying listeners.
					if (intent != null && EXTRA_DOCK_STATE != null) {
						int state = intent.getIntExtra(EXTRA_DOCK_STATE, -1);

						if (state == EXTRA_DOCK_STATE_KEYBOARD_UNDOCKED || state == EXTRA_DOCK_STATE_UNDOCKED) {
							mExternalKeyboardState.mBluettoothKeyboardAttachedSamsung = false;
						} else if (state == EXTRA_DOCK_STATE_KEYBOARD) {
							mExternalKeyboardState.mBluettoothKeyboardAttachedSamsung = true;
						}
					}

				}
			};

			registerReceiver(receiver, new IntentFilter(ACTION_DOCK_EVENT));
			mReceivers.add(receiver);
		} catch (Exception e) {
		}
	}

	
	/**
	 * Tracks USB keyboards through the InputManager. Devices that are already
	 * attached are checked once, because the listener only reports changes.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void prepareUSBKeyboard() {
	
		// InputManager listeners need API 16, so older devices skip USB tracking.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return;
		}
		final InputManager im = (InputManager) getSystemService(INPUT_SERVICE);
		InputDeviceListener deviceListener = new InputDeviceListener() {
			
			public void onInputDeviceRemoved(int deviceId) {
				// Only the tracked device id clears the USB flag.
				if (mExternalKeyboardState.mUsbKeyboardId == deviceId) {
					boolean preState = hasAttachedKeyboardDevice();
					mExternalKeyboardState.mUsbKeyboardAttached = false;
					mExternalKeyboardState.mUsbKeyboardId = -1;
					if (preState != hasAttachedKeyboardDevice()) {
						notifyHardKeyboardChange();
					}
				}
			}
			
			public void onInputDeviceChanged(int deviceId) {
				
			}
			
			// Only one id is tracked; a newly added keyboard's id replaces the previous one.
			public void onInputDeviceAdded(int deviceId) {
				InputDevice device = im.getInputDevice(deviceId);
				if (checkHardKeyboard(device)) {
					boolean preState = hasAttachedKeyboardDevice();
					mExternalKeyboardState.mUsbKeyboardAttached = true;
					mExternalKeyboardState.mUsbKeyboardId = deviceId;
					if (preState != hasAttachedKeyboardDevice()) {
						notifyHardKeyboardChange();
					}
				}
			}
		};
		// Listener callbacks arrive on the activity's handler.
		im.registerInputDeviceListener(deviceListener, getHandler());

		int ids[] = im.getInputDeviceIds();
		// The initial scan stops at the first hardware keyboard it finds.
		for (int id : ids) {
			InputDevice device = im.getInputDevice(id);
			if (checkHardKeyboard(device)) {
				boolean preState = hasAttachedKeyboardDevice();
				mExternalKeyboardState.mUsbKeyboardAttached = true;
				mExternalKeyboardState.mUsbKeyboardId = id;
				if (preState != hasAttachedKeyboardDevice()) {
					notifyHardKeyboardChange();
				}
				break;
			}
		}
		mReceivers.add(deviceListener);
	}
	
	
	/**
	 * Re-checks the Bluetooth keyboard connection whenever a device bonds,
	 * connects or disconnects.
	 */
	private void prepareBluetoothKeyboard() {
		// Checks once at setup, then again on each bond, connect or disconnect broadcast.
		checkConnectionBluetoothKeyboard();
		
		// Bluetooth Keyboard
		BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)
						|| BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)
						|| BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
					checkConnectionBluetoothKeyboard();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(receiver, filter);
		mReceivers.add(receiver);
	}

	/**
	 * Checking bluetooth connection status through the input device profile.
	 */
	final void checkConnectionBluetoothKeyboard() {
		// The check is asynchronous: the flag is updated in onServiceConnected, and the proxy is
		// closed right after. A missing or disabled adapter clears the flag without notifying
		// listeners.
		final BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter != null && mBtAdapter.isEnabled()) {
			BluetoothProfile.ServiceListener mProfileServiceListener = new BluetoothProfile.ServiceListener() {

				@Override
				public void onServiceConnected(int profile, BluetoothProfile proxy) {
					boolean preState = hasAttachedKeyboardDevice();
					mExternalKeyboardState.mBluetoothKeyboardAttached = !proxy.getConnectedDevices().isEmpty();
					mBtAdapter.closeProfileProxy(profile, proxy);
					if (preState != hasAttachedKeyboardDevice()) {
						notifyHardKeyboardChange();
					}
				}

				@Override
				public void onServiceDisconnected(int profile) {
				}
			};
			// 4: input device (HID host) profile
			mBtAdapter.getProfileProxy(getApplicationContext(), mProfileServiceListener, 4);

		} else {
			mExternalKeyboardState.mBluetoothKeyboardAttached = false;
		}
	}

	final void notifyHardKeyboardChange() {

		// No notifications go out while finishing.
		if (isFinishing()) {
			return;
		}

		if (hasAttachedKeyboardDevice()) {
			notifyHardKeyboardAttached();
		} else {
			notifyHardKeyboardDetached();
		}
	}

	protected void notifyHardKeyboardAttached() {
		if (mExternalKeyboardListeners == null) {
			return;
		}

		// A cleared reference is removed in place and i steps back so the next entry is not
		// skipped; for [A, dead, B], i=1 removes the dead entry, and the next pass reads B at
		// index 1.
		for (int i = 0; i < mExternalKeyboardListeners.size(); ++i) {
			ExternalKeyboardConnectionListener listener = mExternalKeyboardListeners.get(i).get();
			if (listener == null) {
				mExternalKeyboardListeners.remove(i);
				--i;
			} else {
				listener.onKeyboardAttached(this);
			}
		}
	}

	protected void notifyHardKeyboardDetached() {
		if (mExternalKeyboardListeners == null) {
			return;
		}

		for (int i = 0; i < mExternalKeyboardListeners.size(); ++i) {
			ExternalKeyboardConnectionListener listener = mExternalKeyboardListeners.get(i).get();
			if (listener == null) {
				mExternalKeyboardListeners.remove(i);
				--i;
			} else {
				listener.onKeyboardDetached(this);
			}
		}
	}

	/**
	 * Check if a hardware keyboard is connected.
	 *
	 * The device must be a non-virtual keyboard source with an alphabetic
	 * keyboard type.
	 */
	static boolean checkHardKeyboard(InputDevice device) {
		if (device == null) {
			return false;
		}

		// All SOURCE_KEYBOARD bits must be set and the keyboard type must be alphabetic, so
		// devices with only a few keys do not count. Virtual devices are excluded.
		boolean isValidKeyboard = (device.getSources() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD
				&& device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC;

		return !device.isVirtual() && isValidKeyboard;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static Method getInputDeviceIsFullKeyboardMethod() {
		try {
			// Returns null, after logging, when the method is absent.
			return InputDevice.class.getMethod("isFullKeyboard", null);
		} catch (Exception e2) {
			Log.d("AbstractWriteActivity", "", e2);
		}
		return null;
	}
	
	public boolean useCaretView() {
		return false;
	}

	public SelectionHandler createSelectionHandler() {
		return new SelectionHandler(this, getWriteView());
	}

	public Drawable getCaretHandlerImage() {
		// Reads the theme's text-selection handle drawable.
		TypedArray attrs = getTheme().obtainStyledAttributes(new int[] { android.R.attr.textSelectHandle });
		Drawable drawable = attrs.getDrawable(0);
		
		return drawable;
	}

	public InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	public ClipboardManager getClipboardManager() {
		return (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	}

	public void showTextEncodingDialog(FileRoBinary pDocIO, WriteDocument d) {
		// The chosen encoding reloads the document through OnWriteTextEncodingListener.
		WriteTextEncodingDialog.show(this, pDocIO, false, new OnWriteTextEncodingListener(pDocIO, d));
	}

	private class OnWriteTextEncodingListener implements WriteTextEncodingDialog.OnTextEncodingListener {
		
		FileRoBinary mDocIO;
		
		WriteDocument mDocument;
		
		OnWriteTextEncodingListener(FileRoBinary pDocIO, WriteDocument d) {
			super();
			
			this.mDocIO = pDocIO;
			this.mDocument = d;
		}

		@Override
		public void open(String encoding, boolean always) {
			// always stores the choice in the session's encoding file so it is used again.
			if (always) {
				WriteMaintainEncodingUtils.writeEncodingFile(documentSessionManager.getDocumentSession(), encoding);
			}
			setTextEncoding(encoding);
		}

		public void setTextEncoding(String encoding) {
			String textEncoding = encoding;
			mDocument.setEncoding(textEncoding);
			writeInterface.setTextEncoding(textEncoding);
			
			// Rewinds the stream so the reload reads from the start.
			mDocIO.seek(0);
			writeInterface.loadDocumentDoc(mDocument, 0, mDocIO, null,
					documentSessionManager != null ? documentSessionManager.isNewFile() : false, false);
		}
	}

	public void showInvalidHyperlinkMsg(String address) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage(getString(R.string.write_mas_invalid_hyperlink_address));
		ad.setPositiveButton(getString(R.string.ok), null);
		ad.create().show();
	}

	@Override
	public void onDocumentCreated(int docType) {
		// Stores the type as the document id, just as setDocId does.
		docId = docType;
	}

	public void SetActivityHided(boolean hide) {
		mActivityHided = hide;
	}

	public boolean available() {
		// From API 17 on, a destroyed activity also counts as unavailable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return !isFinishing() && !getAPILevel().isActivityDestroyed();
		} else {
			return !isFinishing();
		}
	}

	@Override
	public void onLowNativeMemory() {
		
		// During a load: stops the filter, sets STATE_NONE, shows a toast and finishes through the
		// handler, and deletes any temporary save file, with no dialog. During a layout: stops it
		// as onPause does, so a resume lays out again. In every case except a load, the
		// out-of-memory dialog is shown. mIsLowMemory stays true afterwards.
		int status = mStatus;
		mIsLowMemory = true;
		
		if (status == STATE_FILTERING) {
			writeInterface.requestStopFiltering(getDocType(), getDocId());
			mStatus = STATE_NONE;
			
			System.gc();
			getHandler().post(new Runnable() {
				public void run() {
					Toast.makeText(AbstractWriteActivity.this, getString(R.string.msg_out_of_memory), Toast.LENGTH_SHORT).show();
					finish();
				}
			});
			
			if(mTempSaveFilePath != null){
				File tempFile = new File(mTempSaveFilePath);
				tempFile.delete();
			}
			return;
		}
		
		if (status == STATE_LAYOUTING) {
			writeInterface.stopBackgroundJob(this);
			isLayoutStopped = true;
			mStatus = STATE_DEFAULT;
		}
		
		System.gc();
		getHandler().post(new Runnable() {
			public void run() {
				showLowMemoryDlg();
			}
		});
	}

	public WriteMemoryMonitor getMemoryMonitor() {
		return mMemoryMonitor;
	}

	public boolean isExternalSdPath(final String path) {
		// A null path is never external. Otherwise the answer is a plain substring check for two
		// path fragments.
		if (path == null) {
			return false;
		}

		boolean isExternalSd = (path.contains("/extSdCard") || path.contains("/external_SD"));
		return isExternalSd;
	}

	public void handleAfterSaveExternalSdPath(final String targetPath, final String sourcePath) throws IOException {

		BufferedInputStream sourceIn = null;
		FileInputStream sourceInputStream = null;

		BufferedOutputStream targetOut = null;
		OutputStream targetOutputStream = null;

		// Writes sourcePath's bytes to targetPath through the media store, not by opening the file
		// directly.
		try {
			File targetFile = new File(targetPath);
			MediaFileHelper mediaFileHelper = new MediaFileHelper(AbstractWriteActivity.this.getContentResolver(), targetFile);
			String[] children;
			// An existing file or empty directory at the target is first removed through its media
			// store row. If the file survives, a media row is inserted and removed again.
			if (targetFile.exists() && mediaFileHelper.file.exists()
					&& (!mediaFileHelper.file.isDirectory() || (children = mediaFileHelper.file.list()) == null || children.length <= 0)) {
				// a file or an empty directory is removed through the media store
				String[] selectionArgs = { mediaFileHelper.file.getAbsolutePath() };
				mediaFileHelper.contentResolver.delete(mediaFileHelper.filesUri, "_data=?", selectionArgs);
				if (mediaFileHelper.file.exists()) {
					ContentValues values = new ContentValues();
					values.put("_data", mediaFileHelper.file.getAbsolutePath());
					mediaFileHelper.contentResolver.insert(mediaFileHelper.mediaUri, values);
					mediaFileHelper.contentResolver.delete(mediaFileHelper.filesUri, "_data=?", selectionArgs);
				}
				mediaFileHelper.file.exists();
			}

			// A directory that still exists, being non-empty, cannot be overwritten.
			if (mediaFileHelper.file.exists() && mediaFileHelper.file.isDirectory()) {
				throw new IOException("File exists and is a directory.");
			}

			String[] selectionArgs = { mediaFileHelper.file.getAbsolutePath() };
			mediaFileHelper.contentResolver.delete(mediaFileHelper.filesUri, "_data=?", selectionArgs);
			ContentValues values = new ContentValues();
			values.put("_data", mediaFileHelper.file.getAbsolutePath());
			// A fresh files row is inserted and its output stream receives the copy in 16 KB
			// chunks. Exceptions are logged and rethrown, and every stream is closed in finally,
			// with close errors only logged.
			Uri uri = mediaFileHelper.contentResolver.insert(mediaFileHelper.filesUri, values);
			if (uri == null) {
				throw new IOException("Internal error.");
			}
			targetOutputStream = mediaFileHelper.contentResolver.openOutputStream(uri);
			targetOut = new BufferedOutputStream(targetOutputStream);

			sourceInputStream = new FileInputStream(sourcePath);
			sourceIn = new BufferedInputStream(sourceInputStream);
			byte[] buffer = new byte[16384];
			int count = -1;
			while ((count = sourceIn.read(buffer, 0, buffer.length)) != -1) {
				targetOut.write(buffer, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (sourceIn != null) {
				try {
					sourceIn.close();
				} catch (Throwable ignore) {
					ignore.printStackTrace();
				}
			}
			if (sourceInputStream != null) {
				try {
					sourceInputStream.close();
				} catch (Throwable ignore) {
					ignore.printStackTrace();
				}
			}
			if (targetOut != null) {
				try {
					targetOut.close();
				} catch (Throwable ignore) {
					ignore.printStackTrace();
				}
			}
			if (targetOutputStream != null) {
				try {
					targetOutputStream.close();
				} catch (Throwable ignore) {
					ignore.printStackTrace();
				}
			}
		}
	}

	public void cancelToast() {
		if (mWriteUIManager != null) {
			mWriteUIManager.cancelToast();
		}
	}

	public void showToastMessage(final String msg) {
		// On the UI thread, any previous toast is cancelled before the new one is shown. Off the
		// UI thread, the call reposts itself through the handler.
		if (isUiThread()) {
			if(mToast != null) {
				mToast.toast.cancel();
				mToast = CustomToast.makeText(this, msg, Toast.LENGTH_SHORT);
				mToast.show();
			} else {
				mToast = CustomToast.makeText(this, msg, Toast.LENGTH_SHORT);
				mToast.show();
			}
			
		} else {
			getHandler().post(new Runnable() {
				public void run() {
					showToastMessage(msg);
				}
			});
		}
	}
	
	public void startActionMode() {
		
	}
	
	public void setFittedZoomStatus(boolean pIsFittedZoom) {
		mIsFittedZoom = pIsFittedZoom;
	}
	
	public boolean isFittedZoom() {
		return mIsFittedZoom;
	}
	protected void handleFindKey() {
		// A null or empty key does nothing. Otherwise the key is searched and the current page is
		// shown again.
		if (mFindKey == null || mFindKey.isEmpty()) {
			return;
		}

		writeInterface.find(getDocId(), mFindKey, false, false, 3);
		int currentPage = writeInterface.getCurrentPage(getDocId());
		
		writeInterface.changePage(getDocId(), currentPage);
		writeView.invalidate();
	}
	public boolean isReadyNativeView(){
		return mReadyNativeView;
	}
	public void setReadyNativeView(boolean pReadyNativeView){
		mReadyNativeView = pReadyNativeView;
	}
	private Runnable mAfterSaveJob;
	protected View mActivityRootView;
	
	public void setAfterSaveJob(Runnable pAfterSaveJob) {
		mAfterSaveJob = pAfterSaveJob;
	}
	
	public void onSizeChanged() {
		// In a non-normal window whose root now measures the full screen size, the window state is
		// checked again.
		if(mActivityRootView != null && !SamsungUtils.isNormalWindow()) {
			float size[] = DeviceUtils.getScreenSizePixels(this);
			
			if(mActivityRootView.getMeasuredWidth() == size[0] && mActivityRootView.getMeasuredHeight() == size[1]) {
				View writeView = findViewById(R.id.write_view);
				if(writeView != null) {
					SamsungUtils.checkWindowState(this, writeView);
				}
			}
		}
		
		// Debounces the relayout: three changes 100 ms apart lead to one relayout 400 ms after the
		// third.
		mMessageHandler.removeMessages(MESSAGE_ON_SIZE_CHANGED);
		mMessageHandler.sendEmptyMessageDelayed(MESSAGE_ON_SIZE_CHANGED, 400);
	}
	
	public void setShowZoomToastState(boolean pIsShowZoomToast){
		this.mIsShowZoomToast = pIsShowZoomToast;
	}
	public boolean isEditor() {
		return false;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory(); 
		// The system's low-memory callback takes the same path as a native low-memory report.
		onLowNativeMemory();
		Log.d("PH", "Called onLowMemory()");
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override 
    public void onTrimMemory(int level) { 
        super.onTrimMemory(level); 
        Log.d("PH", "Called onTrimMemory(" + level + ")");
        
    } 
    
	public boolean isLowMemory() {
		return mIsLowMemory;
	}

	public void showLowMemoryDlg() {
		// Built on the calling thread and shown on the UI thread.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.msg_out_of_memory));
		builder.setPositiveButton(getString(R.string.ok), null);
		runOnUiThread(new Runnable() {
			public void run() {
				builder.show();
			}
		});
	}
	
	public boolean isStopDrawingView(){
		return this.mIsStopDrawingView;
	}
	
	public abstract IWriteUIManager createUIManager();

	public abstract int getMenuId();

	public abstract IWriteActionManager createWriteAcionManager();

	public abstract IWriteContextMenuHandler createContextMenuHandler();

	public abstract void updatePreferences();

	public abstract IWriteStatusManager createWriteStatusManager();
	
	public abstract WriteEventHandler createEventHandler(WriteInterface handler);
	
	public abstract ActionPerformer createActionPerformer();
	
	public ActivityDestroyedChecker getAPILevel() {
		return mAndroidAPILevel11;
	}

	@Override
	public EmptyMarker createStateUpdater() {
		return null;
	}
	
	@Override
	public Position getPosition() {
		return null;
	}

	@Override
	public void setPosition(Position getPosition) {
		
	}

	@Override
	public int getDocType() {
		return 0;
	}
	
	@Deprecated
	public boolean quit(int docType) {
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		writeView.setContentDrawMode(1);
	}

	@Override
	public ActionMenuState createActionController() {
		return new ActionItemVisibility(mActionbarManager);
	}
	
	public int getStatus() {
		return mStatus;
	}
	
	private void AddAuthor() {
		// The author is the device name; if that is empty, document info field 0; if still empty,
		// the device model; and if still empty, "User". onFilterEnded calls this after each
		// successful load.
		String deviceName = DeviceUtils.getDeviceName(this);
		String author = "";
		if (deviceName.equals("")) {
			author = writeInterface.getDocInfo(getDocId(), 0); 
		} else {
			author = deviceName; 
		}           
		if(author.isEmpty()) {
			author = Build.MODEL;
		}
		if(author != null && author.equals("")){
			author = "User";
		}     
		writeInterface.setAuthor(getDocId(), author);
	}	

	public int getScribblePadLineColor() {
		return -16777216;
	}

	public ScribblePadHandler getScribblePadHandler() {
		return null;
	}


	protected boolean isShowKeyboardonShape = false;

	public boolean getShowingKeyboardonShape(){
		return this.isShowKeyboardonShape ;
	}

	public void setShowingKeyboardonShape(boolean show){
		this.isShowKeyboardonShape = show;
	}

	public boolean getOpenFlag() {
		return mIsOpenFlag;
	}
	
	public void setOpenFlag(boolean pIsOpenFlag) {
		mIsOpenFlag = pIsOpenFlag;
	}
	public void setErrorHandling(boolean pIsErrorHandle) {
		isSdkErrorHandling = pIsErrorHandle;
	}
	public boolean isSdkErrorHandling() {
		return isSdkErrorHandling;
	}

	public void setSdkErrorListener(IWriteErrorListener pErrorHandle) {
		mErrorListener = pErrorHandle;
	}


	/** Told of a document the SDK's host opens that cannot be shown (the FILTER_TYPE_* code). */
	public interface IWriteErrorListener {

		void onErrorCode(int errorCode);
	}

	/** Told when a hardware keyboard is attached to or detached from the device. */
	public interface ExternalKeyboardConnectionListener {

		void onKeyboardAttached(AbstractWriteActivity activity);

		void onKeyboardDetached(AbstractWriteActivity activity);
	}

	/** Which hardware keyboards are attached (USB, Bluetooth, a Samsung cover keyboard). */
	static class ExternalKeyboardState {

		/**
		 * Each flag belongs to a single source; hasExternalKeyboard reports true when any one of
		 * them is set.
		 */
		boolean mSamsungKeyboardAttached;
		boolean mBluettoothKeyboardAttachedSamsung;
		boolean mBluetoothKeyboardAttached;
		boolean mUsbKeyboardAttached;
		int mUsbKeyboardId = -1;

		boolean hasExternalKeyboard() {
			return mSamsungKeyboardAttached || mBluettoothKeyboardAttachedSamsung || mBluetoothKeyboardAttached
					|| mUsbKeyboardAttached;
		}
	}

	/** Handles the activity's delayed messages: a size change lays the document out for the new size. */
	static class MessageCallback implements Handler.Callback {

		private final WeakReference<AbstractWriteActivity> activityRef;

		MessageCallback(AbstractWriteActivity activity) {
			activityRef = new WeakReference<AbstractWriteActivity>(activity);
		}

		@Override
		public boolean handleMessage(Message msg) {
			AbstractWriteActivity activity = activityRef.get();
			// Other message codes return false. A finished or collected activity drops the
			// message.
			if (msg.what != MESSAGE_ON_SIZE_CHANGED || activity == null || activity.isFinishing()) {
				return false;
			}
			// Lays out again only when a document is loaded: id >= 0 and load state 2. The message
			// counts as handled either way.
			if (activity.writeInterface != null && activity.getDocId() >= 0 && activity.getLoadState() == 2) {
				activity.writeInterface.layoutAll(activity.getDocType(), activity.getDocId());
				if (activity.writeView != null) {
					activity.writeView.invalidate();
				}
			}
			return true;
		}
	}

	/** The zoom dialog: a list of zoom factors and "fit to width"; the one picked is applied. */
	static class ZoomList {

		static final int[] PERCENTS = { 50, 75, 100, 150, 200, 300 };

		private final AbstractWriteActivity activity;
		private final WriteDocument document;

		ZoomList(AbstractWriteActivity activity, WriteDocument document) {
			this.activity = activity;
			this.document = document;
		}

		Dialog getDialog() {
			String[] items = new String[PERCENTS.length + 1];
			for (int i = 0; i < PERCENTS.length; i++) {
				items[i] = PERCENTS[i] + "%";
			}
			items[PERCENTS.length] = activity.getString(R.string.write_fit_to_screen_width);
			return new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					WriteInterface ni = activity.getWriteInterface();
					// An index within PERCENTS gives percent / 100, so index 3 gives 1.5. The
					// extra last item asks the native side for the fit-to-width zoom.
					float zoom = which < PERCENTS.length ? PERCENTS[which] / 100f : ni.getFittedZoomAtScreen(document.getDocId());
					ni.changeZoom(document, zoom);
					activity.getWriteView().onZoomChanged();
				}
			}).create();
		}
	}

	/** The go-to-page dialog: the page number typed is shown. */
	static class Goto {

		private final AbstractWriteActivity activity;
		private final WriteDocument document;

		Goto(AbstractWriteActivity activity, WriteDocument document) {
			this.activity = activity;
			this.document = document;
		}

		Dialog getDialog() {
			final android.widget.EditText input = new android.widget.EditText(activity);
			input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			// The total is read when the dialog is built and shown in the hint.
			final int total = activity.getWriteInterface().getTotalPageCount(document.getDocId());
			input.setHint("1 - " + total);
			return new AlertDialog.Builder(activity).setView(input)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							int page;
							try {
								// Non-numeric input is ignored. The typed page is 1-based and
								// out-of-range values are ignored; for example, with 10 pages,
								// typing 10 shows page index 9.
								page = Integer.parseInt(input.getText().toString().trim());
							} catch (NumberFormatException e) {
								return;
							}
							if (page >= 1 && page <= total) {
								activity.getWriteInterface().changePage(document.getDocId(), page - 1);
								activity.getWriteView().invalidate();
							}
						}
					}).setNegativeButton(android.R.string.cancel, null).create();
		}
	}

	/**
	 * Sends the document with the given intent action (ACTION_SEND, ACTION_SENDTO): the file at path,
	 * or the open document's file when path is null, under title (the file's name when null).
	 * grantRead lets the receiving app read it through the file provider.
	 */
	public void startSendAction(boolean grantRead, String path, String title, String action) {
		// The URI comes from the file provider, not from the file path itself.
		String filePath = path != null ? path : documentSessionManager.getFilePath();
		if (filePath == null) {
			return;
		}
		File file = new File(filePath);
		Uri uri = com.tf.thinkdroid.common.provider.TFFileProvider.getUriForFile(this,
				com.tf.thinkdroid.common.util.FilePathUtils.getFileProviderAuthority(this), file);
		Intent intent = IntentUtils.createSendIntent(this, uri, title != null ? title : file.getName());
		intent.setAction(action);
		if (grantRead) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		IntentUtils.startActivityIfResolvable(this, intent);
	}

	private com.tf.thinkdroid.write.ni.view.WriteSimpleActionHandler mWriteSimpleActionHandler;

	public com.tf.thinkdroid.write.ni.view.WriteSimpleActionHandler getWriteSimpleActionHandler() {
		// Created on first use and reused afterwards.
		if (mWriteSimpleActionHandler == null) {
			mWriteSimpleActionHandler = new com.tf.thinkdroid.write.ni.view.WriteSimpleActionHandler(this);
		}
		return mWriteSimpleActionHandler;
	}

	/** The texts of find's results. */
	public com.tf.thinkdroid.write.ni.view.IWriteFindManager getWriteFindManager() {
		// Each call returns a new instance.
		return new com.tf.thinkdroid.write.ni.view.IWriteFindManager() {
			public String getFailureMessage() {
				return getString(R.string.tfp_find_no_matches);
			}

			public String getMoreResultsButtonText() {
				return getString(R.string.search_end_reached_msg);
			}
		};
	}

	/** Redraws the document's view. */
	protected void invalidate() {
		if (writeView != null) {
			writeView.invalidate();
		}
	}
}
