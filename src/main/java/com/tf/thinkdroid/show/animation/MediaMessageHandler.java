/*
 * Applies the loader's results on the main thread for ExternalMediaController. MediaUriLoader
 * posts message 1 when it starts building a URI, 2 with a MediaLoadResult on success and 3 on
 * failure; message 4 shows a shape's play button. On success, a new URI is loaded into the shape's
 * video view and started; a cached URI toggles between playing and paused.
 */
package com.tf.thinkdroid.show.animation;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.show.common.R;

final class MediaMessageHandler extends Handler {
	final ExternalMediaController owner;

	MediaMessageHandler(ExternalMediaController controller, Looper looper) {
		super(looper);
		owner = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		VideoPlayerEntry playerEntry;
		long shapeId;

		switch (msg.what) {
		case 1: { // loading started
			shapeId = ((IShape) msg.obj).getShapeID();

			owner.screen.setLoadingVisibility(shapeId , true);
			break;
		}
		case 2: { // loading succeeded
			MediaLoadResult mediaLoadResult = (MediaLoadResult) msg.obj;
			shapeId = mediaLoadResult.shape.getShapeID();
			playerEntry = owner.players.get(shapeId);
			if(playerEntry != null) {
				// Only a newly built URI resets the view; a cached one keeps the loaded video, so
				// a second tap can pause it.
				if(mediaLoadResult.isNew) {
					Uri uri = mediaLoadResult.uri;
					
					playerEntry.videoView.stopPlayback();
	
					playerEntry.videoView.setVideoURI(uri);
					playerEntry.videoView.requestFocus();
					playerEntry.uri = uri;
				}
				// A tap on a playing video pauses it; otherwise the play button is hidden and
				// playback starts.
				if (!playerEntry.videoView.isPlaying()) {
					owner.screen.setPlayButtonVisibility(shapeId , false);
					playerEntry.play();
				} else {
					playerEntry.pause();
				}
			}
			break;
		}
		case 3: { // loading failed
			MediaLoadResult mediaLoadResult = (MediaLoadResult) msg.obj;
			shapeId = mediaLoadResult.shape.getShapeID();
			owner.screen.setLoadingVisibility(shapeId , false);
			
			String message = mediaLoadResult.errorMessage;
			// Only these two texts produce a notice; other failures just hide the spinner.
			if(message != null) {
				if(message.equals("write failed: ENOSPC (No space left on device)")) {
					ActionUtils.showMessage(owner.activity, R.string.msg_not_enough_sdcard_space);
				} else if(message.equals("errorEncrypedFile")) {
					ActionUtils.showMessage(owner.activity, R.string.show_msg_unsurpported_video);
				}
			}
			break;
		}
		case 4: { // show the play button
			shapeId = ((IShape) msg.obj).getShapeID();
			owner.screen.setPlayButtonVisibility(shapeId , true);
			break;
		}
		}
	}
}
