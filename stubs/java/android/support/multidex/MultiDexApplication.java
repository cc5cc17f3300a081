// Stand-in for android.support.multidex.MultiDexApplication (the support library's multidex
// artifact, which Maven Central does not serve). On this host all classes are on one class path,
// so nothing needs installing: the application is a plain Application.
package android.support.multidex;

import android.app.Application;

/**
 * Unlike the support library's class, attachBaseContext runs no MultiDex.install here.
 */
public class MultiDexApplication extends Application {
}
