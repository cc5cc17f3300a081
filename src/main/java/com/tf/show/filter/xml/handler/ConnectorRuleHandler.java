/*
 * Turns a group or shape-tree element into a connector rule. The start tag opens a shape group
 * level. The end tag closes that level and builds a Rule.ConnectorRule that links the wrapper's
 * connector shape to its start and end shapes and connection sites. It then registers the rule in
 * the current slide's solver container under a new rule id, notifies the container's listeners and
 * pops the group.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.Rule;
import com.tf.drawing.RuleListener;
import com.tf.drawing.SolverContainer;

import org.xml.sax.Attributes;

/*package*/final class ConnectorRuleHandler extends BaseElementHandler {

    /**
     * @see BaseElementHandler#BaseElementHandler(ParseContext, String[])
     */
    ConnectorRuleHandler(ParseContext context) {
        super(context, new String[]{ "grpSp", "spTree" });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endElement(String str) {
        super.context.closeShapeGroup();
        final ParseContext parseContext = super.context;
        final ShapeWrapper wrapper = parseContext.shapeWrapper;
        
        final SolverContainer container = parseContext.currentSlide.getSolverContainer();
        final Rule.ConnectorRule rule = new Rule.ConnectorRule(0);
        rule.connectorID = wrapper.shape.getShapeID();
        rule.shapeIDA = wrapper.startShapeId;
        rule.connectionSiteIDA = wrapper.startSiteId;
        rule.shapeIDB = wrapper.endShapeId;
        rule.connectionSiteIDB = wrapper.endSiteId;
        // register the rule and notify the container's listeners
        container.advanceRuleId();
        ((Rule) rule).ruleID = container.lastRuleID;
        // The rule is stored under the value read from lastRuleID after advanceRuleId, so each
        // registration uses the id that call produced.
        container.rules.put(((Rule) rule).ruleID, rule);
        if (container.listeners != null) {
            // Listeners are called in list order, each with a null first argument and the new
            // rule. A null list means no one is notified.
            for (int i = 0; i < container.listeners.size(); i++) {
                ((RuleListener) container.listeners.get(i)).ruleChanged(null, rule);
            }
        }
        // The group level opened in startElement is popped only after the rule has been
        // registered.
        super.context.popShapeGroup();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String str, Attributes attributes) {
        // enter a new shape group level
        super.context.beginShapeGroup(1);
    }
}
