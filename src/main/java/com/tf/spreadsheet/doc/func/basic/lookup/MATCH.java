/*
 * Implements the spreadsheet MATCH function. evaluate normalises the lookup value, turns the
 * second argument into an ArrayValue and reads an optional match type that defaults to 1, then
 * hands the work to matchTable. Type 0 is a linear exact scan. A positive type runs a binary
 * search that only finds a start index, followed by a forward scan for the last value not greater
 * than the lookup value. A negative type scans descending data. Values are compared only when
 * lookupType puts them in the same group, all comparisons go through one shared static comparator,
 * and the static helpers used by VLOOKUP return 1-based positions or throw FunctionException code
 * 6.
 */
package com.tf.spreadsheet.doc.func.basic.lookup;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.AbstractFormatValue;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.util.CharOrderComparator;
import com.tf.spreadsheet.doc.util.TextUtil;

/**
 * MATCH(Object lookupValue, ... , int matchType)<br>
 * 주어진 배열(리스트)에서 lookupValue에 대응하는 값의 위치를 반환하는 함수<br>
 * lookupValue - 검색값(수치, 문자, 슬기언어등의 값 또는 셀레퍼런스)<br>
 * ... - 배열(셀 영역, 상수배열, 배열상수)<br>
 * matchType - 배열에서 검색방식<br>
 * 0 - lookupValue를 리용하여 정확히 일치하는 원소의 위치를 돌려준다<br>
 * 1 - lookupValue보다 작은 모든 수중 가장 큰 수의 위치를 돌려준다(기정)<br>
 * -1 - lookupValue보다 큰 모든 수중 가장 작은 수의 위치를 돌려준다<br>
 */
public class MATCH extends BaseFunction {
    
    private static final int[] argTypes =       new int[] {1, 3, 3};
    private static final int[] optionalArgTypes = new int[] {1, 3, 1};

    /**
     * Shared by every call through compareValues, which switches its charRankEnabled flag off
     * before each comparison. The locale is read once, when the class loads.
     */
    private static final CharOrderComparator collator = CharOrderComparator.getInstance(LocaleProvider.getLocale());
 
    public MATCH(){
        defaultValue = zeroValue;
        argIndex = 74;
        paramCount = 22;
    }
    
    @Override
    public final int[] getArgumentTypes(){
        return argTypes;
    }

    @Override
    public final int[] getParamTypes(){
        return optionalArgTypes;
    }
    
