/*
 * Model of one opened presentation plus its load state machine. refresh() starts an OpenTask and
 * registers this object as its callback. The reader's events then reach onProgressUpdate, and
 * onPostExecute or onCancelled ends the run. Each transition goes through setState, which hands
 * listeners the old state, the new state and a value. loadDocument is the synchronous path that
 * opens the file on the caller's thread. The page accessors are aliases of the slide accessors, so
 * page and slide indices are the same.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.awt.Dimension;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.event.FilterEvent;
import com.tf.thinkdroid.common.concurrent.TaskCallback;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.seltatec.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded presentation as the viewer sees it: its session, path and ShowDoc, the pages read so
 * far, and the load state that its listeners follow. refresh() starts the OpenTask; the task's
 * FilterEvents move the state: 1 started, 2 document ready, 3 first slide read, 4 all slides read,
 * 5 loaded (idle), 7 busy in a task, 10 waiting for a password, -1 failed (error), -2 cancelled.
 */
public class DocPageInfo implements TaskCallback<FilterEvent, Object> {

    public DocumentSession documentSession;
    public String path;
    public boolean isNew;
    public boolean isTemplate;
    public ShowActivity activity;
    public ShowDoc showDoc;
    /** The document type the viewer has (5: a presentation that may be printed and has a page limit). */
    public int type;
    public String password;
    public Throwable error;
    public int cacheDepth = 3;
    public OpenTask openTask;
    public SaveTask saveTask;
    public final List<Object> pendingImages = new ArrayList<Object>();

    /**
     * Starts at 0, which none of the transitions below sets, so it means nothing started yet.
     */
    private int state = 0;
    private final ArrayList<StateChangeListener<Integer>> listeners = new ArrayList<StateChangeListener<Integer>>(2);

    public DocPageInfo(DocumentSession session, String path, boolean isNew, boolean isTemplate, ShowActivity activity, ShowDoc doc) {
        this.documentSession = session;
        this.path = path;
        this.isNew = isNew;
        this.isTemplate = isTemplate;
        this.activity = activity;
        this.showDoc = doc;
    }

    public void addListener(StateChangeListener<Integer> listener) {
        // Null and repeated listeners are ignored, so a listener is called at most once per
        // change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StateChangeListener<Integer> listener) {
        listeners.remove(listener);
    }

    public int getState() {
        return state;
    }

    /**
     * Listeners are told even when newState equals the current state; value is a count for 2, 4
     * and 5, a slide index for 3, and -1 otherwise.
     */
    public void setState(int newState, int value) {
        int oldState = state;
        state = newState;
        StateChangeEvent<Integer> event = new StateChangeEvent<Integer>(this, oldState, newState, value);
        // Iterates over a copy, so a listener may add or remove listeners while being told without
        // a ConcurrentModificationException.
        for (StateChangeListener<Integer> l : new ArrayList<StateChangeListener<Integer>>(listeners)) {
            l.onStateChanged(event);
        }
    }

    /** Starts reading the document, once. */
    public void refresh() {
        // openTask is non-null only while a read runs (onPostExecute and onCancelled clear it),
        // and a loaded state also blocks, so at most one read is ever in flight.
        if (openTask != null || isLoaded()) {
            return;
        }
        openTask = new OpenTask(this);
        // Registering first means the task's progress, result and cancel callbacks all come back
        // to this object.
        openTask.addListener(this);
        openTask.execute(new Object[] {documentSession, path, Boolean.valueOf(isNew), Boolean.FALSE, activity});
    }

    /**
     * Reads the document at once on this thread (no screen to report to), with the password for an
     * encrypted file: makes the ShowDoc for the session if there is none yet and returns it read.
     */
    public ShowDoc loadDocument(String password) {
        // The ShowDoc and its DocumentContext are made and bound to the session before the opener
        // runs; an existing ShowDoc is reused.
        if (showDoc == null) {
            showDoc = new ShowDoc();
            DocumentContext.createWithSession(showDoc, documentSession);
        }
        return DocumentOpener.open(this, documentSession, path, isNew, password);
    }

    public boolean isLoaded() {
        // States 7 and 10 count as loaded, so a document that is locked by a task or a password
        // prompt still reports its slides as available.
        return state == 4 || state == 5 || state == 7 || state == 10;
    }

