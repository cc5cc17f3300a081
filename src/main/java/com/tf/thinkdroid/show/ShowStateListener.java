/*
 * Empty marker interface: it declares no methods, so implementing it requires nothing.
 */
package com.tf.thinkdroid.show;

public interface ShowStateListener {
}
