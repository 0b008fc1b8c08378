package belrivia.devices;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;

import belrivia.awt.ListRow;
import belrivia.awt.images.ImageHolder;
import belrivia.error.MicroplexException;
import belrivia.net.EthernetAddress;
import belrivia.net.MCPDataInterpreter;
import belrivia.net.tcpip.IPAddress;
import belrivia.net.tcpip.SubnetInfo;

/**
 * The DeviceInfo class contains a bare bones definition of a device and is
 * displayed as a row in a device list, keyed by its ethernet address.
 */
public class DeviceInfo extends ListRow {
	/**
	 * Column 0 holds the status image and columns 1 to 7 hold text, giving 8 columns in all.
	 */
	private static int NUM_COLUMNS = 8;
	/**
	 * Bit in protocolSupport that is set when the device supports HTML pages
	 */
	public static final int HTML_PROTOCOL_SUPPORT_MASK = 1;
	/**
	 * Status doubles as the image id for column 0. It is -1 until set, and readObject sets it to 0
	 * or 1 by whether an IP address is known. It is transient, so it is never serialized.
	 */
	public transient int status = DeviceStatus.STATUS_UNKNOWN_STATE;
	public EthernetAddress ethernetAddress;
	public IPAddress ipAddress;
	public IPAddress subnetMask;
	public IPAddress defaultGateway;
	public SubnetInfo subnetInfo;
	public int mcpPort;
	public MCPDataInterpreter.MCPOpVersion opVersion;
	public String product_label;
	public ModelInfo modelInfo;
	public String location;
	public String firmwareVersion;
	public String serialNumber;
	public String productWebPage;
	public int protocolSupport;
	/**
	 * HTML page of the device used for configuration
	 */
	public String configurationHtmlPage;
	/**
	 * HTML page of the device used for status information
	 */
	public String statusHtmlPage;

	public boolean supportsHtml() {
		// True only when every bit of the mask is set in protocolSupport.
		return ((protocolSupport & HTML_PROTOCOL_SUPPORT_MASK) == HTML_PROTOCOL_SUPPORT_MASK);
	}

	public void setToDefaults() {
		this.location = "";
		this.ipAddress = IPAddress.zeroAddress;
		this.subnetMask = IPAddress.zeroAddress;
		// Calls toString on ethernetAddress without using the result, so a null ethernetAddress
		// makes this throw.
		this.ethernetAddress.toString();
		status = DeviceStatus.UNCONFIGURED_STATE;
	}

	/**
	 * Gets the image that would be displayed in the given column of the line on
	 * a listbox for this object.
	 * 
	 * @param imageHolder
	 *            the class that holds the images for the columns and returns the
	 *            required image
	 * @param col
	 *            the column which the image is required for
	 */
	public Image getColumnImage(ImageHolder imageHolder, int col) {
		if (col == 0) {
			return imageHolder.getImage(this);
		}
		return null;
	}

	/** Returns the id of the image shown in the given column */
	public int getColumnImageId(int col) {
		if (col == 0)
			return status;
		new MicroplexException("Invalid column id used on getColumnImageId.").printStackTrace();
		return -1;
	}

	/**
	 * Gets the text that would be displayed in the given column of the line on
	 * a listbox for this object.
	 * 
	 * @param col
	 *            the column which the text is required for
	 */
	public String getColumnText(int col) {
		switch (col) {
		case 1: // Ethernet Address
			// An empty cell shows as a single space, never as null.
			return ethernetAddress != null ? ethernetAddress.toString() : " ";
		case 2: // IP Address
			if (ipAddress != null) {
				String strAddr = ipAddress.toString();
				// An all-zero address counts as unset and shows as blank.
				if (strAddr.compareTo(IPAddress.NULL_IPADDR) == 0)
					return " ";
				return strAddr;
			}
			return " ";
		case 3: // Model
			// modelInfo itself is not null-checked here, only the name it returns.
			return modelInfo.getModelName() != null ? modelInfo.getModelName() : " ";
		case 4: // SerialNumber
			return serialNumber != null ? serialNumber : " ";
		case 5: // Firmware
			return firmwareVersion != null ? firmwareVersion : " ";
		case 6: // Product label
			return product_label != null ? product_label : " ";
		case 7: // Location
			return location != null ? location : " ";
		}
		return " ";
	}

	/** Returns true if a Column contains an image. The column is zero based. */
	public boolean columnHasImage(int col) {
		if (col == 0)
			return true;
		return false;
	}

	/** Returns true if a Column contains a string. The column is zero based. */
	public boolean columnHasText(int col) {
		if (col == 0)
			return false;
		return true;
	}

	public String toString() {
		StringBuffer rtn = new StringBuffer();
		// This throws if ethernetAddress, ipAddress or modelInfo is null. Note that no space
		// separates product_label from location.
		rtn.append(ethernetAddress.toString()).append(" ");
		rtn.append(ipAddress.toString()).append(" ");
		rtn.append(modelInfo.getModelName()).append(" ");
		rtn.append(serialNumber).append(" ");
		rtn.append(firmwareVersion).append(" ");
		rtn.append(product_label).append(location);
		return rtn.toString();
	}

	/**
	 * Returns the number of columns that the class will be returning.
	 */
	public int getNumColumns() {
		return NUM_COLUMNS;
	}

	public boolean matchesKey(Object o) {
		if (o instanceof String) {
			// A String key is compared with the text form of the address, and any other key is
			// cast to EthernetAddress. A key of another type throws ClassCastException.
			return (ethernetAddress.toString().compareTo((String) o) == 0 ? true : false);
		}
		return ((EthernetAddress) o).equals(ethernetAddress) ? true : false;
	}

	public Object getKey() {
		return ethernetAddress;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The transient status is rebuilt after deserializing: 0 when the IP address is the null
		// address, otherwise 1. ipAddress must not be null here.
		in.defaultReadObject();
		if (ipAddress.isNullAddr())
			status = DeviceStatus.UNCONFIGURED_STATE;
		else
			status = DeviceStatus.CONFIGURED_NET_UNKNOWN_STATE;
	}
}
