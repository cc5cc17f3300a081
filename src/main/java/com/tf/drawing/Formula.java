/*
 * Wraps a single Equation, set by the constructor or replaced by parseFormula. toString prints
 * "null" while no equation is set, because String.valueOf accepts null.
 */
package com.tf.drawing;

import java.io.Serializable;

/**
 * A formula of a shape geometry (a VML "f" element, "@n" in the path): an {@link Equation} whose
 * result the other arguments of the shape refer to by index.
 */
public class Formula implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the equation of the formula */
    public Equation equation;

    public Formula() {
    }

    public Formula(Equation equation) {
        this.equation = equation;
    }

    /**
     * Reads the equation of a VML formula, such as "sum @0 #1 10800".
     */
    public final void parseFormula(String eqn) {
        this.equation = Equation.parse(eqn);
    }

    @Override
    public String toString() {
        return String.valueOf(equation);
    }
}
