/*
 * Converts MSO shape geometry records into VML-style data. buildPath writes a path string from a
 * stream of points and a stream of packed segment codes. readAdjustHandles and readFormulas unpack
 * fixed-layout int arrays into AdjustHandle and Formula objects. In buildPath, opcodeName gives
 * each opcode's text and opcodeArgCount the number of points one repeat consumes from a single
 * shared point iterator, so points are used strictly in segment order. Operands are either plain
 * numbers or flagged references, decoded by encodeOperand, toHandleArgument and toFormulaArgument.
 */
package com.tf.drawing.vml.util;

import com.tf.drawing.AdjustHandle;
import com.tf.drawing.Argument;
import com.tf.drawing.Equation;
import com.tf.drawing.Formula;
import com.tf.drawing.Range;
import com.tf.drawing.filter.ByteUtils;
import com.tf.drawing.filter.MsoBytesArray;
import com.tf.drawing.filter.MsoElementArray;

import com.tf.awt.Point;
import java.util.Iterator;

/**
 * Utility for converting MSO geometry data to its VML representation.
 */
public final class VmlGeometryCodec implements PathEncodingConstants {

	public static String buildPath(MsoElementArray pts, MsoElementArray segments) {

		if (pts == null || pts.isEmpty()) {
			return "";
		} else if (segments == null || segments.isEmpty()) {

			// default path: moveto, lineto through the remaining points, close, end
			Iterator iter = pts.iterator();
			StringBuffer sbuf = new StringBuffer();
			sbuf.append(opcodeName(64)).append(appendPoints(iter, opcodeArgCount(64) * 1));
			// The same iterator continues after the first point, so pts.size() - 1 covers exactly
			// the remaining points.
			sbuf.append(opcodeName(0)).append(
					appendPoints(iter, opcodeArgCount(0) * (pts.size() - 1)));
			sbuf.append(opcodeName(96)).append(opcodeName(128));
			return sbuf.toString();
		} else {
			boolean bGotNoStroke = false;
			Iterator iterPt = pts.iterator();
			Iterator iterSeg = segments.iterator();

			StringBuffer sbuf = new StringBuffer();

			while (iterSeg.hasNext()) {

				Integer opcodeMSO = (Integer) iterSeg.next();
				// The high byte is the opcode and the low byte the repeat count; 0x4001 gives
				// opcode 64 once, and 0x0003 gives opcode 0 three times.
				int opcode = (opcodeMSO.intValue() & 0xFF00) >> 8;
				int opcArgs = (opcodeMSO.intValue() & 0xFF) >> 0;
				int opcodeArgPts = opcodeArgCount(opcode);

				// once "ns" has been written, the next "x" is dropped
				if (bGotNoStroke && opcode == 96) {
					bGotNoStroke = false;
					continue;
				} else if (opcode == 171) {
					bGotNoStroke = true;
				}

				// opcode 1 stores its count offset by 256
				if (opcode == 1) {
					opcArgs += 256;
				}

				// a moveto takes at least one point
				if ((opcode == 64) && (opcArgs <= 0)) {
					opcArgs = 1;
				}

				sbuf.append(opcodeName(opcode));
				// The operand count is the repeat count times the points per repeat; if the point
				// stream runs out, appendPoints stops early instead of failing.
				sbuf.append(appendPoints(iterPt, opcArgs * opcodeArgPts));

			}

			return sbuf.toString();
		}
	}

	/**
	 * Writes up to countPts points, x then y, each operand carrying its own leading comma unless
	 * it is a reference.
	 */
	private static String appendPoints(Iterator it, int countPts) {

		if (it == null || countPts <= 0) {
			return "";
		} else {

			StringBuffer sbuf = new StringBuffer();

			for (int i = 0; i < countPts; ++i) {
				if (!it.hasNext()) {
					break;
				}

				Point pt = (Point) it.next();
				String encX = encodeOperand(pt.x);
				String encY = encodeOperand(pt.y);

				// The path's first operand loses its leading comma. If x was zero, which leaves it
				// empty, and y begins with neither a digit nor a comma (a reference), x is written
				// as "0" so the two operands stay apart. A zero x with a plain y of 5 gives just
				// ",5".
				if (i == 0 && encX.startsWith(",")) {

					encX = encX.substring(1);
					char dch = encY.charAt(0);

					boolean addDefaultToX = (encX.length() == 0 && !Character.isDigit(dch) && dch != ",".charAt(0));
					if (addDefaultToX) {
						encX = "0";
					}
				}

				sbuf.append(encX).append(encY);
			}

			return sbuf.toString();
		}
	}

