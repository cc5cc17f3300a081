// Stands in for the device's native modules that com.tf.common.util.NativeLibraryLoader.loadModuleLibrary
// loads (System.loadLibrary of lib<name>_v.so). The "AndroidExport" module is the slide-show animation engine,
// whose stand-in (com.lordedor.animation.AnimationEngine) runs on the JVM: loading it succeeds. Every other
// module is loaded as the original does, which fails on this host as it would without the library.
package shadows.show;

import com.tf.common.util.NativeLibraryLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeLibraryLoader.class)
public class ShadowNativeLibraryLoader {

    @Implementation
    protected static void loadModuleLibrary(String moduleName, Boolean isModular) {
        if (!"AndroidExport".equals(moduleName)) {
            System.loadLibrary(moduleName + "_v");
        }
    }
}