    public int getSlideCount() {
        // a document released after a failed import has no slide list
        return showDoc == null || showDoc.getSlides() == null ? 0 : showDoc.getSlideCount();
    }

    public int getPageCount() {
        return getSlideCount();
    }

    /** The slides the viewer can show so far (those read). */
    public int getVisibleCount() {
        return getSlideCount();
    }

    /** The last page the viewer may move to. */
    public int getPageLimit() {
        return getPageCount();
    }

    public int getPageIndex(int index) {
        return index;
    }

    public Slide getSlide(int index) {
        if (showDoc == null || index < 0 || index >= showDoc.getSlideCount()) {
            return null;
        }
        return showDoc.getSlideAt(index);
    }

    public Slide getPage(int index) {
        return getSlide(index);
    }

    public int getSlideIdAt(int index) {
        Slide slide = getSlide(index);
        return slide == null ? -1 : slide.getSlideId();
    }

    public int getPageId(int index) {
        return getSlideIdAt(index);
    }

    /** Index of the slide with the given id, or -1. */
    public int indexOfSlide(int slideId) {
        // Linear scan through getSlideIdAt, so the cost grows with the slide count; a missing id
        // returns -1.
        for (int i = 0; i < getSlideCount(); i++) {
            if (getSlideIdAt(i) == slideId) {
                return i;
            }
        }
        return -1;
    }

    /** The slide size in pixels at the given zoom. */
    public Dimension getPageSize(float zoom) {
        // Needs showDoc to be set. The paper size is in twips and is converted before zooming: if
        // twipsToPixels gives 960 for the width, zoom 0.5 yields round(960 * 0.5) = 480 pixels.
        Dimension paper = showDoc.getPageSetup()._paperSize;
        return new Dimension(Math.round(ShowUtils.twipsToPixels(paper.width) * zoom),
                Math.round(ShowUtils.twipsToPixels(paper.height) * zoom));
    }

    /** True while a password is asked for or a task holds the document. */
    public boolean isLocked() {
        return state == 7 || state == 10;
    }

    public boolean hasContent() {
        return getSlideCount() > 0;
    }

    public boolean getBooleanOption(String key, boolean defaultValue) {
        // Falls back to the default when there is no document yet or no context bound to it.
        if (showDoc == null || DocumentContext.get(showDoc) == null) {
            return defaultValue;
        }
        return DocumentContext.get(showDoc).getBooleanOrDefault(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanOption(key, defaultValue);
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onProgressUpdate(FilterEvent... events) {
        for (FilterEvent e : events) {
            // An error event moves to -1 and skips its type; later events in the same batch are
            // still handled.
            if (e.error != null) {
                error = e.error;
                setState(-1, -1);
                continue;
            }
            switch (e.type) {
            case 1:
                setState(1, -1);
                break;
            case 2:
                setState(2, e.count);
                break;
            case 5:
                // Only the first slide event moves to 3; the guard keeps later slide events from
                // firing a second 3 with a later index.
                if (state < 3) {
                    setState(3, e.index);
                }
                break;
            case 6:
                // a partial reader reads no slide up front: all read stands for the first read too
                if (state < 3 && getSlideCount() > 0) {
                    setState(3, 0);
                }
                // Example: a reader that sends only types 1, 2 and 6 for a 10-slide file yields 1,
                // 2 with count 10, 3 with index 0, then 4 with count 10.
                setState(4, e.count);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // Cleared before the state moves, so listeners reacting to 5 already see no task running.
        openTask = null;
        // A result that is not a ShowDoc (such as null after a failure) leaves the state where the
        // events put it.
        if (result instanceof ShowDoc) {
            showDoc = (ShowDoc) result;
            // When the events never reached 3, listeners still see 3 (first slide index 0) before
            // 5, as long as there are slides.
            if (state < 3 && getSlideCount() > 0) {
                setState(3, 0);
            }
            setState(5, getSlideCount());
        }
    }

    @Override
    public void onCancelled() {
        // -2 is not a loaded state, so a later refresh() may start a new read.
        openTask = null;
        setState(-2, -1);
    }
}
