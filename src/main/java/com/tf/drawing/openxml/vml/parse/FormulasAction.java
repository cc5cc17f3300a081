package com.tf.drawing.openxml.vml.parse;

import com.tf.drawing.AutoShape;
import com.tf.drawing.Formula;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * v:formulas: collects the formulas (v:f) of the current shape and gives them to it at the end.
 */
final class FormulasAction extends VmlElementHandler {

    final VmlShapeHandler context;

    FormulasAction(VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startElement(String uri, Attributes attrs) {
        context.fArray = new ArrayList<Formula>();
    }

    @Override
    public void endElement(String uri) {
        if (context.fArray != null && context.curShape instanceof AutoShape) {
            ((AutoShape) context.curShape).setFormulas(context.fArray.toArray(new Formula[context.fArray.size()]));
        }
        context.fArray = null;
    }
}
