/*
 * Turns BookmarkScreenItem entries into list rows. Items come in through addItem, and getView
 * fills a recycled or newly inflated row from the item at each position. The screen reference is
 * stored, but getView uses only the item and the context.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.pdf.PdfRef;

/**
 * The rows of the bookmarks screen: an outline entry's title, indented by its level, with an
 * expander where the entry has children.
 */
final class BookmarkScreenAdapter extends ArrayAdapter<BookmarkScreenItem> {
    private final Context context;
    final BookmarksScreen screen;

    BookmarkScreenAdapter(BookmarksScreen screen, Context context) {
        super(context, R.layout.tfp_bookmark_row);
        this.screen = screen;
        this.context = context;
    }

    final void addItem(BookmarkScreenItem item) {
        add(item);
    }

    @Override
    public final View getView(int position, View view, ViewGroup group) {
        // Android passes in a previously used row when it can, and a new one is inflated only when
        // none is given. So every view in the row must be set on each call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tfp_bookmark_row, null);
        }
        BookmarkScreenItem item = getItem(position);
        ImageView expandIcon = (ImageView) view.findViewById(R.id.tfp_icon);
        // An outline whose first child is a PdfRef has children to expand.
        boolean expandable = item.outline != null && item.outline.first instanceof PdfRef;
        expandIcon.setImageResource(item.expanded ? R.drawable.tfp_ic_list_collapse_icon : R.drawable.tfp_ic_list_expand_icon);
        // INVISIBLE rather than GONE keeps the icon's space, so the titles of leaf entries line up
        // with those of parent entries.
        expandIcon.setVisibility(item.expanded || expandable ? View.VISIBLE : View.INVISIBLE);
        // Indents 16 pixels per level through the icon's left padding; level 2 pushes the icon 32
        // pixels right.
        expandIcon.setPadding(item.level * 16, 0, 0, 0);
        TextView nameLabel = (TextView) view.findViewById(R.id.tfp_name);
        // Items without an outline show their own title.
        nameLabel.setText(item.outline != null ? item.outline.title : item.title);
        return view;
    }
}
