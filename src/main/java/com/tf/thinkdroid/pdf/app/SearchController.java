/*
 * Finds text page by page, literally and ignoring case, and steps through the matches in the
 * render view. findNext and findPrevious call prepareSearch, then count the matches on the current
 * page with countMatches. They then either show the next match or call advanceToPage.
 * advanceToPage marks the page as searched, moves to the neighbouring page with wrap-around and
 * shows a progress dialog. Once every page has been marked, a toast reports the result and the
 * state is cleared. Cancelling the dialog sets cancelled, which makes the next prepareSearch stop
 * the search.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.tf.thinkdroid.pdf.blocker.BlockBuilder;
import com.tf.thinkdroid.pdf.blocker.Segment;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final public class SearchController
{
	RenderView renderView;
	
	/**
	 * Page whose matches are held in matches; set by countMatches.
	 */
	int currentPage;
    
    /**
     * the handled match of this substring
     */
    private Vector<Segment> matches;
    
    /**
     * pages already searched for this substring
     */
    private boolean[] pageHits;

    /**
     * the Search string
     */
    String searchText;

    /**
     * whether the match state must be reset before the next search
     */
    boolean needsReset;

    /**
     * the total count of this substring
     */
    private int matchTotal;

	/**
	 * the current number of the match
	 */
	int currentMatch;

	private boolean wrapAround;

	/**
	 * <int>0</int> if searching not chosen; <int>1</int> for next, <int>2</int>
	 * for previous
	 */
	int direction = 0;

    /**
     * Set while a search runs and cleared by stopSearch.
     */
    boolean searching;
    /** Whether the search dialog was shown for the current page. */
    boolean dialogShown;
    /**
     * Set by cancelling the progress dialog; the next findNext or findPrevious then stops the
     * search instead of continuing.
     */
    boolean cancelled;
    
    private boolean dirty;
    
    /**
     * Created lazily when the dialog is shown and dropped when it is hidden; its message dismisses
     * the dialog.
     */
    private Handler handler;
	ProgressDialog progressDialog;

	public SearchController(RenderView rv)
	{
		renderView = rv; 
		resetState();
	}

	/**
	 * Counts of matches of a string in a page.
	 * 
	 * @param searchText
	 * @return
	 */
	public final int countMatches(String searchText)
	{
		// Null or empty text returns 0 without touching matches or currentPage.
		if ((searchText == null) || (searchText.length() <= 0))
		{
			return 0;
		}
		
		RenderState rs = renderView.getRenderState();
		this.searchText = searchText;
		currentPage = rs.pageNumber;

		Vector<Segment> result = null;

		PdfDocument3 doc = rs.document;

		boolean dirty = rs.dirty;

		BlockBuilder page = doc.getBlockBuilder(rs.pageNumber);
			
		if (page != null)
		{
			result = new Vector<Segment>();
			// LITERAL makes characters such as '.' or '*' match themselves, and CASE_INSENSITIVE
			// lets 'pdf' match 'PDF'.
			Pattern p = Pattern.compile(searchText, Pattern.LITERAL | Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(page.getText());
			while (m.find())
			{
				// Each match's character range is turned into highlight rectangles over the page's
				// character list, passing the render state's dirty flag.
				Vector<XYRect> hlTemp= BlockBuilder.getRects(page.getChars(),
						m.start(),
						m.end(),
						dirty);
				result.add(new Segment(hlTemp, 2)); 
			}
        }
			
	    // matches becomes null when the page has no block builder, which getMatchCount reports as
	    // 0.
	    this.matches = result;  
		int retVal = 0; 
		if (matches != null)
		{
			retVal = this.matches.size();
		}

		return retVal;
	}

	final void resetState()
	{
		// -1 means the current page has not been counted yet, which makes the next findNext or
		// findPrevious call countMatches.
		currentMatch = -1;
		matches = null;
	}

    /**
     * Iterates through matches until none are left in the doc, then continues
     * to the next page.
     * 
     * @param searchText
     */
    public final void findNext(String searchText)
    {
        if(!prepareSearch(searchText)){
            return;
        }
        
        // First step on a page: count its matches and show the first one, or move on when there
        // are none.
        if(currentMatch == -1){
            int n = countMatches(searchText);
            if (n <= 0)
            {
                advanceToPage(searchText, 1);
            }
            else
            {
                currentMatch = 0;
                // matchTotal sums the matches over every page of this search and decides which
                // message is shown when the search ends.
                matchTotal += n;
                renderView.ensureVisible(getMatch(currentMatch), true);
                showProgress(null, false);
            }
        }else{
            // Past the last match on the page, the search continues on the following page.
            if (currentMatch < matches.size() - 1){
                currentMatch++;
                renderView.ensureVisible(getMatch(currentMatch), true);
            }else{
                advanceToPage(searchText, 1);
            }
        }
    }

	
    /**
     * Iterates through matches until none are left in the doc, then continues
     * to the previous page.
     *
     * @param searchText
     */
    public final void findPrevious(String searchText)
    {
        if(!prepareSearch(searchText)){
            return;
        }

        if(currentMatch == -1){
            int n = countMatches(searchText);
            if (n <= 0)
            {
                advanceToPage(searchText, 2); 
            }else{
                // Searching backwards starts at the page's last match; for example, with 4 matches
                // it starts at index 3.
                currentMatch = n - 1;
                matchTotal += n;
                renderView.ensureVisible(getMatch(currentMatch), true);
                showProgress(null, false);
            }
        }else{
            if (currentMatch > 0){
                currentMatch--;
                renderView.ensureVisible(getMatch(currentMatch), true);
            }else{
                advanceToPage(searchText, 2); 
            }
        }
    }

    /**
     * @param matchNum
     * @return highlight rectangles of a match
     */
    public final Segment getMatch(int matchNum)
    {
        if (matchNum < 0 || matchNum >= matches.size() )
        {
            return null;
        }
        return matches.elementAt(matchNum);
    }
	
	/**
	 * @return the size of total matches of text initially found
	 */
	public final int getMatchCount()
	{
		int result = 0;
        if (matches != null){
            result = this.matches.size();
        }
		return result;
	}
	
    private boolean prepareSearch(String searchText)
    {
        if (cancelled){
            stopSearch();
            return false;
        }

        if (needsReset)
        {
            resetState();
            needsReset = false;
        }

        searching = true;

        // A different search text, compared ignoring case, restarts the counting: no page is
        // marked searched and the total is zeroed.
        if (this.searchText == null || !this.searchText.equalsIgnoreCase(searchText))
        {
            currentMatch = -1;
            // One flag per page, indexed by page number minus 1.
            pageHits = new boolean[renderView.getNumPages()];
            matchTotal = 0;
        }
        
        return true;
    }

	
	/**
	 * Re-counts the matches on the current page; keeps the search going if
	 * they are unchanged, otherwise stops it.
	 */
	public final void refreshSearch()
	{
		boolean continueSearch = false;

		if ((searchText != null) && (searchText.length() > 0)
				&& (matches != null) && (currentMatch >= 0))
		{
			int size = matches.size();
			int jj = countMatches(searchText);

			// The search continues only if the page still has the same number of matches and the
			// current index is still in range.
			if ((size == jj) && (currentMatch < jj))
			{
				continueSearch = true;
				searching = true;
				needsReset = false;
			}
		}

		if (!continueSearch)
		{
			stopSearch();
		}
	}

	void showProgress(final String title, final boolean show)
	{
		if (show)
		{
			if (handler == null)
			{
				handler = new Handler()
				{
					@Override
					public final void handleMessage(Message msg)
					{
						// Runs on the thread that created the handler and closes the dialog if it
						// is still open.
						if (progressDialog != null)
						{
							progressDialog.dismiss();
							progressDialog = null;
						}
					};
				};
			}
			
			if (progressDialog == null)
			{
				Context context = renderView.getContext();
				String message = context.getString(R.string.tfp_finding);
				message = PdfUiUtils.replaceAllOccurrences(message, "%1", title);
				// The dialog can be cancelled; cancelling marks the search as cancelled and
				// returns the view to the current page.
				progressDialog = ProgressDialog.show(context, null, message, true, true, new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						cancelled = true;
						progressDialog = null;
						int pageNum = renderView.getPageNum();
						renderView.gotoPage(pageNum, null, false, true);
					}
				});
				progressDialog.setCanceledOnTouchOutside(false);
			}
		}
		else
		{
			if (handler != null)
			{
				// Hiding goes through the handler's message queue; nothing is sent when show was
				// not requested since the last hide.
				handler.sendEmptyMessage(0);
				handler = null;
			}
		}
	}

    /**
     * @param searchText
     * @param direction 1:next page, 2:prev page
     */
    private void advanceToPage(String searchText, int direction)
    {
        this.direction = direction;
        
        int curPage = renderView.getPageNum();
        
        // The page just left is marked searched before looking for any page still unmarked.
        pageHits[curPage - 1] = true;
        
        int i=pageHits.length-1; 
        while (i >= 0){
            if (!pageHits[i])
                break;
            --i;
        }
        
        // done holds only when every page has been marked, for example all 5 entries true in a
        // 5-page document.
        boolean done = (i < 0);
        
        if (done){
            int msgId = (matchTotal == 0) ? R.string.tfp_find_no_matches : R.string.tfp_find_complete;

            Toast msg = Toast.makeText(renderView.getContext(), msgId, Toast.LENGTH_SHORT);
            msg.setGravity(Gravity.CENTER, 0, 0);
            msg.show();

            resetState();
            this.searchText = null;
            showProgress(null, false);

            renderView.gotoPage(curPage, null, false, true);
            return;
        }
        
        int numPages = renderView.getNumPages();
        int page = curPage;
        
        // Moves one page in the chosen direction with wrap-around; in a 5-page document, next from
        // page 5 goes to page 1 and previous from page 1 goes to page 5.
        if(this.direction == 1){
            if(page<numPages)
                page = page + 1;
            else
                page = 1;
        }else{
            if(page>1)
                page = page - 1;
            else
                page = numPages;
        }

        // Setting currentMatch back to -1 makes the next find call count the new page's matches.
        resetState();
        renderView.gotoPage(
            page,
            null,
            true,
            false);

        showProgress(searchText, true);
    }

    public final void stopSearch()
    {
        showProgress(null, false);
        // Clearing searchText makes the next find call treat its text as new, which resets the
        // page flags and the total.
        searchText = null;
        searching = false;
        cancelled = false;
        needsReset = false;

        resetState();
    }
}
