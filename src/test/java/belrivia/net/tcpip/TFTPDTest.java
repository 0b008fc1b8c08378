/*
 * Tests the TFTP server by starting a TFTPD on its own port per test, serving a temporary
 * directory. Files are read with the small client fetch(), or single datagrams are traded with
 * exchange(). fetch sends a read request and writes a data block only when its number is the next
 * expected one modulo 65536. It acknowledges every block and stops on an error packet or on a
 * packet shorter than 516 bytes (4 header bytes plus 512 data). start() waits for a first answer,
 * so the server is listening before the test begins.
 */
package belrivia.net.tcpip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The TFTP server's rules (job 9): it serves the files inside its directory, in 512-byte blocks,
 * and refuses other names with a TFTP error.
 */
public class TFTPDTest
{
    @Test
    public void onlyFilesInsideTheDirectoryAreServed() throws Exception
    {
        // The served directory is the subdirectory out/, so secret.txt lies just outside it for
        // the ../ check.
        Path top = Files.createTempDirectory("tftpd");
        Path dir = Files.createDirectory(top.resolve("out"));
        Files.writeString(top.resolve("secret.txt"), "not served\n");
        // 1200 bytes: two full blocks and a 176-byte last block.
        Files.writeString(Files.createDirectory(dir.resolve("images")).resolve("np2200.bin"), "block ".repeat(200));
        start(16971, 5, dir);

        assertEquals("block ".repeat(200), fetch(16971, "images/np2200.bin"));
        assertEquals("error 1: File not found", fetch(16971, "missing.bin"));
        // Escaping with .. gives error 2, while a missing file inside the directory gives error 1.
        assertEquals("error 2: Access violation", fetch(16971, "../secret.txt"));
        assertEquals("an absolute name is looked for inside the directory too",
            "error 1: File not found", fetch(16971, top.resolve("secret.txt").toString()));
    }

    @Test
    public void aFileOfWholeBlocksAndALongNameAreAnswered() throws Exception
    {
        Path dir = Files.createTempDirectory("tftpd");
        // 1536 bytes, exactly three blocks, so the transfer can only end with an empty fourth
        // block.
        Files.writeString(dir.resolve("np2200.bin"), "block ".repeat(256));
        start(16972, 5, dir);

        assertEquals("an empty last block ends the file", "block ".repeat(256), fetch(16972, "np2200.bin"));
        // A 150-byte name, which the assertion message says the request buffer cuts off, must
        // still get a File not found reply and not silence.
        assertEquals("a name cut off by the request's buffer is looked for",
            "error 1: File not found", fetch(16972, "images/".repeat(20) + "np2200.bin"));
    }

    @Test
    public void aTransferResendsItsBlockOnlyToItsClient() throws Exception
    {
        Path dir = Files.createTempDirectory("tftpd");
        // 600 bytes: one full block and an 88-byte second block.
        Files.writeString(dir.resolve("np2200.bin"), "block ".repeat(100));
        start(16973, 5, dir);
        try (DatagramSocket client = new DatagramSocket(); DatagramSocket other = new DatagramSocket())
        {
            // Block 1 is received but not acknowledged, so the transfer stays waiting on this
            // client.
            assertEquals(516, exchange(client, 16973, "\0\1np2200.bin\0octet\0", 1000).getLength());
            assertNull("nothing goes to another client asking meanwhile",
                exchange(other, 16973, "\0\1np2200.bin\0octet\0", 1000));
            // Nothing is sent; the client waits up to 3 seconds for the resend. Byte 3 is the low
            // byte of the block number, 1 here.
            DatagramPacket again = exchange(client, 16973, null, 3000);
            assertEquals("the unacknowledged block comes again", 1, again.getData()[3]);
            // Acknowledging block 1 brings block 2: a 4-byte header and the 88 remaining bytes.
            assertEquals(4 + 88, exchange(client, 16973, "\0\4\0\1", 1000).getLength());
            // The final acknowledgement, with only a 10 ms wait since no answer is expected.
            exchange(client, 16973, "\0\4\0\2", 10);
        }
    }

    @Test
    public void aFileCutShortDuringATransferEndsIt() throws Exception
    {
        Path dir = Files.createTempDirectory("tftpd");
        Path file = Files.writeString(dir.resolve("np2200.bin"), "block ".repeat(200));
        start(16974, 1, dir);
        try (DatagramSocket client = new DatagramSocket())
        {
            assertEquals(516, exchange(client, 16974, "\0\1np2200.bin\0octet\0", 1000).getLength());
            // The file is emptied while the server waits for the acknowledgement of block 1.
            Files.writeString(file, "");
            exchange(client, 16974, "\0\4\0\1", 10);
        }
        Files.writeString(dir.resolve("first.txt"), "first file\n");
        // The same server then serves another file, so the cut-short transfer did not leave it
        // stuck.
        assertEquals("the server serves again", "first file\n", fetch(16974, "first.txt"));
    }

