package unnamed;

/**
 * <PRE>
 * FixedMath.java
 * Provides the methods necessary to do fixed point mathematics.
 *
 * The current format is:
 *  20 integer bits, 12 fraction bits
 * </PRE>
 **/
abstract public class FixedMath	{

	/**
	 * Format is 20 integer bits and 12 fraction bits, so one is 4096 and mask is 4095; for
	 * example, 1.5 is stored as 6144.
	 */
	private	static	int		shift	= 12;
	private	static	int		one		= 1 << shift;
                private static int mask=one-1;
	//Pi in the fixed point format.
	private static int pi = 12868;
	//Powers of e from e^0 to e^4 in the fixed point format.
	private static int[] expTable = {one, 11134, 30266, 82270, 223636};

	//Multiplication function that extends the available precision by decomposing the fixed point
	//value into 2 portions and multiplying each half.
	public static int multiply(int a, int b)	{
		//Working copies of the shift and mask, reduced below if needed.
		int s = shift;
		int m = mask;
		//Performance enhancement for fractions.
		if ((a & m) == 0)
                    return(((a>>s) * b));
		if ((b & m) == 0)
		    return(a * (b >> s));

		//Negative check
		boolean negative = false;
		//If signs differ, result is negative.
		if (a < 0 && b > 0 || a > 0 && b < 0)
			negative = true;
		//If negative, negate for unsigned bit operations
		if (a < 0)
			a = -a;
		if (b < 0)
			b = -b;

		//Ensure shifted multiply max < 2^31 by reducing the number of fraction bits.
		while (max(a, b) >= (1 << (31 - s)))
		{
			a >>= 1;
			b >>= 1;
			m >>= 1;
			s--;
		}

		// Example: 1.5 (6144) times 2.5 (10240) gives 8192 + 1024 + 2048 + 4096 = 15360, which is
		// 3.75.
		int intInt = ((a >> s) * (b >> s)) << s;
		int fracFrac = ((a & m) * (b & m)) >> s;
		int intFrac = ((a & ~m) * (b & m)) >> s;
		int fracInt = ((a & m) * (b & ~m)) >> s;
		//Scale back up to the full number of fraction bits.
		int result = (intInt + fracFrac + intFrac +
							  fracInt)<<shift-s;
		// A negative sum means the magnitude overflowed 31 bits.
		if (result < 0)
			throw new ArithmeticException("Overflow");

		return(negative ? -result : result);
	}

	//For division of fixed point values, convert the fractional part into an integer value,
	//carry out the equivalent division, and convert the result back into a fixed point
	//value for storage.
	public static int divide(int a, int b)	{
		boolean negative = false;
		//Return as is if b is 1.0 for efficiency and to save a shift.
		if (b == one)
			return(a);
		//Performance enhancement for bit-ignorable cases.
		if ((b & mask) == 0)
			return(a / (b>>shift));

		//If signs differ, result is non-positive.
		if (a < 0 && b > 0 || a > 0 && b < 0)
			negative = true;
		//Absolute value
		if (a < 0)
			a = -a;
		if (b < 0)
			b = -b;

		//Scale both operands down to avoid overflow errors.
		int s=shift;
		while (max(a, b) >= (1 << (31 - s)))
		{
			a >>= 1;
			b >>= 1;
			s--;
		}

		//Integer division.
		int result = ((a << s) / b);
		//Scale back up to the full number of fraction bits.
		result<<=shift-s;

		return(negative ? -result : result);
	}

	private static int max(int a, int b) { return(a < b ? b : a); }

}
