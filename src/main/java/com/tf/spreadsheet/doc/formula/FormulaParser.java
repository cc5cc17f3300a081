package com.tf.spreadsheet.doc.formula;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Messages;
import com.tf.spreadsheet.doc.parser.ParseException;
import com.tf.spreadsheet.doc.parser.Token;

import java.io.Reader;
import java.util.Vector;

/**
 * Implements TokenManager so that callers can pull tokens through getNextToken; the constants
 * interface supplies tokenImage, which eat_token passes into every ParseException it raises.
 */
public final class FormulaParser implements TokenManager, FormulaParserConstants {

    /** Expected-token masks for token kinds 0-31, one entry per choice point. */
    private static int[] jj_la1_0 = { 2432, 129024, 129024, 131072, 384, 384, 96, 96, 1024, 512, 384, 384, 524288, 122683392,
            262144, 122683392, 122683776, 524288, 122683776, 101711872, 33554432, 67108864, 0, 0, 0, 129024, 129024,
            131072, 384, 384, 96, 96, 1024, 512, 384, 384, 122683392, 0, 524288, 67109248, 384, 384 };
    /** Expected-token masks for token kinds 32-63, one entry per choice point. */
    private static int[] jj_la1_1 = { 786432, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 49144, 0, 49144, 49144, 0, 49144, 49144, 0,
            42992, 40960, 2032, 6144, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 49144, 1048576, 0, 8184, 0, 0 };

    /** Generated Token Manager. */
    public FormulaTokenManager tokenManager;

    /** Current token. */
    public Token token;

    /** Next token. */
    public Token jj_nt;
    /**
     * Kind of the token after token, cached by peek_next_number; -1 means no peek has happened
     * since the last consume, and every consume sets it back to -1 so the next choice point looks
     * again.
     */
    private int jj_ntk;
    /**
     * Number of tokens consumed so far. Choice points stamp eatTbl with it, so on a failure only
     * the choice points visited since the last consumed token add to the expected-kind list.
     */
    private int jj_gen;

    /**
     * Span of the most recent recorded error, as read positions taken from jj_input_stream.bufpos;
     * each handler overwrites both values, so only the last error survives.
     */
    int errorStart;
    int errorEnd;
    /**
     * Set only in parse, for a failure whose current token has kind 11, and only when no message
     * is already stored.
     */
    String errorMessage;

    /**
     * Node stack shared by every grammar method; each method leaves its result node on top for its
     * caller to take.
     */
    protected NodeBuilder builder = new NodeBuilder();
    /**
     * Raised when an operand, closing token or argument list fails but parsing continues; parse
     * clears it when it stores the kind-11 message.
     */
    private boolean hasError;
    /**
     * Read position just after the last operator, identifier or operand; the error handlers start
     * their span here.
     */
    private int tokenStart;
    /**
     * Set when a parenthesised group lacks its closing token. In an identifier's argument list a
     * missing close only sets this flag the first time; when it is already set, hasError is raised
     * too.
     */
    private boolean errorRecovered;
    /**
     * One visitor instance, applied to each compound reference that has a kind-25 prefix and to
     * each function-call node, right after the node is closed.
     */
    private FlagResetVisitor context = new FlagResetVisitor();

    public FormulaParser(Reader stream) {
        jj_input_stream = new ASCII_CharStream(stream, 1, 1);
        tokenManager = new FormulaTokenManager(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
        jj_gen = 0;
        for (int i = 0; i < 42; i++)
            eatTbl[i] = -1;
    }

    /**
     * Builds an ArrayToken root, requires a leading token of kind 7, 8, 11, 50 or 51, then parses
     * the rest as one comparison. The leading token is consumed but no node records it. On success
     * the root is closed over what comparison built; on any failure the partial nodes are
     * discarded and the exception propagates.
     */
    public final ArrayToken parse() throws ParseException {
        ArrayToken array = new ArrayToken(0);
        builder.pushNode(array);
        boolean closeNode = true;
        try {
            try {
                // The ternary reuses the kind cached by an earlier peek and only peeks when jj_ntk
                // is -1; the same idiom guards every choice point below.
                switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                    case 7:
                        eat_token(7);
                        break;
                    case 8:
                        eat_token(8);
                        break;
                    case 11:
                        eat_token(11);
                        break;
                    case 50:
                        eat_token(50);
                        break;
                    case 51:
                        eat_token(51);
                        break;
                    default:
                        // Stamping slot 0 with the current jj_gen makes eat_token list the kinds
                        // in mask entry 0 as expected. Asking for kind -1 makes eat_token fail on
                        // any token of a non-negative kind, so it throws the detailed exception;
                        // the plain throw that follows is only a fallback.
                        eatTbl[0] = jj_gen;
                        eat_token(-1);
                        throw new ParseException();
                }
                comparison();
            } catch (ParseException e) {
                // Records the invalid-name message only once per parser. Worked example: bufpos 9
                // and a current-token image of length 4 give errorStart 9 and errorEnd 9 + 4 - 1 =
                // 12.
                if (errorMessage == null && e.currentToken.kind == 11) {
                    hasError = false;
                    errorStart = jj_input_stream.bufpos;
                    errorEnd = errorStart + e.currentToken.image.length() - 1;
                    errorMessage = Messages.getString("ID_MSG_NAME_IS_NOT_VALID");
                }
                throw e;
            }
        } catch (Throwable th) {
            // discardNodes drops the partial nodes so no half-built subtree stays on the stack,
            // and clearing closeNode keeps the finally block from closing the root.
            builder.discardNodes();
            closeNode = false;
            // Rethrowing by type keeps the original exception object. Only unchecked exceptions,
            // ParseException and errors can reach this handler.
            if (th instanceof RuntimeException)
                throw (RuntimeException) th;
            if (th instanceof ParseException)
                throw (ParseException) th;
            throw (Error) th;
        } finally {
            if (closeNode) {
                // Runs only when no exception escaped, closing the root with the condition true
                // over the nodes comparison left.
                builder.closeNode(array, true);
            }
        }
        return array;
    }