	/**
	 * An operand is either a plain number or, when the sign bit is set and the remaining
	 * value lies between 0 and 127, a reference by index.
	 * 
	 * @param operand
	 *            - integer converted to string
	 * 
	 * @return The encoded operand
	 */
	private static String encodeOperand(int operand) {

		// Zero encodes as a bare comma, 25 as ",25", and 0x80000003 as the reference prefix
		// followed by 3. Sign-bit values above 0x7f fall through and are written as negative
		// numbers.
		String val = null;

		// FIRST check references - sign bit set, value 0..0x7f
		if ((operand & 0x80000000) != 0) {
			int tmp = operand ^ 0x80000000;
			if (tmp >= 0 && tmp <= 0x7f) {
				val = OPERAND_REF_PREFIX + String.valueOf(tmp);
			}
		}

		// SECOND it was not a reference - now numbers
		if (val == null) {
			val = ",";
			if (operand != 0) {
				val = "," + String.valueOf(operand);
			}
		}

		return val;
	}

	/**
	 * Each element must hold at least 36 ints, read as nine four-byte fields. A null or shorter
	 * element leaves null at its index in the result.
	 */
	public static AdjustHandle[] readAdjustHandles(MsoBytesArray geombAdjHandlesFla) {

		if (geombAdjHandlesFla == null || geombAdjHandlesFla.isEmpty()) {
			return null;
		}

		AdjustHandle[] ret = new AdjustHandle[geombAdjHandlesFla.size()];
		for (int i = 0; i < geombAdjHandlesFla.size(); i++) {

			AdjustHandle hndl = null;
			int[] data = (int[]) geombAdjHandlesFla.getElement(i);
			if (data != null && data.length >= 0x24) {

				int flag = ByteUtils.packBytes4(data[0], data[1], data[2], data[3]);
				int oX = ByteUtils.packBytes4(data[4], data[5], data[6], data[7]);
				int oY = ByteUtils.packBytes4(data[8], data[9], data[10], data[11]);
				int oR = ByteUtils.packBytes4(data[12], data[13], data[14], data[15]);
				int oY2 = ByteUtils.packBytes4(data[16], data[17], data[18], data[19]);
				int oXmin = ByteUtils.packBytes4(data[20], data[21], data[22], data[23]);
				int oXmax = ByteUtils.packBytes4(data[24], data[25], data[26], data[27]);
				int oYmin = ByteUtils.packBytes4(data[28], data[29], data[30], data[31]);
				int oYmax = ByteUtils.packBytes4(data[32], data[33], data[34], data[35]);

				boolean fSwitched = (flag & 0x4) != 0;
				boolean fRadial = (flag & 0x8) != 0;
				boolean fInvX = (flag & 0x20) != 0;
				boolean fInvXmin = (flag & 0x80) != 0;
				boolean fInvXmax = (flag & 0x100) != 0;
				boolean fInvYmin = (flag & 0x200) != 0;
				boolean fInvYmax = (flag & 0x400) != 0;
				boolean fPolar = (flag & 0x2000) != 0;

				// For the four range bounds, a set inversion bit selects reference decoding;
				// otherwise the raw number is kept.
				Argument x = toHandleArgument(oX, false);
				Argument y = toHandleArgument(oY, false);
				Argument oR2 = toHandleArgument(oR, true);
				Argument oY2a = toHandleArgument(oY2, true);
				Argument xmin = toHandleArgument(oXmin, !fInvXmin);
				Argument xmax = toHandleArgument(oXmax, !fInvXmax);
				Argument ymin = toHandleArgument(oYmin, !fInvYmin);
				Argument ymax = toHandleArgument(oYmax, !fInvYmax);

				Range rangeX = new Range(xmin, xmax);
				Range rangeY = new Range(ymin, ymax);

				hndl = new AdjustHandle();
				hndl.switching = fSwitched;
				// Radial handles get type 3 with cx and cy, plus an x range only when the polar
				// bit is set. Other handles get type 2, always a y range, and an x range only when
				// bit 0x20 is set.
				hndl.handleType = (fRadial ? 3 : 2);
				hndl.x = x;
				hndl.y = y;
				if (fRadial == true) {
					hndl.cx = oR2;
					hndl.cy = oY2a;
					if (fPolar) {
						hndl.xRange = rangeX;
					}
				} else {
					if (fInvX) {
						hndl.xRange = rangeX;
					}
					hndl.yRange = rangeY;
				}
			}

			ret[i] = hndl;
		}

		return ret;
	}

	/**
	 * With isPos, the raw number becomes a type-21 argument. Otherwise bit 0x100 gives type 1 with
	 * that bit cleared, 0 to 2 map to types 4 to 6, and other values give type 0 minus 3; 0x105
	 * gives type 1 value 5, and 7 gives type 0 value 4.
	 */
	private static Argument toHandleArgument(int n, boolean isPos) {

		if (isPos) {
			Argument arg = Argument.createArgument(21);
			arg.value = n;
			return arg;
		}

		boolean val = ((n & 0x100) != 0);
		if (val) {
			Argument arg = Argument.createArgument(1);
			arg.value = n ^ 0x100;
			return arg;
		}

		Argument arg = null;
		switch (n) {
		case 0:
			arg = Argument.createArgument(4);
			break;
		case 1:
			arg = Argument.createArgument(5);
			break;
		case 2:
			arg = Argument.createArgument(6);
			break;
		default:
			arg = Argument.createArgument(0);
			arg.value = n - 3;
			break;
		}

		return arg;
	}

