/*
 * Searches a PDF document's page text on a background thread and feeds the matches to a result
 * list adapter and a render view. One shared instance holds the query, the collected results and
 * weak references to the view and the document. The search thread talks to the UI through the
 * handler: what 1 appends results, 3 shows a no-match toast, 4 shows the loading indicator and 5
 * hides it. access$3200 finds the matches on one page and pairs each with its trimmed sentence and
 * the match offset within it.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;
import android.annotation.TargetApi;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Message;

import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.RenderProgressListener;

import java.lang.ref.WeakReference;
import java.text.BreakIterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchManager implements Handler.Callback {
	static SearchManager instance;
	private SearchResultAdapter resultAdapter;
	WeakReference viewRef;
	WeakReference documentRef;
	String query = "";
	int searchPage;
	/**
	 * The selected result, or -1 when none is selected, as set by reset and setActive.
	 */
	int currentIndex;
	/**
	 * True only while stopSearch is waiting for the search thread to join.
	 */
	boolean stopping;
	Vector results;
	Handler handler;
	Thread searchThread;
	Boolean searchPending;
	private static final ColorFilter highlightFilter;

	protected SearchManager() {
		this.resultAdapter = new SearchResultAdapter(this);
		this.results = new Vector();
		this.handler = new Handler(this);
	}

	public static SearchManager getInstance() {
		if (instance == null) {
			instance = new SearchManager();
		}

		return instance;
	}

	/**
	 * Clears searchThread whatever thread is passed in, so isSearching turns false.
	 */
	static Thread access$3100(SearchManager manager, Thread thread) {
		manager.searchThread = null;
		return null;
	}

	/**
	 * Returns every case-insensitive occurrence of query on the page, numbered from 0 in text
	 * order. The vector is empty when query or the page text is null.
	 */
	static Vector access$3200(SearchManager manager, String query, int page) {
		Vector found = new Vector();
		if (query != null) {
			String text = ((PdfDocument3) manager.documentRef.get()).loadPageText(page, (RenderProgressListener) null);
			if (text != null) {
				BreakIterator sentences = BreakIterator.getSentenceInstance();
				sentences.setText(text);
				// With LITERAL, regex characters in the
				// query match as plain text.
				Matcher matcher = Pattern.compile(query, Pattern.CASE_INSENSITIVE | Pattern.LITERAL).matcher(text);
				int index = 0;
				while (matcher.find()) {
					int matchStart;
					int matchEnd;
					// For queries of three or more characters, the positions used to look up the
					// sentence move one character inward on each side. For example, "cat" at
					// 10..13 looks up boundaries before 11 and after 12. A match that starts
					// exactly at a sentence start therefore doesn't also pull in the previous
					// sentence.
					if (query.length() >= 3) {
						matchStart = matcher.start() + 1;
						matchEnd = matcher.end() - 1;
					} else {
						matchStart = matcher.start();
						matchEnd = matcher.end();
					}
					// preceding and following return DONE past the text ends; these map to 0
					// and the text length.
					int sentenceStart = sentences.preceding(matchStart);
					if (sentenceStart == BreakIterator.DONE) {
						sentenceStart = 0;
					}
					int sentenceEnd = sentences.following(matchEnd);
					if (sentenceEnd == BreakIterator.DONE) {
						sentenceEnd = text.length();
					}
					// The offset is measured from the untrimmed sentence start and corrected
					// below.
					int offset = matcher.start() - sentenceStart;
					String sentence = text.substring(sentenceStart, sentenceEnd);
					String trimmed = sentence.trim();
					// Each leading whitespace character removed by trim lowers the offset by one.
					// For example, "  The cat." with the match 6 characters in gives offset 4,
					// which points at "cat" in "The cat.".
					if (trimmed.length() < sentence.length()) {
						// shift the offset by the whitespace trimmed from the start of the sentence
						char first = trimmed.charAt(0);
						for (int pos = 0; first != sentence.charAt(pos); pos++) {
							offset--;
						}
					}
					found.add(new SearchResult(manager, query, page, index++, trimmed, offset));
				}
			}
		}
		return found;
	}

	/** Whether the search bar is shown; RenderScreen sets it as its search view opens and closes. */
	static boolean showing;

	public static boolean isShowing() {
		return showing;
	}

	public final void setShowing(boolean showing) {
		SearchManager.showing = showing;
	}

	/**
	 * Always returns false.
	 */
	public static boolean isSupported() {
		return false;
	}

	/**
	 * Any search thread already in searchThread is replaced in the field without being stopped.
	 * The thread runs at minimum priority so it yields to the UI.
	 */
	public final void startSearch(String query, int page, boolean merge) {
		this.query = query;
		this.searchPending = false;
		this.searchThread = new SearchManager$SearchThread(this, page, merge);
		this.searchThread.setPriority(Thread.MIN_PRIORITY);
		this.searchThread.start();
	}

	/**
	 * Dropping queued messages 1 and 2 stops a halted search from delivering anything later. With
	 * clearResult false, the query, results, selection and find range are kept, and the view is
	 * only redrawn.
	 */
	public final void reset(boolean clearResult) {
		this.stopSearch();
		this.handler.removeMessages(1);
		this.handler.removeMessages(2);
		if (clearResult) {
			this.currentIndex = -1;
			this.query = "";
		}

		if (this.results != null && clearResult) {
			this.results.removeAllElements();
		}

		this.resultAdapter.notifyDataSetChanged();
		RenderView view = (RenderView) this.viewRef.get();
		if (view != null && view.getFindRange() != null) {
			if (clearResult) {
				view.setFindRange(null);
			}

			view.invalidate();
		}

	}

	/**
	 * False when there is no view, the view has been collected, or it has no render state. It is
	 * true only when the shown page number differs from page.
	 */
	public final boolean isDifferentPage(int page) {
		boolean different;
		if (this.viewRef == null) {
			different = false;
		} else {
			RenderView view = (RenderView) this.viewRef.get();
			different = view == null ? false
					: view.getRenderState() == null ? false : ((RenderView) this.viewRef.get()).getRenderState().pageNumber != page;
		}
		return different;
	}

	@TargetApi(11)
	public final void gotoResult(int index) {
		// An index out of range, including -1 or any index when there are no results, is ignored.
		if (index >= 0 && index < this.results.size()) {
			RenderView view = (RenderView) this.viewRef.get();
			if (view == null) {
				return;
			}
			view.getContext();
			SearchResult result = (SearchResult) this.results.elementAt(index);
			String label = Integer.toString(result.index) + ":" + result.matchText;
			view.setFindColor(-16728064);
			view.gotoLocation(result.pageNumber, 2, label, 0, false);
			this.currentIndex = index;
		}

	}

	/**
	 * setActive(true) changes nothing. Deactivating syncs the visible page, stops the search,
	 * clears the highlight and deselects the result.
	 */
	@TargetApi(11)
	public final void setActive(boolean active) {
		RenderView view = (RenderView) this.viewRef.get();
		if (!active) {
			view.syncVisiblePage();
			this.stopSearch();
		}

		if (!active) {
			if (view.getFindRange() != null) {
				view.setFindRange(null);
				view.invalidate();
			}

			this.currentIndex = -1;
			this.resultAdapter.notifyDataSetChanged();
		}

	}

	public final boolean isSearching() {
		return this.searchThread != null;
	}

	/**
	 * Blocks the caller until the search thread exits. Any failure while joining is swallowed, and
	 * the finally block still clears stopping and searchThread.
	 */
	public final void stopSearch() {
		this.postHideLoading();
		if (this.searchThread != null) {
			this.stopping = true;
			this.searchThread.interrupt();

			try {
				this.searchThread.join();
			} catch (Throwable e) {
				;
			} finally {
				this.stopping = false;
				this.searchThread = null;
			}
		}

	}

	/**
	 * Sent as a message so that any thread can call it. The indicator is hidden on the thread
	 * whose looper the handler was created on.
	 */
	public final void postHideLoading() {
		this.handler.sendEmptyMessage(5);
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			if (this.viewRef != null) {
				RenderView renderView = (RenderView) this.viewRef.get();
				// Only the first batch of results selects and shows match 0, while later batches
				// just refresh the list.
				boolean firstResults = this.results.size() == 0;
				this.results.addAll((Vector) msg.obj);
				this.resultAdapter.notifyDataSetChanged();
				if (firstResults) {
					this.gotoResult(0);
				}
			}
		} else if (msg.what == 3) {
			if (this.viewRef != null) {
				RenderView renderView1 = (RenderView) this.viewRef.get();
				if (renderView1 != null) {
					RenderScreen activity = (RenderScreen) renderView1.getContext();
					if (activity != null) {
						activity.showToastMessage(activity.getResources().getString(R.string.tfp_find_no_matches));
					}
				}
			}
		} else if (msg.what == 5) {
			if (this.viewRef != null) {
				RenderView renderView2 = (RenderView) this.viewRef.get();
				if (renderView2 != null) {
					RenderScreen activity1 = (RenderScreen) renderView2.getContext();
					if (activity1 != null) {
						activity1.hideLoadingIndicator();
					}
				}
			}
		} else if (msg.what == 4 && this.viewRef != null) {
			RenderView renderView3 = (RenderView) this.viewRef.get();
			if (renderView3 != null) {
				RenderScreen activity2 = (RenderScreen) renderView3.getContext();
				if (activity2 != null) {
					activity2.showLoadingIndicator();
				}
			}
		}

		// Every message is reported as handled, including unknown codes.
		return true;
	}

	static {
		highlightFilter = new PorterDuffColorFilter(-3355444, PorterDuff.Mode.MULTIPLY);
	}
}
