/*
 * Binds FileItem entries to rows of the default file-list layout for a FileBrowseFragment. Each
 * row shows the item's icon, its name and a summary line, and rows are reused through convertView.
 * The name comes from a string resource when one is set and from the raw name otherwise. The
 * summary line is collapsed when it is empty.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ParentDirectoryItem;
import com.tf.thinkdroid.manager.util.ManagerUtils;

final class FileBrowseAdapter extends ArrayAdapter<FileItem> {
    
    final FileBrowseFragment fragment;
    
    public FileBrowseAdapter(FileBrowseFragment fragment, Context context) {
        super(context, 0);
        this.fragment = fragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        FileItem item = getItem(position);

        // create view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.default_filelist_item, null);
        }

        // Icon
        ImageView icon = (ImageView) convertView.findViewById(R.id.default_filelist_item_icon);
        // An iconResId of -1 marks an item without an icon resource, and setImageResource is
        // skipped for it.
        if (item.iconResId != -1) {
            icon.setImageResource(item.iconResId);
        }

        // Title
        TextView text = (TextView) convertView.findViewById(R.id.default_filelist_item_name);
        // A nameResId of 0 means no string resource is set, so the plain name is shown instead.
        if (item.nameResId == 0) {
            text.setText(item.name);
        } else {
            text.setText(item.nameResId);
        }

        // Sub title
        text = (TextView) convertView.findViewById(R.id.default_filelist_item_desc);
        // Parent-directory entries keep the fixed up-directory description, and every other item
        // gets its summary from ManagerUtils.getEntrySummary.
        String subTitle = fragment.getResources().getString(R.string.up_directory_des);
        if (!(item instanceof ParentDirectoryItem)) {
            subTitle = ManagerUtils.getEntrySummary(fragment.getActivity(), item);
        }
        text.setText(subTitle);

        // The else branch is needed because a recycled row may have had its summary hidden for an
        // earlier item.
        if (TextUtils.isEmpty(subTitle)) {
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
