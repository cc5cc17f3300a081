/*
 * Ids of two raw files, read as streams through Resources.openRawResource.
 */
package com.lordedor.office.pdf;

public final class R$raw {
	public static final int eula_en = 2131492884;
	public static final int eula_ko = 2131492885;
}
