/*
 * Loads a table of reference character shapes from a binary stream and ranks an input shape
 * against them. reloadReferenceData decodes each reference into a fixed-length PenShape, centres
 * it on its bounding box and derives its stroke count. It then picks a comparer mode from the
 * table's first code. recognizeShape filters the references by stroke count and feeds each
 * survivor's alignment error to a RecognitionResult, which keeps the best candidates in error
 * order. Lookups by code assume the table is ordered by rising code.
 */
package com.jaldevex.pen.core;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <pre>
 * PenWiseRecognizer는 로딩된 레퍼런스 데이터로 인식을 수행하는 클래스다.
 * </pre>
 */

public class PenWiseRecognizer {
    /**
     * Comparer modes, chosen from the table's first code. The mode changes which error terms
     * calcError adds.
     */
    public static final int SPECIAL = 0;
    public static final int LATIN = 1;
    public static final int NUMBER = 2;
    
    /** 레퍼런스 쉐입의 전체 갯수*/
    private int cntGesture;
    
    PenShape[] shapes;
    
    private Compare comparer;
    
    protected PenWiseRecognizer() {
    }
    
    /**
     * Assumes the codes rise through the table; an empty table throws.
     */
    public int getCodeCount() {
        return getLastCode() - getFirstCode() + 1;
    }
    
    //-------------------------------------------------------------------------
    //
    // PenWiseRecognizer 생성을 위한 Factory 메소드들
    //
    //-------------------------------------------------------------------------
    public static PenWiseRecognizer createRecognizer(String refPath) throws IOException
    {
        PenWiseRecognizer instance = createRecognizer(new FileInputStream(refPath));
        return instance;
    }
    
    public static PenWiseRecognizer createRecognizer(InputStream ref) throws IOException {
        PenWiseRecognizer instance = new PenWiseRecognizer();
        instance.reloadReferenceData(ref);
        return instance;
    }
    
    //-------------------------------------------------------------------------
    //
    // 레퍼런스 로딩관련
    //
    //-------------------------------------------------------------------------
    short readShort_LE(DataInputStream in) throws IOException {
        // Reads the low byte first and sign-extends through the short cast. OR-ing the two reads
        // is negative if either hit end of stream.
        int b1 = in.read();
        int b2 = in.read();
        if ((b1 | b2) < 0)
            throw new EOFException();

        return (short) ((b1 << 0) + (b2 << 8));
    }
    
    boolean reloadReferenceData(InputStream in) throws IOException
    {
        DataInputStream input = new DataInputStream(new BufferedInputStream(in, 8192)); // 8k 버퍼링

        // The first byte is read and discarded.
        input.read();
        
        // A single unsigned byte gives the count, so a table holds at most 255 shapes. At end of
        // stream read returns -1, and allocating the array then throws NegativeArraySizeException.
        setShapeCount(input.read()); // 쉐입 총수
        PenBound bounder = new PenBound();

        for (int i = 0; i < cntGesture; i++)
        {
            // Each shape starts with an 8-byte header: code, option flags and stroke count as
            // little-endian shorts, then two skipped bytes.
            PenShape inst = new PenShape(PenShape.MAX_SEGMENT);
            inst.kode = (char) readShort_LE(input);
            inst.optionFlags = readShort_LE(input);
            // The stored stroke count is read, but it is replaced by the count derived from
            // pressures below.
            inst.cntStroke = readShort_LE(input);
            input.skip(2);

            int strk = 1;
            boolean has_prev_up = true;

            int totx = 0, toty = 0;
            bounder.setEmpty();
            for (int j = 0; j < PenShape.MAX_SEGMENT; j++)
            {
                // Each segment takes 8 bytes: two ignored bytes, a signed type byte, an unsigned
                // pressure byte, then little-endian dx and dy.
                input.readByte();
                input.readByte();

                int solid_type = input.readByte();
                float pressure = input.readByte() & 0xFF;

                /* delta x */float dx = readShort_LE(input); /* delta y */
                float dy = readShort_LE(input);

                // Every reference line gets dt 100. Because pressure is a whole number from 0 to
                // 255, the 0.80 test makes any nonzero pressure visible.
                Line l = inst.addLine(dx, dy, 100, pressure > 0.80);
                // strk counts runs of segments with pressure below 255, starting from 1. For
                // example, pressures 255, 0, 0, 255, 0 give strk 3.
                if (pressure < 0xFF) {
                    if (has_prev_up)
                    {
                        strk++;
                        has_prev_up = false;
                    }
                }
                else {
                    has_prev_up = true;
                }
                
                // The bounds track the running end point relative to the origin, so the box covers
                // every vertex after the first.
                totx += dx;
                toty += dy;
                bounder.union(totx, toty);

                l.py = (short) solid_type;
            }
            // A start point at minus the box centre puts the shape's bounding box centre at the
            // origin. This call also sets the weight and py of every line.
            inst.setBoundInfo(-(bounder.exactCenterX()), -(bounder.exactCenterY()), bounder.width(),
                    bounder.height());
            inst.cntStroke = (short) strk;

            shapes[i] = inst;
        }

        input.close();
        
        int comparerType;
        // Assumes at least one shape was loaded.
        int first = getFirstCode();
        if (first == 'a')
            comparerType = LATIN;
        else if (first == '0')
            comparerType = NUMBER;
        else
            comparerType = SPECIAL;

        comparer = new Compare(comparerType);
        // The grid size is the segment count. The second argument is 1 for SPECIAL and 2
        // otherwise.
        comparer.init(PenShape.MAX_SEGMENT, comparerType == SPECIAL ? 1 : 2);

        return true;
    }

