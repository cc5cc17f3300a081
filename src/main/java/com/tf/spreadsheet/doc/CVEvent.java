/*
 * Carries one named workbook or sheet change, with its old and new value, as a standard
 * PropertyChangeEvent for the workbook's listeners.
 */
package com.tf.spreadsheet.doc;

import java.beans.PropertyChangeEvent;

/**
 * A change in a workbook or sheet (active sheet, selection, shapes, ...), sent to the workbook's
 * listeners through EventDispatcher.
 */
public class CVEvent extends PropertyChangeEvent {

    public CVEvent(Object source, String propertyName, Object oldValue, Object newValue) {
        super(source, propertyName, oldValue, newValue);
    }
}
