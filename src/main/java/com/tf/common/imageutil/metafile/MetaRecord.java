/*
 * read must run before draw, since draw works from the fields read stored and never touches the
 * stream.
 */
package com.tf.common.imageutil.metafile;

import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * One record of a WMF or EMF stream: read() takes its parameters from the stream (the reader has
 * limited the stream to the record's size), draw() replays it on the renderer.
 */
public interface MetaRecord {

	void read(MetaInputStream in) throws IOException;

	void draw(GdiRecordRenderer renderer);
}
