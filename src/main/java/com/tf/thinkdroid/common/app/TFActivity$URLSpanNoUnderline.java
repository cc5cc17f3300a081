package com.tf.thinkdroid.common.app;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

    class URLSpanNoUnderline extends URLSpan {

        boolean pressed = false;

        public URLSpanNoUnderline(String url) {
            super(url);
        }

        /**
         * The handler is created with the thread's looper, so spans must be built on the UI
         * thread.
         */
        Handler highlightHandler = new Handler() {

            public void handleMessage(Message msg) {
                pressed = false;
            }
        };

        @Override
        public void onClick(View widget) {
            super.onClick(widget);
            // The highlight draws on the next invalidate; drawing then posts a message that clears
            // it.
            pressed = true;
            widget.postInvalidate();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);

            if (pressed) {
                ds.bgColor = Color.parseColor("#2fa4cf");
                // The flag clears once drawn, so the highlight shows for about one frame.
                highlightHandler.sendEmptyMessage(0);
            } else {
                ds.bgColor = 0;
            }
        }
    }