    /**
     * Replaces the table without building a comparer. If no comparer exists, recognizeShape
     * records every candidate with error Float.MAX_VALUE.
     */
    protected final void setShapes(PenShape[] shapes) {
        this.shapes = shapes;
        this.cntGesture = shapes.length;
    }
    
    public final PenShape getShapeAt(int index) {
        return shapes[index];
    }
    
    public PenShape getAlternateShapeAt(int index) {
        return null;
    }
    
    final char getKodeAt(int index) {
        return getShapeAt(index).kode;
    }
    
    /**
     * Linear search by code; returns -1 when no shape has the code.
     */
    final int indexOf(int kode) {
        for (int i = 0, c = this.cntGesture; i < c; i++) {
            if (getShapeAt(i).kode == kode)
                return i;
        }
        return -1;
    }
    
    public int recognize(PenGesture gesture, RecognitionResult context) {
        return recognizeShape(gesture.getShape(false), context);
    }
    
    /**
     * Returns how many candidates the context kept, which is capped by its capacity. The best
     * match is left in the context.
     */
    public int recognizeShape(PenShape shape, RecognitionResult context) {
        context.reset();
        // An input of one line or none yields zero candidates.
        if (shape.cntLine <= 1)
            return 0;
        
        for (int i = 0; i < cntGesture; i++) {
            float err = Float.MAX_VALUE;
            
            PenShape ref = shapes[i];
            if (ref == null)
                continue;
            
            // A reference with fewer strokes than the input is never a candidate. One with more
            // strokes is skipped only if it is flagged as never drawable in a single stroke.
            if (shape.cntStroke > ref.cntStroke) {
                continue; // 인식하려는
                                                            // 쉐입의 획이
                                                            // 레퍼런스
                                                            // 쉐입보다 많음
            }
            else if (ref.cntStroke > shape.cntStroke) {
                if (ref.isNoSingleStroke()) {
                    continue;
                }
            }

            if (comparer != null) {
                // noJoin is set per reference because calcError reads it while scoring that pair.
                this.comparer.noJoin = ref.isNoSingleStroke();
                err = comparer.compare(ref, shape);
            }
            // With no comparer, the candidate still goes in at Float.MAX_VALUE.
            context.addCandidate(ref, err);
        }
        
        int cntCandidate = context.getCandidateCount();
        return cntCandidate;
    }
    
