/*
 * Holds the fields of one SMS and converts between them and a PDU string. The constructor parses a
 * PDU into the fields through PDUInterpreter, and toPDU writes the current fields back through
 * PDUDestiller, so setters change what toPDU produces. Both directions follow one layout: an
 * optional service-center address, the first byte, and the message reference only in submit mode.
 * Then come the peer address, protocol identifier and data coding scheme, then a validity field
 * (submit) or seven-byte timestamp (receive), then the text. If the "HexNibble" or "GSM-SMS"
 * charset is unavailable, UnsupportedEncodingException is thrown.
 */
package biz.wellenex.quarterback.util;

import java.io.UnsupportedEncodingException;

/**
 * Beinhaltet Daten einer SMS. Kann Daten im PDU-Format mit der Methode
 * <tt>toPDU()</tt> liefern oder im Konstruktor verarbeiten.
 */
public class SMS {
    /**
     * Parses in its constructor and writes the results straight into the fields of the enclosing
     * SMS; currindex is the read position and only moves forward.
     */
    @SuppressWarnings("unused")
    private class PDUInterpreter {
        private final byte[] pdu;
        private int currindex;

        public PDUInterpreter(final String pdustring)
               throws UnsupportedEncodingException {
            pdu = pdustring.getBytes("HexNibble");
            int bLen;

            currindex = 0;

            // This byte counts the service-center info in bytes, including its type-of-address
            // byte, so the number takes bLen - 1 bytes. Zero means no service-center address and
            // leaves smscphonenumber null.
            bLen = nextByteFromPDU();
            if ( bLen > 0 ) {
                smsctypeofaddress = nextByteFromPDU();
                smscphonenumber = nextSwappedNibblesFromPDU( bLen - 1,
                                       smsctypeofaddress, true );
            }

            final int firstbyte = nextByteFromPDU();
            System.out.println("Firstbyte: " + Integer.toHexString(firstbyte));
            // Only message type 1 in the low two bits counts as submit. Any other value is parsed
            // as receive, with validity period type 0 and message reference -1.
            submitmode = (firstbyte & 0x03) == 1;
            validityperiodtype = submitmode ? (firstbyte & TP_VPF_MASK) : 0;

            System.out.println("vpt: " + validityperiodtype);

            messagereference = submitmode ? nextByteFromPDU() : -1;

            // This length counts digits, not bytes. 11 digits take (11+1)/2 = 6 bytes and the last
            // high nibble is dropped; 10 digits take 5 bytes and every nibble is kept.
            bLen = nextByteFromPDU();

            peertypeofaddress = nextByteFromPDU();
            peerphonenumber = nextSwappedNibblesFromPDU( (bLen+1)/2,
                                                     peertypeofaddress,
                                                     bLen % 2 == 0 );

            protocolidentifier = nextByteFromPDU();
            datacodingscheme = nextByteFromPDU();
            if ( submitmode ) {
                // The type was masked with TP_VPF_MASK, so only the four listed values can occur.
                // Enhanced and absolute both read seven bytes as a nibble string of up to 14
                // digits.
                switch ( validityperiodtype ) {
                    case TP_VP_NONE:
                        break;
                    case TP_VP_RELATIVE:
                        validityperiod = nextByteFromPDU();
                        break;
                    case TP_VP_ENHANCED:
                    case TP_VP_ABSOLUTE:
                        validitydate = nextSwappedNibblesFromPDU( 7, 0, true );
                        break;
                }
            }
            else {
                timestamp = nextSwappedNibblesFromPDU( 7, 0, true );
            }
            System.out.println("valperio: " + validityperiod);

            // Everything after the header is the text, decoded as a whole through the "GSM-SMS"
            // charset.
            byte[] rest = new byte[pdu.length - currindex];
            System.arraycopy( pdu, currindex, rest, 0, rest.length );
            System.out.println("1st byte: " + Integer.toHexString( rest[0] & 0xFF) );

            text = new String( rest, "GSM-SMS" );
        } // PDUInterpreter construct

        /**
         * Example: the byte 0x91 yields 145 rather than -111. Reading past the end throws
         * ArrayIndexOutOfBoundsException.
         */
        private int nextByteFromPDU() {
            // Sign-Extending ist hier nicht wollig.
            return pdu[currindex++] & 0xff;
        }

