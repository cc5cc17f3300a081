/*
 * Find-bar handler for the next match. It does nothing while a find is in progress. It starts a
 * fresh find when no matches are counted, or when the keyword or case setting differs from the
 * last find. Otherwise it asks the engine for the next hit.
 */
package com.tf.thinkdroid.write.ni.action;

import com.tf.thinkdroid.common.widget.FindNextListener;

/** 찾기 - 다음 찾기: the next match of the current find, or a new find when the keyword changed. */
public class FindContext$FindNext implements FindNextListener {

	final FindContext context;

	public FindContext$FindNext(FindContext context) {
		this.context = context;
	}

	@Override
	public void onNext() {
		if (context.mInProgress) {
			return;
		}
		if (context.mTotal <= 0 || context.mLastFindWhat != context.mFindWhat
				|| context.mIsLastCaseSensitive != context.mIsCaseSensitive) {
			context.mNi.find(context.mWriteActivity.getDocId(), context.mFindWhat, context.mIsCaseSensitive,
					context.mIsWholeWordsOnly, 3);
			// The keyword and case setting are remembered so the next press continues with
			// findNext instead of starting over.
			context.mLastFindWhat = context.mFindWhat;
			context.mIsLastCaseSensitive = context.mIsCaseSensitive;
		} else {
			context.mNi.findNext(context.mWriteActivity.getDocId());
		}
	}
}
