package belrivia.awt;

import java.awt.Dialog;
import java.awt.Frame;

import org.junit.Test;

import belrivia.testing.Ui;

import static org.junit.Assert.assertNotNull;

/**
 * The step dialogs find their arrow image from the class path root whatever the package of the
 * owner window's class.
 */
public class StepsDialogsTest
{
    /** An owner window whose class lives in a named package. */
    static class Owner extends Frame
    {
    }

    /**
     * Each call makes a new owner frame. The caller disposes it through getOwner().
     */
    static WindowSettings owned()
    {
        WindowSettings ws = new WindowSettings();
        ws.parent = new Owner();
        return ws;
    }

    @Test
    public void arrowsShownForAnOwnerInANamedPackage()
    {
        String[] steps = {"1", "2", "3", "4", "5", "6"};
        Dialog[] dialogs = {
            new ThreeStepsDialog(owned(), false, "three", steps, e -> {}),
            new FourStepsDialog(owned(), false, "four", steps, e -> {}),
            new FiveStepsDialog(owned(), false, "five", steps, e -> {}),
            new SixStepsDialog(owned(), false, "six", steps, e -> {})};
        for (Dialog d : dialogs)
        {
            // A non-null image on the first step pointer means the arrow image loaded.
            assertNotNull(d.getTitle() + " arrow", Ui.field(Ui.field(d, "step1Pointer"), "image"));
            d.dispose();
            d.getOwner().dispose();
        }
    }
}
