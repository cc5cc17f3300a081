/*
 * Holds an arc rule as two ints, and compares and hashes rules by those ints alone.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * ArcRule record (0xF014) of the solver container: the rule (ruid) that keeps the arc shape spid
 * consistent. Its body is 8 bytes: ruid, then spid.
 */
public class MsofbtArcRule extends MAtom {

    public MsofbtArcRule(MHeader h) {
        super(h);
    }

    /** the rule id */
    public int ruid;

    /** the id of the arc shape */
    public int spid;

    @Override
    public Object clone() {
        // The header is cloned rather than shared.
        MsofbtArcRule rule = new MsofbtArcRule((MHeader) this.getHeader().clone());
        rule.ruid = ruid;
        rule.spid = spid;
        return rule;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null. The header is not compared, so two rules with equal ids
        // but different headers are equal.
        if (!(o instanceof MsofbtArcRule)) {
            return false;
        }
        MsofbtArcRule other = (MsofbtArcRule) o;
        return other.ruid == ruid && other.spid == spid;
    }

    @Override
    public int hashCode() {
        // Agrees with equals; ruid 2 and spid 1025 give 62 + 1025 = 1087.
        return 31 * ruid + spid;
    }

    @Override
    public String toString() {
        return "MsofbtArcRule[ruid=" + ruid + ", spid=" + spid + "]";
    }
}
