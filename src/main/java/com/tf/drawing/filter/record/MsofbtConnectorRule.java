package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

public class MsofbtConnectorRule extends MAtom {
        public MsofbtConnectorRule(MHeader h) {
        super(h);
    }

    /**
     * cptiA and cptiB are -1 until set.
     */
    public int ruid = 2;

    public int spidA = 0;

    public int spidB = 0;

    public int spidC = 0;

    public int cptiA = -1;

    public int cptiB = -1;

    /**
     * Copies all six rule fields into a clone with its own copy of the header.
     */
    @Override
    public Object clone() {
        MsofbtConnectorRule connector = new MsofbtConnectorRule((MHeader) this.getHeader().clone());
        connector.ruid = ruid;
        connector.spidA = spidA;
        connector.spidB = spidB;
        connector.spidC = spidC;
        connector.cptiA = cptiA;
        connector.cptiB = cptiB;

        return connector;
    }

    /**
     * Compares the source to specified object for equality.  <tt>true</tt>
     * if this is the same class and has same spid.
     *
     * @param   o   target for comparison.
     *
     * @return  <tt>true</tt>if the objects are equal, <tt>false</tt> otherwise.
     *
     * @see     Object#hashCode()
     */
    @Override
    public boolean equals(Object o) {
        // Compares spidA, spidB, spidC, cptiA and cptiB; ruid is not compared.
        if (o instanceof MsofbtConnectorRule) {
            if (((MsofbtConnectorRule) o).spidA == spidA &&
                    ((MsofbtConnectorRule) o).spidB == spidB &&
                    ((MsofbtConnectorRule) o).spidC == spidC &&
                    ((MsofbtConnectorRule) o).cptiA == cptiA &&
                    ((MsofbtConnectorRule) o).cptiB == cptiB) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a hash code based on the rule's fields.
     *
     * @return modeled hash code to serve as key in <tt>HashMap</tt>.
     * @see Object#equals(Object)
     */
    @Override
    public int hashCode() {
        return 31 * ((((cptiA * 31 + cptiB) * 31 + spidA) * 31 + spidB)) + spidC;
    }

    /**
     * Generates String object for this object. This string represenation is mainly for debugging.
     *
     * @return generated String object for this object.
     */
    @Override
    public String toString() {
        // spidC is printed as the connector, and spidA and spidB as the joined objects with their
        // point ids.
        String ret = "<Connector rule>\n";
        ret += "\t<Connector ID = " + spidC + "/>\n";
        ret += "\t<Object ID = " + spidA + " Point ID = " + cptiA + "/>\n";
        ret += "\t<Object ID = " + spidB + " Point ID = " + cptiB + "/>\n";
        ret += "</Connector rule>\n";
        return ret;
    }
}
