/*
 * Static builders that assemble timing-tree nodes from the bottom up. Small makers for animate
 * values, time node data, start conditions, targets and attribute name lists feed
 * createBehaviorData; the set, anim and animEffect builders wrap its result, and the effect
 * builders combine these into one preset par. Every call makes fresh nodes, nothing is cached, and
 * the element name passed to each constructor (cTn, cBhvr, stCondLst and so on) fixes how that
 * node is tagged.
 */
package com.tf.show.filter.binary.importer;

import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimVariantFloatVal;
import com.tf.show.doc.anim.CTTLAnimVariantStringVal;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateEffectBehavior;
import com.tf.show.doc.anim.CTTLBehaviorAttributeNameList;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeAnimateValue;
import com.tf.show.doc.anim.CTTLTimeAnimateValueList;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.STTLAnimateBehaviorCalcMode;
import com.tf.show.doc.anim.STTLAnimateBehaviorValueType;
import com.tf.show.doc.anim.STTLAnimateEffectTransition;
import com.tf.show.doc.anim.STTLBehaviorAdditiveType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.StringElement;
import com.tf.show.doc.binaryrecord.AnimationInfoAtom;

/**
 * Builds the pieces of a timing tree the way the presentation format writes its preset effects:
 * a "par" per effect whose common time node data names the preset and holds the behaviors that
 * make the shape visible and animate it. Used by SlideTimingConverter to turn the build effects
 * of old binary files into time nodes.
 */
final class TimeNodeFactory {

    /**
     * A private constructor; the class is only a bundle of static builders.
     */
    private TimeNodeFactory() {
    }

    /** A point of an animation with a string value; time in thousandths of a percent. */
    static CTTLTimeAnimateValue createStringTimeAnimateValue(Integer time, String formula, String value) {
        // time is unboxed, so it must not be null; in thousandths of a percent, 50000 marks the
        // midpoint and 100000 the end.
        CTTLTimeAnimateValue tav = new CTTLTimeAnimateValue("tav");
        tav.setTime(AnimPercentage.valueOf(time.intValue()));
        // The formula is optional; with null, no formula is set and the point holds only its time
        // and value.
        if (formula != null) {
            tav.setFormula(formula);
        }
        // The string is wrapped in a strVal inside a val variant, the nesting the point's value
        // needs.
        CTTLAnimVariant variant = new CTTLAnimVariant("val");
        CTTLAnimVariantStringVal stringValue = new CTTLAnimVariantStringVal("strVal");
        stringValue.setValue(value);
        variant.setStringValue(stringValue);
        tav.setValue(variant);
        return tav;
    }

    /** A point of an animation with a float value; time in thousandths of a percent. */
    static CTTLTimeAnimateValue createFloatTimeAnimateValue(Integer time, String formula, Float value) {
        CTTLTimeAnimateValue tav = new CTTLTimeAnimateValue("tav");
        // Follows the same steps as the string builder; only the variant's child differs, an
        // fltVal in place of a strVal.
        tav.setTime(AnimPercentage.valueOf(time.intValue()));
        if (formula != null) {
            tav.setFormula(formula);
        }
        CTTLAnimVariant variant = new CTTLAnimVariant("val");
        CTTLAnimVariantFloatVal floatValue = new CTTLAnimVariantFloatVal("fltVal");
        floatValue.setValue(value);
        variant.setFloatValue(floatValue);
        tav.setValue(variant);
        return tav;
    }

    /** Time node data with a duration and fill. */
    static CTTLCommonTimeNodeData createTimeNodeData(AnimTime duration, STTLTimeNodeFillType fill) {
        CTTLCommonTimeNodeData data = new CTTLCommonTimeNodeData("cTn");
        // The duration is passed through as given, while fill is set only when non-null, so
        // callers can leave fill unset.
        data.setDuration(duration);
        if (fill != null) {
            data.setFill(fill);
        }
        return data;
    }

