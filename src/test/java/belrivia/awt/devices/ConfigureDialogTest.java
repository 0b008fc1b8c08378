/*
 * Drives ConfigureDialog the way MainWin opens it. A background thread constructs and shows the
 * dialog, this thread answers the PasswordDialog, and each test waits for initSuccess before it
 * reads any field. Most tests talk through the shared MCPSocket to a real device that found
 * locates with a short discovery on the loopback subnet. The NetBIOS and cancelled-password tests
 * instead use a proxy Implementor from fake, which logs command names and answers through the
 * listeners taken from startSession. The After hook stops the devices and starts them again so
 * that changed names, passwords and reboots do not reach the next test.
 */
package belrivia.awt.devices;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

import belrivia.awt.OkDialog;
import belrivia.awt.PasswordDialog;
import belrivia.awt.WindowSettings;
import belrivia.awt.FourStepsDialog;
import belrivia.awt.YesNoDialog;
import belrivia.devices.CommandSet;
import belrivia.devices.DeviceInfo;
import belrivia.devices.DeviceInfoList;
import belrivia.devices.ModelInfoList;
import belrivia.net.EthernetAddress;
import belrivia.net.tcpip.IPAddress;
import belrivia.net.tcpip.MCPSocket;
import belrivia.net.tcpip.MDMPSocket;
import belrivia.net.tcpip.SubnetInfo;
import belrivia.net.tcpip.SubnetInfoList;
import belrivia.testing.Ui;
import belrivia.util.BrowserLaunch;
import belrivia.vendor.VendorInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Device > Configure... (job 6): ConfigureDialog opened as MainWin opens it, with an MCPSocket,
 * on a device found by Search on 127.0.0.0/8 from the device stand-in.
 */
public class ConfigureDialogTest
{
    /**
     * MAC addresses of the two devices these tests configure.
     */
    static final String NP2200 = "00:80:72:1a:20:01", NP1100 = "00:80:72:1a:20:02";

    /**
     * One parent frame and browser launcher serve every dialog opened in a test.
     */
    final WindowSettings windows = windows();
    /**
     * The Implementor that login uses unless a fake one is passed.
     */
    final MCPSocket mcp = new MCPSocket();

    @After
    public void freshDevices() throws Exception
    {
        // Stopping the devices and asking for them again gives the next test devices without this
        // test's changes.
        Ui.devices().stop();
        Ui.devices();
    }

    @Test
    public void settingsReadThenChangesSavedAndSeenOnReopening() throws Exception
    {
        // found runs a discovery and returns the DeviceInfo that MainWin would hold, so later
        // asserts can check that the dialog updates it.
        DeviceInfo device = found(NP2200);
        ConfigureDialog c = open(device, "root", "root");
        assertEquals("127.0.0.10", c.ipTextField.getText());
        assertEquals("127.0.0.1", c.gatewayTextField.getText());
        // Each subnetList row holds network, mask and gateway in fixed-width columns.
        assertEquals("10.20.0.0       255.255.0.0     127.0.0.1", c.subnetList.getText(0));
        assertEquals("ACCOUNTING", c.workgroupTextField.getText());
        assertEquals("Accounting print server", c.descriptionTextField.getText());
        Ui.type(c.nameTextField, "NP2200_SALES");
        Ui.type(c.locationTextField, "Building E, room 12");
        Ui.type(c.contactTextField, "Lee Park x3100");
        Ui.type(c.workgroupTextField, "SALES");
        Ui.type(c.gatewayTextField, "127.0.0.2");
        // Saving is followed by a YesNoDialog; answering No lets the dialog close without going
        // further.
        Ui.press(c.saveButton);
        YesNoDialog reset = Ui.waitForWindow(YesNoDialog.class);
        Ui.press(Ui.field(reset, "noButton"));
        Ui.waitUntil("the dialog closed after saving", () -> !c.isShowing());

        // Reopening reads the settings from the device again, so the typed values must have been
        // stored there.
        ConfigureDialog again = open(found(NP2200), "root", "root");
        assertEquals("NP2200_SALES", again.nameTextField.getText());
        assertEquals("Building E, room 12", again.locationTextField.getText());
        assertEquals("Lee Park x3100", again.contactTextField.getText());
        assertEquals("SALES", again.workgroupTextField.getText());
        assertEquals("127.0.0.2", again.gatewayTextField.getText());
        // Changing the gateway left the one route in subnetList as it was.
        assertEquals("the other route is kept", 1, again.subnetList.countItems());
        // The DeviceInfo given to the first dialog carries the new location as well, so the dialog
        // writes back into the object it was handed.
        assertEquals("Building E, room 12", device.location);
        again.dispose();
    }

