/*
 * Turns one animation time node into an AnimationInfo, all within the constructor. The constructor
 * reads the preset class, ID and subtype, the trigger type, repeat, fill and group ID from the
 * node's own attributes, then picks the named effect by preset ID. After that it walks the node's
 * children: applyTargets records the target shape and text range found anywhere below the node,
 * and applySpeed derives the speed from the durations in the childTnLst subtree. When the class or
 * preset ID is unknown, the constructor returns early, animationInfo stays null and onParsed is
 * not called; otherwise onParsed runs last as a hook for subclasses.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLIterateData;
import com.tf.show.doc.anim.CTTLIterateIntervalPercentage;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTextTargetElement;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STIterateType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.editor.filter.slidetiming.AnimationInfo.Key;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoRepeat;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;
import com.tf.show.editor.filter.slidetiming.type.Entrance;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.editor.filter.slidetiming.type.MediaCall;
import com.tf.show.editor.filter.slidetiming.type.MotionPaths;

import java.util.List;

/**
 * Parse CTTLCommonTimeNodeData to AnimationInfo
 *
 */
public class TimeNodeAnimationParser {

    /**
     * Null when the constructor stopped early for an unknown preset class or preset ID, so callers
     * must check the result.
     */
    public final AnimationInfo getAnimationInfo() {
        return animationInfo;
    }