    @Test
    public void aFileOfMoreThan65535BlocksIsServed() throws Exception
    {
        Path dir = Files.createTempDirectory("tftpd");
        // 8 × (64 × 65536 + 8) = 33554496 bytes. That is 65536 full blocks plus a 64-byte block,
        // so the block numbers pass 65535 and wrap to 0.
        String image = "firmware".repeat(64 * 65536 + 8);
        Files.writeString(dir.resolve("np2200.bin"), image);
        start(16975, 5, dir);

        assertEquals("the block numbers wrap around", image, fetch(16975, "np2200.bin"));
    }

    /** Starts a server on the port and waits until it answers. */
    static void start(int port, int timeout, Path dir) throws IOException
    {
        TFTPD tftpd = new TFTPD();
        // A daemon thread, so a server left running does not keep the test JVM alive.
        tftpd.setDaemon(true);
        tftpd.setOptions(port, timeout, dir.toString());
        tftpd.startService(null, null);
        // fetch keeps resending until it has had 20 timeouts. So this returns once the server
        // answers, here with File not found, and throws if it never does.
        fetch(port, "missing.bin");
    }

    /**
     * Sends the datagram (if any) from s to the server's port on this machine and returns the
     * answer, or null when none comes within the time.
     */
    static DatagramPacket exchange(DatagramSocket s, int port, String datagram, int millis) throws IOException
    {
        if (datagram != null)
        {
            // ISO-8859-1 turns each char, including the \0 opcode bytes and separators, into one
            // byte.
            byte[] b = datagram.getBytes(StandardCharsets.ISO_8859_1);
            s.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), port));
        }
        s.setSoTimeout(millis);
        // 516 bytes hold the largest data packet: 4 header bytes and 512 data bytes.
        DatagramPacket p = new DatagramPacket(new byte[516], 516);
        try
        {
            s.receive(p);
            return p;
        }
        catch (SocketTimeoutException e)
        {
            // A timeout is a normal result here, and the tests read it as the server staying
            // silent.
            return null;
        }
    }

    /**
     * A TFTP client: reads the named file from the server on this machine's port, acknowledging
     * each block and sending its last packet again when no answer comes within a second; returns
     * the file's text, or "error <code>: <message>" for a TFTP error.
     */
    public static String fetch(int port, String name) throws IOException
    {
        try (DatagramSocket s = new DatagramSocket())
        {
            s.setSoTimeout(1000);
            // The read request is opcode 0 1, the name, a NUL, the mode octet and a closing NUL.
            byte[] request = ("\0\1" + name + "\0octet\0").getBytes(StandardCharsets.ISO_8859_1);
            DatagramPacket last = new DatagramPacket(request, request.length, InetAddress.getLoopbackAddress(), port);
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            byte[] buf = new byte[516];
            // tries counts only timeouts, and it is never reset. A transfer goes on while answers
            // arrive and ends after 20 timeouts in total.
            for (int tries = 0; tries < 20; )
            {
                s.send(last);
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try
                {
                    s.receive(p);
                }
                catch (SocketTimeoutException e)
                {
                    tries++;
                    continue;
                }
                // Opcode 5 is an error packet. Byte 3 is the low byte of the error code, and the
                // message runs from byte 4 to just before its closing NUL, hence length minus 5.
                if (buf[1] == 5)
                    return "error " + buf[3] + ": " + new String(buf, 4, p.getLength() - 5, StandardCharsets.ISO_8859_1);
                // The expected block number is the count of full blocks held plus one, modulo
                // 65536; with 1024 bytes written, that is block 3. A resent older block fails this
                // check and is not written twice.
                if (((buf[2] & 0xff) << 8 | (buf[3] & 0xff)) == ((file.size() / 512 + 1) & 0xffff))
                    file.write(buf, 4, p.getLength() - 4);
                // The acknowledgement echoes the received block number, even for a resent block.
                // It goes to the address and port the data came from and becomes the packet resent
                // on the next timeout.
                last = new DatagramPacket(new byte[] {0, 4, buf[2], buf[3]}, 4, p.getAddress(), p.getPort());
                // A packet under 516 bytes is the last one, even when it carries no data.
                if (p.getLength() < 516)
                {
                    // The final acknowledgement is sent once, since the loop ends here.
                    s.send(last);
                    return file.toString(StandardCharsets.ISO_8859_1);
                }
            }
            throw new IOException("no answer from the TFTP server on port " + port);
        }
    }
}
