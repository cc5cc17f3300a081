/*
 * Shared holder through which views reach the current DocPageInfo and hear about changes to it.
 * Code that edits the document calls notifyEvent or fireDocumentChanged, and each registered
 * listener is called at once on the caller's thread.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;

import java.util.ArrayList;

/**
 * Holds the page info of the presentation that the controller shows (null until the import
 * listener has built it, and again after the activity is destroyed), and tells the document change
 * listeners of changes to it.
 */
public class DocumentHolder {
    /**
     * Readers must expect null and check it, as TableController does.
     */
    public DocPageInfo pageInfo;

    private final ArrayList<DocumentChangeListener> listeners = new ArrayList<DocumentChangeListener>(2);

    public void addListener(DocumentChangeListener listener) {
        // Null and duplicate listeners are ignored, so no listener is told twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DocumentChangeListener listener) {
        listeners.remove(listener);
    }

    public void fireDocumentChanged(DocumentChangeEvent event) {
        // Dispatch iterates over a copy, so a listener may unregister itself while being told.
        for (DocumentChangeListener l : new ArrayList<DocumentChangeListener>(listeners)) {
            l.onDocumentChanged(event);
        }
    }

    /** Tells the listeners that the slide at index changed in the given way (type, see DocumentChangeEvent). */
    public void notifyEvent(Object source, int type, int index, Slide slide) {
        fireDocumentChanged(new DocumentChangeEvent(source, type, index, slide));
    }
}
