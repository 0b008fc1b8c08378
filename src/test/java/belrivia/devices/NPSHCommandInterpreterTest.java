/*
 * Feeds NPSHCommandInterpreter reply texts and checks what it parses from them; one test also
 * checks the commands it builds. Each parse call gets an array of replies in command order and a
 * second argument of 0. The replies helper encodes strings as ISO-8859-1 bytes, and texts decodes
 * built commands the same way and trims them. Three fixed texts hold the system info, TCP/IP and
 * print server replies of a configuration read.
 */
package belrivia.devices;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import belrivia.error.MicroplexException;
import belrivia.net.tcpip.SubnetInfoList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The NPSH reply rules that Configure, Status and Upgrade rest on, with replies as the device
 * stand-in writes them.
 */
public class NPSHCommandInterpreterTest
{
    final NPSHCommandInterpreter npsh = new NPSHCommandInterpreter();

    /**
     * Key: value lines; name becomes the description, and the module line, which lists netbios,
     * decides whether NetBIOS counts as enabled.
     */
    static final String SYSINFO = "name: Accounting print server\ncontact: Dana Whitfield x2214\n"
        + "location: Building A, 2nd floor copy room\nversion: 5.2.14\ncompiled: Mar 18 2003 14:02:51\n"
        + "checksum: 7c3e\nmodule: tcpip netbios lpd http snmp\n";
    /**
     * An interface table whose OPTS value rb turns on RARP and BOOTP, then a routing table where
     * the default route gives the default gateway and each other route becomes a gateway entry.
     */
    static final String TCPIP = "IFNUM ADDRESS         MASK            BCAST           OPTS\n"
        + "1     127.0.0.10      255.0.0.0       127.255.255.255 rb\n"
        + "OPTIONS:\n  r=rarp b=bootp d=dhcp\n-- TCP/IP ROUTING TABLE --\n"
        + "DESTINATION     MASK            GATEWAY         METRIC\n"
        + "default         0.0.0.0         127.0.0.1       1\n"
        + "10.20.0.0       255.255.0.0     127.0.0.1       1\n";
    /**
     * The print server section's name sets the administration name, and the Microsoft networks
     * section gives the workgroup.
     */
    static final String PSERVER = "-- PRINT SERVER --\nname: NP2200_ACCT\n-- MICROSOFT NETWORKS --\nworkgroup: ACCOUNTING\n";

    @Test
    public void routingTableGivesTheDefaultGatewayAndTheOtherRoutes() throws Exception
    {
        CommandSet.ConfigurationSettings s = npsh.parseGetConfigurationSettingsReply(replies(SYSINFO, TCPIP, PSERVER), 0);
        CommandSet.ConfigurationSettings.NetworkConfigurationSettings.TCPIPNetworkConfigurationSettings tcpip =
            s.networkConfiguration.tcpipConfiguration;
        assertEquals("127.0.0.10", tcpip.ipAddress.toString());
        assertEquals("255.0.0.0", tcpip.subnetMask.toString());
        // OPTS rb lacks d, so DHCP is off, yet supportsDHCP is still true.
        assertTrue(tcpip.enableRARP && tcpip.enableBOOTP && !tcpip.enableDHCP && tcpip.supportsDHCP);
        assertEquals("127.0.0.1", tcpip.defaultGateway.toString());
        assertEquals(1, tcpip.gateways.getNumElements());
        assertEquals("10.20.0.0", tcpip.gateways.getSubnet(0).netid.toString());
        assertEquals("255.255.0.0", tcpip.gateways.getSubnet(0).mask.toString());
        assertEquals("127.0.0.1", tcpip.gateways.getSubnet(0).defaultGateway.toString());
        assertEquals("ACCOUNTING", s.networkConfiguration.netbiosConfiguration.workgroup);
        assertTrue("netbios is in the modules", s.networkConfiguration.netbiosConfiguration.isEnabled);

        // saving the TCP/IP tab unchanged keeps the routes as they are
        tcpip.settingsModified = true;
        tcpip.currentGateways = new SubnetInfoList();
        tcpip.currentGateways.addSubnet(tcpip.gateways.getSubnet(0));
        List<String> sent = texts(npsh.createSetConfigurationSettingsRequest(s));
        // The default gateway is written again as a route add with metric 1, and the unchanged
        // route produces no route del.
        assertTrue(sent.toString(), sent.contains("store tcpip route add default 127.0.0.1 1"));
        assertFalse(sent.toString(), sent.toString().contains("route del"));

        // Without a default line, the default gateway comes back as the null address while the
        // other route is still read.
        String noDefaultRoute = TCPIP.replace("default         0.0.0.0         127.0.0.1       1\n", "");
        tcpip = npsh.parseGetConfigurationSettingsReply(replies(SYSINFO, noDefaultRoute, PSERVER), 0).networkConfiguration.tcpipConfiguration;
        assertTrue(tcpip.defaultGateway.isNullAddr());
        assertEquals(1, tcpip.gateways.getNumElements());
    }

    @Test
    public void sysinfoAndIfcGiveTheFirmwareDetails() throws Exception
    {
        // Three replies: the model name on its own, sysinfo, and an interface table whose HWADDR
        // column gives the hardware address.
        CommandSet.AboutDeviceSettings about = npsh.parseGetAboutDeviceSettingsReply(
            replies("NP-2200\n", SYSINFO, "IFNUM  HWADDR             TYPE\n1      00:80:72:1a:20:01  ethernet\n"), 0);
        assertEquals("NP-2200", about.model);
        assertEquals("00:80:72:1a:20:01", about.hwAddress.toString());
        assertEquals("5.2.14", about.version);
        assertEquals("Mar 18 2003 14:02:51", about.compiledDate);
        assertEquals("7c3e", about.checksum);
        assertEquals("Accounting print server", about.description);
        assertEquals("Building A, 2nd floor copy room", about.location);
        assertEquals("Dana Whitfield x2214", about.contact);

        CommandSet.ConfigurationSettings s = npsh.parseGetConfigurationSettingsReply(replies(SYSINFO, TCPIP, PSERVER), 0);
        assertEquals("the print server name is the name, sysinfo's the description",
            "NP2200_ACCT", s.administrationConfiguration.name);
        assertEquals("Accounting print server", s.administrationConfiguration.description);
    }

