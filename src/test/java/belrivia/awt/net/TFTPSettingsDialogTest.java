/*
 * Opens TFTPSettingsDialog on settings with a changed port and timeout and a new temporary
 * directory, confirms it with OK and no edits, and checks that getTFTPSettings returns the same
 * three values.
 */
package belrivia.awt.net;

import java.awt.Frame;
import java.nio.file.Files;

import org.junit.Test;

import belrivia.awt.WindowSettings;
import belrivia.net.tcpip.TFTPSettings;

import static org.junit.Assert.assertEquals;

/**
 * Options > TFTP Settings... confirmed with OK and no edits.
 */
public class TFTPSettingsDialogTest
{
    @Test
    public void okWithoutEditsKeepsTheCallersSettings() throws Exception
    {
        WindowSettings ws = new WindowSettings();
        ws.parent = new Frame();
        TFTPSettings ts = TFTPSettings.getDefaultSettings();
        ts.serverPort = 16969;
        ts.serverTimeout = 5;
        // A real temporary directory is used, so the output directory is one that exists on disk.
        ts.outDirectory = Files.createTempDirectory("tftp").toString();
        TFTPSettingsDialog d = new TFTPSettingsDialog(ws, ts, false);
        // The OK handler is called directly with a null event, without showing the dialog.
        d.okButton_ActionPerformed(null);
        assertEquals(16969, d.getTFTPSettings().serverPort);
        assertEquals(5, d.getTFTPSettings().serverTimeout);
        assertEquals(ts.outDirectory, d.getTFTPSettings().outDirectory);
        ws.parent.dispose();
    }
}
