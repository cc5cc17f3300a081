/*
 * Orders DirectoryRecords by name: shorter names first; at equal length, _VBA_PROJECT sorts after
 * the other name, names starting with two underscores after those that don't, and otherwise
 * case-insensitive order.
 */
package com.tf.fastole2;

import java.util.Comparator;

final class DirectoryEntryComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		DirectoryRecord par1 = (DirectoryRecord)o1;
		DirectoryRecord par2 = (DirectoryRecord)o2;
		String name1 = par1.name;
		String name2 = par2.name;

		// For example "Ab" precedes "Abc" whatever the letters.
		int result = name1.length() - name2.length();
		if(result == 0){
			if(name1.compareTo("_VBA_PROJECT") == 0){
				return 1;
			} else if(name2.compareTo("_VBA_PROJECT") == 0){
				return -1;
			}

			if(name1.startsWith("__") && name2.startsWith("__")){
				return name1.compareToIgnoreCase(name2);
			} else if(name1.startsWith("__")){
				return 1;
			} else if(name2.startsWith("__")){
				return -1;
			}
			return name1.compareToIgnoreCase(name2);
		}
		return result;
	}

	@Override
	public final boolean equals(Object o) {
		return this == o;
	}
}
