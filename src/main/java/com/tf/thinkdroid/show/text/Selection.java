package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.Direction;
import com.tf.show.doc.text.SimpleAttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Stack;

/**
 *  This class manages selection of ranges. It saves a range of a model
 *  with actual posision. Caret position is equivalent to Range object
 *  having both lower & upper position is same.
 * 
 */
public final class Selection {

	private Stack<TextRange> ranges = new Stack<TextRange>();
	private TextRange current = null;
	private TextRange pending = null;
	private TextRange caret = null;
	private int startState = 0;
	private int endState = 0;
	private boolean active = true;
	private ArrayList<SelectionListener> listeners = null;
	private SimpleAttributeSet attributes = null;

	/** Ascending Range compator for sorting ranges */
	private Comparator<TextRange> ascending = new Comparator<TextRange>() {
		@Override
		public final int compare(TextRange o1, TextRange o2) {

			int comparison = 0;
			if (o1.getStart() > o2.getStart()) {
				comparison = 1;
			} else if (o1.getStart() < o2.getStart()) {
				comparison = -1;
			}
			return comparison;
		}
	};

	/** Descending Range comparator for sorting ranges */
	private Comparator<TextRange> descending = new Comparator<TextRange>() {
		@Override
		public final int compare(TextRange o1, TextRange o2) {

			int comparison = 0;
			if (o1.getStart() < o2.getStart()) {
				comparison = 1;
			} else if (o1.getStart() > o2.getStart()) {
				comparison = -1;
			}
			return comparison;
		}
	};

	private boolean dirty = false;

	/**
	 * Gets a selected text ranges.
	 * 
	 * @return selected text ranges. Returns null if a selection has no ranges.
	 */
	public final synchronized TextRange[] getRanges() {

		if (ranges.isEmpty()) {
			return null;
		}

		TextRange[] array = new TextRange[ranges.size()];
		return ranges.toArray(array);
	}

	/**
	 * Checks whether the selection has ranges.
	 * 
	 * @return true if there is at least one range
	 */
	public final synchronized boolean hasRanges() {

		return !ranges.isEmpty();
	}

	/**
	 * Sets a new range for an model, this callee uses default model for the
	 * current range
	 * 
	 * @param range
	 *            arranged ranges
	 */
	public final synchronized void setRanges(Stack<TextRange> range) {

		if (!ranges.isEmpty()) {
			ranges.clear();
		}
		// A selection whose mark is before its dot sorts ascending; any other selection, including
		// an empty one, sorts descending. This requires that current is set.
		boolean forward = current.mark < current.dot ? true : false;
		sortAndAdd(range.toArray(new TextRange[range.size()]), forward);
	}

	/**
	 * Extend a current range to new range when a caret held, when this method
	 * is called, it means TextRange is extented toggle is on
	 * 
	 * @param cur
	 *            simple caret range
	 * @param range
	 *            current arranged range
	 * @param shiftHeld
	 *            shift state
	 */
	public final void extend(TextRange cur, TextRange range, boolean shiftHeld) {

		if (range == null) {
			return;
		}

		// same - no update
		if (cur != null && cur.equals(range)) {
			return;
		}

		// range is not empty and overlaps cur - no update
		boolean isOutside = true;
		if (cur != null) {
			if (range.dot != range.mark
					&& cur.mark <= range.dot && cur.dot >= range.mark) {
				isOutside = false;
			}
		}

		if (!isOutside)
			return;

		// treat as extend toggle on event
		if (shiftHeld) {
			int st = 0;
			Direction stBias = Direction.FORWARD;
			int end = 0;
			Direction endBias = Direction.FORWARD;
			int startState = 0;
			int endState = 0;

			if (cur != null) {
				st = cur.mark;
				stBias = cur.markBias;
				end = range.dot;
				endBias = range.dotBias;
				startState = cur.markState;
				endState = range.dotState;
			} else {
				st = 0;
				stBias = Direction.FORWARD;
				end = range.dot;
				endBias = range.dotBias;
				startState = 0;
				endState = 0;
			}

			// When the start and end coincide, the mark takes the end's bias so both ends of the
			// empty range agree.
			Direction mark = (st == end) ? endBias : stBias;
			setCurrent(new TextRange(st, mark, end, endBias, startState,
					endState));
		}
		// otherwise treated just a range to current
		else {
			setCurrent(range);
		}
	}

