/*
 * Builds FilterEvents for a ShowDoc, stamps each one's count with getDocVersion, and passes it to
 * dispatch. Dispatch calls every listener in list order while holding the list's lock; until
 * setListeners supplies a list, events are dropped.
 */
package com.tf.show.filter.binary.importer;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.event.FilterEvent;
import com.tf.show.filter.event.FilterEventListener;

import java.util.List;

public abstract class EventDispatcher {
	protected List<FilterEventListener> listeners = null;

	protected ShowDoc doc;

	public EventDispatcher(ShowDoc doc) {
		this.doc = doc;
	}

	public final ShowDoc getDoc() {
		return doc;
	}

	public final void setListeners(List<FilterEventListener> listeners) {
		this.listeners = listeners;
	}

	protected final void fireEvent(int type) {
		FilterEvent event = new FilterEvent(type, doc);
		event.count = getDocVersion();
		dispatch(event);
	}

	protected final void fireSlideEvent(int type, Slide slide,
			int paragraphIndex) {
		// slide events are always created with type 5
		FilterEvent event = new FilterEvent(5, slide, paragraphIndex);
		event.count = getDocVersion();
		dispatch(event);
	}

	/**
	 * Returns the doc information to be added to the FilterEvent. By the
	 * default, slide number is set to doc version.
	 */
	protected int getDocVersion() {
		// Subclasses may override this; the base value is the slide count at the moment the event
		// fires.
		return doc.getSlideCount();
	}

	private void dispatch(FilterEvent event) {
		if (listeners == null) {
			return;
		}

		synchronized (listeners) {
			// Size is read once, so a listener must not remove entries from this list during its
			// callback.
			for (int i = 0, size = listeners.size(); i < size; i++) {
				FilterEventListener listener = listeners.get(i);

				if (event.type != 5) {
					listener.onFilterEvent(event);
				} else {
					listener.onSlideEvent(event);
				}
			}
		}
	}
}
