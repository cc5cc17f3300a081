/*
 * Find-bar handler for the previous match. It does nothing while a find is in progress. It starts
 * a new find with the same arguments as the next-match handler when no matches are counted, or
 * when the keyword or case setting differs from the last find. Otherwise it asks the engine for
 * the previous hit.
 */
package com.tf.thinkdroid.write.ni.action;

import com.tf.thinkdroid.common.widget.FindPreviousListener;

/** 찾기 - 이전 찾기: the previous match of the current find, or a new backward find when the keyword changed. */
public class FindContext$FindPrevious implements FindPreviousListener {

	final FindContext context;

	public FindContext$FindPrevious(FindContext context) {
		this.context = context;
	}

	@Override
	public void onPrevious() {
		if (context.mInProgress) {
			return;
		}
		if (context.mTotal <= 0 || context.mLastFindWhat != context.mFindWhat
				|| context.mIsLastCaseSensitive != context.mIsCaseSensitive) {
			context.mNi.find(context.mWriteActivity.getDocId(), context.mFindWhat, context.mIsCaseSensitive,
					context.mIsWholeWordsOnly, 3);
			// The keyword and case setting are recorded so a later press moves with findPrevious
			// rather than searching again.
			context.mLastFindWhat = context.mFindWhat;
			context.mIsLastCaseSensitive = context.mIsCaseSensitive;
		} else {
			context.mNi.findPrevious(context.mWriteActivity.getDocId());
		}
	}
}
