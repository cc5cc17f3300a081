package com.tf.drawing;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds the rules of a solver and notifies listeners when a rule is put.
 */
public class SolverContainer implements Serializable {

    private static final long serialVersionUID = -8767050356757720315L;

    /** Hashtable storing rules. */
    public Hashtable rules = new Hashtable();

    /** Highest rule ID used so far. */
    public int lastRuleID = 0;

    /** List with solver-listeners. */
    public transient List ruleListeners;

    /** Prepare for adding the next Rule. */
    public final void bumpRuleID() {
        // Only increments the counter. Rule IDs are assigned elsewhere.
        lastRuleID++;
    }

    /** Add a rule to Solver, replacing any rule with the same ID. */
    public final void putRule(Rule r) {
        // The ID is boxed to an Integer key, so the same int always maps to the same slot. If no
        // rule had this ID, oldrule is null when passed to the listeners.
        int id = r.ruleID;
        Rule oldrule = (Rule) rules.get(id);
        rules.put(id, r);
        // A rule put with an explicit ID pushes lastRuleID up, so bumped IDs never fall at or
        // below an ID already stored.
        if (id > lastRuleID) {
            lastRuleID = id;
        }

        // Notify listeners
        if (ruleListeners != null) {
            for (int i = 0; i < ruleListeners.size(); i++) {
                ((RuleListener) ruleListeners.get(i)).ruleChanged(oldrule, r);
            }
        }
    }

    /** Get all rules. */
    public final Rule[] getRules() {
        // Hashtable iteration order is unspecified, so the array is not sorted by ID.
        return (Rule[]) rules.values().toArray(new Rule[rules.size()]);
    }

}
