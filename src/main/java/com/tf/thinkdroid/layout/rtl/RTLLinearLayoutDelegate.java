/*
 * Adapts a RTLSupportLinearLayout for right-to-left display by mirroring what callers ask for:
 * child order in horizontal layouts, left and right margins, padding and horizontal gravity. Each
 * adjusted call goes back through the layout's static accessors, which run the plain LinearLayout
 * code, so the layout never calls back into this delegate.
 */
package com.tf.thinkdroid.layout.rtl;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class RTLLinearLayoutDelegate implements LinearLayoutDelegate {

	final RTLSupportLinearLayout send;

	private RTLLinearLayoutDelegate(RTLSupportLinearLayout send) {
		this.send = send;
	}

	RTLLinearLayoutDelegate(RTLSupportLinearLayout send, byte unused) {
		this(send);
	}

	@Override
	public final void addView(View child, int index, ViewGroup.LayoutParams params) {
		// 가로 방향인 경우 자식 뷰의 순서를 뒤집는다.
		if (send.getOrientation() == LinearLayout.HORIZONTAL) {
			if (index == -1) {
				index = 0;
			} else {
				// Reverses the position. With three children, index 0 becomes 3 (the end) and
				// index 3 becomes 0, and -1 (append) becomes 0, so the newest child appears first.
				index = send.getChildCount() - index;
			}
		}
		if (params instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
			// RTL 용으로 바꿔 준다.
			int temp = linearLayoutParams.leftMargin;
			linearLayoutParams.leftMargin = linearLayoutParams.rightMargin;
			linearLayoutParams.rightMargin = temp;
		}
		child.setLayoutParams(params);
		// layout root에 추가한다.
		RTLSupportLinearLayout.superAddViewRtl(send, child, index, params);
	}

	@Override
	public final void setPadding(int left, int top, int right, int bottom) {
		// Left and right arrive swapped, so a start inset given as left lands on the right edge;
		// top and bottom are unchanged.
		RTLSupportLinearLayout.superSetPaddingRtl(send, right, top, left, bottom);
	}

	@Override
	public final void setGravity(int gravity) {
		int newGravity;
		// LEFT is tested before RIGHT; only the matched side is cleared and replaced, and vertical
		// bits are kept.
		if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
			newGravity = (gravity & ~Gravity.LEFT) | Gravity.RIGHT;
		} else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			newGravity = (gravity & ~Gravity.RIGHT) | Gravity.LEFT;
		} else {
			// With no horizontal bits at all, RIGHT is added so unspecified content starts on the
			// right; center or other horizontal values pass through unchanged.
			newGravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0 ? gravity | Gravity.RIGHT : gravity;
		}
		RTLSupportLinearLayout.superSetGravityRtl(send, newGravity);
	}
	
}
