package com.tf.common.openxml;

/**
 * A namespace handler under the name (NamespaceHandler) some readers use; see NsHandler.
 */
public interface NamespaceHandler extends NsHandler {
}
