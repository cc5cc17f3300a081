/*
 * Key compared and equated by value alone, ignoring index.
 */
package com.tf.thinkdroid.calc.view;

final class OrdinalKey implements Comparable{
    int value = 0;
    int index = 0;
    
    OrdinalKey(int value, int index) {}
    
    public boolean equals(Object obj) {
        if(obj instanceof OrdinalKey && 
                ((OrdinalKey)obj).value == value) {
            return true;
        }
        
        return false;
    }

    public int compareTo(Object obj) {
        OrdinalKey o = (OrdinalKey)obj;
        if(o.value == value) {
            return 0;
        }
        else {
            // Larger other values return 1, so sorting puts higher values first.
            if(o.value > value)return 1;
            else return -1;
        }
    }
}
