/*
 * Parses a relationships part into an OpenXmlPartTypes table. Relative targets resolve against the
 * URI of the part the relationships belong to. getSourceUri derives that URI from the
 * relationships part's own folder and file name. doImport parses the stream and stores the result.
 * getRelationships hands the result out, so a caller must run doImport first.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.xml.sax.SAXException;

/**
 * Reads a relationships part ("xl/_rels/workbook.xml.rels", "_rels/.rels") into the
 * {@link OpenXmlPartTypes} of the part it belongs to; targets are resolved against that part.
 */
public class RelationshipImporter extends XMLPartImporter {
	/**
	 * Stays null until a parse succeeds. A failed parse leaves whatever value it held before.
	 */
	private OpenXmlPartTypes relationships;

	public RelationshipImporter(XMLPartImporter parent, CachedZipFile archive, String relPath, DocumentSession session)
			throws PartNotFoundException {
		super(parent, archive, relPath, session);
	}

	/**
	 * A relationships part has no relationships of its own.
	 */
	@Override
	protected void initRelationships() {
	}

	/**
	 * @return the name of the part that these relationships start from: "/xl/workbook.xml" for
	 * "xl/_rels/workbook.xml.rels", "/" for the package's "_rels/.rels"
	 */
	private URI getSourceUri() {
		// Example: path "xl/_rels/" and name "workbook.xml.rels" give folder "xl/" and source
		// "workbook.xml", so the URI is "/xl/workbook.xml". The package's own path "_rels/" and
		// name ".rels" give an empty folder and an empty source, so the URI is "/".
		String folder = path;
		if (folder.endsWith("_rels/")) {
			folder = folder.substring(0, folder.length() - "_rels/".length());
		}
		// A name without the ".rels" suffix is used as it stands.
		String source = name.endsWith(".rels") ? name.substring(0, name.length() - ".rels".length()) : name;
		return OpenXmlPart.toUri("/" + folder + source);
	}

	@Override
	public boolean doImport() {
		InputStream is = null;
		try {
			is = getInputStream();
			// The source URI is passed into the parse so targets such as "worksheets/sheet1.xml"
			// come out as package-absolute names.
			relationships = OpenXmlPartTypes.parse(is, getSourceUri());
			return true;
		} catch (SAXException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			return false;
		} catch (IOException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			return false;
		} finally {
			// The stream is closed on every path, including a failed parse. An error while closing
			// is dropped so it can't hide the result already chosen.
			if (is != null) try { is.close(); } catch (IOException ex) {}
		}
	}

	/**
	 * @return the relationships read, or null before {@link #doImport()} succeeded
	 */
	public OpenXmlPartTypes getRelationships() {
		return relationships;
	}

	@Override
	protected void initTagActions() {
	}

	@Override
	protected TagAction createTagAction(String tag) {
		return null;
	}

	@Override
	public String getURI() {
		// The namespace of relationships parts, which differs from the spreadsheet namespace the
		// other part importers work with.
		return "http://schemas.openxmlformats.org/package/2006/relationships";
	}
}
