package com.tf.show.filter.xml.handler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class handles the contents of a notes slide's text.
 */
public final class NotesHandler extends DefaultHandler {

    private boolean inBodyPlaceholder = false;
    private boolean inTextRun = false;
    private StringBuilder notesText = null;
    private ParseContext context = null;

    public NotesHandler(ParseContext context) {
        this.context =  context;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equals("ph")) {
            String type = attributes.getValue("type");
            if (type != null && type.equals("body")) {
                //flag the beginning of the body placeholder so that the characters callback
                //collects the speaker notes text.
                inBodyPlaceholder = true;
            }
        }
        else if (localName.equals("t")) {
            //flag the notesText between the beginning and ending <a:t> tags
            inTextRun = true;
        }
        else if (localName.equals("p")) {
            //separate paragraphs of the speaker notes text with a new line
            if (notesText != null) {
                notesText.append("\n");
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // characters may fire several times per run, so the text is appended rather than replaced.
        if (inBodyPlaceholder && inTextRun) {
            if (notesText == null) {
                notesText = new StringBuilder();
            }
            notesText.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName){
        // Leaving any sp ends the body placeholder, including shapes nested inside it.
        if (localName.equals("sp")) {
            inBodyPlaceholder = false;
        }
        else if (localName.equals("notes") && notesText != null) {
            // The text is applied once at the end of notes and then reset, so the next notes part
            // starts empty.
            if (context.currentSlide != null) {
                context.currentSlide.getNotes().setNoteText(notesText.toString());
            }
            notesText = null;
        }

        // Any end tag closes the text run.
        inTextRun = false;
    }
}
