/*
 * A Line is one relative pen step: displacement (dx, dy) over time dt, with its direction rad on a
 * 0-to-256 circle and an approximate length kept in weight. set and init derive rad and weight
 * from dx and dy. add sums weight instead of recomputing it, so merged lines keep their summed
 * length. Static helpers compare directions on the 256 scale, wrapping across the 0/256 seam, and
 * throw for angles outside [0, 256).
 */
package com.jaldevex.pen.core;

final class Line {
	final static int PEN_JUMP = 0, PEN_DRAW = 1;
	float dx, dy, dt, rad, weight;
	short py;
	boolean isVisible;

	Line() {
	}

	Line(float dx, float dy, float dt, boolean isVisible) {
		set(dx, dy, dt, isVisible);
	}

	public final void set(float dx, float dy, float dt, boolean isVisible) {
		this.dx = dx;
		this.dy = dy;
		this.dt = dt;
		this.isVisible = isVisible;
		init();
	}

	public final void init() {
		rad = getRadian256(dx, dy);
		weight = getLineLength(dx, dy);
	}

	/**
	 * Starts from all zeros and adds the given line scaled by factor, so dx, dy, dt and weight
	 * become factor times the source's.
	 */
	public Line(Line line, float factor) {
		add(line, factor);
	}

	/**
	 * Returns the unsigned angle gap folded into 0..128; for 250 and 10 the raw gap 240 becomes
	 * 256 - 240 = 16.
	 */
	static float diffRad256(float rad0, float rad1) {
		checkRad256(rad0);
		checkRad256(rad1);
		float result = rad0 - rad1;
		if (result < 0) {
			result = -result;
		}
		if (result > 128) {
			result = 256 - result;
		}
		return (result);
	}

	private static void checkRad256(float rad) {
		if (rad < 0 || rad >= 256) {
			throw new RuntimeException("invalid rad " + rad);
		}
	}

	/**
	 * Signed difference wrapped into [-128, 128]: 10 minus 250 is -240, which becomes 16, and 250
	 * minus 10 becomes -16.
	 */
	static float subRad256(float rad0, float rad1) {
		checkRad256(rad0);
		checkRad256(rad1);
		float result = rad0 - rad1;
		if (result < -128) {
			result += 256;
		} else if (result > 128) {
			result -= 256;
		}
		return result;
	}

	/**
	 * Integer approximation without trigonometry; bit 0 of quadrant marks a negative x and bit 1 a
	 * negative y. Its zero sits elsewhere than getRadian256's: tracing (1, 0) gives w1 = 0 and r =
	 * 0, then 64 after the quadrant-0 shift. Throws for (0, 0).
	 */
	static int getRadian256_fast(float x, float y) {
		if (x == 0 && y == 0) {
			throw new RuntimeException();
		}
		int quadrant = 0;
		if (x < 0) {
			x = -x;
			quadrant = 1;
		}
		if (y < 0) {
			y = -y;
			quadrant |= 2;
		}
		float t0 = x * 8;
		float t1 = y * 8;
		float min = (x > y) ? (y + t0) : (t1 + x);
		float l0 = min - t0;
		float l1 = min - t1;
		float w0 = (t0 > l1) ? (t0 * 2 + l1) : (t0 + l1 * 2);
		float w1 = (l0 > t1) ? (l0 * 2 + t1) : (l0 + t1 * 2);
		int r = (int) ((w1 * 128 / (w0 + w1) + 1) / 2);
		switch (quadrant) {
		case 0:
			r += 64;
			break;
		case 1:
			r = 192 - r;
			break;
		case 2:
			r = 64 - r;
			break;
		default:
			r = (r + 192) & 255;
			break;
		}
		checkRad256(r);
		return (r);
	}

	public static float getRadian256(float x, float y) {
		// Using -y maps steps with positive y to the upper half: (0, 1) gives -64, stored as 192,
		// while (1, 0) gives 0.
		float result = (float) Math.atan2(-y, x) * 128 / (float) Math.PI;
		if (result < 0) {
			result += 256;
		}
		// Keeps the value strictly below 256 so checkRad256 accepts it.
		if (result >= 256) {
			result -= 256;
		}
		checkRad256(result);
		return (result);
	}

	public final void add(Line line) {
		add(line, 1);
	}

	public final void add(Line line, float factor) {
		dx += line.dx * factor;
		dy += line.dy * factor;
		weight += line.weight * factor;
		dt += line.dt * factor;
		// Only the direction is recomputed; weight stays the sum of lengths, not the length of the
		// new chord.
		rad = getRadian256(dx, dy);
	}

	/**
	 * Scales dx, dy, weight and dt by (1 - factor); rad is left as is, which still matches the
	 * direction while factor is below 1.
	 */
	public final void subtract(float factor) {
		dx -= dx * factor;
		dy -= dy * factor;
		weight -= weight * factor;
		dt -= dt * factor;
	}

	/**
	 * Float division, so a zero weight or dt gives infinity or NaN rather than an exception.
	 */
	public final float getTimePerWeight() {
		return dt / weight;
	}

	public final float getSpeed() {
		return weight / dt;
	}

	public final float getHorzSpeed() {
		return dx / dt;
	}

	public final float getVertSpeed() {
		return dy / dt;
	}

	public final boolean isVisible() {
		return isVisible;
	}

	/**
	 * Cheap length estimate: the larger component plus half the smaller; for (3, 4) it gives 4 +
	 * 1.5 = 5.5 against a true length of 5.
	 */
	public static float getLineLength(float x, float y) {
		if (x < 0) {
			x = -x;
		}
		if (y < 0) {
			y = -y;
		}
		float a, b;
		a = x;
		b = y;
		if (b > a) {
			return (b + a / 2);
		} else {
			return (a + b / 2);
		}
	}
}
