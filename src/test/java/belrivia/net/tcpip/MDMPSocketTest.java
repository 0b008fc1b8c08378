/*
 * Tests MDMPSocket discovery, monitoring, address assignment and datagram parsing against the
 * devices Ui.devices starts on 127.0.0.x. A loopback subnet is added to the subnet list before
 * each test. Discovery fills a DeviceInfoList in the background, so each test waits for the
 * expected count before stopping discovery and reading entries. Monitoring runs on entries found
 * that way. One test passes a hand-built datagram straight to addPacket. The last test reads the
 * private udpSocket field to check that stopping frees its port.
 */
package belrivia.net.tcpip;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import belrivia.devices.DeviceInfo;
import belrivia.devices.DeviceInfoList;
import belrivia.devices.ModelInfoList;
import belrivia.error.MicroplexException;
import belrivia.net.EthernetAddress;
import belrivia.testing.Ui;
import belrivia.vendor.VendorInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The rules discovery and monitoring rest on, with MDMPSocket and its lists against the device
 * stand-in: the vendor filter, replies for a subnet not in the list, and the status after a
 * missed ping.
 */
public class MDMPSocketTest
{
    /**
     * NP1100 and NP3300 are found with the vendor filter on; KX40 is the device that only the Any
     * search lists.
     */
    static final String NP1100 = "00:80:72:1a:20:02", NP3300 = "00:80:72:1a:20:03", KX40 = "00:80:72:5c:00:21";

    SubnetInfoList subnets = new SubnetInfoList();
    SubnetInfo subnet;

    @Before
    public void startDevices() throws Exception
    {
        Ui.devices();
        subnet = new SubnetInfo(new IPAddress("127.0.0.0"), new IPAddress("255.0.0.0"), new IPAddress("127.0.0.1"));
        subnets.addSubnet(subnet);
    }

    @Test
    public void onlyTheVendorsDevicesAreListedUnlessTheVendorIsAny() throws Exception
    {
        DeviceInfoList vendors = new DeviceInfoList(null), all = new DeviceInfoList(null);
        // Two sockets share the subnet list but fill separate device lists, so one run compares
        // the filtered count (4) with the unfiltered one (5). "belrivia" in lower case finds the
        // same four devices as "Belrivia" in the other tests.
        MDMPSocket belrivia = new MDMPSocket(vendors, subnets, new ModelInfoList(), vendor("belrivia"));
        MDMPSocket any = new MDMPSocket(all, subnets, new ModelInfoList(), vendor("Any"));
        belrivia.startDiscovery(new SubnetInfo[] {subnet});
        any.startDiscovery(new SubnetInfo[] {subnet});
        Ui.waitUntil("4 and 5 devices found", () -> vendors.getNumElements() == 4 && all.getNumElements() == 5);
        belrivia.stopDiscovery();
        any.stopDiscovery();
        // The one device missing from the filtered list is KX40.
        assertNull("another vendor's device", vendors.searchList(new EthernetAddress(KX40)));
        assertNotNull(all.searchList(new EthernetAddress(KX40)));
    }

    @Test
    public void repliesForASubnetNotInTheListAreDropped() throws Exception
    {
        final List<SubnetInfo> added = Collections.synchronizedList(new ArrayList<SubnetInfo>());
        DeviceInfoList devices = new DeviceInfoList(null)
        {
            public void addDevice(DeviceInfo di) throws MicroplexException
            {
                // Each device's subnet is recorded before it is added, so the test can check that
                // none came from the unknown subnet.
                added.add(di.subnetInfo);
                super.addDevice(di);
            }
        };
        SubnetInfo unknown = new SubnetInfo(subnet.netid, subnet.mask, new IPAddress("127.0.0.3"));
        MDMPSocket socket = new MDMPSocket(devices, subnets, new ModelInfoList(), vendor("Belrivia"));
        // The devices answer the unknown subnet's request first, on the same socket.
        socket.startDiscovery(new SubnetInfo[] {unknown, subnet});
        Ui.waitUntil("4 devices found", () -> devices.getNumElements() == 4);
        socket.stopDiscovery();
        // Exactly four adds, each with the very same listed subnet object. So no reply was added
        // twice or under the unknown subnet.
        assertEquals(4, added.size());
        for (SubnetInfo s : added)
            assertSame(subnet, s);
    }

