/*
 * Exercises the two display filters on hand-built devices. DeviceInfoDisplayFilter matches model
 * and subnet indexes and location text. DeviceStatusDisplayFilter switches groups of status values
 * on and off. DeviceInfoList.setFilter applies both filters to what a MultiList table shows. A
 * filter with no criteria shows every device, and the tests show that a device must match one
 * value of each criterion that is set. The device helper fills only the fields these filters and
 * the table read, and StatusDialogTest reuses it.
 */
package belrivia.awt.devices;

import org.junit.Test;

import belrivia.awt.MultiListDisplayHandler;
import belrivia.devices.DeviceInfo;
import belrivia.devices.DeviceInfoList;
import belrivia.devices.DeviceStatus;
import belrivia.devices.ModelInfo;
import belrivia.net.EthernetAddress;
import belrivia.net.tcpip.IPAddress;
import belrivia.net.tcpip.SubnetInfo;
import belrivia.net.tcpip.SubnetInfoList;

import symantec.itools.awt.MultiList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the display filters: a named filter on models, locations and subnets, the status
 * filter, and DeviceInfoList.setFilter showing only the rows both let through.
 */
public class DeviceInfoDisplayFilterTest
{
    /**
     * Builds a device whose filter-relevant values come from the arguments: the model is named M
     * plus its number with index set to that number, and the subnet index is set on a subnet
     * object that is otherwise identical for every device.
     */
    static DeviceInfo device(String mac, String ip, int model, int subnet, String location, int status) throws Exception
    {
        DeviceInfo d = new DeviceInfo();
        d.ethernetAddress = new EthernetAddress(mac);
        d.ipAddress = new IPAddress(ip);
        d.modelInfo = new ModelInfo("M" + model, ModelInfo.PRINT_SERVER_FLAG);
        d.modelInfo.index = model;
        d.subnetInfo = new SubnetInfo(new IPAddress("127.0.0.0"), new IPAddress("255.0.0.0"), new IPAddress("127.0.0.1"));
        d.subnetInfo.index = subnet;
        d.location = location;
        d.status = status;
        return d;
    }

    @Test
    public void namedFilterMatchesOneValueOfEachCriterion() throws Exception
    {
        DeviceInfo d = device("00:80:72:1a:20:02", "127.0.0.11", 1, 0, "Building B, reception", 1);
        DeviceInfoDisplayFilter f = new DeviceInfoDisplayFilter("f");
        assertTrue("no criteria: every device", f.shouldDisplay(d));
        // The device is model 1, which is not in {0}, so this one criterion is enough to hide it.
        f.selectedModels = new int[] {0};
        assertFalse(f.shouldDisplay(d));
        f.selectedModels = new int[] {0, 1};
        // This location differs from the device's only in letter case, so the match passes only
        // because case is ignored.
        f.selectedLocations = new String[] {"building b, RECEPTION"};
        f.selectedSubnets = new int[] {0};
        assertTrue("model, location (any case) and subnet match", f.shouldDisplay(d));
        f.selectedLocations = new String[] {"Warehouse, shipping dock"};
        assertFalse(f.shouldDisplay(d));
        f.selectedLocations = null;
        // The device's subnet index is 0, not the local subnet index, so the subnet criterion
        // alone hides it even with locations cleared.
        f.selectedSubnets = new int[] {SubnetInfoList.LOCAL_SUBNET_INDEX};
        assertFalse("another subnet", f.shouldDisplay(d));
    }

    @Test
    public void deletedSubnetLeavesTheFilterAndAnEmptiedListShowsAll() throws Exception
    {
        DeviceInfoDisplayFilter f = new DeviceInfoDisplayFilter("f");
        f.selectedSubnets = new int[] {0, 1};
        // The two removals differ only in the subnet index set by the helper; removing index 0
        // from {0, 1} leaves {1}.
        f.removeSubnet(device("00:80:72:1a:20:01", "127.0.0.10", 0, 0, "x", 1).subnetInfo);
        assertArrayEquals(new int[] {1}, f.selectedSubnets);
        // Removing the last index sets the array to null rather than leaving it empty, so the
        // filter goes back to showing every subnet.
        f.removeSubnet(device("00:80:72:1a:20:01", "127.0.0.10", 0, 1, "x", 1).subnetInfo);
        assertNull(f.selectedSubnets);
    }

