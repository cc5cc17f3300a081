package com.tf.thinkdroid.common.util;

import com.tf.common.manager.RegistrationInfo;

/**
 * The app's registration information (the key names of RegistrationInfo).
 */
public final class AppRegistrationInfo extends RegistrationInfo {
}
