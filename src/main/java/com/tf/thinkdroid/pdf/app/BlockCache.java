package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.blocker.Segment;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

/**
 * Thread-safe holder of the current text segments; all access is synchronized.
 */
final class BlockCache {
	private Vector<Segment> blocks;		final RenderView view;
	
	BlockCache(RenderView paramRenderView)
	{
		this.view = paramRenderView;
	}
	
	final synchronized int getBlockCount()
	{
		if (this.blocks == null) {
			return 0;
		}
		return this.blocks.size();
	}
	
	final synchronized boolean hasBlocks()
	{
		if (this.blocks == null) {
			return false;
		}
		return !this.blocks.isEmpty();
	}
	
	/**
	 * With no blocks it returns a single empty segment. An index past the end clamps to the last
	 * block, but an empty non-null list throws.
	 */
	final synchronized Segment getBlock(int paramInt)
	{
		Segment localSegment;
		if (this.blocks == null)
		{
			XYRect localXYRect = new XYRect(0, 0, 0, 0);
			Vector localVector = new Vector();
			localVector.addElement(localXYRect);
			localSegment = new Segment(localVector, 0);
		}
		else
		{
			int i;
			if (paramInt < this.blocks.size()) {
				i = paramInt;
			} else {
				i = this.blocks.size() - 1;
			}
			localSegment = this.blocks.elementAt(i);
		}
		return localSegment;
	}

	final synchronized void setBlocks(Vector<Segment> paramVector)
	{
		if (this.blocks != null)
		{
			// The old vector is cleared in place, so callers still holding it see it empty.
			this.blocks.clear();
			this.blocks = null;
		}
		this.blocks = paramVector;
	}
}
