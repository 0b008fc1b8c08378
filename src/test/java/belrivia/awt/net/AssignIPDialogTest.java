package belrivia.awt.net;

import java.awt.Frame;

import org.junit.Test;

import belrivia.awt.WindowSettings;
import belrivia.devices.DeviceInfo;
import belrivia.net.tcpip.IPAddress;
import belrivia.net.tcpip.SubnetInfo;
import belrivia.testing.Ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Device > Assign IP... on an unconfigured device of the 127.0.0.0 subnet.
 */
public class AssignIPDialogTest
{
    @Test
    public void zeroAddressCannotBeAssigned() throws Exception
    {
        WindowSettings ws = new WindowSettings();
        // The dialog is given a parent frame, which is disposed at the end to release its native
        // window.
        ws.parent = new Frame();
        DeviceInfo device = new DeviceInfo();
        device.ipAddress = IPAddress.zeroAddress;
        device.subnetInfo = new SubnetInfo(new IPAddress("127.0.0.0"), new IPAddress("255.0.0.0"), new IPAddress("127.0.0.1"));
        AssignIPDialog d = new AssignIPDialog(ws, false, device, null);
        Ui.type(d.ipTextField, "127.0.0.20");
        assertTrue(d.assignButton.isEnabled());
        Ui.type(d.ipTextField, "0.0.0.0");
        // The button follows each new entry, so the earlier enabled state does not stick.
        assertFalse(d.assignButton.isEnabled());
        ws.parent.dispose();
    }
}
