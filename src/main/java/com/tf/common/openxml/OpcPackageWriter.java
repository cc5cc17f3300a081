/*
 * Streams parts into one ZipOutputStream wrapped around the caller's stream, and records each
 * written part name in writtenParts. One add copies a caller-supplied stream into an entry. The
 * other builds the relationships XML for a part's related parts and writes it as that part's .rels
 * entry. Entries appear in call order, and closing the zip is left to the caller.
 */
package com.tf.common.openxml;

import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlPartTypes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes an Open Packaging Conventions package as a zip: parts and the .rels part of each part.
 * The caller closes zipStream when all parts are written.
 */
public class OpcPackageWriter {
    public final ZipOutputStream zipStream;
    /** The names of the parts written so far ("/xl/workbook.xml"). */
    public final Set<URI> writtenParts = new HashSet<URI>();

    public OpcPackageWriter(OutputStream out) {
        this.zipStream = new ZipOutputStream(out);
    }

    /** Writes a part from the stream under the entry's name. */
    public void add(ZipEntry entry, InputStream content) throws IOException {
        zipStream.putNextEntry(entry);
        byte[] buf = new byte[8192];
        int n;
        // Copies in 8192-byte chunks until read returns no more bytes. content is left open for
        // the caller to close.
        while ((n = content.read(buf)) > 0) {
            zipStream.write(buf, 0, n);
        }
        zipStream.closeEntry();
        // The set keeps the part-name form with a leading slash, so the entry xl/a.xml is recorded
        // from the name /xl/a.xml.
        writtenParts.add(OpenXmlPart.toUri("/" + entry.getName()));
    }

    /** Writes the .rels part holding the relationships of the part. */
    public void add(OpenXmlPart part) throws IOException {
        OpenXmlPart[] rels = part.getParts();
        // A part without relationships gets no .rels entry at all, and nothing is added to
        // writtenParts.
        if (rels.length == 0) {
            return;
        }
        // A null partUri stands for the package root, whose relationships are named from "/".
        String relsName = OpenXmlPartTypes.getRelsName(part.partUri == null ? "/" : part.partUri.getPath());
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
        xml.append("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        for (OpenXmlPart r : rels) {
            xml.append("<Relationship Id=\"").append(escape(r.id)).append("\" Type=\"")
                    .append(escape(String.valueOf(r.type))).append("\" Target=\"")
                    .append(escape(String.valueOf(r.target))).append('"');
            if (r.isExternal()) {
                xml.append(" TargetMode=\"External\"");
            }
            xml.append("/>");
        }
        xml.append("</Relationships>");
        // Zip entry names drop the leading slash. ZipOutputStream rejects a repeated entry name
        // with a ZipException.
        ZipEntry entry = new ZipEntry(relsName.startsWith("/") ? relsName.substring(1) : relsName);
        zipStream.putNextEntry(entry);
        zipStream.write(xml.toString().getBytes("UTF-8"));
        zipStream.closeEntry();
        writtenParts.add(OpenXmlPart.toUri(relsName));
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        // & is replaced first so the entities added afterwards are not escaped again; for example,
        // a&<b becomes a&amp;&lt;b. A null value becomes an empty attribute.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
