/*
 * Holds one handwritten character as a chain of relative line segments, each Line carrying dx, dy,
 * dt, a weight and a vertical position py, together with the start point, size and total weight.
 * Lines are appended with addLine after reset, and then setBoundInfo fixes the start point and
 * size, sums the weights and derives each line's py. getLines depends on that order, because its
 * weight slicing uses the summed total. getLines resamples the chain to a fixed number of entries
 * by time, speed or weight for comparison. trace replays the chain as pen events, encodePacket
 * serialises it, and the copy constructors can move the Line objects out of the source shape.
 */
package com.jaldevex.pen.core;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <pre>
 * 리샘플링 결과다. 리샘플링된 라인목록과 글자 전체 외곽의 사각영역을 기술한다.
 * </pre>
 */

public class PenShape
{
    final static int START = 4;
    
    final static int MIDDLE = 8;
    
    final static int LAST = 16;
    
    final static int ROTATE = 32;
    
    final static int SINGLE = 2;
    
    /**
     * 인식과정에서 단일획으로 처리되는 것을 막는다.
     */
    final static int NO_SINGLE_STROKE = 1;
    
    /**
     * Slice type codes choose the resampling mode in getLines. Any other value makes getLines
     * throw.
     */
    static final int SLICE_BY_NONE = 0;

    /** Slice by time */
    static final int SLICE_BY_TIME = 1;

    /** Slice by speed */
    static final int SLICE_BY_SPEED = 2;

    /** Slice by weight */
    static final int SLICE_BY_WEIGHT = 3;

    /** Slice by visual weight */
    static final int SLICE_BY_VISUAL_WEIGHT = 4;
    
    final static float MIN_LINE_LENGTH = 3f;
    
    //-------------------------------------------------------------------------
    //
    // 라인 리샘플링 관련 상수들
    //
    final static float NORMAL_DT = 10;
    final static float HALF_DT = 5;
    
    /** 리샘플링 된 개개의 라인들 */
    Line[] lines;

    /** 글자의 폭 */
    private float width;

    /** 글자의 높이 */
    private float height;
    
    /** 라인목록에 대한 가중치 */
    private float weight;
    

    /**
     * 모든 스트로크에 대한 리샘플링된 라인의 총수
     */
    int cntLine;

    /** 출처 */
    public String loadFrom;
    
    public char kode;
    
    public short cntMerged = 1;
     
    public short cntStroke;

    /**
     * Total duration of the chain. Time and speed slicing divide it among the slices.
     */
    float elapsed_t;
    
    private float startX, startY;
    
    public float getElapsedTime()
    {
        return elapsed_t;
    }
    
    /**
     * The argument is only the capacity that addLine may fill; cntLine itself stays 0.
     */
    protected PenShape(int cntLine) {
        lines = new Line[cntLine];
    }
    
    /**
     * Copies rhs and takes over its Line objects: shared is true here, so the line slots of rhs
     * are cleared.
     */
    public PenShape(PenShape rhs) {
        init(rhs, true);
    }
    
    public PenShape(PenShape rhs, boolean shared) {
        init(rhs, shared);
    }
    
    private void init(PenShape rhs, boolean shared)
    {
        loadFrom = rhs.loadFrom;
        kode = rhs.kode;
        cntStroke = rhs.cntStroke;
        optionFlags = rhs.optionFlags;
        
        cntLine = rhs.cntLine;
        startX = rhs.getStartX();
        startY = rhs.getStartY();
        
        width = rhs.width;
        height = rhs.height;
        
        // The new array holds exactly cntLine entries, so this copy has no spare slots for
        // addLine.
        lines = new Line[cntLine];
        elapsed_t = rhs.getElapsedTime();
        weight = rhs.weight;
        
        System.arraycopy(rhs.lines, 0, lines, 0, rhs.cntLine);
        // When shared, the Line objects belong to this shape alone. Clearing the slots of rhs
        // makes a later addLine on rhs allocate fresh Lines instead of overwriting ones this copy
        // still uses.
        if (shared) {
            for (int i = 0; i < rhs.cntLine; i++) {
                rhs.lines[i] = null;
            }
        }
    }
    
    /**
     * <pre>
     * 시작 좌표와 라인 갯수, 각 라인의 dx, dy, dt 를 float 형으로 기술한다.
     * </pre>
     */
    final void encodePacket(DataOutputStream out) throws IOException
    {
        // Writes a 10-byte header (two floats and a short count), then 12 bytes per line.
        out.writeFloat(startX);
        out.writeFloat(startY);
        out.writeShort(cntLine);
        
        for (int i = 0; i < cntLine; i++) {
            out.writeFloat(lines[i].dx);
            out.writeFloat(lines[i].dy);
            out.writeFloat(lines[i].dt);
        }
    }
    
