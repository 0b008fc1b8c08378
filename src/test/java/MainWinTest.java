/*
 * Checks MainWin's start-up state, the Help menu's browser actions and the About dialog. All three
 * tests share one window, built once after the saved lists are removed so that it starts empty.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import belrivia.awt.AboutDialog;
import belrivia.testing.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Start, help, web sites and about (jobs 1, 14, 15, 16), through MainWin's own handlers.
 */
public class MainWinTest
{
    /**
     * Static and shared: startWithoutSavedLists builds it once and no test disposes it.
     */
    static MainWin win;

    @BeforeClass
    public static void startWithoutSavedLists()
    {
        // With no saved lists the window holds only All Devices and no devices, which
        // startShowsProductTitleAndEmptyLists relies on.
        DeviceJobsTest.forgetSavedLists();
        win = new MainWin();
    }

    @Test
    public void startShowsProductTitleAndEmptyLists()
    {
        assertEquals("Belrivia Device Manager", win.getTitle());
        assertEquals("All Devices", win.deviceFilterList.getItem(0));
        assertEquals(0, win.devicesFoundList.getNumberOfRows());
        assertFalse("nothing to monitor", win.monitorButton.isEnabled());
        assertFalse("no device selected", win.assignButton.isEnabled());
    }

    @Test
    public void helpAndSitesOpenInTheBrowser() throws Exception
    {
        win.helpTopicsMenuItem_Action(null);
        win.webSiteMenuItem_Action(null);
        win.supportSiteMenuItem_Action(null);
        // The browser is launched asynchronously and Ui.browserLog records each address it is
        // given as one line, so the test polls; an IOException while reading counts as not there
        // yet.
        Ui.waitUntil("help and both sites in the browser log", () -> {
            try
            {
                String log = Ui.browserLog();
                return log.contains("help.htm\n") && log.contains("http://www.belrivia.example/\n")
                    && log.contains("http://support.belrivia.example/\n");
            }
            catch (java.io.IOException e)
            {
                return false;
            }
        });
        assertTrue("help.htm is in the working directory of the program", new File("classes/help.htm").exists());
        // The two site items must be the second and third entries of the Help menu.
        assertTrue(win.helpMenu.getItem(1) == win.webSiteMenuItem && win.helpMenu.getItem(2) == win.supportSiteMenuItem);
    }

    @Test
    public void aboutShowsNameAndVersion()
    {
        // about_Action blocks while the modal About dialog is shown, so it runs in the background
        // and the test disposes the dialog itself.
        Ui.inBackground(() -> win.about_Action(null));
        AboutDialog about = Ui.waitForWindow(AboutDialog.class);
        String text = labels(about);
        assertTrue(text, text.contains("Belrivia Device Manager") && text.contains("Version: 1.0.3"));
        about.dispose();
    }

    /**
     * Collects the text of every Label inside c, depth first and one per line, so a single
     * contains check covers all of them.
     */
    static String labels(Container c)
    {
        StringBuilder s = new StringBuilder();
        for (Component k : c.getComponents())
        {
            if (k instanceof Label)
                s.append(((Label) k).getText()).append('\n');
            if (k instanceof Container)
                s.append(labels((Container) k));
        }
        return s.toString();
    }
}
