package com.tf.show.doc;

import com.tf.show.util.IsoDateUtil;

import com.tf.awt.Point;
import java.io.Serializable;
import java.util.Date;

/**
 * class as a container of comment data
 */
public class ShowComment implements Serializable, Cloneable {
    
    /**
     * The slide is not serialized, so after deserializing it is null until set again, and
     * getButtonText would fail.
     */
    public transient Slide slide;
    public Point anchor;
    public StringBuilder comment;
    
    public int authorId;
    public int commentIndex;
    private Date date;
    private String dateString;
	private String buttonText;
    
    public boolean isSelected;
    
    /**
     * constructor
     * 
     */
    public ShowComment(Slide slide, int authorId, int commentId) {
        this.slide = slide;
        this.authorId = authorId;
        this.commentIndex = commentId;
        
        comment = new StringBuilder();
    }
    
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        return copy();
    }
    
    /**
     * Each comment have an unique id which cannot be a same on an other
     * comment.
     */
    public final long getId() {
        // The author id fills the high 32 bits; a negative comment index would sign-extend and
        // overwrite them, so indexes are expected to be non-negative. For example author 2 and
        // index 5 give 0x0000000200000005.
        return ((long) authorId << 32) | commentIndex;
    }
    
    /**
     * Set the date when the comment was made.
     */
    public final void setDate(Date newDate) {
        this.date = newDate;
        // Clearing the cached string makes the next getDateString format the new date.
        this.dateString = null;
    }
    
    /**
     * If you set text it's need to be set by this setter.
     */
    public final void setCommentText(CharSequence commentText) {
        if (commentText == null) {
            commentText = "";
        }
        comment.delete(0, comment.length());
        comment.append(commentText);
    }
    
    /**
     * Get main date string for Show..
     * 
     * @return String
     */
    public final String getDateString() {
        if (dateString == null) {
            // Only the date part before the "T" of the ISO form is kept.
            dateString = IsoDateUtil.formatIsoDate(date).split("T")[0];
        }
        return dateString;
    }
    
    /**
     * Only call when needed. This is used for rendering comment button.
     */
    public final String getButtonText() {
        if (buttonText == null) {
            // The text is cached after the first call, so later changes to the author initials or
            // index are not shown.
            buttonText = slide.doc.getCache(authorId).initials + commentIndex;
        }
        return buttonText;
    }
    
    @Override
    public String toString() {
        return "<ShowComment" +
                " authorId=" + authorId +
                " comment index=" + commentIndex +
                " date=" +date +
                " anchor=" + anchor +
                " comment=" + comment + ">";
    }
    
    public final ShowComment copy() {
        ShowComment copy = new ShowComment(slide, authorId, commentIndex);
        // Date and anchor are copied deeply and must not be null here, or a NullPointerException
        // is thrown.
        copy.setDate(new Date(date.getTime()));
        copy.anchor = new Point(anchor.x, anchor.y);
        copy.setCommentText(comment);
        return copy;
    }
}
