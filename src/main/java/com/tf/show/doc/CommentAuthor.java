/*
 * A serializable holder whose fields are public and set directly. toString joins name and
 * initials; for example, "Guest" and "G" give "Guest (G)".
 */
package com.tf.show.doc;

import java.io.Serializable;

/**
 * The author of comments: name, initials, colour index and the index of the author's last
 * comment.
 */
public class CommentAuthor implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String initials;
    public int colorIndex;
    public int lastIndex;

    /**
     * The parameters follow the field order: name, initials, colour index, last index.
     */
    public CommentAuthor(String name, String initials, int colorIndex, int lastIndex) {
        this.name = name;
        this.initials = initials;
        this.colorIndex = colorIndex;
        this.lastIndex = lastIndex;
    }

    @Override
    public String toString() {
        return name + " (" + initials + ")";
    }
}
