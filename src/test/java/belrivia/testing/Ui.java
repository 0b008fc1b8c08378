package belrivia.testing;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.TextEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import devices.DeviceStandIn;

import static org.junit.Assert.fail;

/**
 * Drives the program's windows from a test: modal dialogs block whoever shows them, so the
 * handler that opens one runs in the background while the test waits for the dialog and
 * presses its buttons.
 */
public class Ui
{
    /**
     * Upper bound for every wait in this class.
     */
    private static final long TIMEOUT_MS = 20000;

    /** Starts the device stand-in with the shipped devices file (one per test JVM). */
    public static DeviceStandIn devices() throws IOException
    {
        // basedir defaults to the parent directory when the property is unset.
        return DeviceStandIn.start(new File(System.getProperty("basedir", ".."), "stubs/devices/devices.txt").getPath());
    }

    /** Runs r on a new daemon thread, for handlers that open a modal dialog. */
    public static Thread inBackground(Runnable r)
    {
        Thread t = new Thread(r);
        // As a daemon, a handler still blocked in a dialog does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Waits for a showing window of the given class and returns it. */
    public static <T extends Window> T waitForWindow(Class<T> type)
    {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end)
        {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            pause(50);
        }
        fail("no " + type.getSimpleName() + " was shown");
        // fail always throws; this return only satisfies the compiler.
        return null;
    }

    /** Presses a button as a click does: its ActionEvent goes to its listeners on the event thread. */
    public static void press(final Button b)
    {
        // invokeLater returns at once, so a listener that opens a modal dialog does not block the
        // test.
        EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
    }

    /** Types into a field as a user does: the new text, then the text event typing gives, on the event thread. */
    public static void type(final TextComponent field, final String text)
    {
        try
        {
            // invokeAndWait makes the text and its event land before this returns. Failures become
            // AssertionErrors.
            EventQueue.invokeAndWait(() -> {
                field.setText(text);
                field.dispatchEvent(new TextEvent(field, TextEvent.TEXT_VALUE_CHANGED));
            });
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    /** Waits until cond holds; fails with what was awaited after the timeout. */
    public static void waitUntil(String what, BooleanSupplier cond)
    {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!cond.getAsBoolean())
        {
            // cond is checked before the timeout, so a condition already true never fails.
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for: " + what);
            pause(50);
        }
    }

    /** The URLs the browser stand-in was asked to open so far. */
    public static String browserLog() throws IOException
    {
        // The log path comes from RUNDLL32_LOG, else the default below. A missing file reads as
        // "".
        File log = new File(System.getenv().getOrDefault("RUNDLL32_LOG", "/tmp/rundll32.log"));
        return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
    }

    /** The named field of owner (declared in its class or a superclass), for screens of other packages. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name)
    {
        // Walks up from the runtime class; a class without the field passes to its superclass.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            }
            catch (NoSuchFieldException e)
            {
            }
            catch (IllegalAccessException e)
            {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner.getClass().getName());
    }

    public static void pause(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
        }
    }
}
