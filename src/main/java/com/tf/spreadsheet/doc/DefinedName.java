package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.FormulaTokenScanner;
import com.tf.spreadsheet.doc.formula.PtgTypes;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.VolatileValue;

/**
 * Name (user defined name)을 표현한다. */
public final class DefinedName implements VolatileValue {

    /** Workbook object */
    protected Workbook workbook;
    
    /** Name bytes. */
    protected byte[] bytes;
    
    /** Extern sheet index */
    protected int xfIndex;          // short type
    
    public short options;
    
    public boolean global;          // 글로벌인지 로컬인지 체크
    public boolean checked;
    public boolean valid;
    
    public Object cachedValue;

    /** Error code of a name whose formula is only an error constant (tErr), or -1. */
    public byte errorValue = -1;

    /** For a hidden _xlfn. name: the newer built-in function it stands for, else null. */
    public String functionName;
    
    protected DefinedName() {
    }

    public DefinedName(Workbook workbook, String text, byte[] bytes, int xfIndex, short options, boolean global) {
        this.workbook = workbook;
        this.bytes = bytes;
        this.setXfIndex(xfIndex);
        this.options = options;
        
        this.global = global;
        this.checked = true;
        this.valid = true; // 기본값으로 유효한 것으로 판단한다.
        
        this.setText(text);
    }

    /**
     * Option bit 0x20 marks stored text as encoded, so reading decodes it only when that bit is
     * set.
     */
    public final String getText() {
        return ((this.options & 0x20) == 0x20) ? NameCodec.decode(this.text) : this.text;
    }
    
    /**
     * Sets bit 0x20 when encoding is needed but never clears it, so plain text set later still
     * carries the bit.
     */
    public final void setText(String newText) {
        if (NameCodec.needsEncoding(newText)) {
            this.options |= 0x20;
            newText = NameCodec.encode(newText);
        }
        this.text = newText;
    }

    public final byte[] getBytes() {
        return this.bytes;
    }
    
