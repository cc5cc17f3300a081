package com.tf.show.doc.drawingmodel;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.IShape;
import com.tf.drawing.IShape.Key;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFontType;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextResolver;
import com.tf.show.doc.text.VirtualDocHolder;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShapeStyles;
import com.tf.show.util.ShapeUtils;

import com.tf.awt.Dimension;
import com.tf.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Basic autoshape type for Show drawing object.
 */
public class ShowAutoShape extends AutoShape implements VirtualDocHolder {

    /**
     * Stands for the background fill in getStyleReferenceFormat: the background shape asks for its
     * fill under this key so a bgRef style wins. It has no storage slot of its own.
     */
    public static final Key BG_FILL_KEY = new Key(0L, 0, Integer.MAX_VALUE);

    // Keys of the presentation's own shape properties (object slots 41-63; drawing keeps 0-40).
    // Most are kept in the additional property map (putAdditionalProperty), where only the key's
    // identity counts; HOLDER_FORMAT and DEFAULT_BOUNDS are object properties of their own.
    /** the shape's anchor in its group (Rectangle), read from the binary child anchor */
    public static final Key ANCHOR_RECT = new Key(1L << 44, 0, 44);
    /** the binary AnimationInfoAtom of the shape (build effect of the ppt 97 animation) */
    public static final Key ANIMATION_INFO_ATOM = new Key(1L << 45, 0, 45);
    /** the binary ExBulletInfoAtom (PPT9 bullet levels) of the shape's text */
    public static final Key EX_BULLET_INFO = new Key(1L << 46, 0, 46);
    /** the placeholder type (Integer) of a binary placeholder */
    public static final Key PLACEHOLDER_TYPE = new Key(1L << 47, 0, 47);
    /** the shape's bounds as read, before they are fitted to its group (Rectangle) */
    public static final Key ORIGINAL_BOUNDS = new Key(1L << 48, 0, 48);
    /** the id (Integer) of the master shape that a binary placeholder follows */
    public static final Key MASTER_SHAPE_ID = new Key(1L << 49, 0, 49);
    /** the position (Integer) of a header/footer placeholder (HeaderFooterMCAtom) */
    public static final Key HEADER_FOOTER_POSITION = new Key(1L << 50, 0, 50);
    /** marks a placeholder holder whose own format still has to be taken over */
    public static final Key HOLDER_MARKER = new Key(1L << 51, 0, 51);
    /** the own format of a placeholder holder */
    public static final Key HOLDER_FORMAT = new Key(1L << 52, 0, 52);
    /** marks a shape that still has to be converted after its group */
    public static final Key CONVERT_MARKER = new Key(1L << 53, 0, 53);
    /** the default bounds (FloatRectangularBounds) of a layout placeholder */
    public static final Key DEFAULT_BOUNDS = new Key(1L << 54, 0, 54);
    /** the animation infos of a copied shape (CopyAction) */
    public static final Key ANIMATION_INFOS = new Key(1L << 55, 0, 55);
    /** the id of the shape the copied animation infos belong to (CopyAction) */
    public static final Key ANIMATION_SHAPE_ID = new Key(1L << 56, 0, 56);
    /** the id (Integer) of the layout placeholder that a binary slide placeholder was made from */
    public static final Key LAYOUT_PLACEHOLDER_ID = new Key(1L << 57, 0, 57);

    /** Shade-to-title (binary ppt shape flag); IShape has no boolean slot for it. */
    private boolean shadeToTitle;

    /** Define own style. */
    protected HashMap<StyleType, StyleRef> styleMap = new HashMap<StyleType, StyleRef>();

    /**
     * Text document associated with this shape; null until assigned.
     */
    public DefaultStyledDocument virtualDoc = null;

    public ShowAutoShape() {

        super();
    }

    public ShowAutoShape(int spid) {

        super(spid);
    }

    public boolean hasOleReference() {

        if (getClientData() != null) {
            // The client data is assumed to be a ShowClientData; another implementation throws
            // ClassCastException.
            return ((ShowClientData)getClientData()).oleRef != null;
        }

        return false;
    }

    public int getPlaceholderIndex() {

        return PlaceholderUtil.getPlaceholderIdx(this);
    }

    public void setPlaceholderIndex(int idx) {

        PlaceholderUtil.setPlaceholderIdx(this, idx);
    }

    public int getPlaceholderType() {

        return PlaceholderUtil.getPlaceholderType(this);
    }

    public void setPlaceholderType(int type) {

        PlaceholderUtil.setPlaceholderType(this, type);
    }

    public boolean isNoLineDrawDash() {

        // no line && placeholder 이면 border dash를 그린다
        boolean noLine = !getLineFormat().getBooleanProperty(LineFormat.visible);
        // A dashed border is drawn only when the line is hidden and the shape is an empty-text
        // placeholder.
        return noLine && PlaceholderUtil.isEmptyTextbox(this);
    }

