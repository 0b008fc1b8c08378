package belrivia.net.tcpip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;

import belrivia.devices.DeviceInfo;
import belrivia.devices.DeviceInfoList;
import belrivia.devices.DeviceStatus;
import belrivia.devices.ModelInfo;
import belrivia.devices.ModelInfoList;
import belrivia.error.MicroplexException;
import belrivia.net.EthernetAddress;
import belrivia.net.MCPDataInterpreter;
import belrivia.util.Timer;
import belrivia.util.TypeConversionUtils;
import belrivia.vendor.VendorInfo;

/**
 * This class enables Java to support the MDMP protocol. It supports the
 * following functions: Device Discovery, IP Address Assignment, and Device
 * Status Monitoring. Creating this object will not create any threads or begin
 * any network activity. The user must use the start* procedures, threads are
 * created and network activity occurs only after these procedures are called.
 * The stop* procedures stop the threads and stop the network activity.
 * <p>
 * While discovery is active the deviceList <code>addDevice</code> method will
 * be called as each device is found. The <code>deviceModified</code> method is
 * called by this class when the status of a monitored device changes.
 */

public class MDMPSocket implements UDPSocket.UDPPacketHandler {

    //////////////////////////////
    //-------------------- Constants

    private static final int IDLE_STATE = 0;
    private static final int DISCOVERY_STATE = 1;
    private static final int MONITOR_STATE = 2;
    private static final int ASSIGNONLY_STATE = 3;


    //////////////////////////////
    //-------------------- Globals

    private int state = IDLE_STATE; //-------------- Current state of this program
    private static final int DISCARD_PORT = 9; //---- Port to send requests to
    private static final int MTU = 1492; //---------- MTU for UDP packets
    private static final int HEADER_LEN = 36; //----- Length of MDMP header
    private static final int MAGIC_NUMBER_AND_VERSION = 0x807202; //- MDMP identifier
    private static final int PING_FLAG = 0x01; //---- PING option
    private UDPSocket udpSocket; //------------------ UDPSocket for sends & receives


    //////////////////////////////
    //-------------------- Monitor stuff

    private MDMPStatusThread monitorThread; //------ Thread & tools for monitoring
    private DeviceInfo[] devicesToMonitor;


    //////////////////////////////
    //-------------------- Assignment stuff

    private MDMPAddressAssignmentListener assignmentListener; //- Assignment tools & info
    private DeviceInfo deviceToAssign;


    //////////////////////////////
    //-------------------- Variables common to all dealings with the server's lists

    private DeviceInfoList deviceList; //----------- The current InfoLists
    private SubnetInfoList subnetList;
    private ModelInfoList modelList;

    private VendorInfo vendorInfo; //--------------- Info on the vendor name, this software will search for


    //////////////////////////////
    //-------------------- Errors

    private static final String DISCOVERY_FAIL = "Unable to discover units.";
    private static final String DISCOVERYSTOP_FAIL = "Unable to stop discovery.";
    private static final String MONITOR_FAIL = "Unable to monitor units.";
    private static final String MONITORSTOP_FAIL = "Unable to stop monitoring.";
    private static final String ALREADY_RUNNING = "Another operation is already running.";
    private static final String NOT_RUNNING = "This operation is not currently running.";
    private static final String CREATE_SOCKET_FAIL = "Failure to create MDMPSocket: ";
    private static final String SEND_FAIL = "Failure to send packet: ";
    private static final String ASSIGN_FAIL = "Failure to assign ip address: ";
    private static final String ASSIGNSTOP_FAIL = "Unable to stop ip address assignment.";


    //////////////////////////////
    //-------------------- Main Functions

