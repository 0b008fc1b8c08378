package belrivia.net;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import belrivia.error.MicroplexException;
import belrivia.util.DataScrambler;
import belrivia.util.TypeConversionUtils;

/**
 * Builds and parses MCP items, the unit of every MCP message, both inside MDMP datagrams and on
 * an MCP TCP connection. An item is <code>[opType][flags][length (2 bytes)][data]</code>, all
 * numbers big-endian and all text ISO-8859-1.
 * <p>
 * The class keeps no state. The parsers never throw unchecked exceptions on short or malformed
 * bytes: they return null while a message is incomplete and throw a
 * <code>MicroplexException</code> carrying the device's text when an item has the error flag.
 */
public class MCPDataInterpreter {

    //////////////////////////////
    //-------------------- Constants

    private static final int ITEM_HEADER_LEN = 4; //- opType, flags, 2-byte length
    /**
     * createItem keeps only the low byte of opType and flags, so every flag must fit in one byte.
     */
    private static final int REQUEST_FLAG = 0x01; //- Set on every item the host sends
    private static final int LAST_FLAG = 0x02; //---- Last item of a message
    /**
     * Set on items whose data begins with the user and password fields.
     */
    private static final int AUTHENTICATED_FLAG = 0x04;
    private static final int QUERY_FLAG = 0x08; //--- Ping and unit info requests
    private static final int ROOT_FLAG = 0x10; //---- Reply: the user is root
    private static final int ERROR_FLAG = 0x20; //--- Reply: the data is an error text
    private static final int UNIT_INFO_OP = 2;
    private static final int NPSH_OP = 3;
    private static final int MAX_FIELD_LEN = 255; //- User and password lengths take one byte
    private static final String INVALID_REPLY = "The device sent an invalid MCP reply.";


    //////////////////////////////
    //-------------------- Data classes

    /**
     * One MCP item found in an MDMP datagram: its opType and a copy of its data.
     */
    public static class MCPDataPacket {
        public int opType;
        public byte[] data;

        /**
         * The parser passes a fresh copy of the item's data, so a packet never shares the received
         * buffer.
         */
        MCPDataPacket(int opType, byte[] data) {
            this.opType = opType;
            this.data = data;
        }
    }

    /**
     * One <code>[opType][version]</code> pair of a ping reply. It is saved with the device list
     * inside DeviceInfo, so it is Serializable.
     */
    public static class MCPOpVersion implements Serializable {
        /**
         * With no serialVersionUID declared, changing these fields changes the serialized form,
         * and device lists saved before the change no longer load.
         */
        public int opType;
        public int version;
    }

    /**
     * The fields of a unit info reply. A field the device did not send stays null or 0.
     */
    public static class MCPUnitInfo {
        public String vendorName; //-------------- id 6
        public String productName; //------------- id 7
        /**
         * Kept as the raw signed byte; callers test its bits.
         */
        public byte deviceType; //---------------- id 9, ModelInfo flags
        public int numPrnPorts; //---------------- id 10, six one-byte counts
        public int numComPorts;
        public int numDests;
        public int maxNovellPServers;
        public int maxNovellRPrinters;
        public int numCameraInputPorts;
        public String productFirmwareVersion; //-- id 11
        public String productSerialNumber; //----- id 12
        public String productWebPage; //---------- id 13
        public String productLocation; //--------- id 17
        public int protocolSupport; //------------ id 18
        public String configurationHtmlPage; //--- id 19, before the NUL
        public String statusHtmlPage; //---------- id 19, after the NUL
        public String productlabel; //------------ id 20
    }


    //////////////////////////////
    //-------------------- Requests

    /**
     * Creates a unit info request item asking for the given field ids.
     * @param ids one byte per wanted field id
     * @param last true when this item ends the message
     */
    public static byte[] createUnitInfoRequest(byte[] ids, boolean last) {
        // The ids go out as they are, one byte each, with no length before each id.
        return createItem(UNIT_INFO_OP, REQUEST_FLAG | QUERY_FLAG | (last ? LAST_FLAG : 0), ids);
    }

