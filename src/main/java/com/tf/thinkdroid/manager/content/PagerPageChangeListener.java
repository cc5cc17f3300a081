/*
 * Forwards every page change event to the pager's own pageChangeListener, if set, and on a page
 * selection first re-applies the focus highlight to focusedItem.
 */
package com.tf.thinkdroid.manager.content;

/**
 * Forwarding listener. For internal use only.
 * 
 *
 */
final class PagerPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
        final RecentPreviewViewPager pager;

        PagerPageChangeListener(RecentPreviewViewPager pager) {
                this.pager = pager;
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {
                if (pager.pageChangeListener != null) {
                        pager.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
        }

        @Override
        public final void onPageSelected(int position) {
                // focusedItem is -1 while the pager has no focus, so the highlight is re-applied
                // after a page change only while the pager holds focus.
                if (pager.focusedItem >= 0) {
                        pager.setItemFocused(pager.focusedItem, true);
                }
                if (pager.pageChangeListener != null) {
                        pager.pageChangeListener.onPageSelected(position);
                }
        }

        @Override
        public final void onPageScrollStateChanged(int scrollState) {
                if (pager.pageChangeListener != null) {
                        pager.pageChangeListener.onPageScrollStateChanged(scrollState);
                }
        }
}
