/*
 * Declares the property store and accessors of a drawing shape. Every property is addressed by a
 * Key constant: its type picks one of five typed stores, its index the slot within that store, and
 * its flag the bit that marks the slot defined. Keys of different types can therefore share a flag
 * and an index without clashing. Each key array lists one store's keys in slot order. The typed
 * and untyped get, set, remove and isDefined methods all take these keys.
 */
package com.tf.drawing;

import com.tf.awt.Insets;
import com.tf.awt.Point;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.TextBoxRect;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * A shape of a drawing. Its properties are kept by {@link Key}s: a key's type selects the typed
 * storage (0 object, 1 boolean, 2 int, 3 long, 4 double), its index the slot in that storage and
 * its flag the bit that marks the slot as defined.
 */
public interface IShape {

    /**
     * The key of one shape or format property.
     */
    public static class Key implements Serializable {
        private static final long serialVersionUID = 1L;

        /** bit marking the property as defined in its type's state mask */
        public final long flag;
        /** 0 object, 1 boolean, 2 int, 3 long, 4 double */
        public final int type;
        /** slot in the storage array of the type */
        public final int index;

        /**
         * Nothing ties flag to index. The constants below keep flag equal to 1L << index, except
         * for the two keys of index -1, which are never stored.
         */
        public Key(long flag, int type, int index) {
            this.flag = flag;
            this.type = type;
            this.index = index;
        }

        /**
         * A key whose slot is the position of its flag bit.
         */
        public Key(long flag, int type) {
            // Example: the flag 1L << 5 gives index 5. A zero flag gives index 0, while
            // numberOfTrailingZeros alone would return 64.
            this(flag, type, flag == 0 ? 0 : Long.numberOfTrailingZeros(flag));
        }

        @Override
        public String toString() {
            return "Key[flag=" + flag + ", type=" + type + ", index=" + index + "]";
        }
    }

    // Boolean properties.
    Key HIDDEN = new Key(1L << 0, 1, 0);
    /**
     * Each boolean key's flag is 1 shifted by its index, so the boolean state mask holds one bit
     * for each slot from 0 to 26.
     */
    Key USER_DRAWN = new Key(1L << 1, 1, 1);
    Key ROTATE_OK = new Key(1L << 2, 1, 2);
    Key ARROW_OK = new Key(1L << 3, 1, 3);
    Key FILL_OK = new Key(1L << 4, 1, 4);
    Key STROKE_OK = new Key(1L << 5, 1, 5);
    Key SHADOW_OK = new Key(1L << 6, 1, 6);
    Key SELECTED = new Key(1L << 7, 1, 7);
    Key FLIP_V = new Key(1L << 8, 1, 8);
    Key FLIP_H = new Key(1L << 9, 1, 9);
    Key LOCK_ASPECT_RATIO = new Key(1L << 10, 1, 10);
    Key LOCK_AGAINST_GROUPING = new Key(1L << 11, 1, 11);
    Key BEHIND_DOCUMENT = new Key(1L << 12, 1, 12);
    Key DIAGRAM = new Key(1L << 13, 1, 13);
    Key INK_TYPE = new Key(1L << 14, 1, 14);
    Key F_HDR = new Key(1L << 15, 1, 15);
    /** layout in table cell (true by default) */
    Key ENABLED_BY_DEFAULT = new Key(1L << 16, 1, 16);
    /** allow overlap (true by default) */
    Key ON_BY_DEFAULT = new Key(1L << 17, 1, 17);
    /** printable (true by default) */
    Key TRUE_BY_DEFAULT = new Key(1L << 18, 1, 18);
    Key LOCKED = new Key(1L << 19, 1, 19);
    Key AUTOFIT = new Key(1L << 20, 1, 20);
    Key HIGH_VOLUME = new Key(1L << 21, 1, 21);
    Key SELECTION_STATE = new Key(1L << 22, 1, 22);
    Key USE_GROUP_FILL = new Key(1L << 23, 1, 23);
    /** sheet controls: the shape may not be moved */
    Key LOCK_POSITION = new Key(1L << 24, 1, 24);
    /** sheet controls: the shape may not be resized */
    Key LOCK_SIZE = new Key(1L << 25, 1, 25);
    /** sheet controls: the shape may not be selected */
    Key LOCK_SELECTION = new Key(1L << 26, 1, 26);

