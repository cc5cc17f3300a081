package com.tf.show.filter.binary.importer;

public class BinaryField$FlagSet extends BinaryField<Integer> {
	private BinaryField$FlagSet(Integer value) {
		super(value);
	}

	public static BinaryField$FlagSet of(Integer value) {
		return new BinaryField$FlagSet(value);
	}

	public final boolean getFlag(int flag) {
		// Only bit positions 0 to 31 are accepted, the width of an int; outside that range the
		// shift would wrap, so it throws instead.
		boolean b = flag >= 0 && flag < 8 * 4;
		if (b == false)
			throw new IllegalArgumentException();
		// Example: value 5 (binary 101) gives true for flags 0 and 2 and false for flag 1. A null
		// value throws on unboxing.
		return (value & (1 << flag)) != 0;
	}
}
