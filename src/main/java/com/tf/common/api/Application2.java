/*
 * Two-accessor contract giving an application's office type and its name.
 */
package com.tf.common.api;

/**
 * An office application (a viewer activity): its office type and its display name.
 */
public interface Application2 {

    int getType();

    String getApplicationName();
}
