/*
 * Keeps the pager's focusedItem in step with the pager's own focus. Gaining focus always
 * highlights item 0; losing it clears the highlight and sets focusedItem to -1, meaning no item is
 * focused. The event is then passed on to the pager's own focus listener, if one is set.
 */
package com.tf.thinkdroid.manager.content;

import android.view.View;

/**
 * Delegate for view.OnFocusChangeListener.
 * 
 *
 */
final class PagerFocusChangeListener implements View.OnFocusChangeListener {
        final RecentPreviewViewPager pager;

        PagerFocusChangeListener(RecentPreviewViewPager pager) {
                this.pager = pager;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                        pager.focusedItem = 0;
                        pager.setItemFocused(pager.focusedItem, true);
                } else {
                        pager.setItemFocused(pager.focusedItem, false);
                        pager.focusedItem = -1;
                }
                if (pager.focusChangeListener != null) {
                        pager.focusChangeListener.onFocusChange(view, hasFocus);
                }
        }
}
