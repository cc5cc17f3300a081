/*
 * A horizontal layout holding a single-line caption TextView whose colour, size and width limit
 * come from PopupResourceHolder. Tapping the caption toggles its selected state, which starts or
 * stops the marquee scrolling set up with TruncateAt.MARQUEE. setMarquee sets the same state
 * directly and keeps the toggle flag in step, so the next tap flips from that state.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.widget.popup.PopupResourceHolder;

public class CaptionItem extends LinearLayout implements View.OnTouchListener{
    protected ImageView iconView;
    protected TextView captionView;
    protected float textSize = 22f;
    /**
     * Opaque white until setUISet replaces it with the PopupResourceHolder value.
     */
    protected int textColor = 0xffffffff;
    /**
     * Converts 5 dp through TouchItem.dpToPx, which multiplies by the density scale.
     */
    protected int padding = Math.round(TouchItem.dpToPx(5f));
    /**
     * Mirrors the caption's selected state, so each ACTION_DOWN flips it.
     */
    private boolean marqueeEnabled;
    /**
     * The pixel size of kpopup_max_width, with getDimension's float result truncated to int.
     */
    protected int maxWidth;

    /**
     * setUISet runs before the TextView is built, so the colour and size applied to it are the
     * resource values rather than the field defaults. PopupResourceHolder.resources must already
     * be assigned, which TouchItem's constructor does; otherwise reading the dimension fails.
     */
    private CaptionItem(Context context, Drawable icon, String caption) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);

        setUISet();

        captionView = new TextView(context);
        captionView.setTextColor(textColor);
        captionView.setTextSize(textSize);
        captionView.setGravity(Gravity.LEFT);
        captionView.setOnTouchListener(this);
        captionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        captionView.setFocusable(true);
        captionView.setSingleLine();
        captionView.setText("Caption");
        addView(captionView);
    }

    public CaptionItem(Context context) {
        this(context, null, null);
    }

    public void setUISet() {
        textColor = PopupResourceHolder.getTextColor();
        textSize = PopupResourceHolder.getTextSize();
        maxWidth = (int)PopupResourceHolder.resources.getDimension(R.dimen.kpopup_max_width);
    }

    public void setIcon(Drawable icon) {
        // Does nothing while iconView is null; the constructor here creates only captionView.
        if (iconView != null)
            iconView.setImageDrawable(icon);
    }

    public void setText(String text) {
        if (captionView!= null)
            captionView.setText(text);
    }

    public void setText(Spanned text){
        if (captionView!=null){
            captionView.setText(text);
        }
    }

    public void setTextSize(int size){
        // TextView.setTextSize(float) treats the value as scaled pixels (sp).
        if (captionView!= null)
            captionView.setTextSize(size);
    }

    public void setTextColor(int color){
        if (captionView!= null)
            captionView.setTextColor(color);
    }

    /**
     * Only -3333 and -2222 map to RIGHT and LEFT; any other value, including Gravity.LEFT itself,
     * becomes CENTER.
     */
    public void setTitleGravity(int gravity) {
        switch (gravity){
            case -3333:
                gravity = Gravity.RIGHT;
                break;
            case -2222:
                gravity = Gravity.LEFT;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }

        if (captionView!= null)
            captionView.setGravity(gravity);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on ACTION_DOWN consumes the touch; other actions return false and are
        // left to the TextView's own handling.
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            marqueeEnabled = !marqueeEnabled;
            captionView.setSelected(marqueeEnabled);
            return true;
        }

        return false;
    }

    public void setMarquee(boolean enable){
        // Dereferences captionView without the null check that the setters use, so it is meant to
        // be called only after construction.
        captionView.setSelected(enable);
        marqueeEnabled = enable;
    }

    public void setCaptionWidth(int width){
        captionView.setWidth(width);
    }
}