    /**
     * Constructor main device class and list of devices
     * This constructor will never create any threads or begin any network actvity. The user must
     * call one of the start* functions to being any activity.
     * @param deviceList the DeviceInfoList
     * @param subnetList the SubnetInfoList
     * @param modelList the ModelInfoList
     * @param vendorInfo the VendorInfo
     */
    public MDMPSocket(DeviceInfoList deviceList, SubnetInfoList subnetList, ModelInfoList modelList, VendorInfo vendorInfo) {
        this.deviceList = deviceList;
        this.subnetList = subnetList;
        this.modelList = modelList;
        this.vendorInfo = vendorInfo;
    }


    /**
     * This function is for internal use only, it is called as each UDP packet is received
     * (actually received by the UDP listener thread, which called this method).
     * @param packet the DatagramPacket
     */
    public synchronized void addPacket(DatagramPacket packet) {
        //+++++STRIP THE MDMP PACKET
        byte[] data = packet.getData(); //- Work with the raw data
        // The first four bytes must carry the MDMP magic number and version; anything else on the
        // port is dropped before any field is read.
        if (TypeConversionUtils.bytesToInt(data, 0, 4) != MAGIC_NUMBER_AND_VERSION) { //- Is this an MDMP Packet?
            return; //- No? Exit.
        }
        // Reply header layout, 36 bytes: magic 0-3, flags 4-5, ethernet 6-11, sender IP 12-15, UDP
        // port 16-17, subnet gateway 18-21, MCP port 22-23, IP 24-27, mask 28-31, gateway 32-35.
        int flags = TypeConversionUtils.bytesToInt(data, 4, 2); //- Yes? Grab the flags field
        // Monitoring uses only the ping flag and the ethernet address; no other field of the reply
        // is parsed in this state.
        if (state == MONITOR_STATE) { //- Two pathways, depending on the state of the program
            if ((flags & PING_FLAG) != PING_FLAG) { //- While monitoring, only ping replies matter
                return;
            }
            EthernetAddress ethAddr = new EthernetAddress(data, 6); //- Pull off the ethernet address
            DeviceInfo devInfo = null;
            // Only a reply from the device now being polled counts. It wakes the status thread
            // early instead of waiting out the reply timer.
            if (monitorThread.getCurrentDevice().ethernetAddress.equals(ethAddr)) { //- Is this the device currently polled?
                devInfo = monitorThread.getCurrentDevice(); //- Yes it is, set the devInfo pointer
                monitorThread.setReplyReceived(true); //- ...and notify the thread, the device replied.
            }
            if (devInfo == null) { //- The reply came from some other device
                return;
            }
            // Status 2 marks a monitored device with an address that answered the ping. A device
            // with no address stays at 0. The lock matches the one the status thread and
            // stopMonitoring take on the same object.
            synchronized (devInfo) {
                if (devInfo.ipAddress.isNullAddr()) { //- If the device does not have an IP address
                    devInfo.status = DeviceStatus.UNCONFIGURED_STATE;
                } else {
                    devInfo.status = DeviceStatus.CONFIGURED_NET_OK_STATE;
                }
            }
            try {
                deviceList.deviceModified(devInfo); //- Record the change
            } catch (MicroplexException e) {
                e.printStackTrace();
            }
            return;
        }

        //+++++IT IS AN MDMP PACKET
        EthernetAddress ethAddr = new EthernetAddress(data, 6); //- Pull off the ethernet address
        DeviceInfo devInfo;

        // While an assignment is pending, a reply from the target device fills in the caller's own
        // DeviceInfo rather than a new one. The identity check below depends on this.
        if (assignmentListener != null && deviceToAssign.ethernetAddress.equals(ethAddr)) { //- If we are waiting for this device...
            devInfo = deviceToAssign; // devInfo will now be used in place of deviceToAssign
        } else {
            devInfo = new DeviceInfo(); // else create a new device
        }
        devInfo.ethernetAddress = ethAddr;
        // The subnet is looked up from the gateway field at offset 18. A reply whose subnet is not
        // in subnetList is dropped here, even an assignment reply.
        devInfo.subnetInfo = subnetList.searchList(new IPAddress(data, 18));
        if (devInfo.subnetInfo == null) {
            return;
        }
        devInfo.mcpPort = TypeConversionUtils.bytesToInt(data, 22, 2);
        devInfo.ipAddress = new IPAddress(data, 24); // pull off the ip address
        if (devInfo.ipAddress.toString().compareTo("255.255.255.255") == 0) {
            try {
                devInfo.ipAddress = new IPAddress(IPAddress.NULL_IPADDR); // translate to null address instead
            } catch (MicroplexException e) {
            }
        }
        devInfo.subnetMask = new IPAddress(data, 28); // pull off subnet mask
        devInfo.defaultGateway = new IPAddress(data, 32); // pull off default gateway
//+++Assignment reply received
        if (assignmentListener != null && devInfo == deviceToAssign) {
            deviceToAssign.status = DeviceStatus.CONFIGURED_NET_UNKNOWN_STATE;
            try {
                deviceList.addDevice(deviceToAssign);
                assignmentListener.addressAssigned();
            } catch (MicroplexException e) {
                e.printStackTrace();
            }
            return;
        }
//+++Discovery reply received
        MCPDataInterpreter.MCPDataPacket[] mcpData;
        try {
            // MCP data follows the 36-byte header. Its length comes from packet.getLength(), not the
            // buffer size, because the buffer is sized to the MTU.
            mcpData = MCPDataInterpreter.parseDataReply(data, HEADER_LEN, packet.getLength() - HEADER_LEN); //- Pull off the MCP parameters
            if (mcpData == null) {
                new Exception("Error - an MDMP packet was received with no mcp data").printStackTrace(); //- Hmmm, something is wrong
                return;
            }
            // A discovery reply must carry exactly two MCP items, matching the ping-and-unit-info
            // request sent by startDiscovery.
            if (mcpData.length != 2 && (state == DISCOVERY_STATE || state == ASSIGNONLY_STATE)) {
                new Exception("Error - an improper MDMP packet was received in discovery mode").printStackTrace(); //- Hmmm, something is wrong
                return;
            }
            for (int i = 0; i < mcpData.length; i++) {
                switch (mcpData[i].opType) {
                    case 1: {
                        MCPDataInterpreter.MCPOpVersion[] vInfo;
                        // The item is read as the ping reply. Of its version entries, only the one
                        // with opType 3 is kept.
                        vInfo = MCPDataInterpreter.parsePingReply(mcpData[i]);
                        for (int j = 0; j < vInfo.length; j++) {
                            if (vInfo[j].opType == 3) {
                                devInfo.opVersion = vInfo[j];
                            }
                        }
                        break;
                    }
                    case 2: {
                        MCPDataInterpreter.MCPUnitInfo uInfo;
                        // The item is read as the unit info reply. A missing vendor or product name
                        // drops the device, so it is never added to the list.
                        uInfo = MCPDataInterpreter.parseUnitInfoReply(mcpData[i]);
                        if (uInfo.vendorName == null) {
                            return;
                        }
                        // A vendor name of "any", in any case, turns off vendor filtering.
                        // Otherwise the vendor name must match, ignoring case.
                        if (!vendorInfo.vendorName.equalsIgnoreCase("any")) {
                            if (!uInfo.vendorName.equalsIgnoreCase(vendorInfo.vendorName)) {
                                return;
                            }
                        }
                        if (uInfo.productName == null) {
                            return;
                        }
                        // A model not yet listed is built from the reply's port and destination
                        // counts and added to modelList. Later devices of the same product and
                        // type then reuse it.
                        devInfo.modelInfo = modelList.searchList(uInfo.productName, uInfo.deviceType);
                        if (devInfo.modelInfo == null) {
                            ModelInfo mod = new ModelInfo(uInfo.productName, uInfo.deviceType);
                            if (mod.isPrintServer()) {
                                mod.printServerProperties.numPrnPorts = uInfo.numPrnPorts;
                                mod.printServerProperties.numComPorts = uInfo.numComPorts;
                                mod.printServerProperties.numDests = uInfo.numDests;
                                mod.printServerProperties.maxPServerEntries = uInfo.maxNovellPServers;
                                mod.printServerProperties.maxRPrinterEntries = uInfo.maxNovellRPrinters;
                            } else if (mod.isFrameServer()) {
                                mod.frameServerProperties.numCameraInputPorts = uInfo.numCameraInputPorts;
                            } else if (mod.isSniffer()) {
                                /*no properties for sniffer*/
                            } else if (mod.isISysServer()) {
                                mod.iSysProperties.numPrnPorts = uInfo.numPrnPorts;
                                mod.iSysProperties.numComPorts = uInfo.numComPorts;
                                mod.iSysProperties.numDests = uInfo.numDests;
                                mod.iSysProperties.maxPServerEntries = uInfo.maxNovellPServers;
                                mod.iSysProperties.maxRPrinterEntries = uInfo.maxNovellRPrinters;
                            } else if (mod.isFargoServer()) {
                                mod.FargoProperties.numPrnPorts = uInfo.numPrnPorts;
                                mod.FargoProperties.numComPorts = uInfo.numComPorts;
                                mod.FargoProperties.numDests = uInfo.numDests;
                            }
                            devInfo.modelInfo = mod;
                            modelList.addModel(mod);
                        }
                        devInfo.firmwareVersion = uInfo.productFirmwareVersion;
                        devInfo.serialNumber = uInfo.productSerialNumber;
                        devInfo.productWebPage = uInfo.productWebPage;
                        devInfo.location = uInfo.productLocation;
                        devInfo.protocolSupport = uInfo.protocolSupport;
                        devInfo.configurationHtmlPage = uInfo.configurationHtmlPage;
                        devInfo.statusHtmlPage = uInfo.statusHtmlPage;
                        devInfo.product_label = uInfo.productlabel;
                        break;
                    }
                    default:
                        new MicroplexException("The MCP OP used in the MDMP packet is not supported: " + Integer.toString(mcpData[i].opType)).printStackTrace();
                        break;
                }
            }

//+++++INCLUDE IN LIST
            if (devInfo.ipAddress.isNullAddr()) {
                devInfo.status = DeviceStatus.UNCONFIGURED_STATE;
            } else {
                devInfo.status = DeviceStatus.CONFIGURED_NET_UNKNOWN_STATE;
            }
            deviceList.addDevice(devInfo);
        } catch (MicroplexException e) {
            e.printStackTrace();
            return;
        }
    }


