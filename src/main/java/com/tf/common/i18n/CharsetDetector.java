/*
 * Gathers up to 8000 bytes from a byte array or a markable stream, optionally strips markup tags,
 * counts byte values, and then runs every registered prober over the result to choose the most
 * confident charset. A setInput call must come before detect or icuMatches; each setInput filters
 * the input again and clears the cached ICU4J results. The probers are shared static instances
 * kept in a fixed order. detect wraps each positive confidence in a CharsetMatch, sorts the
 * matches and returns the best one, or null. icuMatches runs ICU4J's detector lazily over the same
 * filtered bytes.
 */
package com.tf.common.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Guesses the charset of a byte buffer or of the start of a stream.
 */
public final class CharsetDetector {

    /**
     * Kept for reference after setInput(InputStream); detection itself only reads inputBytes.
     */
    InputStream inputStream;


    /**
     * Count of valid bytes in inputBytes; for array input this is the whole array length, which
     * may exceed 8000, so filterInput caps what it copies.
     */
    int inputLength;
    byte[] inputBytes;
    /**
     * Fixed 8000-byte buffer of what the probers see; only the first filteredLength bytes are
     * valid.
     */
    byte[] filteredBytes = new byte[8000];
    int filteredLength;

    /**
     * Indexed by unsigned byte value; at most 8000 filtered bytes means no count can pass the
     * short maximum of 32767.
     */
    short[] byteFrequencies = new short[256];

    /**
     * Set by filterInput when any filtered byte falls in 0x80 to 0x9F.
     */
    boolean hasC1Bytes = false;
    /**
     * While false, filterInput skips tag removal and tagCount stays 0, so the raw-copy branch
     * always runs.
     */
    boolean stripTags = false;


    /** ICU4J's matches for the filtered input; made on first use after each setInput. */
    private com.ibm.icu.text.CharsetMatch[] icuMatches;

    /**
     * Distinct prober names in registration order; only adjacent repeats are removed.
     */
    private static String[] charsetNames;
    private static ArrayList<CharsetProber> probers;

    static {
        // Probers run in this order in detect; because Collections.sort is stable and the list is
        // then reversed, matches that compare equal end up with the later-registered prober first.
        probers = new ArrayList<CharsetProber>();
        probers.add(new Utf8Prober());
        probers.add(new Utf16BeProber());
        probers.add(new Utf16LeProber());

        probers.add(new Utf32BeProber());
        probers.add(new Utf32LeProber());
        probers.add(new ShiftJisProber());
        
        probers.add(new Iso2022JpProber());
        probers.add(new Iso2022CnProber());
        probers.add(new Iso2022KrProber());
        
        probers.add(new Gb18030Prober());
        probers.add(new EucJpProber());
        probers.add(new EucKrProber());
        
        probers.add(new Big5Prober());
        
        probers.add(new Iso8859_1DanishProber());
        probers.add(new Iso8859_1GermanProber());
        probers.add(new Iso8859_1EnglishProber());
        probers.add(new Iso8859_1SpanishProber());
        probers.add(new Iso8859_1FrenchProber());
        probers.add(new Iso8859_1ItalianProber());
        probers.add(new Iso8859_1DutchProber());
        probers.add(new Iso8859_1NorwegianProber());
        probers.add(new Iso8859_1PortugueseProber());
        probers.add(new Iso8859_1SwedishProber());
        probers.add(new Iso8859_2CzechProber());
        probers.add(new Iso8859_2HungarianProber());
        probers.add(new Iso8859_2PolishProber());
        probers.add(new Iso8859_2RomanianProber());
        probers.add(new Iso8859_5RussianProber());
        probers.add(new Iso8859_6ArabicProber());
        probers.add(new Iso8859_7GreekProber());
        probers.add(new Iso8859_8IHebrewProber());
        probers.add(new Iso8859_8HebrewProber());
        probers.add(new Windows1251RussianProber());        
        probers.add(new Windows1256ArabicProber());
        probers.add(new Koi8RRussianProber());
        probers.add(new Iso8859_9TurkishProber());
        probers.add(new Ibm424RtlHebrewProber());
        probers.add(new Ibm424LtrHebrewProber());
        probers.add(new Ibm420RtlArabicProber());
        probers.add(new Ibm420LtrArabicProber());
        
        // Sized to the prober count as an upper bound, then trimmed to i entries below.
        String[] names = new String[probers.size()];

        // collect the prober names, skipping consecutive duplicates
        int i = 0;
        for (int j = 0; j < probers.size(); j++) {
            String name = probers.get(j).getName();
            // For prober names A, A, B the second A is skipped, i ends at 2 and charsetNames
            // becomes {A, B}.
            if (i == 0 || !name.equals(names[i - 1]))
                names[i++] = name;
        }
        charsetNames = new String[i];
        System.arraycopy(names, 0, charsetNames, 0, i);
    }

