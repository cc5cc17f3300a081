/*
 * Adapts a list of subtitle strings for a spinner-style action bar title. The closed view shows
 * the fixed title above the selected subtitle, and each drop-down row shows one subtitle.
 */
package com.tf.thinkdroid.calc.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.viewer.R;

import java.util.ArrayList;

public final class SheetTitleAdapter extends BaseAdapter {
    private CalcViewerActivity activity;
    private int defaultLayout;

    public String title;
    public ArrayList<String> subtitles;

    public SheetTitleAdapter(CalcViewerActivity activity, int defaultLayout, String title, ArrayList<String> subtitles) {
        this.activity = activity;
        this.defaultLayout = android.R.layout.simple_spinner_dropdown_item;
        this.title = title;
        this.subtitles = subtitles;
    }

    @Override
    public final int getCount() {
        // A null list counts as zero items.
        if (subtitles == null) {
            return 0;
        } else {
            return subtitles.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        // Out-of-range positions or a null list give null instead of throwing.
        if (subtitles != null && position >= 0 && position < subtitles.size()) {
            return subtitles.get(position);
        } else {
            return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports the id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call and convertView is ignored; the title is the same
        // for every position, and only the subtitle varies.
        View rootView = activity.getLayoutInflater().inflate(R.layout.calc_actionbar_main_view, null);
        TextView titleTextView = (TextView) rootView.findViewById(R.id.calc_actionbar_title);
        TextView subtitleTextView = (TextView) rootView.findViewById(R.id.calc_actionbar_subtitle);
        titleTextView.setText(title);
        subtitleTextView.setText(subtitles.get(position));
        return rootView;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows show only the subtitle at the given position, without the title.
        View rootView = activity.getLayoutInflater().inflate(R.layout.calc_actionbar_dropdown_view, null);
        TextView titleTextView = (TextView) rootView.findViewById(R.id.calc_actionbar_dropdown_title);
        titleTextView.setText(subtitles.get(position));
        return rootView;
    }

}
