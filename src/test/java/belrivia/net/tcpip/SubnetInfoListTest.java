/*
 * Tests that SubnetInfoList tells a registered listener of each removal exactly once. A subnet can
 * be named by its string form or by its gateway address. Removing the zero address throws and
 * notifies no one.
 */
package belrivia.net.tcpip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import belrivia.error.MicroplexException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Removing subnets tells each listener once, as the device list and the filters rely on.
 */
public class SubnetInfoListTest
{
    @Test
    public void listenersHearOfEachRemovalOnce() throws Exception
    {
        SubnetInfoList subnets = new SubnetInfoList();
        SubnetInfo loopback = new SubnetInfo(new IPAddress("127.0.0.0"), new IPAddress("255.0.0.0"), new IPAddress("127.0.0.1"));
        SubnetInfo office = new SubnetInfo(new IPAddress("10.20.0.0"), new IPAddress("255.255.0.0"), new IPAddress("10.20.0.1"));
        subnets.addSubnet(loopback);
        subnets.addSubnet(office);
        List<SubnetInfo> deleted = new ArrayList<>();
        // The listener appends each removed subnet, so both order and duplicates show in the list.
        subnets.addEventListener(deleted::add);

        subnets.removeSubnet(loopback.toString());
        subnets.removeSubnet(new IPAddress("10.20.0.1"));
        // Both removals are reported once each, in call order.
        assertEquals(Arrays.asList(loopback, office), deleted);
        try
        {
            subnets.removeSubnet(IPAddress.zeroAddress);
            fail("the local subnet is never stored");
        }
        catch (MicroplexException e)
        {
            // Still two entries, so the failed removal notified no one.
            assertEquals("no one is told the local subnet went", 2, deleted.size());
        }
    }
}
