/*
 * A ViewPager that turns off swiping on tablets: touch handling and interception are passed to
 * ViewPager only when the isTablet resource is false, and otherwise return false.
 */
package com.tf.thinkdroid.manager.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tf.thinkdroid.manager.R;

public class TFViewPager extends ViewPager {
    // 태블릿이 아닐 때만 터치를 처리합니다.
    private boolean touchEnabled;

    public TFViewPager(Context context) {
        this(context, null);
    }

    public TFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once at construction; a configuration change does not update it.
        touchEnabled = !context.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(touchEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(touchEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }
}
