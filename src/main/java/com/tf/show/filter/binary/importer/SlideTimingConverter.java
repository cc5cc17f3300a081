package com.tf.show.filter.binary.importer;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTEmpty;
import com.tf.show.doc.anim.CTSlideTiming;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimVariantStringVal;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateEffectBehavior;
import com.tf.show.doc.anim.CTTLBehaviorAttributeNameList;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTLTimeAnimateValueList;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeNodeSequence;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLAnimateBehaviorCalcMode;
import com.tf.show.doc.anim.STTLAnimateBehaviorValueType;
import com.tf.show.doc.anim.STTLAnimateEffectTransition;
import com.tf.show.doc.anim.STTLBehaviorAdditiveType;
import com.tf.show.doc.anim.STTLNextActionType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.show.doc.anim.STTLTimeNodeRestartType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.binaryrecord.AnimationInfoAtom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Converts the per-shape animation records of one binary slide into a timing tree and stores it in
 * the timing field. All the work runs once, in the constructor.
 */
public final class SlideTimingConverter {
	private Slide slide;
	private Hashtable<Integer, IShape> shapesByOrder;
	SlideTiming timing;

	/**
	 * The whole tree is built here. When no shape on the slide is animated, the built list is
	 * null, and that null is what setTimeNodeList receives.
	 */
	public SlideTimingConverter(Slide paramSlide) {
		this.slide = paramSlide;
		this.shapesByOrder = new Hashtable<Integer, IShape>();
		this.timing = new SlideTiming();
		CTTimeNodeList localCTTimeNodeList = buildTimeNodeList();
		// A SlideTiming made just above may not yet have an element, so one named "timing" is
		// created before the node list is attached.
		if (timing.element == null)
			timing.element = new CTSlideTiming("timing");
		timing.element.setTimeNodeList(localCTTimeNodeList);
	}

