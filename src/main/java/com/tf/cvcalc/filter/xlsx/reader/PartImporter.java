package com.tf.cvcalc.filter.xlsx.reader;

/**
 * Reads one part of an OpenXML package into the document model.
 */
public interface PartImporter {
	/**
	 * @return the file name of the part (e.g. "sheet1.xml")
	 */
	String getName();

	/**
	 * @return the folder of the part in the package, ending with '/' (e.g. "xl/worksheets/")
	 */
	String getPath();

	/**
	 * Reads the part.
	 * 
	 * @return false when the part could not be read
	 */
	boolean doImport();
}
