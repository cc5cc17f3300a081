package com.tf.drawing;

import com.tf.drawing.IShape.Key;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TextBodyProperties extends Format {

    private static final long serialVersionUID = 1L;

    /** The key for the text property of this shapes text body properties. */
    public static final Key TEXT_KEY = new Key(0x00000004L, 0, 2);

    /** The key for the list property of this shapes text body properties. */
    public static final Key LIST_KEY = new Key(0x00000008L, 0, 3);

    /** An object property key of this shapes text body properties. */
    public static final Key CHARACTER_PROPERTIES_KEY = new Key(0x00000010L, 0, 4);

    /** The key for the scene3d property of this shapes text body properties. */
    public static final Key SCENE3D_KEY = new Key(0x00000020L, 0, 5);

    /** The key for the shape3d property of this shapes text body properties. */
    public static final Key SHAPE3D_KEY = new Key(0x00000040L, 0, 6);

    /** The array containing all keys for properties. */
    public static final Key[] KEYS = {
    RESOLVE_PARENT, STYLE_REFERENCE, TEXT_KEY, LIST_KEY, CHARACTER_PROPERTIES_KEY, SCENE3D_KEY, SHAPE3D_KEY };

    /**
     * Each bit marks one key defined on this format. The bits come from the key flags 0x04 to 0x40
     * together with those of the two inherited keys.
     */
    private long textbodyProps_object_StateMask = 0;

    /** Creates a new TextBodyProperties instance. */
    public TextBodyProperties() {
        objectProps = new Object[KEYS.length];
    }

    @Override
    public void setObjectProperty(Key key, Object value) {
        super.setObjectProperty(key, value);

        // A null value clears the defined flag of the key.
        if (value != null) {
            textbodyProps_object_StateMask |= key.flag;
        } else {
            textbodyProps_object_StateMask &= ~key.flag;// remove
        }
    }

    /** Check whether key hold a property, that is defined in this format, not family tree of it. */
    @Override
    public boolean isDefined_ObjectProperty(Key key) {
        return (textbodyProps_object_StateMask & key.flag) != 0;
    }

    /** Unset value represented by key. Doesn't remove from family tree. */
    @Override
    public void removeObjectProperty(Key key) {
        textbodyProps_object_StateMask &= ~key.flag;
    }

    /** Set Text to Shape. */
    public final void setText(String text) {
        setObjectProperty(TEXT_KEY, text);
    }

    /** Set ArrayList of TextParagraphs to ShapeText */
    public final void setParagraphs(ArrayList<TextParagraph> paragraphs) {
        setObjectProperty(LIST_KEY, paragraphs);
    }

    /** This method returns the Scene3DFormat property from the textbody of this shape. */
    public final Scene3DFormat getScene3DFormat() {
        // When no value is set, a new default format is created and stored, so this getter changes
        // the object and marks the key as defined.
        Scene3DFormat sformat = (Scene3DFormat) getObjectProperty(SCENE3D_KEY);
        if (sformat == null) {
            sformat = new Scene3DFormat();
            setScene3DFormat(sformat);
        }
        return sformat;
    }

    /** This method sets the Scene3DFormat property of the textbody of this shape. */
    public final void setScene3DFormat(Scene3DFormat sformat) {
        this.setObjectProperty(SCENE3D_KEY, sformat);
    }

    /**
	 * This method returns the Shape3DFormat property from the textbody of this shape.
	 */
    public final Shape3DFormat getShape3DFormat() {
        // Like getScene3DFormat, this stores a new default format when none is set.
        Shape3DFormat sformat = (Shape3DFormat) getObjectProperty(SHAPE3D_KEY);
        if (sformat == null) {
            sformat = new Shape3DFormat();
            setShape3DFormat(sformat);
        }
        return sformat;
    }

    /**
	 * This method sets the Shape3DFormat property of the textbody of this shape.
	 */

    public final void setShape3DFormat(Shape3DFormat sformat) {
        this.setObjectProperty(SHAPE3D_KEY, sformat);

    }

    public static TextParagraph createParagraph() {
        return new TextParagraph();
    }

    public static TextCharacterProperties createCharacterProperties() {
        return new TextCharacterProperties();
    }

    @Override
    protected Format copyFormat(Format dest) {
        TextBodyProperties clone = (TextBodyProperties) super.copyFormat(dest);
        for (int i = 0, len = KEYS.length; i < len; i++) {
            if (isDefined_ObjectProperty(KEYS[i])) {
                // Only locally defined values are copied. The object values are shared between the
                // two formats, not copied.
                clone.setObjectProperty(KEYS[i], getOwnObjectProperty(KEYS[i]));
            }
        }
        return clone;
    }

    @Override
    public java.util.Set<Key> getKeySet() {
        Set<Key> keyset = new HashSet<Key>();
        for (int i = 0, len = KEYS.length; i < len; i++) {
            if (isDefined_ObjectProperty(KEYS[i])) {
                keyset.add(KEYS[i]);
            }
        }
        return keyset;
    }

}
