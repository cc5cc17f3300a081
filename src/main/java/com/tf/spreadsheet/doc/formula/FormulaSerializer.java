/*
 * Turns a formula node tree into its stored byte form. A visitor walks the tree and writes each
 * token into one ByteReadWriter, while tokens that carry side data queue byte arrays in extras.
 * Most nodes are written after their children, which gives postfix order; PrefixToken and
 * MemAreaToken are written before theirs, and RootNode writes nothing itself. After serialize,
 * toBytes joins a two-byte token length, the token bytes and every queued extra in visit order.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import java.util.ArrayList;
import java.util.List;

public final class FormulaSerializer implements FormulaNodeVisitor {
    /**
     * Shared by every visit, so tokens land in the order they are visited.
     */
    ByteReadWriter writer;
    /**
     * Extra byte arrays, which toBytes appends after the token bytes in the order they were
     * queued.
     */
    List<byte[]> extras;

    public FormulaSerializer(Workbook workbook) {
        this.writer = new ByteReadWriter(workbook);
        this.extras = new ArrayList<>(3);
    }

    @Override
    public final void visit(FormulaNode3 formulaNode3) {
        // the nodes with their own order or extra data go to their own overloads
        if (formulaNode3 instanceof MemAreaToken) {
            visit((MemAreaToken) formulaNode3);
            return;
        } else if (formulaNode3 instanceof PrefixToken) {
            visit((PrefixToken) formulaNode3);
            return;
        } else if (formulaNode3 instanceof ArrayNode) {
            visit((ArrayNode) formulaNode3);
            return;
        } else if (formulaNode3 instanceof RootNode) {
            visit((RootNode) formulaNode3);
            return;
        }
        formulaNode3.acceptChildren(this);
        formulaNode3.writeTo(this.writer);
    }

    /**
     * These typed overloads send ordinary nodes to the generic visit, so they go through the same
     * dispatch.
     */
    public final void visit(OperationNode token) {
        visit((FormulaNode3) token);
    }

    public final void visit(VarArgFunctionPtg varArgFunctionPtg) {
        visit((FormulaNode3) varArgFunctionPtg);
    }

    public final void visit(FunctionPtg functionPtg) {
        visit((FormulaNode3) functionPtg);
    }

    public final void visit(RootNode node) {
        node.acceptChildren(this);
    }

    public final void visit(NameNode nameNode) {
        visit((FormulaNode3) nameNode);
    }

    public final void visit(AreaNode areaNode) {
        visit((FormulaNode3) areaNode);
    }

    public final void visit(AreaTokenBase token) {
        visit((FormulaNode3) token);
    }

    /**
     * Children first, then the token, then its extra data, so ArrayNode extras appear in the same
     * order as their tokens.
     */
    public final void visit(ArrayNode token) {
        token.acceptChildren(this);
        token.writeTo(this.writer);
        this.extras.add(token.extraData);
    }

    /**
     * Written before its children, unlike the generic case.
     */
    public final void visit(PrefixToken token) {
        token.writeTo(this.writer);
        token.acceptChildren(this);
    }

    // Range lists are written as extra data after the token stream.
    public final void visit(MemAreaToken token) {
        List<byte[]> list = this.extras;
        // Built at most once. If data is already set it is reused; an empty list is written as a
        // count of 0 (FormulaEvaluator reads a count for every tMemArea); with no list, nothing is queued.
        if (token.data == null && token.ranges != null) {
            ByteReadWriter byteReadWriter = new ByteReadWriter(null);
            byteReadWriter.writeShort((short) token.ranges.size());
            for (int i = 0; i < token.ranges.size(); i++) {
                CellRange range = token.ranges.get(i);
                byteReadWriter.writeIntWithFlag(range.firstRow, range.isFirstRowRel());
                byteReadWriter.writeIntWithFlag(range.lastRow, range.isFirstColRel());
                byteReadWriter.writeIntWithFlag(range.firstCol, range.isLastRowRel());
                byteReadWriter.writeIntWithFlag(range.lastCol, range.isLastColRel());
            }
            token.data = FormulaUtil.getTokenBytes(byteReadWriter);
        }
        if (token.data != null) {
            list.add(token.data);
        }
        token.writeTo(this.writer);
        token.acceptChildren(this);
    }

    /**
     * Writes the tree under root; a null root (an empty region) writes nothing.
     */
    public final void serialize(RootNode root) {
        if (root != null) {
            root.accept(this);
        }
    }

    /**
     * The first two bytes hold the length little-endian, and that length counts only the token
     * bytes. Example: 5 token bytes and one 4-byte extra give an 11-byte result, with length bytes
     * 5 and 0, tokens at positions 2 through 6 and the extra at 7 through 10.
     */
    public final byte[] toBytes() {
        byte[] tokenBytes = FormulaUtil.getTokenBytes(this.writer);
        int length = tokenBytes.length;
        int extraLength = 0;
        for (int index = 0; index < this.extras.size(); index++) {
            extraLength += this.extras.get(index).length;
        }
        byte[] result = new byte[length + extraLength + 2];
        // Only the low 16 bits of the length fit in these two bytes.
        result[0] = (byte) length;
        result[1] = (byte) (length >> 8);
        System.arraycopy(tokenBytes, 0, result, 2, length);
        if (extraLength != 0) {
            // Extras start right after the two length bytes and the token bytes.
            length += 2;
            for (int index = 0; index < this.extras.size(); index++) {
                byte[] extra = this.extras.get(index);
                System.arraycopy(extra, 0, result, length, extra.length);
                length += extra.length;
            }
        }
        return result;
    }
}
