package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.tf.thinkdroid.pdf.blocker.AnnotBlockList;
import com.tf.thinkdroid.pdf.blocker.TextBlock;
import com.tf.thinkdroid.pdf.pdf.PdfDocument2;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manages searching for all instances of a given string in the current
 * document.
 */
public final class SearchManager2
{
	/**
	 * The actual search results.
	 */
	private Vector matches;
	/**
	 * The RenderView (and by extension the document) that we're searching over.
	 */
	RenderView view;
	/**
	 * The current match.
	 */
	int currentIndex;
	/**
	 * The page of the last search.
	 */
	int searchPage;
	/**
	 * The last search string used so we can be sure to only search the right pages.
	 */
	String searchText;
	/**
	 * The total number of matches found in this document.
	 */
	private int totalMatches;
	/**
	 * Not read by the search, which always ignores case through the pattern flags.
	 */
	private boolean ignoreCase;
	private boolean pageWrapped;

	/**
	 * An array of flags which express whether a given page has been search for text.
	 */
	private boolean[] searchedPages;
	/**
	 * If true, attempting a subsequent search will start from the beginning.
	 */
	boolean restart;
	/**
	 * If true we're moving from match to match.
	 */
	boolean navigating;
	/**
	 * If true we're searching the document.
	 */
	boolean searching;

	/**
	 * The dialog shown while searching other pages; the user can cancel it.
	 */
	ProgressDialog progressDialog;

	/**
	 * The direction of the page search: 1 for forward, 2 for backward.
	 */
	int direction = 0;

	/**
	 * Constructs a new search manager, which controls searching for a given
	 * document.
	 * 
	 * @param view
	 *            the RenderView representing the document to search.
	 */
	public SearchManager2(RenderView view)
	{
		this.view = view;
		clearMatches();
	}