    @Test
    public void passwordsChangeAndTheOldOrAWrongOneIsRefusedWithAMessage() throws Exception
    {
        DeviceInfo device = found(NP2200);
        ConfigureDialog c = open(device, "root", "root");
        // Root's password changes first, and the dialog's session goes on with r00t, which the
        // guest change depends on.
        changePassword(c.changeRootPassButton, "root", "r00t");
        changePassword(c.changeGuestPassButton, "guest", "gst2");
        c.dispose();

        // After the changes the old passwords are refused: the login thread shows an OkDialog with
        // this text and no ConfigureDialog.
        assertEquals("Failure to get configuration settings. Invalid user name or password", refusal(device, "root", "root"));
        assertEquals("Failure to get configuration settings. Invalid user name or password", refusal(device, "guest", "guest"));
        // guest's change was authenticated with root's new password, which the dialog took on
        ConfigureDialog guest = open(device, "guest", "gst2");
        // A guest session shows the settings but leaves the editable fields disabled.
        assertFalse("guest may only look", guest.nameTextField.isEnabled());
        guest.dispose();
    }

    @Test
    public void rebootAndRebootToDefaultsReachTheDevice() throws Exception
    {
        DeviceInfo device = found(NP1100);
        // Sets a current contact that differs from the stored one, so after Reboot the stored
        // contact should be current again.
        Ui.devices().command(NP1100, "set sysinfo contact not stored");
        ConfigureDialog c = open(device, "root", "root");
        Ui.press(c.rebootButton);
        Ui.waitUntil("the dialog closed after the reboot", () -> !c.isShowing());
        assertTrue("the reset made the stored contact current again",
            Ui.devices().command(NP1100, "list sysinfo").contains("contact: Front desk x2000\n"));

        ConfigureDialog d = open(device, "root", "root");
        // Reboot to defaults clears the address on the device and in the DeviceInfo (a null
        // address), and clears the contact too.
        Ui.press(d.rebootDefaultsButton);
        Ui.waitUntil("the dialog closed after the reboot to defaults", () -> !d.isShowing());
        assertEquals("0.0.0.0", Ui.devices().getIP(NP1100));
        assertTrue(device.ipAddress.isNullAddr());
        assertTrue(Ui.devices().command(NP1100, "list sysinfo").contains("contact: none\n"));
    }

