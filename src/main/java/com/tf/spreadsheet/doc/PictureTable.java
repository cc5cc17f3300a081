/*
 * Keeps pictures by integer id in a Hashtable, with a parallel table of reference counts.
 * addPicture registers loaded pictures under a caller's id, findOrAddPicture reuses an existing
 * entry whose binary has the same length and digest, and flushPictures releases file-backed
 * binaries.
 */
package com.tf.spreadsheet.doc;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.PictureStore;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

/**
 * Maps picture references to image data
 */
public final class PictureTable implements PictureStore {

	public java.util.Hashtable<Integer,TFPicture> pictureById =
		new java.util.Hashtable< Integer, TFPicture > ();

	// xls picture ref count
	public java.util.Hashtable<Integer,Integer> pictureRefCounts =
		new java.util.Hashtable< Integer, Integer > ();

	/**
	 * Registers a picture under the given id and, for non-negative ids,
	 * records the given value as its reference count.
	 */
	@Override
	public final void addPicture(int id,int type,RoBinary binary,int size) {
		if (binary==null) {
			return;
		}
		try {
			TFPicture pict = new TFPicture(binary,type);
			pictureById.put(new Integer(id), pict);
			// Negative ids get a picture but no reference count.
			if (id>=0) {
				pictureRefCounts.put(id,size);
			}
		} catch (Throwable t) {
			// If the picture cannot be built it is logged and left out, so the table is unchanged.
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
		}
	}

	/**
	 * 適切なIDを割り当てる、もしくは同様な画像があれば使い回したTFPictureのIDを取得する
	 * @param picture 追加する画像、もし同様な画像が有れば画像データは解放する
	 * @return 同様な画像が見つかれば既存の画像のIDを、見つからなければ新しくID登録してIDを返す
	 */
	@Override
	public final int findOrAddPicture(TFPicture picture){
		if (picture == null) {
			return -1;
		}
		int result = -1;
		boolean isEquals = false;
		for (java.util.Enumeration<Integer> e = pictureById.keys();
		e.hasMoreElements() ;) {
			Object key = e.nextElement();
			Object data = pictureById.get(key);
			if (data == null){
				continue;
			}
			if (data instanceof TFPicture) {
				// 比较
				RoBinary digest1 = ((TFPicture) data).binary;
				RoBinary digest2 = picture.binary;
				// Lengths are compared first, so digests are computed only for binaries of equal
				// size.
				if (digest1 == null || digest2 == null || digest1.length() != digest2.length()) {
					isEquals = false;
				}else{
					byte[] bytes1 = digest1.getMd4(true);
					byte[] bytes2 = digest2.getMd4(true);
					isEquals = true;
					for(int i = 0 , length = bytes1.length; i < length; i++ ){
						if(bytes1[i] != bytes2[i]){
							isEquals = false;
							break;
						}
					}
					if (digest2 instanceof FileRoBinary) {
						digest2.close();
					}
				}
			}
			// The first match in Hashtable enumeration order wins, and that order is not id order.
			if(isEquals){
				result = (Integer)key;
				break;
			}
		}

		if(isEquals){
			// A match on a negative id is returned without touching the counts, in line with
			// addPicture.
			if(result >= 0){
				if(pictureRefCounts.containsKey(result)){
					int refCount = pictureRefCounts.get(result);
					refCount += 1;
					pictureRefCounts.put(result, refCount);
				}else{
					pictureRefCounts.put(result, 1);
				}
			}
			return result;
		}else{
			// 同じものがないので登録
			for(result = pictureById.size() + 1; ; result++){
				// Probes ids upward from size+1 until getPicture finds none. For example, with ids
				// 1, 2 and 4 present the size is 3, id 4 is taken, so 5 is chosen.
				if(getPicture(result) == null){
					break;
				}
			}
			pictureById.put(result, picture);
			pictureRefCounts.put(result, 1);
			return result;
		}
	}

	/**
	 * 番号に該当するTFPictureを取得する
	 * @param index 画像のインデックス番号
	 */
	@Override
	public final TFPicture getPicture(int index) {
		return pictureById.get(new Integer(index));
	}

	//// 管理しているすべてのピクチャを開放する
	public synchronized final void flushPictures() {
		Object[] pics = pictureById.values().toArray();
		for (int i = 0, size = pics.length; i < size; i++) {
			TFPicture p = (TFPicture) pics[i];
			// Only file-backed pictures are released, and their entries stay in the table.
			if (p.binary instanceof com.seltatec.io.FileRoBinary) {
				p.releaseFile();
			}
		}
	}
}
