/*
 * Pairs the size a slide was recorded at with a Picture read back from its replay file. loadReplay
 * disposes any earlier Picture before reading, so one holder can be reused for another file.
 * getPicture gives null until a load succeeds.
 */
package com.tf.thinkdroid.show.view;

import android.graphics.Picture;

import com.tf.awt.Dimension;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A slide's recorded drawing, read back from the file SlideViewManager wrote it to. The slide
 * bitmap storage keeps a pool of these and hands one out per loaded slide.
 */
public final class SlideReplay {

  /** The recorded drawing, read from a replay file. */
  public static final class Replay {
    public final String path;
    /**
     * This field is mutable so that dispose can drop the Picture, and it is null after dispose.
     */
    public Picture picture;

    Replay(String path, Picture picture) {
      this.path = path;
      this.picture = picture;
    }

    public void dispose() {
      if (picture != null) {
        // The Picture is closed once, and the null makes a second dispose do nothing.
        picture.close();
        picture = null;
      }
    }
  }

  /** The size, in bitmap pixels, the slide was recorded at. */
  public final Dimension size;

  /** null while no replay is loaded. */
  public Replay replay;

  public SlideReplay(Dimension size) {
    this.size = size;
  }

  /** Reads the recorded drawing at replayPath; on a read failure no replay is loaded. */
  public void loadReplay(String replayPath) {
    // The old replay is dropped first, so a failed read leaves replay null rather than holding the
    // previous drawing.
    if (replay != null) {
      replay.dispose();
      replay = null;
    }
    InputStream in = null;
    try {
      in = new FileInputStream(replayPath);
      // The whole recording is read from the file and kept together with its path.
      replay = new Replay(replayPath, Picture.createFromStream(in));
    } catch (IOException e) {
      // The failure is only logged, and callers see it as getPicture returning null.
      e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          // Errors on close are ignored, since the Picture has already been read by then.
          in.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public Picture getPicture() {
    return replay == null ? null : replay.picture;
  }
}
