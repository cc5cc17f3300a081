package com.tf.drawing;

import com.tf.base.TFLog;

import java.io.Serializable;

/**
 * A rule identified by an integer id. Equality and hashing depend only on that id and the exact
 * runtime class.
 */
public class Rule implements Serializable {

	private static final long serialVersionUID = -2105742758138346016L;

	public int ruleID;

	public Rule(int ruleID) {
		this.ruleID = ruleID;
	}

	public void copyFrom(Rule from) {
		this.ruleID = from.ruleID;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		if (obj instanceof Rule == false)
			return false;
		Rule rule = (Rule) obj;
		// hashCode is the id's Integer hash, which is the id itself. So two rules of the same
		// class are equal exactly when their ids match.
		if (this.hashCode() != rule.hashCode())
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return Integer.valueOf(ruleID).hashCode();
	}

	public Rule createInstance() {
		Rule result;
		try {
			// This needs an accessible no-argument constructor on the runtime class. If that
			// fails, the error is logged and null is returned.
			result = (Rule) getClass().newInstance();
		} catch (Exception e) {
			TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
			result = null;
		}

		return result;
	}

	/**
	 * A connector rule: the connector shape and the connection sites of the two shapes it joins.
	 */
	public static class ConnectorRule extends Rule {

		private static final long serialVersionUID = 1L;

		/** the shape at the start of the connector */
		public long shapeIDA;
		/** the shape at the end of the connector */
		public long shapeIDB;
		/** the connector shape */
		public long connectorID;
		/** the connection site of the start shape */
		public int connectionSiteIDA;
		/** the connection site of the end shape */
		public int connectionSiteIDB;

		public ConnectorRule() {
			this(0);
		}

		public ConnectorRule(int ruleID) {
			super(ruleID);
		}

		@Override
		public void copyFrom(Rule from) {
			super.copyFrom(from);
			if (from instanceof ConnectorRule) {
				ConnectorRule rule = (ConnectorRule) from;
				this.shapeIDA = rule.shapeIDA;
				this.shapeIDB = rule.shapeIDB;
				this.connectorID = rule.connectorID;
				this.connectionSiteIDA = rule.connectionSiteIDA;
				this.connectionSiteIDB = rule.connectionSiteIDB;
			}
		}

		@Override
		public String toString() {
			return "ConnectorRule[" + ruleID + ": " + shapeIDA + "." + connectionSiteIDA + " -> " + shapeIDB + "."
					+ connectionSiteIDB + " by " + connectorID + "]";
		}
	}
}
