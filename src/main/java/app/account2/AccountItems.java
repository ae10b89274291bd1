/*
 * Builds text styles once in the static initializer, drawing on two font families read from
 * AppFonts. Two of the styles are stored in public static final fields for account-screen list
 * items. The display-family styles pass a FontWeight constant and a negative spacing value to
 * z2.r_2.G. The text-family item styles pass null where the others pass a weight.
 */
package app.account2;

import H0.TextStyle;
import M0.FontFamily;
import M0.FontWeight;
import app.theme.AppFonts;

/**
 * Text styles for the account screen. Only two of the styles built here are kept in fields.
 */
public abstract class AccountItems {
	/**
	 * Built with 17 and 23 as the size and height arguments.
	 */
	public static final TextStyle primaryItem;
	/**
	 * Built with 15 and 20 as the size and height arguments.
	 */
	public static final TextStyle secondaryItem;

	static {
		// Each family is read into a local once and reused by every style built below.
		FontFamily display = AppFonts.displayFamily;
		FontFamily text = AppFonts.textFamily;

		new TextStyle(
			0L, z2.r_2.x(32), FontWeight.l,
			display, z2.r_2.G(-0.02f, 8589934592L), 0,
			z2.r_2.x(38), 16645977);

		new TextStyle(
			0L, z2.r_2.x(22), FontWeight.l,
			display, z2.r_2.G(-0.018f, 8589934592L), 0,
			z2.r_2.x(28), 16645977);

		new TextStyle(
			0L, z2.r_2.x(20), FontWeight.k,
			text, 0L, 0, z2.r_2.x(25), 16646105);

		new TextStyle(
			0L, z2.r_2.x(17), FontWeight.k,
			text, 0L, 0, z2.r_2.x(22), 16646105);

		// Passes null in the weight position, where the styles above pass a FontWeight constant.
		primaryItem = new TextStyle(
			0L, z2.r_2.x(17), null,
			text, 0L, 0, z2.r_2.x(23), 16646109);

		new TextStyle(
			0L, z2.r_2.x(16), null,
			text, 0L, 0, z2.r_2.x(21), 16646109);

		secondaryItem = new TextStyle(
			0L, z2.r_2.x(15), null,
			text, 0L, 0, z2.r_2.x(20), 16646109);

		new TextStyle(
			0L, z2.r_2.x(13), null,
			text, 0L, 0, z2.r_2.x(18), 16646109);

		new TextStyle(
			0L, z2.r_2.x(12), FontWeight.f,
			text, 0L, 0, z2.r_2.x(16), 16646105);

		new TextStyle(
			0L, z2.r_2.x(11), FontWeight.l,
			text, z2.r_2.G(0.06f, 8589934592L), 0,
			z2.r_2.x(14), 16645977);
	}
}
