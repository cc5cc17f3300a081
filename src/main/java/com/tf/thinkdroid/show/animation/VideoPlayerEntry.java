/*
 * Pairs a video shape with its VideoView and layout parameters, and registers the error listener
 * on the view at construction, so each entry reports its own shape on failure. play and pause
 * check the view's playing state first, so repeating either call changes nothing.
 */
package com.tf.thinkdroid.show.animation;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * A video shape of the slide show and the VideoView that plays it; uri is set once the media
 * file is resolved (MediaUriLoader). Playback errors are reported through VideoPlayerEntry$VideoErrorListener.
 */
final class VideoPlayerEntry {
	final ShowActivity activity;
	final VideoView videoView;
	final IShape shape;
	final ViewGroup.LayoutParams layoutParams;
	Uri uri;

	VideoPlayerEntry(ShowActivity activity, VideoView videoView, IShape shape, ViewGroup.LayoutParams layoutParams) {
		this.activity = activity;
		this.videoView = videoView;
		this.shape = shape;
		this.layoutParams = layoutParams;
		videoView.setOnErrorListener(new VideoPlayerEntry$VideoErrorListener(this, videoView, activity, shape));
	}

	/** Starts (or resumes) the video once its uri is known. */
	void play() {
		// Until uri is set, play does nothing, so a play request made before the file is resolved
		// is dropped rather than queued.
		if (uri != null && !videoView.isPlaying()) {
			videoView.start();
		}
	}

	void pause() {
		if (videoView.isPlaying()) {
			videoView.pause();
		}
	}
}