    @Test
    public void lpstatGivesEachPortWithItsActiveAndQueuedJobs() throws Exception
    {
        // Two port sections: PRN1 has two LCD lines, an active job with indented lines and two
        // queued rows; COM1 has LCD lines only.
        String lpstat = "-- PRN1 --\nstatus: online busy\ninterface: parallel (IEEE 1284 ECP)\ncontrol: normal\n"
            + "printer lcd: 00 READY\nprinter lcd: TRAY 2 LETTER\njob: 231\n   user: dwhitfield\n   name: Q3-ledger.ps\n"
            + "   size: 482133 bytes\n   sent: 120832 bytes\nQUEUED JOBS:\nID    USER              SIZE  NAME\n"
            + "232   mkowalski        20480  invoice-0419.pcl\n233   dwhitfield        1024  memo.txt\n"
            + "-- COM1 --\nstatus: offline \ninterface: serial 9600 8N1\ncontrol: xon/xoff\n"
            + "printer lcd: OFFLINE\nprinter lcd: PRESS ONLINE\n";
        CommandSet.StatusSettings.IOPortStatusSettings[] ports = npsh.parseGetIOPortsStatusSettingsReply(replies(lpstat), 0);
        assertEquals(2, ports.length);
        assertEquals("online busy", ports[0].status);
        // Each printer lcd line becomes one line of printerLCD, in reply order.
        assertEquals("00 READY\nTRAY 2 LETTER", ports[0].printerLCD);
        // The job text is the job line followed by each indented line with its indent removed,
        // joined by newlines; job: 231 becomes " job: 231" with a leading space.
        assertEquals(" job: 231\nuser: dwhitfield\nname: Q3-ledger.ps\nsize: 482133 bytes\nsent: 120832 bytes", ports[0].activeJob);
        assertEquals(2, ports[0].queuedJobs.length);
        // Queued rows are kept as whole lines with their spacing, and the ID USER SIZE NAME header
        // is not counted as a job.
        assertEquals("233   dwhitfield        1024  memo.txt", ports[0].queuedJobs[1]);
        assertEquals("offline ", ports[1].status);
        assertEquals("serial 9600 8N1", ports[1].portInterface);
        // A port without a job line has a null activeJob but a non-null, empty queue array.
        assertEquals(null, ports[1].activeJob);
        assertEquals(0, ports[1].queuedJobs.length);
        // One port is online busy and the other offline, so at least one port works but not all of
        // them.
        assertTrue(npsh.isAtLeastOneIOPortWorking(replies(lpstat), 0));
        assertFalse(npsh.areAllIOPortsWorking(replies(lpstat), 0));
    }

    @Test
    public void jobLinesWithoutALabelDoNotStopTheLpstatParse() throws Exception
    {
        // Holds a job line without a label, (2 of 3 copies), and a blank indented line, followed
        // by an empty queue and a second port.
        String lpstat = "-- PRN1 --\nstatus: online busy\njob: 231\n   name: Q3-ledger.ps\n   (2 of 3 copies)\n   \n"
            + "QUEUED JOBS:\nID    USER              SIZE  NAME\n-- PRN2 --\nstatus: offline \n";
        CommandSet.StatusSettings.IOPortStatusSettings[] ports = npsh.parseGetIOPortsStatusSettingsReply(replies(lpstat), 0);
        assertEquals(2, ports.length);
        // The unlabelled line is kept in the job text, and parsing goes on to read the second
        // port.
        assertTrue(ports[0].activeJob, ports[0].activeJob.contains("name: Q3-ledger.ps\n") && ports[0].activeJob.contains("(2 of 3 copies)"));
        assertEquals("offline ", ports[1].status);
    }

    @Test
    public void aRefusedCommandFailsThePasswordOrSettingsChange()
    {
        try
        {
            // An error: line in the first reply turns into a MicroplexException with a fixed
            // message about the user name.
            npsh.parseSetPasswordReply(replies("error: unknown user admin\n", ""), 0);
            fail("a refused passwd command is a failure");
        }
        catch (MicroplexException e)
        {
            assertEquals("Failure to set the user password, is the user name valid?", e.getMessage());
        }
        try
        {
            // An error in the middle reply of three still fails the whole set request.
            npsh.parseSetConfigurationSettingsReply(replies("", "error: permission denied, only root may set\n", ""), 0);
            fail("a refused set command is a failure");
        }
        catch (MicroplexException e)
        {
            assertTrue(e.getMessage().startsWith("An internal npsh command failed"));
        }
    }

    /**
     * One byte array per reply; ISO-8859-1 maps each character to one byte.
     */
    static byte[][] replies(String... texts)
    {
        byte[][] r = new byte[texts.length][];
        for (int i = 0; i < texts.length; i++)
            r[i] = texts[i].getBytes(StandardCharsets.ISO_8859_1);
        return r;
    }

    /**
     * Trimming lets tests compare commands without surrounding whitespace such as line ends.
     */
    static List<String> texts(byte[][] commands)
    {
        List<String> l = new ArrayList<>();
        for (byte[] c : commands)
            l.add(new String(c, StandardCharsets.ISO_8859_1).trim());
        return l;
    }
}
