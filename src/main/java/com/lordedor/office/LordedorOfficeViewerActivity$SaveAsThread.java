/*
 * Copies the file at mSrc to mDest in 4 KB chunks on its own thread, and reports start, percent
 * progress and completion through the message handler. cancel may be called from another thread;
 * it and isCanceled are both synchronized, so the copy loop sees the flag change.
 */
package com.lordedor.office;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class LordedorOfficeViewerActivity$SaveAsThread extends Thread {
   final LordedorOfficeViewerActivity this$0;
   private LordedorOfficeViewerActivity$MessageHandler mHandler;
   private boolean mIsCanceled;
   private String mSrc;
   private String mDest;

   LordedorOfficeViewerActivity$SaveAsThread(LordedorOfficeViewerActivity activity, String dest, String src, LordedorOfficeViewerActivity$MessageHandler handler) {
      this.this$0 = activity;
      this.mDest = dest;
      this.mSrc = src;
      this.mHandler = handler;
      this.mIsCanceled = false;
   }

   private synchronized boolean isCanceled() {
      return this.mIsCanceled;
   }

   public synchronized void cancel() {
      this.mIsCanceled = true;
   }

   public void run() {
      OutputStream output = null;
      try {
         long totalLength = (new File(this.mSrc)).length();
         long copied = 0L;
         byte[] buffer = new byte[4096];
         InputStream input = new FileInputStream(this.mSrc);
         output = new FileOutputStream(this.mDest);
         this.mHandler.saveAsStart(0);

         int read = input.read(buffer);
         // A read of 0 or -1 ends the copy.
         while(read > 0) {
            output.write(buffer, 0, read);
            copied += (long)read;
            // Percent comes from the bytes copied so far: 2048 of 8192 bytes gives 25.
            int percent = (int)(100L * copied / totalLength);
            read = input.read(buffer);
            this.mHandler.saveAsProgress(percent);
            // The check follows the write and the progress post, so one more chunk can be written
            // after a cancel before the file is deleted; no done message is sent.
            if(this.isCanceled()) {
               (new File(this.mDest)).delete();
               input.close();
               output.close();
               if(Constants.DEBUG) {
                  Log.d("LordedorViewerActivity", "save as process canceled\n");
               }

               return;
            }
         }

         input.close();
         output.close();
         this.mHandler.saveAsDone(100);
      } catch (IOException e) {
         // A partial copy is removed, and a done message with -1 instead of 100 ends the wait.
         if (output != null) {
            (new File(this.mDest)).delete();
         }
         this.mHandler.saveAsDone(-1);
         return;
      } catch (SecurityException e) {
         return;
      } catch (IndexOutOfBoundsException e) {
      }
   }
}