    /**
     * create AnimationInfo
     *
     * @param timeNode
     * @param slide
     */
    public TimeNodeAnimationParser(CTTLCommonTimeNodeData timeNode, Slide slide) {

        this.timeNode = timeNode;
        this.slide = slide;

        AnimationInfoRepeat repeat = AnimationInfoRepeat.None;

        // -1 marks a missing preset ID, and in that case it is the value the effect lookups below
        // receive.
        int presetID = -1;

        if (this.timeNode.getPresetID() != null) {
            presetID = this.timeNode.getPresetID();
        }

        // -1 marks a missing subtype; unlike 0 it is still passed to findSubType, where it can
        // only match an entry whose value is -1.
        int presetSubType = -1;
        long delayTime = 0;
        Long groupID;

        AnimationEffectType effectType = null;

        // A null or unlisted preset class leaves effectType null, and parsing then stops further
        // down with no AnimationInfo.
        STTLTimeNodePresetClassType timeNodePresetClassType = this.timeNode.getPresetClass();
        STTLTimeNodeFillType timeNodeFillType = null;
        if (timeNodePresetClassType != null) {

            switch (this.timeNode.getPresetClass()) {
                case ENTRANCE:
                    effectType = AnimationEffectType.Entrance;
                    break;
                case EMPHASIS:
                    effectType = AnimationEffectType.Emphasis;
                    break;
                case EXIT:
                    effectType = AnimationEffectType.Exit;
                    break;
                case PATH:
                    effectType = AnimationEffectType.MotionPaths;
                    break;
                case MEDIA_CALL:
                    effectType = AnimationEffectType.MediaCall;
                    break;
            default:
                effectType = null;
                break;
            }
        }

        if (this.timeNode.getPresetSubtype() != null) {
            presetSubType = this.timeNode.getPresetSubtype();
        }

        AnimationInfoNodeType nodeType = null;

        if (this.timeNode.getNodeType() != null) {
            switch (this.timeNode.getNodeType()) {
            case CLICK_EFFECT:
                nodeType = AnimationInfoNodeType.OnClick;
                break;
            case AFTER_EFFECT:
                nodeType = AnimationInfoNodeType.AfterPrevious;
                break;
            case WITH_EFFECT:
                nodeType = AnimationInfoNodeType.WithPrevious;
                break;
            default:
                nodeType = null;
                break;
            }
        }

        // Repeat comes only from exact values: INDEFINITE gives an until-choice decided by the end
        // condition, 1000 gives Count1, 2000 Count2, and so on up to 10000 for Count10; any other
        // count, such as 1500 or 6000, leaves repeat at None.
        if (this.timeNode.getRepeatCount() != null) {

            AnimTime repeatCount = this.timeNode.getRepeatCount();

            STTLTriggerEvent endCondition = null;

            if (this.timeNode.getEndConditionList() != null) {

                CTTLTimeCondition cond = (CTTLTimeCondition)this.timeNode.getEndConditionList()
                        .getChildNode("cond");
                endCondition = cond.getTriggerEvent();
            }

            if (repeatCount.equals(AnimTime.INDEFINITE)) {
                // An indefinite repeat ending on the next click gives UntilNextClick; a missing
                // end list or any other trigger event gives UntilEndofSlide.
                if (endCondition == STTLTriggerEvent.ON_NEXT) {
                    repeat = AnimationInfoRepeat.UntilNextClick;
                } else {
                    repeat = AnimationInfoRepeat.UntilEndofSlide;
                }
            } else if (repeatCount.value() == 1000)
                repeat = AnimationInfoRepeat.Count1;
            else if (repeatCount.value() == 2000)
                repeat = AnimationInfoRepeat.Count2;
            else if (repeatCount.value() == 3000)
                repeat = AnimationInfoRepeat.Count3;
            else if (repeatCount.value() == 4000)
                repeat = AnimationInfoRepeat.Count4;
            else if (repeatCount.value() == 5000)
                repeat = AnimationInfoRepeat.Count5;
            else if (repeatCount.value() == 10000)
                repeat = AnimationInfoRepeat.Count10;
        }

        boolean rewindOption = false;
        if (this.timeNode.getFill() != null) {
            timeNodeFillType = this.timeNode.getFill();

            // Only a fill of REMOVE sets the rewind option; any other fill, or no fill at all,
            // leaves it false.
            if (timeNodeFillType == STTLTimeNodeFillType.REMOVE) {
                rewindOption = true;
            } else {
                rewindOption = false;
            }
        }

        // -1 is what gets stored under Key.groupID when the node has no group ID.
        long groupIDValue = -1;
        if (this.timeNode.getGroupID() != null) {
            groupID = this.timeNode.getGroupID();
            groupIDValue = groupID.longValue();
        }

        // Create animationInfo
        if (effectType == null) {
            // Returning here leaves animationInfo null and skips onParsed.
            return;
        }
        switch (effectType) {
        // Each lookup returns null for an unknown preset ID; parsing then stops with no AnimationInfo.
        case Entrance: {
            Entrance entrance = Entrance.findByPresetId(presetID);
            if (entrance == null) {
                return;
            }
            animationInfo = new AnimationInfo(effectType, entrance.name);
            break;
        }
        case Emphasis: {
            Emphasis emphasis = Emphasis.fromPresetID(presetID);
            if (emphasis == null) {
                return;
            }
            animationInfo = new AnimationInfo(effectType, emphasis.name);
            break;
        }
        case Exit: {
            Exit exit = Exit.findByPresetId(presetID);
            if (exit == null) {
                return;
            }
            animationInfo = new AnimationInfo(effectType, exit.name);
            break;
        }
        case MotionPaths: {
            MotionPaths motionPaths = MotionPaths.findByPresetId(presetID);
            if (motionPaths == null) {
                return;
            }
            animationInfo = new AnimationInfo(effectType, motionPaths.name);

            break;
        }
        case MediaCall: {
            MediaCall mediaCall = MediaCall.findByPresetId(presetID);
            if (mediaCall == null) {
                return;
            }
            animationInfo = new AnimationInfo(effectType, mediaCall.name);

            break;
        }
        }
        // Subtype 0 is set to None without a lookup. Any other value goes through findSubType,
        // which returns null for MediaCall and for a code not in the preset's list, so the stored
        // subtype can be null.
        if (0 == presetSubType) {
            animationInfo.setPresetSubtype(AnimationInfoSubType.None);
        } else {
            AnimationInfoSubType findSubType = AnimationInfoSubType.findSubType(effectType, presetID, presetSubType);
            animationInfo.setPresetSubtype(findSubType);
        }
        animationInfo.setValue(Key.presetID, Integer.valueOf(presetID));
        animationInfo.setValue(Key.groupID, Long.valueOf(groupIDValue));
        animationInfo.setValue(Key.nodeType, nodeType);
        animationInfo.setValue(Key.repeat, repeat);
        animationInfo.setValue(Key.rewindOption, Boolean.valueOf(rewindOption));

        // set delay time
        DocElement preStCondLst = this.timeNode.getChildNode("stCondLst");

        // Only the trigger delay of the cond that getChildNode returns from the node's stCondLst
        // counts; with no list, no cond or no delay, the delay stays 0.
        DocElement cond;
        AnimTime triggerDelay;
        if (preStCondLst != null && (cond = preStCondLst.getChildNode("cond")) != null
                && (triggerDelay = ((CTTLTimeCondition)cond).getTriggerDelay()) != null) {
            delayTime = triggerDelay.value();
        }
        animationInfo.setDelayTime(delayTime);

        // parse iterate
        final CTTLIterateData iterate = (CTTLIterateData)timeNode
                .getChildNode("iterate");

        // The iterate type is stored whenever an iterate element exists; the interval is stored
        // under iterateDeley only when a time percentage is present, as its permillicent value.
        if (iterate != null) {
            final STIterateType iterateType = iterate.getIterateType();

            animationInfo.setValue(Key.iterateType, iterateType);

            final CTTLIterateIntervalPercentage timeIntervalPercent = iterate.getTimePercentage();

            if (timeIntervalPercent != null) {
                final Integer iterateDeleyValue = timeIntervalPercent.getValue().permillicent();
                animationInfo.setValue(Key.iterateDeley, iterateDeleyValue);
            }
        }

        // Set Target shape (shapeID, start)
        applyTargets(animationInfo, timeNode);

        // Set Speed
        animationInfo.setSpeed(AnimationInfoSpeed.VeryFast);
        // The speed starts at VeryFast (500), and applySpeed replaces it only with an until-choice
        // or a speed of larger value. A subtree with no recognised duration therefore keeps
        // VeryFast. This call must run after the AnimationInfo is built, because applySpeed reads
        // its preset class and ID.
        applySpeed(animationInfo, timeNode.getChildNode("childTnLst"));
        // onParsed is called from inside this constructor, so a subclass override runs before the
        // subclass's own field initialisers and constructor body.
        if (animationInfo != null) {
            onParsed();
        }
    }

