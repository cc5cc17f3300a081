/*
 * Represents one common time-node element as a DocElement whose fixed string keys pick out either
 * named child elements or named attributes. The list, condition and iterate getters fetch the
 * first child with their key through getChildNode and cast it. Their setters go through
 * setChildNode, which replaces that child in place, appends it, or removes it when given null. All
 * other properties live in the inherited attribute map and are read with getAttributeValue plus a
 * cast and written with setAttributeValue. Each constructor call takes the next number from a
 * class-wide counter and stores it as the id attribute.
 */
package com.tf.show.doc.anim;

public class CTTLCommonTimeNodeData extends DocElement {

    /**
     * Each key's annotation names the type that its accessor casts to; the first six keys hold
     * DocElement subclasses stored as children, and the rest hold attribute values.
     */
    @Information("com.tf.show.doc.anim.CTTLTimeConditionList")
    private static final String START_CONDITION_LIST = "stCondLst";

    @Information("com.tf.show.doc.anim.CTTLTimeConditionList")
    private static final String END_CONDITION_LIST = "endCondLst";

    /**
     * endSync is kept as a child element rather than an attribute, so passing null to its setter
     * removes that child instead of storing a null value.
     */
    @Information("com.tf.show.doc.anim.CTTLTimeCondition")
    private static final String END_SYNC = "endSync";

    @Information("com.tf.show.doc.anim.CTTLIterateData")
    private static final String ITERATE = "iterate";

    @Information("com.tf.show.doc.anim.CTTimeNodeList")
    private static final String CHILD_TIME_NODE_LIST = "childTnLst";

    @Information("com.tf.show.doc.anim.CTTimeNodeList")
    private static final String SUB_TIME_NODE_LIST = "subTnLst";

    @Information("java.lang.Long")
    private static final String ID = "id";

    @Information("java.lang.Integer")
    private static final String PRESET_ID = "presetID";

    @Information("com.tf.show.doc.anim.STTLTimeNodePresetClassType")
    private static final String PRESET_CLASS = "presetClass";

    @Information("java.lang.Integer")
    private static final String PRESET_SUBTYPE = "presetSubtype";

    @Information("com.tf.show.doc.anim.AnimTime")
    private static final String DURATION = "dur";

    @Information("com.tf.show.doc.anim.AnimTime")
    private static final String REPEAT_COUNT = "repeatCount";

    @Information("com.tf.show.doc.anim.AnimTime")
    private static final String REPEAT_DURATION = "repeatDur";

    @Information("com.tf.show.doc.anim.AnimPercentage")
    private static final String SPEED = "spd";

    @Information("com.tf.show.doc.anim.AnimPercentage")
    private static final String ACCELERATION = "accel";

    @Information("com.tf.show.doc.anim.AnimPercentage")
    private static final String DECELERATION = "decel";

    @Information("java.lang.Boolean")
    private static final String AUTO_REVERSE = "autoRev";

    @Information("com.tf.show.doc.anim.STTLTimeNodeRestartType")
    private static final String RESTART = "restart";

    @Information("com.tf.show.doc.anim.STTLTimeNodeFillType")
    private static final String FILL = "fill";

    @Information("com.tf.show.doc.anim.STTLTimeNodeSyncType")
    private static final String SYNC_BEHAVIOR = "syncBehavior";

    @Information("java.lang.String")
    private static final String TIME_FILTER = "tmFilter";

    @Information("java.lang.String")
    private static final String EVENT_FILTER = "evtFilter";

    @Information("java.lang.Boolean")
    private static final String DISPLAY = "display";

    @Information("com.tf.show.doc.anim.STTLTimeNodeMasterRelation")
    private static final String MASTER_RELATION = "masterRel";

    @Information("java.lang.Integer")
    private static final String BUILD_LEVEL = "bldLvl";

    @Information("java.lang.Long")
    private static final String GROUP_ID = "grpId";

    @Information("java.lang.Boolean")
    private static final String AFTER_EFFECT = "afterEffect";

    @Information("com.tf.show.doc.anim.STTLTimeNodeType")
    private static final String NODE_TYPE = "nodeType";

    @Information("java.lang.Boolean")
    private static final String NODE_PLACEHOLDER = "nodePh";

    /**
     * Class-wide counter shared by every instance and never reset; it is incremented before use,
     * so the first node built gets id 1, the second 2, and so on.
     */
    private static long ctnId = 0;

