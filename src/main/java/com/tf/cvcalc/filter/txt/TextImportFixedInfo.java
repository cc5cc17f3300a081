package com.tf.cvcalc.filter.txt;

public class TextImportFixedInfo extends TextImportInfo{
    /**
     * Each index is a character position. A 1 marks a column break at that position, and a 0 means
     * no break.
     */
    private int[] colCharCount;
    
    public TextImportFixedInfo() {
        //나눌 col위치를 나타내는 문자를 갖는 배열은 Column1024개를 가질 수 있으므로 그 크기로 설정 
        colCharCount = new int[1024];

    }
    
    public int[] getColCharCount() {
        return this.colCharCount;
    }
    public void setColCharCount(int col){
        // Throws ArrayIndexOutOfBoundsException for col outside 0 to 1023, and marking the same
        // position twice has no extra effect.
        this.colCharCount[col]=1;
    }
    
    /**
     * Fixed Text Import시에 미리본화면에서 setup한 
     * 화살표 표식의 개수로 총 Column의 갯수를 설정한다.
     * @return int 테이블 총 Column의 갯수
     */
    public int getColCount(){
        int colcount=0;
        for(int ii=0;ii<colCharCount.length;ii++){
            if(colCharCount[ii]==1){
                colcount++;
            }
        }
        //Column은 시작은 0번부터 시작하는데 위 조건식에서는 나눌 col문자가 하나일때 
        //col count는 0이 나오고 +1을 해주어야 실제의 colcount번호가 나온다.
        return colcount+1;
    }
    /**
     * Fixed Text Import시에 미리본화면에서 setup한 
     * 화살표 표식의 개수로 총 Column의 갯수중 한 col의 char count를 return해준다.
     * @return int 테이블 총 Column의 갯수중 한 col의 char count
     */
    public int getColChar(int col){
        int ncol=-1;
        // This returns the position of the (col+1)th break. For example, with breaks at 3 and 8,
        // col 1 returns 8.
        for(int ii=0;ii<colCharCount.length;ii++){
            if(colCharCount[ii]==1){
                ncol++;
            }
            if(col==ncol){
                return ii;
            }
        }
        // If there is no break for col, the array length (1024) is returned as the end position.
        return colCharCount.length;
    }
    /**
     * 나눌 col위치를 표시할 수 있는 최대 문자 수를 return해준다.
     * @return int 표식 배열의 크기
     */
    public int getColCharMaxCount(){
        return colCharCount.length;
    }
}
