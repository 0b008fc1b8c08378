/*
 * Checks that a DynamicList or DynamicList_deviceType that fails to save still releases its file,
 * as does a DynamicList that fails to load a file that is not a saved list. A save fails because
 * an element has a plain Object key. Each test uses a file in the working directory and expects a
 * MicroplexException. It then asks isOpen whether any descriptor of this process still points at
 * that file. VendorInfoTest also uses isOpen.
 */
package belrivia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import belrivia.error.MicroplexException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/**
 * Saving and loading the lists: a save or load that fails still closes its file.
 */
public class DynamicListTest
{
    /** An element that cannot be written: its key is a plain Object. */
    static class UnsaveableModel extends DynamicList_deviceType.DynamicListElement_deviceType
    {
        /**
         * A fresh Object matched only by identity; the save is expected to fail on this element.
         */
        Object key = new Object();
        public boolean matchesKey(Object k) { return k == key; }
        public Object getKey() { return key; }
        public boolean matchesKey_deviceType(byte t) { return true; }
        public byte getKey_deviceType() { return 0; }
    }

    static class UnsaveableElement extends DynamicList.DynamicListElement
    {
        Object key = new Object();
        public boolean matchesKey(Object k) { return k == key; }
        public Object getKey() { return key; }
    }

    @Test
    public void failedSaveAndLoadCloseTheFile() throws Exception
    {
        File f = new File("failed-list.ser");
        // The empty body makes an anonymous subclass of DynamicList.
        DynamicList list = new DynamicList(1, 1) {};
        list.addElement(new UnsaveableElement());
        assertFailedSaveClosesTheFile(() -> list.save(f.getPath()), f);
        // Replaces whatever the failed save left with text that is not a saved list, so load has
        // to fail.
        try (FileOutputStream out = new FileOutputStream(f))
        {
            out.write("not a saved list".getBytes());
        }
        try
        {
            list.load(f.getPath());
            fail("a file that is not a saved list was loaded");
        }
        catch (MicroplexException e)
        {
        }
        // Reached only when load threw MicroplexException; any other exception ends the test
        // before this check.
        assertFalse("file still open after a failed load", isOpen(f));
    }

    @Test
    public void failedSaveOfModelsClosesTheFile() throws Exception
    {
        File f = new File("failed-models.ser");
        DynamicList_deviceType list = new DynamicList_deviceType(1, 1) {};
        list.addElement(new UnsaveableModel());
        assertFailedSaveClosesTheFile(() -> list.save(f.getPath()), f);
    }

    /**
     * Lets a lambda that throws the checked MicroplexException be passed in, which Runnable would
     * not allow.
     */
    interface Save
    {
        void run() throws MicroplexException;
    }

    /** The save must fail on the element that cannot be written, and leave f closed. */
    static void assertFailedSaveClosesTheFile(Save save, File f) throws IOException
    {
        try
        {
            save.run();
            fail("an element that cannot be written was saved");
        }
        catch (MicroplexException e)
        {
        }
        assertFalse("file still open after a failed save", isOpen(f));
    }

    /** Whether this process holds f open (Linux lists each open descriptor in /proc/self/fd). */
    public static boolean isOpen(File f) throws IOException
    {
        // The /proc/self/fd links hold absolute resolved paths, so the file is made canonical
        // before comparing; a relative path would never match.
        Path target = f.getCanonicalFile().toPath();
        for (File fd : new File("/proc/self/fd").listFiles())
        {
            // A descriptor that closes between listing and reading, or an entry that is not a
            // link, throws and is skipped.
            try
            {
                if (Files.readSymbolicLink(fd.toPath()).equals(target))
                    return true;
            }
            catch (IOException e)
            {
            }
        }
        return false;
    }
}
