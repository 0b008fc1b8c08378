/*
 * Tests NPSHTelnetSocket's command-set calls over a telnet session to the device at 127.0.0.10.
 * One dynamic proxy implements all three listener interfaces and queues each callback as its
 * method name and arguments. reply() takes these callbacks in order and checks each one's name and
 * its final error argument. Each test logs in with loggedIn() and waits for the matching reply
 * before making the next call.
 */
package belrivia.net.tcpip;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import belrivia.devices.CommandSet;
import belrivia.testing.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The command-set calls over telnet, against the NP-2200 of the device stand-in (127.0.0.10).
 */
public class NPSHTelnetSocketTest
{
    /**
     * Callbacks arrive on the socket's threads and the test drains them here; the blocking queue
     * lets reply() wait up to 20 seconds for the next one.
     */
    final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();
    /** Every listener the socket takes; each reply is queued as its method name and arguments. */
    final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
        CommandSet.AboutSettingsEventListener.class, CommandSet.ConfigurationEventListener.class,
        CommandSet.PasswordEventListener.class}, (proxy, m, args) -> replies.add(new Object[] {m.getName(), args}));
    /**
     * One socket serves both rounds of the first test, which checks that it can start a new
     * session after endSession.
     */
    final NPSHTelnetSocket socket = new NPSHTelnetSocket();

    @Test
    public void aSessionStartedAgainAfterItsEndStillReadsTheDetails() throws Exception
    {
        // Two rounds: the second startSession follows the first endSession on the same socket.
        for (int session = 0; session < 2; session++)
        {
            loggedIn();
            socket.getAboutDeviceSettings();
            Object[] about = reply("getAboutDeviceSettingsReply");
            assertEquals("NP-2200", ((CommandSet.AboutDeviceSettings) about[0]).model);
            socket.endSession("root", "root", 0);
        }
    }

    @Test
    public void settingsSetOverTelnetAreSaved() throws Exception
    {
        try
        {
            loggedIn();
            socket.getConfigurationSettings("root", "root");
            // The settings are the second argument of the configuration reply.
            CommandSet.ConfigurationSettings settings = (CommandSet.ConfigurationSettings) reply("getConfigurationSettingsReply")[1];
            settings.administrationConfiguration.location = "Building B, lobby";
            // settingsModified is set along with the new location. The settings are then read back
            // to see that the change was stored.
            settings.administrationConfiguration.settingsModified = true;
            socket.setConfigurationSettings("root", "root", settings);
            reply("setConfigurationSettingsReply");
            socket.getConfigurationSettings("root", "root");
            settings = (CommandSet.ConfigurationSettings) reply("getConfigurationSettingsReply")[1];
            assertEquals("Building B, lobby", settings.administrationConfiguration.location);
            socket.endSession("root", "root", 0);
        }
        finally
        {
            // The device's settings were changed, so the devices are stopped and started again
            // from the devices file for later tests.
            Ui.devices().stop();
            Ui.devices();
        }
    }

    void loggedIn() throws Exception
    {
        Ui.devices();
        // The same proxy is passed as each listener, cast to its interface; the second listener
        // argument is null.
        socket.startSession("127.0.0.10", (CommandSet.AboutSettingsEventListener) listener, null,
            (CommandSet.ConfigurationEventListener) listener, (CommandSet.PasswordEventListener) listener);
        // The test waits for the password reply before any other request.
        socket.validatePassword("root", "root");
        reply("validatePasswordReply");
    }

    /** The arguments of the next reply, which must be the named one with no error (its last argument). */
    Object[] reply(String name) throws Exception
    {
        // poll gives null after 20 seconds with no callback, and assertNotNull then reports the
        // reply that was expected.
        Object[] r = replies.poll(20, TimeUnit.SECONDS);
        assertNotNull("no " + name, r);
        assertEquals(name, r[0]);
        Object[] args = (Object[]) r[1];
        // The last argument of each reply is its error; null means the call succeeded.
        assertNull(name + " failed", args[args.length - 1]);
        return args;
    }
}
