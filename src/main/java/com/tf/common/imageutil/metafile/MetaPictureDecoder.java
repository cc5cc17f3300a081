/*
 * Ties the shared picture reading to the WMF path: the raw data and format go to
 * PictureMetaReader, and parseImage wraps each stream in a new BitmapMetaReader, passing the
 * placeable flag through unchanged.
 */
package com.tf.common.imageutil.metafile;

import com.seltatec.io.RoBinary;

import java.io.InputStream;

/**
 * The picture of a Windows metafile (formats 2 and 11, gzipped; 5, a metafile whose placeable
 * header the caller has taken off): read by WmfReader, drawn into a Picture by PictureMetaReader.
 */
public final class MetaPictureDecoder extends PictureMetaReader {

	public MetaPictureDecoder(RoBinary raw, int format) {
		super(raw, format);
	}

	@Override
	public WmfReader parseImage(InputStream raw, boolean placeable) {
		return new BitmapMetaReader(raw, placeable);
	}
}
