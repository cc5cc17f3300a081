/*
 * Serves as the abstract base activity for opening and showing a document. Launch runs in stages:
 * onCreate and initActivity check storage and build the layout and helpers, onPostCreate registers
 * receivers and adds shortcut items, and onResume starts the background import once both launch
 * gates are open. errorShown, set by the fatal-error paths, makes the later stages skip their
 * work. A new document sent to a running instance goes through an optional save prompt, and then
 * this activity finishes while an alarm starts the new one. The class also provides toasts,
 * anchored popups, text-to-speech on a long volume-up press, and localized messages for
 * unsupported content.
 */
package com.tf.thinkdroid.common.app;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.base.measure.TimeChecker;
import com.tf.base.measure.TimeMeasure;
import com.tf.common.api.ActionSource;
import com.tf.common.api.DocumentMetadata;
import com.tf.common.api.DocumentProvider;
import com.tf.common.framework.commonaction.AndroidOpenActionHelper;
import com.tf.common.framework.commonaction.SaveAction;
import com.tf.common.framework.context.ApplicationContext;
import com.tf.common.framework.context.ContextData;
import com.tf.common.framework.context.ContextItem;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.UserContext;
import com.tf.common.framework.documentloader.DocumentEntry;
import com.tf.common.framework.documentloader.DocumentImporter;
import com.tf.common.framework.documentloader.DocumentImporterFactory;
import com.tf.common.framework.documentloader.ImportSource;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.manager.SharedObjectRegistry;
import com.tf.common.util.ResourceBundleLoader;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.helper.ALCHelper;
import com.tf.thinkdroid.common.helper.ALCHelperFactory;
import com.tf.thinkdroid.common.helper.SbeamObserver;
import com.tf.thinkdroid.common.helper.SbeamHelper;
import com.tf.thinkdroid.common.helper.SbeamUriProvider;
import com.tf.thinkdroid.common.nfc.NfcBeamProvider;
import com.tf.thinkdroid.common.tester.performance.PerformanceImportListener;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.AutoTestMonitor;
import com.tf.thinkdroid.common.util.CommonInitializer;
import com.tf.thinkdroid.common.util.CustomToast;
import com.tf.thinkdroid.common.util.DeviceBrandChecks;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.widget.DimmedTimeOutView;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.popup.PopupResourceHolder;
import com.tf.thinkdroid.spopup.SpopupActionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.undo.UndoManager;

/**
 * Base Activity for thinkdroid
 */
