/*
 * Animates scrolling of a GalleryView by reading positions from a Scroller and reposting itself
 * until the motion ends, then settling the view. start stops any running animation and records the
 * current offset and snap flag, but does not itself post the runnable. Each run scrolls by the gap
 * between the scroller's position and the view's offset. When done, it either scrolls to the
 * center page or pulls an overscroll back to the first or last page.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Point;
import android.widget.Scroller;

final class ScrollRunnable implements Runnable
{
	Scroller scroller;
	private Point origin;
	private boolean snapToPage;
	
	final GalleryView	galleryView;
	
	public ScrollRunnable(GalleryView galleryView) {
		super();
		
		this.galleryView = galleryView;
		
		this.origin = new Point();
		this.scroller = new Scroller(this.galleryView.getContext());
	}
	
	public final void stop()
	{
		this.galleryView.removeCallbacks(this);
		this.scroller.forceFinished(true);
	}
	
	void start(boolean snapToPage) {
		// Removing pending posts and ending the old animation first keeps two animations from
		// driving the same view.
		this.stop();
		
		this.origin.x = this.galleryView.scrollOffset.x;
		this.origin.y = this.galleryView.scrollOffset.y;
		this.snapToPage = snapToPage;
	}

	@Override
	public final void run() {
		boolean finished = true;
		
		if(this.scroller.computeScrollOffset())
		{
			// The delta is measured against the view's live offset: a scroller at 300 with the
			// offset at 280 gives dx 20.
			int dx = this.scroller.getCurrX() - this.galleryView.scrollOffset.x;
			int dy = this.scroller.getCurrY() - this.galleryView.scrollOffset.y;
			
			// Animation continues while the view still moves, or while its offset has not yet
			// reached the scroller's final point.
			if(this.galleryView.scrollByAmount(dx, dy, GalleryView.scrollModeSingle))
			{
				finished = false;
			}
			else if(this.galleryView.scrollOffset.x != this.scroller.getFinalX() ||
					this.galleryView.scrollOffset.y != this.scroller.getFinalY())
			{
				finished = false;
			}
		}
		
		if(finished)
		{
			if (this.galleryView.centerPages) 
			{
                GalleryView gv = this.galleryView;
                gv.scrollToPage(gv.getCenterPage(), false, this.snapToPage);
            }
			else
			{
				// An offset below 0 along the scroll axis returns to page 0; one past the maximum
				// returns to the last page.
				if ((this.galleryView.horizontal && this.galleryView.scrollOffset.x < 0) || (!this.galleryView.horizontal && this.galleryView.scrollOffset.y < 0))
				{
					this.galleryView.scrollToPage(0, false, false);
				}
				else
				{
					if ((this.galleryView.horizontal && this.galleryView.scrollOffset.x > this.galleryView.getMaxScrollX()) || (!this.galleryView.horizontal && this.galleryView.scrollOffset.y > this.galleryView.getMaxScrollY()))
					{
						this.galleryView.scrollToPage(this.galleryView.renderView.getNumPages() - 1, false, false);
					}
				}
			}
		}
		else
		{
			// Reposting to the view's queue runs the next step later.
			this.galleryView.post(this);
		}
	}
}
