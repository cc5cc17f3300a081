/*
 * The constructor walks the sub-record list once. It picks out the macro formula and the storage
 * id of an embedded object, and steps over every other sub-record by its cb. Both fields stay at
 * their defaults when the matching sub-record is absent or too short.
 */
package com.tf.spreadsheet.filter.biff;

/**
 * What the loader keeps of the sub-records of a BIFF8 OBJ record that follow its common data
 * (ftCmo): the macro an object runs (ftMacro) and the OLE storage of an embedded object (ftPictFmla).
 * Each sub-record is ft (2 bytes), cb (2 bytes) and cb bytes of data; ftEnd (0) closes the list.
 */
public final class ObjRecordInfo {

    /** Storage id of an embedded object as eight hex digits (its storage is "MBD" + linkName), else null. */
    public String linkName;

    public boolean hasMacro;

    /** The macro formula of ftMacro, parsed as the workbook's formulas are. */
    public byte[] macroFormula;

    public ObjRecordInfo(byte[] data, BiffFormulaParser parser) {
        int pos = 0;
        // The walk stops when fewer than four bytes remain for an ft/cb header.
        while (pos + 4 <= data.length) {
            int ft = readShort(data, pos);
            int cb = readShort(data, pos + 2);
            int body = pos + 4;
            // A cb that runs past the end of the data ends the walk instead of reading out of
            // bounds.
            if (ft == 0x0000 || body + cb > data.length) {
                break;
            }
            if (ft == 0x0004 && cb >= 8) {
                // ObjFmla: cbFmla, then cce (15 bits), 4 unused bytes and the tokens
                int cce = readShort(data, body + 2) & 0x7FFF;
                // A cce of zero means there is no formula. The tokens must end within data.
                if (cce > 0 && body + 8 + cce <= data.length) {
                    macroFormula = parser.parse(data, body + 8, cce, 0, new byte[0]);
                    // hasMacro is true only when the parser returned a formula.
                    hasMacro = macroFormula != null;
                }
            } else if (ft == 0x0009 && cb >= 2) {
                // ObjFmla (cbFmla + formula), then the storage id (lIdStg) when the record holds it
                int idPos = body + 2 + readShort(data, body);
                // idPos skips the cbFmla field and the formula bytes. For example, body 10 and
                // cbFmla 6 give idPos 18, so the id is read only if cb is at least 12.
                if (idPos + 4 <= body + cb) {
                    // %08X pads with zeros to eight digits, so 0x1A becomes 0000001A.
                    linkName = String.format("%08X", readInt(data, idPos));
                }
            }
            pos = body + cb;
        }
    }

    private static int readShort(byte[] b, int p) {
        return (b[p] & 0xFF) | ((b[p + 1] & 0xFF) << 8);
    }

    private static int readInt(byte[] b, int p) {
        // Little-endian: the low 16 bits come first, then the high 16 bits.
        return readShort(b, p) | (readShort(b, p + 2) << 16);
    }
}
