package belrivia.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import belrivia.awt.WindowSettings;
import belrivia.awt.YesNoDialog;

/**
 * A basic HTML browser launcher which opens HTML pages in an external
 * program. This class allows the user to simply set an executable path
 * to an existing HTML browser on their system and call its
 * <code>launch()</code> method to have the browser load an HTML file or
 * URL.
 */

public class HTMLBrowser implements Serializable, FilenameFilter {
    /**
     * Relative name, so the file is read and written in the current working directory.
     */
    private static final String SERIALIZED_FILENAME =
        "browser.ser";
    private static final String LAUNCH_BROWSER_FAIL =
        "Failure to launch browser. Would you like to search " +
        "for a browser?";
    public String browser;
    private boolean useExternalBrowser = true;

    /**
     * Sets whether an external browser is used to view HTML files or not.
     *
     * @param value boolean which signals whether an external browser is
     * used to view HTML files or not. <code>true</code> to use an external
     * browser, <code>false</code> to not use an external browser.
     */
    public void setExternalBrowser(boolean value) {
        useExternalBrowser = value;
    }

    /**
     * Called to determine if an external browser is being used to view HTML
     * files or not.
     *
     * @return <code>true</code> if an external browser is used to view HTML
     * files, <code>false</code> if not.
     */
    public boolean isBrowserExternal() {
        return useExternalBrowser;
    }

    /**
     * The default launch method used to launch a target HTML file in a
     * web browser. The target can be either a filename (including path)
     * or a URL (the filename is assumed to be an HTML file on the local
     * file system if it contains no URL protocol, such as "http://").
     *
     * @return <code>true</code> to signify a successful launch, <code>false
     * </code> to signify the opposite.
     */
    public boolean launch(WindowSettings parent, String target) {
        // When the external browser is off this does nothing and still returns true.
        if(useExternalBrowser) {
            try {
                // A missing browser path or target is thrown as an IOException so it takes the
                // same recovery path as a failed exec.
                if(browser == null || target == null)
                    throw new IOException();

                String args[] = new String[2];
                args[0] = browser;

                if(target.indexOf("://") == -1) {
                    args[1] = "file://";
                    args[1] += (System.getProperty("user.dir")).
                        replace('\\','/');
                    args[1] += "/";
                    args[1] += target;
                }
                else {
                    args[1] = target;
                }

                // Passing an array keeps a browser path with spaces as one argument rather than
                // splitting it.
                Runtime.getRuntime().exec(args);
            }
            catch(IOException e) {
                // Without a parent frame there is no dialog to show, so the error is only printed.
                if(parent.parent != null) {
                    YesNoDialog d = new YesNoDialog(parent,true,"Error!!",
                        LAUNCH_BROWSER_FAIL);
                    d.setVisible(true);

                    // On "yes" the user picks a browser and launch runs again. This repeats until
                    // a launch works or the user declines.
                    if(d.yesPressed()) {
                        findBrowser(parent.parent);
                        return launch(parent,target);
                    }
                    else {
                        return false;
                    }
                }
                else {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        // Returns false when the launch failed and no search found a browser that works.
        return true;
    }

    /**
     * Asks the user to find an HTML browser if this class fails to
     * initialize one on its own.
     */
    public void findBrowser(Frame parent) {
        String dir = null,file = null;

        FileDialog fd;
        fd = new FileDialog(parent,"Find HTML Browser...",FileDialog.LOAD);

        // Seeds the dialog with the current path. It splits at the last backslash, or else at the
        // last slash.
        if(browser != null) {
            int slash = browser.lastIndexOf("\\");

            if(slash == -1) {
                slash = browser.lastIndexOf("/");
            }

            if(slash != -1) {
                file = browser.substring(slash + 1);
                // Keeps the trailing separator so that dir + file rebuilds a full path.
                dir = browser.substring(0,(slash + 1));

                fd.setDirectory(dir);
                fd.setFile(file);
            }
            else {
                fd.setFile(browser);
            }
        }

        fd.setFilenameFilter(this);
        fd.setVisible(true);

        dir = fd.getDirectory();
        file = fd.getFile();

        // A cancelled dialog returns null here, which leaves the browser unchanged.
        if(dir != null && file != null) {
            browser = (dir + file);
        }
    }

    /**
     * A filename filter used for the browser search. This filter
     * causes only files containing ".exe" to be displayed.
     *
     * @return <code>true</code> if the filename contains ".exe", <code>
     * false</code> if not.
     */
    public boolean accept(File dir,String filename) {
        // Matches ".exe" anywhere in the name and is case-sensitive.
        if(filename.indexOf(".exe") != -1) {
            return true;
        }
        return false;
    }

    /**
     * Stores the current browser settings on disk so they can be
     * restored later.
     */
    public void saveBrowser() {
        try(FileOutputStream out = new FileOutputStream(SERIALIZED_FILENAME)) {
            GZIPOutputStream gout = new GZIPOutputStream(out);
            // Gzip-compressed Java serialization. loadBrowser must read it the same way.
            ObjectOutputStream stream = new ObjectOutputStream(gout);

            stream.writeObject(this);
            stream.flush();
            // Closing also finishes the gzip stream. Any I/O failure is ignored and leaves no
            // settings saved.
            stream.close();
        }
        catch(IOException e) { /* don't care */ }
    }

    /**
     * This will attempt to read the serialized browser settings
     * from disk into memory.
     */
    public void loadBrowser() {
        try(FileInputStream in = new FileInputStream(SERIALIZED_FILENAME)) {
            GZIPInputStream gin = new GZIPInputStream(in);
            ObjectInputStream stream = new ObjectInputStream(gin);
            HTMLBrowser b;

            b = (HTMLBrowser)stream.readObject();

            // Copies fields into this instance rather than replacing it, so existing references to
            // this object see the loaded values.
            if(b != null) {
                browser = b.browser;
                useExternalBrowser = b.useExternalBrowser;
            }

            stream.close();
        }
        catch(Exception e) {
            // Any failure, including a missing file, clears the browser path but keeps the current
            // useExternalBrowser.
            browser = null;
        }
    }
}
