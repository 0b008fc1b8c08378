/*
 * Decides whether a device with a given status is shown, from four show flags that all start true,
 * so nothing is hidden until a setter clears one.
 */
package belrivia.awt.devices;

import belrivia.devices.DeviceStatus;

public class DeviceStatusDisplayFilter
{
	private boolean bShowConfig = true;
	private boolean bShowUnconfig = true;
	private boolean bShowErrors = true;
	private boolean bShowNoErrors = true;
	
	public void setShowConfig(boolean b) { bShowConfig = b; }
	public void setShowUnconfig(boolean b) { bShowUnconfig = b; }
	public void setShowErrors(boolean b) { bShowErrors = b; }
	public void setShowNoErrors(boolean b) { bShowNoErrors = b; }

	//status 0 means unconfigured; 1, 2 and 4 mean no errors
	public boolean shouldDisplay(int status)
	{
		boolean  bConfigured = (status != DeviceStatus.UNCONFIGURED_STATE);
		boolean  bUnconfigured = !bConfigured;
		// Unconfigured is excluded from errors and is not in the no-errors set, so only
		// bShowUnconfig can hide it.
		boolean  bErrors = (status != DeviceStatus.CONFIGURED_NET_OK_STATE && status != DeviceStatus.CONFIGURED_PORT_OK_STATE && status != DeviceStatus.CONFIGURED_NET_UNKNOWN_STATE && status != DeviceStatus.UNCONFIGURED_STATE);
		boolean  bNoErrors = (status == DeviceStatus.CONFIGURED_NET_OK_STATE || status == DeviceStatus.CONFIGURED_PORT_OK_STATE || status == DeviceStatus.CONFIGURED_NET_UNKNOWN_STATE);

		// Each cleared flag rejects its class of status, and a status is shown only if no check
		// rejects it.
		if(bShowConfig == false && bConfigured)
			return false;

		if(bShowUnconfig == false && bUnconfigured)
			return false;

		if(bShowErrors == false && bErrors)
			return false;

		if(bShowNoErrors == false && bNoErrors)
			return false;

		return true;
	}


};
