/*
 * Runs the upgrade flow on a background thread, since both dialogs are modal. A ConnectDialog is
 * prefilled with address and root user; unless cancelled, an UpgradeDialog is then given the
 * target, name and password from it. One test checks the firmware details the dialog reads over
 * telnet and shows. The other test types a wrong password and expects an error dialog and no
 * UpgradeDialog.
 */
package belrivia.awt.devices;

import org.junit.Test;

import belrivia.awt.OkDialog;
import belrivia.awt.WindowSettings;
import belrivia.awt.net.ConnectDialog;
import belrivia.testing.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Device > Upgrade... (job 8): ConnectDialog prefilled with the device's IP and root, then
 * UpgradeDialog with what was typed, as MainWin opens them; the details come over telnet from the
 * NP-2200 of the device stand-in.
 */
public class UpgradeDialogTest
{
    /**
     * One WindowSettings from ConfigureDialogTest is shared by both dialogs the helper opens.
     */
    final WindowSettings windows = ConfigureDialogTest.windows();

    @Test
    public void firmwareDetailsReadOverTelnet() throws Exception
    {
        Ui.devices();
        connect("root");
        UpgradeDialog u = Ui.waitForWindow(UpgradeDialog.class);
        assertEquals("NP-2200", u.prodInfoLabel.getText());
        assertEquals("00:80:72:1a:20:01", u.addrInfoLabel.getText());
        assertEquals("5.2.14", u.verInfoLabel.getText());
        assertEquals("Mar 18 2003 14:02:51", u.compInfoLabel.getText());
        assertEquals("7c3e", u.checkInfoLabel.getText());
        assertEquals("Accounting print server", u.nameInfoLabel.getText());
        assertEquals("Building A, 2nd floor copy room", u.locInfoLabel.getText());
        assertEquals("Dana Whitfield x2214", u.contInfoLabel.getText());
        // Cancel closes the modal dialog, so the background thread's setVisible returns and the
        // thread ends.
        Ui.press(u.cancelButton);
    }

    @Test
    public void wrongRootPasswordRefusedWithAMessage() throws Exception
    {
        Ui.devices();
        Thread t = connect("guest");
        // A refused login shows up as an OkDialog; its label and button are not public, so they
        // are reached by field name.
        OkDialog error = Ui.waitForWindow(OkDialog.class);
        assertEquals("An error occured while validating the password. Invalid user name or password",
            Ui.field(Ui.field(error, "textLabel"), "text"));
        Ui.press(Ui.field(error, "okButton"));
        // After OK the thread must end within 20 seconds, which shows that no modal UpgradeDialog
        // was opened after the refusal.
        t.join(20000);
        assertFalse("no upgrade dialog after a refused login", t.isAlive());
    }

    /** Upgrade... on 127.0.0.10: the connect dialog comes prefilled, only the password is typed. */
    Thread connect(String password)
    {
        Thread t = Ui.inBackground(() -> {
            ConnectDialog c = new ConnectDialog(windows, "127.0.0.10", "root", true);
            c.setVisible(true);
            if (!c.wasCancelled())
                new UpgradeDialog(windows, c.getTarget(), c.getName(), c.getPassword(), true).setVisible(true);
        });
        ConnectDialog c = Ui.waitForWindow(ConnectDialog.class);
        assertEquals("127.0.0.10", Ui.<java.awt.TextField>field(c, "targetNameTextField").getText());
        assertEquals("root", Ui.<java.awt.TextField>field(c, "rootNameTextField").getText());
        // Only the password is typed; the target and user come from the constructor, as the checks
        // above confirm.
        Ui.type(Ui.field(c, "rootPasswordTextField"), password);
        Ui.press(Ui.field(c, "connectButton"));
        // The thread is returned so a caller can wait for the whole flow to end.
        return t;
    }
}
