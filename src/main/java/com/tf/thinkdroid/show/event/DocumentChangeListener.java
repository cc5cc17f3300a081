/*
 * Callback called synchronously by DocumentHolder for each change, in registration order.
 */
package com.tf.thinkdroid.show.event;

import java.util.EventListener;

/**
 * Told when the presentation changes (slides, shapes, comments): see DocumentChangeEvent.
 */
public interface DocumentChangeListener extends EventListener {

  public void onDocumentChanged(DocumentChangeEvent event);

}
