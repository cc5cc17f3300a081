/*
 * Gives existing context items second names. Each field is the very same object as its ContextItem
 * constant, so recording an item under one name records it under the other too.
 */
package com.tf.common.framework.context;

/**
 * The context items under the names the presentation reader of the other version uses.
 */
public final class ContextKeys {
    public static final ContextItem DIAGRAM = ContextItem.DIAGRAM;
    /**
     * Refers to IMAGE, not PICTURE, even though both items exist.
     */
    public static final ContextItem HAS_PICTURE = ContextItem.IMAGE;
    public static final ContextItem HAS_SPECIAL_PART = ContextItem.HAS_EXTRA_PART;
    public static final ContextItem OLE_OBJECT = ContextItem.OLE_OBJECT;
    public static final ContextItem CHART_OBJECT = ContextItem.CHART_OBJECT;
    public static final ContextItem TEXT_EFFECT = ContextItem.TEXT_EFFECT;
    public static final ContextItem SHAPE_REFERENCE = ContextItem.SHAPE_REFERENCE;
    public static final ContextItem PRESENTATION = ContextItem.PRESENTATION;

    private ContextKeys() {
    }
}
