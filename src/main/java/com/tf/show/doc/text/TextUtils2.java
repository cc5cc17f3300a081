package com.tf.show.doc.text;

public final class TextUtils2 {
    
    /**
     * Combines two ints through their text form, so (1, 23) and (12, 3) differ: "1::23" and
     * "12::3".
     */
    public static int hashPair(int a, int b) {
        return String.valueOf(a + "::" + b).hashCode();
    }
    
    /**
     * Maps an orientation id to its category.
     * @param category orientation id
     * @return category of the orientation
     */
    public static int toCategory(int category) {
        // Ids 1 and 7 give 1; 2, 8 to 14 and 16 give 2; 3, 4 and 5 map to themselves; anything
        // else, including 6 and 15, gives 7.
        switch(category) {
            case 1:
            case 7:
                category = 1;
                break;
                
            case 2:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
                category = 2;
                break;
                
            case 3:
                category = 3;
                break;
                
            case 4:
                category = 4;
                break;
                
            case 5:
                 category = 5;
                break;

            default:
                category = 7;
        }
        return category;
    }
    
    /**
     * Maps an orientation id to its flow category.
     * @param orientation orientation id
     * @return flow category
     */
    public static int toFlowCategory(int orientation) {
        // 0 and 6 give 1, 2 and 4 give 7, every other id gives 2.
        switch (orientation) {
        case 0:
        case 6:
            return 1;
            
        case 2:
        case 4:
            return 7;
        }
        
        return 2;
    }

}
