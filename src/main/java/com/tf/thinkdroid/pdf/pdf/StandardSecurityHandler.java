/*
 * The constructor reads the encryption dictionary once and works out the version, revision, key
 * length, algorithm and first file ID. It sets ok only for combinations the verifier handles.
 * authorize passes all of this to PasswordVerifier.authenticate, which fills fileKey, and the
 * getters report the result. Version and revision both -1 mean no encryption.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The standard (password) security handler, /Filter /Standard, revisions 2 to 6. The password
 * algorithms are in PasswordVerifier.
 */
final class StandardSecurityHandler extends SecurityHandler {
    private final PdfDocument4 doc;
    /**
     * Version and revision stay -1 until the dictionary is read, and are set back to -1 for the
     * Identity and None filters.
     */
    private int encVersion = -1;
    private int encRevision = -1;
    private int encAlgorithm = PdfDecryptor.CRYPT_RC4;
    private int fileKeyLength;
    /**
     * 32 bytes hold the longest key, AES-256; fileKeyLength says how many of them are used.
     */
    private final byte[] fileKey = new byte[32];
    private String ownerKey;
    private String userKey;
    private String ownerEnc;
    private String userEnc;
    private int permFlags;
    private boolean encryptMetadata = true;
    private String fileID = "";
    /**
     * Gates authorize: an unsupported or unreadable dictionary never authorizes.
     */
    private boolean ok;
    private boolean ownerPasswordOk;

    StandardSecurityHandler(PdfDocument4 doc, PDFDict encrypt) {
        this.doc = doc;
        Object v = encrypt.resolve("/V");
        Object r = encrypt.resolve("/R");
        Object o = encrypt.resolve("/O");
        Object u = encrypt.resolve("/U");
        Object p = encrypt.resolve("/P");
        // Returning here leaves ok false and both version and revision at -1, which isUnencrypted
        // reports as true.
        if (!(v instanceof Integer) || !(r instanceof Integer) || !(o instanceof PdfString)
                || !(u instanceof PdfString) || !(p instanceof Number)) {
            PdfLog.log(-1, "Weird encryption info");
            return;
        }
        encVersion = (Integer) v;
        encRevision = (Integer) r;
        ownerKey = ((PdfString) o).value;
        userKey = ((PdfString) u).value;
        permFlags = ((Number) p).intValue();
        if (encVersion == 1) {
            // Version 1 always uses a 40-bit key, 5 bytes.
            fileKeyLength = 5;
        } else {
            Object len = encrypt.resolve("/Length");
            // /Length is in bits: 128 gives 16 bytes, and a missing value gives 5.
            fileKeyLength = len instanceof Integer ? (Integer) len / 8 : 5;
        }
        if (encVersion >= 4) {
            // the crypt filter the streams use (/StmF, normally /StdCF)
            Object cf = encrypt.resolve("/CF");
            Object stmF = encrypt.resolve("/StmF");
            // An Identity stream filter means streams are stored as they are: the handler is
            // marked unencrypted and ok.
            if (stmF == "/Identity") {
                encVersion = -1;
                encRevision = -1;
                ok = true;
                return;
            }
            if (cf instanceof PDFDict && stmF instanceof String) {
                Object filter = ((PDFDict) cf).resolve((String) stmF);
                if (filter instanceof PDFDict) {
                    PDFDict f = (PDFDict) filter;
                    Object cfm = f.resolve("/CFM");
                    if (cfm == "/AESV2") {
                        encAlgorithm = PdfDecryptor.CRYPT_AES;
                        fileKeyLength = 16;
                    } else if (cfm == "/AESV3") {
                        encAlgorithm = PdfDecryptor.CRYPT_AES256;
                        fileKeyLength = 32;
                    } else if (cfm == "/V2") {
                        Object len = f.resolve("/Length");
                        if (len instanceof Integer) {
                            int n = (Integer) len;
                            // some writers give the length in bits
                            fileKeyLength = n > 32 ? n / 8 : n;
                        }
                    } else if (cfm == "/None") {
                        encVersion = -1;
                        encRevision = -1;
                        ok = true;
                        return;
                    }
                }
            }
            // Version 5 also needs /OE and /UE for the AES-256 key; each is null when absent.
            if (encVersion == 5) {
                Object oe = encrypt.resolve("/OE");
                Object ue = encrypt.resolve("/UE");
                ownerEnc = oe instanceof PdfString ? ((PdfString) oe).value : null;
                userEnc = ue instanceof PdfString ? ((PdfString) ue).value : null;
            }
            // Defaults to true when the entry is missing or not a boolean.
            Object em = encrypt.resolve("/EncryptMetadata");
            if (em instanceof Boolean) {
                encryptMetadata = (Boolean) em;
            }
        }
        if (encVersion == 4 && encRevision == 4) {
            // the crypt filter version uses the revision 3 key algorithm
            encVersion = 2;
            encRevision = 3;
        }
        // Clamped to the size of fileKey: a /Length of 512 bits gives 64, which becomes 32.
        if (fileKeyLength > 32 || fileKeyLength < 0) {
            fileKeyLength = 32;
        }
        // Only the first /ID string is used; without one, fileID stays empty.
        Object id = doc.xref.trailer.resolve("/ID");
        if (id instanceof PdfArray) {
            Object id0 = ((PdfArray) id).get(0);
            if (id0 instanceof PdfString) {
                fileID = ((PdfString) id0).value;
            }
        }
        if ((encVersion == 1 || encVersion == 2) && (encRevision == 2 || encRevision == 3)
                || encVersion == 5 && (encRevision == 5 || encRevision == 6)) {
            ok = true;
        } else {
            PdfLog.log(-1, "Unsupported version/revision (" + encVersion + "/" + encRevision
                    + ") of Standard security handler");
        }
    }

    @Override
    final boolean isUnencrypted() {
        return encVersion == -1 && encRevision == -1;
    }

    @Override
    final Object makeAuthData(String userPassword, String ownerPassword) {
        return new String[] { userPassword, ownerPassword };
    }

    @Override
    final boolean authorize(Object authData) {
        if (!ok) {
            return false;
        }
        // authData that is not a String[] leaves both passwords null.
        String user = null, owner = null;
        if (authData instanceof String[]) {
            user = ((String[]) authData)[0];
            owner = ((String[]) authData)[1];
        }
        // A result of 1 marks the owner password as accepted; 1 and 2 both open the file, and any
        // other value fails.
        int result = PasswordVerifier.authenticate(encVersion, encRevision, fileKeyLength, ownerKey, userKey,
                ownerEnc, userEnc, permFlags, fileID, owner, user, fileKey, encryptMetadata);
        // Overwritten on every call, so it reflects only the last attempt.
        ownerPasswordOk = result == 1;
        return result == 1 || result == 2;
    }

    @Override
    final int getPermissionFlags() {
        return permFlags;
    }

    @Override
    final boolean getOwnerPasswordOk() {
        return ownerPasswordOk;
    }

    @Override
    final byte[] getFileKey() {
        // Returns the array itself, all 32 bytes; only the first fileKeyLength bytes are
        // meaningful.
        return fileKey;
    }

    @Override
    final int getFileKeyLength() {
        return fileKeyLength;
    }

    @Override
    final int getEncVersion() {
        return encVersion;
    }

    @Override
    final int getEncAlgorithm() {
        return encAlgorithm;
    }
}
