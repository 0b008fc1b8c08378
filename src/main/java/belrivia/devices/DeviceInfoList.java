package belrivia.devices;

import java.util.Vector;

import belrivia.awt.ListDisplayHandler;
import belrivia.awt.devices.DeviceInfoDisplayFilter;
import belrivia.awt.devices.DeviceStatusDisplayFilter;
import belrivia.error.MicroplexException;
import belrivia.net.EthernetAddress;
import belrivia.net.tcpip.SubnetInfo;
import belrivia.net.tcpip.SubnetInfoList;
import belrivia.util.DynamicList;

/**
 * <p>Title: DeviceInfoList.java</p>
 * <p>Description: Implementation of a DynamicList to handle DeviceInfo objects<br>
 *                 Provides add, search and lookup procedures that correctly handle
 * 					DeviceInfo objects<br>
 *                  Can register itself as a subnetwork listener to remove any devices when
 *                             a subnet is deleted<br>
 *                  Here to help:
 *                     DeviceInfo
 *                     DynamicList
 *                     SubnetInfoList
 *                     IpAddress
 *                  </p>
 * @see DeviceInfo
 * @see belrivia.util.DynamicList
 * @see belrivia.net.tcpip.SubnetInfoList
 * @see belrivia.net.EthernetAddress
 */
