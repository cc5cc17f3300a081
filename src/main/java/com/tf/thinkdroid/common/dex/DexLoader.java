/*
 * Copies a dex archive from the app's assets into a private directory and records its path in the
 * system property tfm.dex.path, which is the only state linking the install step to the
 * class-loader lookup. installDefault must run before getDexClassLoader for the copied archive to
 * be handed to MultiDex; otherwise this class's own loader is used. The chosen loader is cached in
 * classLoader, so whichever of getDexClassLoader or instantiate runs first fixes it for the
 * process.
 */
package com.tf.thinkdroid.common.dex;

import android.content.Context;
import android.util.Log;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.base.measure.TimeChecker;
import com.tf.thinkdroid.multidex.MultiDex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DexLoader
{

    /**
     * Only installDex uses this shared copy buffer, and that method is synchronized, so one copy
     * at a time touches it.
     */
    static byte[] buffer = new byte[8192];

    static String TAG = "DexSupport";

    private static synchronized void installDex(Context context, String simpleDexName) {
        long startT = 0;

        TimeChecker.log("INIT_OPEN","MultiDexSupport.installDex - start");

        // An already set tfm.dex.path means an earlier call in this process installed or found the
        // file, so the whole copy is skipped.
        if (isNotInstalled()) {
            startT = System.currentTimeMillis();
            File dexDir = context.getDir("dex", Context.MODE_PRIVATE);
            String baseName = simpleDexName;
            String extensionName = null;

            // The extension is split off so the version tag lands before it, e.g. secondary.jar
            // gives base secondary and extension .jar.
            int extensionPos = baseName.lastIndexOf('.');
            if(extensionPos >= 0){
                extensionName = baseName.substring(extensionPos);
                baseName = baseName.substring(0, extensionPos);
            }

            String productVersion = "200402(R355984)";
            // A version containing '$' adds no suffix; otherwise the text between '(' and ')' is
            // appended, e.g. a version 1(R2) turns secondary.jar into secondary_R2.jar, the rest
            // after '(' is used when there is no ')', and the whole version when there is no '('.
            if(productVersion.indexOf('$') < 0) {
                int startIndex = productVersion.indexOf('(');
                if(startIndex >= 0) {
                    int endIndex = productVersion.indexOf(')');
                    if(endIndex >= 0) {
                        baseName += "_" + productVersion.substring(startIndex + 1, endIndex);
                    }else {
                        baseName += "_" + productVersion.substring(startIndex + 1);
                    }
                }else {
                    baseName += "_" + productVersion;
                }
            }
            String dexName = baseName;
            if(extensionName != null){
                dexName += extensionName;
            }

            String dexPath = new File(dexDir, dexName).getAbsolutePath();
            File dexfile = new File(dexPath);
            TimeChecker.log("INIT_OPEN","MultiDexSupport.installDex - dexPath : " + dexPath);
            // Because the name carries the version tag, a file left by an earlier run with the
            // same tag is reused without copying.
            if (!dexfile.exists()) {

                Log.d(TAG, "install new dex: " + dexPath);

                BufferedInputStream bsi = null;
                BufferedOutputStream bso = null;

                try {
                    bsi = new BufferedInputStream(context.getAssets().open(simpleDexName));

                    bso = new BufferedOutputStream(new FileOutputStream(dexfile));

                    int len = 0;

                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = bsi.read(buffer, 0, buffer.length)) > 0) {
                        bso.write(buffer, 0, len);
                    }
                    bso.flush();

                    // The property is set only after a full copy and flush, so a failed copy
                    // leaves the archive uninstalled and the next call tries again.
                    System.setProperty("tfm.dex.path", dexfile.getAbsolutePath());
                    
                } 
                catch (Exception e) {
                    Log.d(TAG, "install dex failed");
                    // Deleting the partial file keeps the exists() check from reusing it on a
                    // later call.
                    dexfile.delete();
                }

                finally {
                    try {
                        if (bso != null) {
                            bso.close();
                            bsi.close();
                        }
                    } catch (Exception e) {

                    }
                    
                }

            } else {
                Log.d(TAG, "install dex skip: " + dexPath);
                System.setProperty("tfm.dex.path", dexPath);
            }
        }else {
            TimeChecker.log("INIT_OPEN","MultiDexSupport.installDex - already installed");
            // The early return means the timing log below only runs after an install attempt.
            return;
        }
        long endTime = System.currentTimeMillis();
        Log.d(TAG, "MultiDexSupport.installDex() in ms. " + (endTime - startT));
        TimeChecker.log("INIT_OPEN", "MultiDexSupport.installDex - end");
    }

    /**
     * Stays true until installDex, or any other code, sets tfm.dex.path in this process.
     */
    public static boolean isNotInstalled() {

        String property = System.getProperty("tfm.dex.path");

        return (property == null);
    }

    public static void installDefault(Context context) {
        installDex(context, "secondary.jar");
    }

    /**
     * Synchronized with the other static methods of this class, so the null check and assignment
     * of classLoader happen once per process.
     */
    public static synchronized ClassLoader getDexClassLoader(Context context) {
        Context appContext = context.getApplicationContext();
        // optimized dex files will be saved to the following directory.
        File targetDir = appContext.getDir("dexdex", Context.MODE_PRIVATE);
        Log.d(TAG, "dexDir :" + targetDir.getAbsoluteFile().toString());

        Log.d(TAG, "getDexClassLoader");

        if (classLoader == null) {

            String property = System.getProperty("tfm.dex.path");

            Log.d(TAG, "getDexClassLoader:" + property);

            if (property != null) {

                File targetDex = new File(property);

                // A property naming a file that no longer exists falls through to this class's own
                // loader.
                if (targetDex.exists()) {

                    long startT = System.currentTimeMillis();
                    List<File>dexes = new ArrayList<File>();
                    dexes.add(targetDex);
                    // The app's class loader is passed to MultiDex with the optimization directory
                    // and the single archive, and that same loader is then cached and returned.
                    MultiDex.install(appContext.getClassLoader(), targetDir, dexes);
                    classLoader = appContext.getClassLoader();
                    Log.d(TAG, "loading dexloader:" + (System.currentTimeMillis() - startT) + "ms elapsed!");
                    return classLoader;
                }

            }
            Log.d(TAG, "DexClassLoader not found. Using default classloader!");
            classLoader = DexLoader.class.getClassLoader();

        }

        return classLoader;
    }

    /**
     * Sets the cache to this class's loader only when nothing is cached yet; if getDexClassLoader
     * ran first, its cached loader is returned instead.
     */
    private static synchronized ClassLoader loadDefaultClassLoader() {

        Log.d(TAG, "getDexClassLoader");

        if (classLoader == null) {

            classLoader = DexLoader.class.getClassLoader();
            Log.d(TAG, "DexClassLoader not found. Using default classloader!");
            classLoader = DexLoader.class.getClassLoader();

        }

        return classLoader;
    }

    static ClassLoader classLoader;

    /**
     * Loads a class by name through whichever loader is cached and builds it with its no-argument
     * constructor.
     */
    protected static Object instantiate(String name) throws ClassNotFoundException {

        ClassLoader loader = loadDefaultClassLoader();

        if (loader == null) {
            TFLog.e(Category.COMMON, "ClassLoader not found. install first!");
            throw new ClassNotFoundException(name);

        }
        
        // Invoke the constructor
        try
        { 
            // Exceptions from the lookup or construction, such as a missing class or an
            // inaccessible or missing no-argument constructor, are rethrown as
            // ClassNotFoundException with the original as cause.
            return loader.loadClass(name).newInstance();
        }
        catch (Exception e)
        {
            throw new ClassNotFoundException(name, e);
        }
    }
}
