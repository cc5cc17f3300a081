/*
 * Defines the callback that receives calc model property changes as standard change events.
 */
package com.tf.spreadsheet.doc;

import java.beans.PropertyChangeEvent;

/**
 * Receives the property changes of the calc model (settings, rule and context changes).
 */
public interface PropertyChangeHandler {

	void propertyChange(PropertyChangeEvent event);
}