    /**
     * DocNode.newInstance also calls this constructor during clone, so a clone first receives a
     * fresh id. DocElement.clone then overwrites it by name with the copied id attribute. For
     * example, cloning the node with id 3 while ctnId is 7 moves ctnId to 8, but the clone ends
     * with id 3.
     */
    public CTTLCommonTimeNodeData(String name) {
        super(name);
        setID(++ctnId);
    }

    /**
     * Returns the first child named stCondLst, or null when none exists; the cast throws
     * ClassCastException if a child of that name of another type was added through the generic
     * DocElement methods.
     */
    public CTTLTimeConditionList getStartConditionList() {
        return (CTTLTimeConditionList) getChildNode(START_CONDITION_LIST);
    }

    /**
     * A non-null list replaces the first child of this name at its current position, or is
     * appended at the end; null removes that child and clears its parent link.
     */
    public void setStartConditionList(CTTLTimeConditionList conditionList) {
        setChildNode(START_CONDITION_LIST, conditionList);
    }

    public CTTLTimeConditionList getEndConditionList() {
        return (CTTLTimeConditionList) getChildNode(END_CONDITION_LIST);
    }

    public void setEndConditionList(CTTLTimeConditionList conditionList) {
        setChildNode(END_CONDITION_LIST, conditionList);
    }

    public CTTLTimeCondition getEndSync() {
        return (CTTLTimeCondition) getChildNode(END_SYNC);
    }

    public void setEndSync(CTTLTimeCondition endSync) {
        setChildNode(END_SYNC, endSync);
    }

    public CTTLIterateData getIterate() {
        return (CTTLIterateData) getChildNode(ITERATE);
    }

    public void setIterate(CTTLIterateData iterate) {
        setChildNode(ITERATE, iterate);
    }

    /**
     * childTnLst and subTnLst both hold CTTimeNodeList children that differ only by element name,
     * so each getter and setter pair must keep to its own key.
     */
    public CTTimeNodeList getChildTimeNodeList() {
        return (CTTimeNodeList) getChildNode(CHILD_TIME_NODE_LIST);
    }

    public void setChildTimeNodeList(CTTimeNodeList childTimeNodeList) {
        setChildNode(CHILD_TIME_NODE_LIST, childTimeNodeList);
    }

    public CTTimeNodeList getSubTimeNodeList() {
        return (CTTimeNodeList) getChildNode(SUB_TIME_NODE_LIST);
    }

    public void setSubTimeNodeList(CTTimeNodeList subTimeNodeList) {
        setChildNode(SUB_TIME_NODE_LIST, subTimeNodeList);
    }

    /**
     * Returns null only if the id attribute was removed or set to null after construction, because
     * the constructor always sets it.
     */
    public Long getID() {
        return (Long) getAttributeValue(ID);
    }

    /**
     * Setting null keeps an id entry in the attribute map with a null value rather than deleting
     * it, so it still counts for hasAttributeNodes and prints as id="null". The same holds for
     * every attribute setter here.
     */
    public void setID(Long id) {
        setAttributeValue(ID, id);
    }

    public Integer getPresetID() {
        return (Integer) getAttributeValue(PRESET_ID);
    }

    public void setPresetID(Integer presetID) {
        setAttributeValue(PRESET_ID, presetID);
    }

    public STTLTimeNodePresetClassType getPresetClass() {
        return (STTLTimeNodePresetClassType) getAttributeValue(PRESET_CLASS);
    }

    public void setPresetClass(STTLTimeNodePresetClassType presetClass) {
        setAttributeValue(PRESET_CLASS, presetClass);
    }

    public Integer getPresetSubtype() {
        return (Integer) getAttributeValue(PRESET_SUBTYPE);
    }

    public void setPresetSubtype(Integer presetSubtype) {
        setAttributeValue(PRESET_SUBTYPE, presetSubtype);
    }

    /**
     * The AnimTime object is stored by reference; the getter returns the object last set under
     * dur, or null if none was set.
     */
    public AnimTime getDuration() {
        return (AnimTime) getAttributeValue(DURATION);
    }

    public void setDuration(AnimTime duration) {
        setAttributeValue(DURATION, duration);
    }

    public AnimTime getRepeatCount() {
        return (AnimTime) getAttributeValue(REPEAT_COUNT);
    }

    public void setRepeatCount(AnimTime repeatCount) {
        setAttributeValue(REPEAT_COUNT, repeatCount);
    }

