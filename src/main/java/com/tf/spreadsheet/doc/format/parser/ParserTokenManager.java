/*
 * Turns characters from a CharStream into Token objects, running a separate bit-mask automaton for
 * each lexical state. getNextToken dispatches on lexState to matchToken, matchBracketed,
 * matchStringChar or a one-character rule. The scanner keeps the longest match, preferring the
 * lower kind number when two matches have the same length, and reports it through matchedKind and
 * matchLength. getNextToken then uses the kind sets to return the token, chain it as a special
 * token, drop it, or add it as one piece of a longer image, and applies newLexState to switch
 * states. All scanning state lives in instance fields, so one instance reads one stream at a time;
 * reInit resets it for a new stream.
 */
package com.tf.spreadsheet.doc.format.parser;

import com.tf.spreadsheet.doc.parser.TokenMgrError;
import com.tf.spreadsheet.doc.parser.Token;

import java.io.IOException;
import java.io.PrintStream;

/** Token Manager. */
public final class ParserTokenManager implements ParserConstants
{
	/** Debug output. */
	public PrintStream debugStream = System.out;

	/**
	 * Bit tables for characters at or above U+0080. Each array holds four longs, 256 bits in all.
	 * The inSet helpers index it with (ch & 255) >> 6 and test bit ch & 63; the pair helpers may
	 * index it by the high byte instead. For U+FF21 the index is 0 and the bit is 1L << 33.
	 */
	static final long[] charMaskB = {0x100000000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskC = {0x100000000000L, 0x1000L, 0x0L, 0x0L};
	static final long[] charMaskD = {0x200000000L, 0x2L, 0x0L, 0x0L};
	static final long[] charMaskE = {0x4000000000000L, 0x40000L, 0x0L, 0x0L};
	static final long[] charMaskF = {0x2000000000L, 0x20L, 0x0L, 0x0L};
	static final long[] charMaskG = {0x400000000000L, 0x4000L, 0x0L, 0x0L};
	static final long[] charMaskH = {0x8000000000L, 0x80L, 0x0L, 0x0L};
	static final long[] charMaskI = {0x8000000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskJ = {0x8L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskK = {0x10000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskL = {0x80000000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskM = {0x20L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskN = {0x8000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskO = {0x2000000000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskP = {0x1000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskQ = {0x2000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskS = {0x800L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskT = {0x4000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskU = {0x1L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskV = {0x200000000000L, 0x2000L, 0x0L, 0x0L};
	static final long[] charMaskW = {0x1000000000L, 0x10L, 0x0L, 0x0L};
	static final long[] charMaskX = {0x200000000000000L, 0x2000000L, 0x0L, 0x0L};
	static final long[] charMaskY = {0x10000000000L, 0x100L, 0x0L, 0x0L};
	static final long[] charMaskZ = {0x8000000000000L, 0x80000L, 0x0L, 0x0L};
	static final long[] charMaskUpperA = {0x400000000L, 0x4L, 0x0L, 0x0L};
	static final long[] charMaskUpperB = {0x0L, 0x0L, 0x0L, 0x40L};
	static final long[] charMaskUpperC = {0x0L, 0x0L, 0x40L, 0x0L};
	static final long[] charMaskUpperD = {0x0L, 0x80L, 0x0L, 0x0L};
	static final long[] charMaskUpperE = {0x200000000000000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskUpperF = {0x0L, 0x0L, 0x100000000000000L, 0x0L};
	static final long[] charMaskUpperG = {0x0L, 0x40L, 0x0L, 0x0L};
	static final long[] charMaskUpperH = {0x0L, 0x200000000000000L, 0x0L, 0x0L};
	static final long[] charMaskUpperI = {0x0L, 0x100L, 0x0L, 0x0L};
	static final long[] charMaskUpperJ = {0x400L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskUpperK = {0x4000000L, 0x0L, 0x0L, 0x0L};
	/**
	 * The pair helpers index this table by the high byte, so one bit here admits or rejects all
	 * 256 characters that share that high byte. For high byte 0x4e the index is 1 and the bit is
	 * 1L << 14.
	 */
	static final long[] charMaskUpperL = {0xfffffffffffffffeL, 0xffffffffffffffffL, 0xffffffffffffffffL, 0x7fffffffffffffffL};
	static final long[] charMaskUpperM = {0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL};
	static final long[] charMaskUpperN = {5041743292665036794L, -34087217L, -1L, -1L};
	static final long[] charMaskUpperO = {0x3fe0000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskUpperP = {0x8000000000000000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskUpperQ = {0x1000000000000000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskUpperR = {0x4L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskUpperS = {0x800000000000000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskUpperT = {0x10L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskUpperU = {576460743780532224L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskUpperV = {0x2000000000000000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskUpperW = {0x20000000000000L, 0x200000L, 0x0L, 0x0L};
	static final long[] charMaskUpperX = {0xffffffffffffdfffL, 0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL};
	static final long[] charMaskUpperY = {0xdfffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL};
	static final long[] charMaskUpperZ = {0x800000000L, 0x8L, 0x0L, 0x0L};
	static final long[] charMaskAa = {0x80000000000L, 0x800L, 0x0L, 0x0L};
	static final long[] charMaskAb = {0x10000000000000L, 0x100000L, 0x0L, 0x0L};
	static final long[] charMaskAc = {0x80000000000000L, 0x800000L, 0x0L, 0x0L};
	static final long[] charMaskAd = {0x20000000000L, 0x200L, 0x0L, 0x0L};
	static final long[] charMaskAe = {0x800000000000L, 0x8000L, 0x0L, 0x0L};
	static final long[] charMaskAf = {0x40000000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskAg = {0x20000000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskAh = {0x2800L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskAi = {0x3ff0000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskAj = {0x70000000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskAk = {0x10000000L, 0x0L, 0x0L, 0x0L};
	static final long[] charMaskAl = {0x1000000000000L, 0x10000L, 0x0L, 0x0L};
	static final long[] charMaskAm = {0xfffffffffffffffbL, 0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL};
	/**
	 * Successor lists shared by addStatesFromTable and addStatesFromRange, which push every entry
	 * from a start index to an end index inclusive. Indexes 16 to 32 are the 17 alternatives armed
	 * after '[', starting with state 61 and ending with 142. Indexes 40 to 41 hold states 3 and 4
	 * of the string scanner.
	 */
	static final int[] nextStates = {
		129, 130, 
		139, 130, 
		131, 133, 
		138, 137, 
		132, 133, 
		138, 137, 
		140, 133, 
		138, 137, 
		61, 65, 
		70, 74, 
		76, 78, 
		80, 86, 
		91, 96, 
		102, 110, 
		114, 120, 
		127, 141, 
		142, 145, 
		146, 150, 
		63, 64, 
		135, 136, 
		3, 4, 
	};
	/** Token literal values. */
	public static final String[] tokenImages = {
	   "",
	   "\n",
	   null, null, null, null, null, null, null, null,
	   null, null, null, null, null, null, null, null,
	   null, null, null, null, null, null, null, null,
	   null, null, null, null, null, null, null, null,
	   null, null, null, null, null, null, null, null,
	   null, null, null, null, null, null, null, null,
	   null, null, null, null, null, null, null, null,
	   null, null, null, null, null, null, null, null,
	   null, null, null, null, null, null, null, null,
	};
	/** Lexer state names. */
	public static final String[] lexStateNames = {
	   "DEFAULT",
	   "WithinDBNum",
	   "ForceSpace",
	   "FillChar",
	   "WithinChar",
	   "WithinString",
	};
	/** Lex State array. */
	public static final int[] newLexState = {
		-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 
		1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 
		-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 
		-1, -1, -1, -1, 2, 0, 3, 0, 4, 0, 
		5, -1, -1, 0, 
	};
	/**
	 * One bit per token kind: kind k is bit k & 63 of word k >> 6, so kinds 0 to 63 live in the
	 * first long and kinds 64 to 127 in the second. getNextToken returns a kind in this set
	 * directly. The second word is zero, so none of kinds 64 to 73 is ever returned directly.
	 */
	static final long[] toTokenSet = {
		-9222245587200505857L, 
		0x0L, 
	};
	/**
	 * Kinds in this set are consumed without being returned. Those also in toSpecialSet become
	 * special tokens chained in front of the next returned token; the rest are dropped.
	 */
	static final long[] toSkipSet = {
		280925228365824L, 
		0x27fL, 
	};
	/**
	 * getNextToken consults this set only after the toSkipSet test has succeeded, so it marks
	 * which skipped kinds are kept as special tokens.
	 */
	static final long[] toSpecialSet = {
		280925227317248L, 
		0x22aL, 
	};
	static final long[] toMoreSet = {
		0x0L, 
		0x180L, 
	};

	/** Lexer state. */
	int lexState = 0;
	/**
	 * Two halves of 152 slots each. The states live for the current character are popped from one
	 * half while their successors are pushed into the other, and the halves trade roles after
	 * every character. The string and bracket scanners use only the first 12 and 4 slots.
	 */
	private final int[] stateStack = new int[2 * 152];
	/**
	 * Write position for the next state pushed. Each scanner first sets it to the base of the
	 * opposite half: 152, 6 or 2.
	 */
	int stateCount;
	/**
	 * Step counter, incremented once per character scanned; addState compares it with stateMarks
	 * so that a state is pushed at most once per step. It starts at 0, so the first step uses 1
	 * and the zero-filled marks of a new instance never match it.
	 */
	int matchCounter;
	/**
	 * Collects the image of a token built from several partial matches. getNextToken points
	 * imageBuffer back at this buffer and empties it at the start of every token.
	 */
	private final StringBuilder stringBuffer = new StringBuilder();
	private StringBuilder imageBuffer = stringBuffer;
	/**
	 * Count of characters consumed by earlier partial matches of the current token; it is passed
	 * to peekChars when the image is collected.
	 */
	private int imageStart;
	/**
	 * Kind of the best match so far, where Integer.MAX_VALUE means no match. When two matches have
	 * the same length, the smaller kind number wins.
	 */
	int matchedKind;
	/**
	 * Zero-based position of the last character of the best match, so the match is matchLength + 1
	 * characters long.
	 */
	int matchLength;
	/**
	 * Length of the latest partial match. It is set alongside imageStart and again in
	 * fillTokenImage.
	 */
	private int lastLength;

	/**
	 * Character under examination. The scanners advance it with inputStream.next for as long as
	 * states remain live.
	 */
	protected char currentChar;
	/**
	 * The lexical state that reInit restores; 0 is DEFAULT in lexStateNames.
	 */
	int defaultLexState = 0;
	/**
	 * Source of characters. The scanners call next to advance, and getNextToken also uses peek,
	 * getText, getPosition, skip and peekChars on it.
	 */
	protected CharStream inputStream;

	/**
	 * Starts in lexical state 0 with all counters at zero, so getNextToken can be called right
	 * away without reInit.
	 */
	public ParserTokenManager(final CharStream charStream) {
		inputStream = charStream;
	}

	// NFA of the DEFAULT lexical state.
	private int matchToken(int startState, int curPos) {
		// Runs the DEFAULT automaton from state 0 at the current character and returns how many
		// characters it read. The best kind and its end position are left in matchedKind and
		// matchLength. Slot 0 holds state 0, and successors are written from slot 152 upward.
		stateCount = 152;
		stateStack[0] = 0;
		// kind collects the smallest kind accepted at the current position. It is reset after each
		// character, so only a match ending at that character is recorded for it.
		int kind = Integer.MAX_VALUE;
		int startsAt = 0;
		// stateIndex is one past the top of the half being read. The do loops pop downward from it
		// until they reach startsAt.
		int stateIndex = 1;

		while(true) {
			// When the counter reaches Integer.MAX_VALUE, the marks are wiped so that stale values
			// cannot equal the restarted counter.
			if(++matchCounter == Integer.MAX_VALUE) {
				clearStateMarks();
			}

			// Characters below 64 are tested against bit ch of a 64-bit mask; for ';' (59) the bit
			// is 1L << 59.
			if(currentChar < '@') {
				long charBit = 1L << currentChar;

				do {
					switch(stateStack[--stateIndex]) {
					// In state 0 the two if chains run independently: the first tests broad
					// classes, the second single characters. Since each branch only lowers kind, a
					// character hit by both chains keeps the smaller number.
					case 0:
						if((0xf801fbfaffffffffL & charBit) != 0x0L) {
							// Every acceptance only lowers kind, which gives the lower-numbered
							// kind priority when several states accept at the same length.
							if(kind > 39) {
								kind = 39;
							}
						} else if((0x3fe000000000000L & charBit) != 0x0L) {
							if(kind > 63) {
								kind = 63;
							}
						} else if(currentChar == '"') {
							if(kind > 70) {
								kind = 70;
							}
						} else if(currentChar == '*') {
							if(kind > 66) {
								kind = 66;
							}
						} else if(currentChar == ':') {
							if(kind > 35) {
								kind = 35;
							}
						} else if(currentChar == ' ') {
							if(kind > 15) {
								kind = 15;
							}
						}

						if(currentChar == '.') {
							if(kind > 14) {
								kind = 14;
							}
						} else if(currentChar == '+') {
							if(kind > 13) {
								kind = 13;
							}
						} else if(currentChar == '-') {
							if(kind > 12) {
								kind = 12;
							}
						} else if(currentChar == ',') {
							if(kind > 11) {
								kind = 11;
							}
						} else if(currentChar == '/') {
							if(kind > 9) {
								kind = 9;
							}
						} else if(currentChar == '%') {
							if(kind > 8) {
								kind = 8;
							}
						} else if(currentChar == '0') {
							if(kind > 6) {
								kind = 6;
							}
						} else if(currentChar == '#') {
							if(kind > 5) {
								kind = 5;
							}
						} else if(currentChar == ';') {
							if(kind > 4) {
								kind = 4;
							}
						} else if(currentChar == '?') {
							if(kind > 7) {
								kind = 7;
							}
						}
						break;
					case 15:
						if(currentChar == ';') {
							if(kind > 4) {
								kind = 4;
							}
						}
						break;
					case 16:
						if(currentChar == '#') {
							if(kind > 5) {
								kind = 5;
							}
						}
						break;
					case 17:
						if(currentChar == '0') {
							if(kind > 6) {
								kind = 6;
							}
						}
						break;
					case 18:
						if(currentChar == '?') {
							if(kind > 7) {
								kind = 7;
							}
						}
						break;
					case 19:
						if(currentChar == '%') {
							if(kind > 8) {
								kind = 8;
							}
						}
						break;
					case 20:
						if(currentChar == '/') {
							if(kind > 9) {
								kind = 9;
							}
						}
						break;
					case 22:
						if(currentChar == ',') {
							if(kind > 11) {
								kind = 11;
							}
						}
						break;
					case 23:
						if(currentChar == '-') {
							if(kind > 12) {
								kind = 12;
							}
						}
						break;
					case 24:
						if(currentChar == '+') {
							if(kind > 13) {
								kind = 13;
							}
						}
						break;
					case 25:
						if(currentChar == '.') {
							if(kind > 14) {
								kind = 14;
							}
						}
						break;
					case 26:
						if(currentChar == ' ') {
							if(kind > 15) {
								kind = 15;
							}
						}
						break;
					case 35:
						// State 35 is entered after one character in the 64-to-127 range, pushed
						// by state 0. It accepts kind 31 if the next character is in this low
						// mask, which makes a two-character token.
						if((0x6000000000000L & charBit) != 0x0L) {
							if(kind > 31) {
								kind = 31;
							}
						}
						break;
					case 42:
						// A '/' here moves to state 41, joining the second half of a chain of
						// characters above U+0080 that ends in kind 34.
						if(currentChar == '/') {
							stateStack[stateCount++] = 41;
						}
						break;
					case 53:
						if(currentChar == ':') {
							if(kind > 35) {
								kind = 35;
							}
						}
						break;
					case 54:
						if((0xf801fbfaffffffffL & charBit) != 0x0L) {
							if(kind > 39) {
								kind = 39;
							}
						}
						break;
					case 55:
						if((0x3fe000000000000L & charBit) != 0x0L) {
							if(kind > 63) {
								kind = 63;
							}
						}
						break;
					case 57:
						if(currentChar == '*') {
							if(kind > 66) {
								kind = 66;
							}
						}
						break;
					case 59:
						if(currentChar == '"') {
							if(kind > 70) {
								kind = 70;
							}
						}
						break;
					// After '[', a '$', then '-', then zero or more state-63 characters, then ']'
					// gives kind 16. States 63 and 64 are kept live together, so the run can stop
					// after any character.
					case 61:
						if(currentChar == '$') {
							stateStack[stateCount++] = 62;
						}
						break;
					case 62:
						if(currentChar == '-') {
							addStatePair(63, 64);
						}
						break;
					case 63:
						if((0x3ff000000000000L & charBit) != 0x0L) {
							addStatePair(63, 64);
						}
						break;
					// The second '$' path: '[', '$', at least one character, then ']' gives kind
					// 22. State 71 takes a character outside its mask, and state 72 repeats for
					// characters outside its own. If this path and the kind 16 path end on the
					// same ']', kind 16 wins.
					case 70:
						if(currentChar == '$') {
							stateStack[stateCount++] = 71;
						}
						break;
					case 71:
						if((~0x200000000000L & charBit) != 0x0L) {
							addStatePair(72, 73);
						}
						break;
					case 72:
						addStatePair(72, 73);
						break;
					// Comparison prefixes inside brackets. State 127 reads '>' and needs '=' next
					// in state 128. State 142 reads '<' followed by '>' (state 143) or '=' (state
					// 128). State 141 takes one character from its mask. Each path enters the
					// number part through nextStates 0 to 2, which are states 129, 130 and 139.
					case 127:
						if(currentChar == '>') {
							addState(128);
						}
						break;
					case 128:
						if(currentChar == '=') {
							addStatesFromTable(0, 2);
						}
						break;
					case 129:
						if((0x280000000000L & charBit) != 0x0L) {
							addStatePair(130, 139);
						}
						break;
					// After a state-130 character, nextStates 3 to 7 (130, 131, 133, 138, 137) let
					// the next character extend the run, start a '.' part, begin the '*' pair,
					// enter state 138, or close with ']' as kind 50.
					case 130:
						if((0x3ff000000000000L & charBit) != 0x0L) {
							addStatesFromTable(3, 7);
						}
						break;
					case 131:
						if(currentChar == '.') {
							addStatesFromTable(8, 11);
						}
						break;
					case 132:
						if((0x3ff000000000000L & charBit) != 0x0L) {
							addStatesFromTable(8, 11);
						}
						break;
					// Two '*' (states 133 and 134), or a character accepted by state 138, lead to
					// states 135 and 136. There an optional state-135 character and a run of
					// state-136 characters come before the closing ']' of state 137.
					case 133:
						if(currentChar == '*') {
							stateStack[stateCount++] = 134;
						}
						break;
					case 134:
						if(currentChar == '*') {
							addStatePair(135, 136);
						}
						break;
					case 135:
						if((0x280000000000L & charBit) != 0x0L) {
							addState(136);
						}
						break;
					case 136:
						if((0x3ff000000000000L & charBit) != 0x0L) {
							addStatePair(136, 137);
						}
						break;
					case 139:
						if(currentChar == '.') {
							addState(140);
						}
						break;
					case 140:
						if((0x3ff000000000000L & charBit) != 0x0L) {
							addStatesFromTable(12, 15);
						}
						break;
					case 141:
						if((0x7000000000000000L & charBit) != 0x0L) {
							addStatesFromTable(0, 2);
						}
						break;
					case 142:
						if(currentChar == '<') {
							addStatePair(143, 128);
						}
						break;
					case 143:
						if(currentChar == '>') {
							addStatesFromTable(0, 2);
						}
						break;
					case 147:
						if(currentChar == '/') {
							stateStack[stateCount++] = 148;
						}
						break;
					case 150:
						if(currentChar == '/') {
							stateStack[stateCount++] = 151;
						}
						break;
					default:
						break;
					}
				}
				while(stateIndex != startsAt);
			} else if(currentChar < '\u0080') {
				// Characters 64 to 127 use bit ch & 63 of a second set of masks; 'A' (65) maps to
				// bit 1.
				long charBit = 1L << (currentChar & 63);

				do {
					switch(stateStack[--stateIndex]) {
					// Each class test both accepts a kind and arms a self-looping state (27 to
					// 33). A run of characters from one class is therefore matched as a single
					// token of that kind, and the longest run wins.
					case 0:
						if((0xfdf7decf45f7decfL & charBit) != 0x0L) {
							if(kind > 39) {
								kind = 39;
							}
						} else if((0x2000000020L & charBit) != 0x0L) {
							if(kind > 29) {
								kind = 29;
							}
							addState(32);
						} else if((0x8000000080000L & charBit) != 0x0L) {
							if(kind > 27) {
								kind = 27;
							}
							addState(31);
						} else if((0x10000000100L & charBit) != 0x0L) {
							if(kind > 26) {
								kind = 26;
							}
							addState(30);
						} else if((0x200000002000000L & charBit) != 0x0L) {
							if(kind > 25) {
								kind = 25;
							}
							addState(29);
						} else if((0x1000000010L & charBit) != 0x0L) {
							if(kind > 24) {
								kind = 24;
							}
							addState(28);
						} else if((0x200000002000L & charBit) != 0x0L) {
							if(kind > 23) {
								kind = 23;
							}
							addState(27);
						} else if(currentChar == '[') {
							addStatesFromTable(16, 32);
						} else if(currentChar == '\\') {
							if(kind > 68) {
								kind = 68;
							}
						} else if(currentChar == '_') {
							if(kind > 64) {
								kind = 64;
							}
						}

						if((0x200000002L & charBit) != 0x0L) {
							if(kind > 28) {
								kind = 28;
							}
							// A kind 28 character also arms nextStates 33 to 35, which are states
							// 145, 146 and 150. State 145 extends a run of kind 28 characters.
							// States 146 and 150 start the forms containing '/', which end as kind
							// 32 after five characters or kind 33 after three.
							addStatesFromTable(33, 35);
						} else if((0x400000004L & charBit) != 0x0L) {
							stateStack[stateCount++] = 35;
						} else if((0x8000000080L & charBit) != 0x0L) {
							if(kind > 30) {
								kind = 30;
							}
							addState(33);
						} else if(currentChar == 'E') {
							if(kind > 10) {
								kind = 10;
							}
						} else if(currentChar == '@') {
							if(kind > 2) {
								kind = 2;
							}
						}

						// This third test runs even when the second chain matched, so the same
						// character counts as kind 30 and also starts the chain through states 6
						// down to 1. That chain ends in kind 3 after seven characters.
						if((0x8000000080L & charBit) != 0x0L) {
							stateStack[stateCount++] = 6;
						}
						break;
					case 1:
						if((0x100000001000L & charBit) != 0x0L) {
							if(kind > 3) {
								kind = 3;
							}
						}
						break;
					case 2:
						if((0x200000002L & charBit) != 0x0L) {
							stateStack[stateCount++] = 1;
						}
						break;
					case 3:
						if((0x4000000040000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 2;
						}
						break;
					case 4:
						if((0x2000000020L & charBit) != 0x0L) {
							stateStack[stateCount++] = 3;
						}
						break;
					case 5:
						if((0x400000004000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 4;
						}
						break;
					case 6:
						if((0x2000000020L & charBit) != 0x0L) {
							stateStack[stateCount++] = 5;
						}
						break;
					case 7:
						if((0x8000000080L & charBit) != 0x0L) {
							stateStack[stateCount++] = 6;
						}
						break;
					case 21:
						if(currentChar == 'E') {
							if(kind > 10) {
								kind = 10;
							}
						}
						break;
					case 27:
						if((0x200000002000L & charBit) != 0x0L) {
							if(kind > 23) {
								kind = 23;
							}
							addState(27);
						}
						break;
					case 28:
						if((0x1000000010L & charBit) != 0x0L) {
							if(kind > 24) {
								kind = 24;
							}
							addState(28);
						}
						break;
					case 29:
						if((0x200000002000000L & charBit) != 0x0L) {
							if(kind > 25) {
								kind = 25;
							}
							addState(29);
						}
						break;
					case 30:
						if((0x10000000100L & charBit) != 0x0L) {
							if(kind > 26) {
								kind = 26;
							}
							addState(30);
						}
						break;
					case 31:
						if((0x8000000080000L & charBit) != 0x0L) {
							if(kind > 27) {
								kind = 27;
							}
							addState(31);
						}
						break;
					case 32:
						if((0x2000000020L & charBit) != 0x0L) {
							if(kind > 29) {
								kind = 29;
							}
							addState(32);
						}
						break;
					case 33:
						if((0x8000000080L & charBit) != 0x0L) {
							if(kind > 30) {
								kind = 30;
							}
							addState(33);
						}
						break;
					case 34:
						if((0x400000004L & charBit) != 0x0L) {
							stateStack[stateCount++] = 35;
						}
						break;
					case 54:
						if((0xfdf7decf45f7decfL & charBit) != 0x0L) {
							if(kind > 39) {
								kind = 39;
							}
						}
						break;
					case 56:
						if(currentChar == '_') {
							if(kind > 64) {
								kind = 64;
							}
						}
						break;
					case 58:
						if(currentChar == '\\') {
							if(kind > 68) {
								kind = 68;
							}
						}
						break;
					case 60:
						if(currentChar == '[') {
							addStatesFromTable(16, 32);
						}
						break;
					// In this range state 63 re-arms states 63 and 64 through nextStates 36 to 37
					// rather than addStatePair, so these pushes skip the stateMarks check.
					case 63:
						if((0x7fffffeL & charBit) != 0x0L) {
							addStatesFromRange(36, 37);
						}
						break;
					case 64:
						if(currentChar == ']') {
							if(kind > 16) {
								kind = 16;
							}
						}
						break;
					// '[' followed by four fixed masked characters and ']' gives kind 20. Its
					// newLexState entry switches to WithinDBNum, where matchBracketed reads the
					// next token.
					case 65:
						if((0x1000000010L & charBit) != 0x0L) {
							stateStack[stateCount++] = 66;
						}
						break;
					case 66:
						if((0x400000004L & charBit) != 0x0L) {
							stateStack[stateCount++] = 67;
						}
						break;
					case 67:
						if((0x400000004000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 68;
						}
						break;
					case 68:
						if((0x20000000200000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 69;
						}
						break;
					case 69:
						if((0x200000002000L & charBit) != 0x0L) {
							if(kind > 20) {
								kind = 20;
							}
						}
						break;
					case 71:
						addStatePair(72, 73);
						break;
					case 72:
						if((~0x20000000L & charBit) != 0x0L) {
							addStatePair(72, 73);
						}
						break;
					case 73:
						if(currentChar == ']') {
							if(kind > 22) {
								kind = 22;
							}
						}
						break;
					// States 74, 76 and 78 each read one or more characters of a single class
					// before ']', giving kinds 36, 37 and 38.
					case 74:
						if((0x10000000100L & charBit) != 0x0L) {
							addStatePair(74, 75);
						}
						break;
					case 75:
						if(currentChar == ']') {
							if(kind > 36) {
								kind = 36;
							}
						}
						break;
					case 76:
						if((0x200000002000L & charBit) != 0x0L) {
							addStatePair(76, 77);
						}
						break;
					case 77:
						if(currentChar == ']') {
							if(kind > 37) {
								kind = 37;
							}
						}
						break;
					case 78:
						if((0x8000000080000L & charBit) != 0x0L) {
							addStatePair(78, 79);
						}
						break;
					case 79:
						if(currentChar == ']') {
							if(kind > 38) {
								kind = 38;
							}
						}
						break;
					// Fixed sequences after '[', each closed by ']': states 80–85 give kind 40,
					// 86–90 kind 41, 91–95 kind 42, 96–101 kind 43, 102–109 kind 44, 110–113 kind
					// 45, 114–119 kind 46 and 120–126 kind 47.
					case 80:
						if((0x400000004L & charBit) != 0x0L) {
							stateStack[stateCount++] = 81;
						}
						break;
					case 81:
						if((0x100000001000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 82;
						}
						break;
					case 82:
						if((0x200000002L & charBit) != 0x0L) {
							stateStack[stateCount++] = 83;
						}
						break;
					case 83:
						if((0x800000008L & charBit) != 0x0L) {
							stateStack[stateCount++] = 84;
						}
						break;
					case 84:
						if((0x80000000800L & charBit) != 0x0L) {
							stateStack[stateCount++] = 85;
						}
						break;
					case 85:
						if(currentChar == ']') {
							if(kind > 40) {
								kind = 40;
							}
						}
						break;
					case 86:
						if((0x400000004L & charBit) != 0x0L) {
							stateStack[stateCount++] = 87;
						}
						break;
					case 87:
						if((0x100000001000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 88;
						}
						break;
					case 88:
						if((0x20000000200000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 89;
						}
						break;
					case 89:
						if((0x2000000020L & charBit) != 0x0L) {
							stateStack[stateCount++] = 90;
						}
						break;
					case 90:
						if(currentChar == ']') {
							if(kind > 41) {
								kind = 41;
							}
						}
						break;
					case 91:
						if((0x800000008L & charBit) != 0x0L) {
							stateStack[stateCount++] = 92;
						}
						break;
					case 92:
						if((0x200000002000000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 93;
						}
						break;
					case 93:
						if((0x200000002L & charBit) != 0x0L) {
							stateStack[stateCount++] = 94;
						}
						break;
					case 94:
						if((0x400000004000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 95;
						}
						break;
					case 95:
						if(currentChar == ']') {
							if(kind > 42) {
								kind = 42;
							}
						}
						break;
					case 96:
						if((0x8000000080L & charBit) != 0x0L) {
							stateStack[stateCount++] = 97;
						}
						break;
					case 97:
						if((0x4000000040000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 98;
						}
						break;
					case 98:
						if((0x2000000020L & charBit) != 0x0L) {
							stateStack[stateCount++] = 99;
						}
						break;
					case 99:
						if((0x2000000020L & charBit) != 0x0L) {
							stateStack[stateCount++] = 100;
						}
						break;
					case 100:
						if((0x400000004000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 101;
						}
						break;
					case 101:
						if(currentChar == ']') {
							if(kind > 43) {
								kind = 43;
							}
						}
						break;
					case 102:
						if((0x200000002000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 103;
						}
						break;
					case 103:
						if((0x200000002L & charBit) != 0x0L) {
							stateStack[stateCount++] = 104;
						}
						break;
					case 104:
						if((0x8000000080L & charBit) != 0x0L) {
							stateStack[stateCount++] = 105;
						}
						break;
					case 105:
						if((0x2000000020L & charBit) != 0x0L) {
							stateStack[stateCount++] = 106;
						}
						break;
					case 106:
						if((0x400000004000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 107;
						}
						break;
					case 107:
						if((0x10000000100000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 108;
						}
						break;
					case 108:
						if((0x200000002L & charBit) != 0x0L) {
							stateStack[stateCount++] = 109;
						}
						break;
					case 109:
						if(currentChar == ']') {
							if(kind > 44) {
								kind = 44;
							}
						}
						break;
					case 110:
						if((0x4000000040000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 111;
						}
						break;
					case 111:
						if((0x2000000020L & charBit) != 0x0L) {
							stateStack[stateCount++] = 112;
						}
						break;
					case 112:
						if((0x1000000010L & charBit) != 0x0L) {
							stateStack[stateCount++] = 113;
						}
						break;
					case 113:
						if(currentChar == ']') {
							if(kind > 45) {
								kind = 45;
							}
						}
						break;
					case 114:
						if((0x80000000800000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 115;
						}
						break;
					case 115:
						if((0x10000000100L & charBit) != 0x0L) {
							stateStack[stateCount++] = 116;
						}
						break;
					case 116:
						if((0x20000000200L & charBit) != 0x0L) {
							stateStack[stateCount++] = 117;
						}
						break;
					case 117:
						if((0x10000000100000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 118;
						}
						break;
					case 118:
						if((0x2000000020L & charBit) != 0x0L) {
							stateStack[stateCount++] = 119;
						}
						break;
					case 119:
						if(currentChar == ']') {
							if(kind > 46) {
								kind = 46;
							}
						}
						break;
					case 120:
						if((0x200000002000000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 121;
						}
						break;
					case 121:
						if((0x2000000020L & charBit) != 0x0L) {
							stateStack[stateCount++] = 122;
						}
						break;
					case 122:
						if((0x100000001000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 123;
						}
						break;
					case 123:
						if((0x100000001000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 124;
						}
						break;
					case 124:
						if((0x800000008000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 125;
						}
						break;
					case 125:
						if((0x80000000800000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 126;
						}
						break;
					case 126:
						if(currentChar == ']') {
							if(kind > 47) {
								kind = 47;
							}
						}
						break;
					case 137:
						if(currentChar == ']') {
							if(kind > 50) {
								kind = 50;
							}
						}
						break;
					// In this range state 138 reaches states 135 and 136 through nextStates 38 to
					// 39. The branch for characters above U+0080 uses addStatePair for the same
					// pair.
					case 138:
						if((0x2000000020L & charBit) != 0x0L) {
							addStatesFromRange(38, 39);
						}
						break;
					case 144:
						if((0x200000002L & charBit) != 0x0L) {
							if(kind > 28) {
								kind = 28;
							}
							addStatesFromTable(33, 35);
						}
						break;
					case 145:
						if((0x200000002L & charBit) != 0x0L) {
							if(kind > 28) {
								kind = 28;
							}
							addState(145);
						}
						break;
					case 146:
						if((0x200000002000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 147;
						}
						break;
					case 148:
						if((0x1000000010000L & charBit) != 0x0L) {
							stateStack[stateCount++] = 149;
						}
						break;
					case 149:
						if((0x200000002000L & charBit) != 0x0L) {
							if(kind > 32) {
								kind = 32;
							}
						}
						break;
					case 151:
						if((0x1000000010000L & charBit) != 0x0L) {
							if(kind > 33) {
								kind = 33;
							}
						}
						break;
					default:
						break;
					}
				}
				while(stateIndex != startsAt);
			} else {
				// Characters from U+0080 up are split into a high byte and a low byte. For U+FF21:
				// hiByte is 255, hiIndex 3, hiBit 1L << 63, loIndex 0 and loBit 1L << 33.
				int hiByte = currentChar >> 8;
				int hiIndex = hiByte >> 6;
				long hiBit = 1L << (hiByte & 63);
				int loIndex = (currentChar & 255) >> 6;
				long loBit = 1L << (currentChar & 63);

				do {
					switch(stateStack[--stateIndex]) {
					// Unlike the lower ranges, state 0 here tests every class with separate ifs,
					// so one character may arm several states. kind still keeps the smallest
					// number accepted.
					case 0:
						if(inSetA(hiByte, loIndex, loBit)) {
							if(kind > 2) {
								kind = 2;
							}
						}
						// This test and the later kind 30 test use the same set. A matching
						// character therefore starts the chain through states 13 down to 8, which
						// gives kind 3 after seven characters, and also counts as kind 30.
						if(inSetG(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 13;
						}
						if(inSetH(hiByte, loIndex, loBit)) {
							if(kind > 4) {
								kind = 4;
							}
						}
						if(inSetI(hiByte, loIndex, loBit)) {
							if(kind > 5) {
								kind = 5;
							}
						}
						if(inSetJ(hiByte, loIndex, loBit)) {
							if(kind > 6) {
								kind = 6;
							}
						}
						if(inSetK(hiByte, loIndex, loBit)) {
							if(kind > 7) {
								kind = 7;
							}
						}
						if(inSetL(hiByte, loIndex, loBit)) {
							if(kind > 8) {
								kind = 8;
							}
						}
						if(inSetM(hiByte, loIndex, loBit)) {
							if(kind > 9) {
								kind = 9;
							}
						}
						if(inSetN(hiByte, loIndex, loBit)) {
							if(kind > 10) {
								kind = 10;
							}
						}
						if(inSetO(hiByte, loIndex, loBit)) {
							if(kind > 11) {
								kind = 11;
							}
						}
						if(inSetP(hiByte, loIndex, loBit)) {
							if(kind > 12) {
								kind = 12;
							}
						}
						if(inSetQ(hiByte, loIndex, loBit)) {
							if(kind > 13) {
								kind = 13;
							}
						}
						if(inSetR(hiByte, loIndex, loBit)) {
							if(kind > 14) {
								kind = 14;
							}
						}
						if(inSetS(hiByte, loIndex, loBit)) {
							if(kind > 15) {
								kind = 15;
							}
						}
						if(inSetT(hiByte, loIndex, loBit)) {
							if(kind > 23) {
								kind = 23;
							}
							addState(27);
						}
						if(inSetU(hiByte, loIndex, loBit)) {
							if(kind > 24) {
								kind = 24;
							}
							addState(28);
						}
						if(inSetV(hiByte, loIndex, loBit)) {
							if(kind > 25) {
								kind = 25;
							}
							addState(29);
						}
						if(inSetW(hiByte, loIndex, loBit)) {
							if(kind > 26) {
								kind = 26;
							}
							addState(30);
						}
						if(inSetX(hiByte, loIndex, loBit)) {
							if(kind > 27) {
								kind = 27;
							}
							addState(31);
						}
						if(inSetE(hiByte, loIndex, loBit)) {
							if(kind > 29) {
								kind = 29;
							}
							addState(32);
						}
						if(inSetG(hiByte, loIndex, loBit)) {
							if(kind > 30) {
								kind = 30;
							}
							addState(33);
						}
						if(inSetY(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 35;
						}
						// States 47 and 51 start two chains of characters above U+0080, and both
						// end in kind 34. The first runs from state 47 down to 42, then through
						// '/' into 41 down to 36; the second runs from 51 down to 49.
						if(inSetUpperE(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 47;
						}
						if(inSetUpperI(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 51;
						}
						if(inSetUpperJ(hiByte, loIndex, loBit)) {
							if(kind > 35) {
								kind = 35;
							}
						}
						// For any high byte other than 0x00 and 0xff, inSetPairA decides by the
						// high byte alone, so whole 256-character blocks count as kind 39.
						if(inSetPairA(hiByte, hiIndex, loIndex, hiBit, loBit)) {
							if(kind > 39) {
								kind = 39;
							}
						}
						if(inSetUpperK(hiByte, loIndex, loBit)) {
							if(kind > 63) {
								kind = 63;
							}
						}
						if(inSetUpperL(hiByte, loIndex, loBit)) {
							if(kind > 64) {
								kind = 64;
							}
						}
						if(inSetUpperL(hiByte, loIndex, loBit)) {
							if(kind > 66) {
								kind = 66;
							}
						}
						if(inSetUpperM(hiByte, loIndex, loBit)) {
							if(kind > 68) {
								kind = 68;
							}
						}
						if(inSetUpperN(hiByte, loIndex, loBit)) {
							if(kind > 70) {
								kind = 70;
							}
						}
						if(inSetUpperO(hiByte, loIndex, loBit)) {
							addStatesFromTable(16, 32);
						}
						if(inSetC(hiByte, loIndex, loBit)) {
							if(kind > 28) {
								kind = 28;
							}
							addStatesFromTable(33, 35);
						}
						break;
					case 8:
						if(inSetB(hiByte, loIndex, loBit)) {
							if(kind > 3) {
								kind = 3;
							}
						}
						break;
					case 9:
						if(inSetC(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 8;
						}
						break;
					case 10:
						if(inSetD(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 9;
						}
						break;
					case 11:
						if(inSetE(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 10;
						}
						break;
					case 12:
						if(inSetF(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 11;
						}
						break;
					case 13:
						if(inSetE(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 12;
						}
						break;
					case 14:
						if(inSetG(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 13;
						}
						break;
					case 15:
						if(inSetH(hiByte, loIndex, loBit)) {
							if(kind > 4) {
								kind = 4;
							}
						}
						break;
					case 16:
						if(inSetI(hiByte, loIndex, loBit)) {
							if(kind > 5) {
								kind = 5;
							}
						}
						break;
					case 17:
						if(inSetJ(hiByte, loIndex, loBit)) {
							if(kind > 6) {
								kind = 6;
							}
						}
						break;
					case 18:
						if(inSetK(hiByte, loIndex, loBit)) {
							if(kind > 7) {
								kind = 7;
							}
						}
						break;
					case 19:
						if(inSetL(hiByte, loIndex, loBit)) {
							if(kind > 8) {
								kind = 8;
							}
						}
						break;
					case 20:
						if(inSetM(hiByte, loIndex, loBit)) {
							if(kind > 9) {
								kind = 9;
							}
						}
						break;
					case 21:
						if(inSetN(hiByte, loIndex, loBit)) {
							if(kind > 10) {
								kind = 10;
							}
						}
						break;
					case 22:
						if(inSetO(hiByte, loIndex, loBit)) {
							if(kind > 11) {
								kind = 11;
							}
						}
						break;
					case 23:
						if(inSetP(hiByte, loIndex, loBit)) {
							if(kind > 12) {
								kind = 12;
							}
						}
						break;
					case 24:
						if(inSetQ(hiByte, loIndex, loBit)) {
							if(kind > 13) {
								kind = 13;
							}
						}
						break;
					case 25:
						if(inSetR(hiByte, loIndex, loBit)) {
							if(kind > 14) {
								kind = 14;
							}
						}
						break;
					case 26:
						if(inSetS(hiByte, loIndex, loBit)) {
							if(kind > 15) {
								kind = 15;
							}
						}
						break;
					case 27:
						if(inSetT(hiByte, loIndex, loBit)) {
							if(kind > 23) {
								kind = 23;
							}
							addState(27);
						}
						break;
					case 28:
						if(inSetU(hiByte, loIndex, loBit)) {
							if(kind > 24) {
								kind = 24;
							}
							addState(28);
						}
						break;
					case 29:
						if(inSetV(hiByte, loIndex, loBit)) {
							if(kind > 25) {
								kind = 25;
							}
							addState(29);
						}
						break;
					case 30:
						if(inSetW(hiByte, loIndex, loBit)) {
							if(kind > 26) {
								kind = 26;
							}
							addState(30);
						}
						break;
					case 31:
						if(inSetX(hiByte, loIndex, loBit)) {
							if(kind > 27) {
								kind = 27;
							}
							addState(31);
						}
						break;
					case 32:
						if(inSetE(hiByte, loIndex, loBit)) {
							if(kind > 29) {
								kind = 29;
							}
							addState(32);
						}
						break;
					case 33:
						if(inSetG(hiByte, loIndex, loBit)) {
							if(kind > 30) {
								kind = 30;
							}
							addState(33);
						}
						break;
					case 34:
						if(inSetY(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 35;
						}
						break;
					// States 36 to 41 are the tail of the kind 34 chain, entered from state 42
					// after '/'.
					case 36:
						if(inSetZ(hiByte, loIndex, loBit)) {
							if(kind > 34) {
								kind = 34;
							}
						}
						break;
					case 37:
						if(inSetUpperA(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 36;
						}
						break;
					case 38:
						if(inSetUpperB(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 37;
						}
						break;
					case 39:
						if(inSetUpperC(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 38;
						}
						break;
					case 40:
						if(inSetUpperD(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 39;
						}
						break;
					case 41:
						if(inSetUpperE(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 40;
						}
						break;
					case 43:
						if(inSetZ(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 42;
						}
						break;
					case 44:
						if(inSetUpperA(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 43;
						}
						break;
					case 45:
						if(inSetUpperB(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 44;
						}
						break;
					case 46:
						if(inSetUpperF(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 45;
						}
						break;
					case 47:
						if(inSetUpperD(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 46;
						}
						break;
					case 48:
						if(inSetUpperE(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 47;
						}
						break;
					case 49:
						if(inSetUpperG(hiByte, loIndex, loBit)) {
							if(kind > 34) {
								kind = 34;
							}
						}
						break;
					case 50:
						if(inSetUpperH(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 49;
						}
						break;
					case 51:
						if(inSetM(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 50;
						}
						break;
					case 52:
						if(inSetUpperI(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 51;
						}
						break;
					case 53:
						if(inSetUpperJ(hiByte, loIndex, loBit)) {
							if(kind > 35) {
								kind = 35;
							}
						}
						break;
					case 54:
						if(inSetPairA(hiByte, hiIndex, loIndex, hiBit, loBit)) {
							if(kind > 39) {
								kind = 39;
							}
						}
						break;
					case 55:
						if(inSetUpperK(hiByte, loIndex, loBit)) {
							if(kind > 63) {
								kind = 63;
							}
						}
						break;
					case 56:
						if(inSetUpperL(hiByte, loIndex, loBit)) {
							if(kind > 64) {
								kind = 64;
							}
						}
						break;
					case 57:
						if(inSetUpperL(hiByte, loIndex, loBit)) {
							if(kind > 66) {
								kind = 66;
							}
						}
						break;
					case 58:
						if(inSetUpperM(hiByte, loIndex, loBit)) {
							if(kind > 68) {
								kind = 68;
							}
						}
						break;
					case 59:
						if(inSetUpperN(hiByte, loIndex, loBit)) {
							if(kind > 70) {
								kind = 70;
							}
						}
						break;
					case 60:
						if(inSetUpperO(hiByte, loIndex, loBit)) {
							addStatesFromTable(16, 32);
						}
						break;
					// Above U+0080 the bracket paths repeat the lower ranges with character sets
					// in place of single characters. For example, state 61 tests inSetUpperP
					// instead of comparing with '$'.
					case 61:
						if(inSetUpperP(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 62;
						}
						break;
					case 62:
						if(inSetP(hiByte, loIndex, loBit)) {
							addStatePair(63, 64);
						}
						break;
					case 63:
						if(inSetUpperQ(hiByte, loIndex, loBit)) {
							addStatePair(63, 64);
						}
						break;
					case 64:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 16) {
								kind = 16;
							}
						}
						break;
					case 65:
						if(inSetU(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 66;
						}
						break;
					case 66:
						if(inSetY(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 67;
						}
						break;
					case 67:
						if(inSetF(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 68;
						}
						break;
					case 68:
						if(inSetUpperS(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 69;
						}
						break;
					case 69:
						if(inSetT(hiByte, loIndex, loBit)) {
							if(kind > 20) {
								kind = 20;
							}
						}
						break;
					case 70:
						if(inSetUpperP(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 71;
						}
						break;
					case 71:
						// The pair helpers let states 71 and 72 accept characters from other
						// high-byte blocks, so the body of a kind 22 match may hold any character
						// those tables admit.
						if(inSetPairB(hiByte, hiIndex, loIndex, hiBit, loBit)) {
							addStatePair(72, 73);
						}
						break;
					case 72:
						if(inSetPairC(hiByte, hiIndex, loIndex, hiBit, loBit)) {
							addStatePair(72, 73);
						}
						break;
					case 73:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 22) {
								kind = 22;
							}
						}
						break;
					case 74:
						if(inSetW(hiByte, loIndex, loBit)) {
							addStatePair(74, 75);
						}
						break;
					case 75:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 36) {
								kind = 36;
							}
						}
						break;
					case 76:
						if(inSetT(hiByte, loIndex, loBit)) {
							addStatePair(76, 77);
						}
						break;
					case 77:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 37) {
								kind = 37;
							}
						}
						break;
					case 78:
						if(inSetX(hiByte, loIndex, loBit)) {
							addStatePair(78, 79);
						}
						break;
					case 79:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 38) {
								kind = 38;
							}
						}
						break;
					case 80:
						if(inSetY(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 81;
						}
						break;
					case 81:
						if(inSetB(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 82;
						}
						break;
					case 82:
						if(inSetC(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 83;
						}
						break;
					case 83:
						if(inSetUpperT(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 84;
						}
						break;
					case 84:
						if(inSetUpperU(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 85;
						}
						break;
					case 85:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 40) {
								kind = 40;
							}
						}
						break;
					case 86:
						if(inSetY(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 87;
						}
						break;
					case 87:
						if(inSetB(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 88;
						}
						break;
					case 88:
						if(inSetUpperS(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 89;
						}
						break;
					case 89:
						if(inSetE(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 90;
						}
						break;
					case 90:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 41) {
								kind = 41;
							}
						}
						break;
					case 91:
						if(inSetUpperT(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 92;
						}
						break;
					case 92:
						if(inSetV(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 93;
						}
						break;
					case 93:
						if(inSetC(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 94;
						}
						break;
					case 94:
						if(inSetF(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 95;
						}
						break;
					case 95:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 42) {
								kind = 42;
							}
						}
						break;
					case 96:
						if(inSetG(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 97;
						}
						break;
					case 97:
						if(inSetD(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 98;
						}
						break;
					case 98:
						if(inSetE(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 99;
						}
						break;
					case 99:
						if(inSetE(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 100;
						}
						break;
					case 100:
						if(inSetF(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 101;
						}
						break;
					case 101:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 43) {
								kind = 43;
							}
						}
						break;
					case 102:
						if(inSetT(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 103;
						}
						break;
					case 103:
						if(inSetC(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 104;
						}
						break;
					case 104:
						if(inSetG(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 105;
						}
						break;
					case 105:
						if(inSetE(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 106;
						}
						break;
					case 106:
						if(inSetF(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 107;
						}
						break;
					case 107:
						if(inSetUpperV(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 108;
						}
						break;
					case 108:
						if(inSetC(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 109;
						}
						break;
					case 109:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 44) {
								kind = 44;
							}
						}
						break;
					case 110:
						if(inSetD(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 111;
						}
						break;
					case 111:
						if(inSetE(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 112;
						}
						break;
					case 112:
						if(inSetU(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 113;
						}
						break;
					case 113:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 45) {
								kind = 45;
							}
						}
						break;
					case 114:
						if(inSetUpperW(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 115;
						}
						break;
					case 115:
						if(inSetW(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 116;
						}
						break;
					case 116:
						if(inSetUpperX(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 117;
						}
						break;
					case 117:
						if(inSetUpperV(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 118;
						}
						break;
					case 118:
						if(inSetE(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 119;
						}
						break;
					case 119:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 46) {
								kind = 46;
							}
						}
						break;
					case 120:
						if(inSetV(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 121;
						}
						break;
					case 121:
						if(inSetE(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 122;
						}
						break;
					case 122:
						if(inSetB(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 123;
						}
						break;
					case 123:
						if(inSetB(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 124;
						}
						break;
					case 124:
						if(inSetUpperY(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 125;
						}
						break;
					case 125:
						if(inSetUpperW(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 126;
						}
						break;
					case 126:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 47) {
								kind = 47;
							}
						}
						break;
					case 127:
						if(inSetUpperZ(hiByte, loIndex, loBit)) {
							addState(128);
						}
						break;
					case 128:
						if(inSetAa(hiByte, loIndex, loBit)) {
							addStatesFromTable(0, 2);
						}
						break;
					case 129:
						if(inSetAb(hiByte, loIndex, loBit)) {
							addStatePair(130, 139);
						}
						break;
					case 130:
						if(inSetAc(hiByte, loIndex, loBit)) {
							addStatesFromTable(3, 7);
						}
						break;
					case 132:
						if(inSetAc(hiByte, loIndex, loBit)) {
							addStatesFromTable(8, 11);
						}
						break;
					case 133:
						if(inSetAd(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 134;
						}
						break;
					case 134:
						if(inSetAd(hiByte, loIndex, loBit)) {
							addStatePair(135, 136);
						}
						break;
					case 135:
						if(inSetAb(hiByte, loIndex, loBit)) {
							addState(136);
						}
						break;
					case 136:
						if(inSetAc(hiByte, loIndex, loBit)) {
							addStatePair(136, 137);
						}
						break;
					case 137:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 50) {
								kind = 50;
							}
						}
						break;
					case 138:
						if(inSetE(hiByte, loIndex, loBit)) {
							addStatePair(135, 136);
						}
						break;
					case 140:
						if(inSetAc(hiByte, loIndex, loBit)) {
							addStatesFromTable(12, 15);
						}
						break;
					case 141:
						if(inSetAe(hiByte, loIndex, loBit)) {
							addStatesFromTable(0, 2);
						}
						break;
					case 142:
						if(inSetAf(hiByte, loIndex, loBit)) {
							addStatePair(143, 128);
						}
						break;
					case 143:
						if(inSetUpperZ(hiByte, loIndex, loBit)) {
							addStatesFromTable(0, 2);
						}
						break;
					case 144:
						if(inSetC(hiByte, loIndex, loBit)) {
							if(kind > 28) {
								kind = 28;
							}
							addStatesFromTable(33, 35);
						}
						break;
					case 145:
						if(inSetC(hiByte, loIndex, loBit)) {
							if(kind > 28) {
								kind = 28;
							}
							addState(145);
						}
						break;
					case 146:
						if(inSetT(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 147;
						}
						break;
					case 147:
						if(inSetM(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 148;
						}
						break;
					case 148:
						if(inSetAg(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 149;
						}
						break;
					case 149:
						if(inSetT(hiByte, loIndex, loBit)) {
							if(kind > 32) {
								kind = 32;
							}
						}
						break;
					case 150:
						if(inSetM(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 151;
						}
						break;
					case 151:
						if(inSetAg(hiByte, loIndex, loBit)) {
							if(kind > 33) {
								kind = 33;
							}
						}
						break;
					default:
						break;
					}
				} while(stateIndex != startsAt);
			}

			// A match is recorded at every position where kind was set, and each record overwrites
			// the older one, which makes the longest match win. matchLength is the zero-based
			// index of its last character.
			if(kind != Integer.MAX_VALUE) {
				matchedKind = kind;
				matchLength = curPos;
				kind = Integer.MAX_VALUE;
			}

			// Swap halves: the successors just written become the set to read, stateCount restarts
			// at the base of the half just read, and startsAt moves to the other half. For
			// example, after a first character with two successors, stateIndex is 154, stateCount
			// 0 and startsAt 152.
			curPos++;
			// Swap the current and the next half of the state stack.
			stateIndex = stateCount;
			stateCount = startsAt;
			startsAt = 152 - startsAt;

			// With no live states, no longer match is possible. curPos is returned as the number
			// of characters read; it can exceed matchLength + 1 when paths died after the last
			// acceptance.
			if(stateIndex == startsAt) {
				return curPos;
			}

			// If a read fails, the scan ends and the best match already recorded stands.
			try {
				if(false) {
					throw new IOException();
				}
				currentChar = inputStream.next();
			} catch(IOException e) {
				return curPos;
			}
		}
	}

	// NFA of the WithinString lexical state.
	private int matchStringChar(int startState, int curPos) {
		// Runs the WithinString automaton with halves of six slots. Characters in the complement
		// of the state-0 mask give kind 71. A '"' gives kind 73 and also arms states 3 and 4, so a
		// second '"' right after it gives kind 72, which wins as the longer match.
		stateCount = 6;
		stateStack[0] = 0;
		int kind = Integer.MAX_VALUE;
		int startsAt = 0;
		int stateIndex = 1;

		while (true) {
			if (++matchCounter == Integer.MAX_VALUE) {
				clearStateMarks();
			}
			if (currentChar < '@') {
				long charBit = 1L << currentChar;
				do {
					switch(stateStack[--stateIndex]) {
					case 0: 
						if ((~0x400000400L & charBit) != 0x0L) {
							if (kind > 71) {
								kind = 71;
							}
						} else if (currentChar == '"') {
							addStatesFromRange(40, 41);
						}
						if (currentChar == '"') {
							if (kind > 73) {
								kind = 73;
							}
						}
						break;
					case 1:
						if (currentChar == '"') {
							if (kind > 73) {
								kind = 73;
							}
						}
						break;
					case 2:
						if (currentChar == '"') {
							addStatesFromRange(40, 41);
						}
						break;
					case 3:
						if (currentChar == '"') {
							if (kind > 72) {
								kind = 72;
							}
						}
						break;
					default:
						break;
					}
				} while (stateIndex != startsAt);
			} else if (currentChar < '\u0080') {
				// Every character from 64 to 127 gives kind 71 from state 0. Direct assignment is
				// enough here because 71 is the only kind this branch can produce.
				do {
					if (stateStack[--stateIndex] == 0) {
						kind = 71;
					}
				} while (stateIndex != startsAt);
			} else {
				int hiByte = currentChar >> 8;
				int hiIndex = hiByte >> 6;
				long hiBit = 1L << (hiByte & 63);
				int loIndex = (currentChar & 255) >> 6;
				long loBit = 1L << (currentChar & 63);
				do {
					switch(stateStack[--stateIndex]) {
					case 0: 
						// Uses the same high-byte rule as the pair helpers, with charMaskAm for
						// the 0xff block.
						if ((hiByte != 0
								? (hiByte != 255 ? (charMaskUpperL[hiIndex] & hiBit) != 0L : (charMaskAm[loIndex] & loBit) != 0L)
								: (charMaskUpperM[loIndex] & loBit) != 0L) && kind > 71) {
							kind = 71;
						}
						if (inSetUpperN(hiByte, loIndex, loBit)) {
							if (kind > 73) {
								kind = 73;
							}
						}
						if (inSetUpperN(hiByte, loIndex, loBit)) {
							addStatesFromRange(40, 41);
						}
						break;
					case 1:
						if (inSetUpperN(hiByte, loIndex, loBit)) {
							if (kind > 73) {
								kind = 73;
							}
						}
						break;
					case 4:
						if (inSetUpperN(hiByte, loIndex, loBit)) {
							if (kind > 72) {
								kind = 72;
							}
						}
						break;
					case 5:
						if (inSetUpperN(hiByte, loIndex, loBit)) {
							addStatesFromRange(40, 41);
						}
						break;
					default:
						break;
					}
				} while (stateIndex != startsAt);
			}
			
			if (kind != Integer.MAX_VALUE) {
				matchedKind = kind;
				matchLength = curPos;
				kind = Integer.MAX_VALUE;
			}
			
			curPos++;
			stateIndex = stateCount;
			stateCount = startsAt;
			// Same half swap as the DEFAULT scanner, with halves of six: startsAt alternates
			// between 0 and 6.
			startsAt = 6 - startsAt;
			if (stateIndex == startsAt) {
				return curPos;
			}
			
			try { if (false) { throw new IOException(); } currentChar = inputStream.next(); }
			catch(IOException e) { return curPos; }
		}
	}

	// NFA of the WithinDBNum lexical state.
	private int matchBracketed(int startState, int curPos) {
		// Runs the WithinDBNum automaton. One character from the state-0 mask followed by ']'
		// gives kind 21, whose newLexState entry returns to DEFAULT. Only state 0 or state 1 is
		// ever live, so two slots per half are enough.
		stateCount = 2;
		stateStack[0] = 0;
		int startsAt = 0;
		int kind = Integer.MAX_VALUE;
		int stateIndex = 1;
		
		while(true) {
			if (++matchCounter == Integer.MAX_VALUE) {
				clearStateMarks();
			}
			if(currentChar < '@') {
				long charBit = 1L << currentChar;
				do {
					// State 1 is pushed without the stateMarks check because state 0 is its only
					// source and at most one state 0 is live per step.
					if(stateStack[--stateIndex] == 0 && (0x3fe000000000000L & charBit) != 0x0L) {
						stateStack[stateCount++] = 1;
					}
				} while(stateIndex != startsAt);
			} else if(currentChar < '\u0080') {
				do {
					if(stateStack[--stateIndex] == 1 && currentChar == ']') {
						kind = 21;
					}
				} while(stateIndex != startsAt);
			} else {
				int hiByte = currentChar >> 8;
				int loIndex = (currentChar & 255) >> 6;
				long loBit = 1L << (currentChar & 63);
				do {
					switch(stateStack[--stateIndex]) {
					case 0: 
						if(inSetUpperK(hiByte, loIndex, loBit)) {
							stateStack[stateCount++] = 1;
						}
						break;
					case 1:
						if(inSetUpperR(hiByte, loIndex, loBit)) {
							if(kind > 21) {
								kind = 21;
							}
						}
						break;
					default:
						break;
					}
				} while(stateIndex != startsAt);
			}
			
			if(kind != Integer.MAX_VALUE) {
				matchedKind = kind;
				matchLength = curPos;
				kind = Integer.MAX_VALUE;
			}
			curPos++;
			stateIndex = stateCount;
			stateCount = startsAt;
			// Halves of two slots: startsAt alternates between 0 and 2.
			startsAt = 2 - startsAt;
			if(stateIndex == startsAt) {
				return curPos;
			}
			try {
				if(false) {
					throw new IOException();
				}
				currentChar = inputStream.next();
			} catch (IOException e) {
				return curPos;
			}
		}
	}

	/**
	 * Each inSet helper accepts only characters whose high byte equals its case value. It then
	 * tests bit ch & 63 of word (ch & 255) >> 6 of one mask; any other high byte returns false.
	 */
	private static final boolean inSetA(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return(charMaskB[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetB(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskC[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetC(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskD[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetD(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskE[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetE(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskF[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetF(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskG[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetG(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return(charMaskH[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetH(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskI[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetI(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return(charMaskJ[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetJ(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return(charMaskK[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetK(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskL[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetL(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskM[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetM(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskN[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetN(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskO[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetO(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskP[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetP(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskQ[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetQ(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskS[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetR(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskT[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetS(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskU[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetT(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskV[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetU(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskW[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetV(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskX[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetW(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskY[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetX(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskZ[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetY(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskUpperA[index] & bit) != 0L;
		default:
			return false;
		}
	}

	/**
	 * This helper and the next few select high bytes other than 0xff (0x02, 0x06, 0x20, 0x00,
	 * 0x53, 0x4e). They feed the kind 34 chains.
	 */
	private static final boolean inSetZ(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0x2:
			return (charMaskUpperB[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetUpperA(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0x6:
			return (charMaskUpperC[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetUpperB(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0x6:
			return (charMaskUpperD[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetUpperC(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0x20:
			return (charMaskUpperE[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetUpperD(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0x0:
			return (charMaskUpperF[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetUpperE(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0x6:
			return (charMaskUpperG[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetUpperF(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0x6:
			return (charMaskUpperH[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetUpperG(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0x53:
			return (charMaskUpperI[index] & bit) != 0L;
		default:
			return false;
		}
	}

	/**
	 * Reuses charMaskS under high byte 0x4e, so it selects a different character from inSetQ,
	 * which reads the same mask under 0xff.
	 */
	private static final boolean inSetUpperH(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0x4e:
			return (charMaskS[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetUpperI(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0x4e:
			return (charMaskUpperJ[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetUpperJ(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return(charMaskUpperK[index] & bit) != 0L;
		default:
			return false;
		}
	}

	/**
	 * A three-way test: high byte 0 uses charMaskUpperM by low index, 0xff uses charMaskUpperN,
	 * and every other high byte uses charMaskUpperL indexed by hiIndex and hiBit, which admits or
	 * rejects its whole block.
	 */
	private static final boolean inSetPairA(int hiByte, int hiIndex, int loIndex, long hiBit, long loBit) {
		switch(hiByte) {
		case 0x0:
			return(charMaskUpperM[loIndex] & loBit) != 0L;
		case 0xff:
			return (charMaskUpperN[loIndex] & loBit) != 0L;
		default:
			return (charMaskUpperL[hiIndex] & hiBit) != 0L;
		}
	}

	private static final boolean inSetUpperK(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskUpperO[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetUpperL(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskUpperP[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetUpperM(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskUpperQ[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetUpperN(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskUpperR[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetUpperO(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskUpperS[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetUpperP(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskUpperT[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetUpperQ(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskUpperU[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetUpperR(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskUpperV[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetUpperS(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskUpperW[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	/**
	 * Same layout as inSetPairA; only the mask for the 0xff block differs.
	 */
	private static final boolean inSetPairB(int hiByte, int hiIndex, int loIndex, long hiBit, long loBit) {
		switch(hiByte) {
		case 0x0:
			return(charMaskUpperM[loIndex] & loBit) != 0L;
		case 0xff:
			return(charMaskUpperX[loIndex] & loBit) != 0L;
		default:
			return (charMaskUpperL[hiIndex] & hiBit) != 0L;
		}
	}

	/**
	 * Same layout as inSetPairA, with charMaskUpperY for the 0xff block.
	 */
	private static final boolean inSetPairC(int hiByte, int hiIndex, int loIndex, long hiBit, long loBit) {
		switch(hiByte) {
		case 0x0:
			return(charMaskUpperM[loIndex] & loBit) != 0L;
		case 0xff:
			return(charMaskUpperY[loIndex] & loBit) != 0L;
		default:
			return (charMaskUpperL[hiIndex] & hiBit) != 0L;
		}
	}

	private static final boolean inSetUpperT(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskUpperZ[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetUpperU(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskAa[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetUpperV(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskAb[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetUpperW(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskAc[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetUpperX(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskAd[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetUpperY(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskAe[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetUpperZ(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskAf[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetAa(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskAg[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetAb(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskAh[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetAc(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskAi[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	/**
	 * Reuses charMaskUpperJ, the table behind inSetUpperI, but under high byte 0xff instead of
	 * 0x4e.
	 */
	private static final boolean inSetAd(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskUpperJ[index] & bit) != 0L;
		default: 
			return false;
		}
	}

	private static final boolean inSetAe(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskAj[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetAf(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff:
			return (charMaskAk[index] & bit) != 0L;
		default:
			return false;
		}
	}

	private static final boolean inSetAg(int hiByte, int index, long bit) {
		switch(hiByte) {
		case 0xff: 
			return(charMaskAl[index] & bit) != 0L;
		default:
			return false;
		}
	}

	/**
	 * Points the manager at a new stream and returns to defaultLexState. Clearing the marks
	 * restarts matchCounter, so no state is wrongly treated as already pushed. The image buffer is
	 * reset by the next getNextToken.
	 */
	public final void reInit(final CharStream charStream) {
		stateCount = 0;
		matchLength = 0;
		lexState = defaultLexState;
		this.inputStream = charStream;
		clearStateMarks();
	}
	
	/**
	 * One entry per DEFAULT state, holding the matchCounter value of the step in which addState
	 * last pushed that state.
	 */
	private final int[] stateMarks = new int[152];

	private void clearStateMarks() {
		// The counter restarts one above Integer.MIN_VALUE, the value written to every mark, so no
		// mark equals the counter afterwards.
		matchCounter = -2147483647;

		for(int state = 152; state-- > 0;) {
			stateMarks[state] = Integer.MIN_VALUE;
		}
	}

	/**
	 * Builds the token for matchedKind. Kinds with a fixed image in tokenImages (0 and 1) use it;
	 * the others take inputStream.getText(). Line numbers and the begin column are set to -1, and
	 * only the end column comes from the stream position.
	 */
	private Token makeToken() {
		final String literalImage = tokenImages[matchedKind];
		final String image = literalImage == null ? inputStream.getText() : literalImage;
		final int endColumn = inputStream.getPosition();
		final Token token = Token.newToken(matchedKind, image);
		token.beginLine = -1;
		token.endLine = -1;
		token.beginColumn = -1;
		token.endColumn = endColumn;
		return token;
	}

	/**
	 * Returns the next token whose kind is in toTokenSet, first consuming any skipped kinds and
	 * chaining the special ones through specialToken. At end of input it returns kind 0 carrying
	 * that chain, and a character that no rule matches raises TokenMgrError.
	 */
	public final Token getNextToken() {
		String errorAfter = null;
		Token specialToken = null;
		int curPos = 0;

		while(true) {
			try {
				if(false) {
					throw new IOException();
				}
				// If the peek fails, input has ended: an end token of kind 0 is returned, with any
				// special tokens gathered so far attached.
				currentChar = inputStream.peek();
			} catch(IOException e) {
				matchedKind = 0;
				Token eofToken = makeToken();
				eofToken.specialToken = specialToken;
				return eofToken;
			}
		
			// Each token starts with an empty image buffer and no partial-match length consumed.
			imageBuffer = stringBuffer;
			imageBuffer.setLength(0);
			imageStart = 0;
			
			// The inner loop repeats for partial matches, which extend the same token image
			// without returning to the outer loop.
			while (true) {
				switch(lexState) {
				case 0:
					matchedKind = Integer.MAX_VALUE;
					matchLength = 0;
					
					// In DEFAULT a newline is kind 1, one character long, without running the
					// automaton; its image comes from tokenImages.
					if (currentChar == '\n') {
						matchedKind = 1;
						matchLength = 0;
						curPos = 1;
					} else {
						curPos = matchToken(0, 0);
					}
					break;
				case 1:
					matchedKind = Integer.MAX_VALUE;
					matchLength = 0;
					curPos = matchBracketed(0, 0);
					break;
				// ForceSpace, FillChar and WithinChar each take exactly one character as kind 65,
				// 67 or 69, whose newLexState entries return to DEFAULT. Both fields have just
				// been reset, so the test passes and the kind is fixed.
				case 2:
					matchedKind = Integer.MAX_VALUE;
					matchLength = 0;
					if(matchLength == 0 && matchedKind > 65) {
						matchedKind = 65;
					}
					curPos = 1;
					break;
				case 3:
					matchedKind = Integer.MAX_VALUE;
					matchLength = 0;
					if(matchLength == 0 && matchedKind > 67) {
						matchedKind = 67;
					}
					curPos = 1;
					break;
				case 4:
					matchedKind = Integer.MAX_VALUE;
					matchLength = 0;
					if(matchLength == 0 && matchedKind > 69) {
						matchedKind = 69;
					}
					curPos = 1;
					break;
				case 5:
					matchedKind = Integer.MAX_VALUE;
					matchLength = 0;
					curPos = matchStringChar(0, 0);
					break;
				default:
					break;
				}
	
				if(matchedKind != Integer.MAX_VALUE) {
					// curPos can exceed the match by characters read on dead paths, and that
					// surplus, curPos - matchLength - 1, is handed to skip. For example, a kind 28
					// character followed by '/' and a non-matching character reads 3, matches 1
					// and passes 2.
					if(matchLength + 1 < curPos) {
						inputStream.skip(curPos - matchLength - 1);
					}
					// For a returned kind, the lexical state change takes effect on the following
					// call, and the special tokens skipped before it come along in specialToken.
					if((toTokenSet[matchedKind >> 6] & (1L << (matchedKind & 63))) != 0L) {
						Token matchedToken = makeToken();
						matchedToken.specialToken = specialToken;
						
						if(newLexState[matchedKind] != -1) {
							lexState = newLexState[matchedKind];
						}
						return matchedToken;
					}
					// For a skipped kind, a special token is linked both ways into the chain and
					// becomes its tail: it points back through specialToken, the previous tail
					// points forward through next. Other skipped kinds are discarded. The break
					// returns to the outer loop, which scans afresh.
					if((toSkipSet[matchedKind >> 6] & (1L << (matchedKind & 63))) != 0L) {
						if((toSpecialSet[matchedKind >> 6] & (1L << (matchedKind & 63))) != 0L) {
							Token matchedToken = makeToken();
							
							if(specialToken != null) {
								matchedToken.specialToken = specialToken;
								specialToken.next = matchedToken;
							}
							// For kinds 21 and 73 this sets the image from the text gathered
							// across partial matches.
							fillTokenImage(matchedToken);
							specialToken = matchedToken;
						} else {
							fillTokenImage(null);
						}
						
						if(newLexState[matchedKind] != -1) {
							lexState = newLexState[matchedKind];
						}
						break;
					}
					
					// Any remaining kind is a partial match. Its length is added to imageStart so
					// the image can later cover all pieces, and scanning resumes at the next
					// character within the same token.
					imageStart += (lastLength = matchLength + 1);
					
					// For kind 72, the text returned by peekChars for the accumulated length goes
					// into imageBuffer with its last two characters removed, and imageStart
					// restarts at 0, so later pieces are counted from this point.
					if(matchedKind == 72) {
						imageBuffer.append(inputStream.peekChars(imageStart));
						imageStart = 0;
						imageBuffer.deleteCharAt(imageBuffer.length() - 1);
						imageBuffer.deleteCharAt(imageBuffer.length() - 1);
					}
					
					if(newLexState[matchedKind] != -1) {
						lexState = newLexState[matchedKind];
					}
					matchedKind = Integer.MAX_VALUE;
					curPos = 0;
				
					try {
						if(false) {
							throw new IOException();
						}
						// If no next character can be read, control falls through to the error
						// report below.
						currentChar = inputStream.next();
						curPos = 0;
						continue;
					} catch(IOException e) {
					}
				}
				
				// Reached when no kind matched, or when input ended after a partial match; the
				// error is built from the current character and stream position.
				int errorColumn = inputStream.getPosition();
				boolean eofSeen;
				int errorLine;

				try {
					if(false) {
						throw new IOException();
					}
					// If this read succeeds, the error is not at end of input and the line stays
					// -1.
					inputStream.next();
					inputStream.skip(1);
					eofSeen = false;
					errorLine = -1;
				} catch(IOException e) {
					errorAfter = curPos <= 1 ? "" : inputStream.getText();
					
					if (currentChar == '\n' || currentChar == '\r') {
						errorLine = 0;
						errorColumn = 0;
						eofSeen = true;
					} else {
						errorColumn++;
						eofSeen = true;
						errorLine = -1;
					}
				}
				
				if (!eofSeen) {
					inputStream.skip(1);
					errorAfter = curPos <= 1 ? "" : inputStream.getText();
				}
				
				throw new TokenMgrError(eofSeen, lexState, errorLine, errorColumn, errorAfter, currentChar, 0);
			}
		}
	}

	/**
	 * Completes the image of kinds 21 and 73: it appends peekChars for the full accumulated length
	 * (imageStart plus this match) and stores the buffer minus its final character. Every other
	 * kind leaves the token untouched, which is what happens when the caller passes null.
	 */
	private void fillTokenImage(final Token token) {
		switch(matchedKind) {
		case 21:
			imageBuffer.append(inputStream.peekChars(imageStart + (lastLength = matchLength + 1)));
			token.image = imageBuffer.substring(0, imageBuffer.length() - 1);
			break;
		case 73:
			imageBuffer.append(inputStream.peekChars(imageStart + (lastLength = matchLength + 1)));
			token.image = imageBuffer.substring(0, imageBuffer.length() - 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Pushes a state onto the half being filled unless stateMarks shows it was already pushed
	 * during this character, so no state is processed twice in one step.
	 */
	private void addState(final int state) {
		if (stateMarks[state] != matchCounter) {
			stateStack[stateCount++] = state;
			stateMarks[state] = matchCounter;
		}
	}
	
	/**
	 * Pushes nextStates[start] through nextStates[end] inclusive without the stateMarks check;
	 * when start equals end, one entry is pushed.
	 */
	private void addStatesFromRange(int start, final int end) {
		do {
			stateStack[stateCount++] = nextStates[start];
		} while(start++ != end);
	}

	/**
	 * Pushes the two successors in order, each deduplicated through addState.
	 */
	private void addStatePair(final int first, final int second) {
		addState(first);
		addState(second);
	}

	/**
	 * Works like addStatesFromRange but goes through addState, so entries already live in this
	 * step are skipped. For example, (0, 2) pushes states 129, 130 and 139.
	 */
	private void addStatesFromTable(int start, final int end) {
		do {
			addState(nextStates[start]);
		} while(start++ != end);
	}
}
