package com.jaldevex.pen.core;

/**
 * 인식된 결과를 받아놓는 곳이다. 내부의 {@link #found} 값이 결과를 갖고 있다.
 */
public final class RecognitionResult {
    private int cntCandidate = 0;
    
    PenShape found;

    private char[] codes;
    
    private float[] errors;
    
    /**
     * 후보의 최대 개수를 정해준다. 1보다 작으면 1개로 한다.
     */
    public RecognitionResult(int cntCandidate) {
        // A count of zero or less becomes one, so codes always has at least one slot.
        if (cntCandidate <= 0)
            cntCandidate = 1;

        codes = new char[cntCandidate];
        errors = new float[cntCandidate];
        reset();
    }

    /** 후보문자의 갯수를 돌려준다. */
    public final int getCandidateCount() {
        return cntCandidate;
    }

    /** 에러가 작은 순서로 후보문자를 돌려준다. */
    public final char getCandidateCode(int index) {
        return codes[index];
    }

    /** 에러가 작은 순서로 후보의 에러값을 돌려준다. */
    public final float getCandidateError(int index) {
        return errors[index];
    }

    /**
     * 에러가 가장 작은 후보 쉐입을 돌려준다.
     */
    public final PenShape getMatchedShape() {
        return found;
    }
    
    public final void reset() {
        cntCandidate = 0;
        for (int i = 0, len = codes.length; i < len; i++) {
            errors[i] = Float.MAX_VALUE;
        }
    }
    
    final void addCandidate(PenShape shape, float err) {
        int saveIndex = -1;
        
        char[] xc = codes;
        float[] ll = errors;
        final int cntMax = xc.length;

        int seq;
        for (seq = 0; seq < cntCandidate; seq++) {
            if (err < ll[seq]) {
                saveIndex = seq;
                // Candidates at or after seq move down one place; when the list is full, the last
                // one falls off.
                int len = (cntCandidate < cntMax ? cntCandidate : cntMax - 1) - saveIndex;
                if (len > 0) {
                    System.arraycopy(ll, seq, ll, seq + 1, len);
                    System.arraycopy(xc, seq, xc, seq + 1, len);
                }
                break;
            }
        }

        // seq equals cntCandidate when no smaller error was found, so an error that is not smaller
        // is appended only while there is room. Equal errors go after earlier candidates.
        if (seq >= cntMax) {
            // 나의 값이 목록에 포함되지 않는 경우. 최대에러율보다 무조건 큰 경우
        }
        else {
            // Sort된 위치에 최소값 추가
            saveIndex = seq;
            ll[saveIndex] = err;
            xc[saveIndex] = shape.kode;

            // found tracks only the best shape, and reset does not clear it.
            if (saveIndex == 0) {
                found = shape;
            }
            if (cntCandidate < cntMax)
                cntCandidate++;
        }
    }
}
