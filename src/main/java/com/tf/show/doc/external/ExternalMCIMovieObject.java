/*
 * Identifies a movie by its URI string: two such objects are equal when their uri strings are
 * equal, and all of them share one class-based hash code.
 */
package com.tf.show.doc.external;

public class ExternalMCIMovieObject extends ExternalObject {

    public String uri;

    public ExternalMCIMovieObject(String uri) {

        this.uri = uri;
    }

    public boolean equals(Object obj) {

        if (obj instanceof ExternalMCIMovieObject) {

            ExternalMCIMovieObject that = (ExternalMCIMovieObject) obj;
            return uri.equals(that.uri);

        } else {

            return false;

        }
    }

    public int hashCode() {

        return ExternalMCIMovieObject.class.hashCode();
    }

}
