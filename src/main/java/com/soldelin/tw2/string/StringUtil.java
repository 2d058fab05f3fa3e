package com.soldelin.tw2.string;

import java.text.DecimalFormat;

/**
 * Class with static methods for dealing with {@link String}'s.
 */
public final class StringUtil
{

	/** Private constructor: this is just a normal utility class, no reason to instantiate it. */
	private StringUtil()
	{
	}

	/**
	 * The shared DecimalFormat instances are not synchronized. They use the default locale's
	 * separators and round half-even: 1234.5 becomes "1,234" and 1234.56 becomes "1,234.6".
	 */
	private static final DecimalFormat DECIMAL_FORMAT_INT = new DecimalFormat("#,###");

	private static final DecimalFormat DECIMAL_FORMAT_FLOAT = new DecimalFormat("#,###.#");

	/**
	 * Method to pretty print out numbers.
	 */
	public static CharSequence formatAmount(double amount)
	{
		return DECIMAL_FORMAT_INT.format(amount);
	}

	public static CharSequence formatAmountFloat(double amount)
	{
		return DECIMAL_FORMAT_FLOAT.format(amount);
	}

	public static CharSequence formatRatio(float amount)
	{
		return new DecimalFormat("#0.00").format(amount);
	}

	public static CharSequence formatTwoDigitId(int amount)
	{
		// 7 becomes "07". Values above 99 keep all their digits.
		return new DecimalFormat("00").format(amount);
	}

}
