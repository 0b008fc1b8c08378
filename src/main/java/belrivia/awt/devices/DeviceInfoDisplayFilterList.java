package belrivia.awt.devices;

import java.awt.List;

import belrivia.error.MicroplexException;
import belrivia.net.tcpip.SubnetInfo;
import belrivia.net.tcpip.SubnetInfoList;
import belrivia.util.DynamicList;

/*list of custom filters that are created by user
*/
public class DeviceInfoDisplayFilterList extends DynamicList implements SubnetInfoList.SubnetEventListener
{
	private static final String SERIALIZED_FILENAME = "filters.ser";
	private static final String UNABLE_TO_REMOVE_FILTER = "Unable to remove filter. This filter could not be found: ";
	private static final String UNABLE_TO_ADD_FILTER = "Unable to add filter.";

	private java.awt.List displayHandler;
	private static final int INIT_LIST_SIZE = 10;
	private static final int LIST_SIZE_INCREMENT = 1;

	public DeviceInfoDisplayFilterList(java.awt.List displayHandler)
	{
		// Starts with room for 10 filters and grows by one.
		super(INIT_LIST_SIZE, LIST_SIZE_INCREMENT);
		this.displayHandler = displayHandler;
	}

	/*When the user removes a subnet, we need to do this.
	- for each filter, remove the subnet in selectedSubnets list.
	*/
	public void subnetDeleted(SubnetInfo subnetInfo)
	{
		// Filters are kept; each only drops the deleted subnet from its own criteria.
		int size = getNumElements();
		for(int i=0;i<size;i++)
		{
			getFilter(i).removeSubnet(subnetInfo);	
		}
	}

	public void addFilter(DeviceInfoDisplayFilter filter, boolean bdisplay) throws MicroplexException
	{
		super.addElement(filter);
		// bdisplay false is a filter replacing one of the same name: it is added at the end of the
		// list, so its row is moved to the end as well, and stays selected if it was.
		if(displayHandler != null && bdisplay)
			displayHandler.addItem(filter.toString());
		else if(displayHandler != null)
		{
			boolean selected = filter.toString().equals(displayHandler.getSelectedItem());
			displayHandler.remove(filter.toString());
			displayHandler.addItem(filter.toString());
			if(selected)
				displayHandler.select(displayHandler.getItemCount()-1);
		}
	}

	public void removeFilter(String filterName, boolean bdisplay) throws MicroplexException
	{
		if(!removeElement(filterName))
			throw new MicroplexException(UNABLE_TO_REMOVE_FILTER+filterName);
		if(displayHandler != null && bdisplay)
		{
			// Assumes the removed filter is the one selected in the display list; the display row
			// is removed by selection, not by name.
			int index = displayHandler.getSelectedIndex();
			displayHandler.delItem(index);
			// Reselects the first row so something stays selected after deletion.
			displayHandler.select(0);
		}

	}

	public void removeFilter(int index)
	{
		super.removeElementAt(index);
	}

	public DeviceInfoDisplayFilter searchList(String filterName)
	{
		return (DeviceInfoDisplayFilter)super.searchList(filterName);
	}

	public boolean exists(String filterName)
	{
		if(searchList(filterName) != null)
			return true;
		else
			return false;
	}

	public DeviceInfoDisplayFilter getFilter(int index)
	{
		return (DeviceInfoDisplayFilter)getElement(index);
	}

	public void clearList()
	{
		super.clearList();
		// Only the filter rows go; the fixed first row ("All Devices") stays and is selected.
		if(displayHandler != null)
		{
			for(int i=displayHandler.getItemCount()-1;i>0;i--)
				displayHandler.delItem(i);
			displayHandler.select(0);
		}
	}

	public void save() throws MicroplexException
	{
		super.save(SERIALIZED_FILENAME);
	}

public void load() throws MicroplexException
{
// Items are appended to the display, so it should be empty beforehand or entries repeat.
super.load(SERIALIZED_FILENAME);
if(displayHandler != null)
{
int size = getNumElements();
for(int i=0;i<size;i++)
{
displayHandler.addItem(getElement(i).toString());
}
}
}

}
