package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionException;

final class CompositeIterator implements ValueIterator {

	private int index;
	
	private final ChainedValues list;
	private ValueIterator current;
	
	public CompositeIterator(ChainedValues list) {
		this.list = list;
		// With no items, current stays null. moveNext then returns false, but the getters would
		// fail.
		if (this.list.items.size() > 0) {
			this.current = this.list.items.get(index).iterator();
		}
	}

	@Override
	public final boolean getBoolean() throws SkipException, FunctionException {
		return current.getBoolean();
	}

	@Override
	public final double getDouble() {
		return current.getDouble();
	}

	@Override
	public final Object getValue() {
		return current.getValue();
	}

	@Override
	public final boolean hasNext() {
		if (current != null && current.hasNext()) {
			return true;
		}
		// a later item with at least one value
		for (int i = index + 1; i < list.items.size(); i++) {
			if (list.items.get(i).size() > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean moveNext() {
		while(current != null) {
			// 현재 iterator가 얻을 값이 남아있는 경우
			if(current.moveNext() == true) {
				return true;
			} 
			
			// 남은 값이 없는 경우
			else {
				// 다음 iterator가 있는 경우
				if(++index < list.items.size()) {
					current = list.items.get(index).iterator();					
				} 
				
				// 다음 iterator가 없는 경우 
				else {
					// Once all items are used up, the index stays past the end, so further calls
					// keep returning false.
					return false; 
				}
			}
		}
		
		return false;
	}

}