    //-------------------------------------------------------------------------
    //
    // 조회관련 메소드들
    //
    //-------------------------------------------------------------------------
    final PenShape getKodeShape(int kode) {
        // Codes rise at least one per index, so the match is at or below kode - first code;
        // searching runs downward from there.
        int start = kode - getFirstCode();
        for (int i = Math.min(start, shapes.length - 1); i >= 0; i--) {
            if (shapes[i].kode == kode) {
                return shapes[i];
            }
        }
        return null;
    }

    public final int getFirstCode() {
        return shapes[0].kode;
    }

    public final int getLastCode() {
        return shapes[cntGesture - 1].kode;
    }

    void setShapeCount(int cnt) {
        this.cntGesture = cnt;
        shapes = new PenShape[cnt];
    }
    
    public final int getShapeCount() {
        return cntGesture;
    }

    /**
     * 레퍼런스 쉐입과 입력 쉐입의 라인 사이 에러를 계산한다.
     */
    static class Compare extends StepVisitor {

        /**
         * When true, a pen-up reference line must match a pen-up input line, or the cell pays the
         * visibility penalty.
         */
        public boolean noJoin = false;
        
        int charType;

        Compare(int charType) {
            super(1, 1, 2, PenShape.SLICE_BY_WEIGHT);
            this.charType = charType;
        }

        @Override
        void onStep(PenStep step, int refpos, int cmppos) {
            Line ref = getLineA(refpos, 0);
            Line cmp = getLineB(cmppos, 0);
        }

        @Override
        float calcError(int refpos, int cmppos) {
            // Scores one grid cell as the sum of three terms: a 0-or-256 visibility mismatch, a
            // position term from neighbouring py values (except in SPECIAL mode), and an angle
            // term clamped at zero.
            Line refLine = getLineA(refpos, 0);
            Line cmpLine = getLineB(cmppos, 0);
            Line ref_prev = getLineA(refpos, -1);
            Line ref_next = getLineA(refpos, +1);

            float rad_err = 0;
            // With noJoin false, an invisible reference line costs nothing, so joined strokes can
            // match lifted ones. Otherwise, differing visibility costs 256.
            float seg_err = (!noJoin && !refLine.isVisible) ? 0
                    : refLine.isVisible == cmpLine.isVisible ? 0 : 256;

            float pos_err = 0;
            if (charType != SPECIAL) {
                Line cmp_prev = getLineB(cmppos, -1);
                Line cmp_next = getLineB(cmppos, +1);
                // Compares the py values of the lines before and after the cell in both shapes,
                // then adjusts the result with a threshold of 10.
                float uri_err = super.getMinError(ref_prev.py, ref_next.py, cmp_prev.py, cmp_next.py);
                pos_err = super.adjustAbsValue(uri_err, 10);
            }

            final float prev_rad = ref_prev.rad;
            final float next_rad = ref_next.rad;

            final float thisRad_dist = Line.diffRad256(prev_rad, cmpLine.rad);
            final float nextRad_dist = Line.diffRad256(next_rad, cmpLine.rad);
            final float bend_dist = Line.diffRad256(prev_rad, next_rad);

            // Adds error only when the input angle is farther from either reference neighbour than
            // those neighbours are from each other, as measured by Line.diffRad256. The smaller of
            // the two distances is added.
            if ((thisRad_dist > bend_dist) || (nextRad_dist > bend_dist)) {
                rad_err += Math.min(nextRad_dist, thisRad_dist);
                if (!refLine.isVisible && !cmpLine.isVisible) {
                    rad_err = super.adjustAbsValue(rad_err, 16);
                }
            }
            
            if (charType == SPECIAL) {
                // SPECIAL mode also adds the difference in turn at this position between the two
                // shapes.
                rad_err += Math.abs(getCurveA(refpos) - getCurveB(cmppos));
            }
            else {
                // Other modes forgive 8 units of angle error; the clamp below keeps the total from
                // going negative.
                rad_err -= 8;
            }
                
            rad_err = (rad_err < 0) ? 0 : rad_err;

            final float err_sum = (rad_err + pos_err + seg_err);
            return err_sum;
        }
    }
}
