/*
 * Feeds the comments list from the static CommentsScreen.comments collection by position. Each row
 * shows the annotation's page number, its text and an icon for its type, tinted with the
 * annotation's color forced fully opaque.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.tf.thinkdroid.pdf.annotation.Annotation2;

final class CommentAdapter extends BaseAdapter {
    final CommentsScreen screen;
    public CommentAdapter(CommentsScreen screen) {
        this.screen = screen;
    }

    public final int getCount() {
        return CommentsScreen.comments.size();
    }

    public final Object getItem(int position) {
        // The item is only the boxed position; the annotation itself stays in
        // CommentsScreen.comments.
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return ((long)position);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row is reused when one is given; a new row is inflated only when none is
        // offered.
        if(convertView == null) {
            view = LayoutInflater.from(this.screen).inflate(R.layout.tfp_comment_row, null);
        } else {
            view = convertView;
        }
        Object obj = CommentsScreen.comments.elementAt(position);
        ((TextView)view.findViewById(R.id.tfp_title)).setText(PdfUiUtils.replaceAllOccurrences(this.screen.getString(R.string.tfp_misc_page_num), "%1", Integer.toString((((Annotation2)obj)).getPageNumber())));
        TextView textView = (TextView)view.findViewById(R.id.tfp_details);
        Annotation2 annot = (Annotation2)obj;
        String popupText = annot.contents;
        // contents is read without a null check, so it must be non-null. When it is empty the
        // subject is shown, and when the subject is also null or empty the text is cleared.
        if(popupText.length() > 0) {
            textView.setText(popupText);
        } else {
            popupText = annot.subject;
            if ((popupText == null) || (popupText.length() <= 0)) {
                textView.setText(((CharSequence)null));
            } else {
                textView.setText(popupText);
            }
        }
        ((ImageView)view.findViewById(R.id.tfp_icon)).setImageDrawable(new CommentIcon(this.screen, this.screen, ((Annotation2)obj).getType(), 0xFF000000 | ((Annotation2)obj).getColor().toArgb()));
        return view;
    }
}
