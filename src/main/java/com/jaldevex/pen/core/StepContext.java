/*
 * Aligns two line lists by dynamic programming on a square grid, one axis per list, in the manner
 * of dynamic time warping. init allocates only the cells whose positions keep a ratio between
 * MIN_STEP and MAX_STEP. compare has the subclass score each cell through calcError, accumulates
 * from the far end the cheapest cost to finish using three move shapes, and returns the best total
 * over cells in the first row or column. traverse must follow compare: it replays the chosen path
 * from the stored start and passes each cell to onStep.
 */
package com.jaldevex.pen.core;

abstract class StepContext {
    Line[] ref, cmp;
    float min_err_sum;

    private int cntStep, start_x, start_y;
    private PenStep[] steps;
    final int MIN_STEP, MID_STEP, MAX_STEP;
    private int SLICE_TYPE;

    StepContext(int min_step, int mid_step, int max_step, int slice_type) {
        this.MIN_STEP = min_step;
        this.MID_STEP = mid_step;
        this.MAX_STEP = max_step;
        this.SLICE_TYPE = slice_type;
    }

    Line getLineA(int seq, int delta) {
        return getLine(ref, seq, delta);
    }

    Line getLineB(int seq, int delta) {
        return getLine(cmp, seq, delta);
    }

    final float getCurveA(int seq) {
        return getCurve(ref, seq);
    }

    final float getCurveB(int seq) {
        return getCurve(cmp, seq);
    }

    /**
     * The turn at seq is measured between its neighbours' angles with Line.subRad256.
     */
    float getCurve(Line[] list, int seq) {
        Line prev = getLine(list, seq, -1);
        Line next = getLine(list, seq, +1);
        return Line.subRad256(prev.rad, next.rad);
    }

    /**
     * 스텝 위치(seq + delta)를 라인목록의 비율에 맞는 실제 인덱스로 환산하여 라인을 구한다.
     * 영역을 벗어나면 처음 또는 마지막 라인을 돌려준다.
     */
    Line getLine(Line[] list, int seq, int delta) {
        int new_seq = seq + delta;
        return list[getRealIndex(list, new_seq)];
    }

    /**
     * Scales a step index to a list index, clamping it to the first or last line. For example,
     * with a list length of 10 and 37 steps, seq 20 maps to 200 / 37, which is 5.
     */
    final int getRealIndex(Line[] list, int new_seq) {
        if (new_seq < 0)
            return 0;

        int percent = (int) ((float) (list.length * new_seq) / cntStep);
        if (percent >= list.length)
            percent = list.length - 1;

        return percent;
    }

    /**
     * Returns null for cells off the grid and for cells init left unallocated.
     */
    private PenStep getStep(int x, int y) {
        int stepidx;
        if (x >= 0 && y >= 0) {
            if (x < cntStep && y < cntStep)
                stepidx = y * cntStep + x;
            else
                return null;
        }
        else {
            return null;
        }
        return steps[stepidx];
    }

    /**
     * Off-grid or unallocated cells return a large constant, so a move into them loses every min
     * comparison.
     */
    private float getAccumulatedError(int x, int y, boolean speed_error_flag) {
        final PenStep sd = getStep(x, y);
        if (sd == null)
            return 0x1FFFFF;

        if (speed_error_flag) {
            return sd.speed_error + sd.rad_err;
        }
        return sd.reverse_error + sd.rad_err;
    }

    /**
     * <pre>
     * stepSize x stepSize 크기의 스탭블럭을 할당한다. stepSize 는 최대 1024 이다.
     * </pre>
     */
    final void init(int stepSize, int argRatioI)
    {
        if (stepSize > 1024)
            stepSize = 1024;
        
        cntStep = stepSize;
        steps = new PenStep[cntStep * cntStep];

        // Cells with p + prev below the grid size are checked from the start corner. The rest are
        // checked in mirrored coordinates from the end corner, but every cell is stored at its own
        // position.
        for (int p = 0; p < cntStep; p++) {
            for (int prev = 0; prev < cntStep; prev++) {
                int x, y;

                if ((p + prev) < cntStep) {
                    x = prev;
                    y = p;
                }
                else {
                    x = cntStep - prev - 1;
                    y = cntStep - p - 1;
                }

                // 최소 스텝, 최대 스텝의 안에 들어가는 경로만 생성한다.
                int ref_pos = x + argRatioI;
                int cmp_pos = y + argRatioI;
                // Drops cells whose offset positions have a ratio beyond MAX_STEP / MIN_STEP
                // either way. For example, with MIN_STEP 1, MAX_STEP 2 and offset 1, cell (0, 3)
                // gives positions 1 and 4: 2 * 1 < 4, so the cell is skipped.
                if (MAX_STEP * ref_pos < MIN_STEP * cmp_pos)
                    continue;
                if (ref_pos * MIN_STEP > cmp_pos * MAX_STEP)
                    continue;

                PenStep sd = new PenStep();
                steps[p * cntStep + prev] = sd;
            }
        }
    }

