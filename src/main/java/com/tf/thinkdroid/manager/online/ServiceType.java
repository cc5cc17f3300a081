/*
 * Immutable holder of a storage kind's name, fixed at construction.
 */
package com.tf.thinkdroid.manager.online;

/**
 * The kind of online storage a ServiceManager serves.
 */
public final class ServiceType {
    public final String name;

    public ServiceType(String name) {
        this.name = name;
    }
}
