package belrivia.awt;

import org.junit.Test;

import belrivia.testing.Ui;

import static org.junit.Assert.assertFalse;

/**
 * The new password must be confirmed exactly before OK is enabled.
 */
public class ChangePasswordDialogTest
{
    @Test
    public void trailingSpaceInTheNewPasswordIsNotConfirmed()
    {
        ChangePasswordDialog d = new ChangePasswordDialog(StepsDialogsTest.owned(), false);
        // The texts are compared exactly with no trimming, so the trailing space makes them
        // differ.
        Ui.type(d.newPasswordTextField, "secret ");
        Ui.type(d.confirmPasswordTextField, "secret");
        assertFalse(d.okButton.isEnabled());
        d.getOwner().dispose();
    }
}