    @Test
    public void aDeviceWithNetbiosAloneShowsItAndSavesItsProtocolSwitch() throws Exception
    {
        CommandSet.ConfigurationSettings settings = new CommandSet.ConfigurationSettings();
        settings.networkConfiguration = new CommandSet.ConfigurationSettings.NetworkConfigurationSettings();
        settings.networkConfiguration.netbiosConfiguration = new CommandSet.ConfigurationSettings.NetworkConfigurationSettings.NetbiosNetworkConfigurationSettings();
        DeviceInfo device = DeviceInfoDisplayFilterTest.device(NP2200, "127.0.0.10", 0, 0, "Building A", 1);
        // listeners[2] is the configuration listener taken from startSession; each reply is made
        // inside the proxy call, before the command returns.
        CommandSet.Implementor unit = fake(new CopyOnWriteArrayList<>(), (command, listeners) -> {
            CommandSet.ConfigurationEventListener l = (CommandSet.ConfigurationEventListener) listeners[2];
            if (command.equals("getConfigurationSettings"))
                l.getConfigurationSettingsReply(true, settings, null);
            else if (command.equals("setConfigurationSettings"))
                l.setConfigurationSettingsReply(null);
            else if (command.equals("doCurrentAndStoredDiffer"))
                l.doCurrentAndStoredDifferReply(false, null);
        });
        login(unit, device, "root", "root");
        ConfigureDialog c = Ui.waitForWindow(ConfigureDialog.class);
        Ui.waitUntil("settings read", () -> c.initSuccess);
        // Nothing has changed yet, so Save starts disabled.
        assertFalse(c.saveButton.isEnabled());
        // setState fires no ItemEvent, so both the state change and a hand-made event run on the
        // event thread, where the dialog's handler expects them.
        EventQueue.invokeAndWait(() -> {
            c.enableProtocolCheck.setState(true);
            c.enableProtocolCheck.dispatchEvent(new ItemEvent(c.enableProtocolCheck, ItemEvent.ITEM_STATE_CHANGED, c.enableProtocolCheck, ItemEvent.SELECTED));
        });
        assertTrue("the switch alone enables Save", c.saveButton.isEnabled());
        Ui.press(c.saveButton);
        Ui.waitUntil("the dialog closed after saving", () -> !c.isShowing());
        assertTrue("NetBIOS is switched on", settings.networkConfiguration.netbiosConfiguration.isEnabled);
        // Saving the protocol switch leaves the device's location unchanged.
        assertEquals("Building A", device.location);
    }

    @Test
    public void aCancelledPasswordChangeEndsTheSessionAndSetsNoPassword() throws Exception
    {
        List<String> commands = new CopyOnWriteArrayList<>();
        // Every non-startSession command copies the four listeners here, so the test can answer
        // validatePassword itself later.
        Object[] session = new Object[4];
        CommandSet.Implementor unit = fake(commands, (command, listeners) -> System.arraycopy(listeners, 0, session, 0, 4));
        ChangeUserPasswordDialog p = new ChangeUserPasswordDialog(windows, true, "root", "root", "guest",
            DeviceInfoDisplayFilterTest.device(NP2200, "127.0.0.10", 0, 0, "Building A", 1), unit);
        Ui.inBackground(() -> p.setVisible(true));
        Ui.press(Ui.field(Ui.waitForWindow(ChangeUserPasswordDialog.class), "okButton"));
        // The fake sends no replies, so the dialog waits in its steps dialog for the password
        // check.
        Ui.waitUntil("the old password is being checked", () -> commands.contains("validatePassword"));
        Ui.press(Ui.field(Ui.waitForWindow(FourStepsDialog.class), "cancelButton"));
        Ui.waitUntil("the session ended on cancel", () -> commands.contains("endSession"));
        ((CommandSet.PasswordEventListener) session[3]).validatePasswordReply(null);
        // session[3] is the password listener. Its late validatePassword reply, sent after the
        // Cancel, must not lead to setPassword.
        assertFalse("no new password after the cancel", commands.contains("setPassword"));
        p.dispose();
    }

    /**
     * A device that records the names of the commands it gets and answers each (but startSession)
     * through the listeners its session was started with: about, status, configuration, password.
     */
    static CommandSet.Implementor fake(List<String> commands, Answer answer)
    {
        // Shared by the proxy across calls: startSession fills it from arguments 1 to 4, and each
        // later command hands it to answer.
        Object[] listeners = new Object[4];
        return (CommandSet.Implementor) Proxy.newProxyInstance(CommandSet.class.getClassLoader(), new Class<?>[] {CommandSet.Implementor.class},
            (proxy, method, args) -> {
                commands.add(method.getName());
                // startSession is not answered. Its first argument is skipped and the next four
                // become the listeners, in the order about, status, configuration, password.
                if (method.getName().equals("startSession"))
                    System.arraycopy(args, 1, listeners, 0, 4);
                else
                    answer.reply(method.getName(), listeners);
                // Every call returns null, so the proxy suits only methods that return void or an
                // object.
                return null;
            });
    }

    /**
     * Called for each command except startSession, with the method name and the captured
     * listeners.
     */
    interface Answer
    {
        void reply(String command, Object[] listeners);
    }

