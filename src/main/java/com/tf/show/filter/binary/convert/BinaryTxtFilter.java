/*
 * Converts a binary source into a SimpleShowDoc by exporting slide text from the PersistDirectory
 * stored under the source's persist-directory property.
 */
package com.tf.show.filter.binary.convert;

import com.tf.show.extra.simple.SimpleShowDoc;
import com.tf.show.filter.ShowFilter;
import com.tf.show.filter.binary.importer.PersistDirectory;
import com.seltatec.io.BinarySource;

public class BinaryTxtFilter implements ShowFilter {

    /**
     *
     * @param source
     * @return SimpleShowDoc, or null if the conversion failed
     */
    public SimpleShowDoc filter(BinarySource source) {
        SimpleShowDoc fileDoc = null;

        try {
            fileDoc = new SimpleShowDoc();
            SlideTextExporter.exportSlides((PersistDirectory)source.getProperty("com.tf.show.persist.directory"), fileDoc);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a ClassCastException when that property holds another type,
            // discards the partly filled document so callers receive null.
            fileDoc = null;
        }
        return fileDoc;
    }
    
}
