/*
 * Holds one bookmark list row: its outline entry, title, nesting level used for indenting, whether
 * its children are shown, and the owning fragment.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.OutlineItem;

final class BookmarkFragmentItem {
    public OutlineItem page;
    String title;
    public boolean expanded;
    public int level;
    final BookmarksFragment fragment;

    public BookmarkFragmentItem(BookmarksFragment fragment, OutlineItem page, String text, int level) {
        this.fragment = fragment;
        this.page = page;
        this.title = text;
        this.level = level;
    }
}