    /** A start condition list with one condition: start after the delay. */
    static CTTLTimeConditionList createConditionList(AnimTime delay) {
        CTTLTimeConditionList list = new CTTLTimeConditionList("stCondLst");
        CTTLTimeCondition condition = new CTTLTimeCondition("cond");
        // A single cond whose only setting is the delay; for example, AnimTime.ZERO means no wait.
        condition.setTriggerDelay(delay);
        list.add(condition);
        return list;
    }

    /** The shape with the id as target. */
    static CTTLTimeTargetElement createTargetElement(Long shapeId) {
        CTTLTimeTargetElement target = new CTTLTimeTargetElement("tgtEl");
        CTTLShapeTargetElement shapeTarget = new CTTLShapeTargetElement("spTgt");
        // The shape id goes into an spTgt nested inside tgtEl; nothing else of the target is set.
        shapeTarget.setShapeID(shapeId);
        target.setShapeTarget(shapeTarget);
        return target;
    }

    /** The attribute name list with one name. */
    static CTTLBehaviorAttributeNameList createAttributeNameList(String attributeName) {
        CTTLBehaviorAttributeNameList list = new CTTLBehaviorAttributeNameList("attrNameLst");
        StringElement name = new StringElement("attrName");
        // The name becomes the element's text content, such as style.visibility in the appear
        // effect.
        name.setTextContent(attributeName);
        list.add(name);
        return list;
    }

    /**
     * The time node data of a preset effect: preset id, class and subtype, fill, node type and the
     * delay it starts after; group 0.
     */
    static CTTLCommonTimeNodeData createPresetTimeNodeData(Integer presetId, STTLTimeNodePresetClassType presetClass,
            Integer presetSubtype, STTLTimeNodeFillType fill, STTLTimeNodeType nodeType, AnimTime delay) {
        CTTLCommonTimeNodeData data = new CTTLCommonTimeNodeData("cTn");
        data.setPresetID(presetId);
        data.setPresetClass(presetClass);
        data.setPresetSubtype(presetSubtype);
        data.setFill(fill);
        data.setGroupID(Long.valueOf(0));
        data.setNodeType(nodeType);
        // The start condition list is appended after all the attributes are set, so the effect
        // builders that later append childTnLst keep stCondLst first and childTnLst second.
        data.appendChildNode(createConditionList(delay));
        return data;
    }

    /**
     * Assembles the cBhvr shared by all three behavior kinds: a cTn with duration and fill, an
     * optional start delay inside that cTn, then the target and an optional attribute name list,
     * appended in that order. A null delay or attributeName leaves that part out, as the anim and
     * animEffect builders do.
     */
    private static CTTLCommonBehaviorData createBehaviorData(Long shapeId, AnimTime duration, STTLTimeNodeFillType fill,
            AnimTime delay, String attributeName) {
        CTTLCommonBehaviorData behaviorData = new CTTLCommonBehaviorData("cBhvr");
        CTTLCommonTimeNodeData data = createTimeNodeData(duration, fill);
        if (delay != null) {
            data.appendChildNode(createConditionList(delay));
        }
        behaviorData.appendChildNode(data);
        behaviorData.appendChildNode(createTargetElement(shapeId));
        if (attributeName != null) {
            behaviorData.appendChildNode(createAttributeNameList(attributeName));
        }
        return behaviorData;
    }

    /** A set behavior: the attribute of the shape takes the value after the delay. */
    static CTTLSetBehavior createSetBehavior(Long shapeId, AnimTime duration, STTLTimeNodeFillType fill, AnimTime delay,
            String attributeName, String value) {
        CTTLSetBehavior set = new CTTLSetBehavior("set");
        // The cBhvr is appended first and the to value is set after it; to holds a strVal, such as
        // visible for style.visibility.
        set.appendChildNode(createBehaviorData(shapeId, duration, fill, delay, attributeName));
        CTTLAnimVariant to = new CTTLAnimVariant("to");
        CTTLAnimVariantStringVal stringValue = new CTTLAnimVariantStringVal("strVal");
        stringValue.setValue(value);
        to.setStringValue(stringValue);
        set.setTo(to);
        return set;
    }

