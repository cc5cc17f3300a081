/*
 * Ties each animation record type of the binary slide format to a numeric id and to the
 * BinaryRecord subclass that represents it. A caller turns a raw record id into a constant with
 * fromId, which reads the BY_ID table filled once in the static block. It then hands that constant
 * and the header to create, which returns a new record of the matching class. The clazz field lets
 * BinaryContainer.getChild find an immediate child by constant rather than by class, so clazz and
 * the class built in create must agree. Ids fall in two ranges, 11003 to 11017 and 61733 to 61765.
 */
package com.tf.show.filter.binary.importer;

import com.tf.show.filter.binary.record.anim.BRAnimVariant;
import com.tf.show.filter.binary.record.anim.BRAnimateBehavior;
import com.tf.show.filter.binary.record.anim.BRAnimateBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateColorBehavior;
import com.tf.show.filter.binary.record.anim.BRAnimateColorBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateEffectBehavior;
import com.tf.show.filter.binary.record.anim.BRAnimateEffectBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateMotionBehavior;
import com.tf.show.filter.binary.record.anim.BRAnimateMotionBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateRotationBehavior;
import com.tf.show.filter.binary.record.anim.BRAnimateRotationBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateScaleBehavior;
import com.tf.show.filter.binary.record.anim.BRAnimateScaleBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAttributeList;
import com.tf.show.filter.binary.record.anim.BRBehaviorAttributeNameList;
import com.tf.show.filter.binary.record.anim.BRBuildAttributes;
import com.tf.show.filter.binary.record.anim.BRBuildList;
import com.tf.show.filter.binary.record.anim.BRBuildParagraph;
import com.tf.show.filter.binary.record.anim.BRBuildParagraphAttributes;
import com.tf.show.filter.binary.record.anim.BRCommandBehavior;
import com.tf.show.filter.binary.record.anim.BRCommandBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRCommonBehaviorData;
import com.tf.show.filter.binary.record.anim.BRCommonBehaviorDataAttributes;
import com.tf.show.filter.binary.record.anim.BRCommonTimeNodeData;
import com.tf.show.filter.binary.record.anim.BRHashCodeAtom;
import com.tf.show.filter.binary.record.anim.BRIterateData;
import com.tf.show.filter.binary.record.anim.BRSequenceAttributes;
import com.tf.show.filter.binary.record.anim.BRSetBehavior;
import com.tf.show.filter.binary.record.anim.BRSetBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRShapeTarget;
import com.tf.show.filter.binary.record.anim.BRSlideTarget;
import com.tf.show.filter.binary.record.anim.BRSubTimeNode;
import com.tf.show.filter.binary.record.anim.BRTimeAnimateValue;
import com.tf.show.filter.binary.record.anim.BRTimeAnimateValueList;
import com.tf.show.filter.binary.record.anim.BRTimeCondition;
import com.tf.show.filter.binary.record.anim.BRTimeConditionAttributes;
import com.tf.show.filter.binary.record.anim.BRTimeNode;
import com.tf.show.filter.binary.record.anim.BRTimeTargetElement;
import com.tf.show.filter.binary.record.anim.BRTimingAttributes;

import java.util.HashMap;
import java.util.Map;

/** Type list of the binary format records. */
public enum BinaryRecordType {
	// ---------------------------------------------------------------------
	// animation binary records

	SHAPE_TARGET(11003, BRShapeTarget.class),

	HASH_CODE(11008, BRHashCodeAtom.class),

	SLIDE_TARGET(11009, BRSlideTarget.class),

	BUILD_LIST(11010, BRBuildList.class),

	BUILD_ATTRIBUTES(11011, BRBuildAttributes.class),

	BUILD_PARAGRAPH(11016, BRBuildParagraph.class),

	BUILD_PARAGRAPH_ATTRIBUTES(11017, BRBuildParagraphAttributes.class),

	/**
	 * Ids jump from 11017 to 61733, and no constant uses 61734, so fromId returns null for those
	 * values.
	 */
	TIME_CONDITION(61733, BRTimeCondition.class),

	COMMON_TIME_NODE_DATA(61735, BRCommonTimeNodeData.class),

	TIME_CONDITION_ATTRIBUTES(61736, BRTimeConditionAttributes.class),

	TIMING_ATTRIBUTES(61737, BRTimingAttributes.class),

	COMMON_BEHAVIOR_DATA(61738, BRCommonBehaviorData.class),

