/*
 * Performs one-time process setup for the document components. On an Activity it first installs
 * the extra dex code and publishes its class loader through ClassLoaderHolder. It then sets the
 * toolkit, its dpi, the shared OLE file system factory, the font manager, the file security
 * handler, the font info utilities and the registration info. A static flag makes later init calls
 * return at once. The flag is set only after every step has run, so a call that throws part-way
 * leaves it false and the next call repeats the whole sequence.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.tf.base.TFLog;
import com.tf.base.measure.TimeChecker;
import com.tf.common.ClassLoaderHolder;
import com.tf.common.awt.AbstractToolkit;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.common.manager.RegistrationInfo;
import com.tf.io.custom.CustomFileSystem;
import com.tf.thinkdroid.common.dex.DexLoader;
import com.tf.thinkdroid.common.dex.fastole2.FastOleFactoryLoader;
import com.tf.thinkdroid.common.system.DisplayUtil;
import com.seltatec.ole.OleFileSystemFactory;

public class CommonInitializer {
    
    private CommonInitializer() {
    } // prohibit instantiation explicitly.
    
    private static boolean initialized = false;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        TimeChecker.log("INIT_OPEN", CommonInitializer.class.getName() + ".ensureInit-start");
        
        // Only an Activity gets the dex install. Any other Context, and any exception from the
        // install, leaves the default class loader in place.
        if(context instanceof Activity){
            try{
                TimeChecker.log("INIT_OPEN", CommonInitializer.class.getName() + ".ensureInit.before.installDex");
                DexLoader.installDefault((Activity)context);
                TimeChecker.log("INIT_OPEN", CommonInitializer.class.getName() + ".ensureInit.after.installDex");
                TimeChecker.log("INIT_OPEN", CommonInitializer.class.getName() + ".ensureInit.before.createClassLoader");
                ClassLoader classLoader = DexLoader.getDexClassLoader(context);
                TimeChecker.log("INIT_OPEN", CommonInitializer.class.getName() + ".ensureInit.after.createClassLoader");
                ClassLoaderHolder.setInstance(new ClassLoaderHolder(classLoader));
            }catch(Exception e){
                TFLog.info(TFLog.Category.COMMON, "Failed to load second.jar. falling back to main class loader");
            }
        }

        AbstractToolkit.instance = new GammaCorrection();
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Adding 0.5 before the int cast rounds to the nearest whole value, e.g. 239.6 becomes 240
        // and 239.4 becomes 239.
        int density = (int)(DisplayUtil.getDisplayDensity(wm.getDefaultDisplay()) + 0.5f);
        AbstractToolkit.setDpi(density);
        
        TimeChecker.log("INIT_OPEN", CommonInitializer.class.getName() + ".ensureInit.before.loadClassFromSubDex");
        OleFileSystemFactory.setShared(FastOleFactoryLoader.load());
        TimeChecker.log("INIT_OPEN", CommonInitializer.class.getName() + ".ensureInit.after.loadClassFromSubDex");
        FontManager.setFontManager(new AndroidFontManager());
        CustomFileSystem.setSecurityHandler(new RangeUtil());
        FontInfoUtils.setFontInfoUtils(new CharsetFontInfoUtils());
        RegistrationInfo.setInstance(new AppRegistrationInfo());
        
        initialized = true;
        TimeChecker.log("INIT_OPEN", CommonInitializer.class.getName() + ".ensureInit-end");
    }
    
    /**
     * Runs the same loader that init uses and reports whether it succeeded. A RuntimeException is
     * printed and gives false, and each call loads again.
     */
    public static boolean isFastOleAvailable() {
        try {
            FastOleFactoryLoader.load();
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

}
