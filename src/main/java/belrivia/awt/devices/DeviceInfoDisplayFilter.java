package belrivia.awt.devices;

import java.util.Vector;

import belrivia.devices.DeviceInfo;
import belrivia.net.tcpip.IPAddress;
import belrivia.net.tcpip.SubnetInfo;
import belrivia.util.DynamicList;

/**
 * A named, user-built filter. Every null criteria array means "no restriction"; a device must
 * match one value in each non-null array.
 */
public class DeviceInfoDisplayFilter extends DynamicList.DynamicListElement
{
        public String filterName;
        /**
         * Holds model indexes, compared with deviceInfo.modelInfo.index.
         */
        public int [] selectedModels; //this is the index of the model
	public String [] selectedproductlabel;

	public String [] selectedLocations;
	public int [] selectedSubnets;
	public IPAddress [] selectedIPAddresses;

	public DeviceInfoDisplayFilter(String filterName)
	{
		this.filterName = filterName;
	}

	/*call this when the user deletes a subnet
	- remove the subnet in selectedSubnets list.
	*/
	public void removeSubnet(SubnetInfo subnetInfo)
	{
		if(selectedSubnets == null)
			return;

		// Rebuilds without every entry equal to the subnet index, so duplicates are all dropped.
		Vector v = new Vector();
		for(int i=0;i<selectedSubnets.length;i++)
		{
			if(selectedSubnets[i] != subnetInfo.index)
				v.addElement(new Integer(selectedSubnets[i]));
		}
		// An emptied list becomes null rather than empty, because an empty array would hide every
		// device instead of disabling the subnet test.
		if(v.size() == 0)
			selectedSubnets = null;
		else
		{
			selectedSubnets = new int[v.size()];
			for(int i=0;i<v.size();i++)
				selectedSubnets[i] = ((Integer)v.elementAt(i)).intValue();
		}
	}

	public boolean shouldDisplay(DeviceInfo deviceInfo)
	{
		int i;

		//A null list is processed as no filtering
		//otherwise only devices matching one of the values are displayed
		if(selectedModels != null)
		{
			for(i=0;i<selectedModels.length;i++)
				if(selectedModels[i] == deviceInfo.modelInfo.index)
					break;
			// The loop ran to the end without a break, so no value matched.
			if(i == selectedModels.length)
				return false;
		}

		if(selectedLocations != null)
		{
			// Locations and product labels compare ignoring case.
			for(i=0;i<selectedLocations.length;i++)
				if(selectedLocations[i].equalsIgnoreCase(deviceInfo.location))
					break;
			if(i == selectedLocations.length)
				return false;
		}
		
		if(selectedproductlabel != null)
		{
			for(i=0;i<selectedproductlabel.length;i++)
				if(selectedproductlabel[i].equalsIgnoreCase(deviceInfo.product_label))
					break;
			if(i == selectedproductlabel.length)
				return false;
		}
		
		if(selectedSubnets != null)
		{
			for(i=0;i<selectedSubnets.length;i++)
				if(selectedSubnets[i] == deviceInfo.subnetInfo.index)
					break;
			if(i == selectedSubnets.length)
				return false;
		}
		
		if(selectedIPAddresses != null)
		{
			for(i=0;i<selectedIPAddresses.length;i++)
				if(selectedIPAddresses[i].equals(deviceInfo.ipAddress))
					break;
			if(i == selectedIPAddresses.length)
				return false;
		}

	return true;
	}

	public String toString()
	{
		return filterName;
	}

	/*
	this function is called by searchList() in the base class to compare whether
	this is the element that is being looked for
	*/
	public boolean matchesKey(Object key)
	{
		// Key must be a String; the comparison is case-sensitive, unlike the location match.
		if(((String)key).compareTo(filterName) == 0)
			return true;
		return false;
	}

	public Object getKey()
	{
		return filterName;
	}

}
