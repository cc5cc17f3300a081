/*
 * Renders bookmark outline items as list rows, each with a title and an indented expand or
 * collapse icon. Tapping the icon asks the owning BookmarksFragment to load the item's children or
 * to collapse it. The fragment manages the list contents, while this adapter only draws rows and
 * forwards clicks.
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

public final class BookmarkAdapter extends ArrayAdapter<BookmarkFragmentItem> {
    private Context context;
    final BookmarksFragment fragment;

    public BookmarkAdapter(BookmarksFragment fragment, Context _context) {
        super(_context, R.layout.tfp_bookmark_row);
        this.fragment = fragment;
        this.context = _context;
    }

    @Override
    public final View getView(int position, View view, ViewGroup group) {
        // A recycled row is reused as is; a new row is inflated only when none is given, and it
        // gets no parent.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tfp_bookmark_row, null);
        }
        final BookmarkFragmentItem item = getItem(position);

        ImageView expandIcon = (ImageView)view.findViewById(R.id.tfp_icon);
        if (item.expanded) {
            expandIcon.setImageResource(R.drawable.tfp_ic_list_collapse_icon);
            expandIcon.setVisibility(View.VISIBLE);
        } else {
            expandIcon.setImageResource(R.drawable.tfp_ic_list_expand_icon);
            // A collapsed item shows the expand icon only when its outline entry's first value is
            // a PdfRef. Otherwise the icon is INVISIBLE, so it still takes up its space in the
            // row.
            boolean expandable = item.page.first instanceof PdfRef;
            expandIcon.setVisibility(expandable ? View.VISIBLE : View.INVISIBLE);
        }
        // Indents by 16 pixels per level; for example, level 2 gives 32 pixels of left padding.
        expandIcon.setPadding(item.level * 16, 0, 0, 0);
        // A new listener is set on every bind, so a recycled row acts on its current item rather
        // than on the item it showed before.
        expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.expanded) {
                    if (item.page.first instanceof PdfRef) {
                        fragment.loadChildren(item);
                    }
                } else if (item.expanded) {
                    fragment.collapseItem(item);
                }
            }
        });

        TextView nameLabel = (TextView)view.findViewById(R.id.tfp_name);
        nameLabel.setText(item.page.title);
        return view;
    }
}
