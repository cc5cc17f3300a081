/*
 * An unchecked exception, so bad metafile data can end reading through methods that declare no
 * checked exceptions.
 */
package com.tf.common.imageutil.metafile;

/**
 * Thrown when a metafile stream cannot be read: a bad signature, a record longer than its size,
 * or the stream running out of memory or data.
 */
public class InvalidMetaFileException extends RuntimeException {

	public InvalidMetaFileException(String message) {
		super(message);
	}
}
