/*
 * Turns a slide's binary animation records into the timing element tree of the slide model, and
 * does all of this inside the constructor. Two separate searches of the same container find the
 * first "___PPT10" tag data that carries a timing root. One search recursively converts that tag
 * data's BRTimeNode tree into sequence, behavior, media or parallel nodes, each with its
 * conditions, iterations and attributes; the other converts its build list into paragraph builds.
 * Both results hang under one CTSlideTiming stored in timing. The media map and color scheme given
 * at construction are read while behaviors and media targets are converted.
 */
package com.tf.show.filter.binary.importer;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.util.IntegerIdentityMap;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.anim.CTEmpty;
import com.tf.show.doc.anim.CTIndexRange;
import com.tf.show.doc.anim.CTSlideTiming;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateColorBehavior;
import com.tf.show.doc.anim.CTTLAnimateEffectBehavior;
import com.tf.show.doc.anim.CTTLAnimateMotionBehavior;
import com.tf.show.doc.anim.CTTLAnimateRotationBehavior;
import com.tf.show.doc.anim.CTTLAnimateScaleBehavior;
import com.tf.show.doc.anim.CTTLBehaviorAttributeNameList;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLByAnimateColorTransform;
import com.tf.show.doc.anim.CTTLByHslColorTransform;
import com.tf.show.doc.anim.CTTLByRgbColorTransform;
import com.tf.show.doc.anim.CTTLCommandBehavior;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonMediaNodeData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLIterateData;
import com.tf.show.doc.anim.CTTLIterateIntervalPercentage;
import com.tf.show.doc.anim.CTTLIterateIntervalTime;
import com.tf.show.doc.anim.CTTLMediaNodeAudio;
import com.tf.show.doc.anim.CTTLMediaNodeVideo;
import com.tf.show.doc.anim.CTTLPoint;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTextTargetElement;
import com.tf.show.doc.anim.CTTLTimeAnimateValue;
import com.tf.show.doc.anim.CTTLTimeAnimateValueList;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeNodeSequence;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTLTriggerRuntimeNode;
import com.tf.show.doc.anim.CTTLTriggerTimeNodeID;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STIterateType;
import com.tf.show.doc.anim.STRelationshipId;
import com.tf.show.doc.anim.STTLAnimateBehaviorCalcMode;
import com.tf.show.doc.anim.STTLAnimateBehaviorValueType;
import com.tf.show.doc.anim.STTLAnimateColorDirection;
import com.tf.show.doc.anim.STTLAnimateColorSpace;
import com.tf.show.doc.anim.STTLAnimateEffectTransition;
import com.tf.show.doc.anim.STTLAnimateMotionBehaviorOrigin;
import com.tf.show.doc.anim.STTLAnimateMotionPathEditMode;
import com.tf.show.doc.anim.STTLBehaviorAccumulateType;
import com.tf.show.doc.anim.STTLBehaviorAdditiveType;
import com.tf.show.doc.anim.STTLBehaviorTransformType;
import com.tf.show.doc.anim.STTLCommandType;
import com.tf.show.doc.anim.STTLNextActionType;
import com.tf.show.doc.anim.STTLParaBuildType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodeMasterRelation;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.show.doc.anim.STTLTimeNodeRestartType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.anim.STTLTriggerRuntimeNode;
import com.tf.show.doc.anim.StringElement;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.media.SoundFile;
import com.tf.show.doc.text.TextElement;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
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

import java.util.Iterator;
import java.util.List;

/**
 * Builds a complete timing node list and build list for a slide.
 */
public final class SlideTimingBuilder {
    
    /**
     * Timing record container of the slide; buildTimeNodes and buildBuildList each look up its
     * child with record type 5000 on their own.
     */
    private MContainer container;
    /**
     * Sound files keyed by integer id; appendMediaNode looks up the id of an audio reference here
     * to name the sound target and to mark built-in sounds.
     */
    private IntegerIdentityMap<SoundFile> mediaMap;
    /**
     * Scheme handed to AnimVariantConverter.appendColorScheme when the from and to colors of a
     * color behavior are resolved.
     */
    private ColorSchemeAtom colorScheme;
    /** 
     * The built timing; its element holds the time node list and the build list.
     */
    SlideTiming timing;
    /**
     * Set to true by either build step once it reaches tag data holding a timing root, even if the
     * build list found there is empty; it stays false when no such tag data exists. It is
     * package-visible, so code in this package can read it after construction.
     */
    boolean timingFound = false;
    boolean timingFlag = false;
    /**
     * Builds the timing of a slide from its records.
     * 
     * @param timingContainer the record data holding the timing information
     * @param owner the slide the timing belongs to
     * @param mediaMap the sound files by id
     * @param colorScheme the color scheme used for color animations
     */
    public SlideTimingBuilder(MContainer timingContainer, Slide owner, 
            IntegerIdentityMap<SoundFile> mediaMap, ColorSchemeAtom colorScheme) {
        
        // The fields must be assigned before the build calls below, because the build methods read
        // the container, media map and color scheme through them.
        this.container = timingContainer;
        this.mediaMap = mediaMap;
        this.colorScheme = colorScheme;
        
        timing = new SlideTiming();
        // Time nodes are built before the build list. Each call searches the container on its own,
        // so neither depends on the other's result, and either may return null.
        CTTimeNodeList timeNodeList = buildTimeNodes(owner);
        CTBuildList buildList = buildBuildList();
        // The element of the new SlideTiming is reused if it already exists; otherwise a fresh
        // "timing" element is made here, so timing.element is non-null once the constructor
        // finishes.
        CTSlideTiming timingNodesList = this.timing.element;
        if (timingNodesList == null) 
            timingNodesList = new CTSlideTiming("timing");
        // The build list is appended only after a time node list, so the appended children always
        // come in the order tnLst then bldLst. With no time nodes, nothing is appended, even if a
        // build list was found.
        if (timeNodeList != null) {
            timingNodesList.appendChildNode(timeNodeList);
            if (buildList != null) 
                timingNodesList.appendChildNode(buildList);
        }
        
        this.timing.element = timingNodesList;
    }
    
    /**
     * starts building the node list of animations
     * @param owner the slide the timing belongs to
     * @return the time node list, or null if none is found
     */
    private CTTimeNodeList buildTimeNodes(Slide owner) {
        
        // Without a child of record type 5000 there is nothing to convert, and the slide gets no
        // time node list.
        MContainer slideRoot = (MContainer) container.findChild(5000);
        if (slideRoot == null) {
            return null;
        }
        
        MRecord[] slideRootChildren = slideRoot.getChildren();
        // Each container child of the root record is inspected; other children are skipped.
        for (int r = 0; slideRootChildren != null && r < slideRootChildren.length; r++) {
            if (!(slideRootChildren[r] instanceof MContainer)) {
                continue;
            }
            
            MContainer progBinaryTagContainer = (MContainer) slideRootChildren[r];
            // Each tag container is expected to hold a CString name followed by its tag records;
            // the children are read in order.
            MRecord[] progBinaryTagContainerChildren = progBinaryTagContainer.getChildren();
            
            int size = progBinaryTagContainerChildren.length;
            for (int i = 0; i < size; i++) {
                
                MRecord record = progBinaryTagContainerChildren[i];
                // The CString check can only break. A name equal to "___PPT10" falls through to
                // the BinaryTagData test, fails it, and the loop moves on to the next child.
                if (record instanceof CString) {
                    String text = ((CString) record).text;
                    
                    // A tag name other than "___PPT10" skips the rest of this tag container.
                    if (!text.equals("___PPT10"))
                        break;
                }
                
                if (record instanceof BinaryTagData) {
                    
                    BinaryTagData btData = (BinaryTagData) record;
                    // The first tag data with a timing root ends the whole search, so later tag
                    // data and later tag containers are never examined.
                    if (btData.timingRoot != null) {
                        
                        BRTimeNode timingRoot = (BRTimeNode) btData.timingRoot;
                        // The root list is named "tnLst"; appendTimeNode fills it recursively,
                        // starting from the timing root node.
                        CTTimeNodeList timingNodeList = new CTTimeNodeList("tnLst");
                        appendTimeNode(owner, timingRoot, timingNodeList);
                        timingFound = true;
                        return timingNodeList;
                    }
                }
            }
        }
        // Reached when no tag container under the root has "___PPT10" tag data with a timing root.
        return null;
    }
    
