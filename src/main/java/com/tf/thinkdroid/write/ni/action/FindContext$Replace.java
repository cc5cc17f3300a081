/*
 * Runs one replace step of find and replace. With no current result, an empty term, or a changed
 * term or case setting, it only searches. Otherwise it replaces the current match and searches
 * again.
 */
package com.tf.thinkdroid.write.ni.action;

import com.tf.thinkdroid.common.widget.ReplaceListener;

/** 찾기/바꾸기 - 선택영역을 바꾸기 */
public class FindContext$Replace implements ReplaceListener {
	
	final FindContext context;

	public FindContext$Replace(FindContext context) {
		this.context = context;
	}
	
	@Override
	public void onReplace() {
		if (!context.mInProgress) {
			// 찾기 결과가 없거나 찾기 조건이 바뀐 경우에는 찾기를 수행한다.
			if (context.mTotal <= 0 || context.mFindWhat.equals("") || context.mLastFindWhat != context.mFindWhat
					|| context.mIsLastCaseSensitive != context.mIsCaseSensitive) {
				context.mNi.find(context.mWriteActivity.getDocId(), context.mFindWhat, context.mIsCaseSensitive,
						context.mIsWholeWordsOnly, 3);
				// Remembering the term and case setting lets the next call go straight to
				// replacing.
				context.mLastFindWhat = context.mFindWhat;
				context.mIsLastCaseSensitive = context.mIsCaseSensitive;
				return;
			} else {
				// 찾기 결과가 있는 상태 -> 바꿔 넣기
				context.mNi.replace(context.mWriteActivity.getDocId(), context.mReplaceWith, 0);
				// Searching again after the replace lets the next call see the new match count in
				// mTotal.
				context.mNi.find(context.mWriteActivity.getDocId(), context.mFindWhat, context.mIsCaseSensitive,
						context.mIsWholeWordsOnly, 3);
				context.mLastFindWhat = context.mFindWhat;
				context.mIsLastCaseSensitive = context.mIsCaseSensitive;
			}
		}
	}
}
