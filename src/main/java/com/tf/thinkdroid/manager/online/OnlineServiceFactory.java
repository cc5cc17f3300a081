/*
 * Holds one process-wide instance that counts registered contexts and lazily builds a
 * ServiceManager by reflection from a static class field. register keeps the first application
 * context and increments the count, and unregister decrements it. getServiceManager and
 * getServiceType both go through ensureServiceManager. It throws if the class field is unset or no
 * context has been registered when the manager is first built.
 */
package com.tf.thinkdroid.manager.online;

import android.content.Context;

import com.tf.thinkdroid.bridge.wrapper.BridgeDebug;

public class OnlineServiceFactory {
    private boolean contextBound = false;
    private int contextCount = 0;
    private Context applicationContext;
    private static Class<? extends ServiceManager> serviceManagerClass;

    private ServiceManager serviceManager;
    /**
     * Static and cached on first lookup, so it outlives unregister and keeps the first manager's
     * type.
     */
    private static ServiceType serviceType;

    private static OnlineServiceFactory instance;
    private OnlineServiceListener listener;

    private OnlineServiceFactory() {
    }

    public static void register(Context context, OnlineServiceListener listener) {
        OnlineServiceFactory instance = getInstance();
        if (BridgeDebug.isDebug()) {
            Thread.dumpStack();
        }
        if (context == null) {
            throw new RuntimeException("context is NULL !!!");
        }
        // Only the first registration's context is kept; later calls just raise the count, so each
        // register needs a matching unregister.
        if (instance.applicationContext == null) {
            instance.applicationContext = context.getApplicationContext();
        }
        instance.contextCount++;
        // The listener is replaced, not stacked: the latest register wins, and any unregister
        // clears it even while other registrations remain.
        getInstance().listener = listener;
    }

    public static void unregister() {
        OnlineServiceFactory instance = getInstance();

        if (instance.applicationContext != null) {
            // Count 2 becomes 1 and the context stays; count 1 becomes 0 and the context is
            // dropped; a count already at 0 is left alone.
            if (instance.contextCount > 0 && --instance.contextCount == 0) {
                if (instance.serviceManager != null && instance.contextBound) {
                    instance.contextBound = false;
                }
                instance.applicationContext = null;
            }
        } else {
            // With no context this unregister is unbalanced: debug builds fail fast, and other
            // builds reset the count to 0.
            if (BridgeDebug.isDebug()) {
                throw new RuntimeException("Invalid mApplicationContextCount count");
            } else {
                instance.contextCount = 0;
            }
        }

        getInstance().listener = null;
    }

    public static ServiceManager getServiceManager() {
        return getInstance().ensureServiceManager();
    }

    public static ServiceType getServiceType() {
        if (serviceType == null) {
            serviceType = getInstance().ensureServiceManager().getType();
        }

        return serviceType;
    }

    private ServiceManager ensureServiceManager() {
        // The outer check skips locking once the manager is built, and the inner check stops two
        // threads from creating two managers.
        if (serviceManager == null) {
            if (serviceManagerClass == null) {
                throw new RuntimeException("ServiceManagerClass is null !!!");
            }
            synchronized (this) {
                if (serviceManager == null) {
                    try {
                        // newInstance needs an accessible no-argument constructor; any failure is
                        // rethrown unchecked.
                        serviceManager = serviceManagerClass.newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    if (serviceManager != null) {
                        if (applicationContext == null) {
                            throw new RuntimeException("OnlineServiceFactory.registerContext(...) required !!!");
                        }
                        new ResultListener() {
                            @Override
                            public void onResult(boolean resultType) {
                            }
                        };
                    }
                }
            }
        }

        if (serviceManager != null) {
            if (!contextBound && applicationContext != null) {
                contextBound = true;
            }
        }

        return serviceManager;
    }

    private static final OnlineServiceFactory getInstance() {
        if (instance == null) {
            synchronized (OnlineServiceFactory.class) {
                if (instance == null) {
                    instance = new OnlineServiceFactory();
                }
            }
        }

        return instance;
    }
}
