/*
 * Builds a form model from a PDF form dictionary and, on Android 2.2 (FROYO) or later, attaches an
 * XfaParser when /XFA is an array or stream. create is the entry point: it builds a root FormField
 * from the /Fields references, applies the /DA and /DR defaults, and checks the exported field
 * names against the XFA data to set fieldsValid. After that, iterateFields walks the tree through
 * FieldTreeIterator, buildXfaData turns field values into XFA datasets bytes, and normalizeXfa
 * rewrites the /XFA array held in the resources copy. The constructor leaves rootField null, so
 * create must run before calculate or iterateFields.
 */
package com.tf.thinkdroid.pdf.annotation;

import android.os.Build;
import android.util.Pair;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.PdfStream;
import com.tf.thinkdroid.pdf.pdf.PdfString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Interactive form of a PDF document, holding its field tree and its
 * optional XFA data.
 */
public final class AcroForm {

    /**
     * Root field of the whole field tree.
     */
    FormField rootField;

    /**
     * Field entries keyed by the string form of their reference.
     */
    Map<String, ReferenceEntry> fieldMap;

    /**
     * Reference to the form dictionary, taken from its "AcroFormRef" entry.
     */
    public PdfRef acroFormRef;

    /**
     * The xref this form's dictionary will write to.
     */
    public PdfStringWriter acroFormXref;

    /**
     * The original form dictionary.
     */
    public PDFDict dict;

    /**
     * Object copy of the form dictionary.
     */
    public DictionaryObject resources;
    
    /**
     * Reference that the datasets entry of /XFA is pointed at when normalized.
     */
    public PdfRef pageInfo;

    /**
     * Live information about this form's XFA data, if any.
     */
    public XfaParser xfaData;

    /**
     * &quot;true&quot; once every exported field name was found in the XFA
     * data of this AcroForm, &quot;false&quot; on a mismatch.
     */
    private boolean fieldsValid;

    /**
     * Indirect reference held by the /XFA entry, if any.
     */
    private PdfRef xfaRef;