public class DeviceInfoList extends DynamicList			//Implements DynamicList
						   	implements SubnetInfoList.SubnetEventListener
{

	//--------------
	// Constants --- for class
	//--------------
	//Name of file to serialize this object into
	private static final	String	SERIALIZED_FILENAME		= "devices.ser";

	//Information messages to be returned to the user
	private static final String UNABLE_TO_REMOVE_DEVICE	  	= "Unable to remove device";
	private static final String DEVICE_NOT_FOUND 			= "Could not find a device matching the specified ethernet address";
	private static final String UNABLE_TO_ADD_DEVICE 		= "Unable to add device.";

	//List info
	private static final int 	INIT_LIST_SIZE			= 20;
    private static final int	LIST_SIZE_INCREMENT		= 10;

	//--------------
	// Variables --- for class
	//--------------
	//handles to allow to DeviceInfoList to dynamically update displays based on actions to it.
	private ListDisplayHandler 		 		displayHandler;
	private DeviceInfoDisplayFilter  		deviceDisplayFilter;
	private DeviceStatusDisplayFilter		statusDisplayFilter;


	/**
	 * CONSTRUCTOR DeviceInfoList
	 *
	 * @param		ListDisplayHandler
	 *
	 * @description	Creates a DeviceInfoList with an initial size, size increment,
	 * 				and a ListDisplayHandler which handles the jtable display associated
	 * 				with this list
	 */
	public DeviceInfoList(ListDisplayHandler displayHandler) {
		// Starts with room for 20 devices and grows by 10 at a time; the display handler may be
		// null, in which case addDevice, setFilter, deviceModified and clearList skip all display work.
		super(INIT_LIST_SIZE, LIST_SIZE_INCREMENT);	//Call super constructor - this is a DynamicList

		this.displayHandler = displayHandler;
	}

	/**
	 * DeviceInfoList.setFilter()
	 *
	 * @param		deviceFilter
	 * @param		statusFilter
	 *
	 * @description	Go through list, finding out if apprpriate filter allows displaying
	 * 				particular device
	 */
	public void setFilter(DeviceInfoDisplayFilter deviceFilter,
					  			DeviceStatusDisplayFilter statusFilter) {

		//Set filter variables to the display handler
		this.deviceDisplayFilter = deviceFilter;
		this.statusDisplayFilter = statusFilter;

		//Work through elements to see if add or remove any from the list
		boolean displayDevice, displayStatus;
		DeviceInfo di = null;

		// The bound is read again on every pass, but the loop never adds or removes elements, so
		// each device is visited once.
		for (int i = 0; i < getNumElements(); i++) {

			di = getDevice(i);

			//Go through DeviceFilters
			try {
				// A null filter means that filter passes every device, so with both filters null
				// every device ends up displayed.
				if (deviceDisplayFilter == null)	{
					displayDevice = true;
				}
				else if (deviceDisplayFilter.shouldDisplay(di)) {
					displayDevice = true;
				}
			 	else {
					displayDevice = false;
				}

				//Go through statusFilters
				if (statusDisplayFilter == null) {
					displayStatus = true;
				}
			 	else if (statusDisplayFilter.shouldDisplay(di.status)) {
					displayStatus = true;
				}
				else {
					displayStatus = false;
				}

				//Figure out whether to display or hide
				if (displayStatus && displayDevice) { //Should display
					// isDisplayed keeps the table and the list in step: a row is added only if not
					// shown and removed only if shown, so calling setFilter twice never duplicates
					// or double-removes a row.
					if (displayHandler != null && !di.isDisplayed)	{
						//Add to the displayHandler
						displayHandler.addRow(di);
						di.isDisplayed = true;
					}
				}
				else	{	//Should be removed
					if (displayHandler != null && di.isDisplayed)	{
						//Remove from the displayHandler
						displayHandler.removeRow(di);
						di.isDisplayed = false;
					}
				}
			}
			catch (MicroplexException e) {
				e.printStackTrace();
			}
		}//end for
	}


	//
	//--- Handle subnet events from SubnetListProvider
	//

	/**
	 * DeviceInfoList.subnetDeleted()
	 *
	 *
	 * @param		si			SubnetInfo describing subnet which was deleted
	 *
	 * @description	Once a subnet is delete, so must all devices on that subnet be deleted
	 */
	public void subnetDeleted(SubnetInfo si) {
		int numElements = getNumElements();
		DeviceInfo di = null;

		//Remove all devices that have default gateway on this subnet
		for (int i = numElements - 1; i >= 0; i--) {	//backwards, since removing things
			di = getDevice(i);

			// Devices are matched to the subnet by default gateway alone, so every device whose
			// subnet shares that gateway is removed.
			if (di.subnetInfo.defaultGateway.equals(si.defaultGateway)) {

				//Remove from display
				if (di.isDisplayed) {
					// The display row is dropped before the element leaves the list; if that
					// fails, the device is still removed from the list.
					try {
						displayHandler.removeRow(di);
						di.isDisplayed = false;
					}
					catch (MicroplexException e) {
						e.printStackTrace();
					}
				}

				//Remove from this list
				removeElement(di);
			}
		}
	}


	//-------------
	// Methods --- for class
	//-------------
	/**
	 * DeviceInfoList.addDevice(DeviceInfo)
	 *
	 * @param		di		DeviceInfo to be added or changed in list.
	 *
	 * @description	Searches for a device matching the specified ethernet address in the
	 * 				underlying storage object. If found, the device infromation is updated.
	 * 				If not found, the new device information is added.
	 * 				If found, and device is not being displayed, it's not updated. This will
	 * 				be done on next list refresh.
	 */
	public void addDevice(DeviceInfo di)
		throws MicroplexException	{

		try {
			// Devices are keyed by Ethernet address, so adding a second entry with the same
			// address replaces the first rather than duplicating it.
			DeviceInfo diTemp = searchList(di.ethernetAddress);

			if (diTemp != null) {	//Found, update it

				//Replace the appropriate device in existing list
				super.setElementAt(di, diTemp.index);	//setElementAt() will set di.index

				//Check if it is displayed, and if need to update
				if (displayHandler != null && diTemp.isDisplayed) {
					displayHandler.modifyRow(di.ethernetAddress.toString(), di);
					// The new object starts with its own isDisplayed value, so it is set here to
					// carry over the shown state of the entry it replaced.
					di.isDisplayed = true;
				}
			}
			else {	//Not found, add it

				super.addElement(di);	//addElement() will set di.index

				if (displayHandler != null) {

					// These four branches together show the new device only when every non-null
					// filter accepts it, the same rule setFilter applies.
					if (deviceDisplayFilter == null && statusDisplayFilter == null) {
						displayHandler.addRow(di);
						di.isDisplayed = true;
					}

					else if (deviceDisplayFilter != null && statusDisplayFilter == null &&
							deviceDisplayFilter.shouldDisplay(di)) {
						displayHandler.addRow(di);
						di.isDisplayed = true;
					}

					else if (deviceDisplayFilter != null && statusDisplayFilter != null &&
							deviceDisplayFilter.shouldDisplay(di) &&
							statusDisplayFilter.shouldDisplay(di.status)) {
						displayHandler.addRow(di);
						di.isDisplayed = true;
					}

					else if (deviceDisplayFilter == null && statusDisplayFilter != null &&
							statusDisplayFilter.shouldDisplay(di.status)) {
						displayHandler.addRow(di);
						di.isDisplayed = true;
					}
				}
			}
		}
		catch (MicroplexException e) {
			// The original exception is rethrown with this message in front, so callers see both
			// the cause and which operation failed.
			e.prependMoreDetails(UNABLE_TO_ADD_DEVICE);
			throw e;
		}
	}

	/**
	 * DeviceInfoList.deviceModified()
	 *
	 * @param		info
	 *
	 * @description	Repaint the device's row if it is displayed
	 */
	public void deviceModified(DeviceInfo info)
		throws MicroplexException {

		if (displayHandler != null && info.isDisplayed) {
			displayHandler.modifyRow(info.ethernetAddress.toString(), info);
		}
	}

	/**
	 * DeviceInfoList.getConfiguredDevices()
	 *
	 * @return		a list of all devices that have a valid ip address
	 *
	 * @description	Get all devices from list, excluding those that do not have valid
	 * 				ip addresses
	 */
	public DeviceInfo[] getConfiguredDevices(boolean filtered) {
		// The boolean argument chooses whether the device filter is applied; the status filter is
		// never applied here.
		Vector v = new Vector();
	   DeviceInfo di;
		boolean display;

		for (int i = 0; i < getNumElements(); i++) {
			di = getDevice(i);
			// Devices whose IP address is the null address count as unconfigured and are left out
			// whether or not filtering is on.
			if (!di.ipAddress.isNullAddr()) {
				//Add to list - but check filters
				if (filtered) {
					if (deviceDisplayFilter == null)
						display = true;
					else if (deviceDisplayFilter.shouldDisplay(di))
						display = true;
					else
						display = false;
				}
				else
					display = true;

				if (display) {
					v.addElement(di);
				}
			}
		}

		//Get list from the Vector
		DeviceInfo[] diList = new DeviceInfo[v.size()];
		for (int i = 0; i < v.size(); i++)	{
			diList[i] = (DeviceInfo)v.elementAt(i);
		}

		return diList;
	}

	/**
	 * DeviceInfoList.searchList()
	 *
	 * @param		ea	EthernetAddress of DeviceInfo to search for.
	 * @return		DeviceInfo
	 *
	 * @description	Searches list as defined in super class.
	 */
	public DeviceInfo searchList(EthernetAddress ea) {
		return (DeviceInfo)super.searchList(ea);	//Outta here.
	}

	/**
	 * DeviceInfoList.exists()
	 *
	 * @param		ea	EthernetAddress of DeviceInfo to search for.
	 * @return		boolean
	 *
	 * @description	Searches for the specified ethernet address within this list.
	 * 				Returns true if found, and false otherwise.
	 */
	public boolean exists(EthernetAddress ea) {
		// True only when a device with this Ethernet address is currently in the list.
		return ((searchList(ea) != null) ? true : false);
	}


	/**
	 * DeviceInfoList.getDevice
     *
	 * @param		num	Number of device in list to get.
	 * @return		Device associated with specified number.
	 *
	 * @description	Gets device out of list as defined in super class.
	 */
	public DeviceInfo getDevice(int num) {
		return (DeviceInfo)getElement(num);	//Outta here.
	}

	/**
	 * DeviceInfoList.clearList()
	 *
	 * @description	call super.clearList() to actually clear list
	 * 				call displayHandler.clearList() to clear out displayed devices.
	 */
	public void clearList() {
		// The stored list is cleared first; the table is cleared only when a display handler is
		// present.
		super.clearList();
		if (displayHandler != null) {
			displayHandler.clearList();
		}
	}

	/**
	 * DeviceInfoList.save()
	 *
	 * @description	Calls super.save() with an override of the serialized filename
     *				to cause the list to get saved out in the appropriate format.
	 */
	public void save()
		throws MicroplexException	{

		// Devices are stored in their own file, separate from the model and location lists.
		super.save(SERIALIZED_FILENAME);	//Outta here.
	}

	/**
	 * DeviceInfoList.load()
	 *
	 * @description	Calls super.load() with an override of the serialized filename
     *				to load this particular list from disk.
	 */
	public void load()
		throws MicroplexException	{

		super.load(SERIALIZED_FILENAME);	//Outta here.
	}


}//end class DeviceInfoList
