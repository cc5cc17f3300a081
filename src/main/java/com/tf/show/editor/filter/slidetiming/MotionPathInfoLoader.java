package com.tf.show.editor.filter.slidetiming;

import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.CTTLAnimateMotionBehavior;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;

/**
 * TimeNode에서 MotionPath를 분석하여 path와 {@link AnimationInfoSubType}을 결정하는 클래스
 * <hr>
 * {@link MotionPathInfoLoader#onParsed()} 함수에서 다음을 수행한다.
 * <ul>
 * <li>effectProperty 결정</li>
 * <li>Animation Info subType 결정</li>
 * </ul>
 * <hr>
 * 실행 후에 다음 필드가 결정된 값으로 채워진다.
 * <ul>
 * <li>animationInfo
 * 	<ul>
 * 		<li>presetSubType</li>
 * 		<li>effectProperty</li>
 * 	</ul>
 * </li>
 * </ul>
 * 
 * @see com.tf.show.editor.filter.slidetiming.type.MotionPaths
 */
public final class MotionPathInfoLoader extends TimeNodeAnimationParser {
	/**
	 *  TimeNode에서 MotionPath를 분석하여 path를 구한다.
	 * @param timeNode 로딩할 {@link CTTLCommonTimeNodeData}
	 */
	public MotionPathInfoLoader(final CTTLCommonTimeNodeData timeNode, final Slide slide) {
		super(timeNode, slide);
	}

	/**
	 * Without an animMotion node nothing is set, leaving the effect property and subtype
	 * untouched.
	 */
	protected final void onParsed() {
		final CTTimeNodeList tnList = timeNode.getChildTimeNodeList();
		final DocElement node = tnList.getChildNode("animMotion");	
		
		if(node == null) return;
		final CTTLAnimateMotionBehavior motionNode = (CTTLAnimateMotionBehavior)node;
		
		// custom path
		final String path = motionNode.getPath();
		// A missing path leaves any earlier effect property in place.
		if (path != null) {
			animationInfo.setEffectProperty(path);
		}
		
		// direction
		final CTTLCommonBehaviorData behaviorData = motionNode.getBehaviorData();
		if (behaviorData == null) 
			return;

		final AnimPercentage speed = behaviorData.getTimeNodeData().getSpeed();
		// A speed of exactly -100 percent (-100000 in thousandths) marks a reversed path; any
		// other speed, or none, is Forward.
		if (speed != null && speed.permillicent() == -100000) {
			animationInfo.setPresetSubtype(AnimationInfoSubType.Backward);
		} else {
			animationInfo.setPresetSubtype(AnimationInfoSubType.Forward);
		}		
	}
}