	/**
	 * Returns the root "tnLst" holding one timing-root par, whose child list holds one
	 * main-sequence seq. It returns null when no shape qualifies, and in that case the animation
	 * records stay on the shapes.
	 */
	private CTTimeNodeList buildTimeNodeList() {
		com.tf.drawing.ShapeRange localShapeList = this.slide.getShapeList();
		for (int i = 0; i < localShapeList.getShapeCount(); i++) {
			IShape localIShape = localShapeList.getShape(i);
			AnimationInfoAtom localAnimationInfoAtom = (AnimationInfoAtom) localIShape.getAdditionalProperty(ShowAutoShape.ANIMATION_INFO_ATOM);
			// A shape is animated only if it has an AnimationInfoAtom with a non-zero m_flyMethod
			// and a non-zero m_buildType. Every other shape is left out of shapesByOrder.
			if ((localAnimationInfoAtom != null) && (localAnimationInfoAtom.m_flyMethod != 0)) {
				boolean bool2 = false;
				if (localAnimationInfoAtom.m_buildType != 0)
					bool2 = true;
				if (bool2) {
					int j = localAnimationInfoAtom.m_orderID;
					// an order already taken moves the shape to the next order
					while (this.shapesByOrder.containsKey(j)) {
						// A collision moves the shape on to the next key until a free key is
						// found, so no shape already stored is replaced by the put below.
						j++;
						this.shapesByOrder.containsKey(j);
					}
					this.shapesByOrder.put(j, localIShape);
				}
			}
		}
		// This return skips the removal loop at the end of the method, so when nothing is animated
		// the AnimationInfoAtom properties remain on the shapes.
		if (this.shapesByOrder.size() == 0) {
			return null;
		}
		CTTimeNodeList localCTTimeNodeList1 = new CTTimeNodeList("tnLst");
		CTTLTimeNodeParallel localCTTLTimeNodeParallel1 = new CTTLTimeNodeParallel("par");
		CTTLCommonTimeNodeData localCTTLCommonTimeNodeData1 = new CTTLCommonTimeNodeData("cTn");
		localCTTLCommonTimeNodeData1.setRestart(STTLTimeNodeRestartType.NEVER);
		localCTTLCommonTimeNodeData1.setDuration(AnimTime.INDEFINITE);
		localCTTLCommonTimeNodeData1.setNodeType(STTLTimeNodeType.TIMING_ROOT);
		CTTimeNodeList localCTTimeNodeList2 = new CTTimeNodeList("childTnLst");
		localCTTLCommonTimeNodeData1.appendChildNode(localCTTimeNodeList2);
		CTTLTimeNodeSequence localCTTLTimeNodeSequence1 = new CTTLTimeNodeSequence("seq");
		localCTTLTimeNodeSequence1.setConcurrent(false);
		localCTTLTimeNodeSequence1.setNextAction(STTLNextActionType.SEEK);
		CTTLCommonTimeNodeData localCTTLCommonTimeNodeData2 = new CTTLCommonTimeNodeData("cTn");
		localCTTLCommonTimeNodeData2.setDuration(AnimTime.INDEFINITE);
		localCTTLCommonTimeNodeData2.setNodeType(STTLTimeNodeType.MAIN_SEQUENCE);
		localCTTLTimeNodeSequence1.appendChildNode(localCTTLCommonTimeNodeData2);
		CTTimeNodeList localCTTimeNodeList3 = new CTTimeNodeList("childTnLst");
		CTTimeNodeList localCTTimeNodeList4 = null;
		CTTimeNodeList localCTTimeNodeList5 = null;
		// The Hashtable's key order is unspecified, so the keys are copied out and sorted to give
		// the playback order.
		List<Integer> localOrderKeys = new ArrayList<Integer>(this.shapesByOrder.keySet());
		Collections.sort(localOrderKeys, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				// XOR with Integer.MIN_VALUE flips the sign bit, which makes the signed comparison
				// an unsigned one. Non-negative keys therefore come first in ascending order, and
				// negative keys come after them. For example, 5 maps to 0x80000005 and -1 maps to
				// 0x7FFFFFFF, so 5 sorts before -1.
				int x = a.intValue() ^ Integer.MIN_VALUE;
				int y = b.intValue() ^ Integer.MIN_VALUE;
				return (x < y) ? -1 : ((x == y) ? 0 : 1);
			}
		});
		for (Integer localOrderKey : localOrderKeys) {
			// order keys may have gaps; only keys that hold a shape are visited
			Integer localInteger2 = Integer.valueOf(localOrderKey.intValue() + 1);
			IShape localIShape = this.shapesByOrder.get(localOrderKey);
			// These checks are defensive: every key came from a put with a non-null shape whose
			// atom was present when the loop above ran.
			if (localIShape == null)
				continue;
			AnimationInfoAtom localAnimationInfoAtom = (AnimationInfoAtom) localIShape.getAdditionalProperty(ShowAutoShape.ANIMATION_INFO_ATOM);
			if (localAnimationInfoAtom == null)
				continue;
			// localInteger2 - 1 is the current key, so these flags belong to the shape being
			// converted.
			AnimationInfoAtom localAnimationInfoAtom2 = (AnimationInfoAtom) this.shapesByOrder.get(Integer.valueOf(localInteger2.intValue() - 1))
					.getAdditionalProperty(ShowAutoShape.ANIMATION_INFO_ATOM);
			// Long.toBinaryString drops leading zeros and writes the high bit first. Reversing the
			// string makes charAt(i) equal to bit i. For example, flags 4 gives "100", which
			// reverses to "001", so charAt(2) is '1'.
			String str2 = new StringBuffer(Long.toBinaryString(localAnimationInfoAtom2.m_flags)).reverse().toString();
			STTLTimeNodeType localSTTLTimeNodeType;
			// bit 2 set: no click needed; bit 10 of the previous shape's flags picks with or after
			if ((str2.length() >= 3) && (str2.charAt(2) == '1')) {
				// localInteger2 - 2 is the key just below the current one. That key may hold no
				// shape, because keys can have gaps and the first shape has nothing before it.
				IShape localIShape2 = this.shapesByOrder.get(Integer.valueOf(localInteger2.intValue() - 2));
				long l2;
				// When no shape holds that key, this fixed flag value is used in place of a
				// neighbour's flags.
				if (localIShape2 == null)
					l2 = 17412L;
				else
					l2 = ((AnimationInfoAtom) localIShape2.getAdditionalProperty(ShowAutoShape.ANIMATION_INFO_ATOM)).m_flags;
				String str3 = new StringBuffer(Long.toBinaryString(l2)).reverse().toString();
				// With-effect requires bit 10 to be clear. Any value below 1024 gives a string
				// shorter than 11 characters, so bit 10 is clear and it is classed as
				// with-effect.
				if ((str3.length() < 11) || (str3.charAt(10) == '0'))
					localSTTLTimeNodeType = STTLTimeNodeType.WITH_EFFECT;
				else
					localSTTLTimeNodeType = STTLTimeNodeType.AFTER_EFFECT;
			} else {
				localSTTLTimeNodeType = STTLTimeNodeType.CLICK_EFFECT;
			}

			// Every behavior built in the switch targets this shape by its ID.
			Long localLong = localIShape.getShapeID();
			CTTLTimeNodeParallel localCTTLTimeNodeParallel2;
			// Each case builds one effect par. Most have a preset time node plus a child list
			// holding a "style.visibility" set, which makes the shape visible at time zero,
			// followed by the animate nodes. The preset ID, preset subtype, filter strings and
			// durations are fixed per case. The durations are 500, 1000 or 2000.
			switch (localAnimationInfoAtom.m_flyMethod) {
			case 0:
				localCTTLTimeNodeParallel2 = TimeNodeFactory.createDefaultEffect(localLong, localSTTLTimeNodeType);
				break;
			// This case uses preset 24 with subtype 0. The animate behavior has no attribute and
			// no value list, only the 1-unit duration.
			case 1: {
				localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
				CTTLCommonTimeNodeData localCTTLCommonTimeNodeData8 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(24), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(0),
						STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
				localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData8);
				CTTimeNodeList localCTTimeNodeList18 = new CTTimeNodeList("childTnLst");
				localCTTLCommonTimeNodeData8.appendChildNode(localCTTimeNodeList18);
				CTTLSetBehavior localCTTLSetBehavior10 = TimeNodeFactory.createSetBehavior(localLong, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
				CTTLAnimateBehavior localCTTLAnimateBehavior2 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
						new AnimTime(1L), null, null);
				localCTTimeNodeList18.appendChildNode(localCTTLSetBehavior10);
				localCTTimeNodeList18.appendChildNode(localCTTLAnimateBehavior2);
				break;
			}
			case 2: {
				localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
				// Direction 0 selects subtype 5 with "blinds(vertical)". Any other direction
				// selects subtype 10 with "blinds(horizontal)". The two ifs below must stay in
				// step.
				int i2 = 10;
				if (localAnimationInfoAtom.m_flyDirection == 0)
					i2 = 5;
				CTTLCommonTimeNodeData localCTTLCommonTimeNodeData6 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(3), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(i2),
						STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
				localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData6);
				CTTimeNodeList localCTTimeNodeList14 = new CTTimeNodeList("childTnLst");
				localCTTLCommonTimeNodeData6.appendChildNode(localCTTimeNodeList14);
				CTTLSetBehavior localCTTLSetBehavior8 = TimeNodeFactory.createSetBehavior(localLong, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
				String str14;
				if (localAnimationInfoAtom.m_flyDirection == 0)
					str14 = "blinds(vertical)";
				else
					str14 = "blinds(horizontal)";
				CTTLAnimateEffectBehavior localCTTLAnimateEffectBehavior9 = TimeNodeFactory.createAnimateEffectBehavior(localLong, STTLAnimateEffectTransition.IN, str14, new AnimTime(500L));
				localCTTimeNodeList14.appendChildNode(localCTTLSetBehavior8);
				localCTTimeNodeList14.appendChildNode(localCTTLAnimateEffectBehavior9);
				break;
			}
			case 3: {
				localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
				// The test here is the reverse of the blinds case. A non-zero direction selects
				// subtype 5 with "checkerboard(down)", and direction 0 selects subtype 10 with
				// "checkerboard(across)".
				int i4 = 10;
				if (localAnimationInfoAtom.m_flyDirection != 0)
					i4 = 5;
				CTTLCommonTimeNodeData localCTTLCommonTimeNodeData5 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(5), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(i4),
						STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
				localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData5);
				CTTimeNodeList localCTTimeNodeList10 = new CTTimeNodeList("childTnLst");
				localCTTLCommonTimeNodeData5.appendChildNode(localCTTimeNodeList10);
				CTTLSetBehavior localCTTLSetBehavior5 = TimeNodeFactory.createSetBehavior(localLong, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
				CTTLAnimateEffectBehavior localCTTLAnimateEffectBehavior4;
				if (localAnimationInfoAtom.m_flyDirection == 0)
					localCTTLAnimateEffectBehavior4 = TimeNodeFactory.createAnimateEffectBehavior(localLong, STTLAnimateEffectTransition.IN, "checkerboard(across)", new AnimTime(500L));
				else
					localCTTLAnimateEffectBehavior4 = TimeNodeFactory.createAnimateEffectBehavior(localLong, STTLAnimateEffectTransition.IN, "checkerboard(down)", new AnimTime(500L));
				localCTTimeNodeList10.appendChildNode(localCTTLSetBehavior5);
				localCTTimeNodeList10.appendChildNode(localCTTLAnimateEffectBehavior4);
				break;
			}
			// These fly methods have no dedicated tree and all fall back to the factory's default
			// effect.
			case 4:
			case 6:
			case 7:
			case 10:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				localCTTLTimeNodeParallel2 = TimeNodeFactory.createDefaultEffect(localLong, localSTTLTimeNodeType);
				break;
			case 5: {
				localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
				CTTLCommonTimeNodeData localCTTLCommonTimeNodeData7 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(9), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(0),
						STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
				localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData7);
				CTTimeNodeList localCTTimeNodeList16 = new CTTimeNodeList("childTnLst");
				localCTTLCommonTimeNodeData7.appendChildNode(localCTTimeNodeList16);
				CTTLSetBehavior localCTTLSetBehavior9 = TimeNodeFactory.createSetBehavior(localLong, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
				CTTLAnimateEffectBehavior localCTTLAnimateEffectBehavior10 = TimeNodeFactory.createAnimateEffectBehavior(localLong, STTLAnimateEffectTransition.IN, "dissolve", new AnimTime(500L));
				localCTTimeNodeList16.appendChildNode(localCTTLSetBehavior9);
				localCTTimeNodeList16.appendChildNode(localCTTLAnimateEffectBehavior10);
				break;
			}
			case 8: {
				localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
				// Only direction 1 selects subtype 5 with "randombar(vertical)". Every other
				// direction, including 0, selects subtype 10 with "randombar(horizontal)".
				int i3 = 10;
				if (localAnimationInfoAtom.m_flyDirection == 1)
					i3 = 5;
				CTTLCommonTimeNodeData localCTTLCommonTimeNodeData10 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(14), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(i3),
						STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
				localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData10);
				CTTimeNodeList localCTTimeNodeList22 = new CTTimeNodeList("childTnLst");
				localCTTLCommonTimeNodeData10.appendChildNode(localCTTimeNodeList22);
				CTTLSetBehavior localCTTLSetBehavior14 = TimeNodeFactory.createSetBehavior(localLong, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
				String str16;
				if (localAnimationInfoAtom.m_flyDirection == 1)
					str16 = "randombar(vertical)";
				else
					str16 = "randombar(horizontal)";
				CTTLAnimateEffectBehavior localCTTLAnimateEffectBehavior16 = TimeNodeFactory.createAnimateEffectBehavior(localLong, STTLAnimateEffectTransition.IN, str16, new AnimTime(500L));
				localCTTimeNodeList22.appendChildNode(localCTTLSetBehavior14);
				localCTTimeNodeList22.appendChildNode(localCTTLAnimateEffectBehavior16);
				break;
			}
			case 9: {
				localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
				int i6;
				// Directions 4, 5 and 6 each have their own subtype. Direction 7 and any value
				// outside 4 to 6 fall to subtype 6 with "strips(downRight)". This switch and the
				// filter switch below have to agree case for case.
				switch (localAnimationInfoAtom.m_flyDirection) {
				case 4:
					i6 = 9;
					break;
				case 5:
					i6 = 3;
					break;
				case 6:
					i6 = 12;
					break;
				default:
					i6 = 6;
					break;
				}
				CTTLCommonTimeNodeData localCTTLCommonTimeNodeData11 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(18), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(i6),
						STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
				localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData11);
				CTTimeNodeList localCTTimeNodeList24 = new CTTimeNodeList("childTnLst");
				localCTTLCommonTimeNodeData11.appendChildNode(localCTTimeNodeList24);
				CTTLSetBehavior localCTTLSetBehavior15 = TimeNodeFactory.createSetBehavior(localLong, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
				String str1;
				switch (localAnimationInfoAtom.m_flyDirection) {
				case 4:
					str1 = "strips(upLeft)";
					break;
				case 5:
					str1 = "strips(upRight)";
					break;
				case 6:
					str1 = "strips(downLeft)";
					break;
				default:
					str1 = "strips(downRight)";
					break;
				}
				CTTLAnimateEffectBehavior localCTTLAnimateEffectBehavior17 = TimeNodeFactory.createAnimateEffectBehavior(localLong, STTLAnimateEffectTransition.IN, str1, new AnimTime(500L));
				localCTTimeNodeList24.appendChildNode(localCTTLSetBehavior15);
				localCTTimeNodeList24.appendChildNode(localCTTLAnimateEffectBehavior17);
				break;
			}
			case 11: {
				localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
				// The initial -1 is always overwritten: direction 0 gives subtype 32 with
				// "box(out)", and any other direction gives subtype 16 with "box(in)".
				int i5 = -1;
				if (localAnimationInfoAtom.m_flyDirection == 0)
					i5 = 32;
				else
					i5 = 16;
				CTTLCommonTimeNodeData localCTTLCommonTimeNodeData3 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(4), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(i5),
						STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
				localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData3);
				CTTimeNodeList localCTTimeNodeList8 = new CTTimeNodeList("childTnLst");
				localCTTLCommonTimeNodeData3.appendChildNode(localCTTimeNodeList8);
				// This set behavior is assembled by hand rather than through createSetBehavior. It
				// uses the same duration, fill, start condition, attribute and "visible" value as
				// the factory calls in the other cases.
				CTTLSetBehavior localCTTLSetBehavior3 = new CTTLSetBehavior("set");
				CTTLCommonBehaviorData localCTTLCommonBehaviorData3 = new CTTLCommonBehaviorData("cBhvr");
				CTTLCommonTimeNodeData localCTTLCommonTimeNodeData4 = TimeNodeFactory.createTimeNodeData(new AnimTime(1L), STTLTimeNodeFillType.HOLD);
				localCTTLCommonTimeNodeData4.appendChildNode(TimeNodeFactory.createConditionList(AnimTime.ZERO));
				CTTLTimeTargetElement localCTTLTimeTargetElement3 = TimeNodeFactory.createTargetElement(localLong);
				CTTLBehaviorAttributeNameList localCTTLBehaviorAttributeNameList2 = TimeNodeFactory.createAttributeNameList("style.visibility");
				localCTTLCommonBehaviorData3.appendChildNode(localCTTLCommonTimeNodeData4);
				localCTTLCommonBehaviorData3.appendChildNode(localCTTLTimeTargetElement3);
				localCTTLCommonBehaviorData3.appendChildNode(localCTTLBehaviorAttributeNameList2);
				CTTLAnimVariant localCTTLAnimVariant2 = new CTTLAnimVariant("to");
				CTTLAnimVariantStringVal localCTTLAnimVariantStringVal1 = new CTTLAnimVariantStringVal("strVal");
				localCTTLAnimVariantStringVal1.setValue("visible");
				localCTTLAnimVariant2.appendChildNode(localCTTLAnimVariantStringVal1);
				localCTTLSetBehavior3.appendChildNode(localCTTLCommonBehaviorData3);
				localCTTLSetBehavior3.appendChildNode(localCTTLAnimVariant2);
				CTTLAnimateEffectBehavior localCTTLAnimateEffectBehavior3 = new CTTLAnimateEffectBehavior("animEffect");
				if (localAnimationInfoAtom.m_flyDirection == 0) {
					localCTTLAnimateEffectBehavior3.setTransition(STTLAnimateEffectTransition.IN);
					localCTTLAnimateEffectBehavior3.setFilter("box(out)");
				} else {
					localCTTLAnimateEffectBehavior3.setTransition(STTLAnimateEffectTransition.IN);
					localCTTLAnimateEffectBehavior3.setFilter("box(in)");
				}
				// The effect's own cBhvr uses a 500-unit duration with no fill, and it reuses the
				// target element built for the set behavior above.
				CTTLCommonBehaviorData localCTTLCommonBehaviorData4 = new CTTLCommonBehaviorData("cBhvr");
				CTTLCommonTimeNodeData localCTTLCommonTimeNodeData5 = TimeNodeFactory.createTimeNodeData(new AnimTime(500L), null);
				localCTTLCommonBehaviorData4.appendChildNode(localCTTLCommonTimeNodeData5);
				localCTTLCommonBehaviorData4.appendChildNode(localCTTLTimeTargetElement3);
				localCTTLAnimateEffectBehavior3.appendChildNode(localCTTLCommonBehaviorData4);
				localCTTimeNodeList8.appendChildNode(localCTTLSetBehavior3);
				localCTTimeNodeList8.appendChildNode(localCTTLAnimateEffectBehavior3);
				break;
			}
			// For fly method 12 the direction selects the effect. Directions 0–7 fly in, 8–11
			// slide, 12–15 use a 1000-unit fly, 16–21 zoom, 22–26 stretch, 27 and 28 are single
			// effects, and any other direction is handled by the factory's generic effect.
			case 12:
				switch (localAnimationInfoAtom.m_flyDirection) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7: {
					localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
					int j1;
					// Direction 5 has no case of its own and takes the default, subtype 3. Its
					// value lists come from the default branch below, which starts at "1+#ppt_w/2"
					// and "0-#ppt_h/2".
					switch (localAnimationInfoAtom.m_flyDirection) {
					case 0:
						j1 = 8;
						break;
					case 1:
						j1 = 1;
						break;
					case 2:
						j1 = 2;
						break;
					case 3:
						j1 = 4;
						break;
					case 4:
						j1 = 9;
						break;
					case 6:
						j1 = 12;
						break;
					case 7:
						j1 = 6;
						break;
					default:
						j1 = 3;
						break;
					}
					CTTLCommonTimeNodeData localCTTLCommonTimeNodeData13 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(2), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(j1),
							STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
					localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData13);
					CTTimeNodeList localCTTimeNodeList26 = new CTTimeNodeList("childTnLst");
					localCTTLCommonTimeNodeData13.appendChildNode(localCTTimeNodeList26);
					CTTLSetBehavior localCTTLSetBehavior17 = TimeNodeFactory.createSetBehavior(localLong, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList6 = new CTTLTimeAnimateValueList("tavLst");
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList7 = new CTTLTimeAnimateValueList("tavLst");
					// In every branch, x and y each go from a start expression at time 0 to the
					// shape's own "#ppt_x" or "#ppt_y" at 100000. Starts written as "0-#ppt_w/2"
					// or "1+#ppt_w/2" place the shape half its size past the slide edge.
					switch (localAnimationInfoAtom.m_flyDirection) {
					case 0:
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "0-#ppt_w/2"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_y"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 1:
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_x"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "0-#ppt_h/2"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 2:
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "1+#ppt_w/2"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_y"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 3:
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_x"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "1+#ppt_h/2"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 4:
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "0-#ppt_w/2"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "0-#ppt_h/2"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 6:
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "0-#ppt_w/2"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "1+#ppt_h/2"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 7:
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "1+#ppt_w/2"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "1+#ppt_h/2"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					default:
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "1+#ppt_w/2"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "0-#ppt_h/2"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					}
					CTTLAnimateBehavior localCTTLAnimateBehavior3 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							STTLBehaviorAdditiveType.BASE, new AnimTime(500L), "ppt_x", localCTTLTimeAnimateValueList6);
					CTTLAnimateBehavior localCTTLAnimateBehavior4 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							STTLBehaviorAdditiveType.BASE, new AnimTime(500L), "ppt_y", localCTTLTimeAnimateValueList7);
					localCTTimeNodeList26.appendChildNode(localCTTLSetBehavior17);
					localCTTimeNodeList26.appendChildNode(localCTTLAnimateBehavior3);
					localCTTimeNodeList26.appendChildNode(localCTTLAnimateBehavior4);
					break;
				}
				case 8:
				case 9:
				case 10:
				case 11: {
					localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
					int k2;
					// Directions 8, 9 and 10 map to subtypes 8, 4 and 2. Direction 11 and anything
					// else gives subtype 1 with "slide(fromTop)". Both switches must cover the
					// same cases.
					switch (localAnimationInfoAtom.m_flyDirection) {
					case 8:
						k2 = 8;
						break;
					case 9:
						k2 = 4;
						break;
					case 10:
						k2 = 2;
						break;
					default:
						k2 = 1;
						break;
					}
					CTTLCommonTimeNodeData localCTTLCommonTimeNodeData16 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(12), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(k2),
							STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
					localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData16);
					CTTimeNodeList localCTTimeNodeList29 = new CTTimeNodeList("childTnLst");
					localCTTLCommonTimeNodeData16.appendChildNode(localCTTimeNodeList29);
					CTTLSetBehavior localCTTLSetBehavior20 = TimeNodeFactory.createSetBehavior(localLong, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					String str1;
					switch (localAnimationInfoAtom.m_flyDirection) {
					case 8:
						str1 = "slide(fromLeft)";
						break;
					case 9:
						str1 = "slide(fromBottom)";
						break;
					case 10:
						str1 = "slide(fromRight)";
						break;
					default:
						str1 = "slide(fromTop)";
						break;
					}
					CTTLAnimateEffectBehavior localCTTLAnimateEffectBehavior18 = TimeNodeFactory.createAnimateEffectBehavior(localLong, STTLAnimateEffectTransition.IN, str1, new AnimTime(500L));
					localCTTimeNodeList29.appendChildNode(localCTTLSetBehavior20);
					localCTTimeNodeList29.appendChildNode(localCTTLAnimateEffectBehavior18);
					break;
				}
				case 12:
				case 13:
				case 14:
				case 15: {
					localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
					int k2;
					// These directions map to subtypes 8, 1, 2 and 4. Only one axis starts
					// off-slide in each case; the other axis starts at its own value.
					switch (localAnimationInfoAtom.m_flyDirection) {
					case 12:
						k2 = 8;
						break;
					case 13:
						k2 = 1;
						break;
					case 14:
						k2 = 2;
						break;
					default:
						k2 = 4;
						break;
					}
					CTTLCommonTimeNodeData localCTTLCommonTimeNodeData17 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(7), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(k2),
							STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
					localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData17);
					CTTimeNodeList localCTTimeNodeList30 = new CTTimeNodeList("childTnLst");
					localCTTLCommonTimeNodeData17.appendChildNode(localCTTimeNodeList30);
					CTTLSetBehavior localCTTLSetBehavior21 = TimeNodeFactory.createSetBehavior(localLong, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					String str17;
					String str18;
					switch (localAnimationInfoAtom.m_flyDirection) {
					case 12:
						str17 = "0-#ppt_w/2";
						str18 = "#ppt_y";
						break;
					case 13:
						str17 = "#ppt_x";
						str18 = "0-#ppt_h/2";
						break;
					case 14:
						str17 = "1+#ppt_w/2";
						str18 = "#ppt_y";
						break;
					default:
						str17 = "#ppt_x";
						str18 = "1+#ppt_h/2";
						break;
					}
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList = new CTTLTimeAnimateValueList("tavLst");
					localCTTLTimeAnimateValueList.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, str17));
					// The y start is held in str18 and fed into its own list below, so the x list
					// and the y list each end at the shape's own coordinate.
					localCTTLTimeAnimateValueList.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
					CTTLAnimateBehavior localCTTLAnimateBehavior7 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							STTLBehaviorAdditiveType.BASE, new AnimTime(1000L), "ppt_x", localCTTLTimeAnimateValueList);
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList1 = new CTTLTimeAnimateValueList("tavLst");
					localCTTLTimeAnimateValueList1.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, str18));
					localCTTLTimeAnimateValueList1.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
					CTTLAnimateBehavior localCTTLAnimateBehavior5 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							STTLBehaviorAdditiveType.BASE, new AnimTime(1000L), "ppt_y", localCTTLTimeAnimateValueList1);
					localCTTimeNodeList30.appendChildNode(localCTTLSetBehavior21);
					localCTTimeNodeList30.appendChildNode(localCTTLAnimateBehavior7);
					localCTTimeNodeList30.appendChildNode(localCTTLAnimateBehavior5);
					break;
				}
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21: {
					localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
					int k2;
					// Directions 16 to 21 select subtypes 16, 272, 32, 288, 528 and 36. Direction
					// 21 is the default, so the default branch of the value switch below is never
					// reached from this range.
					switch (localAnimationInfoAtom.m_flyDirection) {
					case 16:
						k2 = 16;
						break;
					case 17:
						k2 = 272;
						break;
					case 18:
						k2 = 32;
						break;
					case 19:
						k2 = 288;
						break;
					case 20:
						k2 = 528;
						break;
					default:
						k2 = 36;
						break;
					}
					CTTLCommonTimeNodeData localCTTLCommonTimeNodeData18 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(23), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(k2),
							STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
					localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData18);
					CTTimeNodeList localCTTimeNodeList31 = new CTTimeNodeList("childTnLst");
					localCTTLCommonTimeNodeData18.appendChildNode(localCTTimeNodeList31);
					CTTLSetBehavior localCTTLSetBehavior22 = TimeNodeFactory.createSetBehavior(localLong, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList4 = new CTTLTimeAnimateValueList("tavLst");
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList5 = new CTTLTimeAnimateValueList("tavLst");
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList8;
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList9;
					switch (localAnimationInfoAtom.m_flyDirection) {
					case 16:
						localCTTLTimeAnimateValueList4.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						localCTTLTimeAnimateValueList4.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						// Only directions 20 and 21 also animate position. For the others both
						// position lists stay null, and no ppt_x or ppt_y behavior is appended.
						localCTTLTimeAnimateValueList8 = null;
						localCTTLTimeAnimateValueList9 = null;
						break;
					case 17:
						localCTTLTimeAnimateValueList4.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "2/3*#ppt_w"));
						localCTTLTimeAnimateValueList4.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "2/3*#ppt_h"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						localCTTLTimeAnimateValueList8 = null;
						localCTTLTimeAnimateValueList9 = null;
						break;
					case 18:
						localCTTLTimeAnimateValueList4.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "4*#ppt_w"));
						localCTTLTimeAnimateValueList4.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "4*#ppt_h"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						localCTTLTimeAnimateValueList8 = null;
						localCTTLTimeAnimateValueList9 = null;
						break;
					case 19:
						localCTTLTimeAnimateValueList4.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "4/3*#ppt_w"));
						localCTTLTimeAnimateValueList4.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "4/3*#ppt_h"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						localCTTLTimeAnimateValueList8 = null;
						localCTTLTimeAnimateValueList9 = null;
						break;
					case 20:
						localCTTLTimeAnimateValueList4.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						localCTTLTimeAnimateValueList4.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						localCTTLTimeAnimateValueList8 = new CTTLTimeAnimateValueList("tavLst");
						localCTTLTimeAnimateValueList9 = new CTTLTimeAnimateValueList("tavLst");
						localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.5)));
						localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList9.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.5)));
						localCTTLTimeAnimateValueList9.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 21:
						// The size factor is clamped through min and max, so w*h stays between .3
						// and 1. This gives a starting factor between 8 (at .3) and 2 (at 1). For
						// example, w*h = 0.5 gives (3 - 7.4) / -.7 ≈ 6.29 times the size.
						localCTTLTimeAnimateValueList4.appendChildNode(
								TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "(6*min(max(#ppt_w*#ppt_h,.3),1)-7.4)/-.7*#ppt_w"));
						localCTTLTimeAnimateValueList4.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						localCTTLTimeAnimateValueList5.appendChildNode(
								TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "(6*min(max(#ppt_w*#ppt_h,.3),1)-7.4)/-.7*#ppt_h"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						localCTTLTimeAnimateValueList8 = new CTTLTimeAnimateValueList("tavLst");
						localCTTLTimeAnimateValueList9 = new CTTLTimeAnimateValueList("tavLst");
						localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.5)));
						localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList9.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null,
								"1+(6*min(max(#ppt_w*#ppt_h,.3),1)-7.4)/-.7*#ppt_h/2"));
						localCTTLTimeAnimateValueList9.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					default:
						localCTTLTimeAnimateValueList8 = null;
						localCTTLTimeAnimateValueList9 = null;
						break;
					}
					CTTLAnimateBehavior localCTTLAnimateBehavior11 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(2000L), "ppt_w", localCTTLTimeAnimateValueList4);
					CTTLAnimateBehavior localCTTLAnimateBehavior12 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(2000L), "ppt_h", localCTTLTimeAnimateValueList5);
					// The position behaviors are optional. They are built and appended only when
					// their lists exist, and they come after the width and height behaviors.
					CTTLAnimateBehavior localCTTLAnimateBehavior13 = null;
					if (localCTTLTimeAnimateValueList8 != null)
						localCTTLAnimateBehavior13 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
								new AnimTime(2000L), "ppt_x", localCTTLTimeAnimateValueList8);
					CTTLAnimateBehavior localCTTLAnimateBehavior14 = null;
					if (localCTTLTimeAnimateValueList9 != null)
						localCTTLAnimateBehavior14 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
								new AnimTime(2000L), "ppt_y", localCTTLTimeAnimateValueList9);
					localCTTimeNodeList31.appendChildNode(localCTTLSetBehavior22);
					localCTTimeNodeList31.appendChildNode(localCTTLAnimateBehavior11);
					localCTTimeNodeList31.appendChildNode(localCTTLAnimateBehavior12);
					if (localCTTLAnimateBehavior13 != null)
						localCTTimeNodeList31.appendChildNode(localCTTLAnimateBehavior13);
					if (localCTTLAnimateBehavior14 != null)
						localCTTimeNodeList31.appendChildNode(localCTTLAnimateBehavior14);
					break;
				}
				case 22:
				case 23:
				case 24:
				case 25:
				case 26: {
					// Direction 22 keeps subtype 10 and reaches the default value branch. That
					// branch animates only width from 0 and keeps height, so no position behavior
					// is created for it.
					int k2 = 10;
					localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
					switch (localAnimationInfoAtom.m_flyDirection) {
					case 23:
						k2 = 8;
						break;
					case 24:
						k2 = 1;
						break;
					case 25:
						k2 = 2;
						break;
					case 26:
						k2 = 4;
						break;
					default:
						break;
					}
					CTTLCommonTimeNodeData localCTTLCommonTimeNodeData19 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(17), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(k2),
							STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
					localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData19);
					CTTimeNodeList localCTTimeNodeList32 = new CTTimeNodeList("childTnLst");
					localCTTLCommonTimeNodeData19.appendChildNode(localCTTimeNodeList32);
					CTTLSetBehavior localCTTLSetBehavior23 = TimeNodeFactory.createSetBehavior(localLong, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList5 = new CTTLTimeAnimateValueList("tavLst");
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList6 = new CTTLTimeAnimateValueList("tavLst");
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList7;
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList8;
					// Each listed direction grows one dimension from 0 while the matching
					// coordinate starts half a size away, at "#ppt_x-#ppt_w/2" and similar. The
					// other dimension and coordinate stay at the shape's own values.
					switch (localAnimationInfoAtom.m_flyDirection) {
					case 23:
						localCTTLTimeAnimateValueList8 = new CTTLTimeAnimateValueList("tavLst");
						localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_x-#ppt_w/2"));
						localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList7 = new CTTLTimeAnimateValueList("tavLst");
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_y"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_h"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						break;
					case 24:
						localCTTLTimeAnimateValueList8 = new CTTLTimeAnimateValueList("tavLst");
						localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_x"));
						localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList7 = new CTTLTimeAnimateValueList("tavLst");
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_y-#ppt_h/2"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_w"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						break;
					case 25:
						localCTTLTimeAnimateValueList8 = new CTTLTimeAnimateValueList("tavLst");
						localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_x+#ppt_w/2"));
						localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList7 = new CTTLTimeAnimateValueList("tavLst");
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_y"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_h"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						break;
					case 26:
						localCTTLTimeAnimateValueList8 = new CTTLTimeAnimateValueList("tavLst");
						localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_x"));
						localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						localCTTLTimeAnimateValueList7 = new CTTLTimeAnimateValueList("tavLst");
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_y+#ppt_h/2"));
						localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_w"));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						break;
					default:
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						localCTTLTimeAnimateValueList5.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_h"));
						localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						localCTTLTimeAnimateValueList7 = null;
						localCTTLTimeAnimateValueList8 = null;
						break;
					}
					CTTLAnimateBehavior localCTTLAnimateBehavior8 = null;
					if (localCTTLTimeAnimateValueList8 != null)
						localCTTLAnimateBehavior8 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
								STTLBehaviorAdditiveType.BASE, new AnimTime(500L), "ppt_x", localCTTLTimeAnimateValueList8);
					CTTLAnimateBehavior localCTTLAnimateBehavior9 = null;
					if (localCTTLTimeAnimateValueList7 != null)
						localCTTLAnimateBehavior9 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
								STTLBehaviorAdditiveType.BASE, new AnimTime(500L), "ppt_y", localCTTLTimeAnimateValueList7);
					CTTLAnimateBehavior localCTTLAnimateBehavior10 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							STTLBehaviorAdditiveType.BASE, new AnimTime(500L), "ppt_w", localCTTLTimeAnimateValueList5);
					CTTLAnimateBehavior localCTTLAnimateBehavior11 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							STTLBehaviorAdditiveType.BASE, new AnimTime(500L), "ppt_h", localCTTLTimeAnimateValueList6);
					localCTTimeNodeList32.appendChildNode(localCTTLSetBehavior23);
					if (localCTTLAnimateBehavior8 != null)
						localCTTimeNodeList32.appendChildNode(localCTTLAnimateBehavior8);
					if (localCTTLAnimateBehavior9 != null)
						localCTTimeNodeList32.appendChildNode(localCTTLAnimateBehavior9);
					localCTTimeNodeList32.appendChildNode(localCTTLAnimateBehavior10);
					localCTTimeNodeList32.appendChildNode(localCTTLAnimateBehavior11);
					break;
				}
				case 27: {
					localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
					CTTLCommonTimeNodeData localCTTLCommonTimeNodeData20 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(19), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(10),
							STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
					localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData20);
					CTTimeNodeList localCTTimeNodeList33 = new CTTimeNodeList("childTnLst");
					localCTTLCommonTimeNodeData20.appendChildNode(localCTTimeNodeList33);
					CTTLSetBehavior localCTTLSetBehavior24 = TimeNodeFactory.createSetBehavior(localLong, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList6 = new CTTLTimeAnimateValueList("tavLst");
					// The width key at time 0 carries the formula "#ppt_w*sin(2.5*pi*$)" with a
					// float value of 0, and the key at 100000 has value 1. Height stays at
					// "#ppt_h" throughout.
					localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), "#ppt_w*sin(2.5*pi*$)", new Float(0.0F)));
					localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(100000), null, new Float(1.0F)));
					CTTLAnimateBehavior localCTTLAnimateBehavior15 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(2000L), "ppt_w", localCTTLTimeAnimateValueList6);
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList7 = new CTTLTimeAnimateValueList("tavLst");
					// These keys pass an empty string as the formula, while the other cases pass
					// null.
					localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), "", "#ppt_h"));
					localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), "", "#ppt_h"));
					CTTLAnimateBehavior localCTTLAnimateBehavior16 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(2000L), "ppt_h", localCTTLTimeAnimateValueList7);
					localCTTimeNodeList33.appendChildNode(localCTTLSetBehavior24);
					localCTTimeNodeList33.appendChildNode(localCTTLAnimateBehavior15);
					localCTTimeNodeList33.appendChildNode(localCTTLAnimateBehavior16);
					break;
				}
				// Size grows from 0 to full over 1000 units. The x and y keys carry formulas with
				// a float value of 0 at time 0, and a value of 1 at 100000.
				case 28: {
					localCTTLTimeNodeParallel2 = new CTTLTimeNodeParallel("par");
					CTTLCommonTimeNodeData localCTTLCommonTimeNodeData21 = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(15), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(0),
							STTLTimeNodeFillType.HOLD, localSTTLTimeNodeType, AnimTime.ZERO);
					localCTTLTimeNodeParallel2.setTimeNodeData(localCTTLCommonTimeNodeData21);
					CTTimeNodeList localCTTimeNodeList34 = new CTTimeNodeList("childTnLst");
					localCTTLCommonTimeNodeData21.appendChildNode(localCTTimeNodeList34);
					CTTLSetBehavior localCTTLSetBehavior25 = TimeNodeFactory.createSetBehavior(localLong, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList6 = new CTTLTimeAnimateValueList("tavLst");
					localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
					localCTTLTimeAnimateValueList6.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
					CTTLAnimateBehavior localCTTLAnimateBehavior15 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(1000L), "ppt_w", localCTTLTimeAnimateValueList6);
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList7 = new CTTLTimeAnimateValueList("tavLst");
					localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
					localCTTLTimeAnimateValueList7.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
					CTTLAnimateBehavior localCTTLAnimateBehavior16 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(1000L), "ppt_h", localCTTLTimeAnimateValueList7);
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList8 = new CTTLTimeAnimateValueList("tavLst");
					localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0),
							"#ppt_x+(cos(-2*pi*(1-$))*-#ppt_x-sin(-2*pi*(1-$))*(1-#ppt_y))*(1-$)", new Float(0.0F)));
					localCTTLTimeAnimateValueList8.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(100000), null, new Float(1.0F)));
					CTTLAnimateBehavior localCTTLAnimateBehavior17 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(1000L), "ppt_x", localCTTLTimeAnimateValueList8);
					CTTLTimeAnimateValueList localCTTLTimeAnimateValueList9 = new CTTLTimeAnimateValueList("tavLst");
					localCTTLTimeAnimateValueList9.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0),
							"#ppt_y+(sin(-2*pi*(1-$))*-#ppt_x+cos(-2*pi*(1-$))*(1-#ppt_y))*(1-$)", new Float(0.0F)));
					localCTTLTimeAnimateValueList9.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(100000), null, new Float(1.0F)));
					CTTLAnimateBehavior localCTTLAnimateBehavior18 = TimeNodeFactory.createAnimateBehavior(localLong, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(1000L), "ppt_y", localCTTLTimeAnimateValueList9);
					localCTTimeNodeList34.appendChildNode(localCTTLSetBehavior25);
					localCTTimeNodeList34.appendChildNode(localCTTLAnimateBehavior15);
					localCTTimeNodeList34.appendChildNode(localCTTLAnimateBehavior16);
					localCTTimeNodeList34.appendChildNode(localCTTLAnimateBehavior17);
					localCTTimeNodeList34.appendChildNode(localCTTLAnimateBehavior18);
					break;
				}
				default:
					// Directions above 28, and negative ones, are delegated to the factory
					// together with the whole atom.
					localCTTLTimeNodeParallel2 = TimeNodeFactory.createEffect(localLong, localAnimationInfoAtom, localSTTLTimeNodeType);
					break;
				}
				break;
			// Fly method 13 is always handled by the factory from the full atom, whatever the
			// direction.
			case 13:
				localCTTLTimeNodeParallel2 = TimeNodeFactory.createEffect(localLong, localAnimationInfoAtom, localSTTLTimeNodeType);
				break;
			case 14:
				localCTTLTimeNodeParallel2 = TimeNodeFactory.createAlternateEffect(localLong, localSTTLTimeNodeType);
				break;
			// An unknown fly method is logged together with a stack dump, and the effect node is
			// left null.
			default:
				TFLog.d(TFLog.Category.SHOW, "-- Unknown Animation Effect Type");
				Thread.dumpStack();
				localCTTLTimeNodeParallel2 = null;
				break;
			}

			// with-effects join the current group, after-effects open a delayed group
			// in the current click group, everything else starts a new click group
			if (localSTTLTimeNodeType.equals(STTLTimeNodeType.WITH_EFFECT)) {
				// localCTTimeNodeList5 is the child list of the innermost group most recently
				// opened. A with-effect joins it, so it starts together with the effect before it.
				if (localCTTimeNodeList5 != null) {
					localCTTimeNodeList5.appendChildNode(localCTTLTimeNodeParallel2);
				} else {
					// When a with-effect comes first and no group exists yet, it opens a click
					// group exactly as a click effect would.
					localCTTimeNodeList4 = createTimeGroup(localCTTimeNodeList3, STTLTimeNodeFillType.HOLD, AnimTime.INDEFINITE);
					localCTTimeNodeList5 = createTimeGroup(localCTTimeNodeList4, STTLTimeNodeFillType.HOLD, AnimTime.ZERO);
					localCTTimeNodeList5.appendChildNode(localCTTLTimeNodeParallel2);
				}
			} else if (localSTTLTimeNodeType.equals(STTLTimeNodeType.AFTER_EFFECT)) {
				if (localCTTimeNodeList4 != null) {
					// An after-effect opens a new inner group inside the current click group, with
					// a start delay of 500. Later with-effects join this new group.
					localCTTimeNodeList5 = createTimeGroup(localCTTimeNodeList4, STTLTimeNodeFillType.HOLD, new AnimTime(500L));
					localCTTimeNodeList5.appendChildNode(localCTTLTimeNodeParallel2);
				} else {
					localCTTimeNodeList4 = createTimeGroup(localCTTimeNodeList3, STTLTimeNodeFillType.HOLD, AnimTime.INDEFINITE);
					localCTTimeNodeList5 = createTimeGroup(localCTTimeNodeList4, STTLTimeNodeFillType.HOLD, AnimTime.ZERO);
					localCTTimeNodeList5.appendChildNode(localCTTLTimeNodeParallel2);
				}
			} else {
				// A click effect opens a new outer group whose start delay is INDEFINITE, so it
				// waits for the next trigger. It then opens an inner group with delay zero inside
				// it.
				localCTTimeNodeList4 = createTimeGroup(localCTTimeNodeList3, STTLTimeNodeFillType.HOLD, AnimTime.INDEFINITE);
				localCTTimeNodeList5 = createTimeGroup(localCTTimeNodeList4, STTLTimeNodeFillType.HOLD, AnimTime.ZERO);
				localCTTimeNodeList5.appendChildNode(localCTTLTimeNodeParallel2);
			}
		}
		// The sequence's cTn gets its child list only after the loop, once every group has been
		// added to that list.
		localCTTLCommonTimeNodeData2.appendChildNode(localCTTimeNodeList3);
		// The prev and next condition lists are appended after the cTn, which was added to the seq
		// earlier, so they follow it in child order.
		addPrevNextConditions(localCTTLTimeNodeSequence1);
		localCTTimeNodeList2.appendChildNode(localCTTLTimeNodeSequence1);
		localCTTLTimeNodeParallel1.appendChildNode(localCTTLCommonTimeNodeData1);
		localCTTimeNodeList1.appendChildNode(localCTTLTimeNodeParallel1);
		// drop the animation info from every shape of the slide
		com.tf.drawing.ShapeRange localShapeList2 = this.slide.getShapeList();
		for (int j = 0; j < localShapeList2.getShapeCount(); j++) {
			IShape localIShape = localShapeList2.getShape(j);
			if (localIShape.isAdditionalPropertyDefined(ShowAutoShape.ANIMATION_INFO_ATOM)) {
				localIShape.removeAdditionalProperty(ShowAutoShape.ANIMATION_INFO_ATOM);
			}
		}
		return localCTTimeNodeList1;
	}

	/**
	 * Appends par → cTn → {stCondLst, childTnLst} to the given parent and returns the new
	 * childTnLst, so callers can nest further groups or effects in it. A null fill or delay leaves
	 * that attribute unset. The single condition is always created, even when it has no delay.
	 */
	private static CTTimeNodeList createTimeGroup(DocElement paramDocElement,
			STTLTimeNodeFillType paramSTTLTimeNodeFillType, AnimTime paramAnimTime) {
		CTTLTimeNodeParallel localCTTLTimeNodeParallel = new CTTLTimeNodeParallel("par");
		CTTLCommonTimeNodeData localCTTLCommonTimeNodeData = new CTTLCommonTimeNodeData("cTn");
		if (paramSTTLTimeNodeFillType != null)
			localCTTLCommonTimeNodeData.setFill(paramSTTLTimeNodeFillType);
		CTTLTimeConditionList localCTTLTimeConditionList = new CTTLTimeConditionList("stCondLst");
		CTTLTimeCondition localCTTLTimeCondition = new CTTLTimeCondition("cond");
		if (paramAnimTime != null)
			localCTTLTimeCondition.setTriggerDelay(paramAnimTime);
		localCTTLTimeConditionList.add(localCTTLTimeCondition);
		CTTimeNodeList localCTTimeNodeList = new CTTimeNodeList("childTnLst");
		localCTTLTimeNodeParallel.appendChildNode(localCTTLCommonTimeNodeData);
		localCTTLCommonTimeNodeData.appendChildNode(localCTTLTimeConditionList);
		localCTTLCommonTimeNodeData.appendChildNode(localCTTimeNodeList);
		paramDocElement.appendChildNode(localCTTLTimeNodeParallel);
		return localCTTimeNodeList;
	}

	/**
	 * Gives the main sequence a previous-condition list and a next-condition list, each with one
	 * condition on the slide target and a zero delay. The previous list is appended before the
	 * next list.
	 */
	private static void addPrevNextConditions(CTTLTimeNodeSequence paramCTTLTimeNodeSequence) {
		CTTLTimeConditionList localCTTLTimeConditionList1 = new CTTLTimeConditionList("prevCondLst");
		CTTLTimeCondition localCTTLTimeCondition1 = new CTTLTimeCondition("cond");
		localCTTLTimeCondition1.setTriggerEvent(STTLTriggerEvent.ON_PREVIOUS);
		localCTTLTimeCondition1.setTriggerDelay(AnimTime.ZERO);
		CTTLTimeTargetElement localCTTLTimeTargetElement1 = new CTTLTimeTargetElement("tgtEl");
		CTEmpty localCTEmpty1 = new CTEmpty("sldTgt");
		localCTTLTimeTargetElement1.setSlideTarget(localCTEmpty1);
		localCTTLTimeCondition1.setTargetElement(localCTTLTimeTargetElement1);
		localCTTLTimeConditionList1.add(localCTTLTimeCondition1);
		CTTLTimeConditionList localCTTLTimeConditionList2 = new CTTLTimeConditionList("nextCondLst");
		CTTLTimeCondition localCTTLTimeCondition2 = new CTTLTimeCondition("cond");
		localCTTLTimeCondition2.setTriggerEvent(STTLTriggerEvent.ON_NEXT);
		localCTTLTimeCondition2.setTriggerDelay(AnimTime.ZERO);
		CTTLTimeTargetElement localCTTLTimeTargetElement2 = new CTTLTimeTargetElement("tgtEl");
		CTEmpty localCTEmpty2 = new CTEmpty("sldTgt");
		localCTTLTimeTargetElement2.setSlideTarget(localCTEmpty2);
		localCTTLTimeCondition2.setTargetElement(localCTTLTimeTargetElement2);
		localCTTLTimeConditionList2.add(localCTTLTimeCondition2);
		paramCTTLTimeNodeSequence.appendChildNode(localCTTLTimeConditionList1);
		paramCTTLTimeNodeSequence.appendChildNode(localCTTLTimeConditionList2);
	}
}
