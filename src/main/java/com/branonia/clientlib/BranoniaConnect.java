package com.branonia.clientlib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class makes {@link BranoniaService} connection and manages some home
 * brewed protocols, like product authentication and nagging. It abstracts
 * the Messenger based communication with the service.
 * 
 */
public class BranoniaConnect {
	private static final String TAG = "BranoniaConnect";
	
	/** Product codes. */
	public static final String PRODUCT_DESKTOP = "01";
	public static final String PRODUCT_MOBILE = "02";
	
	/** Package codes of the supported products */
	public static final String PACKAGE_LORDEDOR_OFFICE_WIN = "1";
	public static final String PACKAGE_LORDEDOR_WORD_MAC = "2";
	/**
	 * Package codes repeat across platforms, for example "1" is both the Windows and Android
	 * tablet code. A code only identifies a package together with its product code.
	 */
	public static final String PACKAGE_LORDEDOR_OFFICE_ANDROID_TABLET ="1";
	public static final String PACKAGE_LORDEDOR_OFFICE_ANDROID_PHONE = "3";
	public static final String PACKAGE_LORDEDOR_WORD_ANDROID_PHONE = "2";
	public static final String PACKAGE_LORDEDOR_OFFICE_IOS = "4";
	public static final String PACKAGE_EZPHOTO = "3";
	
	public static final String KEY_PRODUCT_CODE = "productCode";
	public static final String KEY_PACKAGE_CODE = "packageCode";
	public static final String KEY_PACKAGE_VERSION = "packageVersion";
	public static final int MSG_WHAT_GET_SESSION_ID = 2;
	public static final int MSG_WHAT_AUTH_PRODUCT = 3;
	public static final int MSG_WHAT_SHOW_NAGGING = 4;
	public static final String KEY_RETURN_VALUE = "return";
	
	// Intent extras
	
	/** if set on the save completed broadcast, the save is undone */
	public static final String EXTRA_UNDO = "com.branonia.intent.extra.UNDO";
	public static final String EXTRA_SHOW_LOCALS = "com.branonia.intent.extra.SHOW_LOCALS";
	public static final String EXTRA_SHOW_CLOUDS = "com.branonia.intent.extra.SHOW_CLOUDS";
	public static final String EXTRA_SAVEAS_SELECTED_EXT_INDEX = "com.branonia24.intent.extra.SELECTED_EXT_IDX";
	/** extension list offered by the save as screen */
	public static final String EXTRA_EXTENSIONS = "com.branonia24.intent.extra.EXTENSIONS";
	/** extension list passed to the file picker */
	public static final String EXTRA_INCLUDE_EXT_LIST = "com.branonia.intent.extra.INCLUDE_EXT_LIST";
	/** Intent extra key for designating initial directory to visit for save as and file pick */
	public static final String EXTRA_INIT_DIR = "init_dir";
	
	/** The intent action to launch sign in screen. */
	public static final String ACTION_SIGN_IN = "com.branonia24.intent.action.SIGN_IN";
	
	/** The package ID for branonia drive apk */
	public static final String PKG_ID_BRANONIA_DRIVE = "com.branonia.drive";
	
	/**
	 * Used for binding, unbinding and receiver registration, so it must outlive this connection.
	 */
	Context cxt;
	Messenger service;
	
	private ServiceConnection serviceConnection;
	/**
	 * Receives the results of the requests made through this connection.
	 */
	Callback callback;
	/**
	 * Set only in onServiceConnected and cleared by disconnect. All send methods check it first,
	 * since service and inMessenger stay null until the first connection.
	 */
	boolean bound;
	Messenger inMessenger;
	
	private String productCode; 
	private String packageType;
	private String packageVersion;
	BroadcastReceiver signoutReceiver;
	
	public static boolean DEBUG;
	/**
	 * drive package ID used for response service binding
	 */
	private static String packageId;
	
	public static String getPackageId() {
		return packageId;
	}
	
	/**
	 * sets drive package ID to use for service binding. For white label
	 * application support.
	 * 
	 * @param packageId
	 */
	public static void setPackageId(String packageId) {
		BranoniaConnect.packageId = packageId;
		if(DEBUG) {
			Log.d(TAG, "setPackageId("+packageId+")");
		}
	}

