/*
 * Ties the shared picture reading to the EMF path: the raw data and format go to
 * PictureMetaReader, and parseHeader returns a new DrawableMetaReader for each stream it is given.
 */
package com.tf.common.imageutil.metafile;

import com.seltatec.io.RoBinary;

import java.io.InputStream;

/**
 * The picture of an enhanced metafile (format 7; 12, gzipped): read by EmfLoader, drawn into a
 * Picture by PictureMetaReader.
 */
public final class MetaBinaryPicture extends PictureMetaReader {

	public MetaBinaryPicture(RoBinary raw, int format) {
		super(raw, format);
	}

	@Override
	public EmfLoader parseHeader(InputStream raw) {
		return new DrawableMetaReader(raw);
	}
}
