/*
 * Takes a document-open intent, checks that the device is ready, and hands the document to the
 * matching viewer activity. startLaunch, which runs after product authorization, and
 * onCreateBeWraped both resolve viewer activities from the package manifest, check free storage
 * and call openIntent. openIntent validates the URI: file: paths are routed directly, while
 * content URIs go to an OpenFileTask carrying the permission and file-provider flags.
 * prepareAndLaunch then decorates the routed intent and starts it, and the launcher finishes.
 * Viewer names are static and shared by every instance, and resolveActivities must run first
 * because it also builds the dialogs and handler that routing uses.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.branonia.clientlib.BranoniaConnect;
import com.tf.base.DebugLog;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.dex.MultiDexSupport;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.util.DriveActivation;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.ProcessChecker;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.sdk.TFSDKConfig;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

public class TFLauncherActivity extends LordedorActivity {

	private static String variant = "02";
	private static String packageName = "com.tf.thinkdroid";
	/**
	 * resolveActivities fills these viewer class names. They are static, so they survive across
	 * launcher instances, and a name stays null when no manifest activity matches its key.
	 */
	private static String calcActivityName, showActivityName, writeActivityName;
	private static String calc2ActivityName, show2ActivityName, write2ActivityName;
	private static String calc3ActivityName, show3ActivityName, write3ActivityName;
	private static String pdfActivityName, hwpViewerActivityName;
	private static String launcherMode = "3";
	/**
	 * This static guard ensures the font installer is started only once, even if
	 * ensureFontsInitialized runs again before its result arrives. It is cleared in onCreate and
	 * on every request 2000 result.
	 */
	private static boolean fontInitStarted = false;
	
	/**
	 * Each enabled activity's description string is matched case-insensitively against these keys,
	 * and resolveActivities relies on this exact index order.
	 */
	private static final String[] activityKeys = {
		"CALC", "CALC2", "CALC3", 
		"SHOW", "SHOW2", "SHOW3",
		"WRITE", "WRITE2", "WRITE3",
		"PDF", "HWPVIEWER"};

	/**
	 * Kept after prepareAndLaunch so that launchTarget can start the same viewer again when the
	 * request 1000 result arrives.
	 */
	private Intent launchIntent;
	
	private ProgressDialog progressDialog = null;
	/**
	 * Shared alert whose OK button or cancel finishes the launcher. Its message starts as the
	 * too-many-instances text from resolveActivities and is replaced before some shows.
	 */
	AlertDialog alertDialog = null;
	private Handler handler = null;
	private OpenFileTask launchTask = null;
	
	/**
	 * Branonia 인증 관련 변수
	 */
	BranoniaConnect branoniaConnect = null;
	private BranoniaCallback branoniaCallback = null;
	ProgressDialog signInDialog = null;
    /**
     * BranoniaCallback.onProductAuth writes these values, and the launcher forwards them to the
     * viewer as the branonia.* extras.
     */
    int remainDays, remainingDevices, permissionCode;
    
	/**
	 * Entry point after product authorization. It returns early, leaving the launcher open, while
	 * the free-space dialog or the font installer is showing. Those paths either finish the
	 * launcher or resume the launch themselves.
	 */
	public final void startLaunch() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		resolveActivities();

		// 20*1024*1024 is 20971520 bytes; hasFreeSpace may add an auto-recovery allowance to this.
		if (!hasFreeSpace(this, 20*1024*1024))
			return; // 현재 디바이스에 20M 이상의 free space가 없으면 종료
		
		if(ensureFontsInitialized()) // 폰트를 설치해야 하면 apk 동적설치 후에 다시 intent launch함
			return;
		
		// Branonia 인증 관련 값을 설정
		intent.putExtra("branonia.remaindays", remainDays);
		intent.putExtra("branonia.remainingDevices", remainingDevices);
		intent.putExtra("branonia.permissionCode", permissionCode);

		openIntent(intent);
	}
	
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Drops the BranoniaConnect link whenever the launcher stops. The field is only non-null
        // once onServiceReady has run.
        if (branoniaConnect != null) branoniaConnect.disconnect();
    }
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// SDK config check.
		Intent intent = getIntent();
		// mSdkConfig and mSDKMode are set before super.onCreate so the base class already sees
		// them. An intent with no extras leaves both at whatever values they already had.
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				mSdkConfig = (TFSDKConfig) extras.getParcelable("sdk-config");
				if (mSdkConfig == null) {
					mSDKMode = false;
					// mSdkConfig should be null check always on every activity.
					// For that create an default object.
					mSdkConfig = new TFSDKConfig();
				} else {
					mSDKMode = true;
				}
			}
		}
		
		super.onCreate(savedInstanceState);
		// Resets the static flag so that a new launcher may start font initialization again.
		this.fontInitStarted = false;

	}
    
    private boolean ensureFontsInitialized() {
		// A true result does two things: it starts InitializeFontActivity (only once per flag
		// cycle) and tells startLaunch to stop. The launch resumes from onActivityResult with
		// request code 2000.
		boolean shouldCheck = MultiDexSupport.shouldCheck();

		if (shouldCheck) {
			String dex2path = FileUtils.getFilesDirPath(this) + "/";
			Intent intent = new Intent(TFLauncherActivity.this, InitializeFontActivity.class);
			intent.putExtra("storage_path", dex2path);
            try {
            	
                if (fontInitStarted == false) {
                	startActivityForResult(intent, 2000);
                	fontInitStarted = true;
                }
                
                if (DebugLog.getDebugEnabled()) {
                    Log.e("TFLauncherActivity", "DOING_PROCESSING_FONT_INITIALIZE : " + fontInitStarted);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}

		if (DebugLog.getDebugEnabled()) {
			Log.e("TFLauncherActivity", "MultiDexSupport.shouldCheck() : " + shouldCheck);
		}
        
        return shouldCheck;
	}
	
	private void resolveActivities() {
		packageName = getPackageName();
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pif = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			ActivityInfo[] aifs = pif.activities;
			for (ActivityInfo each : aifs) {
				// Only enabled activities with a description resource take part. The description
				// string, not the class name, decides which slot an activity fills, and a later
				// match for the same key overwrites an earlier one.
				if (each.descriptionRes == 0 || !each.enabled) continue;
				String key = getString(each.descriptionRes);

				if (key.equalsIgnoreCase(activityKeys[0])) {
					calcActivityName = each.name;
				} else if (key.equalsIgnoreCase(activityKeys[1])) {
					calc2ActivityName = each.name;
				} else if (key.equalsIgnoreCase(activityKeys[2])) {
					calc3ActivityName = each.name;
				} else if (key.equalsIgnoreCase(activityKeys[3])) {
					showActivityName = each.name;
				} else if (key.equalsIgnoreCase(activityKeys[4])) {
					show2ActivityName = each.name;
				} else if (key.equalsIgnoreCase(activityKeys[5])) {
					show3ActivityName = each.name;
				} else if (key.equalsIgnoreCase(activityKeys[6])) {
					writeActivityName = each.name;
				} else if (key.equalsIgnoreCase(activityKeys[7])) {
					write2ActivityName = each.name;
				} else if (key.equalsIgnoreCase(activityKeys[8])) {
					write3ActivityName = each.name;
				} else if (key.equalsIgnoreCase(activityKeys[9])) {
					pdfActivityName = each.name;
				} else if (key.equalsIgnoreCase(activityKeys[10])) {
					hwpViewerActivityName = each.name;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the static names keep their earlier values, possibly
			// null, and the dialog setup below still runs.
			if (DebugLog.getDebugEnabled()) e.printStackTrace();
		}

		// The dialogs and handler are rebuilt on every call. They must exist before any routing,
		// because routing posts alertDialog through the handler.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_processing));
		progressDialog.setCancelable(true);
		handler = new Handler();

		alertDialog = new AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
			.setTitle(R.string.app_name).setMessage(R.string.msg_alert_maximum_apps)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					finish();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			}).create();
	}
	
	@Override
	public void finish() {
		if (DebugLog.getDebugEnabled())
			Log.d("Thinkdroid", "[TFLauncherActivity] finish");
		super.finish();
	}
	
	/**
	 * Picks a viewer class for the document kind that ext names, and returns a copy of origin
	 * aimed at it, or null when ext matches no kind. For calc, show and write, the first instance
	 * missing from recent tasks wins; after that, the first instance whose process is not running
	 * wins. When every instance is busy, the alert is posted and the copy keeps origin's
	 * component. For example, a calc document with CALC in recent tasks but not CALC2 goes to
	 * calc2ActivityName.
	 */
	private Intent routeByExtension(Intent origin, String ext) {
		Intent intent = null;
		
		if (ProductUtils.isCalcDocument(ext)) {
			intent = new Intent(origin);
			// With no second instance declared, every document of this kind goes to the first
			// instance, whether it is busy or not.
			if (calc2ActivityName == null)
				intent.setClassName(packageName, calcActivityName);
			else if (!isTaskRunning(calcActivityName))
				intent.setClassName(packageName, calcActivityName);
			else if (!isTaskRunning(calc2ActivityName))
				intent.setClassName(packageName, calc2ActivityName);
			else if (!isTaskRunning(calc3ActivityName))
				intent.setClassName(packageName, calc3ActivityName);
			else if (!ProcessChecker.isAppProcessRunning(this, "calc"))
				intent.setClassName(packageName, calcActivityName);
			else if (!ProcessChecker.isAppProcessRunning(this, "calc2"))
				intent.setClassName(packageName, calc2ActivityName);
			else if (!ProcessChecker.isAppProcessRunning(this, "calc3"))
				intent.setClassName(packageName, calc3ActivityName);
			else {
				// Posting through the handler built in resolveActivities shows the alert on that
				// handler's thread, whichever thread is doing the routing.
				handler.post(new Runnable() {
					@Override
					public void run() {
						alertDialog.show();
					}
				});
			}
		} else if (ProductUtils.isPresentationDocument(ext)) {
			intent = new Intent(origin);
			if (show2ActivityName == null)
				intent.setClassName(packageName, showActivityName);
			else if (!isTaskRunning(showActivityName))
				intent.setClassName(packageName, showActivityName);
			else if (!isTaskRunning(show2ActivityName))
				intent.setClassName(packageName, show2ActivityName);
			else if (!isTaskRunning(show3ActivityName))
				intent.setClassName(packageName, show3ActivityName);
			else if (!ProcessChecker.isAppProcessRunning(this, "show"))
				intent.setClassName(packageName, showActivityName);
			else if (!ProcessChecker.isAppProcessRunning(this, "show2"))
				intent.setClassName(packageName, show2ActivityName);
			else if (!ProcessChecker.isAppProcessRunning(this, "show3"))
				intent.setClassName(packageName, show3ActivityName);
			else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						alertDialog.show();
					}
				});
			}
		} else if (ProductUtils.isWriteDocument(ext) || "text/plain".equals(origin.getType())) {
			intent = new Intent(origin);
			if (write2ActivityName == null)
				intent.setClassName(packageName, writeActivityName);
			else if (!isTaskRunning(writeActivityName))
				intent.setClassName(packageName, writeActivityName);
			else if (!isTaskRunning(write2ActivityName))
				intent.setClassName(packageName, write2ActivityName);
			else if (!isTaskRunning(write3ActivityName))
				intent.setClassName(packageName, write3ActivityName);
			else if (!ProcessChecker.isAppProcessRunning(this, "write"))
				intent.setClassName(packageName, writeActivityName);
			else if (!ProcessChecker.isAppProcessRunning(this, "write2"))
				intent.setClassName(packageName, write2ActivityName);
			else if (!ProcessChecker.isAppProcessRunning(this, "write3"))
				intent.setClassName(packageName, write3ActivityName);
			else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						alertDialog.show();
					}
				});
			}
		} else if (ProductUtils.isPdfDocument(ext)) {
			intent = new Intent(origin);
			intent.setClassName(packageName, pdfActivityName);
		} else if (ProductUtils.isHwpDocument(ext)) {
			intent = new Intent(origin);
			// The MIME type is forced to application/hwp. Without a resolved HWP viewer, the copy
			// keeps origin's component.
			intent.setDataAndType(origin.getData(), "application/hwp");
			if (hwpViewerActivityName != null)
				intent.setClassName(packageName, hwpViewerActivityName);
		}
		return intent;
	}

	/**
	 * Fallback routing for when the extension alone gave nothing. For file:, the extension is
	 * taken after the last dot of the last path segment, and a name without a dot yields the whole
	 * segment. For content:, the resolver's MIME type, or else the intent's, is mapped to its
	 * first known extension. Any other scheme returns origin unchanged.
	 */
	private Intent routeByUri(Intent origin, Uri uri) {
		Intent intent = null;
		if (uri.getScheme().equals("file")) {
			String path = uri.getLastPathSegment();
			String ext = path.substring(path.lastIndexOf(".") + 1);
			intent = routeByExtension(origin, ext);
		} else if (uri.getScheme().equals("content")) {
			ContentResolver resolver = getContentResolver();
			String mime = resolver.getType(uri);
			if (mime == null) {
				// With no MIME type from either source there is nothing to route on, so null is
				// returned.
				if(origin.getType() == null)
					return null;
				else 
					mime = origin.getType();
			}
			String[] exts = MimeTypes.getExtensionsForMimeType(mime);
			if (exts != null && exts.length > 0) {
				intent = routeByExtension(origin, exts[0]);
			}
		} else {
			intent = origin;
		}
		return intent;
	}
	
	/**
	 * Validates the launch intent and dispatches it by scheme. file: documents are checked and
	 * routed here on the calling thread. content: documents, and intents carrying a local_path
	 * extra, are set as the activity's intent and handed to OpenFileTask.
	 */
	private void openIntent(Intent intent) {
		
		Intent tmpintent = getIntent();
		String local_path = tmpintent.getStringExtra("local_path");
		
		boolean noProcessNormalIntent = false;
		if (local_path != null) { // an intent carrying a local path skips the scheme handling
			noProcessNormalIntent = true;
		}
		
		Uri uri = intent.getData();
		
		// Without data and without local_path there is nothing to open.
		if (uri == null && !noProcessNormalIntent) {
			finish();
			return;
		}
		
		String scheme = "";
		
		if(noProcessNormalIntent == false) {
			scheme = uri.getScheme();
			if (scheme == null) {
				finish();
				return;
			}
		}
		
		// This must be read before setFlags below, which replaces every flag with
		// FLAG_ACTIVITY_FORWARD_RESULT and would lose the read grant.
		boolean needTakePermission = ((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		
		if (DebugLog.getDebugEnabled()) 
			Log.w("Thinkdroid", "[TFLauncherActivity] Intent = " + intent);
        
		// The newfile extra lets a file: path that does not exist yet pass the existence check.
		boolean newFile = getIntent().getBooleanExtra("newfile", false);
		launchTask = new OpenFileTask(this, progressDialog, handler);
		if (noProcessNormalIntent) {
			setIntent(intent);
			launchTask.execute(new Boolean[] {needTakePermission, false});
		} else {
			if (scheme.equals("file")) {
				String path = uri.getPath();
				File file = new File(path);
				if(!file.exists() && !newFile)
				{
					alertDialog
					.setMessage(String.format(getString(R.string.msg_file_not_found), file.getName()));

					alertDialog.show();
					return;
				}
				String ext = FileUtils.getFileExtension(file);
				Intent newIntent = routeByExtension(intent, ext);
				if (newIntent == null) {
					alertDialog.setMessage(getString(R.string.msg_invalid_format));
					alertDialog.show();
					return;
				} else {
					// A routed intent that has no component is launched here only for HWP
					// documents. For any other kind, nothing is started.
					ComponentName name = newIntent.getComponent();					
					if (name != null && name.getClassName() != null) {
						prepareAndLaunch(newIntent);
					} else if (ProductUtils.isHwpDocument(ext)){
						prepareAndLaunch(newIntent);
					} 
				}				
			} else if(scheme.equals("content")) {
				if (DebugLog.getDebugEnabled()) 
					Log.w("Thinkdroid", "[TFLauncherActivity] Intent : "+intent);
				
				String mTargetUri = uri.getPath(); 
				// A content path containing /file/ gets the second task flag set, which matches
				// openDocument's fileProviderUri, so its read permission is not persisted.
				if(mTargetUri.contains("/file/")){
					setIntent(intent);
	                launchTask.execute(new Boolean[] {needTakePermission, true});
				} else {
					setIntent(intent);
					launchTask.execute(new Boolean[] {needTakePermission, false});
				}
				
			} else {
				// Any other scheme gets its own not-found dialog with an empty name. OK or cancel
				// finishes the launcher.
				String msg = String.format(getString(R.string.msg_file_not_found), "");
				
				new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(msg)
				.setOnCancelListener(new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			}
		}
	}

	/**
	 * Makes the launch intent's document a local file (copying a content: document) and routes the
	 * intent to its viewer; run by OpenFileTask off the UI thread.
	 *
	 * @param takePermission keep the read permission granted with the intent
	 * @param fileProviderUri the URI is a file provider's, whose permission lasts only the launch
	 */
	final boolean openDocument(boolean takePermission, boolean fileProviderUri) {
		Uri uri = getIntent().getData();
		if (takePermission && !fileProviderUri && uri != null) {
			// A failed persist attempt is only logged, and copyUriToLocal still runs with whatever
			// access the intent granted.
			try {
				getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (SecurityException e) {
				if (DebugLog.getDebugEnabled()) e.printStackTrace();
			}
		}
		return copyUriToLocal();
	}

	/**
	 * Rewrites the activity's intent so its data is a local file: URI, routes it, and returns
	 * false only on an IOException. There are three cases: a new or template file under the cache
	 * directory is addressed without copying; a local_path extra is used as it is; otherwise the
	 * content is copied into the provider files directory. In every case the read grant flag is
	 * cleared, and the routed intent, possibly null, becomes the activity's intent.
	 */
	final boolean copyUriToLocal() {
		String path = null;
		InputStream is = null;
		try {
			Intent intent = getIntent();
			ContentResolver resolver = getContentResolver();
			Uri uri = intent.getData();
			String mime = intent.getType();
			// The incoming URI is kept as originaluri. The local_path branch later replaces it
			// with the local file URI.
			intent.putExtra("originaluri", getIntent().getData());
			

			boolean newFile = intent.getBooleanExtra("newfile", false);
			boolean templateFile = intent.getBooleanExtra("templatefile", false);

			if (IntentUtils.useCacheDirForNewFile && (newFile || templateFile)) {
				// The URI path is appended to the cache directory path. For example, a URI path
				// /new/Doc.docx becomes that path under the cache directory and is routed with
				// extension docx. No data is written here.
				File file = new File(getCacheDir().getAbsolutePath() + intent.getData().getPath());
				Uri fileUri = Uri.fromFile(file);
				path = file.getCanonicalPath();
				
				String ext = path.substring(path.lastIndexOf(".") + 1);
				
				intent.setDataAndType(fileUri, mime);
				intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);

				Intent newIntent = routeByExtension(intent, ext);
				// If the extension matches no viewer, routing falls back to the original URI, not
				// the rewritten file URI.
				if(newIntent == null && uri != null) {
					newIntent = routeByUri(intent, uri);
				}

				setIntent(newIntent);
				return true;
					
			} else {
				boolean noProcessNormalIntent = false;
				if (getIntent().getStringExtra("local_path") != null) {
					noProcessNormalIntent = true;
				}
				
				if(noProcessNormalIntent) {
					path = getIntent().getStringExtra("local_path");
					String ext = path.substring(path.lastIndexOf(".") + 1);
					
					Uri fileUri = Uri.fromFile(new File(path));					 
					
				    intent.putExtra("originaluri", fileUri);
				    
				    intent.setDataAndType(fileUri, mime);
					intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
					
					Intent newIntent = routeByExtension(intent, ext);
					if(newIntent == null && uri != null) {
						newIntent = routeByUri(intent, uri);
					}

					setIntent(newIntent);		
					return true;
				}

				try {
					AssetFileDescriptor afd = resolver.openAssetFileDescriptor(uri, "r"); 
					is = afd.createInputStream();
				} catch (FileNotFoundException e) {
					// fall back to a plain input stream
					is = resolver.openInputStream(uri);
				}
				// The real path later recorded in recents comes from the URI when it can be
				// resolved. Otherwise it comes from AbsolutePath for from-myfiles launches, or
				// else from an earlier local_contenturi_realpath extra.
				String tmpstrPath = FilePathUtils.getFilePathFromUri(this, uri);
				if (tmpstrPath == null) {
					if(getIntent().getBooleanExtra("from-myfiles", false) == true) {
						tmpstrPath = getIntent().getStringExtra("AbsolutePath");
					}else {
						tmpstrPath = (String) getIntent().getSerializableExtra("local_contenturi_realpath");
					}
				}
				intent.putExtra("local_contenturi_realpath", tmpstrPath);
				
				String dir = FileUtils.getProviderFilesDir(this);
				File file = new File(dir, IntentUtils.resolveFileNameFromIntent(this, intent));
				path = file.getCanonicalPath();
				RoBinary.copyToFile(is, file, -1);
				Uri fileUri = Uri.fromFile(file);
				
				String ext = path.substring(path.lastIndexOf(".") + 1);
				intent.setDataAndType(fileUri, mime);
				intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				Intent newIntent = routeByExtension(intent, ext);
				if(newIntent == null && uri != null) {
					newIntent = routeByUri(intent, uri);
				}

				setIntent(newIntent);
			}
		} catch (IOException e) {
			// An IOException from opening, naming or copying returns false. Extras added before
			// the failure, such as originaluri, stay on the intent.
			if (DebugLog.getDebugEnabled()) e.printStackTrace();
			return false;
		}
		return true;
	}
		
	/**
	 * Last step before the viewer starts. It finishes on a null route and does nothing when the
	 * route still points at this launcher. Otherwise it starts the viewer in a new task and
	 * finishes.
	 */
	final void prepareAndLaunch(Intent intent) {
		if (intent == null) {
			finish();
			return;
		}
		if (getComponentName().equals(intent.getComponent()))
			return; // no free viewer instance; the alert closes this activity
		// The read grant is cleared because by now the data points at a local file.
		intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (ProductUtils.isAmLiteBuild(this)) {
			Intent editIntent = new Intent("com.tf.intent.action.EDIT");
			editIntent.setPackage(getPackageName());
			editIntent.putExtra(Intent.EXTRA_STREAM, intent.getData());
			// Extras are copied before add_edit_menu and edit_menu_intent are added, so the nested
			// edit intent carries the document extras but not a reference to itself.
			editIntent.putExtras(intent);
			intent.putExtra("add_edit_menu", true);
			intent.putExtra("edit_menu_intent", editIntent);
		}
		if (ProductUtils.isAmDriveBuild(this)) {
			Intent addtoIntent = new Intent("com.tf.intent.action.ADDTO_COLLECTION");
			// Unlike the edit intent, the collection intent also carries add_edit_menu and
			// edit_menu_intent when both build checks pass, because it copies extras after they
			// were added.
			addtoIntent.setPackage("com.tf.thinkdroid.amlite");
			addtoIntent.putExtra(Intent.EXTRA_STREAM, intent.getData());
			addtoIntent.putExtras(intent);
			intent.putExtra("collection_menu_intent", addtoIntent);
		}				
		this.launchIntent = intent;
		launchTarget();
		finish();
	}

	/**
	 * Starts the stored viewer intent, then records the document in recents. This happens only
	 * when RecentFilesProvider is declared in the manifest (getProviderInfo throws otherwise) and
	 * the activity's current intent has file: data. For copied content, that intent is the routed
	 * file intent set by copyUriToLocal.
	 */
	private void launchTarget() {
		if (DebugLog.getDebugEnabled()) 
			Log.d("Thinkdroid", "launch : " + launchIntent);

		startActivity(launchIntent);
		try{
			ComponentName componentName = new ComponentName(this, RecentFilesProvider.class);
			this.getPackageManager().getProviderInfo(componentName, PackageManager.GET_META_DATA);
			
			if ( !getIntent().getData().getScheme().equalsIgnoreCase("file") )
				return;
			
			String path = getIntent().getStringExtra("local_contenturi_realpath");		
			try {
				// A failure to add the recent entry is ignored, since the viewer has already been
				// started.
				RecentFilesProvider.addToRecent(this, path);
			}catch(Exception e) {
			}
			
		}catch (PackageManager.NameNotFoundException e){
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (DebugLog.getDebugEnabled())
			Log.d("Thinkdroid", "[TFLaunhcerActivity] onActivityResult");

		// Request 1000: on OK, the activation date is set one month from now and the stored
		// launchIntent is started. The launcher finishes in either case.
		if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				cal.add(Calendar.MONTH, 1);

				// The shared DriveActivation instance is created here if no other code has created
				// it yet.
				if (DriveActivation.instance == null) {
					DriveActivation.instance = new DriveActivation(this);
				}
				DriveActivation activation = DriveActivation.instance;
				activation.preferences.edit().putLong("drive_activate_date", cal.getTimeInMillis()).commit();
				launchTarget();
			}
			finish();
			return;
		} else if (requestCode == 2000) {
			// Font initialization has finished, so the launch resumes through openIntent directly,
			// skipping startLaunch's space and font checks. That is why the Branonia values are
			// added again here. Result codes other than OK and cancel leave the launcher waiting.
			if (resultCode == RESULT_OK) {
				fontInitStarted = false;
				Intent intent = getIntent();
				intent.putExtra("branonia.remaindays", remainDays);
				intent.putExtra("branonia.remainingDevices", remainingDevices);
				intent.putExtra("branonia.permissionCode", permissionCode);

				openIntent(intent);
			} else if (resultCode == RESULT_CANCELED) {
				fontInitStarted = false;
				finish();
			} 

        } else if (requestCode == 8081) {
            // The sign-in was started by BranoniaCallback. Any result other than cancel requests
            // product authorization again, which leads to onProductAuth and then startLaunch.
            if (resultCode != RESULT_CANCELED) {
				branoniaConnect.requestProductAuth();
            }
			else finish();
        } else if (requestCode == 8082) {
            finish();
        }
	}
	
	/**
	 * True when any of the 100 most recent tasks has a base activity with this class name,
	 * compared case-insensitively. A null name matches nothing and so counts as not running.
	 */
	private boolean isTaskRunning(String activityName) {
		boolean retVal = false;
		
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(100, 0);
		for(int i=0; i<recentTasks.size(); i++) {
			ActivityManager.RecentTaskInfo recentInfo = recentTasks.get(i);
			String className = recentInfo.baseIntent.getComponent().getClassName();
			
			if (className.equalsIgnoreCase(activityName)) {
				retVal = true;
				break;
			}
		}
		
		return retVal;
	}
    
	/**
	 * Compares free external storage with needSpace bytes. When storage is short, it shows a
	 * non-cancelable dialog whose Close button finishes the activity. If storage is not mounted,
	 * the available space stays -1 and the check always fails. For example, 20971520 needed plus
	 * 104857600 for auto recovery is 125829120 bytes, so 100000000 available shows the dialog and
	 * returns false.
	 */
	public static boolean hasFreeSpace(Activity activity, int needSpace) {
		long availableSpace = -1L;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        File path = Environment.getExternalStorageDirectory();
	        StatFs stat = new StatFs(path.getPath());
	        long blockSize = stat.getBlockSize();
	        availableSpace = (long) stat.getAvailableBlocks() * blockSize;
		}
		
		if(AutoRecoverySettings.isAutoRecoveryEnabled()) {
			needSpace += 104857600;
		}
		
		boolean hasSpace = true;
		if ( availableSpace < needSpace ) {
			ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.InstallFontDialog);
			new AlertDialog.Builder(ctw)
	        .setMessage(activity.getString(R.string.msg_not_enough_sdcard_space))
	        .setCancelable(false)
	        .setPositiveButton(activity.getString(R.string.close), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                activity.finish();
	            }
	        }).show();
			hasSpace = false;
		}
		return hasSpace;
	}
	
	@Override
    protected void onCreateBeWraped(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        resolveActivities();

        if (!hasFreeSpace(this, 20*1024*1024))
            return; // 현재 디바이스에 20M 이상의 free space가 없으면 종료
        
        openIntent(intent);
    }
}
