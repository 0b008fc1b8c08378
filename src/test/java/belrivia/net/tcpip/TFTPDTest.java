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

/**
 * The TFTP server's rules (job 9): it serves the files inside its directory, in 512-byte blocks,
 * and refuses other names with a TFTP error.
 */
public class TFTPDTest
{
    @Test
    public void onlyFilesInsideTheDirectoryAreServed() throws Exception
    {
        Path top = Files.createTempDirectory("tftpd");
        Path dir = Files.createDirectory(top.resolve("out"));
        Files.writeString(top.resolve("secret.txt"), "not served\n");
        Files.writeString(Files.createDirectory(dir.resolve("images")).resolve("np2200.bin"), "block ".repeat(200));
        TFTPD tftpd = new TFTPD();
        tftpd.setDaemon(true);
        tftpd.setOptions(16971, 5, dir.toString());
        tftpd.startService(null, null);

        assertEquals("block ".repeat(200), fetch(16971, "images/np2200.bin"));
        assertEquals("error 1: File not found", fetch(16971, "missing.bin"));
        assertEquals("error 2: Access violation", fetch(16971, "../secret.txt"));
        assertEquals("an absolute name is looked for inside the directory too",
            "error 1: File not found", fetch(16971, top.resolve("secret.txt").toString()));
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
            byte[] request = ("\0\1" + name + "\0octet\0").getBytes(StandardCharsets.ISO_8859_1);
            DatagramPacket last = new DatagramPacket(request, request.length, InetAddress.getLoopbackAddress(), port);
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            byte[] buf = new byte[516];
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
                if (buf[1] == 5)
                    return "error " + buf[3] + ": " + new String(buf, 4, p.getLength() - 5, StandardCharsets.ISO_8859_1);
                if (((buf[2] & 0xff) << 8 | (buf[3] & 0xff)) == file.size() / 512 + 1)
                    file.write(buf, 4, p.getLength() - 4);
                last = new DatagramPacket(new byte[] {0, 4, buf[2], buf[3]}, 4, p.getAddress(), p.getPort());
                if (p.getLength() < 516)
                {
                    s.send(last);
                    return file.toString(StandardCharsets.ISO_8859_1);
                }
            }
            throw new IOException("no answer from the TFTP server on port " + port);
        }
    }
}