    /**
     * Only the counters are cleared. The Line objects stay in the array so addLine can reuse them
     * through set.
     */
    void reset() {
        cntStroke = 0;
        cntLine = 0;
        weight = 0;
    }
    
	private int cmpStart;
    private float cmpWeight;
    
    /**
     * Records the range [seq, last) whose summed weight becomes the total for
     * SLICE_BY_VISUAL_WEIGHT. Call it before getLines with that type, and keep last within the
     * filled lines.
     */
    public void setVisualArea(int seq, int last) {
        cmpStart = seq;
        float area = 0;
        for (; seq < last; seq++) {
            area += lines[seq].weight;
        }
        cmpWeight = area;
    }

    /** 만들어진 라인 목록을 복사하여 전달해준다. */
    public Line[] getLines(int cntSlice, int slice_type) {
        Line[] lines;

        // NONE ignores cntSlice and returns a shallow copy of the whole backing array, which can
        // be longer than cntLine.
        if (slice_type == SLICE_BY_NONE) {
            lines = this.lines.clone();
        }
        else {
            // Every other type returns exactly cntSlice references. Each slot points at the line
            // lying under that slice, so long or heavy lines repeat.
            lines = new Line[cntSlice];
            int cur_seq1 = -1, cur_seq2 = -1;
            Line line1 = null, line2 = null;
            
            if (slice_type == SLICE_BY_TIME) {
                // The budget ret grows by each line's dt and drops by dt per slot. For example,
                // with elapsed 30, 3 slices and line durations 20 and 10, the result is line0,
                // line0, line1.
                float dt = elapsed_t / cntSlice;
                float ret = 0;
                
                for (int i = 0; i < cntSlice; i++) {
                    while (ret <= 0) {
                        line1 = this.lines[++cur_seq1];
                        ret += line1.dt;
                    }
                    lines[i] = line1;
                    ret -= dt;
                }
            }
            else if (slice_type == SLICE_BY_SPEED) {
                // Each line counts its weight plus its duration scaled by weight over elapsed
                // time. When the durations sum to elapsed_t, the chain totals twice the weight,
                // which is why each slot consumes 2 * weight / cntSlice.
                final float totalspeed_per_slice = (weight / elapsed_t);
                float slice_offset = (weight * 2f / cntSlice);
                float weight_total = 0;
                
                for (int i = 0; i < cntSlice; i++) {
                    while (weight_total <= 0) {
                        line1 = this.lines[++cur_seq1];
                        weight_total += line1.dt * totalspeed_per_slice + line1.weight;
                    }
                    lines[i] = line1;
                    weight_total -= slice_offset;
                }
            }
            else if (slice_type == SLICE_BY_WEIGHT) {
                // Starting half a slice in centres the samples. For example, with weight 10, 5
                // slices and line weights 4 and 6, the result is line0, line0, line1, line1,
                // line1, which is proportional to the weights.
                float part_area = weight / cntSlice;
                float mid = part_area / 2;
                float area = mid;
                
                for (int i = 0; i < cntSlice; i++) {
                    while (area <= part_area) {
                        line1 = this.lines[++cur_seq1];
                        area += line1.weight;
                    }
                    lines[i] = line1;
                    area -= part_area;
                }
            }
            else if (slice_type == SLICE_BY_VISUAL_WEIGHT) {
                // Uses the same scheme as weight slicing, but only over the range recorded by
                // setVisualArea.
                float part_area = cmpWeight / cntSlice;
                float area = part_area / 2;
                
                cur_seq2 = cmpStart - 1;
                for (int i = 0; i < cntSlice; i++) {
                    while (area <= part_area) {
                        line2 = this.lines[++cur_seq2];
                        area += line2.weight;
                    }
                    lines[i] = line2;
                    area -= part_area;
                }
            }
            else {
                throw new RuntimeException("unknown slice_type");
            }
        }
        return lines;
    }
    
