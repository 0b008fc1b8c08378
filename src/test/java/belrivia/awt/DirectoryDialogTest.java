/*
 * Checks that Select in DirectoryDialog returns the directory the dialog was opened on even when a
 * folder name repeats along the path, as in x/b/x.
 */
package belrivia.awt;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import belrivia.testing.Ui;

import static org.junit.Assert.assertEquals;

/**
 * The directory chooser TFTP Settings' Browse... opens, with an owner window in a named package.
 */
public class DirectoryDialogTest
{
    @Test
    public void selectGivesTheShownDirectoryWithRepeatedNames() throws Exception
    {
        Path dir = Files.createDirectories(Files.createTempDirectory("dirs").resolve("x/b/x"));
        DirectoryDialog d = new DirectoryDialog(StepsDialogsTest.owned(), dir.toString(), false);
        d.setVisible(true);
        Thread reading = Ui.field(d, "updateTimer");
        // The tree is read on the updateTimer thread, so Select is pressed only once that thread
        // has ended and the tree is enabled.
        Ui.waitUntil("the directory read", () -> !reading.isAlive() && d.treeList.isEnabled());
        Ui.press(d.selectButton);
        Ui.waitUntil("the dialog closed", () -> !d.isShowing());
        assertEquals(dir, new File(d.getDirectory()).toPath());
        d.getOwner().dispose();
    }
}
