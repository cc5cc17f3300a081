/*
 * Adds an activity lifetime logger on top of the normal application start-up.
 */
package com.tf.thinkdroid.common.tester.performance;

import com.tf.thinkdroid.common.app.TFApplication;

/**
 * The application of the performance test build: it logs how long each traced activity lives.
 */
public class TFPerformanceTestApplication extends TFApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate, so it sees activities created from then on, not any
        // created before.
        registerActivityLifecycleCallbacks(new TFPerformanceTestApplication$ActivityLifetimeLogger(this));
    }
}
