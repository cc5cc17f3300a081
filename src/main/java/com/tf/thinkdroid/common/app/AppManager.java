/*
 * Adds nothing of its own; all behavior is inherited from SharedObjectRegistry.
 */
package com.tf.thinkdroid.common.app;

import com.tf.common.manager.SharedObjectRegistry;

public final class AppManager extends SharedObjectRegistry {
}