    /** Opens Configure as MainWin does, logs in, and returns the dialog once the settings are shown. */
    ConfigureDialog open(DeviceInfo device, String user, String password)
    {
        login(device, user, password);
        ConfigureDialog c = Ui.waitForWindow(ConfigureDialog.class);
        // initSuccess turns true once the settings have been read, so the fields are filled when
        // this returns.
        Ui.waitUntil("settings read", () -> c.initSuccess);
        return c;
    }

    /** Opens Configure with a refused login; returns the error message, which is then closed. */
    String refusal(DeviceInfo device, String user, String password) throws Exception
    {
        Thread t = login(device, user, password);
        OkDialog error = Ui.waitForWindow(OkDialog.class);
        // Reads the message from the text field of the OkDialog's label by name.
        String message = Ui.field(Ui.field(error, "textLabel"), "text");
        Ui.press(Ui.field(error, "okButton"));
        // The login thread ends once the message is closed; if it is still alive after 20 s, the
        // assert fails.
        t.join(20000);
        assertFalse("no configure dialog after a refused login", t.isAlive());
        return message;
    }

    Thread login(DeviceInfo device, String user, String password)
    {
        return login(mcp, device, user, password);
    }

    Thread login(CommandSet.Implementor via, DeviceInfo device, String user, String password)
    {
        // The constructor and setVisible block on the modal login and dialog, so they run in the
        // background; the returned thread ends when setVisible returns.
        Thread t = Ui.inBackground(() -> new ConfigureDialog(windows, true, device, via, false).setVisible(true));
        PasswordDialog p = Ui.waitForWindow(PasswordDialog.class);
        Ui.type(Ui.field(p, "userNameTextField"), user);
        Ui.type(Ui.field(p, "passwordTextField"), password);
        Ui.press(Ui.field(p, "okButton"));
        return t;
    }

    void changePassword(Button change, String oldPassword, String newPassword)
    {
        Ui.press(change);
        ChangeUserPasswordDialog p = Ui.waitForWindow(ChangeUserPasswordDialog.class);
        Ui.type(Ui.field(p, "oldPasswordTextField"), oldPassword);
        Ui.type(Ui.field(p, "newPasswordTextField"), newPassword);
        Ui.type(Ui.field(p, "confirmPasswordTextField"), newPassword);
        Ui.press(Ui.field(p, "okButton"));
        // isDisplayable turns false once the dialog is disposed, which marks the password change
        // as done.
        Ui.waitUntil("password set", () -> !p.isDisplayable());
    }

    static WindowSettings windows()
    {
        WindowSettings w = new WindowSettings();
        w.parent = new Frame();
        w.browser = new BrowserLaunch();
        return w;
    }

    /** The device as Search finds it on 127.0.0.0/8 (what MainWin hands to the device screens). */
    static DeviceInfo found(String mac) throws Exception
    {
        // Makes sure the devices are running before discovery starts.
        Ui.devices();
        SubnetInfo loopback = new SubnetInfo(new IPAddress("127.0.0.0"), new IPAddress("255.0.0.0"), new IPAddress("127.0.0.1"));
        SubnetInfoList subnets = new SubnetInfoList();
        subnets.addSubnet(loopback);
        DeviceInfoList devices = new DeviceInfoList(null);
        VendorInfo vendor = new VendorInfo();
        vendor.vendorName = "Belrivia";
        MDMPSocket mdmp = new MDMPSocket(devices, subnets, new ModelInfoList(), vendor);
        EthernetAddress ethernet = new EthernetAddress(mac);
        // Discovery runs on the loopback subnet only; stopDiscovery in finally ends it even if the
        // wait times out.
        mdmp.startDiscovery(new SubnetInfo[] {loopback});
        try
        {
            Ui.waitUntil(mac + " found", () -> devices.searchList(ethernet) != null);
        }
        finally
        {
            mdmp.stopDiscovery();
        }
        // Returns the DeviceInfo object the list holds, whose later changes the tests check.
        return devices.searchList(ethernet);
    }
}