        /**
         * Liest <tt>length</tt> Bytes mit vertauschten Nibbles als Ziffernfolge.
         * Nibbles ab 10 (Füllzeichen) werden übersprungen; das obere Nibble des
         * letzten Bytes wird nur bei <tt>keepfiller</tt> berücksichtigt.
         */
        private String nextSwappedNibblesFromPDU( final int length,
                                                  final int typeofaddress,
                                                  final boolean keepfiller ) {
            final StringBuilder number = new StringBuilder();
            // 145: internationale Nummer mit '+'
            if ( typeofaddress == 145 ) number.append( "+" );
            for ( int i = 0; i < length; i++ ) {
                // The low nibble is appended without the filler check; only high nibbles of 10 or
                // more are skipped. Example: bytes 0x21 0xF3 with length 2 give "12", then "3"
                // with the F dropped, so "123".
                number.append( pdu[currindex] & 0x0F /*Nibble*/ );
                // The byte is sign-extended when promoted to int, but masking after the shift
                // still leaves only its high four bits.
                final int nextchar = ((pdu[currindex++]) >>> 4) & 0x0F;
                // On the last byte without keepfiller the high nibble is ignored, even if it is a
                // digit.
                if ((i < length - 1) || keepfiller) {
                    if (nextchar >= 10) {
                        continue;
                    }
                    number.append(nextchar);
                }
            }
            return number.toString();
        }
    }

    /**
     * Rebuilds the PDU from the current fields of the enclosing SMS. Header values are collected
     * in qia, then copied one byte each ahead of the encoded text.
     */
    private class PDUDestiller {
        private final QuickIntArray qia;

        public PDUDestiller() {
            qia = new QuickIntArray();
        }

        public String destilate() throws UnsupportedEncodingException {
            if (smscphonenumber == null) {
                // A single zero length byte, which the parser reads as no service-center address.
                qia.insert(0);
            } else {
                appendPhoneNumber(smscphonenumber, true);
            }
            // Mirrors the parser: the low bits are 1 for submit and 0 otherwise, ORed with the
            // validity period type bits.
            qia.insert((submitmode ? 1 : 0)
                       | validityperiodtype);
            // Only written in submit mode, as on parsing.
            if ( submitmode ) qia.insert(messagereference);

            // The type of address is derived from a leading '+' in appendPhoneNumber, not taken
            // from peertypeofaddress; the service-center number is handled the same way.
            appendPhoneNumber(peerphonenumber, false);

            qia.insert(protocolidentifier);

            qia.insert(datacodingscheme);
            if ( submitmode ) {
                switch ( validityperiodtype ) {
                    case TP_VP_NONE:
                        break;
                    case TP_VP_RELATIVE:
                        qia.insert( validityperiod );
                        break;
                    case TP_VP_ENHANCED:
                    case TP_VP_ABSOLUTE:
                        appendNibbledNumber( validitydate );
                        break;
                }
            }
            else {
                appendNibbledNumber( timestamp );
            }

            // A null text is written as a single zero byte.
            final byte[] text_bytes = text == null ? new byte[]{0} : text.getBytes("GSM-SMS");

            final byte[] all_bytes = new byte[qia.length()+text_bytes.length];
            for (int i = 0; i < qia.length(); i++) {
                // Each value is masked to its low eight bits before it becomes a byte.
                all_bytes[i] = (byte) (qia.get(i) & 0xff);
            }
            System.arraycopy( text_bytes, 0, all_bytes, qia.length(), text_bytes.length );
            return new String( all_bytes, "HexNibble" );
        }

        private void appendNibbledNumber(final String key ) {
            // An odd-length digit string gets an 'F' filler so every byte holds two nibbles;
            // Character.getNumericValue('F') is 15. Example: "123" becomes "123F" and then the
            // bytes 0x21 and 0xF3, with the first digit in the low nibble.
            final String paddedkey = (key.length() & 0x01) == 1
                                   ? key + 'F'
                                   : key;
            for ( int i = 0; i < paddedkey.length();i+=2 ) {
                int b = (( Character.getNumericValue(paddedkey.charAt(i)) & 0x0F
                         ) | (
                           (Character.getNumericValue(paddedkey.charAt(i+1)) & 0x0F
                           ) << 4 ));
                qia.insert( b );
            }

        }

        private void appendPhoneNumber(final String key,
                                       final boolean issmsc) {
            // 145: international mit '+', 129: ohne
            final int ttyp = key.startsWith( "+" )
                             ? 145
                             : 129;
            final String digits = key.startsWith( "+" ) ? key.substring( 1 )
                                                          : key;
            // SMSC: Anzahl Bytes inkl. Adresstyp, sonst Anzahl Ziffern
            final int length = issmsc ? (digits.length() + 1) / 2 + 1
                                      : digits.length();

            // Example: SMSC "+4917" has 4 digits and writes (4+1)/2+1 = 3; the same number as peer
            // writes 4.
            qia.insert( length );
            qia.insert( ttyp );
            appendNibbledNumber( digits );
        }
    }