    /**
     * Any FunctionException raised while reading arguments or searching becomes an ErrorValue with
     * its code, and any other Throwable is logged and becomes error code 2. On success the 1-based
     * position is returned as a Double.
     */
    @Override
    protected final Object evaluate(Workbook ctx, Object[] args, int sheetIndex, int row, int col, int cellIndex, int pos, byte status, boolean flag) {
        try {
            Object value = args[0];
            // A null lookup value is searched as the string "0" and a missing one as the empty
            // string. Booleans and doubles pass unchanged, and strings lose surrounding spaces
            // before comparison.
            if (value == null) {
                value = "0";
            }
            // 첫번째 인수(검색값을 계산한다.)
            else if (!(value instanceof Boolean) && !(value instanceof Double)) {
                if (value instanceof String) {
                    value = ((String)value).trim();
                } else if (value instanceof MissingArgument) {
                    value = "";
                } else {
                    // Any other lookup value is returned as the formula result as it is, without
                    // searching.
                    return (ReferenceToken)value;
                }
            }
            // 두번째 인수(비교 대상 배열을 검사수 있는 형태로 계산한다.)
            int matchType = 1;
            Object table = args[1];
            ArrayValue arrayValue = null;
            // Every accepted table form ends as an ArrayValue for matchTable. A constant array is
            // wrapped, a cell range is resolved against the workbook, a single scalar becomes a
            // one-element array and a missing argument becomes an empty one; a CVRegion yields
            // error code 6 instead.
            if (table instanceof Object[][]){
                arrayValue = new ArrayValue((Object[][])table);
            } else if (table instanceof CVRegion) {
                return new ErrorValue((byte) 6);
                
            } else if (table instanceof CellRange) {
                arrayValue = FormulaValues.resolveReference(ctx, sheetIndex, (CellRange)table);
                
            } else if (table instanceof Boolean || table instanceof Double || table instanceof String) {
                arrayValue = new ArrayValue(table);
                
            } else if (table instanceof MissingArgument) {
                arrayValue = new ArrayValue();
                
            } else if (table instanceof ReferenceToken) {
                return (ReferenceToken)table;
            }
                
            // 세번째 인수(matchType) 가 주어진 경우는 계산한다.
            if (args.length == 3) {

                boolean calcFlag = ctx.getSettings().isCalcEnabled();
                Object elem3 = args[2];
                // A region, or a range with more than one cell, yields error code 3; only a single
                // cell is read for the match type.
                if(elem3 instanceof CVRegion) {
                    throw new FunctionException((byte) 3);
                } else if(elem3 instanceof CellRange) {
                    CellRange range = (CellRange)elem3;
                    if(!range.isSingleCell()) {
                        throw new FunctionException((byte) 3);
                    }
                    
                    ArrayValue val = FormulaValues.resolveReference(ctx, sheetIndex, range);
                    // The converter decides how the cell's content becomes a number before
                    // getDouble reads it, using the workbook's calc setting.
                    val.converter = new ValueConverter.MatchConverter(ctx, calcFlag, false);
                    
                    matchType = toInt(val.getDouble(0, 0));
                    
                } else if (elem3 instanceof Object[][]) {
                    // From a constant array only the top-left element is used as the match type.
                    matchType = toInt(ValueConverter.toNumber(ctx, calcFlag,
                                                                    false, ((Object[][])elem3)[0][0]));
                } else if (elem3 instanceof ReferenceToken) {
                    return (ReferenceToken)elem3;
                } else {                  
                    matchType = toInt(ValueConverter.toNumber(ctx, ctx.getSettings().isCalcEnabled(), 
                                                            false, elem3));
                }
            }

            return new Double(matchTable(ctx, value, arrayValue, matchType));
        } 
        catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } 
        catch (Throwable t) {
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
    
    /**
     * 배열에서 lookupValue를 검색하여 찾은 원소의 위치를 반환
     * 
     * @param ctx
     *            ctx 문서정보 객체
     * @param lookupValue
     *            lookupValue 검색값
     * @param array
     *            array 비교대상 배열(배열상수, 배열값)
     * @return final 검색한 원소의 위치(순서번호)
     * @throws FunctionException
     */
    public static final int matchExact(Workbook ctx, final Object lookupValue, final Object[][] array) throws FunctionException{
        // Walks the row or column from the start and stops at the first element in the same type
        // group that compares equal, so duplicates give the earliest position: "b" in
        // {"a","b","b"} gives 2. A number never matches a string, because their groups differ.
        final int lookupType = lookupType(ctx, lookupValue);
        int location = -1;
        for(int i = 0, count = countElements(array); i < count; i++){
            Object val = getElement(array, i);
            int compValueType = lookupType(ctx, val);
            if(isSameType(compValueType, lookupType) && compareValues(val, lookupValue) == 0){
                location = i + 1;
                break;
            }
        }
        if(location == -1){
            throw new FunctionException((byte) 6);
        }else{
            return location;
        }
    }
    
    /**
     * 범위에서 lookupValue와 정확히 일치하는 원소의 위치를 반환
     */
    public static final int matchExactRange(Workbook ctx, final Object lookupValue, final RangeArg range) throws FunctionException {
        // Same scan as matchExact but over a RangeArg. index advances for every slot, including
        // slots where next() reports no value and null is compared, so positions stay aligned with
        // the range.
        final int lookupType = lookupType(ctx, lookupValue);
        int location = -1;
        int index = 0;
        for (ValueIterator iterator = range.iterator(); iterator.hasNext(); index++) {
            Object val = iterator.next() ? iterator.getValue() : null;
            int compValueType = lookupType(ctx, val);
            if(isSameType(compValueType, lookupType) && compareValues(val, lookupValue) == 0){
                location = index + 1;
                break;
            }
        }
        if(location == -1){
            throw new FunctionException((byte) 6);
        }else{
            return location;
        }
    }
    
    /**
     * lookupValue보다 작은 모든 수중 가장 큰 수에 대한 일차원배열의 위치<br>
     * 배열값들은 소트되어있어야 함<br>
     * 이진검색방법을 리용<br>
     */
    public static final int matchApprox(Workbook ctx, final Object lookupValue, final Object[][] array) throws FunctionException {
        // Expects ascending data. binarySearch only picks a start index; the forward loop settles
        // the answer, with reference holding the last same-group comparison (-3 before any). For
        // {1,3,5,7} and 6, the first probe is index 1; 3 is smaller, so the probe moves to index 2
        // and 2 is returned. The loop then takes 5 as position 3, and 7 is greater after a smaller
        // value, so 3 is returned.
        final int lookupType = lookupType(ctx, lookupValue);
        int reference = -3;
        int location = -1;
        // 찾는 범위의 머리끝, 꼬리끝, 검색대상결정
        int start = 0;
        final int count = countElements(array);
        int end = count - 1;
        int current = 0;
        int tmp = -1;
        
        // 대략적위치
        current = middleIndex(start, end);
        current = binarySearch(ctx, array, start, end, lookupType, lookupValue, current, tmp);
        
        // 정확한 위치결정
        Object val = null;
        int compValueType = -1;
        // Elements of another type group are skipped without changing location.
        for(int i = current; i < count; i++){
            val = getElement(array, i);
            compValueType = lookupType(ctx, val);
            if(!isSameType(compValueType, lookupType)){
                if(reference == 1){
                    reference = -2;
                }
            } else {
                int compare = compareValues(val, lookupValue);
                switch(compare){
                // A smaller value that follows an equal one ends the scan, so among equal values
                // the last of the run is returned. Otherwise the smaller value becomes the
                // candidate.
                case -1:
                    if(reference == 0){
                        return location;
                    }
                    location = i + 1;
                    break;
                case 0:
                    location = i + 1;
                    break;
                // A greater value ends the scan with the candidate if something was compared
                // before it. If the very first comparable value is already greater, nothing fits
                // and error code 6 is thrown.
                case 1:
                    if(reference == 0 || reference == -1){
                        return location;
                    }
                    throw new FunctionException((byte) 6);
                // Any other comparator result is ignored and does not update reference.
                default:
                    continue;
                }
                reference = compare;
            }
        }
        // Reached when the data ends without a greater value. An empty array, or one holding no
        // value of the lookup's group, gives error code 6.
        if(location == -1){
            throw new FunctionException((byte) 6);
        }else{
            return location;
        }
    }
    
    /**
     * 범위에서 lookupValue보다 작은 모든 수중 가장 큰 수의 위치<br>
     * 범위의 값들은 소트되어있어야 함<br>
     */
    public static final int matchApproxRange(Workbook ctx, final Object lookupValue, final RangeArg range) throws FunctionException {
        // Mirror of matchApprox that reads the range by index through getValueAt and takes the
        // count from getSize; the same start-index search and forward scan apply.
        final int lookupType = lookupType(ctx, lookupValue);
        int reference = -3;
        int location = -1;
        // 찾는 범위의 머리끝, 꼬리끝, 검색대상결정
        int start = 0;
        final int count = range.getSize();
        int end = count - 1;
        int current = 0;
        int tmp = -1;
        
        // 대략적위치
        current = middleIndex(start, end);
        current = binarySearchRange(ctx, range, start, end, lookupType, lookupValue, current, tmp);
        
        // 정확한 위치결정
        Object val = null;
        int compValueType = -1;
        for(int i = current; i < count; i++){
            val = range.getValueAt(i);
            compValueType = lookupType(ctx, val);
            if(!isSameType(compValueType, lookupType)){
                if(reference == 1){
                    reference = -2;
                }
            } else {
                int compare = compareValues(val, lookupValue);
                switch(compare){
                case -1:
                    if(reference == 0){
                        return location;
                    }
                    location = i + 1;
                    break;
                case 0:
                    location = i + 1;
                    break;
                case 1:
                    if(reference == 0 || reference == -1){
                        return location;
                    }
                    throw new FunctionException((byte) 6);
                default:
                    continue;
                }
                reference = compare;
            }
        }
        if(location == -1){
            throw new FunctionException((byte) 6);
        }else{
            return location;
        }
    }
    
    /**
     * array에서 소트순으로 가운데위치번호를 돌려준다. 
     */
    private static int middleIndex(int start, int end){
        // Returns the lower of the two middle indices when the count is even: (0,3) gives 1 and
        // (0,4) gives 2. A one-element or empty span returns start, so (0,-1) gives 0.
        if(start >= end){
            return start;
        }
        
        // 원소수가 짝수이면 가운데의 앞쪽 위치를 내준다.
        int middle = -1;
        final int n = end - start + 1;
        int quotient = n/2;
        middle = start + ((n%2 == 0) ? quotient - 1 : quotient);
            
        return middle;
    }
    
    /**
     * 이항탐색방법<br>
     * 소트 순서에서 가장 가까운 작은수를 찾음<br>
     */
    private static final int binarySearch(Workbook context, final Object[][] array, int start, int end, final int lookupType, final Object key, int middle, int reference) {
        // Narrows [start, end] around key and returns an index from which the caller scans
        // forward. reference remembers the latest index holding a smaller value; callers pass -1
        // for none. The loop stops once middle is 0, so for one or two elements no probing happens
        // and the caller scans from the beginning.
        int newMiddle = -1;
        while(middle != 0) {
            final Object midVal = getElement(array, middle);
            final int midValType = lookupType(context, midVal);
            if(isSameType(midValType, lookupType)){
                int compare = compareValues(midVal, key);
                // An equal value keeps the same middle, which ends the loop below unless the
                // small-window check returns first.
                if(compare == 0){
                    newMiddle = middle;
                    // here해석) lookupValue와 타입이 같은 값을 찾지만 값이 같아 더 찾을수 없음  
                }else if(compare == -1){
                    start = middle + 1;
                    reference = middle;
                    newMiddle = middleIndex(start, end);
                    // here해석) lookupValue와 타입이 같고 값이 작은 값을 찾지만 이 값보다 적은수가 있을수 있음
                }else{
                    end = middle - 1;
                    newMiddle = middleIndex(start, end);
                    // here해석) lookupValue와 타입이 같고 값이 더 큰 값을 찾았으므로 newMiddle에서 찾지 말아야 함
                }
                
                // 이미 리용한 값은 다시 리용하지 않도록
                if((end - start + 1) < 4 && (newMiddle - start < 2)){
                    // 반복탈퇴
                    Object newMidVal = getElement(array, newMiddle);
                    // Once fewer than four slots remain and the next probe lies near start, that
                    // probe is checked directly. If it is greater than key, the last smaller index
                    // (or start) is returned; otherwise the probe itself is returned. For
                    // {1,3,5,7} and 6, the window [2,3] probes 5 and returns 2.
                    int newMidValType = lookupType(context, newMidVal);
                    if(isSameType(newMidValType, lookupType) && compareValues(newMidVal, key) == 1){
                        if(reference >= 0){
                            return reference;
                        }
                        return start;
                    }
                    return newMiddle;
                }
            }else{
                // A value of another type group is treated like a greater one, so the search moves
                // left past it.
                end = middle - 1;
                newMiddle = middleIndex(start, end);
            }
            // If the probe did not move, the search has converged, and that index becomes the
            // start for the caller's scan.
            if(newMiddle == middle){
                return middle;
            }else{
                middle = newMiddle;
            }
        }
        return middle;
    }
    
    /**
     * 이항탐색방법<br>
     * 소트 순서에서 가장 가까운 작은수를 찾음<br>
     */
    private static final int binarySearchRange(Workbook context,final RangeArg array, int start, int end, final int lookupType, final Object key, int middle, int reference) {
        int newMiddle = -1;
        while(middle != 0) {
            // Same search as binarySearch, reading each probe through RangeArg.getValueAt.
            final Object midVal = array.getValueAt(middle);
            final int midValType = lookupType(context, midVal);
            if(isSameType(midValType, lookupType)){
                int compare = compareValues(midVal, key);
                if(compare == 0){
                    newMiddle = middle;
                    // here해석) lookupValue와 타입이 같은 값을 찾지만 값이 같아 더 찾을수 없음  
                }else if(compare == -1){
                    start = middle + 1;
                    reference = middle;
                    newMiddle = middleIndex(start, end);
                    // here해석) lookupValue와 타입이 같고 값이 작은 값을 찾지만 이 값보다 적은수가 있을수 있음
                }else{
                    end = middle - 1;
                    newMiddle = middleIndex(start, end);
                    // here해석) lookupValue와 타입이 같고 값이 더 큰 값을 찾았으므로 newMiddle에서 찾지 말아야 함
                }
                
                // 이미 리용한 값은 다시 리용하지 않도록
                if((end - start + 1) < 4 && (newMiddle - start < 2)){
                    // 반복탈퇴
                    Object newMidVal = array.getValueAt(newMiddle);
                    int newMidValType = lookupType(context, newMidVal);
                    if(isSameType(newMidValType, lookupType) && compareValues(newMidVal, key) == 1){
                        if(reference >= 0){
                            return reference;
                        }
                        return start;
                    }
                    return newMiddle;
                }
            }else{
                end = middle - 1;
                newMiddle = middleIndex(start, end);
            }
            if(newMiddle == middle){
                return middle;
            }else{
                middle = newMiddle;
            }
        }
        return middle;
    }

    /**
     * 일차원배열에서 lookupValue보다 작은 모든 수중 가장 큰 수의 위치를 돌려준다.
     * 
     * @param matchType
     *            검색방식(리용하지 않음)
     * @param array
     *            검색대상이 되는 배열
     * @return lookupValue에 대응되는 값이 들어있는 배열에서의 위치
     * @throws FunctionException
     */
    public static final int matchArray(Workbook ctx, final Object lookupValue, final Object[][] array, final int matchType) throws FunctionException {
        //검색대상은 우에서 왼로 내려오는(가로나 세로) 일차원배열이야 한다.
        if(array.length == 1 || array[0].length == 1){    
            // Every matchType, including 0 and negative values, goes to the ascending search here.
            // Only a single row or column is accepted; anything wider yields error code 6.
            switch(matchType){
           default:
                return MATCH.matchApprox(ctx, lookupValue, array);
            }
        }else{
            throw new FunctionException((byte) 6); // 2차원배열연산은 안됨.
        }
    }

    /**
     * 범위에서 lookupValue보다 작은 모든 수중 가장 큰 수의 위치를 돌려준다.
     * 
     * @param matchType
     * @param range
     * @return
     * @throws FunctionException
     */
    public static final int matchRange(Workbook ctx, final Object lookupValue, final RangeArg range, final int matchType) throws FunctionException {
        // Every matchType goes to the ascending range search.
        switch(matchType){
        default:
             return MATCH.matchApproxRange(ctx, lookupValue, range);
        }
    }

    /**
     * 배열값에서 matchType에 따라 검색하여 원소의 위치를 돌려준다.
     * 
     * @param matchType
     * @param array
     * @return
     * @throws FunctionException
     */
    public static final int matchTable(Workbook ctx, final Object lookupValue, final ArrayValue array, final int matchType) throws FunctionException {
        //검색대상은 우에서 왼로 내려오는(가로나 세로) 일차원배열이야 한다.
        RangeArg range = null;
        // A single row is searched along the row and a single column down the column. A 1x1 array
        // takes the row branch, and anything with more than one row and column yields error code
        // 6.
        if (array.getRowCount() == 1) {
            range = array.getRange(0, true);
        } else if (array.getColCount() == 1) {
            range = array.getRange(0, false);
        } else {
            throw new FunctionException((byte) 6); // 2차원배열연산은 안됨.
        }
        
        // Zero asks for an exact match and a positive type for the ascending search; a negative
        // type falls through to the block below.
        switch(matchType){
        case 0:
            return MATCH.matchExactRange(ctx, lookupValue, range);
        default :
            if (matchType > 0) {
                return MATCH.matchApproxRange(ctx, lookupValue, range);
            }
        }
        {
            // For a negative type the data is expected in descending order, and the result is the
            // last value not smaller than the lookup value. For {9,7,5,3} and 6, 9 and 7 each
            // become the candidate, then 5 is smaller and stops the scan, so 2 is returned.
            final int lookupType = lookupType(ctx, lookupValue);
            int location = -1;
            // 1 - 마지막으로 찾은 값이 lookupValue와 같음, 0 - 그렇지 않음
            int reference = 0;
            int index = 0;
            for (ValueIterator iterator = range.iterator(); iterator.hasNext();) {
                Object val = iterator.next() ? iterator.getValue() : null;
                int compValueType = lookupType(ctx, val);
                boolean typeEqual = isSameType(compValueType, lookupType);
                int compare = 0;
                if(typeEqual){
                    compare = compareValues(val, lookupValue);
                    if(compare == 0){
                        // A second equal value directly after an equal one returns the first of
                        // that run.
                        if(reference == 1 && location >= 0){
                            return location; // 거리가 먼 같은 수로 옮겨가지 말게 하기 위하여
                        }else{
                            reference = 1;
                            location = index + 1;
                        }
                    }else if(compare == 1){ // 지나쳐도 다시 되돌아오는 경우가 있다.
                        // A greater value after an equal one ends the scan at the equal one.
                        if(reference == 1){
                            return location;
                        }
                        reference = 0;
                        location = index + 1;
                    }
                }
                // compare stays 0 for a value of another type group, so only a smaller value of
                // the same group stops the scan. If that happens at the first comparable value,
                // location is still -1 and error code 6 follows.
                if(compare == -1){
                    break;
                }
                index++;
            }
            if(location == -1){
                throw new FunctionException((byte) 6);
            }else{
                return location;
            }
        }
    }
    
    /**
     * The index runs along the only row when there is one row, otherwise down the first column.
     * countElements uses the same rule, so the two agree on the length.
     */
    public static Object getElement(final Object[][] array, final int index){
        // if one row, work over row
        if(array.length == 1){
            return array[0][index];
        }else{ 
            // if one column, work over column
            return array[index][0];
        }
    }
    
    private static int countElements(final Object[][] array) {
        if(array.length == 1){
            return array[0].length;
        }else{
            return array.length;
        }
    }
    
    
    // 1 - 수치, 2 - 문자열, 3 - FALSE, 4 - TRUE, -1 - 그밖의 값
    private static int lookupType(Workbook ctx, Object val) {
        // Formatted values are unwrapped to their underlying value first, so a formatted number is
        // grouped as a number.
        if(val instanceof AbstractFormatValue){
            val = ((AbstractFormatValue)val).getValue(ctx);
        }

        return (val instanceof Number) ? 1 :
            (val instanceof String) ? 2 :
            (val instanceof Boolean) ? (((Boolean)val).booleanValue() ? 4 : 3) :
            -1;
    }
        
   
    
    /**
     * Two strings first go through TextUtil.matchesPattern, with the element as the first argument
     * and the lookup value as the second; if it accepts them, they count as equal. Otherwise the
     * shared collator decides, and callers read -1 as left smaller, 0 as equal and 1 as left
     * greater.
     */
    private static int compareValues(final Object left, final Object right){
        if (left instanceof String && right instanceof String
                && TextUtil.matchesPattern((String)left, (String)right, false)) {
            return 0;
        }
        
        collator.charRankEnabled = false;
        return collator.compare(left, right);
    }
    
    /**
     * The searches compare only values of one group. Booleans share a group, so TRUE and FALSE are
     * ordered against each other, while numbers and strings are never compared.
     */
    private static boolean isSameType(final int type1, final int type2){
        if(type1 == type2){
            return true;
        }
        // FALSE(3)와 TRUE(4)는 같은 형으로 간주한다.
        if((type1 == 3 || type1 == 4)
            && (type2 == 3 || type2 == 4)){
            return true;
        }else{
            return false;
        }
    }
    
    /* (non-Javadoc)
     * @see com.tf.spreadsheet.doc.func.BaseFunction#getArgCount()
     */
    @Override
    public final int getArgCount() {
        return 1;
    }
    
    /* (non-Javadoc)
     * @see com.tf.spreadsheet.doc.func.BaseFunction#needsRange()
     */
    @Override
    public final boolean needsRange() {
        return true;
    }
}
