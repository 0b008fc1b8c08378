/*
 * Checks two PasswordDialog states without showing it: OK starts enabled when a user name is
 * preset, and an OK after a Cancel is not reported as cancelled.
 */
package belrivia.awt;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The user name and password prompt of Device > Configure...
 */
public class PasswordDialogTest
{
    @Test
    public void presetUserNameEnablesOk()
    {
        PasswordDialog d = new PasswordDialog(StepsDialogsTest.owned(), false, "root");
        assertTrue(d.okButton.isEnabled());
        d.getOwner().dispose();
    }

    @Test
    public void okAfterAnEarlierCancelIsNotCancelled()
    {
        PasswordDialog d = new PasswordDialog(StepsDialogsTest.owned(), false, "root");
        d.cancelButton_Action(null);
        d.okButton_Action(null);
        assertFalse(d.wasCancelled());
        d.getOwner().dispose();
    }
}
