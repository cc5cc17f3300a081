/*
 * Builds a tree of animation DocElement objects from SAX events, choosing each Java class and
 * attribute type by reflection. beginWithElement seeds elementStack with a root. Each start tag
 * then looks up, on the parent's class, a static field whose value is the tag name, reads its
 * Information annotation to get the child class, and creates the child with the tag name;
 * attributes are converted the same way. A matching end tag pops the element and attaches it to
 * its parent, with extra steps for custom-color and embedded-sound elements. Text is collected
 * only while a StringElement is on top.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.Information;
import com.tf.show.doc.anim.STRelationshipId;
import com.tf.show.doc.anim.StringElement;
import com.tf.show.filter.drawingml.importer.ShapeProperties;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.xml.sax.Attributes;

public final class AnimationTagHandler extends BaseElementHandler {

    /**
     * Open elements, with the root at the bottom; start events are dropped while it is empty.
     */
    Stack<DocElement> elementStack = new Stack<>();

    /**
     * Element that textBuffer currently belongs to, so text split over several characters calls is
     * joined.
     */
    private DocElement textElement;
    private final StringBuilder textBuffer = new StringBuilder();

    public AnimationTagHandler(ShowXmlHandler showXmlHandler) {
        super(showXmlHandler, null);
    }

    @Override
    public final void startElement(String localName, Attributes atts) {
        // With an empty stack, as before beginWithElement, the tag is ignored.
        DocElement element = peekElement();
        if(element != null) {
            DocElement child = createElement(localName, element, atts);
            // When the class cannot be found or built, nothing is pushed, so the matching end tag
            // is ignored unless the parent has the same name.
            if(child != null) {
                applyAttributes(child, atts);
                pushElement(child);
            }
        }
    }

    @Override
    public final void endElement(String localName) {
        DocElement element = peekElement();
        if(element != null) {
            // Pops only when the top's name equals the end tag; otherwise the event is ignored.
            if(element.getName().equals(localName)) {
                DocElement child = null;
                if(!elementStack.isEmpty())
                    child = elementStack.pop();
                element = peekElement();
                // Once the root is popped there is no parent, so the root is not attached
                // anywhere.
                if(element != null) {
                    element.appendChildNode(child);
                }
                if(child instanceof CustomElement) {
                    CustomElement ce = (CustomElement)child;
                    ShapeProperties shp = xmlHandler.textContext;
                    // The text context's pending color moves into the custom element and is
                    // cleared there, so a later element does not pick it up; custom is null when
                    // no color is set.
                    DrawingMLMSOColor po = shp.color;
                    if(po != null) {
                        shp.color = null;
                    }
                    ce.custom = po;
                } else if(child instanceof CTEmbeddedWAVAudioFile) {
                    CTEmbeddedWAVAudioFile htmlElement = (CTEmbeddedWAVAudioFile) child;
                    // Registered at the end tag, after the element's attributes and children are
                    // in place.
                    htmlElement.setCustomObject(SoundImporter.registerSound(this.xmlHandler, htmlElement));
                }
            }
        } else {
            TFLog.d(TFLog.Category.SHOW, "AnimationTagAction.end(): Cannot find element for '" + localName + "'.");
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        DocElement element = peekElement();
        if(element instanceof StringElement) {
            // A new StringElement starts a fresh buffer; the whole joined text is set again after
            // each call.
            if(element != textElement) {
                textElement = element;
                textBuffer.setLength(0);
            }
            textBuffer.append(ch, start, length);
            element.setTextContent(textBuffer.toString());
        }
    }

    public final void beginWithElement(DocElement element, Attributes atts) {
        // Drops any elements left over from an earlier, unfinished tree.
        elementStack.clear();
        applyAttributes(element, atts);
        pushElement(element);
    }

    public final DocElement peekElement() {
        if(!elementStack.isEmpty())
            return elementStack.peek();
        else
            return null;
    }

    private void pushElement(DocElement element) {
        elementStack.push(element);
    }

    private static DocElement createElement(String localName, DocElement parent, Attributes atts) {
        DocElement child = null;
        try {
            String typeName;
            // For hncExtTransition, the class is looked up by the value of its type attribute
            // instead of the tag name.
            if(localName.equals("hncExtTransition")) {
                String value = atts.getValue("type");
                String[] types = getAnnotatedTypes(parent.getClass(), value);
                // types[0] is the element class; with no annotated field the array is empty, the
                // index fails, and the catch below returns null.
                typeName = types[0];
            } else {
                String[] types = getAnnotatedTypes(parent.getClass(), localName);
                typeName = types[0];
            }
            Class<?> ct = Class.forName(typeName);
            // The class needs a public constructor that takes the tag name.
            Constructor<?> ctor = ct.getConstructor(new Class[] { String.class });
            child = (DocElement) ctor.newInstance(localName);
        } catch (Exception e) {
            e.printStackTrace();
            TFLog.d(TFLog.Category.SHOW, "Failed to create element object for '" + localName + "' in '" + parent.getName() + "'.");
        }
        return child;
    }

    private static void applyAttributes(DocElement element, Attributes atts) {
        if(atts != null) {
            for(int i = 0; i < atts.getLength(); i++) {
                String name = atts.getLocalName(i);
                String value = atts.getValue(i);
                try {
                    // Attribute types are found the same way as element classes: through a static
                    // field on the element's class whose value is the attribute name.
                    String[] types = getAnnotatedTypes(element.getClass(), name);
                    if(types.length != 0) {
                        Object valueObj = convertValue(value, Class.forName(types[0]));
                        element.setAttributeValue(name, valueObj);
                    } else {
                        element.setAttributeValue(name, value);
                    }
                } catch(Exception e) {
                    // A failure affects only this attribute; the loop goes on with the rest.
                    e.printStackTrace();
                    TFLog.d(TFLog.Category.SHOW, "Failed to put attribute '" + name + "=" + value + "' to '" + element.getName() + "(" + element.getClass() + ")'.");
                }
            }
        }
    }

    private static String[] getAnnotatedTypes(Class<? extends DocElement> cls, String name) {
        String[] typeNames = null;
        Field field = AnimationTagHandler.findStaticField(cls, name);
        if(field != null) {
            Information info = field.getAnnotation(Information.class);
            if(info != null) {
                String typeName = info.value();
                int startIndex = typeName.indexOf('<');
                int endIndex = typeName.lastIndexOf('>');
                // A value such as "X<A, B>", with '<' after the first char and '>' last, splits
                // into {"X", "A", "B"}; any other value is returned as the single entry.
                if(startIndex > 0 && endIndex == typeName.length() - 1) {
                    String elementType = typeName.substring(0, startIndex);
                    String[] typeParameterNames = typeName.substring(startIndex + 1, endIndex).split(",");
                    typeNames = new String[typeParameterNames.length + 1];
                    typeNames[0] = elementType;
                    for(int i = 0; i < typeParameterNames.length; ++i) {
                        typeNames[i + 1] = typeParameterNames[i].trim();
                    }
                } else {
                    typeNames = new String[] {
                        typeName
                    };
                }
            }
        }
        if(typeNames != null) {
            return typeNames;
        } else {
            return new String[0];
        }
    }

    // Finds the static field of the class whose value equals the given object.
    private static Field findStaticField(Class<?> clazz, Object with) {
        // Only fields declared on this class itself are searched, not inherited ones.
        Field[] fields = clazz.getDeclaredFields();
        for(Field field : fields) {
            if(Modifier.isStatic(field.getModifiers())) {
                Object obj = null;
                boolean access = field.isAccessible();
                // Access is opened to read non-public constants and is restored in finally.
                field.setAccessible(true);
                try {
                    obj = field.get(null);
                } catch(IllegalArgumentException | IllegalAccessException e) {
                    // Ignore
                } finally {
                    field.setAccessible(access);
                }
                // Returns the first match in the order getDeclaredFields gives.
                if(obj != null && obj.equals(with))
                    return field;
            }
        }
        return null;
    }

    /**
     * Turns an attribute string into the annotated type. An exception from a constructor or
     * fromValue reaches applyAttributes, which logs it and skips the attribute. Types not listed
     * give null, and applyAttributes still stores that null.
     */
    private static Object convertValue(String value, Class<?> type) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if(type.isEnum()) {
            // Enum types are built through their static fromValue(String) method.
            Method valueOf = type.getDeclaredMethod("fromValue", new Class[] { String.class });
            return valueOf.invoke(null, value);
        } else if(String.class.equals(type)) {
            return value;
        } else if(Integer.class.equals(type)) {
            // A malformed number throws NumberFormatException, which the catch in applyAttributes
            // handles.
            return new Integer(value);
        } else if(Short.class.equals(type)) {
            return new Short(value);
        } else if(Long.class.equals(type)) {
            return new Long(value);
        } else if(Float.class.equals(type)) {
            return new Float(value);
        } else if(Double.class.equals(type)) {
            return new Double(value);
        } else if(Boolean.class.equals(type)) {
            // Only "1" and "true" give true; any other text gives false.
            return "1".equals(value) || "true".equals(value);
        } else if(BigInteger.class.equals(type)) {
            return new BigInteger(value);
        } else if(BigDecimal.class.equals(type)) {
            return new BigDecimal(value);
        } else if(Byte.class.equals(type)) {
            return new Byte(value);
        } else if(AnimTime.class.equals(type)) {
            return new AnimTime(value);
        } else if(AnimPercentage.class.equals(type)) {
            return AnimPercentage.valueOf(value);
        } else if(Date.class.equals(type)) {
            try {
                // Uses the default locale's pattern; text that does not parse becomes the current
                // time.
                SimpleDateFormat dateFormat = new SimpleDateFormat();
                return dateFormat.parse(value);
            } catch(ParseException ex) {
                return new Date();
            }
        } else if(STRelationshipId.class.equals(type)) {
            return new STRelationshipId(value);
        } else if(Object.class.equals(type)) {
            return value;
        } else {
            // Not supported.
            return null;
        }
    }
}
