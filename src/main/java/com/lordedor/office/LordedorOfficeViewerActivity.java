/*
 * Shows one document in a full-screen activity and manages its whole life: opening, paging, zoom,
 * search, sharing, printing and closing. onCreate builds the window and the optional host
 * listener, then setupViews loads the native libraries, creates LordedorOfficeEngineView and
 * either restores a retained engine or starts opening the file. The open runs on an AsyncTask, or
 * on the main thread in debug mode. It may first install app data, copy a content URI to a temp
 * file, or decrypt a DRM file, and then reports through updateOpenResult. mResult is the shared
 * state: it stays non-zero until an open succeeds, and onResume, onDestroy and
 * onRetainNonConfigurationInstance all test it for 0. On destroy, unless the engine was retained
 * for a configuration change, the reading position is written to history and the file is closed.
 */
package com.lordedor.office;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordedor.drm.DRMException;
import com.lordedor.drm.DRMFile;
import com.lordedor.drm.DRMHandler;
import com.tf.base.DebugLog;
import com.tf.common.util.NativeLibraryLoader;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionMenuState;
import com.tf.thinkdroid.common.app.EmptyMarker;
import com.tf.thinkdroid.common.dialog.OnOkListener;
import com.tf.thinkdroid.common.dialog.SendAsImageDialog;
import com.tf.thinkdroid.common.helper.SbeamUriProvider;
import com.tf.thinkdroid.common.helper.SbeamObserver;
import com.tf.thinkdroid.common.helper.SbeamHelper;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.CommonInitializer;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.DeviceBrandChecks;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.SoftKeyboardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;

import kr.co.lordedor.hancomviewer.viewer.R;

/**
 * Implements SbeamUriProvider so the beam helper can ask for the document's file URI through
 * setSBeamUris.
 */
public class LordedorOfficeViewerActivity extends ActionFrameWorkActivity  implements SbeamUriProvider {

	private static final String TAG = "LordedorViewerActivity";
	/**
	 * MIME type handed to SbeamHelper when onCreate builds it.
	 */
	private static final String TFM_MIMETYPE_FOR_SBEAM = "text/DirectSharePolarisViewer";
	
	/**
	 * True from onPause until the next onResume; isOnPause exposes it to other code.
	 */
	protected boolean isPauseState = false;

	/**
	 * Request code for an error screen; onActivityResult finishes this activity whenever a result
	 * comes back with it.
	 */
	public static final int REQUEST_ERROR_ACTIVITY = 0x1001;
	
    /**
     * Bundle key for the document's file name; print fills it from mPath before it runs
     * HwpPrintAction.
     */
    public static String KEY_DOCUMENT_NAME = "document_name";
    public static String KEY_DOCUMENT_SESSION = "document_session";
    /**
     * When true, updateOpenResult passes open failures to mErrorListener and shows no password or
     * error dialog of its own. It is set through setErrorHandling.
     */
    protected boolean isSdkErrorHandling = false;
    private LordedorOfficeViewerActivity$IHwpErrorListener mErrorListener;

    
	public int getLayoutId() {
		return R.layout.lordedor_viewer;
	}

	/**
	 * Request codes used with startActivityForResult-style flows; ACTIVITY_REQUEST_DRM_AGENT_CHECK
	 * is the one that gates opening when DRM is enabled.
	 */
	private static final int ACTIVITY_REQUEST_SAVE_AS = 1;
	private static final int ACTIVITY_REQUEST_DRM_AGENT_CHECK = 2;

	/**
	 * Open result codes added on top of the engine's small codes (2 to 12); openDrmFile returns
	 * ERROR_DRM_OPEN_EXCEPTION, and updateOpenResult maps each of these to its own message.
	 */
	protected static final int ERROR_DRM_OPEN_EXCEPTION = 100;
	protected static final int ERROR_DRM_OPEN_COUNT_EXCEEDED = 101;
	protected static final int ERROR_DRM_PRINT_COUNT_EXCEEDED = 102;
	protected static final int ERROR_DRM_LICENSE_EXPIRED = 103;

	/**
	 * Message codes posted by the open task or the save-as thread; MSG_INSTALL_APPDATA_STARTED and
	 * MSG_INSTALL_APPDATA_DONE are sent from openFile while app data is installed.
	 */
	private static final int MSG_SAVE_AS_START = 1;
	private static final int MSG_SAVE_AS_PROGRESS = 2;
	private static final int MSG_SAVE_AS_DONE = 3;
	private static final int MSG_INSTALL_APPDATA_STARTED = 4;
	private static final int MSG_INSTALL_APPDATA_DONE = 5;

	/**
	 * Ids passed to showDialog; onCreateDialog builds the matching dialog, and removeDialog is
	 * used for the loading and password dialogs so that they are rebuilt fresh each time.
	 */
	private static final int DIALOG_PASSWORD = 1;
	private static final int DIALOG_ZOOM = 2;
	private static final int DIALOG_SAVE_AS_PROGRESS = 3;
	private static final int DIALOG_WAIT_FOR_DEBUGGER = 4;

	private static final int DIALOG_INSTALL_PROGRESS = 5;
	private static final int DIALOG_LOADING_DOCUMENT = 6;

	/**
	 * Zoom percentages offered by the zoom dialog; a chosen entry is divided by 100, so 200
	 * becomes a scale of 2.0.
	 */
	static final int[] ZOOM_VALUES = { 25, 50, 75, 100, 200, 300, 400, 500 };

	private RelativeLayout mFrame;
	/**
	 * Path the engine opens; for a content URI or a DRM file it is the temp copy, not the source.
	 */
	protected String mPath;
	/**
	 * Title text: the file name for file URIs, null for copied content, so that updateTitle falls
	 * back to the app name.
	 */
	protected String mPathForTitle;
	/**
	 * Temp copy made from a content URI or by DRM decryption; closeFile deletes it.
	 */
	private File mTempFile;
	/**
	 * Null until the password dialog supplies one; updateOpenResult only offers that dialog while
	 * this is still null.
	 */
	String mPassword;
	/**
	 * Page index from the intent's "offset" extra; -1 means no page was asked for, so the saved
	 * history position is used instead.
	 */
	int mInitialPositionFromIntent;
	/**
	 * False once the document was copied from a non-file URI; onCreateOptionsMenu then hides the
	 * bookmark item.
	 */
	boolean mIsLocalFile;
	LordedorOfficeEngineView mLordedorOfficeView;
	/**
	 * Set by onRetainNonConfigurationInstance so that onDestroy neither records the position nor
	 * closes the file that the next instance will reuse.
	 */
	boolean mEngineRetained;
	LordedorOfficeViewerActivity$History mHistory;
	ProgressDialog mSaveAsProgressDialog;
	LordedorOfficeViewerActivity$SaveAsThread mSaveAsThread;
	AlertDialog mDialog;
	ProgressDialog mLoadingProgressDialog;
	PowerManager.WakeLock mWakeLock;
	private boolean mIsFinishViewPagination = false;
	
	/**
	 * Open result: 1 before any open completes, 0 after a successful open or a restore, otherwise
	 * an error code. asyncCloseFile also writes closeFile's 0 here.
	 */
	int mResult = 1;
	LordedorOfficeViewerActivity$MessageHandler mMessageHandler = new LordedorOfficeViewerActivity$MessageHandler(this);
	/**
	 * True while the top or bottom panel is shown; each toggle method sets it to the state of the
	 * panel it just flipped.
	 */
	boolean mIsPanelVisible;
	final Handler mHandler = new Handler();
	/**
	 * Handle on the running open task, cancelled in onDestroy; onBackPressed only lets back leave
	 * the activity while this is null.
	 */
	AsyncTask<?, ?, ?> mFileOpenTask = null;
	AsyncTask<?, ?, ?> mFileCloseTask = null;
	SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener;
	EditText mFindEditText;
	LinearLayout mFindPanel;
	ImageButton mFindNextButton;
	ImageButton mFindPrevButton;
	ImageButton mFindCancelButton;
	MenuItem mSearchMenuItem;
	SearchView mSearchView;
	SeekBar mSeekBar;
	TextView mCurrentPage;
	/**
	 * Toast offsets in pixels computed by setupToasts; nothing in the code shown reads them.
	 */
	private int mPageToastXoffset;
	private int mPageToastYoffset;
	/**
	 * Menu kept from onCreateOptionsMenu; getFirstVisiableMenuItemInActionBar walks it, so that
	 * method needs the menu to exist first.
	 */
	private Menu optionsMenu;
	private boolean mIsRTL;

    /**
     * Optional hook whose class name comes from a string resource; when present it receives
     * lifecycle calls and key events before this activity does.
     */
    private IHncActivityListener mHncActivityListener = null;
    
    private SbeamHelper mSbeamHelper = null;
    private SbeamObserver mSbeamObserver = null;	

	/**
	 * Read from the "enable_debug" preference in onCreate; when true, the activity waits for a
	 * debugger and opens and closes the file on the main thread.
	 */
	private static boolean ENABLE_DEBUG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before anything reads a document, so it comes before the window and the views
		// are built.
		CommonInitializer.init(this); // fonts and toolkit, before a document is read (as TFActivity.onCreate)