    /**
     * BOOLEAN_KEYS lists the 27 boolean keys in slot order, so position i holds the key of index
     * i. A new key must be appended at its own slot.
     */
    Key[] BOOLEAN_KEYS = {HIDDEN, USER_DRAWN, ROTATE_OK, ARROW_OK, FILL_OK, STROKE_OK, SHADOW_OK,
            SELECTED, FLIP_V, FLIP_H, LOCK_ASPECT_RATIO, LOCK_AGAINST_GROUPING, BEHIND_DOCUMENT,
            DIAGRAM, INK_TYPE, F_HDR, ENABLED_BY_DEFAULT, ON_BY_DEFAULT, TRUE_BY_DEFAULT, LOCKED,
            AUTOFIT, HIGH_VOLUME, SELECTION_STATE, USE_GROUP_FILL, LOCK_POSITION, LOCK_SIZE,
            LOCK_SELECTION};

    // Int properties. The adjust values take the int slots 0 to 9.
    Key[] ADJUST_KEYS = {new Key(1L << 0, 2, 0), new Key(1L << 1, 2, 1), new Key(1L << 2, 2, 2),
            new Key(1L << 3, 2, 3), new Key(1L << 4, 2, 4), new Key(1L << 5, 2, 5),
            new Key(1L << 6, 2, 6), new Key(1L << 7, 2, 7), new Key(1L << 8, 2, 8),
            new Key(1L << 9, 2, 9)};
    /**
     * Named int keys continue from slot 10 and reuse flag positions already taken by boolean keys.
     * That causes no clash, because each type has its own state mask.
     */
    Key SHAPE_TYPE = new Key(1L << 10, 2, 10);
    Key CONNECT_TYPE = new Key(1L << 11, 2, 11);
    Key Z_KEY = new Key(1L << 12, 2, 12);
    /** -1 no clipping, 0 clip to the rectangle */
    Key CLIP_MODE = new Key(1L << 13, 2, 13);
    Key SHAPE_INDEX = new Key(1L << 14, 2, 14);
    /** 1 for a shape built by the DrawingML import */
    Key SHAPE_MODE = new Key(1L << 15, 2, 15);

    /**
     * INT_KEYS is also in slot order: 16 keys, with the ten adjust keys first.
     */
    Key[] INT_KEYS = {ADJUST_KEYS[0], ADJUST_KEYS[1], ADJUST_KEYS[2], ADJUST_KEYS[3],
            ADJUST_KEYS[4], ADJUST_KEYS[5], ADJUST_KEYS[6], ADJUST_KEYS[7], ADJUST_KEYS[8],
            ADJUST_KEYS[9], SHAPE_TYPE, CONNECT_TYPE, Z_KEY, CLIP_MODE, SHAPE_INDEX, SHAPE_MODE};

    // Long properties.
    Key SHAPE_ID = new Key(1L << 0, 3, 0);
    Key ID_KEY = new Key(1L << 1, 3, 1);
    Key SP_ID_KEY = new Key(1L << 2, 3, 2);

    /**
     * LONG_KEYS covers long slots 0 to 2 in order. The double store below has only ROTATION, in
     * slot 0.
     */
    Key[] LONG_KEYS = {SHAPE_ID, ID_KEY, SP_ID_KEY};

    // Double properties.
    Key ROTATION = new Key(1L << 0, 4, 0);

    Key[] DOUBLE_KEYS = {ROTATION};

