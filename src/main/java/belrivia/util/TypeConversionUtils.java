package belrivia.util;

/**
 * Class <code>TypeConversionUtils</code> is provided as a convenience for casting data types between
 * a byte structure and a programs native Java data type (int, short and long). Data can be
 * extracted from a byte array into a Java data type, or converted to a byte array based on the
 * Java data type specified.
 */
public class TypeConversionUtils {
    /**
     * Convert a 1 to 4-byte array starting at <code>offset</code>
     * into a Java <code>int</code> data type.
     * 
     * @param inputArray   pointer to data
     * @param offset       offset from <code>inputArray</code>
     * @param numBytes     number of bytes to read
     *
     * @return a 32-bit Java <code>int</code> primitive representation of <code>inputArray</code>
     *
     * @exception ArrayIndexOutOfBoundsException
     */
    public static int bytesToInt(byte[] inputArray,int offset,int numBytes) {
        int result = 0;

        for(int i=0;i < numBytes;i++) {
            // String.valueOf and parseInt return the same signed byte value, and & 0xFF makes it
            // unsigned. For example, byte -1 adds 255. Bytes {0x01,0x02} give 258. With more than
            // 4 bytes the leading ones shift out. numBytes 0 returns 0.
            result = (result << 8) | (Integer.parseInt(String.valueOf(inputArray[offset + i])) & 0xFF);
        }
		
		return result;
    }

    /**
     * Converts a Java <code>int</code> to an array of bytes
     * presented in network order (big endian).
     * 
     * @param inputValue    integer value 
     * @param numBytes      number of bytes to produce
     *
     * @return a byte array representation of <code>inputValue</code>
     *
     * @exception NegativeArraySizeException
     */
    public static byte[] intToBytes(int inputValue,int numBytes) {
        byte[] result = new byte[numBytes];
		
        // Fills from the last index, so the lowest byte ends up last. intToBytes(258,2) gives
        // {0x01,0x02}. With fewer than 4 bytes the high bytes are dropped.
        for(int i = numBytes - 1;i >= 0;i--) {
            result[i] = (byte)( (byte) inputValue & (byte)0xFF);
            // Arithmetic shift, so a negative value fills the extra leading bytes with 0xFF. For
            // example, -1 with 6 bytes gives six 0xFF bytes.
            inputValue >>= 8;
        }
		
		return result;
    }

    /**
     * Convert a 1 to 2-byte array starting at <code>offset</code>
     * into a Java <code>short</code> data type.
     * 
     * @param inputArray   pointer to data
     * @param offset       offset from <code>inputArray</code>
     * @param numBytes     number of bytes to read
     *
     * @return a 16-bit Java <code>short</code> primitive representation of <code>inputArray</code>
     *
     * @exception ArrayIndexOutOfBoundsException
     */
    public static short bytesToShort(byte[] inputArray,int offset, int numBytes) {
        int result = 0;

        for(int i=0;i < numBytes;i++) {
            result = (result << 8) | (Integer.parseInt(String.valueOf(inputArray[offset + i])) & 0xFF);
        }
		
		// Keeps only the low 16 bits, so {0xFF,0xFE} gives -2.
		return (short) result;
    }

    /**
     * Converts a Java <code>short</code> to an array of bytes
     * presented in network order (big endian).
     * 
     * @param inputValue    short value 
     * @param numBytes      number of bytes to produce
     *
     * @return a byte array representation of <code>inputValue</code>
     *
     * @exception NegativeArraySizeException
     */
    public static byte[] shortToBytes(short inputValue,int numBytes) {
        int integerValue = inputValue;
        byte[] result = new byte[numBytes];
		
        for(int i = numBytes - 1;i >= 0;i--) {
            // The same big-endian layout as intToBytes. The short is widened first, so a negative
            // value sign-fills any bytes beyond 2.
            result[i] = (byte)( (byte) integerValue & 0xFF);
            integerValue >>= 8;
        }

		return result;
    }

    /**
     * Convert a 1 to 8-byte array starting at <code>offset</code>
     * into a Java <code>long</code> data type.
     * 
     * @param inputArray   pointer to data
     * @param offset       offset from <code>inputArray</code>
     * @param numBytes     number of bytes to read
     *
     * @return a 64-bit signed Java <code>long</code> primitive representation of <code>inputArray</code>
     *
     * @exception ArrayIndexOutOfBoundsException
     */
    public static long bytesToLong(byte[] inputArray,int offset, int numBytes) {
        long result = 0;
		
        for(int i=0;i < numBytes;i++) {
            // The same unsigned-byte accumulation as bytesToInt, but over up to 8 bytes.
            result = (result << 8) | (Long.parseLong(String.valueOf(inputArray[offset + i])) & 0xFF);
        }
        
		return result;
    }

    /**
     * Converts a Java <code>long</code> to an array of bytes
     * presented in network order (big endian).
     * 
     * @param inputValue    long value 
     * @param numBytes      number of bytes to produce
     *
     * @return <code>numBytes</code> of type <code>byte</code> representing 
     *         <code>inputValue</code> 
     *
     * @exception NegativeArraySizeException
     */
    public static byte[] longToBytes(long inputValue,int numBytes) {
        byte[] result = new byte[numBytes];
        long longValue = inputValue;
		
        for(int i = numBytes - 1;i >= 0;i--) {
            // Big-endian, lowest byte last. longToBytes(1L,8) gives seven zero bytes then 0x01.
            result[i] = (byte)( longValue & 0xFF);
            longValue >>= 8;
        }

		return result;
    }
}
