package de.wellenex.util;

/** Convert-Klassen fuer BCD-Darstellung
  * <p>
  * Umwandlung: Dezimalzahl <-> BCD 
  *
  * <b>usage:</b> 
  * <pre>
  * import de.wellenex.util.ConvertBCD;
  * 
  * public class Test {
  *   public static void main(String [] args) {
  *   byte [] xx = {(byte)0x12, (byte)0x30, (new Integer(Integer.parseInt("20",16))).byteValue() };
  *   System.out.println("Long:" + ConvertBCD.toLong(xx));
  *   System.out.println("LogString:" + ConvertBCD.toLongString(xx));
  *   System.out.println("BCD:" + ConvertBCD.toBCD(123026));
  *   }
  * }
  * </pre>
  *
  * Veraltete Verwendung ueber Instanzen:
  * <p>
  * <b>usage:</b> 
  * <pre>
  * import de.wellenex.util.ConvertBCD;
  * 
  * public class Test {
  *   public static void main(String [] args) {
  *   byte [] xx = {0x12, 0x30, (byte)0x20};
  *   ConvertBCD convert = new ConvertBCD(xx);
  *   System.out.println("Long:" + convert.toLong());
  *   
  *   ConvertBCD convert2 = new ConvertBCD(123026);
  *   System.out.println("BCD:" + convert2.toString());
  *   }
  * }
  * </pre>
  *
  *
  */
public class ConvertBCD {

    /** Dezimale Zahl
     *@param xx BCD-Zahl als byte-Array
     *@return Dezimale Zahl als Long (64bit)
     */

    public static long toLong(byte [] xx) {
	// An empty array decodes to 0, the same value that toBCD(0) encodes as an empty array.
	if ( xx.length == 0 ) {
	    return 0;
	}

	int	mustCorrect = 0;

	// Each byte becomes two digits, high nibble first, so n bytes give 2n digit slots.
	byte	xcp [] = new byte [ xx.length * 2 ];

	int	z = 0;

	for ( int i = 0; i < xx.length; i++ ) {
	    xcp [ z++ ] = (byte) ( ( xx [ i ] >> 4 ) & 0xf );
	    xcp [ z++ ] = (byte) ( xx [ i ] & 0xf );
	}

	/* ein Nibble 0xf am Ende markiert die Auffuellung bei ungerader Stellenzahl */
	long	XL = 0;
	// Nibbles are not range-checked, so 0xA to 0xE enter as 10 to 14. Arrays longer than 9 bytes
	// can go past the range of long, and no check is made.
	for ( int i = 0; i < xcp.length; i++ ) { 
	    XL *= 10;
	    // mustCorrect is overwritten on every pass, so only a 0xF in the very last nibble triggers
	    // the division below. A 0xF anywhere else just counts as 0.
	    if ( ( mustCorrect = ( xcp [ i ] == 0xf ) ? 1 : 0 ) != 0 ) {
		xcp [ i ] = 0x0;
	    }
	    XL += xcp [i] & 0xff; 
	}
	// Drops the pad digit: {0x12, 0x3F} gives 1230 in the loop and 123 after this division.
	if ( mustCorrect != 0 ) {
	    XL /= 10;
	}

	return XL;
    }

    public static String toLongString(byte [] xx) {
	return ((Long) toLong(xx)).toString();
    }

    /** Umwandlung Dezimal nach BCD
     *@param XWS Zahl
     *@return So viele Byte wie fuer die Stellen noetig
     */
    public static byte [] toBCD(long XWS) {

	if ( XWS < 0 ) {
	    throw new IllegalStateException("error.negativetobcd");
	}

	// Zero yields an empty array, not {0x00}.
	if ( XWS == 0 ) {
	    return new byte [0];
	}

	byte	cur [] = new byte [2];
	cur [0] = cur [1] = 0;

	int	cursorWR = 0;

	// Bytes needed for the digit count, rounded up: 123026 has 6 digits and needs 3 bytes, 123 has
	// 3 digits and needs 2.
	int	size = (int)Math.floor((Long.toString(XWS).length()+1)/2);
	int	mustPad = ((new Integer(Long.toString(XWS).length())).intValue())%2 != 0 ? 1 : 0;

	if (mustPad != 0) {
	    // With an odd digit count a trailing 0 is appended so the digits fill whole bytes, so 123
	    // becomes 1230.
	    XWS *= 10;
	}

	byte [] retValue = new byte[size];

	cursorWR = retValue.length-1;

	// Takes two digits per pass, the lower one into the low nibble, and fills the array from the
	// end: 1230 gives 0x30, then 0x12.
	while ( XWS != 0 ) {

	    cur[1] = cur[0] = 0;
	    cur[0] = (byte)(XWS % 10);
	    XWS = XWS / 10;
	    cur[1] = (byte)(XWS % 10);
	    XWS = XWS / 10;

	    retValue[ cursorWR-- ] = (byte)(cur[0] | (cur[1]<<4));

	}

	if (mustPad != 0) {
	    // Turns the appended 0 into the 0xF pad nibble that toLong strips, so 123 encodes as
	    // {0x12, 0x3F}.
	    retValue[retValue.length-1] |= 0xf;
	}

	return retValue;
    }

    /** Umwandlung Dezimal nach BCD
     *@param XWS Zahl
     */
    public static byte [] toBCD(String XWS) {
	// Throws NumberFormatException for text that is not a decimal long.
	return toBCD(Long.valueOf(XWS).longValue());
    }

    private long DZ = 0;
    private byte BCD[];

    /** Konstruktor
     *@param Dez Dezimalzahl
     *@deprecated use static methods
     */
    @Deprecated
    public ConvertBCD(long Dez) {
	DZ = Dez;
    }

    /** Konstruktor
     *@param BCD Zahl in BCD-Repraesentation
     *@deprecated use static methods
     */
    @Deprecated
    public ConvertBCD(byte BCD[]) {
	// Keeps the caller's array itself, so later changes to it show through.
	this.BCD = BCD;
    }

    /** Liefert Java-Long (64Bit)
     *@return long
     *@deprecated use static methods
     */
    @Deprecated
    public long toLong() {

	// 0 doubles as "not yet computed", so an array that decodes to 0 is decoded again on every
	// call.
	if (DZ == 0 && BCD != null) {
	    DZ = toLong(BCD);
	}

	return DZ;
    }

    /** Liefert BCD-Darstellung im Array
     *@return byte[]
     *@deprecated use static methods
     */
    @Deprecated
    public byte [] toBCD() {

	// Returns the cached array itself, so changes made by the caller alter later results.
	if (BCD == null) {
	    BCD = toBCD(DZ);
	}

	return BCD;
    }

    /** Debugging
     *@return String
     *@deprecated use static methods
     */
    @Override
    @Deprecated
    public String toString() {

	// Prints the decimal value once DZ is nonzero, either from the long constructor or an
	// earlier toLong(), or when no array is held. Otherwise it prints a hex dump such as "0x12 0x30 0x20".
	if (DZ != 0 || BCD == null) {
	    return Long.toString(DZ);
	}

	StringBuffer gt = new StringBuffer();

	for (int i = 0; i < BCD.length; i++) {
	    if (i>0) {
		gt.append(" ");
	    }
	    gt.append("0x");
	    gt.append(Integer.toHexString(BCD[i]&0xff));
	}

	return gt.toString();
    }
}