    /**
     * Builds the list of each paragraph's animation builds
     * 
     * @return the build list, or null if there is none
     */
    private CTBuildList buildBuildList() {
        // Repeats the search of buildTimeNodes with the same stopping rules, including the
        // "___PPT10" name check, so it reaches the same tag data that supplied the time nodes.
        MContainer progContainer = (MContainer) container.findChild(5000);
        if (progContainer == null) 
            return null;
    
        MRecord[] slideRootChildren = progContainer.getChildren();
        if (slideRootChildren == null)
            return null;
        
        for (int r = 0; r < slideRootChildren.length; r++) {
            if (!(slideRootChildren[r] instanceof MContainer)) {
                continue;
            }
            
            MContainer mc = (MContainer) slideRootChildren[r];
            MRecord[] records = mc.getChildren();
            
            for (MRecord record : records) {
                if (record instanceof CString) {
                    CString string = (CString) record;
                    String text = string.text;
                    
                    if (!text.equals("___PPT10"))
                        break;
                }
                
                if (record instanceof BinaryTagData) {
                    
                    BinaryTagData binaryTagData = (BinaryTagData) record;
                    // The build list is taken only from tag data that also carries a timing root,
                    // which keeps it paired with the time node list built from the same record.
                    if (binaryTagData.timingRoot != null) {
    
                        BRBuildList brBuildList = (BRBuildList) binaryTagData.buildList;
                        CTBuildList buildList = new CTBuildList("bldLst");
                        
                        // Only BRBuildParagraph children become "bldP" elements; any other record
                        // type in the build list is skipped.
                        for (BinaryRecord buildRecord : brBuildList.children) {
                            if (buildRecord instanceof BRBuildParagraph) {
                                BRBuildParagraph brBuildParagraph = (BRBuildParagraph) buildRecord;
                                CTTLBuildParagraph buildParagraph = new CTTLBuildParagraph("bldP");
                                
                                // A paragraph's attribute records are applied in order, so if one
                                // kind appears twice, the later record's values overwrite the
                                // earlier ones.
                                for (BinaryRecord record2 : brBuildParagraph.children) {
                                    if (record2 instanceof BRBuildAttributes) {
                                        BRBuildAttributes brBuildAttributes = (BRBuildAttributes) record2;
    
                                        buildParagraph.setShapeID(brBuildAttributes.tgtID.value.longValue());
                                        buildParagraph.setGroupID(brBuildAttributes.groupID.value.longValue());
                                    } else if (record2 instanceof BRBuildParagraphAttributes) {
                                        BRBuildParagraphAttributes brBuildParagraphAttributes = (BRBuildParagraphAttributes) record2;
                                        BinaryField.SInt sint = brBuildParagraphAttributes.buildType;
                                        // The raw build type is used as an ordinal into
                                        // STTLParaBuildType.values(); for example, 1 selects
                                        // values()[1]. An index below zero or past the last
                                        // constant leaves the build type unset instead of
                                        // throwing.
                                        int buildTypeIndex = sint.getValue().intValue();
                                        STTLParaBuildType[] buildTypes = STTLParaBuildType.values();
                                        if (buildTypeIndex >= 0 && buildTypeIndex < buildTypes.length) {
                                            buildParagraph.setBuildTypes(buildTypes[buildTypeIndex]);
                                        }
                                        
                                        // The build level is copied only when the raw build type
                                        // equals the ordinal of PARAGRAPH; other build types keep
                                        // no level.
                                        if (sint.value.intValue() == STTLParaBuildType.PARAGRAPH.ordinal()) {
                                            buildParagraph.setBuildLevel(
                                                    brBuildParagraphAttributes.buildLevel.value);
                                        }
                                        
                                        // A build flag of exactly 1 turns on background animation.
                                        // Any other value leaves that setting alone and sets auto
                                        // update of the animation background to false instead.
                                        if (brBuildParagraphAttributes.buildFlag.getValue().byteValue() == 1) {
                                            buildParagraph.setAnimateBackground(true);
                                        } else {
                                            buildParagraph.setAutoUpdateAnimationBackground(false);
                                        }
                                    }
                                }
                                // Each paragraph is added after all its attribute records are
                                // read, so bldP elements keep the order of the build list.
                                buildList.add(buildParagraph);
                            }
                        }
                        // The flag is set before the emptiness check, so tag data with an empty
                        // build list still counts as found timing.
                        this.timingFound = true;
                        // An empty build list yields null, so the constructor appends no bldLst. A
                        // list whose records are all non-paragraph records still returns an empty
                        // bldLst.
                        if (brBuildList.children.size() == 0) {
                            return null;
                        }
                        return buildList;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Converts one binary time node and its descendants and appends the result to the given list.
     * The cTn built first is shared by whatever element wraps it: a seq node, one or more
     * behaviors, a media node or a plain par node. Timing attributes and the attribute list are
     * then written onto the cTn, child time nodes go into a childTnLst under it, and sub time
     * nodes go into its subTnLst.
     */
    private void appendTimeNode(Slide slide, BRTimeNode from, CTTimeNodeList to) {
    
        BRCommonTimeNodeData brNodeData = from.findChild(BRCommonTimeNodeData.class);
        // False marks a node outside a sub list, so its duration flag is honoured. The result is
        // null when the node has no BRCommonTimeNodeData.
        CTTLCommonTimeNodeData nodeData = buildTimeNodeData(brNodeData, false);
        
        BRSequenceAttributes sequenceAttributes = from.getSequenceAttributes();
        CTTimeNodeList childList = null;

        // Sequence attributes mean the node becomes a "seq" element wrapping the cTn; the nested
        // null check below repeats this test.
        if (sequenceAttributes != null) {
            
            DocElement child = null;
            BRSequenceAttributes from2 = from.getSequenceAttributes();
            if (from2 != null) {
                CTTLTimeNodeSequence node = new CTTLTimeNodeSequence("seq");
                node.setConcurrent(from2.concurrent.getValue());
                STTLNextActionType nextActionType = null;
                // Next action 0 maps to NONE and 1 maps to SEEK; any other raw value leaves the
                // next action unset.
                switch (from2.nextAction.getValue()) {
                    case 0:
                        nextActionType = STTLNextActionType.NONE;
                        break;
                    case 1: 
                        nextActionType = STTLNextActionType.SEEK;
                        break;
                }
                if (nextActionType != null) {
                    node.setNextAction(nextActionType);
                }
                child = node;
            }
            
            if (child != null) {
                // The seq element is attached to the list before the cTn is appended inside it,
                // and conditions are applied to the seq rather than to the cTn. appendConditions
                // then puts a begin list inside the seq's cTn child, while end, next and previous
                // lists become children of the seq itself.
                to.appendChildNode(child);
                child.appendChildNode(nodeData);
                applyNodeConditions(from, child);
            }
        } else {
            // append appropriate behavior
            if (from.findChildren(BRSetBehavior.class).size() > 0) {
                // Behavior kinds are checked in a fixed order: set, animate, color, effect,
                // motion, rotation, scale, command. The first kind present wins, so a node holding
                // both set and animate records yields only set elements. Each behavior element is
                // appended straight to the list and, when it has behavior data, holds the cTn
                // inside its cBhvr.
                appendSetBehaviors(slide, from.findChildren(BRSetBehavior.class), to, nodeData);
            } else if (from.findChildren(BRAnimateBehavior.class).size() > 0) {
                appendAnimateBehaviors(slide, from.findChildren(BRAnimateBehavior.class), to, nodeData);
            } else if (from.findChildren(BRAnimateColorBehavior.class).size() > 0) {
                appendColorBehaviors(slide, from.findChildren(BRAnimateColorBehavior.class), to, nodeData);
            } else if (from.findChildren(BRAnimateEffectBehavior.class).size() > 0) {
                appendEffectBehaviors(slide, from.findChildren(BRAnimateEffectBehavior.class), to, nodeData);
            } else if (from.findChildren(BRAnimateMotionBehavior.class).size() > 0) {
                appendMotionBehaviors(slide, from.findChildren(BRAnimateMotionBehavior.class), to, nodeData);
            } else if (from.findChildren(BRAnimateRotationBehavior.class).size() > 0) {
                appendRotationBehaviors(slide, from.findChildren(BRAnimateRotationBehavior.class), to, nodeData);
            } else if (from.findChildren(BRAnimateScaleBehavior.class).size() > 0) {
                appendScaleBehaviors(slide, from.findChildren(BRAnimateScaleBehavior.class), to, nodeData);
            } else if (from.findChildren(BRCommandBehavior.class).size() > 0) {
                appendCommandBehaviors(slide, from.findChildren(BRCommandBehavior.class), to, nodeData);
            } else if (!appendMediaNode(from, to, nodeData)) {
                // Reached only when no behavior kind matched and appendMediaNode added nothing;
                // the cTn is then wrapped in a plain "par" container.
                CTTLTimeNodeParallel node = new CTTLTimeNodeParallel("par");

                to.add(node);
                node.appendChildNode(nodeData);
            }
            // Conditions go onto the cTn itself here. In the steps above nothing has added
            // children to the cTn yet, so appendConditions places a begin list directly on it
            // rather than into nested cTn elements.
            applyNodeConditions(from, nodeData);
        }
        
        // Each timing attribute's name code chooses the property: 0 repeat count, 1 repeat
        // duration, 2 speed, 3 acceleration, 4 deceleration, 5 auto reverse. Other codes are
        // ignored.
        List<BRTimingAttributes> timingAttributes = from.findChildren(BRTimingAttributes.class);
        if (timingAttributes != null && timingAttributes.size() > 0) {
            for (BRTimingAttributes attribute : timingAttributes) {
                Float value = attribute.value.getValue();
    
                switch (attribute.name.getValue()) {
                    case 0: 
                        // Values at or above the value of AnimTime.INDEFINITE mean an indefinite
                        // repeat. Smaller counts are truncated to a whole number and multiplied by
                        // 1000, so 3.0 becomes 3000 and 2.5 becomes 2000.
                        if (value.longValue() >= AnimTime.INDEFINITE.value()) {
                            nodeData.setRepeatCount(AnimTime.INDEFINITE);
                        } else {
                            nodeData.setRepeatCount(AnimTime.valueOf(value.longValue() * 1000));
                        }
                        break;
                    case 1: 
                        // The repeat duration is passed on unscaled, after truncation to a long.
                        nodeData.setRepeatDuration(AnimTime.valueOf(value.longValue()));
                        break;
                    case 2: 
                        // The speed value is truncated to a long before being scaled by 100000, so
                        // 2.0 gives 200000.
                        nodeData.setSpeed(AnimPercentage.valueOf((int)(value.longValue() * 100000)));
                        break;
                    case 3: 
                        // Acceleration is scaled before truncation, so 0.25 gives 25000; zero or
                        // negative results set nothing. Deceleration below follows the same rule.
                        int accelerateValue = (int) (value * 100000);
                        if (accelerateValue > 0)
                            nodeData.setAcceleration(AnimPercentage.valueOf(accelerateValue));
                        break;
                    case 4: 
                        int decelerateValue = (int) (value * 100000);
                        if (decelerateValue > 0) 
                            nodeData.setDeceleration(AnimPercentage.valueOf(decelerateValue));
                        break;
                    case 5: 
                        // Auto reverse is set only for a value of exactly 1; any other value
                        // leaves it unset.
                        if (value.floatValue() == 1f)
                            nodeData.setAutoReverse(true);
                        break;
                }
            }
        }

        // Applied after the wrapper is in place, because several attribute codes read the cTn's
        // parent or grandparent, which appendMediaNode sets to the media node data for media
        // nodes. For a media node this is a second pass, since appendMediaNode already applied
        // every attribute list of the node.
        applyAttributeList(from.findChild(BRAttributeList.class), nodeData);
        
        // One childTnLst is created on the first child time node and attached to the cTn. All
        // child nodes are then converted recursively into it in record order, and no list is added
        // when there are none.
        for (BRTimeNode timeNode : from.findChildren(BRTimeNode.class)) {
            if (timeNode != null) {
                if (childList == null) {
                    childList = new CTTimeNodeList("childTnLst");
                    nodeData.appendChildNode(childList);
                    appendTimeNode(slide, timeNode, childList);
                } else {
                    appendTimeNode(slide, timeNode, childList);
                }
            }
        }
        
        // Appends any subTimeNodes 
        for (BRSubTimeNode timeNode : from.findChildren(BRSubTimeNode.class)) {
            if (timeNode != null) {
                // Each sub time node gets a new "subTnLst", which is passed to setSubTimeNodeList
                // before its content is built into that list.
                CTTimeNodeList children = new CTTimeNodeList("subTnLst");
                nodeData.setSubTimeNodeList(children);
    
                BRCommonTimeNodeData commonTimeNodeData = timeNode.findChild(
                        BRCommonTimeNodeData.class);
                // A sub time node without BRCommonTimeNodeData adds nothing to its list, although
                // that list has already been set on the cTn.
                if (commonTimeNodeData != null) {
                    
                    // True marks a sub list entry: the cTn gets a next-click master relation and
                    // the after-effect flag, and any duration flag is not read.
                    CTTLCommonTimeNodeData commonTimeData = buildTimeNodeData(commonTimeNodeData, true);
                
                    // Uses the same dispatch order as ordinary nodes. Conditions and iterations
                    // are applied only in the final branch, after a command, media or plain par
                    // node; the earlier behavior branches add no conditions for the sub node.
                    if (timeNode.findChildren(BRSetBehavior.class).size() > 0) {
                        appendSetBehaviors(slide, timeNode.findChildren(BRSetBehavior.class), children, commonTimeData);
                    } else if (timeNode.findChildren(BRAnimateBehavior.class).size() > 0) {
                        appendAnimateBehaviors(slide, timeNode.findChildren(BRAnimateBehavior.class), children, commonTimeData);
                    } else if (timeNode.findChildren(BRAnimateColorBehavior.class).size() > 0) {
                        appendColorBehaviors(slide, timeNode.findChildren(BRAnimateColorBehavior.class), children, commonTimeData);
                    } else if (timeNode.findChildren(BRAnimateEffectBehavior.class).size() > 0) {
                        appendEffectBehaviors(slide, timeNode.findChildren(BRAnimateEffectBehavior.class), children, commonTimeData);
                    } else if (timeNode.findChildren(BRAnimateMotionBehavior.class).size() > 0) {
                        appendMotionBehaviors(slide, timeNode.findChildren(BRAnimateMotionBehavior.class), children, commonTimeData);
                    } else if (timeNode.findChildren(BRAnimateRotationBehavior.class).size() > 0) {
                        appendRotationBehaviors(slide, timeNode.findChildren(BRAnimateRotationBehavior.class), children, commonTimeData);
                    } else if (timeNode.findChildren(BRAnimateScaleBehavior.class).size() > 0) {
                        appendScaleBehaviors(slide, timeNode.findChildren(BRAnimateScaleBehavior.class), children, commonTimeData);
                    } else {
                        if (timeNode.findChildren(BRCommandBehavior.class).size() > 0) {
                            appendCommandBehaviors(slide, timeNode.findChildren(BRCommandBehavior.class), children, commonTimeData);
                        } else if (!appendMediaNode(timeNode, children, commonTimeData)) {
                            CTTLTimeNodeParallel node = new CTTLTimeNodeParallel("par");
                            
                            children.add(node);
                            node.appendChildNode(commonTimeData);
                        }                
                        applySubNodeConditions(timeNode, commonTimeData);
                    }
                }
            }
        }
    }
    
    /**
     * Appends an audio or video media node when the container targets a media shape.
     * 
     * @param from the container holding the target element
     * @param to the list the media node is added to
     * @param nodeData the common time node data of the media node
     * @return true if a media node was appended
     */
    private boolean appendMediaNode(BinaryContainer from, CTTimeNodeList to, DocElement nodeData) {
        // The node is a media node only when its time target element holds a BRShapeTarget whose
        // type is 3 or 4. In every other case nothing is added to the list and false is returned.
        BinaryRecord timeTargetElementContainer = from.getChild(BinaryRecordType.TIME_TARGET_ELEMENT);
        boolean isMediaNode = false;
        if (timeTargetElementContainer != null) {
            BRTimeTargetElement targetElement = (BRTimeTargetElement) timeTargetElementContainer;
            BinaryRecord shapeTargetElement = targetElement.getChild(BinaryRecordType.SHAPE_TARGET);
            if (shapeTargetElement != null && shapeTargetElement instanceof BRShapeTarget) {
                BRShapeTarget shapeTarget = (BRShapeTarget) shapeTargetElement;

                int typeID = shapeTarget.type.getValue();
                CTTLCommonMediaNodeData mediaNodeData = null;
                // audio node
                if (typeID == 3) {
                    CTTLMediaNodeAudio mediaNode = new CTTLMediaNodeAudio("audio");
                    mediaNodeData = new CTTLCommonMediaNodeData("cMediaNode");
                    
                    mediaNode.setMediaNodeData(mediaNodeData);
                    // The cTn is placed inside the cMediaNode so that applyAttributeList can reach
                    // the media node data as its parent for the show-when-stopped, volume and mute
                    // codes. The video branch below does the same.
                    to.add(mediaNode);
                    mediaNodeData.appendChildNode(nodeData);
                    isMediaNode = true;
                } else if (typeID == 4) {
                    CTTLMediaNodeVideo mediaNode = new CTTLMediaNodeVideo("video");
                    mediaNodeData = new CTTLCommonMediaNodeData("cMediaNode");
                    
                    mediaNode.setMediaNodeData(mediaNodeData);
                    to.add(mediaNode);
                    mediaNodeData.appendChildNode(nodeData);
                    isMediaNode = true;
                }
                // no media node; abort
                if (mediaNodeData == null) 
                    return isMediaNode;

                // Every attribute list of the node is applied now that the cTn sits inside
                // cMediaNode. The cast relies on callers passing the cTn built by
                // buildTimeNodeData.
                List<BRAttributeList> rgAttrNameList = from.findChildren(BRAttributeList.class);
                for (Iterator<BRAttributeList> iterator = rgAttrNameList.iterator(); iterator.hasNext(); ) {
                    BRAttributeList attrNameList = iterator.next();
                    applyAttributeList(attrNameList, (CTTLCommonTimeNodeData)nodeData);
                }
                
                CTTLTimeTargetElement tgtEl = new CTTLTimeTargetElement("tgtEl");
                // audio
                if (shapeTarget.refType.getValue() == 0x2) {
                    Long audioId = shapeTarget.shapeID.getValue();
                    SoundFile file = (SoundFile) mediaMap.get(audioId.intValue());
                    CTEmbeddedWAVAudioFile target = new CTEmbeddedWAVAudioFile("sndTgt");
                    
                    tgtEl.setSoundTarget(target);
                    target.setTargetAudioRelationshipID(new STRelationshipId(audioId.toString()));
                    target.setCustomObject( Integer.valueOf(audioId.toString()) );
                    
                    // An id with no sound file keeps the target without a name; a file with a
                    // built-in id is marked as a recognized built-in sound.
                    if (file != null) {
                        target.setSoundName(file.fileName);
                        if (file.builtInId != null) {
                            target.setRecognizedBuiltInSound(true);
                        }
                    }
                } else {
                    // Any other reference type targets the shape itself by its id.
                    CTTLShapeTargetElement shapeTgtEl = new CTTLShapeTargetElement("spTgt");
                            
                    tgtEl.setShapeTarget(shapeTgtEl);
                    shapeTgtEl.setShapeID(shapeTarget.shapeID.getValue());
                }

                mediaNodeData.setTargetElement(tgtEl);
            }
        }
        return isMediaNode;
    }
    
    /**
     * Conditions are appended before iterations, so any condition lists precede iterate elements
     * among the target's children.
     */
    private void applyNodeConditions(BRTimeNode from, DocElement to) {
        List<BRTimeCondition> rgTimeCondition = from.findChildren(BRTimeCondition.class);
        appendConditions(rgTimeCondition, to);
        List<BRIterateData> rgIterateData = from.findChildren(BRIterateData.class);
        appendIterates(rgIterateData, to);
    }


    /**
     * Applies the conditions and iterations of a sub time node.
     */
    private void applySubNodeConditions(BRSubTimeNode from, DocElement to) {
        List<BRTimeCondition> rgTimeCondition = from.findChildren(BRTimeCondition.class);
        appendConditions(rgTimeCondition, to);
        List<BRIterateData> rgIterateData = from.findChildren(BRIterateData.class);
        appendIterates(rgIterateData, to);
    }

    /**
     * Converts each non-null animate behavior record into an "anim" element appended to the list.
     * Each record must carry a BRAnimateBehaviorAttributes child, which is read without a null
     * check.
     */
    private void appendAnimateBehaviors(Slide slide, List<BRAnimateBehavior> from, CTTimeNodeList to, 
            CTTLCommonTimeNodeData nodeData) {
        for (BRAnimateBehavior brAnimateBehavior : from) {
            if (brAnimateBehavior != null) {
                CTTLAnimateBehavior animateBehavior = new CTTLAnimateBehavior("anim");
    
                BRAnimateBehaviorAttributes brAnimateBehaviorAttributes = 
                        brAnimateBehavior.findChild(BRAnimateBehaviorAttributes.class);
                STTLAnimateBehaviorCalcMode calcMode = null;
                int calculationMode = brAnimateBehaviorAttributes.calculationMode.getValue();
                // Calculation modes 0, 1 and 2 map to discrete, linear and formula; any other
                // value leaves the calcmode attribute unset. The value type below follows the same
                // pattern for string, number and color.
                switch (calculationMode) {
                    case 0:
                        calcMode = STTLAnimateBehaviorCalcMode.DISCRETE;
                        break;
                    case 1:
                        calcMode = STTLAnimateBehaviorCalcMode.LINEAR;
                        break;
                    case 2:
                        calcMode = STTLAnimateBehaviorCalcMode.FORMULA;
                        break;
                }
                if (calcMode != null) {
                    animateBehavior.setAttributeValue("calcmode", calcMode);
                }
                
                STTLAnimateBehaviorValueType valueType = null;
                int vType = brAnimateBehaviorAttributes.valueType.getValue();
                switch (vType) {
                    case 0: 
                        valueType = STTLAnimateBehaviorValueType.STRING;
                        break;
                    case 1:
                        valueType = STTLAnimateBehaviorValueType.NUMBER;
                        break;
                    case 2: 
                        valueType = STTLAnimateBehaviorValueType.COLOR;
                        break;
                }
                if (valueType != null) {
                    animateBehavior.setAttributeValue("valueType", valueType);
                }
                
                // Direct variant children carry the to, from and by values, chosen by header
                // instance 3, 2 and 1. Empty strings and other instances are ignored.
                for (BinaryRecord record : brAnimateBehavior.children) {
                    if (record instanceof BRAnimVariant) {
                        BRAnimVariant animVariant = (BRAnimVariant) record;
                        Object value = AnimVariantConverter.readField(BinaryField.String.class, animVariant);
                        if (value != null) {
                            String strVal = String.valueOf(value);
                            if (!strVal.equals("")) {
                                switch (animVariant.header.instance) {
                                    case 0x3:
                                        animateBehavior.setTo(strVal);
                                        break;
                                    case 0x2:
                                        animateBehavior.setFrom(strVal);
                                        break;
                                    case 0x1:
                                        animateBehavior.setBy(strVal);
                                        break;
                                }
                            } 
                        }
                    }
                }
                
                BRCommonBehaviorData brNodeData = brAnimateBehavior.
                        findChild(BRCommonBehaviorData.class);
                if (brNodeData != null) {
                    // Every behavior in the list is given the same cTn from the caller, and
                    // buildBehaviorData appends it inside a new cBhvr.
                    CTTLCommonBehaviorData buildBehaviorData = buildBehaviorData(slide, brNodeData, nodeData);
                    animateBehavior.setBehaviorData(buildBehaviorData);
                }
                
                BinaryContainer timeAnimateValueListBC = brAnimateBehavior.
                        findChild(BRTimeAnimateValueList.class);
                if (timeAnimateValueListBC != null) {
                    
                    CTTLTimeAnimateValueList timeAnimateValueList = new CTTLTimeAnimateValueList("tavLst");
                    List<BinaryRecord> timeAnimateValueListRecords = timeAnimateValueListBC.children;
    
                    for (int ii = 0; ii < timeAnimateValueListRecords.size(); ii++) {
                        BinaryRecord timeAnimateValueListRecord = timeAnimateValueListRecords.get(ii);
    
                        if (timeAnimateValueListRecord instanceof BRTimeAnimateValue) {
                            BRTimeAnimateValue brTimeAnimateValue = (BRTimeAnimateValue) timeAnimateValueListRecord;
                            CTTLTimeAnimateValue timeAnimateValue = new CTTLTimeAnimateValue("tav");
                            
                            // The stored time is multiplied by 100 and truncated before becoming a
                            // percentage, so a raw 500 becomes 50000.
                            timeAnimateValue.setTime(AnimPercentage.valueOf((int) (brTimeAnimateValue.time.getValue() * 100)));
    
                            // consume the records following this value up to the next value
                            for (ii++; ii < timeAnimateValueListRecords.size();) {
                                BinaryRecord tavRecord = timeAnimateValueListRecords.get(ii);
    
                                if (tavRecord instanceof BRTimeAnimateValue) {
                                    // Stepping back one lets the outer loop's increment land on
                                    // the next BRTimeAnimateValue. For the records tav, variant,
                                    // tav: the first tav is at 0, the variant at 1 is consumed,
                                    // the tav at 2 steps ii back to 1, and the outer increment
                                    // returns it to 2.
                                    ii--;
                                    break;
                                } else if (tavRecord instanceof BRAnimVariant) {
                                    BRAnimVariant brAnimVariant = (BRAnimVariant) tavRecord;
                                    // Instance 0 holds the key value, converted as a "val"
                                    // variant. Instance 1 holds a formula string, which must be
                                    // non-null and is kept only when non-empty.
                                    if (brAnimVariant.header.instance == 0x000) {
                                        CTTLAnimVariant val = AnimVariantConverter.convertAnimVariant(brAnimVariant, "val");
                                        
                                        if (val != null) {
                                            timeAnimateValue.setValue(val);
                                        }
                                    } else if (brAnimVariant.header.instance == 0x1) {
                                        Object formula = AnimVariantConverter.readField(BinaryField.String.class, brAnimVariant);
                                        if (!formula.equals("")) {
                                            timeAnimateValue.setFormula(formula.toString());
                                        }
                                    }
                                }
                                ii++;
                            }
                            // Each key value is added once all its following records are consumed,
                            // so values keep their record order in the tavLst.
                            timeAnimateValueList.add(timeAnimateValue);
                        }
                    }
                    animateBehavior.setTimeAnimateValueList(timeAnimateValueList);
                }
                to.appendChildNode(animateBehavior);
            }
        }
    }

    /**
     * Converts each non-null color behavior into an "animClr" element; the attributes child must
     * be present. Flags of the attribute value select what is written: 0 by, 1 from, 2 to, 3 the
     * HSL instead of the RGB color space, 4 clockwise instead of counter-clockwise direction.
     */
    private void appendColorBehaviors(Slide slide, List<BRAnimateColorBehavior> from, CTTimeNodeList to, 
            CTTLCommonTimeNodeData nodeData) {
        for (BRAnimateColorBehavior brAnimateColorBehavior : from) {
            if (brAnimateColorBehavior != null) {
                CTTLAnimateColorBehavior colorBehavior = new CTTLAnimateColorBehavior("animClr");
                BRAnimateColorBehaviorAttributes brAnimateColorBehaviorAttributes = 
                        brAnimateColorBehavior
                        .findChild(BRAnimateColorBehaviorAttributes.class);
                
                STTLAnimateColorSpace colorSpace = null;
                if (AnimVariantConverter.isFlagSet(brAnimateColorBehaviorAttributes.flags.getValue(), 3)) {
                    colorSpace = STTLAnimateColorSpace.HSL;
                } else {
                    colorSpace = STTLAnimateColorSpace.RGB;
                }
                
                if (colorSpace != null) {
                    colorBehavior.setColorSpace(colorSpace);
                }
                
                if (AnimVariantConverter.isFlagSet(brAnimateColorBehaviorAttributes.flags.getValue(), 4)) {
                    colorBehavior.setDirection(STTLAnimateColorDirection.CLOCKWISE);
                } else {
                    colorBehavior.setDirection(STTLAnimateColorDirection.COUNTER_CLOCKWISE);
                }
                
                BRCommonBehaviorData brNodeData = brAnimateColorBehavior.
                        findChild(BRCommonBehaviorData.class);
                if (brNodeData != null) {
                    CTTLCommonBehaviorData buildBehaviorData = buildBehaviorData(slide, brNodeData, nodeData);
                    colorBehavior.setBehaviorData(buildBehaviorData);
                }
                ColorSchemeAtom colorScheme = this.colorScheme;
                int flags = brAnimateColorBehaviorAttributes.flags.getValue();
                
                if (AnimVariantConverter.isFlagSet(flags, 0)) {
                    CTTLByAnimateColorTransform byAnimateColorTransform = new CTTLByAnimateColorTransform("by");
                    // The first entry of the by value picks the model, and the next three entries
                    // hold its components. Model 0 copies the three RGB components as percentages
                    // unchanged. Model 1 multiplies hue by 84705 and saturation and lightness by
                    // 392, so a hue of 2 gives 169410 and a saturation of 50 gives 19600. Any
                    // other model leaves an empty by element.
                    Integer[] byVal =  brAnimateColorBehaviorAttributes.by.getValue();
                    
                    switch (byVal[0]) {
                        case 0: {
                            CTTLByRgbColorTransform rgbColorTransform = new CTTLByRgbColorTransform("rgb");
                            
                            rgbColorTransform.setRed(AnimPercentage.valueOf(byVal[1].intValue()));
                            rgbColorTransform.setGreen(AnimPercentage.valueOf(byVal[2].intValue()));
                            rgbColorTransform.setBlue(AnimPercentage.valueOf(byVal[3].intValue()));
                            
                            byAnimateColorTransform.setRGB(rgbColorTransform);
                            break;
                        }
                            
                        case 1: {
                            CTTLByHslColorTransform hslColorTransform = new CTTLByHslColorTransform("hsl");
                            
                            hslColorTransform.setHue(byVal[1] * 84705);
                            hslColorTransform.setSaturation(AnimPercentage.valueOf(byVal[2] * 392));
                            hslColorTransform.setLightness(AnimPercentage.valueOf(byVal[3] * 392));
                            
                            byAnimateColorTransform.setHSL(hslColorTransform);
                            break;
                        }
                    }

                    colorBehavior.setBy(byAnimateColorTransform);
                }
                
                if (AnimVariantConverter.isFlagSet(flags, 1)) {
                    // The color element is attached to the behavior first and then filled by
                    // appendColorScheme from the raw color and the slide's color scheme; the to
                    // color below follows the same steps.
                    CustomElement<MSOColor> fromColor = new CustomElement<MSOColor>("from");
                    colorBehavior.setFrom(fromColor);
                    AnimVariantConverter.appendColorScheme(brAnimateColorBehaviorAttributes.from.getValue(), 
                            fromColor, colorScheme);
                }
                
                if (AnimVariantConverter.isFlagSet(flags, 2)) {
                    CustomElement<MSOColor> toColor = new CustomElement<MSOColor>("to");
                    colorBehavior.setTo(toColor);
                    AnimVariantConverter.appendColorScheme(brAnimateColorBehaviorAttributes.to.getValue(), 
                            toColor, colorScheme);
                }
                
                to.appendChildNode(colorBehavior);
            }
        }
        
    }

    /**
     * Converts each non-null effect behavior into an "animEffect" element. Flag 0 of the effect
     * value enables the transition (0 in, 1 out, 2 none; other values set nothing), and flag 2
     * enables progress.
     */
    private void appendEffectBehaviors(Slide slide, List<BRAnimateEffectBehavior> from, CTTimeNodeList to, 
            CTTLCommonTimeNodeData nodeData) {
        for (BRAnimateEffectBehavior brAnimateEffectBehavior : from) {
            if (brAnimateEffectBehavior != null) {
                CTTLAnimateEffectBehavior effectBehavior = new CTTLAnimateEffectBehavior("animEffect");
                BRAnimateEffectBehaviorAttributes brAnimateEffectBehaviorAttributes = 
                        brAnimateEffectBehavior.findChild(BRAnimateEffectBehaviorAttributes.class);
                
                if (AnimVariantConverter.isFlagSet(brAnimateEffectBehaviorAttributes.effectValue.getValue(), 0)) {
                    switch (brAnimateEffectBehaviorAttributes.transition.getValue()) {
                        case 0:
                            effectBehavior.setTransition(STTLAnimateEffectTransition.IN);
                            break;
                        case 1:
                            effectBehavior.setTransition(STTLAnimateEffectTransition.OUT);
                            break;
                        case 2:
                            effectBehavior.setTransition(STTLAnimateEffectTransition.NONE);
                            break;
                    }
                }
                
                if (AnimVariantConverter.isFlagSet(brAnimateEffectBehaviorAttributes.effectValue.getValue(), 2)) {
                    // Progress is converted from the behavior's BRAnimVariant child as returned by
                    // findChild, without checking its header instance.
                    BRAnimVariant animVariant = brAnimateEffectBehavior.findChild(BRAnimVariant.class);
                    CTTLAnimVariant animateEffectProgress = AnimVariantConverter.convertAnimVariant(
                            animVariant, "progress");
                    
                    effectBehavior.setProgress(animateEffectProgress);
                }
                
                BRCommonBehaviorData brNodeData = brAnimateEffectBehavior.
                        findChild(BRCommonBehaviorData.class);
                if (brNodeData != null) {
                    CTTLCommonBehaviorData buildBehaviorData = buildBehaviorData(slide, brNodeData, nodeData);
                    effectBehavior.setBehaviorData(buildBehaviorData);
                    
                    // String values with header instance 1 in the behavior data's attribute list
                    // become the property list; when several match, each later one is set after
                    // the earlier one.
                    BRAttributeList brAttributeList = brNodeData.getAttributeList();
                    if (brAttributeList != null) {
                        List<BRAnimVariant> findAnimateVariants = brAttributeList.findChildren(BRAnimVariant.class);
                        
                        for (BRAnimVariant animateVariant : findAnimateVariants) {
                            Object fb = AnimVariantConverter.readVariantValue(animateVariant);
                            if (fb != null && fb instanceof String && animateVariant.header.instance == 0x001) {
                                effectBehavior.setPropertyList((String)fb);
                            }
                        }
                    }
                }
                
                // Direct variant children with instance 1 give the filter, and those with instance
                // 3 give the runtime context. Instance 3 writes through getBehaviorData, so it
                // relies on a cBhvr having been set above. It is applied after any runtime context
                // that buildBehaviorData took from the attribute list, and so replaces it.
                for (BinaryRecord rec : brAnimateEffectBehavior.children) {
                    if (rec != null && rec instanceof BRAnimVariant) {
                        if (rec.header.instance == 0x001) {
                            Object effectFilterValue = AnimVariantConverter.
                                    readVariantValue((BRAnimVariant)rec);
                            if (effectFilterValue != null && effectFilterValue instanceof String) {
                                effectBehavior.setFilter((String)effectFilterValue);
                            }
                        } else if (rec.header.instance == 0x003) {
                            Object rtcValue = AnimVariantConverter.
                                    readVariantValue((BRAnimVariant)rec);
                            if (rtcValue != null && rtcValue instanceof String) {
                                effectBehavior.getBehaviorData().setRuntimeContext((String)rtcValue);
                            }
                        }
                    }
                }
                
                to.appendChildNode(effectBehavior);
            }
        }
        
    }

    /**
     * Converts each non-null motion behavior into an "animMotion" element; the attributes child
     * must be present.
     */
    private void appendMotionBehaviors(Slide slide, List<BRAnimateMotionBehavior> from, CTTimeNodeList to, 
            CTTLCommonTimeNodeData nodeData) {
        for (BRAnimateMotionBehavior brAnimateMotionBehavior : from) {
            if (brAnimateMotionBehavior != null) {
                CTTLAnimateMotionBehavior motionBehavior = new CTTLAnimateMotionBehavior("animMotion");
                BRAnimateMotionBehaviorAttributes brAnimateMotionBehaviorAttributes = 
                        brAnimateMotionBehavior.findChild(BRAnimateMotionBehaviorAttributes.class);
                
                STTLAnimateMotionBehaviorOrigin origin = null;
                // Origin 1 maps to parent and 2 maps to layout; any other value leaves the origin
                // unset.
                switch (brAnimateMotionBehaviorAttributes.origin.getValue()) {
                    case 1:
                        origin = STTLAnimateMotionBehaviorOrigin.PARENT;
                        break;
                    case 2:
                        origin = STTLAnimateMotionBehaviorOrigin.LAYOUT;
                        break;
                    default:
                        break;
                }
                
                if (origin != null) {
                    motionBehavior.setOrigin(origin);
                }
                
                // Every motion behavior gets the relative path edit mode, whatever the record
                // holds.
                motionBehavior.setPathEditMode(STTLAnimateMotionPathEditMode.RELATIVE);
                
                BRCommonBehaviorData brNodeData = brAnimateMotionBehavior.
                        findChild(BRCommonBehaviorData.class);
                if (brNodeData != null) {
                    CTTLCommonBehaviorData buildBehaviorData = buildBehaviorData(slide, brNodeData, nodeData);
                    motionBehavior.setBehaviorData(buildBehaviorData);
                }
                
                // The path comes from the behavior's BRAnimVariant child and is set only when it
                // reads as a String.
                BRAnimVariant motionPathVariant = brAnimateMotionBehavior.findChild(BRAnimVariant.class);
                Object motionValue = AnimVariantConverter.readVariantValue(motionPathVariant);
                if (motionValue instanceof String) {
                    motionBehavior.setPath((String)motionValue);
                }
                
                to.appendChildNode(motionBehavior);
            }
        }
        
    }

    /**
     * Converts each non-null rotation behavior into an "animRot" element. Flags 0, 1 and 2 select
     * by, from and to. Each stored value is multiplied by 60000 and rounded, so 90 becomes 5400000
     * and 22.5 becomes 1350000.
     */
    private void appendRotationBehaviors(Slide slide, List<BRAnimateRotationBehavior> from, CTTimeNodeList to, 
            CTTLCommonTimeNodeData nodeData) {
        for (BRAnimateRotationBehavior brAnimateRotationBehavior : from) {
            if (brAnimateRotationBehavior != null) {
                CTTLAnimateRotationBehavior rotationBehavior = new CTTLAnimateRotationBehavior("animRot");
                BRAnimateRotationBehaviorAttributes brAnimateRotationBehaviorAttributes = 
                    brAnimateRotationBehavior.findChild(BRAnimateRotationBehaviorAttributes.class);
                
                Integer flags = brAnimateRotationBehaviorAttributes.flags.getValue();
                if (AnimVariantConverter.isFlagSet(flags, 0)) {
                    rotationBehavior.setBy(Math.round(brAnimateRotationBehaviorAttributes.by.getValue() * 60000));
                }
                
                if (AnimVariantConverter.isFlagSet(flags, 1)) {
                    rotationBehavior.setFrom(Math.round(brAnimateRotationBehaviorAttributes.from.getValue() * 60000));
                }
                
                if (AnimVariantConverter.isFlagSet(flags, 2)) {
                    rotationBehavior.setTo(Math.round(brAnimateRotationBehaviorAttributes.to.getValue() * 60000));
                }
                
                flags.intValue();
                
                BRCommonBehaviorData brNodeData = brAnimateRotationBehavior.
                        findChild(BRCommonBehaviorData.class);
                if (brNodeData != null) {
                    CTTLCommonBehaviorData buildBehaviorData = buildBehaviorData(slide, brNodeData, nodeData);
                    rotationBehavior.setBehaviorData(buildBehaviorData);
                }
                
                to.appendChildNode(rotationBehavior);
            }
        }
    }

    /**
     * Converts each non-null command behavior into a "cmd" element; the attributes child must be
     * present.
     */
    private void appendCommandBehaviors(Slide slide, List<BRCommandBehavior> from, CTTimeNodeList to,
            CTTLCommonTimeNodeData nodeData) {
        for (BRCommandBehavior brCommandBehavior : from) {
            if (brCommandBehavior != null) {
                CTTLCommandBehavior commandBehavior = new CTTLCommandBehavior("cmd");
                BRCommandBehaviorAttributes brCommandBehaviorAttributes = 
                    brCommandBehavior.findChild(BRCommandBehaviorAttributes.class);

                brCommandBehaviorAttributes.propertiesUsed.getFlag(0);
                // Flag 1 of the used properties guards the command type: 0 event, 1 call, 2 verb.
                // Any other value leaves it unset.
                if (brCommandBehaviorAttributes.propertiesUsed.getFlag(1)) {
                    STTLCommandType commandType = null;
                    
                    switch (brCommandBehaviorAttributes.commandType.value.intValue()) {
                        case 0x0:
                            commandType = STTLCommandType.EVENT;
                            break;
                        case 0x1:
                            commandType = STTLCommandType.CALL;
                            break;
                        case 0x2: 
                            commandType = STTLCommandType.VERB;
                            break;
                    }
                    
                    if (commandType != null) {
                        commandBehavior.setCommandType(commandType);
                    }
                }
                
                // The command text is read from the BRAnimVariant child as a string. The read
                // value must be non-null, since toString is called on it.
                BRAnimVariant commandData = brCommandBehavior.findChild(BRAnimVariant.class);
                String commandValue = AnimVariantConverter.readField(BinaryField.String.class, commandData).toString();
                commandBehavior.setCommand(commandValue);
                
                BRCommonBehaviorData brNodeData = brCommandBehavior.
                        findChild(BRCommonBehaviorData.class);
                if (brNodeData != null) {
                    CTTLCommonBehaviorData buildBehaviorData = buildBehaviorData(slide, brNodeData, nodeData);
                    commandBehavior.setBehaviorData(buildBehaviorData);
                }
                
                to.appendChildNode(commandBehavior);
            }
        }
    }

    /**
     * Converts each non-null scale behavior into an "animScale" element. Flags 0, 1 and 2 select
     * the by, from and to points, and flag 3 allows the zoom option.
     */
    private void appendScaleBehaviors(Slide slide, List<BRAnimateScaleBehavior> from, CTTimeNodeList to, 
            CTTLCommonTimeNodeData nodeData) {
        for (BRAnimateScaleBehavior brAnimateScaleBehavior : from) {
            if (brAnimateScaleBehavior != null) {
                CTTLAnimateScaleBehavior scaleBehavior = new CTTLAnimateScaleBehavior("animScale");
                BRAnimateScaleBehaviorAttributes brAnimateScaleBehaviorAttributes = 
                        brAnimateScaleBehavior.findChild(BRAnimateScaleBehaviorAttributes.class);
                
                BRCommonBehaviorData brNodeData = brAnimateScaleBehavior.
                        findChild(BRCommonBehaviorData.class);
                if (brNodeData != null) {
                    CTTLCommonBehaviorData buildBehaviorData = buildBehaviorData(slide, brNodeData, nodeData);
                    scaleBehavior.setBehaviorData(buildBehaviorData);
                }
                
                int flags = brAnimateScaleBehaviorAttributes.flags.getValue();
                if (AnimVariantConverter.isFlagSet(flags, 0)) {
                    CTTLPoint by = new CTTLPoint("by");
                    // Each point coordinate is divided by 100 before AnimPercentage.valueOf, so a
                    // stored 150 becomes 1.5; the from and to points below are scaled the same
                    // way.
                    Float[] point = brAnimateScaleBehaviorAttributes.by.getValue();
                    by.setX(AnimPercentage.valueOf(point[0] / 100f));
                    by.setY(AnimPercentage.valueOf(point[1] / 100f));
                    scaleBehavior.setBy(by);
                }
                
                if (AnimVariantConverter.isFlagSet(flags, 1)) {
                    CTTLPoint fromPoint = new CTTLPoint("from");
                    Float[] point = brAnimateScaleBehaviorAttributes.from.getValue();
                    fromPoint.setX(AnimPercentage.valueOf(point[0] / 100f));
                    fromPoint.setY(AnimPercentage.valueOf(point[1] / 100f));
                    scaleBehavior.setFrom(fromPoint);
                }
                
                if (AnimVariantConverter.isFlagSet(flags, 2)) {
                    CTTLPoint toPoint = new CTTLPoint("to");
                    Float[] point = brAnimateScaleBehaviorAttributes.to.getValue();
                    toPoint.setX(AnimPercentage.valueOf(point[0] / 100f));
                    toPoint.setY(AnimPercentage.valueOf(point[1] / 100f));
                    scaleBehavior.setTo(toPoint);
                }
                
                if (AnimVariantConverter.isFlagSet(flags, 3)) {
                    // Only a scale option of 1 turns zoom contents off; other values leave it
                    // unset.
                    if (brAnimateScaleBehaviorAttributes.scaleOption.getValue() == 1)
                        scaleBehavior.setZoomContent(false);
                }
                
                to.appendChildNode(scaleBehavior);
            }
        }
    }

    /**
     * Converts each non-null set behavior into a "set" element. Its to value is converted from the
     * behavior's BRAnimVariant child and assigned as returned.
     */
    private void appendSetBehaviors(Slide slide, List<BRSetBehavior> from, CTTimeNodeList to, 
            CTTLCommonTimeNodeData nodeData) {
        for (BRSetBehavior brSetBehavior : from) {
            if (brSetBehavior != null) {
                CTTLSetBehavior setBehavior = new CTTLSetBehavior("set");
                BRSetBehaviorAttributes brSetBehaviorAttributes = 
                        brSetBehavior.findChild(BRSetBehaviorAttributes.class);
                
                BRCommonBehaviorData commonBehaviorData = 
                        brSetBehavior.findChild(BRCommonBehaviorData.class);
                if (commonBehaviorData != null) {
                    CTTLCommonBehaviorData buildBehaviorData = buildBehaviorData(slide, commonBehaviorData, nodeData);
                    setBehavior.setBehaviorData(buildBehaviorData);
                }
                
                BRAnimVariant animVariant = brSetBehavior.findChild(BRAnimVariant.class);
                CTTLAnimVariant to2 = AnimVariantConverter.convertAnimVariant(animVariant, "to");
                setBehavior.setTo(to2);
                
                to.appendChildNode(setBehavior);
            }
        }
    }

    /**
     * Builds the cBhvr element for a behavior. The caller's cTn is appended as its first child.
     * Then the optional additive, accumulate and transform settings, the target element, the
     * attribute name list and the runtime context are filled from the record's children.
     */
    private CTTLCommonBehaviorData buildBehaviorData(Slide slide, BRCommonBehaviorData from, CTTLCommonTimeNodeData nodeData) {
        CTTLCommonBehaviorData commonBehaviorData = new CTTLCommonBehaviorData("cBhvr");
        commonBehaviorData.appendChildNode(nodeData);
        
        BRCommonBehaviorDataAttributes brCommonBehaviorDataAttributes = 
                from.findChild(BRCommonBehaviorDataAttributes.class);

        if (brCommonBehaviorDataAttributes != null) {
            // Flags of data0 choose which settings exist: flag 0 gives additive from data1 (0
            // base, 1 sum, 2 replace, 3 multiply, 4 none), flag 1 gives accumulate from data2 (0
            // none, 1 always), and flag 3 gives the transform type from data3 (0 point, 1 image).
            // Flag 2 is not read, and unknown values set nothing.
            int _a = brCommonBehaviorDataAttributes.data0.getValue();
            if (AnimVariantConverter.isFlagSet(_a, 0)) {
                switch (brCommonBehaviorDataAttributes.data1.getValue()) {
                    case 0:
                        commonBehaviorData.setAdditive(STTLBehaviorAdditiveType.BASE);
                        break;
                    case 1:
                        commonBehaviorData.setAdditive(STTLBehaviorAdditiveType.SUM);
                        break;
                    case 2:
                        commonBehaviorData.setAdditive(STTLBehaviorAdditiveType.REPLACE);
                        break;
                    case 3:
                        commonBehaviorData.setAdditive(STTLBehaviorAdditiveType.MULTIPLY);
                        break;
                    case 4:
                        commonBehaviorData.setAdditive(STTLBehaviorAdditiveType.NONE);
                        break;
                }
            }
            
            if (AnimVariantConverter.isFlagSet(_a, 1)) {
                switch (brCommonBehaviorDataAttributes.data2.getValue()) {
                    case 0: 
                        commonBehaviorData.setAccumulate(STTLBehaviorAccumulateType.NONE);
                        break;
                    case 1:
                        commonBehaviorData.setAccumulate(STTLBehaviorAccumulateType.ALWAYS);
                        break;
                }
            }
            
            if (AnimVariantConverter.isFlagSet(_a, 3)) {
                switch (brCommonBehaviorDataAttributes.data3.getValue()) {
                    case 0:
                        commonBehaviorData.setTransformType(STTLBehaviorTransformType.POINT);
                        break;
                    case 1:
                        commonBehaviorData.setTransformType(STTLBehaviorTransformType.IMAGE);
                        break;
                }
            }
        }
        
        BRTimeTargetElement timeTargetElement = 
                from.findChild(BRTimeTargetElement.class);

        if (timeTargetElement != null) {
            CTTLTimeTargetElement target = new CTTLTimeTargetElement("tgtEl");
            
            // Each shape target becomes its own spTgt carrying the shape id, and setShapeTarget is
            // called once per record.
            List<BRShapeTarget> rgShapeTarget = timeTargetElement.findChildren(BRShapeTarget.class);
            for (BRShapeTarget brShapeTarget : rgShapeTarget) {
                CTTLShapeTargetElement shapeTarget = new CTTLShapeTargetElement("spTgt");
    
                Long shapeId = brShapeTarget.shapeID.getValue();                
                shapeTarget.setShapeID(shapeId);
    
                // data0 and data1 are compared with paragraph start and end offsets; a value of -1
                // in either means no text range is attached.
                int begin = brShapeTarget.data0.value.intValue();
                int end = brShapeTarget.data1.value.intValue();

                if (brShapeTarget.data0.value.intValue() != -1 &&
                        brShapeTarget.data1.value.intValue() != -1) {
                    // Type 2 selects a paragraph range resolved against the slide's text. Type 8
                    // selects a character range whose start and end are both 0xFFFFFFFF.
                    if (brShapeTarget.type.value == BinaryField.SInt.of(2).value) {
                        
                        // Paragraph ranges need the slide, since the target shape is looked up in
                        // its shape list; with no slide, the spTgt keeps only the shape id.
                        if (slide != null) {
                            ShapeRange shapeList = slide.getShapeList();
                            long id = shapeId.longValue();
                            int count = shapeList.shapes.size();
                            // look for the target shape, also inside grouped shapes
                            IShape shape = null;
                            // Top-level shapes are checked by id first, and each ShapeContainer is
                            // then searched with findShapeById; the first match ends the search.
                            for (int ii = 0; ii < count; ii++) {
                                IShape candidate = shapeList.getShape(ii);
                                if (candidate.getShapeID() == id) {
                                    shape = candidate;
                                    break;
                                }
                                if (candidate instanceof ShapeContainer) {
                                    shape = ((ShapeContainer) candidate).findShapeById(id);
                                    if (shape != null) {
                                        break;
                                    }
                                }
                            }
                            if (shape != null) {
                                // The matched shape's client textbox must be a ShowClientTextbox,
                                // because it is cast without a check.
                                ShowClientTextbox textbox = 
                                        (ShowClientTextbox) shape.getClientTextbox();
                                TextElement elem = textbox.textDoc.getDefaultRootTextElement();
                                
                                // The first paragraph whose start offset equals begin gives the
                                // range start. The end is that paragraph or the first one at or
                                // after it whose end offset equals end. With paragraphs spanning
                                // offsets 0 to 10, 10 to 25 and 25 to 40, begin 10 and end 40 give
                                // the range 1 to 2. If no end offset matches, no text element is
                                // attached.
                                for (int jj = 0; jj < elem.getIndex(); jj++) {
                                    TextElement paragraph = elem.getChild(jj);
                                    int startOffset = paragraph.getStartOffset();
                                    int endOffset = paragraph.getEndOffset();
        
                                    if (startOffset == begin) {
                                        CTTLTextTargetElement textTarget = new CTTLTextTargetElement("txEl");
                                        CTIndexRange range = new CTIndexRange("pRg");
        
                                        range.setStart(Long.valueOf(jj));
                                        if (endOffset == end) {
        
                                            range.setEnd(Long.valueOf(jj));
                                            textTarget.setParagraphTextRange(range);
                                            shapeTarget.setTextElement(textTarget);
                                            break;
                                        }
                                        
                                        for (int kk = jj; kk < elem.getIndex(); kk++) {
                                            paragraph = elem.getChild(kk);
                                            endOffset = paragraph.getEndOffset();
                                            if (endOffset == end) {
        
                                                range.setEnd(Long.valueOf(kk));
                                                textTarget.setParagraphTextRange(range);
                                                shapeTarget.setTextElement(textTarget);
                                                break;
                                            }
                                        }
                                        // Scanning stops after the first paragraph with a matching
                                        // start, whether or not an end was found.
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (brShapeTarget.type.value == BinaryField.SInt.of(8).value) {

                        CTTLTextTargetElement textTarget = new CTTLTextTargetElement("txEl");
                        CTIndexRange range = new CTIndexRange("charRg");
                        
                        range.setStart(0xFFFFFFFFL);
                        range.setEnd(0xFFFFFFFFL);
                        
                        textTarget.setCharacterRange(range);
                        shapeTarget.setTextElement(textTarget);
                    }
                }
                target.setShapeTarget(shapeTarget);
            }
            
            // Any slide target child adds an empty sldTgt alongside the shape targets.
            List<BRSlideTarget> findChildren = timeTargetElement.findChildren(BRSlideTarget.class);
            if (findChildren.size() > 0) {
                target.setSlideTarget(new CTEmpty("sldTgt"));
            }
            // The target element is set only when the record has a BRTimeTargetElement; otherwise
            // the cBhvr has no target.
            commonBehaviorData.setTargetElement(target);
        }
        
        BRBehaviorAttributeNameList brAttributeNameList =
                from.findChild(BRBehaviorAttributeNameList.class);
        if (brAttributeNameList != null) {
            CTTLBehaviorAttributeNameList attrNameList = new CTTLBehaviorAttributeNameList("attrNameLst");
            // Each attribute name variant is read and cast to String, so these variants must hold
            // strings. Each becomes an "attrName" element, in record order.
            List<BRAnimVariant> rgAnimVariant = brAttributeNameList.findChildren(BRAnimVariant.class);
            
            for (Iterator<BRAnimVariant> iterator = rgAnimVariant.iterator(); iterator.hasNext();) {
                BRAnimVariant next = iterator.next();
                Object strVal = AnimVariantConverter.readVariantValue(next);
                StringElement e = new StringElement("attrName");
                e.setTextContent((String)strVal);
                attrNameList.add(e);
            }
            commonBehaviorData.setAttributeNameList(attrNameList );
        }
        
        BRAttributeList attrList = from.getAttributeList();
        if (attrList != null) {
            // Only string values with header instance 2 set the runtime context; when several
            // match, each later one is set after the earlier one.
            List<BRAnimVariant> animVariants = attrList.getAnimVariants();
            for (BRAnimVariant animVariant : animVariants) {
                Object val = AnimVariantConverter.readVariantValue(animVariant);
                if (val != null && val instanceof String) {
                    if (animVariant.header.instance == 0x002) {
                        commonBehaviorData.setRuntimeContext((String)val);
                    }
                }
            }
        }
        
        return commonBehaviorData;
    }
    
    /**
     * Appends one "iterate" element per record to the target. Flags of data2 gate each setting:
     * flag 0 sets backwards when data0 is 0, flag 1 sets the iterate type (0 element, 1 word, 2
     * letter), flag 2 reads the interval, and flag 3 writes it according to data1.
     */
    private static void appendIterates(List<BRIterateData> iterates, DocElement to) {
        if (iterates.size() == 0) {
            return;
        }

        for (BRIterateData iterate : iterates) {
            CTTLIterateData iterateData = new CTTLIterateData("iterate");
            
            if (AnimVariantConverter.isFlagSet(iterate.data2.getValue(), 0)) {
                if (iterate.data0.getValue() == 0) {
                    iterateData.setBackwards(true);
                }
            }
            
            if (AnimVariantConverter.isFlagSet(iterate.data2.getValue(), 1)) {
                switch (iterate.type.getValue()) {
                    case 0:
                        iterateData.setIterateType(STIterateType.ELEMENT);
                        break;
                    case 1:
                        iterateData.setIterateType(STIterateType.WORD);
                        break;
                    case 2:
                        iterateData.setIterateType(STIterateType.LETTER);
                        break;
                }
            }
            
            Float interval = null;
            if (AnimVariantConverter.isFlagSet(iterate.data2.getValue(), 2)) {
                interval = iterate.interval.getValue();
            }
            
            
            // An interval is written only when both flag 2 and flag 3 are set. A data1 of 0 gives
            // an absolute time of interval × 1000, so 0.5 becomes 500. A data1 of 1 gives a
            // percentage of interval / 100, so 10 becomes 0.1. Other data1 values write nothing.
            if (AnimVariantConverter.isFlagSet(iterate.data2.getValue(), 3) && interval != null) {
                
                if (iterate.data1.getValue() == 0) {
                    CTTLIterateIntervalTime tmAbs = new CTTLIterateIntervalTime("tmAbs");
                    tmAbs.setTime(AnimTime.valueOf((long) (interval * 1000)));
                    
                    iterateData.setTimeAbsolute(tmAbs);
                } else if (iterate.data1.getValue() == 1) {
                    CTTLIterateIntervalPercentage tmPct = new CTTLIterateIntervalPercentage("tmPct");
                    tmPct.setValue(AnimPercentage.valueOf(interval / 100f));
                    
                    iterateData.setTimePercentage(tmPct);
                }
            }
            // Each iterate element is appended even when no flag is set, in which case it carries
            // no settings.
            to.appendChildNode(iterateData);
        }        
    }

    /**
     * Converts each time condition into a "cond" element and files it into a condition list of the
     * target, chosen by the record's header instance. Conditions without BRTimeConditionAttributes
     * are skipped.
     */
    private static void appendConditions(List<BRTimeCondition> conditionList, DocElement to) {
        if (conditionList.size() == 0)
            return;
        
        for (BRTimeCondition timeCondition : conditionList) {
            BRTimeConditionAttributes tcAttributes = timeCondition
                    .findChild(BRTimeConditionAttributes.class);
            
            if (tcAttributes != null) {
                
                CTTLTimeCondition condition = new CTTLTimeCondition("cond");
                
                // Condition type 1 targets the slide or a shape, type 2 names a trigger time node
                // id, and type 3 names a runtime trigger (0 first, 1 last, 2 all). Other types
                // carry no trigger.
                switch (tcAttributes.type.getValue()) {
                    case 1:
                        BRTimeTargetElement targetElement = timeCondition.
                                findChild(BRTimeTargetElement.class);
                        if (targetElement != null) {
                            // When both a slide target and shape targets are present, the target
                            // element is set twice, and the shape target is set last.
                            if (targetElement.findChildren(BRSlideTarget.class)
                                    .size() > 0) {
                                CTTLTimeTargetElement tgtEl = new CTTLTimeTargetElement("tgtEl");
                                
                                CTEmpty sldTgt = new CTEmpty("sldTgt");
                                tgtEl.setSlideTarget(sldTgt);
                                condition.setTargetElement(tgtEl);
                            }
                            
                            List<BRShapeTarget> rgShapeTargets = 
                                    targetElement.findChildren(BRShapeTarget.class);
                            
                            if (rgShapeTargets.size() > 0) {
                                // Only the first shape target is used for a condition; further
                                // shape targets are ignored.
                                BRShapeTarget brShapeTarget = rgShapeTargets.get(0);
                                
                                CTTLTimeTargetElement tgtEl = new CTTLTimeTargetElement("tgtEl");
                                CTTLShapeTargetElement shapeTgtEl = new CTTLShapeTargetElement("spTgt");
                                shapeTgtEl.setShapeID(brShapeTarget.shapeID.value);
                                
                                tgtEl.setShapeTarget(shapeTgtEl);
                                condition.setTargetElement(tgtEl);
                            }
                        }
                        break;
                    case 2:
                        Integer timeNodeId = tcAttributes.triggerNode.getValue();
                        
                        if (timeNodeId != null) {
                            CTTLTriggerTimeNodeID tn = new CTTLTriggerTimeNodeID("tn");
                            tn.setValue(timeNodeId.longValue());
                            condition.setTimeNode(tn);
                        }
                        break;
                    case 3:
                        Integer rtnValue = tcAttributes.triggerNode.getValue();
                        
                        if (rtnValue != null) {
                            CTTLTriggerRuntimeNode rtnNode = new CTTLTriggerRuntimeNode("rtn");
                            
                            STTLTriggerRuntimeNode rtrValue = null;
                            switch (rtnValue) {
                                case 0:
                                    rtrValue = STTLTriggerRuntimeNode.FIRST;
                                    break;
                                case 1:
                                    rtrValue = STTLTriggerRuntimeNode.LAST;
                                    break;
                                case 2:
                                    rtrValue = STTLTriggerRuntimeNode.ALL;
                                    break;
                            }
                            
                            if (rtrValue != null) {
                                rtnNode.setValue(rtrValue);
                                condition.setRuntimeTriggerNode(rtnNode);
                            }
                        }
                        break;
                }
                
                STTLTriggerEvent event = null;
                // Event codes 1 to 11 map to trigger events in the order listed; other codes leave
                // the event unset.
                switch (tcAttributes.event.getValue()) {
                    case 1:
                        event = STTLTriggerEvent.ON_BEGIN;
                        break;
                    case 2:
                        event = STTLTriggerEvent.ON_END;
                        break;
                    case 3:
                        event = STTLTriggerEvent.BEGIN;
                        break;
                    case 4:
                        event = STTLTriggerEvent.END;
                        break;
                    case 5:
                        event = STTLTriggerEvent.ON_CLICK;
                        break;
                    case 6:
                        event = STTLTriggerEvent.ON_DOUBLE_CLICK;
                        break;
                    case 7:
                        event = STTLTriggerEvent.ON_MOUSE_OVER;
                        break;
                    case 8:
                        event = STTLTriggerEvent.ON_MOUSE_OUT;
                        break;
                    case 9:
                        event = STTLTriggerEvent.ON_NEXT;
                        break;
                    case 10:
                        event = STTLTriggerEvent.ON_PREVIOUS;
                        break;
                    case 11:
                        event = STTLTriggerEvent.ON_STOP_AUDIO;
                        break;
                }
                
                if (event != null) {
                    condition.setTriggerEvent(event);
                }
                
                // A negative delay means an indefinite delay; otherwise the delay is narrowed to
                // an int, so 500 stays 500.
                Long tcDelay = tcAttributes.delay.getValue();
                // for indefinite delay
                if (tcDelay < 0) {
                    condition.setTriggerDelay(new AnimTime("indefinite"));
                } else {
                    condition.setTriggerDelay(new AnimTime(tcDelay.intValue()));
                }
                    
                
                // Header instance 1 files the condition in stCondLst, 2 in endCondLst, 3 in
                // nextCondLst and 4 in prevCondLst, while 5 turns it into an endSync copy; other
                // instances drop it. An existing list of the same name on the target receives the
                // condition instead of a new list.
                switch (timeCondition.header.instance) {
                    case 1: {
                        // A new begin list is attached directly when the target has no children.
                        // Otherwise it goes into each CTTLCommonTimeNodeData child of the target,
                        // which for a seq element is its cTn.
                        if (to.getChildNodes("stCondLst").size() == 0) {
                            CTTLTimeConditionList beginCondList = new CTTLTimeConditionList("stCondLst");
                            
                            beginCondList.add(condition);
                            List<DocElement> childNodes = to.getChildNodes();
                            
                            if (childNodes.size() == 0) {
                                to.appendChildNode(beginCondList);
                            } else {
                                
                                for (DocElement documentElement : childNodes) {
                                    if (documentElement instanceof CTTLCommonTimeNodeData) {
                                        documentElement.appendChildNode(beginCondList);
                                    }
                                }
                            }
                        } else {
                            CTTLTimeConditionList elem = (CTTLTimeConditionList) to.getChildNodes("stCondLst").get(0);
                            elem.add(condition);
                        }
                        break;
                    }
                    case 2: {
                        if (to.getChildNodes("endCondLst").size() == 0) {
                            CTTLTimeConditionList endCondList = new CTTLTimeConditionList("endCondLst");
                            endCondList.add(condition);
                            to.appendChildNode(endCondList);
                        } else {
                            CTTLTimeConditionList elem = (CTTLTimeConditionList) to.getChildNodes("endCondLst").get(0);
                            elem.add(condition);
                        }
                        break;
                    }
                    case 3: {
                        if (to.getChildNodes("nextCondLst").size() == 0) {
                            CTTLTimeConditionList nextCondList = new CTTLTimeConditionList("nextCondLst");
                            nextCondList.add(condition);
                            to.appendChildNode(nextCondList);
                        } else {
                            CTTLTimeConditionList elem = (CTTLTimeConditionList) to.getChildNodes("nextCondLst").get(0);
                            elem.add(condition);
                        }
                        break;
                    }
                    case 4: {
                        // An existing next list is removed and re-appended after the previous
                        // list, so prevCondLst precedes nextCondLst among the children. Only the
                        // first next list is put back.
                        List<DocElement> nextCondList = null;
                        if (to.getChildNodes("nextCondLst").size() > 0) {
                            nextCondList = to.getChildNodes("nextCondLst");
                            to.removeChildNode("nextCondLst");
                        }
                        
                        if (to.getChildNodes("prevCondLst").size() == 0) {
                            CTTLTimeConditionList prevCondList = new CTTLTimeConditionList("prevCondLst");
                            prevCondList.add(condition);
                            to.appendChildNode(prevCondList);
                        } else {
                            CTTLTimeConditionList elem = 
                                    (CTTLTimeConditionList) to.getChildNodes("prevCondLst").get(0);
                            elem.add(condition);
                        }
                        
                        if (nextCondList != null) {
                            to.appendChildNode(nextCondList.get(0));
                        }
                        break;
                    }
                    case 5: {
                        // The endSync element copies only the trigger event and the delay, and it
                        // is appended to each CTTLCommonTimeNodeData child of the target.
                        CTTLTimeCondition endSyncCondition = new CTTLTimeCondition("endSync");
                        
                        STTLTriggerEvent triggerEvent = condition.getTriggerEvent();
                        AnimTime triggerDelay = condition.getTriggerDelay();
                        
                        endSyncCondition.setTriggerEvent(triggerEvent);
                        endSyncCondition.setTriggerDelay(triggerDelay);
                        
                            for (DocElement element : to.getChildNodes()) {
                                if (element instanceof CTTLCommonTimeNodeData) {
                                    element.appendChildNode(endSyncCondition);
                                }
                            }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds a cTn from the record, or returns null when there is no record. Flags of
     * propertiesSet gate each setting: flag 0 the fill type, flag 1 the restart type, and flag 4
     * the duration outside sub lists.
     */
    private static CTTLCommonTimeNodeData buildTimeNodeData(BRCommonTimeNodeData from, boolean isInSubNodeList) {
        CTTLCommonTimeNodeData nodeData = null;
        
        if (from != null) {
            nodeData = new CTTLCommonTimeNodeData("cTn");
    
            int propertiesSet = from.propertiesSet.getValue();
            if (AnimVariantConverter.isFlagSet(propertiesSet, 0x0)) {
                STTLTimeNodeFillType fillType = null;
                // Fill 1 maps to remove, 2 to freeze, 3 to hold and 4 to transition; other values
                // leave the fill unset.
                switch (from.fillType.getValue()) {
                    case 1: 
                        fillType = STTLTimeNodeFillType.REMOVE;
                        break;
                    case 2: 
                        fillType = STTLTimeNodeFillType.FREEZE;
                        break;
                    case 3: 
                        fillType = STTLTimeNodeFillType.HOLD;
                        break;
                    case 4: 
                        fillType = STTLTimeNodeFillType.TRANSITION;
                        break;
                }
                
                if (fillType != null)
                    nodeData.setFill(fillType);
            }
            
            if (AnimVariantConverter.isFlagSet(propertiesSet, 0x1)) {
                STTLTimeNodeRestartType restartType = null;
                // Restart 0 maps to always, 2 to when-not-active, and both 1 and 3 to never; any
                // other value passes null to setRestart.
                switch (from.restartType.getValue()) {
                    case 0:
                        restartType = STTLTimeNodeRestartType.ALWAYS;
                        break;
                    case 2:
                        restartType = STTLTimeNodeRestartType.WHEN_NOT_ACTIVE;
                        break;
                    case 1: 
                    case 3:
                        restartType = STTLTimeNodeRestartType.NEVER;
                        break;
                }
                
                nodeData.setRestart(restartType);
            }
    
            // Sub list entries get the next-click master relation and the after-effect flag, and
            // their duration flag is never read.
            if (isInSubNodeList) {
                nodeData.setMasterRelation(STTLTimeNodeMasterRelation.NEXT_CLICK);
                nodeData.setAfterEffect(true);
            } else {
                if (AnimVariantConverter.isFlagSet(propertiesSet, 0x4)) { // 0x4 is duration
                    Long duration = from.duration.getValue();
                    
                    // A negative duration means indefinite, a positive one is narrowed to an int,
                    // and zero leaves the duration unset.
                    if (duration < 0) {
                        nodeData.setDuration(new AnimTime("indefinite"));
                    } else if (duration > 0) {
                        nodeData.setDuration(new AnimTime(duration.intValue()));
                    }
                }
            }
        }
        
        return nodeData;
    }
    
    /**
     * Writes each variant of an attribute list onto the cTn, chosen by its header instance;
     * instances not handled here are ignored. Several codes cast the read value directly (2 and 20
     * to Integer, 22 to Float), so those variants must hold values of that type.
     */
    private static void applyAttributeList(BRAttributeList attrNameList, CTTLCommonTimeNodeData to) {
        if (attrNameList == null)
            return;
        List<BRAnimVariant> rgAttribs = attrNameList.findChildren(BRAnimVariant.class);
        
        for (int jj = 0; jj < rgAttribs.size(); jj++) {
            BRAnimVariant brAnimVariant = rgAttribs.get(jj);
            Object animValue = AnimVariantConverter.readVariantValue(brAnimVariant);
            
            STTLTimeNodePresetClassType presetClass = null; 
            STTLTimeNodeType nodeType = null;
            
            switch (brAnimVariant.header.instance) {
                case 2: 
                    // For instance 2, a value of 0 turns display on, and any other value turns it
                    // off.
                    Integer fDisabled =  (Integer) animValue;
                    if (fDisabled == 0) {
                        to.setDisplay(true);
                    } else {
                        to.setDisplay(false);
                    }
                    break;
                case 5: 
                    // Instance 5 sets the same-click master relation whatever the value.
                    to.setMasterRelation(STTLTimeNodeMasterRelation.SAME_CLICK);
                    break;
                case 9:
                    // Preset id, subtype and class are parsed from the value's text, so a value
                    // printing as "7" gives 7.
                    to.setPresetID(Integer.valueOf(animValue.toString()));
                    break;
                case 10: 
                    to.setPresetSubtype(Integer.valueOf(animValue.toString()));
                    break;
                case 11:
                    // Preset class 1 maps to entrance, 2 to exit, 3 to emphasis, 4 to path, 5 to
                    // verb and 6 to media call; others set nothing.
                    switch (Integer.valueOf(animValue.toString())) {
                        case 2: 
                            presetClass = STTLTimeNodePresetClassType.EXIT;
                            break;
                        case 1: 
                            presetClass = STTLTimeNodePresetClassType.ENTRANCE;
                            break;
                        case 3:
                            presetClass = STTLTimeNodePresetClassType.EMPHASIS;
                            break;
                        case 4: 
                            presetClass = STTLTimeNodePresetClassType.PATH;
                            break;
                        case 5: 
                            presetClass = STTLTimeNodePresetClassType.VERB;
                            break;
                        case 6:
                            presetClass = STTLTimeNodePresetClassType.MEDIA_CALL;
                            break;
                    }
                    
                    if (presetClass != null)
                        to.setPresetClass(presetClass);
                    
                    break;
                case 16:
                    to.setTimeFilter(animValue.toString());
                    break;
                case 17: 
                    to.setEventFilter(animValue.toString());
                    break;
                case 18: {
                    // Codes 18, 22 and 23 act only when the cTn's parent is media node data, as
                    // appendMediaNode arranges; for other nodes they are ignored. Here a text of
                    // "0" means show when stopped.
                    DocElement parentNode = to.getParentNode();
                    if (parentNode instanceof CTTLCommonMediaNodeData) {
                        if (animValue.toString().equals("0"))
                            ((CTTLCommonMediaNodeData)parentNode).setShowWhenStopped(true);
                        else
                            ((CTTLCommonMediaNodeData)parentNode).setShowWhenStopped(false);
                    }
                    break;
                }
                case 19: 
                    // The group id is set only when the value is an Integer.
                    if (animValue instanceof Integer)
                        to.setGroupID((long) ((Integer) animValue).intValue());
                    break;
                case 20:
                    // Node types 1 to 9 map to the constants in the order listed; others set
                    // nothing.
                    switch ((Integer) animValue) {
                        case 1: 
                            nodeType = STTLTimeNodeType.CLICK_EFFECT;
                            break;
                        case 2: 
                            nodeType = STTLTimeNodeType.WITH_EFFECT;
                            break;
                        case 3:
                            nodeType = STTLTimeNodeType.AFTER_EFFECT;
                            break;
                        case 4: 
                            nodeType = STTLTimeNodeType.MAIN_SEQUENCE;
                            break;
                        case 5: 
                            nodeType = STTLTimeNodeType.INTERACTIVE_SEQUENCE;
                            break;
                        case 6: 
                            nodeType = STTLTimeNodeType.CLICK_PARAGRAPH;
                            break;
                        case 7: 
                            nodeType = STTLTimeNodeType.WITH_GROUP;
                            break;
                        case 8: 
                            nodeType = STTLTimeNodeType.AFTER_GROUP;
                            break;
                        case 9: 
                            nodeType = STTLTimeNodeType.TIMING_ROOT;
                            break;
                    }
                    
                    if (nodeType != null)
                        to.setNodeType(nodeType);
                    
                    break;
                case 22: 
                    DocElement parentNode = to.getParentNode();
                    if (parentNode instanceof CTTLCommonMediaNodeData) {
                        ((CTTLCommonMediaNodeData)parentNode).setVolume(AnimPercentage.valueOf(((Float) animValue).floatValue()));
                    }
                    break;
                case 23:
                    parentNode = to.getParentNode();
                    
                    if (parentNode instanceof CTTLCommonMediaNodeData) {
                        // A text of "0" means not muted; anything else mutes.
                        if (animValue.toString().equals("0"))
                            ((CTTLCommonMediaNodeData)parentNode).setMute(false);
                        else 
                            ((CTTLCommonMediaNodeData)parentNode).setMute(true);
                    }
                    break;
                case 26: 
                    // Code 26 reads the cTn's grandparent, so the cTn must already have a parent.
                    // The full screen flag is set only when that grandparent is a video node, with
                    // "0" meaning not full screen.
                    parentNode = to.getParentNode().getParentNode();
                    if (parentNode instanceof CTTLMediaNodeVideo) {
                        CTTLMediaNodeVideo mediaNodeVideo = (CTTLMediaNodeVideo) parentNode;
                        
                        if (animValue.toString().equals("0"))
                            mediaNodeVideo.setFullScreen(false);
                        else
                            mediaNodeVideo.setFullScreen(true);
                    }
                    break;
            }
        }
    }
}
