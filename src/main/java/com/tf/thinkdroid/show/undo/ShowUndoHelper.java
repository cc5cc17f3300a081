/*
 * Plain holder of undo data: a pending state and an ordered history list, both public and untyped,
 * filled in by the code that uses them.
 */
package com.tf.thinkdroid.show.undo;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo record of a presentation edit session: the edits done (history) and the state of an
 * edit not yet committed. The viewer makes none (ShowActivity.createUndoManager gives null).
 */
public class ShowUndoHelper {
    public Object pendingState;
    public final List<Object> history = new ArrayList<Object>();
}
