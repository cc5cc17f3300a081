/*
 * An immutable record of a presentation's slide count and slide size. cacheDepth is always set
 * equal to slideCount, so 12 slides give a depth of 12.
 */
package com.tf.thinkdroid.show;

/**
 * What the snapshot cache knows of a presentation without reading it: its slide count and slide
 * size (twips), written next to the slide thumbnails. cacheDepth is the number of slides that can
 * have cached bitmaps, i.e. the slide count.
 */
final class DocumentInfo {
	final int slideCount;
	final int width;
	final int height;
	final int cacheDepth;

	DocumentInfo(int slideCount, int width, int height) {
		this.slideCount = slideCount;
		this.width = width;
		this.height = height;
		this.cacheDepth = slideCount;
	}
}