	ANIMATE_BEHAVIOR(61739, BRAnimateBehavior.class),

	ANIMATE_COLOR_BEHAVIOR(61740, BRAnimateColorBehavior.class),

	ANIMATE_EFFECT_BEHAVIOR(61741, BRAnimateEffectBehavior.class),

	ANIMATE_MOTION_BEHAVIOR(61742, BRAnimateMotionBehavior.class),

	ANIMATE_ROTATION_BEHAVIOR(61743, BRAnimateRotationBehavior.class),

	ANIMATE_SCALE_BEHAVIOR(61744, BRAnimateScaleBehavior.class),

	SET_BEHAVIOR(61745, BRSetBehavior.class),

	COMMAND_BEHAVIOR(61746, BRCommandBehavior.class),

	COMMON_BEHAVIOR_DATA_ATTRIBUTES(61747, BRCommonBehaviorDataAttributes.class),

	ANIMATE_BEHAVIOR_ATTRIBUTES(61748, BRAnimateBehaviorAttributes.class),

	ANIMATE_COLOR_BEHAVIOR_ATTRIBUTES(61749, BRAnimateColorBehaviorAttributes.class),

	ANIMATE_EFFECT_BEHAVIOR_ATTRIBUTES(61750, BRAnimateEffectBehaviorAttributes.class),

	ANIMATE_MOTION_BEHAVIOR_ATTRIBUTES(61751, BRAnimateMotionBehaviorAttributes.class),

	ANIMATE_SCALE_BEHAVIOR_ATTRIBUTES(61753, BRAnimateScaleBehaviorAttributes.class),

	/**
	 * Declared after ANIMATE_SCALE_BEHAVIOR_ATTRIBUTES even though its id is lower; decoding goes
	 * through BY_ID by id, so declaration order affects only values() and ordinal order.
	 */
	ANIMATE_ROTATION_BEHAVIOR_ATTRIBUTES(61752, BRAnimateRotationBehaviorAttributes.class),

	SET_BEHAVIOR_ATTRIBUTES(61754, BRSetBehaviorAttributes.class),

	COMMAND_BEHAVIOR_ATTRIBUTES(61755, BRCommandBehaviorAttributes.class),

	TIME_TARGET_ELEMENT(61756, BRTimeTargetElement.class),

	ATTRIBUTE_LIST(61757, BRAttributeList.class),

	BEHAVIOR_ATTRIBUTE_NAME_LIST(61758, BRBehaviorAttributeNameList.class),

	TIME_ANIMATE_VALUE_LIST(61759, BRTimeAnimateValueList.class),

	ITERATE_DATA(61760, BRIterateData.class),

	SEQUENCE_ATTRIBUTES(61761, BRSequenceAttributes.class),

	ANIM_VARIANT(61762, BRAnimVariant.class),

	TIME_ANIMATE_VALUE(61763, BRTimeAnimateValue.class),

	TIME_NODE(61764, BRTimeNode.class),

	/**
	 * The comma before the semicolon is legal and lets a new constant be appended without editing
	 * this line.
	 */
	SUB_TIME_NODE(61765, BRSubTimeNode.class),;

	// ---------------------------------------------------------------------
	// implementation

	public final int id;

	/**
	 * Package-private, so code outside this package sees only id and the constant itself.
	 */
	final Class<? extends BinaryRecord> clazz;

	/**
	 * Each constant supplies its id and its record class; nothing here checks that ids are unique.
	 */
	BinaryRecordType(int id, Class<? extends BinaryRecord> cls) {
		this.id = id;
		this.clazz = cls;
	}

