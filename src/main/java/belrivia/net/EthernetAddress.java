/*
 * Holds a six-byte Ethernet address built from raw bytes at an offset or from a colon-separated
 * hex string, and writes it back as lowercase colon-separated hex. It also checks a fixed
 * three-byte vendor prefix, builds a broadcast address under that prefix, and derives a decimal
 * serial from the last two bytes.
 */
package belrivia.net;

import java.io.Serializable;
import java.util.StringTokenizer;

import belrivia.error.MicroplexException;

public class EthernetAddress implements Serializable {

    public static final int ADDR_SIZE = 6;
    public static final int ADDR_STR_SIZE = 17;

    private static final int MPLX_ETHER_PREFIX_SIZE = 3;
    private static final int MAX_HEX_STR_LEN = 2;

    private static final byte[] MPLX_ETHER_PREFIX = new byte[]
                    {(byte)0x00, (byte)0x80, (byte)0x72};

    private static final String[] HEX = new String[]
                    {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a",
                    "b", "c", "d", "e", "f"};

    private byte[] etherAddr = new byte[ADDR_SIZE];

    private static final String INVALID_MAC_FORMAT = "Ethernet Address being used is invalid.";

    public EthernetAddress(byte[] addr) {

        this(addr, 0);

    }

    public EthernetAddress(byte[] addr, int offset) {

        for (int ixa = 0; ixa < ADDR_SIZE; ixa++) {
            // Reads bytes offset through offset+5, so the array must hold at least offset+6 bytes
            // or an ArrayIndexOutOfBoundsException is thrown.
            etherAddr[ixa] = addr[ixa + offset];
        }

    }

    public EthernetAddress(String macAddr) throws MicroplexException {
    	
    	StringTokenizer st = new StringTokenizer(macAddr, ":");
    	// StringTokenizer skips empty fields, so "00::80" counts as two fields, not three.
    	if( st.countTokens() == ADDR_SIZE ){
	        for (int i = 0; i < ADDR_SIZE; i++) {
	        	String field = st.nextToken();
	        	// A non-hex character makes Integer.parseInt throw NumberFormatException, which is
	        	// unchecked and is not wrapped in MicroplexException.
	        	if( field.length() > MAX_HEX_STR_LEN ){
	        		throw new MicroplexException( INVALID_MAC_FORMAT );
	        	}
	            int byteValue = 0;
	            for( int j = 0; j < field.length(); j++ ){
	            	// Digits accumulate in base 16, so "1f" gives 1*16+15 = 31 and a single "a"
	            	// gives 10.
	            	byteValue = (byteValue * 16 ) + Integer.parseInt( field.substring(j, j + 1), 16 );
	            }
	            etherAddr[i] = (byte)byteValue;
	        }
        } else {
        	throw new MicroplexException( INVALID_MAC_FORMAT );
        }
    }

    // Serial number is formed from the last two bytes of the address.
    public String getSerial() {
        int high = etherAddr[4] & 0xFF;
        int low = etherAddr[5] & 0xFF;

        // Masking with 0xFF stops negative bytes from sign-extending, so bytes 0x12 and 0x34 give
        // 0x1234 = 4660.
        int serial = (high << 8) | low;
        return String.valueOf(serial);
    }
    
    public byte[] getBytes(){
    	// Returns the internal array itself, so writes through it change this address.
    	return this.etherAddr;
    }

    // Microplex vendor prefix followed by all-ones in the remaining bytes.
    public static byte[] getBroadcastAddr() {

        byte[] addr = new byte[ADDR_SIZE];
        System.arraycopy(MPLX_ETHER_PREFIX, 0, addr, 0, MPLX_ETHER_PREFIX_SIZE);
        addr[MPLX_ETHER_PREFIX_SIZE] = (byte)0xFF;
        addr[MPLX_ETHER_PREFIX_SIZE + 1] = (byte)0xFF;
        addr[MPLX_ETHER_PREFIX_SIZE + 2] = (byte)0xFF;

        return addr;
    }

    public boolean isMicroplexUnit(){
        boolean result = true;
        // Compares only the first three bytes and stops at the first mismatch.
        for(int ix = 0; ( ix < MPLX_ETHER_PREFIX_SIZE ) && result; ix++){
            if( etherAddr[ix] != MPLX_ETHER_PREFIX[ix] ){
                result = false;
            }
        }
        return result;
    }

    /**
     * Takes an EthernetAddress parameter, so it overloads Object.equals rather than overriding it,
     * and it needs all six bytes to match.
     */
    public boolean equals(EthernetAddress other){

        byte[] val = other.getBytes();
        boolean result = true;

        for(int i = 0; (i < ADDR_SIZE) && result; i++){
            if( etherAddr[i] != val[i] ){
                result = false;
            }
        }

        return result;

    }

    public String toString(){

        int firstVal = etherAddr[0] & 0xFF;
        // Each masked byte splits into high and low nibbles with /16 and %16, so 0xA5 = 165 gives
        // "a5", and six bytes always give 17 characters.
        String strVal = HEX[(firstVal / 16)] + HEX[(firstVal % 16)];

        for (int i = 1; i < ADDR_SIZE; i++) {
            int val = etherAddr[i] & 0xFF;
            strVal = strVal + ":" + HEX[(val / 16)] + HEX[(val % 16)];
        }

        return strVal;

    }

}
