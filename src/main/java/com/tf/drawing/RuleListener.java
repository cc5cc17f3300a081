package com.tf.drawing;

/**
 * Listens to the rules put into a {@link SolverContainer}.
 */
public interface RuleListener {

    /**
     * Called after a rule was put.
     *
     * @param oldRule the rule that had the same ID before, or null
     * @param newRule the rule put
     */
    void ruleChanged(Rule oldRule, Rule newRule);
}
