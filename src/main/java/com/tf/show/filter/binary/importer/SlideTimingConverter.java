/*
 * Turns the per-shape animation records of one slide into a tree of timing nodes shaped like
 * PresentationML's timing element, and stores that tree in a SlideTiming. The constructor does all
 * the work. It collects the shapes whose record has both a fly method and a build type, keys them
 * by order id, and walks those keys in unsigned order. For each shape it picks a click, with or
 * after node type from flag bits, builds an entrance effect from the fly method and direction, and
 * files the effect into click groups under one main sequence. Once a tree is built, the records
 * are removed from every shape of the slide.
 */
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
 * One instance converts one slide. All conversion happens inside the constructor, so the result in
 * timing is ready as soon as construction returns.
 */
public final class SlideTimingConverter {
	private Slide slide;
	/**
	 * Maps an order id to the animated shape that holds it. Only buildTimeNodeList fills it, and
	 * it is read back while the tree is built. Keys are unique because a colliding order id is
	 * bumped upward.
	 */
	private Hashtable<Integer, IShape> shapesByOrder;
	/**
	 * Result holder. Its element receives the time node list, which is null when no shape on the
	 * slide qualifies.
	 */
	SlideTiming timing;

	/**
	 * The list must be built before it is set. Building it also strips the animation records from
	 * the slide's shapes, so a second converter on the same slide would not see those records.
	 */
	public SlideTimingConverter(Slide slide) {
		this.slide = slide;
		this.shapesByOrder = new Hashtable<Integer, IShape>();
		this.timing = new SlideTiming();
		CTTimeNodeList timeNodeList = buildTimeNodeList();
		// A fresh SlideTiming may come without an element. One named "timing" is created so the
		// list has a place to go, even when the list is null.
		if (timing.element == null)
			timing.element = new CTSlideTiming("timing");
		timing.element.setTimeNodeList(timeNodeList);
	}

