package com.tf.common.openxml;

/**
 * A namespace handler under the name (NsElementHandler) some readers use; see NsHandler.
 */
public interface NsElementHandler extends NsHandler {
}
