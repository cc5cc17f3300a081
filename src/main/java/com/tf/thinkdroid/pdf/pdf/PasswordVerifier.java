package com.tf.thinkdroid.pdf.pdf;

/**
 * Authenticates owner and user passwords against the encryption
 * information stored in a PDF file and computes the file
 * encryption key.
 *
 */
final class PasswordVerifier {

    /** The password padding used for this encryption method. */
    private static final byte[] padding = new byte[] {
        (byte) '(', (byte) 0xbf, (byte) 'N', (byte) '^', (byte) 'N', (byte) 'u', (byte) 0x8a, (byte) 'A',
        (byte) 'd', (byte) 0x00, (byte) 'N', (byte) 'V', (byte) 0xff, (byte) 0xfa, (byte) 0x01, (byte) 0x08,
        (byte) '.', (byte) '.', (byte) 0x00, (byte) 0xb6, (byte) 0xd0, (byte) 'h', (byte) '>', (byte) 0x80,
        (byte) '/', (byte) 0x0c, (byte) 0xa9, (byte) 0xfe, (byte) 'd', (byte) 'S', (byte) 'i', (byte) 'z'
    };

    /**
     * Authenticates the supplied passwords and computes the document's
     * file encryption key.
     *
     * @param encType the encryption version of the file (not evaluated)
     * @param r the revision of the security handler
     * @param keyLength the key length in bytes
     * @param oValue the O entry of the file
     * @param uValue the U entry of the file
     * @param oeValue the OE entry of the file (revisions 5 and 6)
     * @param ueValue the UE entry of the file (revisions 5 and 6)
     * @param pValue the permission flags
     * @param id1 the first file identifier
     * @param ownerPassword the owner password to test, may be <code>null</code>
     * @param userPassword the user password to test, may be <code>null</code>
     * @param fileEncryptKey receives the computed file encryption key
     * @param encryptMetaData True if metadata is encrypted.
     * @return The return value is the status of whether the password
     *     authenticated.  Possible return values are:
     *     <ul>
     *     <li>1: The owner password worked.
     *     <li>2: The user password worked.
     *     <li>3: Neither the supplied owner password nor the user
     *         password worked.
     *     </ul>
     */
    static int authenticate(int encType, int r, int keyLength, String oValue, String uValue,
           String oeValue, String ueValue, int pValue, String id1, String ownerPassword,
                        String userPassword, byte[] fileEncryptKey, boolean encryptMetaData) {
        // 183 = 127 password bytes + 8 salt bytes + 48 U bytes, which is the longest revision 5/6
        // input. The buffer also receives the hash results.
        byte[] data = new byte[183];     // Store intermediate data here
        // RC4 round keys are built here, so keyLength must not exceed 16.
        byte[] digestValue = new byte[16];            // RC4 key of each round

        // Revisions 5 and 6 write a 32-byte key, so fileEncryptKey must hold 32 bytes.
        if (r == 5 || r == 6) {
            int len;
            if (ownerPassword != null) {
                len = ownerPassword.length();
                // Passwords are cut to 127 characters. Each char keeps only its low 8 bits.
                if (len > 127) {
                    len = 127;
                }
                for (int i = 0; i < len; i++) {
                    data[i] = (byte) ownerPassword.charAt(i);
                }
                // Bytes 32..39 of O are the validation salt. Bytes 40..47, used further down, are
                // the key salt.
                for (int i = 0; i < 8; i++) {
                    data[i + len] = (byte) oValue.charAt(i + 32);
                }
                for (int i = 0; i < 48; i++) {
                    data[i + len + 8] = (byte) uValue.charAt(i);
                }
                // The input is len + 8 + 48 bytes. A 10-character password gives 66 bytes.
                int dlen = len + 56;
                PdfDecryptor.sha256(data, dlen, data);

                if (r == 6) {
                    // Revision 6 replaces the single SHA-256 result with the iterated hash. Its
                    // first 32 bytes are compared.
                    computeHash(data, 32, ownerPassword, len, uValue);
                }

                // Test for owner password
                if (compareBytes(data, toBytes(oValue), 32) == 0) {
                    // Owner password found.  Derive the intermediate key
                    // from the key salt and decrypt OE with it.
                    for (int i = 0; i < len; i++) {
                        data[i] = (byte) ownerPassword.charAt(i);
                    }
                    for (int i = 0; i < 8; i++) {
                        data[i + len] = (byte) oValue.charAt(i + 40);
                    }
                    for (int i = 0; i < 48; i++) {
                        data[i + len + 8] = (byte) uValue.charAt(i);
                    }
                    PdfDecryptor.sha256(data, dlen, data);

                    if (r == 6) {
                        computeHash(data, 32, ownerPassword, len, uValue);
                    }

                    // OE is decrypted with AES-256 as two 16-byte blocks under a zero IV. Each
                    // block yields one half of the 32-byte key.
                    DigestState digestState = new DigestState();
                    PdfDecryptor.aes256KeyExpansion(digestState, data);
                    for (int i = 0; i < 16; i++) {
                        digestState.iv[i] = 0;   // IV not used, want all zeroes
                    }
                    PdfDecryptor.aes256DecryptBlock(digestState, toBytes(oeValue), false, 0);
                    for (int i = 0; i < 16; i++) {
                        fileEncryptKey[i] = digestState.buf[i];   // Get key from first 16 bytes
                    }
                    PdfDecryptor.aes256DecryptBlock(digestState, toBytes(oeValue), false, 16);
                    for (int i = 0; i < 16; i++) {
                        fileEncryptKey[i + 16] = digestState.buf[i];   // Get key from second 16 bytes
                    }
                    return 1;
                }
            }
            // A null user password is treated as empty, so only the 8 salt bytes are hashed.
            if (userPassword != null) {
                len = userPassword.length();
                if (len > 127) {
                    len = 127;
                }
            } else {
                len = 0;
                userPassword = "";
            }
            for (int i = 0; i < len; i++) {
                data[i] = (byte) userPassword.charAt(i);
            }
            for (int i = 0; i < 8; i++) {
                data[i + len] = (byte) uValue.charAt(i + 32);
            }
            // Unlike the owner case, U is not appended, so the input is len + 8 bytes.
            int dlen = len + 8;
            PdfDecryptor.sha256(data, dlen, data);

            if (r == 6) {
                computeHash(data, 32, userPassword, len, null);
            }

            // Test for user password
            if (compareBytes(data, toBytes(uValue), 32) == 0) {
                // User password found.  Derive the intermediate key
                // from the key salt and decrypt UE with it.
                for (int i = 0; i < len; i++) {
                    data[i] = (byte) userPassword.charAt(i);
                }
                for (int i = 0; i < 8; i++) {
                    data[i + len] = (byte) uValue.charAt(i + 40);
                }
                PdfDecryptor.sha256(data, dlen, data);

                if (r == 6) {
                    computeHash(data, 32, userPassword, len, null);
                }

                DigestState digestState = new DigestState();
                PdfDecryptor.aes256KeyExpansion(digestState, data);
                for (int i = 0; i < 16; i++) {
                    digestState.iv[i] = 0;   // IV not used, want all zeroes
                }
                PdfDecryptor.aes256DecryptBlock(digestState, toBytes(ueValue), false, 0);
                for (int i = 0; i < 16; i++) {
                    fileEncryptKey[i] = digestState.buf[i];   // Get key from first 16 bytes
                }
                PdfDecryptor.aes256DecryptBlock(digestState, toBytes(ueValue), false, 16);
                for (int i = 0; i < 16; i++) {
                    fileEncryptKey[i + 16] = digestState.buf[i];   // Get key from second 16 bytes
                }
                return 2;
            } else {
                // Revisions 5 and 6 never fall through to the older scheme.
                return 3;
            }
        }

        // If we get here, it's not revision 5 or 6.

        if (ownerPassword != null) {
            // Pad the owner password
            int len = ownerPassword.length();
            // The password is padded from the table, or cut, to exactly 32 bytes.
            if (len < 32) {
                for (int i = 0; i < len; i++) {
                    data[i] = (byte) ownerPassword.charAt(i);
                }
                for (int i = len; i < 32; i++) {
                    data[i] = padding[i-len];
                }
            } else {
                for (int i = 0; i < 32; i++) {
                    data[i] = (byte) ownerPassword.charAt(i);
                }
            }

            // Hash the padded owner password
            PdfDecryptor.md5(data, 32, data);


            // Revision 3 hashes the 16-byte digest 50 more times.
            if (r == 3) {
                for (int i = 0; i < 50; i++) {
                    PdfDecryptor.md5(data, 16, data);
                }
            }


            // data now holds the RC4 key derived from the owner password.

            // Decrypt the O value to obtain the user password
            RC4State rc4 = new RC4State();
            StringBuffer ukey = new StringBuffer(32);

            // Revision 2 uses a single RC4 pass over the 32 bytes of O.
            if (r == 2) {
                PdfDecryptor.rc4Init(data, keyLength, rc4);
                for (int i = 0; i < 32; i++) {
                    char c = (char) ((int) PdfDecryptor.rc4DecryptByte(rc4, (byte) oValue.charAt(i)) & 0xff);
                    ukey.append(c);
                }
            } else {
                for (int i = 0; i < 32; i++) {
                    ukey.append(oValue.charAt(i));
                }
                // Other revisions use 20 RC4 passes in reverse order, 19 down to 0. Each pass uses
                // the owner key XORed with the round number.
                for (int i = 19; i >= 0; i--) {
                    for (int j = 0; j < keyLength; j++) {
                        digestValue[j] = (byte) ((int) data[j] ^ i);
                    }
                    PdfDecryptor.rc4Init(digestValue, keyLength, rc4);
                    for (int j = 0; j < 32; j++) {
                        ukey.setCharAt(j, (char) ((int) PdfDecryptor.rc4DecryptByte(rc4, (byte) ukey.charAt(j)) & 0xff));
                    }
                }
            }

            // Test for owner password
            if (verifyPassword(r, keyLength, oValue, uValue, pValue,
                               id1, ukey.toString(), fileEncryptKey, encryptMetaData)) {
                return 1;
            }
        }
        
        // Test for user password
        if (verifyPassword(r, keyLength, oValue, uValue, pValue,
                           id1, userPassword, fileEncryptKey, encryptMetaData)) {
            return 2;
        }
        
        return 3;
    }

