package com.tf.show.util;

/**
 * The class for converting units.
 * Unit codes: 0 inch, 1 centimeter, 2 twip, 3 EMU, 4 point.
 */
public final class UnitConverter {

    /**
     * Rounds to the convertUnits value.
     * @param value A number.
     * @param from A Unit from.
     * @param to A unit to.
     * @return A converted int value.
     * @see #convertUnits(double, int, int)
     */
    public final static int convertUnitsWithRounding(int value, int from, int to) {
        // Fractions are rounded half up, so 0.5 twip becomes 1.
        return (int) Math.round(UnitConverter.convertUnits(value, from, to));
    }
    
    /**
     * Scales the value by 10/4 and rounds it.
     * @param emuValue A value.
     * @return A scaled value.
     */
    public final static int emuToTwips(long emuValue) {
    	// For example, 4 gives 10, and 1 gives 2.5, which rounds to 3.
    	return (int) Math.round(emuValue / 4.0 * 10.0);
    }

    
    /**
     * Scales the value by 4/10 and rounds it.
     * @param twipsValue A value.
     * @return A scaled value.
     */
    public final static int twipsToEmu(int twipsValue) {
    	// For example, 10 gives 4, and 1 gives 0.4, which rounds to 0.
    	return (int) Math.round(twipsValue * 4.0 / 10.0);
    }
    
    /**
     * Converts an inch value to twips and rounds it.
     * @param value A number.
     * @return A converted int value.
     * @see #convertUnits(double, int, int)
     */
    public final static int roundUnits(double value) {
        // For example, 0.5 inch gives 720 twips.
        return (int) Math.round(UnitConverter.convertUnits(value, 0, 2));
    }


	/**
	 * Converts the value to the value in a given unit.
	 * The value is converted through twips; an unknown unit code is taken as twips.
	 * @param value A value to convert.
	 * @param from A unit from.
	 * @param to A unit to.
	 * @return A converted double value in a given unit.
	 */
	public final static double convertUnits(double value, int from, int to) { 

		// Twips are the pivot: the value is first turned into twips, then into the target unit.
		// For example, 36 points is 720 twips, which is 0.5 inch, and 1 inch is 1440 twips, which
		// is 914400 EMU.
		double ret = value;
		
		// Equal codes return the input unchanged, even for unknown codes.
		if (from == to) {
			
			// 단위 전환할 이유가 없다.
			
		} else {

	        switch(from) {
	            case 0:    ret = ret * 20.0 * 72.0;                          break; // inch
	            case 1:    ret = ret * 20.0 * 72.0 * 0.39357682619647355;    break; // cm
	            case 3:    ret = ret * 20.0 / 12700.0;                       break; // EMU
	            case 4:    ret *= 20.0;                                      break; // point
	            // An unknown source code leaves the value as if it were already in twips.
	            default:                                                     break;
	        }

	        switch(to) {
	            case 0:    ret /= 1440.0;                                    break; // inch
	            case 1:    ret /= 566.7506297229219;                         break; // cm
	            case 3:    ret = ret * 12700.0 / 20.0;                       break; // EMU
	            case 4:    ret /= 20.0;                                      break; // point
	            // An unknown target code returns the value in twips.
	            default:                                                     break;
	        }
			
		}
		
		return ret;
	}
}
