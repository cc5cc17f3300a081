/*
 * Holds one bookmark entry for BookmarksScreen: its outline item, title, nesting level, expanded
 * flag, and the screen that owns it.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.OutlineItem;

final class BookmarkScreenItem {
    String title;
    public OutlineItem outline;
    public int level;
    public boolean expanded;
    final BookmarksScreen screen;

    public BookmarkScreenItem(BookmarksScreen screen, OutlineItem outline, String title, int level) {
        this.screen = screen;
        this.outline = outline;
        this.title = title;
        this.level = level;
    }

}
