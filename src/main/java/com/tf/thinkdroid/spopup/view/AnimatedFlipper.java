/*
 * ViewFlipper that wraps around at both ends and changes page on a horizontal swipe, fading and
 * sliding the pages in the direction of the swipe. onTouchEvent records the down point. On a move
 * that is far enough and more horizontal than vertical, it picks the matching animation pair and
 * calls showNext or showPrevious. After that the swiping flag swallows the rest of the gesture,
 * and dispatchTouchEvent holds back the final up from child views. Every page change, by swipe or
 * by a direct call, is reported to the PageListener list.
 */
package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.tf.thinkdroid.common.spopup.PageListener;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.SpopupResources;

import java.util.ArrayList;

public class AnimatedFlipper extends ViewFlipper {

    public AnimatedFlipper(Context context) {
        super(context);
        initAnimations();
    }

    public AnimatedFlipper(Context context, AttributeSet attr) {
        super(context, attr);
        initAnimations();
    }
    
    /**
     * From the last child this goes back to child 0 instead of stopping. Listeners are told only
     * after the page has changed. If there are no children or no current view, nothing moves and
     * no listener is called.
     */
    @Override
    public void showNext() {
        View lastChild = getChildAt(getChildCount() - 1);
        View currentView = getCurrentView();
        
        if (lastChild != null && currentView != null) {
            if (lastChild.equals(currentView)) {
                // 베이스 페이지가 나오게 함.
                setDisplayedChild(0);
            } else {
                super.showNext();
            }
            
            // When listeners is null, nobody is notified.
            if (listeners != null) {
                for (int i = 0, size = listeners.size(); i < size; i++) {
                    listeners.get(i).onNext();
                }
            }
        }
    }
    
    /**
     * Mirror of showNext: from the first child it jumps to the last child.
     */
    @Override
    public void showPrevious() {
        View firstChild = getChildAt(0);
        View currentView = getCurrentView();
        
        if (firstChild != null && currentView != null) {
            if (firstChild.equals(currentView)) {
                // 마지막 페이지가 나오게 함.
                setDisplayedChild(getChildCount() - 1);
            } else {
                super.showPrevious();
            }
            
            if (listeners != null) {
                for (int i = 0, size = listeners.size(); i < size; i++) {
                    listeners.get(i).onPrevious();
                }
            }
        }
    }
    
    /**
     * swiping stays true from the move that ends the gesture's handling until the next down.
     */
    private boolean swiping = false;
    protected float downX = 0;
    protected float currentX = 0;
    protected float downY = 0;
    protected float currentY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once a swipe has fired, the up is consumed here before any child sees it, so the drag
        // that flipped the page does not also click the item under the finger.
        if (swiping && ev.getAction() == MotionEvent.ACTION_UP) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        
        // Down resets the gesture and goes to the superclass, whose return value decides whether
        // the rest of the gesture reaches this view.
        if (action == MotionEvent.ACTION_DOWN) {
            swiping = false;
            downX = event.getX();
            downY = event.getY();
            
            return super.onTouchEvent(event);
        }
        
        if (swiping) {
            return true;
        }
        
        if (action == MotionEvent.ACTION_UP) {
            swiping = false;
            return false;
        }
        
        if (action == MotionEvent.ACTION_MOVE) {
            currentX = event.getX();
            currentY = event.getY();
            
            // Only horizontal travel beyond the 40 dp threshold counts; smaller moves fall through
            // and return false.
            if (Math.abs(currentX - downX) > DeviceUtils.dpToPx(getContext(), 40)) {
                
                if (getChildCount() > 1) {
                    
                    // Horizontal travel is compared with vertical travel. For example dx = -70 and
                    // dy = 20 gives 3.5, so the page flips, while dx = 70 and dy = 90 gives about
                    // 0.78, so it does not. A move with no vertical travel divides by zero in
                    // float, which gives infinity and still passes.
                    if (Math.abs((downX - currentX) / (downY - currentY)) > 1) {
                        
                        // A leftward drag brings the next page in from the right; a rightward drag
                        // brings the previous page in from the left.
                        if (currentX < downX) {
                            setInAnimation(nextInAnimation);
                            setOutAnimation(nextOutAnimation);
                            showNext();
                        } else if (currentX > downX) {
                            setInAnimation(previousInAnimation);
                            setOutAnimation(previousOutAnimation);
                            showPrevious();
                        }
                    }
                }
                
                // The flag is set even when there is only one child or the drag was too steep, so
                // any long horizontal drag ends this gesture's handling.
                swiping = true;
                return true;
            }
        }
        
        return false;
    }
    
    private AnimationSet nextInAnimation;
    private AnimationSet nextOutAnimation;
    private AnimationSet previousInAnimation;
    private AnimationSet previousOutAnimation;

    /**
     * Builds four fade-and-slide sets of 300 ms each, with a slide distance of half the value at
     * index 1 of SpopupResources.getScreenSize. Next-in slides from +width to 0 while next-out
     * slides from 0 to -width, so the old page leaves to the left as the new one enters from the
     * right. The previous sets mirror this. The distance is computed once, from the constructors.
     */
    private void initAnimations() {
        float width = SpopupResources.getScreenSize(getContext())[1] / 2.0f;

        nextInAnimation = new AnimationSet(true);
        nextInAnimation.setAnimationListener(new FlipperAnimationListener(this));
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(300);
        nextInAnimation.addAnimation(alpha);

        TranslateAnimation slide = new TranslateAnimation(width, 0, 0, 0);
        slide.setDuration(300);
        nextInAnimation.addAnimation(slide);

        nextOutAnimation = new AnimationSet(true);
        nextOutAnimation.setAnimationListener(new FlipperAnimationListener(this));
        alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(300);
        nextOutAnimation.addAnimation(alpha);
        slide = new TranslateAnimation(0, -1 * width, 0, 0);
        slide.setDuration(300);
        nextOutAnimation.addAnimation(slide);

        previousInAnimation = new AnimationSet(true);
        previousInAnimation.setAnimationListener(new FlipperAnimationListener(this));
        alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(300);
        previousInAnimation.addAnimation(alpha);

        slide = new TranslateAnimation(-1 * width, 0, 0, 0);
        slide.setDuration(300);
        previousInAnimation.addAnimation(slide);

        previousOutAnimation = new AnimationSet(true);
        previousOutAnimation.setAnimationListener(new FlipperAnimationListener(this));
        alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(300);
        previousOutAnimation.addAnimation(alpha);

        slide = new TranslateAnimation(0, width, 0, 0);
        slide.setDuration(300);
        previousOutAnimation.addAnimation(slide);
    }

    /**
     * Left null here; showNext and showPrevious skip notification while it is null.
     */
    ArrayList<PageListener> listeners;
}