	/**
	 * Builds a new record of this type's class around the given header; all 39 constants have
	 * their own case, so a new constant also needs a case here.
	 */
	public static BinaryRecord create(BinaryRecordType type,
			BinaryRecordHeader header) {
		// Switching on a null type throws NullPointerException, so callers must check the result
		// of fromId before calling create.
		switch (type) {
		// The cases do not follow declaration order; each one maps a single constant to the
		// constructor of the class it declares.
		case BUILD_ATTRIBUTES:
			return new BRBuildAttributes(header);
		case BUILD_LIST:
			return new BRBuildList(header);
		case BUILD_PARAGRAPH:
			return new BRBuildParagraph(header);
		case BUILD_PARAGRAPH_ATTRIBUTES:
			return new BRBuildParagraphAttributes(header);
		case HASH_CODE:
			return new BRHashCodeAtom(header);
		case SLIDE_TARGET:
			return new BRSlideTarget(header);
		case SHAPE_TARGET:
			return new BRShapeTarget(header);
		case TIME_CONDITION:
			return new BRTimeCondition(header);
		case COMMON_TIME_NODE_DATA:
			return new BRCommonTimeNodeData(header);
		case TIME_CONDITION_ATTRIBUTES:
			return new BRTimeConditionAttributes(header);
		case TIMING_ATTRIBUTES:
			return new BRTimingAttributes(header);
		case COMMON_BEHAVIOR_DATA:
			return new BRCommonBehaviorData(header);
		case ANIMATE_BEHAVIOR:
			return new BRAnimateBehavior(header);
		case ANIMATE_COLOR_BEHAVIOR:
			return new BRAnimateColorBehavior(header);
		case ANIMATE_EFFECT_BEHAVIOR:
			return new BRAnimateEffectBehavior(header);
		case ANIMATE_MOTION_BEHAVIOR:
			return new BRAnimateMotionBehavior(header);
		case ANIMATE_ROTATION_BEHAVIOR:
			return new BRAnimateRotationBehavior(header);
		case ANIMATE_SCALE_BEHAVIOR:
			return new BRAnimateScaleBehavior(header);
		case SET_BEHAVIOR:
			return new BRSetBehavior(header);
		case COMMAND_BEHAVIOR:
			return new BRCommandBehavior(header);
		case COMMON_BEHAVIOR_DATA_ATTRIBUTES:
			return new BRCommonBehaviorDataAttributes(header);
		case ANIMATE_BEHAVIOR_ATTRIBUTES:
			return new BRAnimateBehaviorAttributes(header);
		case ANIMATE_COLOR_BEHAVIOR_ATTRIBUTES:
			return new BRAnimateColorBehaviorAttributes(header);
		case ANIMATE_EFFECT_BEHAVIOR_ATTRIBUTES:
			return new BRAnimateEffectBehaviorAttributes(header);
		case ANIMATE_MOTION_BEHAVIOR_ATTRIBUTES:
			return new BRAnimateMotionBehaviorAttributes(header);
		case ANIMATE_SCALE_BEHAVIOR_ATTRIBUTES:
			return new BRAnimateScaleBehaviorAttributes(header);
		case ANIMATE_ROTATION_BEHAVIOR_ATTRIBUTES:
			return new BRAnimateRotationBehaviorAttributes(header);
		case SET_BEHAVIOR_ATTRIBUTES:
			return new BRSetBehaviorAttributes(header);
		case COMMAND_BEHAVIOR_ATTRIBUTES:
			return new BRCommandBehaviorAttributes(header);
		case TIME_TARGET_ELEMENT:
			return new BRTimeTargetElement(header);
		case ATTRIBUTE_LIST:
			return new BRAttributeList(header);
		case BEHAVIOR_ATTRIBUTE_NAME_LIST:
			return new BRBehaviorAttributeNameList(header);
		case TIME_ANIMATE_VALUE_LIST:
			return new BRTimeAnimateValueList(header);
		case ITERATE_DATA:
			return new BRIterateData(header);
		case SEQUENCE_ATTRIBUTES:
			return new BRSequenceAttributes(header);
		case ANIM_VARIANT:
			return new BRAnimVariant(header);
		case TIME_ANIMATE_VALUE:
			return new BRTimeAnimateValue(header);
		case TIME_NODE:
			return new BRTimeNode(header);
		case SUB_TIME_NODE:
			return new BRSubTimeNode(header);
		// Reached only by a constant that has no case above; the caller then receives null instead
		// of a record.
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------------

	private static final Map<Integer, BinaryRecordType> BY_ID;
	static {
		// Runs once during class initialization, after every constant has been built, so the table
		// is complete before outside code can call fromId.
		BinaryRecordType[] types = BinaryRecordType.values();
		BY_ID = new HashMap<Integer, BinaryRecordType>(types.length);
		for (BinaryRecordType t : types) {
			// Keys are autoboxed ids; if two constants shared an id, the later one in declaration
			// order would replace the earlier, so ids must stay unique.
			BY_ID.put(t.id, t);
		}
	}

	/**
	 * Returns the constant for a raw id, or null for any id not declared above, for example 61734.
	 */
	static BinaryRecordType fromId(int id) {
		return BY_ID.get(id);
	}
}
