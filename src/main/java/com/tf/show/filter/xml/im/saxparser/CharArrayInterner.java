/*
 * Turns ranges of a char array into shared String objects, so equal text read in more than one
 * place yields one String instance. There are three separate caches, and cacheId picks which one
 * is used. Each cache maps a bucket key, built from the length and the first character, to a list
 * of entries. A lookup compares each entry in the bucket in full and returns the stored String
 * when one matches. When none matches, it copies the range and stores it as a new entry.
 */
package com.tf.show.filter.xml.im.saxparser;

import com.tf.common.util.algo.SparseArray;

import java.util.ArrayList;

public final class CharArrayInterner {
  private SparseArray<ArrayList<InternEntry>> firstCache = new SparseArray();
  private SparseArray<ArrayList<InternEntry>> secondCache = new SparseArray();
  private SparseArray<ArrayList<InternEntry>> thirdCache = new SparseArray();

  /**
   * Repeated calls with equal characters and the same cacheId return the same String object. A
   * zero length returns the empty string before any array or cache access.
   */
  public final String intern(char[] ch, int start, int length, int cacheId) {
    if (length == 0) {
      return "";
    }

    SparseArray<ArrayList<InternEntry>> cache = null;
    switch (cacheId) {
      case 0: cache = this.firstCache; break;
      case 1: cache = this.secondCache; break;
      case 2: cache = this.thirdCache; break;
    }

    // Buckets are keyed by the length and the first character
    int key = length * 66 + ch[start];

    // Different inputs can share a key: "a" followed by another letter gives 2*66+97=229, and a
    // single char 163 gives 66+163=229. This does no harm, because the loop below compares
    // contents and length.
    ArrayList entries = (ArrayList)cache.get(key);
    if (entries == null) {
      entries = new ArrayList();
      cache.put(key, entries);
    }
    for (int i = 0; i < entries.size(); i++) {
      InternEntry e = (InternEntry)entries.get(i);
      if (e.chars.length == length && regionMatches(ch, e.chars, start, length)) {
        return e.text;
      }
    }
    // Copying the range means the entry does not change if the caller's buffer changes afterwards.
    InternEntry e = new InternEntry(this, (byte) 0);
    e.chars = new char[length];

    System.arraycopy(ch, start, e.chars, 0, length);
    e.text = String.valueOf(e.chars);

    entries.add(e);
    return e.text;
  }

  /**
   * Compares length chars of text, starting at target, with subText starting at 0. The caller has
   * already checked that subText has exactly length chars.
   */
  private static boolean regionMatches(char[] text, char[] subText, int target, int length) {
    for (int i = 0; i < length; i++) {
      if (text[target] != subText[i]) {
        return false;
      }
      target++;
    }

    return true;
  }
}
