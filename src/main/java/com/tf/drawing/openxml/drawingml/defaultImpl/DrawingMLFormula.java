/*
 * Parses a whitespace-separated formula string into an operator type plus operand converters, and
 * turns it back into text. parse reads the first token as the operator through Type.fromValue,
 * then hands each remaining token in order to DrawingMLValueConverter.parseValue; toString joins
 * the operator token and each operand's text.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.Argument;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class DrawingMLFormula {
    public Type type = null;
    public ArrayList<DrawingMLValueConverter> operands = new ArrayList<DrawingMLValueConverter>();

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        // Rebuilds the text form: the operator token, then each operand's text, each preceded by
        // one space.
        sb.append(type.toString());
        for (DrawingMLValueConverter operand : operands) {
            sb.append(" ").append(operand.toString());
        }
        return sb.toString();
    }

    public static DrawingMLFormula parse(String formulaString) {
        StringTokenizer st = new StringTokenizer(formulaString);
        Argument[] args = new Argument[st.countTokens() - 1];

        // the first token is formula type
        Type type = Type.fromValue(st.nextToken());

        // An unrecognized first token yields null rather than a partly filled formula.
        if (type == null) {
            return null;
        }

        DrawingMLFormula formula = new DrawingMLFormula();
        formula.type = type;

        for (int i = 0; i < args.length; i++) {
            // Operands keep token order, so "+- a b c" stores a, b, c at indexes 0 to 2.
            formula.operands.add(DrawingMLValueConverter.parseValue(st.nextToken()));
        }

        return formula;
    }

    /**
     * Formula operators, keyed by the token that starts a formula string.
     */
    public enum Type {
        MUL_DIV("*/"),
        ADD_SUB("+-"),
        ADD_DIV("+/"),
        IF_ELSE("?:"),
        ABS("abs"),
        ATAN("at2"),
        COS_ATAN("cat2"),
        COS("cos"),
        MAX("max"),
        MIN("min"),
        MOD("mod"),
        PIN("pin"),
        SIN_ATAN("sat2"),
        SIN("sin"),
        SQRT("sqrt"),
        TAN("tan"),
        VAL("val");

        public final String value;

        Type(String v) {
            value = v;
        }

        /**
         * Linear search with exact, case-sensitive matching; returns null when no constant's token
         * matches.
         */
        public static Type fromValue(String v) {
            for (Type c : Type.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            return null;
        }

        @Override
        public final String toString() {
            return value;
        }
    }
}
