/*
 * Registers "notesMasterId" with BaseElementHandler and overrides no callback, so the notes master
 * relationship is accepted and not followed.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:notesMasterId: the relationship of the notes master. The notes are read from each slide's notes
 * part (NotesTextHandler): The reader keeps nothing of it: the handler only registers the element,
 * so its content is not reported as unmapped.
 */
final class NotesMasterIdHandler extends BaseElementHandler {

    NotesMasterIdHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"notesMasterId"});
    }
}