    // Object properties. Slots 0 and 1 hold Format.RESOLVE_PARENT and Format.STYLE_REFERENCE.
    Key PATH = new Key(1L << 2, 0, 2);
    Key FORMULAS = new Key(1L << 3, 0, 3);
    Key ADJUST_HANDLES = new Key(1L << 4, 0, 4);
    Key TEXTBOX_RECT = new Key(1L << 5, 0, 5);
    Key CONNECT_LOCATION = new Key(1L << 6, 0, 6);
    Key CONNECT_ANGLES = new Key(1L << 7, 0, 7);
    Key WRAP_POLYGON_VERTICES = new Key(1L << 8, 0, 8);
    Key WRAP_DISTANCE = new Key(1L << 9, 0, 9);
    Key COORDINATE_SPACE = new Key(1L << 10, 0, 10);
    Key BOUNDS = new Key(1L << 11, 0, 11);
    Key CLIENT_DATA = new Key(1L << 12, 0, 12);
    Key CLIENT_TEXTBOX = new Key(1L << 13, 0, 13);
    Key FILL_FORMAT = new Key(1L << 14, 0, 14);
    Key LINE_FORMAT = new Key(1L << 15, 0, 15);
    Key OUTER_SHADOW_FORMAT = new Key(1L << 16, 0, 16);
    Key INNER_SHADOW_FORMAT = new Key(1L << 17, 0, 17);
    Key GLOW_FORMAT = new Key(1L << 18, 0, 18);
    Key SOFT_EDGES_FORMAT = new Key(1L << 19, 0, 19);
    Key REFLECTION_FORMAT = new Key(1L << 20, 0, 20);
    Key SHAPE_3D_FORMAT = new Key(1L << 21, 0, 21);
    Key SCENE_3D_FORMAT = new Key(1L << 22, 0, 22);
    Key BLIP_FORMAT = new Key(1L << 23, 0, 23);
    Key TEXT_FORMAT = new Key(1L << 24, 0, 24);
    Key GEO_TEXT_FORMAT = new Key(1L << 25, 0, 25);
    Key EXTRA_FORMAT = new Key(1L << 26, 0, 26);
    Key POSITION_FORMAT = new Key(1L << 27, 0, 27);
    Key SCENE3D = new Key(1L << 28, 0, 28);
    Key SP3D = new Key(1L << 29, 0, 29);
    Key PRESERVED_PROPERTIES = new Key(1L << 30, 0, 30);
    Key ATTACHED_RULE = new Key(1L << 31, 0, 31);

    /**
     * OBJECT_KEYS has 32 entries for slots 0 to 31 in order, with the two Format keys first. Its
     * highest flag is therefore 1L << 31, and the sheet keys start above it.
     */
    Key[] OBJECT_KEYS = {Format.RESOLVE_PARENT, Format.STYLE_REFERENCE, PATH, FORMULAS,
            ADJUST_HANDLES, TEXTBOX_RECT, CONNECT_LOCATION, CONNECT_ANGLES, WRAP_POLYGON_VERTICES,
            WRAP_DISTANCE, COORDINATE_SPACE, BOUNDS, CLIENT_DATA, CLIENT_TEXTBOX, FILL_FORMAT,
            LINE_FORMAT, OUTER_SHADOW_FORMAT, INNER_SHADOW_FORMAT, GLOW_FORMAT, SOFT_EDGES_FORMAT,
            REFLECTION_FORMAT, SHAPE_3D_FORMAT, SCENE_3D_FORMAT, BLIP_FORMAT, TEXT_FORMAT,
            GEO_TEXT_FORMAT, EXTRA_FORMAT, POSITION_FORMAT, SCENE3D, SP3D, PRESERVED_PROPERTIES,
            ATTACHED_RULE};

    // Sheet (BIFF) keys, set by the spreadsheet loaders through put/get. Their slots 36 to 40 lie
    // beyond OBJECT_KEYS (32 and up belong to the sheet's own shape keys); DefaultShape makes room
    // for them when one is first set.
    /** byte[] of the macro formula attached to the shape */
    Key MACRO_FORMULA = new Key(1L << 36, 0, 36);
    /** Integer id of the OBJ record of the shape */
    Key OBJECT_ID = new Key(1L << 37, 0, 37);
    /** the OBJ record of the shape */
    Key OBJECT_RECORD = new Key(1L << 38, 0, 38);
    /** Boolean: flag 16 of the shape record (hit test on the host) */
    Key HIT_TEST_HOST = new Key(1L << 39, 0, 39);
    /** Integer: the flags word of the client anchor */
    Key ANCHOR_FLAG = new Key(1L << 40, 0, 40);

