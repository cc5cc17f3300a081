/*
 * Builds grouped shapes and their connector link. For grpSp and spTree, a shape is created at the
 * start tag. At the end tag, the shape is converted by convertToDiagramShape. A connector rule is
 * then filled from the start and end shape and site ids held in shapeContext and registered in the
 * slide's solver container. Finally the text state is cleared.
 */
package com.tf.show.filter.xml.importer;

import com.tf.drawing.Rule.ConnectorRule;
import com.tf.drawing.RuleListener;
import com.tf.drawing.SolverContainer;

import org.xml.sax.Attributes;

final class GroupTreeHandler extends BaseElementHandler {
    GroupTreeHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[] { "grpSp", "spTree" });
    }

    @Override
    public final void onStart(String tag, Attributes attrs) {
        xmlHandler.createShape(1);
    }
    
    @Override
    public final void onEnd(String tag) {
        xmlHandler.convertToDiagramShape();
        
        ShowXmlHandler xmlHandler = this.xmlHandler;
        ShapeContext shapeContext = xmlHandler.shapeContext;
        SolverContainer container = xmlHandler.currentSlide.getSolverContainer();
        int i = 0;
        ConnectorRule rule = new ConnectorRule(0);
        rule.connectorID = shapeContext.shape.getShapeID();
        int startShapeId = shapeContext.startShapeId;
        int endShapeId = shapeContext.endShapeId;
        rule.shapeIDA = startShapeId;
        rule.connectionSiteIDA = shapeContext.startSiteId;
        rule.shapeIDB = endShapeId;
        rule.connectionSiteIDB = shapeContext.endSiteId;
        // register the rule under a fresh id and notify the listeners
        container.bumpRuleID();
        // The id is read only after the bump above, so the rule takes the newly advanced id.
        rule.ruleID = container.lastRuleID;
        // stores the rule and tells the solver's listeners (old rule null: an added rule)
        container.putRule(rule);
        xmlHandler.clearTextState();
    }
}
