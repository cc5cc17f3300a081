// Stands in for the device's native modules that com.tf.common.util.NativeLibraryLoader.loadModuleLibrary
// loads (System.loadLibrary of lib<name>_v.so). The "AndroidExport" module is the slide-show animation engine,
// whose stand-in (com.lordedor.animation.AnimationEngine) runs on the JVM: loading it succeeds. Every other
// module goes through the original loader, as it does without this shadow.
package shadows.show;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.tf.common.util.NativeLibraryLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(NativeLibraryLoader.class)
public class ShadowNativeLibraryLoader {

    @Implementation
    protected static void loadModuleLibrary(String moduleName, Boolean isModular) {
        if (!"AndroidExport".equals(moduleName)) {
            reflector(LoaderReflector.class).loadModuleLibrary(moduleName, isModular);
        }
    }

    @ForType(NativeLibraryLoader.class)
    interface LoaderReflector {
        @Static
        @Direct
        void loadModuleLibrary(String moduleName, Boolean isModular);
    }
}