    /** com.tf.awt.Rectangle: the client anchor of a group shape as a chart's drawing gives it */
    Key GROUP_BOUNDS = new Key(1L << 58, 0, 58);
    /** com.tf.awt.Rectangle: the client anchor of any other shape as a chart's drawing gives it */
    Key ANCHOR_BOUNDS = new Key(1L << 59, 0, 59);

    /** the sheet keys above, copied with the shape */
    Key[] SHEET_KEYS = {MACRO_FORMULA, OBJECT_ID, OBJECT_RECORD, HIT_TEST_HOST, ANCHOR_FLAG, GROUP_BOUNDS, ANCHOR_BOUNDS};

    /**
     * The key of an event that changed several properties at once; its old value is a map from
     * each changed key to that key's previous value. Never stored.
     */
    Key MULTI_PROPERTY = new Key(0L, 0, -1);

    /**
     * The preset geometry of a shape of type 999, whose DrawingML preset has no shape type of its
     * own; kept as an additional property only.
     */
    Key EXTENDED_SHAPE_TYPE = new Key(0L, 2, -1);

    /** the format keys: a format set under one of them merges into the one defined */
    Key[] FORMAT_KEYS = {FILL_FORMAT, LINE_FORMAT, OUTER_SHADOW_FORMAT, INNER_SHADOW_FORMAT,
            GLOW_FORMAT, SOFT_EDGES_FORMAT, REFLECTION_FORMAT, SHAPE_3D_FORMAT, SCENE_3D_FORMAT,
            BLIP_FORMAT, TEXT_FORMAT, GEO_TEXT_FORMAT, EXTRA_FORMAT, POSITION_FORMAT};