	/**
	 * Each element needs at least eight ints: an equation code, a flag byte and three two-int
	 * operands. The equation type is the code plus one. Bits 0x20, 0x40 and 0x80 of the flag byte
	 * select, per operand, decoding instead of the raw number. Short or null elements leave null
	 * at their index.
	 */
	public static Formula[] readFormulas(MsoBytesArray geomFormulas) {

		if (geomFormulas == null || geomFormulas.isEmpty()) {
			return null;
		}

		Formula[] ret = new Formula[geomFormulas.size()];
		for (int i = 0; i < geomFormulas.size(); i++) {
			Formula form = null;
			int[] formula = (int[]) geomFormulas.getElement(i);
			if (formula != null && formula.length >= 0x8) {
				int eqn = formula[0];
				int ce = formula[1];
				int pe1 = ByteUtils.packWord(formula[2], formula[3]);
				int pe2 = ByteUtils.packWord(formula[4], formula[5]);
				int pe3 = ByteUtils.packWord(formula[6], formula[7]);

				Argument arg1 = toFormulaArgument(pe1, (ce & 0x20) == 0);
				Argument arg2 = toFormulaArgument(pe2, (ce & 0x40) == 0);
				Argument arg3 = toFormulaArgument(pe3, (ce & 0x80) == 0);
				Argument[] params = { arg1, arg2, arg3 };
				int type = eqn + 1;
				Equation equation = Equation.create(type);
				equation.type = type;
				equation.params = params;
				form = new Formula();
				form.equation = equation;
			}
			ret[i] = form;
		}

		return ret;

	}

	private static Argument toFormulaArgument(int n, boolean isPos) {

		if (isPos) {
			Argument arg = Argument.createArgument(21);
			arg.value = n;
			return arg;
		}

		// Bit 0x400 with a remainder from 0 to 0x7f gives type 0 holding that remainder; 0x405
		// gives value 5.
		boolean val = ((n & 0x400) != 0);
		if (val) {
			int tmp2 = n ^ 0x400;
			if (tmp2 >= 0 && tmp2 <= 0x7f) {
				val = true;
			} else
				val = false;
		}
		if (val) {
			Argument arg = Argument.createArgument(0);
			arg.value = n ^ 0x400;
			return arg;
		}

		switch (n) {
		case 508:
			return Argument.createArgument(20);
		case 322:
			return Argument.createArgument(2);
		case 323:
			return Argument.createArgument(3);
		case 1271:
			return Argument.createArgument(13);
		case 1272:
			return Argument.createArgument(14);
		case 1273:
			return Argument.createArgument(15);
		case 327:
		case 328:
		case 329:
		case 330:
		case 331:
		case 332:
		case 333:
		case 334:
		case 335:
		// Codes 327 to 336 map to type 1 with values 0 to 9; 330 gives value 3.
		case 336: {
			Argument arg = Argument.createArgument(1);
			arg.value = n - 327;
			return arg;
		}
		}

		// Any other code falls back to type 0 with bit 0x400 toggled.
		Argument arg = Argument.createArgument(0);
		arg.value = n ^ 0x400;

		return arg;
	}

	private static String opcodeName(int op) {
		// Opcodes 0 and 1 share the same name; unlisted opcodes give an empty name, so buildPath
		// writes only their points.
		switch (op) {
		case 32:
			return ("c");
		case 64:
			return ("m");
		case 96:
			return ("x");
		case 128:
			return ("e");
		case -5:
			return ("qb");
		case -4:
			return ("al");
		case -3:
			return ("ae");
		case 0:
			return ("l");
		case 1:
			return ("l");
		case 163:
			return ("at");
		case 164:
			return ("ar");
		case 165:
			return ("wa");
		case 166:
			return ("wr");
		case 167:
			return ("qx");
		case 168:
			return ("qy");
		case 170:
			return ("nf");
		case 171:
			return ("ns");
		case 172:
			return ("ha");
		case 173:
			return ("hb");
		case 174:
			return ("hc");
		case 175:
			return ("hd");
		case 176:
			return ("he");
		case 177:
			return ("hf");
		case 178:
			return ("hg");
		case 179:
			return ("hh");

		default:
			return ("");

		}
	}

	/**
	 * How many points one instance of the given opcode takes from the point stream.
	 * 
	 * @param opcode
	 *            - integer value of opcude
	 * @return - number of points
	 */

	private static int opcodeArgCount(int opcode) {

		// Opcode 32 with a repeat count of 2 consumes six points; unknown opcodes consume none.
		switch (opcode) {
		case 32:
			return (3);
		case 64:
			return (1);
		case 96:
			return (0);
		case 128:
			return (0);

		case -5:
			return (2);
		case -4:
			return (3);
		case -3:
			return (3);

		case 0:
			return (1);
		case 1:
			return (1);

		case 163:
		case 164:
		case 165:
		case 166:
		case 167:
		case 168:
			return (1);

		case 170:
		case 171:
		case 172:
		case 173:
		case 174:
		case 175:
		case 176:
		case 177:
		case 178:
		case 179:
			return (0);

		default:
			return (0);
		}
	}
}