    /** Compare two byte arrays, unsigned byte comparing.
     * @param b1 first
     * @param b2 second
     * @param len length compared
     * @return 0 if equal
     */
    private static int compareBytes(byte[] b1, byte[] b2, int len) {
        // Negative bytes (128..255 unsigned) rank above non-negative ones, matching an unsigned
        // comparison. Callers only test for 0.
        for (int i = 0; i < 32; i++) {
            if (b1[i] != b2[i]) {
                // Bytes are not the same value.  But they may not
                // be the same sign.  Non-ASCII-range characters
                // may be negative.
                if (b1[i] >= 0 && b2[i] >= 0 ||
                    b1[i] < 0 && b2[i] < 0) {
                    // Same sign.  Return the difference.
                    return b1[i] - b2[i];
                } else {
                    // Different sign
                    if (b1[i] < 0 && b2[i] >= 0) {
                        // b1 higher
                        return 1;
                    } else if (b2[i] < 0 && b1[i] >= 0) {
                        // b2 higher
                        return -1;
                    }
                }
            }
        }
        return 0;
    }

    /** Compute the hash for encryption revision 6.
     * @param hashBytes the first hash value.
     * @param len the hash length.
     * @param userPassword is the password to use (ISO Latin 1).
     * @param uLen length of userPassword.
     * @param uKey the 48 bytes of the U value, or <code>null</code>.
     */
    private static void computeHash(byte[] hashBytes, int len, String userPassword, int uLen, String uKey) {
        // 64 copies of at most 127 password + 64 hash + 48 U bytes = 64 * 239 = 15296 bytes.
        byte[] data = new byte[64 * (127 + 64 + 48)];
        AesState aesState = new AesState();
        int nRepeat = 0;
        while (true) {
            for (int i = 0; i < uLen; i++) {
                data[i] = (byte) userPassword.charAt(i);
            }
            for (int i = 0; i < len;i++) {
                data[i + uLen] = hashBytes[i];
            }
            int dlen = uLen + len;
            if (uKey != null) {
                for (int i = 0; i < 48; i++) {
                    data[i + uLen + len] = (byte) uKey.charAt(i);
                }
                dlen += 48;
            }

            // The round input is repeated 64 times. Since the total dlen * 64 is a multiple of 16,
            // the AES blocks fill it exactly.
            for (int i = 1; i < 64; i++) {
                for (int j = 0; j < dlen; j++) {
                    data[j + i * dlen] = data[j];
                }
            }

            int k1Len = dlen * 64;
            // The AES-128 key is the first 16 hash bytes and the IV is the next 16. The buffer is
            // encrypted in place.
            PdfDecryptor.aesKeyExpansion(aesState, hashBytes, false);
            for (int i = 0; i < 16; i++) {
                aesState.iv[i] = hashBytes[16 + i];
            }
            for (int i = 0; i < k1Len; i += 16) {
                PdfDecryptor.aesEncryptBlock(aesState, data, i);
                for (int j = 0; j < 16; j++) {
                    data[j + i] = aesState.buf[j];
                }
            }
        
            int sum = 0;
            // Summing each byte mod 3 equals the 16-byte number mod 3, because 256 leaves
            // remainder 1 when divided by 3.
            for (int i = 0; i < 16; i++) {
                sum += (data[i] & 0xff) % 3;
            }
            switch (sum % 3) {
            case 0:
                PdfDecryptor.sha256(data, k1Len, hashBytes);
                len = 32;
                break;
            case 1:
                PdfDecryptor.sha384(data, k1Len, hashBytes);
                len = 48;
                break;
            case 2:
                PdfDecryptor.sha512(data, k1Len, hashBytes);
                len = 64;
                break;
            }

            // At least 64 rounds always run. After that, the loop stops once the last encrypted
            // byte is at most the round count minus 32. For example, at round 64 the last byte
            // must be 32 or less.
            if (++nRepeat >= 64) {
                int last = data[k1Len - 1] & 0xff;
                if (last <= nRepeat - 32) {
                    break;
                }
            }
        }
    }

