/*
 * Holds pictures in memory keyed by integer index, with a reference count per key. putPicture
 * registers a picture under a caller-given index and count. addPicture reuses an existing key when
 * an equal binary is already held. release decrements the count until the last reference drops the
 * picture. clear releases file-backed pictures and empties both tables.
 */
package com.tf.show.common.image;

import com.tf.base.TFLog;
import com.tf.common.collection.IntArrayList;
import com.tf.common.imageutil.TFPicture;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class DefaultImageDataManager implements ImageDataStore, Serializable {

	private static final long serialVersionUID = 1680153718265055137L;

	private Hashtable<Integer, TFPicture> m_bag = null;

	private Hashtable<Integer, Integer> referenceCountTable = null;
	
	private transient IntArrayList cache = null;

	public DefaultImageDataManager() {
		m_bag = new Hashtable<Integer, TFPicture>();
		referenceCountTable = new Hashtable<Integer, Integer>();
		cache = new IntArrayList(5);
	}

	/**
	 * A missing key counts as 0, so the first call stores 1.
	 */
	private void incrementRefCount(Integer key) {
		Integer refCount = 0;
		if (referenceCountTable.containsKey(key))
			refCount = referenceCountTable.get(key);
		referenceCountTable.remove(key);
		referenceCountTable.put(key, refCount + 1);
	}
	
	@Override
	public final boolean release(int ref_id) {
		Integer key = ref_id;
		Integer refCount = referenceCountTable.remove(key);
		// Counts above 1 are decremented and kept. A count of 1 or less, or no entry, removes the
		// picture, returning true only if one was held.
		if (refCount != null && refCount > 1) {
			referenceCountTable.put(key, refCount - 1);
		} else {
			TFPicture data = m_bag.remove(key);
			if (data != null) {
				data.releaseFile();
				return true;
			}
		}
		return false;
	}

	@Override
	public final void clear() {
		Enumeration<TFPicture> elements = m_bag.elements();

		while (elements.hasMoreElements()) {
			TFPicture oneData = elements.nextElement();
			if (oneData.binary instanceof FileRoBinary) {
				oneData.releaseFile();
			}
		}
		m_bag.clear();
		referenceCountTable.clear();
	}

	@Override
	public final void putPicture(int index, int type, final RoBinary binary, int refCount) {
		Integer key = index;
		
		// An index already held keeps its first picture; the new binary is ignored and only the
		// count rises.
		if (m_bag.containsKey(key)) {
			incrementRefCount(index);
			return;
		}

		TFPicture data;
		try {
			data = new TFPicture(binary, type);
			m_bag.put(key, data);
			if (referenceCountTable.containsKey(index)){
				referenceCountTable.remove(index);
			}
			// The caller's count replaces any earlier count for this index.
			referenceCountTable.put(index, refCount);
		} catch (Throwable t) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW, t.getMessage(), t);
		}
	}

	@Override
	public final int addPicture(TFPicture data) {
		if (data == null)
			return -1;

		int foundKey = -1;
		boolean found = false;
		Enumeration<Integer> keys = m_bag.keys();
		while (keys.hasMoreElements() && !found) {
			Integer key = keys.nextElement();
			RoBinary oldData = m_bag.get(key).binary;
			RoBinary newData = data.binary;

			found = false;

			// Binaries are compared only when their lengths match, then byte by byte on their MD4
			// digests; the first matching key wins.
			if (oldData != null && newData != null &&
					oldData.length() == newData.length()) {
				byte md4old[] = oldData.getMd4(true);
				byte md4new[] = newData.getMd4(true);

				found = true;
				if (found) { 
					for (int i = 0, ecx = md4old.length ; i < ecx ; ++i) {
						if (md4old[i] != md4new[i]) {
							found = false;
							break;
						} else {
							found = true;
						}
					}
				} 

				if ( newData instanceof FileRoBinary ) {
					newData.close( );
				}
			}

			if (found) {
				foundKey = key;
				break;
			}
		}

		if (found) {
			incrementRefCount(foundKey);
			return foundKey;
		}

		// New keys start at size+1 and step past occupied ones. For example, with keys 1, 2 and 5
		// held, 4 is tried first and is free.
		int newIndex = m_bag.size() + 1;
		while (getPicture(newIndex) != null) {
			newIndex++;
		}
		m_bag.put(newIndex, data);
		incrementRefCount(newIndex);
		return newIndex;
	}

	@Override
	public final TFPicture getPicture(int index) {
		return m_bag.get(index);
	}

	@Override
	public final Iterator<Integer> iterator2() {
		return m_bag.keySet().iterator();
	}
}
