package com.tf.thinkdroid.pdf.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tf.thinkdroid.pdf.lib.R;

/**
 * Custom adapter for handling how the search results are presented.
 * Each entry in the list shows the result page number
 * and a sentence fragment surrounding the resulting word that was found.
 */
final class SearchResultAdapter extends BaseAdapter {
	/** Parent container for the search results. */
	final SearchManager searchManager;


    /** Constructor. */
    public SearchResultAdapter(SearchManager searchManager) {
        this.searchManager = searchManager;
    }

    /** {@inheritDoc} */
    public final int getCount() {
        return searchManager.results.size();
    }

    /** {@inheritDoc} */
    public final Object getItem(int position) {
        // This returns the position rather than the SearchResult. Callers look up results in
        // searchManager.results by index.
        return position;
    }

    /** {@inheritDoc} */
    public final long getItemId(int position) {
        return position;
    }

    /** {@inheritDoc} */
    public final View getView(int position, View convertView, ViewGroup parent) {
        SearchManager$SearchView sv;
        SearchResult result = (SearchResult)
        		searchManager.results.elementAt(position);
        // "%1" in the localized page label is replaced by the result's page number.
        String title = PdfUiUtils.replaceAllOccurrences(parent.getContext().getString(R.string.tfp_misc_page_num), "%1", Integer.toString(result.pageNumber));
        String desc = result.snippet;
        int start = result.start;
        // end is clamped to the snippet length. For example, a 5-char match in a 3-char snippet
        // gives end = start + 3, which keeps the range passed to SearchView in step with the
        // snippet's length.
        int end = start + Math.min(result.matchText.length(), desc.length());

        // Recycled rows are reused by updating their title and text, which avoids building a new
        // SearchView.
        if (convertView == null) {
            sv = new SearchManager$SearchView(searchManager, parent.getContext(), title, desc, start, end);
        } else {
            sv = (SearchManager$SearchView)convertView;
            sv.setTitle(title);
            sv.setDesc(desc, start, end);
        }

        // Only the row matching the manager's current resultIndex gets the selected background.
        // Other rows clear it, because a recycled view may still carry it.
        if (position == SearchManager.instance.currentIndex) {
        	sv.setBackgroundDrawable(
            		parent.getContext().getResources().getDrawable(R.drawable.tfp_list_selected_background));
        } else {
        	sv.setBackgroundResource(0);
        }

        return sv;
    }
}
