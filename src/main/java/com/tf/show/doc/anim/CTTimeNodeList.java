/*
 * Treats the node's own children as an ordered list of time nodes of mixed kinds: containers,
 * behaviors and media. The constants pair each element name with a class through their
 * annotations, for example "par" with CTTLTimeNodeParallel and "audio" with CTTLMediaNodeAudio.
 * add accepts any DocElement and appends it after the existing children. get reaches an item by
 * its index, and findChildren reaches items by an element name such as "seq".
 */
package com.tf.show.doc.anim;

import java.util.List;

/**
 * A list of time nodes: containers (par, seq, excl), behaviors and media (CT_TimeNodeList).
 */
public class CTTimeNodeList extends DocElement {

    @Information("com.tf.show.doc.anim.CTTLTimeNodeParallel")
    private static final String PAR = "par";

    @Information("com.tf.show.doc.anim.CTTLTimeNodeSequence")
    private static final String SEQ = "seq";

    @Information("com.tf.show.doc.anim.CTTLTimeNodeExclusive")
    private static final String EXCL = "excl";

    @Information("com.tf.show.doc.anim.CTTLAnimateBehavior")
    private static final String ANIM = "anim";

    @Information("com.tf.show.doc.anim.CTTLAnimateColorBehavior")
    private static final String ANIM_CLR = "animClr";

    @Information("com.tf.show.doc.anim.CTTLAnimateEffectBehavior")
    private static final String ANIM_EFFECT = "animEffect";

    @Information("com.tf.show.doc.anim.CTTLAnimateMotionBehavior")
    private static final String ANIM_MOTION = "animMotion";

    @Information("com.tf.show.doc.anim.CTTLAnimateRotationBehavior")
    private static final String ANIM_ROT = "animRot";

    @Information("com.tf.show.doc.anim.CTTLAnimateScaleBehavior")
    private static final String ANIM_SCALE = "animScale";

    /**
     * Here "cmd" is the name of a child element holding a whole command behavior, while inside
     * CTTLCommandBehavior the same string keys the command text attribute.
     */
    @Information("com.tf.show.doc.anim.CTTLCommandBehavior")
    private static final String CMD = "cmd";

    @Information("com.tf.show.doc.anim.CTTLSetBehavior")
    private static final String SET = "set";

    @Information("com.tf.show.doc.anim.CTTLMediaNodeAudio")
    private static final String AUDIO = "audio";

    @Information("com.tf.show.doc.anim.CTTLMediaNodeVideo")
    private static final String VIDEO = "video";

    public CTTimeNodeList(String name) {
        super(name);
    }

    /** Appends an item to the list. */
    public void add(DocElement item) {
        // Appends with no check of the item's name or class against the annotated element names
        // above.
        appendChildNode(item);
    }

    /** The item at the index. */
    public DocElement get(int index) {
        return getChildNode(index);
    }

    public int size() {
        return countChildNodes();
    }

    /** The items of the list with the element name. */
    public List<DocElement> findChildren(String name) {
        return getChildNodes(name);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTimeNodeList(this.name);
    }
}
