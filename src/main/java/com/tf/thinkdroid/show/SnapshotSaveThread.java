/*
 * Saves, on a background thread, the snapshot manager's document info under that manager's own
 * file path; any exception is printed and ends the thread.
 */
package com.tf.thinkdroid.show;

final class SnapshotSaveThread extends Thread{
    final ShowActivity owner;
    final ShowActivity activity;
    SnapshotSaveThread(ShowActivity owner, ShowActivity activity){
        super();
        this.owner = owner;
        this.activity = activity;
    }
    @Override
    public final void run(){
        try {
			SlideSnapshotManager instance= SlideSnapshotManager.getInstance();
        	instance.saveDocumentInfo(instance.getFilePath());
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
}
