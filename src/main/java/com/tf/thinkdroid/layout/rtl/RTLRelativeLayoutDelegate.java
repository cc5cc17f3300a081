/*
 * Adapts a RTLSupportRelativeLayout for right-to-left display by rewriting each child's
 * RelativeLayout rules and margins before the plain RelativeLayout addView runs through the
 * layout's static accessor. A null params is replaced with the layout's defaults first, so those
 * are also mirrored. Params of any other type are passed on unchanged.
 */
package com.tf.thinkdroid.layout.rtl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class RTLRelativeLayoutDelegate implements RelativeLayoutDelegate {

	final RTLSupportRelativeLayout send;

	private RTLRelativeLayoutDelegate(RTLSupportRelativeLayout send) {
		this.send = send;
	}

	RTLRelativeLayoutDelegate(RTLSupportRelativeLayout send, byte unused) {
		this(send);
	}

	@Override
	public final void addView(View child, int index, ViewGroup.LayoutParams params) {

		// param이 null일 경우 기본값을 사용한다.
		if (params == null) {
			// Replaced here so that the defaults also pass the instanceof check below and get
			// mirrored.
			params = RTLSupportRelativeLayout.defaultLayoutParams(send);
		}
		if (params instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) params;
			// ALIGN_PARENT_LEFT, RIGHT Rule을 치환하기 위해 getRules()로 가져온다.
			int[] rules = rlp.getRules();
			// RTL 용으로 바꿔 준다. 한쪽만 지정된 경우 ALIGN_PARENT_LEFT 와 ALIGN_PARENT_RIGHT 를 치환한다.
			if (rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0) {
				// When both parent-edge rules are set, the child stretches across, so nothing is
				// swapped.
				if (rules[RelativeLayout.ALIGN_PARENT_RIGHT] == 0) {
					rules[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
					// -1 is RelativeLayout.TRUE, the value a boolean rule such as
					// ALIGN_PARENT_RIGHT holds when it is set.
					rules[RelativeLayout.ALIGN_PARENT_RIGHT] = -1;
				}
			} else if (rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 && rules[RelativeLayout.ALIGN_PARENT_LEFT] == 0) {
				rules[RelativeLayout.ALIGN_PARENT_RIGHT] = 0;
				rules[RelativeLayout.ALIGN_PARENT_LEFT] = -1;
			}
			// LEFT_OF 와 RIGHT_OF 의 rule을 치환한다.
			if (rules[RelativeLayout.LEFT_OF] != 0) {
				// Both branches swap the two anchor ids. For example, LEFT_OF = view A and
				// RIGHT_OF = 0 becomes LEFT_OF = 0 and RIGHT_OF = view A. When both are zero,
				// nothing changes.
				int temp = rules[RelativeLayout.LEFT_OF];
				rules[RelativeLayout.LEFT_OF] = rules[RelativeLayout.RIGHT_OF];
				rules[RelativeLayout.RIGHT_OF] = temp;
			} else if (rules[RelativeLayout.RIGHT_OF] != 0) {
				int temp = rules[RelativeLayout.RIGHT_OF];
				rules[RelativeLayout.RIGHT_OF] = rules[RelativeLayout.LEFT_OF];
				rules[RelativeLayout.LEFT_OF] = temp;
			}

			// 좌우 margin을 치환한다.
			int temp = rlp.leftMargin;
			// Margins are swapped for every RelativeLayout.LayoutParams, whatever rules it
			// carries.
			rlp.leftMargin = rlp.rightMargin;
			rlp.rightMargin = temp;
			
		}

		RTLSupportRelativeLayout.superAddViewRtl(send, child, index, params);
	}

}
