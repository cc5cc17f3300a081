package com.tf.thinkdroid.common.widget.wiktionary;

/**
 * Looks a word up in a dictionary (the online Wiktionary) in a language.
 */
public interface IDicContentHelper {
    /**
     * @return the word's definition as text, or null when the dictionary has none
     * @throws IDicContentHelper$ApiException when the dictionary can't be asked or answers badly
     * @throws IDicContentHelper$ParseException when its answer can't be read
     */
    String lookup(IDicContentHelper$Languages language, String word)
            throws IDicContentHelper$ApiException, IDicContentHelper$ParseException;
}
