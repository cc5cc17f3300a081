package com.tf.thinkdroid.common.sensor;

/**
 * Follows one device service for an activity. A build names the implementations, made with a
 * (Context, OnServiceChangeListener) constructor.
 */
public abstract class ServiceHandler {
}