    /**
     * Test if a match exists between the specified password and
     * the values for an encrypted PDF file.
     * If so, the computed key is left in fileEncryptKey.
     *
     * @param encryptMetaData True if metadata is encrypted.
     * @return True if the password authenticated.
     */
    private static boolean verifyPassword(int r, int keyLength, String oValue,
       String uValue, int pValue, String id1, String userPassword,
                byte[] fileEncryptKey, boolean encryptMetaData) {
        byte[] userKey = new byte[32];  // Decrypted U value
        byte[] digestValue = new byte[16];            // RC4 key of each round
        // 32 password + 32 O + 4 P bytes + the file ID + 4 optional bytes = 72 + id length.
        byte[] md5Data = new byte[72 + id1.length()];

        // Pad the user password
        if (userPassword != null) {
            int len = userPassword.length();
            if (len < 32) {
                for (int i = 0; i < len; i++) {
                    md5Data[i] = (byte) userPassword.charAt(i);
                }
                for (int i = len; i < 32; i++) {
                    md5Data[i] = padding[i-len];
                }
            } else {
                for (int i = 0; i < 32; i++) {
                    md5Data[i] = (byte) userPassword.charAt(i);
                }
            }
        } else {
            for (int i = 0; i < 32; i++) {
                md5Data[i] = padding[i];
            }
        }

        for (int i = 0; i < 32; i++) {
            md5Data[32 + i] = (byte) oValue.charAt(i);
        }

        // Next, append the permissions flag, least-significant byte first
        md5Data[64] = (byte)(pValue & 0xff);
        md5Data[65] = (byte)((pValue >> 8) & 0xff);
        md5Data[66] = (byte)((pValue >> 16) & 0xff);
        md5Data[67] = (byte)((pValue >> 24) & 0xff);

        // Then the file ID
        for (int i = 0; i < id1.length(); i++) {
            md5Data[68 + i] = (byte) id1.charAt(i);
        }
        int dlen = 68 + id1.length();
        // Four 0xFF bytes are appended only when metadata is not encrypted.
        if (!encryptMetaData) {
          md5Data[dlen + 0] = (byte) 255;
          md5Data[dlen + 1] = (byte) 255;
          md5Data[dlen + 2] = (byte) 255;
          md5Data[dlen + 3] = (byte) 255;
          dlen += 4;
        }

        // Hash and truncate
        PdfDecryptor.md5(md5Data, dlen, fileEncryptKey);

        // If revision is 3, iterate 50 more times
        if (r == 3) {
            for (int i = 0; i < 50; i++) {
              PdfDecryptor.md5(fileEncryptKey, keyLength, fileEncryptKey);
            }
        }

        // Decrypt the U value and compare it
        RC4State rc4 = new RC4State();
        // For revision 2, the decrypted U must equal the 32-byte padding exactly.
        if (r == 2) {
            PdfDecryptor.rc4Init(fileEncryptKey, keyLength, rc4);
            for (int i = 0; i < 32; i++) {
                userKey[i] = PdfDecryptor.rc4DecryptByte(rc4, (byte) uValue.charAt(i));
            }
            for (int i = 0; i < 32; i++) {
                if (userKey[i] != padding[i]) {
                    return false;
                }
            }
        } else if (r == 3) {
            // Revision 3 reverses 20 RC4 passes over U. It then compares 16 bytes against
            // MD5(padding || file ID).
            for (int i = 0; i < 32; i++) {
                userKey[i] = (byte) uValue.charAt(i);
            }
            for (int round = 19; round >= 0; round--) {
                for (int i = 0; i < keyLength; i++) {
                    digestValue[i] = (byte) ((int) fileEncryptKey[i] ^ round);
                }
                PdfDecryptor.rc4Init(digestValue, keyLength, rc4);
                for (int i = 0; i < 32; i++) {
                    userKey[i] = PdfDecryptor.rc4DecryptByte(rc4, userKey[i]);
                }
            }

            // Append the padding
            for (int i = 0; i < 32; i++) {
                md5Data[i] = padding[i];
            }

            // Then the file ID
            for (int i = 0; i < id1.length(); i++) {
                md5Data[32 + i] = (byte) id1.charAt(i);
            }

            // Hash and truncate to 16
            PdfDecryptor.md5(md5Data, 32 + id1.length(), md5Data);

            // See if the two user keys match or not
            for (int i = 0; i < 16; i++) {
                if (userKey[i] != md5Data[i]) {
                    return false;
                }
            }
        } else {
            // Revisions other than 2 and 3 never authenticate here.
            return false;
        }

        return true;
    }

    private static byte[] toBytes(String s) {
        // Only the low 8 bits of each char are kept, so the strings must carry one byte per char.
        byte[] b = new byte[s.length()];
        for (int i = 0; i < s.length(); i++) {
            b[i] = (byte) s.charAt(i);
        }
        return b;
    }
}
