/*
 * Shows the current slide's notes title in a popup placed at the bottom right, above the
 * slide-show controls. The popup is created once and kept. Each run while it is hidden sets its
 * content, size, padding, background and position again. Nothing is shown when there is no current
 * slide or when the popup is already visible.
 */
package com.tf.thinkdroid.show.action;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.widget.TFPopupWindow;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.widget.SlideShowControls;

public final class SlideNotePreviewAction extends ShowAction {
    /**
     * Created on first use and reused across runs of this action.
     */
    private TFPopupWindow popupWindow;
    
    public SlideNotePreviewAction(ShowActivity activity, int actionType) {
        super(activity, actionType);
    }
    
    @Override
    protected final boolean onDefaultAction(ActionData actionData) {
        
        Slide slide = getShowActivity().getPresentationController().getCurrentSlide();
        if(slide != null){
            if(popupWindow == null){
                popupWindow = new TFPopupWindow(getShowActivity());
                popupWindow.setWrapWidth(LayoutParams.WRAP_CONTENT);
                popupWindow.setWrapHeight(LayoutParams.WRAP_CONTENT);
            }
            if(!popupWindow.isShowing()){ 
                // From Honeycomb on, the popup content is drawn on a software layer; a null
                // wrapper is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    View wrapper = popupWindow.getContentWrapper();
                    if (wrapper != null) {
                        wrapper.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                }
                String title = slide.getNotesTitle();
                // A null title becomes empty text, so the popup still opens.
                if(title==null) title = "";
                
                int width;
                int height;
                int padding_left_right;
                int padding_top_bottom;
                int offsetX;
                int offsetY;
                int titleTextSize;
                
                // From Honeycomb on, the sizes are fixed pixel values and scroll-button images are
                // set. On older versions the same kinds of sizes are given in dp and converted to
                // pixels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    titleTextSize = 18;
                    width = 430;
                    height = 322;
                    padding_left_right = 25;
                    padding_top_bottom = 10;
                    offsetX = 22;
                    offsetY = 30;
                    Resources resource = getShowActivity().getResources();
                    popupWindow.setScrollButtonDrawables(resource.getDrawable(R.drawable.btn_slide_note_preview_up), resource.getDrawable(R.drawable.btn_slide_note_preview_down));
                } else {
                    titleTextSize = 11;
                    width = (int) DensityUtils.dpToPx(291);
                    height = (int) DensityUtils.dpToPx(215);
                    padding_left_right = (int) DensityUtils.dpToPx(17);
                    padding_top_bottom = (int) DensityUtils.dpToPx(12);
                    offsetX = (int) DensityUtils.dpToPx(15);
                    offsetY = (int) DensityUtils.dpToPx(15);
                }
                
                TextView tv = new TextView(getShowActivity());
                tv.setText(title);
                tv.setTextColor(Color.BLACK);
                // TextView.setTextSize with a single argument takes scaled-pixel units.
                tv.setTextSize(titleTextSize);
                LinearLayout ll = new LinearLayout(getShowActivity());
                ll.addView(tv);
                
                popupWindow.setContentView(ll);
                popupWindow.setSize(width, height);
                // The same padding is used on the left and right, and the same on the top and
                // bottom.
                popupWindow.getContentWrapper().setPadding(padding_left_right, padding_top_bottom, padding_left_right, padding_top_bottom);
            
                popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
                // A fresh background drawable is made each time the popup is shown.
                popupWindow.setBackground(new RoundRectDrawable());
    
                SlideShowControls controls = getShowActivity().getSlideShowControls();
                
                // The popup is anchored to the controls' parent. The vertical offset adds the
                // controls' height; for example, 60-pixel controls on the Honeycomb path give 60 +
                // 30 = 90.
                popupWindow.showAt((View) controls.getParent(), Gravity.RIGHT | Gravity.BOTTOM, offsetX, controls.getHeight() + offsetY);
            }
        }
        // Delegates to the base action whether or not a popup was shown.
        return super.onDefaultAction(actionData);
    }
}