    /**
     * Keeps a reference to the caller's array rather than a copy; a null buf throws
     * NullPointerException at buf.length.
     */
    public final CharsetDetector setInput(byte[] buf) {

        inputBytes = buf;
        inputLength = buf.length;

        filterInput();
        return this;
    }

    public final CharsetDetector setInput(InputStream in) throws IOException {

        inputStream = in;
        // The read-ahead is bracketed by mark(8000) and reset() so the caller can re-read the
        // stream from its start; a stream without mark support fails at reset with IOException.
        inputStream.mark(8000);
        inputBytes = new byte[8000];
        inputLength = 0;

        int remainingLength = 8000;
        while (remainingLength > 0) {
            int read = inputStream.read(inputBytes, inputLength, remainingLength);
            // Stops on end of stream or a zero-length read, so inputLength may be less than 8000.
            if (read <= 0) {
                break;
            }
            inputLength += read;
            remainingLength -= read;
        }
        inputStream.reset();

        filterInput();

          return this;
    }

    public final CharsetMatch detect() {
        
        ArrayList<CharsetMatch> resultList = new ArrayList<CharsetMatch>();

        for(int i = 0; i < probers.size(); ++i) {

            CharsetProber prober = probers.get(i);

            // The mask keeps the low 8 bits, so the confidence is treated as an unsigned value
            // from 0 to 255.
            int confidence = 
                prober.probe(this) & 0xFF;
            
            // Zero means "not this charset" in the prober contract, so such probers get no match.
            if(confidence > 0) {
                CharsetMatch result = new CharsetMatch(this, prober, confidence);
                resultList.add(result);
            }
        }
    
        Collections.sort(resultList);
        // The sort is ascending by CharsetMatch's own ordering; reversing puts the best match at
        // index 0.
        Collections.reverse(resultList);

        CharsetMatch[] results = resultList.toArray(new CharsetMatch[resultList.size()]);        
        
        // toArray never returns null here; an empty list, meaning no prober reported confidence,
        // gives a null result.
        return (results == null || results.length == 0) ? null : results[0];
    }


    private void filterInput()
    {
        // Both counters stay 0 when stripTags is false.
        int tagCount = 0, tagStack = 0;
        if (stripTags)
        {
            boolean inTag = false;
            int outLen = 0;
            // Stops at the end of input or once 8000 filtered bytes have been written.
            for (int startPos = 0; startPos < inputLength && outLen < filteredBytes.length; startPos++)
            {
                byte newChar = inputBytes[startPos];
                if (newChar == (byte) '<')
                {
                    // A '<' seen while already inside a tag counts as nesting.
                    if (inTag)
                        tagStack++;
                    inTag = true;
                    tagCount++;
                }
                if (!inTag)
                {
                    filteredBytes[outLen++] = newChar;
                }
                // The '>' is checked after copying, so a closing '>' that ends a tag is never
                // copied.
                if (newChar == (byte) '>')
                    inTag = false;
            }
            filteredLength = outLen;
        }
        // too few or badly nested tags, or too little text left: use the raw bytes
        if (tagCount < 5 || (tagCount / 5) < tagStack || (filteredLength < 100 && inputLength > 600))
        {
            // Caps the copy at 8000 bytes, the size of filteredBytes.
            int rawLength = inputLength > 8000 ? 8000 : inputLength;
            int outLen = 0;
            for (int startPos = 0; startPos < rawLength; startPos++)
            {
                byte newChar = inputBytes[startPos];
                filteredBytes[startPos] = newChar;
                outLen++;
            }
            filteredLength = outLen;
        }
        // Counts are cleared because the same detector may be given new input.
        Arrays.fill(byteFrequencies, (short) 0);
        for (int i = 0; i < filteredLength; i++)
            byteFrequencies[filteredBytes[i] & 0xff]++;

        // Cached ICU results belonged to the previous input.
        icuMatches = null;
        hasC1Bytes = false;
        // Bytes 128 to 159 are the C1 control range.
        for (int i = 128; i <= 159; i++)
        {
            if (byteFrequencies[i] != 0)
            {
                hasC1Bytes = true;
                break;
            }
        }
    }

    final com.ibm.icu.text.CharsetMatch[] icuMatches() {
        if (icuMatches == null) {
            // Copies exactly filteredLength bytes because ICU4J reads the whole array it is given.
            byte[] input = new byte[filteredLength];
            System.arraycopy(filteredBytes, 0, input, 0, filteredLength);
            com.ibm.icu.text.CharsetDetector icu = new com.ibm.icu.text.CharsetDetector();
            icu.setText(input);
            icuMatches = icu.detectAll();
        }
        // Returns the cached array itself, which is reused until the next setInput.
        return icuMatches;
    }
}
