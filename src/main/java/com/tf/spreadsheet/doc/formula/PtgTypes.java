/*
 * Classifies raw formula token ids by folding away the operand class bits and comparing the result
 * with fixed ids or id ranges. Every predicate goes through base, so a caller may pass the id in
 * any class, or as a sign-extended byte, and get the same answer. The predicates whose names end
 * in Token, Ptg or Error only forward to the core checks.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Kinds of formula tokens by their token id. Ids from 0x20 carry the operand class in bits 0x60
 * (0x20 reference, 0x40 value, 0x60 array), so 0x24, 0x44 and 0x64 are all references; ids below
 * 0x20 are operators, constants and control tokens.
 */
public final class PtgTypes {

    private PtgTypes() {
    }

    /** The id with the class bits set to 0x20 for classified tokens, else the id itself. */
    private static int base(int id) {
        // Masking to 8 bits turns a sign-extended negative byte back into its unsigned value
        // before the class bits are read.
        id &= 0xFF;
        // Example: 0x44 has class bits 0x40, so it becomes (0x44 & 0x1F) | 0x20 = 0x24, the same
        // result as for 0x24 and 0x64; ids with no class bits come back unchanged.
        return (id & 0x60) != 0 ? (id & 0x1F) | 0x20 : id;
    }

    /** A token id that a formula may hold. */
    public static boolean isKnown(int id) {
        int b = base(id);
        // Accepts 0x01 to 0x1F, the classified ids 0x20 to 0x2F and 0x39 to 0x3D; 0, 0x30 to 0x38
        // and everything above 0x3D are rejected.
        return (b >= 0x01 && b <= 0x1F) || (b >= 0x20 && b <= 0x2F) || (b >= 0x39 && b <= 0x3D);
    }

    /** Add, subtract ... not equal, intersection, union and range (0x03 to 0x11). */
    public static boolean isBinaryOperator(int id) {
        int b = base(id);
        // The range also covers the reference operators, so every id that passes isMemOperator
        // passes here too.
        return b >= 0x03 && b <= 0x11;
    }

    /** The reference operators intersection, union and range (0x0F to 0x11), whose results are references. */
    public static boolean isMemOperator(int id) {
        int b = base(id);
        return b >= 0x0F && b <= 0x11;
    }

    /** Unary plus and minus and percent (0x12 to 0x14). */
    public static boolean isUnaryOperator(int id) {
        int b = base(id);
        return b >= 0x12 && b <= 0x14;
    }

    /** String, error, logical, integer and number constants. */
    public static boolean isConstant(int id) {
        int b = base(id);
        // 0x17 is tested on its own; 0x18 to 0x1B fall outside both tests.
        return b == 0x17 || (b >= 0x1C && b <= 0x1F);
    }

    public static boolean isArray(int id) {
        return base(id) == 0x20;
    }

    public static boolean isFunc(int id) {
        return base(id) == 0x21;
    }

    public static boolean isFuncVar(int id) {
        return base(id) == 0x22;
    }

    public static boolean isName(int id) {
        return base(id) == 0x23;
    }

    public static boolean isRef(int id) {
        return base(id) == 0x24;
    }

    public static boolean isArea(int id) {
        return base(id) == 0x25;
    }

    public static boolean isMemArea(int id) {
        return base(id) == 0x26;
    }

    public static boolean isMemErr(int id) {
        return base(id) == 0x27;
    }

    public static boolean isMemFunc(int id) {
        return base(id) == 0x29;
    }

    public static boolean isRefErr(int id) {
        return base(id) == 0x2A;
    }

    public static boolean isAreaErr(int id) {
        return base(id) == 0x2B;
    }

    public static boolean isRefN(int id) {
        return base(id) == 0x2C;
    }

    public static boolean isAreaN(int id) {
        return base(id) == 0x2D;
    }

    public static boolean isNameX(int id) {
        return base(id) == 0x39;
    }

    public static boolean isRef3d(int id) {
        return base(id) == 0x3A;
    }

    public static boolean isArea3d(int id) {
        return base(id) == 0x3B;
    }

    public static boolean isRefErr3d(int id) {
        return base(id) == 0x3C;
    }

    public static boolean isAreaErr3d(int id) {
        return base(id) == 0x3D;
    }

    /** The memory tokens other than the function one (area, error, no-memory), which hold a two-byte length. */
    public static boolean isTwoByteOperand(int id) {
        int b = base(id);
        // 0x29 is not in the list, so ids that pass isMemFunc are not counted here.
        return b == 0x26 || b == 0x27 || b == 0x28 || b == 0x2E || b == 0x2F;
    }

    /**
     * This and the following Token, Ptg and Error variants only forward to the matching core
     * predicate and give the same answer for any id.
     */
    public static boolean isRefToken(int id) {
        return isRef(id);
    }

    public static boolean isRefPtg(int id) {
        return isRef(id);
    }

    public static boolean isAreaToken(int id) {
        return isArea(id);
    }

    public static boolean isRefNToken(int id) {
        return isRefN(id);
    }

    public static boolean isRefNPtg(int id) {
        return isRefN(id);
    }

    public static boolean isAreaNToken(int id) {
        return isAreaN(id);
    }

    public static boolean isNameToken(int id) {
        return isName(id);
    }

    public static boolean isRef3dToken(int id) {
        return isRef3d(id);
    }

    public static boolean isRef3dPtg(int id) {
        return isRef3d(id);
    }

    public static boolean isArea3dToken(int id) {
        return isArea3d(id);
    }

    public static boolean isRefError(int id) {
        return isRefErr(id);
    }

    public static boolean isRefErrToken(int id) {
        return isRefErr(id);
    }

    public static boolean isRefError3d(int id) {
        return isRefErr3d(id);
    }

    public static boolean isRefErr3dToken(int id) {
        return isRefErr3d(id);
    }

    public static boolean isAreaErrToken(int id) {
        return isAreaErr(id);
    }

    public static boolean isAreaErr3dToken(int id) {
        return isAreaErr3d(id);
    }

    /** A reference error on another sheet. */
    public static boolean isExternRef(int id) {
        // Forwards to isRefErr3d, so only the error form 0x3C matches, never an isRef3d id.
        return isRefErr3d(id);
    }

    /** An area error on another sheet. */
    public static boolean isExternArea(int id) {
        // Forwards to isAreaErr3d, so only 0x3D matches, never an isArea3d id.
        return isAreaErr3d(id);
    }
}
