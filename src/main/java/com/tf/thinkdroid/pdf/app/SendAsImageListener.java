/*
 * Takes the choices from the image option dialog and starts sending the open document as images.
 * The type index becomes a boolean flag and the resolution index a dpi. The document path and
 * password come from the screen's current render state, and a SendAsImagesTask is started with
 * them.
 */
package com.tf.thinkdroid.pdf.app;

final class SendAsImageListener implements com.tf.thinkdroid.common.dialog.ImageOptionListener {
 final com.tf.thinkdroid.pdf.app.UnifiedRenderScreen screen;
 
 SendAsImageListener(com.tf.thinkdroid.pdf.app.UnifiedRenderScreen screen){
  super();
  this.screen = screen;
 }
 
 
 public final void onOk(android.content.DialogInterface di, int typeIndex, int resolutionIndex){
  int dpi = 72;
  boolean typeFlag;
  String filePath;
  SendAsImagesTask sendAsImagesTask;
  if(typeIndex == 0){
   typeFlag = false;
  }else if(typeIndex == 1){
   typeFlag = true;
  }else{
   typeFlag = false;
  }
   // Index 1 gives 150 dpi; index 0 and any other index leave the default 72.
   if(resolutionIndex == 0){
    dpi = 72;
   }else if(resolutionIndex == 1){
    dpi = 150;
   }
   com.tf.thinkdroid.pdf.app.RenderState renderState = this.screen.renderView.getRenderState();
   // With no render state nothing is started and the dialog choice is dropped.
   if(renderState != null){
    filePath = renderState.path;
    sendAsImagesTask = new SendAsImagesTask(this.screen, filePath, renderState.password, typeFlag, dpi);
    // From Honeycomb on, plain execute() runs tasks one after another, so the thread pool is
    // requested explicitly to let this task run alongside others.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
     sendAsImagesTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
     return;     
    }
    sendAsImagesTask.execute(new Void[0]);
    return;          
   }
  }
}
