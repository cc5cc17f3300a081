/*
 * Wraps one DRMHandlerSpi and forwards every operation to it. The static instance is reached
 * through getInstance and stays null until something assigns it.
 */
package com.tf.common.drm;

import java.io.File;

/**
 * Front of the DRM module of the build. No module is there unless a build names a provider
 * (BuildConst.DRM_SERVICE_PROVIDER), and then getInstance() answers null.
 */
public class DRMManager {

    /** The manager of the provider, made by the platform's subclass on first use. */
    protected static DRMManager instance;
    /** Set once making the provider failed, so it is not tried again. */
    protected static boolean providerFailed;

    private final DRMHandlerSpi provider;

    protected DRMManager(DRMHandlerSpi provider) {
        this.provider = provider;
    }

    public static DRMManager getInstance() {
        return instance;
    }

    protected final DRMHandlerSpi getProvider() {
        return provider;
    }

    public boolean isDRMFile(String path) {
        return provider.isDRMFile(path);
    }

    /**
     * Alternate spellings such as isDrmFile and applyDrm forward to the upper-case methods, so the
     * behaviour stays in one place.
     */
    public boolean isDrmFile(String path) {
        return isDRMFile(path);
    }

    /** A DRM module is there and ready. */
    public boolean isAvailable() {
        // Checks for a provider before calling it, and runs initialize on every call, so each
        // check asks the module again.
        return provider != null && initialize();
    }

    public void applyDrm(File plain, File drmSource) {
        applyDRM(plain, drmSource);
    }

    public boolean initialize() {
        return provider.initialize();
    }

    public DrmFile openFile(String path) throws DRMException {
        return provider.openFile(path);
    }

    public void applyDRM(File plain, File drmSource) {
        provider.applyDRM(plain, drmSource);
    }

    public void encryptFile(File file) {
        provider.encryptFile(file);
    }
}