	/**
	 * Initiates searching on the next or previous page.
	 */
	private void advanceToPage(String text, int direction)
	{
		// Store the direction used for searching.
		this.direction = direction;
		int xx = view.getPageNum();
		// Mark the current page as searched and check to see if all pages are searched.
		searchedPages[xx - 1] = true;
		boolean allSearched = true;
		for (int x = searchedPages.length - 1; x >= 0; x--)
		{
			if (!searchedPages[x])
			{
				allSearched = false;
				break;
			}
		}

		// If all the pages are searched then inform the user and close progress dialog if necessary.
		if (allSearched)
		{
			// Inform the user.
			int numId = totalMatches == 0 ? R.string.last_page_reached_toast : R.string.search_end_reached_msg;
			Toast toast = Toast.makeText(view.getContext(), numId, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			// Reset match count and search text.
			clearMatches();
			searchText = null;

			// Close progress dialog if necessary.
			showProgress(null, false);

			// Go to the original view.
			view.gotoPage(xx, null, false, true);
		}
		// If we are not done searching all the pages.
		else
		{
			int numPages = view.getNumPages();
			if (direction == 1)
				xx = xx < numPages ? xx + 1 : 1;
			else
				xx = xx > 1 ? xx - 1 : numPages;
			clearMatches();
			// The page change is expected to trigger the search of the new page; matches are
			// cleared first so it starts from index -1.
			view.gotoPage(xx, null, true, false);
			showProgress(text, true);
		}
	}

	/**
	 * Clears the current match indicator.
	 */
	private void clearMatches()
	{
		currentIndex = -1;
		matches = null;
	}

	/**
	 * Performs preparation for a search to be done.
	 * 
	 * @param text
	 *            the search text.
	 * @return if true all preparations for search were done and search is ready
	 *         to be started.
	 */
	private boolean prepareSearch(String text)
	{
		boolean readyToSearch = false;
		// A call during an active search cancels it instead of starting a new one.
		if (searching)
		{
			// Reset all the flags if the manager is still searching for text.
			reset();
		}
		else
		{
			if (restart)
			{
				clearMatches();
				restart = false;
			}

			navigating = true;
			// If the searchtext is null or if the searchtext has changed then start from the beginning of the doc.
			if ((searchText == null) || (!searchText.equalsIgnoreCase(text)))
			{
				// Reset flags and objects.
				currentIndex = -1;
				searchedPages = new boolean[view.getNumPages()];
				totalMatches = 0;
			}
			readyToSearch = true;
		}

		return readyToSearch;
	}

	/**
	 * Retrieves the number of selections.
	 * 
	 * @return the number of selections.
	 */
	public final int getMatchCount()
	{
		return matches != null ? matches.size() : 0;
	}

	/**
	 * Searches the current page for the given text, ignoring case.
	 * @return the number of matches on the current page.
	 */
	public final int search(String text)
	{
		int mCnt = 0;
		if (text != null && text.length() > 0)
		{
			RenderState state = view.getRenderState();

			searchText = text;
			searchPage = state.pageNumber;

			PdfDocument2 doc = state.document;

			boolean pageDirection = (pageWrapped);
			boolean ignoreCase = (this.ignoreCase);
			boolean dbman = (state.textRectMode);
			int page = state.pageNumber;

			TextBlock tb = doc.blockInfo.getTextBlock(page);

			Vector m = null;
			if (tb != null)
			{
				m = new Vector<AnnotBlockList>();

				// The text is matched literally, ignoring case.
				int searchFlags = Pattern.CASE_INSENSITIVE | Pattern.LITERAL;
				// LITERAL keeps regex metacharacters in the search text from having meaning, e.g.
				// "a.b" only matches "a.b".
				Pattern p = Pattern.compile(text, searchFlags);
				Matcher matcher = p.matcher(tb.getText());

				while (matcher.find())
				{
					Vector charSeries = tb.getCharSeries();

					Vector rectVector = TextBlock.getRects(charSeries, matcher.start(), matcher.end(), dbman);

					m.add(new AnnotBlockList(rectVector, 2));
				}
			}

			// Null when the page has no text block, which makes getMatchCount return 0.
			matches = m;

			if (null != matches)
				mCnt = matches.size();
		}

		return mCnt;
	}

	/**
	 * Selects the indicated match. This is a zero-based call. I.e. the first index is zero.
	 * 
	 * @param i
	 *            the index of the match.
	 */
	public final AnnotBlockList getMatch(int i)
	{
		// Throws if called before any search has set matches.
		return i >= 0 && i < matches.size() ? (AnnotBlockList) matches.elementAt(i) : null;
	}

	private Handler mHandler;

	/**
	 * Shows the progress dialog for the given text, or hides it through the handler.
	 */
	void showProgress(String text, boolean isToShow)
	{
		if (isToShow)
		{
			if (mHandler == null)
				mHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						// Dismissal runs on the handler's thread through a message, so it can be
						// requested from anywhere reset is called.
						progressDialog.dismiss();
						progressDialog = null;
					}
				};

			if (progressDialog == null)
			{
				Context context = view.getContext();
				progressDialog = ProgressDialog.show(context, null, PdfUiUtils.replaceAllOccurrences(context
						.getString(R.string.searching_msg), "%1", text), true, true, new DialogInterface.OnCancelListener()
				{

					@Override
					public void onCancel(DialogInterface arg0)
					{
						reset();
					}
				});
				progressDialog.setCanceledOnTouchOutside(false);
			}
		} else
		{
			if (mHandler == null)
				return;
			mHandler.sendEmptyMessage(0);
			// Dropping the handler means a second hide request returns early instead of dismissing
			// an already-null dialog.
			mHandler = null;
		}
	}

	/**
	 * Validates the current search by searching the current page again.
	 */
	public final void validate()
	{
		boolean valid = searchText != null && searchText.length() > 0 && matches != null && currentIndex >= 0;

		if (valid)
		{
			int currMatchCount = matches.size();
			int matchCount = search(searchText);

			// The match count must be unchanged and the current index still in range, otherwise
			// the whole search state is reset.
			valid = (currMatchCount == matchCount && currentIndex < matchCount);
			if (valid)
			{
				navigating = true;
				restart = false;
			}
		}

		if (!valid)
			reset();
	}

	/**
	 * Moves to the next match.
	 */
	public final void findNext(String text)
	{
		if (prepareSearch(text))
		{
			if (currentIndex == -1)
			{
				int matchCount = search(text);

				if (matchCount > 0)
				{
					currentIndex = 0;
					// totalMatches only grows when a page is first entered, so moving within a
					// page does not count again.
					totalMatches += matchCount;

					view.ensureVisible(getMatch(currentIndex), true);

					showProgress(null, false);
				} else
				{
					advanceToPage(text, 1);
				}
			} else
			{
				if (currentIndex < matches.size() - 1)
				{
					currentIndex++;
					view.ensureVisible(getMatch(currentIndex), true);
				} else
				{
					advanceToPage(text, 1);
				}
			}
		}
	}

	/**
	 * Resets the search state and flags.  Also closes the progress dialog.
	 */
	public final void reset()
	{
		showProgress(null, false); // hide the dialog

		searchText = null;
		navigating = false;
		searching = false;
		restart = false;
		clearMatches();
	}

	/**
	 * Moves to the previous match.
	 */
	public final void findPrevious(String text)
	{
		if (prepareSearch(text))
		{
			if (currentIndex == -1)
			{
				int matchCount = search(text);

				if (matchCount > 0)
				{
					// Searching backward starts at the last match of the page.
					currentIndex = matchCount - 1;
					totalMatches += matchCount;

					view.ensureVisible(getMatch(currentIndex), true);
					showProgress(null, false);
				} else
				{
					advanceToPage(text, 2);
				}
			} else
			{
				if (currentIndex > 0)
				{
					currentIndex--;
					view.ensureVisible(getMatch(currentIndex), true);
				} else
				{
					advanceToPage(text, 2);
				}
			}
		}
	}

}