    /** An animate behavior of the attribute over the points of the list. */
    static CTTLAnimateBehavior createAnimateBehavior(Long shapeId, STTLAnimateBehaviorCalcMode calcMode,
            STTLAnimateBehaviorValueType valueType, STTLBehaviorAdditiveType additive, AnimTime duration,
            String attributeName, CTTLTimeAnimateValueList values) {
        CTTLAnimateBehavior anim = new CTTLAnimateBehavior("anim");
        // Unlike additive, calcMode and valueType are set without a null check.
        anim.setCalculationMode(calcMode);
        anim.setValueType(valueType);
        // No fill or delay is passed, so this behavior's cTn gets only the duration and no
        // stCondLst.
        CTTLCommonBehaviorData behaviorData = createBehaviorData(shapeId, duration, null, null, attributeName);
        if (additive != null) {
            behaviorData.setAdditive(additive);
        }
        anim.appendChildNode(behaviorData);
        // The value list follows the cBhvr; with null values, the anim holds only its behavior
        // data.
        if (values != null) {
            anim.appendChildNode(values);
        }
        return anim;
    }

    /** A filter effect (e.g. "blinds(vertical)") that shows or hides the shape. */
    static CTTLAnimateEffectBehavior createAnimateEffectBehavior(Long shapeId, STTLAnimateEffectTransition transition,
            String filter, AnimTime duration) {
        // The filter is a plain string passed as it is; the fade effect, for example, passes IN
        // with "fade" and a duration of 500.
        CTTLAnimateEffectBehavior effect = new CTTLAnimateEffectBehavior("animEffect");
        effect.setTransition(transition);
        effect.setFilter(filter);
        // Its cBhvr holds only the duration and the target: no fill, delay or attribute name.
        effect.appendChildNode(createBehaviorData(shapeId, duration, null, null, null));
        return effect;
    }

    /** The appear effect (entrance preset 1): the shape becomes visible at once. */
    static CTTLTimeNodeParallel createDefaultEffect(Long shapeId, STTLTimeNodeType nodeType) {
        CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
        // Preset 1 of class ENTRANCE with subtype 0, HOLD fill and no delay; HOLD keeps the end
        // state after the node finishes.
        CTTLCommonTimeNodeData data = createPresetTimeNodeData(Integer.valueOf(1), STTLTimeNodePresetClassType.ENTRANCE,
                Integer.valueOf(0), STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
        par.setTimeNodeData(data);
        // childTnLst is appended to the cTn after the start condition list, keeping stCondLst
        // first and childTnLst second.
        CTTimeNodeList children = new CTTimeNodeList("childTnLst");
        data.appendChildNode(children);
        // A set of style.visibility to visible lasting 1 ms with HOLD fill, so the shape shows at
        // once and stays shown.
        children.add(createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO,
                "style.visibility", "visible"));
        return par;
    }

    /**
     * The effect of a build the converter has no own case for: the shape appears, as the appear
     * effect does; the atom's after-effect (dim or hide) is not part of the entrance.
     */
    static CTTLTimeNodeParallel createEffect(Long shapeId, AnimationInfoAtom atom, STTLTimeNodeType nodeType) {
        return createDefaultEffect(shapeId, nodeType);
    }

    /** The fade effect (entrance preset 10): the shape fades in over half a second. */
    static CTTLTimeNodeParallel createAlternateEffect(Long shapeId, STTLTimeNodeType nodeType) {
        CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
        // Uses the same preset data as the appear effect except for preset id 10.
        CTTLCommonTimeNodeData data = createPresetTimeNodeData(Integer.valueOf(10), STTLTimeNodePresetClassType.ENTRANCE,
                Integer.valueOf(0), STTLTimeNodeFillType.HOLD, nodeType, AnimTime.ZERO);
        par.setTimeNodeData(data);
        CTTimeNodeList children = new CTTimeNodeList("childTnLst");
        data.appendChildNode(children);
        children.add(createSetBehavior(shapeId, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO,
                "style.visibility", "visible"));
        // The set is child 0 and the fade is child 1; neither has a delay of its own, so the shape
        // is made visible as the 500 ms IN fade begins.
        children.add(createAnimateEffectBehavior(shapeId, STTLAnimateEffectTransition.IN, "fade", new AnimTime(500L)));
        return par;
    }
}
