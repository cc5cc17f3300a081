/*
 * Turns DrawingML image references into indexes in the workbook's picture list. A pattern fill or
 * a relationship id is made into a TFPicture, the picture is added to the book's pictures, and the
 * resulting index is returned.
 */
package com.tf.cvcalc.filter.xlsx;

import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.BlipStore;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.xcom.filleffect.PatternImage;

public class CVDrawingMLBlipStore implements BlipStore {

	private XMLPartImporter importer = null;
   private Workbook book;

    /**
     * This constructor leaves both importer and book null, so both lookup methods need the other
     * constructor.
     */
    public CVDrawingMLBlipStore() {
    }

    public CVDrawingMLBlipStore(XMLPartImporter importer, Workbook book) {
        this.importer = importer;
        this.book = book;
    }

	@Override
	public int getImageIndexFromPatternIndex(int patiternIndex) {
		TFPicture picture = new PatternImage(patiternIndex, null, null).createPicture();
		return book.pictures.addPicture(picture);
	}

	@Override
	public int getImageIndexFromRelationId(String relid) {    
        // An unknown relationship id yields 0 and adds no picture.
        TFPicture picture = this.importer.getPictureBoard(relid);
        if (picture != null)
            return book.pictures.addPicture(picture );
        else
            return 0;
    }

	public int getPatternIndexFromImageIndex(int imgIndex) {
	    return 0;
    }

	public String getRelationIdFromImageIndex(int imgIndex) {
	    return null;
    }

}
