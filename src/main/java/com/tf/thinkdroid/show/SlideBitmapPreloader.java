package com.tf.thinkdroid.show;

/**
 * Fills the shared bitmap pool with 12 bitmaps off the UI thread; bitmapSize must be set before it
 * starts.
 */
final class SlideBitmapPreloader extends Thread {

    final SlideBitmapStorage storage;

    private SlideBitmapPreloader(SlideBitmapStorage storage) {
	super();
	this.storage = storage;
    }

    SlideBitmapPreloader(SlideBitmapStorage storage, byte marker) {
	this(storage);
    }

    @Override
    public void run() {

	for (int i = 0; i < 12; i++) {
	    // Adds while locking the pool, as acquireBitmap locks it when taking from it.
	    synchronized (storage.bitmapPool) {
		storage.bitmapPool.add(ShowAndroidMemoryManager.createBitmap(storage.bitmapSize.width,
			storage.bitmapSize.height, SlideBitmapStorage.BITMAP_CONFIG));
	    }
	}

    }

}
