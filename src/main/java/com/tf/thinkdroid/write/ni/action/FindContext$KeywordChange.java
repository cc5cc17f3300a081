package com.tf.thinkdroid.write.ni.action;

import com.tf.thinkdroid.common.widget.KeywordChangeListener;

/** 찾기/바꾸기 - 검색어 변경: keeps the words to find and to replace with as they are typed. */
public class FindContext$KeywordChange implements KeywordChangeListener {

	final FindContext context;

	public FindContext$KeywordChange(FindContext context) {
		this.context = context;
	}

	@Override
	public void onKeywordChange(CharSequence keyword) {
		context.mFindWhat = keyword == null ? "" : keyword.toString();
	}

	@Override
	public void onReplaceKeywordChange(CharSequence replaceKeyword) {
		context.mReplaceWith = replaceKeyword == null ? "" : replaceKeyword.toString();
	}
}
