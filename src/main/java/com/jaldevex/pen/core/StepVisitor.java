/*
 * Scores how closely two sequences of Line records match around one position in each, for classes
 * that extend this one and reach the lines through StepContext. Each calc method takes an index
 * for the lines from getLineA and one for the lines from getLineB. It reads neighbours at fixed
 * offsets up to two on either side and reduces their angles, speeds or displacements to one float.
 * getMinError and adjustAbsValue are shared helpers that let small mismatches count as zero.
 */
package com.jaldevex.pen.core;

// 步访问器
abstract class StepVisitor extends StepContext {

	/**
	 * Running sums of absolute angle and rate errors, added to on every calcAccelError call and
	 * never reset in this class.
	 */
	float total_err_r_unused, total_err_v_unused;

	/**
	 * Compares the change from offset -2 to +1 and from -1 to +2 on each side; getMinError gives
	 * the gap between side A's pair and side B's pair, or zero if they overlap. The rate gap is
	 * scaled by 64 before both gaps are combined as a Euclidean length, e.g. r_err 3 and a rate
	 * gap of 0.0625 give sqrt(9 + 16) = 5.
	 */
	float calcAccelError(int _snr1, int _snr2) {
		float t1 = Line.subRad256(getLineA(_snr1, -2).rad, getLineA(_snr1, 1).rad);
		float t2 = Line.subRad256(getLineA(_snr1, -1).rad, getLineA(_snr1, 2).rad);
		float t3 = Line.subRad256(getLineB(_snr2, -2).rad, getLineB(_snr2, 1).rad);
		float t4 = Line.subRad256(getLineB(_snr2, -1).rad, getLineB(_snr2, 2).rad);

		float v_e1 = getAccelRate(getLineA(_snr1, -2), getLineA(_snr1, 1));
		float v_e2 = getAccelRate(getLineA(_snr1, -1), getLineA(_snr1, 2));
		float v_e3 = getAccelRate(getLineB(_snr2, -2), getLineB(_snr2, 1));
		float v_e4 = getAccelRate(getLineB(_snr2, -1), getLineB(_snr2, 2));

		float r_err = getMinError(t1, t2, t3, t4);
		float v_err = getMinError(v_e1, v_e2, v_e3, v_e4);

		v_err *= 64;

		total_err_v_unused += Math.abs(v_err);
		total_err_r_unused += Math.abs(r_err);

		return (float) Math.sqrt(r_err * r_err + v_err * v_err);
	}

	/**
	 * Weighted ratio that is 0 when weight/dt is equal for both lines, e.g. dt 2 and 1 with weight
	 * 4 each gives (4 - 8) / (4 + 8) = -1/3; a zero denominator yields NaN or infinity.
	 */
	private float getAccelRate(Line line1, Line line2) {
		return (line2.dt * line1.weight - line1.dt * line2.weight) /
				(line2.dt * line1.weight + line1.dt * line2.weight);
	}

	float calcAccelErrorV(int _snr1, int _snr2) {
		Line a_l1 = getLineA(_snr1, -2);
		Line a_l2 = getLineA(_snr1, +2);
		Line b_l1 = getLineB(_snr2, -2);
		Line b_l2 = getLineB(_snr2, +2);

		float v_ax_1 = a_l1.dx / a_l1.dt - a_l2.dx / a_l2.dt;
		float v_ay_2 = a_l1.dy / a_l1.dt - a_l2.dy / a_l2.dt;

		float v_bx_1 = b_l1.dx / b_l1.dt - b_l2.dx / b_l2.dt;
		float v_by_1 = b_l1.dy / b_l1.dt - b_l2.dy / b_l2.dt;

		// Both velocity changes, from offset -2 to +2, are scaled by 100 over the four summed
		// weights, so heavier lines shrink the error; a zero dt above gives infinity.
		float wt = 100f / (a_l1.weight + a_l2.weight + b_l1.weight + b_l2.weight);

		float err_x = v_ax_1 * wt - v_bx_1 * wt;
		float err_y = v_ay_2 * wt - v_by_1 * wt;

		return err_x * err_x + err_y * err_y;
	}

	/**
	 * Horizontal and vertical speed changes are scored separately, each as the gap between the two
	 * sides' ranges, so each is zero when the ranges overlap; the weights for wt come from offsets
	 * -1 and +1, not the offsets the speeds use.
	 */
	float calcAccelErrorV2(int _snr1, int _snr2) {
		float v_e1 = getLineA(_snr1, -2).getHorzSpeed() - getLineA(_snr1, 1).getHorzSpeed();
		float v_e2 = getLineA(_snr1, -1).getHorzSpeed() - getLineA(_snr1, 2).getHorzSpeed();
		float v_e3 = getLineA(_snr1, -2).getVertSpeed() - getLineA(_snr1, 1).getVertSpeed();
		float v_e4 = getLineA(_snr1, -1).getVertSpeed() - getLineA(_snr1, 2).getVertSpeed();

		float v_e5 = getLineB(_snr2, -2).getHorzSpeed() - getLineB(_snr2, 1).getHorzSpeed();
		float v_e6 = getLineB(_snr2, -1).getHorzSpeed() - getLineB(_snr2, 2).getHorzSpeed();
		float v_e7 = getLineB(_snr2, -2).getVertSpeed() - getLineB(_snr2, 1).getVertSpeed();
		float v_e8 = getLineB(_snr2, -1).getVertSpeed() - getLineB(_snr2, 2).getVertSpeed();

		float wt = 100f / (getLineA(_snr1, -1).weight + getLineA(_snr1, 1).weight +
				getLineB(_snr2, -1).weight + getLineB(_snr2, 1).weight);
		float horz_err = getMinError(v_e1, v_e2, v_e5, v_e6) * wt;
		float vert_err = getMinError(v_e3, v_e4, v_e7, v_e8) * wt;

		return horz_err * horz_err + vert_err * vert_err;
	}

