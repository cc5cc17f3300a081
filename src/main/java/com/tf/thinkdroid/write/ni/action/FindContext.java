package com.tf.thinkdroid.write.ni.action;

import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Toast;

import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * 찾기/바꾸기 상태와 액션을 관리한다.
 */
public class FindContext {

	/** 연관된 액티비티 */
	AbstractWriteActivity mWriteActivity;

	/** 업무 로직 관리자 */
	WriteInterface mNi;

	/** 찾기/바꾸기 옵션 중 대소문자 구분 및 온전한 낱말만의 상태 */
	boolean mIsCaseSensitive, mIsWholeWordsOnly, mIsLastCaseSensitive;

	/** 찾을 낱말과 바꿀 낱말 */
	String mFindWhat, mReplaceWith, mLastFindWhat;

	/** 찾기/바꾸기 진행 여부 */
	boolean mInProgress = false;

	/** 찾은 결과 갯수 */
	int mTotal = -1;

	/** 토스트 메시지 */
	private Toast mToast;

	public FindContext(AbstractWriteActivity view, WriteInterface ni) {
		mWriteActivity = view;
		mNi = ni;
		mToast = Toast.makeText(view, R.string.msg_no_matches, Toast.LENGTH_SHORT);
	}

	/**
	 * Only the viewer actions are handed out; the default finder actions built by
	 * getDefaultFinderAction are never reached from here.
	 */
	public Object getFinderViewAction(int id) {
		return getViewerFinderAction(id);
	}

	/**
	 * 찾기/바꾸기 시작되었음을 알린다.
	 */
	public void onStarted() {
		mInProgress = true;
	}

	/**
	 * 찾기/바꾸기 결과값을 처리한다.
	 */
	public void onFinished(int result, int total) {
		mInProgress = false;
		mTotal = total;
	}

	/**
	 * 찾기/바꾸기 종료시 발생하는 일들을 처리한다.
	 */
	public void onClose() {
		AbstractWriteActivity activity = mWriteActivity;
		mInProgress = false;
		clearResult();
		// The caret and its handles are brought back only when the document has a caret, since
		// they may have been hidden while finding.
		if (mNi.hasCaret(activity.getDocId())) {
			final Caret caret = activity.getWriteView().getCaret();
			if (caret != null) {
				activity.getWriteView().setCaretHandlerVisible(true);
				if(!caret.isActive()) caret.start();
			}
		}
	}

	/**
	 * Find Result를 초기화한다.
	 * 
	 * @return Find Result가 있어서 실제로 초기화를 해야 할 경우만 true
	 */
	public boolean clearResult() {
		// A find still running keeps its result, and mTotal of -1 means there is nothing to clear,
		// so repeated calls do no work.
		if (!mInProgress && (mTotal >= 0)) {
			mTotal = -1;
			final AbstractWriteActivity activity = mWriteActivity;

			activity.getWriteView().setDrawFindArea(false);
			mNi.resetFindContext(activity.getDocId());
			return true;
		}
		return false;
	}

	/**
	 * 찾은 결과가 있는지의 여부를 알려준다.
	 * 
	 * @return 찾은 결과가 있는 경우 true를 반환한다.
	 */
	public boolean isEnabled() {
		// mTotal is -1 before any find and 0 when a find matched nothing; both count as disabled.
		return mTotal > 0;
	}

	/**
	 * 기본 액션을 반환한다.
	 */
	private Object getDefaultFinderAction(int id) {
		// Each action is created lazily once and then reused, so repeated lookups return the same
		// listener object.
		switch (id) {
		case 9999005: // 다음 찾기
			if (mFindNext == null) {
				mFindNext = new FindContext$FindNext(this);
			}
			return mFindNext;
		case 9999006: // 이전 찾기
			if (mFindPrevious == null) {
				mFindPrevious = new FindContext$FindPrevious(this);
			}
			return mFindPrevious;
		case 9999054: // 검색어 변경
			if (mKeywordChange == null) {
				mKeywordChange = new FindContext$KeywordChange(this);
			}
			return mKeywordChange;
		case 9999055: // 바꾸기
			if (mReplace == null) {
				mReplace = new FindContext$Replace(this);
			}
			return mReplace;
		case 9999058: // 옵션
			if (mOption == null) {
				mOption = new FindContext$Option(this);
			}
			return mOption;
		// Unknown ids are logged and give null, so callers must handle a null action.
		default:
			System.out.println("***** Wrong FinderView ID *****");
			break;
		}
		return null;
	}

	private FindContext$FindNext mFindNext;
	private FindContext$FindPrevious mFindPrevious;
	private FindContext$KeywordChange mKeywordChange;
	private FindContext$Option mOption;
	private FindContext$Replace mReplace;

	/** 찾기 - 다시 찾기 */
	private MenuItem.OnMenuItemClickListener mNextListener;
	/** 찾기 - 이전 찾기 */
	private MenuItem.OnMenuItemClickListener mPreviousListener;
	/** 검색 텍스트박스 - 텍스트 변경 핸들러 */
	private SearchView.OnQueryTextListener mQueryListener;

	/**
	 * 뷰에서 사용되는 액션.
	 */
	private Object getViewerFinderAction(int id) {
		switch (id) {
		case 9999005: // 다음 찾기
			if (mNextListener == null) {
				mNextListener = new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (!mInProgress) {
							// An empty query passes through to findNext; with a non-empty query
							// and no hits the toast is shown and the click is still consumed.
							if (mTotal > 0 || mFindWhat.equals("")) {
								mNi.findNext(mWriteActivity.getDocId());
								return true;
							}
							mToast.show();
							return true;
						}
						// Returning false while a find is running leaves the click unhandled.
						return false;
					}
				};
			}
			return mNextListener;
		case 9999006: // 이전 찾기
			if (mPreviousListener == null) {
				mPreviousListener = new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (!mInProgress) {
							if (mTotal > 0 || mFindWhat.equals("")) {
								mNi.findPrevious(mWriteActivity.getDocId());
								return true;
							}
							mToast.show();
							return true;
						}
						return false;
					}
				};
			}
			return mPreviousListener;
		case 9999054: // 검색어 변경
			if (mQueryListener == null) {
				mQueryListener = new FindContext$QueryTextListener(this);
			}
			return mQueryListener;
		default:
			System.out.println("***** Wrong FinderView ID *****");
			break;
		}
		return null;
	}
}