    //////////////////////////////
    //-------------------- Discovery Functions

    /**
     * Tells the driver to start discovering units
     * @param subnets the SubnetInfo[] to try to discover devices on
     */
    public void startDiscovery(SubnetInfo[] subnets) throws MicroplexException {
        // Discovery may start from idle or while an address-only assignment is pending. In the
        // assignment case the socket already exists and is shared.
        if ((state != IDLE_STATE) && (state != ASSIGNONLY_STATE)) {
            throw new MicroplexException(DISCOVERY_FAIL, ALREADY_RUNNING);
        }
        if (state != ASSIGNONLY_STATE) {
            try {
                udpSocket = new UDPSocket(this, MTU);
            } catch (SocketException e) {
                throw new MicroplexException(DISCOVERY_FAIL, CREATE_SOCKET_FAIL + e.getMessage());
            }
        }
        // The state is set before any packet goes out, so replies that arrive during the send loop
        // are handled as discovery replies.
        this.state = DISCOVERY_STATE;
        ////Set up a UDPPacket for broadcasting
        byte[] flags = new byte[4];
        flags[0] = MDMPSocket.PING_FLAG;
        flags[1] = 9;
        byte[] data = MCPDataInterpreter.createUnitInfoRequest(new byte[]{
                    6, 7, 9, 10, 11, 12, 13, 17, 18, 19, 20}, true);
        for (int i = 0; i < subnets.length; i++) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ////Add the MDMP header and send packet
            b.write(TypeConversionUtils.intToBytes(MAGIC_NUMBER_AND_VERSION, 4), 0, 4); //- Write magic number to the packet
            // These eight bytes fill the flags field (two zero bytes) and the six-byte ethernet
            // field of the request header.
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x80);
            b.write(0x72);
            b.write(0xFF);
            b.write(0xFF);
            b.write(0xFF);
            try {
                b.write(InetAddress.getLocalHost().getAddress(), 0, 4); //- Write IP address to the packet
            } catch (java.io.IOException e) {
                this.stopDiscovery();
                throw new MicroplexException(DISCOVERY_FAIL + e.getMessage());
            }
            // The local port tells devices where to send replies. The gateway then lands at offset
            // 18, where addPacket later reads it back to find the subnet.
            b.write(TypeConversionUtils.intToBytes(udpSocket.getLocalPort(), 2), 0, 2); //- And write UDP port to the packet
            b.write(subnets[i].defaultGateway.getBytes(), 0, 4);
            // Zero MCP port, then a zero IP at offset 24, the subnet mask at offset 28, and a zero
            // gateway at 32. This completes the 36-byte header.
            b.write(0x00);
            b.write(0x00);
            b.write(new byte[]{
                0, 0, 0, 0
            }, 0, 4);
            b.write(subnets[i].mask.getBytes(), 0, 4);
            b.write(new byte[]{
                0, 0, 0, 0
            }, 0, 4);
            b.write(flags, 0, flags.length);
            b.write(data, 0, data.length);
            byte[] d = b.toByteArray();
            try {
                // One directed broadcast is sent per subnet, to the discard port. A send failure
                // stops discovery before the exception is raised.
                udpSocket.send(d, d.length, subnets[i].netid.getDirectedBroadcastAddress(subnets[i].mask), DISCARD_PORT); // send the packet
            } catch (IOException e) {
                this.stopDiscovery();
                throw new MicroplexException(DISCOVERY_FAIL + e.getMessage());
            }
        }
    }

    /**
     * Tells the driver to stop looking for device replies all together
     */
    public void stopDiscovery() throws MicroplexException {
        // Stopping is only allowed in discovery state. A pending assignment that shares the socket
        // loses it too, because the state returns to idle.
        if (state != DISCOVERY_STATE) {
            throw new MicroplexException(DISCOVERYSTOP_FAIL, NOT_RUNNING);
        }
        if (udpSocket != null) {
            udpSocket.close(); //- Stop the listener and free its port
        }
        udpSocket = null; //- Destroy the UDPSocket
        state = IDLE_STATE;
    }


    /**
     * Lets a user know if the driver is discovery mode
     */
    public boolean isDiscovering() {
        if (state != DISCOVERY_STATE) {
            return false;
        }
        return true;
    }


    //////////////////////////////
    //-------------------- Monitor functions

    /**
     * Tells the driver to start the cyclic monitoring of the device
     * @param devices the DeviceInfo[] containing the devices to monitor
     * @param period the length of the period, in mS, between poll packets
     */
    public void startMonitoring(DeviceInfo[] devices, long period) throws MicroplexException {
        // An empty device array returns without touching the state or creating a socket.
        if (devices.length == 0) {
            return;
        }
        if (state != IDLE_STATE) {
            throw new MicroplexException(MONITOR_FAIL, ALREADY_RUNNING);
        }
        try {
            udpSocket = new UDPSocket(this, MTU);
        } catch (SocketException e) {
            throw new MicroplexException(MONITOR_FAIL, CREATE_SOCKET_FAIL + e.getMessage());
        }
        this.state = MONITOR_STATE;
        this.devicesToMonitor = devices;
        // The status thread starts itself in its constructor, so polling begins as soon as the
        // state and device list are set.
        monitorThread = new MDMPStatusThread(this.devicesToMonitor, period, this.deviceList, udpSocket.getLocalPort());
    }


    /**
     * Tells the driver to stop monitoring the units
     */
    public void stopMonitoring() throws MicroplexException {
        if (state != MONITOR_STATE) {
            throw new MicroplexException(MONITORSTOP_FAIL, NOT_RUNNING);
        }
        if (udpSocket != null) {
            udpSocket.close(); //- Stop the listener and free its port
        }
        udpSocket = null; //- Destroy socket
        monitorThread.shutDown(); //- Tell the helper to stop...
        monitorThread = null; //- ...and drop it
        // After monitoring ends, each device falls back to the discovery-style status (1 with an
        // address, 0 without) and the list is notified.
        for (int i = 0; i < devicesToMonitor.length; i++) {
            synchronized (devicesToMonitor[i]) {
                if (devicesToMonitor[i].ipAddress.isNullAddr()) {
                    devicesToMonitor[i].status = DeviceStatus.UNCONFIGURED_STATE;
                } else {
                    devicesToMonitor[i].status = DeviceStatus.CONFIGURED_NET_UNKNOWN_STATE;
                }
            }
            try {
                deviceList.deviceModified(devicesToMonitor[i]);
            } catch (MicroplexException e) {
                e.printStackTrace();
            }
        }
        devicesToMonitor = null;
        state = IDLE_STATE; //- Set the state
    }


    /**
     * Lets a user know if the driver is monitoring
     */
    public boolean isMonitoring() {
        if (state != MONITOR_STATE) {
            return false;
        }
        return true;
    }


    //---------------Implements a thread to ping and monitor devices
    /**
     * This is the class that actually monitors the device
     */
    public static class MDMPStatusThread extends Thread implements Timer.TimerEventListener {

        //////////////////////////////
        //-------------------- Constants

        private static final int REPLY_WAIT_TIME = 2000;

        //////////////////////////////
        //-------------------- Globals

        private DeviceInfo[] devicesToMonitor;
        /**
         * Stays -1 until run() selects the first device.
         */
        private int currentDeviceIndex = -1;
        private boolean replyReceived = false;
        private long pollTime;
        private Timer replyTimer;
        private int udpSocketNumber;
        private boolean stopped = false;
        private DeviceInfoList deviceList;


        //////////////////////////////
        //-------------------- Main functions

        /**
         * Creates the monitor thread and starts it
         * @param devices All devices to monitor
         * @param period the length of the period, in mS, between poll packets
         * @param list the current DeviceInfoList
         * @param udpSocketNumber the associated UDP socket number
         */
        public MDMPStatusThread(DeviceInfo[] devices, long period, DeviceInfoList list, int udpSocketNumber) {
            super("MDMP Monitor Thread");
            devicesToMonitor = devices;
            currentDeviceIndex = -1;
            pollTime = period;
            replyTimer = null;
            this.deviceList = list;
            this.udpSocketNumber = udpSocketNumber;
            start(); //- Start this thread
        }


        //-------------------- "Private" Functions
        /**
         * For internal use only.
         * Lets the MDMPStatusThread know that the device currently polled replied.
         * It is called from MDMPSocket.addPacket.
         */
        public synchronized void setReplyReceived(boolean received) {
            // A true value also cancels the pending reply timer and wakes the thread waiting in
            // run(). A false value only clears the flag. The monitor is free only while run()
            // waits, so a reply cannot come before the wait and be lost.
            replyReceived = received; //- set the flag
            if (received == true) { //- if true
                if (replyTimer != null) {
                    replyTimer.cancel(); //- cancel timer
                    this.notify(); //- and wake main thread
                }
            }
        }


        /**
         * The following function supplies the current DeviceInfo to the
         * MDMPSocket method which gets device replies.
         */
        public DeviceInfo getCurrentDevice() {
            return devicesToMonitor[currentDeviceIndex]; //- return the current device
        }


        /**
         * Tells the thread to shut down.
         */
        public void shutDown() {
            stopped = true; //- Set the thread to stopped
        }


        /**
         * This is called when the timer attached to this thread times out
         */
        public synchronized void timeup() {
            this.notify(); //- Wake the thread to get things moving along...
        }


        /**
         * Thread's main loop -- loops through the devices,
         * sending packets and waiting for replies
         */
        public synchronized void run() {
            // The ping packet is built once. Per device, only the ethernet address (offset 6),
            // gateway (offset 18) and mask (offset 24) are overwritten before each send.
            ByteArrayOutputStream b = new ByteArrayOutputStream();

            ////Standard MDMP stuff
            b.write(TypeConversionUtils.intToBytes(MAGIC_NUMBER_AND_VERSION, 4), 0, 4); //- Write magic number
            // Header here is 32 bytes: magic 4, ping flag 2, ethernet 6, IP 4, port 2, then 14
            // zero bytes. The 4 flag bytes bring the packet to 36 bytes with no MCP data.
            b.write(TypeConversionUtils.intToBytes(MDMPSocket.PING_FLAG, 2), 0, 2); //- Write ping option
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            try {
                b.write(InetAddress.getLocalHost().getAddress(), 0, 4); //- Write IP address
            } catch (java.io.IOException e) {
                e.printStackTrace();
                return;
            }
            b.write(TypeConversionUtils.intToBytes(udpSocketNumber, 2), 0, 2); //- Write UDP port

            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);
            b.write(0x00);

            byte[] flags = new byte[4];
            flags[0] = MDMPSocket.PING_FLAG;
            flags[1] = 11;
            b.write(flags, 0, flags.length);
            byte[] d = b.toByteArray();

            while (!stopped) {
                for (int i = 0; i < devicesToMonitor.length && !stopped; i++) {
                    currentDeviceIndex = i;
                    System.arraycopy(devicesToMonitor[currentDeviceIndex].ethernetAddress.getBytes(), 0, d, 6, 6);
                    System.arraycopy(devicesToMonitor[currentDeviceIndex].subnetInfo.defaultGateway.getBytes(), 0, d, 18, 4);
                    System.arraycopy(devicesToMonitor[currentDeviceIndex].subnetInfo.mask.getBytes(), 0, d, 24, 4);
                    try {
                        // Pings go to the device's own unicast address, so a device with no IP
                        // gets a ping to the null address.
                        UDPSocket.send(d, d.length, devicesToMonitor[currentDeviceIndex].ipAddress.getInetAddress(), DISCARD_PORT);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Wait until the device replies or the timer runs out
                    replyTimer = new Timer(this, REPLY_WAIT_TIME);
                    replyTimer.start();
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                    }

                    // shutDown only sets a flag. It is seen here after the next wake-up or in the
                    // loop conditions.
                    if (stopped) {
                        break;
                    }
                    // No reply within the wait marks the device status 3 if it has an address,
                    // else 0. The list is told either way.
                    if (!replyReceived) {
                        synchronized (devicesToMonitor[currentDeviceIndex]) {
                            if (devicesToMonitor[currentDeviceIndex].ipAddress.isNullAddr()) {
                                devicesToMonitor[currentDeviceIndex].status = DeviceStatus.UNCONFIGURED_STATE;
                            } else {
                                devicesToMonitor[currentDeviceIndex].status = DeviceStatus.CONFIGURED_NET_ERROR_STATE;
                            }
                        }
                        try {
                            deviceList.deviceModified(devicesToMonitor[currentDeviceIndex]);
                        } catch (MicroplexException e) {
                            e.printStackTrace();
                        }
                    }

                    // The flag is cleared before the next device so a late reply from the previous
                    // one does not count for it.
                    setReplyReceived(false);
                    replyTimer = null;
                }
                ////Sleep for a bit and then do it again
                if (stopped) {
                    return;
                }
                try {
                    // wait releases this thread's monitor and sleeps for the poll period between
                    // full passes over the device list.
                    this.wait(pollTime);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    //////////////////////////////
    //-------------------- Assignment functions

    public static interface MDMPAddressAssignmentListener {

        public void addressAssigned(); //------------ How event signalled to caller
    }


    /**
     * Tells the driver to attempt to assign an address to the device
     * @param device the DeviceInfo for the device to assign
     * @param listener the MDMPAddressAssignmentListener
     */
    public void assignAddress(DeviceInfo device, MDMPAddressAssignmentListener listener) throws MicroplexException {
        // Assignment is allowed from idle or during discovery. Only from idle does it open its own
        // socket and enter ASSIGNONLY_STATE; during discovery the state stays as it is.
        if (state != IDLE_STATE && state != DISCOVERY_STATE) {
            throw new MicroplexException(ASSIGN_FAIL, ALREADY_RUNNING);
        }
        // These are set before sending, so a reply that arrives right away is matched in
        // addPacket.
        deviceToAssign = device;
        assignmentListener = listener;
        if (udpSocket == null) {
            try {
                udpSocket = new UDPSocket(this, MTU);
            } catch (SocketException e) {
                throw new MicroplexException(ASSIGN_FAIL, CREATE_SOCKET_FAIL + e.getMessage());
            }
            this.state = ASSIGNONLY_STATE;
        }

        ////Standard MDMP stuff
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Assignment header, 36 bytes with no MCP data: magic, zero flags, target ethernet, local
        // IP and port, subnet gateway, two zero bytes, then the new IP, mask and gateway at
        // offsets 24, 28 and 32.
        b.write(TypeConversionUtils.intToBytes(MAGIC_NUMBER_AND_VERSION, 4), 0, 4); //- Write magic number
        b.write(0x00);
        b.write(0x00);
        b.write(device.ethernetAddress.getBytes(), 0, 6); //- Write ethernet Address
        try {
            b.write(InetAddress.getLocalHost().getAddress(), 0, 4); //- Write IP address
        } catch (java.io.IOException e) {
            // Only an assignment that opened its own socket is torn down on failure. A discovery
            // in progress keeps running.
            if (state == ASSIGNONLY_STATE) {
                this.stopAssignment();
            }
            throw new MicroplexException(ASSIGN_FAIL + e.getMessage());
        }
        b.write(TypeConversionUtils.intToBytes(udpSocket.getLocalPort(), 2), 0, 2); //- Write UDP port
        b.write(device.subnetInfo.defaultGateway.getBytes(), 0, 4);
        b.write(0x00);
        b.write(0x00);
        b.write(device.ipAddress.getBytes(), 0, 4); //- Write assigned IP address
        b.write(device.subnetMask.getBytes(), 0, 4); //- Write assigned Subnet mask
        b.write(device.defaultGateway.getBytes(), 0, 4); //- Write assigned Gateway
        byte[] d = b.toByteArray();
        try {
            // The request is broadcast on the device's subnet, because the device may not yet have
            // a reachable address.
            UDPSocket.send(d, d.length, device.subnetInfo.netid.getDirectedBroadcastAddress(device.subnetInfo.mask), DISCARD_PORT);
        } catch (IOException e) {
            if (state == ASSIGNONLY_STATE) {
                this.stopAssignment();
            }
            throw new MicroplexException(ASSIGN_FAIL + e.getMessage());
        }
    }


    /**
     * Tells the driver to stop the assignment process
     */
    public void stopAssignment() throws MicroplexException {
        if (state != DISCOVERY_STATE && state != ASSIGNONLY_STATE) {
            throw new MicroplexException(ASSIGNSTOP_FAIL, NOT_RUNNING);
        }
        assignmentListener = null;
        deviceToAssign = null;
        // During discovery the socket and state belong to discovery and are left alone. Only the
        // pending assignment is cleared.
        if (state != DISCOVERY_STATE) {
            udpSocket.close();
            udpSocket = null;
            state = IDLE_STATE;
        }
    }
}
