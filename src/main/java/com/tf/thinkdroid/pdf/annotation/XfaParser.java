/*
 * Loads a form's XFA packets into an ordered map of named entries. The XFA can be an array of name
 * and stream pairs, or a single XML stream that is split into one entry per top-level element.
 * writeXdp and collectFieldNames each rebuild one XML document by joining the header, datasets and
 * footer entries, so all three must be present. writeXdp then writes field values into the
 * xfa:data element and writes the datasets packet as a new deflated stream object.
 * collectFieldNames lists the dotted element paths under xfa:data. External entity loading is
 * turned off, where the parser supports it, on every parser factory created here.
 */
package com.tf.thinkdroid.pdf.annotation;

import android.util.Pair;

import com.tf.thinkdroid.pdf.pdf.ByteArrayStream;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.PdfStream;
import com.tf.thinkdroid.pdf.pdf.PdfString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XfaParser {
    /**
     * Form whose dictionary supplies the xref used when the datasets object is written back.
     */
    AcroForm pdfDocument;
    /**
     * Entries keyed by packet name; LinkedHashMap keeps reading order, and a later duplicate name
     * replaces the earlier entry.
     */
    private Map<String, XfaEntry> streams;
    /**
     * Reset at the start of writeXdp and collectFieldNames, then set only when the header and
     * footer were found under the names preamble and postamble.
     */
    public boolean hasPostamble;
    /** Set when the form data has been rebuilt into the datasets packet (it must be saved). */
    public boolean dirty;

    /**
     * An xfa value that is neither a PdfArray nor a PdfStream leaves the map empty.
     */
    public XfaParser(AcroForm form, Object xfa) {
        pdfDocument = form;
        streams = new LinkedHashMap<String, XfaEntry>();

        if (xfa instanceof PdfArray) {
            PdfArray xfaArray = (PdfArray)xfa;

            // With 7 items the loop reads the pairs at 0, 2 and 4, and the unpaired last item is
            // ignored.
            for (int i = 0; i < xfaArray.items.size() / 2; i++) {
                // Entries are read in pairs from index 2*i, so the loop runs over half the item
                // count.
                Object key = xfaArray.get(2*i);
                String keyString;

                // Keys may be plain strings or PdfString; any other key becomes null, which the
                // map still stores.
                if (key instanceof String) {
                    keyString = (String)key;
                } else if (key instanceof PdfString) {
                    keyString = ((PdfString)key).value;
                } else {
                    keyString = null;
                }

                Object entryRaw = xfaArray.getRaw(2*i+1);

                // Only indirect references that resolve to a stream are kept, because the
                // IndirectObject records the object and generation numbers that writeXdp writes
                // back under; direct values are skipped.
                if (entryRaw instanceof PdfRef) {
                    Object entryObject = xfaArray.get(2*i+1);
                    if (entryObject instanceof PdfStream) {
                        StringObject streamName = new StringObject(keyString);
                        StreamObject stream = (StreamObject) PdfObject.create(entryObject);
                        IndirectObject indirect = new IndirectObject(entryRaw);
                        streams.put(keyString, new XfaEntry(streamName, stream, indirect));
                    }
                }
            }
        } else if (xfa instanceof PdfStream) {
            // Sometimes the XFA isn't an array, but is just a bare
            // stream. In that case, the streams in the stream are extracted and
            // made available as if they were in an array.
            try {
                // Each top-level child element becomes an entry keyed by its tag name. It is
                // serialized back to XML and wrapped in an in-memory stream with a /Length, and it
                // has no indirect object.
                StreamObject s = (StreamObject) PdfObject.create(xfa);

                DocumentBuilderFactory dbFactory =
                    DocumentBuilderFactory.newInstance();
                disableExternalEntities(dbFactory);
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(new ByteArrayInputStream(s.data));

                Element docElement = doc.getDocumentElement();
                NodeList nl = docElement.getChildNodes();
                for (int i = 0; i < nl.getLength(); i++) {
                    Node node = nl.item(i);

                    if (!(node instanceof Element)) {
                        continue;
                    }

                    Element element = (Element) node;
                    String name = element.getTagName();

                    if (name == null || name.length() <= 0) {
                        continue;
                    }

                    StringObject streamName = new StringObject(name);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    serializeNode(element, stream);

                    PDFDict dict = new PDFDict(null);
                    byte[] streamData = stream.toByteArray();
                    dict.put("/Length", streamData.length);
                    ByteArrayStream ourStream =
                        new ByteArrayStream(streamData, 0, streamData.length, dict);

                    StreamObject streamObject = new StreamObject(ourStream);
                    streams.put(name, new XfaEntry(streamName, streamObject, null));
                }
            } catch (Exception ex) {
                // no content available
            }
        }
    }

    @SneakyThrows
    void writeXdp(DataOutputStream out, List<Pair<String, FormField>> fields) {
        hasPostamble = false;
        XfaEntry preambleEntry = getStream("preamble");
        XfaEntry postambleEntry = null;

        if (preambleEntry != null) {
            postambleEntry = getStream("postamble");
            if (postambleEntry != null) {
                hasPostamble = true;
            }
        } else {
            preambleEntry = getStream("xdp:xdp");
            if (preambleEntry != null) {
                postambleEntry = getStream("</xdp:xdp>");
            }
        }

        // A missing header, footer or datasets entry stops the method before anything is written
        // to out.
        if (preambleEntry == null || postambleEntry == null) {
            throw new Exception("no XDP header or footer");
        }

        XfaEntry datasetsEntry = getStream("datasets");
        if (datasetsEntry == null) {
            throw new Exception("no XDP datasets");
        }

        try {
            DocumentBuilderFactory dbFactory =
                DocumentBuilderFactory.newInstance();
            disableExternalEntities(dbFactory);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

            // A document (including the header and footer, and thus a
            // valid XML document) can be formed by concatenating the three
            // streams together.
            Vector<ByteArrayInputStream> v = new Vector<ByteArrayInputStream>();
            v.add(new ByteArrayInputStream(preambleEntry.stream.data));
            v.add(new ByteArrayInputStream(datasetsEntry.stream.data));
            v.add(new ByteArrayInputStream(postambleEntry.stream.data));
            SequenceInputStream docData = new SequenceInputStream(v.elements());
            Document doc = dBuilder.parse(docData);

            Element docElement = doc.getDocumentElement();

            // getElementsByTagName searches all descendants, and only the first xfa:datasets and
            // its first xfa:data are used; a datasets element without data is still written,
            // unchanged.
            NodeList nl = docElement.getElementsByTagName("xfa:datasets");
            Node datasetsNode = null;

            if (nl != null && nl.getLength() > 0) {
                datasetsNode = nl.item(0);
                nl = ((Element)datasetsNode).getElementsByTagName("xfa:data");
                if (nl != null && nl.getLength() > 0) {
                    Node dataNode = nl.item(0);
                    if (dataNode != null) {
                        applyValues(doc, (Element)dataNode, fields);
                    }
                }
            }

            if (datasetsNode == null) {
                throw new Exception("no XDP datasets");
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            serializeNode(datasetsNode, baos);

            // The serialized packet is compressed, so /Length below holds the compressed size and
            // /Filter names FlateDecode to match.
            byte[] streamData = PdfTextUtil.deflate(baos.toByteArray());

            // The writer uses the object and generation numbers of the original datasets entry.
            PdfStringWriter paraOut = new PdfStringWriter(pdfDocument.dict.xref,
                                                          datasetsEntry.indirect.objectNumber,
                                                          datasetsEntry.indirect.generation);
            StreamObject stream = new StreamObject(null);
            stream.dictionary.put("/Length",
                                           new IntegerObject(streamData.length));
            stream.dictionary.put("/Filter",
                                           new NameObject("/FlateDecode"));
            stream.data = streamData;

            datasetsEntry.indirect.writeObject(out, paraOut, stream);
        } catch(Exception e) {
            throw e;
        }
    }

    /**
     * Finds a data node for each field and writes the field's value into it. The index maps each
     * dotted element path below dataNode to the elements at that path, in document order. The
     * search tries three steps: the exact path, then the only element with the field's last name
     * part, then the first element that has an attribute named by the full name.
     */
    static void applyValues(Document doc, Element dataNode,
                            List<Pair<String, FormField>> fields) {
        Map<String, List<Node>> index = new HashMap<String, List<Node>>();
        collectNodesByPath(dataNode, "", index);

        for (Pair<String, FormField> p : fields) {
            Node node = null;
            List<Node> nl = index.get(p.first);

            if (nl != null) {
                // When a path matches several elements, the bracket index in the partial name
                // picks one. For example, item[2] splits into item and 2 and takes the third
                // match. A name without brackets takes the first, and an index past the end falls
                // through to the next step.
                if (nl.size() == 1) {
                    node = nl.get(0);
                } else {
                    // Pick the node by the index in brackets of the field's partial name
                    String[] parts = p.second.partialName.split("\\[|\\]");
                    int idx = 0;
                    if (parts.length == 2) {
                        idx = Integer.valueOf(parts[1]);
                    }

                    if (idx < nl.size()) {
                        node = nl.get(idx);
                    }
                }
            }

            if (node == null) {
                String name = p.first;

                // Fall back to the last part of the name, without an index suffix.
                String[] parts = name.split("\\.");
                if (parts.length > 1) {
                    name = parts[parts.length-1];
                }

                // For example, form.order.item[3] reduces to item, and that tag is used only when
                // exactly one element below dataNode has it.
                Matcher m = Pattern.compile("(.+)\\[[0-9]+\\]$").matcher(name);
                if (m.matches()) {
                    name = m.group(1);
                }

                NodeList elements = dataNode.getElementsByTagName(name);

                if (elements != null && elements.getLength() == 1) {
                    node = elements.item(0);
                }
            }

            if (node != null) {
                p.second.applyToNode(doc, node);
            } else {
                // Depth-first search from dataNode, which tests dataNode itself too; when nothing
                // matches, the field is left unset.
                node = findElementWithAttribute(dataNode, p.first);
                if (node != null) {
                    p.second.applyToAttribute(doc, (Element)node, p.first);
                }
            }
        }
    }

    /**
     * Adds to fields the dotted path of each element from xfa:data down, xfa:data itself included,
     * and adds to unique each tag seen exactly once. Any failure, a missing stream included, is
     * swallowed and leaves the sets as filled so far.
     */
    final void collectFieldNames(Set<String> fields, Set<String> unique) {
        try {
            Map<String, Integer> nameCounts = new HashMap<String, Integer>();
            // ParseState carries the three entries and the parsed document for this call.
            ParseState state = new ParseState(this, (byte) 0);
            hasPostamble = false;
            state.preamble = getStream("preamble");

            if (state.preamble != null) {
                state.postamble = getStream("postamble");
                if (state.postamble != null) {
                    hasPostamble = true;
                }
            } else {
                state.preamble = getStream("xdp:xdp");
                if (state.preamble != null) {
                    state.postamble = getStream("</xdp:xdp>");
                }
            }

            if (state.preamble == null || state.postamble == null) {
                throw new Exception("no XDP header or footer");
            }

            state.datasets = getStream("datasets");
            if (state.datasets == null) {
                throw new Exception("no XDP datasets");
            }

            DocumentBuilderFactory dbFactory =
                DocumentBuilderFactory.newInstance();
            disableExternalEntities(dbFactory);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Vector<ByteArrayInputStream> v = new Vector<ByteArrayInputStream>();
            v.add(new ByteArrayInputStream(state.preamble.stream.data));
            v.add(new ByteArrayInputStream(state.datasets.stream.data));
            v.add(new ByteArrayInputStream(state.postamble.stream.data));
            SequenceInputStream docData = new SequenceInputStream(v.elements());
            state.document = dBuilder.parse(docData);

            Element docElement = state.document.getDocumentElement();
            // The depth argument caps how many levels the search may step down.
            Element datasetsNode = findChildByTag(docElement, "xfa:datasets", 2);
            Element dataNode = null;

            if (datasetsNode != null) {

                dataNode = findChildByTag(datasetsNode, "xfa:data", 1);
                if (dataNode != null) {
                    collectElementNames(dataNode, "", fields, nameCounts);

                    // Counts cover the whole data tree, so two item elements anywhere keep item
                    // out of unique.
                    for (String s : nameCounts.keySet()) {
                        if (nameCounts.get(s).intValue() == 1) {
                            unique.add(s);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Ignore.
        }
    }

    /**
     * Pairs each field with its full name, the key applyValues looks up; list order follows the
     * iterable.
     */
    static List<Pair<String, FormField>> toNamedPairs(Iterable<FormField> fields) {
        List<Pair<String, FormField>> list = new ArrayList<Pair<String, FormField>>();
        for (FormField f : fields) {
            String name = f.getFullName();
            list.add(new Pair<String, FormField>(name, f));
        }
        return list;
    }

    /**
     * When a level yields no result and depth is above 1, the search steps into the first element
     * child it reached, with depth one lower, and does not return to that child's siblings.
     * Returns null once a level ends without a result.
     */
    private static Element findChildByTag(Element root, String tag, int depth) {
        outer:
        while (true) {
            NodeList nl = root.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                if (node instanceof Element) {
                    Element e = (Element)node;
                    String nodeTag = root.getTagName();
                    if (nodeTag != null && nodeTag.equals(tag)) {
                        return e;
                    } else if (depth > 1) {
                        --depth;
                        root = e;
                        continue outer;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Preorder depth-first search: a node is tested before its children and the first hit is
     * returned. Only elements have attributes in DOM, so the cast holds.
     */
    private static Node findElementWithAttribute(Node node, String name) {
        if (node.hasAttributes()) {
            Element element = (Element)node;
            if (element.hasAttribute(name)) {
                return node;
            }
        }

        if (node.hasChildNodes()) {
            NodeList nl = node.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node child = nl.item(i);
                Node retval = findElementWithAttribute(child, name);
                if (retval != null) {
                    return retval;
                }
            }
        }

        return null;
    }

    /**
     * Mirrors the template's field and subform tree as empty elements under xmlRoot. Each named
     * field or subform becomes a child element with that name, and a subform's children are copied
     * beneath it. An unnamed subform's contents go straight under the current root, and other tags
     * are skipped. getAttribute gives an empty string when the attribute is absent, which the
     * length check catches.
     */
    static void copyFieldsFromTemplate(Document doc, Element xmlRoot,
                                       Element tmpl) {
        NodeList nl = tmpl.getChildNodes();

        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);

            if (!(node instanceof Element)) {
                continue;
            }

            Element element = (Element) node;
            String name = element.getTagName();

            if (!name.equals("field") && !name.equals("subform")) {
                continue;
            }

            String fieldName = element.getAttribute("name");
            Element newRoot;

            if (fieldName != null && fieldName.length() > 0) {
                newRoot = doc.createElement(fieldName);
                xmlRoot.appendChild(newRoot);
            } else {
                newRoot = xmlRoot;
            }

            if (name.equals("subform")) {
                copyFieldsFromTemplate(doc, newRoot, element);
            }
        }
    }

    /**
     * Paths are built by appending each tag to the parent's path, so a then b nested inside it,
     * from an empty prefix, give a and a.b. The counter is keyed by tag alone, so the same tag
     * under different parents is counted together.
     */
    private void collectElementNames(Element e, String prefix,
                                     Set<String> fields,
                                     Map<String, Integer> uniqueness) {
        String tagName = e.getTagName();

        String name = null;
        if (tagName != null && tagName.length() > 0) {
            name = prefix.length() > 0 ? prefix + '.' + tagName : tagName;
        }

        fields.add(name);

        Integer count = uniqueness.get(tagName);
        count = count != null ? count.intValue() + 1 : 1;
        uniqueness.put(tagName, count);

        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            if (node instanceof Element) {
                collectElementNames((Element)node, name, fields, uniqueness);
            }
        }
    }

    /**
     * Writes the node as indented UTF-8 XML without an XML declaration, so the pieces can be
     * joined back into one document as writeXdp does.
     */
    static void serializeNode(Node node, OutputStream out)
            throws TransformerException {

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        Properties yohoToProps = new Properties();
        yohoToProps.setProperty(OutputKeys.INDENT, "yes");
        yohoToProps.setProperty(OutputKeys.METHOD, "xml");
        yohoToProps.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        yohoToProps.setProperty(OutputKeys.VERSION, "1.0");
        yohoToProps.setProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperties(yohoToProps);

        DOMSource source = new DOMSource(node);
        StreamResult result = new StreamResult(out);
        transformer.transform(source, result);
    }

    /**
     * Paths leave out the starting node: its children get their bare tag and grandchildren get
     * parent.child. Elements that share a path are listed in document order, which the bracket
     * index in applyValues relies on.
     */
    private static void collectNodesByPath(Node node, String path,
                                           Map<String, List<Node>> index) {
        if (node == null) {
            return;
        }
        NodeList nl = node.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node child = nl.item(i);
            if (!(child instanceof Element)) {
                continue;
            }

            StringBuffer sb = new StringBuffer();
            sb.append(path);
            if (sb.toString().length() > 0) {
                sb.append(".");
            }
            sb.append(((Element)child).getTagName());
            List<Node> list = index.get(sb.toString());
            if (list == null) {
                list = new ArrayList<Node>();
                index.put(sb.toString(), list);
            }
            list.add(child);
            collectNodesByPath(child, sb.toString(), index);
        }
    }

    /**
     * Returns null when no entry has that key, which callers test for.
     */
    public XfaEntry getStream(String key) {
        return streams.get(key);
    }

    // Turns off external entities and external DTD loading where the parser supports it.
    private static void disableExternalEntities(DocumentBuilderFactory factory) {
        // Each feature is set on its own, so a parser that rejects one still has the others turned
        // off.
        String[] features = {
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        for (String feature : features) {
            try {
                factory.setFeature(feature, false);
            } catch (Exception e) {
                // not supported by this parser
            }
        }
    }
}
