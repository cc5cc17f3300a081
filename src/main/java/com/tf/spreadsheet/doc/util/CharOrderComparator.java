/*
 * Orders spreadsheet sort values of mixed types, with one shared instance per locale country. Each
 * instance loads a per-locale resource that lists characters in sort order and turns it into a
 * rank table indexed by character code. compare orders numbers by value. It orders strings first
 * by their first character, using either that rank table or a built-in Latin alphabet that places
 * ligatures and letters such as eth and thorn among a to z. When first characters tie, it falls
 * back to the locale's Collator. Booleans sort after every other kind of value.
 */
package com.tf.spreadsheet.doc.util;

import com.tf.base.TFLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.Collator;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class CharOrderComparator implements Comparator {
    private Collator collator;

    /**
     * Cache keyed by country code only, created on the first getInstance call; getInstance is
     * synchronized, which guards both the lazy creation and the lookup-then-put.
     */
    private static Map<String, CharOrderComparator> instances = null;

    /**
     * Rank of each character: 1 for the first character of the resource after the mark, 2 for the
     * next, and so on. Characters absent from the resource keep rank 0 and so sort before every
     * listed one. A character listed twice keeps its later rank.
     */
    private int[] charRank;

    /**
     * When true, compare ranks every string's first character through charRank, Latin letters
     * included; the constructor leaves it false.
     */
    public boolean charRankEnabled;

    public static final synchronized CharOrderComparator getInstance(Locale locale) {
        if (CharOrderComparator.instances == null) {
            CharOrderComparator.instances = new Hashtable<String, CharOrderComparator>();
        }
        // Locales sharing a country share an instance, so the one built for the first such locale,
        // with its collator and rank table, is returned for the rest.
        CharOrderComparator instance = instances.get(locale.getCountry());
        if (instance == null) {
            instance = new CharOrderComparator(locale);
            CharOrderComparator.instances.put(locale.getCountry(), instance);
        }
        return instance;
    }

    private CharOrderComparator(Locale currentLocale) {

        this.collator = Collator.getInstance(currentLocale);
        Reader in = null;

        StringBuffer fileName = new StringBuffer("CharOrder");

        // The full locale string picks the resource: ko_KR gives CharOrder_ko.txt and ja_JP gives
        // CharOrder_ja.txt. zh_CN and zh_TW get their own files, and every other locale, zh_HK
        // included, gets CharOrder_en.txt.
        String tmpLocale = currentLocale.toString();
        if (tmpLocale.equals("ko_KR")) {
            fileName.append("_ko");
        } else if (tmpLocale.equals("ja_JP")) {
            fileName.append("_ja");
        } else
            // ZH
                if (tmpLocale.equals("zh_CN")) {
            fileName.append("_zh_CN");
        } else if (tmpLocale.equals("zh_TW")) {
            fileName.append("_zh_TW");
        } else
        // English, zh_HK + other locales
        {
            fileName.append("_en");
        }

        fileName.append(".txt");

        try {
            String strConfigPath = "/com/tf/spreadsheet/doc/resources/sort/" + fileName.toString();
            // The resource is read as UTF-16LE one char at a time, and the first char is discarded
            // as the byte order mark before ranks are counted.
            InputStream inputStream = CharOrderComparator.class.getResourceAsStream(strConfigPath);
            in = new BufferedReader(new InputStreamReader(inputStream, "UTF-16LE"));
            // Skip BOM..
            in.read();

            // One slot per possible char value, so indexing with any char taken from a string
            // stays in range.
            this.charRank = new int[65536]; // int size * 65536 = 256k..
            int rank = 1;
            int read;
            while ((read = in.read()) >= 0) {
                this.charRank[read] = rank++;
            }
        } catch (Exception e) {
            // A failure while locating or reading the resource is only logged, and the instance is
            // still created and cached.
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
        }

        this.charRankEnabled = false;
    }

    /**
     * Compares its two arguments for order. Returns a negative integer, zero, or a positive
     * integer as the first argument is less than, equal to, or greater than the second.
     */
    public int compare(Object o1, Object o2) {
        // Any two Numbers compare by double value, so an Integer 2 and a Double 2.0 are equal.
        if (o1 instanceof Number && o2 instanceof Number) {
            if (((Number)o1).doubleValue() < ((Number)o2).doubleValue())
                return -1;
            else if (((Number)o1).doubleValue() > ((Number)o2).doubleValue())
                return 1;
            else
                return 0;
        } else if (o1 instanceof String && o2 instanceof String) {
            String n1 = (String)o1;
            String n2 = (String)o2;

            // Empty strings sort before any non-empty string, and these checks also keep charAt(0)
            // below from failing.
            if (n1.equals("") && n2.equals(""))
                return 0;
            if (!n1.equals("") && n2.equals(""))
                return 1;
            if (n1.equals("") && !n2.equals(""))
                return -1;

            int char1 = n1.charAt(0);
            int char2 = n2.charAt(0);
            // Only the first characters are ranked; strings whose first characters tie, including
            // two unlisted characters of rank 0, go to the collator in their original case.
            if (this.charRankEnabled) {
                if (this.charRank[char1] > this.charRank[char2])
                    return 1;
                if (this.charRank[char1] < this.charRank[char2])
                    return -1;
                return this.collator.compare(n1, n2);
            }

            // The built-in alphabet applies only when both first characters pass isLatinLetter; if
            // either fails, the rank table decides.
            boolean bothLatinLetters = isLatinLetter((char)char1) && isLatinLetter((char)char2);
            if (bothLatinLetters) {
                // ignore case
                if (char1 == 198)
                    char1 = 230; // ae
                if (char2 == 198)
                    char2 = 230; // ae
                if (char1 == 208)
                    char1 = 240; // eth
                if (char2 == 208)
                    char2 = 240; // eth
                if (char1 == 338)
                    char1 = 339; // oe
                if (char2 == 338)
                    char2 = 339; // oe
                if (char1 == 254)
                    char1 = 222; // thorn
                if (char2 == 254)
                    char2 = 222; // thorn

                if (char1 >= 'A' && char1 <= 'Z') {
                    char1 += 32;
                }

                if (char2 >= 'A' && char2 <= 'Z') {
                    char2 += 32;
                }

                // 1 if char1 sorts after char2, -1 if before, 0 to let the collator decide
                int onLatinChar;
                // Each special letter sits at a fixed point: ae between a and b, eth between d and
                // e, oe between o and p, sz between s and t, and thorn between t and u. The five
                // also order among themselves in that sequence. For "Œuvre" against "Paris", 338
                // folds to 0x153, char2 is 'p', and the result is -1.
                switch (char1) {
                case 0xE6: // ae
                    if (char2 == 'a') {
                        onLatinChar = 1;
                    } else if (char2 >= 'b' && char2 <= 'z' || char2 == 0xF0 || char2 == 0x153
                            || char2 == 0xDF || char2 == 0xDE) {
                        onLatinChar = -1;
                    } else {
                        onLatinChar = 0;
                    }
                    break;
                case 0xF0: // eth
                    if (char2 >= 'a' && char2 <= 'd' || char2 == 0xE6) {
                        onLatinChar = 1;
                    } else if (char2 >= 'e' && char2 <= 'z' || char2 == 0x153 || char2 == 0xDF
                            || char2 == 0xDE) {
                        onLatinChar = -1;
                    } else {
                        onLatinChar = 0;
                    }
                    break;
                case 0x153: // oe
                    if (char2 >= 'a' && char2 <= 'o' || char2 == 0xE6 || char2 == 0xF0) {
                        onLatinChar = 1;
                    } else if (char2 >= 'p' && char2 <= 'z' || char2 == 0xDF || char2 == 0xDE) {
                        onLatinChar = -1;
                    } else {
                        onLatinChar = 0;
                    }
                    break;
                case 0xDF: // sz
                    if (char2 >= 'a' && char2 <= 's' || char2 == 0xE6 || char2 == 0xF0
                            || char2 == 0x153) {
                        onLatinChar = 1;
                    } else if (char2 >= 't' && char2 <= 'z' || char2 == 0xDE) {
                        onLatinChar = -1;
                    } else {
                        onLatinChar = 0;
                    }
                    break;
                case 0xDE: // thorn
                    if (char2 >= 'a' && char2 <= 't' || char2 == 0xE6 || char2 == 0xF0
                            || char2 == 0x153 || char2 == 0xDF) {
                        onLatinChar = 1;
                    } else if (char2 >= 'u' && char2 <= 'z') {
                        onLatinChar = -1;
                    } else {
                        onLatinChar = 0;
                    }
                    break;
                default:
                    // char1 is a plain letter here, so it cannot equal a special char2 and these
                    // cases never give 0; 'a' against ae gives -1 and 'b' gives 1.
                    switch (char2) {
                    case 0xE6: // ae
                        onLatinChar = (char1 >= 'b') ? 1 : -1;
                        break;
                    case 0xF0: // eth
                        onLatinChar = (char1 >= 'e') ? 1 : -1;
                        break;
                    case 0x153: // oe
                        onLatinChar = (char1 >= 'p') ? 1 : -1;
                        break;
                    case 0xDE: // thorn
                        onLatinChar = (char1 >= 'u') ? 1 : -1;
                        break;
                    case 0xDF: // sz
                        onLatinChar = (char1 >= 't') ? 1 : -1;
                        break;
                    default:
                        if (char1 > char2) {
                            onLatinChar = 1;
                        } else if (char1 < char2) {
                            onLatinChar = -1;
                        } else {
                            onLatinChar = 0;
                        }
                        break;
                    }
                    break;
                }

                // A tie means both first letters fold to the same letter, so the collator compares
                // the upper-cased strings and case differences in later characters are removed
                // before collation.
                if (onLatinChar == 0) {
                    return this.collator.compare(n1.toUpperCase(), n2.toUpperCase());
                } else {
                    return onLatinChar;
                }
            } else {
                // x-charRank's
                int rank1 = this.charRank[char1];
                // A string starting with an unlisted character (rank 0) sorts before one starting
                // with a listed character; equal ranks go to the collator on upper-cased text.
                int rank2 = this.charRank[char2];

                if (rank1 > rank2)
                    return 1;
                if (rank1 < rank2)
                    return -1;

                return this.collator.compare(n1.toUpperCase(), n2.toUpperCase());
            }
        } else if (o1 instanceof Double && o2 instanceof String) {
            // Only a Double, not any Number, sorts before a String here; other number types paired
            // with a String reach the Comparable branch below.
            return -1;
        } else if (o1 instanceof String && o2 instanceof Double) {
            return 1;
        } else if (o1 instanceof Boolean && o2 instanceof Boolean) {
            // Booleans order false before true; equal Booleans fall through to the final return of
            // 0.
            if (((Boolean)o1).booleanValue() == false && ((Boolean)o2).booleanValue() == true) {
                return -1;
            } else if (((Boolean)o1).booleanValue() == true && ((Boolean)o2).booleanValue() == false) {
                return 1;
            }
        } else if (o1 instanceof Comparable && o2 instanceof Comparable
                && !(o1 instanceof Boolean) && !(o2 instanceof Boolean)) {
            // Pairs of different Comparable types are handed straight to compareTo.
            return ((Comparable)o1).compareTo(o2);
        } else if (o1 instanceof Boolean) {
            // A Boolean sorts after any non-Boolean value.
            return 1;
        } else if (o2 instanceof Boolean) {
            return -1;
        }
        // Pairs matching none of the branches, such as two nulls, compare as equal.
        return 0;
    }

    /**
     * Matches ASCII letters, the upper- and lower-case ae, eth, oe and thorn codes, and sz, which
     * are the letters compare places in its built-in alphabet.
     */
    private static final boolean isLatinLetter(char ch) {
        return (ch >= 'A' && ch <= 'Z'//
                || ch >= 'a' && ch <= 'z' || ch == 198 || ch == 230 || ch == 240 || ch == 208
                || ch == 338 || ch == 339 || ch == 0xDF || ch == 0xDE || ch == 0xFE);
    }
}
