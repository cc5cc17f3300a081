/*
 * Registers "notesMasterIdLst" with BaseElementHandler and overrides no callback, so the notes
 * master list is accepted and not followed.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:notesMasterIdLst: the notes master list. The notes are read from each slide's notes part
 * (NotesTextHandler): The reader keeps nothing of it: the handler only registers the element, so
 * its content is not reported as unmapped.
 */
final class NotesMasterIdLstHandler extends BaseElementHandler {

    NotesMasterIdLstHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"notesMasterIdLst"});
    }
}
