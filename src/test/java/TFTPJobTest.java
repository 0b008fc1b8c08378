import java.awt.Button;
import java.awt.TextField;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import belrivia.awt.DirectoryDialog;
import belrivia.awt.net.TFTPSettingsDialog;
import belrivia.net.tcpip.TFTPDTest;
import belrivia.net.tcpip.TFTPSettings;
import belrivia.testing.Ui;

import symantec.itools.awt.TreeNode;
import symantec.itools.awt.TreeView;

import static org.junit.Assert.assertEquals;

/**
 * Options > TFTP Settings... and the TFTP server the program starts (job 9), through MainWin.
 * The program writes tftp.ser to its working directory and reads it from its class path root,
 * one folder when it runs as the README says; here they are target and target/classes, so the
 * test moves the file across, as a restart from the class folder would find it.
 */
public class TFTPJobTest
{
    /**
     * Unprivileged ports away from the standard TFTP port 69, so the server can bind without extra
     * rights.
     */
    static final int PORT = 16969, NEW_PORT = 16970;
    static final File WRITTEN = new File("tftp.ser"), READ = new File("classes/tftp.ser");

    Path dir, images;
    MainWin win, restarted;

    @Before
    public void savedSettingsOnATestPort() throws Exception
    {
        dir = Files.createTempDirectory("tftp");
        Files.writeString(dir.resolve("first.txt"), "first file\n");
        images = Files.createDirectory(dir.resolve("images"));
        Files.writeString(images.resolve("np2200.bin"), "firmware image\n".repeat(100));
        TFTPSettings settings = TFTPSettings.getDefaultSettings();
        settings.serverPort = PORT;
        settings.outDirectory = dir.toString();
        settings.saveSettings();
        // saveSettings writes to the working directory. The file is moved to where the program
        // reads it.
        Files.move(WRITTEN.toPath(), READ.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @After
    public void removeSettings()
    {
        READ.delete();
        WRITTEN.delete();
        for (MainWin w : new MainWin[] {win, restarted})
            if (w != null)
                w.dispose();
    }

    @Test
    public void settingsEditedServedAndKeptAcrossARestart() throws Exception
    {
        win = new MainWin();
        // Removed once read. The move after the second save has no REPLACE_EXISTING and needs an
        // empty destination.
        READ.delete();
        // A fetch on PORT shows that the server started with the saved port and directory.
        assertEquals("the server started with the saved settings", "first file\n", TFTPDTest.fetch(PORT, "first.txt"));

        Ui.inBackground(() -> win.tftpSettingsMenuItem_Action(null));
        TFTPSettingsDialog d = Ui.waitForWindow(TFTPSettingsDialog.class);
        Ui.type(Ui.field(d, "serverPortTextField"), Integer.toString(NEW_PORT));
        Ui.type(Ui.field(d, "timeoutTextField"), "5");
        Ui.press(Ui.field(d, "browseDirButton"));
        DirectoryDialog chooser = Ui.waitForWindow(DirectoryDialog.class);
        TreeView tree = Ui.field(chooser, "treeList");
        // The chooser reads directories on this thread. The tree can be used only after it ends
        // and the tree is enabled.
        Thread reading = Ui.field(chooser, "updateTimer");
        Ui.waitUntil("the directory read", () -> !reading.isAlive() && tree.isEnabled() && node(tree, "images") != null);
        tree.setSelectedNode(node(tree, "images"));
        Ui.press(Ui.field(chooser, "selectButton"));
        TextField directory = Ui.field(d, "directoryTextField");
        Ui.waitUntil("the directory chosen", () -> new File(directory.getText()).toPath().equals(images));
        Ui.press(Ui.field(d, "okButton"));
        // OK applies the settings after the press returns, so the new timeout of 5 marks them as
        // taken.
        Ui.waitUntil("the settings taken", () -> settings(win).serverTimeout == 5);
        // The running server still listens on PORT but already serves the new directory. NEW_PORT
        // takes effect only after the restart below.
        assertEquals("the running server serves the chosen directory",
            "firmware image\n".repeat(100), TFTPDTest.fetch(PORT, "np2200.bin"));

        settings(win).saveSettings(); // as File > Exit does
        Files.move(WRITTEN.toPath(), READ.toPath());
        restarted = new MainWin();
        READ.delete();
        TFTPSettings kept = settings(restarted);
        assertEquals(NEW_PORT, kept.serverPort);
        assertEquals(5, kept.serverTimeout);
        assertEquals(images, new File(kept.outDirectory).toPath());
        assertEquals("firmware image\n".repeat(100), TFTPDTest.fetch(NEW_PORT, "np2200.bin"));
    }

    static TFTPSettings settings(MainWin w)
    {
        return Ui.field(w, "tftpSettings");
    }

    /** The node of that name on the tree's path from the root (the chooser shows one path). */
    static TreeNode node(TreeView tree, String name)
    {
        // Follows only the first child at each level, which is enough because the chooser shows a
        // single path.
        for (TreeNode n = tree.getRootNode(); n != null; n = n.getChild())
            if (name.equals(n.getText()))
                return n;
        return null;
    }
}
