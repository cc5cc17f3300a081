/*
 * Copies option toggles into the shared FindContext: index 0 sets case sensitivity, index 1 sets
 * whole words only, and other indexes are ignored.
 */
package com.tf.thinkdroid.write.ni.action;

import com.tf.thinkdroid.common.widget.OptionsListener;

/** 찾기와 찾기/바꾸기에서 사용되는 옵션(대소문자 구분, 온전한 낱말만) */
public class FindContext$Option implements OptionsListener {
	
	final FindContext context;
	
	public FindContext$Option(FindContext context) {
		this.context = context;
	}
	
	@Override
	public void onChangeChecked(int index, boolean isChecked) {
		if (index == 0) {
			// The old value lets FindContext$Replace notice the change and search again.
			context.mIsLastCaseSensitive = context.mIsCaseSensitive;
			context.mIsCaseSensitive = isChecked;
		} else if (index == 1) {
			context.mIsWholeWordsOnly = isChecked;
		}
	}
}
