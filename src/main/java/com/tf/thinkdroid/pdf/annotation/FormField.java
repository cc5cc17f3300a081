/*
 * Models one AcroForm field node read from a PDF field dictionary. create picks the subclass from
 * /FT, copies the entries it knows into members, and recurses into /Kids to build child fields;
 * later, attachWidget links widget annotations held by an AcroForm into the same kids map. Most
 * getters inherit by walking ancestors(), which is this field and then each parent, and return the
 * first value that is set. writeEntries and serialize write the field's own entries back as a PDF
 * object, and applyToNode and applyToAttribute copy its value into a DOM.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFDocEncoding;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.PdfString;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FormField {
    String partialName;
    StyleParser fallbackAppearance;
    public FieldValue value;
    public PdfRef objectRef;
    FormField parent;
    DictionaryObject actions, altActions;
    /**
     * Children keyed by the reference's string form. It holds child fields from create and widgets
     * from attachWidget; the LinkedHashMap keeps insertion order, and a repeated key replaces the
     * earlier entry.
     */
    Map<String, FieldKid> kids;
    /**
     * 0 when no format script was recognized, otherwise a code from formatTypeOf (1 to 8).
     */
    int formatType;
    /**
     * Display strings from /Opt, lined up by index with exportValues. The runtime array is the
     * String[] from readOptions, which writeEntries relies on when it casts.
     */
    Object[] options;
    String[] exportValues;
    private StyleParser defaultAppearance;
    /**
     * Own type code from the /FT prefix: 1 /Btn, 2 /Tx, 3 /Ch, 4 /Sig, and 0 when /FT is absent or
     * unrecognized. getFieldType looks up the chain while it is 0.
     */
    private int fieldType;
    /**
     * Own /Ff value; 0 means none here, so inheritedFlags looks further up.
     */
    private int fieldFlags;
    private FieldValue defaultValue;
    /**
     * -1 means no /Q on this field (set in the constructor); getQuadding inherits while it is -1.
     */
    private int quadding;
    /**
     * Own /MaxLen only; null when absent and never inherited.
     */
    private Integer maxLength;
    /** The characters the field's text is scrolled by in its box; 0 while it is not scrolled. */
    int scrollChars;
    private FieldAttributes attributes;
    /**
     * The dictionary this field was created from; attachWidget reads its /Kids again.
     */
    private PDFDict dict;
    private String alternateName;
    private String mappingName;
    private PdfBoolean comb;
    /**
     * Built in create from the document's xref and this field's object number and generation.
     * writeEntries writes every string entry through it.
     */
    private PdfStringWriter pdfWriter;
    private boolean simpleCalculate;

    /**
     * Entries are taken only from this dictionary, and each is kept only when it has the expected
     * type; others are ignored. Inheritance happens later in the getters. The parent is set by the
     * constructor before the /Kids loop, so isAncestorRef can walk upwards from the new field.
     */
    public static FormField create(PdfRef ref, PDFDict dict, FormField parent) {
        String fieldTypeName;
        // Stays 0 when /FT is missing, is not a name, or has another prefix. The field then
        // inherits its type through getFieldType.
        int fieldType = 0;
        if (dict != null) {
            Object o = dict.resolve("/FT");
            if (o instanceof String) {
                fieldTypeName = (String) o;
                if (fieldTypeName.startsWith("/Btn")) {
                    fieldType = 1;
                } else if (fieldTypeName.startsWith("/Tx")) {
                    fieldType = 2;
                } else if (fieldTypeName.startsWith("/Ch")) {
                    fieldType = 3;
                } else if (fieldTypeName.startsWith("/Sig")) {
                    fieldType = 4;
                }
            } else {
                fieldTypeName = null;
            }
        } else {
            fieldTypeName = null;
        }

        FormField field;
        // Only buttons and choices get subclasses; text (2), signature (4) and untyped fields use
        // the base class. The subclass depends on this dictionary's own /FT. So an untyped kid of
        // a /Btn parent is a plain FormField: getFieldType reports 1, but isRadio stays false.
        switch (fieldType) {
            case 1: // FT_BUTTON
                field = new ButtonField(ref, fieldType, parent);
                break;
            case 3: // FT_CHOICE
                field = new ChoiceField(ref, fieldType, parent);
                break;
            default:
                field = new FormField(ref, fieldType, parent);
                break;
        }
        field.attributes.fieldTypeName = fieldTypeName;
        field.dict = dict;
        field.pdfWriter = new PdfStringWriter(field.dict.xref, field.objectRef.objectNumber, field.objectRef.generation);
        Object v;

        // /Parent is read with get rather than resolve and kept only as a PdfRef, so writeEntries
        // can write the reference itself back.
        v = dict.get("/Parent");
        if (v instanceof PdfRef) {
            field.attributes.parentRef = (PdfRef) v;
        }

        // A /T string that begins with bytes FE FF is read as UTF-16BE, each following byte pair
        // making one char. For example, FE FF 00 41 00 42 gives "AB", and a lone trailing byte is
        // dropped by the i < length - 1 bound. Otherwise each byte is mapped through
        // PDFDocEncoding.toUnicode.
        v = dict.resolve("/T");
        if (v instanceof PdfString) {
            String s = ((PdfString) v).value;
            StringBuffer sb = new StringBuffer();
            if (s.startsWith("\u00fe\u00ff")) {
                for (int i = 2; i < s.length() - 1; i += 2) {
                    int high = s.charAt(i);
                    int low = s.charAt(i + 1);
                    sb.append((char) (((high & 0xFF) << 8) | (low & 0xFF)));
                }
            } else {
                for (int i = 0; i < s.length(); i++) {
                    sb.append((char) PDFDocEncoding.toUnicode[s.charAt(i) & 0xFF]);
                }
            }
            field.partialName = sb.toString();
        }

        // Unlike /T, the /TU and /TM strings are kept exactly as read, without decoding.
        v = dict.resolve("/TU");
        if (v instanceof PdfString) {
            String s = ((PdfString) v).value;
            field.alternateName = s;
        }
        
        v = dict.resolve("/TM");
        if (v instanceof PdfString) {
            field.mappingName = ((PdfString) v).value;
        }

        // parseValue can be overridden, so ChoiceField turns an array /V or /DV into a list. Types
        // that parseValue does not handle leave the member null.
        v = dict.resolve("/V");
        if (v != null) {
            field.value = field.parseValue(v);
        }

        v = dict.resolve("/DV");
        if (v != null) {
            field.defaultValue = field.parseValue(v);
        }

        // The whole /AA dictionary is kept for writing back, while its format and calculate
        // scripts are only classified. Missing or empty scripts leave formatType 0 and
        // simpleCalculate false.
        v = dict.resolve("/AA");
        if (v instanceof PDFDict) {
            field.actions = (DictionaryObject) PdfObject.create(v);

            PDFDict aa = (PDFDict) v;
            String s = getFormatScript(aa);
            if (s != null && s.length() > 0) {
                field.formatType = formatTypeOf(s);
            }

            s = getCalculateScript(aa);
            if (s != null && s.length() > 0) {
                field.simpleCalculate = isSimpleCalculate(s);
            }
        }

        v = dict.resolve("/Ff");
        if (v instanceof Integer) {
            field.fieldFlags = (Integer) v;
        }

        // readOptions can be overridden (ChoiceField accepts export/display pairs), while
        // readExportValues is shared. Both return arrays of the /Opt length, so index i in each
        // refers to the same entry.
        v = dict.resolve("/Opt");
        if (v instanceof PdfArray) {
            PdfArray opt = (PdfArray) v;
            field.options = field.readOptions(opt);
            field.exportValues = readExportValues(opt);
        }

        v = dict.resolve("/DA");
        if (v instanceof PdfString) {
            field.defaultAppearance = new StyleParser();
            field.defaultAppearance.parse(((PdfString) v).value);
        }

        v = dict.resolve("/Q");
        if (v instanceof Integer) {
            field.quadding = (Integer) v;
        }

        v = dict.resolve("/MaxLen");
        if (v instanceof Integer) {
            field.maxLength = (Integer) v;
        }

        v = dict.resolve("/comb");
        if (v instanceof Boolean) {
            field.comb = new PdfBoolean((Boolean) v);
        }

        if (field.kids != null) {
            v = dict.resolve("/Kids");
            if (v instanceof PdfArray) {
                PdfArray kids = (PdfArray) v;
                for (int i = 0; i < kids.items.size(); i++) {
                    // getRaw is checked first so that only indirect references become kids. The
                    // reference becomes the child's objectRef and map key, while get supplies the
                    // dictionary behind it.
                    Object objRef = kids.getRaw(i);
                    if (objRef instanceof PdfRef) {
                        Object obj = kids.get(i);
                        if (obj instanceof PDFDict) {
                            PDFDict dict2 = (PDFDict) obj;

                            Object subtype = dict2.resolve("/Subtype");
                            boolean hasSubtype = (subtype instanceof String);
                            // A kid becomes a child field when it has no /Subtype, or has both
                            // /Subtype and /FT (a field merged with its widget). A bare widget is
                            // left for attachWidget. isAncestorRef stops an entry that points back
                            // at this field or one of its parents from recursing without end.
                            boolean hasFT = (dict2.resolve("/FT") instanceof String);

                            final PdfRef objectRef = (PdfRef) objRef;
                            if ((!hasSubtype || hasSubtype && hasFT) && !isAncestorRef(field, objectRef)) {
                                FormField kid = create(objectRef, dict2, field);
                                field.kids.put(objectRef.toString(), new FieldKid(field, kid));
                            }
                        }
                    }
                }
                // The original array, widget references included, is kept so writeEntries can
                // write /Kids unchanged.
                field.attributes.kidRefs = kids;
            }
        }

        return field;
    }

    /**
     * Compares by the references' string form, against this field and then each parent in turn;
     * fields without an objectRef are skipped.
     */
    private static boolean isAncestorRef(FormField field, PdfRef ref) {
        String key = ref.toString();
        for (FormField f : field.ancestors()) {
            if (f.objectRef != null && f.objectRef.toString().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the field has no value (nothing chosen or typed). */
    final boolean isEmpty() {
        // True only when no field from this one up to the root has a /V or /DV.
        return findValue() == null;
    }

    /**
     * Makes two passes over the chain: the nearest /V wins before any /DV is looked at, so a
     * parent's /V beats this field's own /DV. For example, if this field has only /DV (B) and its
     * parent has /V (A), the result is the parent's A. Returns null when neither exists anywhere.
     */
    public FieldValue findValue() {
        for (FormField field : ancestors()) {
            if (field.value != null) {
                return field.value;
            }
        }

        for (FormField field : ancestors()) {
            if (field.defaultValue != null) {
                return field.defaultValue;
            }
        }

        return null;
    }

    /**
     * Uses only this field's own value, not the inherited one from findValue, and does nothing
     * when it is null. Text replaces the node's text. A list appends one <value> element per item
     * after whatever the node already holds.
     */
    public final void applyToNode(Document doc, Node node) {
        if (value == null) {
            return;
        }

        FieldValue value = this.value;
        if (value.hasText()) {
            node.setTextContent(value.text);
        } else if (value.hasStructuredValue()) {
            NameObject name = value.structuredValue;
            // For a radio group with several widgets, a numeric stored name is taken as a
            // zero-based index and written one-based; other names are handled as below.
            if (isRadio() && !isSelfWidgetOnly() && name.value5.matches("[0-9]+")) {
                int v = Integer.parseInt(name.value5) + 1;
                node.setTextContent(Integer.toString(v));
            } else if (name.matches("/Off")) {
                node.setTextContent("0");
            } else {
                node.setTextContent("1");
            }
        } else if (value.hasValues()) {
            if (value.values.length > 0) {
                for (String s : value.values) {
                    Element e = doc.createElement("value");
                    e.setTextContent(s);
                    node.appendChild(e);
                }
            }
        }
    }

    /**
     * Chooses the form as applyToNode does, but into one attribute. A name is written from value5
     * without the radio index or /Off translation. A list goes to SeparatorJoiner with empty outer
     * strings and a space delimiter. An empty list leaves the attribute untouched.
     */
    public final void applyToAttribute(Document doc, Element element, String attribute) {
        if (value == null) {
            return;
        }

        FieldValue value = this.value;
        if (value.hasText()) {
            element.setAttribute(attribute, value.text);
        } else if (value.hasStructuredValue()) {
            NameObject name = value.structuredValue;
            element.setAttribute(attribute, name.value5);
        } else if (value.hasValues()) {
            if (value.values.length > 0) {
                final String delim = " ";
                final String separator = "";
                final String endSeparator = "";
                final String[] texts = value.values;
                final String valuesText = SeparatorJoiner.join(separator, endSeparator, texts, delim);
                element.setAttribute(attribute, valuesText);
            }
        }
    }

    /**
     * Builds a dotted name by prefixing each ancestor's name on the way up, so the root's name
     * ends up first. A trailing [n] index is stripped, and names that are null, empty or
     * "#subform" are skipped. For example, self "Name[0]", parent "#subform" and grandparent
     * "form1[0]" give "form1.Name". Returns null when no usable name exists.
     */
    public final String getFullName() {
        String fullName = null;
        for (FormField field : ancestors()) {
            String partialName = field.partialName;
            if (partialName != null && partialName.length() > 0) {
                Pattern p = Pattern.compile("(.+)\\[[0-9]+\\]$");
                Matcher m = p.matcher(partialName);
                if (m.matches()) {
                    partialName = m.group(1);
                }

                if (fullName == null) {
                    if (!partialName.equals("#subform")) {
                        fullName = partialName;
                    }
                } else {
                    if (!partialName.equals("#subform")) {
                        fullName = partialName + "." + fullName;
                    }
                }
            }
        }
        return fullName;
    }

    /**
     * True only when the single kid is a widget with this field's own object reference. That is
     * the case attachWidget's first branch creates when the field dictionary is its own widget.
     */
    public final boolean isSelfWidgetOnly() {
        boolean b = false;
        if (kids.size() == 1) {
            FieldKid kid = getKids().iterator().next();
            if (kid != null && kid.widget != null) {
                if (kid.widget.getObjectRef().equals(objectRef)) {
                    b = true;
                }
            }
        }

        return b;
    }

    /**
     * True when bit 1 << 24 is set in the inherited flags, or when this field has its own /comb
     * entry whose value2 is true.
     */
    public final boolean isComb() {
        return hasFlag(16777216/* 1 << 24 */) || comb != null && comb.value2;
    }

    /**
     * Reads /JS from the /F action of an /AA dictionary. Returns null when /F is not a dictionary
     * or /JS is not a PdfString; getCalculateScript does the same with /C.
     */
    public static String getFormatScript(PDFDict aa) {
        String script = null;
        Object o = aa.resolve("/F");
        if (o instanceof PDFDict) {
            PDFDict d = (PDFDict) o;
            o = d.resolve("/JS");
            if (o instanceof PdfString) {
                script = ((PdfString) o).value;
            }
        }
        return script;
    }

    public static String getCalculateScript(PDFDict aa) {
        Object o = aa.resolve("/C");
        if (o instanceof PDFDict) {
            PDFDict d = (PDFDict) o;
            o = d.resolve("/JS");
            if (o instanceof PdfString) {
                return ((PdfString) o).value;
            }
        }
        return null;
    }

    /**
     * A String, or a PdfString that starts with '/', becomes a structured NameObject. Other
     * strings become text, decoded with PdfTextUtil.decodeTextString, except a plain String, which
     * is stored raw. An empty PdfString gives empty text. Any other type, such as an array in the
     * base class, gives null.
     */
    FieldValue parseValue(Object v0) {
        FieldValue v = null;
        if (v0 instanceof String) {
            String s = (String) v0;
            if (s.charAt(0) == '/') {
                v = new FieldValue(this, new NameObject(PdfTextUtil.decodeTextString(s)));
            } else {
                v = new FieldValue(this, s);
            }
        } else if (v0 instanceof PdfString) {
            String s = ((PdfString) v0).value;
            if (s.length() == 0 || s.charAt(0) != '/') {
                v = new FieldValue(this, PdfTextUtil.decodeTextString(s));
            } else {
                v = new FieldValue(this, new NameObject(PdfTextUtil.decodeTextString(s)));
            }
        }
        return v;
    }

    /**
     * Wraps writeEntries in an indirect object: for example, objectRef 12 0 gives "12 0 obj\n<<",
     * the entries, then ">>\nendobj\n". DataOutputStream.writeBytes keeps only the low byte of
     * each char, while string values inside go through pdfWriter.
     */
    public final byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeBytes(String.format("%d %d obj\n", objectRef.objectNumber, objectRef.generation));
        dos.writeBytes("<<");
        writeEntries(dos);
        dos.writeBytes(">>\n");
        dos.writeBytes("endobj\n");
        dos.flush();
        return baos.toByteArray();
    }

    /**
     * Writes only this field's own entries, never inherited ones, each as a key followed by its
     * value. Default or empty values are left out: /Q when unset or 0, /Ff when 0, /T, /TU and /TM
     * when empty, and /Kids when the kids map is empty.
     */
    public final void writeEntries(DataOutput dos) throws IOException {
        if (attributes.fieldTypeName != null) {
            dos.writeBytes(String.format("/FT %s ", attributes.fieldTypeName));
        }

        if (attributes.parentRef != null) {
            dos.writeBytes(String.format("/Parent %s ", attributes.parentRef.toString()));
        }

        if (attributes.kidRefs != null) {
            if (kids.size() > 0) {
                dos.writeBytes(String.format("/Kids %s ", attributes.kidRefs.toString()));
            }
        }

        if (defaultAppearance != null) {
            dos.writeBytes("/DA ");
            pdfWriter.writeString(defaultAppearance.content, dos);
        }

        if (quadding != -1) {
            if (quadding != 0) {
                dos.writeBytes(String.format("/Q %d ", quadding));
            }
        }

        if (partialName != null) {
            if (partialName.length() > 0) {
                dos.writeBytes("/T ");
                pdfWriter.writeString(partialName, dos);
            }
        }

        if (alternateName != null) {
            if (alternateName.length() > 0) {
                dos.writeBytes("/TU ");
                pdfWriter.writeString(alternateName, dos);
            }
        }
        
        if (mappingName != null) {
            if (mappingName.length() > 0) {
                dos.writeBytes("/TM ");
                pdfWriter.writeString(mappingName, dos);
            }
        }

        if (fieldFlags != 0) {
            dos.writeBytes(String.format("/Ff %d ", fieldFlags));
        }

        if (value != null) {
            dos.writeBytes("/V ");
            value.writeValue(dos, pdfWriter);
        }

        if (defaultValue != null) {
            dos.writeBytes("/DV ");
            defaultValue.writeValue(dos, pdfWriter);
        }

        // /AA is written back only when create recognized a format script. With formatType 0 it is
        // left out even when actions is set.
        if (formatType != 0) {
            if (actions != null) {
                dos.writeBytes("/AA");
                actions.write(dos, null);
            }
        }

        if (options != null) {
            if (options.length > 0) {
                dos.writeBytes("/Opt[");

                String[] opts = (String[]) options;
                String[] expvs = exportValues;
                // An option with a non-empty export value is written as a bracketed pair, export
                // value first; this is the order readExportValues and ChoiceField.readOptions read
                // it. Otherwise only the display string is written. For example, options {"A","B"}
                // with exports {null,"x"} write A alone, then x and B inside brackets.
                for (int i = 0; i < opts.length; i++) {
                    boolean hasExportValue = expvs != null && expvs.length > i && expvs[i] != null && expvs[i].length() > 0;
                    if (hasExportValue) {
                        dos.writeBytes("[");
                        pdfWriter.writeString(expvs[i], dos);
                    }

                    pdfWriter.writeString(opts[i], dos);

                    if (hasExportValue) {
                        dos.writeByte(']');
                    }
                }
                dos.writeBytes("] ");

                // /I lists, for each selected value in value order, the index of the first option
                // equal to it. Values that match no option are skipped, and nothing is written
                // when none match. For example, options {"Red","Green","Blue"} with values
                // {"Blue","Red"} give 2 then 0, unsorted.
                if (value != null) {
                    if (value.hasValues()) {
                        String[] opv = (String[]) options;

                        ArrayList<Integer> l = new ArrayList<Integer>();
                        for (String it : value.values) {
                            for (int i = 0; i < opv.length; i++) {
                                String o = opv[i];
                                if (o.equals(it)) {
                                    l.add(i);
                                    break;
                                }
                            }
                        }
                        if (l.size() > 0) {
                            dos.writeBytes("/I [");
                            SeparatorJoiner jn = new SeparatorJoiner(' ');
                            for (Integer i : l) {
                                dos.writeBytes(jn + Integer.toString(i));
                            }
                            dos.writeBytes("]");
                        }
                    }
                }
            }
        }

        // No space follows the number; the next key starts with '/', which ends it.
        if (maxLength != null) {
            dos.writeBytes("/MaxLen ");
            dos.writeBytes(Integer.toString(maxLength));
        }

        if (comb != null) {
            dos.writeBytes("/comb ");
            comb.write(dos, pdfWriter);
        }
    }

    /**
     * Links widget annotations registered in the AcroForm to this subtree. If the AcroForm has an
     * unattached entry for this field's own reference, the field is its own widget: it is stored
     * and true is returned. Otherwise child fields are visited recursively and their results are
     * ignored. Only a field with no child fields scans its /Kids for /Widget dictionaries.
     * entry.attached keeps a widget from being linked to two fields, and every path but the first
     * returns false.
     */
    final boolean attachWidget(AcroForm acroForm) {
        {
            ReferenceEntry entry = acroForm.getField(objectRef);
            if (entry != null && !entry.attached) {
                kids.put(objectRef.toString(), new FieldKid(this, entry.widget));
                entry.widget.setFormField(this);
                entry.attached = true;
                return true;
            }   
        }
        
        boolean hasKid = false;
        for (FieldKid kid : getKids()) {
            if (kid.hasKid()) {
                kid.kid.attachWidget(acroForm);
                hasKid = true;
            }
        }
        
        if (!hasKid) {
            Object kids = dict.resolve("/Kids");
            if (kids instanceof PdfArray) {
                PdfArray kidsArray = (PdfArray) kids;
                for (int i = 0; i < kidsArray.items.size(); i++) {
                    Object objRef = kidsArray.getRaw(i);
                    if (objRef instanceof PdfRef) {
                        Object obj = kidsArray.get(i);
                        if (obj instanceof PDFDict) {
                            PDFDict dict = (PDFDict) obj;
                            
                            Object subtype = dict.resolve("/Subtype");
                            if (subtype != null) {
                                if (subtype instanceof String) {
                                    if (((String) subtype).equals("/Widget")) {
                                        ReferenceEntry entry = acroForm.getField((PdfRef) objRef);
                                        if (entry != null && !entry.attached) {
                                            // Keyed by the widget's own reference, so the kids
                                            // map, and the /Kids check in writeEntries, count it.
                                            this.kids.put(entry.widget.getObjectRef().toString(), new FieldKid(this, entry.widget));
                                            entry.widget.setFormField(this);
                                            entry.attached = true;
                                        }   
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The base version expects every /Opt entry to be a PdfString; a pair array here fails the
     * cast with ClassCastException. Returns null for a missing or empty array.
     */
    String[] readOptions(PdfArray opt) {
        String[] opts = null;
        if (opt != null && opt.items.size() != 0) {
            opts = new String[opt.items.size()];
            for (int i = 0; i < opt.items.size(); i++) {
                opts[i] = ((PdfString) opt.get(i)).value;
            }
        }
        return opts;
    }

    /**
     * Index 0 of each pair array is the export value, and plain string entries leave null, so the
     * result lines up index by index with readOptions. For example, /Opt [(A) [(x) (B)]] gives
     * {null, "x"}.
     */
    private static String[] readExportValues(PdfArray opt) {
        String[] opts = null;
        if (opt != null && opt.items.size() != 0) {
            opts = new String[opt.items.size()];
            for (int i = 0; i < opt.items.size(); i++) {
                Object o = opt.get(i);
                if (o instanceof PdfArray) {
                    opts[i] = ((PdfString) ((PdfArray) o).get(0)).value;
                }
            }
        }
        return opts;
    }

    /**
     * -1 marks quadding unset, and kids and attributes start empty for create and attachWidget to
     * fill.
     */
    FormField(PdfRef objectRef, int fieldType, FormField parent) {
        this.objectRef = objectRef;
        this.fieldType = fieldType;
        this.quadding = -1;
        this.fieldFlags = 0;
        this.parent = parent;
        this.kids = new LinkedHashMap<String, FieldKid>();
        this.attributes = new FieldAttributes(this);
    }

    /**
     * Substring tests run in order and the first hit wins, so a script naming both AFNumber and
     * AFDate gives 1. AFSpecial_Format must be the whole script, with digits 0 to 3 mapping to 5
     * to 8: "AFSpecial_Format(2);" gives 7, while any surrounding text gives 0. No match gives 0.
     */
    public static int formatTypeOf(String script) {
        Pattern p;
        Matcher m;
        int format = 0;
        if (script.indexOf("AFNumber") != -1) {
            format = 1;
        } else if (script.indexOf("AFPercent") != -1) {
            format = 2;
        } else if (script.indexOf("AFDate") != -1) {
            format = 3;
        } else if (script.indexOf("AFTime") != -1) {
            format = 4;
        } else if (script.indexOf("AFPercent") != -1) {
            format = 2;
        } else {
            p = Pattern.compile("AFSpecial_Format\\(([0-3])\\);");
            m = p.matcher(script);
            String specialFormatTypeStr = null;
            if (m.matches()) {
                specialFormatTypeStr = m.group(1);
            }

            if (specialFormatTypeStr != null && specialFormatTypeStr.length() > 0) {
                switch (specialFormatTypeStr.charAt(0)) {
                    case '0':
                        format = 5;
                        break;
                    case '1':
                        format = 6;
                        break;
                    case '2':
                        format = 7;
                        break;
                    case '3':
                        format = 8;
                        break;
                }
            }
        }

        return format;
    }

    /**
     * matches() needs the whole script to be a single AFSimple_Calculate(...); call. Because '.'
     * does not match line terminators by default, an argument that spans lines fails.
     */
    public static boolean isSimpleCalculate(String script) {
        Pattern p = Pattern.compile("AFSimple_Calculate\\(.*\\);");
        Matcher m = p.matcher(script);
        return m.matches();
    }

    /**
     * Returns the nearest non-zero /Ff, starting with this field. An explicit 0 looks the same as
     * an absent entry, so it inherits the parent's flags.
     */
    private int inheritedFlags() {
        for (FormField field : ancestors()) {
            if (field.fieldFlags != 0) {
                return field.fieldFlags;
            }
        }
        return 0;
    }

    /**
     * Returns the nearest non-zero type code, starting with this field, or 0 when none on the
     * chain has one.
     */
    public final int getFieldType() {
        for (FormField f : ancestors()) {
            if (f.fieldType != 0) {
                return f.fieldType;
            }
        }
        return 0;
    }

    public final boolean hasFlag(final int flag) {
        return (inheritedFlags() & flag) != 0;
    }

    /**
     * Returns the nearest /DA up the chain, or this field's fallbackAppearance when none has one.
     */
    public final StyleParser getDefaultAppearance() {
        for (FormField field : ancestors()) {
            if (field.defaultAppearance != null) {
                return field.defaultAppearance;
            }
        }
        return fallbackAppearance;
    }

    /**
     * True when bit 0x00010000 (65536), the bit ButtonField.isPushButton tests, is clear in the
     * inherited flags.
     */
    public final boolean isNotPushButton(int flags) {
        return (inheritedFlags() & 0x00010000) == 0;
    }

    /**
     * These type tests are overridden only in ButtonField and ChoiceField; every other field
     * reports false.
     */
    public boolean isCombo() {
        return false;
    }

    public boolean isPushButton() {
        return false;
    }

    public boolean isRadio() {
        return false;
    }

    /**
     * Returns the nearest /Q up the chain, or -1 when no field sets it.
     */
    public final int getQuadding() {
        for (FormField field : ancestors()) {
            if (field.quadding != -1) {
                return field.quadding;
            }
        }
        return -1;
    }

    /**
     * Uses this field's own /MaxLen only, and returns 0 when it is absent.
     */
    public final int getMaxLength() {
        return maxLength != null ? maxLength : 0;
    }

    /**
     * A view of the kids map's values in insertion order, holding both child fields and widgets.
     */
    public final Iterable<FieldKid> getKids() {
        return kids.values();
    }

    /**
     * A new iterator on each call, starting with this field and then each parent up to the root.
     */
    final Iterable<FormField> ancestors() {
        return new FieldSiblingIterator(this, this);
    }
}