    /**
     * Dedicated accessors for object slots 0 and 1, which hold the two Format keys listed first in
     * OBJECT_KEYS.
     */
    boolean isDefined_ResolveParent();
    void setResolveParent(Object value);
    Object getResolveParent();
    boolean isDefined_StyleReference();
    void setStyleReference(Object value);
    Object getStyleReference();
    void dump();
    void dump(int depth);
    boolean isConstant();
    void setConstant(boolean isConstant);
    /**
     * These copy at the level of Format, apart from copy(), which returns a whole IShape.
     */
    Format copyFormat();
    Format newInstance();
    Format copyFormatTo(Format newFormat);
    boolean isEmpty();
    /**
     * The typed groups run in parallel for int, boolean, long, double and object. Each group takes
     * keys of the matching type number (2, 1, 3, 4 and 0) and has a get, a getOwn, a set and a
     * default-value method.
     */
    int getIntProperty(Key key);
    int getOwnIntProperty(Key key);
    void setIntProperty(Key key, int value);
    int getIntDefaultValue(Key key);
    boolean getBooleanProperty(Key key);
    boolean getOwnBooleanProperty(Key key);
    void setBooleanProperty(Key key, boolean value);
    boolean getBooleanDefaultValue(Key key);
    long getLongProperty(Key key);
    long getOwnLongProperty(Key key);
    void setLongProperty(Key key, long value);
    long getLongDefaultValue(Key key);
    double getDoubleProperty(Key key);
    double getOwnDoubleProperty(Key key);
    void setDoubleProperty(Key key, double value);
    double getDoubleDefaultValue(Key key);
    Object getObjectProperty(Key key);
    Object getOwnObjectProperty(Key key);
    void setObjectProperty(Key key, Object value);
    Object getObjectDefaultValue(Key key);
    /**
     * The untyped get, getOwnValue and put take a key of any type and pass values as Object, so a
     * primitive property travels as its boxed value.
     */
    Object get(Key key);
    Object getOwnValue(Key key);
    void put(Key key, Object value);
    void remove(Key key);
    boolean isDefined(Key key);
    Object getDefaultValue(Key key);
    /**
     * These test whether the key's flag is set in the defined-state mask of its type.
     */
    boolean isDefined_ObjectProperty(Key key);
    boolean isDefined_BooleanProperty(Key key);
    boolean isDefined_IntProperty(Key key);
    boolean isDefined_LongProperty(Key key);
    boolean isDefined_DoubleProperty(Key key);
    void removeObjectProperty(Key key);
    void removeBooleanProperty(Key key);
    void removeIntProperty(Key key);
    void removeLongProperty(Key key);
    void removeDoubleProperty(Key key);
    Set<Key> getKeySet();
    void putAllFrom(Format master);
    /**
     * Additional properties sit beside the typed stores, under keys such as the index -1 keys,
     * which have no slot.
     */
    void putAdditionalProperty(Key key, Object value);
    void removeAdditionalProperty(Key key);
    boolean isAdditionalPropertyDefined(Key key);
    Object getAdditionalProperty(Key key);
    /**
     * The container links a child to its group. ChildBounds.getBounds casts it to IShape to read
     * the group's bounds.
     */
    ShapeContainer getContainer();
    void setContainer(ShapeContainer parent);
    /**
     * When the shape is copied, values that implement CopyableValue are cloned, as that interface
     * lays down.
     */
    IShape copy();
    boolean isChild();
    void removeAllModelListener();
    /**
     * Listeners are registered in two forms: for all keys, or for one key passed with the
     * listener. fireModelChange takes a DrawingModelEvent whose key is MULTI_PROPERTY when several
     * keys changed at once.
     */
    void addModelListener(DrawingModelListener l);
    void addModelListener(Key key, DrawingModelListener l);
    void removeModelListener(DrawingModelListener l);
    void removeModelListener(Key key, DrawingModelListener l);
    void fireModelChange(DrawingModelEvent evt);
    /**
     * Convenience getters and setters for the boolean keys they are named after, such as HIDDEN
     * and FLIP_H.
     */
    boolean isHidden();
    boolean isUserDrawn();
    boolean isRotateOK();
    boolean isArrowOK();
    boolean isFillOK();
    boolean isStrokeOK();
    boolean isShadowOK();
    boolean isSelected();
    boolean isFlipV();
    boolean isFlipH();
    boolean isLockAspectRatio();
    boolean isLockAgainstGrouping();
    boolean isBehindDocument();
    void setHidden(boolean newHidden);
    void setUserDrawn(boolean newUserDrawn);
    void setRotateOK(boolean newRotateOK);
    void setArrowOK(boolean newArrowOK);
    void setFillOK(boolean newFillOK);
    void setStrokeOK(boolean newStrokeOK);
    void setShadowOK(boolean newShadowOK);
    void setFlipH(boolean newFlipH);
    void setFlipV(boolean newFlipV);
    void setSelected(boolean newSelected);
    void setBehindDocument(boolean newBehindDocument);
    void setLockAspectRatio(boolean newLockAspectRatio);
    void setLockAgainstGrouping(boolean newLockAgainstGrouping);
    boolean isDiagram();
    void setDiagram(boolean newDiagram);
    void setOwnBooleanProperty(Key key, boolean value);
    void removeOwnBooleanProperty(Key key);
    void setOwnIntProperty(Key key, int value);
    void removeOwnIntProperty(Key key);
    void setOwnLongProperty(Key key, long value);
    void removeOwnLongProperty(Key key);
    void setOwnDoubleProperty(Key key, double value);
    void removeOwnDoubleProperty(Key key);
    void setOwnObjectProperty(Key key, Object value);
    void removeOwnObjectProperty(Key key);
    /**
     * Adjust values are addressed by a number i from 0 to 9, the position in ADJUST_KEYS and so
     * the int slot.
     */
    boolean isDefined_AdjustValue(int i);
    void setOwnAdjustValue(int i, int value);
    int getOwnAdjustValue(int i);
    int getAdjustValue(int i);
    void setAdjustValue(int i, int value);
    void removeAdjustValue(int i);
    void removeOwnAdjustValue(int i);
    int getConnectType();
    void setConnectType(int connectType);
    /**
     * A shape type of 999 keeps its preset geometry under EXTENDED_SHAPE_TYPE.
     */
    void setShapeType(int shapeType);
    int getShapeType();
    void setPreservedProperties(SparseArray<Object> preserved);
    SparseArray<Object> getPreservedProperties();
    long getShapeID();
    void setShapeID(long shapeID);
    /**
     * Rotation is the only double property.
     */
    double getRotation();
    void setRotation(double angle);
    /**
     * The width and height arguments read the coordinate space's space rectangle, independent of
     * the drawn bounds.
     */
    CoordinateSpace getCoordinateSpace();
    void setCoordinateSpace(CoordinateSpace coordinateSpace);
    /**
     * The bounds are either relative to a group (ChildBounds, resolved through the container) or
     * in drawing coordinates (GroupBounds). The Argument classes call getBounds().getBounds(shape)
     * to get the drawn rectangle.
     */
    ShapeBounds getBounds();
    void setBounds(ShapeBounds shapeBounds);
    ShapeClientData getClientData();
    void setClientData(ShapeClientData clientData);
    ShapeClientTextbox getClientTextbox();
    void setClientTextbox(ShapeClientTextbox clientTextbox);
    /**
     * The two arrays pair up by position, angle i belonging to site i, as in FillInfo's defaults.
     */
    ArgumentPoint[] getConnectLocation();
    void setConnectLocation(ArgumentPoint[] connectionPoints);
    int[] getConnectAngles();
    void setConnectAngles(int[] connectAngles);
    TextBoxRect getTextboxRect();
    void setTextBoxRect(TextBoxRect textboxRect);
    Point[] getWrapPolygonVertices();
    void setWrapPolygonVertices(Point[] wrapPolygonVertices);
    Insets getWrapDistance();
    void setWrapDistance(Insets wrapDistance);
    /**
     * These are the DrawingML scene and shape 3D objects, separate from the Scene3DFormat and
     * Shape3DFormat accessors further down.
     */
    DrawingMLCTScene3D getScene3d();
    void setScene3d(DrawingMLCTScene3D scene3d);
    DrawingMLCTShape3D getSp3d();
    void setSp3d(DrawingMLCTShape3D sp3d);
    /**
     * The format accessors come in fourteen pairs, one for each entry of FORMAT_KEYS.
     */
    FillFormat getFillFormat();
    void setFillFormat(FillFormat fillFormat);
    LineFormat getLineFormat();
    void setLineFormat(LineFormat lineFormat);
    BlipFormat getBlipFormat();
    void setBlipFormat(BlipFormat blipFormat);
    TextFormat getTextFormat();
    void setTextFormat(TextFormat textFormat);
    GeoTextFormat getGeoTextFormat();
    void setGeoTextFormat(GeoTextFormat geoTextFormat);
    boolean isInkType();
    void setInkType(boolean isInk);
    void setOuterShadowFormat(OuterShadowFormat outerShadowFormat);
    OuterShadowFormat getOuterShadowFormat();
    void setInnerShadowFormat(InnerShadowFormat innerShadowFormat);
    InnerShadowFormat getInnerShadowFormat();
    void setGlowFormat(GlowFormat glowFormat);
    GlowFormat getGlowFormat();
    void setSoftEdgesFormat(SoftEdgesFormat softEdgesFormat);
    SoftEdgesFormat getSoftEdgesFormat();
    void setReflectionFormat(ReflectionFormat reflectionFormat);
    ReflectionFormat getReflectionFormat();
    ExtraFormat getExtraFormat();
    void setExtraFormat(ExtraFormat extraFormat);
    PositionFormat getPositionFormat();
    void setPositionFormat(PositionFormat extraShapeInfo);
    void setFHdr(boolean isFHdr);
    boolean getFHdr();
    void setZKey(int zKey);
    int getZKey();
    long getIdKey();
    void setIdKey(long idKey);
    long getSpIdKey();
    void setSpIdKey(long spIdKey);
    Rule.ConnectorRule getAttachedRule();
    void setAttachedRule(Rule.ConnectorRule rule);
    void putAll(Map<Key, Object> formatMap);
    void putOwnValue(Key key, Object value);
    void removeOwnValue(Key key);
    Scene3DFormat getScene3DFormat();
    void setScene3DFormat(Scene3DFormat scene3dFormat);
    Shape3DFormat getShape3DFormat();
    void setShape3DFormat(Shape3DFormat shape3dFormat);
    String getName();
    boolean isAdjustable();
}
