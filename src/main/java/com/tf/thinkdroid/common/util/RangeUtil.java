package com.tf.thinkdroid.common.util;

import com.tf.io.custom.SecurityHandler;

/**
 * The app's security handler for the custom file system; the app adds no checks of its own.
 */
public final class RangeUtil implements SecurityHandler {
}
