/*
 * Accepts a SmartArt quick style part without reading it. doImport always reports success, and no
 * element gets an action.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;

/**
 * A SmartArt diagram's quick style part. Diagrams are drawn from the diagram's own drawing part
 * when the package has one (see CVPartImporterFactory); without it the diagram can't be laid
 * out, so this part is not read.
 */
public class SmartArtQuickStyleImporter extends XMLPartImporter {
	public SmartArtQuickStyleImporter(XMLPartImporter parent, CachedZipFile archive, String partPath, DocumentSession session)
			throws PartNotFoundException {
		super(parent, archive, partPath, session);
	}

	@Override
	public boolean doImport() {
		// Success here lets the import continue even though the style is never applied.
		return true;
	}

	@Override
	protected void initTagActions() {
	}

	@Override
	protected TagAction createTagAction(String tag) {
		return null;
	}
}
