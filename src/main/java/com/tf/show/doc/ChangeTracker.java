/*
 * notifyChanged counts each change and remembers its kind. reset clears only the count, so the
 * last change kind and the change type survive a reset.
 */
package com.tf.show.doc;

/**
 * Counts the changes made to a document since it was loaded or saved, and what kind of change the
 * next save records (set by the save action, e.g. 1 for a converted file).
 */
public class ChangeTracker {

    private int changeCount;
    private int lastChange;
    private int changeType;

    public final void notifyChanged(int kind) {
        changeCount++;
        lastChange = kind;
    }

    public final boolean isChanged() {
        // True after any notifyChanged until the next reset, whatever kinds were passed.
        return changeCount > 0;
    }

    public final int getLastChange() {
        return lastChange;
    }

    public final void reset() {
        changeCount = 0;
    }

    public final int getChangeType() {
        return changeType;
    }

    public final void setChangeType(int changeType) {
        this.changeType = changeType;
    }
}
