/*
 * Turns a comment part into slide comments. Author entries are cached in the show document by id,
 * and each cm element becomes a ShowComment attached to the context's current slide. startElement
 * builds the comment and sets its date and anchor, characters collects the body while a text
 * element is open, and endElement stores that text and adds the finished comment to the slide. A
 * pos or text element must sit inside a cm element, because both use the comment that cm created.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.util.UnitConverter;
import com.tf.show.doc.CommentAuthor;
import com.tf.show.doc.ShowComment;
import com.tf.show.util.DateParser;

import com.tf.awt.Point;
import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class CommentHandler extends DefaultHandler {
    
    /**
     * Holds the comment being built. It is set when a cm element starts and cleared once that
     * comment has been added to the slide.
     */
    private ShowComment currentComment;
    private StringBuilder textBuffer;
    private ParseContext context = null;
    /**
     * Local name of the most recently started element. Every end tag clears it, so characters are
     * only gathered while the innermost open element is text.
     */
    private String currentTag = null;

    public CommentHandler(ParseContext context) {
        this.context = context;
    }
    
    /**
     * The builder is created on first use and then shared by every comment in the part.
     */
    private StringBuilder textBuffer() {
        if (textBuffer == null)
            textBuffer = new StringBuilder();
        
        return textBuffer;
    }
    
    @Override
    public final void characters(char[] s, int offset, int length) {
        if (currentTag != null && currentTag.equals("text")) {
            textBuffer().append(s, offset, length);
        }
    }
    
    @Override
    public final void endElement (String uri, String localName, String qName) {
        
        if (localName.equals("cmAuthorLst") ||
            localName.equals("cmAuthor") ||
            localName.equals("cmLst")) {
        }  else if (localName.equals("cm")) {
            // The comment is added to the current slide before it is cleared.
            context.currentSlide.addComment(currentComment);
            currentComment = null;
        } else if (localName.equals("pos")) {
        } else if (localName.equals("text")) {
            final StringBuilder sb = textBuffer(); 
            currentComment.setCommentText(sb);
            // The same builder is reused for each comment, so it is emptied once handed over and
            // the next comment's text starts blank.
            sb.delete(0, sb.length());
        }
        currentTag = null;
    }
    @Override
    public final void startElement (String uri, String localName, 
                              String qName, Attributes attributes) {
        currentTag = localName;
        
        if (localName.equals("cmAuthorLst")) {
        } else if (localName.equals("cmAuthor")) {
            // A missing or non-numeric id, clrIdx or lastIdx makes Integer.valueOf throw
            // NumberFormatException, which propagates out of the parser.
            final int id = Integer.valueOf(attributes.getValue("id"));
            final int clrIdx = Integer.valueOf(attributes.getValue("clrIdx"));
            final int lastIdx = Integer.valueOf(attributes.getValue("lastIdx"));
            final String name = attributes.getValue("name");
            final String initials = attributes.getValue("initials");
            
            final CommentAuthor author = new CommentAuthor(name, initials, clrIdx,lastIdx);
            // The author is cached under its id only when a show document exists; otherwise it is
            // dropped.
            if(context.pptxHandler.showDoc !=null) 
                context.pptxHandler.showDoc.putCache(id, author);
        } else if (localName.equals("cmLst")) {
        }  else if (localName.equals("cm")) {
            final int idx = Integer.valueOf(attributes.getValue("idx"));
            final int authorId = Integer.valueOf(attributes.getValue("authorId"));
            final String dt= attributes.getValue("dt");
            try {
                currentComment = new ShowComment(context.currentSlide, authorId, idx);
                currentComment.setDate(DateParser.parse(dt));
            } catch (ParseException e) {
                // An unparsable date is rethrown unchecked because this override declares no
                // checked exceptions, so the rest of the part is not read.
                throw new RuntimeException(e);
            }
        } else if (localName.equals("pos")) {
            final int x = com.tf.show.util.UnitConverter.emuToTwips(Long.parseLong(attributes.getValue("x")));
            final int y =  com.tf.show.util.UnitConverter.emuToTwips(Long.parseLong(attributes.getValue("y")));
            // A later pos element inside the same comment replaces the earlier anchor.
            currentComment.anchor = new Point(x, y);
        }
    }
}
