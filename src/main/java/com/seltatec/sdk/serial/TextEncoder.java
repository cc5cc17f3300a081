/*
 * Substitution cipher over the comma-separated groups of keyString, each held in a CodeCycle. A
 * byte found in a group is replaced by the character offset places further along that group,
 * wrapping at its end, and bytes in no group are copied unchanged. decode moves back by the same
 * offset, so decoding with the encoding offset restores the group characters. getRandomKey returns
 * a new random key with the same group shape, while instances always use keyString.
 */
package com.seltatec.sdk.serial;

public class TextEncoder {
    private String keyString = "NC5HRSIOJYU,1W0K4Q96F,3D7PVZL,8AG2X,MEBT";
    private CodeCycle[] codeCycles;

    public static String getRandomKey() {
        return new RandomKeyGenerator().key;
    }

    public TextEncoder() {
        String[] codestrings = keyString.split(",");
        codeCycles = new CodeCycle[codestrings.length];
        for (int i = 0; i < codestrings.length; i++) {
            codeCycles[i] = new CodeCycle(codestrings[i]);
        }
    }

    public String getKeyString() {
        return this.keyString;
    }

    public String encode(String str) {
        return encode(str, 1);
    }

    public String encode(String str, int offset) {
        return new String(encode(str.getBytes(), offset));
    }

    public byte[] encode(byte[] bytes, int offset) {
        byte encoded[] = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            CodeCycle codeCycle = getCodeCycle(bytes[i]);
            encoded[i] = bytes[i];
            if (codeCycle.contains(bytes[i])) {
                int pos = codeCycle.chars.indexOf(bytes[i]) + offset;
                pos %= codeCycle.chars.length();
                encoded[i] = (byte) codeCycle.chars.charAt(pos);
            }
        }
        return encoded;
    }

    public String decode(String str) {
        return decode(str, 1);
    }

    public String decode(String str, int offset) {
        return new String(decode(str.getBytes(), offset));
    }

    public byte[] decode(byte[] bytes, int offset) {
        byte decoded[] = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            CodeCycle codeCycle = getCodeCycle(bytes[i]);
            decoded[i] = bytes[i];
            if (codeCycle.contains(bytes[i])) {
                // offset is reduced modulo the group length before subtracting and the length is
                // added back, so large offsets wrap: length 7, position 2, offset 10 gives 2 - 3 +
                // 7 = 6, and encoding position 6 with offset 10 gives 16 % 7 = 2.
                int pos = codeCycle.chars.indexOf(bytes[i]) - offset % codeCycle.chars.length();
                pos += codeCycle.chars.length();
                pos %= codeCycle.chars.length();
                decoded[i] = (byte) codeCycle.chars.charAt(pos);
            }
        }
        return decoded;
    }

    /**
     * Falls back to the first group when none contains the byte; encode and decode test contains
     * again, so such bytes stay unchanged.
     */
    private CodeCycle getCodeCycle(byte ch) {
        for (int i = 0; i < codeCycles.length; i++) {
            if (codeCycles[i].contains(ch)) {
                return codeCycles[i];
            }
        }
        return codeCycles[0];
    }
}
