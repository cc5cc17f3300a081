package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.parser.TokenMgrError;
import com.tf.spreadsheet.doc.parser.Token;

import java.io.IOException;
import java.io.PrintStream;

/**
 * All matching tables are static, while the live-state arrays, counters, current character and
 * match result are per instance and change on every getNextToken call.
 */
public final class FormulaTokenManager implements TokenManager
{
    // Character sets for the fullwidth block (high byte 0xFF), indexed by (char & 0xff) >> 6.
    static final long[] fullwidthAsterisk = { 1024L, 0L, 0L, 0L };
    static final long[] fullwidthSlash = { 32768L, 0L, 0L, 0L };
    static final long[] fullwidthPlus = { 2048L, 0L, 0L, 0L };
    static final long[] fullwidthMinus = { 8192L, 0L, 0L, 0L };
    static final long[] fullwidthPercent = { 32L, 0L, 0L, 0L };
    static final long[] fullwidthCaret = { 4611686018427387904L, 0L, 0L, 0L };
    static final long[] fullwidthEquals = { 536870912L, 0L, 0L, 0L };
    static final long[] fullwidthAmpersand = { 64L, 0L, 0L, 0L };
    static final long[] fullwidthColon = { 67108864L, 0L, 0L, 0L };
    static final long[] fullwidthComma = { 4096L, 0L, 0L, 0L };
    static final long[] fullwidthLeftBrace = { 0L, 134217728L, 0L, 0L };
    static final long[] fullwidthRightBrace = { 0L, 536870912L, 0L, 0L };
    static final long[] fullwidthLeftParen = { 256L, 0L, 0L, 0L };
    static final long[] fullwidthRightParen = { 512L, 0L, 0L, 0L };
    static final long[] fullwidthApostrophe = { 128L, 0L, 0L, 0L };
    // indexed by high byte >> 6 for high bytes other than 0x00 and 0xFF
    static final long[] anyHighBytes = { -2L, -1L, -1L, Long.MAX_VALUE };
    /**
     * Consulted only for characters 128 to 255, which reach words 2 and 3; those words are -1, all
     * bits set, so every such character passes where this set is used, in isNotApostrophe and in
     * state 0 of moveNfaWithinString.
     */
    static final long[] latin1Upper = { 0L, 0L, -1L, -1L };
    /**
     * Paired with latin1Upper and anyHighBytes in isNotApostrophe, which picks this set only for
     * the 0xFF block; state 17 uses that test to let a quoted name continue.
     */
    static final long[] notFullwidthApostrophe = { -129L, -1L, -1L, -1L };
    static final long[] fullwidthExclamation = { 2L, 0L, 0L, 0L };
    static final long[] fullwidthDigits = { 67043328L, 0L, 0L, 0L };
    static final long[] fullwidthSigns = { 10240L, 0L, 0L, 0L };
    static final long[] fullwidthLetterE = { 137438953472L, 32L, 0L, 0L };
    static final long[] fullwidthQuote = { 4L, 0L, 0L, 0L };
    static final long[] fullwidthLetterT = { 4503599627370496L, 1048576L, 0L, 0L };
    static final long[] fullwidthLetterR = { 1125899906842624L, 262144L, 0L, 0L };
    static final long[] fullwidthLetterU = { 9007199254740992L, 2097152L, 0L, 0L };
    static final long[] fullwidthLetterF = { 274877906944L, 64L, 0L, 0L };
    static final long[] fullwidthLetterA = { 8589934592L, 2L, 0L, 0L };
    static final long[] fullwidthLetterL = { 17592186044416L, 4096L, 0L, 0L };
    static final long[] fullwidthLetterS = { 2251799813685248L, 524288L, 0L, 0L };
    static final long[] fullwidthLess = { 268435456L, 0L, 0L, 0L };
    static final long[] fullwidthGreater = { 1073741824L, 0L, 0L, 0L };
    // identifier character sets, one table per high byte with special handling
    static final long[] identifierHighBytes = { 2301339413881290750L, -16384L, -17587891077121L, 9079256848787308543L };
    /**
     * The sets from here to identifierBlockD7 refine single blocks character by character; the two
     * identifier helpers choose them for high bytes 0, 48, 49, 51, 61 and 215, in place of
     * identifierHighBytes.
     */
    static final long[] identifierLatin1 = { 0L, 0L, 0L, -36028797027352577L };
    static final long[] identifierBlock30 = { 0L, -1L, -1L, -1L };
    static final long[] identifierBlock31 = { -1L, -1L, 65535L, 0L };
    static final long[] identifierBlock33 = { -1L, -1L, 0L, 0L };
    static final long[] identifierBlock3D = { 70368744177663L, 0L, 0L, 0L };
    static final long[] identifierBlockD7 = { -1L, -1L, 68719476735L, 0L };
    /**
     * Used by isIdentifierStart for the 0xFF block, while identifierPartFullwidth below serves
     * isIdentifierPart; the two differ only in word 0, so in that block the characters allowed
     * after the first can differ from those allowed first only among low bytes 0 to 63.
     */
    static final long[] identifierStartFullwidth = { -5764607531624153072L, -128714801154L, -1L, 536870911L };
    static final long[] identifierPartFullwidth = { -5764607531557109744L, -128714801154L, -1L, 536870911L };
    static final long[] fullwidthHash = { 8L, 0L, 0L, 0L };
    static final long[] fullwidthLetterN = { 70368744177664L, 16384L, 0L, 0L };
    static final long[] fullwidthLetterD = { 68719476736L, 16L, 0L, 0L };
    static final long[] fullwidthLetterI = { 2199023255552L, 512L, 0L, 0L };
    static final long[] fullwidthLetterV = { 18014398509481984L, 4194304L, 0L, 0L };
    static final long[] fullwidthZero = { 65536L, 0L, 0L, 0L };
    static final long[] fullwidthLetterM = { 35184372088832L, 8192L, 0L, 0L };
    static final long[] fullwidthQuestion = { 2147483648L, 0L, 0L, 0L };
    static final long[] notFullwidthQuote = { -5L, -1L, -1L, -1L };
    /**
     * Flat list of target state numbers read in inclusive slices by addStates and addStateRange.
     * For example addStateRange(0, 5) pushes states 61, 19, 62, 63, 22 and 26 after a leading
     * digit, addStates(21, 22) pushes 48 and 49 after '<', and indexes 48 and 49 (states 3 and 4)
     * serve moveNfaWithinString.
     */
    static final int[] stateTargets = { 61, 19, 62, 63, 22, 26, 53, 54, 55, 56, 57, 19, 58, 59, 66, 71, 77, 83, 87, 92, 96, 48, 49,
            16, 17, 18, 21, 22, 26, 53, 54, 55, 56, 57, 19, 62, 63, 22, 26, 64, 22, 26, 24, 25, 39, 40, 44, 45, 3, 4 };
    /**
     * Indexed by token kind: a non-null entry is the fixed image makeToken gives that kind, and
     * null means the image comes from the stream. Entry 0 gives the end-of-input token its empty
     * image; entries 50, 51 and 52 match the characters getNextToken handles through stopAtPos.
     */
    public static final String[] tokenImages = { "", null, null, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            "@", "\uff20", ";" };
    /**
     * Position in this array is the value held in lexState: 0 selects moveNfaDefault and 1 selects
     * moveNfaWithinString in getNextToken.
     */
    public static final String[] lexStateNames = { "DEFAULT", "WithinString" };
    /**
     * Indexed by token kind: -1 keeps the current lexical state, any other value replaces lexState
     * once the kind is handled. Kind 32, matched on '"' in state 0, switches to 1, and kind 35,
     * the closing quote, switches back to 0.
     */
    public static final int[] tokenNextLexState = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1 };
    /**
     * Bitsets over token kinds, tested as word kind >> 6 and bit kind & 63; with a single word
     * each they cover kinds 0 to 63, so kind 35 is bit 1L << 35 of word 0. getNextToken checks
     * regularTokenKinds first, then skipTokenKinds, and treats any other matched kind as
     * continuing the current image.
     */
    static final long[] regularTokenKinds = { 8092371354910689L };
    static final long[] skipTokenKinds = { 4294967326L };
    static final long[] moreTokenKinds = { 25769803776L };

    /**
     * Spaces seen since a token last received the counts; a line break resets it and
     * applyWhitespaceCounts hands it over.
     */
    int spaceCount;
    /**
     * Collects the image of a token built from several matches, such as quoted text, and is also
     * rebuilt for regular kinds; getNextToken sets it to null whenever a new token starts.
     */
    StringBuffer imageBuffer;
    /**
     * Characters matched by earlier continuation kinds of the current token that are not yet
     * copied into imageBuffer; getSuffix is called with this plus the latest match length so the
     * copy reaches back over them.
     */
    int lengthOffset;
    /**
     * Length of the latest match, matchedPos + 1, stored each time an image is built.
     */
    int tokenLength;
    /**
     * Character under examination; the walkers read further characters into it, so after a scan it
     * holds the last character read, which the error report uses.
     */
    protected char currentChar;
    /**
     * Write position for states pushed during the current step; it starts in the half of stateSet
     * not being read and trades places with the read bounds after each character.
     */
    int newStateCount;
    /**
     * Step stamp compared against stateRounds so addState pushes each state at most once per
     * character; it only increases and resetRounds restarts it before it can overflow.
     */
    int round;
    /**
     * Offset from the token start of the last character of the longest match so far; a match of n
     * characters has matchedPos n - 1.
     */
    int matchedPos;
    /**
     * Smallest-numbered kind accepted at matchedPos, or Integer.MAX_VALUE while nothing has
     * matched.
     */
    int matchedKind;
    /**
     * Line breaks seen since a token last received the counts.
     */
    int returnCount;
    public PrintStream debugStream = System.out;
    /**
     * For each of the 99 NFA states, the round in which addState last pushed it.
     */
    private final int[] stateRounds = new int[99];
    /**
     * Two halves of 99 slots: one holds the states being stepped, the other collects their
     * successors, and the walkers swap the roles after every character.
     */
    private final int[] stateSet = new int[198];
    /**
     * 0 for the default rules, 1 inside a double-quoted string; tokenNextLexState changes it after
     * a match.
     */
    int lexState = 0;
    /**
     * Value reInit restores into lexState.
     */
    int defaultLexState = 0;
    protected CharStream inputStream;

    /**
     * Hands the pending counters to a token and zeroes them, so each space or line break is
     * reported on at most one token. Example: input " \n  A" leaves spaceCount 2 and returnCount 1
     * for the token A, because the line break cleared the first space.
     */
    private void applyWhitespaceCounts(Token token)
    {
        token.spaceCount = spaceCount;
        token.returnCount = returnCount;
        returnCount = 0;
        spaceCount = 0;
    }

    /**
     * No further setup is needed: lexState starts at 0 and round at 0, and since round is
     * incremented before its first use, the zero-filled stateRounds never equal it.
     */
    public FormulaTokenManager(CharStream stream)
    {
        inputStream = stream;
    }

    /**
     * Used for characters that always form a one-character token: recording position 0 and
     * returning 1 as curPos makes getNextToken's backup test (matchedPos + 1 < curPos) false, so
     * nothing is pushed back.
     */
    private final int stopAtPos(int pos, int kind)
    {
        matchedKind = kind;
        matchedPos = 0;
        return 1;
    }

    /**
     * After the first push stateRounds holds the current round, so a second addState for the same
     * state in the same step does nothing and the successor set stays free of repeats.
     */
    private final void addState(int stateIndex)
    {
        if (stateRounds[stateIndex] != round)
        {
            stateSet[newStateCount++] = stateIndex;
            stateRounds[stateIndex] = round;
        }
    }

    /**
     * Pushes stateTargets[start] through stateTargets[finish] inclusive with no round check; the
     * do-while runs at least once, and finish is included because the comparison uses j before it
     * is incremented.
     */
    private final void addStates(int start, int finish)
    {
        int j = start;
        do
            stateSet[newStateCount++] = stateTargets[j];
        while (j++ != finish);
    }

    /**
     * Same as two addState calls, so either state is skipped if it is already present this round.
     */
    private final void addStatePair(int index1, int index2)
    {
        addState(index1);
        addState(index2);
    }

    /**
     * Inclusive slice of stateTargets like addStates, but each target goes through addState and so
     * is deduplicated.
     */
    private final void addStateRange(int low, int high)
    {
        int start = low;
        do
        {
            addState(stateTargets[start]);
        }
        while (start++ != high);
    }

    /**
     * Runs the default NFA from state 0, reading further characters while any state stays alive.
     * For each character it steps every live state, lets accepting states lower a local kind so
     * the smallest kind number wins, records that kind and position, then swaps the halves of
     * stateSet. It returns the number of characters examined, and getNextToken uses matchedPos to
     * return the unused ones. Example: for ">=" the first step accepts kind 14 and pushes state
     * 51, the second accepts kind 16, nothing survives, and 2 is returned.
     */
    private final int moveNfaDefault(int startState, int curPos)
    {
        // Successors of the first step go to slots 99 and up while the start state sits at slot 0.
        newStateCount = 99;
        // The start state is the only live state; i = 1 and startsAt = 0 bound it in the lower
        // half.
        stateSet[0] = 0;
        // Integer.MAX_VALUE means nothing accepted at this character; every accepting test below
        // checks kind > n first, so when several states accept, the smallest kind number is kept.
        int kind = Integer.MAX_VALUE;
        int startsAt = 0;
        int i = 1;
        for (;;)
        {
            // A new round per character confines addState's duplicate check to this step.
            if (++round == Integer.MAX_VALUE)
                resetRounds();
            // Characters below 64 and below 128 are tested against a 64-bit mask using c or c &
            // 63; higher characters are split into a high byte, which picks a block, and a low
            // byte tested in per-block tables.
            if (currentChar < 64)
            {
                // Bit c of a 64-bit mask stands for character c, so each long literal tested
                // against this bit is a character set; '<' (60) gives 1L << 60.
                long bit = 1L << currentChar;
                do
                {
                    // States are taken from the top of the current half down to startsAt;
                    // successors land in the other half, so the order does not change which states
                    // survive or which kind is kept.
                    switch (stateSet[--i])
                    {
                        case 0:
                            // In state 0 the else-if chain takes only the first test the character
                            // passes; the branch accepting kind 26 pushes states 61, 19, 62, 63,
                            // 22 and 26, covering more digits, a fraction, an exponent and a run
                            // ending in '!'.
                            if ((0x3ff000000000000L & bit) != 0L)
                            {
                                if (kind > 26)
                                    kind = 26;
                                addStateRange(0, 5);
                            }
                            else if ((0x401000000000L & bit) != 0L)
                            {
                                // Kind 47 opens three paths at once through states 53 to 59: a
                                // plain name (58, 59, kind 47), a name followed by '(' (53 to 55,
                                // kind 24) and a name followed by '!' (56, 57, 19, kind 25).
                                if (kind > 47)
                                    kind = 47;
                                addStateRange(6, 13);
                            }
                            else if (currentChar == '#')
                                addStates(14, 20);
                            else if (currentChar == '>')
                            {
                                // '>' alone is kind 14; state 51 extends it so ">=" becomes kind
                                // 16.
                                if (kind > 14)
                                    kind = 14;
                                stateSet[newStateCount++] = 51;
                            }
                            else if (currentChar == '<')
                            {
                                // '<' alone is kind 13; states 48 and 49 extend it to "<>" (kind
                                // 12) and "<=" (kind 15).
                                if (kind > 13)
                                    kind = 13;
                                addStates(21, 22);
                            }
                            else if (currentChar == '"')
                            {
                                // No successor is pushed, so the walk ends here; kind 32 carries
                                // next lexical state 1 in tokenNextLexState, so the string body
                                // after the quote is scanned by moveNfaWithinString.
                                if (kind > 32)
                                    kind = 32;
                            }
                            else if (currentChar == '\'')
                                addStatePair(16, 17);
                            else if (currentChar == ')')
                            {
                                // These one-character kinds push no successors, so the walk ends
                                // after them and the token is that single character.
                                if (kind > 23)
                                    kind = 23;
                            }
                            else if (currentChar == '(')
                            {
                                if (kind > 22)
                                    kind = 22;
                            }
                            else if (currentChar == ',')
                            {
                                if (kind > 19)
                                    kind = 19;
                            }
                            else if (currentChar == ':')
                            {
                                if (kind > 18)
                                    kind = 18;
                            }
                            else if (currentChar == '&')
                            {
                                if (kind > 17)
                                    kind = 17;
                            }
                            else if (currentChar == '=')
                            {
                                if (kind > 11)
                                    kind = 11;
                            }
                            else if (currentChar == '%')
                            {
                                if (kind > 9)
                                    kind = 9;
                            }
                            else if (currentChar == '-')
                            {
                                if (kind > 8)
                                    kind = 8;
                            }
                            else if (currentChar == '+')
                            {
                                if (kind > 7)
                                    kind = 7;
                            }
                            else if (currentChar == '/')
                            {
                                if (kind > 6)
                                    kind = 6;
                            }
                            else if (currentChar == '*' && kind > 5)
                                kind = 5;
                            // This test sits outside the else-if chain, so a '.' also opens state
                            // 21, where digits make it a number such as ".5", whatever the chain
                            // did with it.
                            if (currentChar == '.')
                                addState(21);
                            break;
                        case 1:
                            if (currentChar == '/' && kind > 6)
                                kind = 6;
                            break;
                        case 2:
                            if (currentChar == '+' && kind > 7)
                                kind = 7;
                            break;
                        case 3:
                            if (currentChar == '-' && kind > 8)
                                kind = 8;
                            break;
                        case 4:
                            if (currentChar == '%' && kind > 9)
                                kind = 9;
                            break;
                        case 6:
                            if (currentChar == '=' && kind > 11)
                                kind = 11;
                            break;
                        case 7:
                            if (currentChar == '&' && kind > 17)
                                kind = 17;
                            break;
                        case 8:
                            if (currentChar == ':' && kind > 18)
                                kind = 18;
                            break;
                        case 9:
                            if (currentChar == ',' && kind > 19)
                                kind = 19;
                            break;
                        case 12:
                            if (currentChar == '(' && kind > 22)
                                kind = 22;
                            break;
                        case 13:
                            if (currentChar == ')' && kind > 23)
                                kind = 23;
                            break;
                        case 14:
                            if (currentChar == '\'')
                                addStatePair(16, 17);
                            break;
                        // A quote right after a closing quote restarts states 16, 17 and 18, so a
                        // doubled quote stays inside the quoted name: 'a''b'! ends as one kind 25
                        // token.
                        case 15:
                            if (currentChar == '\'')
                                addStateRange(23, 25);
                            break;
                        // A quote seen inside the name moves to 15, which decides at the next
                        // character whether it was the first of a doubled pair.
                        case 16:
                            if (currentChar == '\'')
                                stateSet[newStateCount++] = 15;
                            break;
                        // Any character this mask admits keeps the quoted name open and re-offers
                        // 16 and 18 for the next quote, one testing for a doubled quote, the other
                        // for the closing quote that leads to '!'.
                        case 17:
                            if ((~0x8000000000L & bit) != 0L)
                                addStateRange(23, 25);
                            break;
                        // A quote here closes the name and leads to state 19, which then needs
                        // '!'.
                        case 18:
                            if (currentChar == '\'')
                                addState(19);
                            break;
                        // '!' ends a quoted name as well as the name and digit runs that reach
                        // state 19, giving kind 25; getNextToken drops that '!' from the image.
                        case 19:
                            if (currentChar == '!' && kind > 25)
                                kind = 25;
                            break;
                        case 20:
                            if (currentChar == '.')
                                addState(21);
                            break;
                        // After a leading '.', each digit accepts kind 26 and keeps state 21
                        // alive, with 22 and 26 ready for an exponent.
                        case 21:
                            if ((0x3ff000000000000L & bit) != 0L)
                            {
                                if (kind > 26)
                                    kind = 26;
                                addStateRange(26, 28);
                            }
                            break;
                        // States 22 to 25 read an exponent written "**" followed by an optional
                        // sign and digits, as in "2**3"; getNextToken rewrites the "**" to 'e' for
                        // kind 26.
                        case 22:
                            if (currentChar == '*')
                                stateSet[newStateCount++] = 23;
                            break;
                        // Both 24 and 25 are pushed, so the character after "**" may be a sign (24
                        // then 25) or already a digit (25).
                        case 23:
                            if (currentChar == '*')
                                addStatePair(24, 25);
                            break;
                        case 24:
                            if ((0x280000000000L & bit) != 0L)
                                addState(25);
                            break;
                        // Exponent digits accept kind 26 and loop on 25; a "**" with no digit
                        // after it never accepts, so the match falls back to the digits before it
                        // and the rest is backed up.
                        case 25:
                            if ((0x3ff000000000000L & bit) != 0L)
                            {
                                if (kind > 26)
                                    kind = 26;
                                addState(25);
                            }
                            break;
                        case 27:
                            if (currentChar == '"' && kind > 32)
                                kind = 32;
                            break;
                        // States 39 to 41 read the bracketed row offset of a reference such as
                        // R[-1]C[2]: an optional '-', then digits that loop on 40 with 41 waiting
                        // for the ']' handled in the 64 to 127 branch.
                        case 39:
                            if (currentChar == '-')
                                addState(40);
                            break;
                        case 40:
                            if ((0x3ff000000000000L & bit) != 0L)
                                addStatePair(40, 41);
                            break;
                        // States 44 to 46 do the same for the bracketed column offset; 46 accepts
                        // kind 45 on ']'.
                        case 44:
                            if (currentChar == '-')
                                addState(45);
                            break;
                        case 45:
                            if ((0x3ff000000000000L & bit) != 0L)
                                addStatePair(45, 46);
                            break;
                        case 47:
                            if (currentChar == '<')
                            {
                                if (kind > 13)
                                    kind = 13;
                                addStates(21, 22);
                            }
                            break;
                        // After '<', a '>' gives kind 12 for "<>".
                        case 48:
                            if (currentChar == '>' && kind > 12)
                                kind = 12;
                            break;
                        // After '<', '=' gives kind 15 for "<=".
                        case 49:
                            if (currentChar == '=' && kind > 15)
                                kind = 15;
                            break;
                        case 50:
                            if (currentChar == '>')
                            {
                                if (kind > 14)
                                    kind = 14;
                                stateSet[newStateCount++] = 51;
                            }
                            break;
                        // After '>', '=' gives kind 16 for ">=".
                        case 51:
                            if (currentChar == '=' && kind > 16)
                                kind = 16;
                            break;
                        case 52:
                            if ((0x401000000000L & bit) != 0L)
                            {
                                if (kind > 47)
                                    kind = 47;
                                addStateRange(6, 13);
                            }
                            break;
                        // 53 loops on its own character set and also feeds 54 and 55, so a name
                        // followed by '(' is found whatever its length.
                        case 53:
                            if ((0x401000000000L & bit) != 0L)
                                addStateRange(29, 31);
                            break;
                        // 54's mask is 53's with extra bits set, so some characters can continue a
                        // name that cannot start one.
                        case 54:
                            if ((0x3ff401000000000L & bit) != 0L)
                                addStatePair(54, 55);
                            break;
                        // '(' after a name gives kind 24; getNextToken deletes that '(' so the
                        // image holds just the name.
                        case 55:
                            if (currentChar == '(' && kind > 24)
                                kind = 24;
                            break;
                        // 56 and 57 form the name-then-'!' path; like 53 and 54, 57 admits more
                        // characters than 56.
                        case 56:
                            if ((0x401000000000L & bit) != 0L)
                                addStateRange(32, 34);
                            break;
                        case 57:
                            if ((0x3ff401000000000L & bit) != 0L)
                                addStatePair(57, 19);
                            break;
                        // 58 is pushed from state 0 with the first name character and accepts kind
                        // 47 on each further start character; 59 then continues with the wider
                        // set.
                        case 58:
                            if ((0x401000000000L & bit) != 0L)
                            {
                                if (kind > 47)
                                    kind = 47;
                                addStatePair(58, 59);
                            }
                            break;
                        case 59:
                            if ((0x3ff401000000000L & bit) != 0L)
                            {
                                if (kind > 47)
                                    kind = 47;
                                addState(59);
                            }
                            break;
                        case 60:
                            if ((0x3ff000000000000L & bit) != 0L)
                            {
                                if (kind > 26)
                                    kind = 26;
                                addStateRange(0, 5);
                            }
                            break;
                        // A digit run can also end in '!' through 19: "12!" reaches kind 25 at its
                        // third character, which beats the kind 26 match of "12", and the token
                        // image becomes "12".
                        case 61:
                            if ((0x3ff000000000000L & bit) != 0L)
                                addStatePair(61, 19);
                            break;
                        // 62 accepts kind 26 on each digit and re-offers the fraction (63) and
                        // exponent (22, 26) states.
                        case 62:
                            if ((0x3ff000000000000L & bit) != 0L)
                            {
                                if (kind > 26)
                                    kind = 26;
                                addStateRange(35, 38);
                            }
                            break;
                        // A '.' after digits already counts as kind 26, so "3." is a complete
                        // number token; 64 then takes the fraction digits.
                        case 63:
                            if (currentChar == '.')
                            {
                                if (kind > 26)
                                    kind = 26;
                                addStateRange(39, 41);
                            }
                            break;
                        // Fraction digits loop on 64 and keep the exponent states 22 and 26
                        // available after each one.
                        case 64:
                            if ((0x3ff000000000000L & bit) != 0L)
                            {
                                if (kind > 26)
                                    kind = 26;
                                addStateRange(39, 41);
                            }
                            break;
                        case 65:
                            if (currentChar == '#')
                                addStates(14, 20);
                            break;
                        // States 66 to 98 are the chains pushed after '#' by addStates(14, 20),
                        // one starting at each of 66, 71, 77, 83, 87, 92 and 96; each state
                        // expects one character and the chain accepts a kind from 36 to 42 on its
                        // last one, such as '!' here for kind 36.
                        case 70:
                            if (currentChar == '!' && kind > 36)
                                kind = 36;
                            break;
                        // This chain needs '/' then '0' then '!' after its letters, giving kind
                        // 37.
                        case 74:
                            if (currentChar == '/')
                                stateSet[newStateCount++] = 75;
                            break;
                        case 75:
                            if (currentChar == '0')
                                stateSet[newStateCount++] = 76;
                            break;
                        case 76:
                            if (currentChar == '!' && kind > 37)
                                kind = 37;
                            break;
                        case 82:
                            if (currentChar == '!' && kind > 38)
                                kind = 38;
                            break;
                        case 86:
                            if (currentChar == '!' && kind > 39)
                                kind = 39;
                            break;
                        case 91:
                            if (currentChar == '?' && kind > 40)
                                kind = 40;
                            break;
                        case 95:
                            if (currentChar == '!' && kind > 41)
                                kind = 41;
                            break;
                        // 97 needs '/', and 98 one more character checked in the 64 to 127 branch,
                        // for kind 42.
                        case 97:
                            if (currentChar == '/')
                                stateSet[newStateCount++] = 98;
                            break;
                        default:
                            break;
                    }
                } while (i != startsAt);
            }
            else if (currentChar < 128)
            {
                // Same bit scheme with c & 63: 'R' (82) maps to bit 18 and '{' (123) to bit 59.
                long bit = 1L << (currentChar & 63);
                do
                {
                    switch (stateSet[--i])
                    {
                        // Characters in this mask open names as in the lower branch (kind 47 with
                        // states 53 to 59), while '}', '{' and '^' are single-character kinds.
                        case 0:
                            if ((0x7fffffebffffffeL & bit) != 0L)
                            {
                                if (kind > 47)
                                    kind = 47;
                                addStateRange(6, 13);
                            }
                            else if (currentChar == '}')
                            {
                                if (kind > 21)
                                    kind = 21;
                            }
                            else if (currentChar == '{')
                            {
                                if (kind > 20)
                                    kind = 20;
                            }
                            else if (currentChar == '^' && kind > 10)
                                kind = 10;
                            // Separate from the chain above, so the first character can also enter
                            // the chains ending in kinds 43 (via 29) and 44 (via 33), or a
                            // reference through 38 and 42; those chains start one state in because
                            // state 0 has consumed their first character.
                            if ((0x4000000040L & bit) != 0L)
                                stateSet[newStateCount++] = 33;
                            else if ((0x10000000100000L & bit) != 0L)
                                stateSet[newStateCount++] = 29;
                            else if (currentChar == 'R')
                                addStatePair(38, 42);
                            break;
                        case 5:
                            if (currentChar == '^' && kind > 10)
                                kind = 10;
                            break;
                        case 10:
                            if (currentChar == '{' && kind > 20)
                                kind = 20;
                            break;
                        case 11:
                            if (currentChar == '}' && kind > 21)
                                kind = 21;
                            break;
                        // Every character from 64 to 127 continues a quoted name; no mask is
                        // tested here.
                        case 17:
                            addStates(23, 25);
                            break;
                        // A character in this mask after a digit acts as the exponent marker,
                        // handing over to 24 and 25 the same way "**" does.
                        case 26:
                            if ((0x2000000020L & bit) != 0L)
                                addStates(42, 43);
                            break;
                        case 28:
                            if ((0x10000000100000L & bit) != 0L)
                                stateSet[newStateCount++] = 29;
                            break;
                        case 29:
                            if ((0x4000000040000L & bit) != 0L)
                                stateSet[newStateCount++] = 30;
                            break;
                        case 30:
                            if ((0x20000000200000L & bit) != 0L)
                                stateSet[newStateCount++] = 31;
                            break;
                        // Last step of the chain begun at 28 or 29, accepting kind 43.
                        case 31:
                            if ((0x2000000020L & bit) != 0L && kind > 43)
                                kind = 43;
                            break;
                        case 32:
                            if ((0x4000000040L & bit) != 0L)
                                stateSet[newStateCount++] = 33;
                            break;
                        case 33:
                            if ((0x200000002L & bit) != 0L)
                                stateSet[newStateCount++] = 34;
                            break;
                        case 34:
                            if ((0x100000001000L & bit) != 0L)
                                stateSet[newStateCount++] = 35;
                            break;
                        case 35:
                            if ((0x8000000080000L & bit) != 0L)
                                stateSet[newStateCount++] = 36;
                            break;
                        // Last step of the chain begun at 32 or 33, accepting kind 44.
                        case 36:
                            if ((0x2000000020L & bit) != 0L && kind > 44)
                                kind = 44;
                            break;
                        case 37:
                            if (currentChar == 'R')
                                addStatePair(38, 42);
                            break;
                        // After 'R', '[' opens the row offset (39, 40); 'R' followed directly by
                        // 'C' goes through 42 instead.
                        case 38:
                            if (currentChar == '[')
                                addStates(44, 45);
                            break;
                        // ']' closes the row offset and hands over to 42, which expects 'C'.
                        case 41:
                            if (currentChar == ']')
                                addState(42);
                            break;
                        // 'C' already completes kind 45, so a row part alone is a full reference,
                        // and 43 allows a bracketed column offset to extend it; at equal length
                        // kind 45 wins over a name match (kind 47) because the smaller kind is
                        // kept.
                        case 42:
                            if (currentChar == 'C')
                            {
                                if (kind > 45)
                                    kind = 45;
                                stateSet[newStateCount++] = 43;
                            }
                            break;
                        // '[' after 'C' opens the column offset (44, 45).
                        case 43:
                            if (currentChar == '[')
                                addStates(46, 47);
                            break;
                        // ']' closing the column offset ends the longest form, as in R[-1]C[2].
                        case 46:
                            if (currentChar == ']' && kind > 45)
                                kind = 45;
                            break;
                        case 52:
                            if ((0x7fffffebffffffeL & bit) != 0L)
                            {
                                if (kind > 47)
                                    kind = 47;
                                addStateRange(6, 13);
                            }
                            break;
                        case 53:
                            if ((0x7fffffebffffffeL & bit) != 0L)
                                addStateRange(29, 31);
                            break;
                        case 54:
                            if ((0x7fffffebffffffeL & bit) != 0L)
                                addStatePair(54, 55);
                            break;
                        case 56:
                            if ((0x7fffffebffffffeL & bit) != 0L)
                                addStateRange(32, 34);
                            break;
                        case 57:
                            if ((0x7fffffebffffffeL & bit) != 0L)
                                addStatePair(57, 19);
                            break;
                        case 58:
                            if ((0x7fffffebffffffeL & bit) != 0L)
                            {
                                if (kind > 47)
                                    kind = 47;
                                addStatePair(58, 59);
                            }
                            break;
                        case 59:
                            if ((0x7fffffebffffffeL & bit) != 0L)
                            {
                                if (kind > 47)
                                    kind = 47;
                                addState(59);
                            }
                            break;
                        // The '#' chains continue here with one masked letter test per state; the
                        // fullwidth branch below repeats them with the letter helpers.
                        case 66:
                            if ((0x400000004000L & bit) != 0L)
                                stateSet[newStateCount++] = 67;
                            break;
                        case 67:
                            if ((0x20000000200000L & bit) != 0L)
                                stateSet[newStateCount++] = 68;
                            break;
                        case 68:
                            if ((0x100000001000L & bit) != 0L)
                                stateSet[newStateCount++] = 69;
                            break;
                        case 69:
                            if ((0x100000001000L & bit) != 0L)
                                stateSet[newStateCount++] = 70;
                            break;
                        case 71:
                            if ((0x1000000010L & bit) != 0L)
                                stateSet[newStateCount++] = 72;
                            break;
                        case 72:
                            if ((0x20000000200L & bit) != 0L)
                                stateSet[newStateCount++] = 73;
                            break;
                        case 73:
                            if ((0x40000000400000L & bit) != 0L)
                                stateSet[newStateCount++] = 74;
                            break;
                        case 77:
                            if ((0x40000000400000L & bit) != 0L)
                                stateSet[newStateCount++] = 78;
                            break;
                        case 78:
                            if ((0x200000002L & bit) != 0L)
                                stateSet[newStateCount++] = 79;
                            break;
                        case 79:
                            if ((0x100000001000L & bit) != 0L)
                                stateSet[newStateCount++] = 80;
                            break;
                        case 80:
                            if ((0x20000000200000L & bit) != 0L)
                                stateSet[newStateCount++] = 81;
                            break;
                        case 81:
                            if ((0x2000000020L & bit) != 0L)
                                stateSet[newStateCount++] = 82;
                            break;
                        case 83:
                            if ((0x4000000040000L & bit) != 0L)
                                stateSet[newStateCount++] = 84;
                            break;
                        case 84:
                            if ((0x2000000020L & bit) != 0L)
                                stateSet[newStateCount++] = 85;
                            break;
                        case 85:
                            if ((0x4000000040L & bit) != 0L)
                                stateSet[newStateCount++] = 86;
                            break;
                        case 87:
                            if ((0x400000004000L & bit) != 0L)
                                stateSet[newStateCount++] = 88;
                            break;
                        case 88:
                            if ((0x200000002L & bit) != 0L)
                                stateSet[newStateCount++] = 89;
                            break;
                        case 89:
                            if ((0x200000002000L & bit) != 0L)
                                stateSet[newStateCount++] = 90;
                            break;
                        case 90:
                            if ((0x2000000020L & bit) != 0L)
                                stateSet[newStateCount++] = 91;
                            break;
                        case 92:
                            if ((0x400000004000L & bit) != 0L)
                                stateSet[newStateCount++] = 93;
                            break;
                        case 93:
                            if ((0x20000000200000L & bit) != 0L)
                                stateSet[newStateCount++] = 94;
                            break;
                        case 94:
                            if ((0x200000002000L & bit) != 0L)
                                stateSet[newStateCount++] = 95;
                            break;
                        case 96:
                            if ((0x400000004000L & bit) != 0L)
                                stateSet[newStateCount++] = 97;
                            break;
                        // Last character of the chain through 96 and 97, accepting kind 42.
                        case 98:
                            if ((0x200000002L & bit) != 0L && kind > 42)
                                kind = 42;
                            break;
                        default:
                            break;
                    }
                } while (i != startsAt);
            }
            else
            {
                int hiByte = currentChar >> 8;
                int hiIndex = hiByte >> 6;
                int loIndex = (currentChar & 0xff) >> 6;
                long hiBit = 1L << (hiByte & 63);
                long loBit = 1L << (currentChar & 63);
                do
                {
                    switch (stateSet[--i])
                    {
                        // Unlike the ASCII branches, state 0 here uses independent if statements,
                        // so one character may pass several tests; the kind > n guards still keep
                        // the smallest kind.
                        case 0:
                            if (isFullwidthAsterisk(hiByte, loIndex, loBit) && kind > 5)
                                kind = 5;
                            if (isFullwidthSlash(hiByte, loIndex, loBit) && kind > 6)
                                kind = 6;
                            if (isFullwidthPlus(hiByte, loIndex, loBit) && kind > 7)
                                kind = 7;
                            if (isFullwidthMinus(hiByte, loIndex, loBit) && kind > 8)
                                kind = 8;
                            if (isFullwidthPercent(hiByte, loIndex, loBit) && kind > 9)
                                kind = 9;
                            if (isFullwidthCaret(hiByte, loIndex, loBit) && kind > 10)
                                kind = 10;
                            if (isFullwidthEquals(hiByte, loIndex, loBit) && kind > 11)
                                kind = 11;
                            if (isFullwidthAmpersand(hiByte, loIndex, loBit) && kind > 17)
                                kind = 17;
                            if (isFullwidthColon(hiByte, loIndex, loBit) && kind > 18)
                                kind = 18;
                            if (isFullwidthComma(hiByte, loIndex, loBit) && kind > 19)
                                kind = 19;
                            if (isFullwidthLeftBrace(hiByte, loIndex, loBit) && kind > 20)
                                kind = 20;
                            if (isFullwidthRightBrace(hiByte, loIndex, loBit) && kind > 21)
                                kind = 21;
                            if (isFullwidthLeftParen(hiByte, loIndex, loBit) && kind > 22)
                                kind = 22;
                            if (isFullwidthRightParen(hiByte, loIndex, loBit) && kind > 23)
                                kind = 23;
                            if (isFullwidthApostrophe(hiByte, loIndex, loBit))
                                addStatePair(16, 17);
                            if (isFullwidthQuote(hiByte, loIndex, loBit) && kind > 32)
                                kind = 32;
                            if (isFullwidthLetterT(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 29;
                            if (isFullwidthLetterF(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 33;
                            if (isFullwidthLess(hiByte, loIndex, loBit))
                            {
                                if (kind > 13)
                                    kind = 13;
                                addStates(21, 22);
                            }
                            if (isFullwidthGreater(hiByte, loIndex, loBit))
                            {
                                if (kind > 14)
                                    kind = 14;
                                stateSet[newStateCount++] = 51;
                            }
                            if (isIdentifierStart(hiByte, hiIndex, loIndex, hiBit, loBit))
                            {
                                if (kind > 47)
                                    kind = 47;
                                addStateRange(6, 13);
                            }
                            if (isFullwidthDigit(hiByte, loIndex, loBit))
                            {
                                if (kind > 26)
                                    kind = 26;
                                addStateRange(0, 5);
                            }
                            if (isFullwidthHash(hiByte, loIndex, loBit))
                                addStates(14, 20);
                            break;
                        // From here the cases largely mirror the lower branches state for state,
                        // with a fullwidth helper in place of each literal or mask test, so
                        // fullwidth formulas follow the same paths and reach the same kinds.
                        case 1:
                            if (isFullwidthSlash(hiByte, loIndex, loBit) && kind > 6)
                                kind = 6;
                            break;
                        case 2:
                            if (isFullwidthPlus(hiByte, loIndex, loBit) && kind > 7)
                                kind = 7;
                            break;
                        case 3:
                            if (isFullwidthMinus(hiByte, loIndex, loBit) && kind > 8)
                                kind = 8;
                            break;
                        case 4:
                            if (isFullwidthPercent(hiByte, loIndex, loBit) && kind > 9)
                                kind = 9;
                            break;
                        case 5:
                            if (isFullwidthCaret(hiByte, loIndex, loBit) && kind > 10)
                                kind = 10;
                            break;
                        case 6:
                            if (isFullwidthEquals(hiByte, loIndex, loBit) && kind > 11)
                                kind = 11;
                            break;
                        case 7:
                            if (isFullwidthAmpersand(hiByte, loIndex, loBit) && kind > 17)
                                kind = 17;
                            break;
                        case 8:
                            if (isFullwidthColon(hiByte, loIndex, loBit) && kind > 18)
                                kind = 18;
                            break;
                        case 9:
                            if (isFullwidthComma(hiByte, loIndex, loBit) && kind > 19)
                                kind = 19;
                            break;
                        case 10:
                            if (isFullwidthLeftBrace(hiByte, loIndex, loBit) && kind > 20)
                                kind = 20;
                            break;
                        case 11:
                            if (isFullwidthRightBrace(hiByte, loIndex, loBit) && kind > 21)
                                kind = 21;
                            break;
                        case 12:
                            if (isFullwidthLeftParen(hiByte, loIndex, loBit) && kind > 22)
                                kind = 22;
                            break;
                        case 13:
                            if (isFullwidthRightParen(hiByte, loIndex, loBit) && kind > 23)
                                kind = 23;
                            break;
                        case 14:
                            if (isFullwidthApostrophe(hiByte, loIndex, loBit))
                                addStatePair(16, 17);
                            break;
                        // isNotApostrophe decides by block, so a quoted name can continue with
                        // characters from any block, not just the 0xFF one.
                        case 17:
                            if (isNotApostrophe(hiByte, hiIndex, loIndex, hiBit, loBit))
                                addStateRange(23, 25);
                            break;
                        case 18:
                            if (isFullwidthApostrophe(hiByte, loIndex, loBit))
                                addState(19);
                            break;
                        case 19:
                            if (isFullwidthExclamation(hiByte, loIndex, loBit) && kind > 25)
                                kind = 25;
                            break;
                        case 21:
                            if (isFullwidthDigit(hiByte, loIndex, loBit))
                            {
                                if (kind > 26)
                                    kind = 26;
                                addStateRange(26, 28);
                            }
                            break;
                        case 22:
                            if (isFullwidthAsterisk(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 23;
                            break;
                        case 23:
                            if (isFullwidthAsterisk(hiByte, loIndex, loBit))
                                addStatePair(24, 25);
                            break;
                        case 24:
                            if (isFullwidthSign(hiByte, loIndex, loBit))
                                addState(25);
                            break;
                        case 25:
                            if (isFullwidthDigit(hiByte, loIndex, loBit))
                            {
                                if (kind > 26)
                                    kind = 26;
                                addState(25);
                            }
                            break;
                        // In this branch the exponent marker of state 26 is tested with
                        // isFullwidthLetterE, then hands over to 24 and 25 as in the ASCII branch.
                        case 26:
                            if (isFullwidthLetterE(hiByte, loIndex, loBit))
                                addStatePair(24, 25);
                            break;
                        case 27:
                            if (isFullwidthQuote(hiByte, loIndex, loBit) && kind > 32)
                                kind = 32;
                            break;
                        case 28:
                            if (isFullwidthLetterT(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 29;
                            break;
                        case 29:
                            if (isFullwidthLetterR(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 30;
                            break;
                        case 30:
                            if (isFullwidthLetterU(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 31;
                            break;
                        case 31:
                            if (isFullwidthLetterE(hiByte, loIndex, loBit) && kind > 43)
                                kind = 43;
                            break;
                        case 32:
                            if (isFullwidthLetterF(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 33;
                            break;
                        case 33:
                            if (isFullwidthLetterA(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 34;
                            break;
                        case 34:
                            if (isFullwidthLetterL(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 35;
                            break;
                        case 35:
                            if (isFullwidthLetterS(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 36;
                            break;
                        case 36:
                            if (isFullwidthLetterE(hiByte, loIndex, loBit) && kind > 44)
                                kind = 44;
                            break;
                        case 39:
                            if (isFullwidthMinus(hiByte, loIndex, loBit))
                                addState(40);
                            break;
                        case 40:
                            if (isFullwidthDigit(hiByte, loIndex, loBit))
                                addStatePair(40, 41);
                            break;
                        case 44:
                            if (isFullwidthMinus(hiByte, loIndex, loBit))
                                addState(45);
                            break;
                        case 45:
                            if (isFullwidthDigit(hiByte, loIndex, loBit))
                                addStatePair(45, 46);
                            break;
                        case 47:
                            if (isFullwidthLess(hiByte, loIndex, loBit))
                            {
                                if (kind > 13)
                                    kind = 13;
                                addStates(21, 22);
                            }
                            break;
                        case 48:
                            if (isFullwidthGreater(hiByte, loIndex, loBit) && kind > 12)
                                kind = 12;
                            break;
                        case 49:
                            if (isFullwidthEquals(hiByte, loIndex, loBit) && kind > 15)
                                kind = 15;
                            break;
                        case 50:
                            if (isFullwidthGreater(hiByte, loIndex, loBit))
                            {
                                if (kind > 14)
                                    kind = 14;
                                stateSet[newStateCount++] = 51;
                            }
                            break;
                        case 51:
                            if (isFullwidthEquals(hiByte, loIndex, loBit) && kind > 16)
                                kind = 16;
                            break;
                        case 52:
                            if (isIdentifierStart(hiByte, hiIndex, loIndex, hiBit, loBit))
                            {
                                if (kind > 47)
                                    kind = 47;
                                addStateRange(6, 13);
                            }
                            break;
                        case 53:
                            if (isIdentifierStart(hiByte, hiIndex, loIndex, hiBit, loBit))
                                addStateRange(29, 31);
                            break;
                        case 54:
                            // Continuation states 54, 57 and 59 use isIdentifierPart, which
                            // differs from isIdentifierStart only for the 0xFF block.
                            if (isIdentifierPart(hiByte, hiIndex, loIndex, hiBit, loBit))
                                addStatePair(54, 55);
                            break;
                        case 55:
                            if (isFullwidthLeftParen(hiByte, loIndex, loBit) && kind > 24)
                                kind = 24;
                            break;
                        case 56:
                            if (isIdentifierStart(hiByte, hiIndex, loIndex, hiBit, loBit))
                                addStateRange(32, 34);
                            break;
                        case 57:
                            if (isIdentifierPart(hiByte, hiIndex, loIndex, hiBit, loBit))
                                addStatePair(57, 19);
                            break;
                        case 58:
                            if (isIdentifierStart(hiByte, hiIndex, loIndex, hiBit, loBit))
                            {
                                if (kind > 47)
                                    kind = 47;
                                addStatePair(58, 59);
                            }
                            break;
                        case 59:
                            if (isIdentifierPart(hiByte, hiIndex, loIndex, hiBit, loBit))
                            {
                                if (kind > 47)
                                    kind = 47;
                                addState(59);
                            }
                            break;
                        case 60:
                            if (isFullwidthDigit(hiByte, loIndex, loBit))
                            {
                                if (kind > 26)
                                    kind = 26;
                                addStateRange(0, 5);
                            }
                            break;
                        case 61:
                            if (isFullwidthDigit(hiByte, loIndex, loBit))
                                addStatePair(61, 19);
                            break;
                        case 62:
                            if (isFullwidthDigit(hiByte, loIndex, loBit))
                            {
                                if (kind > 26)
                                    kind = 26;
                                addStateRange(35, 38);
                            }
                            break;
                        case 64:
                            if (isFullwidthDigit(hiByte, loIndex, loBit))
                            {
                                if (kind > 26)
                                    kind = 26;
                                addStateRange(39, 41);
                            }
                            break;
                        case 65:
                            if (isFullwidthHash(hiByte, loIndex, loBit))
                                addStates(14, 20);
                            break;
                        case 66:
                            if (isFullwidthLetterN(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 67;
                            break;
                        case 67:
                            if (isFullwidthLetterU(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 68;
                            break;
                        case 68:
                            if (isFullwidthLetterL(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 69;
                            break;
                        case 69:
                            if (isFullwidthLetterL(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 70;
                            break;
                        case 70:
                            if (isFullwidthExclamation(hiByte, loIndex, loBit) && kind > 36)
                                kind = 36;
                            break;
                        case 71:
                            if (isFullwidthLetterD(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 72;
                            break;
                        case 72:
                            if (isFullwidthLetterI(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 73;
                            break;
                        case 73:
                            if (isFullwidthLetterV(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 74;
                            break;
                        case 74:
                            if (isFullwidthSlash(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 75;
                            break;
                        case 75:
                            if (isFullwidthZero(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 76;
                            break;
                        case 76:
                            if (isFullwidthExclamation(hiByte, loIndex, loBit) && kind > 37)
                                kind = 37;
                            break;
                        case 77:
                            if (isFullwidthLetterV(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 78;
                            break;
                        case 78:
                            if (isFullwidthLetterA(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 79;
                            break;
                        case 79:
                            if (isFullwidthLetterL(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 80;
                            break;
                        case 80:
                            if (isFullwidthLetterU(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 81;
                            break;
                        case 81:
                            if (isFullwidthLetterE(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 82;
                            break;
                        case 82:
                            if (isFullwidthExclamation(hiByte, loIndex, loBit) && kind > 38)
                                kind = 38;
                            break;
                        case 83:
                            if (isFullwidthLetterR(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 84;
                            break;
                        case 84:
                            if (isFullwidthLetterE(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 85;
                            break;
                        case 85:
                            if (isFullwidthLetterF(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 86;
                            break;
                        case 86:
                            if (isFullwidthExclamation(hiByte, loIndex, loBit) && kind > 39)
                                kind = 39;
                            break;
                        case 87:
                            if (isFullwidthLetterN(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 88;
                            break;
                        case 88:
                            if (isFullwidthLetterA(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 89;
                            break;
                        case 89:
                            if (isFullwidthLetterM(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 90;
                            break;
                        case 90:
                            if (isFullwidthLetterE(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 91;
                            break;
                        case 91:
                            if (isFullwidthQuestion(hiByte, loIndex, loBit) && kind > 40)
                                kind = 40;
                            break;
                        case 92:
                            if (isFullwidthLetterN(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 93;
                            break;
                        case 93:
                            if (isFullwidthLetterU(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 94;
                            break;
                        case 94:
                            if (isFullwidthLetterM(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 95;
                            break;
                        case 95:
                            if (isFullwidthExclamation(hiByte, loIndex, loBit) && kind > 41)
                                kind = 41;
                            break;
                        case 96:
                            if (isFullwidthLetterN(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 97;
                            break;
                        case 97:
                            if (isFullwidthSlash(hiByte, loIndex, loBit))
                                stateSet[newStateCount++] = 98;
                            break;
                        case 98:
                            if (isFullwidthLetterA(hiByte, loIndex, loBit) && kind > 42)
                                kind = 42;
                            break;
                        default:
                            break;
                    }
                } while (i != startsAt);
            }
            // A kind accepted at this character becomes the best match so far; later characters
            // overwrite it, so the longest accepted run wins, and kind is reset for the next step.
            if (kind != Integer.MAX_VALUE)
            {
                matchedKind = kind;
                matchedPos = curPos;
                kind = Integer.MAX_VALUE;
            }
            // curPos now counts the characters examined.
            ++curPos;
            // Swaps the halves: i becomes the end of the new successors, startsAt their first slot
            // (99 minus the old startsAt), and newStateCount moves to the half just read. Example:
            // from startsAt 0 with two successors at 99 and 100, i = 101, startsAt = 99 and
            // newStateCount = 0; with no successors i equals startsAt and the walk ends.
            if ((i = newStateCount) == (startsAt = 99 - (newStateCount = startsAt)))
                break;
            try
            {
                // The stream is read ahead only while some state is alive, which is why curPos can
                // exceed matchedPos + 1.
                currentChar = inputStream.readChar();
            }
            catch (IOException e)
            {
                // At end of input the walk stops with whatever match it recorded; curPos is then
                // one past the last character examined.
                break;
            }
        }
        return curPos;
    }

    /**
     * Same walk as moveNfaDefault over the 6 states of the string rules. Each ordinary character
     * is a one-character kind 33; a quote is kind 35, or kind 34 when a second quote follows at
     * once, since the longer match wins.
     */
    private final int moveNfaWithinString(int startState, int curPos)
    {
        // With 6 states the halves of stateSet are slots 0 to 5 and 6 to 11.
        newStateCount = 6;
        stateSet[0] = 0;
        int kind = Integer.MAX_VALUE;
        int startsAt = 0;
        int i = 1;
        for (;;)
        {
            if (++round == Integer.MAX_VALUE)
                resetRounds();
            if (currentChar < 64)
            {
                long bit = 1L << currentChar;
                do
                {
                    switch (stateSet[--i])
                    {
                        case 0:
                            // Characters in this mask accept kind 33 and push nothing, so each is
                            // matched alone and getNextToken adds it to the pending image.
                            if ((~0x400000000L & bit) != 0L)
                            {
                                if (kind > 33)
                                    kind = 33;
                            }
                            else if (currentChar == '"')
                                addStates(48, 49);
                            // Checked apart from the chain, so a quote accepts kind 35 and,
                            // through the states pushed above, can still grow into the
                            // two-character kind 34.
                            if (currentChar == '"' && kind > 35)
                                kind = 35;
                            break;
                        case 1:
                            if (currentChar == '"' && kind > 35)
                                kind = 35;
                            break;
                        case 2:
                            if (currentChar == '"')
                                addStates(48, 49);
                            break;
                        // A second quote directly after the first gives kind 34; for two quotes in
                        // a row the match is two characters long and beats kind 35 at one.
                        case 3:
                            if (currentChar == '"' && kind > 34)
                                kind = 34;
                            break;
                        default:
                            break;
                    }
                } while (i != startsAt);
            }
            else if (currentChar < 128)
            {
                // State 0 is live only on the first character, and then every character from 64 to
                // 127 is kind 33.
                do
                {
                    if (stateSet[--i] == 0)
                        kind = 33;
                } while (i != startsAt);
            }
            else
            {
                int hiByte = currentChar >> 8;
                int hiIndex = hiByte >> 6;
                long hiBit = 1L << (hiByte & 63);
                int loIndex = (currentChar & 0xff) >> 6;
                long loBit = 1L << (currentChar & 63);
                do
                {
                    switch (stateSet[--i])
                    {
                        case 0:
                            // any character except a fullwidth quote
                            if ((hiByte != 0
                                    ? hiByte != 255
                                        ? (anyHighBytes[hiIndex] & hiBit) != 0L
                                        : (notFullwidthQuote[loIndex] & loBit) != 0L
                                    : (latin1Upper[loIndex] & loBit) != 0L) && kind > 33)
                                kind = 33;
                            if (isFullwidthQuote(hiByte, loIndex, loBit) && kind > 35)
                                kind = 35;
                            if (isFullwidthQuote(hiByte, loIndex, loBit))
                                addStates(48, 49);
                            break;
                        case 1:
                            if (isFullwidthQuote(hiByte, loIndex, loBit) && kind > 35)
                                kind = 35;
                            break;
                        case 4:
                            if (isFullwidthQuote(hiByte, loIndex, loBit) && kind > 34)
                                kind = 34;
                            break;
                        case 5:
                            if (isFullwidthQuote(hiByte, loIndex, loBit))
                                addStates(48, 49);
                            break;
                        default:
                            break;
                    }
                } while (i != startsAt);
            }
            if (kind != Integer.MAX_VALUE)
            {
                matchedKind = kind;
                matchedPos = curPos;
                kind = Integer.MAX_VALUE;
            }
            ++curPos;
            // The same half swap as in moveNfaDefault, with 6 in place of 99.
            if ((i = newStateCount) == (startsAt = 6 - (newStateCount = startsAt)))
                break;
            try
            {
                currentChar = inputStream.readChar();
            }
            catch (IOException e)
            {
                break;
            }
        }
        return curPos;
    }

    /**
     * The fullwidth helpers share one shape: high byte 255 tests the named table with loIndex and
     * loBit, and any other block returns false, so these sets never include characters outside the
     * 0xFF block.
     */
    private static final boolean isFullwidthAsterisk(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthAsterisk[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Besides the single-character operator, it serves the '/' steps of the '#' chains in states
     * 74 and 97.
     */
    private static final boolean isFullwidthSlash(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthSlash[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthPlus(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthPlus[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Serves the single-character operator and the optional '-' before both reference offsets
     * (states 39 and 44).
     */
    private static final boolean isFullwidthMinus(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthMinus[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthPercent(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthPercent[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthCaret(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthCaret[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Serves '=' alone and as the second character after '<' or '>' (states 49 and 51).
     */
    private static final boolean isFullwidthEquals(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthEquals[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthAmpersand(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthAmpersand[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthColon(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthColon[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthComma(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthComma[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Serves the one-character kind 20; isFullwidthRightBrace below serves kind 21.
     */
    private static final boolean isFullwidthLeftBrace(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLeftBrace[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthRightBrace(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthRightBrace[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Serves '(' alone (kind 22) and the '(' that completes kind 24 in state 55.
     */
    private static final boolean isFullwidthLeftParen(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLeftParen[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthRightParen(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthRightParen[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Opens a quoted name from state 0 and closes it in state 18.
     */
    private static final boolean isFullwidthApostrophe(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthApostrophe[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Three-way test: the 0xFF block uses notFullwidthApostrophe, the 0x00 block uses latin1Upper,
     * and any other block is decided by one bit of anyHighBytes for all its characters; characters
     * below 128 never get here because the masked branches handle them.
     */
    private static final boolean isNotApostrophe(int hiByte, int hiIndex, int loIndex, long hiBit, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (notFullwidthApostrophe[loIndex] & loBit) != 0L;
            case 0:
                return (latin1Upper[loIndex] & loBit) != 0L;
            default:
                return (anyHighBytes[hiIndex] & hiBit) != 0L;
        }
    }

    /**
     * Ends kind 25 in state 19 and several '#' chains.
     */
    private static final boolean isFullwidthExclamation(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthExclamation[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Serves the numeric states 21, 25, 40, 45 and 60 to 64, and the digit run ending in '!'
     * through 61.
     */
    private static final boolean isFullwidthDigit(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthDigits[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Serves state 24, the optional sign of an exponent.
     */
    private static final boolean isFullwidthSign(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthSigns[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Serves the exponent marker in state 26 and the last letter of several chains, such as states
     * 31, 36, 81, 84 and 90.
     */
    private static final boolean isFullwidthLetterE(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLetterE[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Used by both walkers: it opens a string from state 0 of moveNfaDefault and ends or doubles a
     * quote in moveNfaWithinString.
     */
    private static final boolean isFullwidthQuote(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthQuote[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthLetterT(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLetterT[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthLetterR(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLetterR[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthLetterU(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLetterU[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthLetterF(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLetterF[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthLetterA(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLetterA[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthLetterL(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLetterL[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthLetterS(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLetterS[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Serves '<' alone (kind 13) with states 48 and 49 pushed for the two-character forms.
     */
    private static final boolean isFullwidthLess(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLess[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Serves '>' alone (kind 14) and the '>' of "<>" in state 48.
     */
    private static final boolean isFullwidthGreater(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthGreater[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isIdentifierStart(int hiByte, int hiIndex, int loIndex, long hiBit, long loBit)
    {
        switch (hiByte)
        {
            case 215:
                return (identifierBlockD7[loIndex] & loBit) != 0L;
            case 61:
                return (identifierBlock3D[loIndex] & loBit) != 0L;
            case 51:
                return (identifierBlock33[loIndex] & loBit) != 0L;
            case 255:
                return (identifierStartFullwidth[loIndex] & loBit) != 0L;
            case 0:
                return (identifierLatin1[loIndex] & loBit) != 0L;
            case 48:
                return (identifierBlock30[loIndex] & loBit) != 0L;
            case 49:
                return (identifierBlock31[loIndex] & loBit) != 0L;
            default:
                return (identifierHighBytes[hiIndex] & hiBit) != 0L;
        }
    }

    /**
     * Same dispatch as isIdentifierStart except that the 0xFF block uses identifierPartFullwidth.
     */
    private static final boolean isIdentifierPart(int hiByte, int hiIndex, int loIndex, long hiBit, long loBit)
    {
        switch (hiByte)
        {
            case 215:
                return (identifierBlockD7[loIndex] & loBit) != 0L;
            case 61:
                return (identifierBlock3D[loIndex] & loBit) != 0L;
            case 51:
                return (identifierBlock33[loIndex] & loBit) != 0L;
            case 255:
                return (identifierPartFullwidth[loIndex] & loBit) != 0L;
            case 0:
                return (identifierLatin1[loIndex] & loBit) != 0L;
            case 48:
                return (identifierBlock30[loIndex] & loBit) != 0L;
            case 49:
                return (identifierBlock31[loIndex] & loBit) != 0L;
            default:
                return (identifierHighBytes[hiIndex] & hiBit) != 0L;
        }
    }

    /**
     * Starts the '#' chains from state 0, pushing states 66 to 96 through addStates(14, 20).
     */
    private static final boolean isFullwidthHash(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthHash[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthLetterN(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLetterN[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthLetterD(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLetterD[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthLetterI(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLetterI[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthLetterV(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLetterV[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Serves the '0' step of kind 37's chain in state 75.
     */
    private static final boolean isFullwidthZero(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthZero[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    private static final boolean isFullwidthLetterM(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthLetterM[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Ends kind 40's chain in state 91.
     */
    private static final boolean isFullwidthQuestion(int hiByte, int loIndex, long loBit)
    {
        switch (hiByte)
        {
            case 255:
                return (fullwidthQuestion[loIndex] & loBit) != 0L;
            default:
                return false;
        }
    }

    /**
     * Lets one instance scan a new stream: clears the match position and the write index, restores
     * defaultLexState and resets the round stamps so no state appears already added; spaceCount
     * and returnCount keep their values.
     */
    public final void reInit(CharStream stream)
    {
        newStateCount = 0;
        matchedPos = 0;
        lexState = defaultLexState;
        inputStream = stream;
        resetRounds();
    }

    /**
     * Called from reInit and when round reaches Integer.MAX_VALUE: round restarts at 0x80000001
     * and every stamp at 0x80000000, one below it, so no state counts as pushed in the current
     * round and nearly the whole int range is available before the next reset.
     */
    private final void resetRounds()
    {
        round = 0x80000001;
        // Counts from 98 down to 0, touching each of the 99 stamps.
        for (int i = 99; i-- > 0;)
        {
            stateRounds[i] = 0x80000000;
        }
    }

    /**
     * Builds a token of matchedKind with its image and begin and end positions as the stream
     * reports them; getNextToken calls it after backing up, so the stream image and end position
     * cover only the accepted characters.
     */
    private Token makeToken()
    {
        // Token.newToken chooses the object, and kind is set again here whatever that object
        // holds.
        Token token = Token.newToken(matchedKind);
        token.kind = matchedKind;
        String tokenImage = tokenImages[matchedKind];
        // A fixed image from tokenImages wins; otherwise the text comes from the stream.
        token.image = tokenImage == null ? inputStream.getImage() : tokenImage;
        token.beginLine = inputStream.getBeginLine();
        token.beginColumn = inputStream.getBeginColumn();
        token.endLine = inputStream.getEndLine();
        token.endColumn = inputStream.getEndColumn();
        return token;
    }

    /**
     * Returns the next regular token, looping past skipped characters and skip kinds, and building
     * multi-part tokens such as quoted strings across several scans. End of input at a token
     * boundary gives a kind 0 token with an empty image; no match, or end of input while a token
     * is still being extended, throws TokenMgrError.
     */
    public final Token getNextToken()
    {
        int curPos = 0;
        nextToken:
        while (true)
        {
            try
            {
                // A failed beginToken is the only place where end of input becomes a token.
                currentChar = inputStream.beginToken();
            }
            catch (IOException e)
            {
                matchedKind = 0;
                return makeToken();
            }
            // The image accumulator and pending length belong to one token, so they are cleared
            // each time a new token starts, including after a skip kind.
            imageBuffer = null;
            lengthOffset = 0;
            while (true)
            {
                switch (lexState)
                {
                    case 0:
                        try
                        {
                            inputStream.backup(0);
                            // tabs and carriage returns are skipped
                            while (currentChar <= '\r' && (0x2200L & 1L << currentChar) != 0L)
                                currentChar = inputStream.beginToken();
                        }
                        catch (IOException e1)
                        {
                            // End of input while skipping restarts the outer loop, whose
                            // beginToken then fails and returns the kind 0 token.
                            continue nextToken;
                        }
                        // Reset before scanning so that, if neither stopAtPos nor a walker accepts
                        // anything, the Integer.MAX_VALUE test below sends control to the error
                        // report.
                        matchedKind = Integer.MAX_VALUE;
                        matchedPos = 0;
                        switch (currentChar)
                        {
                            case '\n':
                                curPos = stopAtPos(0, 4);
                                break;
                            case ' ':
                                curPos = stopAtPos(0, 1);
                                break;
                            case ';':
                                curPos = stopAtPos(0, 52);
                                break;
                            case '@':
                                curPos = stopAtPos(0, 50);
                                break;
                            case '\uff20':
                                curPos = stopAtPos(0, 51);
                                break;
                            default:
                                // moveNfaDefault returns the number of characters read, which may
                                // run past the match.
                                curPos = moveNfaDefault(0, 0);
                                break;
                        }
                        break;

                    case 1:
                        matchedKind = Integer.MAX_VALUE;
                        matchedPos = 0;
                        // Inside a string every character goes through the string rules;
                        // whitespace is not skipped here, so spaces stay in the text.
                        curPos = moveNfaWithinString(0, 0);
                        break;

                    default:
                        break;
                }
                // Integer.MAX_VALUE here means no rule accepted even the first character, which
                // leads to the error report below.
                if (matchedKind != Integer.MAX_VALUE)
                {
                    // Returns characters read beyond the match: for ">a" the walk reads 2
                    // characters but matches only '>' at position 0, so backup(1) leaves 'a' for
                    // the next token.
                    if (matchedPos + 1 < curPos)
                        inputStream.backup(curPos - matchedPos - 1);
                    // A regular kind ends the call with a token; the test uses the same word and
                    // bit scheme as the kind sets.
                    if ((regularTokenKinds[matchedKind >> 6] & 1L << (matchedKind & 63)) != 0L)
                    {
                        // The token gets its image from makeToken first; only kinds 24, 25, 26 and
                        // 35 replace it below, and a regular kind with no case keeps that image
                        // and leaves the whitespace counts for a later token.
                        Token matchedToken = makeToken();
                        switch (matchedKind)
                        {
                            // For this case and the plain cases after it, imageBuffer is refilled
                            // from getSuffix(lengthOffset + matchedPos + 1), reaching back over
                            // any earlier continuation parts, and the token takes the whitespace
                            // counts while its image stays as makeToken set it.
                            case 5:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 6:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 7:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 8:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 9:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 10:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 11:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 12:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 13:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 14:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 15:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 16:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 17:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 18:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 19:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 20:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 21:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 22:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 23:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 24:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                // Kind 24 ends with the '(' that completed it, so the last
                                // character is removed and the image holds only the name before
                                // it.
                                imageBuffer.deleteCharAt(imageBuffer.length() - 1);
                                matchedToken.image = imageBuffer.toString();
                                break;

                            case 25:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                // Kind 25 drops its closing '!', so 'a''b'! gives the image 'a''b'
                                // with its quotes kept.
                                imageBuffer.deleteCharAt(imageBuffer.length() - 1);
                                matchedToken.image = imageBuffer.toString();
                                break;

                            case 26:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                // Kind 26 text is copied to a char array so it can be rewritten in
                                // place at the same length.
                                int cnt = imageBuffer.length();
                                char[] chars = new char[cnt];
                                imageBuffer.getChars(0, cnt, chars, 0);
                                // fullwidth characters become ASCII; a '*' becomes 'e' and the character after it is dropped
                                for (int i = 0; i < cnt; i++)
                                {
                                    char c = chars[i];
                                    if (c >= '\uFF00')
                                        chars[i] = (char) (c - 65248);
                                    if (c == '*')
                                    {
                                        chars[i++] = 'e';
                                        for (i++; i < cnt; i++)
                                        {
                                            char c1 = chars[i];
                                            if (c1 >= '\uFF00')
                                                chars[i - 1] = (char) (c1 - 65248);
                                            else
                                                chars[i - 1] = c1;
                                        }

                                        // The array keeps its length, so the last slot freed by
                                        // the shift becomes a space: "2**3" turns into "2e3 ", and
                                        // the loop stops after the first "**".
                                        chars[cnt - 1] = ' ';
                                        break;
                                    }
                                }

                                matchedToken.image = new String(chars);
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 35:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                // Kind 35 is the closing quote; the image is the text gathered
                                // since the opening quote minus that quote. For the string body
                                // a""b the image is a"b, since the doubled quote was cut to one by
                                // the kind 34 handling.
                                matchedToken.image = imageBuffer.substring(0, imageBuffer.length() - 1);
                                break;

                            case 36:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 37:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 38:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 39:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 40:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 41:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 42:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 43:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 44:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 45:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            case 47:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                applyWhitespaceCounts(matchedToken);
                                break;

                            default:
                                break;
                        }
                        // Applied before returning, so after kind 35 the next call scans with the
                        // default rules again.
                        if (tokenNextLexState[matchedKind] != -1)
                            lexState = tokenNextLexState[matchedKind];
                        return matchedToken;
                    }
                    // Skip kinds produce no token; cases 1 and 4 copy their text into imageBuffer,
                    // which the outer loop clears when the next token starts.
                    if ((skipTokenKinds[matchedKind >> 6] & 1L << (matchedKind & 63)) != 0L)
                    {
                        switch (matchedKind)
                        {
                            case 1:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                // Spaces add up until a line break clears them or a token takes
                                // them.
                                ++spaceCount;
                                break;

                            case 4:
                                if (imageBuffer == null)
                                    imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1))));
                                else
                                    imageBuffer.append(inputStream.getSuffix(lengthOffset + (tokenLength = matchedPos + 1)));
                                // A line break discards the spaces before it, so only spaces after
                                // the last line break reach the next token.
                                spaceCount = 0;
                                ++returnCount;
                                break;
                        }
                        if (tokenNextLexState[matchedKind] != -1)
                            lexState = tokenNextLexState[matchedKind];
                        // Leaves the inner loop so the outer loop starts a fresh token after the
                        // skipped text.
                        break;
                    }
                    // Any other kind continues the current token: its length is added to
                    // lengthOffset so the next getSuffix call reaches back over it, and scanning
                    // resumes at the next character.
                    lengthOffset += (tokenLength = matchedPos + 1);
                    // A doubled quote (kind 34) is flushed into imageBuffer at once with its
                    // second quote removed, and lengthOffset drops to 0 because those characters
                    // are now in the buffer.
                    if (matchedKind == 34)
                    {
                        if (imageBuffer == null)
                            imageBuffer = new StringBuffer(new String(inputStream.getSuffix(lengthOffset)));
                        else
                            imageBuffer.append(inputStream.getSuffix(lengthOffset));
                        lengthOffset = 0;
                        imageBuffer.deleteCharAt(imageBuffer.length() - 1);
                    }
                    if (tokenNextLexState[matchedKind] != -1)
                        lexState = tokenNextLexState[matchedKind];
                    // The next scan counts from zero again, while the stream still holds the
                    // characters of this token.
                    curPos = 0;
                    matchedKind = Integer.MAX_VALUE;
                    try
                    {
                        // readChar rather than beginToken is used, so the following match becomes
                        // part of the same token.
                        currentChar = inputStream.readChar();
                        continue;
                    }
                    catch (IOException e1)
                    {
                    }
                }
                // Reached when no kind matched, or when the stream ended while a token was still
                // being extended, as in an unclosed string.
                int error_line = inputStream.getEndLine();
                int error_column = inputStream.getEndColumn();
                String error_after = null;
                boolean EOFSeen = false;
                try
                {
                    // Probes for one more character to tell whether the failure came from end of
                    // input.
                    inputStream.readChar();
                    inputStream.backup(1);
                }
                catch (IOException e1)
                {
                    EOFSeen = true;
                    // At end of input the column moves past the last character, or to column 0 of
                    // the next line if that character was a line break; error_after holds the text
                    // read only when more than one character was examined.
                    error_after = curPos <= 1 ? "" : inputStream.getImage();
                    if (currentChar == '\n' || currentChar == '\r')
                    {
                        error_line++;
                        error_column = 0;
                    }
                    else
                    {
                        error_column++;
                    }
                }
                if (!EOFSeen)
                {
                    // Without end of input the stream steps back once more than the probe read
                    // before the text is taken.
                    inputStream.backup(1);
                    error_after = curPos <= 1 ? "" : inputStream.getImage();
                }
                // The error carries the end-of-input flag, the lexical state, the computed line
                // and column, the text read and the last character examined.
                throw new TokenMgrError(EOFSeen, lexState, error_line, error_column, error_after, currentChar, 0);
            }
        }
    }
}
