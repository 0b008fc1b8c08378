// STAND-IN for the real Belrivia network devices (print servers, frame servers, sniffers) and
// for another vendor's unit on the same network; it is not part of the product.
// It plays the devices of a devices file (stubs/devices/devices.txt) on loopback addresses only:
//   UDP 0.0.0.0:9        MDMP discovery, IP assignment and ping, one socket for all devices;
//   TCP <device ip>:23   telnet (login, then NPSH commands), per configured device;
//   TCP <device ip>:MCP  MCP items carrying NPSH commands, per configured device.
// Wire layouts: those belrivia.net.MCPDataInterpreter builds and parses; units and replies: devices.txt.
//
// Run:   java -cp <classes> devices.DeviceStandIn [devices file]   (needs root for ports 9, 23)
//        console lines: silence <MAC> | wake <MAC> | list
// Tests: DeviceStandIn s = DeviceStandIn.start("stubs/devices/devices.txt"); ... s.stop();
package devices;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import belrivia.util.DataScrambler;

/**
 * One instance at a time is kept per JVM: start() creates it once, and stop() clears it so the
 * next start() builds a new one. Every device's telnet and MCP listeners are brought in line with
 * its silence, configuration and IP by syncListeners, always called with that device locked. A
 * daemon thread answers MDMP on the shared UDP socket, and each accepted TCP connection gets its
 * own thread. Telnet and MCP commands go through run(), which reopens the listeners when a command
 * changes the current IP. A reset is applied only after its reply is sent, and it drops that
 * device's connections.
 */
public class DeviceStandIn {