	private BranoniaConnect(Context cxt, String productCode, String packageType, String packageVersion, Callback callback) {
		this.cxt = cxt;
		this.productCode = productCode;
		this.packageType = packageType;
		this.packageVersion = packageVersion;
		
		if(callback == null) {
			throw new IllegalArgumentException("Callback can not be null");
		} else {
			this.callback = callback;
		}
	}
	
	/**
	 * Binds to the {@link BranoniaService} class of the given package.
	 */
	private boolean bind(final String packageId) {
		// A new ServiceConnection is created on each bind. disconnect unbinds only the latest one.
		serviceConnection = new ServiceConnection() {
			
			/**
			 * Once the Drive server is connected...
			 */
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if(DEBUG) Log.d(TAG, "onServiceConnected : "+name.getShortClassName());
				
				// setup communication with the service
				BranoniaConnect.this.service = new Messenger(service);
				// The Handler is created with no Looper argument, so replies are handled on the
				// thread that runs onServiceConnected.
				inMessenger = new Messenger(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						handleIncomingMsg(msg);
					}
				});
				// bound must be true before requestSessionID runs, since that method sends nothing
				// while unbound.
				bound = true;
				// The session ID request goes out before onServiceReady, so the callback can
				// already send more requests and the replies arrive later through onSessionID.
				requestSessionID();
				callback.onServiceReady(BranoniaConnect.this);
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// bound is not cleared here, so after an unexpected disconnect the send methods
				// still try the stale Messenger and log the RemoteException.
				if(DEBUG) Log.d(TAG, "onServiceDisconnected : "+name.getShortClassName());
			}
		};
		
		Intent intent = new Intent();
		intent.setClassName(packageId, "com.tf.thinkdroid.drive.service.BranoniaService");
		
		if(DEBUG) Log.d(TAG, "Trying to bind with "+intent);
		
		return cxt.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * This method disconnects this connection, call when the service is no
	 * longer necessary.
	 */
	public void disconnect() {
		// Unbinding a connection that never connected is skipped. A bind that succeeded but has
		// not yet connected is therefore never unbound.
		if (bound) {
			cxt.unbindService(serviceConnection);
			bound = false;
		}
	}
	
	final void installSignoutReceiver() {
		IntentFilter filter = new IntentFilter("com.branonia.intent.action.broadcast.SIGNOUT");
		
		signoutReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				callback.onSignout();
			}
		};
		// There is no matching unregister in this class, so the caller of installSignoutReceiver
		// owns its lifetime.
		cxt.registerReceiver(signoutReceiver, filter);
	}
	
	/**
	 * Dispatches a reply message from the service to the callback.
	 */
	final void handleIncomingMsg(Message msg) {
		switch(msg.what) {
		case MSG_WHAT_GET_SESSION_ID:
			// A missing return value reaches the callback as null.
			String sessionID = msg.getData().getString(KEY_RETURN_VALUE);
			
			callback.onSessionID(sessionID);
			break;
			
		case MSG_WHAT_AUTH_PRODUCT:
			String authResult = msg.getData().getString(KEY_RETURN_VALUE);			
			try {
				JSONObject response = new JSONObject(authResult);
				
				// Required fields. If either is missing, the JSONException is rethrown unchecked
				// on the handler thread. A null authResult also fails at the JSONObject
				// constructor.
				int avSlots = response.getInt("available_slots");
				int rmDays = response.getInt("remaining_days");
				long now = System.currentTimeMillis();
				// Remaining days are counted from the server's last-modified time. With no
				// timestamp it defaults to now, so no days are subtracted. Example: rmDays 30,
				// modified day 19000, today day 19003, result 27.
				int lastMod = longToDays(response.optLong("__LAST_MODIFIED__", now));
				rmDays = rmDays - (longToDays(now) - lastMod);
				int isTrial = response.optInt("permission", 0);
				
				callback.onProductAuth(avSlots, rmDays, isTrial);
			}catch(JSONException e){
				throw new RuntimeException(e);
			}
			
			break;
			
		default:
			// The service must not send any other what codes. MSG_WHAT_SHOW_NAGGING has no reply
			// case, so such a reply would throw here.
			throw new IllegalArgumentException("Unknown message ID : "+msg.what);
		}
	}
	
	/**
	 * This method is used to authenticate product version of Lordedor Drive. The result will be returned by onProductAuth method.
	 * Sends the product code, package type and package version given to
	 * {@link #connect(Context, String, String, String, Callback)}. Does nothing but logging if not bound.
	 */
	public final void requestProductAuth() {
		if(bound) {
			// Message.obtain takes a pooled Message. service.send hands it over, so it is not
			// recycled here.
			Message msg = Message.obtain(null, MSG_WHAT_AUTH_PRODUCT);
			
			Bundle args = new Bundle();
			args.putString(KEY_PRODUCT_CODE, productCode);
			args.putString(KEY_PACKAGE_CODE, packageType);
			args.putString(KEY_PACKAGE_VERSION, packageVersion);
			msg.setData(args);

			// Without replyTo the service cannot send the auth result back to this connection.
			msg.replyTo = inMessenger;
			try {
				service.send(msg);
			} catch (RemoteException e) {
				Log.i(TAG, "failed to authenticate this device", e);
			}
		} else {
			Log.i(TAG, "not bound");
		}
	}
	
	/**
	 * The product program use this to force Branonia24 to show nagging screen.
	 * Does nothing but logging if not bound.
	 * 
	 * @param dayMultiples amount of days this method should display nagging
	 */
	public final void showNaggingByDays(int dayMultiples) {
		if(bound) {
			Message msg = Message.obtain(null, MSG_WHAT_SHOW_NAGGING);
			// No replyTo is set, so the service sends nothing back for nagging.
			msg.arg1 = dayMultiples;

			try {
				service.send(msg);
			} catch (RemoteException e) {
				Log.i(TAG, "showNaggingByDays failed", e);
			}
		} else {
			Log.i(TAG, "not bound");
		}
	}

	/**
	 * The callback interface for {@link BranoniaConnect}. Implement this, and
	 * pass to the factory method of {@link BranoniaConnect}.
	 */
	public static interface Callback {
		/**
		 * This method is called after having bound with
		 * {@link BranoniaConnect}. Used to retrieve temporary session ID for single
		 * sign-on and product authorization.
		 * 
		 * @param conn
		 *            the connection instance
		 */
		void onServiceReady(BranoniaConnect conn);
		
		/**
		 * This method is called when the reply to
		 * {@link BranoniaConnect#requestSessionID()} arrives.
		 * 
		 * @param sessionID
		 */
		void onSessionID(String sessionID);
				
		/**
		 * Gets called when the reply to {@link BranoniaConnect#requestProductAuth()} arrives.
		 * @param avSlots available slots.
		 * @param rmDays remaining days.
		 * @param isTrial the permission value of the response, 0 if missing.
		 */
		void onProductAuth(int avSlots, int rmDays, int isTrial);
		
		/**
		 * This method is called when user sign out in Branonia service app
		 */
		void onSignout();
	}
	
	/**
	 * Returns a service connection to Branonia, with callbacks. See
	 * {@link BranoniaConnect.Callback} for the usage of the callback methods.
	 * 
	 * @param cxt the {@link Context}
	 * @param productCode product code
	 * @param packageType type of the product
	 * @param packageVersion version of the product
	 * @param callback
	 *            callback
	 * @return always {@code null} in this build (the licence service connection is refused)
	 */
	public static BranoniaConnect connect(Context cxt, String productCode, String packageType, String packageVersion, Callback callback) {
		// Stand-in: this build never binds the licence (product authentication) service, so the
		// connection is always refused and null is returned, as when no such service is installed.
		Log.i(TAG, "licence service not available in this build: connection refused");
		return null;
	}
		
	/**
	 * Returns the "install ezDrive" intent. Launching it only opens the
	 * market page for installation.
	 * 
	 * @return the "install ezDrive" intent
	 */
	public static Intent createBranoniaInstallIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		StringBuilder uriBuilder = new StringBuilder();
		uriBuilder.append("market://details?id=");
		// With no package ID set, the URI ends in the literal text "null".
		uriBuilder.append(getPackageId());
		
		intent.setData(Uri.parse(uriBuilder.toString()));
		return intent;
	}
	
	/**
	 * Returns the sign-in intent. This intent will show sign-in screen. After
	 * user signs in, the drive app ID can be obtained from
	 * {@link IntentReader#readDriveApp(Intent)}.
	 * 
	 * @return the sign-in intent
	 */
	public static Intent createSignInIntent(){
		Intent intent = new Intent(ACTION_SIGN_IN);
		return intent;
	}
	
	/**
	 * Returns a "Save As" intent for given filename and extension.
	 * 
	 * @param name the filename, "Unnamed" if {@code null}
	 * @param ext the file extension, like "ssio"
	 * @param initDir the initial directory which selector app should open. If kept {@code null}, selector app decides best. 
	 * @return the save as intent
	 */
	public static Intent createSaveAsIntent(String name, String ext, String initDir) {
		Intent intent = new Intent("com.branonia.intent.action.SAVE_AS");
		intent.setPackage(getPackageId());
		
		// An empty name is kept as it is; only null becomes "Unnamed".
		if(name == null)
		name = "Unnamed";
		intent.putExtra("init_name", name);
		intent.putExtra("extension", ext);
		intent.putExtra(EXTRA_INIT_DIR, initDir);
		
		if(DEBUG) Log.d(TAG, String.format("createSaveAsIntent(%s, %s, %s) : %s", name, ext, initDir, intent));
		
		return intent;
	}

	/**
	 * Returns a "Save As" intent for given filename and extensions.<br>
	 * For example, <code>
	 * 	String[] extensions = {"smio", "smis"}; <br>
	 * 	createSaveAsIntent("test", extensions, 0, null); this will offer test.smio with "smio" selected
	 * </code>
	 * 
	 * @param name the filename, "Unnamed" if {@code null}
	 * @param exts the file extensions
	 * @param selectedExtIdx index of the initially selected extension
	 * @param initDir the initial directory which selector app should open. If kept {@code null}, selector app decides best. 
	 * @return the save as intent
	 */
	public static Intent createSaveAsIntent(String name, String[] exts, int selectedExtIdx, String initDir) {
		Intent intent = new Intent("com.branonia.intent.action.SAVE_AS");
		intent.setPackage(getPackageId());
		
		if(name == null)
		name = "Unnamed";
		
		intent.putExtra("init_name", name);
		intent.putExtra(EXTRA_EXTENSIONS, exts);
		// The index is not checked against exts here, so it must be in range for the receiving
		// app.
		intent.putExtra(EXTRA_SAVEAS_SELECTED_EXT_INDEX, selectedExtIdx);
		intent.putExtra(EXTRA_INIT_DIR, initDir);
		
		if(DEBUG) Log.d(TAG, String.format("createSaveAsIntent(%s, %s, %d, %s) : %s", name, Arrays.deepToString(exts), selectedExtIdx, initDir, intent));
		
		return intent;
	}
	
	public static Intent createFilePickerIntent(File initDir) {
		return createFilePickerIntent(initDir, false);
	}
	
	public static Intent createFilePickerIntent(File initDir, boolean cloudOnly) {
		// Clouds are always shown. cloudOnly turns locals off.
		return createFilePickerIntent(initDir, !cloudOnly, true);
	}
	
	/**
	 * Creates a file picker intent.
	 * 
	 * @param initDir
	 *            initial directory, passed as a path extra.
	 * @param showLocals
	 *            whether local locations are shown
	 * @param showClouds
	 *            whether cloud locations are shown
	 * @return the intent
	 */
	public static Intent createFilePickerIntent(File initDir, boolean showLocals, boolean showClouds) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setPackage(getPackageId());
		
		// This overload passes the directory as a path extra. The four-argument overload passes it
		// as a file URI in the data field instead.
		String path = (initDir == null) ? null : initDir.getPath();
		
		intent.putExtra(EXTRA_INIT_DIR, path);
		intent.putExtra(EXTRA_SHOW_LOCALS, showLocals);
		intent.putExtra(EXTRA_SHOW_CLOUDS, showClouds);
		
		if(DEBUG) Log.d(TAG, String.format("createFilePickerIntent(%s, %b, %b) - %s", initDir, showLocals, showClouds, intent));
		
		return intent;
	}
	
	public static Intent createFilePickerIntent(File initDir, boolean withSDCard, boolean withInnerStorage, String[] extensions) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setPackage(getPackageId());
		
		if(initDir != null) {
			intent.setData(Uri.fromFile(initDir));
		}
		
		// The SD card flag is sent under the show-locals key and the inner-storage flag under the
		// show-clouds key.
		intent.putExtra(EXTRA_SHOW_LOCALS, withSDCard);
		intent.putExtra(EXTRA_SHOW_CLOUDS, withInnerStorage);
		
		if(extensions != null) {
			// send extensions list to the picker
			intent.putExtra(EXTRA_INCLUDE_EXT_LIST,
					extensions);
		}
		
		return intent;
	}
	
	/**
	 * Notify Branonia about completed save phase.
	 * @param cxt
	 * @param path the destination filepath for saving result.
	 */
	public static void notifySaveCompleted(Context cxt, String path) {
		cxt.sendBroadcast(createSaveCompletedIntent(path));
	}
	
	private static Intent createSaveCompletedIntent(String path) {
		Intent intent = new Intent("com.branonia.intent.action.SAVE_COMPLETED");
		intent.putExtra("com.branonia.intent.extra.FILE_PATH", path);
		// Limits the broadcast to the drive package.
		intent.setPackage(getPackageId());
		return intent;
	}
	
	/**
	 * Notify Branonia with undo state.
	 * @param cxt
	 * @param path the filepath of the save to undo
	 * @see #EXTRA_UNDO
	 */
	public static void undoNotifySaveCompleted(Context cxt, String path) {
		Intent intent = createSaveCompletedIntent(path);
		// Same intent as the plain save-completed notice, with the undo flag added.
		intent.putExtra(EXTRA_UNDO, true);
		cxt.sendBroadcast(intent);
	}
	
	/**
	 * Creates intent which launches Branonia's pro-guidance activity.
	 * @return intent for pro-guidance activity
	 */
	public static Intent createProGuideIntent() {
		Intent intent = new Intent();
		intent.setClassName(getPackageId(), "com.tf.thinkdroid.drive.paid.ProGuideActivity");
		return intent;
	}
	
	final void requestSessionID() {
		if(bound) {
			Message msg = Message.obtain(null, MSG_WHAT_GET_SESSION_ID);
			msg.replyTo = inMessenger;
			
			try {
				service.send(msg);
			} catch (RemoteException e) {
				Log.i(TAG, "failed to request session ID", e);
			}
		} else {
			Log.i(TAG, "not bound");
			// Logs a stack trace only, so callers can see who requested a session ID before
			// binding.
			Thread.dumpStack();
		}
	}
	
	/**
	 * This method converts time based long value to days based integer value.
	 * 1000ms * 60s * 60m * 24h = 86400000 which is ms of a day.
	 * 
	 * @param timeBased a long value generally time
	 * @return an int value that represents days
	 */
	private static int longToDays(long timeBased) {
		// Integer division truncates toward zero, so 86,399,999 ms gives day 0 and 86,400,000
		// gives day 1. A negative time moves toward zero instead of down to the earlier day.
		return (int)((((timeBased / 1000) / 60) / 60) / 24);
	}
	
	/**
	 * gets Package ID list for all packages which providing ACTION_SIGN_IN.
	 * Listed packages may not support single sign on, so the list may need
	 * filtering.
	 * 
	 * @param pm
	 *            {@link PackageManager} instance, use
	 *            {@link Context#getPackageManager()} to generate instance
	 * @return the package IDs
	 */
	public static List<String> queryDrivePackages(PackageManager pm) {
		Intent intent = createSignInIntent();

		// One entry is returned for each matching activity, so a package with several sign-in
		// activities appears more than once.
		List<ResolveInfo> pkgList = pm.queryIntentActivities(intent, 0);
		int size = pkgList.size();
		List<String> idList = new ArrayList<String>(size);

		for (int i = 0; i < size; i++) {
			ResolveInfo info = pkgList.get(i);
			idList.add(info.activityInfo.packageName);
		}

		return idList;
	}
	
	public static boolean isAnonymousEval(final String sessionId) {
		// Constant comes first, so a null sessionId gives false instead of throwing.
		return ("anonymous-session".equals(sessionId));
	}
	
}