	float calcAccelerationError(int _snr1, int _snr2) {
		Line a_l1 = getLineA(_snr1, -1);
		Line a_l2 = getLineA(_snr1, +1);
		Line b_l1 = getLineB(_snr2, -1);
		Line b_l2 = getLineB(_snr2, +1);
		Line a_lc = getLineA(_snr1, 0);
		Line b_lc = getLineB(_snr2, 0);

		float a_xerr2 = a_l1.dx - a_l2.dx;
		float a_yerr2 = a_l1.dy - a_l2.dy;
		float b_xerr2 = b_l1.dx - b_l2.dx;
		float b_yerr2 = b_l1.dy - b_l2.dy;
		float derr2 = Math.abs(a_xerr2 - b_xerr2) + Math.abs(a_yerr2 - b_yerr2);

		// Adding 1 keeps the result at least 1, e.g. derr2 2 with weights 3 and 3 gives 2 * 300 /
		// 6 + 1 = 101.
		return Math.abs(derr2 * 300 / (a_lc.weight + b_lc.weight)) + 1f;
	}

	float calcVectorError_1(int _snr1, int _snr2) {

		Line a_l1 = getLineA(_snr1, -1);
		Line a_l2 = getLineA(_snr1, +1);
		Line b_l1 = getLineB(_snr2, -1);
		Line b_l2 = getLineB(_snr2, +1);
		Line a_lc = getLineA(_snr1, 0);
		Line b_lc = getLineB(_snr2, 0);

		float x1 = a_l1.dx + a_lc.dx + a_l2.dx;
		float y1 = a_l1.dy + a_lc.dy + a_l2.dy;
		float x2 = b_l1.dx + b_lc.dx + b_l2.dx;
		float y2 = b_l1.dy + b_lc.dy + b_l2.dy;

		float derr2 = Line.getLineLength(x1 - x2, y1 - y2);

		derr2 = derr2 * 100 / (a_lc.weight + b_lc.weight);

		return derr2 * derr2;
	}

	float calcRadError_1(int _snr1, int _snr2) {

		Line a_l1 = getLineA(_snr1, -1);
		Line a_l2 = getLineA(_snr1, +1);
		Line b_l1 = getLineB(_snr2, -1);
		Line b_l2 = getLineB(_snr2, +1);
		Line a_lc = getLineA(_snr1, 0);
		Line b_lc = getLineB(_snr2, 0);

		float x1 = Line.subRad256(a_l1.rad, a_l2.rad);
		float x2 = Line.subRad256(b_l1.rad, b_l2.rad);

		float a1 = Line.diffRad256(x1, x2);
		a1 = adjustAbsValue(a1, 5);

		float r_err;

		x1 = a_lc.rad;
		x2 = b_lc.rad;

		// Subtracting 9 and then clamping |r_err| - 9 at zero makes any difference from 0 to 18
		// score zero, e.g. 20 gives |11| - 9 = 2 before the combined weight multiplies it.
		r_err = Line.diffRad256(x1, x2) - 9;
		r_err = adjustAbsValue(r_err, 9);

		float wlt = a_lc.weight + getLineB(_snr2, 0).weight;

		r_err *= wlt;

		return r_err;
	}

	float calcRadError_2(int _snr1, int _snr2) {

		Line a_l1 = getLineA(_snr1, -1);
		Line a_l2 = getLineA(_snr1, +1);
		Line b_l1 = getLineB(_snr2, -1);
		Line b_l2 = getLineB(_snr2, +1);
		Line a_lc = getLineA(_snr1, 0);
		Line b_lc = getLineB(_snr2, 0);

		float x1, x2;
		float r_err;

		x1 = a_l1.rad;
		x2 = b_l1.rad;
		r_err = Line.diffRad256(x1, x2);
		x1 = a_lc.rad;
		x2 = b_lc.rad;
		// The three angle differences are summed with a slack of 16, and a negative total is
		// clamped to 0.
		r_err += Line.diffRad256(x1, x2) - 16;
		x1 = a_l2.rad;
		x2 = b_l2.rad;
		r_err += Line.diffRad256(x1, x2);

		if(r_err < 0) r_err = 0;

		return r_err;
	}

	/**
	 * Returns max(|v| - bv, 0), e.g. v -7 and bv 5 give 2.
	 */
	float adjustAbsValue(float v, float bv) {

		if (v < 0) v = -v;
		v -= bv;
		if (v < 0) return 0;

		return v;
	}

	/**
	 * Treats each pair as an unordered range and returns 0 if the ranges overlap, otherwise the
	 * gap between them; e.g. 1,3 with 8,5 gives min_2 5 and max_2 8, then e1 = 5 - 3 = 2 and e2 =
	 * 1 - 8 = -7, so 2.
	 */
	final float getMinError(float min_1, float max_1, float min_2, float max_2) {
		float min, max;
		float e1, e2;

		if (min_1 > max_1) {
			min = max_1;
			max = min_1;
		} else {
			min = min_1;
			max = max_1;
		}

		if (min_2 > max_2) {
			// min_1 serves as the swap temporary because the first range is already settled in min
			// and max.
			min_1 = max_2;
			max_2 = min_2;
			min_2 = min_1;
		}

		// overlapping ranges have no error
		if (max >= min_2 && min <= max_2) return 0;
		if (max_2 >= min && min_2 <= max) return 0;

		e1 = min_2 - max;
		e2 = min - max_2;

		return e1 > e2 ? e1 : e2;
	}

	StepVisitor(int _rate, int _period, int _max_len, int _shr_rate) {
		super(_rate, _period, _max_len, _shr_rate);
	}

}
