package com.tf.show.filter.xml.handler;

import com.tf.show.extra.simple.SimpleShowDoc;
import com.tf.show.filter.ShowFilter;
import com.seltatec.io.BinarySource;

/*
 * 
 * Instance of this class will read the given pptx file instance of BinarySource
 * and extracts the textual information and loads it the simple show doc.
 * 
 */
public class XmlTxtFilter implements ShowFilter {

    /**
     * Opens the given PPTX file, read a text and set on SimpleShowDoc.
     * 
     * @param binary
     *            the PPTX file to be loaded and converted.
     * @return SimpleShowDoc filtered text information.
     */
    public SimpleShowDoc filter(BinarySource binary) {
		
		SimpleShowDoc simpleShowDoc = null;
		
		try {
		    // Any failure is printed and null is returned instead of a partial result.
		    simpleShowDoc = new SlideListener().readDocument(binary);
		} catch ( Exception e ) {
		    e.printStackTrace();
		}
		
		return simpleShowDoc;
    }

}
