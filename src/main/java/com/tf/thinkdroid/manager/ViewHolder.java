/*
 * Plain holder of one row's child views, kept with the row so that binding reuses them instead of
 * searching the view tree again; whoever builds the row fills the fields directly, with no
 * constructor or checks.
 */
package com.tf.thinkdroid.manager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one file list row, found once when the row is made (the grid row's title and
 * menu bars are null in the other layouts).
 */
final class ViewHolder {
    View frame;
    TextView name;
    TextView desc;
    TextView subDesc;
    ImageView icon;
    View checkFrame;
    CheckBox checkBox;
    View favoriteFrame;
    View favoriteButton;
    View deleteButton;
    View titleBar;
    View menuBar;
    View menuButton;
    View menuCloseButton;
    View menuFavoriteButton;
    View menuShareButton;
    View menuUploadButton;
}
