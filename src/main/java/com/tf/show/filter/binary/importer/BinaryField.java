/*
 * Wraps one decoded value of a binary record field in an immutable, serializable holder, with one
 * nested subclass for each field kind. Each subclass has a private constructor, so instances come
 * only from its static of factory, and getValue returns the stored object. The nested Byte, Float,
 * Long and String hide the java.lang types of the same names inside this class, so type arguments
 * for those types are written with the full java.lang name.
 */
package com.tf.show.filter.binary.importer;

import java.io.Serializable;

/** Data field of binary format utilized by the slide. */
public abstract class BinaryField<T> implements Serializable {
	private static final long serialVersionUID = 5753512357648759398L;

	protected final T value;

	protected BinaryField(T value) {
		// Arrays, as held by Color, Point and ByteArray, are kept by reference, so changing the
		// passed array afterwards changes what getValue returns.
		this.value = value;
	}

	public final T getValue() {
		return value;
	}

	public static class Bool extends BinaryField<Boolean> {
		private Bool(Boolean value) {
			super(value);
		}

		public static Bool of(Boolean value) {
			return new Bool(value);
		}
	}

	public static class Byte extends BinaryField<java.lang.Byte> {
		private Byte(java.lang.Byte value) {
			super(value);
		}

		public static Byte of(java.lang.Byte value) {
			return new Byte(value);
		}
	}

	public static class ByteArray extends BinaryField<byte[]> {
		private ByteArray(byte[] value) {
			super(value);
		}

		public static ByteArray of(byte[] value) {
			return new ByteArray(value);
		}
	}

	public static class Color extends BinaryField<Integer[]> {
		private Color(Integer[] value) {
			super(value);
		}

		public static Color of(Integer[] value) {
			return new Color(value);
		}
	}

	public static class FlagSet extends BinaryField<Integer> {
		private FlagSet(Integer value) {
			super(value);
		}

		public static FlagSet of(Integer value) {
			return new FlagSet(value);
		}

		public final boolean getFlag(int flag) {
			// Valid bit positions are 0 to 31, the 32 bits of a four-byte int; any other position
			// throws before the shift is done.
			boolean b = flag >= 0 && flag < 8 * 4;
			if (b == false)
				throw new IllegalArgumentException();
			// For value 5 (binary 101), flag 2 gives 5 & 4 = 4, so true, and flag 1 gives 5 & 2 =
			// 0, so false; a null value fails here on unboxing.
			return (value & (1 << flag)) != 0;
		}
	}

	public static class Float extends BinaryField<java.lang.Float> {
		private Float(java.lang.Float value) {
			super(value);
		}

		public static Float of(java.lang.Float value) {
			return new Float(value);
		}
	}

	public static class Long extends BinaryField<java.lang.Long> {
		private Long(java.lang.Long value) {
			super(value);
		}

		public static Long of(java.lang.Long value) {
			return new Long(value);
		}
	}

	public static class Point extends BinaryField<java.lang.Float[]> {
		private Point(java.lang.Float[] value) {
			super(value);
		}

		public static Point of(java.lang.Float[] value) {
			return new Point(value);
		}
	}

	public static class SInt extends BinaryField<Integer> {
		private SInt(Integer value) {
			super(value);
		}

		public static SInt of(Integer value) {
			return new SInt(value);
		}
	}

	public static class String extends BinaryField<java.lang.String> {
		private String(java.lang.String value) {
			super(value);
		}

		public static String of(java.lang.String value) {
			return new String(value);
		}
	}

	public static class Time extends BinaryField<java.lang.Long> {
		private Time(java.lang.Long value) {
			super(value);
		}

		public static Time of(java.lang.Long value) {
			return new Time(value);
		}
	}

	public static class UInt extends BinaryField<java.lang.Long> {
		private UInt(java.lang.Long value) {
			super(value);
		}

		public static UInt of(java.lang.Long value) {
			return new UInt(value);
		}
	}
}
