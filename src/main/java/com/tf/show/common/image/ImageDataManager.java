/*
 * Stores pictures on disk through a BlipFileStore in the given temp directory and keeps reference
 * counts in memory. getPicture rebuilds each picture from the stored bytes and type, and keeps it
 * in imageCache only when isCaching is set. addPicture reuses a stored key whose binary matches,
 * or else appends the binary under a new key. release drops the table entry once the last
 * reference goes.
 */
package com.tf.show.common.image;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.RoBinary;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

public class ImageDataManager implements ImageDataStore, Serializable {
	
	private static final long serialVersionUID = -139390789309466545L;

	/**
	 * Transient, so the on-disk store is not part of the serialized form.
	 */
	private transient BlipFileStore blipStore;
	
	private Hashtable<Integer, TFPicture> imageCache;

	private Hashtable<Integer, Integer> referenceCountTable = null;
	
	private boolean isCaching = false;
	
	public ImageDataManager(String tempDirPath) {
		blipStore = new BlipFileStore(tempDirPath, "BlipStore.st");
		
		imageCache = new Hashtable<Integer, TFPicture>();
		referenceCountTable = new Hashtable<Integer, Integer>();
	}

	private void incrementRefCount(Integer key) {
		Integer refCount = 0;
		if (referenceCountTable.containsKey(key))
			refCount = referenceCountTable.get(key);
		referenceCountTable.remove(key);
		referenceCountTable.put(key, refCount + 1);
	}

	@Override
	public final void putPicture(int index, int type, final RoBinary data, int refCount) {
		// The bytes are written before the count is set; an existing index gets its table entry
		// replaced in the store.
		blipStore.storeBlip(index, data, type);
		if (referenceCountTable.containsKey(index))
			referenceCountTable.remove(index);
		referenceCountTable.put(index, refCount);
	}

	@Override
	public final int addPicture(TFPicture data) {
		if (data == null) {
			return -1;
		}

		int foundKey = -1;
		boolean found = false;
		
		RoBinary oldData = null;
		RoBinary newData = null;
		// Scans keys 0 through the entry count; keys beyond that range are not checked.
		for(int key = 0 ; key <= blipStore.entries.size() ; key++) {
			TFPicture getData = getPicture(key);
			found = false;
			
			if(getData != null) {
				oldData = getData.binary;
				newData = data.binary;
				
				// Binaries over 256 bytes use the weaker equalsWeakly check; shorter ones use
				// full equals.
				if(oldData.length() > 256) {
					found = oldData.equalsWeakly(newData);
				} else {
					found = oldData.equals(newData);
				}
				
				if(found) {
					foundKey = key;
					break;
				}
			}
		}

		if (found) {
			incrementRefCount(foundKey);
			return foundKey;
		}

		// New keys start at entry count+1 and skip any key that still reads back a picture. For
		// example, with entries 1, 2 and 5, key 4 is used.
		int newIndex = blipStore.entries.size() + 1;
		while (getPicture(newIndex) != null) {
			newIndex++;
		}
		
		blipStore.storeBlip(newIndex, data.binary, data.type);
		
		incrementRefCount(newIndex);
		return newIndex;
	}

	@Override
	public final TFPicture getPicture(int index) {
		Integer key = index;
		if (imageCache.containsKey(key)) {
			return imageCache.get(key);
		} else {
			byte[] blip = blipStore.readBlip(index);
			if (blip != null) {
				try {
					ByteArrayRoBinary binary = RoBinary.fromBytes(blip);
					int type = blipStore.entries.containsKey(key) ? blipStore.entries.get(key).type : -1;
					TFPicture data = new TFPicture(binary, type);
					if (isCaching && !imageCache.containsKey(key)) {
						imageCache.put(key, data);
					}
					return data;
				} catch (Throwable t) {
					TFLog.warnWithThrowable(TFLog.Category.SHOW, t.getMessage(), t);
				}
			}
		}

		return null;
	}
	
	@Override
	public final void clear() {
		blipStore.clear();
		imageCache.clear();
		referenceCountTable.clear();
	}
	
	@Override
	public final boolean release(int ref_id) {
		Integer key = ref_id;
		Integer refCount = referenceCountTable.remove(key);
		// Above 1 the count drops and false is returned. Otherwise the key leaves the store's
		// table, so readBlip returns null for it, while its bytes stay in the file until clear.
		if (refCount != null && refCount > 1) {
			referenceCountTable.put(key, refCount - 1);
			return false;
		} else {
			if (blipStore.entries.containsKey(key)) {
				blipStore.entries.remove(key);
			}
			return true;
		}
	}

	@Override
	public final Iterator<Integer> iterator2() {
		return blipStore.entries.keySet().iterator();
	}

}
