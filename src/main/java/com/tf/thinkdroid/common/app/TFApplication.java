/*
 * Sets up process-wide state when the application starts. onCreate may rename the system folder
 * properties, turns on RTL support for right-to-left locales, and loads debug property files from
 * external storage into system properties. It then installs an uncaught exception handler and runs
 * product, device and OS build checks; any failed check shows a toast and ends the process after a
 * delay. Only after these steps does it call the superclass onCreate and create the listener list
 * and the license, so the listener methods and getLicense depend on onCreate having run first.
 */
package com.tf.thinkdroid.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.tf.base.DebugLog;
import com.tf.base.BuildConst;
import com.tf.base.TestDebugLog;
import com.tf.base.measure.TimeChecker;
import com.tf.thinkdroid.common.license.License2;
import com.tf.thinkdroid.common.util.AssetFontCache;
import com.tf.thinkdroid.common.util.DeviceBrandChecks;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.seltatec.io.IoUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class TFApplication extends MultiDexApplication {

    /**
     * Holds the handler that was installed before onCreate replaced it, saved before the
     * replacement so it is not lost.
     */
    protected Thread.UncaughtExceptionHandler defaultExceptionHandler;

    private final int delayMillis = 2000;
    private final String unsatisfiedLinkErrorName = "UnsatisfiedLinkError";
    private final String soMismatchMessage = "APK not match with so file. Please check so file.";

	/**
	 * Set to this instance at the start of onCreate and null until then.
	 */
	public static Context applicationContext;

    protected List<IdleIntentSource> listeners;


    protected License2 license;

	public Object lock = new Object();

	/**
	 * Listeners and license stay null until onCreate finishes, so calling getListeners or
	 * addListener earlier throws NullPointerException.
	 */
	public TFApplication() {
        listeners = null;
        license = null;
	}

	@Override
	public void onCreate() {
		TimeChecker.log("INIT_OPEN", "start Application onCreate");

        applicationContext = this;

        // Either the package-name prefix or the ProductUtils check alone is enough to switch both
        // folder properties.
        boolean changeTfoFolderToAmdrive = false;

        if (getApplicationContext().getPackageName().startsWith("com.lordedor.office.")) {
            changeTfoFolderToAmdrive = true;
        } else if (ProductUtils.isAmDriveBuild(this)) {
            changeTfoFolderToAmdrive = true;
        }

        if (changeTfoFolderToAmdrive) {
            if (DebugLog.getDebugEnabled()) {
                Log.d("TFApplication", "change sysfolder property to .Hnc from .seltatec");
            }
            System.setProperty("tfo.sysfolder", ".Hnc");
            System.setProperty("tfo.io.cache.dirname", ".Hnc");
        }

        /* Manifest 의 RTL 지원 설정을 Runtime 에서 적용하기 위한 코드 */
        try {
            Field declaredField = ApplicationInfo.class.getDeclaredField("FLAG_SUPPORTS_RTL");
            // FLAG_SUPPORTS_RTL is a static field, hence getInt with a null instance; any
            // reflection failure is only printed and onCreate continues.
            int flag_supports_rtl = declaredField.getInt(null);
            int flags = getApplicationInfo().flags;
            // The flag is added to the in-memory ApplicationInfo only when the manifest did not
            // already set it and the default locale's language is one of the listed right-to-left
            // ones.
            if ((flags & flag_supports_rtl) != flag_supports_rtl) {
                String lang = Locale.getDefault().getLanguage();
                if (lang.startsWith("ar") || // Arabic
                        lang.startsWith("fa") || // Persian
                        lang.startsWith("ur") || // Urdu
                        lang.startsWith("he") || // Hebrew
                        lang.startsWith("iw") || // Hebrew
                        lang.startsWith("yi") || // Yiddish
                        lang.startsWith("ji")) { // Yiddish
                    ApplicationInfo appInfo = getApplicationInfo();
                    appInfo.flags |= flag_supports_rtl;
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        String debugFileName = "tfdebug.prop";
        String testDebugFileName = "tftestdebug.prop";

        // Both files are looked up in the root of external storage, and either, both or neither
        // may exist. When both exist, the test file is loaded second, so its values replace the
        // debug file's values for the same keys.
        File dir = Environment.getExternalStorageDirectory();
        File debugPropFile = new File(dir, debugFileName);
        File testDebugPropFile = new File(dir, testDebugFileName);
        if (debugPropFile.isFile()) {
            DebugLog.setDebugEnabled(true);
            // A read failure here surfaces as a RuntimeException and stops onCreate.
            loadDebugProperties(debugPropFile);
        }
        if (testDebugPropFile.isFile()) {
            TestDebugLog.setTestDebugEnabled(true);
            loadDebugProperties(testDebugPropFile);

            Log.d("Memory", "testDebug");
        }

        // 기존 기본 핸들러를 보관해 두고 앱의 핸들러로 교체한다.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new TFApplication$AppUncaughtExceptionHandler(this));

        // This runs after the debug file is read, so an enabled debug log lets the product run on
        // any device.
        if (getPackageName().equals("com.tf.thinkdroid.viewer.valueplus") && !DebugLog.getDebugEnabled() && !DeviceBrandChecks.isValuePlus()) {
            showDelayedMessage("Sorry. This product dose not work on devices.", delayMillis);
        }

        TimeChecker.log("INIT_OPEN", TFApplication.class.getName() + ".onCreate-start");

        // 빌드 상수에 DENY_DEVICE_TYPE가 설정되어 있으면 장비 종류로 체크한다.
        if (BuildConst.DENY_DEVICE_TYPE != null) {
            // Only 1 is treated as tablet and 2 as phone. If the setting names tablet, the phone
            // branch is never checked.
            int type = DeviceUtils.isTabletDevice();
            if (BuildConst.DENY_DEVICE_TYPE.contains("tablet")) {
                if (type == 1) {
                    showDelayedMessage("Sorry. This product dose not work on tablet.", delayMillis);
                }
            } else if (BuildConst.DENY_DEVICE_TYPE.contains("phone")) {
                if (type == 2) {
                    showDelayedMessage("Sorry. This product dose not work on phone.", delayMillis);
                }
            }
        }

        // 앱 빌드시 넣은 OS빌드 정보중 일부가 현재 기기의 OS빌드 정보와 일치하지 않으면 예외 발생
        try {
            // A mismatch does not stop onCreate at once; it only schedules the exit through
            // showDelayedMessage.
            verifyBuildProperties();
        } catch (InvalidParameterException e) {
            showDelayedMessage("Not supported Hardward - ensureValidPlatformBuild.", delayMillis);
        }
        AssetFontCache.prepareAssetsFont(getApplicationContext());
        String machineName = DeviceUtils.getDeviceName(this);
        System.setProperty("tfo.user.name", machineName);
        // The superclass onCreate runs after all checks, so any delayed exit is already queued by
        // the time it runs.
        super.onCreate();
        listeners = new ArrayList<IdleIntentSource>();
        license = createLicense();
    }

	@Override
	public void onTerminate() {
		super.onTerminate();
		TimeChecker.log("APP_CLOSE", "TFApplication : end onTerminate");
	}

	/**
	 * new Handler() binds to the calling thread's looper, so this must be called from a thread
	 * that has one, as onCreate is. The toast is posted first and the exit after delayedMillis.
	 * With the 2000 ms used here, the message shows for about two seconds before the process ends
	 * with status -1, whether or not the toast appeared.
	 */
	private void showDelayedMessage(final String string, final long delayedMillis) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG).show();
            }
        });

        handler.postDelayed(new Runnable() {
            public void run() {
                System.exit(-1);
            }
        }, delayedMillis);
    }

    private static void loadDebugProperties(File f) {
        try {
            DebugLog.print("Debug mode enabled. trying to load " + f);
            Properties debugProps = new Properties();
            FileInputStream in = new FileInputStream(f);
            debugProps.load(in);
            IoUtil.closeQuietly((Closeable) in);
            // putAll overrides any system property already set under the same key, including those
            // set earlier in onCreate.
            System.getProperties().putAll(debugProps);
            DebugLog.print("Loaded 'tfdebug.prop'");
            debugProps.list(System.err);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final Iterator<IdleIntentSource> getListeners() {
        return listeners.iterator();
    }
    public final License2 getLicense() {
        return license;
    }
    /**
     * Synchronized on the application instance. ArrayList.add always returns true, so duplicates
     * are kept and the result is always true.
     */
    public final synchronized boolean addListener(IdleIntentSource listener) {
        return listeners.add(listener);
    }

    private BroadcastReceiver receiver = null;

    private void verifyBuildProperties() {
        // 이 빌드에는 확인할 OS 빌드 정보가 비어 있다.
        if (!("" != null && "".length() > 0)) {
            return;
        }
        // Entries are colon-separated name=value pairs, and each name must be a static field of
        // Build whose string form equals the value. For example, a pair MODEL=X passes only when
        // Build.MODEL is X.
        String[] buildOSArray = "".split(":");
        try {
            for(String nameValue:buildOSArray) {
                int equalsIndex = nameValue.indexOf('=');
                String name = nameValue.substring(0, equalsIndex);
                String value = nameValue.substring(equalsIndex+1);

                if (!(Build.class.getDeclaredField(name).get(null)).toString().equals(value)){
                    throw new InvalidParameterException("Invalid OS build");
                }
            }
        } catch (Exception e) {
            // Any failure is printed and rethrown as one InvalidParameterException. That includes
            // a missing '=' (substring with index -1), an unknown field name and a value mismatch.
            e.printStackTrace();
            throw new InvalidParameterException("Falid to verify hardware");
        }
    }

    /**
     * Returns null here. onCreate stores whatever this returns, so getLicense gives null unless an
     * overriding class creates a license.
     */
    public License2 createLicense() {
        return null;
    }
}