    public boolean isNoFillHitTest() {

        int sptype = getShapeType();

        // Shape types 75 and 201 and all placeholders are hit-tested even where they have no fill.
        return sptype == 75 || sptype == 201 || PlaceholderUtil.isPlaceholder(this);
    }

    public boolean isRotateOK() {

        // Rotation is allowed unless the rotate property has been set on this shape, in which case
        // the parent decides.
        if (isDefined_BooleanProperty(ROTATE_OK)) {
            return super.isRotateOK();
        }

        return true;
    }

    public boolean isShadeToTitle() {

        return shadeToTitle;
    }

    public void setShadeToTitle(boolean b) {

        shadeToTitle = b;
    }

    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("<ShowAutoShape id=").append(getShapeID());
        sb.append(" type=").append(getShapeType());
        sb.append(" placementType: ").append(getPlaceholderType());
        sb.append(" placementID: ").append(getPlaceholderIndex());
        sb.append(" isMaster: ").append(PlaceholderUtil.isTitleOrBody(this));
        sb.append(" container: ").append(getContainer());
        sb.append(" master: ").append(getResolveParent()).append(">");

        return sb.toString();
    }

    public IShape copy() {

        try {
            IShape shape = super.copy();

            // copy styleMap
            HashMap<StyleType, StyleRef> copiedStyles = new HashMap<StyleType, StyleRef>();

            // Each style reference is copied so the clone and the original do not share StyleRef
            // objects.
            Iterator<StyleType> itr = styleMap.keySet().iterator();
            while (itr.hasNext()) {
            	StyleType key = itr.next();
            	StyleRef src = styleMap.get(key);
            	StyleRef ref = new StyleRef();
            	ref.refIdx = src.refIdx;
            	ref.color = src.color != null ? (com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor) src.color.clone() : null;
            	ref.alpha = src.alpha;
            	copiedStyles.put(key, ref);
            }

            ((ShowAutoShape)shape).styleMap = copiedStyles;

            // The cloned text box must point back to the new shape; otherwise edits to its text
            // would reach the original.
            ShapeClientTextbox cloneText = shape.getClientTextbox();
            if (cloneText instanceof ShowClientTextbox) {
                cloneText = (ShowClientTextbox)cloneText.clone();
                shape.setClientTextbox(cloneText);
                ((ShowClientTextbox)cloneText).textDoc.setShapeObject(shape);
            }

            return shape;
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, is passed on unchanged without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    protected Format copyFormat(Format rootFormat) {
        Format copiedFormat = super.copyFormat(rootFormat);
        int length = FORMAT_KEYS.length;
        for (int i = 0; i < length; i++) {
            if (isDefined_ObjectProperty(FORMAT_KEYS[i])) {
                Object obj = copiedFormat.getObjectProperty(FORMAT_KEYS[i]);
                // For the copied effect formats, the resolve parent and style reference are
                // removed before the copied format is returned.
                if (ShapeTypeUtil.isEffectKey(FORMAT_KEYS[i])) {
                    Format f = (Format)obj;
                    f.removeObjectProperty(Format.RESOLVE_PARENT);
                    f.removeObjectProperty(Format.STYLE_REFERENCE);
                } // if
            } // if
        } // for
        return copiedFormat;
    }

    protected Format getStyleReferenceFormat(Key key) {

        Format fmt = null;

        if (key == FILL_FORMAT) {
            StyleType styleType = StyleType.fillRef;
            // A background style reference wins over the fill reference, for the fill key as for
            // the background fill key.
            if (styleMap.containsKey(StyleType.bgRef)) {
                styleType = StyleType.bgRef;
            }
            fmt = ShapeStyles.resolveStyleFormat(this, styleType, false);
        } else if (key == LINE_FORMAT) {
            StyleType styleType = StyleType.lnRef;
            fmt = ShapeStyles.resolveStyleFormat(this, styleType, false);
        } else if (key == OUTER_SHADOW_FORMAT) {
            StyleType styleType = StyleType.effectRef;
            fmt = ShapeStyles.resolveStyleFormat(this, styleType, false);
        } else if (key == BG_FILL_KEY) {
            StyleType styleType = StyleType.fillRef;
            if (styleMap.containsKey(StyleType.bgRef)) {
                styleType = StyleType.bgRef;
            }
            fmt = ShapeStyles.resolveStyleFormat(this, styleType, true);
        }

        return fmt;
    }

    /**
     * Returns the bounds of the shape object. A shape without bounds information
     * is given the bounds of the whole slide size.
     * 
     * @return {@link ShapeBounds} the bounds of the shape object
     */
    public ShapeBounds getBounds() {

        ShapeBounds seg = super.getBounds();

        if (seg == null) {
            // Without its own bounds the shape fills the whole slide, starting at 0,0.
            Dimension size = ShapeUtils.getSlide(this).getPaperSize();
            seg = new RectangularBounds(new Rectangle(0, 0, size.width, size.height));
        }

        return seg;
    }

    public boolean isLockAgainstGrouping() {

        return PlaceholderUtil.isPlaceholder(this) || this instanceof ShowTableShape;
    }

    public MSOColor getFontColor() {

        StyleRef ref = getStyleRef(StyleType.fontRef);

        if (ref != null) {
            return ref.color;
        }

        return null;
    }

    public String getFontNameStyle(ThemeFontType fntType, String _name, String _ascii) {

        // The root shape's container is assumed to be a Slide whose document is a ShowDoc.
        Slide slide = (Slide)ShapeUtil.getRootShape(this).getContainer();
        ShowDoc pptDoc = slide.doc;

        return TextResolver.findText(pptDoc, slide, fntType, _name, _ascii);
    }

    public void addStyleRef(StyleType styleType, StyleRef ref) {

        styleMap.put(styleType, ref);
    }

    public StyleRef getStyleRef(StyleType styleType) {

        return styleMap.get(styleType);
    }

    public int getAnchor() {

        return getTextFormat().getIntProperty(TextFormat.textDirection);
    }

    public int getWrapMode() {

        return getTextFormat().getIntProperty(TextFormat.spacing);
    }

    public int getTextFlow() {

        return getTextFormat().getIntProperty(TextFormat.wrapMode);
    }

    public boolean fitToShape() {

        return getTextFormat().isVertical();
    }

    public int getAutofit() {

        return getTextFormat().getIntProperty(TextFormat.orientation);
    }

    public ShapeClientTextbox getClientTextbox() {

        // Returns null unless a text box is set on this shape itself.
        if (!isDefined_ObjectProperty(IShape.CLIENT_TEXTBOX)) {
            return null;
        }

        return super.getClientTextbox();
    }

    public Object getObjectProperty(Key key) {

        if (key == CLIENT_TEXTBOX && !isDefined(CLIENT_TEXTBOX)) {
            return null;
        } else if (ShapeTypeUtil.isEffectKey(key)) {
            System.currentTimeMillis();
            Format ret = (Format)getOwnObjectProperty(key);
            // When the shape sets no format of its own, the default value for the key is used.
            if (ret == null) {
                ret = (Format)getObjectDefaultValue(key);
            }

            // in case of OLE table shape, FillFormat and LineFormat is always default.
            if (ret == null || hasOleReference()) {
                return ret;
            }

            // assign STYLE_REFERENCE
            if ((key != FILL_FORMAT || ret.isConstant()) && styleMap != null && !styleMap.isEmpty()) {
                Format styleRefFmt = getStyleReferenceFormat(key);
                if (styleRefFmt != null) {
                    // Constant formats are shared, so a new instance is made before any property
                    // is set on one.
                    if (ret.isConstant()) {
                        ret = ret.newInstance();
                    }
                    ret.setObjectProperty(Format.STYLE_REFERENCE, styleRefFmt);
                }
            }

            // assign RESOLVE_PARENT
            if (isDefined_ObjectProperty(RESOLVE_PARENT)) {
                Format resolveParent = (Format)getObjectProperty(RESOLVE_PARENT);
                resolveParent = (Format)resolveParent.getObjectProperty(key);

                // A constant parent format adds nothing, so it is not linked.
                if (!resolveParent.isConstant()) {
                    if (ret.isConstant()) {
                        ret = ret.newInstance();
                    }

                    ret.setObjectProperty(RESOLVE_PARENT, resolveParent);
                }
            }

            return ret;
        }

        return super.getObjectProperty(key);
    }

    public FillFormat getFillFormat() {

        FillFormat ff = super.getFillFormat();

        // A constant fill on a placeholder or inherited shape is shown as unfilled.
        if (ff.isConstant()) {
            if (PlaceholderUtil.isPlaceholder(this) || getResolveParent() != null) {
                FillFormat parent = new FillFormat();
                parent.setFilled(false);
                parent.setConstant(true);
                return parent;
            }
        }

        return ff;
    }

    public LineFormat getLineFormat() {
        LineFormat lineFormat = super.getLineFormat();

        // Placeholders and inherited shapes get no visible line by default; a format of their own
        // gets a hidden-line parent to fall back on.
        if (PlaceholderUtil.isPlaceholder(this) || getResolveParent() != null) {
            if (lineFormat.isConstant()) {
                lineFormat = new LineFormat();
                lineFormat.setVisible(false);
                lineFormat.setConstant(true);
            } else if (!lineFormat.isDefined(Format.RESOLVE_PARENT)) {
                LineFormat parent = new LineFormat();
                parent.setVisible(false);
                parent.setConstant(true);
                lineFormat.setObjectProperty(RESOLVE_PARENT, parent);
            }
        }

        return lineFormat;
    }

    public void dispose() {

        // After dispose, styleMap is null, so style lookups and copy on this shape throw
        // NullPointerException.
        if (styleMap != null) {
            styleMap.clear();
            styleMap = null;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