    /**
     * Sets the sliced lists without scoring, so getLineA and getLineB work before compare runs.
     */
    void initPair(PenShape ref, PenShape cmp) {
        this.ref = ref.getLines(cntStep, SLICE_TYPE);
        this.cmp = cmp.getLines(cntStep, SLICE_TYPE);
    }
    
    float compare(PenShape ref, PenShape cmp) {
        return compare(ref.getLines(cntStep, SLICE_TYPE), cmp.getLines(cntStep, SLICE_TYPE));
    }

    float compare(Line[] ref, Line[] cmp) {
        this.ref = ref;
        this.cmp = cmp;
        
        // 전체 경로를 대상으로 에러값 배정(모든 배열 요소를 대상)
        for (int x = 0; x < cntStep; x++) {
            for (int y = 0; y < cntStep; y++) {
                // The first argument of getStep is the reference position, so the inner y is the
                // reference axis here.
                PenStep sd = getStep(y, x);
                if (sd == null)
                    continue;
                sd.reverse_error = sd.speed_error = 0;
                sd.rad_err = calcError(y, x);
            }
        }

        // 뒤에서부터 누적 에러값(reverse_error)을 구한다.
        float min_err = Integer.MAX_VALUE;
        // The pre-decrement starts the loop at cntStep - 2, so the last row and column keep a
        // reverse_error of 0 and act as end cells.
        for (int x = cntStep - 1; --x >= 0;) {
            for (int y = cntStep - 1; --y >= 0;) {
                final PenStep sd = getStep(y, x);
                if (sd == null)
                    continue;

                final float err1 = getAccumulatedError(y + MID_STEP, x + MID_STEP, false);
                final float err2 = getAccumulatedError(y + MAX_STEP, x + MIN_STEP, false);
                final float err3 = getAccumulatedError(y + MIN_STEP, x + MAX_STEP, false);

                // Ties prefer the diagonal move, then the move with the larger step on the input
                // axis. traverse uses the same order, so it retraces this path.
                if (err1 <= err2 && err1 <= err3)
                    sd.reverse_error = err1;
                else if (err3 <= err1 && err3 <= err2)
                    sd.reverse_error = err3;
                else
                    sd.reverse_error = err2;

                // Only cells on the first row or column can start a path. If none is allocated,
                // the result stays Integer.MAX_VALUE.
                if (x == 0 || y == 0) {
                    // 시작 가능한 위치 중 최소 에러를 찾는다.
                    float sum_err = sd.rad_err + sd.reverse_error;
                    if (min_err > sum_err) {
                        min_err = sum_err;
                        start_x = y;
                        start_y = x;
                    }
                }
            }
        }
        min_err_sum = min_err;

        return min_err;
    }

    void traverse() {
        // 최소 누적 에러 경로를 따라 이동한다.
        int x = start_x, y = start_y;
        while (x < cntStep && y < cntStep) {
            PenStep sd = getStep(x, y);
            onStep(sd, x, y);
            final float err1 = getAccumulatedError(x + MID_STEP, y + MID_STEP, false);
            final float err2 = getAccumulatedError(x + MAX_STEP, y + MIN_STEP, false);
            final float err3 = getAccumulatedError(x + MIN_STEP, y + MAX_STEP, false);

            // Walks until either coordinate leaves the grid, taking each move with the same tie
            // order compare used.
            if (err1 <= err2 && err1 <= err3) {
                x += MID_STEP;
                y += MID_STEP;
            }
            else if (err3 <= err1 && err3 <= err2) {
                x += MIN_STEP;
                y += MAX_STEP;
            }
            else {
                x += MAX_STEP;
                y += MIN_STEP;
            }
        }
    }
    
    abstract void onStep(PenStep sd, int refpos, int cmppos);
    
    abstract float calcError(int refpos, int cmppos);
}
