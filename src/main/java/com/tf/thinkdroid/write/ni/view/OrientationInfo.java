package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationInfo {
    
    public int orientation;
    
    public int rotation;
    
    public boolean isWide;
    
    /**
     * Orientation state fields that carry no behaviour of their own here.
     */
    public boolean isLocked;

   /**
    * @param context the context.
    * @return {@code true} if the screen is wide, {@code false} if the screen is tall.
    */
   public static boolean isWideScreen(Context context) {
       Display disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
       int rotation = disp.getRotation();
       // In rotations 0 and 180 the raw width and height show the screen's shape; at 90 and 270
       // they are swapped, so the comparison flips.
       if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
           return disp.getWidth() > disp.getHeight();
       }        
       return disp.getWidth() < disp.getHeight();
   }

}
