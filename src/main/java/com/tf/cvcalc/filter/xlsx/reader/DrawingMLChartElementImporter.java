/*
 * Handles the chart references met while a drawing part is parsed. It opens no part of its own,
 * since init only records the path. It reacts to the chart element in the DrawingML chart
 * namespace, passing that element's relationship id to the preceding drawing importer's
 * registerImporter, and gives every other element the do-nothing action.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * Reads the chart elements inside a drawing part (c:chart in a graphic frame's a:graphicData): the chart
 * part the element names (r:id, a relationship of the drawing part) is handed to the drawing importer
 * that owns the frame, which queues its importer for the frame's shape.
 */
public class DrawingMLChartElementImporter extends XMLPartImporter {

	/** The drawing importer whose current shape is the chart's frame. */
	private DrawingMLGeneralDrawingImporter precedingImporter;

	public DrawingMLChartElementImporter(XMLPartImporter parent, CachedZipFile archive, String path,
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
		return "http://schemas.openxmlformats.org/drawingml/2006/chart";
	}

	@Override
	protected void initTagActions() {
		actions.put("chart", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				String id = CVWorkbookImporter.getRelationshipId(atts);
				// Both the id and the preceding importer are needed: a chart element without r:id,
				// or one read before setPrecedingImporter is called, is ignored.
				if (id != null && precedingImporter != null) {
					precedingImporter.registerImporter(id);
				}
			}
		});
	}

	@Override
	protected TagAction createTagAction(String tag) {
		return DUMMY_ACTION;
	}
}