public abstract class TFActivity extends ActionFrameWorkActivity 
implements DocumentProvider, ThumbnailProvider, SbeamUriProvider {
	/**
	 * Counts initActivity calls across all instances in the process. Being static, it carries over
	 * from one activity to the next and is only written to the timing log.
	 */
	static int instanceCount = 0;
	
	/**
	 * Built in onPostCreate. It dims or hides the views in timeOutViews, and it reposts itself
	 * while one of them holds focus.
	 */
	Runnable idleCheckTask;
	/**
	 * When true, cleanupBeforeDestroy and isDocumentEmpty delete the file named by the launch
	 * intent's data string.
	 */
	private boolean deleteSourceOnExit = false;
	public View containerView;
	/**
	 * Views handled by idleCheckTask, filled through addTimeOutView. DimmedTimeOutView entries are
	 * dimmed and any other view is set to GONE.
	 */
	ArrayList<View> timeOutViews = new ArrayList<View>();
	/**
	 * Returned first by getDocumentContext and checked in onPause. It is cleared in onDestroy when
	 * the activity is finishing.
	 */
	private DocumentContext documentContext = null;

	/**
	 * Set by the TextToSpeech init callback on success. A later long press speaks again only once
	 * this is true.
	 */
	boolean ttsReady = false;
	/**
	 * True while text-to-speech output is running. It is cleared by speakText's stop branch, by
	 * the back key and by SpeechCompletionListener.
	 */
	protected boolean speaking = false;
	/**
	 * Save prompt that finish() builds once and reuses. onNewIntent cancels it before showing its
	 * own prompt.
	 */
	private AlertDialog saveDialog;
	/**
	 * Work to run once the save prompt from onNewIntent is answered: it goes to the save action as
	 * a callback on "yes" and runs directly on "no".
	 */
	Runnable pendingAction;
	/**
	 * The last toast shown. Each new message cancels it first, so messages replace each other
	 * instead of queueing.
	 */
	CustomToast toast;
	public KeyEventHandler keyHandler;
	public int orientation;
	public DocumentExportListener statusController;
	private Configuration lastConfiguration;
	/**
	 * Registered once in onPostCreate, guarded by receiverRegistered, and unregistered in onStop
	 * only when finishing.
	 */
	private MediaUnmountReceiver autoSaveReceiver;
	/**
	 * Set once a long volume-up press has toggled speech. The matching key-up is then consumed and
	 * the flag reset.
	 */
	private boolean longPressHandled = false;
	/**
	 * Makes the background import start at most once per activity, even though onResume runs many
	 * times.
	 */
	private boolean loadStarted = false;	
	/**
	 * Uptime of the first volume-up down event, used to measure the one-second long press.
	 */
	private long keyDownTime = 0;

	/**
	 * Uri passed under the "originaluri" extra. When that extra is absent, the intent data is
	 * used.
	 */
	public Uri originalUri;
	/**
	 * Intent carried in Intent.EXTRA_INTENT. onPostCreate acts on it after a delay when its action
	 * is ACTION_CLICK_TEXT_TAG.
	 */
	Intent extraIntent;

	/** the action of a launch intent's extra intent that asks to find its "WORD" in the document */
	public static final String ACTION_CLICK_TEXT_TAG = "com.tf.intent.action.CLICK_TEXT_TAG";

	/**
	 * First import gate. It is set to 2 on the first onResume or when request 4098 returns. The
	 * load starts only when this and resumeState both equal 2.
	 */
	protected int launchState = 0;
	
	private int relaunchState = 0;
	
	/**
	 * Second import gate. It is set to 2 on the first onResume or when request 4099 returns
	 * RESULT_OK; any other result for 4099 finishes the activity.
	 */
	private int resumeState = 0;

	private int pendingRequest = -1;
			
	/**
	 * Set by showFatalError and showOutOfMemoryError. onPostCreate, onResume and
	 * onConfigurationChanged then skip their normal work.
	 */
	public boolean errorShown = false;
	
	private TextToSpeech textToSpeech;

	public abstract void setupViews();
	
	/**
	 * The indeterminate progress feature is requested only when this is true and initActivity
	 * receives removeshadow true.
	 */
	private boolean progressEnabled = true;

	private boolean resumedOnce = false;

	private final Object stateLock = new Object();

	private Boolean cachedFlag = null;

	/**
	 * Created near the end of initActivity. It stays null when a fatal storage error returns
	 * early, which is why most callbacks test it before use.
	 */
	ALCHelper lifecycleHelper = null;
	
	/**
	 * Both beam fields are created only when the device brand check in initActivity passes.
	 * onResume uses them under that same check.
	 */
	protected SbeamHelper sbeamHelper = null;
	protected SbeamObserver sbeamHandler = null;

	private View focusView = null;

	private boolean receiverRegistered = false;
	private BroadcastReceiver autoSaveReceiver2 = null;
	private boolean autoSaveRegistered = false;
	/**
	 * Wall-clock time of the last user interaction, used as the base for the idle alarms.
	 */
	private long lastInteractTime = 0;
	/**
	 * Number of delayed relaunches onNewIntent has scheduled while finishing. Once it is above 2,
	 * the process exits instead.
	 */
	private int redirectCount = 0;
	private Object syncLock = new Object();
	private boolean stateFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		CommonInitializer.init(this); // fonts and toolkit, before a document is read
		initActivity(savedInstanceState, false);
	}
	
	/**
	 * Performs the launch setup. It installs process-wide helpers, checks that the document fits
	 * in the available storage, inflates the layout, loads the drawing module, and creates the
	 * status listener, lifecycle helper and beam helpers. After showFatalError it returns early,
	 * so those later objects are never created. onCreate always passes removeshadow as false.
	 */
	public void initActivity(Bundle savedInstanceState, boolean removeshadow) {
		final Intent intent = getIntent();
		final Uri data = intent.getData();
		// finish() here does not stop this method. Setup continues, and the platform ends the
		// activity only after onCreate returns.
		if (data == null) {
			super.finish();
		}
		
		instanceCount++;
		TimeChecker.log("INIT_OPEN", TFActivity.class.getName() + ".onCreate-start : INSTANCE_COUNT " + instanceCount);
		
		// requestWindowFeature must run before setContentView further down; the platform throws if
		// a window feature is requested after content is set.
		if (progressEnabled && removeshadow) {
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		}
		
		SharedObjectRegistry.setInstance(new AppManager());
		UserContext.getDefaultUser().addModuleContext(getType());
    	
		ApplicationContext.create(this);
    	
		PopupResourceHolder.resources = TFActivity.this.getResources();
		setActionPerformer(new SpopupActionHandler());
		
		super.onCreate(savedInstanceState);
		
		final Intent launchedIntent = getIntent();
        if (launchedIntent != null) {
            final Bundle launchInfo = launchedIntent.getExtras();
            if (launchInfo != null) {
            	// Both extras are optional. A missing key makes Bundle.get return null, so the
            	// field stays null.
            	originalUri = (Uri) launchInfo.get("originaluri");
				extraIntent = (Intent) launchInfo.get(Intent.EXTRA_INTENT);
            }
        }
				
		// Without the launcher extra, the intent's own data Uri becomes originalUri.
		if (originalUri == null) {
			if (DebugLog.getDebugEnabled()) {
				Log.d("Thinkdroid", "original uri not found from TFLauncherActivity.ORIGINAL_URI");
			}		
			originalUri = getIntent().getData();
		}
	
		if (DebugLog.getDebugEnabled()) {
			Log.d("Thinkdroid", "original uri = " + (originalUri == null ? "null" : originalUri.toString()));
			
            Log.d("Thinkdroid", "dataStr : " + intent.getData().toString());		
			
		}

		// With the flag on, the document must fit in the cache. For example, a 50 MB document with
		// 20 MB of cache space turns the flag off and moves on to external storage. If external
		// storage is unmounted while write permission is held, that is fatal; otherwise it needs
		// at least 50 MB free.
		if (FeatureFlags.getEnabled()) {

			Uri docpath = getIntent().getData();
			long totalsize = FileUtils.getContentSize(getContentResolver(), docpath);
			long maxsize = FileUtils.getAvailableCacheSpace(this);
			if (DebugLog.getDebugEnabled()) {
				Log.d("Thinkdroid", "Document Size: " + totalsize / 1024 + " KB, Internal Storage Size: " + maxsize / 1024 + "KB");
			}
			if (maxsize < totalsize) {
				// When available cache size is less than document size,
				// continue only if external storage is available.
				com.tf.base.FeatureFlags.setEnabled(false);
				if (!FileUtils.isExternalStorageMounted() && FileUtils.hasWritePermission(this)) {
					showFatalError(getString(R.string.msg_insert_sdcard));
					// Returning here skips setContentView and the helper setup, so lifecycleHelper
					// stays null and later lifecycle callbacks skip it.
					return;
				}
				maxsize = FileUtils.getAvailableStorageSpace();
				if (DebugLog.getDebugEnabled()) {
					Log.d("Thinkdroid", "Document Size: " + totalsize / 1024 + " KB, Internal Storage Size: " + maxsize / 1024 + "KB");
				}
				if (maxsize < totalsize && FileUtils.hasWritePermission(this)) {
					showFatalError(getString(R.string.msg_not_enough_sdcard_space));
					return;
				}
			}
		} else {
			// With the flag off, unmounted external storage is fatal only when write permission is
			// held.
			if (!FileUtils.isExternalStorageMounted()) {
				if (FileUtils.hasWritePermission(this)) {
					showFatalError(getString(R.string.msg_insert_sdcard));
					return;
				}
			}
		}
		
		// Starting orientation. onConfigurationChanged keeps it up to date.
		orientation = getResources().getConfiguration().orientation;
		
		TimeChecker.log("INIT_OPEN", TFActivity.class.getName() + ".onCreate.layout-start");
		setContentView(getLayoutID());
		TimeChecker.log("INIT_OPEN", TFActivity.class.getName() + ".onCreate.layout-end");
		
		// initialize the drawing
		try {
			// The drawing module is loaded by class name through reflection. If the class is
			// absent or init throws, the stack trace is printed and launch goes on without it.
			Class<?> class1 = this.getClass().getClassLoader().loadClass("com.tf.thinkdroid.drawing.image.DrawingInitalizer");
			Object o = class1.newInstance();
			Method method = o.getClass().getMethod("init");
			method.invoke(o);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Debug runs get the performance-timing listener. The error paths call reportError on
		// whichever listener is set here.
		if (DebugLog.getDebugEnabled()) {
			statusController = new PerformanceImportListener(this);
		} else {
			statusController = new DocumentExportListener(this);
		}
		
		// The helper gets onCreate here. Later lifecycle, key, touch, focus and activity-result
		// callbacks are forwarded to it.
		lifecycleHelper = ALCHelperFactory.getHelper(this);
		lifecycleHelper.onCreate(savedInstanceState);
		
		if (DeviceBrandChecks.isSamsung()) {
			sbeamHelper = new SbeamHelper(this, "text/DirectSharePolarisViewer");
			sbeamHandler = new SbeamObserver(new Handler(), this);
			if (DebugLog.getDebugEnabled()) {
				Log.d("Thinkdroid", "SbeamHelper create");
			}
		}
		
		TimeChecker.log("INIT_OPEN", TFActivity.class.getName() + ".onCreate-end");
	}	

	/**
	 * Offers the current document file for beaming. The document context is wrapped in an
	 * NfcBeamProvider for the helper, and setBeamUris receives a one-element array holding the
	 * file Uri, or null when there is no path or the file does not exist. Any exception is printed
	 * and swallowed. This uses sbeamHelper, which exists only under the device brand check.
	 */
	@Override
	public void setSBeamUris() {
		if (DebugLog.getDebugEnabled()) Log.d("Thinkdroid", "SbeamHelper setSBeamUris start");
		
		Uri[] uris = null;
		File attachedFile;
		ActionSource optionsData = getOptions();
		
		if(optionsData != null) {
			DocumentContext documentContext = DocumentContext.get(optionsData);
			NfcBeamProvider nfcProvider = new NfcBeamProvider(documentContext);
			sbeamHelper.document = nfcProvider;
			try {
				String path = documentContext.getFilePath();
				
				if (path != null) {
					attachedFile = new File(path);
					
					if (attachedFile.exists()) {
						uris = new Uri[1];
						uris[0] = Uri.fromFile(attachedFile);
					}
				}
				if (DebugLog.getDebugEnabled()) Log.d("Thinkdroid", "setBeamUris before");
				sbeamHelper.setBeamUris(uris, TFActivity.this);
				if (DebugLog.getDebugEnabled()) Log.d("Thinkdroid", "setBeamUris after");
			}catch(Exception e) {
				e.printStackTrace();
			}
			
		}else {
			if (DebugLog.getDebugEnabled()) Log.d("Thinkdroid", "SBeam Error : documentContext = null");
		}
		if (DebugLog.getDebugEnabled()) Log.d("Thinkdroid", "SbeamHelper setSBeamUris end");
	}

	
	@Override
	public void onUserInteraction() {
		// Every touch or key the user makes pushes the autosave alarms ten seconds past the
		// present time.
		super.onUserInteraction();
		lastInteractTime = System.currentTimeMillis();
		rescheduleIdleTimers();
	}

	/**
	 * Asks the application to reschedule all AlarmManager
	 * for autosave.
	 */
	public final void rescheduleIdleTimers() {
		// Sets an RTC_WAKEUP alarm at lastInteractTime + 10000 ms for each IdleIntentSource the
		// application lists. Setting an alarm for an equal PendingIntent cancels the earlier one,
		// so an interaction at time T moves that alarm to T + 10000. Nothing is scheduled when the
		// application is not a TFApplication.
		lastInteractTime = System.currentTimeMillis();
		
		if (getApplication() instanceof TFApplication) {
			Iterator<IdleIntentSource> iter = ((TFApplication) getApplication()).getListeners();
			AlarmManager am  = (AlarmManager) getSystemService(ALARM_SERVICE);
			
			while(iter.hasNext()) {
				IdleIntentSource item = iter.next();
				PendingIntent pendingIntent = item.createPendingIntent();
				am.set(AlarmManager.RTC_WAKEUP, lastInteractTime + 10000L, pendingIntent);
				if (DebugLog.getDebugEnabled()) {
					Log.d("Thinkdroid", "AUTOSAVE : rescheduleAllIdleTimer() - lastInteractTime : " 
							+ lastInteractTime 
							+ ", IdleTimeOut : 10000"
					 );
				}
			}
		}
	}
	
	@Override
	public ActionMenuState createActionController() {
		// Action visibility is managed by ActionItemVisibility over the inherited action bar
		// manager.
		return new ActionItemVisibility(mActionbarManager);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		// Handles another document sent to the running activity. Intents without data are ignored,
		// and a path equal to the current one only shows a message. Any other document replaces
		// this activity with a fresh launch for the new intent, after a save prompt if the current
		// document is modified.
		Uri docUri = intent.getData(); 
		if (docUri == null) {
			return;
		}
		
		if(getIntent() == null || getIntent().getData() == null) return;
		
		super.onNewIntent(intent);
		if (DebugLog.getDebugEnabled()) {
			Log.d("Thinkdroid", "onNewIntent : " + intent);
		}
		String uriPath = docUri.getPath();
		String dataPath = getIntent().getData().getPath();
		
		if (DebugLog.getDebugEnabled()) {
			Log.d("Thinkdroid", "uriPath : " + uriPath);
			Log.d("Thinkdroid", "dataPath : " + dataPath);
		}

		// The check compares only the Uri paths, so the same path under a different scheme counts
		// as the same document.
		if (uriPath.equals(dataPath)) {
			showMessage(getString(R.string.msg_same_document_open), true);
			return;
		}
		
		// the activity may already be finishing; relaunch it later instead
		if (isFinishing()) {
			// Counts the redirects: the first three schedule a relaunch 500 ms later and raise the
			// count (0→1, 1→2, 2→3), and the fourth, seeing 3 > 2, ends the process.
			if(redirectCount > 2) {
				Log.d("Thinkdroid", "onNewIntent activity is Finishing. and RedirectCount is more than 2. system.exit : count = " + redirectCount);
				System.exit(0);
				return;
			}
			
			scheduleRelaunch(intent, 500, 0);
			++redirectCount;
			return;
		}
		
		ActionSource options = getOptions();
		if(options != null){
			DocumentContext cxt = DocumentContext.get(options);
			if (cxt != null && cxt.isModified() == true) {
				final Intent newIntent = intent;
				// The relaunch is held back until the user answers the save prompt.
				pendingAction = new Runnable() {
					@Override
					public void run() {
						requestRelaunch(newIntent, 0);
					}
				};
				
				// An exit prompt opened by finish() is cancelled so it does not stay behind the
				// new prompt.
				if (saveDialog != null && saveDialog.isShowing()) {
					saveDialog.cancel();
					saveDialog = null;
				}
				
				// The dialog is created in onCreateDialog. showDialog caches dialogs by id, so it
				// is built only on the first call.
				showDialog(69905);
				return;
			}
		}
		requestRelaunch(intent, 0);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Builds the about dialog and the save prompt that onNewIntent uses. Any other id goes to
		// the superclass.
		switch (id) {
		case 139810:
			return AboutDialog();
		case 69905:
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The positive branch starts a save that runs pendingAction as its callback.
					if (which == Dialog.BUTTON_POSITIVE) {
						// "Yes" starts action -1 with pendingAction attached under the
						// save-callback key, then calls the clearSaveCallback hook. "No" runs the
						// relaunch at once without saving. Cancel has a null listener, so it only
						// closes the dialog.
						ActionData actionData = new ActionData();
						actionData.put("thinkdroid.action.savecallback", pendingAction);										
						getAction(-1).action(actionData);
						clearSaveCallback();
					} else if (which == Dialog.BUTTON_NEUTRAL) {
						pendingAction.run();
					}
				}
			};
			
			// create
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			Intent intent = getIntent();
			String msg = IntentUtils.resolveFileName(getContentResolver(), intent);
			builder.setTitle(R.string.exit);
			builder.setMessage(getString(R.string.msg_ask_to_save, msg));
			builder.setPositiveButton(R.string.yes, listener);
			builder.setNeutralButton(R.string.no, listener);
			builder.setNegativeButton(R.string.cancel, null);
			
			AlertDialog dialog = builder.create();
			
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Hook called after the save started from the onNewIntent prompt. Because it is static, a
	 * subclass can hide it but not override it.
	 */
	protected static void clearSaveCallback() {
		// By default, do nothing.
	}

	/**
	 * Fills the about layout: the product label comes from app_name, the version from the package
	 * info, the serial from the private "license" file, and each link in the link row is restyled.
	 */
	private Dialog AboutDialog() {
		final Dialog aboutDialog = new Dialog(this);
        aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aboutDialog.setContentView(R.layout.about_dialog);
                
        TextView v = (TextView)aboutDialog.findViewById(R.id.label_product);
        v.setText(String.format(getString(R.string.label_product), getString(R.string.app_name)));
        
        v = (TextView)aboutDialog.findViewById(R.id.label_version);
        try {
			v.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        // read serial
        v = (TextView)aboutDialog.findViewById(R.id.label_serial);
        // The license file is read one byte at a time, each byte becoming one char. When the file
        // is missing, the serial label stays empty.
        StringBuffer buf = new StringBuffer();
        try {
			FileInputStream in = openFileInput("license");
			int data;
			while ((data = in.read()) != -1) {
				buf.append((char)data);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		v.setText(buf.toString());
        
        ViewGroup linkLayout = (ViewGroup)aboutDialog.findViewById(R.id.links);
        
        // collect the link textviews
        ArrayList<TextView> links = new ArrayList<TextView>();
        for (int i = 0; i < linkLayout.getChildCount(); i++) {
            links.add((TextView)linkLayout.getChildAt(i));
        }
        
        // change style of link
        int size = links.size();
        // Children whose text equals the separator string stay plain. The other children get their
        // URL spans replaced with spans that draw no underline.
        for (int i = 0; i < size; i++) {
        	TextView link = (TextView) linkLayout.getChildAt(i);
        	if (link != null && !link.getText().equals(getString(R.string.link_separator))) {
				applyLinkStyle(link, false);
			}
        }
        
    	return aboutDialog;
	}

	/**
	 * Replaces every URLSpan in the view's text with an underlined or non-underlined span over the
	 * same range, and makes the links clickable. The text must already be a SpannableString or the
	 * cast throws ClassCastException. A null view is ignored.
	 */
	private static void applyLinkStyle(TextView view, boolean underline) {
		if (view == null) {
			return;
		}

		view.setMovementMethod(LinkMovementMethod.getInstance());
		
		SpannableString current = (SpannableString) view.getText();
		URLSpan[] spans = current.getSpans(0, current.length(), URLSpan.class);

		for (URLSpan span : spans) {
			int start = current.getSpanStart(span);
			int end = current.getSpanEnd(span);
			// The old span is removed before its replacement is added, so each link keeps exactly
			// one URL span.
			current.removeSpan(span);
			URLSpan replace = underline ? new URLSpanUnderline(span.getURL()) : new URLSpanNoUnderline(span.getURL());

			current.setSpan(replace, start, end, 0);
		}
		
		view.setText(current);
	}
	
	/**
	 * Arms a one-shot RTC_WAKEUP alarm that starts the intent as an activity 500 ms after the
	 * current wall-clock time. FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take
	 * this intent's extras.
	 */
	private void scheduleRelaunch(Intent intent, long millis, int requestCode) {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pendingIntent);
	}
	
	
	/**
	 * Replaces this activity. It runs cleanup, finishes through the superclass so the save prompt
	 * is skipped, and arms the relaunch alarm. A second superclass finish is also posted to the
	 * handler, so it runs after the current message.
	 */
	protected final void requestRelaunch(Intent intent, int requestCode) {
		if (DebugLog.getDebugEnabled()) {
			Log.d("Thinkdroid", "requestRelaunch : " + intent);
		}
		
		cleanupBeforeDestroy();
		super.finish();
		
		scheduleRelaunch(intent, 500, 0);
		
		Handler handler = getHandler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				TFActivity.super.finish();
			}
		});
	}

	/**
	 * Marks the launch as failed so the later callbacks stop, then shows an error titled with the
	 * app name. When the error activity returns (request 4097), onActivityResult finishes this
	 * activity.
	 */
	private void showFatalError(String message) {
		errorShown = true;
		String title = getString(R.string.app_name);
		showErrorDialog(title, message, null, this);
	}
	
	/**
	 * Sets the activity result for a failed open and shows the error message.
	 * 
	 * @param loadResult
	 * @param title
	 * @param message
	 */
	public final void finishWithOpenError(LoadResult loadResult, String title, String message) {
		if (DebugLog.getDebugEnabled()) {
			Log.d("Thinkdroid", "finishWithOpenErrorMessage(" + loadResult.errorCode + "," + title + "," + message + ")");
		}
		
		// Maps the load error code to the activity result code: 1001 and 1002 both become 1001,
		// the other listed codes pass through unchanged, and anything else becomes 1006. For
		// example, 1002 gives 1001 and 2000 gives 1006. The message goes in the result_message
		// extra.
		Intent resultIntent = new Intent();
		int resultCode = 1006;
		switch (loadResult.errorCode) {
		case 1012:
			resultCode = 1012;
			break;
		case 50001:
			resultCode = 50001;
			break;
		case 1001:
		case 1002:
			resultCode = 1001;
			break;
		case 1003:
			resultCode = 1003;
			break;
		case 1004:
			resultCode = 1004;
			break;
		case 1007:
			resultCode = 1007;
			break;
		case 1008:
			resultCode = 1008;
			break;
		default:
			// unsupported format
			break;
		}
		resultIntent.putExtra("result_message", message);
		setResult(resultCode, resultIntent);
		
		if (DebugLog.getDebugEnabled()) {
			Log.d("Thinkdroid", "activity result code is " + resultCode);
		}
		
		// When not already finishing, the message goes to an error activity under request 4101,
		// and its return finishes this activity. If nothing resolves that intent, a toast is shown
		// instead. Either way the progress spinner is hidden.
		if (!isFinishing()) {
			if (title == null) {
				// A null title falls back to getApplicationName(), which returns null in this
				// class, and then to app_name.
				title = getApplicationName();
				if (title == null) {
					title = getString(R.string.app_name);					
				}
			}
			if (DebugLog.getDebugEnabled()) {
				Log.d("Thinkdroid", "not on finishing. show message dialog or toast. title = " + title);			
			}
			Intent ErrorIntent = IntentUtils.createErrorIntent(title, message, loadResult.error, this);
			if (!IntentUtils.startActivityForResultIfResolvable(this, ErrorIntent, 4101))
				showMessage(message, false);
			setProgressBarIndeterminateVisibility(false);
		} else {
			if (DebugLog.getDebugEnabled()) {
				Log.d("Thinkdroid", "but on finishing. do not show any message.");
			}
		}
		// The status listener is told of the failure whether or not a message was shown, with null
		// and -1 as its arguments.
		statusController.reportError(null, null, -1, null);
	}
	
	public final void showErrorDialog(String title, String message, Throwable throwable, Context context) {
		// just use activity for error feedback and return value
		if (!IntentUtils.startActivityForResultIfResolvable(this, IntentUtils
				.createErrorIntent(title, message, throwable, context), 4097)) {
			showMessage(message, false);
		}
	}
	

	public final void showOutOfMemoryError(String title, boolean exit) {
		// Builds an out-of-memory alert titled by the caller, shows it through a job posted with
		// getHandler(), and reports the failure to the status listener. errorShown makes later
		// lifecycle work stop.
		String message = getString(R.string.oom_error_msg);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(message);
		builder.setTitle(title);
		errorShown = true;
		getHandler().post(new AlertDialogShowJob (builder, false));
		statusController.reportError(null, null, -1, null);
	}

	/**
	 * Runnable that creates a non-cancelable alert from the builder and shows it.
	 */
	private class AlertDialogShowJob implements Runnable{
		private AlertDialog.Builder builder;
		private boolean exit;
		public AlertDialogShowJob(AlertDialog.Builder builder, boolean exit){
			this.builder = builder;
			this.exit = exit;
		}
		@Override
		public void run() {
			builder.setCancelable(false);
			AlertDialog alertDialog = builder.create();
			
			// FLAG_NOT_TOUCH_MODAL is set only around the show() call and cleared right after it.
			alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			alertDialog.show();
			alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Second launch stage, skipped entirely after a fatal error. It registers the media
		// receiver once, takes a configuration snapshot and builds idleCheckTask. It then calls
		// the subclass setupViews, adds the shortcut items requested by intent extras, and
		// schedules the find request carried by extraIntent.
		super.onPostCreate(savedInstanceState);
		if (errorShown) {
			return;
		}
		
		// A new receiver object is created on each call, but it is registered only while
		// receiverRegistered is false.
		autoSaveReceiver = new MediaUnmountReceiver(this);
		if (!receiverRegistered) {
			registerReceiver(autoSaveReceiver, MediaUnmountReceiver.createIntentFilter());
			receiverRegistered = true;
		}
		
		// The copy serves as the reference for locale changes in onConfigurationChanged and is not
		// updated afterwards.
		lastConfiguration = new Configuration(getResources().getConfiguration());
		
		// dims or hides the time-out views unless one of them has the focus
		idleCheckTask = new Runnable() {
			public void run() {
				boolean shouldpostdelayed = false;
				for (int i = 0; i < timeOutViews.size(); i++) {
					View wv = timeOutViews.get(i);
					if (wv.hasFocus()) {			
						shouldpostdelayed = true;
						break;
					}
				}
				
				// While a time-out view holds focus, dimmed views are made fully opaque and the
				// task reposts itself after the zoom-controls timeout. removeCallbacks runs first
				// so only one copy stays pending.
				if (shouldpostdelayed) {
					if (timeOutViews.size() > 0) {
					    for (View v : timeOutViews) {
							if (v instanceof DimmedTimeOutView) {
								((DimmedTimeOutView) v).applyClearOpacity();
							}
	                    }
						Handler handler = getHandler();
						handler.removeCallbacks(idleCheckTask);
						handler.postDelayed(idleCheckTask, ViewConfiguration.getZoomControlsTimeout());
					}
				} else {
					// Once no view holds focus, DimmedTimeOutView entries are dimmed and every
					// other view is hidden.
					for (int i = 0; i < timeOutViews.size(); i++) {
						View v = timeOutViews.get(i);
						if (v instanceof DimmedTimeOutView) {
							((DimmedTimeOutView) v).applyDimmedOpacity();
						} else {
							v.setVisibility(View.GONE);
						}
					}
				}
			}
		};
		setupViews();
		
		final IActionbarManager actionbarManager = getActionbarManager();
		if (actionbarManager != null) {
            // Each item is added only when its boolean extra is true. If the Intent extra is
            // missing, addShortcutMenuItem returns without adding anything. Order Menu.FIRST makes
            // the collection item an icon button; FIRST + 2 makes the edit item an options item.
            if (getIntent().getBooleanExtra("add_collection_menu", false)) {
                Bundle myExtras = getIntent().getExtras();
                Intent collectionMenuIntent  = (Intent) myExtras.get("collection_menu_intent");
                addShortcutMenuItem(actionbarManager, R.id.menu_extra_action_1, Menu.FIRST, collectionMenuIntent);
            }
            if (getIntent().getBooleanExtra("add_edit_menu", false)) {
                Bundle myExtras = getIntent().getExtras();
                Intent EditMenuIntent  = (Intent) myExtras.get("edit_menu_intent");
                addShortcutMenuItem(actionbarManager, R.id.menu_extra_action_2, Menu.FIRST+2, EditMenuIntent);
            }
        }
		if (extraIntent != null) {
			// Half a second later, an extra intent with action ACTION_CLICK_TEXT_TAG runs the find
			// action of menu_edit_1 with its WORD extra. Any other action is ignored.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					if (extraIntent.getAction() != null) {
						if (extraIntent.getAction().equals(ACTION_CLICK_TEXT_TAG)) {
							getAction(R.id.menu_edit_1).action(new ActionData("FIND", extraIntent.getStringExtra("WORD")));
						}
					}
				}
			}, 500);
		}
	}
	
	@Override
	protected void onPause() {
		// Releases transient state: it cancels the toast and stops speech. It also overwrites the
		// clipboard when the subclass asks. When finishing a new document, it deletes that file,
		// falling back to deleteOnExit if delete fails.
		super.onPause();
		
		if (toast != null) {
			toast.toast.cancel();
		}

		if (speaking) {
			textToSpeech.stop();
		}
		
		if (autoSaveReceiver2 != null && autoSaveRegistered == true) {
			Log.d("Thinkdroid", "[AutoSave] unregisterReceiver() call");
			unregisterReceiver(autoSaveReceiver2);
			autoSaveRegistered = false;
		}
		
		if (shouldClearClipboard()) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			if (clipboard != null) {
				// The clipboard is overwritten with a single space.
				clipboard.setText(" ");
			}
		}
		
		// Only a finishing activity deletes the new file; an ordinary pause keeps it.
		if (isFinishing()) {
			if (documentContext != null && documentContext.isNewFile()) {
				String path = documentContext.getFilePath();
				if (path != null) {
					File file = new File(path);
					if (! file.delete()) {
						file.deleteOnExit();
					}
				}
			}
		}
		if (lifecycleHelper != null) {
			lifecycleHelper.onPause();
		}
		if (DeviceBrandChecks.isSamsung() && sbeamHandler != null) sbeamHandler.unregister();
		
	}

	@Override
	protected void onResume() {
		TimeChecker.log("INIT_OPEN", TFActivity.class.getName() + ".onResume-start");
		// Re-arms the idle alarms, opens the import gates on the first resume, and starts the
		// import at most once on a thread named "loading". It then forwards the resume to the
		// helpers. After a fatal error it returns before the import and helper calls, so the null
		// lifecycleHelper is never touched there.
		super.onResume();
		rescheduleIdleTimers();
		
		if (autoSaveReceiver2 != null) {
            // autoSaveReceiver2 is registered for the fixed idle action and for each idle source's
            // own action. The alarms are then rescheduled again.
            registerReceiver(autoSaveReceiver2, new IntentFilter("com.tf.thinkdroid.idle"));
            
            if (getApplication() instanceof TFApplication) {
                Iterator<IdleIntentSource> iter = ((TFApplication) getApplication()).getListeners();
                while(iter.hasNext()) {
                    IdleIntentSource item = iter.next();
                    registerReceiver(autoSaveReceiver2, new IntentFilter(item.getAction()));
                }
                if (DebugLog.getDebugEnabled())Log.d("Thinkdroid", "[AUTOSAVE] rescheduleAllIdleTimer() call");
            }
            rescheduleIdleTimers();
		}
		
		if (errorShown) {
			return;
		}
		// Gates not set earlier by a returning request open here. With the default values both
		// become 2 on the first resume, so the load starts during that call.
		if (launchState == 0) {
			launchState = 2;
		}
		
		if (resumeState == 0) {
			resumeState = 2;
		}
		
		
		if (!loadStarted) {
			if (launchState == 2 && resumeState == 2) {
				loadStarted = true;
				final Intent myInt = getIntent();
                if (myInt != null) {
                	// AutoTestMonitor follows the auto_test extra of the launch intent.
                	AutoTestMonitor.setEnabled(myInt.getBooleanExtra("auto_test", false));
                } 
				// The import runs off the UI thread. The thread builds a path and a name from the
				// intent and passes them to importDocument. When the factory gives no importer,
				// nothing is loaded.
				Thread t = new Thread("loading"){
					public void run(){
						TimeChecker.log("INIT_OPEN", TFActivity.class.getName() + ".unifiedLoad-start");
						String filePath = null;
						
						TFActivity activity = TFActivity.this;
						ImportSource importer = activity.getDocumentLoader();
						Intent intent = activity.getIntent();
						Uri data = intent.getData();
						boolean isNewFile = intent.getBooleanExtra("newfile", false);
						boolean isTemplate = intent.getBooleanExtra("templatefile", false);
						
				        String displayName = intent.getStringExtra("file_display_name");
				        
						List<DocumentEntry> documents = activity.getDocuments();
						DocumentImporter documentImporter = DocumentImporterFactory.getImporter(activity);
						if (documentImporter != null) {
							String docName = null;
							String password = "";
							// Existing documents pass the data Uri as the path. A new file passes
							// a null path and takes its name from the file that the data Uri
							// names.
							if (!isNewFile) {
								filePath = data.toString();
							}
							
							if (isNewFile && data != null) {
								URI namecheck = URI.create(data.toString());
								File tempfile = new File(namecheck);
								docName = tempfile.getName();
							}
							
					        if (filePath != null && filePath.startsWith(ContentResolver.SCHEME_FILE)) {
								try {
									URI uri = URI.create(filePath);
									File tempFile = new File(uri);
									docName = tempFile.getName();
									filePath = tempFile.getAbsolutePath();
								} catch (Exception e) {
									filePath = filePath.substring(7, filePath.length());
									File tempFile = new File(filePath);
									docName = tempFile.getName();
								}
							}
							
					        if (DebugLog.getDebugEnabled()) { 
					        	Log.d("Thinkdroid", "intent Document Name : " + displayName);
					        }
					        
					        // the name given with the intent wins over the one taken from the path
					        if (displayName != null) {
					        	docName = displayName;
					        }
					        getIntent().getStringExtra("local_contenturi_realpath");
					        
							documentImporter.importDocument(importer, filePath, documents,
							        docName, isTemplate, password);
							
							TimeChecker.log("INIT_OPEN", TFActivity.class.getName() + ".unifiedLoad-end");
						}
					}
				};
				
				t.start();
			}
		}
		if(!resumedOnce) {
			resumedOnce = true;
		}
		lifecycleHelper.onResume();
		if (DeviceBrandChecks.isSamsung()) {
			sbeamHandler.register();
			// When the helper's stored state differs from the current setting, the observer is
			// notified once as if the setting had changed.
			if (sbeamHelper.sbeamOn != sbeamHelper.isSbeamOn()) {
				sbeamHandler.onChange(true);
			}
		}
		
		TimeChecker.log("INIT_OPEN", TFActivity.class.getName() + ".onResume-end");
	}
	
	@Override
	protected void onStop() {
		// Hides the soft keyboard of the focused view on every stop. The media receiver is
		// unregistered only when finishing.
		super.onStop();
		// hide soft keyboard
		InputMethodManager ime = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = getCurrentFocus();
		if (ime != null && focusView != null) {
			if (ime.isActive(focusView)) {
				ime.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			}
		}
		
		if (isFinishing()) {
			if (autoSaveReceiver != null && receiverRegistered) {
				unregisterReceiver(autoSaveReceiver);
				receiverRegistered = false;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Tracks the orientation. When the locale differs from the onPostCreate snapshot, the new
		// configuration is applied with the old locale, so resources keep the language the
		// activity started with.
		super.onConfigurationChanged(newConfig);
		
		isOrientationChanged(newConfig);
		
		// After a fatal error lastConfiguration was never set, so only the orientation is updated.
		if (errorShown) {
			orientation = newConfig.orientation;
			return;
		}

        if(newConfig != null && lastConfiguration != null && (newConfig.diff(lastConfiguration) & ActivityInfo.CONFIG_LOCALE) != 0) {
            Configuration config = new Configuration(newConfig);
            // keep the previous locale
            config.locale = lastConfiguration.locale;
            
            getResources().updateConfiguration(config , getResources().getDisplayMetrics());
        }
		
       orientation = newConfig.orientation;
	}

	protected final boolean isOrientationChanged(Configuration newConfig) {
		// Compares against the stored orientation, so it gives a meaningful answer only before
		// onConfigurationChanged overwrites that field.
		return orientation != newConfig.orientation;
	}

	protected final void finishOnMediaUnmounted(String action) {
		// Closes the activity without the save prompt when storage is unmounted while the window
		// is active. Other actions are ignored.
		if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			if(getWindow().isActive()) super.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes results of the requests started here. 4097, 4101 and 4128 finish the activity.
		// 4098, and 4099 with RESULT_OK, open the import gates. 4100 with RESULT_OK relaunches one
		// second later, and 4112 finishes on result 4113. The 4115 check sits outside the chain,
		// so it runs after the superclass call made for unlisted codes.
		if (DebugLog.getDebugEnabled()) {
			Log.d("Thinkdroid", "TFActivity.onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
		}
		if (lifecycleHelper != null) {
			lifecycleHelper.onActivityResult(requestCode, resultCode, data);
		}
		
		if (requestCode == 4098) {
			launchState = 2;
		} else if (requestCode == 4097) {
			finish();
		} else if (requestCode == 4101) {
			finish();
		} else if (requestCode == 4128) {
			finish();
		} else if (requestCode == 4100) {
			super.onActivityResult(requestCode, resultCode, data);
			
			relaunchState = 2;
			
			if (resultCode == RESULT_OK) {
				new Intent(getIntent()).setClass(TFActivity.this,
						TFActivity.this.getClass());
				
				// An RTC alarm one second ahead restarts the current intent. Unlike the RTC_WAKEUP
				// relaunch path, it does not wake the device.
				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
				PendingIntent pi = PendingIntent.getActivity(this, 0, getIntent(), 0);
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
				c.add(Calendar.MILLISECOND, 1000);
				am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);
				
				finish();
			}
		} else if (requestCode == 4099) {
			if (resultCode != RESULT_OK) {
				finish();
			} else {
				resumeState = 2;
			}
		} else if (requestCode == 4112) {
			if (resultCode == 4113) {
				finish();
			}
		} else {		
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		if (requestCode == 4115) {
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keys are offered in this order: lifecycle helper, back key stopping speech, keyHandler,
		// superclass. The first one that consumes the event ends the chain.
		if (lifecycleHelper != null && lifecycleHelper.dispatchKeyEvent(event)) {
			if (DebugLog.getDebugEnabled()) {
				Log.d("Thinkdroid", "event consumed");
			}
			return true;
		}
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back while speaking only stops the speech and is consumed, so it does not close the
			// activity.
			if (textToSpeech != null && speaking) {
				textToSpeech.stop();
				speaking = false;
				return true;
			}
		}
		boolean consume = false;
		if(keyHandler != null) {
			consume = keyHandler.dispatchKeyEvent(event);
		} 
		
		if(!consume) {
			return super.dispatchKeyEvent(event);
		}
		
		return consume;
	}
	
	@Override
	protected void onDestroy() {
		// When finishing, it runs cleanup, stops and shuts down text-to-speech, disables the
		// auto-test monitor and removes the DocumentContext kept for the options. Helper teardown,
		// toast cancel and the timing reports run on every destroy.
		super.onDestroy();
		
		TimeChecker.log("APP_CLOSE", TFActivity.class.getName() + ".onDestory.start");
		
		if (isFinishing()) {
			if (DebugLog.getDebugEnabled()) {
				DebugLog.print(TimeMeasure.dumpAll());
			}
			cleanupBeforeDestroy();

			if (textToSpeech != null) {
				textToSpeech.stop();
				textToSpeech.shutdown();
			}
			
			AutoTestMonitor.disable();
				
			new Handler().post(new Runnable() {
				public void run() {
				}
			});
			
			documentContext = null;
			
			ActionSource options = getOptions();
			if (options != null) {				
				DocumentContext.remove(options);
			}
			
		}

		if (lifecycleHelper != null) {
			lifecycleHelper.onDestory();
		}
		if (toast != null) {
			toast.toast.cancel();
		}
		
		TimeChecker.log("APP_CLOSE", TFActivity.class.getName() + ".onDestory.end");
		
		TimeChecker.report("INIT_OPEN");
		TimeChecker.report("APP_CLOSE");
	}

	public final boolean isDocumentEmpty() {
		// Reports true when there is no context, or when the document is neither new, template,
		// modified nor password protected. Any of those makes it false. With deleteSourceOnExit
		// set, it deletes the source file and returns false without looking at the context.
		Intent intent = getIntent();
		if (intent != null && deleteSourceOnExit) {
			String path = intent.getData().toString();
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
			return false;
		}
		DocumentContext cxt = DocumentContext.get(getOptions());
		if (cxt == null) {
			return true;
		}
		return !(cxt.isNewFile() || cxt.isTemplateFile() || cxt.isModified() || 
				cxt.getPassword() != null);
	}

	private void cleanupBeforeDestroy() {
		// Deletes the file named by the intent data string when deleteSourceOnExit is set.
		// requestRelaunch and a finishing onDestroy both call it, so the exists check covers a
		// second call.
		TimeChecker.log("APP_CLOSE", TFActivity.class.getName() + ".onBeforeDestory-start");		
		Intent intent = getIntent();
		if (intent != null && deleteSourceOnExit) {
			String path = intent.getData().toString();
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
			return;
		}
		TimeChecker.log("APP_CLOSE", TFActivity.class.getName() + ".onBeforeDestory.end");	
	}
	
	/**
	 * @return the string resource of that name, or null when the app has none
	 */
	public String getRString(String name) {
		// getIdentifier returns 0 for an unknown name, which becomes null here.
		int id = getResources().getIdentifier(name, "string", getPackageName());
		return id == 0 ? null : getString(id);
	}

	public final void onDocumentClosed() {
		// Runs the shared close handler, then the onLoaded hook, which is empty in this class.
		DocumentCloseHandler.onClosed(this);
		onLoaded();
	}

	
	protected void onLoaded() {
		
	}

	
	public void setContainerView(View container) {
		containerView = container;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The lifecycle helper gets the first claim on touch events that no view handled.
		if (lifecycleHelper != null && lifecycleHelper.onTouchEvent(event)) {
			return true;
		}
		
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (lifecycleHelper != null) {
			// The helper is told of the focus change before the superclass.
			lifecycleHelper.onWindowFocusChanged(hasFocus);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only volume-up is handled specially. While speaking, a repeat event at least 1000 ms
		// after the first down toggles speech once per press; for example, a down at 0 ms and a
		// repeat at 1050 ms trigger it. Repeats return true while speaking.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			
			boolean res = true;
			if (event.getRepeatCount() == 0) {
				keyDownTime = SystemClock.uptimeMillis();
				res = super.onKeyDown(keyCode, event);
			}

			if (speaking) {
				// a long press of volume up toggles the text-to-speech
				if (!longPressHandled) {
					if (event.getRepeatCount() > 0 && event.getEventTime() - keyDownTime >= 1000) {
						longPressHandled = true;
						
						String cleanSelection = null;
						
						// The haptic feedback needs containerView, set through setContainerView.
						containerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
						// The engine is created on the first long press and speaks from its init
						// callback once ready. Later presses reuse it, but only after ttsReady is
						// set.
						if (textToSpeech == null) {
							textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
								private final String sel = cleanSelection;
								@Override
								public void onInit(int status) {
									if (status == TextToSpeech.SUCCESS) {
										ttsReady = true;
										speakText(sel);
									}
								}
							});
						} else {
							if (ttsReady) {
								speakText(null);
							}
						}
					}
				}
				return res;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A key-up that ends a handled long press is consumed and resets the flag. Any other
		// volume-up falls through to the default case.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (longPressHandled) {
				longPressHandled = false;
				return true;
			}
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	private void speakText(String text) {
		// Toggles speech: a call made while speaking stops it. Otherwise, non-empty text is spoken
		// in the default locale, or in US English when that locale is missing or unsupported.
		if (speaking) {
			textToSpeech.stop();
			speaking = false;
			return;
		}
		
		if (text != null && text.length() > 0) {
			if (speaking) {
				textToSpeech.stop();
			}
			speaking = true;

			
			Locale local = Locale.getDefault();
			int avilable = textToSpeech.isLanguageAvailable(local);
			
			if (avilable == TextToSpeech.LANG_MISSING_DATA || avilable == TextToSpeech.LANG_NOT_SUPPORTED) {
				textToSpeech.setLanguage(Locale.US);
			} else {
				textToSpeech.setLanguage(local);
			}
			
			HashMap<String, String> myHashAlarm = new HashMap<String, String>(1);			
			// The completion listener is called only for utterances that carry an utterance id, so
			// one is set for every speak call.
			myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "myID");
			
			if (textToSpeech != null) {
				textToSpeech.setOnUtteranceCompletedListener(new SpeechCompletionListener());
			}
			
			int defaultQueueMode = TextToSpeech.QUEUE_FLUSH;
			int queueAdd = TextToSpeech.QUEUE_ADD;
			
			int speakableTextLength = text.length();
			
			// TTS has a limit on the text sent to the engine, so long text is spoken in chunks
			int numberOfIteration = 0;
			// Text longer than 3999 chars is sent in 3999-char chunks: the first flushes the queue
			// and the rest are appended. For example, 9000 chars give numberOfIteration 2 and
			// chunks 0–3999, 3999–7998 and 7998–9000.
			if (speakableTextLength > 3999) {
				numberOfIteration = speakableTextLength / 3999;
				for (int i = 0; i <= numberOfIteration; i++) {
					String substring;
					if(i != numberOfIteration) {
						substring = text.substring(i * 3999, (i + 1) * 3999);
						if(i == 0) {
							textToSpeech.speak(substring, defaultQueueMode, myHashAlarm);
						} else {
							textToSpeech.speak(substring, queueAdd, myHashAlarm);
						}
					} else {
						substring = text.substring(i * 3999);
						textToSpeech.speak(substring, queueAdd, myHashAlarm);
					}					
				}
			} else {
				textToSpeech.speak(text, defaultQueueMode, myHashAlarm);
			}
		}
	}	

	
	protected boolean shouldClearClipboard() {
		// Subclasses return true to make onPause overwrite the clipboard.
		return false;
	}
	
	public final void showMessage(final String message, final boolean immediate) {
		// Replaces the current toast with a short one, posting through getHandler() when called
		// off the UI thread. It is shown only when the decor view is visible or immediate is true,
		// so a hidden activity drops non-immediate messages.
		if(isUiThread()) {
			if (toast != null) {
				toast.toast.cancel();
			} 
			toast = CustomToast.makeText(this, message, Toast.LENGTH_SHORT);
			if (getWindow().getDecorView().isShown() || immediate) {
				toast.show();
			}
		} else {
			Handler handler = getHandler();
			final boolean _immediate = immediate;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (toast != null) {
						toast.toast.cancel();
					} 
					toast = CustomToast.makeText(TFActivity.this, message, Toast.LENGTH_SHORT);
					if (getWindow().getDecorView().isShown() || _immediate) {
						toast.show();
					}
				}
				
			});
		}
	}
	
	public final void showPopupAtAnchor(String message, int duration, int anchor) {
		// Turns gravity bits into offsets from the visible frame. TOP starts from the action bar
		// height and, in split-window mode, adds the frame top and subtracts the status bar when
		// the content view is not at top 0. BOTTOM uses the gap below the frame: a display height
		// of 1920 with frame bottom 1800 gives 120. LEFT and RIGHT use the side gaps. The popup is
		// then shown with duration 1000.
		int xoffset = 0;
        int yoffset = 0;       
        
        Rect r = new Rect();       
        
        // get the rect of the media view
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);

        // get the rect of screen
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        
        if ((anchor & Gravity.TOP) == Gravity.TOP) {
            if (getActionbarManager() != null) {
                yoffset = getActionbarManager().getActionbarHeight();
            } 
            
            // status_bar_height is looked up by name, and counts as 0 when the platform has no
            // such resource.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            if(FullScreener.isSplittedWindow(this)){ 
                yoffset += r.top;
                View contentView = getWindow().findViewById(android.R.id.content);
                if(contentView.getTop() != 0)yoffset -= statusBarHeight;
            }
        } 
        else if ((anchor & Gravity.BOTTOM) == Gravity.BOTTOM) {
            yoffset = height - r.bottom;
        }
        
        if ((anchor & Gravity.LEFT) == Gravity.LEFT) {
            xoffset = r.left;
        } else if ((anchor & Gravity.RIGHT) == Gravity.RIGHT) {
            xoffset = width - r.right;
        }
        
        showPopupAt(message, 1000, anchor, xoffset, yoffset);
	}
	
	public final void showPopupAt(String message, int duration, int gravity, int xoffset, int yoffset) {
		// Runs showPopupNow on the UI thread, posting it through getHandler() when called from
		// another thread.
		if (isUiThread()) {
			showPopupNow(message, duration, gravity, xoffset, yoffset);
		} else {
			final String _message = message;
			final int _gravity = gravity;
			final int _duration = duration;
			final int _xoffset = xoffset;
			final int _yoffset = yoffset;
			Handler handler = getHandler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					showPopupNow(_message, _duration, _gravity, _xoffset, _yoffset);
				}
			});
		}
	}
	
	/**
	 * Display a popup in the applicable position.
	 * 
	 * @param message
	 * @param duration
	 * @param gravity
	 * @param xoffset
	 * @param yoffset
	 */
	final void showPopupNow(String message, int duration, int gravity, int xoffset, int yoffset) {
		// isPauseState comes from the superclass. While it is true, no popup is shown.
		if(isPauseState){
			return;
		}
        if (toast != null) {
        	
        	// From KITKAT on, the old toast is cancelled; on earlier releases it is only replaced
        	// by the new one.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				toast.toast.cancel();
			}
			toast = CustomToast.makeText(this, "", Toast.LENGTH_SHORT);
        } else {
            toast = CustomToast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        
        View view = toast.toast.getView();
        if (view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;
            linearLayout.setGravity(Gravity.CENTER);
            // In right-to-left layouts the toast's text direction is forced to left-to-right.
            if (ActivityUtils.isRtl(this)) {
               linearLayout.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
        toast.setDuration(duration);
        toast.setGravity(gravity, xoffset, yoffset);
        toast.setText(message);
        // As with showMessage, nothing is shown while the decor view is hidden.
        if (getWindow().getDecorView().isShown()) {
        	toast.show();
        }	
	}
	
	public void addTimeOutView(View v) {
		// Views added here are handled by idleCheckTask. The list does not check for duplicates.
		timeOutViews.add(v);
	}	
	
	@Override
	public void finish() {
		// Intercepts closing. With no options or no context, or with an unmodified document, the
		// activity just finishes. A modified document gets the save prompt instead, except in SDK
		// mode with plain save turned off.
		final ActionSource o = getOptions();
		if (o != null) {
			final DocumentContext cxt = DocumentContext.get(o);
			
			if (cxt == null) {
				super.finish();
				return;
			}
			
			boolean isModified = cxt.isModified();
			final boolean isNewFile = cxt.isNewFile();
			final boolean isTemplateFile = cxt.isTemplateFile();
			final boolean isSendMail = cxt.isReadOnly();
			final boolean isExit = cxt.isRecovery();
			final boolean isSaveToCloud = cxt.isBoardFile();
			final boolean isPrintFile = cxt.isBackupFile();
			final String path = cxt.getFilePath();		
			if (path != null && path.indexOf(FileUtils.getDocumentsRootDir()) == -1
					&& path.indexOf(getCacheDir().getAbsolutePath()) == -1) {
				path.indexOf(getFilesDir().getAbsolutePath());
			}
			if (isModified) {
				// In SDK mode without bSave, the activity closes without a prompt whatever bSaveAs
				// is.
				if (mSDKMode) {
					if (!mSdkConfig.bSave && !mSdkConfig.bSaveAs) {
							super.finish();
							return;
					} else if (!mSdkConfig.bSave && mSdkConfig.bSaveAs) {
							super.finish();
							return;
					}
					if (mSdkConfig.bSave) {
						if (mSdkConfig.bSaveAs) {
		
						} else {
		
						}
					}

				}
				
				final int msg_ask_to_save = R.string.msg_ask_to_save;
					
				// The dialog and its listener are built once, so the flags captured below come
				// from the first call that needs the prompt. Later calls only refresh the message.
				if (saveDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						final boolean saveFlag = isNewFile;
						final boolean saveAsFlag = isTemplateFile;
						final boolean sendFlag = isSendMail;
						final boolean exitFlag = isExit;
						final boolean closeFlag = isSaveToCloud;
						final boolean printFlag = isPrintFile;
						final boolean unusedFlag = false;

						public void onClick(DialogInterface dialog, int which) {
							
							ApplicationContext appContext = ApplicationContext.getContext(TFActivity.this);
							// These context values tell the save action it was started for exit
							// and not for sending.
							appContext.setValue("action.save.exit", new ContextData(Boolean.valueOf(true)));
							appContext.setValue("action.save.send", new ContextData(Boolean.valueOf(false)));
							
							// documents without a regular file location are saved with "save as"
							if (saveFlag || saveAsFlag || sendFlag || exitFlag || printFlag) {
								ActionData saveData = new ActionData(3); 
								SaveAction.setSaveAs(saveData, true);
								SaveAction.setSesameSave(saveData, unusedFlag);
								getAction(-1).action(saveData);
							} else {
								ActionData saveData = new ActionData(4);
								SaveAction.setSaveAs(saveData, false);
								SaveAction.setSesameSave(saveData, unusedFlag);
								SaveAction.setSaveToBoard(saveData, closeFlag);
								getAction(-1).action(saveData);
							}
							
							return;

						}
					};
					builder.setTitle(R.string.exit);
					if (msg_ask_to_save == R.string.msg_ask_to_save) {
						Intent intent = getIntent();
						String msg = IntentUtils.resolveFileName(getContentResolver(), intent);
						builder.setMessage(getString(msg_ask_to_save, msg));
					} else {
						builder.setMessage(msg_ask_to_save);
					}
					
					builder.setPositiveButton(R.string.yes, listener);
					builder.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finishWithoutSaveCheck();
							}
						});
					
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					saveDialog = builder.create();
					
				}
				
				// Each time, the message is refreshed with the document name when one is known.
				String docName = DocumentContext.get(o).getDocumentName();
				if (docName != null) {
					saveDialog.setMessage(getString(msg_ask_to_save, docName));
				}
				saveDialog.show();
				
				// The dialog's buttons exist only after show(), so their backgrounds are set
				// afterwards.
				saveDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.actionbar_item_bg);
				saveDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackgroundResource(R.drawable.actionbar_item_bg);
				saveDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.actionbar_item_bg);
				return;
			}
		}
		super.finish();
	}

	protected final void finishWithoutSaveCheck() {
		super.finish(); // finishes without confirming.
	}

	public UndoManager getUndoManager() {
		return null;
	}
	
	@Override
	public Bitmap getThumbnail(int width, int height) {
		ActionSource options = getOptions();

		// Returns null when there are no options, and also for DRM files and every other document.
		if (options == null) {
			return null;
		}

		DocumentContext documentContext = DocumentContext.get(options);

		if (documentContext.isDrmFile()) {
			return null;
		}

		return null;
	}
	
	
	@Deprecated
	public DocumentContext getDocumentContext() {
		// Prefers the field, then the context kept for the options, and finally the field again,
		// which is null at that point.
		if (documentContext != null) {
			return documentContext;
		}

		ActionSource options = getOptions();
		if (options != null) {
			return DocumentContext.get(options);
		}

		return documentContext;
	}

	@Override
	public int getTaskId() {
		return super.getTaskId();
	}
	
	@Override
	public ImportSource getDocumentLoader() {
		return null;
	}

	
	@Override
	public ActionSource getOptions() {
		return null;
	}

	@Override
	public String getApplicationName() {
		return null;
	}

	@Override
	public final List<DocumentEntry> getDocuments() {
		// Builds a new list on each call, holding one AndroidOpenActionHelper bound to this
		// activity.
		final List<DocumentEntry> docs = new ArrayList<DocumentEntry>();
		docs.add(new AndroidOpenActionHelper(this));
		return docs;
	}
	
	private DocumentMetadata documentMetadata;
	
	@Override
	public final DocumentMetadata getMetadata() {
		// Created on first use and cached, so the bundle keeps the locale that LocaleProvider
		// returned at that time.
		if (documentMetadata == null) {
			documentMetadata = new DocumentMetadata() {
				private ResourceBundleLoader filterLoader = ResourceBundleLoader.create("com.tf.common.filter.TFUnSupportedData", LocaleProvider.getLocale(), TFActivity.class.getClassLoader());

				@Override
				public String getUnsupportedMessage(ContextItem contextItem) {
					
					// Maps each unsupported-content type to a message key. 4002 and 4003 share one
					// message. Unknown types log a verbose note and return an empty string.
					switch (contextItem.unsupportedType) {
					
					case 1001:
						return filterLoader.getString("IDS_IMPORTMSG_COMMON_OCX");
					case 1002:
						return filterLoader.getString("IDS_IMPORTMSG_COMMON_OLE");
					case 1003:
						return filterLoader.getString("IDS_IMPORTMSG_COMMON_MACRO");
					case 1004:
						return filterLoader.getString("IDS_IMPORTMSG_COMMON_WORDART");
					case 1005:
						return filterLoader.getString("IDS_IMPORTMSG_COMMON_SMARTART");
					case 1006:
						return filterLoader.getString("IDS_IMPORTMSG_COMMON_DIAGRAM");
					case 1007:
						return filterLoader.getString("IDS_IMPORTMSG_COMMON_CHART");
					case 1008:
						return filterLoader.getString("IDS_IMPORTMSG_COMMON_DUOTONE");
					case 1009:
						return filterLoader.getString("IDS_IMPORTMSG_COMMON_BRIGHTNESS_CONTRAST");
					case 2002:
						return filterLoader.getString("IDMS_UC_2");
					case 2003:
						return filterLoader.getString("IDMS_UC_3");
					case 2004:
						return filterLoader.getString("IDMS_UC_4");
					case 2005:
						return filterLoader.getString("IDMS_UC_5");
					case 2008:
						return filterLoader.getString("IDMS_UC_8");
					case 2009:
						return filterLoader.getString("IDMS_UC_9");
					case 2010:
						return filterLoader.getString("IDMS_UC_10");
					case 2011:
						return filterLoader.getString("IDMS_UC_11");
					case 2012:
						return filterLoader.getString("IDMS_UC_12");
					case 2013:
						return filterLoader.getString("IDMS_UC_13");
					case 2014:
						return filterLoader.getString("IDMS_UC_14");
					case 2015:
						return filterLoader.getString("IDMS_UC_15");
					case 2016:
						return filterLoader.getString("IDMS_UC_16");
					case 2017:
						return filterLoader.getString("IDMS_UC_17");
					case 3020:
						return filterLoader.getString("ID_FILTER_MSG_CF");
					case 3021:
						return filterLoader.getString("ID_FILTER_MSG_STYLE");
					case 3022:
						return filterLoader.getString("ID_FILTER_MSG_PHONETIC_GUIDE");
					case 3023:
						return filterLoader.getString("ID_FILTER_MSG_BACKGROUND");
					case 3030:
						return filterLoader.getString("ID_FILTER_MSG_SHARE_WORKBOOK");
					case 3031:
						return filterLoader.getString("ID_FILTER_MSG_SCENARIO");
					case 3043:
						return filterLoader.getString("ID_FILTER_MSG_DATA_VALIDATION");
					case 3044:
						return filterLoader.getString("ID_FILTER_MSG_TABLE");
					case 3045:
						return filterLoader.getString("ID_FILTER_MSG_DATA_CONSOLIDATION");
					case 3046:
						return filterLoader.getString("ID_FILTER_MSG_PIVOT_TABLE");
					case 3052:
						return filterLoader.getString("ID_FILTER_MSG_UNSUPPORTED_EXCEL_2007_WORKBOOK");
					case 3053:
						return filterLoader.getString("ID_FILTER_MSG_UNSUPPORTED_EXCEL_95_WORKBOOK");
					case 3055:
						return filterLoader.getString("ID_FILTER_MSG_WORKBOOK_PROTECTION");
					case 3056:
						return filterLoader.getString("ID_FILTER_MSG_WORKBOOK_FEATHDR11");
					case 3057:
						return filterLoader.getString("ID_FILTER_MSG_DATA_CALC_FEAT_PROTECTION");
					case 3058:
						return filterLoader.getString("ID_FILTER_MSG_PIVOT_CHART");
					case 4001:
						return filterLoader.getString("IDS_IMPORTMSG_SHOW_NOTES_HEADERFOOTER");
					case 4002:
					case 4003:
						return filterLoader.getString("IDS_IMPORTMSG_HANOUTMASTER");
					case 4004:
						return filterLoader.getString("IDS_IMPORTMSG_NOTEMASTER");
					case 4005:
						return filterLoader.getString("IDS_IMPORTMSG_MEMO");
					case 4006:
						return filterLoader.getString("IDS_IMPORTMSG_TEXT_COLUMN");
					case 4007:
						return filterLoader.getString("IDS_IMPORTMSG_PHOTOALBUM");
					case 3000:
						return filterLoader.getString("ID_FILTER_MSG_HEADER_FOOTER_PICTURE");
					case 3010:
						return filterLoader.getString("ID_FILTER_MSG_CUSTOM_VIEW");
					case 3050:
						return filterLoader.getString("ID_FILTER_MSG_UNSUPPORTED_FILEPASS");
					case 3061: {
						// Puts the unsupported function names, joined by commas, in place of %s.
						// For a set {SUMX, FOO} that gives "SUMX,FOO" in the set's iteration
						// order. Without that context data the template is returned unchanged.
						String message = filterLoader.getString("ID_FILTER_MSG_DATA_UNSUPPORT_FUNCTION");
						ContextData contextData = DocumentContext.get(getOptions()).getContextData("calcUnsupportFunction");
						if (contextData != null) {
							// list the unsupported functions, separated by commas
							HashSet<String> function = (HashSet<String>) contextData.value;
							StringBuilder builder = new StringBuilder();
							Iterator<String> iter = function.iterator();
							while (iter.hasNext()) {
								builder.append(iter.next());
								builder.append(",");
							}
							// Drops the comma the loop leaves after the last name.
							builder.deleteCharAt(builder.length() - 1); 
							message = message.replaceAll("%s", builder.toString());
						}
						return message;
					}
						
					default:
						TFLog.verbose(TFLog.Category.COMMON, 
								"Description not found.");
						return "";
					}
				}	
			};
		}
		
		return documentMetadata;
	}
	
	private void addShortcutMenuItem(IActionbarManager actionbarManager, int menuItemId, int iconBgAndItemOrder, final Intent intent) {
	     
        if (intent == null || actionbarManager == null) { 
            return;
        }
        String actionString = intent.getAction();        
        Intent seltatecMenuintent = new Intent(actionString);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> intentAppList = pm.queryIntentActivities(seltatecMenuintent, 0);
        ResolveInfo collectionInfo = null;
        if (intentAppList != null) {
            for (ResolveInfo info : intentAppList) {
                if (info.activityInfo != null && info.activityInfo.exported) {
                    collectionInfo = info;
                    break;
                }
            }
        }
        if (collectionInfo != null) {
            // The launch intent targets the chosen component explicitly. Its selector is cleared
            // and the URI read and write grant flags are stripped, so launching it grants no URI
            // permissions.
            Intent launchIntent = new Intent(intent);
            launchIntent.setSelector(null);
            launchIntent.setClassName(collectionInfo.activityInfo.packageName, collectionInfo.activityInfo.name);
            launchIntent.setFlags(launchIntent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            Drawable collectionicon = collectionInfo.activityInfo.loadIcon(pm);
            String collectionLabel = (String) collectionInfo.activityInfo.loadLabel(pm);
            // Order Menu.FIRST puts the item on the bar as an icon button; any other value makes
            // it an options menu item.
            if (iconBgAndItemOrder == Menu.FIRST) {
                actionbarManager.addIconButton(menuItemId, collectionLabel, collectionicon, true, true);
            } else {
                actionbarManager.addOptionsMenuItem(menuItemId, collectionLabel, collectionicon, true, true);
            }
            actionbarManager.setEnabled(menuItemId, true);
            // Clicking the item runs a StartActivityAction with the prepared intent under the same
            // menu id.
            putAction(menuItemId, new StartActivityAction(this, this, menuItemId, launchIntent));
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Without an action bar manager it returns true and skips the superclass.
		if (mActionbarManager == null) {
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * These defaults are static, so a subclass can only hide them, and each caller gets the values
	 * of the class it names.
	 */
	public static int getFeatureFlags() {
		return -1;
	}
	
	/**
	 * @return The array of {@code SaveAsRadioItem} to be shown at Save as Dialog.
	 */
	public static SaveAsRadioItem[] getSaveAsItems() {
		return null;
	}

	public static int getDefaultSaveType() {
		return -1;
	}

    /**
     * Marks the speaking as finished when the text to speech engine completed an utterance.
     */
    private class SpeechCompletionListener implements TextToSpeech.OnUtteranceCompletedListener {
        @Override
        public void onUtteranceCompleted(String id) {
            // Called by the engine when an utterance that has an id finishes. It clears speaking.
            speaking = false;
        }
    }

    /**
     * Link span that always draws an underline.
     */
    private static class URLSpanUnderline extends URLSpan {
        
        public URLSpanUnderline(String url) {
            super(url);
        }
        
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
        }
    }

    /**
     * Link span without an underline that paints a highlight background after a click.
     */
    static class URLSpanNoUnderline extends URLSpan {

        boolean pressed = false;

        public URLSpanNoUnderline(String url) {
            super(url);
        }

        /**
         * The no-argument Handler constructor binds it to the looper of the thread that creates
         * the span. Its message clears pressed.
         */
        Handler highlightHandler = new Handler() {

            public void handleMessage(Message msg) {
                pressed = false;
            }
        };

        @Override
        public void onClick(View widget) {
            super.onClick(widget);
            pressed = true;
            widget.postInvalidate();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);

            // After a click, the next draw paints the highlight and queues the message that clears
            // pressed, so the draw after that shows no background.
            if (pressed) {
                ds.bgColor = Color.parseColor("#2fa4cf");
                highlightHandler.sendEmptyMessage(0);
            } else {
                ds.bgColor = 0;
            }
        }
    }
}