    public AnimTime getRepeatDuration() {
        return (AnimTime) getAttributeValue(REPEAT_DURATION);
    }

    public void setRepeatDuration(AnimTime repeatDuration) {
        setAttributeValue(REPEAT_DURATION, repeatDuration);
    }

    public AnimPercentage getSpeed() {
        return (AnimPercentage) getAttributeValue(SPEED);
    }

    public void setSpeed(AnimPercentage speed) {
        setAttributeValue(SPEED, speed);
    }

    public AnimPercentage getAcceleration() {
        return (AnimPercentage) getAttributeValue(ACCELERATION);
    }

    public void setAcceleration(AnimPercentage acceleration) {
        setAttributeValue(ACCELERATION, acceleration);
    }

    public AnimPercentage getDeceleration() {
        return (AnimPercentage) getAttributeValue(DECELERATION);
    }

    public void setDeceleration(AnimPercentage deceleration) {
        setAttributeValue(DECELERATION, deceleration);
    }

    /**
     * Boolean attributes come back as null rather than false when never set, so callers have three
     * states to handle.
     */
    public Boolean getAutoReverse() {
        return (Boolean) getAttributeValue(AUTO_REVERSE);
    }

    public void setAutoReverse(Boolean autoReverse) {
        setAttributeValue(AUTO_REVERSE, autoReverse);
    }

    public STTLTimeNodeRestartType getRestart() {
        return (STTLTimeNodeRestartType) getAttributeValue(RESTART);
    }

    public void setRestart(STTLTimeNodeRestartType restart) {
        setAttributeValue(RESTART, restart);
    }

    public STTLTimeNodeFillType getFill() {
        return (STTLTimeNodeFillType) getAttributeValue(FILL);
    }

    public void setFill(STTLTimeNodeFillType fill) {
        setAttributeValue(FILL, fill);
    }

    public STTLTimeNodeSyncType getSyncBehavior() {
        return (STTLTimeNodeSyncType) getAttributeValue(SYNC_BEHAVIOR);
    }

    public void setSyncBehavior(STTLTimeNodeSyncType syncBehavior) {
        setAttributeValue(SYNC_BEHAVIOR, syncBehavior);
    }

    /**
     * Filter strings are stored and returned unchanged; no parsing or checking happens here.
     */
    public String getTimeFilter() {
        return (String) getAttributeValue(TIME_FILTER);
    }

    public void setTimeFilter(String timeFilter) {
        setAttributeValue(TIME_FILTER, timeFilter);
    }

    public String getEventFilter() {
        return (String) getAttributeValue(EVENT_FILTER);
    }

    public void setEventFilter(String eventFilter) {
        setAttributeValue(EVENT_FILTER, eventFilter);
    }

    public Boolean getDisplay() {
        return (Boolean) getAttributeValue(DISPLAY);
    }

    public void setDisplay(Boolean display) {
        setAttributeValue(DISPLAY, display);
    }

    public STTLTimeNodeMasterRelation getMasterRelation() {
        return (STTLTimeNodeMasterRelation) getAttributeValue(MASTER_RELATION);
    }

    public void setMasterRelation(STTLTimeNodeMasterRelation masterRelation) {
        setAttributeValue(MASTER_RELATION, masterRelation);
    }

    public Integer getBuildLevel() {
        return (Integer) getAttributeValue(BUILD_LEVEL);
    }

    public void setBuildLevel(Integer buildLevel) {
        setAttributeValue(BUILD_LEVEL, buildLevel);
    }

    public Long getGroupID() {
        return (Long) getAttributeValue(GROUP_ID);
    }

    public void setGroupID(Long groupID) {
        setAttributeValue(GROUP_ID, groupID);
    }

    public Boolean getAfterEffect() {
        return (Boolean) getAttributeValue(AFTER_EFFECT);
    }

    public void setAfterEffect(Boolean afterEffect) {
        setAttributeValue(AFTER_EFFECT, afterEffect);
    }

    public STTLTimeNodeType getNodeType() {
        return (STTLTimeNodeType) getAttributeValue(NODE_TYPE);
    }

    public void setNodeType(STTLTimeNodeType type) {
        setAttributeValue(NODE_TYPE, type);
    }

    public Boolean getNodePlaceholder() {
        return (Boolean) getAttributeValue(NODE_PLACEHOLDER);
    }

    public void setNodePlaceholder(Boolean placeholder) {
        setAttributeValue(NODE_PLACEHOLDER, placeholder);
    }

}
