/*
 * Opens StatusDialog from a background thread, the way the main window opens it, and checks what
 * it shows for each I/O port. The first test reads status over an MCPSocket for the device from
 * ConfigureDialogTest.found. It then switches port and refreshes on the AWT event thread. The
 * second test passes a fake CommandSet implementor that answers getStatusSettings with nulls and
 * checks that building the dialog still finishes.
 */
package belrivia.awt.devices;

import java.awt.EventQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import belrivia.devices.CommandSet;
import belrivia.devices.DeviceInfo;
import belrivia.net.tcpip.MCPSocket;
import belrivia.testing.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Device > Status... (job 7): StatusDialog opened as MainWin opens it, with an MCPSocket, on the
 * NP-2200 of the device stand-in (PRN1 printing with a queued job, PRN2 idle, COM1 offline).
 */
public class StatusDialogTest
{
    @Test
    public void eachPortShownAndRefreshReadsThemAgain() throws Exception
    {
        DeviceInfo device = ConfigureDialogTest.found("00:80:72:1a:20:01");
        // Opened modal with true, so setVisible blocks; running it in the background lets the test
        // thread find the window and inspect it.
        Ui.inBackground(() -> new StatusDialog(ConfigureDialogTest.windows(), true, device, new MCPSocket()).setVisible(true));
        StatusDialog s = Ui.waitForWindow(StatusDialog.class);
        // Fields are filled after the replies arrive, so every check waits for initSuccess first.
        Ui.waitUntil("status read", () -> s.initSuccess);
        assertEquals(3, s.ioPortChoice.getItemCount());
        assertEquals("online busy", s.statusTextField.getText());
        assertEquals("parallel (IEEE 1284 ECP)", s.interfaceTextField.getText());
        assertEquals("normal", s.controlTextField.getText());
        assertEquals("00 READY\nTRAY 2 LETTER", s.lcdDisplayTextArea.getText());
        assertTrue("the LCD text is shown", s.lcdDisplayTextArea.isVisible() && s.lcdDisplayLabel.isVisible());
        assertEquals(" job: 231\nuser: dwhitfield\nname: Q3-ledger.ps\nsize: 482133 bytes\nsent: 120832 bytes",
            s.activeJobTextArea.getText());
        assertEquals(1, s.queuedJobsList.getItemCount());
        // Queue columns are padded with varying runs of spaces, so the row is matched with a
        // pattern instead of compared exactly.
        assertTrue(s.queuedJobsList.getItem(0), s.queuedJobsList.getItem(0).matches("232 +mkowalski +20480 +invoice-0419.pcl"));

        // Runs on the event thread like a real selection; the handler is called by hand because
        // Choice.select does not fire an item event.
        EventQueue.invokeAndWait(() -> {
            s.ioPortChoice.select("com");
            s.ioPortChoice_ItemStateChanged(null);
        });
        // The status text keeps its trailing space, just as the reply carries it.
        assertEquals("offline ", s.statusTextField.getText());
        assertEquals("OFFLINE\nPRESS ONLINE", s.lcdDisplayTextArea.getText());
        // A port without queued jobs empties the list instead of keeping the previous port's rows.
        assertEquals(0, s.queuedJobsList.getItemCount());

        // Blanking the field first makes the wait below prove that refresh wrote it again, not
        // that the old text stayed.
        EventQueue.invokeAndWait(() -> s.statusTextField.setText(""));
        Ui.press(s.refreshButton);
        Ui.waitUntil("the selected port read again", () -> s.statusTextField.getText().equals("offline "));
        assertEquals("serial 9600 8N1", s.interfaceTextField.getText());
        s.dispose();
    }

    @Test
    public void aReplyWithoutSettingsStillEndsTheOpening() throws Exception
    {
        DeviceInfo device = DeviceInfoDisplayFilterTest.device("00:80:72:1a:20:01", "127.0.0.10", 0, 0, "Building A", 1);
        // The fake reacts only to getStatusSettings, calling the status listener at index 1 with
        // null for both reply arguments.
        CommandSet.Implementor unit = ConfigureDialogTest.fake(new CopyOnWriteArrayList<>(), (command, listeners) -> {
            if (command.equals("getStatusSettings"))
                ((CommandSet.StatusEventListener) listeners[1]).getStatusSettingsReply(null, null);
        });
        // Only the constructor runs, followed by dispose; the 20 second join turns a hang on the
        // null reply into a failed assertion instead of a stuck run.
        Thread opening = Ui.inBackground(() -> new StatusDialog(ConfigureDialogTest.windows(), true, device, unit).dispose());
        opening.join(20000);
        assertFalse("the steps dialog closed and the status dialog was built", opening.isAlive());
    }
}