    public static final boolean SMS_SUBMIT = true;
    public static final boolean SMS_RECEIVE = false;

    /**
     * Validity period format values as they sit in bits 3 and 4 of the first byte, selected by
     * TP_VPF_MASK.
     */
    public static final int TP_VP_NONE = 0x00;
    public static final int TP_VP_RELATIVE = 0x10;
    public static final int TP_VP_ENHANCED = 0x08;
    public static final int TP_VP_ABSOLUTE = 0x18;

    private static final int TP_MTI_MASK = 0x03;
    private static final int TP_VPF_MASK = 0x18;

    private boolean submitmode;
    private int validityperiodtype;
    private int messagereference;
    private int protocolidentifier;
    private int datacodingscheme;

    /**
     * Filled only when a receive PDU is parsed, and needed by toPDU in receive mode.
     */
    private String timestamp;

    /**
     * Used only in submit mode: validitydate for the enhanced and absolute formats, validityperiod
     * for the relative format.
     */
    private String validitydate;
    private int validityperiod;
    private int smsctypeofaddress;
    private String smscphonenumber;
    private int peertypeofaddress;
    private String peerphonenumber;

    private String text;

    public SMS( final String pdu ) throws UnsupportedEncodingException {
        // The interpreter is not kept; its constructor has already filled this object's fields.
        new PDUInterpreter( pdu );
    }

    public int getDataCodingScheme() {
        return datacodingscheme;
    }

    public void setDataCodingScheme( final int datacodingscheme ) {
        this.datacodingscheme = datacodingscheme;
    }

    public int getMessageReference() {
        return messagereference;
    }

    public void setMessageReference( final int messagereference ) {
        this.messagereference = messagereference;
    }

    public String getPeerPhoneNumber() {
        return peerphonenumber;
    }

    public void setPeerPhoneNumber(final String peerphonenumber) {
        this.peerphonenumber = peerphonenumber;
    }

    public int getPeerTypeOfAddress() {
        return peertypeofaddress;
    }

    public void setPeerTypeOfAddress( final int peertypeofaddress ) {
        this.peertypeofaddress = peertypeofaddress;
    }

    public int getProtocolIdentifier() {
        return protocolidentifier;
    }

    public void setProtocolIdentifier( final int protocolidentifier ) {
        this.protocolidentifier = protocolidentifier;
    }

    public String getSMSCPhoneNumber() {
        return smscphonenumber;
    }

    public void setSMSCPhoneNumber( final String smscphonenumber ) {
        this.smscphonenumber = smscphonenumber;
    }

    public int getSMSCTypeOfAddress() {
        return smsctypeofaddress;
    }

    public void setSMSCTypeOfAddress( final int smsctypeofaddress ) {
        this.smsctypeofaddress = smsctypeofaddress;
    }

    public boolean isSubmitMode() {
        return submitmode;
    }

    public void setSubmitMode( final boolean submitmode ) {
        this.submitmode = submitmode;
    }

    public String getText() {
        return text;
    }

    public void setText( final String text ) {
        this.text = text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp( final String timestamp ) {
        this.timestamp = timestamp;
    }

    public String getValidityDate() {
        return validitydate;
    }

    public void setValidityDate( final String validitydate ) {
        this.validitydate = validitydate;
    }

    public int getValidityPeriod() {
        return validityperiod;
    }

    public void setValidityPeriod( final int validityperiod ) {
        this.validityperiod = validityperiod;
    }

    public int getValidityPeriodType() {
        return validityperiodtype;
    }

    public void setValidityPeriodType( final int validityperiodtype ) {
        this.validityperiodtype = validityperiodtype;
    }

    @Override
    public String toString() {
        return "<SMS"
             + (submitmode ? " subm" : " recv")
             + (smscphonenumber != null
                ? " smsc:" + Integer.toHexString( smsctypeofaddress ) + "/" + smscphonenumber
                : " nosmsc" )
             + (peerphonenumber != null
                ? " peer:" + Integer.toHexString( peertypeofaddress ) + "/" + peerphonenumber
                : " nopeer" )
             + " TP-PID:" + protocolidentifier
             + " TP-DCS:" + datacodingscheme
             + " valperio:" + validityperiod
             + " valdate:" + validitydate
             + " text:[" + text + "]>";
    }

    public String toPDU() throws UnsupportedEncodingException {
        // A fresh PDUDestiller per call, so repeated calls start from an empty qia and do not
        // accumulate bytes.
        return new PDUDestiller().destilate();
    }

}