	/**
	 * Works in two passes. The first fills shapesByOrder from the slide's shapes; the second turns
	 * each stored shape into an effect node and groups it. Returns null when no shape qualifies,
	 * and in that case leaves every record on its shape.
	 */
	private CTTimeNodeList buildTimeNodeList() {
		com.tf.drawing.ShapeRange shapes = this.slide.getShapeList();
		// Shapes are visited in slide list order. When two shapes share an order id, the one
		// earlier in the list keeps that id and the later one is bumped.
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			IShape shape = shapes.getShape(i);
			AnimationInfoAtom atom = (AnimationInfoAtom) shape.getAdditionalProperty(ShowAutoShape.ANIMATION_INFO_ATOM);
			// A shape qualifies only if it has a record, a non-zero fly method and a non-zero
			// build type. Any other shape gets no effect node.
			if ((atom != null) && (atom.m_flyMethod != 0)) {
				boolean hasBuildType = false;
				if (atom.m_buildType != 0)
					hasBuildType = true;
				if (hasBuildType) {
					// Example: two shapes with order id 3 and a third with order id 4, in that
					// list order, end up at keys 3, 4 and 5.
					int j = atom.m_orderID;
					// an order already taken moves the shape to the next order
					while (this.shapesByOrder.containsKey(j)) {
						// A collision moves the shape on to the next key until a free key is
						// found, so no shape already stored is replaced by the put below.
						j++;
						this.shapesByOrder.containsKey(j);
					}
					this.shapesByOrder.put(j, shape);
				}
			}
		}
		// Nothing to animate, so no tree is built and the constructor stores null as the time node
		// list.
		if (this.shapesByOrder.size() == 0) {
			return null;
		}
		// Skeleton of the tree: tnLst holds a root par whose cTn holds a child list, and that list
		// holds the main sequence. The main sequence's cTn holds sequenceChildren, which receives
		// the click groups built below.
		CTTimeNodeList rootList = new CTTimeNodeList("tnLst");
		CTTLTimeNodeParallel rootPar = new CTTLTimeNodeParallel("par");
		CTTLCommonTimeNodeData rootData = new CTTLCommonTimeNodeData("cTn");
		// The root node cannot restart and has indefinite duration, so it stays active for the
		// whole slide.
		rootData.setRestart(STTLTimeNodeRestartType.NEVER);
		rootData.setDuration(AnimTime.INDEFINITE);
		rootData.setNodeType(STTLTimeNodeType.TIMING_ROOT);
		CTTimeNodeList rootChildren = new CTTimeNodeList("childTnLst");
		rootData.appendChildNode(rootChildren);
		CTTLTimeNodeSequence mainSequence = new CTTLTimeNodeSequence("seq");
		// The sequence is not concurrent and seeks on next action, so the click groups inside it
		// play one after another as the user advances.
		mainSequence.setConcurrent(false);
		mainSequence.setNextAction(STTLNextActionType.SEEK);
		CTTLCommonTimeNodeData sequenceData = new CTTLCommonTimeNodeData("cTn");
		sequenceData.setDuration(AnimTime.INDEFINITE);
		sequenceData.setNodeType(STTLTimeNodeType.MAIN_SEQUENCE);
		mainSequence.appendChildNode(sequenceData);
		CTTimeNodeList sequenceChildren = new CTTimeNodeList("childTnLst");
		// Loop state shared across shapes. clickGroup is the child list of the latest click group,
		// and effectGroup is the child list of the latest inner group inside it. Both are null
		// until the first effect is filed.
		CTTimeNodeList clickGroup = null;
		CTTimeNodeList effectGroup = null;
		List<Integer> orderKeys = new ArrayList<Integer>(this.shapesByOrder.keySet());
		// XOR with Integer.MIN_VALUE flips the sign bit, which turns a signed comparison into an
		// unsigned one. Example: 0 becomes MIN_VALUE and sorts first, while -1 becomes MAX_VALUE
		// and sorts last, so negative order ids come after all non-negative ones.
		Collections.sort(orderKeys, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				int x = a.intValue() ^ Integer.MIN_VALUE;
				int y = b.intValue() ^ Integer.MIN_VALUE;
				return (x < y) ? -1 : ((x == y) ? 0 : 1);
			}
		});
		// Keys are visited in sorted order, and that is the order the effects are filed in.
		// Nothing in the loop depends on how the shapes were listed on the slide.
		for (Integer orderKey : orderKeys) {
			// order keys may have gaps; only keys that hold a shape are visited
			Integer nextKey = Integer.valueOf(orderKey.intValue() + 1);
			IShape shape = this.shapesByOrder.get(orderKey);
			if (shape == null)
				continue;
			AnimationInfoAtom atom = (AnimationInfoAtom) shape.getAdditionalProperty(ShowAutoShape.ANIMATION_INFO_ATOM);
			// Every stored shape had a record when it was stored. This check skips a shape whose
			// record is gone by the time it is read.
			if (atom == null)
				continue;
			// nextKey - 1 is the current key, so these flags belong to the shape being
			// converted.
			AnimationInfoAtom flagsAtom = (AnimationInfoAtom) this.shapesByOrder.get(Integer.valueOf(nextKey.intValue() - 1))
					.getAdditionalProperty(ShowAutoShape.ANIMATION_INFO_ATOM);
			// Long.toBinaryString puts the highest bit first, so reversing the string makes
			// charAt(i) equal to bit i. Example: flags 4 gives "100", reversed to "001", so
			// charAt(2) is '1'. A string shorter than three characters means bit 2 is clear.
			String flagBits = new StringBuffer(Long.toBinaryString(flagsAtom.m_flags)).reverse().toString();
			// Decided from the shape's own bit 2 and, when that bit is set, from bit 10 of the
			// shape stored at the key just below. The value goes into every effect builder and
			// also picks the group the effect lands in.
			STTLTimeNodeType nodeType;
			// bit 2 set: no click needed; bit 10 of the previous shape's flags picks with or after
			if ((flagBits.length() >= 3) && (flagBits.charAt(2) == '1')) {
				// nextKey - 2 is the key just below the current one. That key may hold no
				// shape, because keys can have gaps and the first shape has nothing before it.
				IShape previousShape = this.shapesByOrder.get(Integer.valueOf(nextKey.intValue() - 2));
				// Flags of the shape one key below. When no shape holds that key, a fixed value is
				// used in its place.
				long previousFlags;
				if (previousShape == null)
					previousFlags = 17412L;
				else
					previousFlags = ((AnimationInfoAtom) previousShape.getAdditionalProperty(ShowAutoShape.ANIMATION_INFO_ATOM)).m_flags;
				// Same reversal as above, so charAt(10) is bit 10 of the previous flags.
				String previousFlagBits = new StringBuffer(Long.toBinaryString(previousFlags)).reverse().toString();
				// With-effect requires bit 10 to be clear. Any value below 1024 gives a string
				// shorter than 11 characters, so bit 10 is clear and it is classed as
				// with-effect.
				if ((previousFlagBits.length() < 11) || (previousFlagBits.charAt(10) == '0'))
					nodeType = STTLTimeNodeType.WITH_EFFECT;
				else
					nodeType = STTLTimeNodeType.AFTER_EFFECT;
			} else {
				// Bit 2 is clear, or there are fewer than three bits, so the effect waits for a
				// click and starts a new click group.
				nodeType = STTLTimeNodeType.CLICK_EFFECT;
			}

			// Every behavior built below targets this id.
			Long shapeId = shape.getShapeID();
			CTTLTimeNodeParallel effectPar;
			// Each branch built here produces a par whose preset cTn carries a preset number, the
			// entrance class, a subtype, hold fill, the node type chosen above and a zero delay.
			// Its child list usually starts with a set that turns style.visibility to visible at
			// duration 1, followed by the behaviors that move, size or filter the shape. Some
			// methods are handed to TimeNodeFactory instead.
			switch (atom.m_flyMethod) {
			case 0:
				effectPar = TimeNodeFactory.createDefaultEffect(shapeId, nodeType);
				break;
			// Preset 24 with subtype 0. After the visibility set comes one animate behavior with
			// no additive type, attribute or value list; both children have duration 1.
			case 1: {
				effectPar = new CTTLTimeNodeParallel("par");
				CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(24), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(0),
						STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
				effectPar.setTimeNodeData(presetData);
				CTTimeNodeList children = new CTTimeNodeList("childTnLst");
				presetData.appendChildNode(children);
				CTTLSetBehavior visibilitySet = TimeNodeFactory.createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
				CTTLAnimateBehavior animate = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
						new AnimTime(1L), null, null);
				children.appendChildNode(visibilitySet);
				children.appendChildNode(animate);
				break;
			}
			// Preset 3 with a blinds filter over a duration of 500. Direction 0 pairs subtype 5
			// with the vertical filter, and every other direction pairs subtype 10 with the
			// horizontal one, so the subtype test and the filter test must change together.
			case 2: {
				effectPar = new CTTLTimeNodeParallel("par");
				int subtype = 10;
				if (atom.m_flyDirection == 0)
					subtype = 5;
				CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(3), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(subtype),
						STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
				effectPar.setTimeNodeData(presetData);
				CTTimeNodeList children = new CTTimeNodeList("childTnLst");
				presetData.appendChildNode(children);
				CTTLSetBehavior visibilitySet = TimeNodeFactory.createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
				String filter;
				if (atom.m_flyDirection == 0)
					filter = "blinds(vertical)";
				else
					filter = "blinds(horizontal)";
				CTTLAnimateEffectBehavior animEffect = TimeNodeFactory.createAnimateEffectBehavior(shapeId, STTLAnimateEffectTransition.IN, filter, new AnimTime(500L));
				children.appendChildNode(visibilitySet);
				children.appendChildNode(animEffect);
				break;
			}
			// Preset 5 with a checkerboard filter. The pairing runs the other way from the blinds
			// case: direction 0 gives subtype 10 with "checkerboard(across)", and any other
			// direction gives subtype 5 with "checkerboard(down)".
			case 3: {
				effectPar = new CTTLTimeNodeParallel("par");
				int subtype = 10;
				if (atom.m_flyDirection != 0)
					subtype = 5;
				CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(5), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(subtype),
						STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
				effectPar.setTimeNodeData(presetData);
				CTTimeNodeList children = new CTTimeNodeList("childTnLst");
				presetData.appendChildNode(children);
				CTTLSetBehavior visibilitySet = TimeNodeFactory.createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
				CTTLAnimateEffectBehavior animEffect;
				if (atom.m_flyDirection == 0)
					animEffect = TimeNodeFactory.createAnimateEffectBehavior(shapeId, STTLAnimateEffectTransition.IN, "checkerboard(across)", new AnimTime(500L));
				else
					animEffect = TimeNodeFactory.createAnimateEffectBehavior(shapeId, STTLAnimateEffectTransition.IN, "checkerboard(down)", new AnimTime(500L));
				children.appendChildNode(visibilitySet);
				children.appendChildNode(animEffect);
				break;
			}
			// These fly methods get the factory's default effect, built from only the shape id and
			// node type. The record's direction is not used for them.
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
				effectPar = TimeNodeFactory.createDefaultEffect(shapeId, nodeType);
				break;
			// Preset 9 with subtype 0 and a dissolve filter. The direction is not read.
			case 5: {
				effectPar = new CTTLTimeNodeParallel("par");
				CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(9), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(0),
						STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
				effectPar.setTimeNodeData(presetData);
				CTTimeNodeList children = new CTTimeNodeList("childTnLst");
				presetData.appendChildNode(children);
				CTTLSetBehavior visibilitySet = TimeNodeFactory.createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
				CTTLAnimateEffectBehavior animEffect = TimeNodeFactory.createAnimateEffectBehavior(shapeId, STTLAnimateEffectTransition.IN, "dissolve", new AnimTime(500L));
				children.appendChildNode(visibilitySet);
				children.appendChildNode(animEffect);
				break;
			}
			// Preset 14 with a random bar filter. Unlike the two filter cases above, it tests
			// direction 1: direction 1 gives subtype 5 and the vertical filter, and any other
			// value gives subtype 10 and the horizontal filter.
			case 8: {
				effectPar = new CTTLTimeNodeParallel("par");
				int subtype = 10;
				if (atom.m_flyDirection == 1)
					subtype = 5;
				CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(14), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(subtype),
						STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
				effectPar.setTimeNodeData(presetData);
				CTTimeNodeList children = new CTTimeNodeList("childTnLst");
				presetData.appendChildNode(children);
				CTTLSetBehavior visibilitySet = TimeNodeFactory.createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
				String filter;
				if (atom.m_flyDirection == 1)
					filter = "randombar(vertical)";
				else
					filter = "randombar(horizontal)";
				CTTLAnimateEffectBehavior animEffect = TimeNodeFactory.createAnimateEffectBehavior(shapeId, STTLAnimateEffectTransition.IN, filter, new AnimTime(500L));
				children.appendChildNode(visibilitySet);
				children.appendChildNode(animEffect);
				break;
			}
			// Preset 18 with a strips filter. Directions 4, 5 and 6 map to subtypes 9, 3 and 12.
			// Any other direction, such as 0 or 7, falls to subtype 6.
			case 9: {
				effectPar = new CTTLTimeNodeParallel("par");
				int subtype;
				switch (atom.m_flyDirection) {
				case 4:
					subtype = 9;
					break;
				case 5:
					subtype = 3;
					break;
				case 6:
					subtype = 12;
					break;
				default:
					subtype = 6;
					break;
				}
				CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(18), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(subtype),
						STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
				effectPar.setTimeNodeData(presetData);
				CTTimeNodeList children = new CTTimeNodeList("childTnLst");
				presetData.appendChildNode(children);
				CTTLSetBehavior visibilitySet = TimeNodeFactory.createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
				String filter;
				// Must stay in step with the subtype switch above: 4 is upLeft with subtype 9, 5
				// is upRight with 3, 6 is downLeft with 12, and the default downRight goes with 6.
				switch (atom.m_flyDirection) {
				case 4:
					filter = "strips(upLeft)";
					break;
				case 5:
					filter = "strips(upRight)";
					break;
				case 6:
					filter = "strips(downLeft)";
					break;
				default:
					filter = "strips(downRight)";
					break;
				}
				CTTLAnimateEffectBehavior animEffect = TimeNodeFactory.createAnimateEffectBehavior(shapeId, STTLAnimateEffectTransition.IN, filter, new AnimTime(500L));
				children.appendChildNode(visibilitySet);
				children.appendChildNode(animEffect);
				break;
			}
			// Preset 4 with a box filter. Direction 0 gives subtype 32 and "box(out)", and any
			// other direction gives subtype 16 and "box(in)". This branch builds its set and
			// effect nodes by hand rather than through the factory helpers the other branches use.
			case 11: {
				effectPar = new CTTLTimeNodeParallel("par");
				int subtype = -1;
				if (atom.m_flyDirection == 0)
					subtype = 32;
				else
					subtype = 16;
				CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(4), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(subtype),
						STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
				effectPar.setTimeNodeData(presetData);
				CTTimeNodeList children = new CTTimeNodeList("childTnLst");
				presetData.appendChildNode(children);
				// Built as a set holding a cBhvr, then a "to" value of "visible". The cBhvr holds
				// a cTn of duration 1 with hold fill and a zero-delay condition, the target and
				// the attribute list.
				CTTLSetBehavior visibilitySet = new CTTLSetBehavior("set");
				CTTLCommonBehaviorData setBehaviorData = new CTTLCommonBehaviorData("cBhvr");
				CTTLCommonTimeNodeData setTimeData = TimeNodeFactory.createTimeNodeData(new AnimTime(1L), STTLTimeNodeFillType.HOLD);
				setTimeData.appendChildNode(TimeNodeFactory.createConditionList(AnimTime.ZERO));
				CTTLTimeTargetElement target = TimeNodeFactory.createTargetElement(shapeId);
				CTTLBehaviorAttributeNameList attributeNames = TimeNodeFactory.createAttributeNameList("style.visibility");
				setBehaviorData.appendChildNode(setTimeData);
				setBehaviorData.appendChildNode(target);
				setBehaviorData.appendChildNode(attributeNames);
				CTTLAnimVariant toValue = new CTTLAnimVariant("to");
				CTTLAnimVariantStringVal visibleValue = new CTTLAnimVariantStringVal("strVal");
				visibleValue.setValue("visible");
				toValue.appendChildNode(visibleValue);
				visibilitySet.appendChildNode(setBehaviorData);
				visibilitySet.appendChildNode(toValue);
				CTTLAnimateEffectBehavior animEffect = new CTTLAnimateEffectBehavior("animEffect");
				// Both branches use the IN transition; only the filter string depends on the
				// direction.
				if (atom.m_flyDirection == 0) {
					animEffect.setTransition(STTLAnimateEffectTransition.IN);
					animEffect.setFilter("box(out)");
				} else {
					animEffect.setTransition(STTLAnimateEffectTransition.IN);
					animEffect.setFilter("box(in)");
				}
				CTTLCommonBehaviorData effectBehaviorData = new CTTLCommonBehaviorData("cBhvr");
				// The effect's cTn gets a duration of 500 and no fill.
				CTTLCommonTimeNodeData effectTimeData = TimeNodeFactory.createTimeNodeData(new AnimTime(500L), null);
				effectBehaviorData.appendChildNode(effectTimeData);
				// The target element built for the set is appended here too, so both behaviors
				// name the shape through one object.
				effectBehaviorData.appendChildNode(target);
				animEffect.appendChildNode(effectBehaviorData);
				children.appendChildNode(visibilitySet);
				children.appendChildNode(animEffect);
				break;
			}
			// For this method the direction picks the kind of effect. Directions 0 to 7 and 12 to
			// 15 move ppt_x and ppt_y to their resting values, 8 to 11 use a slide filter, and 16
			// to 26 animate width and height. Directions 27 and 28 use formula-driven values, and
			// any other direction goes to the factory with the whole record.
			case 12:
				switch (atom.m_flyDirection) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				// Preset 2 with two animate behaviors, one on ppt_x and one on ppt_y. Each runs
				// from a start formula at time 0 to the shape's own coordinate at time 100000.
				case 7: {
					effectPar = new CTTLTimeNodeParallel("par");
					int subtype;
					// Direction 5 has no label here, so it falls to the default subtype 3.
					// Direction 4 maps to 9, 6 to 12 and 7 to 6.
					switch (atom.m_flyDirection) {
					case 0:
						subtype = 8;
						break;
					case 1:
						subtype = 1;
						break;
					case 2:
						subtype = 2;
						break;
					case 3:
						subtype = 4;
						break;
					case 4:
						subtype = 9;
						break;
					case 6:
						subtype = 12;
						break;
					case 7:
						subtype = 6;
						break;
					default:
						subtype = 3;
						break;
					}
					CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(2), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(subtype),
							STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
					effectPar.setTimeNodeData(presetData);
					CTTimeNodeList children = new CTTimeNodeList("childTnLst");
					presetData.appendChildNode(children);
					CTTLSetBehavior visibilitySet = TimeNodeFactory.createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
					CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
					// Start values are built from 0 or 1 and half the shape's width or height. For
					// example, direction 0 starts x at 0-#ppt_w/2 and keeps y at #ppt_y. Direction
					// 5 again takes the default, starting x at 1+#ppt_w/2 and y at 0-#ppt_h/2.
					switch (atom.m_flyDirection) {
					case 0:
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "0-#ppt_w/2"));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_y"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 1:
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_x"));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "0-#ppt_h/2"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 2:
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "1+#ppt_w/2"));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_y"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 3:
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_x"));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "1+#ppt_h/2"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 4:
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "0-#ppt_w/2"));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "0-#ppt_h/2"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 6:
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "0-#ppt_w/2"));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "1+#ppt_h/2"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 7:
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "1+#ppt_w/2"));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "1+#ppt_h/2"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					default:
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "1+#ppt_w/2"));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "0-#ppt_h/2"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					}
					// Both behaviors use base additive and a duration of 500, so x and y start and
					// finish together.
					CTTLAnimateBehavior xAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							STTLBehaviorAdditiveType.BASE, new AnimTime(500L), "ppt_x", xValues);
					CTTLAnimateBehavior yAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							STTLBehaviorAdditiveType.BASE, new AnimTime(500L), "ppt_y", yValues);
					children.appendChildNode(visibilitySet);
					children.appendChildNode(xAnim);
					children.appendChildNode(yAnim);
					break;
				}
				// Preset 12 with a slide filter over a duration of 500. Directions 8, 9 and 10 map
				// to subtypes 8, 4 and 2 with fromLeft, fromBottom and fromRight. Direction 11
				// takes the default subtype 1 with fromTop, and the two switches must stay paired.
				case 8:
				case 9:
				case 10:
				case 11: {
					effectPar = new CTTLTimeNodeParallel("par");
					int subtype;
					switch (atom.m_flyDirection) {
					case 8:
						subtype = 8;
						break;
					case 9:
						subtype = 4;
						break;
					case 10:
						subtype = 2;
						break;
					default:
						subtype = 1;
						break;
					}
					CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(12), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(subtype),
							STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
					effectPar.setTimeNodeData(presetData);
					CTTimeNodeList children = new CTTimeNodeList("childTnLst");
					presetData.appendChildNode(children);
					CTTLSetBehavior visibilitySet = TimeNodeFactory.createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					String filter;
					switch (atom.m_flyDirection) {
					case 8:
						filter = "slide(fromLeft)";
						break;
					case 9:
						filter = "slide(fromBottom)";
						break;
					case 10:
						filter = "slide(fromRight)";
						break;
					default:
						filter = "slide(fromTop)";
						break;
					}
					CTTLAnimateEffectBehavior animEffect = TimeNodeFactory.createAnimateEffectBehavior(shapeId, STTLAnimateEffectTransition.IN, filter, new AnimTime(500L));
					children.appendChildNode(visibilitySet);
					children.appendChildNode(animEffect);
					break;
				}
				case 12:
				case 13:
				case 14:
				// Preset 7, moving x and y over a duration of 1000 rather than 500. Directions 12,
				// 13 and 14 map to subtypes 8, 1 and 2. Direction 15 takes the default subtype 4
				// with a y start of 1+#ppt_h/2.
				case 15: {
					effectPar = new CTTLTimeNodeParallel("par");
					int subtype;
					switch (atom.m_flyDirection) {
					case 12:
						subtype = 8;
						break;
					case 13:
						subtype = 1;
						break;
					case 14:
						subtype = 2;
						break;
					default:
						subtype = 4;
						break;
					}
					CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(7), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(subtype),
							STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
					effectPar.setTimeNodeData(presetData);
					CTTimeNodeList children = new CTTimeNodeList("childTnLst");
					presetData.appendChildNode(children);
					CTTLSetBehavior visibilitySet = TimeNodeFactory.createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					String xStart;
					String yStart;
					// Only one coordinate starts away from its resting value, and the other starts
					// at its own value. For direction 12, for example, only x changes.
					switch (atom.m_flyDirection) {
					case 12:
						xStart = "0-#ppt_w/2";
						yStart = "#ppt_y";
						break;
					case 13:
						xStart = "#ppt_x";
						yStart = "0-#ppt_h/2";
						break;
					case 14:
						xStart = "1+#ppt_w/2";
						yStart = "#ppt_y";
						break;
					default:
						xStart = "#ppt_x";
						yStart = "1+#ppt_h/2";
						break;
					}
					CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
					xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, xStart));
					// The y start is held in yStart and fed into its own list below, so the x list
					// and the y list each end at the shape's own coordinate.
					xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
					CTTLAnimateBehavior xAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							STTLBehaviorAdditiveType.BASE, new AnimTime(1000L), "ppt_x", xValues);
					CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
					yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, yStart));
					yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
					CTTLAnimateBehavior yAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							STTLBehaviorAdditiveType.BASE, new AnimTime(1000L), "ppt_y", yValues);
					children.appendChildNode(visibilitySet);
					children.appendChildNode(xAnim);
					children.appendChildNode(yAnim);
					break;
				}
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				// Preset 23, animating ppt_w and ppt_h over a duration of 2000, plus ppt_x and
				// ppt_y for directions 20 and 21. The subtype switch maps 16, 17, 18, 19 and 20 to
				// 16, 272, 32, 288 and 528, and 21 takes the default 36.
				case 21: {
					effectPar = new CTTLTimeNodeParallel("par");
					int subtype;
					switch (atom.m_flyDirection) {
					case 16:
						subtype = 16;
						break;
					case 17:
						subtype = 272;
						break;
					case 18:
						subtype = 32;
						break;
					case 19:
						subtype = 288;
						break;
					case 20:
						subtype = 528;
						break;
					default:
						subtype = 36;
						break;
					}
					CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(23), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(subtype),
							STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
					effectPar.setTimeNodeData(presetData);
					CTTimeNodeList children = new CTTimeNodeList("childTnLst");
					presetData.appendChildNode(children);
					CTTLSetBehavior visibilitySet = TimeNodeFactory.createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					CTTLTimeAnimateValueList widthValues = new CTTLTimeAnimateValueList("tavLst");
					CTTLTimeAnimateValueList heightValues = new CTTLTimeAnimateValueList("tavLst");
					CTTLTimeAnimateValueList xValues;
					CTTLTimeAnimateValueList yValues;
					// Each case fills both size lists from a start value to the shape's own size.
					// For example, direction 18 starts at 4*#ppt_w by 4*#ppt_h and shrinks to its
					// own size, while 17 starts at two thirds and grows.
					switch (atom.m_flyDirection) {
					case 16:
						// The zero start values here are floats rather than formula strings.
						widthValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						heightValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						xValues = null;
						yValues = null;
						break;
					case 17:
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "2/3*#ppt_w"));
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "2/3*#ppt_h"));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						xValues = null;
						yValues = null;
						break;
					case 18:
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "4*#ppt_w"));
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "4*#ppt_h"));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						xValues = null;
						yValues = null;
						break;
					case 19:
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "4/3*#ppt_w"));
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "4/3*#ppt_h"));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						xValues = null;
						yValues = null;
						break;
					case 20:
						widthValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						heightValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						// Besides growing from zero, the shape's x and y start at 0.5 and move to
						// its resting position.
						xValues = new CTTLTimeAnimateValueList("tavLst");
						yValues = new CTTLTimeAnimateValueList("tavLst");
						xValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.5)));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.5)));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					case 21:
						// The start factor is clamped through min and max. Worked example: if
						// #ppt_w*#ppt_h is 0.3 or less, (6*0.3-7.4)/-0.7 = 8, so the shape starts
						// at eight times its size; at 1 or more, (6-7.4)/-0.7 = 2, so it starts at
						// double size. The y start is 1 plus half of that scaled height.
						widthValues.appendChildNode(
								TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "(6*min(max(#ppt_w*#ppt_h,.3),1)-7.4)/-.7*#ppt_w"));
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						heightValues.appendChildNode(
								TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "(6*min(max(#ppt_w*#ppt_h,.3),1)-7.4)/-.7*#ppt_h"));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						xValues = new CTTLTimeAnimateValueList("tavLst");
						yValues = new CTTLTimeAnimateValueList("tavLst");
						xValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.5)));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null,
								"1+(6*min(max(#ppt_w*#ppt_h,.3),1)-7.4)/-.7*#ppt_h/2"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						break;
					default:
						xValues = null;
						yValues = null;
						break;
					}
					// No additive type is given here, unlike the move cases, which pass BASE.
					CTTLAnimateBehavior widthAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(2000L), "ppt_w", widthValues);
					CTTLAnimateBehavior heightAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(2000L), "ppt_h", heightValues);
					CTTLAnimateBehavior xAnim = null;
					// The x and y behaviors exist only for directions 20 and 21, where the switch
					// built their lists.
					if (xValues != null)
						xAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
								new AnimTime(2000L), "ppt_x", xValues);
					CTTLAnimateBehavior yAnim = null;
					if (yValues != null)
						yAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
								new AnimTime(2000L), "ppt_y", yValues);
					// Children are appended as visibility, width and height, then x and y when
					// present.
					children.appendChildNode(visibilitySet);
					children.appendChildNode(widthAnim);
					children.appendChildNode(heightAnim);
					if (xAnim != null)
						children.appendChildNode(xAnim);
					if (yAnim != null)
						children.appendChildNode(yAnim);
					break;
				}
				case 22:
				case 23:
				case 24:
				case 25:
				// Preset 17, animating width and height over 500 with base additive; directions 23
				// to 26 also move the shape. The subtype starts at 10, which direction 22 keeps
				// through the empty default. Directions 23, 24, 25 and 26 map to 8, 1, 2 and 4.
				case 26: {
					int subtype = 10;
					effectPar = new CTTLTimeNodeParallel("par");
					switch (atom.m_flyDirection) {
					case 23:
						subtype = 8;
						break;
					case 24:
						subtype = 1;
						break;
					case 25:
						subtype = 2;
						break;
					case 26:
						subtype = 4;
						break;
					default:
						break;
					}
					CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(17), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(subtype),
							STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
					effectPar.setTimeNodeData(presetData);
					CTTimeNodeList children = new CTTimeNodeList("childTnLst");
					presetData.appendChildNode(children);
					CTTLSetBehavior visibilitySet = TimeNodeFactory.createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					CTTLTimeAnimateValueList widthValues = new CTTLTimeAnimateValueList("tavLst");
					CTTLTimeAnimateValueList heightValues = new CTTLTimeAnimateValueList("tavLst");
					CTTLTimeAnimateValueList yValues;
					CTTLTimeAnimateValueList xValues;
					switch (atom.m_flyDirection) {
					// Width grows from zero while x moves from #ppt_x-#ppt_w/2 to #ppt_x, and
					// height and y stay at their own values. Direction 25 mirrors this with
					// +#ppt_w/2.
					case 23:
						xValues = new CTTLTimeAnimateValueList("tavLst");
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_x-#ppt_w/2"));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues = new CTTLTimeAnimateValueList("tavLst");
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_y"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						widthValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_h"));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						break;
					// Same idea on the other axis: height grows from zero while y moves from
					// #ppt_y-#ppt_h/2. Direction 26 mirrors it with +#ppt_h/2.
					case 24:
						xValues = new CTTLTimeAnimateValueList("tavLst");
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_x"));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues = new CTTLTimeAnimateValueList("tavLst");
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_y-#ppt_h/2"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_w"));
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						heightValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						break;
					case 25:
						xValues = new CTTLTimeAnimateValueList("tavLst");
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_x+#ppt_w/2"));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues = new CTTLTimeAnimateValueList("tavLst");
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_y"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						widthValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_h"));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						break;
					case 26:
						xValues = new CTTLTimeAnimateValueList("tavLst");
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_x"));
						xValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_x"));
						yValues = new CTTLTimeAnimateValueList("tavLst");
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_y+#ppt_h/2"));
						yValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_y"));
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_w"));
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						heightValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						break;
					// Reached only by direction 22: width grows from zero in place, height stays,
					// and no x or y behavior is built.
					default:
						widthValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
						widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), null, "#ppt_h"));
						heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
						yValues = null;
						xValues = null;
						break;
					}
					CTTLAnimateBehavior xAnim = null;
					if (xValues != null)
						xAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
								STTLBehaviorAdditiveType.BASE, new AnimTime(500L), "ppt_x", xValues);
					CTTLAnimateBehavior yAnim = null;
					if (yValues != null)
						yAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
								STTLBehaviorAdditiveType.BASE, new AnimTime(500L), "ppt_y", yValues);
					CTTLAnimateBehavior widthAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							STTLBehaviorAdditiveType.BASE, new AnimTime(500L), "ppt_w", widthValues);
					CTTLAnimateBehavior heightAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							STTLBehaviorAdditiveType.BASE, new AnimTime(500L), "ppt_h", heightValues);
					// Children here run visibility, x, y, width, height. This differs from the
					// grow-in group above, where size comes before position.
					children.appendChildNode(visibilitySet);
					if (xAnim != null)
						children.appendChildNode(xAnim);
					if (yAnim != null)
						children.appendChildNode(yAnim);
					children.appendChildNode(widthAnim);
					children.appendChildNode(heightAnim);
					break;
				}
				// Preset 19 with subtype 10. Width is driven by a formula over a duration of 2000,
				// while height is held at #ppt_h from start to end.
				case 27: {
					effectPar = new CTTLTimeNodeParallel("par");
					CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(19), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(10),
							STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
					effectPar.setTimeNodeData(presetData);
					CTTimeNodeList children = new CTTimeNodeList("childTnLst");
					presetData.appendChildNode(children);
					CTTLSetBehavior visibilitySet = TimeNodeFactory.createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					CTTLTimeAnimateValueList widthValues = new CTTLTimeAnimateValueList("tavLst");
					// $ is the behavior's progress from 0 to 1. Worked example: at $ = 0.2 the
					// sine of 0.5*pi is 1, at 0.4 the sine of pi is 0, and at 1 the sine of 2.5*pi
					// is 1. So the width swings through full and zero before ending at #ppt_w.
					widthValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), "#ppt_w*sin(2.5*pi*$)", new Float(0.0F)));
					widthValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(100000), null, new Float(1.0F)));
					CTTLAnimateBehavior widthAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(2000L), "ppt_w", widthValues);
					CTTLTimeAnimateValueList heightValues = new CTTLTimeAnimateValueList("tavLst");
					heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(0), "", "#ppt_h"));
					heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), "", "#ppt_h"));
					CTTLAnimateBehavior heightAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(2000L), "ppt_h", heightValues);
					children.appendChildNode(visibilitySet);
					children.appendChildNode(widthAnim);
					children.appendChildNode(heightAnim);
					break;
				}
				// Preset 15 with subtype 0 over a duration of 1000. Width and height grow from
				// zero while x and y follow formulas.
				case 28: {
					effectPar = new CTTLTimeNodeParallel("par");
					CTTLCommonTimeNodeData presetData = TimeNodeFactory.createPresetTimeNodeData(Integer.valueOf(15), STTLTimeNodePresetClassType.ENTRANCE, Integer.valueOf(0),
							STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
					effectPar.setTimeNodeData(presetData);
					CTTimeNodeList children = new CTTimeNodeList("childTnLst");
					presetData.appendChildNode(children);
					CTTLSetBehavior visibilitySet = TimeNodeFactory.createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, "style.visibility", "visible");
					CTTLTimeAnimateValueList widthValues = new CTTLTimeAnimateValueList("tavLst");
					widthValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
					widthValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_w"));
					CTTLAnimateBehavior widthAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(1000L), "ppt_w", widthValues);
					CTTLTimeAnimateValueList heightValues = new CTTLTimeAnimateValueList("tavLst");
					heightValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0), null, new Float(0.0F)));
					heightValues.appendChildNode(TimeNodeFactory.createStringTimeAnimateValue(Integer.valueOf(100000), null, "#ppt_h"));
					CTTLAnimateBehavior heightAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(1000L), "ppt_h", heightValues);
					CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
					// Each formula is scaled by (1-$). At $ = 1 the added term is zero, so the
					// value reduces to #ppt_x, and for y to #ppt_y; at $ = 0 the rotation term
					// applies in full.
					xValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0),
							"#ppt_x+(cos(-2*pi*(1-$))*-#ppt_x-sin(-2*pi*(1-$))*(1-#ppt_y))*(1-$)", new Float(0.0F)));
					xValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(100000), null, new Float(1.0F)));
					CTTLAnimateBehavior xAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(1000L), "ppt_x", xValues);
					CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
					yValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(0),
							"#ppt_y+(sin(-2*pi*(1-$))*-#ppt_x+cos(-2*pi*(1-$))*(1-#ppt_y))*(1-$)", new Float(0.0F)));
					yValues.appendChildNode(TimeNodeFactory.createFloatTimeAnimateValue(Integer.valueOf(100000), null, new Float(1.0F)));
					CTTLAnimateBehavior yAnim = TimeNodeFactory.createAnimateBehavior(shapeId, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
							null, new AnimTime(1000L), "ppt_y", yValues);
					children.appendChildNode(visibilitySet);
					children.appendChildNode(widthAnim);
					children.appendChildNode(heightAnim);
					children.appendChildNode(xAnim);
					children.appendChildNode(yAnim);
					break;
				}
				// Directions outside 0 to 28 are handed to the factory along with the whole
				// record.
				default:
					effectPar = TimeNodeFactory.createEffect(shapeId, atom, nodeType);
					break;
				}
				// Ends the outer case for method 12; each inner branch has set effectPar by this
				// point.
				break;
			// Method 13 always goes to the factory with the whole record, whatever the direction.
			case 13:
				effectPar = TimeNodeFactory.createEffect(shapeId, atom, nodeType);
				break;
			// Method 14 gets the factory's alternate effect, built from only the shape id and node
			// type.
			case 14:
				effectPar = TimeNodeFactory.createAlternateEffect(shapeId, nodeType);
				break;
			// Any other method is logged with a stack dump and gets no effect node of its own.
			default:
				TFLog.d(TFLog.Category.SHOW, "-- Unknown Animation Effect Type");
				Thread.dumpStack();
				effectPar = null;
				break;
			}

			// with-effects join the current group, after-effects open a delayed group
			// in the current click group, everything else starts a new click group
			if (nodeType.equals(STTLTimeNodeType.WITH_EFFECT)) {
				// effectGroup is the child list of the innermost group most recently
				// opened. A with-effect joins it, so it starts together with the effect before it.
				if (effectGroup != null) {
					// Joins the group opened for the previous effect, whatever that effect's type
					// was.
					effectGroup.appendChildNode(effectPar);
				} else {
					// A with-effect on the first shape has nothing to join, so it opens a click
					// group and an inner group just as a click effect would.
					clickGroup = createTimeGroup(sequenceChildren, STTLTimeNodeFillType.HOLD, AnimTime.INDEFINITE);
					effectGroup = createTimeGroup(clickGroup, STTLTimeNodeFillType.HOLD, AnimTime.ZERO);
					effectGroup.appendChildNode(effectPar);
				}
			} else if (nodeType.equals(STTLTimeNodeType.AFTER_EFFECT)) {
				// Stays in the current click group but opens a new inner group with a delay of
				// 500. Later with-effects then join this inner group instead of the earlier one.
				if (clickGroup != null) {
					effectGroup = createTimeGroup(clickGroup, STTLTimeNodeFillType.HOLD, new AnimTime(500L));
					effectGroup.appendChildNode(effectPar);
				} else {
					// First effect of the slide: there is nothing to follow, so it starts a click
					// group as a click effect would.
					clickGroup = createTimeGroup(sequenceChildren, STTLTimeNodeFillType.HOLD, AnimTime.INDEFINITE);
					effectGroup = createTimeGroup(clickGroup, STTLTimeNodeFillType.HOLD, AnimTime.ZERO);
					effectGroup.appendChildNode(effectPar);
				}
			} else {
				// Example: the types click, with, after, click give two click groups. The first
				// holds an inner group at delay 0 with two effects and an inner group at delay 500
				// with one. The second holds a single inner group at delay 0.
				clickGroup = createTimeGroup(sequenceChildren, STTLTimeNodeFillType.HOLD, AnimTime.INDEFINITE);
				effectGroup = createTimeGroup(clickGroup, STTLTimeNodeFillType.HOLD, AnimTime.ZERO);
				effectGroup.appendChildNode(effectPar);
			}
		}
		// Attached after the loop, so the child list was filled while still detached.
		sequenceData.appendChildNode(sequenceChildren);
		// Appended after the cTn, so the sequence's children run cTn, prevCondLst, nextCondLst.
		addPrevNextConditions(mainSequence);
		rootChildren.appendChildNode(mainSequence);
		rootPar.appendChildNode(rootData);
		rootList.appendChildNode(rootPar);
		// drop the animation info from every shape of the slide
		com.tf.drawing.ShapeRange slideShapes = this.slide.getShapeList();
		// Removal covers every shape on the slide, including shapes that had a record but did not
		// qualify, so no record is left for a later pass.
		for (int j = 0; j < slideShapes.getShapeCount(); j++) {
			IShape shape = slideShapes.getShape(j);
			if (shape.isAdditionalPropertyDefined(ShowAutoShape.ANIMATION_INFO_ATOM)) {
				shape.removeAdditionalProperty(ShowAutoShape.ANIMATION_INFO_ATOM);
			}
		}
		// Not null here, since the empty case returned earlier.
		return rootList;
	}

	/**
	 * Builds a par holding a cTn, which holds a start condition list with one condition and a
	 * child list. It appends the par to parent and returns the child list so the caller can add
	 * effects into it. A null fill or delay leaves that attribute unset.
	 */
	private static CTTimeNodeList createTimeGroup(DocElement parent,
			STTLTimeNodeFillType fill, AnimTime delay) {
		CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
		CTTLCommonTimeNodeData timeData = new CTTLCommonTimeNodeData("cTn");
		if (fill != null)
			timeData.setFill(fill);
		CTTLTimeConditionList conditions = new CTTLTimeConditionList("stCondLst");
		CTTLTimeCondition condition = new CTTLTimeCondition("cond");
		if (delay != null)
			condition.setTriggerDelay(delay);
		// The start condition carries the group's only timing: indefinite for a click group, and
		// zero or 500 for an inner group.
		conditions.add(condition);
		CTTimeNodeList children = new CTTimeNodeList("childTnLst");
		par.appendChildNode(timeData);
		timeData.appendChildNode(conditions);
		timeData.appendChildNode(children);
		// The par is attached before returning, so the caller only needs the returned list.
		parent.appendChildNode(par);
		return children;
	}

	/**
	 * Adds the sequence's previous and next conditions. Each fires on its matching event with zero
	 * delay and targets the slide through an empty sldTgt element. Call it after the cTn has been
	 * appended so the children keep that order.
	 */
	private static void addPrevNextConditions(CTTLTimeNodeSequence sequence) {
		CTTLTimeConditionList prevConditions = new CTTLTimeConditionList("prevCondLst");
		CTTLTimeCondition prevCondition = new CTTLTimeCondition("cond");
		prevCondition.setTriggerEvent(STTLTriggerEvent.ON_PREVIOUS);
		prevCondition.setTriggerDelay(AnimTime.ZERO);
		CTTLTimeTargetElement prevTarget = new CTTLTimeTargetElement("tgtEl");
		CTEmpty prevSlideTarget = new CTEmpty("sldTgt");
		prevTarget.setSlideTarget(prevSlideTarget);
		prevCondition.setTargetElement(prevTarget);
		prevConditions.add(prevCondition);
		CTTLTimeConditionList nextConditions = new CTTLTimeConditionList("nextCondLst");
		CTTLTimeCondition nextCondition = new CTTLTimeCondition("cond");
		nextCondition.setTriggerEvent(STTLTriggerEvent.ON_NEXT);
		nextCondition.setTriggerDelay(AnimTime.ZERO);
		CTTLTimeTargetElement nextTarget = new CTTLTimeTargetElement("tgtEl");
		CTEmpty nextSlideTarget = new CTEmpty("sldTgt");
		nextTarget.setSlideTarget(nextSlideTarget);
		nextCondition.setTargetElement(nextTarget);
		nextConditions.add(nextCondition);
		// prevCondLst is appended before nextCondLst.
		sequence.appendChildNode(prevConditions);
		sequence.appendChildNode(nextConditions);
	}
}
