package com.tf.thinkdroid.common.license;

/**
 * The licence the application runs under, made by TFApplication.createLicense(); the base
 * application has none (null).
 */
public interface License2 {
}
