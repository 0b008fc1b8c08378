/*
 * Checks that BrowserLaunch.launch(null) returns false and that, after a half-second wait, the
 * browser log is the same as before the call.
 */
package belrivia.util;

import org.junit.Test;

import belrivia.testing.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BrowserLaunchTest
{
    @Test
    public void noUrlIsNotLaunched() throws Exception
    {
        String before = Ui.browserLog();
        assertFalse(new BrowserLaunch().launch(null));
        Ui.pause(500);
        assertEquals("the browser was asked to open something", before, Ui.browserLog());
    }
}
