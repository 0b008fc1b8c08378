/*
 * Holds an IPv4 address as four bytes and derives network ids, directed broadcast addresses,
 * default classful masks and mask checks from it. Instances come from a byte array, optionally at
 * an offset, or from dotted text; each mask operation combines this address's bytes with another
 * IPAddress's bytes one position at a time. The byte array is handed out directly by getBytes, and
 * getDirectedBroadcastAddress briefly overwrites it before restoring it.
 */
package belrivia.net.tcpip;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import belrivia.error.MicroplexException;

/**
 * The IPAddress class encapsulates a IP address object.
 * 
 * */
public class IPAddress implements Serializable {

	public final static String IP_INVALID_FORMAT = "IP Address being used is invalid";
	
	/**
	 * Byte count of an address; every loop in the class runs over exactly this many positions.
	 */
	public final static int MAX_SIZE = 4;
	
	/**
	 * The four bytes of the IP address.
	 */
	private byte[] ipAddr;

	public final static String NULL_IPADDR = "0.0.0.0";

	public final static byte[] CLASSA_MASK = { -1, 0, 0, 0 };

	public final static byte[] CLASSB_MASK = { -1, -1, 0, 0 };

	public final static byte[] CLASSC_MASK = { -1, -1, -1, 0 };

	public final static int CLASS_A_SUBNET_TYPE = 0;

	public final static int CLASS_B_SUBNET_TYPE = 1;

	public final static int CLASS_C_SUBNET_TYPE = 2;

	public final static int CLASS_INVALID_SUBNET_TYPE = 3;

	public final static int CLASS_UNCONFIG_SUBNET_TYPE = 4;

	public static final IPAddress broadcastAddress = new IPAddress(new byte[] { 
		-1, -1, -1, -1 });

	public static final IPAddress zeroAddress = new IPAddress(new byte[MAX_SIZE]);
	
	/**
	 * Constructs an IPAddress object from the first four bytes of a byte
	 * array.
	 */
	public IPAddress(byte[] addr) {
		this(addr, 0);
	}

	/**
	 * Copies four bytes starting at offset, so addr needs at least offset + 4 elements or an
	 * ArrayIndexOutOfBoundsException follows.
	 */
	public IPAddress(byte[] addr, int offset) {
		ipAddr = new byte[MAX_SIZE];
		for (int i = 0; i < MAX_SIZE; i++) {
			ipAddr[i] = addr[i + offset];
		}
	}

	public IPAddress(String addr) throws MicroplexException {
		ipAddr = new byte[MAX_SIZE];
		StringTokenizer ipToken = new StringTokenizer(addr, ".");
		int val;
		for (int i = 0; i < MAX_SIZE; i++) {
			if (ipToken.hasMoreTokens()) {
				String tokenVal = ipToken.nextToken();
				try {
					val = Integer.parseInt(tokenVal);
				} catch (NumberFormatException e) {
					throw new MicroplexException(
							IP_INVALID_FORMAT);
				}
				if (val < 0 || val > 255)
					throw new MicroplexException(
							IP_INVALID_FORMAT);
				// A value of 200 is stored as byte -56; readers mask with 0xFF to get 200 back.
				ipAddr[i] = (byte) (val & 0xFF);
			} else {
				ipAddr[i] = 0;
			}
		}
	}

	/**
	 * Return IP address as a byte array. 
	 * @return the byte array of the ip address
	 */
	public byte[] getBytes() {
		// Returns the internal array itself, so writes by the caller change this address.
		return ipAddr;
	}

	/**
	 * Convert IP byte array to String.
	 * @return the IP address in string format
	 */
	public String toString() {
		// Masking with 0xFF prints each byte as 0..255 instead of a signed value.
		String str = String.valueOf(ipAddr[0] & 0xFF);
		for (int i = 1; i < MAX_SIZE; i++) {
			str = str + ".";

			str = str + (ipAddr[i] & 0xFF);
		}
		return str;
	}

	public boolean isNullAddr() {
		for (int i = 0; i < MAX_SIZE; i++) {
			if ((ipAddr[i] & 0xFF) != 0)
				return false;
		}
		return true;
	}

	public InetAddress getDirectedBroadcastAddress(IPAddress mask)
	        throws UnknownHostException {
		InetAddress inetIpAddress = null;
		byte netMask[] = mask.getBytes();
		byte ip_orig[] = new byte[MAX_SIZE];

		for (int i = 0; i < MAX_SIZE; i++) {
			ip_orig[i] = ipAddr[i];
			ipAddr[i] = (byte) (ipAddr[i] | (~netMask[i]));
		}
		inetIpAddress = InetAddress.getByName(toString());

		for (int i = 0; i < MAX_SIZE; i++) {
			ipAddr[i] = ip_orig[i];
		}
		return inetIpAddress;
	}

	public InetAddress getInetAddress() throws UnknownHostException {
		return InetAddress.getByName(toString());
	}

	public IPAddress getNetId(IPAddress mask) {
		byte[] maskBytes = mask.getBytes();
		byte[] bytes = new byte[MAX_SIZE];
		for (int i = 0; i < MAX_SIZE; i++) {
			bytes[i] = (byte) (ipAddr[i] & maskBytes[i]);
		}
		return new IPAddress(bytes);
	}

	public void setNetId(IPAddress netId, IPAddress mask) {
		IPAddress tmpNetId = netId.getNetId(mask);
		byte[] tmpNetIdBytes = tmpNetId.getBytes();
		byte[] mskBytes = mask.getBytes();

		for (int i = 0; i < MAX_SIZE; i++) {
			ipAddr[i] = (byte) (ipAddr[i] & (~mskBytes[i]));
			ipAddr[i] = (byte) (ipAddr[i] | tmpNetIdBytes[i]);
		}
	}

	public boolean isValidNetId(IPAddress netId, IPAddress mask) {

		// The all-ones address counts as matching any network.
		if (netId.toString().compareTo("255.255.255.255") == 0)
			return true;

		byte[] netIdBytes = netId.getNetId(mask).getBytes();
		byte[] localIdBytes = this.getNetId(mask).getBytes();

		for (int i = 0; i < MAX_SIZE; i++) {
			if (localIdBytes[i] != netIdBytes[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The top bits of the first byte choose the class: 0 gives A, 10 gives B, 11 gives C; the
	 * shared static mask arrays are returned as they are.
	 */
	public byte[] getDefaultMask() {
		if ((ipAddr[0] & 0x80) == 0) {
			return CLASSA_MASK;
		} else if ((ipAddr[0] & 0xC0) == 0x80)
			return CLASSB_MASK;
		else if ((ipAddr[0] & 0xC0) == 0xC0)
			return CLASSC_MASK;
		else
			return new byte[] { -1, -1, -1, -1 };
	}

	public boolean isValidNetMask(IPAddress testMask) {
		byte[] dfltMask = testMask.getDefaultMask();
		byte[] myMask = ipAddr;
		byte[] result = new byte[MAX_SIZE];

		for (int i = 0; i < MAX_SIZE; i++) {
			result[i] = (byte) (myMask[i] & dfltMask[i]);
			if ((result[i] != dfltMask[i]))
				return false;
		}
		return true;
	}

	public boolean equals(IPAddress other) {
		byte[] otherBytes = other.getBytes();
		for (int i = 0; i < MAX_SIZE; i++) {
			if (otherBytes[i] != ipAddr[i]) {
				return false;
			}
		}
		return true;

	}
	
}
