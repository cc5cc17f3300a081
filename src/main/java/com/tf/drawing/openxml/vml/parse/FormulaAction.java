package com.tf.drawing.openxml.vml.parse;

import com.tf.drawing.Formula;

import org.xml.sax.Attributes;

/**
 * v:f: one formula of the current shape, from its "eqn" attribute.
 */
final class FormulaAction extends VmlElementHandler {

    final VmlShapeHandler context;

    FormulaAction(VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startElement(String uri, Attributes attrs) {
        String eqn = attrs.getValue("eqn");
        if (context.fArray == null || eqn == null) {
            return;
        }
        Formula formula = new Formula();
        formula.parseFormula(eqn);
        context.fArray.add(formula);
    }
}