    /**
     * Sets the start point and size, stores the sum of the line weights as the shape weight, and
     * gives each line a py from its vertical midpoint relative to an offset computed by PenCurve.
     */
    public void setBoundInfo(float x, float y, float w, float h)
    {
        startX = x;
        startY = y;
        
        width = w;
        height = h;
        
        PenCurve cv1 = new PenCurve();
        PenCurve cv2 = new PenCurve();
        float tot_w = 0;
        // y restarts at the start point so the loop below can walk the line midpoints.
        y = startY;
        for (int i = 0; i < cntLine; i++) {
            Line l = lines[i];
            tot_w += l.weight;
            
            cv1.add(l.dx, l.dy);
            
            cv2.add(0, l.dy);
        }
        this.weight = tot_w;

        // 다시 루프를 돌면서, 각 라인의 세로 위치(py)를 정규화하여 지정한다.
        float screenCenterY = (0 - (cv2.wwy + startY));
        float adjY = 0 + screenCenterY / 2;
        
        float OPT_GAP = 32;
        // dist is 1/256 of a size measure built from Line.getLineLength(w, h), the width and a
        // fixed 32-unit gap. Dividing by it scales py relative to the shape's size.
        float dist = (Line.getLineLength(w, h) + w + OPT_GAP) / 256;
        
        for (int i = 0; i < cntLine; i++) {
            Line l = lines[i];
            // Advancing by half of dy before sampling and half after gives each line's midpoint.
            // For example, starting at 0 with dy values 10 and 20, the samples are taken at 5 and
            // 20.
            y += l.dy / 2;
            l.py = (short) (int) ((y - adjY) / dist);
            y += l.dy / 2;
        }
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
    
    public float getWeight() {
        return weight;
    }
    
    public String getDisplayKode() {
        return getDisplayKode(kode);
    }
    
    /**
     * Zero gives "00", 1 to 9 give a leading zero such as "07", 10 to 31 give their decimal
     * number, and 32 or more give the character itself.
     */
    public static String getDisplayKode(int kode) {
        if (kode == 0) {
            return "00";
        }
        else if (kode < 10) {
            return "0" + kode;
        }
        else if (kode < 32) {
            return "" + kode;
        }
        else {
            return "" + (char) kode;
        }
    }
    
    //-------------------------------------------------------------------------
    //
    // Utilities
    //
    //-------------------------------------------------------------------------
    
    short optionFlags;

    /** 한획으로 그리면 두개 획이 붙어 버리기 때문에 반드시 연결획과 반드시 분리되어 그려야 하는 것임을 의미함. */
    public boolean isNoSingleStroke() {
        return (optionFlags & NO_SINGLE_STROKE) != 0;
    }

    public void setNoSingleStroke(boolean e) {
        if (e)
            setOption(NO_SINGLE_STROKE);
        else
            clearOption(NO_SINGLE_STROKE);
    }

    private void setOption(int flag) {
        optionFlags |= flag;
    }

    private void clearOption(int flag) {
        optionFlags &= ~flag;
    }
    
    //-------------------------------------------------------------------------
    //
    // Utilities for WiseRecognizer
    //
    //-------------------------------------------------------------------------
    public int getPointCount()
    {
        // A chain of n lines has n + 1 vertices.
        return cntLine+1;
    }
    
    /**
     * Replays the chain from the start point. Invisible lines lift the pen, and each visible run
     * produces one penDown followed by a penMove after every line in the run.
     */
    public void trace(PenTracer tracer)
    {
        float x = startX;
        float y = startY;
        float elapse = 0;
        boolean down_tracked = false;
        
        for (int i = 0; i < cntLine; i++) {
            Line l = lines[i];
            if (!l.isVisible()) {
                // Pen Up
                down_tracked = false;
            }
            else {
                // Pen Down
                if (!down_tracked && l.isVisible()) {
                    // penDown reports the position before this line moves it, with the elapsed
                    // time so far truncated to int.
                    tracer.penDown(x, y, (int) elapse);
                    down_tracked = true;
                }
            }
            x += l.dx;
            y += l.dy;
            elapse += l.dt;
                
            // Pen Move (경과시간을 포함해야 함)
            if (down_tracked)
                tracer.penMove(x, y, (int) elapse);
        }
    }

    public float getStartX() {
        return startX;
    }
    
    public float getStartY() {
        return startY;
    }

    /**
     * Reuses a Line object left in the slot by an earlier fill, or allocates one when the slot is
     * empty.
     */
    final Line addLine(float dx, float dy, float dt, boolean visible) {
        Line newLine = lines[cntLine];
        if (newLine == null) {
            newLine = new Line(dx, dy, dt, visible);
        }
        else {
            newLine.set(dx, dy, dt, visible);
        }
        addLine(newLine);
        return newLine;
    }

    final void addLine(Line line) {
        // Requires cntLine below the array length; otherwise the store throws
        // ArrayIndexOutOfBoundsException.
        lines[cntLine++] = line;
    }
    
    /**
     * Number of segments in each reference shape. The reference loader reads exactly this many
     * segments per shape and passes this value to the comparer's init.
     */
    final static int MAX_SEGMENT = 37;
}
