/*
 * Interns character runs so that repeated character runs of one kind return the same String
 * object. Each of three pools maps a bucket key to a list of entries. The list is scanned for an
 * exact character match before a new entry is copied in and appended.
 */
package com.tf.show.filter.xml.im.saxparser;

import com.tf.common.util.algo.SparseArray;

import java.util.ArrayList;

public final class StringPool {
	private SparseArray namePool = new SparseArray();
	private SparseArray attrPool = new SparseArray();
	private SparseArray textPool = new SparseArray();

	public final String intern(char[] chars, int start, int end, int type) {
		String source = "";

		// Here end is a length, and a zero length returns the empty string without touching any
		// pool.
		if (end != 0) {
			SparseArray pool;
			switch (type) {
				case 0: {
					pool = namePool;
					break;
				}

				case 2: {
					pool = textPool;
					break;
				}

				case 1: {
					pool = attrPool;
					break;
				}

				default: {
					pool = null;
				}
			}

			// bucket key from the length and the first character
			int index = end * 66 + chars[start];
			// For a run of length 3 starting with 'a' (97), the key is 3*66+97 = 295.
			ArrayList list = (ArrayList) pool.get(index);

			if (list == null) {
				list = new ArrayList();
				pool.put(index, list);
			}

			for (int i = 0; i < list.size(); i++) {
				PoolEntry entry = (PoolEntry) list.get(i);
				if (regionMatches(chars, entry.chars, start, end)) {
					return entry.text;
				}
			}

			PoolEntry poolEntry = new PoolEntry(this, (byte) 0);
			// Copying keeps the pooled text independent of later changes to the caller's array.
			poolEntry.chars = new char[end];
			System.arraycopy(chars, start, poolEntry.chars, 0, end);
			poolEntry.text = String.valueOf(poolEntry.chars);

			list.add(poolEntry);
			source = poolEntry.text;
		}
		return source;
	}

	private static boolean regionMatches(char[] chars, char[] charsToMatch, int offset, int count) {
		boolean result = false;
		// This compares count characters of chars from offset against the start of charsToMatch
		// and stops at the first mismatch.
		for (int i = 0; i < count; i++) {
			if (chars[offset] == charsToMatch[i]) {
				offset++;
				continue;
			}
			return result;
		}

		result = true;
		return result;
	}
}
