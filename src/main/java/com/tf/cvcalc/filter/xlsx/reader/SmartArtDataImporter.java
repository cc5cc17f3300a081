/*
 * Accepts a SmartArt data part without parsing it. doImport adds the diagram to the document's
 * unsupported-feature list and reports success, so the rest of the package still loads.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.framework.context.ContextItem;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;

/**
 * A SmartArt diagram's data model (the diagram's points and texts) part. Diagrams are drawn from the diagram's own drawing part
 * when the package has one (see CVPartImporterFactory); without it the diagram can't be laid
 * out, so this part is not read and the diagram is reported as unsupported.
 */
public class SmartArtDataImporter extends XMLPartImporter {
	public SmartArtDataImporter(XMLPartImporter parent, CachedZipFile archive, String partPath, DocumentSession session)
			throws PartNotFoundException {
		super(parent, archive, partPath, session);
	}

	@Override
	public boolean doImport() {
		// The colours, layout and quick style importers don't report anything. The diagram is
		// therefore listed once, through its data part, rather than once for each of its parts.
		fillUnsupportedList(ContextItem.UNSUPPORTED_DIAGRAM);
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
