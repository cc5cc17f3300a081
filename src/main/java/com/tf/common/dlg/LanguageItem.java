/*
 * Comparable language entry holding a locale id; its display name comes from the dialog strings.
 * Equality and hashing use the id, while ordering uses the display name without regard to case.
 */
package com.tf.common.dlg;

public final class LanguageItem implements Comparable<Object> {

    /**
     * Primary language ids tried when the language name cannot be looked up.
     */
    private static final int[] fallbackLcids = 
            new int[] {9, 10, 2070, 12, 7 };
    
    public int lcid = 0;
    
    public LanguageItem(int lcid) {
        super();
        // 2066 is stored as 1042, the same mapping DateFormatShowResource.normalizeLcid applies.
        if(lcid == 2066)
            lcid = 1042;
        
        this.lcid = lcid;
    }
    
    public final boolean equals(Object obj) {
        if (obj instanceof LanguageItem) {
            LanguageItem i = (LanguageItem)obj;
            // Because hashCode returns the id, two items are equal exactly when their ids match.
            return hashCode() == i.hashCode();
        }
        
        return false;
    }

    public final int hashCode() {
        return lcid;
    }
    
    public final String toString() {
        String result = "";
        try {
            // The key uses the id in hex, for example 1042 becomes IDMS_LANG_412; entry 0 is the
            // name and entry 1, if present, is added in parentheses.
            String[] langFamily = 
                DialogStrings.getStringArray("IDMS_LANG_" + Integer.toHexString(lcid));
            
            if (langFamily != null) {
                result = langFamily[0];
                
                if (langFamily.length > 1) {
                    result += " (" + langFamily[1] + ")";
                }
            }

        } catch (Exception e) {
            // fall back to the name of the matching primary language
            for (int i = 0; i < fallbackLcids.length; i++) {
                if ((lcid & fallbackLcids[i]) == fallbackLcids[i]) {
                    result = DialogStrings.getString("IDMS_LANG_" 
                            + Integer.toHexString(fallbackLcids[i]));
                    break;
                }
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public final int compareTo(Object o) {
        if (o instanceof LanguageItem) {
            LanguageItem item = (LanguageItem) o;
            // Compares display names without regard to case, so sorted lists follow the shown
            // names; any object that is not a LanguageItem compares as smaller.
            return toString().compareToIgnoreCase(item.toString());
        }
        return 1;
    }
    
}
