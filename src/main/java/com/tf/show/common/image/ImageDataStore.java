package com.tf.show.common.image;

import com.tf.drawing.PictureStore;

import java.util.Iterator;

/**
 * Interface representing image-data store of Show-document.
 *
 */
public interface ImageDataStore extends PictureStore {
	
	/**
	 * Release the image data indicated by reference-id once it is no longer referenced.
	 * @param ref_id of the instance's releasable-data. 
	 * @return (true) if released.
	 */
	public boolean release(int ref_id);
	
	/**
	 * Clear all stored image data.
	 */
	public void clear();

	/**
	 * @return an iterator object which traverses the stored image data.
	 */
	public Iterator<?> iterator2();

}