    public final void setBytes(byte[] bytes) {
        if (bytes != null) {
            this.bytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, this.bytes, 0, bytes.length);
        } else {
            this.bytes = null;
        }
    }

    /**
     * Needs bytes of length at least 3; null bytes throw.
     */
    public final boolean isExternal() {
        return this.bytes[2] == 28;
    }

    /**
     * Rewrites the first four bytes, so bytes must hold at least four; unlisted types fall back to
     * 29.
     */
    public final void setPtgType(byte type) {
        this.bytes[0] = 2;
        this.bytes[1] = 0;
        this.bytes[2] = 28;
        
        switch (type) {
            case 0:
                this.bytes[3] = 0;
                break;
            case 7:
                this.bytes[3] = 7;
                break;
            case 15:
                this.bytes[3] = 15;
                break;
            case 23:
                this.bytes[3] = 23;
                break;
            case 29:
                this.bytes[3] = 29;
                break;
            case 36:
                this.bytes[3] = 36;
                break;
            case 42:
                this.bytes[3] = 42;
                break;
            default:
                this.bytes[3] = 29;
        }
    }

    public final void setErrorValue(byte errorValue) {
        this.errorValue = errorValue;
    }

    public final void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public final boolean isHidden() {
        return (this.options & 2) == 2;
    }

    public final boolean isBuiltin() {
        return (this.options & 4) == 4;
    }

    /** A name standing for an object (ActiveX) function: the VB object bit (0x04) of the name record without the procedure bit. */
    public final boolean isActiveXFunction() {
        return (this.options & 0x0C) == 0x04;
    }

    /** A name standing for a function procedure (bit 0x08 of the name record), called by its text. */
    public final boolean isVbaFunction() {
        return (this.options & 0x08) == 0x08;
    }

    /** Index of a sheet that has the name.
     * @return the +index of the sheet or -1 for wb-global. */
    public final int getSheetIndex() {
        if (this.global) return -1;
        // The stored index was narrowed to short, so the mask turns a negative value back into 0
        // to 65535.
        int ref = this.xfIndex & 0xFFFF;

        return ((ExternSheetEntry)this.workbook.evaluator.get(ref)).firstSheet;
    }

    public final void setXfIndex(int sheetIndex) {
        // One sheet index is passed as both ends of the reference, giving a single-sheet
        // reference.
        this.xfIndex = (short)this.workbook.resolveSheetRef(sheetIndex, sheetIndex);
    }

    public final String toString() {
        return this.text;
    }

    /** Obtain the region referenced by the name.
     * @return a CVRegion object, null if such an object does not exist. */
    public final CVRegion asName() {
        // Only a cached region or plain range is turned into a region; a ReferenceToken range
        // yields null.
        if (this.cachedValue != null) {
            if (this.cachedValue instanceof CVRegion) {
                return (CVRegion)this.cachedValue;
            } else if (this.cachedValue instanceof CellRange && !(this.cachedValue instanceof ReferenceToken)) {
                CVRegion region = new CVRegion();
                if (this.cachedValue instanceof SheetCellRange) {
                    region.sheetIndex = ((SheetCellRange)this.cachedValue).getSheetIndex();
                }
                region.addRange((CellRange)this.cachedValue);
                return region;
            }
        }
        return null;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof DefinedName) {
            DefinedName anotherName = (DefinedName)obj;
            // Names match on sheet and on text ignoring case.
            if (anotherName.getSheetIndex() == this.getSheetIndex()
                && anotherName.getText().equalsIgnoreCase(this.getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The token type is fixed only on first use; later calls change just the class bits.
     */
    public final void applyTokenId(byte id) {
        if (this.flags == 0) {
            if (PtgTypes.isNameToken(id)) {
                this.flags = id;
            } else {
                this.flags = 35;
            }
        }
        // Ids of 96 and up select array class, 64 to 95 value class, the rest reference class.
        if (id - 96 >= 0) {
            this.setArrayClass();
        } else if (id - 64 >= 0) {
            this.setValueClass();
        } else {
            this.setReferenceClass();
        }
    }

    /**
     * The class lives in bits 0x60: 0x20 reference, 0x40 value, 0x60 array.
     */
    public final void setArrayClass() {
        this.flags = (byte)((this.flags & ~ 0x60) | 0x60);
    }

    public final void setValueClass() {
        this.flags = (byte)((this.flags & ~ 0x60) | 0x40);
    }

    public final void setReferenceClass() {
        this.flags = (byte)((this.flags & ~ 0x60) | 0x20);
    }

    public final boolean isReferenceClass() {
        return (this.flags & 0x60) == 32;
    }

    public final boolean isValueClass() {
        return (this.flags & 0x60) == 64;
    }

    public final boolean isArrayClass() {
        return (this.flags & 0x60) == 96;
    }

    public final byte getTokenId() {
        return this.flags;
    }

    /**
     * The copy shares the bytes array and cached value with this name, and its token flags start
     * at 0.
     */
    public final DefinedName copy() {
        DefinedName name = new DefinedName();
        
        name.workbook = this.workbook;
        name.bytes = this.bytes;
        name.xfIndex = this.xfIndex;
        name.options = this.options;
        
        name.global = this.global;
        name.checked = this.checked;
        name.valid = this.valid;
        
        name.text = this.text;
        name.cachedValue = this.cachedValue;
        
        return name;
    }

    /** Returns 0 if the text parses as a valid formula, the index of the first
     * character not allowed in a name, or -1 otherwise. */
    public final static int scanName(Workbook workbook, char[] text, int from, int to) {
        try {
            // The text is parsed as a formula after a leading equals sign; a strict failure
            // retries leniently.
            String errString = new StringBuilder().append("=").append(text).toString();
            byte[] parseResult = null;
            
            try {
                parseResult = workbook.getFormulaParser().getParser().parseWithFlags(errString, workbook.getActiveSheetIndex(), true, true);
            } catch (Exception e) {
                try {
                    parseResult = workbook.getFormulaParser().getParser().parse(errString, workbook.getActiveSheetIndex(), true);
                } catch (Exception ex) {
                    /* ignore */
                }
            }
            
            if (parseResult != null) {
                int type1 = FormulaTokenScanner.getFormulaType(workbook, parseResult);
                if (type1 == 0) return 0;
            }
            
            // 위의 것에서 걸러지지 않은 것 중 엑셀에서 이름을 정의하기 위해 사용할 수 없다고 판단되는 문자를 걸러 낸다.
            int i = from;
            // first letter
            char c = text[i++];
            // A first character in these punctuation ranges, a newline or a digit is rejected at
            // its own index.
            if (c >= ' ' && c <= '-' || c == '/' || c >= ':' && c <= '@' || c == '[' || c >= ']' && c <= '^' || c == '`' || c >= '{' && c <= '\u0080' || c == '\n' || Character.isDigit(c)) {
                return i - 1;
            }
            // At most 255 characters past the first are checked; to is an inclusive index.
            to = Math.min(to, i + 254);
            while (i <= to) {
                c = text[i];
                if (Character.isJavaLetterOrDigit(c) || c == '.' || c == '_' || c == '?' || c == '\\') {
                    i++;
                } else {
                    return i;
                }
            }
            return -1;
        } catch (Exception e) {
            // Any failure, including reading past the array, counts as -1.
            return -1;
        }
    }
    
    /** member var. for VolatileValue interface impl.*/
    private byte flags;
    
    private String text;
}
