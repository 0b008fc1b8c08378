/*
 * Checks that HTMLBrowser.launch returns false when the settings have no parent frame. It also
 * checks the path where the user accepts a browser search, closes the file dialog without a choice
 * and declines the second offer. The second test runs launch on a background thread and drives the
 * dialogs from the test thread through Ui.
 */
package belrivia.util;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;

import org.junit.Test;

import belrivia.awt.WindowSettings;
import belrivia.awt.YesNoDialog;
import belrivia.testing.Ui;

import static org.junit.Assert.assertFalse;

/**
 * A launch with no browser chosen fails; it reports so when no browser is found.
 */
public class HTMLBrowserTest
{
    @Test
    public void failedLaunchWithoutFrameReportsFailure()
    {
        assertFalse(new HTMLBrowser().launch(new WindowSettings(), "help.htm"));
    }

    @Test
    public void declinedSecondSearchReportsFailure() throws Exception
    {
        WindowSettings ws = new WindowSettings();
        ws.parent = new Frame();
        boolean[] launched = { true };
        Thread t = Ui.inBackground(() -> launched[0] = new HTMLBrowser().launch(ws, "help.htm"));
        YesNoDialog first = Ui.waitForWindow(YesNoDialog.class);
        Ui.press(Ui.<Button>field(first, "yesButton"));
        FileDialog fd = Ui.waitForWindow(FileDialog.class);
        // Hides the file dialog on the AWT event thread without any file being chosen.
        EventQueue.invokeLater(() -> fd.setVisible(false));
        Ui.waitUntil("the search is offered again", () -> !first.isShowing());
        Ui.press(Ui.<Button>field(Ui.waitForWindow(YesNoDialog.class), "noButton"));
        t.join(20000);
        assertFalse(t.isAlive());
        assertFalse("launch failed but reported success", launched[0]);
        ws.parent.dispose();
    }
}
