/*
 * Handles the diagram references met while a drawing part is parsed. It reacts only to relIds in
 * the DrawingML diagram namespace, whose up to four relationship ids go to the preceding drawing
 * importer's registerImporter. Like the chart element importer, it opens no part of its own and
 * ignores relIds until setPrecedingImporter has been called.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * Reads the diagram elements inside a drawing part (dgm:relIds in a graphic frame's a:graphicData): the
 * diagram's data, layout, quick style and colours parts (r:dm, r:lo, r:qs, r:cs, relationships of the
 * drawing part) are handed, in that order, to the drawing importer that owns the frame.
 */
public class DrawingMLDiagramElementImporter extends XMLPartImporter {

	/** The drawing importer whose current shape is the diagram's frame. */
	private DrawingMLGeneralDrawingImporter precedingImporter;

	public DrawingMLDiagramElementImporter(XMLPartImporter parent, CachedZipFile archive, String path,
			DocumentSession session) throws PartNotFoundException {
		super(parent, archive, path, session);
	}

	/**
	 * The elements live in the drawing part: there is no part of its own to open, the path is the
	 * drawing part's folder.
	 */
	@Override
	protected void init(String partPath) {
		this.path = partPath;
	}

	public void setPrecedingImporter(DrawingMLGeneralDrawingImporter precedingImporter) {
		this.precedingImporter = precedingImporter;
	}

	@Override
	public String getURI() {
		return "http://schemas.openxmlformats.org/drawingml/2006/diagram";
	}

	@Override
	protected void initTagActions() {
		actions.put("relIds", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				if (precedingImporter == null) {
					return;
				}
				// An absent attribute is skipped without moving the others, e.g. relIds with only
				// r:dm and r:cs registers two ids, dm first.
				String[] kinds = { "dm", "lo", "qs", "cs" };
				for (String kind : kinds) {
					// Unlike getRelationshipId, only the namespaced lookup is tried, so these ids
					// are found only when the parser reports namespace URIs.
					String id = atts.getValue(CVWorkbookImporter.NS_RELATIONSHIPS, kind);
					if (id != null) {
						precedingImporter.registerImporter(id);
					}
				}
			}
		});
	}

	@Override
	protected TagAction createTagAction(String tag) {
		return DUMMY_ACTION;
	}
}