    @Test
    public void aMissedPingIsANetworkErrorOnlyForADeviceWithAnAddress() throws Exception
    {
        DeviceInfoList devices = new DeviceInfoList(null);
        MDMPSocket socket = new MDMPSocket(devices, subnets, new ModelInfoList(), vendor("Belrivia"));
        socket.startDiscovery(new SubnetInfo[] {subnet});
        Ui.waitUntil("4 devices found", () -> devices.getNumElements() == 4);
        socket.stopDiscovery();
        DeviceInfo np1100 = devices.searchList(new EthernetAddress(NP1100));
        DeviceInfo np3300 = devices.searchList(new EthernetAddress(NP3300));

        // Silencing NP1100 makes it miss pings while NP3300 is still polled.
        Ui.devices().setSilent(NP1100, true);
        try
        {
            // Status values as the assertions read them: 0 unconfigured, 1 before monitoring, 2
            // network ok, 3 network error. NP3300 has no address, so its missed pings leave it at
            // 0.
            socket.startMonitoring(new DeviceInfo[] {np3300, np1100}, 500);
            Ui.waitUntil("network error", () -> np1100.status == 3);
            assertEquals("no address: still unconfigured", 0, np3300.status);
            Ui.devices().setSilent(NP1100, false);
            Ui.waitUntil("network ok once it answers again", () -> np1100.status == 2);
            socket.stopMonitoring();
            // Stopping puts the status back to what it was before monitoring began.
            assertEquals("the status before monitoring", 1, np1100.status);
        }
        finally
        {
            // This is repeated in finally so that a failed wait still leaves NP1100 answering and
            // the socket stopped for the next test.
            Ui.devices().setSilent(NP1100, false);
            if (socket.isMonitoring())
                socket.stopMonitoring();
        }
    }

    @Test
    public void aDiscoveryReplyWithTheUnitInfoFirstIsRead() throws Exception
    {
        DeviceInfoList devices = new DeviceInfoList(null);
        MDMPSocket socket = new MDMPSocket(devices, subnets, new ModelInfoList(), vendor("Belrivia"));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The fixed-position part comes first: six header bytes, the hardware address, six zero
        // bytes and the gateway. Then come the two bytes 0x17 0x70, followed by the address, mask
        // and gateway.
        b.write(new byte[] {0, (byte) 0x80, 0x72, 2, 0, 0});
        b.write(new EthernetAddress("00:80:72:1a:20:99").getBytes());
        b.write(new byte[6]);
        b.write(subnet.defaultGateway.getBytes());
        b.write(new byte[] {0x17, 0x70});
        b.write(new IPAddress("127.0.0.99").getBytes());
        b.write(subnet.mask.getBytes());
        b.write(subnet.defaultGateway.getBytes());
        // The unit info item comes first: op type 2, flags 0, length 15. That length covers field
        // 6 (8 bytes, the vendor name) and field 7 (3 bytes, product name NP9).
        b.write(new byte[] {2, 0, 0, 15, 6, 8, 'B', 'e', 'l', 'r', 'i', 'v', 'i', 'a', 7, 3, 'N', 'P', '9'});
        // Then the ping item: flags 2 (LAST), length 2, and the pair 3,1, which must become
        // found.opVersion with op type 3.
        b.write(new byte[] {1, 2, 0, 2, 3, 1});
        // addPacket is called directly, and the entry is looked up as soon as it returns, with no
        // wait.
        socket.addPacket(new DatagramPacket(b.toByteArray(), b.size()));
        DeviceInfo found = devices.searchList(new EthernetAddress("00:80:72:1a:20:99"));
        assertNotNull("listed", found);
        assertEquals("NP9", found.modelInfo.modelName);
        assertEquals(3, found.opVersion.opType);
    }

    @Test
    public void stoppingAnAssignmentOrADiscoveryReleasesItsPort() throws Exception
    {
        MDMPSocket socket = new MDMPSocket(new DeviceInfoList(null), subnets, new ModelInfoList(), vendor("Belrivia"));
        DeviceInfo nobody = new DeviceInfo();
        nobody.ethernetAddress = new EthernetAddress("00:80:72:1a:20:99");
        nobody.subnetInfo = subnet;
        nobody.ipAddress = new IPAddress("127.0.0.99");
        nobody.subnetMask = subnet.mask;
        nobody.defaultGateway = subnet.defaultGateway;
        // An assignment for a device not in the list, with an empty callback; only the listening
        // socket it opens matters here.
        socket.assignAddress(nobody, () -> {});
        // the JDK frees a closed port only once its blocked receive has returned
        UDPSocket listener = Ui.field(socket, "udpSocket");
        int port = listener.getLocalPort();
        socket.stopAssignment();
        // join waits for the listener thread to leave its receive. Binding a new DatagramSocket to
        // the port then throws if the port is still held.
        listener.join(2000);
        new DatagramSocket(port).close();

        // The same check for discovery; the field is read again after startDiscovery.
        socket.startDiscovery(new SubnetInfo[] {subnet});
        listener = Ui.field(socket, "udpSocket");
        port = listener.getLocalPort();
        socket.stopDiscovery();
        listener.join(2000);
        new DatagramSocket(port).close();
    }

    static VendorInfo vendor(String name)
    {
        VendorInfo v = new VendorInfo();
        v.vendorName = name;
        return v;
    }
}
