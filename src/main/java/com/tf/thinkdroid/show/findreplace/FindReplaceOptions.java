/*
 * Plain mutable holder of two search flags, both false until set.
 */
package com.tf.thinkdroid.show.findreplace;

/** The find bar's search options. */
public final class FindReplaceOptions {

  public boolean caseSensitive;

  public boolean wholeWord;
}
