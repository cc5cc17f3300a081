/*
 * Two public fields with no behaviour, one instance for each undoable edit.
 */
package com.tf.ni;

/**
 * One edit of the engine's undo list (getUndoableActionEditList): its action code and name.
 */
public class UndoActionEdit {

	public int actionId;
	public String name;
}