    /**
     * Parse speed
     *
     * @param info
     * @param node
     */
    private void applySpeed(AnimationInfo info, DocElement node) {

        // Only time node data that carries a duration takes part. Every other node is just passed
        // through to its children, so the whole subtree is searched depth first.
        if (node instanceof CTTLCommonTimeNodeData && ((CTTLCommonTimeNodeData)node).getDuration() != null) {
            final CTTLCommonTimeNodeData timeNodeData = (CTTLCommonTimeNodeData)node;
            final AnimTime duration = timeNodeData.getDuration();
            final CTTLTimeConditionList stCondLst = timeNodeData.getStartConditionList();
            AnimTime triggerDelay = null;
            final AnimationInfoSpeed speed;

            if (stCondLst != null) {
                final DocElement root = stCondLst.getChildNode("cond");
                final CTTLTimeCondition cond;
                if (root != null) {
                    cond = (CTTLTimeCondition)root;
                    triggerDelay = cond.getTriggerDelay();
                }
            }

            // Time nodes without a duration are skipped above.
            int durationMs = (int)(duration.value());
            // The node's start delay is added to its duration. For example, a 1000 duration with a
            // 500 delay gives 1500, which matches no speed and changes nothing here.
            if (triggerDelay != null) {
                durationMs = durationMs + (int)(triggerDelay.value());
            }

            // Whether an indefinite duration means next click or end of slide is judged from the
            // end condition list of the node given to the constructor, not from the current child.
            if (duration.equals(AnimTime.INDEFINITE)) {
                if (this.timeNode.getEndConditionList() != null) {
                    speed = AnimationInfoSpeed.UntilNextClick;
                } else {
                    speed = AnimationInfoSpeed.UntilEndOfSlide;
                }
            } else {

                // Color_Wave and Shimmer count double, so a 1000 duration reads as 2000 and gives
                // Medium. Both Light_Speed presets count 1.25 times, so 800 becomes 1000 and gives
                // Fast; the int cast drops any fraction.
                if (info.getPresetClass() == AnimationEffectType.Emphasis
                        && (info.getPresetID() == Emphasis.Color_Wave.presetID || info.getPresetID() == Emphasis.Shimmer.presetID)) {
                    //
                    // double duration
                    //
                    durationMs = durationMs * 2;
                } else if ((info.getPresetClass() == AnimationEffectType.Entrance
                        && info.getPresetID() == Entrance.Light_Speed.presetID)

                || (info.getPresetClass() == AnimationEffectType.Exit
                        && info.getPresetID() == Exit.Light_Speed.presetID)) {
                    //
                    // 1.25 duration
                    //
                    durationMs = (int)(durationMs * 1.25);
                }

                // forValue needs an exact match, so any total other than 5000, 3000, 2000, 1000 or
                // 500 gives null and leaves the speed unchanged.
                speed = AnimationInfoSpeed.forValue(durationMs);
            }

            // For MediaCall, the total is stored as the advanced value instead of a speed. Each
            // timed node in the subtree overwrites it, so the last one in depth-first order wins.
            if (info.getPresetClass() == AnimationEffectType.MediaCall) {
                info.setAdvancedValue(durationMs);
            } else {
                if (speed != null) {
                    if (info.getSpeed() == null) {
                        info.setSpeed(speed);
                    } else if (speed == AnimationInfoSpeed.UntilEndOfSlide
                            || speed == AnimationInfoSpeed.UntilNextClick) {
                        info.setSpeed(speed);
                    } else if (info.getSpeed().value < speed.value) {
                        info.setSpeed(speed);
                    }
                }
            }
        }

        // Children are visited after the node itself, in list order.
        List<DocElement> children = node.getChildNodes();
        if (!children.isEmpty()) {
            for (DocElement child : children) {
                applySpeed(info, child);
            }
        }
    }

