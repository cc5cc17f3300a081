/*
 * Builds and evaluates guide formulas from text. parse splits a string on whitespace and matches
 * the first token against operatorNames. The index of the match becomes type, and create uses it
 * to pick the subclass. Each remaining token becomes one Argument in params. Each subclass then
 * reads params at fixed positions when it is evaluated. toString turns the result back into the
 * operator name followed by its arguments.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * 도형 저작 가이드의 치환 매개 변수를 계산하기 위한 방정식 추상 클래스입니다.
 * */
public abstract class Equation implements Serializable{
    /** 방정식을 계산합니다. */
    public abstract double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame);
    /** 방정식을 계산합니다. 수식 인덱스 매개변수는 매개변수 맵을 사용해서 계산합니다. */
    public abstract double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap);
    /** 방정식 클래스의 타입 */
    public int type;
    /** 방정식의 매개변수 */
    public Argument [] params = null;
    /** 방정식의 유형을 문자열로 표현한 배열 */
    public static final String [] operatorNames =
        new String[] {"val", "sum", "prod", "mid", "abs", "min", "max", "if", "mod", "atan2",
            "sin", "cos", "cosatan2", "sinatan2", "sqrt", "sumangle", "ellipse", "tan"};
    @Override
    public String toString(){
        // type indexes operatorNames, so it must be between 0 and 17. params must be set before
        // this is called, or params.length throws.
        StringBuffer buf = new StringBuffer(operatorNames[type] + " ");
        for (int i = 0; i < params.length; i++) {
            // Each argument is followed by a space, so the text always ends with one trailing
            // space after the last argument.
            buf.append(params[i] + " ");
        }
        return buf.toString();
    }
    /** 방정식 유형에 따라서 클래스를  생성합니다. 올바르지 않는 유형의 경우 null 을 리턴합니다. */
    public static Equation create(int type){
        Equation equation = null;

        // Each case index matches the position of the same operator in operatorNames, so create(i)
        // builds the class for operatorNames[i]. The new object has neither type nor params set.
        // Any index outside 0 to 17 returns null.
        switch(type){
            case 0:
                equation = new Equation$Val();
                break;
            case 1:
                equation = new Equation$Sum();
                break;
            case 2:
                equation = new Equation$Product();
                break;
            case 3:
                equation = new Equation$Mid();
                break;
            case 4:
                equation = new Equation$Abs();
                break;
            case 5:
                equation = new Equation$Min();
                break;
            case 6:
                equation = new Equation$Max();
                break;
            case 7:
                equation = new Equation$If();
                break;
            case 8:
                equation = new Equation$Mod();
                break;
            case 9:
                equation = new Equation$Atan2();
                break;
            case 10:
                equation = new Equation$Sin();
                break;
            case 11:
                equation = new Equation$Cos();
                break;
            case 12:
                equation = new Equation$Cosatan2();
                break;
            case 13:
                equation = new Equation$Sinatan2();
                break;
            case 14:
                equation = new Equation$Sqrt();
                break;
            case 15:
                equation = new Equation$Sumangle();
                break;
            case 16:
                equation = new Equation$Ellipse();
                break;
            case 17:
                equation = new Equation$Tan();
                break;
        }
        return equation;
    }

    /**
     * 문자열을 파싱해서 Equation이나 Argument의 구조를 만듭니다.
     * */
    public static Equation parse(String inString){
        Equation equation = null;
        StringTokenizer st = new StringTokenizer(inString);

        // Every token after the first is an argument. A string of four tokens starting with "prod"
        // therefore gets three params. An empty or whitespace-only string gives a count of -1, and
        // creating the array throws NegativeArraySizeException.
        Argument [] params = new Argument[st.countTokens() - 1];

        String type = st.nextToken();//operatorType
        // The search is linear and case-sensitive. The first exact match supplies both the class
        // and the type index.
        for(int i=0; i < operatorNames.length; i++){
            if(operatorNames[i].equals(type)){
                equation = create(i);
                // type is set here because create leaves it unset, and toString depends on it.
                equation.type = i;
                break;
            }
        }
        // An unknown operator name returns null before any argument token is read.
        if(equation == null)   return null;

        // Each subclass reads params at fixed indexes, for example three for sum. The string must
        // therefore carry at least as many arguments as its operator reads.
        for (int i = 0; i < params.length; i++) {
            params[i] = Argument.parseArgument(st.nextToken());
        }
        equation.params = params;
        return equation;
    }
}
