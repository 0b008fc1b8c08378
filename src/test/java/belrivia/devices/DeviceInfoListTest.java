package belrivia.devices;

import org.junit.Test;

import belrivia.net.EthernetAddress;
import belrivia.net.tcpip.IPAddress;

import static org.junit.Assert.assertEquals;

/**
 * A device list without a display, as the sockets' tests and the configure test use it.
 */
public class DeviceInfoListTest
{
    @Test
    public void filtersCanBeSetOnAListWithoutADisplay() throws Exception
    {
        // A null display: setFilter and getConfiguredDevices must work with no table to redraw.
        DeviceInfoList devices = new DeviceInfoList(null);
        DeviceInfo di = new DeviceInfo();
        di.ethernetAddress = new EthernetAddress("00:80:72:1a:20:01");
        di.ipAddress = new IPAddress("127.0.0.10");
        devices.addDevice(di);
        // Clearing both filters on a list without a display must not drop the device from the
        // list.
        devices.setFilter(null, null);
        assertEquals(1, devices.getConfiguredDevices(true).length);
    }
}
