// STAND-IN for one real network device (print server, frame server, sniffer); not product code.
// One simulated unit of devices.DeviceStandIn: its fixed data from the devices file, its
// current and stored settings, and the NPSH commands it answers from them. Networking is in
// DeviceStandIn; this class only keeps state and makes reply texts.
package devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class Device {

    /** A printer port (PRN or COM) with its job queue. */
    static class Port {
        String name, state, iface, control, lcd1 = "", lcd2 = "";
        String[] job; //------------------------------ id, user, file name, size, bytes sent
        final List<String[]> queue = new ArrayList<>(); // id, user, file name, size
    }

    //---------- Fixed data (devices file)
    final byte[] mac = new byte[6];
    final String macText;
    String vendor = "", product = "", firmware = "", compiled = "", checksum = "", serial = "",
            webPage = "", configPage = "", statusPage = "", label = "", banner = "";
    int type; //--------------------------------------- ModelInfo flags: 1 print, 2 frame, 4 iSys, 8 Fargo, 0x40 sniffer
    final int[] counts = new int[6]; //---------------- prn, com, dests, Novell pservers, Novell rprinters, cameras
    boolean html;
    int mcpPort;
    final List<Port> ports = new ArrayList<>();
    final List<String[]> cameras = new ArrayList<>(); // state, error count

    //---------- Settings, by name (see defaults()): "current" runs the unit, "stored" is loaded by reset
    Map<String, String> current = new LinkedHashMap<>();
    Map<String, String> stored;
    Map<String, String> defaults;
    final Set<String> setSinceSave = new HashSet<>(); //- what `save` copies from current to stored
    volatile boolean resetPending; //------------------- `reset` was asked; DeviceStandIn acts after replying

    //---------- Run-time state kept by DeviceStandIn (guarded by this object's lock)
    volatile boolean silent;
    String listeningIp;
    ServerSocket telnetListener, mcpListener;
    final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    Device(String macText) {
        String[] parts = macText.split("[:-]");
        if (parts.length != 6) {
            throw new IllegalArgumentException("bad MAC " + macText);
        }
        for (int i = 0; i < 6; i++) {
            mac[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        this.macText = String.format("%02x:%02x:%02x:%02x:%02x:%02x",
                mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
    }

    //////////////////////////////
    //-------------------- Devices file

    static List<Device> load(Path file) throws IOException {
        List<Device> list = new ArrayList<>();
        Device d = null;
        int n = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int eq = line.indexOf('=');
            try {
                if (eq < 0) {
                    throw new IllegalArgumentException("expected key = value");
                }
                String key = line.substring(0, eq).strip(), value = line.substring(eq + 1).strip();
                if (key.equals("device")) {
                    list.add(d = new Device(value));
                } else if (d == null) {
                    throw new IllegalArgumentException("a device block starts with device = <MAC>");
                } else {
                    d.read(key, value);
                }
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + n + ": " + e.getMessage(), e);
            }
        }
        for (Device x : list) {
            x.finish();
        }
        return list;
    }

    private void read(String key, String value) {
        String[] f = value.split("\\s*;\\s*", -1);
        switch (key) {
            case "vendor": vendor = value; break;
            case "product": product = value; break;
            case "firmware": firmware = value; break;
            case "compiled": compiled = value; break;
            case "checksum": checksum = value; break;
            case "serial": serial = value; break;
            case "webpage": webPage = value; break;
            case "label": label = value; break;
            case "banner": banner = value; break;
            case "html": html = value.equals("yes"); break;
            case "mcpport": mcpPort = Integer.parseInt(value); break;
            case "pages": configPage = f[0]; statusPage = f.length > 1 ? f[1] : ""; break;
            case "type":
                for (String t : value.split("\\+")) {
                    type |= switch (t.strip()) {
                        case "print" -> 0x01;
                        case "frame" -> 0x02;
                        case "isys" -> 0x04;
                        case "fargo" -> 0x08;
                        case "sniffer" -> 0x40;
                        default -> throw new IllegalArgumentException("unknown type " + t);
                    };
                }
                break;
            case "counts": {
                String[] c = value.split("\\s+");
                for (int i = 0; i < 6; i++) {
                    counts[i] = Integer.parseInt(c[i]);
                }
                break;
            }
            case "ip": current.put("tcpip.addr", address(value)); break;
            case "mask": current.put("tcpip.mask", address(value)); break;
            case "gateway": current.put("tcpip.gateway", address(value)); break;
            case "opts": current.put("tcpip.opts", value); break;
            case "route": {
                String[] r = value.split("\\s+");
                addRoute(current, address(r[0]), address(r[1]), address(r[2]));
                break;
            }
            case "name": current.put("sysinfo.name", value); break;
            case "contact": current.put("sysinfo.contact", value); break;
            case "location": current.put("sysinfo.location", value); break;
            case "modules": current.put("sysinfo.module", value); break;
            case "pserver": current.put("pserver.name", value); break;
            case "workgroup": current.put("pserver.workgroup", value); break;
            case "root": current.put("user.root", value); break;
            case "guest": current.put("user.guest", value); break;
            case "port": {
                Port p = new Port();
                p.name = f[0];
                p.state = f[1];
                p.iface = f[2];
                p.control = f[3];
                p.lcd1 = f.length > 4 ? f[4] : "";
                p.lcd2 = f.length > 5 ? f[5] : "";
                ports.add(p);
                break;
            }
            case "job": port(f[0]).job = new String[] {f[1], f[2], f[3], f[4], f[5]}; break;
            case "queued": port(f[0]).queue.add(new String[] {f[1], f[2], f[3], f[4]}); break;
            case "qcam": cameras.add(value.split("\\s+")); break;
            default: throw new IllegalArgumentException("unknown key " + key);
        }
    }

    private Port port(String name) {
        for (Port p : ports) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        throw new IllegalArgumentException("no port " + name + " declared before");
    }

    private void finish() throws IOException {
        defaults = defaults();
        for (Map.Entry<String, String> e : defaults.entrySet()) {
            current.putIfAbsent(e.getKey(), e.getValue());
        }
        stored = new LinkedHashMap<>(current);
        long prn = ports.stream().filter(p -> p.name.startsWith("PRN")).count();
        if (prn != counts[0] || ports.size() - prn != counts[1] || cameras.size() != counts[5]) {
            throw new IOException(macText + ": the port and qcam lines do not match counts");
        }
        if (mcpPort <= 0 || vendor.isEmpty() || product.isEmpty() || firmware.isEmpty()
                || compiled.isEmpty() || checksum.isEmpty()) {
            throw new IOException(macText + ": mcpport, vendor, product, firmware, compiled or checksum missing");
        }
    }

    /** Factory settings: no address; the passwords and modules are the ones in the devices file. */
    private Map<String, String> defaults() {
        String id = String.format("%02X%02X%02X", mac[3], mac[4], mac[5]);
        Map<String, String> s = new LinkedHashMap<>();
        s.put("sysinfo.name", product + "-" + id);
        s.put("sysinfo.contact", "none");
        s.put("sysinfo.location", "none");
        s.put("sysinfo.module", current.getOrDefault("sysinfo.module", "tcpip"));
        s.put("tcpip.addr", "0.0.0.0");
        s.put("tcpip.mask", "0.0.0.0");
        s.put("tcpip.gateway", "0.0.0.0");
        s.put("tcpip.routes", "");
        s.put("tcpip.opts", "rbd");
        if (printCapable()) {
            s.put("pserver.name", "PS" + id);
            s.put("pserver.workgroup", "WORKGROUP");
        }
        s.put("user.root", current.getOrDefault("user.root", ""));
        s.put("user.guest", current.getOrDefault("user.guest", ""));
        return s;
    }

    //////////////////////////////
    //-------------------- State used by DeviceStandIn

    String ip() {
        return current.get("tcpip.addr");
    }

    boolean configured() {
        return !ip().equals("0.0.0.0");
    }

    boolean printCapable() {
        return (type & 0x0D) != 0;
    }

    boolean checkPassword(String user, String password) {
        String pw = (user == null) ? null : current.get("user." + user);
        return pw != null && pw.equals(password);
    }

    /** The device restarts: the stored settings become current. */
    void reset() {
        current = new LinkedHashMap<>(stored);
        setSinceSave.clear();
        resetPending = false;
    }

    /** MDMP ping reply data: [opType][version] for each MCP opType served. */
    byte[] opVersions() {
        return new byte[] {1, 1, 2, 1, 3, 1};
    }

    /** Unit info reply data: [id][length][value] for each asked field, within room bytes. */
    byte[] unitInfo(byte[] ids, int room) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte id : ids) {
            byte[] v = switch (id) {
                case 6 -> latin1(vendor);
                case 7 -> latin1(product);
                case 9 -> new byte[] {(byte) type};
                case 10 -> new byte[] {(byte) counts[0], (byte) counts[1], (byte) counts[2],
                        (byte) counts[3], (byte) counts[4], (byte) counts[5]};
                case 11 -> latin1(firmware);
                case 12 -> latin1(serial);
                case 13 -> latin1(webPage);
                case 17 -> latin1(current.get("sysinfo.location"));
                case 18 -> new byte[] {0, (byte) (html ? 1 : 0)};
                case 19 -> latin1(configPage + "\0" + statusPage);
                case 20 -> latin1(label);
                default -> null;
            };
            if (v == null) {
                continue;
            }
            int len = Math.min(v.length, 255);
            if (out.size() + 2 + len > room) {
                break;
            }
            out.write(id);
            out.write(len);
            out.write(v, 0, len);
        }
        return out.toByteArray();
    }

    private static byte[] latin1(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    //////////////////////////////
    //-------------------- NPSH commands

    /**
     * Runs one NPSH command line for user ("root", "guest" or null when not authenticated) and
     * returns its reply text, lines ending in '\n'. `reset` only sets resetPending.
     */
    String execute(String line, String user) {
        line = line.strip();
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "":
                return "";
            case "whoami":
                return product + "\n";
            case "list":
                return list(w);
            case "lpstat":
                return ports.isEmpty() ? unknown() : lpstat();
            case "debug":
                return (w.length == 2 && w[1].equals("qcam") && !cameras.isEmpty()) ? qcam() : unknown();
            case "set": case "store": case "save": case "reset": case "upgrade":
                if (!"root".equals(user)) {
                    return "error: permission denied, only root may " + w[0] + "\n";
                }
                try {
                    return change(line, w);
                } catch (IllegalArgumentException e) {
                    return "error: " + e.getMessage() + "\n";
                }
            default:
                return unknown();
        }
    }

    private static String unknown() {
        return "(unknown command)\n";
    }

    private String list(String[] w) {
        if (w.length == 2 && w[1].equals("diff")) {
            StringBuilder b = new StringBuilder("diff:\n");
            for (String key : current.keySet()) {
                if (!current.get(key).equals(stored.get(key))) {
                    b.append("  ").append(key).append('\n');
                }
            }
            return b.toString();
        }
        boolean fromStored = w.length == 3 && w[1].equals("stored");
        if (w.length != 2 && !fromStored) {
            return unknown();
        }
        Map<String, String> s = fromStored ? stored : current;
        switch (w[w.length - 1]) {
            case "sysinfo":
                return "name: " + s.get("sysinfo.name") + "\n"
                        + "contact: " + s.get("sysinfo.contact") + "\n"
                        + "location: " + s.get("sysinfo.location") + "\n"
                        + "version: " + firmware + "\n"
                        + "compiled: " + compiled + "\n"
                        + "checksum: " + checksum + "\n"
                        + "module: " + s.get("sysinfo.module") + "\n";
            case "ifc":
                return "IFNUM  HWADDR             TYPE\n"
                        + "1      " + macText + "  ethernet\n";
            case "tcpip":
                return tcpip(s);
            case "pserver":
                if (!printCapable()) {
                    return unknown();
                }
                return "-- PRINT SERVER --\n"
                        + "name: " + s.get("pserver.name") + "\n"
                        + "-- MICROSOFT NETWORKS --\n"
                        + "workgroup: " + s.get("pserver.workgroup") + "\n";
            default:
                return unknown();
        }
    }

    private static String tcpip(Map<String, String> s) {
        String ip = s.get("tcpip.addr"), mask = s.get("tcpip.mask");
        String bcast = "0.0.0.0";
        if (!ip.equals("0.0.0.0")) {
            bcast = text(toInt(ip) | ~toInt(mask));
        }
        String opts = s.get("tcpip.opts").isEmpty() ? "-" : s.get("tcpip.opts");
        StringBuilder b = new StringBuilder();
        b.append(String.format("%-6s%-16s%-16s%-16s%s\n", "IFNUM", "ADDRESS", "MASK", "BCAST", "OPTS"));
        b.append(String.format("%-6s%-16s%-16s%-16s%s\n", "1", ip, mask, bcast, opts));
        b.append("OPTIONS:\n  r=rarp b=bootp d=dhcp\n");
        b.append("-- TCP/IP ROUTING TABLE --\n");
        b.append(String.format("%-16s%-16s%-16s%s\n", "DESTINATION", "MASK", "GATEWAY", "METRIC"));
        if (!s.get("tcpip.gateway").equals("0.0.0.0")) {
            b.append(String.format("%-16s%-16s%-16s%s\n", "default", "0.0.0.0", s.get("tcpip.gateway"), "1"));
        }
        for (String[] r : routes(s)) {
            b.append(String.format("%-16s%-16s%-16s%s\n", r[0], r[1], r[2], "1"));
        }
        return b.toString();
    }

    private String lpstat() {
        StringBuilder b = new StringBuilder();
        for (Port p : ports) {
            b.append("-- ").append(p.name).append(" --\n");
            // "online " / "online busy": the state word, then "busy" while a job prints
            b.append("status: ").append(p.state).append(' ').append(p.job != null ? "busy" : "").append('\n');
            b.append("interface: ").append(p.iface).append('\n');
            b.append("control: ").append(p.control).append('\n');
            b.append("printer lcd: ").append(p.lcd1).append('\n');
            b.append("printer lcd: ").append(p.lcd2).append('\n');
            if (p.job != null) {
                b.append("job: ").append(p.job[0]).append('\n');
                b.append("   user: ").append(p.job[1]).append('\n');
                b.append("   name: ").append(p.job[2]).append('\n');
                b.append("   size: ").append(p.job[3]).append(" bytes\n");
                b.append("   sent: ").append(p.job[4]).append(" bytes\n");
            }
            if (!p.queue.isEmpty()) {
                b.append("QUEUED JOBS:\n");
                b.append(String.format("%-6s%-12s%10s  %s\n", "ID", "USER", "SIZE", "NAME"));
                for (String[] q : p.queue) {
                    b.append(String.format("%-6s%-12s%10s  %s\n", q[0], q[1], q[3], q[2]));
                }
            }
        }
        return b.toString();
    }

    private String qcam() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < cameras.size(); i++) {
            b.append("qcam").append(i + 1).append(": state=").append(cameras.get(i)[0])
                    .append(" qcErrCntr=").append(cameras.get(i)[1]).append('\n');
        }
        return b.toString();
    }

    /** set, store, save, reset and upgrade (root only). Returns "" or throws with the error. */
    private String change(String line, String[] w) {
        switch (w[0]) {
            case "save":
                if (w.length == 1) {
                    for (String key : setSinceSave) {
                        stored.put(key, current.get(key));
                    }
                } else if (w.length == 2 && w[1].equals("default")) {
                    defaults.forEach((key, value) -> {
                        if (!key.startsWith("tcpip.")) {
                            stored.put(key, value);
                        }
                    });
                } else {
                    break;
                }
                setSinceSave.clear();
                return "";
            case "reset":
                resetPending = true;
                return "";
            case "upgrade":
                return ""; //- upgrade mode is not simulated
            default: { //- set changes current, store changes stored
                boolean set = w[0].equals("set");
                Map<String, String> target = set ? current : stored;
                Map<String, String> before = new LinkedHashMap<>(target);
                assign(target, line, w);
                if (set) {
                    for (String key : target.keySet()) {
                        if (!target.get(key).equals(before.get(key))) {
                            setSinceSave.add(key);
                        }
                    }
                }
                return "";
            }
        }
        throw new IllegalArgumentException("bad command: " + line);
    }

    private void assign(Map<String, String> s, String line, String[] w) {
        String what = w.length > 2 ? w[1] + " " + w[2] : "";
        switch (what) {
            case "sysinfo name": case "sysinfo contact": case "sysinfo location":
                s.put("sysinfo." + w[2], rest(line, 3, false));
                return;
            case "sysinfo module": {
                String m = rest(line, 3, false);
                List<String> modules = new ArrayList<>(List.of(s.get("sysinfo.module").split("\\s+")));
                if (!m.matches("-?[a-z0-9]+")) {
                    throw new IllegalArgumentException("bad module name " + m);
                }
                modules.remove(m.replace("-", ""));
                if (!m.startsWith("-")) {
                    modules.add(m);
                }
                s.put("sysinfo.module", String.join(" ", modules).strip());
                return;
            }
            case "pserver name":
                if (printCapable()) {
                    s.put("pserver.name", rest(line, 3, false));
                    return;
                }
                break;
            case "pserver smb":
                if (printCapable() && w.length > 4 && w[3].equals("workgrp")) {
                    String wg = rest(line, 4, false);
                    if (wg.length() > 15 || wg.contains(" ")) {
                        throw new IllegalArgumentException("bad workgroup " + wg);
                    }
                    s.put("pserver.workgroup", wg);
                    return;
                }
                break;
            case "tcpip from":
                if (w.length == 4 && w[3].equals("default")) {
                    defaults.forEach((key, value) -> {
                        if (key.startsWith("tcpip.")) {
                            s.put(key, value);
                        }
                    });
                    return;
                }
                break;
            case "tcpip 1":
                if (w.length == 5 && w[3].equals("addr")) {
                    String ip = address(w[4]);
                    if (!ip.equals("0.0.0.0") && !isDeviceAddress(ip)) {
                        throw new IllegalArgumentException("bad address " + ip + " (stand-in devices live on 127.0.0.2 - 127.255.255.254)");
                    }
                    s.put("tcpip.addr", ip);
                    return;
                }
                if (w.length == 5 && w[3].equals("mask")) {
                    s.put("tcpip.mask", address(w[4]));
                    return;
                }
                if (w.length >= 4 && w[3].equals("opts")) {
                    String opts = s.get("tcpip.opts");
                    for (int i = 4; i < w.length; i++) {
                        String letter = switch (w[i].replace("-", "")) {
                            case "rarp" -> "r";
                            case "bootp" -> "b";
                            case "dhcp" -> "d";
                            default -> throw new IllegalArgumentException("bad option " + w[i]);
                        };
                        opts = opts.replace(letter, "") + (w[i].startsWith("-") ? "" : letter);
                    }
                    s.put("tcpip.opts", sortOptions(opts));
                    return;
                }
                break;
            case "tcpip route":
                if (w.length >= 6 && w[3].equals("add") && w[4].equals("default")) {
                    s.put("tcpip.gateway", address(w[5]));
                    return;
                }
                if (w.length == 5 && w[3].equals("del") && w[4].equals("default")) {
                    s.put("tcpip.gateway", "0.0.0.0");
                    return;
                }
                if (w.length >= 6 && w[3].equals("add") && w[4].contains("/")) {
                    String[] netMask = w[4].split("/");
                    addRoute(s, address(netMask[0]), address(netMask[1]), address(w[5]));
                    return;
                }
                if (w.length == 5 && w[3].equals("del")) {
                    List<String[]> routes = routes(s);
                    if (!routes.removeIf(r -> r[0].equals(w[4]))) {
                        throw new IllegalArgumentException("no route to " + w[4]);
                    }
                    putRoutes(s, routes);
                    return;
                }
                break;
            case "user passwd":
                if (w[0].equals("set") && w.length >= 4) {
                    if (!w[3].equals("root") && !w[3].equals("guest")) {
                        throw new IllegalArgumentException("unknown user " + w[3]);
                    }
                    String pw = rest(line, 4, true);
                    if (pw.length() > 32) {
                        throw new IllegalArgumentException("password longer than 32 characters");
                    }
                    s.put("user." + w[3], pw);
                    return;
                }
                break;
            default:
                break;
        }
        throw new IllegalArgumentException("bad command: " + line);
    }

    /** The text after the first n words of line. */
    private static String rest(String line, int n, boolean mayBeEmpty) {
        int i = 0;
        for (int k = 0; k < n; k++) {
            while (i < line.length() && Character.isWhitespace(line.charAt(i))) i++;
            while (i < line.length() && !Character.isWhitespace(line.charAt(i))) i++;
        }
        String value = line.substring(i).strip();
        if (value.isEmpty() && !mayBeEmpty) {
            throw new IllegalArgumentException("missing value");
        }
        return value;
    }

    private static String sortOptions(String opts) {
        StringBuilder b = new StringBuilder();
        for (char c : "rbd".toCharArray()) {
            if (opts.indexOf(c) >= 0) b.append(c);
        }
        return b.toString();
    }

    //---------- Routes other than the default one: "net mask gateway" entries joined by ','

    private static List<String[]> routes(Map<String, String> s) {
        List<String[]> list = new ArrayList<>();
        for (String r : s.getOrDefault("tcpip.routes", "").split(",")) {
            if (!r.isBlank()) list.add(r.strip().split(" "));
        }
        return list;
    }

    private static void putRoutes(Map<String, String> s, List<String[]> routes) {
        List<String> texts = new ArrayList<>();
        for (String[] r : routes) texts.add(String.join(" ", r));
        s.put("tcpip.routes", String.join(",", texts));
    }

    private static void addRoute(Map<String, String> s, String net, String mask, String gateway) {
        List<String[]> routes = routes(s);
        routes.removeIf(r -> r[0].equals(net));
        routes.add(new String[] {net, mask, gateway});
        putRoutes(s, routes);
    }

    //---------- Addresses

    /** Checks a dotted IPv4 address and returns it normalised. */
    static String address(String text) {
        String[] p = text.split("\\.");
        if (p.length != 4) {
            throw new IllegalArgumentException("bad address " + text);
        }
        try {
            int v = 0;
            for (String part : p) {
                int b = Integer.parseInt(part);
                if (b < 0 || b > 255) throw new NumberFormatException();
                v = (v << 8) | b;
            }
            return text(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad address " + text);
        }
    }

    /** A loopback address a device may take: 127.0.0.0/8 but not the net, broadcast or host 127.0.0.1. */
    static boolean isDeviceAddress(String ip) {
        return ip.startsWith("127.") && !ip.equals("127.0.0.0") && !ip.equals("127.0.0.1")
                && !ip.equals("127.255.255.255");
    }

    static int toInt(String ip) {
        int v = 0;
        for (String part : ip.split("\\.")) v = (v << 8) | Integer.parseInt(part);
        return v;
    }

    static String text(int v) {
        return (v >>> 24) + "." + ((v >> 16) & 255) + "." + ((v >> 8) & 255) + "." + (v & 255);
    }
}
