/*
 * Renders on a background thread a snapshot of each of the first count slides that the snapshot
 * manager has not marked as saved, at SlideBitmapStorage's slide size. Any exception ends the
 * loop.
 */
package com.tf.thinkdroid.show;

import com.tf.awt.Dimension;

public final class SlideThumbnailThread extends Thread {
	final ShowActivity owner;
	final int count;
	final ShowActivity activity;

	public SlideThumbnailThread(ShowActivity owner, int count, ShowActivity activity) {
		super();
		this.owner = owner;
		this.count = count;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// The manager and the slide size are read again for every slide.
			for (int index = 0; index < this.count; ++index) {
				SlideSnapshotManager manager = SlideSnapshotManager.getInstance();
				ShowActivity showActivity = this.activity;
				// render only the slides that have not been saved yet
				if (!manager.savedFlags[index]) {
					String filePath = manager.getFilePath();
					Dimension slideSize = SlideBitmapStorage.getInstance().slideSize;
					manager.renderSnapshot(showActivity, filePath, index, slideSize.width, slideSize.height);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
