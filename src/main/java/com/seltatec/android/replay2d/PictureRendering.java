/*
 * Records drawing into an android Picture. The constructor starts recording at the given size and
 * gives the recording canvas a back-reference to this object. Callers then draw and retain
 * objects, and finishRecording ends the recording. Objects passed to retain, addBitmap or register
 * stay referenced in a set only until then.
 */
package com.seltatec.android.replay2d;

import android.graphics.Bitmap;
import android.graphics.Picture;

import java.util.Date;
import java.util.HashSet;

public final class PictureRendering {
    public String title;
    public Picture picture;
    public RecordingCanvas recordingCanvas;
    private HashSet<Object> retainedObjects = new HashSet<Object>();
    
    PictureRendering(String title, int width, int height) {
        if(title==null) {
            // A null title is replaced by one built from the current date and time.
            this.title = "PictureRendering[" + new Date() + "]";
        } else {
            this.title = title;
        }
        
        picture = new Picture();
        recordingCanvas = new RecordingCanvas(picture.beginRecording(width, height), this);
    }
    
    public final void finishRecording() {
        // The null check makes a second call do nothing. Clearing the set drops the retained
        // references, and recordingCanvas is null afterwards.
        if(recordingCanvas!=null) {
            picture.endRecording();
            retainedObjects.clear();
            recordingCanvas = null;
        }
        
    }
    public final void retain(Object obj) {
        retainedObjects.add(obj);
    }

    /** retain(bitmap) under the names the shape renderers call */
    public final void addBitmap(Bitmap bitmap) {
        retain(bitmap);
    }

    public final void register(Bitmap bitmap) {
        retain(bitmap);
    }

    @Override
    public final String toString() {
        return title;
    }
    
}
