/*
 * Adds nothing to the platform importer except a constructor that requires a ShowActivity, so only
 * the presentation viewer can build one.
 */
package com.tf.thinkdroid.show;

import com.tf.common.framework.documentloader.AndroidDocumentImporter;

/**
 * The document importer of the presentation viewer: the platform importer bound to the show
 * activity, which reads through the activity's ShowDocumentLoader.
 */
public class ShowDocumentImporter extends AndroidDocumentImporter {

    public ShowDocumentImporter(ShowActivity activity) {
        super(activity);
    }
}
