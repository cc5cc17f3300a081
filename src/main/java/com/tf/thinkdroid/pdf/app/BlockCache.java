/*
 * Keeps a RenderView's list of Segment blocks behind synchronized methods, so replacing the list
 * with setBlocks and reading counts or entries cannot interleave. A null list reads as zero
 * blocks.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.blocker.Segment;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

final class BlockCache {
	private Vector<Segment> blocks;		final RenderView view;
	
	BlockCache(RenderView view)
	{
		this.view = view;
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
	 * A null list gives a placeholder Segment holding one zero-size rect. An index past the end is
	 * clamped to the last block, so index 9 of 4 blocks returns element 3. An empty but non-null
	 * list clamps to -1, and elementAt then throws.
	 */
	final synchronized Segment getBlock(int index)
	{
		Segment segment;
		if (this.blocks == null)
		{
			XYRect emptyRect = new XYRect(0, 0, 0, 0);
			Vector rects = new Vector();
			rects.addElement(emptyRect);
			segment = new Segment(rects, 0);
		}
		else
		{
			int i;
			if (index < this.blocks.size()) {
				i = index;
			} else {
				i = this.blocks.size() - 1;
			}
			segment = this.blocks.elementAt(i);
		}
		return segment;
	}

	/**
	 * The old Vector is emptied before it is dropped, so anything else holding it sees it cleared.
	 */
	final synchronized void setBlocks(Vector<Segment> blocks)
	{
		if (this.blocks != null)
		{
			this.blocks.clear();
			this.blocks = null;
		}
		this.blocks = blocks;
	}
}