    /**
     * The "AcroFormRef" entry is removed from dict before resources is copied from it, so the copy
     * never carries that entry, and acroFormXref is only built when the entry was present. xfaRef
     * is read from the raw /XFA value, but xfaData is built from the resolved value, so an inline
     * array gives xfaData with a null xfaRef.
     */
    private AcroForm(PDFDict dict) {
        this.dict = dict;
        this.acroFormRef = (PdfRef) dict.get("AcroFormRef");
        if (acroFormRef != null) {
            dict.remove("AcroFormRef");
            acroFormXref = new PdfStringWriter(
                    this.dict.xref,
                    acroFormRef.objectNumber,
                    acroFormRef.generation);
        }
        resources = (DictionaryObject) PdfObject.create(dict);
        Object xfa = dict.get("/XFA");
        if (xfa instanceof PdfRef) xfaRef = (PdfRef) xfa;
        
        // XfaParser is only created on SDK level 8 (FROYO) or newer; on older devices hasXfa stays
        // false even when /XFA exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            xfa = dict.resolve("/XFA");
            if (xfa instanceof PdfArray || xfa instanceof PdfStream) {
                xfaData = new XfaParser(this, xfa);
            }
        }
    }

    /** Passes this form to every top-level field. */
    public final void calculate() {
        // Needs rootField, which only create sets; each FieldKid wrapper exposes its field through
        // kid.kid.
        for (FieldKid kid : rootField.getKids()) {
            kid.kid.attachWidget(this);
        }
    }

    /**
     * Iterates over the field tree, applying the given filter.
     */
    public final Iterable<FormField> iterateFields(final FieldFilter filter) {
        // Wraps the caller's filter so that a null filter accepts every field, and the iterator
        // always receives a non-null filter.
        FieldFilter currentFilter = new FieldFilter() {
            public boolean accept(FormField field){
                return filter == null || filter.accept(field);
            }
        };

        return (new FieldTreeIterator(rootField, currentFilter));
    }

    /**
     * Gives back an entry only when fieldMap exists, the key ref.toString() is present and the
     * entry is not yet attached; each of the other cases yields null.
     */
    final ReferenceEntry getField(PdfRef ref) {
        if (fieldMap == null) return null;
        ReferenceEntry e = fieldMap.get(ref.toString());
        if (e == null || e.attached) return null;
        return e;
    }

    /**
     * Constructs a new, updated set of XFA datasets data, integrating the
     * values of the form's fields.
     */
    public final byte[] buildXfaData(PdfRef xref, List<FormField> fieldList) {
        // Any exception in either branch, including the missing header, footer or template errors
        // thrown below, is swallowed and gives a null result; with no XFA data the result is an
        // empty array instead.
        try {
            ByteArrayOutputStream xdpData = new ByteArrayOutputStream();
            DataOutputStream xdpStream = new DataOutputStream(xdpData);

            if (xfaData != null) {
                // The template branch takes values from every field in the tree, while the
                // datasets branch uses only the passed fieldList.
                Iterable<FormField> fields =
                    iterateFields((FieldFilter) null);
                XfaParser xdp = this.xfaData;

                // check for datasets
                XfaEntry datasets = xdp.getStream("datasets");
                if (datasets == null) {
                    // create the datasets section from the template
                    List<Pair<String, FormField>> formValues = XfaParser.toNamedPairs(fields);

                    // hasPostamble is reset here and set only when both "preamble" and "postamble"
                    // entries exist; the "xdp:xdp" pair that normalizeXfa writes leaves it false.
                    xdp.hasPostamble = false;
                    XfaEntry preamble = xdp.getStream("preamble"),
                    postamble = null;
                    if (preamble != null) {
                        postamble = xdp.getStream("postamble");
                        if (postamble != null) xdp.hasPostamble = true;
                    } else {
                        // try xdp:xdp
                        preamble = xdp.getStream("xdp:xdp");
                        if (preamble != null) {
                            postamble = xdp.getStream("</xdp:xdp>");
                        }
                    }
                    // Both a header and a footer are needed, because the three stream bodies are
                    // joined into a single XML document below.
                    if (preamble == null || postamble == null) {
                        throw new Exception("no XDP header or footer");
                    }

                    XfaEntry template = xdp.getStream("template");
                    if (template == null) throw new Exception("no XDP template");

                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    // external entities are never loaded
                    builder.setEntityResolver(new EntityResolver() {
                        public InputSource resolveEntity(String publicId, String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                    });

                    // Preamble, template and postamble are read back to back as one stream, so the
                    // template sits inside the root element that the preamble opens.
                    Vector<InputStream> inputStreams = new Vector<InputStream>();
                    inputStreams.add(new ByteArrayInputStream(preamble.stream.data));
                    inputStreams.add(new ByteArrayInputStream(template.stream.data));
                    inputStreams.add(new ByteArrayInputStream(postamble.stream.data));

                    SequenceInputStream seqInputStream =
                        new SequenceInputStream(inputStreams.elements());

                    Document xdcDoc = builder.parse(seqInputStream);

                    // get root node
                    Element xdcNode =
                        xdcDoc.getDocumentElement();

                    // read what is in template
                    NodeList nl =
                        xdcNode.getElementsByTagName("template");
                    // Only the first "template" element under the root is used.
                    Element templateNode = (nl != null && nl.getLength() > 0 ?
                        (Element)nl.item(0) : null);
                    if (templateNode == null) {
                        throw new Exception("did not find XDB template");
                    }

                    Element dataSetsNode =
                        xdcDoc.createElementNS("http://www.xfa.org/schema/xfa-data/1.0/",
                                "xfa:datasets");
                    xdcNode.appendChild(dataSetsNode);

                    Element dataNode =
                        xdcDoc.createElement("xfa:data");
                    dataSetsNode.appendChild(dataNode);

                    XfaParser.copyFieldsFromTemplate(xdcDoc, dataNode, templateNode);
                    XfaParser.applyValues(xdcDoc, dataNode, formValues);

                    ByteArrayOutputStream rawOut = new ByteArrayOutputStream();
                    // Only the new datasets subtree is serialized; the preamble and template
                    // parsed with it are not written out.
                    XfaParser.serializeNode(dataSetsNode, rawOut);

                    // deflate the new datasets and write them as an object
                    byte[] rawData = rawOut.toByteArray();
                    // /Length is the size of the deflated bytes, which matches the /FlateDecode
                    // filter set on the same stream.
                    byte[] deflated = PdfTextUtil.deflate(rawData);

                    StreamObject datasetsStream = new StreamObject(null);
                    datasetsStream.dictionary.put("/Length", new IntegerObject(deflated.length));
                    datasetsStream.dictionary.put("/Filter", new NameObject("/FlateDecode"));
                    datasetsStream.data = deflated;

                    // The stream is written under the caller's object and generation numbers,
                    // using the xref of the XfaParser's pdfDocument dictionary, into xdpData,
                    // which becomes the return value.
                    PdfStringWriter datasetsXref =
                        new PdfStringWriter(
                                xdp.pdfDocument.dict.xref,
                                xref.objectNumber,
                                xref.generation);

                    IndirectObject datasetsRef = new IndirectObject(xref);
                    datasetsRef.writeObject(xdpStream, datasetsXref, datasetsStream);
                } else {
                    // rewrite the XDP with the given field values
                    List<Pair<String, FormField>> formValues =
                        XfaParser.toNamedPairs(fieldList);
                    // When a datasets stream already exists, writeXdp writes the XDP with the
                    // given values into the same output.
                    xdp.writeXdp(xdpStream, formValues);
                }
            }
            // dirty is only set when building got this far without an exception.
            if (xfaData != null) xfaData.dirty = true;
            return xdpData.toByteArray();
        } catch (Exception e) {}
        return null;
    }

    /**
     * Renames the preamble and postamble entries of the /XFA array, points
     * the datasets entry at {@link #pageInfo} and removes the form entry.
     */
    public void normalizeXfa() {
        // Requires /XFA in resources to be an array of name strings, each followed by its
        // reference.
        ArrayObject xfa =
            (ArrayObject) resources.get("/XFA");
        // i tracks each item's position so that the reference after a name can be reached at i +
        // 1; if several "form" names occur, only the last position is kept.
        int i = 0, formPos = -1;
        for (PdfObject object : xfa) {
            if (object instanceof StringObject) {
                StringObject name = (StringObject) object;
                if (name.equals("preamble")) {
                    name.value = "xdp:xdp";
                } else if (name.equals("postamble")) {
                    name.value = "</xdp:xdp>";
                } else if (name.equals("form")) {
                    // the "form" entries should be removed
                    formPos = i;
                } else if (name.equals("datasets") && pageInfo != null) {
                    // The datasets reference is retargeted in place to pageInfo's object and
                    // generation, and only when pageInfo is set.
                    IndirectObject formReference =
                        (IndirectObject) xfa.items.get(i + 1);
                    formReference.objectNumber =
                        pageInfo.objectNumber;
                    formReference.generation =
                        pageInfo.generation;
                }
            }
            i++;
        }
        // Removal waits until after the loop so that positions stay valid while iterating.
        if (formPos != -1) {
            // Removing at formPos twice drops the "form" name and then the entry that shifted into
            // its place; e.g. [xdp:xdp, r1, form, r2, </xdp:xdp>, r3] with formPos 2 becomes
            // [xdp:xdp, r1, </xdp:xdp>, r3].
            xfa.remove(formPos);
            xfa.remove(formPos);
        }
    }

    public final boolean hasAcroFormRef() {
        return (acroFormRef != null);
    }

    public final boolean hasXfa() {
        return (xfaData != null);
    }

    public final boolean isXfaValid() {
        return (rootField != null && hasXfa() && !fieldsValid);
    }

    /**
     * Reports whether /XFA was an indirect reference, whether or not an XfaParser was built.
     */
    public final boolean hasXfaData() {
        return xfaRef != null;
    }

    /**
     * Returns null for a null dictionary or when /Fields does not resolve to a non-empty array;
     * otherwise it returns a form, and fieldsValid ends true only when the name check at the end
     * passes.
     */
    public static AcroForm create(PDFDict acroFormDict) {
        AcroForm form = null;

        if (acroFormDict != null) {
            Object fldsEntry = acroFormDict.resolve("/Fields");
            if (fldsEntry instanceof PdfArray && ((PdfArray) fldsEntry).items.size() > 0) {
                // create basic root tree
                form = new AcroForm(acroFormDict);
              form.rootField =
                  new FormField(null, 0, null);
              FormField root = form.rootField;

              Object fieldCollection = acroFormDict.resolve("/Fields");
              if (fieldCollection != null && fieldCollection instanceof
                  PdfArray) {
                PdfArray fields =
                    (PdfArray) fieldCollection;
                for (int i = 0; i < fields.items.size(); i++) {
                    // only fields given by reference to a dictionary are added
                    Object fres = fields.getRaw(i);
                    // Direct dictionaries in /Fields, and references that do not resolve to a
                    // dictionary, are skipped; the kids key is the reference string.
                    if (fres instanceof PdfRef) {
                        Object fresad = fields.get(i);
                        if (fresad instanceof PDFDict) {
                            FormField current = FormField.create(
                                    (PdfRef) fres,
                                    (PDFDict) fresad,
                                    root);
                            root.kids.put(
                                    ((PdfRef) fres).toString(),
                                    new FieldKid(root, current));
                        }
                    }
                }
              }
              // /DA is parsed into the root's fallbackAppearance and /DR is wrapped as
              // root.altActions, each only when it has the expected type.
              Object da = acroFormDict.resolve("/DA");
              if (da instanceof PdfString) {
                  root.fallbackAppearance = new StyleParser();
                  root.fallbackAppearance.parse(((PdfString) da).value);
              }
              Object dr = acroFormDict.resolve("/DR");
              if (dr instanceof PDFDict) {
                  root.altActions = new DictionaryObject(dr);
              }
              if (form.rootField != null && form.xfaData != null) {
                  // check that the field names are found in the XFA data
                  form.fieldsValid = false;

                  List<String> formTree = new ArrayList<String>();
                  // Full dotted names are collected for fields with a non-zero type that are not
                  // push buttons.
                  for (FormField ff : new FieldTreeIterator(form.rootField, null)) {
                      if (ff.getFieldType() != 0 &&
                              !ff.isPushButton()) {
                          formTree.add(ff.getFullName());
                      }
                  }
                  // Drops the root's name if it was collected.
                  formTree.remove(form.rootField.getFullName());

                  Set<String> dataTree = new HashSet<String>();
                  Set<String> dataTreeMulti = new HashSet<String>(); 
                  // The full-name set is checked first; the second set is only consulted with the
                  // shortened name.
                  form.xfaData.collectFieldNames(dataTree, dataTreeMulti);

                  // For "form1.page1.name[2]" missing from dataTree, the last segment "name[2]" is
                  // taken and its index stripped to "name", which must then be in dataTreeMulti;
                  // the first name that fails both checks returns at once, leaving fieldsValid
                  // false.
                  for (String name : formTree) {
                      if (!dataTree.contains(name)) {
                          // compare only the last part of the name
                          String[] names = name.split("\\.");
                          if (names.length > 1) {
                              name = names[names.length - 1];
                          }
                          
                          // check for sibling nodes: strip index before comparing
                          Matcher repeatedNode =
                              Pattern.compile("(.+)\\[[0-9]+\\]$").matcher(name);
                          if (repeatedNode.matches()) {
                              name = repeatedNode.group(1);
                          }

                          // field not found -> invalid
                          if (!dataTreeMulti.contains(name)) return form;
                      }
                  }
                  
                  form.fieldsValid = true;
              }
            }
        }
        
        return form;
    }
    
}
