/*
 * Tests TelnetClient's worker thread in a root session on the device at 127.0.0.10. loggedIn()
 * starts a session whose callback queues an exception, the replies or a login marker. It waits for
 * the login result before the test sends commands or ends the session.
 */
package belrivia.net.tcpip;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import belrivia.testing.Ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The telnet client's worker thread, logged in as root on the NP-2200 of the device stand-in.
 */
public class TelnetClientTest
{
    /**
     * Receives each callback result from the client's worker thread; poll waits up to 20 seconds
     * for the next one.
     */
    final BlockingQueue<Object> done = new LinkedBlockingQueue<>();
    final TelnetClient telnet = new TelnetClient();

    @Test
    public void anEmptyCommandLineIsAnswered() throws Exception
    {
        loggedIn();
        telnet.execCmds(new byte[][] {"\n".getBytes()}, 0);
        Object replies = done.poll(20, TimeUnit.SECONDS);
        assertNotNull("no reply", replies);
        // The reply to the empty command line is an empty byte array.
        assertArrayEquals(new byte[0], ((byte[][]) replies)[0]);
        telnet.endSession();
    }

    @Test
    public void endSessionStopsTheIdleWorker() throws Exception
    {
        loggedIn();
        Thread.sleep(300); // the worker is idle again after the login
        telnet.endSession();
        // join waits up to 5 seconds for the worker to exit after endSession.
        telnet.join(5000);
        assertFalse("the worker thread ended", telnet.isAlive());
    }

    void loggedIn() throws Exception
    {
        Ui.devices();
        // The callback puts the exception first, then the replies, and otherwise the string
        // "logged in". So one queue carries all three outcomes, and loggedIn can tell a failed
        // login by its type.
        telnet.startSession((replies, status, e) -> done.add(e != null ? e : replies != null ? replies : "logged in"), "127.0.0.10");
        telnet.login("root", "root", true);
        Object login = done.poll(20, TimeUnit.SECONDS);
        assertNotNull("no login", login);
        assertFalse(String.valueOf(login), login instanceof Exception);
    }
}
