/*
 * Tests the MCP reply parser with reply bytes built by the helpers at the bottom of the class.
 * item wraps data in a four-byte header of op type, flags and a big-endian length. results packs
 * length-prefixed command texts, and field packs an id, length and value. The TCP tests give
 * parseDataReply and parseAuthenticatedDataReply whole and cut-short buffers. The discovery tests
 * put an item after 36 zero bytes and pass offset 36, so the parser must start at the offset it is
 * given.
 */
package belrivia.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import belrivia.error.MicroplexException;

/**
 * Checks MCPDataInterpreter against reply bytes built by hand in the MCP wire layout.
 */
public class MCPDataInterpreterTest {

    /**
     * Flag bits of an item's second byte; the tests OR them together, so AUTHENTICATED | ERROR |
     * LAST is 0x26.
     */
    private static final int LAST = 0x02;
    private static final int AUTHENTICATED = 0x04;
    private static final int ROOT = 0x10;
    private static final int ERROR = 0x20;

    //////////////////////////////
    //-------------------- NPSH replies over TCP

    @Test
    public void incompleteReplyGivesNullUntilComplete() throws MicroplexException {
        byte[] reply = item(3, LAST, results("online \n", "ok"));
        // The full reply is 18 bytes: a 4-byte header, 10 bytes for the first result and 4 for the
        // second. Each prefix of 0 to 17 bytes must give null, not a partial result or an
        // exception.
        for (int len = 0; len < reply.length; len++) {
            assertNull("length " + len, MCPDataInterpreter.parseDataReply(3, reply, 0, len));
        }
        assertTexts(MCPDataInterpreter.parseDataReply(3, reply, 0, reply.length), "online \n", "ok");
    }

    @Test
    public void itemsSentWithoutLastAreAnsweredTogether() throws MicroplexException {
        // Flags 0 means no LAST bit, so this item alone leaves the parser waiting. Once a LAST
        // item follows, the results of both items come back in one array, in order.
        byte[] first = item(3, 0, results("lpstat"));
        byte[] reply = concat(first, item(3, LAST, results("qcam 1", "qcam 2")));
        assertNull(MCPDataInterpreter.parseDataReply(3, first, 0, first.length));
        assertTexts(MCPDataInterpreter.parseDataReply(3, reply, 0, reply.length), "lpstat", "qcam 1", "qcam 2");
    }

    @Test
    public void errorItemThrowsItsText() {
        // The error text is the item's raw data, not length-prefixed like command results, and it
        // becomes the exception message unchanged.
        byte[] reply = item(3, AUTHENTICATED | ERROR | LAST, text("Invalid user name or password"));
        try {
            MCPDataInterpreter.parseAuthenticatedDataReply(3, reply, 0, reply.length);
            fail("no exception");
        } catch (MicroplexException e) {
            assertEquals("Invalid user name or password", e.getMessage());
        }
    }

    @Test
    public void rootFlagMarksRootUser() {
        // Empty data leaves the check to the flags byte alone.
        byte[] root = item(3, AUTHENTICATED | ROOT | LAST, new byte[0]);
        byte[] user = item(3, AUTHENTICATED | LAST, new byte[0]);
        assertTrue(MCPDataInterpreter.isRootUser(root, 0, root.length));
        assertFalse(MCPDataInterpreter.isRootUser(user, 0, user.length));
    }

    //////////////////////////////
    //-------------------- Discovery items in an MDMP datagram

    @Test
    public void unitInfoFieldsLandInUnitInfo() throws MicroplexException {
        // Field 10 carries six one-byte counts that map in order onto the six count fields. Field
        // 19 holds two page names split by a NUL. Field 18 is the bytes 0, 1, which must read as
        // protocolSupport 1.
        byte[] fields = concat(
                field(6, text("Belrivia")), field(7, text("M202")), field(9, new byte[]{0x01}),
                field(10, new byte[]{2, 1, 16, 8, 4, 0}), field(11, text("3.1")), field(12, text("SN42")),
                field(13, text("http://x/")), field(17, text("Lab")), field(18, new byte[]{0, 1}),
                field(19, text("config.htm\0status.htm")), field(20, text("Front desk")));
        // The item sits after 36 zero bytes. Passing offset 36 with the remaining length checks
        // that parsing starts at the given offset and not at zero.
        byte[] datagram = concat(new byte[36], item(2, LAST, fields));
        MCPDataInterpreter.MCPDataPacket[] items = MCPDataInterpreter.parseDataReply(datagram, 36, datagram.length - 36);
        MCPDataInterpreter.MCPUnitInfo info = MCPDataInterpreter.parseUnitInfoReply(items[0]);
        assertEquals("Belrivia", info.vendorName);
        assertEquals("M202", info.productName);
        assertEquals(1, info.deviceType);
        assertEquals(Arrays.asList(2, 1, 16, 8, 4, 0), Arrays.asList(info.numPrnPorts, info.numComPorts,
                info.numDests, info.maxNovellPServers, info.maxNovellRPrinters, info.numCameraInputPorts));
        assertEquals("3.1", info.productFirmwareVersion);
        assertEquals("SN42", info.productSerialNumber);
        assertEquals("http://x/", info.productWebPage);
        assertEquals("Lab", info.productLocation);
        assertEquals(1, info.protocolSupport);
        assertEquals("config.htm", info.configurationHtmlPage);
        assertEquals("status.htm", info.statusHtmlPage);
        assertEquals("Front desk", info.productlabel);
    }

    @Test
    public void pingReplyYieldsOpType3Entry() throws MicroplexException {
        // The ping data is pairs of op type and version: 1,1 then 2,1 then 3,5. That gives three
        // entries, the third being op type 3, version 5.
        byte[] datagram = concat(new byte[36], item(1, 0, new byte[]{1, 1, 2, 1, 3, 5}));
        MCPDataInterpreter.MCPDataPacket[] items = MCPDataInterpreter.parseDataReply(datagram, 36, datagram.length - 36);
        assertEquals(1, items[0].opType);
        MCPDataInterpreter.MCPOpVersion[] versions = MCPDataInterpreter.parsePingReply(items[0]);
        assertEquals(3, versions.length);
        assertEquals(3, versions[2].opType);
        assertEquals(5, versions[2].version);
    }

    //////////////////////////////
    //-------------------- Helpers

    /** [opType][flags][length (2)][data] */
    private static byte[] item(int opType, int flags, byte[] data) {
        // The length goes high byte first, and each cast keeps the low eight bits, so 300 data
        // bytes give 0x01, 0x2C.
        return concat(new byte[]{(byte) opType, (byte) flags, (byte) (data.length >> 8), (byte) data.length}, data);
    }

    /** [length (2)][text] per command result */
    private static byte[] results(String... texts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String t : texts) {
            byte[] b = text(t);
            // ByteArrayOutputStream.write(int) keeps only the low eight bits, so these two writes
            // put the length in big-endian order.
            out.write(b.length >> 8);
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /** [id][length (1)][value] of a unit info reply */
    private static byte[] field(int id, byte[] value) {
        // The length is a single byte, so each value in this layout is at most 255 bytes.
        return concat(new byte[]{(byte) id, (byte) value.length}, value);
    }

    private static byte[] text(String s) {
        // ISO-8859-1 maps each char below 256 to one byte, so byte counts equal string lengths,
        // including the NUL inside field 19.
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static void assertTexts(byte[][] actual, String... expected) {
        // The counts are compared before the elements, so a short result fails this assertion
        // instead of throwing an index error in the loop.
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(text(expected[i]), actual[i]);
        }
    }
}
