/*
 * Maps small integer indexes to CellFormatRun objects through an array window in which runs[i]
 * belongs to index offset + i; a null array means the map holds nothing. putRun widens the window
 * through expandTo. getOrCreateRun and getOrCreateRunSized fill a missing slot with a run made by
 * the overridable create methods. trim drops empty runs at both ends and shrinks the window.
 * Offset and end are stored as bytes, so indexes must stay within -128..127.
 */
package com.tf.spreadsheet.doc;

/**
 * CellFormatRunMap holds CellFormatRun objects indexed relative to an offset.
 */
public class CellFormatRunMap {

	protected byte offset;
	protected CellFormatRun[] runs;

	protected CellFormatRunMap() {
		reset(false);
	}

	protected CellFormatRunMap(boolean initializeEntries) {
		reset(initializeEntries);
	}

	private void reset(boolean initializeEntries) {
		this.offset = 0;

		if (initializeEntries) {
			this.runs = new CellFormatRun[128];
		} else {
			this.runs = null;
		}
	}

	public final int toIndex(int index) {
		return (this.runs == null) ? 0 : index + this.offset;
	}

	/**
	 * Scans from the lowest slot and returns index + offset + slot for the first run present. When
	 * bool is true, a non-empty run whose cells first..last are all blank is passed over. It
	 * returns 0 for a null array and -1 when nothing matches.
	 */
	protected final int findFirstMatching(int index, int first, int last, boolean bool) {
		if (this.runs == null) {
			return 0;
		}

		for (int j = 0; j < this.runs.length; j++) {
			if (this.runs[j] != null
					&& !(bool && !this.runs[j].isEmpty((short)0) && this.runs[j].isRangeBlank(first, last))) {
				return index + this.offset + j;
			}
		}

		return -1;
	}

	public final int getLastIndex(int firstIndex) {
		return (this.runs == null) ? -1 : firstIndex + this.offset + this.runs.length - 1;
	}

	/**
	 * Same test as findFirstMatching but scanning from the highest slot, and a null array yields
	 * -1 here.
	 */
	protected final int findLastMatching(int index, int first,
			int last, boolean bool) {
		if (this.runs == null) {
			return -1;
		}

		for (int i = this.runs.length - 1; i >= 0; i--) {
			if (this.runs[i] != null
					&& !(bool && !this.runs[i].isEmpty((short)0) && this.runs[i].isRangeBlank(first, last))) {
				return index + this.offset + i;
			}
		}

		return -1;
	}

	public final int getMaxLastIndex() {
		int amax = -1;

		if (this.runs != null) {
			for (int i = 0; i < this.runs.length; i++) {
				if (this.runs[i] != null) {
					amax = Math.max(amax, this.runs[i].getLastIndex());
				}
			}
		}

		return amax;
	}

	public CellFormatRun getRun(int index) {
		int pos = index - this.offset;

		if (this.runs == null || pos < 0 || index > getEnd()) {
			return null;
		}

		return this.runs[pos];
	}

	protected final CellFormatRun getOrCreateRun(int index, short type, boolean locked) {
		// The run is read back through getRun after putRun so the returned object is the one
		// actually stored in the window.
		CellFormatRun cfr = getRun(index);
		if (cfr == null) {
			putRun(index, this.createRun(type, locked));
			cfr = getRun(index);
		}

		return cfr;
	}

	protected final CellFormatRun getOrCreateRunSized(int index, short type,
			boolean locked, int start, int end) {
		CellFormatRun cfr = getRun(index);

		if (cfr == null) {
			putRun(index, this.createRunSized(type, locked, start, end));
			cfr = getRun(index);
		}

		return cfr;
	}

	/**
	 * A null run past the end is dropped without growing the array; a non-null run outside the
	 * window first widens it through expandTo.
	 */
	final void putRun(int index, CellFormatRun run) {
		if (run == null) {
			if (index - this.offset >= this.runs.length) {
				return;
			}

			if (index - this.offset < 0) {
				this.expandTo(index);
				this.runs[this.offset] = run;
				return;
			}
		} else if (this.runs == null || index < this.offset
				|| index - this.offset >= this.runs.length) {
			this.expandTo(index);
		}

		this.runs[index -= this.offset] = run;
	}

	/**
	 * The first run gets a one-slot array at its own index. Below the window, the array is rebuilt
	 * from the new index to the old end: offset 5 with three slots and index 2 gives six slots,
	 * old runs at 3 to 5, offset 2. Above the window, the array is only extended at the end.
	 */
	private void expandTo(int index) {
		if (this.runs == null) {
			this.runs = new CellFormatRun[1];
			this.offset = (byte)index;
		} else if (index < this.offset) {
			CellFormatRun[] tmp = new CellFormatRun[this.getEnd() - index + 1];
			System.arraycopy(this.runs, 0, tmp, this.offset - index, this.runs.length);
			this.runs = tmp;
			this.offset = (byte)index;
		} else if (index > this.getEnd()) {
			CellFormatRun[] tmp = new CellFormatRun[index - this.offset + 1];
			System.arraycopy(this.runs, 0, tmp, 0, this.runs.length);
			this.runs = tmp;
		}
	}

	public final byte getOffset() {
		return this.offset;
	}

	public final byte getEnd() {
		return (this.runs == null) ? -1 : (byte)(this.offset + this.runs.length - 1);
	}

	public final boolean isEmpty() {
		return this.getEnd() == -1;
	}

	protected CellFormatRun createRun(short type, boolean locked) {
		return new CellFormatRun(type, (short)0, locked);
	}

	protected CellFormatRun createRunSized(short type, boolean locked, int start, int end) {
		return new CellFormatRun(type, (short)0, locked, start, end);
	}

	/**
	 * Both scans stop at the first run that still holds something after trimEmptyEnds, nulling
	 * emptied runs on the way; if all are empty, the runs array becomes null. For slots [null, R,
	 * null, S, null], the offset grows by 1 and three slots remain.
	 */
	public final void trim() {
		if (this.getEnd() == -1) {
			return;
		}

		int first;
		int len = this.runs.length;

		for (first = 0; first < len; first++) {
			if (this.runs[first] != null) {
				this.runs[first].trimEmptyEnds();

				if (this.runs[first].isEmpty((short)0)) {
					this.runs[first] = null;
				} else {
					break;
				}
			}
		}

		if (first == this.runs.length) {
			reset(false);
			return;
		}

		int last;
		for (last = this.runs.length - 1; last >= 0; last--) {
			if (this.runs[last] != null) {
				this.runs[last].trimEmptyEnds();

				if (this.runs[last].isEmpty((short)0)) {
					this.runs[last] = null;
				} else {
					break;
				}
			}
		}

		if (first > 0 || last < this.runs.length - 1) {
			this.offset += first;

			int length = (last - first + 1);
			CellFormatRun[] r2 = new CellFormatRun[length];

			System.arraycopy(this.runs, first, r2, 0, length);

			if (0 + length != r2.length && first + length != this.runs.length) {
				System.arraycopy(this.runs, last, r2, length - (this.runs.length - last),
						this.runs.length - last);
			}

			this.runs = r2;
		}

	}
}