    /**
     * Operand from concatenation, then zero or more operators of kinds 11 to 16, each with another
     * operand. Every operator node is pushed after its right operand, so the previous result and
     * the new operand are the two nodes it closes over, and a chain of three operands groups from
     * the left.
     */
    private void comparison() throws ParseException {
        concatenation();
        label_set_8: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16: {
                    // This local shadows the token field; it keeps the operator token so its
                    // return and space counts can be copied to the node.
                    Token token;
                    switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                        case 11:
                            token = eat_token(11);
                            break;
                        case 12:
                            token = eat_token(12);
                            break;
                        case 13:
                            token = eat_token(13);
                            break;
                        case 14:
                            token = eat_token(14);
                            break;
                        case 15:
                            token = eat_token(15);
                            break;
                        case 16:
                            token = eat_token(16);
                            break;
                        default:
                            eatTbl[2] = jj_gen;
                            eat_token(-1);
                            throw new ParseException();
                    }
                    // Marks the position just after the operator. If the right operand fails, the
                    // span starts here and is two positions long: tokenStart 6 gives errorStart 6
                    // and errorEnd 7.
                    tokenStart = jj_input_stream.bufpos;
                    try {
                        concatenation();
                        // The opcode comes from toOperatorCode, so for example kind 12 becomes 14
                        // and kind 11 stays 11.
                        OperatorToken ot = new OperatorToken(2);
                        builder.pushNode(ot);
                        boolean closeNode = true;
                        try {
                            builder.closeNode(ot, 2);
                            // Clearing the flag right after the first close means the finally
                            // block closes the node again only if that first close threw.
                            closeNode = false;
                            ot.opCode = (byte) toOperatorCode(token);
                            ot.returnCount = (byte) token.returnCount;
                            ot.spaceCount = (byte) token.spaceCount;
                        } finally {
                            if (closeNode) {
                                builder.closeNode(ot, 2);
                            }
                        }
                    } catch (ParseException e) {
                        // The failure is absorbed: no operator node is built for this operand, and
                        // the loop peeks again so parsing continues with whatever follows.
                        hasError = true;
                        errorStart = tokenStart;
                        errorEnd = errorStart + 1;
                    }
                }
                break;
                default:
                    // The stamp records that kinds 11 to 16 would have continued this loop, which
                    // feeds the expected list if the next consume fails.
                    eatTbl[1] = jj_gen;
                    break label_set_8;
            }
        }
    }

    /**
     * Joins additive operands with kind 17. The opcode is set to 8 directly, because
     * toOperatorCode has no case for 17 and would return 0.
     */
    private void concatenation() throws ParseException {
        additive();
        label_set_9: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 17: {
                    Token token = eat_token(17);
                    tokenStart = jj_input_stream.bufpos;
                    try {
                        additive();
                        OperatorToken ot = new OperatorToken(2);
                        builder.pushNode(ot);
                        boolean closeNode = true;
                        try {
                            builder.closeNode(ot, 2);
                            closeNode = false;
                            ot.opCode = (byte) 8;
                            ot.returnCount = (byte) token.returnCount;
                            ot.spaceCount = (byte) token.spaceCount;
                        } finally {
                            if (closeNode) {
                                builder.closeNode(ot, 2);
                            }
                        }
                    } catch (ParseException e) {
                        // The exception is only logged at debug level; the error span is then
                        // recorded like in the other operator levels.
                        TFLog.debug(Category.CALC, "FormulaParser::concatenation" + e);
                        hasError = true;
                        errorStart = tokenStart;
                        errorEnd = errorStart + 1;
                    }
                }
                break;
                default:
                    eatTbl[3] = jj_gen;
                    break label_set_9;
            }
        }
    }

    /**
     * Joins multiplicative operands with kinds 7 and 8, which toOperatorCode maps to opcodes 3 and
     * 4; the operands group from the left.
     */
    private void additive() throws ParseException {
        multiplicative();
        label_set_10: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 7:
                case 8: {
                    Token token;
                    switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                        case 7:
                            token = eat_token(7);
                            break;
                        case 8:
                            token = eat_token(8);
                            break;
                        default:
                            // Only reached when the outer switch already matched 7 or 8 and a
                            // later peek disagrees; it stamps slot 5 and fails with the detailed
                            // exception.
                            eatTbl[5] = jj_gen;
                            eat_token(-1);
                            throw new ParseException();
                    }
                    // The span for a failing right operand starts right after the kind-7 or kind-8
                    // token.
                    tokenStart = jj_input_stream.bufpos;
                    try {
                        multiplicative();
                        OperatorToken ot = new OperatorToken(2);
                        builder.pushNode(ot);
                        boolean closeNode = true;
                        try {
                            builder.closeNode(ot, 2);
                            closeNode = false;
                            ot.opCode = (byte) toOperatorCode(token);
                            ot.returnCount = (byte) token.returnCount;
                            ot.spaceCount = (byte) token.spaceCount;
                        } finally {
                            if (closeNode) {
                                builder.closeNode(ot, 2);
                            }
                        }
                    } catch (ParseException e) {
                        TFLog.debug(Category.CALC, "FormulaParser::product" + e);
                        hasError = true;
                        errorStart = tokenStart;
                        errorEnd = errorStart + 1;
                    }
                }
                break;
                default:
                    // Worked example of the masks: jj_la1_0[4] is 384, which is 256 + 128, bits 8
                    // and 7, so if the next consume fails, kinds 7 and 8 are listed as expected at
                    // this point.
                    eatTbl[4] = jj_gen;
                    break label_set_10;
            }
        }
    }

    /**
     * Joins power-level operands with kinds 5 and 6, which toOperatorCode maps to opcodes 5 and 6.
     */
    private void multiplicative() throws ParseException {
        power();
        label_set_11: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 5:
                case 6: {
                    Token token;
                    switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                        case 5:
                            token = eat_token(5);
                            break;
                        case 6:
                            token = eat_token(6);
                            break;
                        default:
                            eatTbl[7] = jj_gen;
                            eat_token(-1);
                            throw new ParseException();
                    }
                    tokenStart = jj_input_stream.bufpos;
                    try {
                        power();
                        OperatorToken ot = new OperatorToken(2);
                        builder.pushNode(ot);
                        boolean closeNode = true;
                        try {
                            builder.closeNode(ot, 2);
                            closeNode = false;
                            ot.opCode = (byte) toOperatorCode(token);
                            ot.returnCount = (byte) token.returnCount;
                            ot.spaceCount = (byte) token.spaceCount;
                        } finally {
                            if (closeNode) {
                                builder.closeNode(ot, 2);
                            }
                        }
                    } catch (ParseException e) {
                        // Logged and then absorbed; the loop continues with the next peek as in
                        // the other levels.
                        TFLog.debug(Category.CALC, "FormulaParser::product" + e);
                        hasError = true;
                        errorStart = tokenStart;
                        errorEnd = errorStart + 1;
                    }
                }
                break;
                default:
                    eatTbl[6] = jj_gen;
                    break label_set_11;
            }
        }
    }

    /**
     * Joins unary operands with kind 10 and opcode 7. Because the loop keeps closing the newest
     * node over the previous result, three operands joined this way group from the left.
     */
    private void power() throws ParseException {
        unary();
        label_set_12: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 10: {
                    Token token = eat_token(10);
                    tokenStart = jj_input_stream.bufpos;
                    try {
                        unary();
                        OperatorToken ot = new OperatorToken(2);
                        builder.pushNode(ot);
                        boolean closeNode = true;
                        try {
                            builder.closeNode(ot, 2);
                            closeNode = false;
                            ot.opCode = (byte) 7;
                            ot.returnCount = (byte) token.returnCount;
                            ot.spaceCount = (byte) token.spaceCount;
                        } finally {
                            if (closeNode) {
                                builder.closeNode(ot, 2);
                            }
                        }
                    } catch (ParseException e) {
                        TFLog.debug(Category.CALC, "FormulaParser::exponential" + e);
                        hasError = true;
                        errorStart = tokenStart;
                        errorEnd = errorStart + 1;
                    }
                }
                break;
                default:
                    eatTbl[8] = jj_gen;
                    break label_set_12;
            }
        }
    }

    /**
     * Reads prefix tokens of kinds 7 and 8 and then a range operand, then rebuilds those prefixes
     * as a chain above the operand, and finally applies any number of postfix kind-9 tokens.
     * Prefix opcodes are toOperatorCode plus 15, so kind 7 gives 3 + 15 = 18 and kind 8 gives 4 +
     * 15 = 19; the postfix opcode is 20.
     */
    private void unary() throws ParseException {
        int unaryCount = 0;
        label_set_13: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 7:
                case 8: {
                    Token token;
                    switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                        case 7:
                            token = eat_token(7);
                            break;
                        case 8:
                            token = eat_token(8);
                            break;
                        default:
                            eatTbl[11] = jj_gen;
                            eat_token(-1);
                            throw new ParseException();
                    }
                    // Each prefix token becomes its own node before the operand exists. It is
                    // closed at once and stays on the stack below the operand until the loop after
                    // range() relinks it.
                    RangeOperatorToken ro = new RangeOperatorToken(3);
                    builder.pushNode(ro);
                    boolean closeNode2 = true;
                    try {
                        builder.closeNode(ro, true);
                        closeNode2 = false;
                        // unaryCount tells the relinking loop how many prefix nodes sit under the
                        // operand.
                        ++unaryCount;
                        ro.opCode = (byte) (toOperatorCode(token) + 15);
                        ro.returnCount = (byte) token.returnCount;
                        ro.spaceCount = (byte) token.spaceCount;
                    } finally {
                        if (closeNode2) {
                            builder.closeNode(ro, true);
                        }
                    }
                }
                break;
                default:
                    eatTbl[10] = jj_gen;
                    break label_set_13;
            }
        }
        // The operand is parsed only after all prefix tokens, so it ends up on top of the prefix
        // nodes.
        range();
        // re-hang the prefix operators above the operand, innermost first
        TreeNode child = builder.popNode();
        // Trace with two prefixes: the stack holds s1, s2, x; pop x, pop s2 and give it child x,
        // pop s1 and give it child s2. s1 is pushed back, so the first prefix read is the
        // outermost. With no prefixes the operand is pushed back unchanged.
        for (int i = 0; i < unaryCount; i++) {
            TreeNode node = builder.popNode();
            node.setChild(child, 0);
            child.setParent(node);
            child = node;
        }
        builder.pushNode(child);
        // The rebuilt subtree is closed with count 0, so it takes no further nodes from the stack
        // as children.
        builder.closeNode(child, 0);
        // Each kind-9 token wraps the current result in a node closed with count 1. Prefixes are
        // attached before this loop, so a prefix followed by a postfix yields the postfix node
        // above the prefix node.
        label_set_14: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 9:
                    break;
                default:
                    eatTbl[9] = jj_gen;
                    break label_set_14;
            }
            Token token = eat_token(9);
            RangeOperatorToken percent = new RangeOperatorToken(3);
            builder.pushNode(percent);
            boolean closeNode5 = true;
            try {
                builder.closeNode(percent, 1);
                closeNode5 = false;
                percent.opCode = (byte) 20;
                percent.returnCount = (byte) token.returnCount;
                percent.spaceCount = (byte) token.spaceCount;
            } finally {
                if (closeNode5) {
                    builder.closeNode(percent, 1);
                }
            }
        }
    }

    /**
     * Joins intersection operands with kind 19 and opcode 16. Only the outer chain reaches this
     * level; inside identifier argument lists expression() never calls it, so kind 19 there
     * separates arguments instead.
     */
    private void range() throws ParseException {
        intersection();
        label_set_15: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 19:
                    break;
                default:
                    eatTbl[12] = jj_gen;
                    break label_set_15;
            }
            // The separator token is kept so that its return and space counts can be copied to the
            // operator node.
            Token token = eat_token(19);
            intersection();
            OperatorToken ot = new OperatorToken(2);
            builder.pushNode(ot);
            boolean closeNode = true;
            try {
                builder.closeNode(ot, 2);
                closeNode = false;
                ot.opCode = (byte) 16;
                ot.returnCount = (byte) token.returnCount;
                ot.spaceCount = (byte) token.spaceCount;
            } finally {
                if (closeNode) {
                    builder.closeNode(ot, 2);
                }
            }
        }
    }

    /**
     * The tightest binary level: operands come straight from primary, and kind 18 joins them with
     * opcode 17.
     */
    private void union() throws ParseException {
        primary();
        label_set_16: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 18:
                    break;
                default:
                    eatTbl[14] = jj_gen;
                    break label_set_16;
            }
            Token token = eat_token(18);
            primary();
            OperatorToken ot = new OperatorToken(2);
            builder.pushNode(ot);
            boolean closeNode = true;
            try {
                builder.closeNode(ot, 2);
                closeNode = false;
                ot.opCode = (byte) 17;
                ot.returnCount = (byte) token.returnCount;
                ot.spaceCount = (byte) token.spaceCount;
            } finally {
                if (closeNode) {
                    builder.closeNode(ot, 2);
                }
            }
        }
    }

    /**
     * Joins union operands that simply follow each other, with no operator token between them. The
     * loop continues while the next kind is one that primary accepts as a start, which is the same
     * set listed in primary's cases.
     */
    private void intersection() throws ParseException {
        union();
        label_set_17: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 20:
                case 22:
                case 24:
                case 25:
                case 26:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 47:
                    break;
                default:
                    eatTbl[13] = jj_gen;
                    break label_set_17;
            }
            // operands side by side without an operator token
            union();
            // No token is consumed for this operator, so its return and space counts are left
            // unset and only opcode 15 is assigned.
            OperatorToken ot = new OperatorToken(2);
            builder.pushNode(ot);
            boolean closeNode = true;
            try {
                builder.closeNode(ot, 2);
                closeNode = false;
                ot.opCode = (byte) 15;
            } finally {
                if (closeNode) {
                    builder.closeNode(ot, 2);
                }
            }
        }
    }

    /**
     * Parses one operand: a parenthesised comparison (kind 22), an identifier with an argument
     * list (kind 24), or a function call, number, boolean or reference. It declares no checked
     * exception: a ParseException from its branches is caught at the end, which only records the
     * span, so the caller continues even though no node may have been built.
     */
    private void primary() {
        try {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 22: {
                    // Pushed before the opening token is consumed, so the group node sits below
                    // the inner comparison and is closed with count 1 over that single result.
                    ParenthesesToken p = new ParenthesesToken(4);
                    builder.pushNode(p);
                    boolean closeNode = true;
                    try {
                        Token lparatk = eat_token(22);
                        int lparset = lparatk.spaceCount;
                        int lparret = lparatk.returnCount;
                        // comparison rather than expression is used here, so range and
                        // intersection operators are allowed inside parentheses.
                        comparison();
                        int rparSet = 0;
                        int rparRet = 0;
                        try {
                            Token rparatk = eat_token(23);
                            rparSet = rparatk.spaceCount;
                            rparRet = rparatk.returnCount;
                        } catch (ParseException e) {
                            hasError = true;
                            errorRecovered = true;
                            errorStart = tokenStart;
                            errorEnd = jj_input_stream.bufpos - 1;
                        } finally {
                            // The finally block fills opcode 21 and the counts whether or not the
                            // closing token was found; with no closing token the close counts stay
                            // 0.
                            p.opCode = 21;
                            p.returnCount = (byte) lparret;
                            p.spaceCount = (byte) lparset;
                            p.closeReturnCount = (byte) rparRet;
                            p.closeSpaceCount = (byte) rparSet;
                        }
                    } catch (Throwable th) {
                        builder.discardNodes();
                        closeNode = false;
                        if (th instanceof RuntimeException)
                            throw (RuntimeException) th;
                        if (th instanceof ParseException)
                            throw (ParseException) th;
                        throw (Error) th;
                    } finally {
                        if (closeNode) {
                            builder.closeNode(p, 1);
                        }
                    }
                }
                break;
                case 24: {
                    // An identifier followed by an argument list. Arguments are parsed with
                    // expression, and each comma-like kind 19 adds an ArgumentToken; lbl tells
                    // whether the argument just read held an expression.
                    IdentifierToken r = new IdentifierToken(5);
                    builder.pushNode(r);
                    boolean closeNode2 = true;
                    try {
                        Token idtk = eat_token(24);
                        r.returnCount = (byte) idtk.returnCount;
                        r.spaceCount = (byte) idtk.spaceCount;
                        // tokenStart is set just after the identifier so a missing closing token
                        // reports a span starting here.
                        tokenStart = jj_input_stream.bufpos;
                        r.image = idtk.image;
                        // whether the argument just read holds an expression
                        boolean lbl;
                        int argCount = 0;
                        // The optional first argument; its cases are the kinds that can start an
                        // expression, which are primary's start kinds plus the prefix kinds 7 and
                        // 8.
                        switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                            case 7:
                            case 8:
                            case 20:
                            case 22:
                            case 24:
                            case 25:
                            case 26:
                            case 35:
                            case 36:
                            case 37:
                            case 38:
                            case 39:
                            case 40:
                            case 41:
                            case 42:
                            case 43:
                            case 44:
                            case 45:
                            case 47:
                                expression();
                                lbl = true;
                                break;
                            default:
                                eatTbl[16] = jj_gen;
                                lbl = false;
                        }
                        // Each kind-19 token starts another argument. Example: an empty first
                        // argument leaves lbl false, so the separator's node is closed with the
                        // condition true and takes the separator's counts.
                        while (((jj_ntk == -1) ? peek_next_number() : jj_ntk) == 19) {
                            ArgumentToken arg = new ArgumentToken(6);
                            builder.pushNode(arg);
                            boolean closeArg = true;
                            try {
                                Token comma = eat_token(19);
                                // The condition is true only when the argument before this
                                // separator was empty, so the node marks an empty slot; after a
                                // real expression the condition is false.
                                builder.closeNode(arg, !lbl);
                                argCount++;
                                if (!lbl) {
                                    closeArg = false;
                                    arg.returnCount = (byte) comma.returnCount;
                                    arg.spaceCount = (byte) comma.spaceCount;
                                }
                            } catch (Throwable th) {
                                if (closeArg) {
                                    builder.closeNode(arg, !lbl);
                                }
                                // Rethrown unchanged after closing the separator node, so the
                                // outer handler can discard the partial nodes.
                                throw th;
                            }
                            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                                case 7:
                                case 8:
                                case 20:
                                case 22:
                                case 24:
                                case 25:
                                case 26:
                                case 35:
                                case 36:
                                case 37:
                                case 38:
                                case 39:
                                case 40:
                                case 41:
                                case 42:
                                case 43:
                                case 44:
                                case 45:
                                case 47:
                                    expression();
                                    lbl = true;
                                    break;
                                default:
                                    eatTbl[18] = jj_gen;
                                    lbl = false;
                            }
                        }
                        // Stamping slot 17 lets a failing closing-token consume report the
                        // continuation kinds of the argument loop as well as the closing kind.
                        eatTbl[17] = jj_gen;
                        try {
                            Token rparatk = eat_token(23);
                            ArgumentToken lastArg = new ArgumentToken(6);
                            builder.pushNode(lastArg);
                            boolean closeLast = true;
                            try {
                                // Condition for the trailing slot: one separator followed by
                                // nothing gives argCount 1 and lbl false, so true; no separator
                                // gives argCount 0, so false; a final real argument gives lbl
                                // true, so false.
                                builder.closeNode(lastArg, argCount > 0 && !lbl);
                                closeLast = false;
                                r.closeReturnCount = (byte) rparatk.returnCount;
                                r.closeSpaceCount = (byte) rparatk.spaceCount;
                            } catch (Throwable th) {
                                if (closeLast) {
                                    builder.closeNode(lastArg, argCount > 0 && !lbl);
                                }
                                throw th;
                            }
                        } catch (ParseException e) {
                            // The first missing close in an argument list only sets
                            // errorRecovered; if the flag is already set, for instance by an
                            // earlier parenthesised group, hasError is raised as well.
                            if (errorRecovered) {
                                hasError = true;
                            } else {
                                errorRecovered = true;
                            }
                            errorStart = tokenStart;
                            errorEnd = jj_input_stream.bufpos;
                        }
                    } catch (Throwable th) {
                        // Any other failure discards the partial nodes, and clearing closeNode2
                        // keeps the finally block from closing the identifier node.
                        builder.discardNodes();
                        closeNode2 = false;
                        if (th instanceof RuntimeException)
                            throw (RuntimeException) th;
                        if (th instanceof ParseException)
                            throw (ParseException) th;
                        throw (Error) th;
                    } finally {
                        if (closeNode2) {
                            builder.closeNode(r, true);
                        }
                    }
                }
                break;
                case 20:
                case 25:
                case 26:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 47:
                    // Second dispatch on the same cached kind to pick the operand form.
                    switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                        case 20:
                            functionCall();
                            break;
                        case 35:
                            // Kind 35 goes to numberLiteral, which wraps it in a NameToken.
                            numberLiteral();
                            break;
                        case 43:
                        case 44:
                            booleanLiteral();
                            break;
                        case 25:
                        case 26:
                        case 36:
                        case 37:
                        case 38:
                        case 39:
                        case 40:
                        case 41:
                        case 42:
                        case 45:
                        case 47:
                            // All remaining start kinds, including the kind-25 prefix, go to
                            // reference, which checks the exact order itself.
                            reference();
                            break;
                        default:
                            eatTbl[19] = jj_gen;
                            eat_token(-1);
                            throw new ParseException();
                    }
                    break;
                default:
                    eatTbl[15] = jj_gen;
                    eat_token(-1);
                    throw new ParseException();
            }
        } catch (ParseException e) {
            // The span starts at tokenStart and is as long as the image of the last consumed
            // token: tokenStart 5 and an image of length 3 give errorEnd 8. Without a current
            // token the span is empty.
            errorStart = tokenStart;
            if (e.currentToken != null) {
                errorEnd = errorStart + e.currentToken.image.length();
            } else {
                errorEnd = errorStart;
            }
        }
    }

    /**
     * Builds a compound reference from an optional kind-25 prefix, kept as a NameToken, followed
     * by exactly one body: kind 26 as a NumberToken, kind 45 or 47 as a TextToken, or kinds 36 to
     * 42 through literal.
     */
    private void reference() throws ParseException {
        Token sname = null;
        CompoundReferenceToken compoundReference = new CompoundReferenceToken(8);
        builder.pushNode(compoundReference);
        boolean closeNode = true;
        try {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 25: {
                    sname = eat_token(25);
                    NameToken nt = new NameToken(7);
                    builder.pushNode(nt);
                    boolean closeNode3 = true;
                    try {
                        builder.closeNode(nt, true);
                        closeNode3 = false;
                        nt.image = sname.image;
                    } finally {
                        if (closeNode3) {
                            builder.closeNode(nt, true);
                        }
                    }
                }
                break;
                default:
                    // No prefix: the stamp records that kind 25 could have started the reference
                    // here.
                    eatTbl[20] = jj_gen;
            }
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 26: {
                    NumberToken numtk = new NumberToken(10);
                    builder.pushNode(numtk);
                    boolean closeNode3 = true;
                    try {
                        Token ref = eat_token(26);
                        builder.closeNode(numtk, true);
                        closeNode3 = false;
                        numtk.image = ref.image;
                        numtk.returnCount = (byte) ref.returnCount;
                        numtk.spaceCount = (byte) ref.spaceCount;
                    } finally {
                        if (closeNode3) {
                            builder.closeNode(numtk, true);
                        }
                    }
                }
                break;
                case 45:
                case 47: {
                    TextToken refToken = new TextToken(9);
                    builder.pushNode(refToken);
                    boolean closeNode2 = true;
                    try {
                        Token ref;
                        switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                            case 45:
                                ref = eat_token(45);
                                break;
                            case 47:
                                ref = eat_token(47);
                                break;
                            default:
                                eatTbl[22] = jj_gen;
                                eat_token(-1);
                                throw new ParseException();
                        }
                        builder.closeNode(refToken, true);
                        closeNode2 = false;
                        refToken.image = ref.image;
                        refToken.returnCount = (byte) ref.returnCount;
                        refToken.spaceCount = (byte) ref.spaceCount;
                    } finally {
                        if (closeNode2) {
                            builder.closeNode(refToken, true);
                        }
                    }
                }
                break;
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                    literal();
                    break;
                default:
                    eatTbl[21] = jj_gen;
                    eat_token(-1);
                    throw new ParseException();
            }
            // The condition is true only with a prefix. The visitor and the prefix's counts are
            // applied only in that case; without a prefix the counts stay at their defaults.
            builder.closeNode(compoundReference, sname != null);
            closeNode = false;
            if (sname != null) {
                compoundReference.accept(context, null);
                compoundReference.returnCount = (byte) sname.returnCount;
                compoundReference.spaceCount = (byte) sname.spaceCount;
            }
        } catch (Throwable th) {
            // Before the node is closed the partial nodes are discarded; after closing, a failure
            // from the visitor pops the finished node so the caller does not receive it.
            if (closeNode) {
                builder.discardNodes();
                closeNode = false;
            } else {
                builder.popNode();
            }
            if (th instanceof RuntimeException)
                throw (RuntimeException) th;
            if (th instanceof ParseException)
                throw (ParseException) th;
            throw (Error) th;
        } finally {
            if (closeNode) {
                builder.closeNode(compoundReference, sname != null);
            }
        }
    }

    /**
     * Wraps one token of kinds 36 to 42 in a FunctionNameToken; only the image is copied, not the
     * return or space counts.
     */
    private void literal() throws ParseException {
        boolean closeNode3 = true;
        FunctionNameToken ft = new FunctionNameToken(11);
        builder.pushNode(ft);
        try {
            Token ret;
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 36:
                    ret = eat_token(36);
                    break;
                case 37:
                    ret = eat_token(37);
                    break;
                case 38:
                    ret = eat_token(38);
                    break;
                case 39:
                    ret = eat_token(39);
                    break;
                case 40:
                    ret = eat_token(40);
                    break;
                case 41:
                    ret = eat_token(41);
                    break;
                case 42:
                    ret = eat_token(42);
                    break;
                default:
                    eatTbl[23] = jj_gen;
                    eat_token(-1);
                    throw new ParseException();
            }
            builder.closeNode(ft, true);
            closeNode3 = false;
            ft.image = ret.image;
        } finally {
            if (closeNode3) {
                builder.closeNode(ft, true);
            }
        }
    }

    /**
     * Wraps one kind-35 token in a NameToken, copying its image and counts; a different kind makes
     * eat_token throw and the finally block still closes the node.
     */
    private void numberLiteral() throws ParseException {
        boolean closeNode3 = true;
        NameToken nt = new NameToken(7);
        builder.pushNode(nt);
        try {
            Token ret = eat_token(35);
            builder.closeNode(nt, true);
            closeNode3 = false;
            nt.image = ret.image;
            nt.returnCount = (byte) ret.returnCount;
            nt.spaceCount = (byte) ret.spaceCount;
        } finally {
            if (closeNode3) {
                builder.closeNode(nt, true);
            }
        }
    }

    /**
     * Wraps a kind-43 or kind-44 token in a BooleanLiteralToken with its image and counts.
     */
    private void booleanLiteral() throws ParseException {
        boolean closeNode = true;
        BooleanLiteralToken blt = new BooleanLiteralToken(12);
        builder.pushNode(blt);
        try {
            Token ret;
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 43:
                    ret = eat_token(43);
                    break;
                case 44:
                    ret = eat_token(44);
                    break;
                default:
                    eatTbl[24] = jj_gen;
                    eat_token(-1);
                    throw new ParseException();
            }
            builder.closeNode(blt, true);
            closeNode = false;
            blt.image = ret.image;
            blt.returnCount = (byte) ret.returnCount;
            blt.spaceCount = (byte) ret.spaceCount;
        } finally {
            if (closeNode) {
                builder.closeNode(blt, true);
            }
        }
    }

    /**
     * Same comparison operators as comparison, but its operands come from the inner chain, which
     * never consumes kind 19; it is used only for the arguments after an identifier.
     */
    private void expression() throws ParseException {
        innerConcatenation();
        label_set_44: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16: {
                    Token token;
                    switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                        case 11:
                            token = eat_token(11);
                            break;
                        case 12:
                            token = eat_token(12);
                            break;
                        case 13:
                            token = eat_token(13);
                            break;
                        case 14:
                            token = eat_token(14);
                            break;
                        case 15:
                            token = eat_token(15);
                            break;
                        case 16:
                            token = eat_token(16);
                            break;
                        default:
                            eatTbl[26] = jj_gen;
                            eat_token(-1);
                            throw new ParseException();
                    }
                    tokenStart = jj_input_stream.bufpos;
                    try {
                        innerConcatenation();
                        OperatorToken ot = new OperatorToken(2);
                        builder.pushNode(ot);
                        boolean closeNode = true;
                        try {
                            builder.closeNode(ot, 2);
                            closeNode = false;
                            ot.opCode = (byte) toOperatorCode(token);
                            ot.returnCount = (byte) token.returnCount;
                            ot.spaceCount = (byte) token.spaceCount;
                        } finally {
                            if (closeNode) {
                                builder.closeNode(ot, 2);
                            }
                        }
                    } catch (ParseException e) {
                        hasError = true;
                        errorStart = tokenStart;
                        errorEnd = errorStart + 1;
                    }
                }
                break;
                default:
                    eatTbl[25] = jj_gen;
                    break label_set_44;
            }
        }
    }

    /**
     * Joins innerAdditive operands with kind 17, opcode 8, recording a two-position error span
     * when the right operand fails.
     */
    private void innerConcatenation() throws ParseException {
        innerAdditive();
        label_set_45: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 17: {
                    Token token = eat_token(17);
                    tokenStart = jj_input_stream.bufpos;
                    try {
                        innerAdditive();
                        OperatorToken ot = new OperatorToken(2);
                        builder.pushNode(ot);
                        boolean closeNode = true;
                        try {
                            builder.closeNode(ot, 2);
                            closeNode = false;
                            ot.opCode = (byte) 8;
                            ot.returnCount = (byte) token.returnCount;
                            ot.spaceCount = (byte) token.spaceCount;
                        } finally {
                            if (closeNode) {
                                builder.closeNode(ot, 2);
                            }
                        }
                    } catch (ParseException e) {
                        hasError = true;
                        errorStart = tokenStart;
                        errorEnd = errorStart + 1;
                    }
                }
                break;
                default:
                    eatTbl[27] = jj_gen;
                    break label_set_45;
            }
        }
    }

    /**
     * Joins innerMultiplicative operands with kinds 7 and 8, opcodes 3 and 4.
     */
    private void innerAdditive() throws ParseException {
        innerMultiplicative();
        label_set_46: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 7:
                case 8: {
                    Token token;
                    switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                        case 7:
                            token = eat_token(7);
                            break;
                        case 8:
                            token = eat_token(8);
                            break;
                        default:
                            eatTbl[29] = jj_gen;
                            eat_token(-1);
                            throw new ParseException();
                    }
                    tokenStart = jj_input_stream.bufpos;
                    try {
                        innerMultiplicative();
                        OperatorToken ot = new OperatorToken(2);
                        builder.pushNode(ot);
                        boolean closeNode = true;
                        try {
                            builder.closeNode(ot, 2);
                            closeNode = false;
                            ot.opCode = (byte) toOperatorCode(token);
                            ot.returnCount = (byte) token.returnCount;
                            ot.spaceCount = (byte) token.spaceCount;
                        } finally {
                            if (closeNode) {
                                builder.closeNode(ot, 2);
                            }
                        }
                    } catch (ParseException e) {
                        hasError = true;
                        errorStart = tokenStart;
                        // Unlike the other levels, the span ends one before the position reached
                        // when the right operand failed, instead of at tokenStart + 1.
                        errorEnd = jj_input_stream.bufpos - 1;
                    }
                }
                break;
                default:
                    eatTbl[28] = jj_gen;
                    break label_set_46;
            }
        }
    }

    /**
     * Joins innerPower operands with kinds 5 and 6, opcodes 5 and 6.
     */
    private void innerMultiplicative() throws ParseException {
        innerPower();
        label_set_47: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 5:
                case 6: {
                    Token token;
                    switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                        case 5:
                            token = eat_token(5);
                            break;
                        case 6:
                            token = eat_token(6);
                            break;
                        default:
                            eatTbl[31] = jj_gen;
                            eat_token(-1);
                            throw new ParseException();
                    }
                    tokenStart = jj_input_stream.bufpos;
                    try {
                        innerPower();
                        OperatorToken ot = new OperatorToken(2);
                        builder.pushNode(ot);
                        boolean closeNode = true;
                        try {
                            builder.closeNode(ot, 2);
                            closeNode = false;
                            ot.opCode = (byte) toOperatorCode(token);
                            ot.returnCount = (byte) token.returnCount;
                            ot.spaceCount = (byte) token.spaceCount;
                        } finally {
                            if (closeNode) {
                                builder.closeNode(ot, 2);
                            }
                        }
                    } catch (ParseException e) {
                        hasError = true;
                        errorStart = tokenStart;
                        errorEnd = errorStart + 1;
                    }
                }
                break;
                default:
                    eatTbl[30] = jj_gen;
                    break label_set_47;
            }
        }
    }

    /**
     * Joins innerUnary operands with kind 10, opcode 7, grouping from the left.
     */
    private void innerPower() throws ParseException {
        innerUnary();
        label_set_48: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 10: {
                    Token token = eat_token(10);
                    tokenStart = jj_input_stream.bufpos;
                    try {
                        innerUnary();
                        OperatorToken ot = new OperatorToken(2);
                        builder.pushNode(ot);
                        boolean closeNode = true;
                        try {
                            builder.closeNode(ot, 2);
                            closeNode = false;
                            ot.opCode = (byte) 7;
                            ot.returnCount = (byte) token.returnCount;
                            ot.spaceCount = (byte) token.spaceCount;
                        } finally {
                            if (closeNode) {
                                builder.closeNode(ot, 2);
                            }
                        }
                    } catch (ParseException e) {
                        hasError = true;
                        errorStart = tokenStart;
                        errorEnd = errorStart + 1;
                    }
                }
                break;
                default:
                    eatTbl[32] = jj_gen;
                    break label_set_48;
            }
        }
    }

    /**
     * Same prefix and postfix handling as unary, with opcodes 18, 19 and 20, but the operand comes
     * from innerRange.
     */
    private void innerUnary() throws ParseException {
        int unaryCount = 0;
        label_set_49: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 7:
                case 8: {
                    Token token;
                    switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                        case 7:
                            token = eat_token(7);
                            break;
                        case 8:
                            token = eat_token(8);
                            break;
                        default:
                            eatTbl[35] = jj_gen;
                            eat_token(-1);
                            throw new ParseException();
                    }
                    RangeOperatorToken ro = new RangeOperatorToken(3);
                    builder.pushNode(ro);
                    boolean closeNode2 = true;
                    try {
                        builder.closeNode(ro, true);
                        closeNode2 = false;
                        ++unaryCount;
                        ro.opCode = (byte) (toOperatorCode(token) + 15);
                        ro.returnCount = (byte) token.returnCount;
                        ro.spaceCount = (byte) token.spaceCount;
                    } finally {
                        if (closeNode2) {
                            builder.closeNode(ro, true);
                        }
                    }
                }
                break;
                default:
                    eatTbl[34] = jj_gen;
                    break label_set_49;
            }
        }
        innerRange();
        // re-hang the prefix operators above the operand, innermost first
        TreeNode child = builder.popNode();
        for (int i = 0; i < unaryCount; i++) {
            TreeNode node = builder.popNode();
            node.setChild(child, 0);
            child.setParent(node);
            child = node;
        }
        builder.pushNode(child);
        builder.closeNode(child, 0);
        // Here tokenStart moves to the position after the operand before any postfix token is
        // read; unary does not do this.
        tokenStart = jj_input_stream.bufpos;
        label_set_50: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 9:
                    break;
                default:
                    eatTbl[33] = jj_gen;
                    break label_set_50;
            }
            Token token = eat_token(9);
            RangeOperatorToken percent = new RangeOperatorToken(3);
            builder.pushNode(percent);
            boolean closeNode6 = true;
            try {
                builder.closeNode(percent, 1);
                closeNode6 = false;
                percent.opCode = (byte) 20;
                percent.returnCount = (byte) token.returnCount;
                percent.spaceCount = (byte) token.spaceCount;
            } finally {
                if (closeNode6) {
                    builder.closeNode(percent, 1);
                }
            }
        }
    }

    /**
     * Joins union operands that follow each other with opcode 15, like intersection, but with no
     * kind-19 level above it, so argument separators are left for the loop in primary.
     */
    private void innerRange() throws ParseException {
        union();
        label_set_51: while (true) {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 20:
                case 22:
                case 24:
                case 25:
                case 26:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 47:
                    break;
                default:
                    eatTbl[36] = jj_gen;
                    break label_set_51;
            }
            union();
            OperatorToken ot = new OperatorToken(2);
            builder.pushNode(ot);
            boolean closeNode = true;
            try {
                builder.closeNode(ot, 2);
                closeNode = false;
                ot.opCode = (byte) 15;
            } finally {
                if (closeNode) {
                    builder.closeNode(ot, 2);
                }
            }
        }
    }

    /**
     * Parses a kind-20 opening token, one or more argument groups separated by kind 52, and a
     * closing kind-21 token. Groups of unequal size, for example 2 then 3 arguments, are only
     * logged and both are kept. After closing, the node is visited and takes the opening token's
     * counts.
     */
    private void functionCall() throws ParseException {
        boolean closeNode2 = true;
        FunctionCallToken fe = new FunctionCallToken(13);
        builder.pushNode(fe);
        try {
            Token lparatk = eat_token(20);
            int lparRet = lparatk.returnCount;
            int lparSpace = lparatk.spaceCount;
            int count = argumentCount();
            while (((jj_ntk == -1) ? peek_next_number() : jj_ntk) == 52) {
                eat_token(52);
                int tmp = argumentCount();
                if (count != tmp) {
                    TFLog.debug(Category.CALC, "error");
                }
            }
            eatTbl[37] = jj_gen;
            // The closing token is required; if it is missing, eat_token throws and the handler
            // discards all groups built so far.
            eat_token(21);
            builder.closeNode(fe, true);
            closeNode2 = false;
            fe.accept(context, null);
            fe.returnCount = (byte) lparRet;
            fe.spaceCount = (byte) lparSpace;
        } catch (Throwable th) {
            if (closeNode2) {
                builder.discardNodes();
                closeNode2 = false;
            } else {
                // Reached when the visitor fails after the close; the finished node is popped so
                // the caller does not receive it.
                builder.popNode();
            }
            if (th instanceof RuntimeException)
                throw (RuntimeException) th;
            if (th instanceof ParseException)
                throw (ParseException) th;
            throw (Error) th;
        } finally {
            if (closeNode2) {
                builder.closeNode(fe, true);
            }
        }
    }

    /**
     * Parses one group of arguments separated by kind 19 under its own FunctionCallToken and
     * returns how many it read. The count is at least 1, since the first argument must succeed or
     * the method throws.
     */
    private int argumentCount() throws ParseException {
        boolean closeNode2 = true;
        FunctionCallToken fe = new FunctionCallToken(13);
        builder.pushNode(fe);
        try {
            try {
                argument();
                int count = 1;
                while (((jj_ntk == -1) ? peek_next_number() : jj_ntk) == 19) {
                    eat_token(19);
                    argument();
                    count++;
                }
                eatTbl[38] = jj_gen;
                builder.closeNode(fe, true);
                return count;
            } catch (Throwable th) {
                // Partial arguments are discarded before rethrowing, so a failed group leaves
                // nothing on the stack.
                builder.discardNodes();
                closeNode2 = false;
                if (th instanceof RuntimeException)
                    throw (RuntimeException) th;
                if (th instanceof ParseException)
                    throw (ParseException) th;
                throw (Error) th;
            }
        } catch (Throwable th) {
            if (closeNode2) {
                builder.closeNode(fe, true);
            }
            throw th;
        }
    }

    /**
     * Accepts only literal arguments: kinds 7, 8 and 26 fall through to the signed-number path,
     * while kind 35, kinds 36 to 42 and kinds 43 and 44 go to their literal methods. Anything else
     * fails with slot 39's expected kinds.
     */
    private void argument() throws ParseException {
        switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
            case 7:
            case 8:
            case 26:
                break;
            case 35:
                numberLiteral();
                return;
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
                literal();
                return;
            case 43:
            case 44:
                booleanLiteral();
                return;
            default:
                eatTbl[39] = jj_gen;
                eat_token(-1);
                throw new ParseException();
        }
        // The sign is optional; kind 26 must follow it.
        NumberToken nt = new NumberToken(10);
        builder.pushNode(nt);
        Token sign = null;
        boolean closeNode = true;
        try {
            switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                case 7:
                case 8:
                    switch ((jj_ntk == -1) ? peek_next_number() : jj_ntk) {
                        case 7:
                            sign = eat_token(7);
                            break;
                        case 8:
                            sign = eat_token(8);
                            break;
                        default:
                            eatTbl[40] = jj_gen;
                            eat_token(-1);
                            throw new ParseException();
                    }
                    break;
                default:
                    eatTbl[41] = jj_gen;
                    break;
            }
            Token ret = eat_token(26);
            builder.closeNode(nt, true);
            closeNode = false;
            String str = ret.image;
            // Only a kind-8 sign changes the text: sign kind 8 with image 5 gives -5, while sign
            // kind 7 or no sign leaves 5.
            nt.image = sign != null && sign.kind == 8 ? "-" + str : str;
        } finally {
            if (closeNode) {
                builder.closeNode(nt, true);
            }
        }
    }

    /**
     * One slot per choice point, holding the jj_gen value at which that point last took its
     * default branch; a value of -1 means never since construction or reset.
     */
    private final int[] eatTbl = new int[42];

    /**
     * Prepares the parser for a new input: reinitialises the character stream with a
     * 4096-character buffer, restarts the token chain with an empty token, and clears the
     * builder's node and mark stacks and counters so no nodes from the previous parse remain.
     */
    public final void reset(Reader stream) {
        jj_input_stream.reInit(stream, 1, 1, 4096);
        tokenManager.reInit(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
        builder.nodes.removeAllElements();
        builder.marks.removeAllElements();
        builder.nodeCount = 0;
        builder.markCount = 0;
        jj_gen = 0;
        for (int i = 0; i < 42; i++)
            eatTbl[i] = -1;
    }

    /**
     * Shared by the token manager and the parser; its bufpos supplies every error position and
     * tokenStart.
     */
    ASCII_CharStream jj_input_stream;

    /** Consumes and returns the next token of the input, whatever its kind. */
    @Override
    public final Token getNextToken() {
        // Follows a token already fetched by a peek before asking the token manager, so
        // looked-ahead tokens are not skipped.
        if (token.next != null)
            token = token.next;
        else
            token = token.next = tokenManager.getNextToken();
        // Clearing the cache and advancing jj_gen keep peeks and expected-kind stamps in step with
        // this consume, as in eat_token.
        jj_ntk = -1;
        ++jj_gen;
        return token;
    }

    /**
     * Consumes the next token and returns it when it has the requested kind. Otherwise it throws a
     * ParseException that lists the requested kind plus every kind allowed at the choice points
     * stamped with the current jj_gen.
     */
    private final Token eat_token(int kind) throws ParseException {
        Token oldToken = token;
        if (token.next != null)
            token = token.next;
        else
            token = token.next = tokenManager.getNextToken();
        jj_ntk = -1;
        if (token.kind == kind) {
            ++jj_gen;
            return token;
        }
        // Restoring token undoes the step, while the fetched token stays linked in token.next, so
        // a handler that continues parsing reads it again.
        token = oldToken;
        jj_kind = kind;
        jj_expentries.removeAllElements();
        // 53 slots cover kinds 0 to 52, the highest kind the two mask words can name here.
        boolean[] tbl = new boolean[53];
        for (int i = 0; i < 53; i++) {
            tbl[i] = false;
        }
        // A request for kind -1 adds nothing directly; the list then comes only from the stamped
        // choice points.
        if (jj_kind >= 0) {
            tbl[jj_kind] = true;
            jj_kind = -1;
        }
        // For each stamped slot, bit j of the first mask word marks kind j and bit j of the second
        // marks kind 32 + j.
        for (int i = 0; i < 42; i++) {
            if (eatTbl[i] == jj_gen) {
                for (int j = 0; j < 32; j++) {
                    if ((jj_la1_0[i] & (1 << j)) != 0) {
                        tbl[j] = true;
                    }
                    if ((jj_la1_1[i] & (1 << j)) != 0) {
                        tbl[32 + j] = true;
                    }
                }
            }
        }
        // Each expected kind becomes its own one-element sequence, in ascending kind order.
        for (int i = 0; i < 53; i++) {
            if (tbl[i]) {
                jj_expentry = new int[1];
                jj_expentry[0] = i;
                jj_expentries.addElement(jj_expentry);
            }
        }
        int[][] exptokseq = new int[jj_expentries.size()][];
        for (int i = 0; i < jj_expentries.size(); i++) {
            exptokseq[i] = (int[]) jj_expentries.elementAt(i);
        }
        // token here is the last successfully consumed token, which is why the handlers measure
        // spans with e.currentToken.image.
        throw new ParseException(token, exptokseq, tokenImage);
    }

    /**
     * Looks at the next token's kind without consuming it, fetching and linking a token only when
     * token.next is empty, and caches the kind in jj_ntk.
     */
    private final int peek_next_number() {
        jj_nt = token.next;
        if (jj_nt == null) {
            return (jj_ntk = (token.next = tokenManager.getNextToken()).kind);
        }
        else {
            return (jj_ntk = jj_nt.kind);
        }
    }

    private int[] jj_expentry;

    /**
     * -1 means no requested kind is pending; eat_token sets it on a mismatch and clears it after
     * copying it into the expected set.
     */
    private int jj_kind = -1;

    /**
     * Reused list of the expected-kind sequences, cleared at the start of every mismatch.
     */
    private Vector jj_expentries = new Vector();

    /**
     * Maps operator token kinds to opcodes: 5 to 5, 6 to 6, 7 to 3, 8 to 4, 11 to 11, 12 to 14, 13
     * to 9, 14 to 13, 15 to 10, 16 to 12. Any other kind gives 0, which is why the levels for
     * kinds 9, 10, 17, 18 and 19 assign their opcodes directly.
     */
    private static int toOperatorCode(Token token) {
        switch (token.kind) {
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 3;
            case 8:
                return 4;
            case 11:
                return 11;
            case 12:
                return 14;
            case 13:
                return 9;
            case 14:
                return 13;
            case 15:
                return 10;
            case 16:
                return 12;
            default:
                return 0;
        }
    }
}