	/**
	 * Sets the current range and notifies the listeners. When a null reference
	 * was send with the method argument, SelectionException was thrown.
	 * 
	 * @param range
	 *            a current arranged range
	 * @exception SelectionException
	 *                if a parameter reference is null.
	 */
	public final synchronized void setCurrent(TextRange range) {

		if (null == range)
			throw new SelectionException(
					"null is not addable to the selected ranges.",
					new NullPointerException());
		current = range;
		notifySelectionChanged();
	}

	/**
	 * Sorts an array and adds an array into the internal range model
	 * 
	 * @param array
	 *            an array to be sorted
	 * @param forward
	 *            a boolean value whether a array range has ascendent(true) /
	 *            descendent(false) ordering
	 */
	private synchronized void sortAndAdd(TextRange[] array, boolean forward) {

		if (forward) {
			Arrays.sort(array, ascending);
		} else {
			Arrays.sort(array, descending);
		}

		for (int k = 0; k < array.length; k++) {
			ranges.add(array[k]);
		}
	}

	/**
	 * Notifies a selection state to the registered listeners. Listener can be
	 * registered by @method addListener
	 */
	public final void notifySelectionChanged() {

		setPending(null);
		if (null != listeners) {
			for (SelectionListener l : listeners) {
				l.onSelectionChanged(this);
			}
		}
	}

	/** The meta state of the shift key, kept up to date by the editable text. */
	private int shiftState = 0;
	/** The meta state of the alt key, kept up to date by the editable text. */
	private int altState = 0;

	/** Drops the selected ranges (the current range stays) and tells the listeners. */
	public final void clearRange() {
		synchronized (this) {
			ranges.clear();
		}
		notifySelectionChanged();
	}

	/**
	 * Takes the range as the current one, or with null drops the selected ranges; tells the
	 * listeners either way.
	 */
	public final void replaceRange(TextRange range) {
		if (range == null) {
			clearRange();
		} else {
			setCurrent(range);
		}
	}

	public final synchronized void setShiftState(int state) {
		shiftState = state;
	}

	public final synchronized int getShiftState() {
		return shiftState;
	}

	public final synchronized void setAltState(int state) {
		altState = state;
	}

	public final synchronized int getAltState() {
		return altState;
	}

	/**
	 * Gets the current range.
	 * 
	 * @return the current range, or null if none has been set
	 */
	public final synchronized TextRange getCurrent() {

		return current;
	}

	/**
	 * Adds a selection listener to this model
	 * 
	 * @param listener
	 *            selection listener
	 */
	public final synchronized void addListener(SelectionListener listener) {

		if (null == listeners) {
			listeners = new ArrayList<SelectionListener>();
		}
		listeners.add(listener);
	}

	/**
	 * Sets a pending range.
	 * 
	 * @param range
	 *            a range to be saved for a pending
	 */
	public final synchronized void setPending(TextRange range) {

		pending = range;
	}

	/**
	 * Gets a saved pending range.
	 * 
	 * @return saved pending range
	 */
	public final synchronized TextRange getPending() {

		return pending;
	}

	/**
	 * Updates a caret.
	 * 
	 * @param caret
	 *            - caret to be updated
	 */
	public final synchronized void setCaret(TextRange caret) {

		this.caret = caret;
	}

	/**
	 * Updates a caret start state.
	 * 
	 * @param state
	 *            - caret start state
	 */
	public final synchronized void setStartState(int state) {

		startState = state;
	}

	/**
	 * Updates a caret end state.
	 * 
	 * @param state
	 *            - caret end state
	 */
	public final synchronized void setEndState(int state) {

		endState = state;
	}

	/**
	 * Sets active flag.
	 * 
	 * @param active
	 *            active flag
	 */
	public final synchronized void setActive(boolean active) {

		this.active = active;
	}

	/**
	 * Gets active flag.
	 * 
	 * @return active flag
	 */
	public final synchronized boolean isActive() {

		return active;
	}

	/**
	 * Sets a new input attributes
	 * 
	 * @param attr
	 */
	public final synchronized void setAttributes(SimpleAttributeSet attr) {

		// A null argument returns the previously held set to the cache before dropping it.
		if (attr == null) {
			AttributeSetCache.recycle(attributes);
		}

		attributes = attr;
	}

	/**
	 * Gets an input attributes
	 * 
	 * @return current input attributes
	 */
	public final synchronized SimpleAttributeSet getAttributes() {

		return attributes;
	}

	/**
	 * Output for the test string.
	 * 
	 */
	@Override
	public final String toString() {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ranges.size(); i++) {
			sb.append(ranges.get(i).toString() + "\n");
		}
		return sb.toString();
	}
}
