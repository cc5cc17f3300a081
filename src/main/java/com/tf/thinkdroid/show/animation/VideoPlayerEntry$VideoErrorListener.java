/*
 * Reports an unknown playback error as a failed media load. The video view is hidden, and a
 * message with what set to 3 goes to the media controller's handler. The message carries a
 * MediaLoadResult with the shape, a null uri and isNew true.
 */
package com.tf.thinkdroid.show.animation;

import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.widget.VideoView;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Error listener for a slide video. Only MEDIA_ERROR_UNKNOWN is handled; other errors return false
 * so the MediaPlayer falls through to its own error handling.
 */
final class VideoPlayerEntry$VideoErrorListener
implements MediaPlayer.OnErrorListener {
    final VideoPlayerEntry entry;
    final VideoView videoView;
    final ShowActivity activity;
    final IShape shape;

    VideoPlayerEntry$VideoErrorListener(VideoPlayerEntry videoPlayerEntry, VideoView videoView, ShowActivity showActivity, IShape iShape) {
        this.entry = videoPlayerEntry;
        this.videoView = videoView;
        this.activity = showActivity;
        this.shape = iShape;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) 
    {
    	if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) 
    	{
    		// GONE removes the failed view from layout as well as hiding it.
    		this.videoView.setVisibility(View.GONE);
    		ExternalMediaController controller = activity.getSlideShowAnimator().getMediaHandler();
    		IShape errorShape = this.shape;
    		Message message = new Message();
    		message.what = 3;
    		// Reports the shape to the media controller's handler as a failed load, tagged with
    		// the "errorEncrypedFile" key.
    		message.obj = new MediaLoadResult(controller, errorShape, null, true, "errorEncrypedFile");
    		controller.handler.sendMessage(message);
    		// Returning true tells VideoView the error is handled, so it does not inform the user
    		// of the error itself.
    		return true;
    	}
    	return false;
    }
}
