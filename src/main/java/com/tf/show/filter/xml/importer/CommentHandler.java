package com.tf.show.filter.xml.importer;

import com.tf.drawing.util.UnitConverter;
import com.tf.show.doc.CommentAuthor;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.util.IsoDateUtil;

import com.tf.awt.Point;
import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is a sub handler of PptxHandler to parse comments.
 */
public final class CommentHandler extends DefaultHandler {

    /** A current comment who will be added to ShowDoc. */
    private com.tf.show.doc.ShowComment currentComment;

    /** A builder for comment's texts. */
    private StringBuilder textBuffer;

    /** A context for this handler processing. */
    private ShowXmlHandler context = null;

    /** A current pointing tag. */
    private String currentTag = null;

    /**
     * @param context
     *            a context for manipulating
     */
    public CommentHandler(ShowXmlHandler context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attrs) {
        // Remembered so characters() collects text only while inside a "text" element; it is reset
        // on every end tag.
        currentTag = localName;

        if (localName.equals("cmAuthorLst")) {
        } else if (localName.equals("cmAuthor")) {
            parseCommentAuthor(attrs);
        } else if (localName.equals("cmLst")) {
        } else if (localName.equals("cm")) {
            parseComment(attrs);
        } else if (localName.equals("pos")) {
            parseShapePosition(attrs);
        } else if (localName.equals("text")) {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (localName.equals("cmAuthorLst")) {
        } else if (localName.equals("cmAuthor")) {
        } else if (localName.equals("cmLst")) {
        } else if (localName.equals("cm")) {
            // The comment built at the "cm" start is attached to the current slide here and
            // cleared, so "pos" and "text" must come between them.
            context.currentSlide.addComment(currentComment);
            currentComment = null;
        } else if (localName.equals("pos")) {
        } else if (localName.equals("text")) {
            StringBuilder builder = getTextBuffer();
            currentComment.setCommentText(builder);
            // The shared buffer is emptied after each comment so the next comment's text starts
            // fresh.
            builder.delete(0, builder.length());
        }

        currentTag = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void characters(char[] ch, int start, int length) {
        if (currentTag == null) {
            return;
        }

        if (currentTag.equals("text")) {
            // SAX may deliver one text node in several chunks, so they are appended rather than
            // replaced.
            getTextBuffer().append(ch, start, length);
        }
    }

    /**
     * Parses the author tag of comment.
     * 
     * @param attrs
     *            a attribute of a tag
     */
    private void parseCommentAuthor(Attributes attrs) {
        // Integer.valueOf throws on a missing or non-numeric id, clrIdx or lastIdx.
        int authorId = Integer.valueOf(attrs.getValue("id"));
        int colorIndex = Integer.valueOf(attrs.getValue("clrIdx"));
        int lastIndex = Integer.valueOf(attrs.getValue("lastIdx"));
        String name = attrs.getValue("name");
        String initials = attrs.getValue("initials");
        CommentAuthor author = new CommentAuthor(name, initials, colorIndex, lastIndex);

        ShowDoc showDoc = context.pptxHandler.showDoc;
        if (showDoc != null) {
            // Authors are cached by id so later "cm" elements can refer to them through authorId.
            showDoc.putCache(authorId, author);
        }
    }

    /**
     * Parses the tag of comment.
     * 
     * @param attrs
     *            a attribute of a tag
     */
    private void parseComment(Attributes attrs) {
        int idx = Integer.valueOf(attrs.getValue("idx"));
        int authorId = Integer.valueOf(attrs.getValue("authorId"));
        String date = attrs.getValue("dt");

        try {
            currentComment = new com.tf.show.doc.ShowComment(context.currentSlide, authorId, idx);
            // An unparsable "dt" aborts the parse with an unchecked exception instead of leaving
            // the comment without a date.
            currentComment.setDate(IsoDateUtil.parseIsoDate(date));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses the shape position of comment.
     * 
     * @param attrs
     *            a attribute of a tag
     */
    private void parseShapePosition(Attributes attrs) {
        // Positions in the file are converted with UnitConverter before being stored as the
        // comment anchor.
        int x = com.tf.show.util.UnitConverter.emuToTwips(Long.parseLong(attrs.getValue("x")));
        int y = com.tf.show.util.UnitConverter.emuToTwips(Long.parseLong(attrs.getValue("y")));
        currentComment.anchor = new Point(x, y);
    }

    /**
     * @return builder
     */
    private StringBuilder getTextBuffer() {
        if (textBuffer == null) {
            textBuffer = new StringBuilder();
        }

        return textBuffer;
    }

}
