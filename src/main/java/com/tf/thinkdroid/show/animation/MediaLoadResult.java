/*
 * An immutable value sent as a Message's obj. VideoPlayerEntry$VideoErrorListener sends it with
 * message code 3 and a null uri. Every field is final and set once in the constructor.
 */
package com.tf.thinkdroid.show.animation;

import android.net.Uri;

import com.tf.drawing.IShape;

/**
 * The outcome of resolving a media shape's file, handed to the media controller's handler: the
 * shape, the uri it plays from (null on failure), whether the uri was newly resolved, and the
 * error message key on failure.
 */
final class MediaLoadResult {
	final ExternalMediaController controller;
	final IShape shape;
	final Uri uri;
	final boolean isNew;
	final String errorMessage;

	MediaLoadResult(ExternalMediaController controller, IShape shape, Uri uri, boolean isNew, String errorMessage) {
		this.controller = controller;
		this.shape = shape;
		this.uri = uri;
		this.isNew = isNew;
		this.errorMessage = errorMessage;
	}
}
