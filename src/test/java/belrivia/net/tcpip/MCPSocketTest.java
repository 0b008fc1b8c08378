/*
 * Tests MCPSocket port monitoring against the devices Ui.devices starts before each test. Each
 * test builds DeviceInfo entries with device(), starts monitoring and polls until a status
 * changes. After every test, monitoring is stopped if it is still running, so no polling outlives
 * the test.
 */
package belrivia.net.tcpip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import belrivia.devices.DeviceInfo;
import belrivia.devices.DeviceInfoList;
import belrivia.devices.ModelInfo;
import belrivia.net.MCPDataInterpreter;
import belrivia.testing.Ui;

/**
 * MCP port monitoring (MCPSocket.startMonitoring) against the device stand-in: status 4 when the
 * ports work, 5 when they do not.
 */
public class MCPSocketTest
{
    /**
     * Bits of the ModelInfo type byte; PRINT | FRAME (0x03) marks a unit with both printer ports
     * and cameras.
     */
    static final byte PRINT = 0x01, FRAME = 0x02;

    MCPSocket socket = new MCPSocket();

    @Before
    public void startDevices() throws Exception
    {
        Ui.devices();
    }

    @After
    public void stopMonitoring()
    {
        if (socket.isMonitoring())
            socket.stopMonitoring();
    }

    @Test
    public void aDeviceWithAnotherOpTypeIsSkippedAndTheOthersArePolled() throws Exception
    {
        DeviceInfo other = device("127.0.0.10", 6010, PRINT), kx40 = device("127.0.0.13", 6013, PRINT);
        // Moving this entry off op type 3 marks it as one that monitoring skips. The test then
        // only needs the second entry to reach status 4.
        other.opVersion.opType = 4;
        socket.startMonitoring(false, new DeviceInfo[] {other, kx40}, 500, new DeviceInfoList(null));
        Ui.waitUntil("the second device polled", () -> kx40.status == 4);
    }

    @Test
    public void aPrintAndFrameServerIsJudgedOnItsPrinterAndItsCameraReplies() throws Exception
    {
        // The KX-40's one printer port is online and it has no camera; the NE-200's cameras work
        // and it has no printer port.
        DeviceInfo kx40 = device("127.0.0.13", 6013, (byte) (PRINT | FRAME));
        // The first argument is true here and false below. With true, the KX-40's missing camera
        // gives status 5; with false, the NE-200's working cameras give 4. This matches the wait
        // messages "all ports must work" and "one port must work".
        socket.startMonitoring(true, new DeviceInfo[] {kx40}, 500, new DeviceInfoList(null));
        Ui.waitUntil("all ports must work: not working", () -> kx40.status == 5);
        // Monitoring is stopped before the same socket starts again with other arguments.
        socket.stopMonitoring();

        DeviceInfo ne200 = device("127.0.0.12", 6012, (byte) (PRINT | FRAME));
        socket.startMonitoring(false, new DeviceInfo[] {ne200}, 500, new DeviceInfoList(null));
        Ui.waitUntil("one port must work: working", () -> ne200.status == 4);
    }

    static DeviceInfo device(String ip, int mcpPort, byte type) throws Exception
    {
        DeviceInfo d = new DeviceInfo();
        d.ipAddress = new IPAddress(ip);
        d.mcpPort = mcpPort;
        d.opVersion = new MCPDataInterpreter.MCPOpVersion();
        // Op type 3 is the value the first test changes to have a device skipped.
        d.opVersion.opType = 3;
        d.modelInfo = new ModelInfo("test", type);
        return d;
    }
}
