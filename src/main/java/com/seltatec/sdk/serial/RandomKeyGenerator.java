/*
 * Builds key as a random ordering of the 36 characters 0-9 and A-Z, drawn with SecureRandom.
 * Commas follow the 11th, 20th, 27th and 32nd characters, so the groups hold 11, 9, 7, 5 and 4
 * characters. fillPool must run first because shuffle empties the pool.
 */
package com.seltatec.sdk.serial;

import java.security.SecureRandom;
import java.util.Vector;

final class RandomKeyGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    String key;

    private Vector<Character> pool;

    RandomKeyGenerator() {
        fillPool();
        shuffle();
    }

    private void fillPool() {
        Character allchars[] = new Character[36];
        pool = new Vector<>();

        for (int i = 0; i < allchars.length; i++) {
        	/** 48 = 0 */
        	/** 65 = A */
            if (i < 10) {
                allchars[i] = new Character((char) (48 + i));
            } else {
                allchars[i] = new Character((char) (65 + i - 10));
            }
            pool.add(allchars[i]);
        }
    }

    private void shuffle() {
        StringBuffer sb = new StringBuffer();
        int i = 0;

        while (pool.size() > 0) {
            // Each draw removes its character, so every pool character appears exactly once.
            int pos = RANDOM.nextInt(pool.size());
            sb.append(pool.elementAt(pos));
            pool.removeElementAt(pos);

            /** key string grouping */
            if (++i == 11 || i == 20 || i == 27 || i == 32) {
                sb.append(',');
            }
        }

        key = sb.toString();
    }
}