    /**
     * Creates a request item carrying the commands from index <code>first</code> on, each as
     * <code>[length (2 bytes)][command]</code>.
     * @param opType the MCP opType of the commands (3 for NPSH)
     * @param cmds one byte array per command
     * @param first index of the first command to send
     * @param last true when this item ends the message
     */
    public static byte[] createDataRequest(int opType, byte[][] cmds, int first, boolean last) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        writeCommands(data, cmds, first);
        // The item length takes two bytes, so the data, including each command's two-byte length,
        // must stay under 65536 bytes.
        return createItem(opType, REQUEST_FLAG | (last ? LAST_FLAG : 0), data.toByteArray());
    }

    /**
     * Creates an authenticated request item: the user name and the scrambled password, each
     * preceded by a one-byte length, then the commands as in <code>createDataRequest</code>.
     * @param user name of the user to authenticate as
     * @param password the user's password
     * @param opType the MCP opType of the commands (3 for NPSH)
     * @param cmds one byte array per command
     * @param first index of the first command to send
     * @param last true when this item ends the message
     */
    public static byte[] createAuthenticatedDataRequest(String user, String password, int opType, byte[][] cmds, int first, boolean last) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] u = toField(user);
        byte[] p = toField(password);
        // p is an array made by toField, so scrambling it in place never touches the caller's
        // string.
        DataScrambler.scrambleData(p, 0, p.length); //- The password never goes out in clear
        // write(int) keeps the low byte only; toField caps both fields at 255 bytes, so the length
        // always fits.
        data.write(u.length);
        data.write(u, 0, u.length);
        data.write(p.length);
        data.write(p, 0, p.length);
        writeCommands(data, cmds, first);
        return createItem(opType, REQUEST_FLAG | AUTHENTICATED_FLAG | (last ? LAST_FLAG : 0), data.toByteArray());
    }

    /**
     * Creates an authenticated NPSH item with no commands, which only checks the user and password.
     * @param user name of the user to authenticate as
     * @param password the user's password
     * @param last true when this item ends the message
     */
    public static byte[] createAuthenticationRequest(String user, String password, boolean last) {
        // With no commands, the data is only the user and password fields.
        return createAuthenticatedDataRequest(user, password, NPSH_OP, new byte[0][], 0, last);
    }


    //////////////////////////////
    //-------------------- Replies

    /**
     * Returns the MCP items of an MDMP datagram, or null when it holds no whole item. A truncated
     * item at the end is ignored.
     * @param buf the datagram
     * @param off offset of the first item
     * @param len number of bytes from <code>off</code>
     * @exception MicroplexException when an item carries the error flag
     */
    public static MCPDataPacket[] parseDataReply(byte[] buf, int off, int len) throws MicroplexException {
        // Bad arguments give null rather than an exception. off equal to buf.length is allowed and
        // also gives null.
        if (buf == null || off < 0 || len < 0 || off > buf.length) {
            return null;
        }
        // A len reaching past the array reads only the bytes that are there.
        int end = Math.min(buf.length, off + len);
        ArrayList<MCPDataPacket> items = new ArrayList<MCPDataPacket>();
        // The loop stops at the first item that does not fit, so trailing bytes are never read.
        for (int pos = off, next; (next = itemEnd(buf, pos, end)) >= 0; pos = next) {
            // One error item throws at once, and the items already read are dropped with it.
            if ((buf[pos + 1] & ERROR_FLAG) != 0) {
                throw new MicroplexException(toText(buf, pos + ITEM_HEADER_LEN, next - pos - ITEM_HEADER_LEN));
            }
            items.add(new MCPDataPacket(buf[pos] & 0xFF, copy(buf, pos + ITEM_HEADER_LEN, next - pos - ITEM_HEADER_LEN)));
        }
        // null, not an empty array, so callers treat no whole item as no reply.
        return items.isEmpty() ? null : items.toArray(new MCPDataPacket[items.size()]);
    }

    /**
     * Returns the command results of a reply message, one byte array per command, across all
     * items in order. Returns null until the bytes hold every item up to the one with the last
     * flag; the caller calls again once more bytes have arrived.
     * @param opType the opType of the request; items of another opType give no results
     * @param buf the received bytes
     * @param off offset of the first item
     * @param len number of bytes received from <code>off</code>
     * @exception MicroplexException when an item carries the error flag (its text is the message)
     *            or its results are malformed
     */
    public static byte[][] parseDataReply(int opType, byte[] buf, int off, int len) throws MicroplexException {
        if (buf == null || off < 0 || len < 0 || off > buf.length) {
            return null;
        }
        int end = Math.min(buf.length, off + len);
        ArrayList<byte[]> results = new ArrayList<byte[]>();
        String error = null;
        int flags = 0;
        // The whole message is read before any error is thrown, so the caller never keeps the
        // tail of a failed message in its buffer.
        for (int pos = off, next; (flags & LAST_FLAG) == 0; pos = next) {
            if ((next = itemEnd(buf, pos, end)) < 0) {
                return null; //- Not all there yet
            }
            // The byte is sign-extended, but only the low flag bits are ever tested, so that does
            // no harm.
            flags = buf[pos + 1];
            if ((flags & ERROR_FLAG) != 0) {
                // Only the first error text is kept; later error items still have to arrive before
                // it is thrown.
                if (error == null) {
                    error = toText(buf, pos + ITEM_HEADER_LEN, next - pos - ITEM_HEADER_LEN);
                }
            } else if ((buf[pos] & 0xFF) == opType) {
                // Each result is [length (2 bytes)][text] and must end inside the item.
                for (int p = pos + ITEM_HEADER_LEN, n; p < next; p += 2 + n) {
                    // n is assigned only when two length bytes fit. Example: data 00 03 61 62 63
                    // gives one result of three bytes and p moves 5 bytes on. A length running
                    // past the item ends this item's results, and the message is still read to its
                    // end.
                    if (next - p < 2 || (n = TypeConversionUtils.bytesToInt(buf, p, 2)) > next - p - 2) {
                        if (error == null) {
                            error = INVALID_REPLY;
                        }
                        break;
                    }
                    results.add(copy(buf, p + 2, n));
                }
            }
        }
        if (error != null) {
            throw new MicroplexException(error);
        }
        // An empty array, never null, once the message is complete with no matching results.
        return results.toArray(new byte[results.size()][]);
    }

    /**
     * Same as <code>parseDataReply(opType, buf, off, len)</code>, for the reply to an
     * authenticated request. A reply to an authentication request alone gives an empty array.
     * A wrong user or password comes back as an error item and is thrown.
     */
    public static byte[][] parseAuthenticatedDataReply(int opType, byte[] buf, int off, int len) throws MicroplexException {
        return parseDataReply(opType, buf, off, len);
    }

    /**
     * Tells whether the first reply item has the root flag, i.e. the authenticated user is root.
     * @param buf the received bytes
     * @param off offset of the first item
     * @param len number of bytes received from <code>off</code>
     */
    public static boolean isRootUser(byte[] buf, int off, int len) {
        // Only the opType and flags bytes are needed, so a first item whose data has not all
        // arrived still answers.
        if (buf == null || off < 0 || len < 2 || off + 2 > buf.length) {
            return false;
        }
        return (buf[off + 1] & ROOT_FLAG) != 0;
    }

    /**
     * Returns one MCPOpVersion per <code>[opType][version]</code> pair of a ping reply. An odd
     * last byte is ignored.
     * @param packet the ping reply item (opType 1)
     */
    public static MCPOpVersion[] parsePingReply(MCPDataPacket packet) {
        // Example: 5 data bytes give 2 pairs, and the fifth byte is left out.
        MCPOpVersion[] versions = new MCPOpVersion[packet.data.length / 2];
        for (int i = 0; i < versions.length; i++) {
            versions[i] = new MCPOpVersion();
            versions[i].opType = packet.data[2 * i] & 0xFF;
            versions[i].version = packet.data[2 * i + 1] & 0xFF;
        }
        return versions;
    }

    /**
     * Reads the <code>[id][length (1 byte)][value]</code> fields of a unit info reply. Unknown
     * ids and a truncated last field are ignored.
     * @param packet the unit info reply item (opType 2)
     */
    public static MCPUnitInfo parseUnitInfoReply(MCPDataPacket packet) {
        MCPUnitInfo info = new MCPUnitInfo();
        byte[] d = packet.data;
        // n is read only once the id and length bytes fit. Example: 07 03 41 42 43 sets
        // productName to "ABC", and the next field starts 5 bytes on.
        for (int i = 0, n; i + 2 <= d.length && i + 2 + (n = d[i + 1] & 0xFF) <= d.length; i += 2 + n) {
            int p = i + 2; //- Start of the value
            // The id is a signed byte, so ids of 128 and up come in negative and fall to default.
            switch (d[i]) {
                case 6: info.vendorName = toText(d, p, n); break;
                case 7: info.productName = toText(d, p, n); break;
                // An empty value leaves deviceType at 0.
                case 9: if (n >= 1) info.deviceType = d[p]; break;
                case 10:
                    // A shorter count field sets none of the six counts; bytes after the sixth are
                    // ignored.
                    if (n >= 6) {
                        info.numPrnPorts = d[p] & 0xFF;
                        info.numComPorts = d[p + 1] & 0xFF;
                        info.numDests = d[p + 2] & 0xFF;
                        info.maxNovellPServers = d[p + 3] & 0xFF;
                        info.maxNovellRPrinters = d[p + 4] & 0xFF;
                        info.numCameraInputPorts = d[p + 5] & 0xFF;
                    }
                    break;
                case 11: info.productFirmwareVersion = toText(d, p, n); break;
                case 12: info.productSerialNumber = toText(d, p, n); break;
                case 13: info.productWebPage = toText(d, p, n); break;
                case 17: info.productLocation = toText(d, p, n); break;
                // Up to the first four bytes, big-endian. Example: 01 02 gives 258.
                case 18: info.protocolSupport = TypeConversionUtils.bytesToInt(d, p, Math.min(n, 4)); break;
                case 19: {
                    String pages = toText(d, p, n);
                    int nul = pages.indexOf('\0');
                    // Without a NUL the whole text is the configuration page and statusHtmlPage
                    // stays null.
                    info.configurationHtmlPage = nul < 0 ? pages : pages.substring(0, nul);
                    info.statusHtmlPage = nul < 0 ? null : pages.substring(nul + 1);
                    break;
                }
                case 20: info.productlabel = toText(d, p, n); break;
                default: break;
            }
        }
        return info;
    }


    //////////////////////////////
    //-------------------- Helpers

    /**
     * Returns <code>[opType][flags][length (2 bytes)][data]</code>.
     */
    private static byte[] createItem(int opType, int flags, byte[] data) {
        byte[] item = new byte[ITEM_HEADER_LEN + data.length];
        item[0] = (byte) opType;
        item[1] = (byte) flags;
        // High byte first. Example: 300 data bytes give 01 2C.
        System.arraycopy(TypeConversionUtils.intToBytes(data.length, 2), 0, item, 2, 2);
        System.arraycopy(data, 0, item, ITEM_HEADER_LEN, data.length);
        return item;
    }

    /**
     * Writes each command from index <code>first</code> on as <code>[length (2 bytes)][command]</code>.
     */
    private static void writeCommands(ByteArrayOutputStream out, byte[][] cmds, int first) {
        // A first at or past the end writes no commands. Every command array must be non-null.
        for (int i = first; i < cmds.length; i++) {
            out.write(TypeConversionUtils.intToBytes(cmds[i].length, 2), 0, 2);
            out.write(cmds[i], 0, cmds[i].length);
        }
    }

    /**
     * Returns the offset just past the item starting at <code>pos</code>, or -1 when
     * <code>buf[pos..end)</code> does not hold the whole item.
     */
    private static int itemEnd(byte[] buf, int pos, int end) {
        if (end - pos < ITEM_HEADER_LEN) {
            return -1;
        }
        // Example: header 03 00 00 05 at pos 10 gives next = 10 + 4 + 5 = 19.
        int next = pos + ITEM_HEADER_LEN + TypeConversionUtils.bytesToInt(buf, pos + 2, 2);
        // An item may end exactly at end.
        return next <= end ? next : -1;
    }

    /**
     * Returns the ISO-8859-1 bytes of a user name or password (null counts as empty), cut to
     * the 255 bytes a one-byte length can describe.
     */
    private static byte[] toField(String s) {
        // getBytes puts '?' in place of each character outside ISO-8859-1, so the byte count
        // always equals the character count.
        byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.ISO_8859_1);
        // Cut to 255 characters, since each character is one byte.
        return b.length > MAX_FIELD_LEN ? copy(b, 0, MAX_FIELD_LEN) : b;
    }

    private static String toText(byte[] buf, int off, int len) {
        // ISO-8859-1 maps every byte to one char, so no byte is lost and a NUL stays in the text.
        return new String(buf, off, len, StandardCharsets.ISO_8859_1);
    }

    private static byte[] copy(byte[] buf, int off, int len) {
        byte[] b = new byte[len];
        System.arraycopy(buf, off, b, 0, len);
        return b;
    }
}
