/*
 * Decides whether a slide has animations by looking two levels into its timing node list.
 */
package com.lordedor.show.animation;

import com.lordedor.animation.AnimationHelper;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;

public final class SlideTimingChecker {
	
	private AnimationHelper helper = new AnimationHelper();
	SlideAnimationState state = new SlideAnimationState();

	public static boolean hasAnimations(Slide slide) {
		
	if (slide.timing != null) {
			// The result is true unless the inner node exists and has no children, so a timing
			// that has no list or no nodes still counts as animated; a null timing gives false.
			boolean isEmpty = false;
			SlideTiming st = slide.timing;
			if (st != null) {
				CTTimeNodeList ttl = st.getTimeNodeList();
				if (ttl != null) {
					DocElement firstChild = ttl.getFirstChildNode();
					if (firstChild != null) {
						DocElement innerChild = firstChild.getFirstChildNode();
						if (innerChild != null) {
							isEmpty = !innerChild.hasChildNodes();
						}
					}
				}
			}
			if (!isEmpty) { // if there is actual animation
				return true;
			}
		}
		return false;
	}

}
