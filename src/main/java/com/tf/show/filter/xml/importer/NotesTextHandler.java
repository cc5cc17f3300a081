/*
 * Pulls the plain text of the body placeholder out of a notes part as SAX events arrive. When the
 * notes element closes, it stores that text as the note text of the context's current slide.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the body placeholder text of a notes part into the current slide's notes.
 */

public final class NotesTextHandler extends DefaultHandler {
    /**
     * Set by a ph element of type body and cleared only when the enclosing sp ends.
     */
    private boolean inBodyPlaceholder = false;
    private boolean inText = false;
    private StringBuilder notesBuilder = null;
    private ShowXmlHandler context = null;

    public NotesTextHandler(ShowXmlHandler context) {
        super();

        this.context = context;
    }

    @Override
    public final void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts) {

        if (localName.equals("ph")) {

            if (atts.getValue("type") != null && atts.getValue("type").equals("body")) {
                inBodyPlaceholder = true;
            }
            return;
        } else if (localName.equals("t")) {
            inText = true;
            return;
        } else if (localName.equals("p")) {
            if(notesBuilder != null) {
                // A newline separates paragraphs only once text has been collected, so body
                // paragraphs "A" and "B" give A, a newline, then B, with no leading newline.
                notesBuilder.append("\n");
            }
            return;
        }
    }

    @Override
    public final void endElement(final String uri, final String localName, final String tag) {

        if (localName.equals("sp")) {
            inBodyPlaceholder = false;

        } else if (localName.equals("notes")) {

            if(notesBuilder != null) {
                // A notes part with no body text gets no setNoteText call, and the builder is
                // reset for the next notes part.
                if (context.currentSlide != null)
                    context.currentSlide.getNotes().setNoteText(notesBuilder.toString());
                notesBuilder = null;
            }
        }
        // Any closing element ends text capture.
        inText = false;
    }

    @Override
    public final void characters(final char[] chars, final int start, final int length) {

        if (inBodyPlaceholder && inText) {
            if(notesBuilder == null) {
                notesBuilder = new StringBuilder();
            }
            notesBuilder.append(chars, start, length);
        }
    }
}