    private static final int MDMP_PORT = 9, TELNET_PORT = 23;
    private static final int HEADER_LEN = 36, MTU = 1492;
    private static final byte[] MAGIC = {0x00, (byte) 0x80, 0x72, 0x02};
    private static final byte[] ANY_DEVICE = {0x00, (byte) 0x80, 0x72, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    private static final int PAUSE_MS = 30; //- as a real network would, before answering UDP and MCP
    // MCP item flags (replies)
    private static final int LAST = 0x02, AUTH = 0x04, ROOT = 0x10, ERROR = 0x20;

    private static DeviceStandIn shared;

    private final List<Device> devices;
    private final DatagramSocket udp;
    private volatile boolean running = true;

    //////////////////////////////
    //-------------------- API for the program's tests and main

    /** Starts the stand-in, or returns the one already running in this JVM. */
    public static synchronized DeviceStandIn start(String devicesFile) throws IOException {
        if (shared == null) {
            shared = new DeviceStandIn(Device.load(Path.of(devicesFile)));
        }
        return shared;
    }

    /** Closes every socket; the next start() reads the devices file afresh. */
    public void stop() {
        synchronized (DeviceStandIn.class) {
            if (shared == this) {
                shared = null;
            }
        }
        running = false;
        udp.close();
        for (Device d : devices) {
            synchronized (d) {
                syncListeners(d, true);
            }
        }
        log("stopped");
    }

    /** A silent device answers nothing: no MDMP replies, and its telnet and MCP ports are closed. */
    public void setSilent(String mac, boolean silent) {
        Device d = device(mac);
        synchronized (d) {
            d.silent = silent;
            syncListeners(d, silent);
        }
        log(d, silent ? "silenced" : "awake");
    }

    /** The device's current IP address, "0.0.0.0" when it is not configured. */
    public String getIP(String mac) {
        Device d = device(mac);
        synchronized (d) {
            return d.ip();
        }
    }

    /** Runs an NPSH command as root, as over telnet (e.g. "list stored sysinfo"); returns its reply. */
    public String command(String mac, String npshCommand) {
        Device d = device(mac);
        String reply = run(d, npshCommand, "root", "api");
        if (d.resetPending) {
            reset(d);
        }
        return reply;
    }

    public static void main(String[] args) throws Exception {
        DeviceStandIn standIn = start(args.length > 0 ? args[0] : "stubs/devices/devices.txt");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String[] w = line.strip().split("\\s+");
            try {
                if (w.length == 2 && (w[0].equals("silence") || w[0].equals("wake"))) {
                    standIn.setSilent(w[1], w[0].equals("silence"));
                } else if (w[0].equals("list")) {
                    standIn.list();
                } else if (!w[0].isEmpty()) {
                    System.out.println("commands: silence <MAC> | wake <MAC> | list");
                }
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
        }
        Thread.currentThread().join(); //- no console (e.g. started with &): serve until killed
    }

    //////////////////////////////
    //-------------------- Start, devices, listeners

    private DeviceStandIn(List<Device> devices) throws IOException {
        this.devices = devices;
        udp = bind(() -> new DatagramSocket(new InetSocketAddress("0.0.0.0", MDMP_PORT)));
        for (Device d : devices) {
            synchronized (d) {
                syncListeners(d, false);
            }
        }
        thread("stand-in MDMP", this::serveUdp);
        log("stand-in devices started, MDMP on UDP 0.0.0.0:" + MDMP_PORT);
        list();
    }

    private void list() {
        for (Device d : devices) {
            synchronized (d) {
                log(d, String.format("%-9s %-10s %-15s MCP port %d%s", d.vendor, d.product,
                        d.configured() ? d.ip() : "(unconfigured)", d.mcpPort, d.silent ? "  SILENT" : ""));
            }
        }
    }

    private Device device(String mac) {
        String m = mac.toLowerCase().replace('-', ':');
        for (Device d : devices) {
            if (d.macText.equals(m)) {
                return d;
            }
        }
        throw new IllegalArgumentException("no device " + mac);
    }

    /**
     * Makes the device's telnet and MCP listeners match its state: open on its current IP while
     * the stand-in runs and the device is configured and not silent, closed otherwise. With
     * dropConnections its open connections are closed too. Call with the device locked.
     */
    private boolean syncListeners(Device d, boolean dropConnections) {
        if (dropConnections) {
            d.connections.forEach(DeviceStandIn::close);
            d.connections.clear();
        }
        String want = (running && !d.silent && d.configured()) ? d.ip() : null;
        if (Objects.equals(want, d.listeningIp)) {
            return true;
        }
        close(d.telnetListener);
        close(d.mcpListener);
        d.telnetListener = d.mcpListener = null;
        d.listeningIp = null;
        if (want == null) {
            return true;
        }
        try {
            d.telnetListener = listen(want, TELNET_PORT);
            d.mcpListener = listen(want, d.mcpPort);
        } catch (IOException e) {
            close(d.telnetListener);
            close(d.mcpListener);
            d.telnetListener = d.mcpListener = null;
            log(d, "cannot listen on " + want + ": " + e.getMessage());
            return false;
        }
        d.listeningIp = want;
        ServerSocket telnet = d.telnetListener, mcp = d.mcpListener;
        thread("stand-in telnet " + want, () -> accept(d, telnet, this::serveTelnet));
        thread("stand-in MCP " + want, () -> accept(d, mcp, this::serveMcp));
        return true;
    }

    private static ServerSocket listen(String ip, int port) throws IOException {
        return bind(() -> {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getByName(ip), port));
            return s;
        });
    }

    private interface Binder<T> {
        T bind() throws IOException;
    }

    /**
     * A socket closed while a thread waits in it is let go only when that thread has woken, so a
     * port closed just before (by stop() or a silence) is tried again for up to two seconds.
     */
    private static <T> T bind(Binder<T> binder) throws IOException {
        for (int tries = 1; ; tries++) {
            try {
                return binder.bind();
            } catch (BindException e) {
                if (tries == 70) {
                    throw e;
                }
                pause();
            }
        }
    }

    private interface Service {
        void serve(Device d, Socket s) throws IOException;
    }

    private void accept(Device d, ServerSocket listener, Service service) {
        while (true) {
            Socket s;
            try {
                s = listener.accept();
            } catch (IOException e) {
                return; //- listener closed
            }
            d.connections.add(s);
            thread("stand-in connection", () -> {
                try {
                    service.serve(d, s);
                } catch (IOException e) {
                    // peer gone or connection closed by a reset or silence
                } finally {
                    close(s);
                    d.connections.remove(s);
                }
            });
        }
    }

    /** The device restarts with its stored settings; all its connections drop. */
    private void reset(Device d) {
        synchronized (d) {
            d.reset();
            syncListeners(d, true);
            log(d, "reset: " + (d.configured() ? "now at " + d.ip() : "now unconfigured"));
        }
    }

    /** Runs one NPSH command for a connection; a changed current IP moves the listeners. */
    private String run(Device d, String command, String user, String via) {
        synchronized (d) {
            String ipBefore = d.ip();
            String reply = d.execute(command, user);
            String shown = command.strip().startsWith("set user passwd") ? "set user passwd ..." : command.strip();
            log(d, via + (user == null ? "" : " " + user) + ": " + shown
                    + (reply.startsWith("error") || reply.startsWith("(unknown") ? "  -> " + reply.strip() : ""));
            if (!d.resetPending && !d.ip().equals(ipBefore)) {
                syncListeners(d, false);
            }
            return reply;
        }
    }

    //////////////////////////////
    //-------------------- MDMP (UDP 9)

    private void serveUdp() {
        byte[] buf = new byte[2048];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
            } catch (IOException e) {
                continue; //- closed by stop()
            }
            byte[] request = Arrays.copyOf(p.getData(), p.getLength());
            pause();
            try {
                handleMdmp(request);
            } catch (RuntimeException e) {
                log("bad MDMP request: " + e);
            }
        }
    }

    private void handleMdmp(byte[] req) {
        if (req.length < HEADER_LEN || !Arrays.equals(Arrays.copyOf(req, 4), MAGIC)) {
            return;
        }
        String replyIp = ipText(req, 12);
        int replyPort = u16(req, 16);
        if ((req[12] & 255) != 127) {
            log("dropped an MDMP request: its reply address " + replyIp + " is not a loopback address");
            return;
        }
        boolean ping = (u16(req, 4) & 1) != 0;
        byte[] mac = Arrays.copyOfRange(req, 6, 12);
        boolean anyDevice = Arrays.equals(mac, ANY_DEVICE);
        for (Device d : devices) {
            if (!anyDevice && !Arrays.equals(mac, d.mac)) {
                continue;
            }
            byte[] reply = null;
            String what;
            synchronized (d) {
                if (d.silent) {
                    continue;
                }
                if (ping) {
                    what = "ping reply";
                    if (!anyDevice && d.configured()) {
                        reply = header(d, req, 1);
                    }
                } else if (req.length == HEADER_LEN) {
                    what = "assignment reply";
                    if (!anyDevice) {
                        reply = assign(d, req);
                    }
                } else {
                    what = "discovery reply";
                    reply = discovery(d, req);
                }
            }
            if (reply != null) {
                try {
                    udp.send(new DatagramPacket(reply, reply.length, InetAddress.getByName(replyIp), replyPort));
                    log(d, what + " to " + replyIp + ":" + replyPort);
                } catch (IOException e) {
                    log(d, what + " not sent: " + e.getMessage());
                }
            }
        }
    }

    /** Reply header: magic, flags, MAC, IP and port, echoed gateway, MCP port, IP, mask, gateway. */
    private static byte[] header(Device d, byte[] req, int flags) {
        ByteBuffer b = ByteBuffer.allocate(HEADER_LEN); //- big-endian
        b.put(MAGIC).putShort((short) flags).put(d.mac);
        b.put(ipBytes(d.ip())).putShort((short) MDMP_PORT);
        b.put(req, 18, 4);
        b.putShort((short) d.mcpPort);
        b.put(ipBytes(d.ip())).put(ipBytes(d.current.get("tcpip.mask"))).put(ipBytes(d.current.get("tcpip.gateway")));
        return b.array();
    }

    /** The header, then one reply item per request item: ping reply (opType 1), unit info (2). */
    private static byte[] discovery(Device d, byte[] req) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(header(d, req, 0));
        for (int pos = HEADER_LEN; pos + 4 <= req.length; ) {
            int op = req[pos] & 255, flags = req[pos + 1] & LAST, len = u16(req, pos + 2);
            if (pos + 4 + len > req.length) {
                break;
            }
            byte[] data = Arrays.copyOfRange(req, pos + 4, pos + 4 + len);
            pos += 4 + len;
            if (op == 1) {
                writeItem(out, 1, flags, d.opVersions());
            } else if (op == 2) {
                writeItem(out, 2, flags, d.unitInfo(data, MTU - out.size() - 4));
            }
        }
        return out.toByteArray();
    }

    /** Takes the new IP, mask and gateway (current and stored), listens there, then replies. */
    private byte[] assign(Device d, byte[] req) {
        String ip = ipText(req, 24), mask = ipText(req, 28), gateway = ipText(req, 32);
        if (!ip.equals("0.0.0.0") && !Device.isDeviceAddress(ip)) {
            log(d, "refused assignment of " + ip + ": stand-in devices live on 127.0.0.2 - 127.255.255.254");
            return null;
        }
        Map<String, String> oldCurrent = new LinkedHashMap<>(d.current), oldStored = new LinkedHashMap<>(d.stored);
        boolean moved = !ip.equals(d.ip());
        for (Map<String, String> s : List.of(d.current, d.stored)) {
            s.put("tcpip.addr", ip);
            s.put("tcpip.mask", mask);
            s.put("tcpip.gateway", gateway);
        }
        if (!syncListeners(d, moved)) {
            d.current = oldCurrent;
            d.stored = oldStored;
            syncListeners(d, false);
            return null;
        }
        log(d, "assigned " + ip + " mask " + mask + " gateway " + gateway);
        return header(d, req, 0);
    }

    //////////////////////////////
    //-------------------- MCP over TCP

    private record Item(int op, int flags, byte[] data) {}

    private void serveMcp(Device d, Socket s) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        OutputStream out = s.getOutputStream();
        List<Item> pending = new ArrayList<>();
        while (true) {
            int op = in.read();
            if (op < 0) {
                return;
            }
            int flags = in.readUnsignedByte();
            byte[] data = new byte[in.readUnsignedShort()];
            in.readFully(data);
            pending.add(new Item(op, flags, data));
            if ((flags & LAST) == 0) {
                continue; //- answer them all once the last item is in
            }
            pause();
            if (d.silent) {
                return;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            for (Item item : pending) {
                answer(d, item, reply);
            }
            pending.clear();
            try {
                out.write(reply.toByteArray());
                out.flush();
            } catch (IOException e) {
                log(d, "MCP: the peer left before the reply");
            }
            if (d.resetPending) {
                reset(d);
                return;
            }
        }
    }

    /** Writes the reply item for one request item. */
    private void answer(Device d, Item item, ByteArrayOutputStream out) {
        int last = item.flags & LAST;
        if (item.op == 1) {
            writeItem(out, 1, last, d.opVersions());
            return;
        }
        if (item.op == 2) {
            writeItem(out, 2, last, d.unitInfo(item.data, 65535));
            return;
        }
        if (item.op != 3) {
            writeItem(out, item.op, last | ERROR, latin1("unsupported MCP opType " + item.op));
            return;
        }
        int auth = item.flags & AUTH;
        ByteBuffer data = ByteBuffer.wrap(item.data);
        try {
            String user = null;
            if (auth != 0) {
                user = new String(field(data), StandardCharsets.ISO_8859_1);
                byte[] pw = field(data);
                DataScrambler.unscrambleData(pw, 0, pw.length);
                boolean ok;
                synchronized (d) {
                    ok = d.checkPassword(user, new String(pw, StandardCharsets.ISO_8859_1));
                }
                if (!ok) {
                    log(d, "MCP: refused user \"" + user + "\" (wrong user name or password)");
                    writeItem(out, 3, last | AUTH | ERROR, latin1("Invalid user name or password"));
                    return;
                }
            }
            if (auth != 0 && !data.hasRemaining()) {
                log(d, "MCP: " + user + " authenticated");
            }
            ByteArrayOutputStream results = new ByteArrayOutputStream();
            while (data.hasRemaining()) {
                byte[] cmd = new byte[data.getShort() & 0xFFFF];
                data.get(cmd);
                byte[] result = latin1(run(d, new String(cmd, StandardCharsets.ISO_8859_1), user, "MCP"));
                results.write(result.length >> 8);
                results.write(result.length);
                results.writeBytes(result);
            }
            writeItem(out, 3, last | auth | ("root".equals(user) ? ROOT : 0), results.toByteArray());
        } catch (BufferUnderflowException e) {
            writeItem(out, 3, last | auth | ERROR, latin1("malformed MCP request"));
        }
    }

    /** [length (1 byte)][bytes] */
    private static byte[] field(ByteBuffer b) {
        byte[] f = new byte[b.get() & 255];
        b.get(f);
        return f;
    }

    /** [opType][flags][length (2 bytes)][data] */
    private static void writeItem(ByteArrayOutputStream out, int op, int flags, byte[] data) {
        out.write(op);
        out.write(flags);
        out.write(data.length >> 8);
        out.write(data.length);
        out.writeBytes(data);
    }

    //////////////////////////////
    //-------------------- Telnet (TCP 23)

    private void serveTelnet(Device d, Socket s) throws IOException {
        LineReader in = new LineReader(s.getInputStream());
        OutputStream out = s.getOutputStream();
        write(out, "\r\n" + d.vendor + " " + d.product + " - " + d.banner + " Version " + d.firmware + "\r\n\r\n");
        String user = null;
        for (int tries = 0; user == null; tries++) {
            if (tries == 3) {
                return;
            }
            write(out, "login: ");
            String name = in.readLine();
            if (name == null) {
                return;
            }
            write(out, "Password: ");
            String password = in.readLine();
            if (password == null) {
                return;
            }
            synchronized (d) {
                if (d.checkPassword(name.strip(), password)) {
                    user = name.strip();
                }
            }
            if (user == null) {
                log(d, "telnet: refused user \"" + name.strip() + "\"");
                write(out, "\r\nLogin incorrect\r\n");
            }
        }
        log(d, "telnet: " + user + " logged in");
        String prompt = s.getLocalAddress().getHostAddress() + ":" + user + "> ";
        write(out, "\r\n" + prompt);
        for (String line; (line = in.readLine()) != null; ) {
            write(out, line + "\r\n"); //- echo
            String command = line.strip();
            if (command.equals("logout") || command.equals("exit") || command.equals("quit")) {
                return;
            }
            String reply = command.isEmpty() ? "" : run(d, command, user, "telnet");
            write(out, reply.replace("\n", "\r\n"));
            if (d.resetPending) {
                reset(d);
                return;
            }
            write(out, prompt);
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(latin1(text));
        out.flush();
    }

    /** Reads telnet lines ending in \r\0, \r\n, \r or \n, skipping option negotiation. */
    private static class LineReader {
        private final InputStream in;
        private boolean afterCR;

        LineReader(InputStream in) {
            this.in = new BufferedInputStream(in);
        }

        String readLine() throws IOException {
            StringBuilder b = new StringBuilder();
            for (int c; (c = in.read()) >= 0; ) {
                boolean skip = afterCR && (c == '\n' || c == 0);
                afterCR = false;
                if (skip) {
                    continue;
                }
                if (c == 255) { //- IAC: skip the command and its option
                    int cmd = in.read();
                    if (cmd >= 251 && cmd <= 254) {
                        in.read();
                    } else if (cmd == 250) {
                        while ((c = in.read()) >= 0 && c != 240) { }
                    }
                    continue;
                }
                if (c == '\r' || c == '\n') {
                    afterCR = c == '\r';
                    return b.toString();
                }
                if (c != 0) {
                    b.append((char) c);
                }
            }
            return null;
        }
    }

    //////////////////////////////
    //-------------------- Helpers

    private static int u16(byte[] b, int off) {
        return ((b[off] & 255) << 8) | (b[off + 1] & 255);
    }

    private static String ipText(byte[] b, int off) {
        return (b[off] & 255) + "." + (b[off + 1] & 255) + "." + (b[off + 2] & 255) + "." + (b[off + 3] & 255);
    }

    private static byte[] ipBytes(String ip) {
        int v = Device.toInt(ip);
        return new byte[] {(byte) (v >>> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] latin1(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void pause() {
        try {
            Thread.sleep(PAUSE_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void close(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void log(String message) {
        System.out.println("[devices] " + message);
    }

    private static void log(Device d, String message) {
        log(d.macText + " " + message);
    }
}