		// Resets the document state here rather than in field initialisers, so each fresh create
		// starts from "nothing open" before a retained state may be restored.
		mHistory = null;
		mPath = null;
		mPathForTitle = null;
		mTempFile = null;
		mPassword = null;
		mInitialPositionFromIntent = -1;
		mIsLocalFile = true;
		mEngineRetained = false;
		mIsPanelVisible = false;

		// Window features must be requested before setContentView, which is why both branches
		// request their feature first and only then set mFrame.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		mFrame = (RelativeLayout) LayoutInflater.from(this).inflate(getLayoutId(), null, true);
		
		// The action bar is used only on API 14 and above and only when the build flag enables it;
		// otherwise the window gets no title bar at all.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& getResources().getBoolean(R.bool.build_config_enable_actionbar)) {
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			setContentView(mFrame);
			getActionBar().setDisplayShowHomeEnabled(false);
			getActionBar().setDisplayHomeAsUpEnabled(false);
		} else {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			setContentView(mFrame);
		}
		
		// Called only after the content view exists, so the base ActionFrameWorkActivity finds the
		// inflated frame.
		super.onCreate(savedInstanceState);

		if (Constants.DEBUG) {
			Log.d(TAG, "onCreate");
		}
		
		mIsRTL = ActivityUtils.isRtl(this);

		// An empty resource string means no listener; any reflection failure leaves
		// mHncActivityListener null, and the activity runs without it.
		String activityListener = getString(R.string.build_config_activity_listener);
		if (! activityListener.equals(""))
		{
			try {
				mHncActivityListener = (IHncActivityListener)Class.forName(activityListener).newInstance();
			} catch (InstantiationException e) {
				if (Constants.DEBUG) {
					e.printStackTrace();
				}
			} catch (IllegalAccessException e) {
				if (Constants.DEBUG) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				if (Constants.DEBUG) {
					e.printStackTrace();
				}
			}
		
			// The listener gets the activity and the frame before its own onCreate, so its setup
			// can reach both.
			if(mHncActivityListener != null)
			{
				mHncActivityListener.setActivity(this);
				mHncActivityListener.setContentView(mFrame);
				mHncActivityListener.onCreate();
			}
		}
		

		mWakeLock = DeviceUtils.createWakeLock(this);

		// Computed once here; onCreateOptionsMenu reads the cached value.
		mIsPreviewMode = getPreviewMode();

		// Kept in a field because SharedPreferences holds listeners weakly and onDestroy must
		// unregister this same instance.
		mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				onPreferenceChanged(sharedPreferences, key);
			}
		};

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
		LordedorOfficeViewerActivity.ENABLE_DEBUG = sp.getBoolean("enable_debug", false);

		setupToasts();

		// In debug mode setupViews is deferred: the debugger dialog calls it when dismissed.
		if (ENABLE_DEBUG) {
			waitForDebugger();
		} else {
			setupViews();
		}
		
		// Registers the optional rear-gesture callback through reflection; it does nothing unless
		// the build flag is set.
		setRearCallback();
		
		//set S-Beam
		if(DeviceBrandChecks.isSamsung())
		{
			mSbeamHelper = new SbeamHelper(this, TFM_MIMETYPE_FOR_SBEAM);
			mSbeamObserver = new SbeamObserver(new Handler(), this);  
		}
		
		//set keyboard listener.
		getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Reacts only when both bottoms are known and the window is taller than 500 px. A
				// drop of more than 100 px, for example from bottom 1800 to 1100 (700 px), scrolls
				// the document 120 px; a rise of more than 100 px scrolls it 60 px.
				if (oldBottom != 0 && bottom != 0 && (bottom - top) > 500) {
					if (oldBottom - bottom > 100) {
						mLordedorOfficeView.doScroll(0, 120);
					} else if (bottom - oldBottom > 100) {
						mLordedorOfficeView.doScroll(0, 60);
					}
				}
			}
		});
	}

	@Override
	public void setSBeamUris() {
		// Builds a single file URI from mPath and hands it to the helper; it is called from
		// openFile after the path is known.
		if(mSbeamHelper != null)
		{
			File file = new File(mPath);
			if(!file.exists())
			{
				Toast.makeText(this, "File doesn't exist. Please change proper file path ;-)", 5000).show();
			}
			Uri[] sbeamUris = { Uri.fromFile(file) };
			mSbeamHelper.setBeamUris(sbeamUris, this);
		}
		else
		{
			Log.d(TAG,"setSBeamUris : mSbeamHelper null ");
		}
		
	}	
		
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// Looks for a nested intent in the standard EXTRA_INTENT extra; when one is found, an
		// empty runnable is posted 500 ms later.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			final Intent intent = (Intent) extras.get("android.intent.extra.INTENT");
			if(intent != null)
			{
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {			
					@Override
					public void run() {
					}
				};
				
				handler.postDelayed(runnable,500);
			}
		}
	}
	
	public void setRearCallback()
	{
		// Window$RearCallback and Window.setRearCallback are looked up by name, and every
		// exception is swallowed, so on platforms without them the activity carries on unchanged.
		if(getResources().getBoolean(R.bool.build_config_enable_rearcallback))
		{
			try 
			{
				Class<?> windowClass = Class.forName("android.view.Window");
				Class<?> rearCallbackClass = Class.forName("android.view.Window$RearCallback");
				
				Object callbackInstance = createCallbackInstance(rearCallbackClass);
				
				Class[] argTypes = { rearCallbackClass };
				Method setRearCallbackMethod = windowClass.getMethod("setRearCallback", argTypes);
				
				
				Object[] args = {callbackInstance};
				
				setRearCallbackMethod.invoke(getWindow(), args);
			} catch (Exception e) {
			} 		
		}		
	}
		
	public Object createCallbackInstance(final Class callbackClass)
	{
		// Returns a dynamic proxy for the callback interface; every method call lands in the
		// handler below, which always returns null.
		return Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[] {callbackClass}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			
				// rear gestures arrive as (time, action, keyCode, metaState) and are replayed as key events
				if (args != null && args.length == 4 ) {

					// Both events use args[0] as their down and event time; the down event takes
					// its action from args[1], while the up event forces ACTION_UP with the same
					// key code (args[2]) and meta state (args[3]).
					KeyEvent eventDown = new KeyEvent((Long)args[0], (Long)args[0], (Integer)args[1], (Integer)args[2], (Integer)args[3]);	
					KeyEvent eventUp = new KeyEvent((Long)args[0], (Long)args[0], KeyEvent.ACTION_UP, (Integer)args[2], (Integer)args[3]);
					
					dispatchKeyEvent(eventDown);
					dispatchKeyEvent(eventUp);
				}
 
			return null;
			}
		});
	}
	
	private boolean mIsPreviewMode;
	/**
	 * True only when the launching intent's action is exactly "com.tf.intent.action.PREVIEW"; a
	 * null intent or action gives false.
	 */
	public boolean getPreviewMode() {
		boolean ret = false;

		Intent intent = getIntent();

		if (intent != null) {

			String action = intent.getAction();

			if (action != null) {

				if (action.equals("com.tf.intent.action.PREVIEW")) {
					ret = true;
				} else {
					ret = false;
				}

			} else {
				ret = false;
			}

		} else {
			ret = false;
		}

		return ret;
	}

	private void setupToasts() {

		// The default offset is 10 dp; without an action bar, high, medium and low densities use
		// fixed pixel values of 48, 32 and 24 instead, and any other density keeps the 10 dp
		// value.
		int offset = DeviceUtils.dpToPx(this, 10);

		if (getActionBar() == null) {

			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH: offset = 48; break;
			case DisplayMetrics.DENSITY_MEDIUM: offset = 32; break;
			case DisplayMetrics.DENSITY_LOW: offset = 24; break;
			}

		}

		mPageToastXoffset = DeviceUtils.dpToPx(this, 10);
		mPageToastYoffset = offset;

	}

	final void setupViews() {

		// A non-empty custom library name is loaded with "-18" appended; otherwise the two bundled
		// graphics libraries are loaded. Either way this happens before the engine view is
		// created.
		String customSkiaLib = getString(R.string.build_config_custom_skia_lib);

		if (!customSkiaLib.isEmpty()) {
			System.loadLibrary(customSkiaLib +"-18");
		} else {
			NativeLibraryLoader.loadModuleLibrary("skia_tf", true);
			NativeLibraryLoader.loadModuleLibrary("hancomgraphics-tf", true);
		}

		mLordedorOfficeView = new LordedorOfficeEngineView(this);
		mLordedorOfficeView.setOnSingleTapListener(new LordedorOfficeEngineView.OnSingleTapListener() {
			@Override
			public boolean onSingleTab(MotionEvent event) {
				// A tap that stops a running fling is consumed without changing full screen.
				if (mLordedorOfficeView.isFlingStopped()) {
					return true;
				}
				// While the find panel or the expanded search view is open, taps leave full screen alone.
				if (!isFindPanelVisible() && mSearchMenuItem != null && !mSearchMenuItem.isActionViewExpanded()) {
					fullScreener.toggleFullScreen();
				}
				return true;
			}
		});

		// Every position change in the view refreshes the seek bar and the page text.
		mLordedorOfficeView.setOnPositionChangeListener(new LordedorOfficeViewerActivity$IPositionChangeListener() {
			@Override
			public void onPositionChanged(LordedorOfficeEngineView view) {
				updateBottomPanel();
			}
		});

		// Returns false so key events reach the activity's own onKeyDown handling.
		mLordedorOfficeView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

		// Non-null only when the previous instance returned a KeepedInfo from
		// onRetainNonConfigurationInstance, that is, after a successful open followed by a
		// configuration change.
		Object keepedData = getLastNonConfigurationInstance();

		if (keepedData == null) {

			// History is opened before any open starts, because updateOpenResult reads the saved
			// position from it.
			mHistory = new LordedorOfficeViewerActivity$History(this, this);
			mHistory.open();

			// With DRM enabled, the file is opened only after the agent returns to
			// onActivityResult with a login; without an installed agent, the activity shows a
			// toast and finishes.
			if (getResources().getBoolean(R.bool.build_config_enable_drm)) {
				DRMHandler drm = getDrmHandler();
				if (drm != null && drm.isAgentInstalled(this)) {
					drm.runAgent(this, ACTIVITY_REQUEST_DRM_AGENT_CHECK);
				} else {
					showToast(R.string.lordedor_viewer_drm_agent_not_installed, Toast.LENGTH_SHORT);
					finish();
				}
			} else {
				showDialog(DIALOG_LOADING_DOCUMENT);
				startOpenFile();
			}

		} else {

			if (Constants.DEBUG) {
				Log.d(TAG, "use keeped info\n");
			}
			LordedorOfficeViewerActivity$KeepedInfo keeped = (LordedorOfficeViewerActivity$KeepedInfo) keepedData;
			// Reattaches the retained engine and marks the open as done (mResult 0), so the view
			// is added to the layout at once and no loading dialog is shown.
			mLordedorOfficeView.restoreEngine(keeped.engine);
			mHistory = keeped.history;
			mPath = keeped.path;
			mPathForTitle = keeped.title;
			mIsLocalFile = keeped.isLocalFile;
			mResult = 0;
			updateContentView();
			updateTitle();

		}

		setupFindPanel();
		mSeekBar = (SeekBar) findViewById(R.id.lordedor_viewer_seekbar);
		// The seek bar works on a 0 to 100000 scale that maps linearly to the view's 0 to 1
		// position. Releasing at 25000 sets the position to 0.25; the position is applied only on
		// release, not while dragging.
		mSeekBar.setMax(100000);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mLordedorOfficeView.setPosition((float) seekBar.getProgress() / (float) seekBar.getMax());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		mCurrentPage = (TextView) findViewById(R.id.lordedor_viewer_current_page);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The optional host listener sees every key first; a true result consumes the event here.
		if(mHncActivityListener != null){
			if(mHncActivityListener.dispatchKeyEvent(event))
				return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	public View getFirstVisiableMenuItemInActionBar() {
		
		// Takes the first visible and enabled item; if none qualifies, the id stays -1,
		// findViewById returns null and so does this method.
		int firstMenuItemId = -1;
		for(int index = 0; index < optionsMenu.size() ; index++){
			MenuItem item = optionsMenu.getItem(index);
			if(item.isVisible() && item.isEnabled()) {
				firstMenuItemId = item.getItemId();
				break;
			}
		}
		
		View result = findViewById(firstMenuItemId);
		
		if (result != null) {
			ViewParent parent = result.getParent();
			
			// An action item view wrapped in a FrameLayout is replaced by that wrapper, or by the
			// wrapper's LinearLayout parent when there is one, so the focus lands on the outer
			// container.
			if (parent instanceof FrameLayout) {
				ViewParent grandParent = parent.getParent();
				if (grandParent instanceof LinearLayout) {
					result = (ViewGroup) grandParent;
				} else {
					result = (View) parent;
				}
			}
			
			result.setFocusable(true);
			result.setFocusableInTouchMode(true);
		}
			
		return result;
	}		
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Every key is forwarded to the view first, whatever is decided below.
		mLordedorOfficeView.onKeyDown(keyCode, event);
		
			// Tab and any Alt chord leave full screen so the action bar is reachable; Alt+A also
			// moves focus to the first action item.
			if (keyCode == KeyEvent.KEYCODE_TAB) {
				fullScreener.requestFullScreen2(false);
				fullScreener.refreshContentPadding();
			}
			
			if(event.isAltPressed()){
					fullScreener.requestFullScreen2(false);
					fullScreener.refreshContentPadding();
				
				if(event.getKeyCode() == KeyEvent.KEYCODE_A){
					View view = getFirstVisiableMenuItemInActionBar();
					if(view != null){
						view.requestFocus();
					}
				}
			}
		
		// Enter acts like a single tap: it is consumed while a fling is stopped, and otherwise it
		// toggles full screen unless a search is open.
		if(keyCode == KeyEvent.KEYCODE_ENTER){
			
			if(mLordedorOfficeView.isFlingStopped()){
				return true;
			}
			
			if(!isFindPanelVisible() && mSearchMenuItem != null && !mSearchMenuItem.isActionViewExpanded()){
				fullScreener.toggleFullScreen();	
			}
			return true;
		}
		
		if(event == null){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		if (Constants.DEBUG) {
			Log.d(TAG, "onStart");
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (Constants.DEBUG) {
			Log.d(TAG, "onRestart");
		}
	}
	
	@Override
	public void onResume() {
		isPauseState = false;
		
		if(mHncActivityListener != null)
			mHncActivityListener.onResume();		
		
		super.onResume();

		// After a restore or a finished open, a loading dialog that outlived the old window is
		// removed here.
		if (mResult == 0) {
			removeDialog(DIALOG_LOADING_DOCUMENT);
			mLoadingProgressDialog = null;
			if (mLordedorOfficeView != null) {
				mLordedorOfficeView.dismissPaginationDialog();
			}
		}

		if (Constants.DEBUG) {
			Log.d(TAG, "onResume");
		}
		
		if(DeviceBrandChecks.isSamsung())
		{
			// The observer is registered on each resume and unregistered on each pause; when the
			// helper's stored beam state differs from the current one, a change is forced so the
			// two agree again.
			mSbeamObserver.register();			
			if(mSbeamHelper.sbeamOn != mSbeamHelper.isSbeamOn())
			{
				mSbeamObserver.onChange(true);
			}	
		}
		
		Window window = this.getWindow();
		if (window == null) {
			return;
		}
		
	    final View decor = window.getDecorView();
	    if (decor == null) {
	        return;
	    }
	    
	    // Clears any system UI flags left from before, so resuming always starts with visible
	    // system bars.
	    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	@Override
	public void onPause() {
		isPauseState = true;
		// The current toast is dropped so it does not stay on screen over another app.
		cancelToast();

		if(mHncActivityListener != null)
			mHncActivityListener.onPause();
		
		super.onPause();

		if (Constants.DEBUG) {
			Log.d(TAG, "onPause");
		}
		
		if(DeviceBrandChecks.isSamsung())
		{
			mSbeamObserver.unregister();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		cancelToast();
		
		if (Constants.DEBUG) {
			Log.d(TAG, "onStop");
		}
	}

	@Override
	public void onDestroy() {
		cancelToast();
		
		if(mHncActivityListener != null)
			mHncActivityListener.onDestroy();

		// A thumbnail is saved only for a document that opened successfully, and only when the
		// build flag enables it.
		if (mResult == 0 && getResources().getBoolean(R.bool.build_config_enable_tf_thumbnail)) {
			saveSeltatecThumbnail();
		}

		// A running open is cancelled with interruption; openFile checks isCancelled between its
		// steps and returns 1.
		if (mFileOpenTask != null && mFileOpenTask.getStatus() == AsyncTask.Status.RUNNING) {
			mFileOpenTask.cancel(true);
			mFileOpenTask = null;
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
		mPreferenceChangeListener = null;

		// A retained engine belongs to the next instance, so it is neither recorded nor closed
		// here.
		if (!mEngineRetained) {

			if (mResult == 0) {
				// The last reading position is stored under mPath, so for a content URI it is
				// keyed by the temp copy's path.
				float position = mLordedorOfficeView.getPosition();
				mHistory.addFilePosition(mPath, position);
			}

			startCloseFile();

		}

		if (mDialog != null) {
			mDialog = null;
		}

		super.onDestroy();

		if (Constants.DEBUG) {
			Log.d(TAG, "onDestroy");
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		if (Constants.DEBUG) {
			Log.d(TAG, "onRetainNonConfigurationInstance");
		}
		// The engine, history, path, title and local flag are carried over only after a successful
		// open; otherwise the next instance starts a fresh open.
		if (mResult == 0) {
			LordedorOfficeViewerActivity$KeepedInfo keeped = new LordedorOfficeViewerActivity$KeepedInfo(this);
			keeped.engine = mLordedorOfficeView.keepEngine();
			keeped.history = mHistory;
			keeped.title = mPathForTitle;
			keeped.path = mPath;
			keeped.isLocalFile = mIsLocalFile;
			// Setting this flag stops onDestroy from closing the engine that is now handed over.
			mEngineRetained = true;
			return keeped;
		} else {
			return null;
		}
	}

	/**
	 * Debug mode opens synchronously on the main thread so that a debugger can step through the
	 * open; otherwise an AsyncFileOpenTask does it.
	 */
	protected void startOpenFile() {

		if (ENABLE_DEBUG) {
			syncOpenFile();
		} else {
			asyncOpenFile();
		}

	}

	protected void startCloseFile() {

		if (ENABLE_DEBUG) {
			closeFile();
		} else {
			asyncCloseFile();
		}

	}

	protected void asyncOpenFile() {
		mFileOpenTask = new LordedorOfficeViewerActivity$AsyncFileOpenTask(this).execute();
	}

	protected void asyncCloseFile() {

		// The close runs on a plain background thread, so onDestroy does not wait for it to
		// finish.
		new Thread(new Runnable() {
			@Override public void run() {
				mResult = closeFile();
			}
		}).start();

	}

	protected void syncOpenFile() {

		showDialog(DIALOG_LOADING_DOCUMENT);

		// The 200 ms delay lets the loading dialog appear before the main thread is blocked by the
		// open.
		mHandler.postDelayed(new Runnable() {

			@Override public void run() {
				mResult = openFile(null);
				updateOpenResult();
			}

		}, 200);

	}

	/**
	 * The JNI libraries are loaded before the dialog is shown, so a debugger can attach to them
	 * while it waits.
	 */
	protected void waitForDebugger() {
		LordedorOfficeEngine.loadJni();
		showDialog(DIALOG_WAIT_FOR_DEBUGGER);
	}

	/**
	 * Returns the view's open code (0 on success) or 1 when the task was cancelled. task is null
	 * on the synchronous path, where no cancel checks or progress messages happen.
	 */
	protected int openFile(LordedorOfficeViewerActivity$AsyncFileOpenTask task) {

		Context context = this;
		Resources resources = getResources();
		File root = context.getFilesDir();

		// Engine start-up and any copy happen only on the first open; a retry after the password
		// dialog already has mPath and goes straight to the open call.
		if (mPath == null) {
			try {
				if (task != null && task.isCancelled()) { return 1; }
				InputStream stamp = resources.openRawResource(R.raw.hancomviewer_timestamp);
				// needAppDataUpdate reads the timestamp stream, so the resource is opened again
				// before it is passed to installAppData.
				if (LordedorOfficeEngine.needAppDataUpdate(stamp, root)) {
					if (task != null) {
						task.sendMessage(MSG_INSTALL_APPDATA_STARTED);
					}
					if (Constants.DEBUG) {
						Log.d(TAG, "install app data");
					}
					stamp.close();
					stamp = resources.openRawResource(R.raw.hancomviewer_timestamp);
					LordedorOfficeEngine.installAppData(context, null, stamp, root);
					if (task != null) {
						task.sendMessage(MSG_INSTALL_APPDATA_DONE);
					}
				}
				stamp.close();
				if (task != null && task.isCancelled()) { return 1; }

				LordedorOfficeEngine.start(root);

				if (task != null && task.isCancelled()) { return 1; }

				Intent intent = getIntent();

				Uri data = intent.getData();

				if (data != null) {
					String scheme = data.getScheme();
					// A file URI is opened in place, and its name becomes the title; an "offset"
					// extra gives the starting page.
					if (scheme.equals("file")) {

						mPath = data.getPath();

						File file = new File(mPath);
						mPathForTitle = file.getName();

						if (intent.hasExtra("offset")) {
							mInitialPositionFromIntent = intent.getIntExtra("offset", -1);
						}

					} else {

						File dir = new File(root, "hnc/tmp");
						// Any other scheme is copied into files/hnc/tmp. The URI text, with '/'
						// turned into '.', plus "-" is the temp-file prefix, and getSuffix()
						// supplies the suffix.
						File temp = File.createTempFile(data.toString().replace('/', '.') + "-", getSuffix(), dir);
						mTempFile = temp;
						InputStream is = getContentResolver().openInputStream(data);
						OutputStream os = new FileOutputStream(temp);
						byte[] buf = new byte[8192];
						// Copies in 8 KB chunks and checks for cancel before each write, closing
						// both streams before it returns 1.
						for (int read = is.read(buf); read > 0; read = is.read(buf)) {
							if (task != null && task.isCancelled()) {
								is.close();
								os.close();
								return 1;
							}
							os.write(buf, 0, read);
						}
						is.close();
						os.close();

						mPathForTitle = null;
						mPath = temp.getAbsolutePath();
						mIsLocalFile = false;

					}
				}
			} catch (IOException e) {

				Log.w(TAG, "openFile", e);
				if (Constants.DEBUG) { Log.d(TAG, Log.getStackTraceString(e)); }

			} catch (Exception ex) {

				if (Constants.DEBUG) { Log.d(TAG, "openFile: " + Log.getStackTraceString(ex)); }

			}
		}
		
		if(DeviceBrandChecks.isSamsung())
		{
			setSBeamUris();
		}
		
		if (task != null && task.isCancelled()) { return 1; }

		// With DRM enabled, the open goes through openDrmFile, which may first replace mPath with
		// a decrypted copy.
		if (getResources().getBoolean(R.bool.build_config_enable_drm)) {
			return openDrmFile(task);
		} else {
			return mLordedorOfficeView.open(mPath, mPassword);
		}

	}

	final int closeFile() {

		// The order matters: history is closed, then the view is closed and destroyed, and only
		// then is the shared engine finished. The fields are cleared afterwards, and the temp copy
		// is deleted last.
		mHistory.close();
		mLordedorOfficeView.close();
		mLordedorOfficeView.destroy();

		LordedorOfficeEngine.finish();

		mLordedorOfficeView = null;
		mPath = null;
		mHistory = null;

		if (mTempFile != null) {
			try {
				mTempFile.delete();
			} catch (Exception e) {
			}
		}

		return 0;

	}
	
	protected int openDrmFile(LordedorOfficeViewerActivity$AsyncFileOpenTask task) {

		DRMHandler drm = getDrmHandler();

		// Only a DRM file opened with a logged-in handler is decrypted; any other file is opened
		// as it is.
		if (drm.isDRMFile(mPath) && drm.isLoggedIn()) {

			try {
				DRMFile file = drm.createDRMFile(mPath);
				File root = getFilesDir();
				File dir = new File(root, "hnc/tmp");
				// The temp name is built from the source path with '/' turned into '.', and the
				// suffix is everything from the last dot, so the path must contain a dot. mPath is
				// switched to the copy before decryption writes to it.
				mTempFile = File.createTempFile(mPath.replace('/', '.') + "-", getSuffix(mPath), dir);
				mPath = mTempFile.getCanonicalPath();
				file.decryptTo(mPath);
				// Each successful decrypt uses up one of the file's allowed opens.
				file.decreaseOpenCount();
			} catch (DRMException e) {

				if (Constants.DEBUG) {
					e.printStackTrace();
					Log.d(TAG, "DRM open exception: " + e);
				}

				return ERROR_DRM_OPEN_EXCEPTION;
			} catch (IOException e) {

				if (Constants.DEBUG) {
					e.printStackTrace();
				}

			}
		}

		return mLordedorOfficeView.open(mPath, mPassword);
	}

	protected void onOpenFile() {

	}

	protected void updateOpenResult() {

		// Runs once the open attempt has finished, whichever thread it ran on, and turns mResult
		// into either a ready view or a dialog.
		if (mResult == 0) {

			// A bookmark's page comes with the intent; else the position saved when the document
			// was last closed is restored.
			if (mInitialPositionFromIntent >= 0) {
				mLordedorOfficeView.setCurrentPage(mInitialPositionFromIntent);
			} else {
				mLordedorOfficeView.setPosition(mHistory.getFilePosition(mPath));
			}
			updateContentView();
			updateTitle();
			onOpenFile();

		} else {
			
			if (Constants.DEBUG) {
				Log.d(TAG, "error code: " + mResult);
			}

			if (isSdkErrorHandling) {
				// the SDK host handles the error through its listener
				removeDialog(DIALOG_LOADING_DOCUMENT);
				mLoadingProgressDialog = null;

				if (mLordedorOfficeView != null) {
					mLordedorOfficeView.dismissPaginationDialog();
				}

				if (mErrorListener != null) {
					mErrorListener.onErrorCode(mResult);
				}
			}

			else if (mPassword == null && mResult == 11) {

				showDialog(DIALOG_PASSWORD);
				if (mDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
					mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				}
			} else {
				
				removeDialog(DIALOG_LOADING_DOCUMENT);
				mLoadingProgressDialog = null;

				if (mLordedorOfficeView != null) {
					mLordedorOfficeView.dismissPaginationDialog();
				}

				// The message is the generic "can't open" text followed by a specific one. For
				// example, code 2 gives the generic text followed by the file-not-found text.
				int errorMsgId = 0;

				String errorMessage = getResources().getString(R.string.lordedor_viewer_cant_open_file);

				if (mResult == 2) {
					errorMsgId = R.string.lordedor_viewer_file_not_found;
				} else if (mResult == 3) {
					errorMsgId = R.string.lordedor_viewer_read_error;
				} else if (mResult == 4) {
					errorMsgId = R.string.lordedor_viewer_unknown_format;
				} else if (mResult == 6) {
					errorMsgId = R.string.lordedor_viewer_wrong_password;
				} else if (mResult == 8) {
					errorMsgId = R.string.lordedor_viewer_has_digital_signature;
				} else if (mResult == 9) {
					errorMsgId = R.string.lordedor_viewer_has_drm;
				} else if (mResult == 10) {
					errorMsgId = R.string.lordedor_viewer_has_drm;
				} else if (mResult == 11) {
					errorMsgId = R.string.lordedor_viewer_wrong_password;
				} else if (mResult == 12) {
					errorMsgId = R.string.lordedor_viewer_hwpml_is_not_supported;
				} else if(mResult == ERROR_DRM_OPEN_EXCEPTION){
					errorMsgId = R.string.lordedor_viewer_drm_open_exception;
				} else if(mResult == ERROR_DRM_OPEN_COUNT_EXCEEDED){
					errorMsgId = R.string.lordedor_viewer_drm_open_count_exceeded;
				} else if(mResult == ERROR_DRM_PRINT_COUNT_EXCEEDED){
					errorMsgId = R.string.lordedor_viewer_drm_print_count_exceeded;
				} else if(mResult == ERROR_DRM_LICENSE_EXPIRED){
					errorMsgId = R.string.lordedor_viewer_drm_license_expired;
				} else {
					// For an unknown code, the generic prefix is dropped, and the message depends
					// on whether the file starts with the tag checked by isNaskaDRMFile.
					errorMessage = "";
					errorMsgId = isNaskaDRMFile(mPath) ? R.string.msg_secured_document_not_supported :
													   R.string.msg_invalid_format;
				}

				errorMessage += getResources().getString(errorMsgId);

				LordedorOfficeViewerUtils.showErrorDlg(this, errorMessage, this);
			}
		}
	}

	/**
	 * Reads as many bytes as the tag has characters from the start of the file and compares them
	 * as a string. A read or open failure, or a shorter read, gives false.
	 */
	private boolean isNaskaDRMFile(String path) {
		FileInputStream is = null;
		try {
			is = new FileInputStream(path);
			String tag = "<## NASCA DRM FILE";
			byte[] tagBytes = new byte[tag.length()];
			is.read(tagBytes, 0, tag.length());
			boolean isNaskaDRM = tag.compareTo(new String(tagBytes)) == 0;
			return isNaskaDRM;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	protected void updateContentView() {

		if (Constants.DEBUG) {
			Log.d(TAG, "updateContentView");
		}

		// The view goes in at index 0 with weight 1, so it fills the height the other children of
		// the layout leave free.
		LinearLayout root = (LinearLayout) findViewById(R.id.lordedor_viewer);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP;
		params.weight = 1;

		root.addView(mLordedorOfficeView, 0, params);

		removeDialog(DIALOG_LOADING_DOCUMENT);
		mLoadingProgressDialog = null;

	}

	protected void updateTitle() {
		// Falls back to the app name when there is no file name, as happens for copied content;
		// the action bar title is set too when the action bar is in use.
		String title = mPathForTitle != null ? mPathForTitle : getString(R.string.app_name);
		TextView tv = (TextView) findViewById(R.id.lordedor_viewer_title_bar);
		tv.setText(title);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH 
				&& getResources().getBoolean(R.bool.build_config_enable_actionbar)) {
			getActionBar().setDisplayShowTitleEnabled(true);
			getActionBar().setTitle(title);
		}
	}

	protected void onShowTopPanel() {

	}

	protected void onShowBottomPanel() {

		updateBottomPanel();

	}

	protected void updateSeekBar() {
		if (mLordedorOfficeView != null) {
			// Maps the view's 0 to 1 position back onto the seek bar's scale, for example 0.5
			// times 100000 gives a progress of 50000.
			mSeekBar.setProgress((int) (mSeekBar.getMax() * mLordedorOfficeView.getPosition()));
		}
	}

	protected void updateCurrentPageText() {
		if (mLordedorOfficeView != null) {
			String pageText = getCurrentPageString(mLordedorOfficeView.getCurrentPage(), mLordedorOfficeView.getNumberOfPages());
			mCurrentPage.setText(pageText);
		}
	}

	protected void updateBottomPanel() {
		updateSeekBar();
		updateCurrentPageText();
	}

	/**
	 * currentPage is zero-based, so it is shown plus one: page 0 of 12 gives "1/12". In RTL the
	 * total comes first ("12/1") and the digits are formatted with Locale.US.
	 */
	protected String getCurrentPageString(int currentPage, int numberOfPages) {
		return mIsRTL ?
				String.format(Locale.US, "%d/%d", numberOfPages, currentPage + 1) : // RTL -> number of pages first
				String.format("%d/%d", currentPage + 1, numberOfPages);
	}

	protected void cancelToast() {
		if (mWarningToast != null) {
			mWarningToast.cancel();
		}
	}

	private Toast mWarningToast;

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DIALOG_PASSWORD:

			// The password dialog is removed after use, so each request gets a fresh view with an
			// empty field.
			final View passwordDialogView = LayoutInflater
					.from(this).inflate(R.layout.lordedor_viewer_password_dialog, null);

			final EditText et = (EditText) passwordDialogView.findViewById(R.id.lordedor_viewer_password_dialog_edit);

			showSoftInputDelayed(et);

			AlertDialog.Builder passwordDialogBuilder = new AlertDialog.Builder(this);
			passwordDialogBuilder.setTitle(R.string.password);
			passwordDialogBuilder.setView(passwordDialogView);
			passwordDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					EditText et = (EditText) passwordDialogView.findViewById(R.id.lordedor_viewer_password_dialog_edit);
					// Stores the password and starts the open again; the retry skips the copy step
					// because mPath is already set.
					mPassword = et.getText().toString();
					startOpenFile();

					dialog.dismiss();

					removeDialog(DIALOG_PASSWORD);
					showDialog(DIALOG_LOADING_DOCUMENT);
				}
			});
			// Cancelling the password dialog, by its button or by back, finishes the activity,
			// because the document cannot be shown without it.
			passwordDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			passwordDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
			    // Enables OK only for a non-empty field; mDialog is this dialog because the
			    // builder result is assigned to it below.
			    if (mDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
			    	mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!et.getText().toString().equals(""));
			    	}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			mDialog = passwordDialogBuilder.create();
			return mDialog;

		case DIALOG_ZOOM:
			AlertDialog.Builder zoomDialogBuilder = new AlertDialog.Builder(this);
			zoomDialogBuilder.setTitle(R.string.zoom);
			String[] items = new String[ZOOM_VALUES.length];
			for (int i = 0; i < ZOOM_VALUES.length; ++i) {
				// Labels read "75%", or "%75" in RTL with Locale.US digits. Picking index 2 sets
				// the scale to 75/100 = 0.75.
				items[i] = mIsRTL ?
						"%" + String.format(Locale.US, "%d", ZOOM_VALUES[i]) : // RTL -> %75
						String.format("%d", ZOOM_VALUES[i]) + "%";
			}
			zoomDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int value = ZOOM_VALUES[which];
					mLordedorOfficeView.setScale((float) value / 100);
				}
			});

			mDialog = zoomDialogBuilder.create();
			mDialog.getListView().setSelector(R.drawable.actionbar_item_bg);

			return mDialog;

		case DIALOG_SAVE_AS_PROGRESS:

			// The progress bar runs from 0 to 100; cancelling by button or by back both end up in
			// onSaveAsCanceled.
			mSaveAsProgressDialog = new ProgressDialog(this);
			mSaveAsProgressDialog.setTitle(R.string.lordedor_viewer_dialog_title_save_as_progress);
			mSaveAsProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mSaveAsProgressDialog.setMax(100);
			mSaveAsProgressDialog.setButton(
				ProgressDialog.BUTTON_NEGATIVE,
				getText(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onSaveAsCanceled();
						dialog.dismiss();
					}
				});
			mSaveAsProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onSaveAsCanceled();
				}
			});

			return mSaveAsProgressDialog;

		case DIALOG_LOADING_DOCUMENT:

			// Not cancelable, so only the code dismisses it; its dismiss also cancels the current
			// toast.
			mLoadingProgressDialog = new ProgressDialog(this);
			mLoadingProgressDialog.setMessage(getString(R.string.lordedor_viewer_dialog_msg_loading_document));
			mLoadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mLoadingProgressDialog.setIndeterminate(true);
			mLoadingProgressDialog.setCancelable(false);
			mLoadingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancelToast();
				}
			});

			return mLoadingProgressDialog;

		case DIALOG_WAIT_FOR_DEBUGGER:

			AlertDialog.Builder ad = new AlertDialog.Builder(this);

			ad.setTitle("Waiting for a debugger");
			ad.setNeutralButton("Continue", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			mDialog = ad.create();

			// Dismissing the debugger dialog is what runs setupViews in debug mode, so the
			// document opens only after "Continue" is pressed.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					setupViews();
				}
			});

			return mDialog;

		case DIALOG_INSTALL_PROGRESS:
			ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getString(R.string.lordedor_viewer_dialog_msg_install_appdata));
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			return pd;
		}

		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		// The save-as thread is started only when its progress dialog is prepared, so progress
		// updates always find the dialog.
		if (id == DIALOG_SAVE_AS_PROGRESS) {
			onSaveAsShowed();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		optionsMenu = menu;
		
		// Extra action items come from intent extras; each is added only when its intent resolves
		// to an activity in this package.
		if (getIntent().getBooleanExtra("add_collection_menu", false)) {
			Intent menuIntent = (Intent) getIntent().getExtras().get("collection_menu_intent");
			addExtraActionMenu(menu, R.id.menu_extra_action_1, MenuItem.SHOW_AS_ACTION_ALWAYS, menuIntent);
		}
		
		if (getIntent().getBooleanExtra("add_edit_menu", false)) {
			Intent menuIntent = (Intent) getIntent().getParcelableExtra("edit_menu_intent");
			addExtraActionMenu(menu, R.id.menu_extra_action_2, MenuItem.SHOW_AS_ACTION_NEVER, menuIntent);
		}
		
		getMenuInflater().inflate(R.menu.menu_lordedor_office, menu);
		
		// In SDK mode the share item is hidden when the action controller reports sharing as not
		// visible.
		if (isSDKMode() && !getActionController().isShareVisible()) {
			menu.findItem(R.id.lordedor_viewer_menu_send).setVisible(false);
		}
		
		// Preview mode shows only the attachment item, pinned to the action bar from Honeycomb on,
		// and hides the whole default group.
		if (mIsPreviewMode) {
			Log.d("LordedorViewerActivity", "PreviewMode");
			menu.findItem(R.id.lordedor_viewer_menu_content_attachment).setVisible(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				menu.findItem(R.id.lordedor_viewer_menu_content_attachment).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			menu.setGroupVisible(R.id.menu_default_group, false);
		} else {
			if (mIsLocalFile) {
				menu.findItem(R.id.lordedor_viewer_menu_save_as).setVisible(false);
			}
			menu.findItem(R.id.lordedor_viewer_menu_save_as).setVisible(false);
			menu.findItem(R.id.lordedor_viewer_menu_properties).setVisible(false);
			menu.findItem(R.id.lordedor_viewer_menu_find).setVisible(false);
			
			if (getResources().getBoolean(R.bool.build_config_enable_actionbar)) {
				mSearchMenuItem = menu.findItem(R.id.lordedor_viewer_menu_search);
				mSearchMenuItem.setVisible(true);
				
				// An expanded search hides the default group so the search field has room;
				// collapsing it brings the group back.
				mSearchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
							
							@Override
							public boolean onMenuItemActionExpand(MenuItem item) {
								menu.setGroupVisible(R.id.menu_default_group, false);
								return true;
							}
							
							@Override
							public boolean onMenuItemActionCollapse(MenuItem item) {
								menu.setGroupVisible(R.id.menu_default_group, true);
								return true;
							}
						});
				
				mSearchView = (SearchView) mSearchMenuItem.getActionView();
				ViewUtils.addSearchViewFilter(this, mSearchView);
				// A missing hint string is tolerated only when debug logging is enabled; otherwise
				// the exception is thrown again.
				try {
					mSearchView.setQueryHint(this.getString(R.string.search));
				} catch (Resources.NotFoundException e) {
					if (!DebugLog.getDebugEnabled()) {
						throw e;
					}
				}
				mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					
					@Override
					public boolean onQueryTextSubmit(String query) {
						// Prev and next are shown only for a non-empty trimmed query. Returning
						// false leaves the default submit handling in place.
						query = mSearchView.getQuery().toString().trim();
						
						if (query.length() == 0) {
							menu.findItem(R.id.lordedor_viewer_menu_search_prev).setVisible(false);
							menu.findItem(R.id.lordedor_viewer_menu_search_next).setVisible(false);
						} else {
							menu.findItem(R.id.lordedor_viewer_menu_search_prev).setVisible(true);
							menu.findItem(R.id.lordedor_viewer_menu_search_next).setVisible(true);
						}
						
						return false;
					}
		
					@Override
					public boolean onQueryTextChange(String newText) {
						mSearchView.setFocusable(true);
						String query = mSearchView.getQuery().toString().trim(); 
						// Fires only when the trimmed query has just become empty while prev is
						// still visible; the two items are hidden 200 ms later.
						if ((menu.findItem(R.id.lordedor_viewer_menu_search_prev).isVisible() != (query.length() != 0)) &&
							query.length() == 0) {
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									menu.findItem(R.id.lordedor_viewer_menu_search_prev).setVisible(false);
									menu.findItem(R.id.lordedor_viewer_menu_search_next).setVisible(false);
								}
							}, 200);
							
						}
						
						return false;
					}
				});
				// Prev and next start hidden until a query is submitted.
				menu.findItem(R.id.lordedor_viewer_menu_search_prev).setVisible(false);
				menu.findItem(R.id.lordedor_viewer_menu_search_next).setVisible(false);
			}
			if (!getResources().getBoolean(R.bool.build_config_enable_add_bookmark)) {
				menu.findItem(R.id.lordedor_viewer_menu_add_bookmark).setVisible(false);
			}
			if (!mIsLocalFile) {
				menu.findItem(R.id.lordedor_viewer_menu_add_bookmark).setVisible(false);
			}
			if (getResources().getBoolean(R.bool.build_config_enable_about)) {
				menu.findItem(R.id.lordedor_viewer_menu_about).setVisible(true);
			}
			// Printing is hidden below KitKat, and it is disabled when isKnoxMode reports true.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT &&
					menu.findItem(R.id.lordedor_viewer_menu_print) != null) {
				menu.findItem(R.id.lordedor_viewer_menu_print).setVisible(false);
			}
			//knox mode
			if(SamsungUtils.isKnoxMode(this)) {
				MenuItem printMenu = menu.findItem(R.id.lordedor_viewer_menu_print);
				printMenu.setEnabled(false);
				
				ViewUtils.setMenuItemEnabled(printMenu, false);
			}
		}
		return true;
	}
	
	private void addExtraActionMenu(Menu menu, int menuId, int actionFlag, Intent menuIntent) {
		
		if (menuIntent == null) {
			return;
		}
		
		// Resolves only the menu intent's action, limited to this app's package; the first match
		// supplies the item's icon and label.
		Intent intent = new Intent(menuIntent.getAction());
		intent.setPackage(LordedorOfficeViewerActivity.this.getPackageName());
		
		PackageManager pm = getPackageManager();
		List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
		
		if (appList.size() > 0) {
			ResolveInfo ri = appList.get(0);
			//icon
			Drawable icon = ri.activityInfo.loadIcon(pm);
			//label
			String label = (String) ri.activityInfo.loadLabel(pm);
			MenuItem item = menu.add(Menu.NONE, menuId, Menu.NONE, label);
			item.setShowAsAction(actionFlag);
			item.setIcon(icon);
			
			// The launch intent is a copy of the supplied one, aimed at the resolved component, so
			// the original extras are kept.
			Intent launchIntent = new Intent(menuIntent);
			launchIntent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
			item.setIntent(launchIntent);
			
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					
					// On click, a screenshot of the top view is sent as "THUMB_NAIL" along with
					// the current mPath as "FILE_PATH".
					View bookView = findViewById(R.id.lordedor_viewer_top);
					Bitmap b = FileUtils.screenShotHelper(LordedorOfficeViewerActivity.this, bookView);
					
					Intent intent = item.getIntent();
					intent.putExtra("THUMB_NAIL", b);
					intent.putExtra("FILE_PATH", mPath);
					
					IntentUtils.startActivityIfResolvable(LordedorOfficeViewerActivity.this, intent);
					
					return true;
				}
			});
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();

		if (itemId == R.id.lordedor_viewer_menu_zoom_out) {

			// Steps in quarters with lower and upper bounds: zoom out needs at least 0.75, so the
			// smallest reachable scale is 0.5 (0.75 to 0.5). Zoom in needs at most 4.75, so the
			// largest is 5.0.
			float currentScale = mLordedorOfficeView.getScale();

			if (currentScale >= 0.75f) {
				mLordedorOfficeView.setScale(currentScale - 0.25f);
			}

			return true;

		} else if (itemId == R.id.lordedor_viewer_menu_zoom_in) {

			float currentScale = mLordedorOfficeView.getScale();

			if (currentScale <= 4.75f) {
				mLordedorOfficeView.setScale(currentScale + 0.25f);
			}

			return true;

		} else if (itemId == R.id.lordedor_viewer_menu_search_prev) {
			// The search field loses focus before searching, so the keyboard does not stay over
			// the result.
			mSearchView.clearFocus();
			findPrev();

			return true;

		} else if (itemId == R.id.lordedor_viewer_menu_search_next) {
			mSearchView.clearFocus();
			findNext();

			return true;

		} else if (itemId == R.id.lordedor_viewer_menu_zoom) {

			showDialog(DIALOG_ZOOM);

			return true;

		} else if (itemId == R.id.lordedor_viewer_menu_add_bookmark) {
			if (mIsLocalFile) {
				addBookmark();
			}
			return true;
		} else if (itemId == R.id.lordedor_viewer_menu_print) {

			// The print and help branches fall through to the final return false after they act.
			print();

		} else if (itemId == R.id.lordedor_viewer_menu_send) {

			sendFile();

			return true;

		} else if (itemId == R.id.lordedor_viewer_menu_save_as) {

			saveAsFile();

			return true;

		} else if (itemId == R.id.lordedor_viewer_menu_preference) {

			showPreferences();

			return true;

		} else if (itemId == R.id.lordedor_viewer_menu_properties) {

			showProperties();

			return true;

		} else if (itemId == R.id.lordedor_viewer_menu_help) {
			goHelp();

		} else if (itemId == R.id.lordedor_viewer_menu_about) {
			showAbout();

			return true;
		} else if (itemId == android.R.id.home) {
			finish();
			return true;
		} else if (itemId == R.id.lordedor_viewer_menu_content_attachment) {
			// In preview mode the attachment item returns RESULT_OK with the launching intent to
			// the caller.
			setResult(RESULT_OK, getIntent());
			finish();
			return true;
		}

		return false;
	}

	private void setupFindPanel() {
		mFindPanel = (LinearLayout) findViewById(R.id.lordedor_viewer_find_panel);
		mFindEditText = (EditText) findViewById(R.id.lordedor_viewer_edit_find);
		mFindEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_NULL, which is the hardware Enter, triggers a forward search; an empty
				// field lets the event pass on.
				if (actionId == EditorInfo.IME_NULL) {

					String str = mFindEditText.getText().toString();

					if (str.length() > 0) {

						boolean found = mLordedorOfficeView.find(str, false, false);

						if (!found) {
							showFindErrorToast(false);
						}

						return true;

					}
				}

				return false;
			}
		});
		showSoftInputDelayed(mFindEditText);

		mFindPrevButton = (ImageButton) findViewById(R.id.lordedor_viewer_button_find_prev);
		mFindPrevButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				findPrev();
			}
		});

		mFindNextButton = (ImageButton) findViewById(R.id.lordedor_viewer_button_find_next);
		mFindNextButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				findNext();
			}
		});

		mFindCancelButton = (ImageButton) findViewById(R.id.lordedor_viewer_button_find_finish);
		mFindCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				findCancel();
			}
		});
	}

	final boolean isFindPanelVisible() {
		return mFindPanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * Opening the find panel hides the top and bottom panels if they were shown, and selects the
	 * old query for replacement.
	 */
	private void showFindPanel() {
		mFindPanel.setVisibility(View.VISIBLE);
		mFindEditText.requestFocus();
		mFindEditText.selectAll();
		if (mIsPanelVisible) {
			toggleTopPanel();
			toggleBottomPanel();
		}
	}

	private void hideFindPanel() {
		mFindPanel.setVisibility(View.GONE);
	}

	private void print() {
        Log.d(TAG, "Printing!!");
        Bundle data = new Bundle();
        // The print job is named after the file in mPath, which may be a temp copy.
        data.putString(KEY_DOCUMENT_NAME, new File(mPath).getName());
        new HwpPrintAction(this, mLordedorOfficeView).doIt(data);
	}

	private void sendFile() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The list order fixes the mapping: 0 is the original file, 1 is images and 2 is PDF.
		builder.setTitle(R.string.share);
		builder.setItems(new String[] { getResources().getString(R.string.original_file), getResources().getString(R.string.image),
				getResources().getString(R.string.export_option_pdf) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: sendOriginalFile(); break;
						case 1: sendAsImage(); break;
						case 2: sendAsPdf(); break;
                    default: break;
						}
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.getListView().setSelector(R.drawable.actionbar_item_bg);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	final void sendOriginalFile() {
		// Shares the launching intent's URI, not mPath, so a DRM-decrypted or temp copy is never
		// the one sent; nothing happens when that path does not exist.
		Uri docFileUri = getIntent().getData();
		
		File docFile = new File(docFileUri.getPath());	

		if (docFile.exists()) {
			// Paths under "/provider_files/" are shared through the file provider with a read
			// grant; any other path is shared as the URI it arrived with.
			if (docFileUri.getPath().contains("/provider_files/")) {
				Intent intent = IntentUtils.createSendIntent(this, TFFileProvider.getUriForFile(this, FilePathUtils.getFileProviderAuthority(this), docFile), docFile.getName());
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					IntentUtils.startActivityIfResolvable(this, intent);	
				} catch (Exception e) {
					Log.e("SEND", e.getMessage());
				}
			} else {
				IntentUtils.startActivityIfResolvable(
						this, IntentUtils.createSendIntent(this, docFileUri, mPathForTitle));
			}
		}
	}

	private void sendAsPdf() {
		String fileName = new File(mPath).getName();
		SendAsPdfTask sendAsPdfTask = new SendAsPdfTask(this, mLordedorOfficeView, fileName);
		// From Honeycomb on, the export runs on the thread pool so it does not wait behind other
		// AsyncTasks on the serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			sendAsPdfTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			sendAsPdfTask.execute();
		}
	}

	final void sendAsImage() {
		SendAsImageDialog dlg = new SendAsImageDialog(this, new OnOkListener() {
			public void onOk(DialogInterface dialog, int firstChoice, int secondChoice) {
				Log.d("TFLOG", "sendAsImage onOk");
				// The first choice 1 packs the page images into one zip file.
				boolean optionSelected = firstChoice == 1;
				// The image resolution is 72 dpi unless the second choice is 1, which selects 150.
				int dpi = secondChoice == 1 ? 150 : 72;
				String fileName = new File(mPath).getName();
				SendAsImagesTask task = new SendAsImagesTask(LordedorOfficeViewerActivity.this, mLordedorOfficeView, optionSelected, dpi, fileName);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		});
		Log.d("TFLOG","dlg.show()");
		dlg.show();
	}

	private void saveAsFile() {
	}

	private void showProperties() {
	}

	private void showPreferences() {
		Intent preference = new Intent(this, HwpViewerPreferenceActivity.class);
		startActivity(preference);
	}

	private void showAbout() {
		Intent about = IntentUtils.createAboutIntent(this);
		about.putExtra("title", R.string.tfhwp);
		startActivity(about);
	}

	protected void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Only the full-screen key is handled; it switches full screen on or off to match the new
		// value.
		if (key.equals("lordedor_viewer_use_fullscreen")) {

			if (sharedPreferences.getBoolean(key, false)) {
				fullScreener.requestFullScreen2(true);
			} else {
				fullScreener.requestFullScreen2(false);
			}

		}

	}

	/**
	 * Reuses the loading dialog for the install message, then restores the loading text when the
	 * install is done.
	 */
	protected void onInstallAppDataStart() {
		if (mLoadingProgressDialog != null) {
			mLoadingProgressDialog.setMessage(getString(R.string.lordedor_viewer_dialog_msg_install_appdata));
		}
	}

	protected void onInstallAppDataDone() {
		if (mLoadingProgressDialog != null) {
			mLoadingProgressDialog.setMessage(getString(R.string.lordedor_viewer_dialog_msg_loading_document));
		}
	}

	final void showSoftInput(View view) {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing for a null view or when no input method service is available.
		if (view == null || imm == null) {
			return;
		}

		SoftKeyboardUtils.showSoftInputSafely(imm, view, InputMethodManager.SHOW_IMPLICIT, null);
	}

	final void hideSoftInput(View view) {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view == null || imm == null) {
			return;
		}

		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Shows the keyboard 80 ms after the view gains focus; losing focus does nothing here.
	 */
	private void showSoftInputDelayed(View view) {
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				if (hasFocus) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showSoftInput(v);
						}
					}, 80);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {

		// Back closes the innermost layer first: an open dialog, then the find panel, then the
		// panels. It leaves the activity only when none of these is showing and mFileOpenTask is
		// null.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			if(mFrame!= null)
			{
				mFrame.requestFocus();
			}
		} else if (isFindPanelVisible()) {

			findCancel();
			if(mFrame!= null)
			{
				mFrame.requestFocus();
			}

		} else if (mIsPanelVisible) {

			toggleTopPanel();
			toggleBottomPanel();
			if(mFrame!= null)
			{
				mFrame.requestFocus();
			}

		} else if (mFileOpenTask == null) {
			super.onBackPressed();
		}

	}

	@Override
	public boolean onSearchRequested() {
		// The search key expands the action-bar search when it exists, and it is always reported
		// as handled.
		if (mSearchMenuItem != null) {
			mSearchMenuItem.expandActionView();
		}
		return true;
	}

	/**
	 * Searches backwards for the search view's query; an empty query does nothing and returns
	 * false, while a miss shows the no-matches toast.
	 */
	final boolean findPrev() {
		boolean found = false;

		if (mLordedorOfficeView != null) {
			String str = mSearchView.getQuery().toString();
			if (str.length() > 0) {
				found = mLordedorOfficeView.find(str, true, false);
				showFindErrorToast(found);
			}
		}

		return found;
	}

	final boolean findNext() {
		boolean found = false;

		if (mLordedorOfficeView != null) {
			String str = mSearchView.getQuery().toString();
			if (str.length() > 0) {
				found = mLordedorOfficeView.find(str, false, false);
				showFindErrorToast(found);
			}
		}

		return found;
	}

	private void showFindErrorToast(boolean found) {
		if (!found) {
			showToast(R.string.msg_no_matches, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Clears the view's search state, then hides the keyboard and the find panel.
	 */
	final void findCancel() {
		if (mLordedorOfficeView != null) {
			mLordedorOfficeView.findCancel();
		}

		hideSoftInput(mFindEditText);
		hideFindPanel();
	}

	@Deprecated
	private void fullscreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Deprecated
	private void unfullscreen() {
		getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * The two panel toggles are independent; mIsPanelVisible follows whichever panel was toggled
	 * last.
	 */
	private void toggleTopPanel() {
		ViewGroup topPanel = (ViewGroup) findViewById(R.id.lordedor_viewer_top_panel);
		if (topPanel.getVisibility() != View.VISIBLE) {
			onShowTopPanel();
			topPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.lordedor_viewer_panel_show));
			topPanel.setVisibility(View.VISIBLE);
			mIsPanelVisible = true;
		} else {
			topPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.lordedor_viewer_panel_hide));
			topPanel.setVisibility(View.GONE);
			mIsPanelVisible = false;
		}
	}

	private void toggleBottomPanel() {
		ViewGroup bottomPanel = (ViewGroup) findViewById(R.id.lordedor_viewer_bottom_panel);
		if (bottomPanel.getVisibility() != View.VISIBLE) {
			onShowBottomPanel();
			bottomPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.lordedor_viewer_panel_show));
			bottomPanel.setVisibility(View.VISIBLE);
			mIsPanelVisible = true;
		} else {
			bottomPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.lordedor_viewer_panel_hide));
			bottomPanel.setVisibility(View.GONE);
			mIsPanelVisible = false;
		}
	}

	protected void onSaveAsShowed() {
		if (mSaveAsThread != null) {
			mSaveAsThread.start();
		}
	}

	/**
	 * Sets the dialog's progress to the value passed in.
	 */
	protected void onSaveAsStart(int max) {
		if (mSaveAsProgressDialog != null) {
			mSaveAsProgressDialog.setProgress(max);
			if (Constants.DEBUG) {
				Log.d(TAG, "saveAsStart: " + max);
			}
		}
	}

	protected void onSaveAsProgress(int progress) {
		if (mSaveAsProgressDialog != null) {
			mSaveAsProgressDialog.setProgress(progress);
		}
	}

	/**
	 * Clears the thread reference whether or not the dialog still exists, so a later save-as
	 * starts a new thread.
	 */
	protected void onSaveAsDone(int result) {

		if (mSaveAsProgressDialog != null) {
			mSaveAsProgressDialog.setProgress(result);
			mSaveAsProgressDialog.dismiss();
			mSaveAsProgressDialog = null;
			if (Constants.DEBUG) { Log.d(TAG, "saveAsDone: " + result); }
		}

		mSaveAsThread = null;

	}

	protected void onSaveAsCanceled() {

		// Cancels and drops the thread; onSaveAsDone also does nothing to the dialog once this has
		// run.
		if (mSaveAsThread != null) {
			mSaveAsThread.cancel();
			mSaveAsThread = null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A save-as result without data is ignored.
		if (requestCode == ACTIVITY_REQUEST_SAVE_AS) {
			if (data == null) {
				return;
			}
		} else if (requestCode == ACTIVITY_REQUEST_DRM_AGENT_CHECK) {
			// After the DRM agent returns, the open starts only if the handler reports a login;
			// otherwise the activity shows a toast and finishes.
			DRMHandler drm = getDrmHandler();
			if (drm == null || !drm.isLoggedIn()) {
				showToast(R.string.lordedor_viewer_drm_login_failed, Toast.LENGTH_SHORT);
				finish();
			} else {
				showDialog(DIALOG_LOADING_DOCUMENT);
				startOpenFile();
			}
		} else if (requestCode == REQUEST_ERROR_ACTIVITY) {
			finish();
		}

	}

	private void saveAs(String dstPath, String ext) {

		// The thread is created before the dialog is shown, because preparing the dialog starts it
		// through onSaveAsShowed.
		mSaveAsThread = new LordedorOfficeViewerActivity$SaveAsThread(this, dstPath, ext, mMessageHandler);
		showDialog(DIALOG_SAVE_AS_PROGRESS);
		File file = new File(dstPath);
		mSaveAsProgressDialog.setMessage(file.getName());

	}

	protected Uri getBookmarksUri() {
		return BookmarksAdapter.getBaseUri(this);
	}

	protected void addBookmark() {

	}

	protected void showToast(int id, int duration) {
		// Only one warning toast exists at a time: the previous one is cancelled before the next
		// is shown.
		if (mWarningToast != null) {
			mWarningToast.cancel();
		}
		mWarningToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mWarningToast.setText(id);
		mWarningToast.setDuration(duration);
		mWarningToast.show();

	}

	protected void saveSeltatecThumbnail() {
		if (mLordedorOfficeView == null) {
			return;
		}

		// Documents opened with a non-empty password get no thumbnail.
		if (mPassword != null && !mPassword.equals("")) {
			return;
		}

		// Writes thumbnail.png at 480 by 522 into the cache directory for the launching URI, then
		// broadcasts SAVE_THUMBNAIL. The broadcast is limited to this package unless debug logging
		// is enabled.
		String tbDirPath = FileUtils.getThumbnailCacheDir(this, getIntent().getData());
		File tbDir = new File(tbDirPath);
		tbDir.mkdirs();
		String pathName = tbDirPath + File.separator + "thumbnail.png";
		if (Constants.DEBUG) { Log.d(TAG, "thumbnail: " + pathName); }
		try {
			OutputStream os = new FileOutputStream(pathName);
			mLordedorOfficeView.saveThumbnail(os, 480, 522);
			os.close();
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e) {
			return;
		}

		Intent intent = new Intent();
		intent.setAction("com.tf.intent.action.SAVE_THUMBNAIL");
		if (!DebugLog.getDebugEnabled()) {
			intent.setPackage(getPackageName());
		}
		sendBroadcast(intent);
	}

	/**
	 * The handler class name comes from a string resource.
	 */
	private DRMHandler getDrmHandler() {
		return DRMHandler.getInstance(getString(R.string.drm_handler));
	}

	/**
	 * Returns everything from the last dot, for example "/docs/a.hwp" gives ".hwp"; the path is
	 * expected to contain a dot.
	 */
	protected String getSuffix(String path) {
		return path.substring(path.lastIndexOf("."));
	}

	/**
	 * The suffix for content-URI copies is empty, so those temp files have no extension.
	 */
	protected String getSuffix() {
		return "";
	}

	protected String getMimeType() {
		return "*/*";
	}

	private void goHelp() {
		// Korean locales get the Korean help URL; every other language gets the default one.
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		String url;
		if(language.equals("ko"))
			url = getString(R.string.url_help_ko);
		else
			url = getString(R.string.url_help);
        
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	
	public boolean isOnPause()
	{
		return isPauseState;
	}

	@Override
	protected void createActionbarManager() {		
	}

	@Override
	public EmptyMarker createStateUpdater() {
		return null;
	}

	@Override
	public ActionMenuState createActionController() {
		// Creates the action controller on the action bar manager held by the base class.
		return new LordedorViewerActionController(mActionbarManager);
	}

	/**
	 * Sets whether zoom in/out is limited.
	 * @param isLimited true is to limit zoom in/out, false is not to limit
	 */
	public void setZoomLimit(boolean isLimited) {
		mLordedorOfficeView.setZoomLimit(isLimited);
	}

	/**
	 * Sets whether page position for docs is displayed
	 * @param isDisplay true is to display page position, false is not to display
	 */
	public void setShowPageToast(boolean isDisplay) {
		mLordedorOfficeView.setShowPageToast(isDisplay);
	}

	/**
	 * Sets whether current zoom ratio is displayed when the doc view is zoomed in/out.
	 * @param isDisplay true is to display current zoom ratio, false is not to display
	 */
	public void setShowZoomToast(boolean isDisplay) {
		mLordedorOfficeView.setShowZoomToast(isDisplay);
	}

	/**
	 * @return current page number (0-based), or -1 if there is no document view.
	 */
	public int getCurrentPage() {
		if (mLordedorOfficeView != null) {
			return mLordedorOfficeView.getCurrentPage();
		}
		else {
			return -1;
		}
	}

	/**
	 * @return total number of pages, or -1 if there is no document view.
	 */
	public int getNumberOfPages() {
		if (mLordedorOfficeView != null) {
			return mLordedorOfficeView.getNumberOfPages();
		}
		else {
			return -1;
		}
	}

	/**
	 * @param listener set listener to track for changed page
	 */
	public void addOnPositionChangeListener(LordedorOfficeViewerActivity$IPositionChangeListener listener) {
		// Replaces the view's single position listener, so the bottom panel updates wired in
		// setupViews stop once a caller sets its own.
		mLordedorOfficeView.setOnPositionChangeListener(listener);
	}

	public void setErrorListener(LordedorOfficeViewerActivity$IHwpErrorListener errorListener) {
		this.mErrorListener = errorListener;
	}
	
	/**
	 * Lets an embedding host take over open-error handling; it must be set before the open
	 * finishes to take effect.
	 */
	public void setErrorHandling(boolean isEnable) {
		this.isSdkErrorHandling = isEnable;
	}

	public boolean isSdkErrorHandling() {
		return this.isSdkErrorHandling;
	}

}
