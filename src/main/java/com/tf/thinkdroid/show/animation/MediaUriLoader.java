/*
 * A background thread that turns queued media shapes into playable URIs for
 * ExternalMediaController. It drains pendingShapes one shape at a time and sleeps in wait() while
 * the queue is empty until enqueueLoad notifies it. URIs are cached in mediaUris by shape ID, so a
 * URI is built only on a cache miss. Each result goes to the controller's main-looper handler as
 * message 1 (loading started), 2 (URI ready) or 3 (failed).
 */
package com.tf.thinkdroid.show.animation;

import android.net.Uri;
import android.os.Message;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalObject;

import java.io.IOException;

final class MediaUriLoader extends Thread {

	final ExternalMediaController owner;

	MediaUriLoader(ExternalMediaController controller) {
		super();

		owner = controller;
	}

	@Override
	public final void run() {
		super.run();

		while (true) {
			// The loop has no exit condition.
			IShape ishape = owner.pendingShapes.poll();
			if(ishape == null) {
		        synchronized (this) {
					try {
						// When wait returns, the loop polls the queue again; an interrupt is
						// printed and the loop continues.
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		        }
		        continue;
			}

	    	ShowDoc doc = owner.activity.getPresentationController().getDocumentHolder().pageInfo.showDoc;

            long shapeId = ishape.getShapeID();
            Uri uri = owner.mediaUris.get(shapeId);
            boolean bNew = false;
            // A cache miss shows the spinner through message 1 and marks the result as new, so the
            // handler reloads the view.
            if (uri == null) {
                bNew = true;

    			Message message = new Message();
    			message.what = 1;
    			message.obj = ishape;
    			owner.handler.sendMessage(message);

                try {
					ShowMediaShape mediaShape = (ShowMediaShape)ishape;
                    String mediaPath = (String) mediaShape.getAdditionalProperty(ShowMediaShape.MEDIA_PATH);
                    Uri.Builder builder = new Uri.Builder();
                    // Media with a MEDIA_PATH resolves to a file URI on the path that findMedia
                    // returns; otherwise the shape's OLE index selects an external object.
                    if (mediaPath != null) {
                        String path = doc.findMedia(mediaPath).getPath();
                        builder.scheme("file")
                                .authority("")
                                .path(path);
                        uri = builder.build();
                    } else {
                        ExternalObject extObject = doc.getExternalObject(Integer.valueOf(mediaShape.getOleIndex()));
                        if (extObject instanceof ExternalMCIMovieObject) {
                            String path = ((ExternalMCIMovieObject)extObject).uri;
                            if (!path.contains("content://")) {
                                builder.scheme("content");
                                builder.authority("media");
                                builder.encodedPath(path);
                            } else {
                                builder = Uri.parse(path).buildUpon();
                            }
                            uri = builder.build();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                    String message1 = e.getMessage();

        			Message msg = new Message();
        			msg.what = 3;
        			msg.obj = new MediaLoadResult(owner, ishape, null, bNew, message1);
        			owner.handler.sendMessage(msg);
                }
            }
            // A non-null URI is cached and reported with message 2. A null one, for example from
            // an external object that is not an MCI movie, is reported with message 3 and the text
            // errorEncrypedFile, which the handler shows as an unsupported video.
            if(uri != null) {
        		owner.mediaUris.put(shapeId, uri);

    			Message message = new Message();
    			message.what = 2;
    			message.obj = new MediaLoadResult(owner, ishape, uri, bNew, null);
    			owner.handler.sendMessage(message);
            } else {
    			Message message = new Message();
    			message.what = 3;
    			message.obj = new MediaLoadResult(owner, ishape, null, bNew, "errorEncrypedFile");
    			owner.handler.sendMessage(message);
            }
		}
	}
}