    @Test
    public void statusFilterSortsConfiguredUnconfiguredErrorsAndNoErrors()
    {
        DeviceStatusDisplayFilter s = new DeviceStatusDisplayFilter();
        // A new status filter lets every status from 0 through 5 through.
        for (int status = 0; status <= 5; status++)
            assertTrue(s.shouldDisplay(status));
        // With configured switched off, configured states are hidden but the unconfigured state
        // still shows.
        s.setShowConfig(false);
        assertTrue(s.shouldDisplay(DeviceStatus.UNCONFIGURED_STATE));
        assertFalse(s.shouldDisplay(DeviceStatus.CONFIGURED_NET_OK_STATE));
        s.setShowConfig(true);
        s.setShowUnconfig(false);
        assertFalse(s.shouldDisplay(DeviceStatus.UNCONFIGURED_STATE));
        s.setShowUnconfig(true);
        // With errors switched off, only the network-error state is hidden; OK still shows, and
        // unconfigured belongs to neither group.
        s.setShowErrors(false);
        assertFalse(s.shouldDisplay(DeviceStatus.CONFIGURED_NET_ERROR_STATE));
        assertTrue(s.shouldDisplay(DeviceStatus.CONFIGURED_NET_OK_STATE));
        assertTrue("unconfigured is neither", s.shouldDisplay(DeviceStatus.UNCONFIGURED_STATE));
        s.setShowErrors(true);
        // With no-errors switched off, both the unknown and OK network states are hidden, so
        // unknown counts as a no-error state.
        s.setShowNoErrors(false);
        assertFalse(s.shouldDisplay(DeviceStatus.CONFIGURED_NET_UNKNOWN_STATE));
        assertFalse(s.shouldDisplay(DeviceStatus.CONFIGURED_NET_OK_STATE));
        assertTrue(s.shouldDisplay(DeviceStatus.CONFIGURED_NET_ERROR_STATE));
        assertTrue(s.shouldDisplay(DeviceStatus.UNCONFIGURED_STATE));
    }

    @Test
    public void setFilterShowsOnlyTheRowsBothFiltersLetThrough() throws Exception
    {
        MultiList table = new MultiList();
        // The list draws its devices into table; the checks below read each row's MAC address from
        // cell column 1.
        DeviceInfoList list = new DeviceInfoList(new MultiListDisplayHandler(table, row -> null, 1, null));
        list.addDevice(device("00:80:72:1a:20:01", "127.0.0.10", 0, 0, "Building A", 1));
        list.addDevice(device("00:80:72:1a:20:02", "127.0.0.11", 1, 0, "Building B", 1));
        // The third device is model 1, so it passes the model filter; it is hidden only through
        // its status of 0 once unconfigured devices are switched off.
        list.addDevice(device("00:80:72:1a:20:03", "0.0.0.0", 1, 0, "Warehouse", 0));
        assertEquals(3, table.getNumberOfRows());

        DeviceInfoDisplayFilter models = new DeviceInfoDisplayFilter("model 1");
        models.selectedModels = new int[] {1};
        DeviceStatusDisplayFilter status = new DeviceStatusDisplayFilter();
        status.setShowUnconfig(false);
        // Both filters must pass: device 1 fails on model and device 3 fails on status, leaving
        // device 2 alone as row 0.
        list.setFilter(models, status);
        assertEquals(1, table.getNumberOfRows());
        assertEquals("00:80:72:1a:20:02", table.getCellText(0, 1));

        // Filters also apply to devices added later; model 0 is outside the model filter.
        list.addDevice(device("00:80:72:1a:20:04", "127.0.0.12", 0, 0, "Building C", 1));
        assertEquals("a device found under the filter is hidden", 1, table.getNumberOfRows());

        // Two calls in a row still end with four rows, so the rows are rebuilt each time rather
        // than appended again.
        list.setFilter(null, new DeviceStatusDisplayFilter());
        list.setFilter(null, null);
        assertEquals("each device once", 4, table.getNumberOfRows());
    }
}
