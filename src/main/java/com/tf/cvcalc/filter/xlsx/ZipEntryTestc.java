/*
 * Writes the name of every entry in an xlsx file at a fixed path to the debug log and opens each
 * entry's stream. The first IOException ends the listing and is logged.
 */
package com.tf.cvcalc.filter.xlsx;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipEntryTestc {
	public static void main(String[] args) {
		try {
			ZipFile zipFile = new ZipFile("D:\\test.xlsx");
			Enumeration<? extends ZipEntry> en = zipFile.entries();

			while (en.hasMoreElements()) {
				ZipEntry ze = en.nextElement();
				TFLog.debug(Category.CALC, "entryName = " + ze.getName());

				zipFile.getInputStream(ze);
			}

		} catch (IOException ioe) {
			TFLog.debug(Category.CALC, ioe.getMessage(), ioe);
		}
	}

}