    /**
     * Parse target shapes
     *
     * @param info
     * @param node
     */
    private void applyTargets(AnimationInfo info, DocElement node) {

        // Every shape target in the subtree writes shapeID, so with several targets the last one
        // in depth-first order is kept. Text ranges are stored by their start only and are left
        // unset when absent.
        if (node instanceof CTTLTimeTargetElement) {
            final CTTLTimeTargetElement element = (CTTLTimeTargetElement)node;
            final CTTLShapeTargetElement shapeTarget = element.getShapeTarget();

            if (shapeTarget != null) {

                final long shapeID = shapeTarget.getShapeID();

                info.setValue(Key.shapeID, Long.valueOf(shapeID));

                if (shapeTarget.getTextElement() != null) {

                    final CTTLTextTargetElement textTargetElement = shapeTarget.getTextElement();
                    Long start;

                    if (textTargetElement.getParagraphTextRange() != null) {
                        start = textTargetElement.getParagraphTextRange().getStart();
                        info.setValue(Key.paragraphTextRange, start);
                    }

                    if (textTargetElement.getCharacterRange() != null) {
                        start = textTargetElement.getCharacterRange().getStart();
                        info.setValue(Key.characterRange, start);
                    }
                }
            }
        }
        List<DocElement> children = node.getChildNodes();
        if (!children.isEmpty()) {
            for (DocElement child : children)
                applyTargets(info, child);
        }
    }

    /**
     * The callback method when parsing is ended
     */
    protected void onParsed() {
    }

    /**
     * Set first in the constructor and read again by applySpeed for the top-level end condition
     * list.
     */
    protected CTTLCommonTimeNodeData timeNode;

    /**
     * Kept for subclasses; the parsing in this class does not read it.
     */
    protected Slide slide;

    /**
     * Built by the constructor; stays null when parsing stops early.
     */
    protected AnimationInfo animationInfo;
}
