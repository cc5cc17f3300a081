/*
 * Collects comment records as the part is parsed. A comment element's start sets the cell from its
 * ref and empties the text buffer, each t inside it appends its characters, and the comment's end
 * adds a CommentData with no formatting runs. The text of several t runs is joined into one
 * string, so rich text arrives as plain text. CVWorksheetImporter2 reads the list after doImport
 * and gives it to the VML importer.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.seltatec.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads a sheet's comments part (xl/commentsN.xml): the cell and the text of each comment. The
 * comments become the sheet's comments when the sheet's VML drawing, which holds their frames, is
 * read ({@link CalcVmlImporter#setCommentDataList(List)}).
 */
public class CommentImporter extends XMLPartImporter {
	private final List<CommentData> comments = new ArrayList<CommentData>();

	private int row = -1;
	private int col = -1;
	private final StringBuilder text = new StringBuilder();
	private boolean inText;

	public CommentImporter(XMLPartImporter parent, CachedZipFile archive, String partPath, SpreadsheetSheet sheet,
			DocumentSession session) throws PartNotFoundException {
		super(parent, archive, partPath, session);
	}

	/**
	 * @return the comments read, in document order
	 */
	public List<CommentData> getCommentDataList() {
		return comments;
	}

	@Override
	protected void initTagActions() {
		actions.put("comment", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				int[] rc = null;
				String ref = atts.getValue("ref");
				if (ref != null) {
					rc = CVWorksheetImporter2.parseCellRef(ref);
				}
				// A missing or unreadable ref gives -1, and the comment is then dropped at its
				// end.
				row = rc != null ? rc[0] : -1;
				col = rc != null ? rc[1] : -1;
				text.setLength(0);
			}

			@Override
			public void end(String name) {
				if (row >= 0 && col >= 0) {
					comments.add(new CommentData(row, col, text.toString(), null));
				}
			}
		});
		actions.put("t", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				inText = true;
			}

			@Override
			public void characters(char[] ch, int start, int len) {
				// inText limits collection to the characters this action receives between a t's
				// start and its end.
				if (inText) {
					text.append(ch, start, len);
				}
			}

			@Override
			public void end(String name) {
				inText = false;
			}
		});
	}

	@Override
	protected TagAction createTagAction(String tag) {
		return DUMMY_ACTION;
	}
}
