/*
 * The path is worked out once, when the class loads, and nothing here creates the folder.
 */
package com.tf.thinkdroid.common.service;

import java.io.File;

/**
 * Where the office service keeps its working files: under the process's temporary folder (on
 * Android, the app's cache folder).
 */
final class ServicePaths {
    private ServicePaths() {
    }

    /**
     * For example, a tmpdir of /data/cache gives /data/cache/office_service.
     */
    static final String basePath = new File(System.getProperty("java.io.tmpdir"), "office_service").getPath();
}
